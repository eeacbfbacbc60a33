/*
 * Shows a centred update prompt for an AppUpdateEntity and, on the action button, installs or
 * downloads the APK. The button first looks for the cached file in FileUtils.APP_FOLDER_PATH. A
 * valid APK whose version code is at least the entity's is installed directly. Anything else is
 * deleted and fetched again through OkHttpUtils with mFileCallBack, which disables the button,
 * shows percent progress, then dismisses and installs the file. When autoup is 1 the skip option
 * is hidden, and any dismissal, including a failed download, finishes the owner activity or
 * otherwise exits the process.
 */
package com.calravex.kxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calravex.kxz.R;
import com.calravex.kxz.bean.AppUpdateEntity;
import com.calravex.kxz.utils.FileUtils;
import com.calravex.kxz.utils.PackageUtils;
import com.calravex.kxz.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class AppUpdateDialog extends Dialog {
    private Context mContext;
    private static final String DOWNLOAD_TARGET = "DOWNLOAD_TARGET";
    /**
     * The download target and the cached-file lookup in the click handler both use this name, so
     * the two always refer to the same file.
     */
    private String currentFileName = "chaorenzhuan.apk";
    private AppUpdateEntity appUpdateEntity;
    private Button btn_action;
    private ProgressBar progressBar;
    private FileCallBack mFileCallBack;
    private TextView tvNoUpdate;

    public AppUpdateDialog(Context context, final AppUpdateEntity appUpdateEntity) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_update);
        mContext = context;
        this.appUpdateEntity = appUpdateEntity;

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
        initView();

        // Writes to APP_FOLDER_PATH plus currentFileName, the same path the click handler checks
        // before downloading.
        mFileCallBack = new FileCallBack(FileUtils.APP_FOLDER_PATH, currentFileName) {
            @Override
            public void onBefore(Request request, int id) {
                btn_action.setEnabled(false);
                btn_action.setBackgroundColor(Color.TRANSPARENT);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                // The *100 treats progress as a 0 to 1 fraction; e.g. 0.456 truncates to 45 for
                // both the label and the bar.
                int mProgress = (int) (progress * 100);
                btn_action.setText("正在下载" + mProgress + "%");
                progressBar.setProgress(mProgress);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getContext(), "下载失败！");
                dismiss();
            }

            @Override
            public void onResponse(File response, int id) {
                // Dismissing first fires the dismiss listener, so with autoup 1 the owner activity
                // finishes as the installer starts; install exceptions are only printed.
                dismiss();
                try {
                    PackageUtils.install(mContext, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // With autoup 1 the only on-screen way out is the update button, but Back still dismisses
        // the dialog, which the listener below turns into closing the owner activity.
        if (appUpdateEntity.getAutoup() == 1) {
            tvNoUpdate.setVisibility(View.GONE);
        }

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (appUpdateEntity.getAutoup() == 1) {
                    try {
                        // A null owner activity throws a NullPointerException here, which the
                        // catch turns into ending the process.
                        getOwnerActivity().finish();
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            }
        });
    }

    private void initView() {
        TextView textTitle = findViewById(R.id.textTitle);
        TextView textVersion = findViewById(R.id.textVersion);
        TextView tvDescription = findViewById(R.id.tvDescription);
        btn_action = findViewById(R.id.btn_action);
        btn_action.setOnClickListener(mOnClickListener);
        progressBar = findViewById(R.id.progressBar);
        tvNoUpdate = findViewById(R.id.tvNoUpdate);
        tvNoUpdate.setOnClickListener(mOnClickListener);

        textTitle.setText(appUpdateEntity.getTitle());
        textVersion.setText("V".concat(appUpdateEntity.getVersionName()));
        tvDescription.setText(appUpdateEntity.getMessage());
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_action) {
                File file = new File(FileUtils.APP_FOLDER_PATH.concat(File.separator).concat(currentFileName));
                if (file.exists()) {
                    boolean isApk = PackageUtils.isApkFile(mContext, file.getAbsolutePath());
                    if (isApk) {
                        int apkVersionCode = PackageUtils.getApkVersionCode(mContext, file.getAbsolutePath());
                        // Example: cached file version 20 with entity version 20 installs at once;
                        // a cached 19 is deleted and downloaded again.
                        if (apkVersionCode >= appUpdateEntity.getVersionCode()) {
                            PackageUtils.install(mContext, file);
                        } else {
                            file.delete();
                            OkHttpUtils.get().url(appUpdateEntity.getUrl()).tag(DOWNLOAD_TARGET).build().execute(mFileCallBack);
                        }
                    } else {
                        file.delete();
                        OkHttpUtils.get().url(appUpdateEntity.getUrl()).tag(DOWNLOAD_TARGET).build().execute(mFileCallBack);
                    }
                } else {
                    OkHttpUtils.get().url(appUpdateEntity.getUrl()).tag(DOWNLOAD_TARGET).build().execute(mFileCallBack);
                }
            } else if (v.getId() == R.id.tvNoUpdate) {
                dismiss();
            }
        }
    };
}
