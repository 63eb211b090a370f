/*
 * Runs the app's medical-history screens end to end under Robolectric. Each test starts a host
 * with a stub server and seeds users, illnesses, cases or hospital visits through the server's
 * method parts. It then clicks, types and picks dates on the real activities and checks toasts,
 * dialogs and visible text. A screen that a click opens is fetched with host.next. When that
 * screen closes, finished hands its result back to its caller, and this must happen before the
 * caller's refreshed list is checked. The static helpers take the host as a parameter rather than
 * reading the field, and find by text skips hidden views, so only what a user could see is matched
 * or clicked.
 */
package com.zalsabex.askdr.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.history.HealthRecordActivity;
import com.zalsabex.askdr.common.activity.user.WebViewActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.HealthFile.KangKangBloodPressureDetailsActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.HealthFile.KangKangScannerCodeActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.HealthFile.KangKangSphygmomanometerActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.HealthFile.KangkangRelevanceDeviceActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.AddAllergyMedicineActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.AddCaseActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.AddLeaveHospitalActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.AdvancedCaseSearchActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.AllergyMedicineActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.AllergynullitydataActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.CaseSearchActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.HistoryRemindActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.IllnessDetailActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.LeaveHospitalActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.LeavenullitydataActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.MedicalHistoryDetailActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.ReportDetailActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.SearchIllnessActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.SearchRemindActivity;
import com.zalsabex.askdr.common.activity.contacts.history.pt.NewIllnessCreatActivtiy;
import com.zalsabex.askdr.common.activity.contacts.history.pt.PatientHistoryBySelfActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.synchronouscases.AddHospitalCasesActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.synchronouscases.SettingCasesActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.synchronouscases.SynCasesUserPhoneCodeActivity;
import com.zalsabex.askdr.common.activity.contacts.patient.synchronouscases.SynHospitalCasesActivity;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.main.PatientListActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRDiseaseLabelActivity;
import com.zalsabex.askdr.common.activity.user.dr.PatientDetailActivity;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.stubserver.ContactsMethods;
import com.zalsabex.askdr.stubserver.HistoryMethods;
import com.zalsabex.askdr.stubserver.PageMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;

