/*
 * Tests the login screen against the stub server: a doctor's and a patient's successful logins,
 * the saved credentials, the empty-password and wrong-password paths, and the redirect of a doctor
 * with no hospital to the default-info screen. Each test starts a fresh AppHost, seeds users in
 * the store, then logs in through AppHost helpers or types into the login screen itself.
 */
package com.zalsabex.askdr.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.user.LoginActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorSetDefaultInfoActivity;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.stubserver.UserCenterMethods;
import com.zalsabex.askdr.support.AppHost;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LoginActivity: phone and password, its error paths, and where it sends each user. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
    public void doctorLogsInAndTheLoginIsSaved() {
        Store.User user = host.addDoctor("13900000001", "secret12");
        MainActivity main = host.login("13900000001", "secret12");
        assertEquals(user.tid, main.getUserInfo().getTid());
        // Exactly one session must exist, so the login must not be sent twice.
        assertEquals(1, host.server.store().sessionsOf(user.tid).size());
        // what the next start logs in with: "phone,signed password", country code
        assertEquals("13900000001," + QEncodeUtil.createSign("secret12"), SPUtils.get(host.app, "sp1", ""));
        assertEquals("86", SPUtils.get(host.app, "sp2", ""));
    }

    @Test
    public void patientWithoutATitleLogsIn() {
        Store.User user = host.addPatient("13900000004", "secret12");
        synchronized (user.info) {
            // Removing the title property checks that login still reaches the main screen when it
            // is absent.
            user.info.remove("fkCommonTagTid"); // a patient's account has no title
        }
        MainActivity main = host.login("13900000004", "secret12");
        assertEquals(user.tid, main.getUserInfo().getTid());
    }

    @Test
    public void wrongPasswordAndEmptyFieldShowTheScreensMessages() {
        host.addPatient("13900000002", "secret12");
        LoginActivity login = host.openLogin();

        // an empty password: the click sends nothing
        AppHost.type(login, R.id.etPhone, "13900000002");
        AppHost.click(login, R.id.btLogin);
        // Runs the looper for 500 ms so that any request the click did send would have reached the
        // store before the check.
        host.run(500);
        assertTrue(host.server.store().sessionsOf(host.server.store().userByPhone("13900000002").tid).isEmpty());
        assertFalse(login.findViewById(R.id.btLogin).isEnabled());

        // a wrong password: the server's message in the screen's dialog
        host.typeLogin(login, "13900000002", "wrong123");
        host.waitForDialog("wrong phone or password");
        assertFalse(login.isFinishing());
        // A failed login stores nothing for the next start.
        assertEquals("", SPUtils.get(host.app, "sp1", ""));
    }

    @Test
    public void doctorWithoutHospitalIsSentToDefaultInfo() {
        // Added directly with a signed password and only a name and title, so the account has no
        // hospital set.
        Store.User user = host.server.part(UserCenterMethods.class)
                .addUser("13900000003", QEncodeUtil.createSign("secret12"), 1, "86");
        synchronized (user.info) {
            user.info.addProperty("displayName", "Wang Fang");
            user.info.addProperty("fkCommonTagTid", "1003");
        }
        LoginActivity login = host.openLogin();
        host.typeLogin(login, "13900000003", "secret12");
        DoctorSetDefaultInfoActivity info = host.next(DoctorSetDefaultInfoActivity.class);
        // it opens on the hospital page, for the doctor named by the login
        assertTrue(info.findViewById(R.id.llCompany).isShown());
        assertTrue(AppHost.visibleText(info).contains("Wang Fang"));
    }
}
