/*
 * Drives the app's login, login-failed, red-packet tips and result dialogs under Robolectric,
 * clicking their buttons and checking texts, visibility, listener calls and the intents they
 * start. Each test gets a freshly set-up MainActivity as host, and the anonymous listeners it
 * builds share only the calls counter. Started intents are read from the activity's shadow queue,
 * where each read removes one, so a test expecting two launches reads twice and a later null means
 * nothing else was started. QQ counts as installed only after installQq registers its launcher
 * activity, so every step before that call runs as if QQ were absent.
 */
package com.calravex.kxz;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calravex.kxz.activity.ForwardActivity;
import com.calravex.kxz.activity.MainActivity;
import com.calravex.kxz.activity.NewWindow;
import com.calravex.kxz.base.MessageReceiver;
import com.calravex.kxz.dialog.AppLoginDialog;
import com.calravex.kxz.dialog.LoginFailedDialog;
import com.calravex.kxz.dialog.OpenRedPacketDialog;
import com.calravex.kxz.dialog.OpenRedpacketTipsDialog;
import com.calravex.kxz.dialog.RedPacketDialog;
import com.calravex.kxz.dialog.SignInSuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login, login-failed, tips and result dialogs, and the screens their buttons lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own MainActivity,
     * taken through create, start and resume by setup(), and calls starts again at 0.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Counts listener callbacks; the expected values (1 after the WeChat login, 2 after both
     * result setters) rely on it starting at 0 in each test.
     */
    private int calls;

    /**
     * Adds QQ's splash activity to Robolectric's package manager with a MAIN/LAUNCHER filter, so a
     * query for QQ's launcher activity finds it; the entry stays for the rest of the test.
     */
    private void installQq() throws Exception {
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.SplashActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(qq, filter);
    }

    /**
     * Removes and reads the next intent the activity started, so each call consumes one; a
     * NullPointerException here means nothing was started.
     */
    private String startedClass() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Casts the found view to TextView, so a missing id fails with a NullPointerException rather
     * than an assertion.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void loginContactsServiceInQqOrTellsTheListener() throws Exception {
        main.findViewById(R.id.login).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        // No QQ yet: the button is expected to close the dialog and only show the install-QQ
        // toast.
        login.findViewById(R.id.connect_service).performClick();
        assertFalse(login.isShowing());
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());

        installQq();
        // Once QQ is present, the same button on a new dialog launches QQ's splash activity
        // instead.
        new AppLoginDialog(main).findViewById(R.id.connect_service).performClick();
        assertEquals("com.tencent.mobileqq.SplashActivity", startedClass());

        AppLoginDialog wechat = new AppLoginDialog(main);
        wechat.setOnLoginListener(new AppLoginDialog.OnLoginListener() {
            @Override
            public void onMobileLogin() {
            }

            @Override
            public void onWxLogin() {
                calls++;
            }
        });
        wechat.show();
        wechat.findViewById(R.id.image_close).performClick();
        // Closing must not reach the listener.
        assertEquals(0, calls);
        // Reopened because the close button dismissed it, so the isShowing check below proves the
        // WeChat button dismisses it too and calls onWxLogin exactly once.
        wechat.show();
        wechat.findViewById(R.id.wechat_login).performClick();
        assertFalse(wechat.isShowing());
        assertEquals(1, calls);
    }

    @Test
    public void loginFailedShowsTitleIdAndDescriptionAndOpensQq() throws Exception {
        // The int argument picks the title: 0 gives the login-failed title and 1, below, the
        // login-banned one.
        assertEquals("登录失败", text(new LoginFailedDialog(main, 0), R.id.textTitle));
        LoginFailedDialog dialog = new LoginFailedDialog(main, 1);
        // Kept so the test can show that setDescription with an empty string leaves the default
        // description unchanged.
        String description = text(dialog, R.id.tvDescription);
        // setID is expected to make the tvId row visible and fill it as ID: plus the id, so 42
        // gives ID:42.
        dialog.setID("42");
        dialog.setDescription("");
        assertEquals("禁止登录", text(dialog, R.id.textTitle));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvId).getVisibility());
        assertEquals("ID:42", text(dialog, R.id.tvId));
        assertEquals(description, text(dialog, R.id.tvDescription));

        installQq();
        // The talk-with-QQ button launches QQ just as the login dialog's service button does.
        dialog.findViewById(R.id.talkingWithQQ).performClick();
        assertEquals("com.tencent.mobileqq.SplashActivity", startedClass());
    }

    @Test
    public void tipsLeadToTheDetailsPageAndTheTasks() {
        OpenRedpacketTipsDialog tips = new OpenRedpacketTipsDialog(main);
        tips.setOwnerActivity(main);
        tips.setText("红包已领完");
        assertEquals("红包已领完", text(tips, R.id.tvDescription));
        // The luck button opens NewWindow with the red-packet detail page in the url extra; this
        // launch and the next are read in order from the queue.
        tips.findViewById(R.id.look_luck).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(NewWindow.class.getName(), details.getComponent().getClassName());
        assertEquals("http://app.redgift-api.example/gift/redbox_detail.html", details.getStringExtra("url"));
        // The action button goes to ForwardActivity, which, as a later test shows, sends the user
        // back to MainActivity.
        tips.findViewById(R.id.btn_action).performClick();
        assertEquals(ForwardActivity.class.getName(), startedClass());
        tips.show();
        tips.findViewById(R.id.image_close).performClick();
        assertFalse(tips.isShowing());
        // Null proves the close button started nothing, since both earlier launches were already
        // consumed.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void resultDialogsTellTheListenerToRefresh() {
        RedPacketDialog.OnOpenRedPacketResultListener listener = new RedPacketDialog.OnOpenRedPacketResultListener() {
            @Override
            public void refresh() {
                calls++;
            }
        };
        OpenRedPacketDialog result = new OpenRedPacketDialog(main);
        // The true flag hides the description with INVISIBLE, which keeps its space in the layout,
        // rather than GONE.
        result.setBonusString("0.88", true, listener);
        assertEquals("0.88", text(result, R.id.bonus));
        assertEquals(View.INVISIBLE, result.findViewById(R.id.tvDescription).getVisibility());
        SignInSuccessDialog success = new SignInSuccessDialog(main);
        success.setTextNum("0.3", listener);
        assertEquals("0.3", text(success, R.id.text_num));
        // Two means the two setters together called refresh twice, both having been handed the
        // same listener.
        assertEquals(2, calls);
    }

    @Test
    public void forwardBringsMainBackAndNewWindowLoadsItsUrl() {
        // Setting up ForwardActivity is enough: during creation it starts MainActivity and
        // finishes itself.
        Activity forward = Robolectric.buildActivity(ForwardActivity.class).setup().get();
        Intent back = shadowOf(forward).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Compared with equals, so the intent carries exactly CLEAR_TOP and SINGLE_TOP, which
        // bring an existing MainActivity to the front instead of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        assertTrue(forward.isFinishing());

        Intent page = new Intent(main, NewWindow.class).putExtra("url", "http://app.redgift-api.example/gift/redbox_detail.html");
        Activity window = Robolectric.buildActivity(NewWindow.class, page).setup().get();
        // The WebView is expected as the first child of the content frame, that is, set directly
        // as the content view.
        WebView webView = (WebView) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so this shows the
        // url extra is loaded unchanged.
        assertEquals("http://app.redgift-api.example/gift/redbox_detail.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void messageReceiverIsRegistered() throws Exception {
        // GET_RECEIVERS fills receivers from the manifest; the test expects MessageReceiver as the
        // first entry and fails with an exception if none is declared.
        ActivityInfo[] receivers = main.getPackageManager().getPackageInfo(main.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
        assertEquals(MessageReceiver.class.getName(), receivers[0].name);
    }
}
