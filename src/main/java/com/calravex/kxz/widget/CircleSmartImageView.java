/*
 * setImageUrl starts a fetch whose decoded bitmap becomes the image, and onDraw clips every frame
 * to the largest circle centred in the view. Each call starts its own fetch, and whichever answers
 * last sets the image.
 */
package com.calravex.kxz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * An ImageView that fetches its picture from a url and shows it clipped to a circle.
 */
public class CircleSmartImageView extends ImageView {
    /**
     * Reused on each draw so that no new Path is allocated per frame; reset clears the previous
     * circle.
     */
    private Path mPath = new Path();

    public CircleSmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        OkHttpUtils.get().url(url).build().execute(new Callback<Bitmap>() {
            @Override
            public Bitmap parseNetworkResponse(Response response, int id) throws Exception {
                // decodeStream returns null for bytes it can't decode, and passing that null on
                // clears the image.
                return BitmapFactory.decodeStream(response.body().byteStream());
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Bitmap response, int id) {
                setImageBitmap(response);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // The radius is half the shorter side: a 200×100 view gets centre (100, 50) and radius 50.
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The clip must be set before super draws, or the image would be drawn unclipped.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
