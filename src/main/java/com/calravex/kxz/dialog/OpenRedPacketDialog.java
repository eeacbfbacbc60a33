/*
 * Displays the result of opening a red packet: a bonus amount, a description line, a close image
 * and a doing_task button. The doing_task button dismisses the dialog and starts ForwardActivity
 * from the stored context. The constructor inflates and binds everything. After that, callers fill
 * in the amount through one of the setBonusString overloads and may overwrite the description with
 * setMoney. The three-argument overload can also hide the description and notify a
 * RedPacketDialog.OnOpenRedPacketResultListener.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.calravex.kxz.R;
import com.calravex.kxz.activity.ForwardActivity;

public class OpenRedPacketDialog extends Dialog {
    private TextView bonus;
    private TextView tvDescription;
    private String bonusString;
    /**
     * Context passed to the constructor. The click handler starts ForwardActivity from it
     * directly, rather than through an owner activity.
     */
    private Context mContext;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.image_close) {
                dismiss();
            } else if (v.getId() == R.id.doing_task) {
                dismiss();
                Intent intent = new Intent(mContext, ForwardActivity.class);
                mContext.startActivity(intent);
            }
        }
    };


    public OpenRedPacketDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_open_redpacket);
        mContext = context;

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        ImageView image_close = findViewById(R.id.image_close);
        image_close.setOnClickListener(mOnClickListener);
        bonus = findViewById(R.id.bonus);
        tvDescription = findViewById(R.id.tvDescription);

        Button doing_task = findViewById(R.id.doing_task);
        doing_task.setOnClickListener(mOnClickListener);
    }

    public void setBonusString(String bonusString) {
        bonus.setText(bonusString);
    }

    public void setBonusString(String bonusString, boolean hideDescription, RedPacketDialog.OnOpenRedPacketResultListener onOpenRedPacketResultListener) {
        if(hideDescription) {
            // INVISIBLE keeps the description's space in the layout, so the bonus text does not
            // shift position.
            tvDescription.setVisibility(View.INVISIBLE);
        }
        bonus.setText(bonusString);
        // The listener fires only after the bonus text is set; passing null just skips the
        // notification.
        if (onOpenRedPacketResultListener != null) {
            onOpenRedPacketResultListener.refresh();
        }
    }

    /**
     * The argument is never read. The description always becomes the same fixed text, replacing
     * whatever was shown before.
     */
    public void setMoney(double r_invate_gift) {
        tvDescription.setText("1元起提现(秒到)");
    }
}
