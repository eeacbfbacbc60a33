/*
 * Collects a number typed into et_qq and posts it, together with the stored uid, to a remote
 * endpoint to claim a red packet. Callers construct the dialog, then call setUid and usually
 * setMessage before the user taps open_redpacket. That tap validates the input, dismisses this
 * dialog and sends the request asynchronously. A non-null response opens an OpenRedPacketDialog
 * filled from the response data and then notifies the registered OnOpenRedPacketResultListener. A
 * failed request only shows a toast.
 */
package com.calravex.kxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravex.kxz.R;
import com.calravex.kxz.bean.RPEntity;
import com.calravex.kxz.callback.RPCallback;
import com.calravex.kxz.utils.ToastUtils;
import com.calravex.kxz.utils.WeChatLoginUtils;
import com.calravex.kxz.widget.CircleSmartImageView;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class RedPacketDialog extends Dialog {
    private CircleSmartImageView smartImageView;
    private TextView textName;
    private EditText et_qq;
    /**
     * Sent as the "uid" parameter; it stays null until setUid is called.
     */
    private String uid;

    /**
     * Runs when the POST started in the click handler completes. This dialog has already been
     * dismissed by then, so results appear only through a new dialog or a toast.
     */
    private RPCallback mRPCallback = new RPCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showToast(getContext(), "领取失败！");
        }

        @Override
        public void onResponse(RPEntity response, int id) {
            // A null response is dropped silently: no result dialog, no toast and no listener
            // call.
            if(response != null) {
                OpenRedPacketDialog openRedPacketDialog = new OpenRedPacketDialog(getContext());
                openRedPacketDialog.setBonusString(String.valueOf(response.getData().getNpc_invate_gift()));
                // setMoney receives getR_invate_gift, but it only swaps in fixed description text.
                openRedPacketDialog.setMoney(response.getData().getR_invate_gift());
                openRedPacketDialog.show();
                // The listener is notified after the result dialog is shown, not when the request
                // is sent.
                if (mOnOpenRedPacketResultListener != null) {
                    mOnOpenRedPacketResultListener.refresh();
                }
            }
        }
    };

    /**
     * Callback that takes no data. This dialog and the overloads in OpenRedPacketDialog and
     * SignInSuccessDialog call refresh to signal that a result has been shown.
     */
    public interface OnOpenRedPacketResultListener {
        void refresh();
    }

    private OnOpenRedPacketResultListener mOnOpenRedPacketResultListener;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.image_close) {
                dismiss();
            } else if (v.getId() == R.id.open_redpacket) {
                // An empty QQ number keeps the dialog open, so the user can correct it.
                String result = et_qq.getText().toString();
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showToast(getContext(), "QQ号码不为空！");
                } else {
                    // Dismissed before the request goes out, so this dialog cannot be tapped again
                    // while the request is pending.
                    dismiss();
                    // Asynchronous POST through OkHttpUtils. It carries the uid and the typed
                    // number as parameters, plus a User-Agent from WeChatLoginUtils, and
                    // mRPCallback receives the outcome.
                    OkHttpUtils
                            .post()
                            .url("http://app.redgift-api.example/index/index_npc_invate_gift")
                            .addParams("uid", uid)
                            .addParams("qq", result)
                            .addHeader("User-Agent", WeChatLoginUtils.getUserAgentString(getContext()))
                            .build()
                            .execute(mRPCallback);
                }
            }
        }
    };

    public RedPacketDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_redpacket);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        setCanceledOnTouchOutside(false);
        initView();
    }

    public void setMessage(String name, String url) {
        // name must be Base64. It is decoded with Base64.DEFAULT and turned into a String with the
        // platform default charset. Invalid Base64 makes Base64.decode throw
        // IllegalArgumentException, and a null name throws NullPointerException.
        textName.setText(new String(Base64.decode(name.getBytes(), Base64.DEFAULT)));
        // Fetching and showing the image is left to CircleSmartImageView.setImageUrl.
        smartImageView.setImageUrl(url);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private void initView() {
        ImageView image_close = findViewById(R.id.image_close);
        image_close.setOnClickListener(mOnClickListener);
        smartImageView = findViewById(R.id.smartImageView);
        textName = findViewById(R.id.textName);
        et_qq = findViewById(R.id.et_qq);
        Button open_redpacket = findViewById(R.id.open_redpacket);
        open_redpacket.setOnClickListener(mOnClickListener);
    }

    public void setOnOpenRedPacketResultListener(OnOpenRedPacketResultListener onOpenRedPacketResultListener) {
        mOnOpenRedPacketResultListener = onOpenRedPacketResultListener;
    }
}
