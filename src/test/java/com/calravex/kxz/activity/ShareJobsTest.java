/*
 * Exercises the app's sharing paths under Robolectric: ShareActivity's grid, built from share
 * JSON, the intents or clipboard writes each grid entry produces, its mode switch and help link,
 * plus Share2Activity, ShareUtils and InviteFriendDialog. Most tests open the share screen through
 * MainActivity's share entry so it gets the app's default data, whose title, text and url are the
 * constants here; one test passes hand-written JSON instead. Sends are checked with assertSent
 * against the started-intent queue and copies through the clipboard, while a missing app is faked
 * by adding a QQ package or by making unresolved launches throw.
 */
package com.calravex.kxz.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.GridView;
import android.widget.TextView;

import com.calravex.kxz.R;
import com.calravex.kxz.RePluginUtils;
import com.calravex.kxz.bean.ShareData;
import com.calravex.kxz.dialog.InviteFriendDialog;
import com.calravex.kxz.utils.FileUtils;
import com.calravex.kxz.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share screen, Share2Activity and the invite dialog, from MainActivity's entries.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobsTest {
    private static final String TITLE = "每天签到领红包";
    private static final String TEXT = "和我一起签到领现金红包";
    private static final String URL = "http://app.redgift-api.example/invite.html";
    /**
     * Only the qq and copy keys, so the screen should offer exactly two entries, in that order.
     */
    private static final String QQ_AND_COPY = "{\"qq\":{\"title\":\"T\",\"url\":\"http://u\",\"text\":\"D\",\"appid\":\"1\"},"
            + "\"copy\":{\"title\":\"C\",\"url\":\"http://c\"}}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built fresh for every test, so intents started by one test never show up in another's queue.
     */
    private MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * A null argument goes through MainActivity's share entry and reuses the intent it started,
     * carrying the default data; any other value is put raw into the data extra.
     */
    private ShareActivity share(String data) {
        Intent intent = new Intent(app, ShareActivity.class);
        if (data == null) {
            main.findViewById(R.id.share).performClick();
            intent = shadowOf(main).getNextStartedActivity();
        } else {
            intent.putExtra("data", data);
        }
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static void tap(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridview);
        // The row view is built from the adapter and the position passed as both position and id,
        // as a real tap on that row would give the listener.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static void assertSent(Intent sent, String target, String text) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Explicit intents are matched on their class name and package-only ones on the package,
        // so WeChat's plain send gives com.tencent.mm while QQ names JumpActivity.
        assertEquals(target, sent.getComponent() == null ? sent.getPackage() : sent.getComponent().getClassName());
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private String clip() {
        // Reads the first item of the primary clip; fails with a NullPointerException if nothing
        // was copied.
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void clickSpan(ShareActivity activity, int index) {
        TextView text = activity.findViewById(R.id.text);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[index].onClick(text);
    }

    @Test
    public void gridFollowsTheJsonOrderAndWeChatGoesThroughTheShareSdk() {
        ShareActivity activity = share(null);
        GridView grid = activity.findViewById(R.id.gridview);
        // Labels and icons must come out in the order of the default JSON's keys: WeChat,
        // timeline, Qzone, QQ, then copy link.
        String[] labels = {"微信", "朋友圈", "QQ空间", "QQ", "复制链接"};
        int[] icons = {R.mipmap.share2, R.mipmap.share1, R.mipmap.share5, R.mipmap.share4, R.mipmap.share6};
        assertEquals(labels.length, grid.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.share_type);
            assertEquals(labels[i], label.getText().toString());
            assertEquals(icons[i], ((ShareActivity.Item) grid.getAdapter().getItem(i)).resId);
        }

        tap(activity, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // WeChat goes through ShareAction.share(), which sends plain text to com.tencent.mm as
        // text, newline, url, with the title as subject.
        assertSent(sent, "com.tencent.mm", TEXT + "\n" + URL);
        assertEquals(TITLE, sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void missingKeysAreLeftOutAndQqCopyWork() {
        ShareActivity activity = share(QQ_AND_COPY);
        // Lets work posted during setup run before the grid entries are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());

        tap(activity, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertSent(sent, "com.tencent.mobileqq.activity.JumpActivity", "http://u\nD");
        assertNull(sent.getStringExtra(Intent.EXTRA_SUBJECT));
        tap(activity, 1);
        assertEquals("C http://c", clip());
    }

    @Test
    public void qqSpaceGoesToQzoneWithOrWithoutQq() {
        ShareActivity activity = share(null);
        tap(activity, 2);
        // Without QQ installed, Qzone gets the url, then the text.
        assertSent(shadowOf(activity).getNextStartedActivity(), "com.qzone", URL + "\n" + TEXT);

        // Adding a package named for QQ switches the Qzone entry to text then url, with the title
        // as subject.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        tap(activity, 2);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertSent(sent, "com.qzone", TEXT + "\n" + URL);
        assertEquals(TITLE, sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void switchedModeSharesLocallyAndTellsWhenWeChatIsMissing() {
        ShareActivity activity = share(null);
        clickSpan(activity, 1);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        tap(activity, 0);
        Intent local = shadowOf(activity).getNextStartedActivity();
        // In that mode WeChat is handed to the plugin's MainActivity with type 0 and the share
        // url, and the screen closes.
        assertEquals(RePluginUtils.PACKAGE_NAME + ".MainActivity", local.getComponent().getClassName());
        assertEquals(0, local.getIntExtra("type", -1));
        assertEquals(URL, local.getStringExtra("url"));
        assertTrue(activity.isFinishing());

        // From here startActivity throws ActivityNotFoundException for any intent nothing
        // resolves, which is how a missing WeChat looks to the app; a new screen is needed since
        // the last one finished.
        shadowOf(app).checkActivities(true);
        activity = share(null);
        tap(activity, 0);
        Dialog message = ShadowDialog.getLatestDialog();
        // The share screen answers with a message dialog rather than a toast.
        assertEquals("未安装微信", ((TextView) message.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aCachedPictureGoesIntoTheGalleryOnce() throws Exception {
        // A picture already cached as share.png in the app folder is expected to reach the gallery
        // from the first share screen only, so two openings give one insert.
        File picture = new File(FileUtils.APP_FOLDER_PATH, "share.png");
        picture.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/assets/invite_icon_.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        share(null);
        share(null);
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void timelineShareFromAnApplicationContext() {
        // From an application context the timeline share still starts the timeline activity, with
        // the text alone.
        ShareUtils.shareToWeChatTimeline(app, TEXT, new ArrayList<Uri>());
        assertSent(shadowOf(app).getNextStartedActivity(), "com.tencent.mm.ui.tools.ShareToTimeLineUI", TEXT);
        shadowOf(app).checkActivities(true);
        ShareUtils.shareToWeChatTimeline(app, TEXT, new ArrayList<Uri>());
        // Once nothing resolves, the same call shows the not-installed message as a toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpLinkCancelAndNoData() {
        ShareActivity activity = share(null);
        clickSpan(activity, 0);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewWindow.class.getName(), help.getComponent().getClassName());
        assertEquals("http://help.example/faq/3.html", help.getStringExtra("url"));
        activity.findViewById(R.id.mCancel).performClick();
        assertTrue(activity.isFinishing());

        // Started with no intent data at all, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(ShareActivity.class).setup().get().isFinishing());
    }

    @Test
    public void share2SharesToWeChatFriends() {
        main.findViewById(R.id.invite).performClick();
        // The invite dialog's share2 button hands its ShareData to Share2Activity as a
        // serializable extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.share2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TITLE, ((ShareData) intent.getSerializableExtra("data")).getTitle());

        Activity activity = Robolectric.buildActivity(Share2Activity.class, intent).setup().get();
        // Share2Activity sends straight to WeChat while being set up and then finishes.
        assertSent(shadowOf(activity).getNextStartedActivity(), "com.tencent.mm", TEXT + "\n" + URL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inviteSharesToTimelineQqQzoneAndCopies() {
        main.findViewById(R.id.invite).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        invite.findViewById(R.id.share1).performClick();
        Intent timeline = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", timeline.getComponent().getClassName());
        // The timeline text joins text and url with a space, unlike the newline used by the other
        // sends.
        assertEquals(TEXT + " " + URL, timeline.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(invite.isShowing());

        int[] buttons = {R.id.share4, R.id.share5, R.id.share6};
        // The dialog is reopened from the entry before every click; launches then queue as Qzone
        // from share4 and QQ from share5, while share6 only copies.
        for (int button : buttons) {
            main.findViewById(R.id.invite).performClick();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
        }
        assertSent(shadowOf(main).getNextStartedActivity(), "com.qzone", URL + "\n" + TEXT);
        assertSent(shadowOf(main).getNextStartedActivity(), "com.tencent.mobileqq.activity.JumpActivity", TEXT + "\n" + URL);
        assertEquals(TITLE + " " + URL, clip());

        // A dialog built directly, not opened from the entry, still closes on share1 but starts no
        // timeline share.
        invite = new InviteFriendDialog(main);
        invite.show();
        invite.findViewById(R.id.share1).performClick();
        assertFalse(invite.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
