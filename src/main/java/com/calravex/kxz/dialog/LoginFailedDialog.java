/*
 * Shows a dialog that reports a failed or refused login, with a title chosen by an error index, an
 * optional description and an ID line. The constructor inflates the layout and binds the views
 * through initView, so setID and setDescription work only after construction. Tapping outside does
 * not close it. Both clickable images dismiss it, and the talkingWithQQ image also hands off to
 * SystemUtils.openQQ.
 */
package com.calravex.kxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravex.kxz.R;
import com.calravex.kxz.utils.SystemUtils;

public class LoginFailedDialog extends Dialog {
    private TextView textTitle;
    private TextView tvDescription;
    private TextView tvId;

    /**
     * Shared by both clickable images. Every click dismisses first, so the dialog is already gone
     * when SystemUtils.openQQ runs for the talkingWithQQ view.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (v.getId() == R.id.talkingWithQQ) {
                SystemUtils.openQQ(getContext());
            }
        }
    };


    public LoginFailedDialog(Context context, int errorType) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_loginfailed);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        setCanceledOnTouchOutside(false);
        // Must run before the title is set below, because textTitle is only assigned inside
        // initView.
        initView();

        // errorType indexes this two-entry array, so only 0 and 1 are valid; any other value
        // throws ArrayIndexOutOfBoundsException at the end of construction.
        String[] titles = {"登录失败", "禁止登录"};
        textTitle.setText(titles[errorType]);
    }

    private void initView() {
        ImageView image_close = findViewById(R.id.image_close);
        textTitle = findViewById(R.id.textTitle);
        tvDescription = findViewById(R.id.tvDescription);
        tvId = findViewById(R.id.tvId);
        ImageView talkingWithQQ = findViewById(R.id.talkingWithQQ);
        talkingWithQQ.setOnClickListener(mOnClickListener);
        image_close.setOnClickListener(mOnClickListener);
    }

    public void setID(String id) {
        // The ID line may start out GONE. The first call reveals it, and later calls only replace
        // its text.
        if (tvId.getVisibility() == View.GONE) {
            tvId.setVisibility(View.VISIBLE);
        }
        StringBuilder sb = new StringBuilder();
        // An id of "123" shows as "ID:123"; a null id appends the text "null".
        sb.append("ID:").append(id);
        tvId.setText(sb.toString());
    }

    public void setDescription(String description) {
        // Null or empty text is ignored, keeping whatever the layout or an earlier call put there.
        if (!TextUtils.isEmpty(description)) {
            tvDescription.setText(description);
        }
    }
}
