/*
 * Walks the app from LauncherActivity to MainActivity under Robolectric and prints each screen
 * reached, MainActivity's entry labels and the title of any update dialog, asserting nothing.
 * Granting the phone-state permission first lets the launcher skip its rationale, and one
 * simulated second lets it start main. The test then sleeps in real time while pumping the main
 * looper, so replies from background network threads can reach the UI before the latest dialog is
 * read.
 */
package com.calravex.kxz;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravex.kxz.activity.MainActivity;
import com.calravex.kxz.base.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, and prints the screens it reaches. Left out of the
 * test run; start it with mvn -q test -Dtest=StartApp, with stubs/server/ApiServer.java running.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        System.out.println("Screen: " + launcher.getLocalClassName());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Main is built from the launcher's own intent, so it receives whatever extras the
        // launcher put in.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Screen: " + main.getLocalClassName());
        // Every sibling of the sign-in entry is read as an entry; a child that is not a TextView
        // would end the run with a ClassCastException.
        ViewGroup entries = (ViewGroup) main.findViewById(R.id.sign_in).getParent();
        for (int i = 0; i < entries.getChildCount(); i++) {
            System.out.println("  Entry: " + ((TextView) entries.getChildAt(i)).getText());
        }
        // Thirty rounds of 100 ms give background threads about three seconds of real time, idling
        // the main looper after each so their posted results run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Null means no dialog was shown at all; any dialog shown is taken as the update dialog
        // and must have a textTitle view.
        Dialog update = ShadowDialog.getLatestDialog();
        System.out.println("Update: " + (update == null ? "none (the app is up to date)"
                : ((TextView) update.findViewById(R.id.textTitle)).getText()));
    }
}
