/*
 * Robolectric tests drive the follow-up visit screens end to end against the stub server inside
 * AppHost, checking both what the screens show and what the server stores. setUp starts a fresh
 * host for each test and stores one template plan; its id in bloodPressure seeds the server-side
 * publish and package calls most tests rely on. Tests move between screens with host.next, which
 * hands over the next started activity, and with finished, which waits for one screen to close
 * back to another. Helpers leave state in fields: openPublishVisit sets watch, and answerTask sets
 * answeredTask and taskInfo, so these helpers must run before a test reads those fields.
 */
package com.zalsabex.askdr.visit;

import static com.zalsabex.askdr.history.HistoryTest.clickText;
import static com.zalsabex.askdr.history.HistoryTest.doctorMarksIllness;
import static com.zalsabex.askdr.history.HistoryTest.finished;
import static com.zalsabex.askdr.history.HistoryTest.pickDate;
import static com.zalsabex.askdr.history.HistoryTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.user.dr.PatientDetailActivity;
import com.zalsabex.askdr.common.activity.visit.APLFeedBackTaskActivity;
import com.zalsabex.askdr.common.activity.visit.APLFeedBackUseMedicineActivity;
import com.zalsabex.askdr.common.activity.visit.CheckPlanDetailActivity;
import com.zalsabex.askdr.common.activity.visit.ChoosePlanActivity;
import com.zalsabex.askdr.common.activity.visit.ImportPlanActivity;
import com.zalsabex.askdr.common.activity.visit.ManagerVisitActivity;
import com.zalsabex.askdr.common.activity.visit.NewPublishVisitActivity;
import com.zalsabex.askdr.common.activity.visit.ComparePatientChangeActivity;
import com.zalsabex.askdr.common.activity.visit.FeedBackInfoActivity;
import com.zalsabex.askdr.common.activity.user.pt.TaskRmindAcctivity;
import com.zalsabex.askdr.common.activity.visit.PubishSingleCustomAcctivity;
import com.zalsabex.askdr.common.activity.visit.PublishInfoActivity;
import com.zalsabex.askdr.common.activity.visit.PublishRelpyActivity;
import com.zalsabex.askdr.common.activity.visit.PublishSingleMultiPlechoiceActivity;
import com.zalsabex.askdr.common.activity.visit.PublishSingleVisitActivity;
import com.zalsabex.askdr.common.activity.visit.PublishVisitActivity;
import com.zalsabex.askdr.common.activity.visit.SendProjectActivity;
import com.zalsabex.askdr.common.activity.visit.WatchPublishActivity;
import com.zalsabex.askdr.common.activity.visit.WatchPublishInfoActivity;
import com.zalsabex.askdr.common.widget.selectPhoto.SelectPicActivity;
import com.zalsabex.askdr.stubserver.ApiException;
import com.zalsabex.askdr.stubserver.ContactsMethods;
import com.zalsabex.askdr.stubserver.StartMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.stubserver.VisitMethods;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Follow-up visits: a doctor publishes tasks to his patient, the patient answers, the doctor follows up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class VisitTest {

    /**
     * Phone numbers that key the doctor and patient accounts. doctorMarksIllness, addDoctor,
     * addPatient, login and userByPhone all find users by them, so tests that need a second pair
     * of accounts use other numbers.
     */
    static final String DOCTOR = "13800000401";
    static final String PATIENT = "13900000401";
    /**
     * The running app and stub server of one test. setUp replaces it and tearDown stops it, so
     * nothing stored in one test reaches the next.
     */
    private AppHost host;
    private VisitMethods visits;
    /**
     * Id of the template plan from setUp: item "BP check" with a Systolic index in mmHg and a
     * Symptoms index offering Dizzy and Headache. Texts the tests wait for, such as "[0/1]BP
     * check", "Systolic" or "135\nmmHg", come from this template.
     */
    private String bloodPressure;

    @Before
    public void setUp() {
        host = AppHost.start();
        visits = host.server.part(VisitMethods.class);
        // The template is stored before any screen opens, so every task list and plan screen a
        // test reaches can already offer "BP check".
        bloodPressure = visits.addTemplatePlan("Blood pressure", "BP check",
                VisitMethods.index("Systolic", "0", 4, "mmHg", "Systolic"),
                VisitMethods.index("Symptoms", "0", 3, null, "Dizzy", "Headache"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Taps the row of an expandable list that shows the text. */
    static void clickItem(ExpandableListView list, String text) {
        // The text match can land on a view nested inside a row. The loop climbs to the list's
        // direct child because getPositionForView and performItemClick work with the list's own
        // row views, not with views inside them.
        View row = com.zalsabex.askdr.history.HistoryTest.find(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // For an ExpandableListView this is the flat position, which counts group and child rows
        // together. assertTrue fails the test when no click listener handled the tap.
        int position = list.getPositionForView(row);
        assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
    }

    /** In the task list, opens the "BP check" items and picks "Systolic". */
    void pickSystolic(PublishSingleVisitActivity publish) {
        // The list fills only after the server answers, so the item is awaited before the search.
        waitText(host, publish, "BP check");
        ExpandableListView plans = (ExpandableListView) publish.findViewById(R.id.lvSingleVisitPackage);
        View row = com.zalsabex.askdr.history.HistoryTest.find(plans, "BP check");
        while (row.getParent() != plans) {
            row = (View) row.getParent();
        }
        // The item's menu icon opens the index picker; tapping the row itself would not.
        row.findViewById(R.id.ivSigleMenu).performClick();
        PublishSingleMultiPlechoiceActivity items = host.next(PublishSingleMultiPlechoiceActivity.class);
        // Once Symptoms shows, both indexes have loaded and Systolic can be tapped.
        waitText(host, items, "Symptoms");
        clickItem((ExpandableListView) items.findViewById(R.id.lvSingleVisitPackage), "Systolic");
        // Confirming closes the picker back to the task list, which then holds Systolic as the
        // chosen index.
        AppHost.click(items, R.id.tvRight);
        finished(host, items, publish);
    }

    /** Fills a visit row of the plan editor with "BP check" through the task list. */
    void fillVisit(NewPublishVisitActivity plan, int row) {
        ((ListView) plan.findViewById(R.id.lvVisit)).getChildAt(row).findViewById(R.id.tvContent).performClick();
        // The plan editor's rows are reached with getChildAt, which only sees laid-out rows; the
        // tall screen set by @Config keeps them laid out.
        PublishSingleVisitActivity pick = host.next(PublishSingleVisitActivity.class);
        pickSystolic(pick);
        // The task list's own confirm hands the chosen item back to the plan editor and closes.
        AppHost.click(pick, R.id.tvRight);
        finished(host, pick, plan);
    }

    /** The doctor's visit tasks screen of the patient, and the illnesses screen opened from it. */
    PublishVisitActivity openPublishVisit(String... savedPlans) throws Exception {
        // The illness is marked first. Each saved plan is then stored for the doctor under that
        // illness, using the bloodPressure template, before the screen that lists plans opens, so
        // that screen loads them. For example, openPublishVisit("Plan A", "Plan C") stores two
        // packages.
        PatientDetailActivity detail = doctorMarksIllness(host, DOCTOR, PATIENT, "Hypertension");
        for (String name : savedPlans) {
            visits.addPackage(host.server.store().userByPhone(DOCTOR).tid, "Hypertension", name, bloodPressure);
        }
        return openPublishVisit(detail);
    }

    /** From the patient's details to his visit tasks and the illnesses screen. */
    PublishVisitActivity openPublishVisit(PatientDetailActivity detail) {
        AppHost.click(detail, R.id.llVisit);
        // Kept in the field so tests can check the task list after the illnesses screen and the
        // screens above it finish back to it.
        watch = host.next(WatchPublishActivity.class);
        AppHost.click(watch, R.id.ivRight);
        PublishVisitActivity illnesses = host.next(PublishVisitActivity.class);
        // Once the illness name shows, the screen's data has arrived, so callers can tap its plans
        // at once.
        waitText(host, illnesses, "Hypertension");
        return illnesses;
    }

    private WatchPublishActivity watch;

    @Test
    public void doctorSavesAPlanOfTwoVisitsAndSendsItFromAChosenDay() throws Exception {
        PublishVisitActivity illnesses = openPublishVisit();
        AppHost.click(illnesses, R.id.btnPlanManager);
        NewPublishVisitActivity plan = host.next(NewPublishVisitActivity.class);
        // Saving is refused twice, each time with a toast pinned by the asserts: first with no
        // name, then with a name but no filled visits.
        AppHost.click(plan, R.id.tvRight);
        assertEquals("\u8bf7\u8f93\u5165\u968f\u8bbf\u5305\u540d\u79f0", ShadowToast.getTextOfLatestToast());
        AppHost.type(plan, R.id.tvInputVisitName, "Plan A");
        AppHost.click(plan, R.id.tvRight);
        assertEquals("\u8bf7\u5b8c\u5584\u968f\u8bbf\u4fe1\u606f\u6216\u968f\u8bbf\u65f6\u95f4\u3002", ShadowToast.getTextOfLatestToast());
        // Row 0 is filled from the task list. Row 1 first gets its day offset confirmed in the
        // dialog, and the editor must show the offset text before that row is filled too.
        fillVisit(plan, 0);
        ((ListView) plan.findViewById(R.id.lvVisit)).getChildAt(1).findViewById(R.id.llSetDay).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u786e\u8ba4");
        waitText(host, plan, "\u8ddd\u4e0a\u6b211\u5929");
        fillVisit(plan, 1);
        AppHost.click(plan, R.id.tvRight);
        finished(host, plan, illnesses);
        // After saving, the illnesses screen lists the new plan by its name.
        waitText(host, illnesses, "Plan A");

        clickText(illnesses, "Plan A");
        ChoosePlanActivity choose = host.next(ChoosePlanActivity.class);
        waitText(host, choose, "BP check");
        // The picked day dates the first visit. The chooser then shows the second visit on the
        // following day in yy/MM/dd form, one day after it, as the plan was saved.
        AppHost.click(choose, R.id.llStartTime);
        pickDate(host, 2027, 2, 1);
        waitText(host, choose, "27/02/02");
        ListView visitsOfPlan = (ListView) choose.findViewById(R.id.lvPlanItem);
        // Visit rows sit at indices 1 and 2, in the same counting where the other test's index 3
        // is the third visit. Each tap on rlChecked toggles a row. This first loop unticks both,
        // so sending is refused with a toast; the second loop ticks them back. host.step after
        // each tap runs the posted work before the next getChildAt.
        for (int i = 1; i <= 2; i++) {
            visitsOfPlan.getChildAt(i).findViewById(R.id.rlChecked).performClick();
            host.step();
        }
        AppHost.click(choose, R.id.tvRight);
        assertEquals("\u672a\u9009\u62e9\u4efb\u4f55\u968f\u8bbf\u9879", ShadowToast.getTextOfLatestToast());
        for (int i = 1; i <= 2; i++) {
            visitsOfPlan.getChildAt(i).findViewById(R.id.rlChecked).performClick();
            host.step();
        }
        AppHost.click(choose, R.id.tvRight);
        // Sending closes the chooser and then the illnesses screen, returning to the task list.
        finished(host, choose, illnesses);
        finished(host, illnesses, watch);
        waitText(host, watch, "2027-02-02");
        String shown = AppHost.visibleText(watch);
        // Both days must show, and "[0/1]BP check" must appear at two different places, one task
        // per visit; indexOf and lastIndexOf differ only when the text occurs at least twice.
        assertTrue(shown, shown.contains("2027-02-01") && shown.indexOf("[0/1]BP check") != shown.lastIndexOf("[0/1]BP check"));
    }

    @Test
    public void doctorAddsTwoVisitsToAChosenPlanAndDatesTheLaterOneFirst() throws Exception {
        PublishVisitActivity illnesses = openPublishVisit("Plan A");
        clickText(illnesses, "Plan A");
        ChoosePlanActivity choose = host.next(ChoosePlanActivity.class);
        waitText(host, choose, "BP check");
        // Each pass adds one visit to the chosen plan through the task list, so the plan ends with
        // its saved visit plus two new ones.
        for (int i = 0; i < 2; i++) {
            AppHost.click(choose, R.id.ivAdd);
            PublishSingleVisitActivity pick = host.next(PublishSingleVisitActivity.class);
            pickSystolic(pick);
            AppHost.click(pick, R.id.tvRight);
            finished(host, pick, choose);
        }
        ListView visitsOfPlan = (ListView) choose.findViewById(R.id.lvPlanItem);
        // The newest row is dated while the one added before it still has no date, so the chooser
        // must accept dates out of order. The yy/MM/dd text then shows the same month as passed to
        // pickDate, which counts months from 1.
        visitsOfPlan.getChildAt(3).findViewById(R.id.llShowTime).performClick(); // the third visit: no date yet
        pickDate(host, 2030, 3, 5);
        waitText(host, choose, "30/03/05");
    }

    @Test
    public void doctorPicksAStageOfThePlatformsPlanAndGetsTheStagesPlanDatedByItsWeeks() throws Exception {
        PatientDetailActivity detail = doctorMarksIllness(host, DOCTOR, PATIENT, "Hypertension");
        String doctor = host.server.store().userByPhone(DOCTOR).tid;
        // Two platform plans for the illness, both built on the bloodPressure template: one with
        // an empty stage and 0 weeks, one for "Stable" with 2 weeks.
        visits.addDefaultPackage(doctor, "Hypertension", "", "Default plan", 0, bloodPressure);
        visits.addDefaultPackage(doctor, "Hypertension", "Stable", "Stable plan", 2, bloodPressure);
        PublishVisitActivity illnesses = openPublishVisit(detail);
        clickText(illnesses, "Default plan");
        ChoosePlanActivity choose = host.next(ChoosePlanActivity.class);
        waitText(host, choose, "BP check");
        AppHost.click(choose, R.id.llChooseLevel);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u786e\u5b9a"); // the stage wheel: Stable
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u786e\u5b9a"); // change the patient's stage?
        // The expected start is computed from the clock when the test runs. Stable's 2 weeks give
        // 2 × 7 = 14 days from today, formatted yy/MM/dd as the chooser shows it; near a month's
        // end Calendar.add rolls into the next month, as the screen's date must too.
        Calendar twoWeeksOn = Calendar.getInstance();
        twoWeeksOn.add(Calendar.DAY_OF_MONTH, 14);
        waitText(host, choose, new SimpleDateFormat("yy/MM/dd", Locale.US).format(twoWeeksOn.getTime()));
        // The chooser also names the newly chosen stage.
        assertTrue(AppHost.visibleText(choose), AppHost.visibleText(choose).contains("Stable"));
    }

    @Test
    public void doctorImportsASavedPlanInTheVisitManagement() throws Exception {
        PublishVisitActivity illnesses = openPublishVisit("Plan A", "Plan C");
        // With saved plans, btnPlanManager opens the plan manager. In the first test, with none
        // saved, the same button opened the plan editor directly.
        AppHost.click(illnesses, R.id.btnPlanManager);
        ManagerVisitActivity manager = host.next(ManagerVisitActivity.class);
        waitText(host, manager, "Plan C");
        AppHost.click(manager, R.id.btnAddPlan);
        NewPublishVisitActivity plan = host.next(NewPublishVisitActivity.class);
        AppHost.click(plan, R.id.llImportVisit);
        ImportPlanActivity choices = host.next(ImportPlanActivity.class);
        waitText(host, choices, "Plan C");
        // Confirming with no plan picked is refused with a toast. The detail then shows the first
        // visit's item and the plan's name, and confirming there closes both the detail and the
        // chooser, importing into the editor.
        AppHost.click(choices, R.id.tvRight);
        assertEquals("\u8bf7\u9009\u62e9\u8981\u5bfc\u5165\u7684\u6570\u636e", ShadowToast.getTextOfLatestToast());
        AppHost.click(choices, R.id.tvDetail);
        CheckPlanDetailActivity detail = host.next(CheckPlanDetailActivity.class);
        waitText(host, detail, "\u9996\u6b21\nBP check");
        assertTrue(AppHost.visibleText(detail).contains("Plan A"));
        AppHost.click(detail, R.id.tvRight);
        finished(host, detail, choices);
        finished(host, choices, plan);
        waitText(host, plan, "BP check");
        // The import fills the visits but not the name, so the copy is saved under a new name
        // beside the two plans it came from.
        AppHost.type(plan, R.id.tvInputVisitName, "Plan B");
        AppHost.click(plan, R.id.tvRight);
        finished(host, plan, manager);
        // onResume is called on the manager through instrumentation, so whatever the manager does
        // on resume runs before the wait for "Plan B". The last assert checks that the import left
        // the source plans in place.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(manager);
        waitText(host, manager, "Plan B");
        String shown = AppHost.visibleText(manager);
        assertTrue(shown, shown.contains("Plan A") && shown.contains("Plan C"));
    }

    @Test
    public void doctorPublishesATemplatePlanAndACustomTaskToHisPatient() throws Exception {
        PublishVisitActivity illnesses = openPublishVisit();
        // With no tasks yet, the task list shows its empty-list prompt, matched here by its text.
        assertTrue(AppHost.visibleText(watch).contains("\u5feb\u6765\u7ed9\u60a3\u8005\u53d1\u5e03\u4efb\u52a1\u5427~"));
        clickText(illnesses, "\u4e34\u65f6\u968f\u8bbf");
        PublishSingleVisitActivity publish = host.next(PublishSingleVisitActivity.class);
        waitText(host, publish, "BP check");

        // Sending with no date is refused with a toast. With a date but nothing chosen, a dialog
        // shows and then closes, and the screen stays open, which isFinishing confirms.
        AppHost.click(publish, R.id.tvRight);
        assertEquals("\u8bf7\u9009\u62e9\u968f\u8bbf\u65f6\u95f4", ShadowToast.getTextOfLatestToast());
        AppHost.click(publish, R.id.llChooseTime);
        pickDate(host, 2027, 1, 10);
        AppHost.click(publish, R.id.tvRight);
        host.waitFor("nothing chosen refused", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(publish.isFinishing());

        pickSystolic(publish);
        // A custom task is added beside the picked index. An empty custom text is refused before
        // anything is typed.
        AppHost.click(publish, R.id.ivSinglePublish);
        PubishSingleCustomAcctivity custom = host.next(PubishSingleCustomAcctivity.class);
        AppHost.click(custom, R.id.tvRight);
        assertEquals("\u81ea\u5b9a\u4e49\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a!", ShadowToast.getTextOfLatestToast());
        AppHost.type(custom, R.id.etCustom, "Walk 30 minutes");
        AppHost.click(custom, R.id.tvRight);
        finished(host, custom, publish);
        AppHost.click(publish, R.id.tvRight);
        finished(host, publish, illnesses);
        finished(host, illnesses, watch);
        // Both go out as one task: the counter shows none answered of 2 items, with both names on
        // one row. The answer tests show the first number rising once an item is answered.
        waitText(host, watch, "[0/2]BP check\u3001Walk 30 minutes");
        assertTrue(AppHost.visibleText(watch).contains("2027-01-10"));
    }

    @Test
    public void aDayScrolledToAndCancelledIsNotTheTasksDay() throws Exception {
        PublishVisitActivity illnesses = openPublishVisit();
        clickText(illnesses, "\u4e34\u65f6\u968f\u8bbf");
        PublishSingleVisitActivity publish = host.next(PublishSingleVisitActivity.class);
        AppHost.click(publish, R.id.llChooseTime);
        // A first day is picked and confirmed, then the picker is reopened on the same field.
        pickDate(host, 2027, 1, 10);
        AppHost.click(publish, R.id.llChooseTime);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The wheels are searched for in the dialog's views because the day is moved by code, not
        // by a touch.
        com.zalsabex.askdr.common.widget.datepicker.DatePicker wheels = datePicker(dialog);
        // setDay moves only the day wheel. host.step lets that change settle before Cancel, so the
        // cancel applies to a wheel that really moved.
        wheels.setDay(20);
        host.step();
        clickText(dialog, "\u53d6\u6d88");
        pickSystolic(publish);
        AppHost.click(publish, R.id.tvRight);
        finished(host, publish, illnesses);
        finished(host, illnesses, watch);
        waitText(host, watch, "[0/1]BP check");
        String shown = AppHost.visibleText(watch);
        // The task carries the first confirmed day, and the scrolled-to day shows nowhere.
        assertTrue(shown, shown.contains("2027-01-10") && !shown.contains("2027-01-20"));
    }

    /** The date wheels under the view. */
    static com.zalsabex.askdr.common.widget.datepicker.DatePicker datePicker(View root) {
        // Searches depth first. A view that is itself a DatePicker wins; otherwise children are
        // searched in order and the first hit is returned. A leaf that is not a ViewGroup ends the
        // loop at once through the instanceof test, and null means there is no picker under root.
        if (root instanceof com.zalsabex.askdr.common.widget.datepicker.DatePicker) {
            return (com.zalsabex.askdr.common.widget.datepicker.DatePicker) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            com.zalsabex.askdr.common.widget.datepicker.DatePicker inner = datePicker(((ViewGroup) root).getChildAt(i));
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void doctorOpensHisPublishedCustomTaskWithALink() throws Exception {
        PublishVisitActivity illnesses = openPublishVisit();
        clickText(illnesses, "\u4e34\u65f6\u968f\u8bbf");
        PublishSingleVisitActivity publish = host.next(PublishSingleVisitActivity.class);
        waitText(host, publish, "BP check");
        AppHost.click(publish, R.id.llChooseTime);
        pickDate(host, 2027, 1, 10);
        AppHost.click(publish, R.id.ivSinglePublish);
        PubishSingleCustomAcctivity custom = host.next(PubishSingleCustomAcctivity.class);
        AppHost.type(custom, R.id.etCustom, "Walk 30 minutes");
        // Typing a link beside the text gives the published task an extra row on the info screen,
        // which the last wait looks for.
        AppHost.type(custom, R.id.etLink, "http://example.org/walk");
        AppHost.click(custom, R.id.tvRight);
        finished(host, custom, publish);
        AppHost.click(publish, R.id.tvRight);
        finished(host, publish, illnesses);
        finished(host, illnesses, watch);
        waitText(host, watch, "[0/1]Walk 30 minutes");
        clickText(watch, "[0/1]Walk 30 minutes");
        WatchPublishInfoActivity info = host.next(WatchPublishInfoActivity.class);
        waitText(host, info, "\u67e5\u770b\u8be6\u60c5"); // the link's row
    }

    @Test
    public void patientAnswersHisTaskInTheVisitTab() throws Exception {
        // Users, the illness and the task are seeded straight into the store rather than through
        // the doctor's screens, so the test begins at the patient's login.
        Store.User doctor = host.addDoctor(DOCTOR, "pass1234");
        Store.User patient = host.addPatient(PATIENT, "pass1234");
        String illness = host.server.part(ContactsMethods.class).addDoctorIllness(doctor.tid, "Hypertension");
        // The empty fourth argument passes no stage id, where the compare test passes one from
        // addStage.
        visits.publish(doctor.tid, patient.tid, illness, "", "2026-12-10", bloodPressure);
        MainActivity main = host.login(PATIENT, "pass1234");
        // The vContact tab lists the patient's tasks, with the counter before the item name.
        AppHost.click(main, R.id.vContact);
        host.waitFor("tasks", () -> AppHost.visibleText(main).contains("[0/1]BP check"));
        clickText(main.getWindow().getDecorView(), "[0/1]BP check");
        WatchPublishInfoActivity info = host.next(WatchPublishInfoActivity.class);
        waitText(host, info, "\u5c1a\u672a\u53cd\u9988");

        clickText(info, "Systolic");
        APLFeedBackTaskActivity answer = host.next(APLFeedBackTaskActivity.class);
        // The screen checks the check time first and the value second. The second refusal is
        // awaited rather than asserted at once because its toast appears only after the screen has
        // done its work.
        AppHost.click(answer, R.id.tvRight);
        assertEquals("\u8bf7\u8f93\u5165\u68c0\u67e5\u65f6\u95f4", ShadowToast.getTextOfLatestToast());
        AppHost.click(answer, R.id.llCheckTime);
        pickDate(host, 2026, 12, 11);
        AppHost.click(answer, R.id.tvRight);
        host.waitFor("empty answer refused", () -> "\u8bf7\u586b\u5199\u53cd\u9988\u5185\u5bb9".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) answer.findViewById(R.id.rl_paitent_three).findViewWithTag("edit")).setText("135");
        AppHost.click(answer, R.id.tvRight);
        finished(host, answer, info);
        waitText(host, info, "135");
        String shown = AppHost.visibleText(info);
        // After answering, the counter shows one of one, the value appears with its unit on the
        // next line, and the check day appears in yy/MM/dd form.
        assertTrue(shown, shown.contains("[1/1]") && shown.contains("135\nmmHg") && shown.contains("26/12/11"));

        clickText(info, "Systolic"); // answered again: still one answered task of one
        APLFeedBackTaskActivity again = host.next(APLFeedBackTaskActivity.class);
        ((TextView) again.findViewById(R.id.rl_paitent_three).findViewWithTag("edit")).setText("130");
        AppHost.click(again, R.id.tvRight);
        finished(host, again, info);
        waitText(host, info, "130");
        // The counter staying at one of one shows that a second answer replaces the first instead
        // of counting as another answered item.
        assertTrue(AppHost.visibleText(info), AppHost.visibleText(info).contains("[1/1]"));
    }

    /** Once the screen's units have loaded, picks the unit of that position in the unit list that the row's unit field pops up. */
    void pickUnit(SendProjectActivity send, int field, int position) {
        // settle lets the screen load its units before the field is tapped. The popup shown before
        // the tap is kept so the wait needs a different instance, which means a stale popup cannot
        // pass.
        host.settle();
        PopupWindow before = shadowOf(host.app).getLatestPopupWindow();
        AppHost.click(send, field);
        host.waitFor("units", () -> shadowOf(host.app).getLatestPopupWindow() != before);
        ListView units = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.lvGroup);
        // There is no row view to pass, so null stands in and the position doubles as the item id;
        // position 0 is the first unit in the list.
        units.performItemClick(null, position, position);
    }

    @Test
    public void doctorPublishesAMedicinePlan() throws Exception {
        // Units mg and g are stored under the parent "0", and pill under mg's id. Both drugs take
        // mg as their unit.
        String mg = visits.addUnit("0", "mg");
        visits.addUnit("0", "g");
        visits.addUnit(mg, "pill");
        visits.addDrug("Nifedipine", "mg");
        visits.addDrug("Aspirin", "mg");
        PublishVisitActivity illnesses = openPublishVisit();
        clickText(illnesses, "\u7528\u836f");
        SendProjectActivity send = host.next(SendProjectActivity.class);
        AppHost.click(send, R.id.btn_send_project);
        // The screen checks start date, then medicine name, then time of day, in that order, and
        // refuses each missing one with its own toast.
        assertEquals("\u5f00\u59cb\u65e5\u671f\u4e0d\u80fd\u4e3a\u7a7a", ShadowToast.getTextOfLatestToast());
        AppHost.click(send, R.id.tv_start_time_project);
        pickDate(host, 2027, 3, 2);
        AppHost.click(send, R.id.tv_end_time_project);
        pickDate(host, 2027, 3, 8);
        AppHost.click(send, R.id.btn_send_project);
        assertEquals("\u8bf7\u8f93\u5165\u836f\u54c1\u540d\u79f0", ShadowToast.getTextOfLatestToast());
        clickText(send, "\u641c\u7d22"); // the medicine's search
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(search, "\u8bf7\u8f93\u5165\u836f\u54c1\u540d\u79f0");
        AppHost.type(search, R.id.et_searchmedicine, "Nife");
        clickText(search, "\u641c\u7d22");
        host.waitFor("the medicine found", () -> AppHost.visibleText(search).contains("Nifedipine"));
        // Only names containing "Nife" come back, so Aspirin stays out of the results.
        assertFalse(AppHost.visibleText(search).contains("Aspirin"));
        com.zalsabex.askdr.chat.ChatTest.clickRow(search, "Nifedipine");
        // Tapping the result closes the search and fills the medicine name on the screen.
        assertEquals("Nifedipine", ((TextView) send.findViewById(R.id.et_medicinename)).getText().toString());
        AppHost.type(send, R.id.et_jiliang, "10");
        // The dose of 10 takes the first unit of the rl_danwei list, and the count of 1 takes the
        // first unit of the rl_jianliang list.
        pickUnit(send, R.id.rl_danwei, 0);
        AppHost.type(send, R.id.et_shuliang, "1");
        pickUnit(send, R.id.rl_jianliang, 0);
        AppHost.click(send, R.id.btn_send_project);
        assertEquals("\u8bf7\u9009\u62e9\u7528\u836f\u65f6\u95f4", ShadowToast.getTextOfLatestToast());
        // Ticking cb_am supplies a time of day, so the next send passes every check and the screen
        // finishes.
        AppHost.click(send, R.id.cb_am);
        AppHost.click(send, R.id.btn_send_project);
        host.waitFor("published", () -> send.isFinishing());
        // The illnesses screen is left by its back icon to reach the task list, which must show
        // the plan's start day and a medicine row.
        AppHost.click(illnesses, R.id.ivLeft);
        finished(host, illnesses, watch);
        waitText(host, watch, "2027-03-02");
        assertTrue(AppHost.visibleText(watch).contains("\u7528\u836f"));
    }

    /** The tid of the doctor's illness of that name (his marked illnesses). */
    String illnessOf(String doctorPhone, String name) {
        // The doctor's rows in the "t_patient_ill" table hold each marked illness's name and its
        // illness tid. The AssertionError fails the test at the lookup instead of passing a null
        // tid on to publish.
        String doctor = host.server.store().userByPhone(doctorPhone).tid;
        for (com.google.gson.JsonObject row : host.server.part(StartMethods.class).userRows(doctor, "t_patient_ill")) {
            if (name.equals(row.get("ill_name").getAsString())) {
                return row.get("fk_ill_tid").getAsString();
            }
        }
        throw new AssertionError("no illness " + name);
    }

    @Test
    public void doctorPublishesATaskAgainOnAnotherDay() throws Exception {
        PatientDetailActivity detail = doctorMarksIllness(host, DOCTOR, PATIENT, "Hypertension");
        // The task is published straight to the server, so the task list opens with exactly one
        // task for the first day.
        visits.publish(host.server.store().userByPhone(DOCTOR).tid, host.server.store().userByPhone(PATIENT).tid,
                illnessOf(DOCTOR, "Hypertension"), "", "2027-01-10", bloodPressure);
        AppHost.click(detail, R.id.llVisit);
        WatchPublishActivity watch = host.next(WatchPublishActivity.class);
        waitText(host, watch, "2027-01-10");
        // Besides the task's day, the list shows its head row.
        assertTrue(AppHost.visibleText(watch), AppHost.visibleText(watch).contains("\u4e0b\u62c9\u67e5\u770b\u66f4\u65e9\u7684\u4efb\u52a1")); // the head row: a pull shows earlier tasks
        clickText(watch, "[0/1]BP check");
        WatchPublishInfoActivity info = host.next(WatchPublishInfoActivity.class);
        waitText(host, info, "Systolic");
        AppHost.click(info, R.id.ivRight);
        // This option of the info menu opens the republish screen for the same task.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u91cd\u65b0\u53d1\u5e03");
        PublishInfoActivity again = host.next(PublishInfoActivity.class);
        AppHost.click(again, R.id.llChooseTime);
        pickDate(host, 2027, 1, 20);
        AppHost.click(again, R.id.tvRight);
        finished(host, again, info);
        finished(host, info, watch);
        waitText(host, watch, "2027-01-20");
        // The earlier day no longer shows, so publishing again moves the task rather than adding a
        // second one.
        assertFalse(AppHost.visibleText(watch).contains("2027-01-10"));
    }

    @Test
    public void doctorTakesBackAMedicineTask() throws Exception {
        PatientDetailActivity detail = doctorMarksIllness(host, DOCTOR, PATIENT, "Hypertension");
        visits.publishMedicine(host.server.store().userByPhone(DOCTOR).tid, host.server.store().userByPhone(PATIENT).tid,
                illnessOf(DOCTOR, "Hypertension"), "2026-12-10", VisitMethods.medicine("Nifedipine", "10", "mg", "1", "pill", "0", 0));
        AppHost.click(detail, R.id.llVisit);
        WatchPublishActivity watch = host.next(WatchPublishActivity.class);
        waitText(host, watch, "\u7528\u836f");
        clickText(watch, "\u7528\u836f");
        APLFeedBackUseMedicineActivity use = host.next(APLFeedBackUseMedicineActivity.class);
        waitText(host, use, "Nifedipine");
        AppHost.click(use, R.id.ivRight);
        // After the menu option is picked, confirmDialog accepts the prompt that follows, and the
        // medicine screen closes back to the task list. The wait then needs the medicine row gone
        // from it.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u64a4\u9500");
        com.zalsabex.askdr.project.Ui.confirmDialog(host);
        finished(host, use, watch);
        host.waitFor("the task gone", () -> !AppHost.visibleText(watch).contains("\u7528\u836f"));
    }

    @Test
    public void doctorPublishesAMedicineTaskAgainInAnotherAmountUnit() throws Exception {
        String mg = visits.addUnit("0", "mg");
        // pill and tablet both sit under mg, so the amount-unit list offers both; the assert below
        // confirms that position 1 is tablet.
        visits.addUnit(mg, "pill");
        visits.addUnit(mg, "tablet");
        PatientDetailActivity detail = doctorMarksIllness(host, DOCTOR, PATIENT, "Hypertension");
        visits.publishMedicine(host.server.store().userByPhone(DOCTOR).tid, host.server.store().userByPhone(PATIENT).tid,
                illnessOf(DOCTOR, "Hypertension"), "2026-12-10", VisitMethods.medicine("Nifedipine", "10", "mg", "1", "pill", "0", 0));
        AppHost.click(detail, R.id.llVisit);
        WatchPublishActivity watch = host.next(WatchPublishActivity.class);
        waitText(host, watch, "\u7528\u836f");
        clickText(watch, "\u7528\u836f");
        APLFeedBackUseMedicineActivity use = host.next(APLFeedBackUseMedicineActivity.class);
        waitText(host, use, "Nifedipine");
        AppHost.click(use, R.id.ivRight);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u91cd\u65b0\u53d1\u5e03");
        SendProjectActivity send = host.next(SendProjectActivity.class);
        pickUnit(send, R.id.rl_jianliang, 1);
        assertEquals("tablet", ((TextView) send.findViewById(R.id.tv_num_medicine)).getText().toString());
        AppHost.click(send, R.id.btn_send_project);
        // A send that changes only the amount unit is accepted, and the screen finishes.
        host.waitFor("published", () -> send.isFinishing());
    }

    /** The last text box under the view. */
    static EditText lastEdit(View root) {
        // Views are visited in layout order, and each non-null result from a child replaces the
        // one found before. The last EditText in the tree therefore wins: with an edit in the
        // first child and another in the third, the third one's is returned. The result is null
        // when there is none.
        EditText found = root instanceof EditText ? (EditText) root : null;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText inner = lastEdit(((ViewGroup) root).getChildAt(i));
            found = inner != null ? inner : found;
        }
        return found;
    }

    @Test
    public void patientFeedsBackHisMedicineUse() throws Exception {
        Store.User doctor = host.addDoctor(DOCTOR, "pass1234");
        Store.User patient = host.addPatient(PATIENT, "pass1234");
        String illness = host.server.part(ContactsMethods.class).addDoctorIllness(doctor.tid, "Hypertension");
        // Two medicines, each with its own times string and final number. The test checks only
        // that both names show.
        visits.publishMedicine(doctor.tid, patient.tid, illness, "2026-12-10",
                VisitMethods.medicine("Nifedipine", "10", "mg", "1", "pill", "0,2", 0),
                VisitMethods.medicine("Aspirin", "100", "mg", "1", "pill", "0", 1));
        MainActivity main = host.login(PATIENT, "pass1234");
        AppHost.click(main, R.id.vContact);
        host.waitFor("medicine task", () -> AppHost.visibleText(main).contains("\u7528\u836f"));
        clickText(main.getWindow().getDecorView(), "\u7528\u836f");
        APLFeedBackUseMedicineActivity use = host.next(APLFeedBackUseMedicineActivity.class);
        waitText(host, use, "Aspirin");
        assertTrue(AppHost.visibleText(use).contains("Nifedipine"));
        AppHost.click(use, R.id.tvRight);
        // Sending is refused with a toast until the last EditText under rl_paitent_three holds
        // text.
        assertEquals("\u8bf7\u8f93\u5165\u5f02\u5e38\u75c7\u72b6", ShadowToast.getTextOfLatestToast());
        lastEdit(use.findViewById(R.id.rl_paitent_three)).setText("Ankle swelling");
        AppHost.click(use, R.id.tvRight);
        finished(host, use, main);
        // A success toast follows once the screen closes back to main.
        assertEquals("\u606d\u559c\uff0c\u53cd\u9988\u6210\u529f\uff01", ShadowToast.getTextOfLatestToast());

        clickText(main.getWindow().getDecorView(), "\u7528\u836f");
        APLFeedBackUseMedicineActivity again = host.next(APLFeedBackUseMedicineActivity.class);
        // The reopened screen builds its fields only after loading, so the wait needs an EditText
        // to exist before its text is read back.
        host.waitFor("feedback shown", () -> lastEdit(again.findViewById(R.id.rl_paitent_three)) != null);
        assertEquals("Ankle swelling", lastEdit(again.findViewById(R.id.rl_paitent_three)).getText().toString());
    }

    @Test
    public void doctorSeesTheMedicineFeedback() throws Exception {
        // Different phone numbers from the other tests, so these accounts are separate from the
        // DOCTOR and PATIENT pair.
        Store.User patient = host.addPatient("13900000402", "pass1234");
        Store.User doctor = host.addDoctor("13800000402", "pass1234");
        doctor.info.addProperty("isPass", 3);
        String illness = host.server.part(ContactsMethods.class).addDoctorIllness(doctor.tid, "Hypertension");
        String task = visits.publishMedicine(doctor.tid, patient.tid, illness, "2026-12-10",
                VisitMethods.medicine("Nifedipine", "10", "mg", "1", "pill", "2", 2));
        // The symptom is stored on the task id that publishMedicine returned.
        visits.medicineFeedback(task, "Ankle swelling");
        MainActivity main = host.login("13800000402", "pass1234");
        // The patient's task list is opened straight from main with his tid, bypassing the patient
        // detail screen.
        com.zalsabex.askdr.common.util.ActivityNavigator.openWatchPublishWithProject(main, patient.tid, "");
        WatchPublishActivity watch = host.next(WatchPublishActivity.class);
        waitText(host, watch, "\u7528\u836f");
        clickText(watch, "\u7528\u836f");
        APLFeedBackUseMedicineActivity use = host.next(APLFeedBackUseMedicineActivity.class);
        waitText(host, use, "Ankle swelling");
        // The doctor sees the symptom, the medicine name and the task's day in yy/MM/dd form.
        assertTrue(AppHost.visibleText(use), AppHost.visibleText(use).contains("Nifedipine")
                && AppHost.visibleText(use).contains("26/12/10"));
    }

    @Test
    public void doctorComparesTheFeedbacksAndPicksAReply() throws Exception {
        Store.User patient = host.addPatient("13900000402", "pass1234");
        Store.User doctor = host.addDoctor("13800000402", "pass1234");
        String illness = host.server.part(ContactsMethods.class).addDoctorIllness(doctor.tid, "Hypertension");
        // The stage carries the two reply texts offered later. Two tasks under it are answered
        // with 150 and then 135, a month apart.
        String stable = visits.addStage(illness, "Stable", "Keep taking your medicine", "Come back next month");
        String first = visits.publish(doctor.tid, patient.tid, illness, stable, "2026-11-10", bloodPressure);
        visits.feedback(first, "Systolic", "150", "2026-11-10");
        String second = visits.publish(doctor.tid, patient.tid, illness, stable, "2026-12-10", bloodPressure);
        visits.feedback(second, "Systolic", "135", "2026-12-11");
        doctor.info.addProperty("isPass", 3);

        MainActivity main = host.login("13800000402", "pass1234");
        com.zalsabex.askdr.common.util.ActivityNavigator.openWatchPublishWithProject(main, patient.tid, "");
        WatchPublishActivity watch = host.next(WatchPublishActivity.class);
        // clickText taps the first matching row. The info screen then shows 150, the earlier
        // answer.
        waitText(host, watch, "[1/1]BP check");
        clickText(watch, "[1/1]BP check");
        WatchPublishInfoActivity info = host.next(WatchPublishInfoActivity.class);
        waitText(host, info, "150");
        AppHost.click(info, R.id.btn_compare_task);
        ComparePatientChangeActivity compare = host.next(ComparePatientChangeActivity.class);
        waitText(host, compare, "150");
        // The compare screen lists both answers.
        assertTrue(AppHost.visibleText(compare).contains("135"));

        // The reply button is pressed on the info screen directly even though the compare screen
        // is on top; the click goes straight to the view.
        AppHost.click(info, R.id.btnRelpyPublish);
        PublishRelpyActivity replies = host.next(PublishRelpyActivity.class);
        waitText(host, replies, "Come back next month");
        // Picking a reply closes the reply list back to the info screen, which finishes and passes
        // the picked text on as its result under "INTENT_DATA".
        clickItem((ExpandableListView) replies.findViewById(R.id.lvReply), "Keep taking your medicine");
        finished(host, replies, info);
        host.waitFor("reply passed on", () -> info.isFinishing());
        assertEquals("Keep taking your medicine", shadowOf(info).getResultIntent().getStringExtra("INTENT_DATA"));
    }

    /** The day so many days from today, "yyyy-MM-dd". */
    static String day(int fromToday) {
        // For example, day(-1) is yesterday. Calendar.add carries over the ends of months and
        // years, and Locale.US keeps the digits ASCII to match the server strings.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    @Test
    public void patientOpensHisTaskRemindersAndTheWeeksFeedback() throws Exception {
        Store.User doctor = host.addDoctor(DOCTOR, "pass1234");
        Store.User patient = host.addPatient(PATIENT, "pass1234");
        String illness = host.server.part(ContactsMethods.class).addDoctorIllness(doctor.tid, "Hypertension");
        // Three tasks: yesterday's unanswered, today's answered with 135, and one two days ahead
        // unanswered. A week summary spans the six days before today through today.
        visits.publish(doctor.tid, patient.tid, illness, "", day(-1), bloodPressure);
        visits.feedback(visits.publish(doctor.tid, patient.tid, illness, "", day(0), bloodPressure), "Systolic", "135", day(0));
        visits.publish(doctor.tid, patient.tid, illness, "", day(2), bloodPressure);
        visits.weekSummary(patient.tid, day(-6), day(0));
        MainActivity main = host.login(PATIENT, "pass1234");
        // The trailing newline matches the reminders row's header with text following it, not the
        // bare title.
        host.waitFor("the reminders row", () -> AppHost.visibleText(main).contains("\u4efb\u52a1\u63d0\u9192\n"));
        com.zalsabex.askdr.chat.ChatTest.clickRow(main.findViewById(R.id.lvMessage), "\u4efb\u52a1\u63d0\u9192");
        TaskRmindAcctivity remind = host.next(TaskRmindAcctivity.class);
        // Each wait pins a section header followed by its days and counters: the task two days
        // ahead by itself, then today's answered task listed above yesterday's unanswered one.
        waitText(host, remind, "\u4e0b\u5468\u8ba1\u5212\n" + day(2) + "\n[0/1]BP check");
        waitText(host, remind, "\u4eca\u65e5\u4efb\u52a1\n" + day(0) + "\n[1/1]BP check\n" + day(-1) + "\n[0/1]BP check");
        // The summary section shows its first and last days joined by "~".
        assertTrue(AppHost.visibleText(remind).contains("\u4e00\u5468\u603b\u7ed3\n" + day(-6) + "~" + day(0)));

        ExpandableListView list = (ExpandableListView) remind.findViewById(R.id.lvTaskRmindPackage);
        // Flat position 1 is tapped with getChildAt(1) as its view; that row opens the feedback
        // screen.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        FeedBackInfoActivity feedback = host.next(FeedBackInfoActivity.class);
        // The feedback screen counts one answered and one unanswered item, and lists both tasks
        // with their counters.
        waitText(host, feedback, "\u5df2\u53cd\u9988\n1\u9879");
        String shown = AppHost.visibleText(feedback);
        assertTrue(shown, shown.contains("\u672a\u53cd\u9988\n1\u9879") && shown.contains("[0/1]BP check") && shown.contains("[1/1]BP check"));
    }

    /**
     * Set by answerTask: the task id returned by publish, and the info screen that answers close
     * back to.
     */
    private String answeredTask;
    private WatchPublishInfoActivity taskInfo;

    /** The patient's answer screen of his task that asks for photos, dated. */
    APLFeedBackTaskActivity answerPhotoTask() throws Exception {
        // A one-index template whose only option is "Wound photo". feedbackValues reads the sent
        // photos back under that option name.
        return answerTask(visits.addTemplatePlan("Wound", "Wound check", VisitMethods.index("Photos", "0", 1, null, "Wound photo")),
                "Wound check", "Photos");
    }

    /** The patient's answer screen, dated, opened at the index of his task of the plan (its name). */
    APLFeedBackTaskActivity answerTask(String plan, String planName, String index) throws Exception {
        Store.User doctor = host.addDoctor(DOCTOR, "pass1234");
        Store.User patient = host.addPatient(PATIENT, "pass1234");
        String illness = host.server.part(ContactsMethods.class).addDoctorIllness(doctor.tid, "Hypertension");
        // The task is published for the patient straight through the server; its id is kept for
        // the feedbackValues checks.
        answeredTask = visits.publish(doctor.tid, patient.tid, illness, "", "2026-12-10", plan);
        MainActivity main = host.login(PATIENT, "pass1234");
        AppHost.click(main, R.id.vContact);
        host.waitFor("tasks", () -> AppHost.visibleText(main).contains("[0/1]" + planName));
        clickText(main.getWindow().getDecorView(), "[0/1]" + planName);
        taskInfo = host.next(WatchPublishInfoActivity.class);
        waitText(host, taskInfo, "\u5c1a\u672a\u53cd\u9988");
        clickText(taskInfo, index);
        APLFeedBackTaskActivity answer = host.next(APLFeedBackTaskActivity.class);
        // The check time is picked up front, since sending is refused without it. The screen is
        // returned with nothing else filled in.
        AppHost.click(answer, R.id.llCheckTime);
        pickDate(host, 2026, 12, 11);
        return answer;
    }

    /** Taps the camera button of the photo row; the picker gives a photo back, which shows once uploaded. */
    void addPhoto(Activity answer) throws Exception {
        ViewGroup photos = (ViewGroup) answer.findViewById(R.id.today_task_item_attr_content);
        // Photo views are counted first, so the wait needs exactly one more, which appears only
        // after the upload.
        int before = photos.getChildCount();
        pickPhoto(answer);
        host.waitFor("the photo uploaded", () -> photos.getChildCount() == before + 1);
    }

    /** Taps the camera button of the photo row; the picker gives a photo back. */
    void pickPhoto(Activity answer) throws Exception {
        AppHost.click(answer, R.id.add_image_btn);
        // The picker activity is never run. The test writes a real 40×30 JPEG into the cache dir
        // and delivers its path as the picker's result under "photoPath".
        Intent pick = host.nextIntent(SelectPicActivity.class);
        File photo = File.createTempFile("wound", ".jpg", host.app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(answer).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photoPath", photo.getPath()));
    }

    /** Taps the close mark that the screen draws in the top right corner of the photo. */
    void closePhoto(Activity screen, View photo) {
        View window = screen.getWindow().getDecorView();
        // Draws the photo once into a bitmap of its own size before any touch reaches it.
        photo.draw(new Canvas(Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        // The touch lands 2 px inside the right and top edges, in window coordinates. For example,
        // a photo at (10, 300) and 80 wide gives (88, 302).
        float x = at[0] + photo.getWidth() - 2;
        float y = at[1] + 2;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap, and host.step then runs the
        // work it posted.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.step();
    }

    @Test
    public void patientTakesOneOfHisSentPhotosOffAndTheOtherStays() throws Exception {
        APLFeedBackTaskActivity answer = answerPhotoTask();
        addPhoto(answer);
        addPhoto(answer);
        AppHost.click(answer, R.id.tvRight);
        finished(host, answer, taskInfo);
        waitText(host, taskInfo, "26/12/11"); // the answered row
        // Both uploaded photos are stored on the task under "Wound photo".
        List<String> sent = visits.feedbackValues(answeredTask, "Wound photo");
        assertEquals(2, sent.size());

        clickText(taskInfo, "Photos");
        APLFeedBackTaskActivity again = host.next(APLFeedBackTaskActivity.class);
        ViewGroup photos = (ViewGroup) again.findViewById(R.id.today_task_item_attr_content);
        // Reopening the answer loads both sent photos into the row.
        host.waitFor("the sent photos", () -> photos.getChildCount() == 2);
        closePhoto(again, photos.getChildAt(0)); // the later photo shows first
        assertEquals(1, photos.getChildCount());
        AppHost.click(again, R.id.tvRight);
        finished(host, again, taskInfo);
        // Removing child 0, the later photo, leaves only the first sent value on the server.
        assertEquals(sent.subList(0, 1), visits.feedbackValues(answeredTask, "Wound photo"));
    }

    @Test
    public void patientTakesAPhotoOffAddsAnotherAndSendsBothThatShow() throws Exception {
        APLFeedBackTaskActivity answer = answerPhotoTask();
        addPhoto(answer);
        addPhoto(answer);
        ViewGroup photos = (ViewGroup) answer.findViewById(R.id.today_task_item_attr_content);
        // Removing child 1 before sending takes off the first photo. The third upload then brings
        // the row back to two.
        closePhoto(answer, photos.getChildAt(1)); // the first photo
        addPhoto(answer);
        assertEquals(2, photos.getChildCount());
        AppHost.click(answer, R.id.tvRight);
        finished(host, answer, taskInfo);
        List<String> sent = visits.feedbackValues(answeredTask, "Wound photo");
        // Two distinct values are sent, so the removed photo is not among them.
        assertTrue(sent.toString(), sent.size() == 2 && !sent.get(0).equals(sent.get(1)));
    }

    @Test
    public void aPhotoTheServerRefusesLeavesNoLoadingDialogOverTheAnswer() throws Exception {
        APLFeedBackTaskActivity answer = answerPhotoTask();
        // The handler is registered before the pick, so the upload call fails with ApiException.
        host.server.registry().add("files.file.storeWhole", call -> {
            throw new ApiException(ApiException.FAILED, "storage full");
        });
        pickPhoto(answer);
        // The upload's loading dialog is up right after the pick. The wait then needs it closed
        // despite the failure, and no photo view is added.
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the upload's loading dialog
        host.waitFor("the loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ViewGroup) answer.findViewById(R.id.today_task_item_attr_content)).getChildCount());
    }

    @Test
    public void aSymptomTickedNotedAndUntickedAgainIsNotSent() throws Exception {
        APLFeedBackTaskActivity answer = answerTask(bloodPressure, "BP check", "Symptoms");
        View screen = answer.getWindow().getDecorView();
        com.zalsabex.askdr.history.HistoryTest.find(screen, "Dizzy").performClick();
        View headache = com.zalsabex.askdr.history.HistoryTest.find(screen, "Headache");
        headache.performClick();
        ((TextView) ((View) headache.getParent()).findViewWithTag("edit")).setText("mild");
        headache.performClick(); // unticked again
        AppHost.click(answer, R.id.tvRight);
        finished(host, answer, taskInfo);
        // Only the option still ticked is sent. Unticking Headache drops it, along with the note
        // typed for it.
        assertEquals("[Dizzy]", visits.feedbackValues(answeredTask, "Dizzy").toString());
        assertEquals("[]", visits.feedbackValues(answeredTask, "Headache").toString());
    }

    @Test
    public void aWeightSentWithoutAUnitShowsWhenTheAnswerOpensAgain() throws Exception {
        // The Weight index has a null unit, unlike Systolic's mmHg.
        APLFeedBackTaskActivity answer = answerTask(visits.addTemplatePlan("Weight", "Weight check",
                VisitMethods.index("Weight", "0", 4, null, "Body weight")), "Weight check", "Weight");
        ((TextView) answer.findViewById(R.id.rl_paitent_three).findViewWithTag("edit")).setText("70");
        AppHost.click(answer, R.id.tvRight);
        finished(host, answer, taskInfo);
        // The info screen must show the answered row before the answer is opened again.
        waitText(host, taskInfo, "26/12/11"); // the answered row
        clickText(taskInfo, "Weight");
        APLFeedBackTaskActivity again = host.next(APLFeedBackTaskActivity.class);
        // Reopening shows the sent 70 in the value box even though the index has no unit.
        assertEquals("70", ((TextView) again.findViewById(R.id.rl_paitent_three).findViewWithTag("edit")).getText().toString());
    }
}