import com.google.gson.JsonArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Medical history and health records: illnesses, cases, leave summaries, allergies, hospital records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HistoryTest {

    /**
     * Phone number of the patient used by every test here. tid looks that user up by this phone,
     * and the doctor flows link their doctor to this patient.
     */
    static final String PATIENT = "13900000301";
    /**
     * Set in setUp and stopped in tearDown, so each test runs against its own started host and
     * stub server.
     */
    private AppHost host;

    @Before
    public void setUp() {
        // Must run before any test body, because every test reads host.server or logs in through
        // host.
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        // Stops the host even when the test failed, because JUnit runs @After methods in either
        // case.
        host.stop();
    }

    @Test
    public void patientCreatesIllnessesAndAddsCasesInHisOwnHistory() throws Exception {
        // The patient is created and logged in here, so tid(PATIENT) can resolve on the following
        // lines.
        MainActivity main = host.loginAsNewPatient(PATIENT, "pass1234");
        // The illness dates give the order the list is expected to show. Flu (2024-03-05) is added
        // later and must appear before Asthma (2023-05-01).
        host.server.part(HistoryMethods.class).addIllness(tid(PATIENT), "Asthma", "2023-05-01");
        host.server.part(HistoryMethods.class).addIllness(tid(PATIENT), "Flank pain", "2022-01-01");
        // The extra "1" argument gives this illness a different kind from the other two, and the
        // reply for it arrives separately, as the comment on the waitText below notes.
        host.server.part(HistoryMethods.class).addIllness(tid(PATIENT), "Gout", "2021-01-01", "1");
        ActivityNavigator.openPatientHistoryBySelf(main);
        PatientHistoryBySelfActivity mine = host.next(PatientHistoryBySelfActivity.class);
        waitText(host, mine, "Gout"); // the records of others come after his own, in a second reply
        clickText(mine, "Gout"); // an illness from another's record, above his own
        // Only checks that the reminder screen opens for an illness from that other record; the
        // returned activity is not used.
        host.next(HistoryRemindActivity.class);

        // The right-hand title icon opens the screen that creates an illness.
        AppHost.click(mine, R.id.ivRight);
        NewIllnessCreatActivtiy create = host.next(NewIllnessCreatActivtiy.class);
        // Save with an empty form must be refused with a toast. The next save, with only the name
        // typed, must give a different toast, which shows that the name is validated before the
        // date.
        AppHost.click(create, R.id.btn_newsure);
        assertEquals("\u8bf7\u8f93\u5165\u75be\u75c5\u540d", ShadowToast.getTextOfLatestToast());
        AppHost.type(create, R.id.et_illness_name, "Flu");
        AppHost.click(create, R.id.btn_newsure);
        assertEquals("\u8bf7\u8f93\u5165\u751f\u75c5\u65f6\u95f4", ShadowToast.getTextOfLatestToast());
        AppHost.click(create, R.id.tv_illness_time);
        // A date in the future is refused with its own toast. The same dialog is still the latest
        // one, so the next pickDate call turns its wheels again.
        pickDate(host, 2099, 1, 2);
        assertEquals("\u65e5\u671f\u4e0d\u80fd\u5927\u4e8e\u5f53\u5929\u65e5\u671f", ShadowToast.getTextOfLatestToast());
        pickDate(host, 2024, 3, 5);
        AppHost.click(create, R.id.btn_newsure);
        // Delivers the create screen's result to the history list, which then reloads and shows
        // Flu.
        finished(host, create, mine);
        waitText(host, mine, "Flu");
        String list = AppHost.visibleText(mine);
        // Both the order and the format are checked. Flu must come before Asthma, and the list
        // shows 2024-03-05 as 24/03/05.
        assertTrue(list, list.indexOf("Flu") < list.indexOf("Asthma") && list.contains("24/03/05"));

        // editing Flu: the date dialog confirmed without turning its wheels leaves the date as it was
        View flu = find(mine.getWindow().getDecorView(), "Flu");
        // The matched TextView is usually not the view that holds the long-click handler, so the
        // loop climbs parents until it reaches the row. It would throw a ClassCastException if the
        // top of the tree were reached with no long-clickable view.
        while (!flu.isLongClickable()) {
            flu = (View) flu.getParent();
        }
        flu.performLongClick();
        // Picks the edit entry of the long-press menu by its text. That menu is the dialog showing
        // at this point.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u7f16\u8f91");
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.tv_illness_time).performClick();
        // Confirms the date dialog without moving any wheel. The edit dialog's field must still
        // show the stored date in yyyy-MM-dd form, unlike the yy/MM/dd form used in the list.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u786e\u8ba4");
        assertEquals("2024-03-05", ((TextView) edit.findViewById(R.id.tv_illness_time)).getText().toString());
        // Closes the edit dialog unsaved, so the list row that the next click hits is unchanged.
        edit.findViewById(R.id.iv_close_dialog).performClick();

        clickText(mine, "Flu");
        HistoryRemindActivity remind = host.next(HistoryRemindActivity.class);
        // addCase goes through the case screen's own validations and returns only after the case
        // has been saved and the result handed back.
        addCase(remind, "2024-03-06", "Fever 39", "Ibuprofen", "Vitamin C");
        // The medications are shown as a numbered list. Waiting for the second entry means both
        // drugs from addCase reached the screen, and the check name "Blood test" is asserted next
        // to them.
        waitText(host, remind, "2\u3001Vitamin C");
        String shown = AppHost.visibleText(remind);
        assertTrue(shown, shown.contains("Fever 39") && shown.contains("1\u3001Ibuprofen") && shown.contains("Blood test"));

        // An empty search must be refused with a toast and open no new screen. Only the next
        // search, for "Fl", is expected to open the search results.
        search(mine, "");
        assertEquals("\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9", ShadowToast.getTextOfLatestToast());
        search(mine, "Fl");
        SearchIllnessActivity search = host.next(SearchIllnessActivity.class);
        waitText(host, search, "Flank pain");
        String found = AppHost.visibleText(search);
        // Both Flu and Flank pain contain "Fl" and Asthma does not, so a match on part of the name
        // is expected.
        assertTrue(found, found.contains("Flu") && !found.contains("Asthma"));
    }

    @Test
    public void doctorRecordsCasesLeaveSummariesAndAllergiesOfAPatient() throws Exception {
        // Logs the doctor in and marks Hypertension on Zhang San through the label screen, which
        // gives the history an illness that setStage can then change.
        PatientDetailActivity patient = doctorMarksIllness(host, "13800000301", PATIENT, "Hypertension");
        host.server.part(HistoryMethods.class).setStage(tid(PATIENT), "Hypertension", "Stage 2");
        AppHost.click(patient, R.id.llHealthRecord);
        HealthRecordActivity record = host.next(HealthRecordActivity.class);
        AppHost.click(record, R.id.tvAppRecord);
        // The stage set on the server is shown only after the app-record tab loads the illnesses,
        // so the test waits for that text instead of asserting at once.
        waitText(host, record, "Stage 2");
        AppHost.click(record, R.id.tv_serviceillness_detail);
        IllnessDetailActivity illness = host.next(IllnessDetailActivity.class);
        assertEquals("Hypertension", ((TextView) illness.findViewById(R.id.tv_illness)).getText().toString());
        // One click on the save button is followed by a check of the button's own label. No server
        // state is asserted here.
        AppHost.click(illness, R.id.btn_save);
        assertEquals("\u4fdd \u5b58", ((TextView) illness.findViewById(R.id.btn_save)).getText().toString());

        // The record screen is still open below the detail screen, so clicking it opens a new
        // reminder screen for the illness's cases.
        AppHost.click(record, R.id.lay_illnessdital);
        HistoryRemindActivity remind = host.next(HistoryRemindActivity.class);
        addCase(remind, "2024-04-01", "Headache", "Nifedipine", "Aspirin");
        waitText(host, remind, "2\u3001Aspirin");

        AppHost.click(record, R.id.lay_gohosptial);
        LeaveHospitalActivity leave = host.next(LeaveHospitalActivity.class);
        // The leave-summary list starts empty and shows its empty-state text.
        waitText(host, leave, "\u6682\u65e0\u51fa\u9662\u5c0f\u7ed3");
        AppHost.click(leave, R.id.ivRight);
        AddLeaveHospitalActivity summary = host.next(AddLeaveHospitalActivity.class);
        // The first save with nothing filled in is refused with the admission-date toast. The save
        // after both dates and the diagnosis are set must give a different toast, for the
        // remaining required field.
        AppHost.click(summary, R.id.btn_leavehospitalsure);
        assertEquals("\u5165\u9662\u65f6\u95f4\u4e0d\u80fd\u4e3a\u7a7a", ShadowToast.getTextOfLatestToast());
        AppHost.click(summary, R.id.et_inhospitaltime);
        // Admission on 2024-04-10 and discharge on 2024-04-20. The discharge date is later, so no
        // ordering toast is expected between the two picks.
        pickDate(host, 2024, 4, 10);
        AppHost.click(summary, R.id.et_outhospitaltime);
        pickDate(host, 2024, 4, 20);
        AppHost.type(summary, R.id.et_diagnose, "Stable");
        AppHost.click(summary, R.id.btn_leavehospitalsure);
        assertEquals("\u75c5\u60c5\u8981\u70b9\u4e0d\u80fd\u4e3a\u7a7a", ShadowToast.getTextOfLatestToast());
        AppHost.type(summary, R.id.et_info, "Rest at home");
        AppHost.click(summary, R.id.btn_leavehospitalsure);
        // Hands the summary's result to the leave list. Without this the list would not reload,
        // and "Rest at home" would never appear.
        finished(host, summary, leave);
        waitText(host, leave, "Rest at home");
        AppHost.click(leave, R.id.tv_nodata);
        // The empty-state view opens a separate screen, which also starts empty because the only
        // summary is still valid.
        waitText(host, host.next(LeavenullitydataActivity.class), "\u6682\u65e0\u51fa\u9662\u5c0f\u7ed3");

        AppHost.click(record, R.id.rl_medical_historyallergy);
        AllergyMedicineActivity allergies = host.next(AllergyMedicineActivity.class);
        // Rows are added only after the first load has finished refreshing. This keeps the two
        // rows from being mixed with the result of that load.
        host.waitFor("allergies loaded", () -> !((android.support.v4.widget.SwipeRefreshLayout) allergies
                .findViewById(R.id.swipAllergy)).isRefreshing());
        AppHost.click(allergies, R.id.btn_add_allergy);
        // Each click on btn_add_allergy appends one editable row to llHistory. Index 0 is
        // therefore the first added row and index 1 the second.
        ViewGroup rows = (ViewGroup) allergies.findViewById(R.id.llHistory);
        ((TextView) rows.getChildAt(0).findViewById(R.id.et_allergymedicinemedicine)).setText("Penicillin");
        AppHost.click(allergies, R.id.btn_add_allergy);
        ((TextView) rows.getChildAt(1).findViewById(R.id.et_allergymedicinemedicine)).setText("Sulfa");
        // Saves both rows. The wait that follows needs "Sulfa" to be shown in a TextView that is
        // not an EditText. EditText extends TextView, so both checks are needed to tell a saved
        // read-only row from the row still being edited.
        AppHost.click(allergies, R.id.tvRight);
        host.waitFor("saved rows", () -> find(allergies.getWindow().getDecorView(), "Sulfa") instanceof TextView
                && !(find(allergies.getWindow().getDecorView(), "Sulfa") instanceof android.widget.EditText));
        assertTrue(AppHost.visibleText(allergies).contains("Penicillin"));
        // Deletes each saved allergy through its long-press dialog, waiting until the name
        // disappears before the next one, so each lookup runs against a settled list.
        for (String name : new String[] { "Penicillin", "Sulfa" }) {
            View row = find(allergies.getWindow().getDecorView(), name);
            while (!row.isLongClickable()) {
                row = (View) row.getParent();
            }
            row.performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvDel).performClick();
            host.waitFor(name + " deleted", () -> !AppHost.visibleText(allergies).contains(name));
        }
        // Deleted allergies are expected to move to the screen behind the empty-state view. Both
        // names must show there.
        AppHost.click(allergies, R.id.tv_nodata);
        AllergynullitydataActivity invalid = host.next(AllergynullitydataActivity.class);
        waitText(host, invalid, "Sulfa");
        assertTrue(AppHost.visibleText(invalid).contains("Penicillin"));
    }

    @Test
    public void doctorSeesNoIllnessSectionWhenThePatientsIllnessesFailToLoad() throws Exception {
        PatientDetailActivity patient = doctorMarksIllness(host, "13800000301", PATIENT, "Hypertension");
        // Replaces the server's handler for this method so every call fails with FAILED. The
        // message it carries is what the app should show as a toast.
        host.server.registry().add("medicalrecord.fallIllMedical.findFallIllMedical", call -> {
            throw new com.zalsabex.askdr.stubserver.ApiException(
                    com.zalsabex.askdr.stubserver.ApiException.FAILED, "illnesses unavailable");
        });
        AppHost.click(patient, R.id.llHealthRecord);
        HealthRecordActivity record = host.next(HealthRecordActivity.class);
        AppHost.click(record, R.id.tvAppRecord);
        // The toast text comes straight from the failed call, which proves the app reported the
        // error and did not stay silent.
        host.waitFor("the failed load", () -> "illnesses unavailable".equals(ShadowToast.getTextOfLatestToast()));
        String shown = AppHost.visibleText(record);
        // After the failure one fixed heading must still be visible, while the heading of the
        // illness-detail section must be absent, because the section is hidden when its data
        // cannot load.
        assertTrue(shown, shown.contains("\u8fc7\u654f\u7528\u836f") && !shown.contains("\u75c5\u7a0b\u8be6\u60c5"));
    }

    @Test
    public void doctorPagesThroughMoreAllergiesThanOnePageHolds() throws Exception {
        PatientDetailActivity patient = doctorMarksIllness(host, "13800000301", PATIENT, "Hypertension");
        AppHost.click(patient, R.id.llHealthRecord);
        HealthRecordActivity record = host.next(HealthRecordActivity.class);
        AppHost.click(record, R.id.rl_medical_historyallergy);
        AllergyMedicineActivity allergies = host.next(AllergyMedicineActivity.class);
        host.waitFor("allergies loaded", () -> !((android.support.v4.widget.SwipeRefreshLayout) allergies
                .findViewById(R.id.swipAllergy)).isRefreshing());
        ViewGroup rows = (ViewGroup) allergies.findViewById(R.id.llHistory);
        // Adds 16 rows. getChildAt(i - 1) is the row the click just appended, so row k holds "Drug
        // k".
        for (int i = 1; i <= 16; i++) {
            AppHost.click(allergies, R.id.btn_add_allergy);
            ((TextView) rows.getChildAt(i - 1).findViewById(R.id.et_allergymedicinemedicine)).setText("Drug " + i);
        }
        AppHost.click(allergies, R.id.tvRight);
        // Once saved, the first page shows only 15 rows although 16 were saved. The wait also
        // needs "Drug 1" to be read-only, which confirms that the list was reloaded from the
        // server.
        host.waitFor("first page saved", () -> rows.getChildCount() == 15
                && find(rows, "Drug 1") instanceof TextView && !(find(rows, "Drug 1") instanceof android.widget.EditText));
        // An empty row is appended before paging, so the page request happens while an unsaved row
        // exists. Only the 16 drug names are checked afterwards.
        AppHost.click(allergies, R.id.btn_add_allergy); // a new row, left empty
        // Scrolls to the bottom and drags up, which should load the 16th allergy after the first
        // 15.
        pullUp(host, allergies);
        for (int i = 1; i <= 16; i++) {
            waitText(host, allergies, "Drug " + i);
        }

        // Each deletion waits until the name is gone from rows before the next one. Deleting "Drug
        // 1" first also proves that a row from the first page can be deleted after paging.
        for (int i = 1; i <= 16; i++) {
            String name = "Drug " + i;
            View row = find(rows, name);
            while (!row.isLongClickable()) {
                row = (View) row.getParent();
            }
            row.performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvDel).performClick();
            host.waitFor(name + " deleted", () -> find(rows, name) == null);
        }
        AppHost.click(allergies, R.id.tv_nodata);
        AllergynullitydataActivity invalid = host.next(AllergynullitydataActivity.class);
        // The invalid-data list pages the same way, with 15 rows at first and a pull-up needed to
        // reach the 16th.
        host.waitFor("first page of invalid data", () -> ((ViewGroup) invalid.findViewById(R.id.llHistory)).getChildCount() == 15);
        pullUp(host, invalid);
        for (int i = 1; i <= 16; i++) {
            waitText(host, invalid, "Drug " + i);
        }
        // Exactly 16 rows after paging, one per deleted drug, so no page was repeated.
        assertEquals(16, ((ViewGroup) invalid.findViewById(R.id.llHistory)).getChildCount());
    }

    @Test
    public void doctorSearchesThePatientsCasesByWordsAndConditions() throws Exception {
        HealthRecordActivity record = doctorOpensHealthRecord("Hypertension");
        AppHost.click(record, R.id.tvAppRecord);
        waitText(host, record, "Hypertension");
        HistoryMethods history = host.server.part(HistoryMethods.class);
        // Three cases seeded on the server. Only the first two contain "Head". Aspirin is in the
        // second and third, and Nifedipine in the first and third.
        history.addCase(tid("13800000301"), tid(PATIENT), "Hypertension", "2024-04-01", "Headache", "Nifedipine");
        history.addCase(tid("13800000301"), tid(PATIENT), "Hypertension", "2024-04-05", "Headache again", "Aspirin");
        history.addCase(tid("13800000301"), tid(PATIENT), "Hypertension", "2024-04-09", "Dizzy", "Aspirin", "Nifedipine");
        AppHost.click(record, R.id.lay_illnessdital);
        HistoryRemindActivity remind = host.next(HistoryRemindActivity.class);
        // "Dizzy" belongs to the newest case, so seeing it means the cases seeded after the record
        // opened were loaded.
        waitText(host, remind, "Dizzy");

        search(remind, "");
        assertEquals("\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9", ShadowToast.getTextOfLatestToast());
        search(remind, "Head");
        SearchRemindActivity words = host.next(SearchRemindActivity.class);
        waitText(host, words, "Headache again");
        String found = AppHost.visibleText(words);
        // "Headache\n" can only match the case whose text is exactly "Headache", because "Headache
        // again" continues with a space. Both are required, and Dizzy must be left out.
        assertTrue(found, found.contains("Headache\n") && !found.contains("Dizzy"));
        // the search field above the cases searches what is typed there
        AppHost.type(remind, R.id.ed_search_patient, "Diz");
        ((TextView) remind.findViewById(R.id.ed_search_patient)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search field above the cases opens a new word-search screen for "Diz", separate from
        // the one opened from etSearch.
        waitText(host, host.next(SearchRemindActivity.class), "Dizzy");

        AppHost.click(remind, R.id.btn_high_search);
        // Confirming the advanced dialog with no conditions set still opens CaseSearchActivity
        // with results.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_casesearchsure).performClick();
        waitText(host, host.next(CaseSearchActivity.class), "Headache again");
        AppHost.click(remind, R.id.btn_high_search);
        Dialog conditions = ShadowDialog.getLatestDialog();
        // Choosing the medication radio button makes the text field search by drug. "Aspirin"
        // should match the 04-05 and 04-09 cases but not the 04-01 case, which only has
        // Nifedipine.
        conditions.findViewById(R.id.rb_casesearchmedicine).performClick();
        ((TextView) conditions.findViewById(R.id.et_casesearchcheck)).setText("Aspirin");
        conditions.findViewById(R.id.btn_casesearchsure).performClick();
        AdvancedCaseSearchActivity advanced = host.next(AdvancedCaseSearchActivity.class);
        // The 04-09 case lists its drugs as "1.Aspirin" and "2.Nifedipine" on separate lines. This
        // screen's dates are in MM/dd/yyyy form, unlike the other screens.
        waitText(host, advanced, "1.Aspirin\n2.Nifedipine");
        found = AppHost.visibleText(advanced);
        assertTrue(found, found.contains("04/05/2024") && !found.contains("04/01/2024"));

        // clickText hits the first visible delete button each time. The order of this loop
        // therefore expects the newest case (Dizzy) to be listed first, then "Headache again".
        for (String text : new String[] { "Dizzy", "Headache again" }) {
            clickText(remind, "\u5220\u9664");
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
            host.waitFor("case deleted", () -> !AppHost.visibleText(remind).contains(text));
        }
        AppHost.click(remind, R.id.tv_nodata);
        CaseSearchActivity invalid = host.next(CaseSearchActivity.class);
        waitText(host, invalid, "Headache again");
        found = AppHost.visibleText(invalid);
        // The invalid-case list holds exactly the two deleted cases, while the plain "Headache"
        // case that is still valid must be absent.
        assertTrue(found, found.contains("Dizzy") && !found.contains("Headache\n"));
    }

    @Test
    public void patientSeesBaseInfoAndRecordsInHisHealthRecord() throws Exception {
        Store.User patient = host.addPatient(PATIENT, "pass1234");
        // Name and age are written into the stored profile before login, so the record header
        // shows them.
        patient.info.addProperty("displayName", "Li Si");
        patient.info.addProperty("age", 30);
        host.server.part(HistoryMethods.class).addIllness(patient.tid, "Asthma", "2023-05-01");
        // publish returns the address of the page the app should load for the smart-box entry. It
        // is compared with the WebView's last loaded address below.
        String box = host.server.part(PageMethods.class).publish(HistoryMethods.SMART_BOX, "Smart medicine box", "Two pills left");
        HealthRecordActivity record = patientOpensHealthRecord();
        // Waits for the empty-data text of a section with no records yet, which shows the first
        // load has finished.
        waitText(host, record, "\u6682\u65e0\u6570\u636e");
        String header = AppHost.visibleText(record);
        // The header joins age and phone with " | " separators, with a suffix after the age, so
        // "Li Si" and the exact "| 30…| 13900000301" run are checked.
        assertTrue(header, header.contains("Li Si") && header.contains("| 30\u5c81 | " + PATIENT));

        host.settle(); // the box's address comes in its own answer, after the loading shown
        // The entry is clicked by its fixed label, which opens the box page in a WebView.
        clickText(record, "\u667a\u80fd\u836f\u7bb1"); // the smart medicine box's page
        WebViewActivity page = host.next(WebViewActivity.class);
        assertEquals(box, shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        AppHost.click(record, R.id.llAllergyHistory);
        AllergyMedicineActivity allergies = host.next(AllergyMedicineActivity.class);
        host.waitFor("allergies loaded", () -> !((android.support.v4.widget.SwipeRefreshLayout) allergies
                .findViewById(R.id.swipAllergy)).isRefreshing());
        AppHost.click(allergies, R.id.btn_add_allergy);
        ((TextView) allergies.findViewById(R.id.et_allergymedicinemedicine)).setText("Pollen");
        AppHost.click(allergies, R.id.tvRight);
        waitText(host, allergies, "Pollen");
        // Leaves through the back icon. finished then hands the result back, so the health record
        // reloads and shows Pollen.
        AppHost.click(allergies, R.id.ivLeft);
        finished(host, allergies, record);
        waitText(host, record, "Pollen");

        AppHost.click(record, R.id.tvAppRecord);
        waitText(host, record, "Asthma");
        // SimpleDateFormat uses the default time zone, so the start of 2023-05-01 is local
        // midnight.
        long since = new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2023-05-01").getTime();
        // Elapsed days are rounded up, since 86400000 is the number of milliseconds in a day. For
        // example, 400.3 days since 2023-05-01 gives 401, followed by a fixed suffix. This is
        // compared with what the app shows and can differ if the check runs across local midnight.
        String days = (int) Math.ceil((System.currentTimeMillis() - since) / 86400000.0) + "\u5929\u4e86";
        // The illness start date is shown as 23/05/01 in the record, and next to it the count of
        // days.
        assertTrue(AppHost.visibleText(record), AppHost.visibleText(record).contains("23/05/01")
                && AppHost.visibleText(record).contains(days));
    }

    @Test
    public void patientBindsHisKangkangMeterAndSeesItsLatestReading() throws Exception {
        // Only the patient is needed here, with no illnesses or doctor.
        host.addPatient(PATIENT, "pass1234");
        HealthRecordActivity record = patientOpensHealthRecord();
        AppHost.click(record, R.id.llKangKang);
        KangKangSphygmomanometerActivity meter = host.next(KangKangSphygmomanometerActivity.class);
        // the phone is on vibrate: the scanner plays no beep
        ((android.media.AudioManager) host.app.getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_VIBRATE);
        // Binding opens the scanner, whose decode result carries the meter's serial number.
        AppHost.click(meter, R.id.btnKangKangBind);
        KangKangScannerCodeActivity scanner = host.next(KangKangScannerCodeActivity.class);
        // the camera reads the code on the meter: its serial number
        scanner.handleDecode(new Result("KK2024001", null, null, BarcodeFormat.QR_CODE), null);
        KangkangRelevanceDeviceActivity bound = host.next(KangkangRelevanceDeviceActivity.class);
        waitText(host, bound, "KK2024001");
        // A reading of 150/95 with pulse 72 is stored on the server for that serial before the
        // bind is confirmed, so the detail screen can show it as the latest reading.
        host.server.part(HistoryMethods.class).measure("KK2024001", 150, 95, 72);
        AppHost.click(bound, R.id.btnSure);
        // The bind screen, scanner and meter screen close in that order. Each finished call passes
        // the result one level down, and the meter screen then opens the blood-pressure details.
        finished(host, bound, scanner);
        finished(host, scanner, meter);
        KangKangBloodPressureDetailsActivity details = host.next(KangKangBloodPressureDetailsActivity.class);
        // The details show the pressure, the heart rate and a level label on three lines. Matching
        // all three at once also checks their order.
        waitText(host, details, "150/95 mmHg\n\u5fc3\u7387 72\u6b21\n\u8f7b\u5ea6");
    }

    /**
     * Returns the resource id that the settings icon's drawable was created from, or 0 when the
     * icon has no drawable. The sync test compares it with checked_bg and unchecked_bg to read the
     * switch state.
     */
    private static int drawable(SettingCasesActivity settings) {
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) settings.findViewById(R.id.ivSetting)).getDrawable();
        return shown == null ? 0 : shadowOf(shown).getCreatedFromResId();
    }

    /**
     * Logs the patient in and opens the health record from the user tab. That patient's account
     * must already exist in the store.
     */
    private HealthRecordActivity patientOpensHealthRecord() {
        MainActivity main = host.login(PATIENT, "pass1234");
        AppHost.click(main, R.id.vUser);
        // The list of user tools fills in asynchronously. Waiting for more than one child keeps
        // the click on index 1, the second tool, from hitting an empty list.
        host.waitFor("tools", () -> ((ViewGroup) main.findViewById(R.id.rvPatient)).getChildCount() > 1);
        ((ViewGroup) main.findViewById(R.id.rvPatient)).getChildAt(1).performClick();
        return host.next(HealthRecordActivity.class);
    }

    @Test
    public void patientSyncsHisHospitalCasesWithAPhoneCode() throws Exception {
        // Two hospitals are seeded. The first pick in the hospital chooser below gives the first
        // one.
        HistoryMethods history = host.server.part(HistoryMethods.class);
        history.addHospital("H001", "First Hospital");
        history.addHospital("H002", "Second Hospital");
        // The parse uses Gson's lenient reader, so the unquoted names and values are accepted. The
        // blood test's table has a column row and two data rows, and the flag H on WBC is what the
        // report screen marks.
        JsonObject detail = new com.google.gson.Gson().fromJson("{drugList:[{drugName:Aspirin,amount:'30'},"
                + "{drugName:Nitroglycerin,amount:'10'}],checkReportList:[{reportName:'Chest X-ray',reportDate:1706745600000,"
                + "checkConclusion:Normal},{reportName:Echo,reportDate:1706832000000,checkConclusion:Clear}],"
                + "testReportList:[{reportName:'Blood routine',reportDate:1706832000000,"
                + "tableHead:[Item,Value,Flag],tableRows:[[WBC,'12.1',H],[RBC,'4.5',NM]]}]}", JsonObject.class);
        // The visit with detail is in Cardiology. The Dermatology visit below has null detail, so
        // its screen shows only empty-state texts.
        history.addHospitalVisit("H001", "11010519491231002X", "Zhang San", "2024-02-01", "Cardiology", "Angina",
                "Dr Li", detail);
        history.addHospitalVisit("H001", "11010519491231002X", "Zhang San", "2024-01-10", "Dermatology", "Eczema",
                "Dr Wu", null);
        host.addPatient(PATIENT, "pass1234");
        HealthRecordActivity record = patientOpensHealthRecord();
        AppHost.click(record, R.id.ivRight);
        SynHospitalCasesActivity hospitals = host.next(SynHospitalCasesActivity.class);
        waitText(host, hospitals, "\u6dfb\u52a0\u533b\u9662");
        AppHost.click(hospitals, R.id.lladdHospital);
        AddHospitalCasesActivity add = host.next(AddHospitalCasesActivity.class);
        AppHost.click(add, R.id.tvChooseHospital);
        // Confirming the chooser without moving it selects the first hospital.
        clickText(add, "\u786e\u5b9a");
        assertEquals("First Hospital", ((TextView) add.findViewById(R.id.tvChooseHospital)).getText().toString());
        AppHost.type(add, R.id.etUserName, "Zhang San");
        // A seven-digit phone number is refused in a dialog. The same dialog is not dismissed,
        // because the next valid try replaces it.
        AppHost.type(add, R.id.etUserPhone, "1390000");
        AppHost.type(add, R.id.etIDCard, "1101");
        AppHost.click(add, R.id.btnNext);
        assertTrue(AppHost.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef"));
        AppHost.type(add, R.id.etUserPhone, PATIENT);
        AppHost.click(add, R.id.btnNext);
        // After a valid phone number the next click opens a confirm dialog. Confirming with the
        // four-digit ID "1101" shows the inline ID error and stays on the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.tvErrorID).getVisibility());
        // The full 18-character ID matches the seeded visits. Confirming it moves on to the SMS
        // code step.
        AppHost.type(add, R.id.etIDCard, "11010519491231002X");
        AppHost.click(add, R.id.btnNext);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();

        SynCasesUserPhoneCodeActivity code = host.next(SynCasesUserPhoneCodeActivity.class);
        // The code is sent asynchronously, so the test waits until the server has recorded one for
        // this phone.
        host.waitFor("SMS code", () -> host.server.lastValidateCode(PATIENT) != null);
        String sms = host.server.lastValidateCode(PATIENT);
        // Builds a code that surely differs from the real one. If the real code is "000000" it
        // types "111111", otherwise "000000", so the refusal check below cannot pass by chance.
        AppHost.type(code, R.id.etVerificationCode, sms.equals("000000") ? "111111" : "000000");
        AppHost.click(code, R.id.btnNext);
        // The refusal is checked as a dialog that is still showing with the wrong-code text.
        host.waitFor("wrong code refused", () -> ShadowDialog.getLatestDialog().isShowing() && AppHost.visibleText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("\u9a8c\u8bc1\u7801\u9519\u8bef"));
        // Dismisses the refusal so the next latest dialog, if any, belongs to the second try.
        ShadowDialog.getLatestDialog().dismiss();
        AppHost.type(code, R.id.etVerificationCode, sms);
        AppHost.click(code, R.id.btnNext);
        // Code, add and hospital screens close one after another. Each result is handed down to
        // its caller until the health record reloads with the synced visits.
        finished(host, code, add);
        finished(host, add, hospitals);
        finished(host, hospitals, record);
        AppHost.click(record, R.id.tvAppRecord);
        waitText(host, record, "Cardiology");
        assertTrue(AppHost.visibleText(record).contains("Dermatology"));
        // Dermatology is opened first. With null detail it must show both the no-medication and
        // the no-report texts.
        clickText(record, "Dermatology");
        MedicalHistoryDetailActivity visit = host.next(MedicalHistoryDetailActivity.class);
        waitText(host, visit, "\u6682\u65e0\u7528\u836f\u8bb0\u5f55");
        assertTrue(AppHost.visibleText(visit).contains("\u6682\u65e0\u68c0\u67e5\u62a5\u544a"));
        clickText(record, "Cardiology");
        visit = host.next(MedicalHistoryDetailActivity.class);
        waitText(host, visit, "Nitroglycerin");
        // Hospital, department, doctor and visit date appear on consecutive lines, with the date
        // in yyyy/MM/dd form.
        assertTrue(AppHost.visibleText(visit).contains("First Hospital\nCardiology\nDr Li\n2024/02/01"));
        AppHost.click(visit, R.id.llReportNote);
        ReportDetailActivity reports = host.next(ReportDetailActivity.class);
        waitText(host, reports, "Blood routine");
        String shown = AppHost.visibleText(reports);
        // Check reports and the blood test table are on one screen. "WBC\nRBC" shows the table's
        // row names listed in order.
        assertTrue(shown, shown.contains("Chest X-ray\n") && shown.contains("Normal") && shown.contains("WBC\nRBC"));
        // The value column lists 12.1 and 4.5, then the Flag heading and a marker for the H flag
        // on WBC. The RBC flag NM adds no marker before the end of this match.
        assertTrue(shown, shown.contains("12.1\n4.5\nFlag\n\u2191"));
        // the check report of the blood test's day has its own card, and each report shows once
        assertTrue(shown, shown.contains("Echo\n") && shown.indexOf("Blood routine") == shown.lastIndexOf("Blood routine"));

        AppHost.click(record, R.id.ivRight);
        SynHospitalCasesActivity bound = host.next(SynHospitalCasesActivity.class);
        waitText(host, bound, "First Hospital");
        AppHost.click(bound, R.id.lladdHospital);
        AddHospitalCasesActivity second = host.next(AddHospitalCasesActivity.class);
        AppHost.click(second, R.id.tvChooseHospital);
        // Item 0 of the picker list is clicked before confirming, and this time it must give the
        // second hospital.
        AppHost.clickItem(find(second.findViewById(R.id.picker_ui_view), android.widget.ListView.class), 0);
        clickText(second, "\u786e\u5b9a");
        assertEquals("Second Hospital", ((TextView) second.findViewById(R.id.tvChooseHospital)).getText().toString());
        // Closed directly, with no result handed back, so nothing is bound to the second hospital.
        second.finish();
        AppHost.click(bound, R.id.ivRight);
        SettingCasesActivity settings = host.next(SettingCasesActivity.class);
        // Sync starts switched on for the bound hospital, shown by the checked drawable. One click
        // must change it to unchecked.
        host.waitFor("setting", () -> drawable(settings) == R.drawable.checked_bg);
        AppHost.click(settings, R.id.llSetting);
        host.waitFor("sync turned off", () -> drawable(settings) == R.drawable.unchecked_bg);
        clickText(bound, "First Hospital");
        // Clicking a bound hospital asks to unbind it, and the confirm removes it from the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        host.waitFor("unbound", () -> !AppHost.visibleText(bound).contains("First Hospital"));
        AppHost.click(bound, R.id.ivLeft);
        finished(host, bound, record);
        // After unbinding, the hospital's synced visits must also leave the health record once the
        // result is handed back.
        host.waitFor("hospital records removed", () -> !AppHost.visibleText(record).contains("Cardiology"));
    }

    /** A verified doctor opens the health record of his patient after marking the illness. */
    private HealthRecordActivity doctorOpensHealthRecord(String illness) throws Exception {
        // The doctor's phone number is fixed here. Callers therefore get the same doctor as the
        // tests that call doctorMarksIllness directly.
        PatientDetailActivity detail = doctorMarksIllness(host, "13800000301", PATIENT, illness);
        AppHost.click(detail, R.id.llHealthRecord);
        return host.next(HealthRecordActivity.class);
    }

    /**
     * A verified doctor whose patient (displayName "Zhang San") the contacts hold: the doctor logs in,
     * opens the patient from his patient list and marks the illness on him.
     */
    public static PatientDetailActivity doctorMarksIllness(AppHost host, String doctorPhone, String patientPhone,
            String illness) throws Exception {
        // isPass set to 3 on the doctor's profile is what this flow relies on for a doctor who may
        // open patient records.
        Store.User doctor = host.addDoctor(doctorPhone, "pass1234");
        doctor.info.addProperty("isPass", 3);
        Store.User patient = host.addPatient(patientPhone, "pass1234");
        patient.info.addProperty("displayName", "Zhang San");
        // Links the patient to the doctor and gives the doctor the illness label, so it can be
        // found on the label screen below.
        host.server.part(ContactsMethods.class).addPatient(doctor.tid, patient.tid);
        host.server.part(ContactsMethods.class).addDoctorIllness(doctor.tid, illness);
        MainActivity main = host.login(doctorPhone, "pass1234");
        AppHost.click(main, R.id.vContact);
        // One step lets the contacts tab build its views before the entry inside llCommunication
        // is looked up.
        host.step();
        main.findViewById(R.id.llCommunication).findViewById(R.id.tvFirst).performClick();
        PatientListActivity list = host.next(PatientListActivity.class);
        waitText(host, list, "Zhang San");
        // A dialog shows over the patient list once it loads. It is dismissed so the click below
        // reaches the list.
        ShadowDialog.getLatestDialog().dismiss();
        clickText(list, "Zhang San");
        PatientDetailActivity detail = host.next(PatientDetailActivity.class);
        // Waiting for the phone number ensures the detail screen has loaded before the
        // mark-illness entry is used.
        waitText(host, detail, patientPhone);
        AppHost.click(detail, R.id.llMarkIllness);
        DRDiseaseLabelActivity label = host.next(DRDiseaseLabelActivity.class);
        waitText(host, label, illness);
        // Selects the label by its text and saves with the title's right-hand button. finished
        // then passes the result to the detail screen, which callers use afterwards.
        clickText(label, illness);
        AppHost.click(label, R.id.tvRight);
        finished(host, label, detail);
        return detail;
    }

    /** Adds a case with two medications and a check with a photo through the case screen. */
    private void addCase(HistoryRemindActivity remind, String date, String text, String drug1, String drug2)
            throws Exception {
        // The screen must be a HistoryRemindActivity that stays open underneath, because finished
        // hands the new case back to it at the end.
        AppHost.click(remind, R.id.tv_right);
        AddCaseActivity add = host.next(AddCaseActivity.class);
        AppHost.type(add, R.id.et_addhistoryillness, text);
        AppHost.click(add, R.id.btn_addhistorysure);
        // With text but no date, save is refused with the date toast first.
        assertEquals("\u5c31\u8bca\u65e5\u671f\u4e0d\u80fd\u4e3a\u7a7a", ShadowToast.getTextOfLatestToast());
        AppHost.click(add, R.id.tv_addhistoryseeadoctortime);
        // the date dialog confirmed without turning its wheels just closes
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u786e\u8ba4");
        // Confirming the date dialog without moving any wheel just closes it. The field is still
        // empty, so the next click opens the dialog again for pickDate.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppHost.click(add, R.id.tv_addhistoryseeadoctortime);
        // The date arrives as yyyy-MM-dd. Splitting on "-" gives year, month and day, for example
        // "2024-03-06" becomes 2024, 3 and 6.
        String[] ymd = date.split("-");
        pickDate(host, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        AppHost.type(add, R.id.et_chilehistorymedicine, drug1);
        // Adds a second medication row. Child 0 of rl_addhistoryusedrug holds drug1 and child 1
        // gets drug2.
        AppHost.click(add, R.id.btn_addhistoryusedrug);
        ViewGroup drugs = (ViewGroup) add.findViewById(R.id.rl_addhistoryusedrug);
        ((TextView) drugs.getChildAt(1).findViewById(R.id.et_chilehistorymedicine)).setText(drug2);
        AppHost.click(add, R.id.btn_addcheck);
        // After a check row has been added, save is refused until the check has a name.
        AppHost.click(add, R.id.btn_addhistorysure);
        assertEquals("\u68c0\u67e5\u9879\u76ee\u4e0d\u80fd\u4e3a\u7a7a", ShadowToast.getTextOfLatestToast());
        AppHost.type(add, R.id.et_addcheck, "Blood test");
        // The image button starts another activity for a result. The test answers it with a real
        // 8x8 JPEG in a temp file, because the upload reads the file from photoPath.
        AppHost.click(add, R.id.add_image_btn);
        File photo = File.createTempFile("case", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("chooseType", 1).putExtra("photoPath", photo.getPath()));
        ViewGroup images = (ViewGroup) add.findViewById(R.id.iv_imgs);
        // One image view appears in iv_imgs only after the upload finishes. Saving before that
        // could save the case without its photo.
        host.waitFor("photo uploaded", () -> images.getChildCount() == 1);
        AppHost.click(add, R.id.btn_addhistorysure);
        finished(host, add, remind);
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** Scrolls the list to its end and drags it up there, as a finger asks for the next page. */
    private static void pullUp(AppHost host, Activity screen) {
        // Both lists that page this way sit inside a view with id swipAllergy, and the first
        // ScrollView inside it is what gets scrolled.
        View swipe = screen.findViewById(R.id.swipAllergy);
        android.widget.ScrollView scroll = find(swipe, android.widget.ScrollView.class);
        // Scrolls by the full height of the content, which puts the view at its end before the
        // drag.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // Lets the scroll settle before the touch events, so the drag happens at the end of the
        // list.
        host.step();
        long t = android.os.SystemClock.uptimeMillis();
        float x = 100;
        float y = 800;
        // A 300-pixel upward drag, from y 800 to 500 at x 100, with all three events sent to the
        // swipe view as one gesture over 100 ms.
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, y - 300, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y - 300, 0));
        // One more step so the page request the gesture triggers can start before callers wait for
        // its rows.
        host.step();
    }

    /** Types the words into the screen's search field and presses the keyboard's search key. */
    private static void search(Activity screen, String words) {
        // The screen must have an etSearch field. The keyboard's search action is then sent to
        // that field directly, with no key event.
        AppHost.type(screen, R.id.etSearch, words);
        ((TextView) screen.findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Looks up the stub store's id for the user with this phone. The user must already be added,
     * or there is nothing to read tid from.
     */
    private String tid(String phone) {
        return host.server.store().userByPhone(phone).tid;
    }

    /** Turns the wheels of the date dialog that is showing and confirms. */
    public static void pickDate(AppHost host, int year, int month, int day) {
        // Works on whichever dialog is the latest, so it must be called just after the date field
        // was clicked.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        DatePicker picker = find(dialog, DatePicker.class);
        // Sets the wheels one at a time in year, month, day order, with a step after each, so each
        // wheel change is handled before the next wheel is set.
        picker.setYear(year);
        host.step();
        picker.setMonth(month);
        host.step();
        picker.setDay(day);
        host.step();
        // Confirms by the button's text. Whether the date is accepted shows up in the caller's
        // toast or field, not here.
        clickText(dialog, "\u786e\u8ba4");
    }

    /** Waits until the screen finishes and hands its result to the screen that started it. */
    public static void finished(AppHost host, Activity screen, Activity caller) {
        // Waits only for isFinishing. The result set by the screen is already available then.
        host.waitFor(screen.getClass().getSimpleName() + " to finish", () -> screen.isFinishing());
        // Robolectric matches the screen's start intent to the one the caller launched for a
        // result, so the caller must have started this screen that way. The step afterwards lets
        // the caller run its result handling.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        host.step();
    }

    /**
     * Fails when the text does not appear in time. The failure also includes everything the screen
     * showed, so a test that breaks says what was on screen instead.
     */
    public static void waitText(AppHost host, Activity screen, String text) {
        try {
            host.waitFor(text, () -> AppHost.visibleText(screen).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + screen.getClass().getSimpleName() + ":\n"
                    + AppHost.visibleText(screen));
        }
    }

    /**
     * Searches the whole window of the activity, dialogs excluded. Use the View overload to click
     * inside a dialog.
     */
    public static void clickText(Activity screen, String text) {
        clickText(screen.getWindow().getDecorView(), text);
    }

    /**
     * The matched TextView often has no click listener itself, so the loop climbs to the nearest
     * ancestor that has one. The assert fails when no text matches, no ancestor has a listener, or
     * performClick reports no handling.
     */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        assertTrue("nothing to click showing " + text, view != null && view.performClick());
    }

    /**
     * Depth-first search that returns the first visible TextView whose whole text equals the
     * argument. A parent that is not VISIBLE is skipped with all its children. Partial matches do
     * not count, and null means no match.
     */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The equality check is exact. "Flu" does not match a view that shows "Flu (2)".
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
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

    /**
     * Depth-first search for the first view of the given type, starting with root itself. Unlike
     * the text search it ignores visibility, so it can return views that are hidden or gone, and
     * it returns null when none exists.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
