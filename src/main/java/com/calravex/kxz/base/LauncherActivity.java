/*
 * Shows a full-screen launch screen, asks once for the phone-state permission, records device
 * flags in MyApplication and then opens MainActivity after a one-second delay. onCreate reads the
 * stored "isRefused" flag. When the flag is set, initData runs at once; otherwise
 * doReadPhonePermission asks through performCodeWithPermission, and both of its callbacks end in
 * initData. The refusal callback also stores the flag, so later launches skip the prompt. onResume
 * separately compares the stored "first_install" value with the installed version code to create a
 * home-screen shortcut once per newer version.
 */
package com.calravex.kxz.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.calravex.kxz.R;
import com.calravex.kxz.activity.MainActivity;
import com.calravex.kxz.utils.PreferencesUtils;
import com.calravex.kxz.utils.RootUtils;
import com.calravex.kxz.utils.SystemUtils;

public class LauncherActivity extends MyBaseActivity {
    private Activity mContext;
    private boolean isRefused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher);
        mContext = this;
        // Defaults to false, so a launch with no stored flag goes through the permission request.
        isRefused = PreferencesUtils.getBoolean(mContext, "isRefused", false);
        if (isRefused) {
            initData();
        } else {
            doReadPhonePermission();
        }
    }

    private void initData() {
        // The jump is only queued here, and the Handler binds to the calling thread's Looper, so
        // the runnable cannot run before initData returns on that thread; sRoot and sDeviceID are
        // set before MainActivity starts.
        jumpDelay(1000);
        MyApplication.sRoot = SystemUtils.isVirtualMachine(mContext) || RootUtils.isDeviceRooted();
        MyApplication.sDeviceID = SystemUtils.getIMEI(mContext);
    }

    private void jumpDelay(long time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(mContext, MainActivity.class);
                startActivity(mIntent);
                // finish() removes this screen, so Back from MainActivity does not return to it.
                finish();
            }
        }, time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int cacheVersion = PreferencesUtils.getInt(mContext, "first_install", -1);
        int currentVersion = SystemUtils.getVersionCode(mContext);
        // The -1 default makes the first run create a shortcut; e.g. stored 3 and installed 4
        // creates one and stores 4, while a later resume with both at 4 does nothing.
        if (cacheVersion < currentVersion) {
            PreferencesUtils.putInt(mContext, "first_install", currentVersion);
            SystemUtils.createShortCut(mContext);
        }
    }

    private void doReadPhonePermission() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        int RP_STORAGE = 0x01;
        performCodeWithPermission(getString(R.string.permission_rp_storage), RP_STORAGE, perms, new PermissionCallback() {
            @Override
            public void hasPermission() {
                initData();
            }

            @Override
            public void noPermission(Boolean hasPermanentlyDenied) {
                isRefused = true;
                PreferencesUtils.putBoolean(mContext, "isRefused", true);
                initData();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same value 1 as RP_STORAGE; any result delivered with request code 1 re-runs the
        // permission request.
        int REQUEST_APPSET = 0x01;
        if (requestCode == REQUEST_APPSET) {
            doReadPhonePermission();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is not passed on to the default handling, which keeps this screen from being
            // left before the delayed jump.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
