/*
 * Robolectric tests that drive the app through AppHost against a stub server. Each one seeds
 * users, pushes system messages, texts or push-server outages through ChatMethods, then waits on
 * the visible text of the screens or on server state. The tests cover the system-message list, a
 * link message whose web page applies for a doctor's service, the helpdesk chat with and without
 * its login, the push socket's reconnection and heartbeats, long texts, a restarted service, and
 * how a JPush broadcast interacts with address-book syncs. holdContactSyncs and failContactSyncs
 * swap the server's handler for that sync and are public static so other tests can call them.
 */
package com.zalsabex.askdr.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.messages.ChatActivity;
import com.zalsabex.askdr.common.activity.user.WebViewActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtMyOrderActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtSubmitMyServiceActivity;
import com.zalsabex.askdr.common.activity.user.pt.SystemMessageActivity;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.medicalroad.MedicalRoadTest;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.stubserver.ChatMethods;
import com.zalsabex.askdr.stubserver.ContactsMethods;
import com.zalsabex.askdr.stubserver.MedicalRoadMethods;
import com.zalsabex.askdr.stubserver.PushServer;
import com.zalsabex.askdr.stubserver.ServiceMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;
import com.zalsabex.base.utils.QEncodeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** System messages, the customer-service chat and the push socket's own upkeep. */
@RunWith(RobolectricTestRunner.class)
public class PushAndServiceTest {

    /**
     * Made anew by setUp before each test and read by the helpers socketOf and loginPatientOf, so
     * a test never sees another's users or sockets.
     */
    private AppHost host;
    private ChatMethods chat;

    @Before
    public void setUp() {
        host = AppHost.start();
        // The stub server's chat part, used to inject system messages and texts and to stop or
        // start the push server.
        chat = host.server.part(ChatMethods.class);
    }

    @After
    public void tearDown() {
        // The host stops first; the helpdesk login flag is then cleared because
        // customerServiceChatGoesThroughTheHelpdesk turns it on and the refusal test relies on it
        // being off.
        host.stop();
        ChatTest.leaveChats();
        ChatClient.getInstance().setLoginAllowedForTest(false);
    }

    @Test
    public void systemMessagesListWhatTheServerPushed() {
        String patient = host.addPatient("13900000001", "pass1234").tid;
        MainActivity main = host.login("13900000001", "pass1234");
        // Three system messages of types 1503, 1 and 2006; the assertions expect only the last two
        // in the list, in the order sent, with the bold tags of the third gone from its text.
        chat.sendSystem(patient, 1503, "Not for the list");
        chat.sendSystem(patient, 1, "Your order is paid");
        chat.sendSystem(patient, 2006, "Your <b>visit plan</b> is published");
        // The trailing newline makes the match need the row title as a whole line of the collected
        // text, not a prefix of some other text.
        host.waitFor("the system row", () -> AppHost.visibleText(main).contains("易问医消息\n"));

        ChatTest.clickRow(main.findViewById(R.id.lvMessage), "易问医消息");
        SystemMessageActivity list = host.next(SystemMessageActivity.class);
        host.waitFor("the system messages", () -> AppHost.visibleText(list).contains("visit plan"));
        String shown = AppHost.visibleText(list);
        // The shown text is the failure message; if either text were missing, its indexOf would be
        // -1 and the order check would give a misleading result, so the wait above first ensures
        // the later one is there.
        assertTrue(shown, shown.indexOf("Your order is paid") < shown.indexOf("Your visit plan is published"));
        assertFalse(shown, shown.contains("Not for the list"));
    }

