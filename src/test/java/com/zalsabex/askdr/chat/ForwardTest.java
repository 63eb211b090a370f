/*
 * Robolectric tests of forwarding a chat message, each run on a fresh AppHost with the screen
 * height set to 1000dp. A test sets up users, contacts, services and talk groups through server
 * parts, sends a text in a chat, long-presses it to open the forward screen for the user's role,
 * picks a receiver and confirms. It then checks the last message PushMethods stored for that
 * receiver's tid. ChatTest's leaveChats and clickRow are reused here.
 */
package com.zalsabex.askdr.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.messages.ChatActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRForwardActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRForwardPatientAvtivity;
import com.zalsabex.askdr.common.activity.user.dr.DRForwardTalkGroupAvtivity;
import com.zalsabex.askdr.common.activity.user.pt.PtForwardActivity;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.stubserver.ChatMethods;
import com.zalsabex.askdr.stubserver.ContactsMethods;
import com.zalsabex.askdr.stubserver.PushMethods;
import com.zalsabex.askdr.stubserver.ServiceMethods;
import com.zalsabex.askdr.stubserver.StartMethods;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Forwarding a chat message (long press, forward): a doctor to his recent conversations, to a
 * patient picked from his patients and to a talk group picked from his groups; a patient to a
 * doctor of his services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ForwardTest {

    private AppHost host;
    private ChatMethods chat;

    @Before
    public void setUp() {
        host = AppHost.start();
        chat = host.server.part(ChatMethods.class);
    }

    @After
    public void tearDown() {
        host.stop();
        // Clears the BaseApplication chat statics, as in ChatTest.
        ChatTest.leaveChats();
    }

    /**
     * Newest stored message for the tid, or null when there is none, so a wait can poll it until
     * the forward arrives.
     */
    private JsonObject last(String tid) {
        List<JsonObject> list = host.server.part(PushMethods.class).messagesOf(tid);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * For a doctor the forward action opens DRForwardActivity.
     */
    private DRForwardActivity forward(ChatActivity screen) {
        longPressForward(screen);
        return host.next(DRForwardActivity.class);
    }

    /** Long press on the last message of the chat, then its forward action. */
    public static void longPressForward(ChatActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.lvChat);
        // The last child on screen, the newest message sent.
        View row = list.getChildAt(list.getChildCount() - 1);
        // Calls the list's long-click listener directly with the row's position and an id of 0;
        // the listener shows a popup whose forward view is clicked next.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvForward).performClick();
    }

    /** The user, logged in, writes the text to the other in their chat. */
    private ChatActivity chatWith(String phone, String other, String text) {
        ActivityNavigator.openChatWithUser(host.login(phone, "pass1234"), other);
        ChatActivity screen = host.next(ChatActivity.class);
        AppHost.type(screen, R.id.etChatInput, text);
        AppHost.click(screen, R.id.btnChatSend);
        // Waits until the sent text shows on its own line in the chat list.
        host.waitFor("the message sent", () -> AppHost.visibleText(screen.findViewById(R.id.lvChat)).contains(text + "\n"));
        return screen;
    }

    /** The picker's forward button with one pick, and the confirm dialog naming the receiver. */
    private void forwardTo(android.app.Activity picker, String receiver) {
        // The forward button's label carries the number of picks, one here.
        Ui.tapText(picker, "\u8f6c\u53d1 ( 1 )");
        assertTrue(Ui.dialogText(), Ui.dialogText().contains("\u786e\u5b9a\u53d1\u9001\u7ed9" + receiver));
        Ui.confirmDialog(host);
        // The picker closes once the confirm dialog is accepted.
        host.waitFor("the forward screen to close", picker::isFinishing);
    }

    @Test
    public void doctorPicksAPatientAndATalkGroupToForwardTo() throws Exception {
        String p1 = host.addPatient("13900000001", "pass1234").tid;
        String p2 = host.addPatient("13900000002", "pass1234").tid;
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        ContactsMethods contacts = host.server.part(ContactsMethods.class);
        // Both patients belong to the doctor; only the first has a chat and a shared group with
        // him.
        contacts.addPatient(doctor, p1);
        contacts.addPatient(doctor, p2);
        chat.addContact(doctor, p1);
        String group = chat.addTalkGroup(doctor, "Eye group", doctor, p1);
        ChatActivity screen = chatWith("13800000001", p1, "Drops twice a day");

        Ui.tapText(forward(screen), "\u9009\u62e9\u60a3\u8005");
        DRForwardPatientAvtivity patients = host.next(DRForwardPatientAvtivity.class);
        Ui.waitForText(host, patients, "Patient 0002");
        Ui.tapText(patients, "Patient 0002");
        forwardTo(patients, "Patient 0002");
        // The forward reaches the second patient with the original text.
        host.waitFor("the forward to the patient", () -> last(p2) != null);
        assertEquals("Drops twice a day", last(p2).get("content").getAsString());

        // The same chat message is forwarded again, this time to the group.
        Ui.tapText(forward(screen), "\u9009\u62e9\u8ba8\u8bba\u7ec4");
        DRForwardTalkGroupAvtivity groups = host.next(DRForwardTalkGroupAvtivity.class);
        Ui.waitForText(host, groups, "Eye group");
        Ui.tapText(groups, "Eye group");
        forwardTo(groups, "Eye group");
        // The first patient's newest message now names the group as receiver.
        host.waitFor("the forward to the group", () -> group.equals(last(p1).get("bindReciver").getAsString()));
        assertEquals("Drops twice a day", last(p1).get("content").getAsString());
    }

    /** The talk-group picker forwards to groups only, so its search lists no patient to pick. */
    @Test
    public void doctorsSearchAmongTalkGroupsOffersNoPatientTheForwardWouldLeaveOut() throws Exception {
        String p1 = host.addPatient("13900000001", "pass1234").tid;
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        host.server.part(ContactsMethods.class).addPatient(doctor, p1);
        chat.addContact(doctor, p1);
        ChatActivity screen = chatWith("13800000001", p1, "Drops twice a day");

        Ui.tapText(forward(screen), "\u9009\u62e9\u8ba8\u8bba\u7ec4");
        DRForwardTalkGroupAvtivity groups = host.next(DRForwardTalkGroupAvtivity.class);
        // Opens the search field and searches for "0001", which matches Patient 0001's name.
        Ui.tapText(groups, "\u641c\u7d22");
        AppHost.type(groups, R.id.et_search, "0001");
        host.run(500);
        host.settle();
        // The talk-group search lists no patient.
        assertFalse(AppHost.visibleText(groups).contains("Patient 0001"));
    }

    /** A patient served by Dr 0001 and Dr 0002, his forward screen with the doctors shown. */
    private PtForwardActivity patientForwards(String patient, String first, String second) {
        ServiceMethods services = host.server.part(ServiceMethods.class);
        // One product is added, then each doctor's products are set up and an order is placed,
        // paid and accepted, giving the patient a service with each doctor.
        services.addProduct("1003", "SERVICE_PERSION", "One month", 1, 1, 15000);
        for (String doctor : new String[] {first, second}) {
            services.setUpProducts(doctor);
            String order = services.placeOrder(patient, doctor, services.productsOf(doctor, "SERVICE_PERSION").get(0), "Glaucoma");
            services.channelPaid(order, "weixin");
            services.decide(order, true, null);
        }
        // Only the first doctor has a chat with the patient.
        chat.addContact(patient, first);
        longPressForward(chatWith("13900000001", first, "My eye pressure is 25"));
        PtForwardActivity choose = host.next(PtForwardActivity.class);
        // Waits for the section showing the count of 2, then opens the doctors' section of
        // lvContacts and waits until the second doctor is listed.
        Ui.waitForText(host, choose, "2\u4eba");
        ChatTest.clickRow(choose.findViewById(R.id.lvContacts), "\u533b\u751f");
        Ui.waitForText(host, choose, "Dr 0002");
        return choose;
    }

    @Test
    public void patientForwardsAMessageToADoctorOfHisServices() {
        String patient = host.addPatient("13900000001", "pass1234").tid;
        String first = host.addDoctor("13800000001", "pass1234").tid;
        String second = host.addDoctor("13800000002", "pass1234").tid;
        PtForwardActivity choose = patientForwards(patient, first, second);
        Ui.tapText(choose, "Dr 0002");
        forwardTo(choose, "Dr 0002");
        host.waitFor("the forward to the doctor", () -> last(second) != null);
        assertEquals("My eye pressure is 25", last(second).get("content").getAsString());
        // The stored copy keeps the patient as sender.
        assertEquals(patient, last(second).get("bindSender").getAsString());
    }

    @Test
    public void patientRemovingOneDoctorChipLeavesTheOtherDoctorPicked() {
        String patient = host.addPatient("13900000001", "pass1234").tid;
        PtForwardActivity choose = patientForwards(patient, host.addDoctor("13800000001", "pass1234").tid,
                host.addDoctor("13800000002", "pass1234").tid);
        Ui.tapText(choose, "Dr 0001");
        Ui.tapText(choose, "Dr 0002");
        // Both doctors are picked and the label shows a count of 2.
        Ui.waitForText(host, choose, "\u8f6c\u53d1 ( 2 )");
        RecyclerView heads = (RecyclerView) choose.findViewById(R.id.lvUsers);
        // Each picked doctor has a head in the lvUsers strip.
        host.waitFor("the two heads in the strip", () -> heads.getChildCount() == 2);
        // a tap on the first head (Dr 0001) takes him out
        heads.getChildAt(0).findViewById(R.id.ivHead).performClick();
        Ui.waitForText(host, choose, "\u8f6c\u53d1 ( 1 )");

        // A tap on the second doctor unpicks him, which leaves the plain label only if he was
        // still picked after the first head was removed.
        Ui.tapText(choose, "Dr 0002");
        host.run(300);
        assertEquals("\u8f6c\u53d1", ((TextView) choose.findViewById(R.id.tvRight)).getText().toString());
    }

    @Test
    public void doctorForwardsAMessageToAPatientAndATalkGroupButNotToAMutedGroup() {
        String p1 = host.addPatient("13900000001", "pass1234").tid;
        String p2 = host.addPatient("13900000002", "pass1234").tid;
        String colleague = host.addDoctor("13800000002", "pass1234").tid;
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        chat.addContact(doctor, p1);
        chat.addContact(doctor, p2);
        chat.addContact(doctor, colleague);
        String group = chat.addTalkGroup(doctor, "Heart group", doctor, p1, p2);
        // The patient owns this group and the doctor is a member; the loop below sets is_banned to
        // "1" on the doctor's t_user_group row for it.
        String muted = chat.addTalkGroup(p2, "Quiet group", p2, doctor);
        StartMethods rows = host.server.part(StartMethods.class);
        for (JsonObject row : rows.userRows(doctor, "t_user_group")) {
            if (row.get("tid").getAsString().equals(muted)) {
                row.addProperty("is_banned", "1");
                rows.addUserRow(doctor, "t_user_group", row);
            }
        }
        // Four texts give the doctor four recent conversations to choose from: two groups, a
        // colleague and a patient.
        chat.sendText(p2, group, "800", "Hello all");
        chat.sendText(p2, muted, "800", "Quiet please");
        chat.sendText(colleague, doctor, "200", "Hello colleague");
        chat.sendText(p2, doctor, "200", "Hi doctor");
        ActivityNavigator.openChatWithUser(host.login("13800000001", "pass1234"), p1);
        ChatActivity screen = host.next(ChatActivity.class);
        AppHost.type(screen, R.id.etChatInput, "Blood test results are normal");
        AppHost.click(screen, R.id.btnChatSend);
        host.waitFor("the message sent", () -> AppHost.visibleText(screen.findViewById(R.id.lvChat)).contains("normal\n"));

        DRForwardActivity choose = forward(screen);
        View recent = choose.findViewById(R.id.lvMessage);
        // Tapping the colleague's row opens no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        ChatTest.clickRow(recent, "Dr 0002");
        assertSame(before, ShadowDialog.getLatestDialog());
        // Tapping the muted group's row shows a dialog with the muted-group notice.
        ChatTest.clickRow(recent, "Quiet group");
        assertTrue(AppHost.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该讨论组已设置禁言"));
        host.run(300);
        // Nothing was forwarded: the doctor's newest stored message is still the patient's own
        // text, and the second patient has none.
        assertEquals("Hi doctor", last(doctor).get("content").getAsString());
        assertEquals(null, last(p2));

        // Tapping the patient's row asks for confirmation and names the receiver.
        ChatTest.clickRow(recent, "Patient 0002");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleText(confirm.getWindow().getDecorView()).contains("确定发送给患者Patient 0002"));
        confirm.findViewById(R.id.tvConfirm).performClick();
        host.waitFor("the forward to the patient", () -> last(p2) != null);
        assertEquals("Blood test results are normal", last(p2).get("content").getAsString());
        // A final copy for the lambda, since choose is assigned again below.
        DRForwardActivity first = choose;
        host.waitFor("the forward screen to close", () -> first.isFinishing());

        // A second forward of the same message goes to the group; both patient members then hold
        // it with the group as receiver.
        choose = forward(screen);
        ChatTest.clickRow(choose.findViewById(R.id.lvMessage), "Heart group");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        host.waitFor("the forward to the group", () -> group.equals(last(p1).get("bindReciver").getAsString()));
        assertEquals("Blood test results are normal", last(p1).get("content").getAsString());
        assertEquals(group, last(p2).get("bindReciver").getAsString());
    }

    @Test
    public void patientWhoseDoctorsFailToLoadForwardsToATalkGroupFoundBySearch() {
        String patient = host.addPatient("13900000001", "pass1234").tid;
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        chat.addContact(patient, doctor);
        String group = chat.addTalkGroup(patient, "Eye group", patient, doctor);
        // The call that lists the patient's doctors in service now fails with code 2001, so the
        // doctors' section cannot load.
        host.server.registry().add("ucenter.addressBookList.getAllContactDoctorInService", call -> {
            throw new com.zalsabex.askdr.stubserver.ApiException("2001", "doctors failed");
        });
        longPressForward(chatWith("13900000001", doctor, "My eye pressure is 25"));
        PtForwardActivity choose = host.next(PtForwardActivity.class);
        // A group found through search can still be picked.
        Ui.tapText(choose, "\u641c\u7d22");
        AppHost.type(choose, R.id.et_search, "Eye");
        Ui.waitForText(host, choose, "Eye group");
        Ui.tapText(choose, "Eye group");
        // The doctors' failure is shown as a toast.
        host.waitFor("the doctors' failure shown", () -> "doctors failed".equals(AppHost.toast()));
        forwardTo(choose, "Eye group");
        // The group's doctor member receives the forward, addressed to the group.
        host.waitFor("the forward to the group", () -> group.equals(last(doctor).get("bindReciver").getAsString()));
    }
}
