/*
 * Shows a centred login dialog that touching outside cannot close, with an underlined
 * connect_service link, a close icon and mobile_login and wechat_login options. Every click first
 * dismisses the dialog. The link then opens QQ through SystemUtils, and wechat_login calls
 * onWxLogin on the listener set by setOnLoginListener; any other view only dismisses.
 */
package com.calravex.kxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravex.kxz.R;
import com.calravex.kxz.utils.SystemUtils;

public class AppLoginDialog extends Dialog {
    private OnLoginListener mOnLoginListener;

    public AppLoginDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_login);

        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        TextView connect_service = findViewById(R.id.connect_service);
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on right after.
        connect_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        connect_service.getPaint().setAntiAlias(true);
        ImageView image_close = findViewById(R.id.image_close);
        LinearLayout mobile_login = findViewById(R.id.mobile_login);
        LinearLayout wechat_login = findViewById(R.id.wechat_login);

        connect_service.setOnClickListener(mOnClickListener);
        image_close.setOnClickListener(mOnClickListener);
        mobile_login.setOnClickListener(mOnClickListener);
        wechat_login.setOnClickListener(mOnClickListener);
    }

    /**
     * Java runs field initialisers before the constructor body, so this listener is already
     * assigned when the constructor's initView attaches it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (v.getId() == R.id.connect_service) {
                SystemUtils.openQQ(getContext());
            } else if (v.getId() == R.id.wechat_login) {
                // The null check lets the dialog be shown before setOnLoginListener; the click
                // then only dismisses.
                if (mOnLoginListener != null)
                    mOnLoginListener.onWxLogin();
            } else if (v.getId() == R.id.mobile_login) {
            }
        }
    };

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        mOnLoginListener = onLoginListener;
    }

    public interface OnLoginListener {
        void onMobileLogin();

        void onWxLogin();
    }
}
