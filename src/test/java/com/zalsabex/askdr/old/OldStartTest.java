/*
 * Robolectric tests for the older start, login and chat screens, launched as Android would launch
 * them, plus static helpers OldProjectTest reuses. pointChatAtServer sets the chat socket's
 * address and binds the message services; setUp runs it in both classes before any screen opens.
 * login walks welcome, first start and login to the main screen, and loginAgain skips first start
 * for a later login on the same host. Both close the guide dialogs through closeGuides. The tests
 * check the stub server's chat logins and message rows, a paged chat search, and a failed login.
 */
package com.zalsabex.askdr.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mimelia.socket.MessageService;
import com.mimelia.socket.SupportMessageService;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.chat.ChatSearchActivtiy;
import com.zalsabex.askdr.activitys.login.UserLoginActivity;
import com.zalsabex.askdr.activitys.other.FirstStartActivity;
import com.zalsabex.askdr.activitys.other.WelcomeActivity;
import com.zalsabex.askdr.base.BaseApplication;
import com.zalsabex.askdr.base.dialog.GuideDialog;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.stubserver.OldActionMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;
import com.zalsabex.askdr.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The older screens' start, login and chat, started as Android starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class OldStartTest {

    /**
     * The login helpers always type this password, so every user they log in must be created with
     * it.
     */
    static final String PASSWORD = "pass1234";

    private AppHost host;
    private OldActionMethods old;

    @Before
    public void setUp() {
        host = AppHost.start();
        old = host.server.part(OldActionMethods.class);
        pointChatAtServer(host, old);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The older chat socket's address is a setting of the app, as the command server's is; the
     * message services are there to be bound, as Android would bind them.
     */
    static void pointChatAtServer(AppHost host, OldActionMethods old) {
        // The chat socket host and port are stored as app settings; the port is the stub server's
        // chat listener.
        SharedPrefUtil.setHttpIp(host.app, "SOCKET_HOST", "127.0.0.1");
        SharedPrefUtil.setHttpIp(host.app, "SOCKET_PORT", String.valueOf(old.chatPort()));
        // the older screens' application state is there before Android makes their services
        BaseApplication.getInstance();
        // Each service is created through Robolectric and its binder registered for the intent, so
        // the app's bind call on that component is given this service's binder.
        for (Class<? extends Service> type : Arrays.asList(MessageService.class, SupportMessageService.class)) {
            Intent intent = new Intent(host.app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(host.app, type), service.onBind(intent));
        }
    }

    /** Welcome -> first start -> login with the phone and password -> the main screen */
    static FragmentMain login(AppHost host, String phone) {
        host.open(WelcomeActivity.class, new Intent());
        // First launch: welcome leads to the first-start screen, whose login button opens the
        // login screen.
        FirstStartActivity first = host.next(FirstStartActivity.class);
        AppHost.click(first, R.id.btLogin);
        UserLoginActivity login = host.next(UserLoginActivity.class);
        AppHost.type(login, R.id.et_account, phone);
        AppHost.type(login, R.id.et_password, PASSWORD);
        AppHost.click(login, R.id.btn_login);
        FragmentMain main = host.next(FragmentMain.class);
        // A second of app time lets the main screen finish loading before the guides are closed.
        host.run(1000);
        closeGuides(host);
        return main;
    }

    /** After a first login: welcome -> login -> the main screen */
    static FragmentMain loginAgain(AppHost host, String phone) {
        host.open(WelcomeActivity.class, new Intent());
        // Here welcome must lead straight to the login screen; the helper is for a second login on
        // the same host.
        UserLoginActivity login = host.next(UserLoginActivity.class);
        AppHost.type(login, R.id.et_account, phone);
        AppHost.type(login, R.id.et_password, PASSWORD);
        AppHost.click(login, R.id.btn_login);
        FragmentMain main = host.next(FragmentMain.class);
        host.run(1000);
        closeGuides(host);
        return main;
    }

    /** Each guide over the screen (the older screens' GuideDialog) closes on a tap on its 知道了. */
    static void closeGuides(AppHost host) {
        // Goes through every dialog Robolectric has recorded as shown; only GuideDialogs that
        // still show are tapped.
        for (Dialog guide : ShadowDialog.getShownDialogs()) {
            if (guide instanceof GuideDialog && guide.isShowing()) {
                Ui.tapText(guide.getWindow().getDecorView(), "\u77e5\u9053\u4e86");
                // One step runs the tap's handling; a guide still showing fails the test here.
                host.step();
                assertFalse(guide.isShowing());
            }
        }
    }

    @Test
    public void patientChatsWithTheirDoctorAfterLoggingIn() {
        Store.User doctor = host.addDoctor("13800000021", PASSWORD);
        Store.User patient = host.addPatient("13900000021", PASSWORD);
        old.linkPatient(doctor.tid, patient.tid, 30);

        FragmentMain main = login(host, "13900000021");
        AppHost.click(main, R.id.BtnLayoutChat);
        // The chat tab must log the patient's socket in at the stub server before anything is
        // sent.
        host.waitFor("the chat socket login", () -> old.chatLoggedIn().contains(patient.tid));
        closeGuides(host);
        assertTrue(AppHost.visibleText(main), AppHost.visibleText(main).contains("Dr 0021"));

        AppHost.type(main, R.id.et_chat_content, "Hello doctor");
        AppHost.click(main, R.id.btn_send_chatcontent);
        host.waitFor("the message at the server", () -> !old.rows("message").isEmpty());
        List<JsonObject> messages = old.rows("message");
        // The stored message runs from the patient to the linked doctor.
        assertEquals(patient.tid, messages.get(0).get("fromId").getAsString());
        assertEquals(doctor.tid, messages.get(0).get("toId").getAsString());

        // Opening the chat tab again reloads the list, which must now hold the sent message.
        AppHost.click(main, R.id.BtnLayoutChat);
        host.run(1000);
        assertTrue(AppHost.visibleText(main), AppHost.visibleText(main).contains("Hello doctor"));

        // the chat stays logged in after its own send: the doctor's answer on his app reaches its list
        AppHost.type(main, R.id.et_chat_content, "Are you there?");
        AppHost.click(main, R.id.btn_send_chatcontent);
        host.waitFor("the second message at the server", () -> old.rows("message").size() == 2);
        host.run(500);
        // The doctor's message is pushed from the server side, so it only shows if the socket is
        // still logged in.
        old.sendChat(doctor.tid, patient.tid, "Hello, how can I help?");
        host.waitFor("the doctor's answer on the chat screen", () -> AppHost.visibleText(main).contains("Hello, how can I help?"));
    }

    /** The patient searches the chat with his doctor and pulls up for the next page of messages found. */
    @Test
    public void patientLoadsTheNextPageOfAChatSearch() {
        Store.User doctor = host.addDoctor("13800000023", PASSWORD);
        Store.User patient = host.addPatient("13900000023", PASSWORD);
        old.linkPatient(doctor.tid, patient.tid, 30);
        for (int i = 1; i <= 16; i++) { // one message more than a page
            old.sendChat(doctor.tid, patient.tid, "Reading " + i);
        }
        FragmentMain main = login(host, "13900000023");
        AppHost.click(main, R.id.BtnLayoutChat);
        host.run(1000);
        closeGuides(host);
        AppHost.click(main, R.id.ivRighttwo);
        ChatSearchActivtiy search = host.next(ChatSearchActivtiy.class);
        AppHost.type(search, R.id.ed_chat_search, "Reading");
        AppHost.click(search, R.id.tv_chat_search);
        ListView found = (ListView) search.findViewById(R.id.lv_chat_search);
        // The first search page holds 15 of the 16 matches.
        host.waitFor("a page of messages", () -> readings(found).size() == 15);
        host.run(500);
        // Selecting the second-to-last position scrolls the list to its end, where the load-more
        // text is.
        found.setSelection(found.getCount() - 2); // scrolled to the end
        host.run(500);
        // Tapping the load-more text fetches the next page, which holds the one remaining match.
        Ui.tapText(search, "\u67e5\u770b\u66f4\u591a");
        host.run(1000);
        List<String> shown = readings(found);
        // 16 rows and 16 distinct rows: the second page is appended once, and a page fetched twice
        // would shrink the set below the list.
        assertEquals(shown.toString(), 16, shown.size());
        assertEquals(shown.toString(), 16, new HashSet<String>(shown).size());
        AppHost.click(search, R.id.tv_chat_search); // searched again: the first page afresh
        host.run(1000);
        // A new search replaces the list with its first page, 15 rows, instead of adding to the
        // 16.
        assertEquals(readings(found).toString(), 15, readings(found).size());
    }

    /** The messages that a chat search lists */
    private static List<String> readings(ListView list) {
        List<String> found = new ArrayList<String>();
        // Rows without "Reading", such as headers or footers, are left out so only messages are
        // counted.
        for (String row : AppHost.rows(list)) {
            if (row.contains("Reading")) {
                found.add(row);
            }
        }
        return found;
    }

    @Test
    public void aWrongPasswordKeepsTheLoginScreenWithTheServersAnswer() {
        host.addPatient("13900000022", PASSWORD);
        host.open(WelcomeActivity.class, new Intent());
        AppHost.click(host.next(FirstStartActivity.class), R.id.btLogin);
        UserLoginActivity login = host.next(UserLoginActivity.class);
        AppHost.type(login, R.id.et_account, "13900000022");
        AppHost.type(login, R.id.et_password, "wrong-one");
        AppHost.click(login, R.id.btn_login);
        // The login fails with the server's own answer shown as a toast.
        host.waitFor("the server's answer", () -> "wrong user name or password".equals(AppHost.toast()));
        host.run(500);
        // No activity was started, so the login screen stays in front.
        assertTrue(shadowOf(host.app).getNextStartedActivity() == null);
    }
}
