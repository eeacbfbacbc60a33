/*
 * Checks LauncherActivity's start-up under Robolectric for both outcomes of the phone-state
 * permission. With the permission granted, nothing starts until the main looper advances one
 * second; then MainActivity opens, the launcher finishes, the device id lands in
 * MyApplication.sDeviceID and one shortcut is pinned. When a rationale is due, the test accepts
 * it, answers the request with a denial itself, and expects the refusal to be stored under
 * isRefused, main to open anyway and the device id to stay empty.
 */
package com.calravex.kxz;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.telephony.TelephonyManager;

import com.calravex.kxz.activity.MainActivity;
import com.calravex.kxz.base.LauncherActivity;
import com.calravex.kxz.base.MyApplication;
import com.calravex.kxz.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * The one permission the launcher asks for, reused for granting, for the rationale flag and
     * for the faked result.
     */
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};

    @Test
    public void grantedOpensMainAfterOneSecondWithTheDeviceId() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PHONE);
        // Robolectric's TelephonyManager shadow hands back this fixed id.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // Empty right after setup: the launch only becomes due once the main looper clock moves on
        // by one second.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("860000000000001", MyApplication.sDeviceID);
        assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
    }

    @Test
    public void refusedAfterTheRationaleIsRememberedAndStillOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        // Not granted here, and a rationale is due, so the launcher shows its explanation dialog
        // before asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE[0], true);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_rp_storage), shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted, so the permission request is recorded before it
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(PHONE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric never answers a permission request by itself, so the test calls the result
        // method with request code 1 and a denial.
        activity.onRequestPermissionsResult(1, PHONE, new int[]{PackageManager.PERMISSION_DENIED});

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(PreferencesUtils.getBoolean(activity, "isRefused", false));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Expected to be an empty string rather than null after a refusal.
        assertEquals("", MyApplication.sDeviceID);
    }
}
