/*
 * Presents a tip message with three ways out. look_luck opens NewWindow with a fixed page address
 * in the "url" extra, btn_action opens ForwardActivity, and the close image just dismisses.
 * Callers set the message through setText after construction. Both navigation clicks start their
 * activity through getOwnerActivity, so navigation happens only when an owner activity is set, but
 * the dialog is dismissed either way.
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
import com.calravex.kxz.activity.NewWindow;

public class OpenRedpacketTipsDialog extends Dialog {
    private TextView tvDescription;

    public OpenRedpacketTipsDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_open_redpacket_tips);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        tvDescription = findViewById(R.id.tvDescription);
        TextView look_luck = findViewById(R.id.look_luck);

        look_luck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NewWindow.class);
                intent.putExtra("url", "http://app.redgift-api.example/gift/redbox_detail.html");
                // getOwnerActivity returns null unless an owner activity has been set. In that
                // case no page opens, but the dismiss below still runs.
                if (getOwnerActivity() != null) {
                    getOwnerActivity().startActivity(intent);
                }
                // Dismissed after the start attempt, whether or not an activity was actually
                // launched.
                dismiss();
            }
        });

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
                Intent intent = new Intent(getContext(), ForwardActivity.class);
                // Same owner-activity rule as look_luck: with no owner, the tap only closes the
                // dialog.
                if (getOwnerActivity() != null) {
                    getOwnerActivity().startActivity(intent);
                }
                dismiss();
            }
        });
    }

    /**
     * Replaces the description directly; null or empty text is passed straight to setText.
     */
    public void setText(String msg) {
        tvDescription.setText(msg);
    }
}
