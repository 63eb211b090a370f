/*
 * Robolectric tests of the older medical-history screens. On the patient side, they record an
 * illness, its course and an allergy, and rename an illness by long press. On the doctor side,
 * they open a linked patient's history: discharge summaries, illness detail and stage change,
 * other illnesses with search, refresh and paging, and a search of patients by age. Each test
 * seeds rows through `row`, which turns name/value pairs into a row in a stub table. Doctor tests
 * first link doctor and patient with `old.linkPatient`, then reach the history through
 * `firstPatientsHistory`. `longPress` and `find` search the view tree; setUp and tearDown give
 * every test its own host.
 */
package com.zalsabex.askdr.old;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.history.AddAllergyMedicineActivity;
import com.zalsabex.askdr.activitys.history.AddCaseActivity;
import com.zalsabex.askdr.activitys.history.AllergyMedicineActivity;
import com.zalsabex.askdr.activitys.history.HistoryRemindActivity;
import com.zalsabex.askdr.activitys.history.IllnessDetailActivity;
import com.zalsabex.askdr.activitys.history.LeaveHospitalActivity;
import com.zalsabex.askdr.activitys.history.NewIllnessCreatActivtiy;
import com.zalsabex.askdr.activitys.history.OtherIllnessActivity;
import com.zalsabex.askdr.activitys.history.PatientMessageActivity;
import com.zalsabex.askdr.common.widget.zpullistview.ZrcListView;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.stubserver.OldActionMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older screens' medical history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class OldHistoryTest {

    /**
     * Per-test host, created in setUp and stopped in tearDown.
     */
    private AppHost host;
    /**
     * Stub tables that tests both seed and read back to see what the app wrote.
     */
    private OldActionMethods old;

    @Before
    public void setUp() {
        host = AppHost.start();
        old = host.server.part(OldActionMethods.class);
        // Needs `old`, so it runs after the part is taken.
        OldStartTest.pointChatAtServer(host, old);
    }

    @After
    public void tearDown() {
        // Stopping the host keeps seeded rows and screens from reaching the next test.
        host.stop();
    }

    @Test
    public void patientRecordsAnIllnessItsCourseAndAnAllergy() {
        Store.User patient = host.addPatient("13900000041", OldStartTest.PASSWORD);
        // Gout is seeded with dataSource "1", which makes it the doctor-recorded illness the
        // inline note below refers to.
        row("fallIll", "usersId", patient.tid, "illnessName", "Gout", "dataSource", "1", "delflag", "0", "illState", "0");
        FragmentMain main = OldStartTest.login(host, "13900000041");
        AppHost.click(main, R.id.BtnLayoutHistory);
        host.run(500);
        // closeGuides runs only after the history tab has had time to open, before any tap on it.
        OldStartTest.closeGuides(host);
        OldHealthTest.clickText(main, "Gout", 0); // from his doctor's record, above his own
        host.next(HistoryRemindActivity.class);
        AppHost.click(main, R.id.btn_new);
        NewIllnessCreatActivtiy create = host.next(NewIllnessCreatActivtiy.class);
        AppHost.type(create, R.id.et_illness_name, "Diabetes");
        AppHost.type(create, R.id.tv_illness_time, "2020-01-02");
        AppHost.click(create, R.id.btn_newsure);
        host.waitFor("the illness at the server", () -> old.rows("fallIll").size() == 2); // Gout's row is there already
        // Lets the app finish after creating the illness, before the list is refreshed.
        host.settle();

        ((ZrcListView) main.findViewById(R.id.lv_userhistory_illness)).refresh();
        // The refresh on the pull list (the line above) reloads the illnesses from the server,
        // which now include Diabetes.
        host.waitFor("the illness listed", () -> AppHost.visibleText(main).contains("Diabetes"));
        OldHealthTest.clickText(main, "Diabetes", 0);
        HistoryRemindActivity remind = host.next(HistoryRemindActivity.class);
        host.run(500);
        OldStartTest.closeGuides(host);
        AppHost.click(remind, R.id.btn_add_remind);
        AddCaseActivity course = host.next(AddCaseActivity.class);
        course.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)); // turns the sound down
        AppHost.type(course, R.id.tv_addhistoryseeadoctortime, "2020-02-03");
        AppHost.type(course, R.id.et_addhistoryillness, "Tired often");
        AppHost.click(course, R.id.btn_addhistorysure);
        // Once the course row exists at the server, Diabetes is opened again so the reminder
        // screen reloads and should show the course text.
        host.waitFor("the course at the server", () -> !old.rows("medicalRecord").isEmpty());
        OldHealthTest.clickText(main, "Diabetes", 0);
        remind = host.next(HistoryRemindActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(remind), AppHost.visibleText(remind).contains("Tired often"));

        // Opens the allergy list from the main history screen.
        AppHost.click(main, R.id.btn_ellergy);
        AllergyMedicineActivity allergies = host.next(AllergyMedicineActivity.class);
        AppHost.click(allergies, R.id.btn_add_allergy);
        AddAllergyMedicineActivity add = host.next(AddAllergyMedicineActivity.class);
        AppHost.type(add, R.id.et_addallergymedicine, "Penicillin");
        AppHost.click(add, R.id.btn_addmedicinesure);
        host.waitFor("the allergy at the server", () -> !old.rows("allergy").isEmpty());
        // The list is opened again after the allergy is saved so that it loads the new row.
        AppHost.click(main, R.id.btn_ellergy);
        allergies = host.next(AllergyMedicineActivity.class);
        host.run(500);
        OldStartTest.closeGuides(host);
        assertTrue(AppHost.visibleText(allergies), AppHost.visibleText(allergies).contains("Penicillin"));
    }

    /** The patient long-presses an illness that the server keeps without a state and renames it. */
    @Test
    public void patientRenamesAnIllnessThatHasNoState() {
        Store.User patient = host.addPatient("13900000046", OldStartTest.PASSWORD);
        // dataSource "0" and no illState give an illness without a state. `fallIllTime` is added
        // afterwards because `row` only sets string values.
        JsonObject gout = row("fallIll", "usersId", patient.tid, "illnessName", "Gout", "dataSource", "0", "delflag", "0");
        gout.addProperty("fallIllTime", System.currentTimeMillis());
        FragmentMain main = OldStartTest.login(host, "13900000046");
        AppHost.click(main, R.id.BtnLayoutHistory);
        host.run(500);
        OldStartTest.closeGuides(host);
        // Fails unless a long-press listener on the Gout row or an ancestor handled the press.
        assertTrue(longPress(main.getWindow().getDecorView(), "Gout"));
        Ui.tapText(AppHost.dialogView(), "编辑");
        AppHost.type(AppHost.dialogView(), R.id.et_illness_name, "Gouty arthritis");
        AppHost.click(AppHost.dialogView(), R.id.btn_updatesure);
        // Checks the very row object that `addRow` returned, for the name the app sent.
        host.waitFor("the new name at the server", () -> "Gouty arthritis".equals(gout.get("illnessName").getAsString()));
    }

    @Test
    public void doctorOpensTheDischargeSummariesOfAPatientWithNone() {
        Store.User doctor = host.addDoctor("13800000045", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000045", OldStartTest.PASSWORD);
        old.linkPatient(doctor.tid, patient.tid, 30);
        row("fallIll", "usersId", patient.tid, "illnessName", "Hypertension", "dataSource", "1", "delflag", "0");
        // The patient has no `findCondition` rows, so the discharge-summary screen should show its
        // no-data text.
        FragmentMain main = firstPatientsHistory("13800000045");
        Ui.tapText(main, "出院小结");
        LeaveHospitalActivity stays = host.next(LeaveHospitalActivity.class);
        host.waitFor("the no-data view", () -> AppHost.visibleText(stays).contains("暂无出院小结"));
    }

    /** The doctor opens the detail of the illness he serves, picks its next stage and saves it. */
    @Test
    public void doctorMovesTheServedIllnessToAnotherStage() {
        Store.User doctor = host.addDoctor("13800000040", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000040", OldStartTest.PASSWORD);
        old.linkPatient(doctor.tid, patient.tid, 30);
        JsonObject served = row("fallIll", "usersId", patient.tid, "illnessName", "Hypertension", "dataSource", "1",
                "delflag", "0", "stageName", "Stage one");
        // The illness's `illnessId` is set to the tid its own row got from `addRow`, so both
        // stages below belong to it.
        served.addProperty("illnessId", served.get("tid").getAsString());
        row("stage", "fkIllnessId", served.get("tid").getAsString(), "stageName", "Stage one", "stageSeq", "1");
        // Two stages in order 1 and 2; only the tid of the second is kept, to compare with the
        // `stageId` the app saves.
        String two = row("stage", "fkIllnessId", served.get("tid").getAsString(), "stageName", "Stage two",
                "stageSeq", "2").get("tid").getAsString();
        FragmentMain main = firstPatientsHistory("13800000040");
        AppHost.click(main, R.id.tv_serviceillness_detail);
        IllnessDetailActivity detail = host.next(IllnessDetailActivity.class);
        host.run(500);
        // Taps three labels in turn: the first escaped label, then the current stage name, which
        // should bring up a popup of stages, then the second escaped label after a stage is
        // picked.
        Ui.tapText(detail, "\u7f16 \u8f91");
        Ui.tapText(detail, "Stage one");
        // Robolectric keeps the most recent popup window shown by the application.
        PopupWindow stages = shadowOf(host.app).getLatestPopupWindow();
        assertTrue("no stages to pick", stages != null && stages.isShowing());
        ListView list = (ListView) stages.getContentView().findViewById(R.id.lvGroup);
        // Clicks the popup row whose text is "Stage two", found by its index among the rows'
        // texts.
        AppHost.clickItem(list, AppHost.rows(list).indexOf("Stage two"));
        Ui.tapText(detail, "\u4fdd \u5b58");
        // `has` guards the read, since the seeded row gets no `stageId` until the app saves one.
        host.waitFor("the stage at the server", () -> served.has("stageId") && two.equals(served.get("stageId").getAsString()));
    }

    /** The doctor logs in and opens the history of the first patient in his workspace. */
    private FragmentMain firstPatientsHistory(String doctorPhone) {
        // Needs a doctor already linked to a patient. The first GridView in the workspace
        // (depth-first) is the patient grid, and its child 0 is the first patient. After that
        // patient is selected, the history tab shows that patient's record.
        FragmentMain main = OldStartTest.login(host, doctorPhone);
        AppHost.click(main, R.id.BtnLayoutWorkSpace);
        host.run(500);
        GridView patients = (GridView) find(main.getWindow().getDecorView(), GridView.class);
        patients.performItemClick(patients.getChildAt(0), 0, 0);
        host.run(500);
        AppHost.click(main, R.id.BtnLayoutHistory);
        host.run(500);
        OldStartTest.closeGuides(host);
        return main;
    }

    /**
     * Pairs the varargs as name, value, name, value, all as strings. An odd last element is
     * ignored because of i + 1 < length, so ("a", "1", "b") gives {a: "1"}. The row that `addRow`
     * returns is handed back, so callers can read its tid.
     */
    private JsonObject row(String table, String... fields) {
        JsonObject row = new JsonObject();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            row.addProperty(fields[i], fields[i + 1]);
        }
        return old.addRow(table, row);
    }

    @Test
    public void doctorLooksThroughTheirPatientsHistory() {
        Store.User doctor = host.addDoctor("13800000042", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000042", OldStartTest.PASSWORD);
        old.linkPatient(doctor.tid, patient.tid, 30);
        // The tid of the doctor-recorded illness links the discharge record below to it, so
        // "Stable again" appears on the discharge screen.
        String served = row("fallIll", "usersId", patient.tid, "illnessName", "Hypertension", "dataSource", "1",
                "delflag", "0").get("tid").getAsString();
        row("fallIll", "usersId", patient.tid, "illnessName", "Asthma", "dataSource", "0", "delflag", "0");
        row("allergy", "usersTid", patient.tid, "allergyName", "Penicillin", "delflag", "0");
        row("findCondition", "usersId", patient.tid, "fallIllMedicalTid", served, "diagnose", "Stable again",
                "treatmentStageId", "1", "delflag", "0");

        FragmentMain main = firstPatientsHistory("13800000042");
        // Only the dataSource "1" illness is expected on the main history screen; Asthma
        // (dataSource "0") is checked on the other-illnesses screen.
        assertTrue(AppHost.visibleText(main), AppHost.visibleText(main).contains("Hypertension"));
        AppHost.click(main, R.id.lay_gohosptial);
        LeaveHospitalActivity stays = host.next(LeaveHospitalActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(stays), AppHost.visibleText(stays).contains("Stable again"));
        AppHost.click(main, R.id.rl_medical_historyallergy);
        AllergyMedicineActivity allergies = host.next(AllergyMedicineActivity.class);
        host.run(500);
        OldStartTest.closeGuides(host);
        assertTrue(AppHost.visibleText(allergies), AppHost.visibleText(allergies).contains("Penicillin"));
        AppHost.click(main, R.id.rl_medical_historycase);
        OtherIllnessActivity others = host.next(OtherIllnessActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(others), AppHost.visibleText(others).contains("Asthma"));
        // The patient's head image opens the profile, which should show the patient's phone.
        AppHost.click(main, R.id.iv_medical_historyhead);
        PatientMessageActivity profile = host.next(PatientMessageActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(profile), AppHost.visibleText(profile).contains("13900000042"));
        AppHost.click(main, R.id.tv_serviceillness_detail);
        IllnessDetailActivity detail = host.next(IllnessDetailActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(detail), AppHost.visibleText(detail).contains("Hypertension"));
    }

    /** The doctor searches the patient's other illnesses for the records he keeps of one of them. */
    @Test
    public void doctorSearchesAPatientsOtherIllnessesByName() {
        Store.User doctor = host.addDoctor("13800000047", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000047", OldStartTest.PASSWORD);
        old.linkPatient(doctor.tid, patient.tid, 30);
        row("fallIll", "usersId", patient.tid, "illnessName", "Hypertension", "dataSource", "1", "delflag", "0");
        row("fallIll", "usersId", patient.tid, "illnessName", "Diabetes", "dataSource", "1", "delflag", "0");
        // Three illnesses, two with dataSource "1", so the search must filter by name and not only
        // by source.
        row("fallIll", "usersId", patient.tid, "illnessName", "Asthma", "dataSource", "0", "delflag", "0");
        FragmentMain main = firstPatientsHistory("13800000047");
        AppHost.click(main, R.id.rl_medical_historycase);
        OtherIllnessActivity others = host.next(OtherIllnessActivity.class);
        host.run(500);
        AppHost.type(others, R.id.et_search_illness, "Diab");
        ((TextView) others.findViewById(R.id.et_search_illness)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search-action call on the text field (the line above) runs the search for "Diab".
        // Diabetes must then appear while Hypertension, which does not contain "Diab", must not.
        host.waitFor("the illness found", () -> AppHost.visibleText(others).contains("Diabetes"));
        assertFalse(AppHost.visibleText(others), AppHost.visibleText(others).contains("Hypertension"));
    }

    /** The doctor pulls the patient's other illnesses again and sees one the patient has just recorded. */
    @Test
    public void doctorRefreshesAPatientsOtherIllnesses() {
        Store.User doctor = host.addDoctor("13800000049", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000049", OldStartTest.PASSWORD);
        old.linkPatient(doctor.tid, patient.tid, 30);
        row("fallIll", "usersId", patient.tid, "illnessName", "Hypertension", "dataSource", "1", "delflag", "0");
        row("fallIll", "usersId", patient.tid, "illnessName", "Asthma", "dataSource", "0", "delflag", "0");
        FragmentMain main = firstPatientsHistory("13800000049");
        AppHost.click(main, R.id.rl_medical_historycase);
        OtherIllnessActivity others = host.next(OtherIllnessActivity.class);
        // Waits for the first load and lets it finish, so the Gout row is added only after the
        // screen has already loaded once and must be refreshed to show it.
        host.waitFor("the illness", () -> AppHost.visibleText(others).contains("Asthma"));
        host.run(1000);
        row("fallIll", "usersId", patient.tid, "illnessName", "Gout", "dataSource", "0", "delflag", "0");
        ((ZrcListView) others.findViewById(R.id.lv_userhistory_illness)).refresh();
        host.waitFor("the new illness", () -> AppHost.visibleText(others).contains("Gout"));
    }

    /** With more of the patient's own illnesses than a page, the doctor scrolls on to the last one listed. */
    @Test
    public void doctorLoadsTheNextPageOfAPatientsOtherIllnesses() {
        Store.User doctor = host.addDoctor("13800000048", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000048", OldStartTest.PASSWORD);
        old.linkPatient(doctor.tid, patient.tid, 30);
        row("fallIll", "usersId", patient.tid, "illnessName", "Hypertension", "dataSource", "1", "delflag", "0");
        // Sixteen of the patient's own illnesses (dataSource "0"), plus the doctor's Hypertension
        // row.
        for (int i = 1; i <= 16; i++) { // one more than a page
            row("fallIll", "usersId", patient.tid, "illnessName", "Illness " + i, "dataSource", "0", "delflag", "0");
        }
        FragmentMain main = firstPatientsHistory("13800000048");
        AppHost.click(main, R.id.rl_medical_historycase);
        OtherIllnessActivity others = host.next(OtherIllnessActivity.class);
        host.run(1000);
        ListView rows = (ListView) others.findViewById(R.id.lv_userhistory_illness);
        // The first selection near the end makes the list ask for its next page; after the pause,
        // the second selection scrolls to the newly loaded end.
        rows.setSelection(rows.getCount() - 2); // scrolled to the end: the next page comes
        host.run(1000);
        rows.setSelection(rows.getCount() - 2);
        // Newlines around "Illness 1" keep "Illness 10" to "Illness 16" from matching, so only the
        // seeded Illness 1 satisfies the wait.
        host.waitFor("the last illness", () -> AppHost.visibleText(others).contains("\nIllness 1\n")); // the first recorded
    }

    @Test
    public void doctorSearchesTheirPatientsByAgeRange() {
        Store.User doctor = host.addDoctor("13800000043", OldStartTest.PASSWORD);
        // Two patients of ages 20 and 60, both linked to the doctor, so the age bounds decide
        // which one the search returns.
        for (String[] p : new String[][] {{"13900000043", "20"}, {"13900000044", "60"}}) {
            Store.User patient = host.addPatient(p[0], OldStartTest.PASSWORD);
            row("profile", "usersTid", patient.tid, "age", p[1]);
            old.linkPatient(doctor.tid, patient.tid, 30);
        }
        FragmentMain main = OldStartTest.login(host, "13800000043");
        AppHost.click(main, R.id.BtnLayoutWorkSpace);
        host.run(500);
        // This tap comes before the age fields are filled.
        AppHost.click(main, R.id.ivRightone);
        host.run(500);
        AppHost.type(main, R.id.ed_age_start, "1");
        AppHost.type(main, R.id.ed_age_end, "30");
        AppHost.click(main, R.id.btn_search);
        host.run(500);
        String found = AppHost.visibleText(main.findViewById(R.id.gv_search));
        // The 1–30 range should take in the patient whose phone ends 0043 (age 20) and leave out
        // 0044 (age 60).
        assertTrue(found, found.contains("0043") && !found.contains("0044"));
    }

    /** Presses long on the shown text (the nearest view around it that takes a long press). */
    private static boolean longPress(View view, String text) {
        // Hidden subtrees are skipped, as in clickText.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            // Climbs from the matching text to the nearest ancestor that takes a long press, since
            // a row usually holds the long-press listener.
            while (!view.isLongClickable()) {
                view = (View) view.getParent();
            }
            // Only the first visible match in depth-first order is pressed. Its result ends the
            // search: a false here is returned without trying later matches.
            return view.performLongClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (longPress(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first view of the type in depth-first pre-order, the starting view included, or
     * null when there is none. Unlike the text searches, it ignores visibility.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
