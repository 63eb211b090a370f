/*
 * Robolectric tests of the chat screens, each run against a fresh AppHost whose server parts
 * create users, contacts and talk groups and push texts in as the other party. A test logs one
 * user in, moves through the screens with ActivityNavigator and view clicks, waits on visible text
 * with host.waitFor or host.run, and checks both what the screens show and what the PushMethods
 * part stores per receiver tid. The static helpers find, clickRow and leaveChats are also used by
 * ForwardTest. leaveChats must run after every test because BaseApplication keeps the open
 * conversation in static fields.
 */
package com.zalsabex.askdr.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.contacts.talkgroup.GroupManagerActivity;
import com.zalsabex.askdr.common.activity.main.TalkGroupListActivity;
import com.zalsabex.askdr.common.activity.messages.ChatActivity;
import com.zalsabex.askdr.common.activity.messages.QuiceReplyActivity;
import com.zalsabex.askdr.common.activity.user.LoginActivity;
import com.zalsabex.askdr.common.activity.user.SetUpActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.stubserver.ChatMethods;
import com.zalsabex.askdr.stubserver.PushMethods;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Chat between doctors and patients. The app is one user at a time; the other user's app is the
 * stand-in sending as him (ChatMethods.sendText: the same notify.messageType.text call his app
 * makes, pushed over the socket to this app).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private AppHost host;
    private ChatMethods chat;

    /**
     * Runs before every test, so no test shares the host, server or users of the one before.
     */
    @Before
    public void setUp() {
        host = AppHost.start();
        // ChatMethods is the server part these tests use to add contacts and talk groups and to
        // send texts as another user.
        chat = host.server.part(ChatMethods.class);
    }

    @After
    public void tearDown() {
        // @After also runs after a failing test, so the BaseApplication statics never reach the
        // next test.
        host.stop();
        leaveChats();
    }

    /**
     * The chat screens left open name the conversation in front in BaseApplication's statics;
     * a new app process (the next test) starts without them.
     */
    public static void leaveChats() {
        BaseApplication.currModule = null;
        BaseApplication.currToUserID = null;
        BaseApplication.currTalkGroupBean = null;
    }

    /**
     * Messages the server has stored for this receiver tid; the tests read their count and the
     * JSON fields bindSender, bindReciver and content.
     */
    private List<JsonObject> messagesOf(String tid) {
        return host.server.part(PushMethods.class).messagesOf(tid);
    }

    /** Clicks the list row that shows the text, where a person would tap it. */
    public static void clickRow(View root, String text) {
        View view = find(root, text);
        // A missing row fails at once and names the text, rather than breaking later in the walk
        // up the tree.
        if (view == null) {
            throw new AssertionError("no row shows " + text);
        }
        // Climbs from the matched TextView until a view has its own click listener or sits
        // directly in a list; a name label inside a ListView row, for example, climbs to the row
        // view whose parent is the ListView.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        // A list row goes through performItemClick so the AdapterView's item click listener gets
        // the row's position and id; performClick on the row view alone would not reach that
        // listener.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /**
     * Depth-first search in child order for a shown TextView whose text equals the given text
     * exactly. The first match wins, so of two equal rows the earlier child is returned. isShown
     * also requires every ancestor to be visible, so text on hidden screens or rows is skipped.
     */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ChatActivity openChatWith(MainActivity main, String userTid) {
        // the route of the patient list, the patient card and the message list
        ActivityNavigator.openChatWithUser(main, userTid);
        // The chat screen that the navigator call started is taken from the host.
        return host.next(ChatActivity.class);
    }

    /**
     * Types into the chat input and taps send, the same two steps a user takes.
     */
    private void send(Activity chatScreen, String text) {
        AppHost.type(chatScreen, R.id.etChatInput, text);
        AppHost.click(chatScreen, R.id.btnChatSend);
    }

    @Test
    public void doctorTypesATextThatTheServerKeepsForThePatient() {
        String patient = host.addPatient("13900000001", "pass1234").tid;
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        chat.addContact(doctor, patient);
        MainActivity main = host.login("13800000001", "pass1234");
        ChatActivity screen = openChatWith(main, patient);
        // Display names in these tests follow the phone's last four digits: 13900000001 shows as
        // Patient 0001 and 13800000002 as Dr 0002.
        assertTrue(AppHost.visibleText(screen).startsWith("Patient 0001"));
        // In a one-to-one chat the right-hand title button stays hidden; the talk-group test
        // checks the opposite.
        assertFalse(screen.findViewById(R.id.ivRight).isShown()); // the group button is a talk group's

        // A text of spaces only is sent first; the single stored message checked below shows it
        // never reached the server.
        send(screen, "   ");
        send(screen, "How is your blood pressure today?");
        // Matching "today?" followed by a line break checks that the sent text ends its own line
        // in the message list.
        host.waitFor("the message shown", () -> AppHost.visibleText(screen.findViewById(R.id.lvChat)).contains("today?\n"));

        List<JsonObject> kept = messagesOf(patient);
        // Exactly one stored message: the blank send added none.
        assertEquals(1, kept.size());
        assertEquals(doctor, kept.get(0).get("bindSender").getAsString());
        assertEquals("How is your blood pressure today?", kept.get(0).get("content").getAsString());
        // The input box is emptied after a successful send.
        assertEquals("", ((TextView) screen.findViewById(R.id.etChatInput)).getText().toString());
    }

    @Test
    public void patientSeesTheDoctorsTextsUnreadUntilTheChatIsOpened() {
        String patient = host.addPatient("13900000001", "pass1234").tid;
        String doctor = host.addDoctor("13800000002", "pass1234").tid;
        // The contact is added from the patient's side, since the patient is the one logging in.
        chat.addContact(patient, doctor);
        MainActivity main = host.login("13900000001", "pass1234");

        // Module "200" marks one-to-one texts in these tests; talk-group texts use "800".
        chat.sendText(doctor, patient, "200", "Take one pill after breakfast");
        chat.sendText(doctor, patient, "200", "Come back on Monday");
        // A conversation row shows its last text with the unread count on the next line, so "Come
        // back on Monday\n2\n" means two unread.
        host.waitFor("both messages counted", () -> AppHost.visibleText(main).contains("Come back on Monday\n2\n"));
        String list = AppHost.visibleText(main);
        assertTrue(list, list.contains("Dr 0002\n"));
        // The tab label carries the same total of 2 on the line after it.
        assertTrue(list, list.contains("消息\n2\n"));

        clickRow(main.findViewById(R.id.lvMessage), "Dr 0002");
        ChatActivity screen = host.next(ChatActivity.class);
        String shown = AppHost.visibleText(screen);
        // The older text sits above the newer one in the chat.
        assertTrue(shown, shown.indexOf("Take one pill after breakfast") < shown.indexOf("Come back on Monday"));

        // Gives the app time to mark the chat read before the message list is read again.
        host.run(500);
        list = AppHost.visibleText(main);
        // The row still shows the last text but no longer a count after it.
        assertTrue(list, list.contains("Come back on Monday\n") && !list.contains("Come back on Monday\n2\n"));
        // With nothing unread, the tab label is followed directly by the next tab's label.
        assertTrue(list, list.contains("消息\n随访\n"));
    }

    @Test
    public void ownSendsCountAsReadBesideAnotherChatsUnreadTexts() {
        String patient = host.addPatient("13900000001", "pass1234").tid;
        String doctor = host.addDoctor("13800000002", "pass1234").tid;
        String other = host.addDoctor("13800000003", "pass1234").tid;
        chat.addContact(patient, doctor);
        chat.addContact(patient, other);
        MainActivity main = host.login("13900000001", "pass1234");
        chat.sendText(doctor, patient, "200", "Take one pill after breakfast");
        chat.sendText(doctor, patient, "200", "Come back on Monday");
        host.waitFor("both messages counted", () -> AppHost.visibleText(main).contains("Come back on Monday\n2\n"));

        // A chat with the second doctor opens while the first doctor's two texts are still unread.
        ChatActivity screen = openChatWith(main, other);
        send(screen, "Thank you");
        host.waitFor("the first sent", () -> AppHost.visibleText(main).contains("Thank you\n"));
        send(screen, "See you soon");
        host.waitFor("the row shows the last send", () -> AppHost.visibleText(main).contains("See you soon\n"));
        host.run(500);
        String list = AppHost.visibleText(main);
        // The user's own sends add no unread count to their row.
        assertTrue(list, !list.contains("See you soon\n2\n"));
        // The tab total stays at the first doctor's 2 unread texts.
        assertTrue(list, list.contains("消息\n2\n"));
    }

    /** Presses and holds the message-list row that shows the text. */
    private static void holdRow(View root, String text) {
        // Climbs from the matched text to the nearest long-clickable view, which may be the row or
        // the list itself, and long-presses it.
        View view = find(root, text);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
    }

    @Test
    public void aReadChatsMenuOffersMarkUnreadBesideAnotherChatsUnreadText() {
        String patient = host.addPatient("13900000001", "pass1234").tid;
        String doctor = host.addDoctor("13800000002", "pass1234").tid;
        String other = host.addDoctor("13800000003", "pass1234").tid;
        chat.addContact(patient, doctor);
        chat.addContact(patient, other);
        MainActivity main = host.login("13900000001", "pass1234");
        chat.sendText(doctor, patient, "200", "Take one pill after breakfast");
        chat.sendText(other, patient, "200", "Your results are fine");
        // Each doctor's chat shows one unread text; the wait is for the second doctor's row.
        host.waitFor("both chats listed", () -> AppHost.visibleText(main).contains("Your results are fine\n1\n"));
        clickRow(main.findViewById(R.id.lvMessage), "Dr 0003");
        host.next(ChatActivity.class);
        // The wait ends once the opened chat's row shows its text without a count.
        host.waitFor("the text read", () -> AppHost.visibleText(main).contains("Your results are fine\n")
                && !AppHost.visibleText(main).contains("Your results are fine\n1\n"));

        holdRow(main.findViewById(R.id.lvMessage), "Dr 0003");
        // The row menu is found by one of its option texts; the other option checked below must
        // appear beside it.
        String menu = AppHost.visibleText(host.waitForDialog("\u7f6e\u9876"));
        assertTrue(menu, menu.contains("\u6807\u8bb0\u672a\u8bfb")); // 标记未读: this chat has nothing unread
    }

    @Test
    public void aPinnedChatStaysOnTopWhenTheNextLoginSyncsItsNewTexts() {
        String patient = host.addPatient("13900000001", "pass1234").tid;
        String doctor = host.addDoctor("13800000002", "pass1234").tid;
        String other = host.addDoctor("13800000003", "pass1234").tid;
        chat.addContact(patient, doctor);
        chat.addContact(patient, other);
        MainActivity main = host.login("13900000001", "pass1234");
        // The second doctor writes first, so without pinning the first doctor's newer text would
        // put his row above.
        chat.sendText(other, patient, "200", "Your results are fine");
        chat.sendText(doctor, patient, "200", "Take one pill after breakfast");
        host.waitFor("both chats listed", () -> AppHost.visibleText(main).contains("Take one pill after breakfast\n"));
        holdRow(main.findViewById(R.id.lvMessage), "Dr 0003");
        clickRow(host.waitForDialog("\u7f6e\u9876"), "\u7f6e\u9876"); // 置顶
        // After pinning, the second doctor's row leads the message list.
        host.waitFor("the pinned chat first", () -> AppHost.visibleText(main.findViewById(R.id.lvMessage)).startsWith("Dr 0003\n"));

        // Logs out through the settings screen and its confirm dialog.
        ActivityNavigator.openSetUp(main);
        clickRow(host.next(SetUpActivity.class).getWindow().getDecorView(), "\u9000\u51fa\u767b\u5f55"); // 退出登录
        clickRow(host.waitForDialog("\u9000\u51fa\u540e"), "\u9000\u51fa\u767b\u5f55"); // 退出后… / 退出登录
        LoginActivity login = host.next(LoginActivity.class);
        // Both texts arrive while logged out, the first doctor's last, so his chat is the newest
        // after login.
        chat.sendText(other, patient, "200", "See you on Monday");
        chat.sendText(doctor, patient, "200", "Drink more water");
        // Logs back in through the login screen, which starts a new main screen.
        host.typeLogin(login, "13900000001", "pass1234");
        MainActivity next = host.next(MainActivity.class);
        host.waitFor("the synced texts", () -> AppHost.visibleText(next).contains("Drink more water\n"));
        String list = AppHost.visibleText(next.findViewById(R.id.lvMessage));
        // The pinned chat still leads though the other chat holds the newest text.
        assertTrue(list, list.startsWith("Dr 0003\n"));
    }

    @Test
    public void theOfflineTextsShowTheLatestInTheRowAfterLogin() {
        String patient = host.addPatient("13900000001", "pass1234").tid;
        String doctor = host.addDoctor("13800000002", "pass1234").tid;
        chat.addContact(patient, doctor);
        // All three texts are sent before the patient logs in.
        chat.sendText(doctor, patient, "200", "Take one pill after breakfast");
        chat.sendText(doctor, patient, "200", "Drink more water");
        chat.sendText(doctor, patient, "200", "Come back on Monday");
        MainActivity main = host.login("13900000001", "pass1234");
        host.waitFor("the synced messages", () -> AppHost.visibleText(main).contains("Dr 0002\n"));
        host.run(500);
        String list = AppHost.visibleText(main);
        // The row shows the newest of the three with a count of 3.
        assertTrue(list, list.contains("Come back on Monday\n3\n"));
    }

    @Test
    public void aTalkGroupMessageReachesEachMember() {
        String p1 = host.addPatient("13900000001", "pass1234").tid;
        String p2 = host.addPatient("13900000002", "pass1234").tid;
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        // addTalkGroup returns the group's tid; here the doctor owns it and the doctor and both
        // patients are its members.
        String group = chat.addTalkGroup(doctor, "Heart group", doctor, p1, p2);
        MainActivity main = host.login("13800000001", "pass1234");

        ActivityNavigator.openTalkGroupList(main);
        TalkGroupListActivity groups = host.next(TalkGroupListActivity.class);
        host.waitFor("the group in the list", () -> find(groups.getWindow().getDecorView(), "Heart group") != null);
        clickRow(groups.getWindow().getDecorView(), "Heart group");
        ChatActivity screen = host.next(ChatActivity.class);
        send(screen, "Meeting at nine");
        // Each patient gets a stored copy of the one sent message.
        host.waitFor("the message for both patients", () -> messagesOf(p1).size() + messagesOf(p2).size() == 2);
        // A copy names the group, not the patient, as its receiver.
        assertEquals(group, messagesOf(p2).get(0).get("bindReciver").getAsString());
        // The sender gets no copy of his own group message.
        assertEquals(0, messagesOf(doctor).size());

        // A member's reply to the group uses module "800" with the group tid as receiver.
        chat.sendText(p2, group, "800", "I will be there");
        host.waitFor("the reply in the group chat", () -> AppHost.visibleText(screen).contains("I will be there"));
        // In a group chat the sender's name is shown above his text.
        assertTrue(AppHost.visibleText(screen).contains("Patient 0002\nI will be there"));
        // The first patient now holds the doctor's message and the other patient's reply.
        assertEquals(2, messagesOf(p1).size());

        View groupButton = screen.findViewById(R.id.ivRight);
        // In a talk-group chat the right-hand button is shown with the talk-group picture and
        // opens the group's member screen.
        assertTrue("the group button shows its picture", groupButton.isShown() && groupButton.getBackground() != null);
        assertEquals(R.drawable.ic_chat_talkgroup, shadowOf(groupButton.getBackground()).getCreatedFromResId());
        AppHost.click(screen, R.id.ivRight);
        GroupManagerActivity manager = host.next(GroupManagerActivity.class);
        host.waitFor("the group's members", () -> AppHost.visibleText(manager).contains("Patient 0002"));
    }

    @Test
    public void aPictureThePatientSendsShowsAsAPictureInTheDoctorsChat() throws Exception {
        String patient = host.addPatient("13900000001", "pass1234").tid;
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        chat.addContact(doctor, patient);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        // A 40 by 30 JPEG; its width of 40 later tells this picture apart from any other drawable.
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The file is stored under key "rash.jpg" in bucket "askdrchat" on the server.
        host.server.part(com.zalsabex.askdr.stubserver.FileMethods.class).putFile("askdrchat", "rash.jpg", jpeg.toByteArray());
        JsonObject picture = new JsonObject();
        picture.addProperty("bindSender", patient);
        picture.addProperty("bindReciver", doctor);
        picture.addProperty("module", "200");
        // Image content names the file as key@bucket.
        picture.addProperty("content", "rash.jpg@askdrchat");
        // The picture is sent before the doctor logs in.
        chat.sendAs(patient, "notify.messageType.image", picture); // the patient's app sends it
        MainActivity main = host.login("13800000001", "pass1234");
        host.waitFor("the conversation", () -> find(main.findViewById(R.id.lvMessage), "Patient 0001") != null);
        clickRow(main.findViewById(R.id.lvMessage), "Patient 0001");
        ChatActivity screen = host.next(ChatActivity.class);
        android.widget.ImageView image = (android.widget.ImageView) screen.findViewById(R.id.ivChatLeftImage);
        // Waits until the left-hand image holds a decoded bitmap 40 pixels wide, the width of the
        // file sent.
        host.waitFor("the picture", () -> image.isShown() && image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40);
        // The chat must show the picture itself, not the bracketed placeholder string.
        assertTrue(AppHost.visibleText(screen), !AppHost.visibleText(screen).contains("[\u56fe\u7247]"));
    }

    private void addReply(QuiceReplyActivity replies, String text) {
        replies.findViewById(R.id.btn_add_reply).performClick();
        // The latest dialog is the one the add button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_reply_content)).setText(text);
        dialog.findViewById(R.id.tvConfirm).performClick();
        // Gives the save and the list update time to finish before the caller counts rows.
        host.run(200);
    }

    /** A doctor's chat with his patient, its quick-reply button tapped. */
    private ChatActivity quickRepliesInChatWith(String patient) {
        // The doctor is created here with a fixed phone, so callers must not add 13800000001
        // themselves.
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        chat.addContact(doctor, patient);
        ChatActivity screen = openChatWith(host.login("13800000001", "pass1234"), patient);
        AppHost.click(screen, R.id.btnChatQuickReply);
        return screen;
    }

    @Test
    public void doctorAddsAQuickReplyAndPicksItInTheChat() {
        String patient = host.addPatient("13900000001", "pass1234").tid;
        ChatActivity screen = quickRepliesInChatWith(patient);
        QuiceReplyActivity replies = host.next(QuiceReplyActivity.class);
        ListView list = (ListView) replies.findViewById(R.id.lvReply);
        // The number of replies already listed before any are added.
        int defaults = list.getAdapter().getCount();

        addReply(replies, "   ");
        addReply(replies, "Please measure twice a day");
        // Only one row more: the reply of spaces only was not added.
        assertEquals(defaults + 1, list.getAdapter().getCount());
        // Scrolls to the end so the new reply's row exists; a ListView only has child views for
        // rows on screen.
        list.setSelection(list.getCount() - 1);
        host.run(100);
        clickRow(list, "Please measure twice a day");
        // Picking a reply closes the reply screen.
        assertTrue(replies.isFinishing());
        // Android hands the picked reply back to the chat
        shadowOf(screen).receiveResult(new Intent(screen, QuiceReplyActivity.class),
                shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
        assertEquals("Please measure twice a day", ((TextView) screen.findViewById(R.id.etChatInput)).getText().toString());

        // Sending the picked reply stores it on the server for the patient.
        AppHost.click(screen, R.id.btnChatSend);
        host.waitFor("the reply on the server", () -> messagesOf(patient).size() == 1);
        assertEquals("Please measure twice a day", messagesOf(patient).get(0).get("content").getAsString());
    }

    @Test
    public void aQuickReplyHeldDownOpensItsMenuAndPicksNothing() {
        String patient = host.addPatient("13900000001", "pass1234").tid;
        quickRepliesInChatWith(patient);
        QuiceReplyActivity replies = host.next(QuiceReplyActivity.class);
        ListView list = (ListView) replies.findViewById(R.id.lvReply);
        // The first reply row on screen.
        View row = list.getChildAt(0);
        // a finger held on the first reply until the long press, then lifted
        long t = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Presses in the middle of the row, holds past the long-press timeout plus 300 ms, then
        // lifts at the same point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        host.run(ViewConfiguration.getLongPressTimeout() + 300);
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        host.run(200);
        // The row's menu dialog appears, found by one of its option texts.
        assertTrue(AppHost.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("\u5220\u9664"));
        // The lift after a long press does not count as a pick, so the reply screen stays open.
        assertFalse(replies.isFinishing());
    }
}
