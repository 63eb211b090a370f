package com.zalsabex.askdr.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.user.ChangePasswordActivity;
import com.zalsabex.askdr.common.activity.user.ForgetPasswordActivity;
import com.zalsabex.askdr.common.activity.user.InitPasswordActivity;
import com.zalsabex.askdr.common.activity.user.LoginActivity;
import com.zalsabex.askdr.common.activity.user.SetUpActivity;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;
import com.zalsabex.base.utils.QEncodeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgotten password, change of password, and the password that a first login asks for. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        Store.User user = host.addPatient("13500000001", "oldpass1");
        LoginActivity login = host.openLogin();
        AppHost.type(login, R.id.etPhone, "13500000001");
        AppHost.click(login, R.id.tvRetrieve);
        ForgetPasswordActivity forget = host.next(ForgetPasswordActivity.class);
        View page = forget.findViewById(R.id.llUpParent);
        AppHost.click(page, R.id.btnNext);
        // The dialog is found by the phone number it shows; confirming it asks for the SMS code.
        AppHost.click(host.waitForDialog("13500000001"), R.id.tvConfirm);
        // The code is read back from the stub server, so the test waits until it has been sent.
        host.waitFor("the SMS code", () -> host.server.lastValidateCode("13500000001") != null);
        AppHost.type(page, R.id.etVerificationCode, host.server.lastValidateCode("13500000001"));
        AppHost.click(page, R.id.btnNext);
        // Item 2 is the third page, the password step, reached only once the code is accepted.
        host.waitFor("the password step", () -> ((ViewPager) page.findViewById(R.id.view_pager)).getCurrentItem() == 2);
        // too short: the page's own message, nothing sent
        AppHost.type(page, R.id.etPassword, "abc");
        AppHost.click(page, R.id.btnNext);
        // The dialog is confirmed away before typing again; the stored password must still be the
        // old one.
        host.waitForDialog("\u5bc6\u7801\u4e0d\u80fd\u5c11\u4e8e6\u4f4d").findViewById(R.id.tvConfirm).performClick();
        // userPwd holds the signed form, so expected values go through createSign as well.
        assertEquals(QEncodeUtil.createSign("oldpass1"), user.userPwd);

        AppHost.type(page, R.id.etPassword, "newpass1");
        AppHost.click(page, R.id.btnNext);
        MainActivity main = host.next(MainActivity.class);
        assertEquals(QEncodeUtil.createSign("newpass1"), user.userPwd);
        assertEquals(user.tid, main.getUserInfo().getTid());
        // the contacts sync ends; the login screen underneath opens no second main screen
        host.waitFor("the contacts sync", () -> shadowOf(host.app).getBroadcastIntents().stream()
                .anyMatch(i -> "BROAD_CASE_INIT_CONTACT".equals(i.getAction())));
        // After the sync broadcast, this lets late work run. The loop then drains every started
        // activity, and none may be a second MainActivity.
        host.run(500);
        for (Intent started; (started = shadowOf(host.app).getNextStartedActivity()) != null; ) {
            assertTrue(!MainActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void changePasswordChecksBothEntries() {
        Store.User user = host.addDoctor("13500000002", "oldpass1");
        MainActivity main = host.login("13500000002", "oldpass1");
        ActivityNavigator.openSetUp(main);
        SetUpActivity setUp = host.next(SetUpActivity.class);
        AppHost.click(setUp, R.id.llChangePassword);
        View verify = host.waitForDialog("");
        AppHost.type(verify, R.id.etPassword, "oldpass1");
        AppHost.click(verify, R.id.tvConfirm);
        ChangePasswordActivity change = host.next(ChangePasswordActivity.class);

        AppHost.type(change, R.id.etPassword, "newpass1");
        AppHost.type(change, R.id.etConfirmPassword, "newpass2");
        AppHost.click(change, R.id.tvRight);
        host.waitForDialog("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4");
        // Mismatched entries change nothing on the server.
        assertEquals(QEncodeUtil.createSign("oldpass1"), user.userPwd);

        AppHost.type(change, R.id.etConfirmPassword, "newpass1");
        AppHost.click(change, R.id.tvRight);
        // The screen finishes only after the save succeeds.
        host.waitFor("the new password", () -> change.isFinishing());
        assertEquals(QEncodeUtil.createSign("newpass1"), user.userPwd);
        assertEquals("\u5df2\u8bbe\u7f6e\u6210\u529f", AppHost.toast());
    }

    @Test
    public void firstLoginAsksForANewPassword() {
        Store.User user = host.addPatient("13500000003", "123456");
        synchronized (user.info) {
            // firstLoginFlag 1 makes the login show the dialog that leads to InitPasswordActivity.
            user.info.addProperty("firstLoginFlag", 1);
        }
        host.login("13500000003", "123456");
        AppHost.click(host.waitForDialog("\u5bc6\u7801\u53ef\u80fd\u8fc7\u4e8e\u7b80\u5355"), R.id.tvConfirm);
        InitPasswordActivity init = host.next(InitPasswordActivity.class);

        AppHost.type(init, R.id.etPassword, "newpass1");
        AppHost.type(init, R.id.etConfirmPassword, "newpass1");
        AppHost.click(init, R.id.tvRight);
        // The old password is required even right after login; the error tip is checked before it
        // is typed.
        assertEquals("\u65e7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", AppHost.visibleText(init.findViewById(R.id.tvErrorTip)).trim());

        AppHost.type(init, R.id.etOldPassword, "123456");
        AppHost.click(init, R.id.tvRight);
        host.waitFor("the new password", () -> init.isFinishing());
        assertEquals(QEncodeUtil.createSign("newpass1"), user.userPwd);
        // Saving also clears firstLoginFlag, so the next login does not ask again.
        assertEquals(0, user.info.get("firstLoginFlag").getAsInt());
        assertTrue(AppHost.toast().length() > 0);
    }
}
