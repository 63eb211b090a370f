/*
 * Robolectric tests of a doctor's patient management, each run with a doctor whom setUp marks
 * verified through isPass 3. Patients, groups and illnesses are seeded through the stub server's
 * ContactsMethods before login; the tests then drive the workbench, the patient list, the
 * add-patient screen and their menus, and check screen text, toasts or rows held by the server.
 * The static helpers find views by their exact text and walk up the parents to the clickable view
 * or the list row, so several tests share them. Some tests swap a server handler through the
 * registry to change its answer partway through the test.
 */
package com.zalsabex.askdr.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.common.activity.contacts.patient.PatientGroupManagerActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.PatientGroupMoveActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.PatientSendMoreActivity;
import com.zalsabex.askdr.common.activity.contacts.workmate.DirectoryActivity;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.messages.ChatActivity;
import com.zalsabex.askdr.common.activity.service.dr.WorkbenchFragment335;
import com.zalsabex.askdr.common.activity.main.PatientListActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRAddDiseaseActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRDiseaseLabelActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRMoreActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRPatientLabelActivity;
import com.zalsabex.askdr.common.activity.user.dr.PatientDetailActivity;
import com.zalsabex.askdr.common.activity.user.FeedbackActivity;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.stubserver.ContactsMethods;
import com.zalsabex.askdr.stubserver.PushMethods;
import com.zalsabex.askdr.stubserver.StartMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.stubserver.VisitMethods;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A doctor's patients: adding them by phone, the patient list, details, groups, group messages. */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest {

    /**
     * The doctor's phone, used both to create the doctor in setUp and for every login as him.
     */
    static final String DOCTOR = "13800000101";
    private AppHost host;
    private Store.User doctor;

    @Before
    public void setUp() {
        host = AppHost.start();
        doctor = host.addDoctor(DOCTOR, "pass1234");
        // The stored user's JSON is edited under its own monitor, as the QR-code test below also
        // does.
        synchronized (doctor.info) {
            doctor.info.addProperty("isPass", 3); // verified: may add patients
        }
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The workbench tab of the doctor's main screen. */
    static View workbench(AppHost host, MainActivity main) {
        // The workbench tab is opened only after the local database has the common tag with tid
        // 1003, so the tab is not read before the reference tables are loaded.
        host.waitFor("reference tables", () -> ChatDbUtils.getCommonTagByTid(main, "1003") != null);
        AppHost.click(main, R.id.vContact);
        host.run(200);
        // Looks through the support fragments for the workbench and returns its view; reaching the
        // end without one fails the test.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkbenchFragment335) {
                return f.getView();
            }
        }
        throw new AssertionError("no workbench");
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void confirm(AppHost host) {
        // performClick returns true only if a click listener ran, so this also checks that the
        // dialog's confirm button is wired.
        assertTrue(latestDialog().findViewById(R.id.tvConfirm).performClick());
        host.run(300);
    }

    /** Types phones into the add-patient screen and presses its send key. */
    public static void invite(AppHost host, DRAddDiseaseActivity add, String phones) throws Exception {
        View phone = add.findViewById(R.id.etPhone);
        // If the phone field is hidden, the text label given in escapes is tapped first to reveal
        // it.
        if (!phone.isShown()) {
            clickText(add, "\u624b\u673a\u53f7\u6dfb\u52a0");
        }
        // A touch-down at (1,1) on the field comes before typing, as a user's tap would.
        phone.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppHost.type(add, R.id.etPhone, phones);
        KeyboardView keyboard = (KeyboardView) add.findViewById(R.id.keyboard_view);
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if ("\u53d1\u9001".equals(String.valueOf(key.label))) { // the 发送 key, touched
                // Key centre in the view's coordinates: for example, left padding 10, key.x 100
                // and width 80 give x = 10 + 100 + 40 = 150; y is worked out the same way.
                float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
                float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                // A down and an up at the same point 50 ms apart make a tap; every key labelled 发送
                // gets one, since the loop does not stop at the first.
                keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        host.run(200);
    }

    /** Adds the patient through Workbench, "+", add patient; labels the illness; saves. */
    static void addPatient(AppHost host, MainActivity main, String phone, String illness) throws Exception {
        View bench = workbench(host, main);
        // The "+" icon opens a menu dialog, and its 添加患者 entry leads to the add screen.
        assertTrue(bench.findViewById(R.id.ivRight).performClick());
        Ui.tapText(latestDialog().getWindow().getDecorView(), "添加患者");
        DRAddDiseaseActivity add = host.next(DRAddDiseaseActivity.class);
        invite(host, add, phone);
        // Confirms the dialog that the send key brings up for the typed phone.
        confirm(host);
        DRPatientLabelActivity label = host.next(DRPatientLabelActivity.class);
        // A null illness skips the illness screen and saves the label as it is.
        if (illness != null) {
            AppHost.click(label, R.id.llIllness);
            DRDiseaseLabelActivity disease = host.next(DRDiseaseLabelActivity.class);
            host.waitFor("illnesses", () -> AppHost.visibleText(disease).contains(illness));
            clickText(disease, illness);
            AppHost.click(disease, R.id.tvRight);
            // The illness screen's result is handed to the label screen by hand, as RESULT_OK with
            // the intent that the label screen started for its result.
            shadowOf(label).receiveResult(shadowOf(label).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, shadowOf(disease).getResultIntent());
            host.run(200);
        }
        AppHost.click(label, R.id.tvRight);
        // The label screen finishing is the sign that the save went through.
        host.waitFor("label saved", () -> label.isFinishing());
    }

    static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs from the matching text view to the nearest ancestor with a click listener; the
        // assertion fails if there is none or its click does nothing.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        assertTrue("no clickable " + text, view != null && view.performClick());
    }

    /** Taps the row of a list (or expandable list) that shows the text. */
    static void clickItem(Activity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        assertTrue("no row " + text, row != null);
        // Climbs until the parent is the AdapterView, so that row is the list's direct child and
        // getPositionForView can place it.
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
    }

    /**
     * Depth-first in child order, returning the first TextView whose whole text equals the given
     * text, or null.
     */
    static View find(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void doctorAddsPatientsByPhoneAndSeesThemInThePatientList() throws Exception {
        // The display names are set on the stored patients before login, so the list shows them.
        host.addPatient("13900000102", "pass1234").info.addProperty("displayName", "Wang Wu");
        host.addPatient("13900000103", "pass1234").info.addProperty("displayName", "Li Si");
        host.server.part(ContactsMethods.class).addDoctorIllness(doctor.tid, "Hypertension");
        MainActivity main = host.login(DOCTOR, "pass1234");
        addPatient(host, main, "13900000102", "Hypertension");
        addPatient(host, main, "13900000103", null);

        // The first entry of the workbench's communication block opens the patient list.
        workbench(host, main).findViewById(R.id.llCommunication).findViewById(R.id.tvFirst).performClick();
        PatientListActivity list = host.next(PatientListActivity.class);
        host.waitFor("patients listed", () -> AppHost.visibleText(list).contains("Wang Wu"));
        String shown = AppHost.visibleText(list);
        // Li Si must be listed above Wang Wu, although Wang Wu was added first.
        assertTrue(shown.indexOf("Li Si") < shown.indexOf("Wang Wu"));
        assertTrue(shown.contains("Hypertension"));

        clickText(list, "Wang Wu");
        PatientDetailActivity detail = host.next(PatientDetailActivity.class);
        host.waitFor("details", () -> AppHost.visibleText(detail).contains("13900000102"));
        assertTrue(AppHost.visibleText(detail).contains("Hypertension"));
    }

    /** The patient list of the workbench, with the given patients added by the server. */
    private PatientListActivity patientList(String... patients) throws Exception {
        for (String phone : patients) {
            Store.User p = host.addPatient(phone, "pass1234");
            // The name is P and the last three digits: "13900000111".substring(8) is "111", giving
            // "P111".
            p.info.addProperty("displayName", "P" + phone.substring(8));
            host.server.part(ContactsMethods.class).addPatient(doctor.tid, p.tid);
        }
        MainActivity main = host.login(DOCTOR, "pass1234");
        workbench(host, main).findViewById(R.id.llCommunication).findViewById(R.id.tvFirst).performClick();
        PatientListActivity list = host.next(PatientListActivity.class);
        // Waits for the first patient's name as the sign that the list has loaded.
        host.waitFor("patients", () -> AppHost.visibleText(list).contains("P" + patients[0].substring(8)));
        latestDialog().dismiss(); // the first visit shows the list menu as a guide
        return list;
    }

    static void input(AppHost host, String text) {
        ((android.widget.TextView) latestDialog().findViewById(R.id.etCommonInput)).setText(text);
        confirm(host);
    }

    @Test
    public void doctorCreatesMovesAndDeletesPatientGroups() throws Exception {
        PatientListActivity list = patientList("13900000111", "13900000112");
        AppHost.click(list, R.id.ivRight);
        assertTrue(latestDialog().findViewById(R.id.tvManager).performClick());
        PatientGroupManagerActivity manager = host.next(PatientGroupManagerActivity.class);
        AppHost.click(manager, R.id.llAddGroup);
        input(host, "Diabetes");
        host.waitFor("group added", () -> AppHost.visibleText(manager).contains("Diabetes"));
        AppHost.click(manager, R.id.llAddGroup);
        input(host, "Heart");
        host.waitFor("group added", () -> AppHost.visibleText(manager).contains("Heart"));
        AppHost.click(manager, R.id.llAddGroup);
        input(host, "Diabetes");
        // The escaped toast text is what the test expects when a third group reuses the name
        // Diabetes.
        host.waitFor("a second group of the same name refused",
                () -> "\u5206\u7ec4\u540d\u79f0\u5df2\u5b58\u5728".equals(ShadowToast.getTextOfLatestToast()));
        String groups = AppHost.visibleText(manager);
        // Heart, added second, is expected above Diabetes.
        assertTrue(groups, groups.indexOf("Heart") < groups.indexOf("Diabetes"));
        View heart = find(manager.getWindow().getDecorView(), "Heart");
        ((View) heart.getParent()).findViewById(R.id.ivDel).performClick();
        confirm(host);
        host.waitFor("group deleted", () -> !AppHost.visibleText(manager).contains("Heart"));
        AppHost.click(manager, R.id.ivLeft);
        // Going back syncs the groups; the screen finishing marks the sync as done.
        host.waitFor("groups synced", () -> manager.isFinishing());

        host.waitFor("list regrouped", () -> AppHost.visibleText(list).contains("Diabetes"));
        // One more second for the regrouped list to settle before its rows are tapped.
        host.run(1000);
        clickItem(list, "\u672a\u5206\u7ec4"); // opens the ungrouped patients
        host.waitFor("ungrouped patients", () -> AppHost.visibleText(list).contains("P112"));
        clickText(list, "P112");
        PatientDetailActivity detail = host.next(PatientDetailActivity.class);
        host.waitFor("details", () -> AppHost.visibleText(detail).contains("13900000112"));
        AppHost.click(detail, R.id.tvRight);
        DRMoreActivity more = host.next(DRMoreActivity.class);
        AppHost.click(more, R.id.llGrouping);
        PatientGroupMoveActivity move = host.next(PatientGroupMoveActivity.class);
        host.run(300);
        clickText(move, "Diabetes");
        host.waitFor("moved", () -> move.isFinishing());
        host.waitFor("list regrouped", () -> AppHost.visibleText(list).contains("Diabetes"));
        String shown = AppHost.visibleText(list);
        // P112 must come after the Diabetes header, that is, inside the group it was moved to.
        assertTrue(shown, shown.indexOf("P112") > shown.indexOf("Diabetes"));
    }

    @Test
    public void aRemarkTheServerDoesNotSaveIsNotKeptOnThePhone() throws Exception {
        Store.User p = host.addPatient("13900000151", "pass1234");
        p.info.addProperty("displayName", "P151");
        ContactsMethods contacts = host.server.part(ContactsMethods.class);
        contacts.addPatient(doctor.tid, p.tid);
        contacts.addGroup(doctor.tid, "Follow-up", p.tid);
        MainActivity main = host.login(DOCTOR, "pass1234");
        workbench(host, main).findViewById(R.id.llCommunication).findViewById(R.id.tvFirst).performClick();
        PatientListActivity list = host.next(PatientListActivity.class);
        host.waitFor("the group", () -> AppHost.visibleText(list).contains("Follow-up"));
        latestDialog().dismiss();
        // The update call now answers NO_DATA with an empty message and no data, so the remark is
        // not saved on the server.
        host.server.registry().add("ucenter.addressBookList.update",
                call -> new com.zalsabex.askdr.stubserver.Reply(com.zalsabex.askdr.stubserver.Reply.NO_DATA, "", null));
        FeedbackActivity remark = markRemark(list, "P151");
        AppHost.type(remark, R.id.etFeedback, "Old friend");
        AppHost.click(remark, R.id.tvRight);
        host.run(500);
        assertFalse(remark.isFinishing()); // not saved: the screen stays
        AppHost.click(remark, R.id.ivLefts);
        // Opening the remark screen again must show an empty field: the unsaved remark was not
        // kept on the phone.
        assertEquals("", ((android.widget.TextView) markRemark(list, "P151").findViewById(R.id.etFeedback)).getText().toString());
    }

    /** Holds the patient's row in his group and taps 标记 (the remark). */
    private FeedbackActivity markRemark(PatientListActivity list, String patient) {
        // The patient's row is only found once its group is expanded.
        if (find(list.getWindow().getDecorView(), patient) == null) {
            clickItem(list, "Follow-up");
            host.waitFor("the patient's row", () -> find(list.getWindow().getDecorView(), patient) != null);
        }
        View row = find(list.getWindow().getDecorView(), patient);
        // Climbs to the first long-clickable ancestor, which holds the menu of the row.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        assertTrue(row.performLongClick());
        Ui.tapText(latestDialog().getWindow().getDecorView(), "\u6807\u8bb0");
        return host.next(FeedbackActivity.class);
    }

    @Test
    public void doctorSendsOneMessageToSeveralPatients() throws Exception {
        PatientListActivity list = patientList("13900000121", "13900000122", "13900000123");
        ContactsMethods contacts = host.server.part(ContactsMethods.class);
        // P121 and P123 go in one group; P122 stays ungrouped.
        contacts.addGroup(doctor.tid, "Follow-up", host.server.store().userByPhone("13900000121").tid,
                host.server.store().userByPhone("13900000123").tid);
        AppHost.click(list, R.id.ivRight);
        assertTrue(latestDialog().findViewById(R.id.tvSendMore).performClick());
        PatientSendMoreActivity send = host.next(PatientSendMoreActivity.class);
        // the group send lists the patient groups, not the ungrouped patients
        host.waitFor("patients", () -> AppHost.visibleText(send).contains("P121"));
        // P122 is missing because the group send lists only patients in groups.
        assertTrue(!AppHost.visibleText(send).contains("P122"));
        clickText(send, "P121");
        clickText(send, "P123");
        // After two ticks, the selection count reads ( 2 ).
        assertTrue(AppHost.visibleText(send).contains("( 2 )"));
        AppHost.click(send, R.id.tvRight);
        ChatActivity chat = host.next(ChatActivity.class);
        AppHost.type(chat, R.id.etChatInput, "Please come tomorrow");
        AppHost.click(chat, R.id.btnChatSend);
        String p121 = host.server.store().userByPhone("13900000121").tid;
        String p123 = host.server.store().userByPhone("13900000123").tid;
        // Waits until the server holds exactly one chat text for each chosen patient.
        host.waitFor("sent", () -> chats(p121).size() == 1 && chats(p123).size() == 1);
        assertEquals("Please come tomorrow", chats(p121).get(0));
        // The ungrouped patient received nothing.
        assertTrue(chats(host.server.store().userByPhone("13900000122").tid).isEmpty());
    }

    @Test
    public void doctorMarksAnIllnessInTheStageHePicks() throws Exception {
        String illness = host.server.part(ContactsMethods.class).addDoctorIllness(doctor.tid, "Hypertension");
        // A stage named Stable is added to the doctor's illness; the tid it returns is what the
        // marked row must point at.
        String stable = host.server.part(VisitMethods.class).addStage(illness, "Stable");
        PatientListActivity list = patientList("13900000161");
        clickText(list, "P161");
        PatientDetailActivity detail = host.next(PatientDetailActivity.class);
        host.waitFor("details", () -> AppHost.visibleText(detail).contains("13900000161"));
        AppHost.click(detail, R.id.llMarkIllness);
        DRDiseaseLabelActivity disease = host.next(DRDiseaseLabelActivity.class);
        host.waitFor("illnesses", () -> AppHost.visibleText(disease).contains("Hypertension"));
        clickText(disease, "Hypertension");
        clickText(disease, "\u9009\u62e9\u5206\u671f"); // 选择分期
        // Confirms the stage picker with its escaped button text.
        Ui.tapText(latestDialog().getWindow().getDecorView(), "\u786e\u5b9a");
        AppHost.click(disease, R.id.tvRight);
        host.waitFor("marked", () -> disease.isFinishing());
        String stage = null;
        for (com.google.gson.JsonObject row : host.server.part(StartMethods.class).userRows(doctor.tid, "t_patient_ill")) {
            // The stage of the last row with del_flag "0" wins, so rows marked deleted cannot
            // change the result.
            stage = "0".equals(row.get("del_flag").getAsString()) ? row.get("fk_ill_stage_tid").getAsString() : stage;
        }
        assertEquals(stable, stage);
    }

    /** The chat texts (module 200) the server holds for the user. */
    private java.util.List<String> chats(String userTid) {
        // Keeps only module-200 messages, the chat texts, in the order messagesOf returns them.
        java.util.List<String> texts = new java.util.ArrayList<String>();
        for (com.google.gson.JsonObject m : host.server.part(PushMethods.class).messagesOf(userTid)) {
            if ("200".equals(m.get("module").getAsString())) {
                texts.add(m.get("content").getAsString());
            }
        }
        return texts;
    }

    /**
     * Logs in with the given phone and opens the add-patient screen through the workbench menu.
     */
    private DRAddDiseaseActivity addPatientScreen(String phone) {
        MainActivity main = host.login(phone, "pass1234");
        assertTrue(workbench(host, main).findViewById(R.id.ivRight).performClick());
        Ui.tapText(latestDialog().getWindow().getDecorView(), "添加患者");
        return host.next(DRAddDiseaseActivity.class);
    }

    @Test
    public void doctorWithoutAQrCodeSavesTheSharePicture() throws Exception {
        synchronized (doctor.info) {
            doctor.info.remove("qrcodeUrl"); // no QR code issued yet
        }
        DRAddDiseaseActivity add = addPatientScreen(DOCTOR);
        AppHost.click(add, R.id.ivRight);
        Ui.tapText(latestDialog().getWindow().getDecorView(), "\u4fdd\u5b58\u56fe\u7247"); // save the picture
        // After a second and a half with no QR code, the add screen must still be open.
        host.run(1500);
        assertFalse(add.isFinishing());
    }

    @Test
    public void addingPatientsWantsAPhoneAndNoPatientTwice() throws Exception {
        Store.User known = host.addPatient("13900000131", "pass1234");
        host.server.part(ContactsMethods.class).addPatient(doctor.tid, known.tid);
        DRAddDiseaseActivity add = addPatientScreen(DOCTOR);
        // An empty phone gives the escaped toast and sends nothing.
        invite(host, add, "");
        assertEquals("\u8bf7\u5148\u586b\u5199\u60a3\u8005\u7684\u624b\u673a\u53f7\u7801", ShadowToast.getTextOfLatestToast());
        invite(host, add, "13900000131");
        confirm(host);
        // Waits until the dialog shows the escaped text for a patient that the doctor already has.
        host.waitFor("already a patient", () -> AppHost.visibleText(latestDialog().getWindow().getDecorView())
                .contains("\u8be5\u60a3\u8005\u5df2\u5b58\u5728"));
        confirm(host);
        host.run(300);
        assertFalse(add.isFinishing()); // no label screen: the add screen stays
    }

    @Test
    public void doctorTicksPeopleInThePhoneBookAndGetsTheirNumbers() throws Exception {
        // the phone gives Wang Wu, Zhang San, Li Si; the book lists them by pinyin: Li, Wang, Zhang
        Robolectric.buildContentProvider(WorkmatesTest.PhoneBook.class).create(ContactsContract.AUTHORITY);
        DRAddDiseaseActivity add = addPatientScreen(DOCTOR);
        AppHost.click(add, R.id.ivPhoneBook);
        DirectoryActivity book = host.next(DirectoryActivity.class);
        host.waitFor("phone book", () -> AppHost.visibleText(book).contains("\u674e\u56db"));
        clickItem(book, "\u738b\u4e94");
        clickItem(book, "\u5f20\u4e09");
        AppHost.click(book, R.id.tvRight);
        // Hands the book screen's result back to the add screen, as the system would.
        host.returnResult(book, add);
        // The ticked people's numbers fill the phone field, joined by a comma and no space.
        assertEquals("13900000204,13800000202",
                ((android.widget.TextView) add.findViewById(R.id.etPhone)).getText().toString());
    }

    @Test
    public void unverifiedDoctorIsAskedToVerifyBeforeAddingPatients() throws Exception {
        // Created without isPass, so this doctor counts as unverified.
        host.addDoctor("13800000141", "pass1234"); // not yet verified
        DRAddDiseaseActivity add = addPatientScreen("13800000141");
        invite(host, add, "13900000142");
        assertTrue(AppHost.visibleText(latestDialog().getWindow().getDecorView())
                .contains("\u60a8\u9700\u8981\u8ba4\u8bc1\u901a\u8fc7\u540e"));
        // The server holds no patient for him, so the dialog stopped the invite.
        assertTrue(host.server.part(ContactsMethods.class).patientsOf(host.server.store().userByPhone("13800000141").tid).isEmpty());
    }
}
