package com.zalsabex.askdr.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.user.AboutActivity;
import com.zalsabex.askdr.common.activity.user.FeedbackActivity;
import com.zalsabex.askdr.common.activity.user.LoginActivity;
import com.zalsabex.askdr.common.activity.user.SetUpActivity;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.stubserver.ProfileMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The settings screen, reached from the doctor's "me" tab: push switch, feedback, about, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String PHONE = "13800000011";
    private AppHost host;
    private Store.User user;
    private SetUpActivity setUp;

    @Before
    public void setUp() {
        host = AppHost.start();
        user = host.addDoctor(PHONE, "pass1234");
        setUp = openSettings(host, host.login(PHONE, "pass1234"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The "me" tab, then its settings button. */
    static SetUpActivity openSettings(AppHost host, MainActivity main) {
        UserTabs.userTabView(host, main).findViewById(R.id.ivRight).performClick();
        return host.next(SetUpActivity.class);
    }

    /**
     * Read under the lock on info, like every other read of the store's user info in these tests.
     */
    private int pushOnServer() {
        synchronized (user.info) {
            return user.info.get("push").getAsInt();
        }
    }

    /**
     * The resource id the switch's picture was made from tells which state the screen shows.
     */
    private int switchImage() {
        ImageView pushSwitch = (ImageView) setUp.findViewById(R.id.ivOpen);
        return shadowOf(pushSwitch.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pushSwitchIsKeptByTheServer() {
        // On the server, 1 goes with the unchecked picture and 0 with the checked one. Each wait
        // needs both, so the screen and the stored value must agree before it ends.
        assertEquals(1, pushOnServer());
        assertEquals(R.drawable.unchecked_bg, switchImage());
        AppHost.click(setUp, R.id.llNotification);
        host.waitFor("push on", () -> pushOnServer() == 0 && switchImage() == R.drawable.checked_bg);
        AppHost.click(setUp, R.id.llNotification);
        host.waitFor("push off", () -> pushOnServer() == 1 && switchImage() == R.drawable.unchecked_bg);
    }

    @Test
    public void feedbackIsSentOnlyWithText() {
        AppHost.click(setUp, R.id.llFeedback);
        FeedbackActivity feedback = host.next(FeedbackActivity.class);
        // Only spaces count as no text: nothing may be sent and no thanks shown.
        AppHost.type(feedback, R.id.etFeedback, "   ");
        AppHost.click(feedback, R.id.tvRight);
        // Gives a wrongly sent request time to arrive before the test asserts that none did.
        host.run(500);
        ProfileMethods profile = host.server.part(ProfileMethods.class);
        assertEquals(Collections.emptyList(), profile.suggestionsOf(user.tid));
        assertEquals(View.GONE, feedback.findViewById(R.id.llComplete).getVisibility());

        AppHost.type(feedback, R.id.etFeedback, "The list scrolls slowly");
        AppHost.click(feedback, R.id.tvRight);
        host.waitFor("thanks shown", () -> feedback.findViewById(R.id.llComplete).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("The list scrolls slowly"), profile.suggestionsOf(user.tid));
    }

    @Test
    public void unsentFeedbackStaysAsDraft() {
        assertEquals(View.GONE, setUp.findViewById(R.id.tvDraft).getVisibility());
        AppHost.click(setUp, R.id.llFeedback);
        FeedbackActivity feedback = host.next(FeedbackActivity.class);
        AppHost.type(feedback, R.id.etFeedback, "half a thought");
        AppHost.click(feedback, R.id.ivLefts);
        assertTrue(feedback.isFinishing());
        // Robolectric does not hand results back to the caller by itself. The feedback screen's
        // result is delivered to settings by hand.
        shadowOf(setUp).receiveResult(new Intent(setUp, FeedbackActivity.class), Activity.RESULT_OK,
                shadowOf(feedback).getResultIntent());
        assertEquals(View.VISIBLE, setUp.findViewById(R.id.tvDraft).getVisibility());

        AppHost.click(setUp, R.id.llFeedback);
        FeedbackActivity again = host.next(FeedbackActivity.class);
        // The draft comes back when the feedback screen is opened again.
        assertEquals("half a thought", UserTabs.text(again, R.id.etFeedback));
    }

    @Test
    public void aboutShowsTheVersion() {
        AppHost.click(setUp, R.id.llAbout);
        AboutActivity about = host.next(AboutActivity.class);
        assertEquals("1.0", UserTabs.text(about, R.id.tvVersion));
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        // Exactly one session after login, so the emptiness checked below comes from logout.
        assertEquals(1, host.server.store().sessionsOf(user.tid).size());
        AppHost.click(setUp, R.id.btnCancellation);
        Ui.tapText(AppHost.dialogView(), "退出登录");
        LoginActivity login = host.next(LoginActivity.class);
        // The login screen opens before the server has ended the session, so the test waits for
        // it.
        host.waitFor("server logout", () -> host.server.store().sessionsOf(user.tid).isEmpty());
        assertTrue(AppHost.visibleText(login).contains(PHONE));
    }
}
