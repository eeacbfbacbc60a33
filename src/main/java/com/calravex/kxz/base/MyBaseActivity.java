/*
 * Base activity with one permission helper. performCodeWithPermission stores the request code and
 * callback, then either calls back at once or asks the system. onRequestPermissionsResult routes
 * the answer to the stored callback. Only one request is tracked at a time, and a second call
 * overwrites the first one's code and callback.
 */
package com.calravex.kxz.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MyBaseActivity extends Activity {
    private int mRequestCode;
    private PermissionCallback mPermissionCallback;

    public interface PermissionCallback {
        void hasPermission();

        void noPermission(Boolean hasPermanentlyDenied);
    }

    /**
     * Runs the callback at once when every permission is granted. Otherwise it asks for them,
     * after showing the rationale when the system says one is due.
     */
    public void performCodeWithPermission(String rationale, final int requestCode, final String[] perms, PermissionCallback callback) {
        mRequestCode = requestCode;
        mPermissionCallback = callback;
        boolean granted = true;
        boolean showRationale = false;
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // Only permissions still missing are asked about a rationale; if any one calls for
                // it, the dialog is shown first.
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
            }
        }
        if (granted) {
            callback.hasPermission();
        } else if (showRationale) {
            new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The request is made only when the user taps the button, so dismissing the
                    // dialog another way leaves the callback uncalled.
                    ActivityCompat.requestPermissions(MyBaseActivity.this, perms, requestCode);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(this, perms, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or results arriving before any request, are ignored.
        if (requestCode != mRequestCode || mPermissionCallback == null) {
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // The first denied permission decides the outcome. If no rationale is due after a
                // denial, true is passed to mark a permanent refusal.
                mPermissionCallback.noPermission(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]));
                return;
            }
        }
        mPermissionCallback.hasPermission();
    }
}
