/*
 * Runs the app's start-up path under Robolectric against a local server from AppHost, and checks
 * which screen each start ends on. Each test gets a fresh host before it and stops it after. The
 * server's registry lets a test replace the answer of one API method, which is how failures,
 * bulletins and version replies are staged. host.launch opens the welcome screen, and host.next is
 * then expected to yield the named activity.
 */
package com.zalsabex.askdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.gson.JsonObject;

import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.main.WelcomeActivity;
import com.zalsabex.askdr.common.activity.user.LoginActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.stubserver.ApiException;
import com.zalsabex.askdr.support.AppHost;
import com.zalsabex.base.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppHost host;

    @Before
    public void setUp() {
        // Started at the host-config address, so the first start can take its host settings from
        // this server.
        host = AppHost.startAtHostConfigAddress();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void firstStartFetchesHostConfigAndKeysThenOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        WelcomeActivity welcome = host.launch();
        // The welcome layout must be set, checked through a view it contains.
        assertNotNull(welcome.findViewById(R.id.ivUpHand));

        LoginActivity login = host.next(LoginActivity.class);
        assertTrue(login.findViewById(R.id.btLogin).isShown());
        // the host config of the server, stored where AppConstants reads it
        assertEquals(host.server.ropUrl(), AppConstants.getBaseUrl(app));
        assertEquals(host.server.getPushPort(), (int) AppConstants.getSocketPort(app));
        // init handed out the common keys and the app stored them (sp5) and marked the start done
        assertTrue(((String) SPUtils.get(app, "sp5", "")).length() > 1);
        assertEquals("1", SPUtils.get(app, "sp30", ""));
    }

    @Test
    public void nextStartLogsInWithTheSavedCredentials() {
        // One login first stores the credentials in sp1, as the phone followed by a comma, which
        // the next launch reads.
        host.addPatient("13900000010", "secret12");
        host.login("13900000010", "secret12");
        assertTrue(((String) SPUtils.get(host.app, "sp1", "")).startsWith("13900000010,"));

        // The second launch must skip the login screen and open MainActivity as the saved user.
        host.launch();
        MainActivity main = host.next(MainActivity.class);
        assertEquals("13900000010", main.getUserInfo().getPhone());
    }

    @Test
    public void aStartWhoseContactSyncFailsGoesOnToLogin() {
        host.addPatient("13900000011", "secret12");
        host.login("13900000011", "secret12");
        // Replaced after the first login, so only the later start meets the failing contact sync.
        host.server.registry().add("ucenter.addressBookList.dataSyncAddressBookList", call -> {
            throw new ApiException(ApiException.FAILED, "sync failed");
        });
        // Drains the activities the first login started, so host.next after the launch sees only
        // screens that launch opens.
        while (shadowOf(host.app).getNextStartedActivity() != null) {
            // the screens of the first login
        }

        host.launch();
        // A start whose sync fails ends on the login screen, not the main one.
        host.next(LoginActivity.class);
    }

    @Test
    public void aBulletinAtStartIsClosedWithBackAndTheStartGoesOn() {
        // The replaced version check returns a bulletin (bulletinAlert 1) and no update
        // (updateType 0); the launch must show a dialog found by its curName.
        host.server.registry().add("version.commonChannelVersion.checkVersion", call -> {
            JsonObject version = new JsonObject();
            version.addProperty("curName", "Notice");
            version.addProperty("bulletinAlert", 1);
            version.addProperty("bulletinUrl", host.server.baseUrl() + "notice/1.html");
            version.addProperty("updateType", 0);
            return version;
        });
        host.launch();
        host.waitForDialog("Notice");
        // Back is the only way the dialog is closed here, and the start must still reach login.
        ShadowDialog.getLatestDialog().onBackPressed();

        host.next(LoginActivity.class);
    }

    @Test
    public void aStartGoesOnWhenTheServersVersionIsOlderWithATwoDigitPart() {
        // the app is 1.0; the server's 0.11 is older, so no forced update stops the start
        host.server.registry().add("version.commonChannelVersion.checkVersion", call -> {
            JsonObject version = new JsonObject();
            version.addProperty("curName", "askdr 0.11");
            version.addProperty("curVersion", "0.11");
            version.addProperty("bulletinAlert", 0);
            version.addProperty("updateType", 2);
            return version;
        });
        // Reaching LoginActivity shows that the updateType 2 reply did not stop the start.
        host.launch();

        host.next(LoginActivity.class);
    }
}
