/*
 * Shows a sign-in result number and a single btn_action button, relabelled in code. The button
 * dismisses the dialog and opens ForwardActivity through the owner activity. Callers set the
 * number with one of the setTextNum overloads after construction, and the two-argument form also
 * notifies a RedPacketDialog.OnOpenRedPacketResultListener.
 */
package com.calravex.kxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calravex.kxz.R;
import com.calravex.kxz.activity.ForwardActivity;

public class SignInSuccessDialog extends Dialog {
    private TextView text_num;
    /**
     * Only btn_action is wired to this listener. ForwardActivity starts only when an owner
     * activity has been set, but the dismiss happens regardless.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_action) {
                dismiss();
                Intent intent = new Intent(getContext(), ForwardActivity.class);
                if (getOwnerActivity() != null) {
                    getOwnerActivity().startActivity(intent);
                }
            }
        }
    };

    public SignInSuccessDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_sign_in_success);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        // There is no close button, so with outside taps ignored, only btn_action or the back key
        // ends the dialog.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        text_num = findViewById(R.id.text_num);
        Button btn_action = findViewById(R.id.btn_action);
        btn_action.setOnClickListener(mOnClickListener);
        // The label set here overrides any text the layout defines for the button.
        btn_action.setText("继续赚钱");
    }

    public void setTextNum(String num, RedPacketDialog.OnOpenRedPacketResultListener onOpenRedPacketResultListener) {
        text_num.setText(num);
        // The listener is notified after the number is set; a null listener skips it.
        if (onOpenRedPacketResultListener != null) {
            onOpenRedPacketResultListener.refresh();
        }
    }

    public void setTextNum(String num) {
        text_num.setText(num);
    }
}
