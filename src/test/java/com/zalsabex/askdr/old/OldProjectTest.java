/*
 * Robolectric tests drive the older treatment-plan screens against a stub server: a doctor sends
 * plans, a patient follows them and both search ended plans. Each test gets a fresh AppHost in
 * setUp, which also points chat at the server and seeds one illness whose only plan is "Blood
 * pressure", with one index for it; tearDown stops the host. Helpers walk the UI from the
 * workspace to the send screen, open the running plan's dialog, add ended plans straight into the
 * server's rows and run the ended-plan search. The tests then check the rows the stub server
 * holds, such as "task" and "feedback", and the text the screens show.
 */
package com.zalsabex.askdr.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.project.AddProjectActivity;
import com.zalsabex.askdr.activitys.project.DataGraphActivity;
import com.zalsabex.askdr.activitys.project.DoctorMessageActivity;
import com.zalsabex.askdr.activitys.project.HistoryProjectActivity;
import com.zalsabex.askdr.activitys.project.FeedBackTaskActivity;
import com.zalsabex.askdr.activitys.project.ProjectEndDatilActivity;
import com.zalsabex.askdr.activitys.project.ProjectSearchActivity;
import com.zalsabex.askdr.activitys.project.SendProjectActivity;
import com.zalsabex.askdr.common.widget.zpullistview.ZrcListView;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The older screens' treatment plans. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class OldProjectTest {

    /**
     * Made in setUp and stopped in tearDown, so no screen, dialog or server row carries over from
     * one test to the next.
     */
    private AppHost host;
    /**
     * The stub server's part for the older actions: tests seed rows into it and read back what the
     * app sent, so row counts are the evidence that a send reached the server.
     */
    private OldActionMethods old;

    @Before
    public void setUp() {
        host = AppHost.start();
        old = host.server.part(OldActionMethods.class);
        // Done before the seeding, so every test starts with the chat address set and the message
        // services bound before any login helper opens a screen.
        OldStartTest.pointChatAtServer(host, old);
        // The plan's tid and planId are both "plan-bp", the id the index below also carries, which
        // ties "Systolic pressure" to this plan.
        JsonObject plan = new JsonObject();
        plan.addProperty("tid", "plan-bp");
        plan.addProperty("planId", "plan-bp");
        plan.addProperty("planName", "Blood pressure");
        JsonArray plans = new JsonArray();
        plans.add(plan);
        JsonObject inspect = new JsonObject();
        inspect.addProperty("inspectName", "Observation");
        inspect.add("plans", plans);
        JsonArray inspects = new JsonArray();
        inspects.add(inspect);
        JsonObject illness = new JsonObject();
        illness.addProperty("illnessName", "Hypertension");
        illness.addProperty("serviceIllnessId", "service-ill-1");
        illness.add("inspects", inspects);
        // Nested as illness, then inspects, then plans; this single plan is the "Blood pressure"
        // entry that openPlanToSend taps on the add screen.
        old.addRow("planIllness", illness);
        // Its name, "Systolic pressure", is the text the tests wait for or check in a running
        // plan's dialog to know its detail has loaded.
        JsonObject index = new JsonObject();
        index.addProperty("tid", "index-1");
        index.addProperty("planId", "plan-bp");
        index.addProperty("indexName", "Systolic pressure");
        index.addProperty("code", "0");
        index.addProperty("select", 1);
        old.addRow("planIndex", index);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Formats the date offset days from now in the JVM's default zone, using Locale.US for plain
     * digits; offset times 86,400,000 ms, so day(20) is 20 days ahead and day(-10) ten days back.
     */
    private static String day(long offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis() + offset * 24L * 3600 * 1000);
    }

    /** The doctor picks the patient in the workspace and opens the plan to send */
    private SendProjectActivity openPlanToSend(FragmentMain main) {
        // Tapping the first child of the workspace grid assumes the linked patient is at position
        // 0, which holds because each test links exactly one patient.
        AppHost.click(main, R.id.BtnLayoutWorkSpace);
        host.run(500);
        GridView patients = (GridView) OldHistoryTest.find(main.getWindow().getDecorView(), GridView.class);
        patients.performItemClick(patients.getChildAt(0), 0, 0);
        host.run(500);
        // Guides shown after the patient opens are closed before the add button is clicked.
        OldStartTest.closeGuides(host);
        AppHost.click(main, R.id.btn_add_project);
        AddProjectActivity add = host.next(AddProjectActivity.class);
        host.run(500);
        OldHealthTest.clickText(add, "Blood pressure", 0);
        SendProjectActivity send = host.next(SendProjectActivity.class);
        host.run(500);
        // Start today, end 20 days later, so the sent plan is running when the plans tab is opened
        // afterwards.
        AppHost.type(send, R.id.tv_start_time_project, day(0));
        AppHost.type(send, R.id.tv_end_time_project, day(20));
        return send;
    }

    @Test
    public void aPlanTheSameAsARunningOneIsSentOnlyOnceTheDoctorConfirms() {
        // Each test uses its own phone pair, so rows, names and logins never clash across tests.
        Store.User doctor = host.addDoctor("13800000052", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000052", OldStartTest.PASSWORD);
        old.linkPatient(doctor.tid, patient.tid, 30);
        FragmentMain main = OldStartTest.login(host, "13800000052");
        AppHost.click(openPlanToSend(main), R.id.btn_send_project);
        // The first send of the plan goes through with no question and leaves exactly one task
        // row.
        host.waitFor("the plan at the server", () -> old.rows("task").size() == 1);

        SendProjectActivity again = openPlanToSend(main);
        AppHost.click(again, R.id.btn_send_project);
        // The same plan is sent while the first one is running, so the app must ask before
        // sending; the wait keys on the dialog's text.
        host.waitFor("the question whether to send it again", () -> AppHost.dialog() != null
                && AppHost.dialog().isShowing() && AppHost.visibleText(AppHost.dialogView()).contains("send it again"));
        // Nothing has reached the server while the question shows; only the confirm button below
        // adds the second task row.
        assertEquals(1, old.rows("task").size());
        AppHost.click(AppHost.dialogView(), R.id.btnSure);
        host.waitFor("the second plan at the server", () -> old.rows("task").size() == 2);
    }

    @Test
    public void doctorSendsAPlanAndThePatientFollowsIt() {
        Store.User doctor = host.addDoctor("13800000051", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000051", OldStartTest.PASSWORD);
        old.linkPatient(doctor.tid, patient.tid, 30);

        FragmentMain main = OldStartTest.login(host, "13800000051");
        SendProjectActivity send = openPlanToSend(main);
        ((CheckBox) send.findViewById(R.id.cb_isloop)).setChecked(true);
        AppHost.type(send, R.id.et_day, "3");
        AppHost.click(send, R.id.btn_send_project);
        host.waitFor("the plan at the server", () -> !old.rows("task").isEmpty());
        AppHost.click(main, R.id.BtnLayoutExpert);
        host.run(1000);
        OldStartTest.closeGuides(host);
        // The running count in the plans tab must read one plan; the visible text is the message
        // on failure.
        assertTrue(AppHost.visibleText(main), AppHost.visibleText(main).contains("进行中(1)"));
        OldHealthTest.clickText(main, "Blood pressure", 0);
        host.run(500);
        // The plan's dialog lists the seeded index, showing its detail loaded from the server.
        assertTrue(AppHost.visibleText(AppHost.dialogView()).contains("Systolic pressure"));
        AppHost.dialog().dismiss();

        // loginAgain, not login, because this host already passed the first-start screen for the
        // doctor.
        main = OldStartTest.loginAgain(host, "13900000051");
        OldHealthTest.clickText(main, "Blood pressure", 0);
        host.run(500);
        // From the patient's plan dialog the feedback screen opens; sending it must add a feedback
        // row at the server.
        AppHost.click(AppHost.dialogView(), R.id.lay_againsend);
        FeedBackTaskActivity feedback = host.next(FeedBackTaskActivity.class);
        host.run(500);
        AppHost.click(feedback, R.id.btn_send_project);
        host.waitFor("the feedback at the server", () -> !old.rows("feedback").isEmpty());
        OldHealthTest.clickText(main, "Blood pressure", 0);
        host.run(500);
        List<View> shown = new ArrayList<View>();
        // Collects only shown history buttons, because the dialog can hold several of them in
        // hidden subtrees; the last visible one is clicked.
        visibleWithId(AppHost.dialogView(), R.id.lay_history, shown);
        shown.get(shown.size() - 1).performClick();
        HistoryProjectActivity history = host.next(HistoryProjectActivity.class);
        ZrcListView rows = (ZrcListView) history.findViewById(R.id.lv_project_history);
        rows.refresh();
        host.run(500);
        assertTrue(AppHost.visibleText(history), AppHost.visibleText(history).contains("Blood pressure"));
        // Counted after the first refresh so the second refresh can be compared with it.
        int shownOnce = rows.getAdapter().getCount();
        rows.refresh(); // pulled again: the same rows, not a second copy
        host.run(500);
        assertEquals(shownOnce, rows.getAdapter().getCount());
        // Tapping the doctor's name on the patient's screen opens that doctor's page, which must
        // show the same name.
        OldHealthTest.clickText(main, "Dr 0051", 0);
        DoctorMessageActivity doctorPage = host.next(DoctorMessageActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(doctorPage), AppHost.visibleText(doctorPage).contains("Dr 0051"));
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(0);
        ((ZrcListView) main.findViewById(R.id.lv_project)).refresh();
        host.run(1000);
        OldHealthTest.clickText(main, "数据图", 0);
        DataGraphActivity graph = host.next(DataGraphActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(graph), AppHost.visibleText(graph).contains("Blood pressure"));
    }

    @Test
    public void doctorsResendOfAPlanWhoseDetailDidNotLoadClosesTheDialog() {
        Store.User doctor = host.addDoctor("13800000053", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000053", OldStartTest.PASSWORD);
        old.linkPatient(doctor.tid, patient.tid, 30);
        FragmentMain main = OldStartTest.login(host, "13800000053");
        AppHost.click(openPlanToSend(main), R.id.btn_send_project);
        host.waitFor("the plan at the server", () -> !old.rows("task").isEmpty());
        AppHost.click(main, R.id.BtnLayoutExpert);
        host.run(1000);
        OldStartTest.closeGuides(host);
        // the server cannot be reached while the plan's detail loads
        SharedPrefUtil.setHttpIp(host.app, "IP_WEB", "http://127.0.0.1:1");
        OldHealthTest.clickText(main, "Blood pressure", 0);
        // The dialog is awaited by the label that is then tapped; the plan's detail request has
        // already failed by then.
        View plan = host.waitForDialog("\u91cd\u65b0\u53d1\u5e03");
        host.run(500);
        Ui.tapText(plan, "\u91cd\u65b0\u53d1\u5e03");
        // One step lets the tap's handling run; the dialog's view must then be detached, meaning
        // the dialog closed rather than acting on missing detail.
        host.step();
        assertFalse(plan.isAttachedToWindow());
    }

    @Test
    public void aPlansDialogShowsEachTaskOnceAfterTurningThePage() {
        Store.User doctor = host.addDoctor("13800000054", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000054", OldStartTest.PASSWORD);
        old.linkPatient(doctor.tid, patient.tid, 30);
        FragmentMain main = OldStartTest.login(host, "13800000054");
        AppHost.click(openPlanToSend(main), R.id.btn_send_project);
        host.waitFor("the plan at the server", () -> old.rows("task").size() == 1);
        // The second send of the same running plan is confirmed, giving two task rows, one page
        // each in the plan's dialog.
        AppHost.click(openPlanToSend(main), R.id.btn_send_project);
        AppHost.click(host.waitForDialog("send it again"), R.id.btnSure);
        host.waitFor("the second plan at the server", () -> old.rows("task").size() == 2);
        View plan = openBloodPressurePlan(main);
        ((ViewPager) plan.findViewById(R.id.vp_task_ditals)).setCurrentItem(1);
        host.run(1000);
        String shown = AppHost.visibleText(plan);
        // Splitting with limit -1 keeps trailing empties, so pieces minus one is the number of
        // times the label appears; with a label on each of the two pages, "a L b L c" gives 3
        // pieces, hence 2. A page shown twice or left out would change the count.
        assertEquals(shown, 2, shown.split("\u91cd\u65b0\u53d1\u5e03", -1).length - 1);
    }

    /** Turned to the other plan, whose detail doesn't come, the dialog shows none of the plan before it there. */
    @Test
    public void aPlansDialogTurnedToATaskNotLoadedShowsNoneOfTheTaskBefore() {
        Store.User doctor = host.addDoctor("13800000057", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000057", OldStartTest.PASSWORD);
        old.linkPatient(doctor.tid, patient.tid, 30);
        FragmentMain main = OldStartTest.login(host, "13800000057");
        AppHost.click(openPlanToSend(main), R.id.btn_send_project);
        host.waitFor("the plan at the server", () -> old.rows("task").size() == 1);
        // The copy has its tid removed, so it does not carry the first task's id, and a new name,
        // so the two pages can be told apart by text.
        JsonObject sugar = old.rows("task").get(0).deepCopy(); // a second plan the patient follows
        sugar.remove("tid");
        sugar.addProperty("resultName", "Blood sugar");
        old.addRow("task", sugar);
        View plan = openBloodPressurePlan(main);
        // the server cannot be reached while the other plan's detail loads
        SharedPrefUtil.setHttpIp(host.app, "IP_WEB", "http://127.0.0.1:1");
        ViewPager pages = (ViewPager) plan.findViewById(R.id.vp_task_ditals);
        // Turns to whichever page is not current, since the order of the two tasks on the pager is
        // not fixed by the test.
        pages.setCurrentItem(pages.getCurrentItem() == 0 ? 1 : 0);
        host.run(1000);
        String shown = AppHost.visibleText(plan);
        // "Blood pressure" must appear exactly once, counted the same way as in the test above, so
        // the unloaded page shows none of the other plan's content.
        assertEquals(shown, 1, shown.split("Blood pressure", -1).length - 1);
    }

    /** The plans tab, then the running "Blood pressure" plan: its dialog, once its detail shows. */
    private View openBloodPressurePlan(FragmentMain main) {
        AppHost.click(main, R.id.BtnLayoutExpert);
        host.run(1000);
        OldStartTest.closeGuides(host);
        OldHealthTest.clickText(main, "Blood pressure", 0);
        // Waiting for the seeded index name means the returned dialog's detail is already shown.
        return host.waitForDialog("Systolic pressure");
    }

    /** An ended plan of the doctor's for the patient, as the server keeps it */
    private void endedPlan(Store.User doctor, Store.User patient, String planId, String name) {
        // Written straight into the server's task rows instead of sent through the app, with no
        // indexs.
        JsonObject task = new JsonObject();
        task.addProperty("planId", planId);
        task.addProperty("resultName", name);
        task.addProperty("doctorId", doctor.tid);
        task.addProperty("patientId", patient.tid);
        // From 20 to 10 days ago, so the plan lies wholly in the past and counts as ended.
        task.addProperty("startPeriod", day(-20));
        task.addProperty("endPeriod", day(-10));
        task.addProperty("medicine", 0);
        task.addProperty("state", 0);
        task.add("indexs", new JsonArray());
        old.addRow("task", task);
    }

    /** Searches the ended plans for the name in the search box above them */
    private ProjectSearchActivity searchEndedPlans(FragmentMain main, String name) {
        AppHost.click(main, R.id.BtnLayoutExpert);
        host.run(1000);
        OldStartTest.closeGuides(host);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(0);
        host.run(500);
        TextView box = (TextView) main.findViewById(R.id.ed_search_patient);
        box.setText(name);
        // Fires the box's editor action as the keyboard's search key would, which is what opens
        // the search screen.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ProjectSearchActivity found = host.next(ProjectSearchActivity.class);
        host.run(1000);
        return found;
    }

    /** The doctor searches the patient's ended plans and opens the first one found. */
    @Test
    public void doctorOpensThePlanHeTapsInTheSearchResults() {
        Store.User doctor = host.addDoctor("13800000055", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000055", OldStartTest.PASSWORD);
        old.linkPatient(doctor.tid, patient.tid, 30);
        // Two ended plans whose names both contain "Blood", so the search lists two rows and the
        // test can tell which one opened.
        endedPlan(doctor, patient, "plan-bp", "Blood pressure");
        endedPlan(doctor, patient, "plan-bs", "Blood sugar");
        FragmentMain main = OldStartTest.login(host, "13800000055");
        AppHost.click(main, R.id.BtnLayoutWorkSpace);
        host.run(500);
        GridView patients = (GridView) OldHistoryTest.find(main.getWindow().getDecorView(), GridView.class);
        patients.performItemClick(patients.getChildAt(0), 0, 0);
        host.run(500);
        OldStartTest.closeGuides(host);
        ProjectSearchActivity found = searchEndedPlans(main, "Blood");
        ListView rows = (ListView) found.findViewById(R.id.lv_searchproject);
        List<String> shown = AppHost.rows(rows); // the pull header's row first
        // The first line of each result row is compared; row 0 is the pull header, so rows 1 and 2
        // are the two plans.
        String first = shown.get(1).split("\n")[0];
        String second = shown.get(2).split("\n")[0];
        // Item 1 is the first plan found; its detail must show that plan's first line and not the
        // other's.
        AppHost.clickItem(rows, 1);
        String opened = AppHost.visibleText(host.next(ProjectEndDatilActivity.class));
        assertTrue(opened, opened.contains(first) && !opened.contains(second));
    }

    /** The patient's results list each doctor's plans found; a tap on a row keeps them shown. */
    @Test
    public void patientTapsARowOfThePlansFound() {
        Store.User doctor = host.addDoctor("13800000056", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000056", OldStartTest.PASSWORD);
        old.linkPatient(doctor.tid, patient.tid, 30);
        endedPlan(doctor, patient, "plan-bp", "Blood pressure");
        ProjectSearchActivity found = searchEndedPlans(OldStartTest.login(host, "13900000056"), "Blood");
        ListView rows = (ListView) found.findViewById(R.id.lv_searchproject);
        // For the patient the results are grouped under the doctor's name, which must be shown.
        assertTrue(AppHost.visibleText(found), AppHost.visibleText(found).contains("Dr 0056"));
        AppHost.clickItem(rows, 1);
        host.run(500);
        // After the tap the plan's name is still on the search screen.
        assertTrue(AppHost.visibleText(found), AppHost.visibleText(found).contains("Blood pressure"));
    }

    /** A patient whose doctor's service is over finds the plans that doctor gave him. */
    @Test
    public void patientWithoutAServiceFindsHisEndedPlans() {
        Store.User doctor = host.addDoctor("13800000058", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000058", OldStartTest.PASSWORD);
        // No linkPatient call, so the patient has no running service with this doctor, yet the
        // ended plan must still be found.
        endedPlan(doctor, patient, "plan-bp", "Blood pressure");
        ProjectSearchActivity found = searchEndedPlans(OldStartTest.login(host, "13900000058"), "Blood");
        assertTrue(AppHost.visibleText(found), AppHost.visibleText(found).contains("Blood pressure"));
    }

    private static void visibleWithId(View view, int id, List<View> found) {
        // An invisible view's whole subtree is skipped, so a visible child under a hidden parent
        // is not collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Parents are checked before their children, so matches are appended in pre-order into the
        // caller's list.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleWithId(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
