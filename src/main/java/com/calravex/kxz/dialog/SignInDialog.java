/*
 * Offers a sign-in action: btn_action sends a GET request with the stored User-Agent, and the
 * response decides whether the dialog closes and whether the caller is told. Callers should call
 * setUa before the user taps, otherwise the header value is null. A response with status 1
 * dismisses the dialog and, when its data reports signined 1, passes the amount as a string to
 * OnSignInSuccessListener. Any other status, or a failed request, shows the same failure toast and
 * leaves the dialog open.
 */
package com.calravex.kxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.calravex.kxz.R;
import com.calravex.kxz.bean.SignInResultEntity;
import com.calravex.kxz.callback.SignInResultCallback;
import com.calravex.kxz.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class SignInDialog extends Dialog {
    /**
     * User-Agent header value for the sign-in request; null until setUa is called.
     */
    private String ua;

    public interface OnSignInSuccessListener {
        void onSuccess(String amount);
    }

    /**
     * Optional. Without it, a successful sign-in just closes the dialog.
     */
    private OnSignInSuccessListener mOnSignInSuccessListener;
    private Context mContext;
    private SignInResultCallback mSignInResultCallback = new SignInResultCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showToast(mContext, "签到失败！");
        }

        @Override
        public void onResponse(SignInResultEntity response, int id) {
            // Only status 1 counts as success. Every other value keeps the dialog open so the user
            // can tap again.
            if(response.getStatus() == 1) {
                dismiss();
                int signined = response.getData().getSignined();
                // A signined value other than 1 still closes the dialog but reports nothing to the
                // listener. For example, status 1 with signined 0 dismisses silently.
                if (signined == 1) {
                    if (mOnSignInSuccessListener != null) {
                        // The amount is converted with String.valueOf before it reaches the
                        // listener.
                        mOnSignInSuccessListener.onSuccess(String.valueOf(response.getData().getAmount()));
                    }
                }
            } else {
                ToastUtils.showToast(mContext, "签到失败！");
            }
        }
    };

    public SignInDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_sign_in);
        mContext = context;

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        setCanceledOnTouchOutside(false);
        initView();
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    private void initView() {
        ImageView image_close = findViewById(R.id.image_close);
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button btn_action = findViewById(R.id.btn_action);
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap sends its own request; nothing here blocks further taps while one is
                // pending.
                String signUrl = "http://app.redgift-api.example/signin/index";
                OkHttpUtils
                        .get()
                        .url(signUrl)
                        .addHeader("User-Agent", ua)
                        .build()
                        .execute(mSignInResultCallback);
            }
        });
    }

    public void setOnSignInSuccessListener(OnSignInSuccessListener onSignInSuccessListener) {
        mOnSignInSuccessListener = onSignInSuccessListener;
    }
}
