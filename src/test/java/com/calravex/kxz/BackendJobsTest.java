/*
 * Robolectric tests that drive MainActivity's entries against a MockWebServer. The dispatcher
 * answers each path from the answers map and falls back to 404, so a test fills in only the paths
 * it needs and can change or remove an answer mid-test. Replies arrive on other threads and reach
 * the main looper only when it is idled, so waitFor polls a condition while idling it. request
 * drains recorded requests until the wanted path comes up. Each MainActivity creation first calls
 * the update endpoint, which setUp answers with version 1.
 */
package com.calravex.kxz;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calravex.kxz.activity.ForwardActivity;
import com.calravex.kxz.activity.MainActivity;
import com.calravex.kxz.base.MyApplication;
import com.calravex.kxz.dialog.RedPacketDialog;
import com.calravex.kxz.utils.WeChatLoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in, red packet and update against the backend's host, served on port 80 of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> answers = new HashMap<>();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Expected back as the uid field of the red packet request.
        MyApplication.sDeviceID = "860000000000001";
        // The default reply is version 1, for which noUpdateForTheSameVersion expects no dialog,
        // so other tests start without an update dialog on top.
        answers.put("/index/update", json("{\"versionCode\":1}"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The map is read per request, which lets a test swap an answer between two
                // clicks.
                MockResponse answer = answers.get(request.getPath());
                return answer == null ? new MockResponse().setResponseCode(404) : answer;
            }
        });
        // The fixed port 80 lets the app's plain http urls reach this server unchanged.
        server.start(80);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 100 rounds of 50 ms, about 5 s. Each round idles the main looper so that posted
        // callbacks run, and the final assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    private RecordedRequest request(String path) throws Exception {
        RecordedRequest request;
        do {
            // takeRequest returns null after 5 s without a request, so a path that never arrives
            // ends in a NullPointerException rather than a hang.
            request = server.takeRequest(5, TimeUnit.SECONDS);
        } while (!request.getPath().equals(path));
        return request;
    }

    private Dialog startAndClick(int entry) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the launch's update request first keeps it apart from the traffic of the
        // click.
        request("/index/update");
        main.findViewById(entry).performClick();
        // The latest dialog is the one the click just opened.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void signInShowsTheAmountAndLeadsOnToTheTasks() throws Exception {
        // status 1 with signined 1 is a successful sign-in, and amount 0.3 is expected on screen
        // as the text "0.3".
        answers.put("/signin/index", json("{\"status\":1,\"data\":{\"signined\":1,\"amount\":0.3}}"));
        final Dialog signIn = startAndClick(R.id.sign_in);
        signIn.findViewById(R.id.btn_action).performClick();

        // The header must be the WebView default agent that MainActivity hands over through setUa.
        assertEquals(WeChatLoginUtils.getUserAgentString(main), request("/signin/index").getHeader("User-Agent"));
        // The sign-in dialog has to close before the success dialog is looked up as the latest.
        waitFor(() -> !signIn.isShowing());
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("0.3", ((TextView) success.findViewById(R.id.text_num)).getText().toString());
        success.findViewById(R.id.btn_action).performClick();
        // The success dialog's button leads to ForwardActivity.
        assertEquals(ForwardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInAgainClosesSilentlyAndAFailureStaysOpen() throws Exception {
        // status 0 must keep the dialog open and toast the failure text.
        answers.put("/signin/index", json("{\"status\":0}"));
        final Dialog signIn = startAndClick(R.id.sign_in);
        signIn.findViewById(R.id.btn_action).performClick();
        waitFor(() -> "签到失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(signIn.isShowing());

        // signined 0 closes the dialog without opening another one, hence the assertSame below.
        answers.put("/signin/index", json("{\"status\":1,\"data\":{\"signined\":0,\"amount\":0}}"));
        signIn.findViewById(R.id.btn_action).performClick();
        waitFor(() -> !signIn.isShowing());
        assertSame(signIn, ShadowDialog.getLatestDialog());
    }

    @Test
    public void redPacketPostsTheQqAndShowsTheBonus() throws Exception {
        // npc_invate_gift is the amount expected on screen; r_invate_gift is sent but not checked.
        answers.put("/index/index_npc_invate_gift", json("{\"status\":1,\"data\":{\"npc_invate_gift\":0.88,\"r_invate_gift\":1.0}}"));
        final Dialog redPacket = startAndClick(R.id.red_packet);
        ((EditText) redPacket.findViewById(R.id.et_qq)).setText("123456");
        redPacket.findViewById(R.id.open_redpacket).performClick();

        RecordedRequest request = request("/index/index_npc_invate_gift");
        // The body is form-encoded with uid before qq, and uid is the sDeviceID from setUp.
        assertEquals("uid=860000000000001&qq=123456", request.getBody().readUtf8());
        assertEquals(WeChatLoginUtils.getUserAgentString(main), request.getHeader("User-Agent"));
        // Polls until another dialog replaces the red packet dialog as the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != redPacket);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("0.88", ((TextView) result.findViewById(R.id.bonus)).getText().toString());
        result.findViewById(R.id.doing_task).performClick();
        assertEquals(ForwardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redPacketWithoutQqRefusedOrFailingOpensNothing() throws Exception {
        // A refusal reply: status 0 with an info message.
        answers.put("/index/index_npc_invate_gift", json("{\"status\":0,\"info\":\"已经领取过了\"}"));
        Dialog redPacket = startAndClick(R.id.red_packet);
        // With the QQ field empty no request is sent, the dialog stays open and a toast asks for
        // the number.
        redPacket.findViewById(R.id.open_redpacket).performClick();
        assertTrue(redPacket.isShowing());
        assertEquals("QQ号码不为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) redPacket.findViewById(R.id.et_qq)).setText("123456");
        redPacket.findViewById(R.id.open_redpacket).performClick();
        request("/index/index_npc_invate_gift");
        // Nothing marks the refusal as handled, so a fixed pause and an idle let the reply arrive
        // before checking that no new dialog appeared.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertSame(redPacket, ShadowDialog.getLatestDialog());

        // Without an answer the server replies 404, which is the failure case.
        answers.remove("/index/index_npc_invate_gift");
        // The activity is already set up, so this click just opens a fresh red packet dialog.
        main.findViewById(R.id.red_packet).performClick();
        redPacket = ShadowDialog.getLatestDialog();
        ((EditText) redPacket.findViewById(R.id.et_qq)).setText("123456");
        redPacket.findViewById(R.id.open_redpacket).performClick();
        waitFor(() -> "领取失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void redPacketShowsTheDecodedNameAndTheFetchedPicture() throws Exception {
        // The avatar bytes are read from a file under src/main/assets, relative to the working
        // directory the tests run in.
        answers.put("/avatar.png", new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("src/main/assets/invite_icon_.png")))));
        RedPacketDialog redPacket = new RedPacketDialog(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The name goes in Base64 encoded and must appear decoded; the picture url points at the
        // server's avatar path.
        redPacket.setMessage(Base64.encodeToString("小明".getBytes(), Base64.DEFAULT), "http://app.redgift-api.example/avatar.png");

        assertEquals("小明", ((TextView) redPacket.findViewById(R.id.textName)).getText().toString());
        final ImageView avatar = redPacket.findViewById(R.id.smartImageView);
        // A BitmapDrawable shows up only after the fetched bytes have been decoded.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void updateDownloadsTheNewVersionAndInstallsIt() throws Exception {
        // versionCode 2 is newer than the default 1, and autoup 0 makes the update optional.
        answers.put("/index/update", json("{\"versionCode\":2,\"versionName\":\"2.0\",\"title\":\"新版本\",\"message\":\"修复问题\",\"url\":\"http://app.redgift-api.example/app.apk\",\"autoup\":0}"));
        // The apk body is three bytes: the test checks the download and the install intent, not a
        // valid package.
        answers.put("/app.apk", new MockResponse().setBody("apk"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        final Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("新版本", ((TextView) update.findViewById(R.id.textTitle)).getText().toString());
        // The version label is V followed by versionName.
        assertEquals("V2.0", ((TextView) update.findViewById(R.id.textVersion)).getText().toString());
        assertEquals("修复问题", ((TextView) update.findViewById(R.id.tvDescription)).getText().toString());

        update.findViewById(R.id.btn_action).performClick();
        waitFor(() -> !update.isShowing());
        // A finished download leaves the progress bar at 100.
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.progressBar)).getProgress());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is saved in the kxz folder under a fixed name, not under the url's file name
        // app.apk.
        assertTrue(install.getData().getPath().endsWith("/kxz/chaorenzhuan.apk"));
        // An optional update keeps the app running after the install starts.
        assertFalse(main.isFinishing());
    }

    @Test
    public void forcedUpdateFailingToDownloadClosesTheApp() throws Exception {
        // autoup 1 forces the update, and gone.apk has no answer, so the download gets a 404.
        answers.put("/index/update", json("{\"versionCode\":2,\"versionName\":\"2.0\",\"url\":\"http://app.redgift-api.example/gone.apk\",\"autoup\":1}"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        final Dialog update = ShadowDialog.getLatestDialog();
        // A forced update hides the no-update choice.
        assertEquals(View.GONE, update.findViewById(R.id.tvNoUpdate).getVisibility());

        update.findViewById(R.id.btn_action).performClick();
        waitFor(() -> !update.isShowing());
        assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
        // A failed forced download toasts and then finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void noUpdateForTheSameVersion() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The default version 1 reply opens no dialog. With nothing to wait for, a fixed pause and
        // an idle let the callback run before the check.
        request("/index/update");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