    @Test
    public void aLinkMessageOpensItsPageWhoseApplyButtonRenewsTheService() throws Exception {
        Store.User doctor = host.addDoctor("13800000009", "pass1234");
        ServiceMethods services = host.server.part(ServiceMethods.class);
        // A one-month product priced 15000, which the product screen is expected to show below as
        // 1个月/150元.
        services.addProduct("1003", "SERVICE_PERSION", "One month", 1, 1, 15000);
        services.setUpProducts(doctor.tid);
        MedicalRoadMethods road = host.server.part(MedicalRoadMethods.class);
        // The page URL is the stub's base URL, then PAGE_PATH from its second character on, then
        // the id that addArticle returns; the WebView must later load exactly this string.
        String url = host.server.baseUrl() + MedicalRoadMethods.PAGE_PATH.substring(1)
                + road.addArticle(road.addColumn("Heart care", 2), null, doctor.tid, "Less salt", "Less salt", false);
        String patient = host.addPatient("13900000001", "pass1234").tid;
        host.server.part(ContactsMethods.class).addPatient(doctor.tid, patient); // in his personal service
        MainActivity main = host.login("13900000001", "pass1234");
        MessageType.OuterLink link = MessageType.OuterLink.newBuilder().setTitle("Flu season advice")
                .setContent("Read before your visit").setUrl(url).build();
        // The link is a protobuf OuterLink, serialized and base64-encoded as the content of a
        // type-6 system message; the list is expected to show its content and to open its URL when
        // its title is tapped.
        chat.sendSystem(patient, 6, QEncodeUtil.base64Encode(link.toByteArray()));
        host.waitFor("the system row", () -> AppHost.visibleText(main).contains("易问医消息\n"));

        ChatTest.clickRow(main.findViewById(R.id.lvMessage), "易问医消息");
        SystemMessageActivity list = host.next(SystemMessageActivity.class);
        Ui.waitForText(host, list, "Read before your visit");
        Ui.tapText(list, "Flu season advice");
        WebView page = (WebView) host.next(WebViewActivity.class).findViewById(R.id.webview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // the article's apply button: the doctor's patient renews his service by the month
        Object apply = shadowOf(page).getJavascriptInterface("article");
        // The object that the page registered under the name "article" has serviceApply called on
        // it by reflection with the doctor's tid, as the page's script would.
        apply.getClass().getMethod("serviceApply", String.class).invoke(apply, doctor.tid);
        PtSubmitMyServiceActivity products = host.next(PtSubmitMyServiceActivity.class);
        Ui.tapText(products, "按月服务");
        Ui.waitForText(host, products, "1个月/150元");
        MedicalRoadTest.clickItem(products, "1个月/150元");
        host.step();
        Ui.tapText(products, "提交");
        host.next(PtMyOrderActivity.class);
        // Reaching the order screen, with this toast, is what marks the application as submitted
        // and waiting.
        assertEquals("等待医生确认", ShadowToast.getTextOfLatestToast());
        // while the renewal waits, another is refused
        apply.getClass().getMethod("serviceApply", String.class).invoke(apply, doctor.tid);
        host.waitForDialog("不能重复提交服务申请");

        // the button of another doctor on the page applies to that doctor, one of the same department
        Store.User other = host.addDoctor("13800000008", "pass1234");
        apply.getClass().getMethod("serviceApply", String.class).invoke(apply, other.tid);
        // Polled rather than asserted at once, because the refusal toast comes only after the
        // server answers.
        host.waitFor("the other doctor's answer", () -> "不能申请同一科室的医生".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens the contacts tab, taps the 小易助理 row in the main pager and returns the chat screen that
     * starts.
     */
    private ChatActivity openAssistant(MainActivity main) {
        AppHost.click(main, R.id.vContact);
        ChatTest.clickRow(main.findViewById(R.id.vPagerMain), "小易助理");
        return host.next(ChatActivity.class);
    }

    @Test
    public void customerServiceChatGoesThroughTheHelpdesk() {
        // Only this test allows the helpdesk login; tearDown turns it off again.
        ChatClient.getInstance().setLoginAllowedForTest(true);
        ChatActivity screen = openAssistant(host.loginAsNewDoctor("13800000001", "pass1234"));
        AppHost.type(screen, R.id.etChatInput, "How do I add a patient?");
        AppHost.click(screen, R.id.btnChatSend);
        host.waitFor("the question shown", () -> AppHost.visibleText(screen.findViewById(R.id.lvChat)).contains("How do I add a patient?\n"));

        Message answer = Message.createTxtSendMessage("Tap patients, then the plus sign", "me");
        // The answer is attributed to this sender id; the check below expects it shown under the
        // 小易助理 name.
        answer.setFrom("YOUR_KEFU_IM_SERVICE_ID");
        // Hands the message to the chat client as if it had just arrived from the helpdesk.
        ChatClient.getInstance().getChat().receiveForTest(Collections.singletonList(answer));
        host.waitFor("the answer shown", () -> AppHost.visibleText(screen).contains("小易助理\nTap patients, then the plus sign"));
    }

    @Test
    public void customerServiceRefusesToSendWithoutTheHelpdeskLogin() {
        // Without setLoginAllowedForTest(true) the helpdesk login is not allowed, so the send has
        // to fail.
        ChatActivity screen = openAssistant(host.loginAsNewDoctor("13800000001", "pass1234"));
        AppHost.type(screen, R.id.etChatInput, "Anyone there?");
        AppHost.click(screen, R.id.btnChatSend);
        // After 300 ms the failure must show as a toast, leave the send button usable and keep the
        // text out of the chat list.
        host.run(300);
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.btnChatSend).isEnabled());
        assertFalse(AppHost.visibleText(screen.findViewById(R.id.lvChat)).contains("Anyone there?"));
    }

    /**
     * Walks the user's sessions, maps each device id to its push client id and returns the first
     * open connection, or null if none is open; tests use it both as an "is connected" check and
     * to compare connection identity.
     */
    private PushServer.Connection socketOf(String userTid) {
        for (Store.Session s : host.server.store().sessionsOf(userTid)) {
            PushServer.Connection c = host.server.push().connection(host.server.store().clientIdOf(s.deviceId));
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void theSocketComesBackByItselfOnceTheServerIsBackAndAnswersHeartbeats() throws Exception {
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        String patient = host.addPatient("13900000001", "pass1234").tid;
        // The push server is down before login, so the app's first connect attempt fails.
        chat.stopPush();
        MainActivity main = host.login("13900000001", "pass1234");
        host.run(5000); // the app's first connect, once the host config is in, finds no server
        chat.startPush();
        // CommService looks every 5 s and, with no heartbeat yet, connects anew once a minute,
        // but only while the screen is on
        PowerManager power = (PowerManager) host.app.getSystemService(Context.POWER_SERVICE);
        // Trace: with the screen off, 65000 ms passes more than one one-minute retry point, yet no
        // socket may appear; after the screen is on, 61000 ms passes another minute boundary, so a
        // retry has to happen.
        shadowOf(power).setIsInteractive(false);
        host.run(65000);
        assertNull(socketOf(patient));
        shadowOf(power).setIsInteractive(true);
        host.run(61000);
        host.waitFor("the socket back", () -> socketOf(patient) != null);

        PushServer.Connection socket = socketOf(patient);
        // Once the server sends heartbeats, the client must answer at least one before the text is
        // sent over this socket.
        host.server.push().sendHeartbeats();
        host.waitFor("the heartbeat answered", () -> socket.heartbeatAnswers() > 0);
        chat.sendText(doctor, patient, "200", "Are you still there?");
        host.run(3000);
        // The text must appear in the message list as a line of its own, followed by a line
        // reading 1.
        assertTrue(AppHost.visibleText(main), AppHost.visibleText(main).contains("Are you still there?\n1\n"));
    }

    @Test
    public void aLongTextFromTheDoctorShowsWhole() throws Exception {
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        String patient = host.addPatient("13900000001", "pass1234").tid;
        MainActivity main = loginPatientOf(doctor, patient);
        host.waitFor("the socket bound", () -> socketOf(patient) != null);
        // a message longer than one read of the socket: its frame comes in several chunks
        StringBuilder advice = new StringBuilder();
        // Appending the 33-character sentence until the length reaches 100000 takes 3031 rounds,
        // giving 100023 characters before the closing sentence.
        while (advice.length() < 100000) {
            advice.append("Take one tablet after each meal. ");
        }
        chat.sendText(doctor, patient, "200", advice + "Call me if the pain stays.");
        // The closing sentence only shows if every chunk of the frame was joined into one message.
        host.waitFor("the long text", () -> AppHost.visibleText(main).contains("Call me if the pain stays.\n1\n"));
    }

    @Test
    public void aServiceStoppedAndStartedAgainLeavesOneSocketToTheServer() {
        String patient = host.addPatient("13900000001", "pass1234").tid;
        host.login("13900000001", "pass1234");
        host.waitFor("the socket", () -> socketOf(patient) != null);
        host.run(3000); // the reconnects that the screens ask for as they open are done
        // Kept so the wait below can tell a new Connection object from this one by reference.
        PushServer.Connection first = socketOf(patient);
        // the system stops the service, which asks to be started again as it goes
        host.stopService(CommService.class);
        host.waitFor("the new socket", () -> socketOf(patient) != null && socketOf(patient) != first);
        host.run(5000);
        // Five seconds after the new socket appears, the server must hold just one connection, so
        // the old socket cannot stay open next to the new one.
        assertEquals(1, host.server.push().connections().size());
    }

    /**
     * The server holds each address-book sync until the latch opens, then answers it; answers the
     * count of the syncs asked for.
     */
    public static AtomicInteger holdContactSyncs(AppHost host, final CountDownLatch open) {
        String sync = "ucenter.addressBookList.dataSyncAddressBookList";
        // The current handler is kept so the wrapper can still return the real answer.
        final com.zalsabex.askdr.stubserver.Methods.Handler answer = host.server.registry().get(sync);
        final AtomicInteger asked = new AtomicInteger();
        // Adding under the same method name replaces the handler, as failContactSyncs relies on to
        // put it back.
        host.server.registry().add(sync, call -> {
            // Counted before waiting, so a test sees the sync as asked for while the server still
            // holds it.
            asked.incrementAndGet();
            try {
                // Waits at most 20 seconds; the result of await is ignored, so after a timeout the
                // call is answered anyway.
                open.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before the real answer is still returned.
                Thread.currentThread().interrupt();
            }
            return answer.handle(call);
        });
        return asked;
    }

    /** The server refuses each address-book sync until the step it answers puts the sync's answer back. */
    public static Runnable failContactSyncs(AppHost host) {
        String sync = "ucenter.addressBookList.dataSyncAddressBookList";
        com.zalsabex.askdr.stubserver.Methods.Handler answer = host.server.registry().get(sync);
        host.server.registry().add(sync, call -> {
            // Every sync gets an ApiException with code "2001" until the returned Runnable runs.
            throw new com.zalsabex.askdr.stubserver.ApiException("2001", "sync failed");
        });
        // Putting back the handler saved above undoes the failure for later syncs.
        return () -> host.server.registry().add(sync, answer);
    }

    /** The patient, the doctor among his contacts, logged in on an empty message list. */
    private MainActivity loginPatientOf(String doctor, String patient) {
        // The doctor is made the patient's contact before login, so the sync that follows the
        // login already knows him.
        chat.addContact(patient, doctor);
        MainActivity main = host.login("13900000001", "pass1234");
        // The message fragment must show nothing but the empty-list text, so no message row is
        // left to confuse later checks.
        host.waitFor("the empty list", () -> AppHost.visibleText(main.findViewById(R.id.fmMessage)).equals("暂无消息\n"));
        return main;
    }

    /** The doctor's app tells the patient's that he was followed (module 200, type 999): it syncs its contacts. */
    public static void followed(ChatMethods chat, String doctor, String patient) throws Exception {
        // A module-200, type-999 notice, addressed through bindReciver, sent as the doctor; the
        // patient's app answers it with a contact sync.
        JsonObject follow = new JsonObject();
        follow.addProperty("bindReciver", patient);
        follow.addProperty("module", "200");
        follow.addProperty("type", "999");
        follow.addProperty("content", "followed");
        chat.sendAs(doctor, "notify.messageType.text", follow);
    }

    @Test
    public void aJPushMessageWhileTheContactsSyncAsksForNoSecondSync() throws Exception {
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        String patient = host.addPatient("13900000001", "pass1234").tid;
        loginPatientOf(doctor, patient);
        // Kept closed so the first sync stays open on the server while the JPush message arrives.
        CountDownLatch open = new CountDownLatch(1);
        AtomicInteger syncs = holdContactSyncs(host, open);
        try {
            followed(chat, doctor, patient);
            host.waitFor("the contact sync", () -> syncs.get() == 1);
            receiveJPush();
            // Exactly one sync: the JPush message must not start a second one while the first is
            // still held.
            assertEquals(1, syncs.get());
        } finally {
            // Opening the latch in finally releases the held server call even when the assertion
            // fails.
            open.countDown();
        }
    }

    @Test
    public void aContactSyncAfterAFailedJPushSyncIsStillAskedFor() throws Exception {
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        String patient = host.addPatient("13900000001", "pass1234").tid;
        loginPatientOf(doctor, patient);
        // The sync that the JPush message starts fails; the handler is put back only afterwards.
        Runnable answerSyncsAgain = failContactSyncs(host);
        receiveJPush();
        answerSyncsAgain.run();
        // A latch of zero is already open, so this hold only counts syncs and answers them at
        // once.
        AtomicInteger syncs = holdContactSyncs(host, new CountDownLatch(0));
        followed(chat, doctor, patient);
        // The failed sync must not leave the app believing a sync is still running, or this follow
        // would start none.
        host.waitFor("the contact sync", () -> syncs.get() == 1);
    }

    /** JPush hands the app a message, as its service does on a device. */
    private void receiveJPush() {
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "You have a new message");
        // A broadcast with the JPush action and a message extra, then two seconds for the app to
        // react to it.
        host.app.sendBroadcast(push);
        host.run(2000);
    }
}
