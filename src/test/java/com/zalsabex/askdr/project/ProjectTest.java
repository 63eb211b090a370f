/*
 * Drives the doctor-project screens end to end under Robolectric against an in-process stub
 * server, from creating a project through review, invitation, membership, search, patient
 * hand-over, notices, exports and patient service applications. Each test gets a fresh AppHost and
 * its ProjectMethods part, so no state carries over between tests. The private helpers chain in a
 * fixed order: openProjectList yields the list, createProject submits a form on it, and
 * passAndOpen or open need that project to exist on the stub before they can find it by name.
 * Flows that switch users log in again through Ui, and the stub's recorded calls (notices,
 * exports, order states, manager flags) are read back to check what the screens sent.
 */
package com.zalsabex.askdr.project;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.project.ApplyProjectInfoActivity;
import com.zalsabex.askdr.common.activity.project.CreateProjectActivity;
import com.zalsabex.askdr.common.activity.project.ProjectDetailActivity;
import com.zalsabex.askdr.common.activity.project.ProjectListActivity;
import com.zalsabex.askdr.common.activity.project.ProjectPatientListActivity;
import com.zalsabex.askdr.common.activity.project.SelectDoctorActivity;
import com.zalsabex.askdr.common.activity.project.dr.ExportVisitDataActivity;
import com.zalsabex.askdr.common.activity.project.dr.SendNotifyActivity;
import com.zalsabex.askdr.common.activity.project.dr.AddManagerActivity;
import com.zalsabex.askdr.common.activity.project.pt.DoctorInChargeActivity;
import com.zalsabex.askdr.common.activity.project.pt.PatientProjectInfoActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity310.ArticleDetailsActivity;
import com.zalsabex.askdr.common.activity.service.pt.ApplyService335Activity;
import com.zalsabex.askdr.common.activity.service.pt.ChooseProduct335Activity;
import com.zalsabex.askdr.common.activity.user.pt.PtMyOrderActivity;
import com.zalsabex.askdr.common.activity.user.pt.ChooseServiceActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtApplyServiceActivity;
import com.zalsabex.askdr.common.activity.user.pt.PTDoctorInviteActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity.DoctorSayDetailActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity.PatientSayDetailActivity;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.stubserver.HistoryMethods;
import com.zalsabex.askdr.common.activity.user.pt.PtMyServiceActivity;
import com.zalsabex.askdr.medicalroad.MedicalRoadTest;
import com.zalsabex.askdr.stubserver.MedicalRoadMethods;
import com.zalsabex.askdr.stubserver.ServiceMethods;
import com.zalsabex.askdr.common.activity.project.dr.ProjectDoctorDetailActivity;
import com.zalsabex.askdr.common.activity.project.dr.ProjectDoctorListActivity;
import com.zalsabex.askdr.common.activity.project.dr.ProjectInviteActivity;
import com.zalsabex.askdr.common.activity.project.dr.ProjectManagerActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorApplyServiceRecordActivity;
import com.zalsabex.askdr.common.activity.service.dr.DrHandlerApplyService335Activity;
import com.zalsabex.askdr.common.activity.service.pt.ApplyProjectServiceActivity;
import com.zalsabex.askdr.common.activity.user.dr.PatientDetailActivity;
import com.zalsabex.askdr.common.activity.project.dr.DrChooseProjectActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRAddDiseaseActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRPatientLabelActivity;
import com.zalsabex.askdr.contacts.PatientsTest;
import com.zalsabex.askdr.common.activity.zxing.activity.CaptureActivity;
import com.zalsabex.askdr.stubserver.ProjectMethods;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A doctor's project: created, reviewed, listed, opened; doctors join through the invitation, patients through its service. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {

    /**
     * Project name shared by every test; rows and detail text are matched by it, so it must stay
     * unique among the projects a test creates.
     */
    private static final String NAME = "Heart Failure Follow-up";
    /**
     * Per-test app and stub server, replaced in each setUp and stopped in tearDown.
     */
    private AppHost host;
    /**
     * Stub-server part that stores projects; tests use it both to seed data (review, addDoctor,
     * addPatient) and to read back what the app sent.
     */
    private ProjectMethods projects;

    @Before
    public void setUp() {
        // A new host per test keeps stub data, logins and started activities from leaking between
        // tests.
        host = AppHost.start();
        projects = host.server.part(ProjectMethods.class);
        // WeChat requests are recorded process-wide; clearing them here lets
        // createdProjectsInvitation take get(0) as this test's own share request.
        WXAPIFactory.clearForTest();
        Ui.soundsLast(300);
    }

    @After
    public void tearDown() {
        // Cleared again on the way out, so a request recorded by this test cannot reach the next
        // test's get(0).
        WXAPIFactory.clearForTest();
        host.stop();
    }

    /** Workbench tab -> the project entry of the communication panel. */
    private ProjectListActivity openProjectList(MainActivity main) {
        // The fourth entry of the communication panel starts the project list.
        Ui.workbench(host, main, R.id.llCommunication).findViewById(R.id.tvFourth).performClick();
        ProjectListActivity list = host.next(ProjectListActivity.class);
        // Gives the list's first load time to finish before callers read or tap it.
        host.run(500);
        return list;
    }

    /** Fills the create form (free project) and applies; answers the "applied" dialog. */
    private void createProject(ProjectListActivity list, String name, String months) {
        // The title bar's right button opens the create form.
        AppHost.click(list, R.id.tvRight);
        CreateProjectActivity create = host.next(CreateProjectActivity.class);
        AppHost.type(create, R.id.etProjectName, name);
        AppHost.click(create, R.id.etStartTime);
        // Confirming the date dialog without changing it keeps its preset start date.
        Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        AppHost.type(create, R.id.etProjectDesc, "Monthly checks after discharge");
        AppHost.type(create, R.id.etProjectDuration, months);
        // Submitting the form reaches the stub, which then holds the project under review; the
        // 申请成功 dialog marks that the call returned.
        AppHost.click(create, R.id.tvRight);
        host.waitFor("the applied dialog", () -> Ui.dialogText().contains("申请成功"));
        Ui.confirmDialog(host);
        // Back on the list after the form closes, so the next createProject or open starts from
        // the same screen.
        Ui.returnTo(host, create, list);
        host.run(300);
    }

    /** The platform passes the application; the list reloads on its broadcast; the project opens. */
    private ProjectDetailActivity passAndOpen(ProjectListActivity list, String name) {
        // Looks the project up by name to get its tid and marks the application passed on the
        // stub, with no refusal reason.
        projects.review(projects.projectNamed(name).tid, true, null);
        return open(list, name);
    }

    private ProjectDetailActivity open(ProjectListActivity list, String name) {
        // The list reloads on this broadcast rather than on its own, so projects changed on the
        // stub only show after it is sent.
        list.sendBroadcast(new Intent("BROAD_CASE_PROJECT_LIST"));
        // A passed project's row shows its name over today's date in two-digit year/month/day
        // form, so waiting for that text also waits for the review result to reach the list.
        Ui.waitForText(host, list, name + "\n" + new java.text.SimpleDateFormat("yy/MM/dd").format(new java.util.Date()));
        Ui.tapText(list, name);
        // The detail text loads after the screen starts, hence the wait for the name before
        // returning.
        ProjectDetailActivity detail = host.next(ProjectDetailActivity.class);
        host.waitFor("the project", () -> AppHost.visibleText(detail).contains(name));
        return detail;
    }

    @Test
    public void doctorCreatesProjectThatIsListedUnderReviewThenOpens() {
        ProjectListActivity list = openProjectList(Ui.loginVerifiedDoctor(host, "13800000001"));
        // The empty-state view is shown before any project exists; waiting on it confirms the
        // first load finished.
        host.waitFor("the empty list", () -> list.findViewById(R.id.llDataEmpty).getVisibility() == View.VISIBLE);

        // Two projects are created so the list shows more than one row under review.
        createProject(list, NAME, "6");
        createProject(list, "Diabetes Education", "12");
        // Waiting for the second project's row guarantees both rows are in before the whole list
        // text is read.
        Ui.waitForText(host, list, "Diabetes Education\n审核中");
        String shown = AppHost.visibleText(list);
        // Both projects sit in the 我发起的 (initiated by me) section with the 审核中 (under review)
        // state; the failing message carries the whole text.
        assertTrue(shown, shown.contains("我发起的\n") && shown.contains(NAME + "\n审核中"));

        ProjectDetailActivity detail = passAndOpen(list, NAME);
        // The detail shows the name followed by the description typed in createProject.
        assertTrue(AppHost.visibleText(detail).contains(NAME + "\nMonthly checks after discharge"));
        AppHost.click(detail, R.id.tvProjectManage);
        ProjectManagerActivity manager = host.next(ProjectManagerActivity.class);
        // One member: the initiator alone, before anyone joins.
        Ui.waitForText(host, manager, "医务人员管理\n1人");
        String managed = AppHost.visibleText(manager);
        // "免费, 共6个月" reflects the free default and the "6" months passed to createProject.
        assertTrue(managed, managed.contains("项目名\n" + NAME) && managed.contains("免费, 共6个月")
                && managed.contains("医务人员管理\n1人"));
    }

    @Test
    public void doctorJoinsThroughTheInvitationAndBecomesManager() {
        // Dr 0001's shared link is the code both scanners below read.
        String link = createdProjectsInvitation();

        // a patient scanning it is sent to his doctor; a colleague scans it and applies
        Ui.switchUser(host);
        // The patient account must exist before host.login can sign it in.
        host.addPatient("13900000001", "pass1234");
        scan(host.login("13900000001", "pass1234"), link);
        // The patient is stopped with the 该二维码仅供医生使用 (doctors only) dialog instead of the apply
        // screen.
        host.waitFor("the doctors-only note", () -> Ui.dialogText().contains("该二维码仅供医生使用"));
        scan(Ui.loginVerifiedDoctor(host, "13800000002"), link);
        ApplyProjectInfoActivity apply = host.next(ApplyProjectInfoActivity.class);
        // The apply screen shows the project name, its description and 发起人 (initiator) with the
        // name the tests expect for the doctor whose number ends in 0001.
        assertTrue(AppHost.visibleText(apply).contains(NAME + "\nMonthly checks after discharge\n发起人\nDr 0001"));
        AppHost.click(apply, R.id.btnApply);
        // The application now waits for the initiator; the colleague is not yet a member.
        host.waitFor("the applied dialog", () -> Ui.dialogText().contains("待发起人确认后即可加入"));

        // the initiator agrees in the application records, then names the colleague manager
        MainActivity initiator = Ui.loginVerifiedDoctor(host, "13800000001");
        // The platform panel's first entry opens the application records.
        Ui.workbench(host, initiator, R.id.llPlatform).findViewById(R.id.tvFirst).performClick();
        DoctorApplyServiceRecordActivity records = host.next(DoctorApplyServiceRecordActivity.class);
        // Switches the records to the 项目申请 (project applications) tab.
        Ui.tapText(records, "项目申请");
        host.waitFor("the application", () -> AppHost.visibleText(records).contains("Dr 0002"));
        Ui.tapText(records, "同 意");
        host.waitFor("agreed", () -> AppHost.visibleText(records).contains("已同意"));
        // After agreeing, the colleague is in the project with manager flag 0 on the stub; he is
        // only named manager further down.
        assertEquals(Integer.valueOf(0), projects.managerFlag(projects.projectNamed(NAME).tid,
                host.server.store().userByPhone("13800000002").tid));

        // Opens the project afresh as the initiator, so the member count is read after the
        // agreement.
        ProjectDetailActivity again = open(openProjectList(initiator), NAME);
        AppHost.click(again, R.id.tvProjectManage);
        ProjectManagerActivity manager = host.next(ProjectManagerActivity.class);
        // Two members now: the initiator and the colleague just agreed.
        host.waitFor("the members", () -> AppHost.visibleText(manager).contains("医务人员管理\n2人"));
        // 设置管理员 (set manager) opens the picker of the project's doctors.
        Ui.tapText(manager, "设置管理员");
        AddManagerActivity add = host.next(AddManagerActivity.class);
        host.waitFor("the doctors", () -> AppHost.visibleText(add).contains("Dr 0002"));
        Ui.tapText(add, "Dr 0002");
        // Picking a doctor closes the picker; the manager screen is read only after it is back in
        // front.
        host.waitFor("the screen to close", add::isFinishing);
        Ui.returnTo(host, add, manager);
        // One manager counted beside 设置管理员 after Dr 0002 is picked.
        host.waitFor("the managers", () -> AppHost.visibleText(manager).contains("设置管理员\n1人"));
    }

    /** The initiator's record comes with the project, its update time in milliseconds. */
    @Test
    public void colleagueScanningTheInvitationSeesItsInitiator() {
        // Only the apply screen is checked: the initiator's name must show once the scanned
        // project's details load.
        String link = createdProjectsInvitation();
        scan(Ui.loginVerifiedDoctor(host, "13800000002"), link);
        ApplyProjectInfoActivity apply = host.next(ApplyProjectInfoActivity.class);
        Ui.waitForText(host, apply, "发起人\nDr 0001");
    }

    @Test
    public void noRefuseButtonIsLeftBesideTheApplicationsTheInitiatorAgreedTo() {
        // The same invitation is scanned by two colleagues so the records hold two pending
        // applications.
        String link = createdProjectsInvitation();
        for (String colleague : new String[] {"13800000002", "13800000003"}) {
            scan(Ui.loginVerifiedDoctor(host, colleague), link);
            // Each colleague applies from the screen the scan opens.
            AppHost.click(host.next(ApplyProjectInfoActivity.class), R.id.btnApply);
            host.waitFor("the applied dialog", () -> Ui.dialogText().contains("待发起人确认后即可加入"));
        }

        MainActivity initiator = Ui.loginVerifiedDoctor(host, "13800000001");
        Ui.workbench(host, initiator, R.id.llPlatform).findViewById(R.id.tvFirst).performClick();
        DoctorApplyServiceRecordActivity records = host.next(DoctorApplyServiceRecordActivity.class);
        Ui.tapText(records, "项目申请");
        // Both applications must be listed before the first 同 意 (agree) is tapped, otherwise the
        // second tap could find nothing.
        host.waitFor("the applications", () -> AppHost.visibleText(records).contains("Dr 0002")
                && AppHost.visibleText(records).contains("Dr 0003"));
        // The first tap agrees to whichever application's button comes first; once one row shows
        // 已同意, the only 同 意 left is the other row's.
        Ui.tapText(records, "同 意");
        host.waitFor("one agreed", () -> AppHost.visibleText(records).contains("已同意"));
        Ui.tapText(records, "同 意");
        // No agree button left means both applications were accepted.
        host.waitFor("both agreed", () -> !AppHost.visibleText(records).contains("同 意"));
        String shown = AppHost.visibleText(records);
        // No 拒  绝 (refuse) button may remain next to the agreed rows.
        assertTrue(shown, !shown.contains("拒  绝"));
    }

    /** Dr 0001 creates the project, it passes, and he shares its invitation to WeChat: the link shared. */
    private String createdProjectsInvitation() {
        // Creates, passes and opens the project as Dr 0001, the initiator the scanning tests
        // expect.
        ProjectListActivity list = openProjectList(Ui.loginVerifiedDoctor(host, "13800000001"));
        createProject(list, NAME, "6");
        ProjectDetailActivity detail = passAndOpen(list, NAME);
        AppHost.click(detail, R.id.tvProjectInvite);
        ProjectInviteActivity invite = host.next(ProjectInviteActivity.class);
        // Lets the invite screen finish loading before the share button is pressed.
        host.run(500);
        AppHost.click(invite, R.id.btnShareFriend);
        // The share dialog's WeChat entry sends the request through WXAPIFactory, where the test
        // can read it back.
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_weixin).performClick();
        // The first recorded request is taken as the share, which relies on the list being cleared
        // in setUp; its web-page object carries the invitation link.
        SendMessageToWX.Req shared = (SendMessageToWX.Req) WXAPIFactory.getSentRequestsForTest().get(0);
        String link = ((WXWebpageObject) shared.message.mediaObject).webpageUrl;
        return link;
    }

    /** The message tab's menu -> scan; the camera reads the code. */
    private void scan(MainActivity main, String code) {
        AppHost.click(main, R.id.vMessage);
        host.run(300);
        // The scan menu sits on the message fragment's right icon, so the fragment is found among
        // the main screen's fragments rather than through the activity's own views.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zalsabex.askdr.common.activity.main.MessageFragment) {
                f.getView().findViewById(R.id.ivRight).performClick();
            }
        }
        // phone on silent: the scanner's beep reads its sound through a FileDescriptor that this
        // JVM does not open to Robolectric
        ((android.media.AudioManager) host.app.getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        // 扫一扫 (scan) in the menu dialog starts the scanner.
        Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "扫一扫");
        CaptureActivity scanner = host.next(CaptureActivity.class);
        // Registers a camera with the shadow so the scanner has one to open.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        // Calls the surface callback by hand, since no real preview surface is created under
        // Robolectric.
        scanner.surfaceCreated(((android.view.SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
        // Feeds a decoded QR result straight to the scanner, skipping image decoding; the code's
        // text is the shared link.
        scanner.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
    }

    @Test
    public void doctorSendsNoticeToPatientsAndExportsVisitData() {
        ProjectListActivity list = openProjectList(Ui.loginVerifiedDoctor(host, "13800000001"));
        createProject(list, NAME, "6");
        // Only a passed, opened project offers the notice and manage entries used below.
        ProjectDetailActivity detail = passAndOpen(list, NAME);

        AppHost.click(detail, R.id.tvProjectNotify);
        SendNotifyActivity notify = host.next(SendNotifyActivity.class);
        AppHost.type(notify, R.id.etSendContent, "Clinic closed on Monday");
        // With text typed but no receivers chosen, the send button stays disabled.
        assertTrue(!notify.findViewById(R.id.tvRight).isEnabled());
        AppHost.click(notify, R.id.llSelect);
        // 仅患者 (patients only) is picked in the receiver dialog, which enables sending.
        Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "仅患者");
        AppHost.click(notify, R.id.tvRight);
        // The notice screen finishes once the stub accepts the notice; the 发送成功 (sent) toast
        // follows.
        host.waitFor("the notice", notify::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = projects.notices().get(0);
        assertEquals("Clinic closed on Monday", sent.get("contents").getAsString());
        // The tests expect the patients-only choice to reach the stub as receiver "1", beside the
        // typed contents.
        assertEquals("1", sent.get("receiver").getAsString());

        AppHost.click(detail, R.id.tvProjectManage);
        ProjectManagerActivity manager = host.next(ProjectManagerActivity.class);
        // 导出随访数据 (export visit data) on the manage screen opens the export form.
        Ui.tapText(manager, "导出随访数据");
        ExportVisitDataActivity export = host.next(ExportVisitDataActivity.class);
        AppHost.click(export, R.id.tvRight);
        // An empty address is refused before any call, with the 请填写邮箱地址 (fill in an email address)
        // toast.
        assertEquals("请填写邮箱地址", ShadowToast.getTextOfLatestToast());
        AppHost.type(export, R.id.etEmailAddress, "dr0001@clinic");
        AppHost.click(export, R.id.tvRight);
        // "dr0001@clinic" has no dot after the @ part and is refused with 请填写正确的邮箱 (enter a valid
        // email).
        assertEquals("请填写正确的邮箱", ShadowToast.getTextOfLatestToast());
        AppHost.type(export, R.id.etEmailAddress, "dr0001@clinic.example");
        AppHost.click(export, R.id.tvRight);
        // The third address passes the checks; the screen closes once the export call returns.
        host.waitFor("the export", export::isFinishing);
        assertEquals("导出成功", ShadowToast.getTextOfLatestToast());
        // Element 1 of the first recorded export is the address the app sent.
        assertEquals("dr0001@clinic.example", projects.exports().get(0)[1]);
    }

    @Test
    public void searchOfTheProjectsDoctorsAndPatientsShowsMatchesOrTheEmptyState() {
        ProjectListActivity list = openProjectList(Ui.loginVerifiedDoctor(host, "13800000001"));
        createProject(list, NAME, "6");
        // The project is fetched before review so patients can be attached under its tid while it
        // is still unpassed.
        ProjectMethods.Project project = projects.projectNamed(NAME);
        String initiator = host.server.store().userByPhone("13800000001").tid;
        // two patients whose project service the initiator accepted (the service part's orders)
        projects.addPatient(project.tid, initiator, host.addPatient("13900000001", "pass1234").tid, "order-1");
        // Two patients are attached under the initiator, so his row later shows 2人 and patient
        // search has two candidates.
        projects.addPatient(project.tid, initiator, host.addPatient("13900000002", "pass1234").tid, "order-2");
        ProjectDetailActivity detail = passAndOpen(list, NAME);

        AppHost.click(detail, R.id.tvProjectDoctors);
        ProjectDoctorListActivity doctors = host.next(ProjectDoctorListActivity.class);
        // "Lee" matches no doctor, so search returns "" for the empty state.
        assertEquals("", search(doctors, "Lee"));
        // "0001" matches the initiator's row, shown with 发起人 and his two patients.
        assertTrue(search(doctors, "0001").contains("Dr 0001\n发起人\n2人"));

        AppHost.click(detail, R.id.tvProjectPatients);
        ProjectPatientListActivity patients = host.next(ProjectPatientListActivity.class);
        // Both patients must be loaded before searching, else an empty result could come from a
        // list not yet filled.
        host.waitFor("the patients", () -> AppHost.visibleText(patients).contains("13900000002"));
        assertEquals("", search(patients, "Lee"));
        String found = search(patients, "0002");
        // "0002" must keep the second patient's number and drop the first.
        assertTrue(found, found.contains("13900000002") && !found.contains("13900000001"));
    }

    @Test
    public void doctorOpensTheProjectInfoFromAProjectPatientsRow() {
        ProjectListActivity list = openProjectList(Ui.loginVerifiedDoctor(host, "13800000001"));
        createProject(list, NAME, "6");
        String initiator = host.server.store().userByPhone("13800000001").tid;
        // One patient under the initiator gives the patient list a row to open.
        projects.addPatient(projects.projectNamed(NAME).tid, initiator, host.addPatient("13900000001", "pass1234").tid, "order-1");
        ProjectDetailActivity detail = passAndOpen(list, NAME);
        AppHost.click(detail, R.id.tvProjectPatients);
        ProjectPatientListActivity patients = host.next(ProjectPatientListActivity.class);
        Ui.waitForText(host, patients, "13900000001");
        Ui.tapText(patients, "13900000001");
        PatientDetailActivity patient = host.next(PatientDetailActivity.class);
        // The patient's detail lists the project he belongs to; tapping its name opens the
        // patient's project info screen.
        Ui.waitForText(host, patient, NAME);
        Ui.tapText(patient, NAME);
        Ui.waitForText(host, host.next(PatientProjectInfoActivity.class), NAME);
    }

    /** Types into the screen's search frame and searches; the results shown, "" for the empty state. */
    private String search(Activity screen, String text) {
        // Tapping 搜索 (search) opens the search frame that holds etSearch.
        Ui.tapText(screen, "搜索");
        AppHost.type(screen, R.id.etSearch, text);
        ((android.widget.EditText) screen.findViewById(R.id.etSearch))
                .onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        host.run(500);
        View frame = screen.findViewById(R.id.llSearchResult);
        String results = AppHost.visibleText(frame);
        // The no-data frame's text decides the result: with 没有找到相关结果 (no related results) shown,
        // "" is returned even if the results frame holds text.
        String nothing = AppHost.visibleText(screen.findViewById(R.id.llNullData));
        return nothing.contains("没有找到相关结果") ? "" : results;
    }

    @Test
    public void managerHandsAPatientToAnotherDoctorOfTheProject() {
        ProjectListActivity list = openProjectList(Ui.loginVerifiedDoctor(host, "13800000001"));
        createProject(list, NAME, "6");
        ProjectMethods.Project project = projects.projectNamed(NAME);
        // A second doctor in the project gives the hand-over a target.
        projects.addDoctor(project.tid, host.addDoctor("13800000002", "pass1234").tid);
        // The patient is attached under the project's creator, so Dr 0001 is his doctor in charge
        // before the hand-over.
        projects.addPatient(project.tid, project.creator, host.addPatient("13900000001", "pass1234").tid, "order-1");
        ProjectDetailActivity detail = passAndOpen(list, NAME);
        AppHost.click(detail, R.id.tvProjectPatients);
        ProjectPatientListActivity patients = host.next(ProjectPatientListActivity.class);
        Ui.waitForText(host, patients, "Dr 0001");
        // Finds the view showing the patient's number; the long-click listener sits on an
        // ancestor, so the loop climbs to the first parent that has one.
        View row = com.zalsabex.askdr.history.HistoryTest.find(patients.getWindow().getDecorView(), "13900000001");
        while (!row.hasOnLongClickListeners()) {
            row = (View) row.getParent();
        }
        row.performLongClick(); // the patient's row, held
        // 更换负责医生 (change doctor in charge) in the row's menu opens the doctor picker.
        Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更换负责医生");
        SelectDoctorActivity doctors = host.next(SelectDoctorActivity.class);
        Ui.waitForText(host, doctors, "Dr 0002");
        Ui.tapText(doctors, "Dr 0002");
        // 确认分配 (confirm assignment) sends the hand-over; the picker finishes when it returns.
        Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认分配");
        host.waitFor("the patient handed over", () -> doctors.isFinishing());
        // Resumes the patient list by hand, as returning to it would, before waiting for the new
        // doctor's name in the row.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(patients);
        Ui.waitForText(host, patients, "Dr 0002");
        // The old doctor's name must be gone from every row, not just joined by the new one.
        assertTrue(AppHost.visibleText(patients), !AppHost.visibleText(patients).contains("Dr 0001"));
    }

    @Test
    public void aDoctorsCountOfPatientsDropsOnlyWhenOneIsHandedOver() {
        ProjectListActivity list = openProjectList(Ui.loginVerifiedDoctor(host, "13800000001"));
        createProject(list, NAME, "6");
        ProjectMethods.Project project = projects.projectNamed(NAME);
        projects.addDoctor(project.tid, host.addDoctor("13800000002", "pass1234").tid);
        projects.addPatient(project.tid, project.creator, host.addPatient("13900000001", "pass1234").tid, "order-1");
        ProjectDetailActivity detail = passAndOpen(list, NAME);
        AppHost.click(detail, R.id.tvProjectDoctors);
        ProjectDoctorListActivity doctors = host.next(ProjectDoctorListActivity.class);
        Ui.waitForText(host, doctors, "Dr 0001");
        Ui.tapText(doctors, "Dr 0001");
        ProjectDoctorDetailActivity doctor = host.next(ProjectDoctorDetailActivity.class);
        // 管理1人 (manages 1 person) is the doctor's patient count before any hand-over.
        Ui.waitForText(host, doctor, "管理1人");
        Ui.waitForText(host, doctor, "13900000001");

        // the doctor picker is left with Back: the patient stays, and so does the count
        SelectDoctorActivity select = openSelectDoctor(doctor);
        // Leaving with Back sends no hand-over, so the count must stay at 管理1人.
        select.onBackPressed();
        Ui.returnTo(host, select, doctor);
        assertTrue(AppHost.visibleText(doctor), AppHost.visibleText(doctor).contains("管理1人"));

        select = openSelectDoctor(doctor);
        Ui.waitForText(host, select, "Dr 0002");
        Ui.tapText(select, "Dr 0002");
        Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认分配");
        // select is reassigned above, so the lambda needs this separate, effectively final copy.
        SelectDoctorActivity handed = select;
        host.waitFor("the patient handed over", () -> handed.isFinishing());
        Ui.returnTo(host, select, doctor);
        // The count falls to 管理0人 only after a completed hand-over.
        Ui.waitForText(host, doctor, "管理0人");
    }

    /** The patient's row held, 更换负责医生: the doctor picker. */
    private SelectDoctorActivity openSelectDoctor(Activity screen) {
        // Same ancestor climb as in the hand-over test: from the number's view up to the first
        // view with a long-click listener; the caller must be showing that patient.
        View row = com.zalsabex.askdr.history.HistoryTest.find(screen.getWindow().getDecorView(), "13900000001");
        while (!row.hasOnLongClickListeners()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更换负责医生");
        return host.next(SelectDoctorActivity.class);
    }

    @Test
    public void doctorLabelsANewPatientWithHisProject() throws Exception {
        MainActivity main = Ui.loginVerifiedDoctor(host, "13800000001");
        createProject(openProjectList(main), NAME, "6");
        // Passed without opening it, so the project is offered when the doctor labels a patient.
        projects.review(projects.projectNamed(NAME).tid, true, null);
        // The workbench's right icon opens the dialog holding the add-patient entry.
        Ui.workbench(host, main, R.id.ivRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llAddPatient).performClick();
        DRAddDiseaseActivity add = host.next(DRAddDiseaseActivity.class);
        // Invites the phone number as a new patient through the contacts tests' helpers; the label
        // screen follows the confirm.
        PatientsTest.invite(host, add, "13900000001");
        PatientsTest.confirm(host);
        DRPatientLabelActivity label = host.next(DRPatientLabelActivity.class);
        // The 服务 (service) row of the label opens the choice of the doctor's projects.
        Ui.tapText(label, "服务");
        DrChooseProjectActivity choose = host.next(DrChooseProjectActivity.class);
        Ui.waitForText(host, choose, NAME + "\nDr 0001");
        Ui.tapText(choose, NAME);
        Ui.returnTo(host, choose, label);
        // The chosen project is shown under 服务 before the label is saved.
        assertTrue(AppHost.visibleText(label), AppHost.visibleText(label).contains("服务\n" + NAME));
        Ui.tapText(label, "保存");
        host.waitFor("the label saved", () -> label.isFinishing());

        // the phone registers: the doctor's patient, invited to his project
        Ui.switchUser(host);
        host.addPatient("13900000001", "pass1234");
        MainActivity patient = host.login("13900000001", "pass1234");
        // The newly registered patient sees the doctor's invitation message.
        Ui.waitForText(host, patient, "Dr 0001邀请您成为他的患者");
        Ui.tapText(patient, "Dr 0001邀请您成为他的患者");
        PTDoctorInviteActivity invites = host.next(PTDoctorInviteActivity.class);
        Ui.waitForText(host, invites, "同  意");
        Ui.tapText(invites, "同  意");
        // Agreeing to the invitation opens the service application with the labelled project's tid
        // as INTENT_DATA.
        assertEquals(projects.projectNamed(NAME).tid,
                host.next(PtApplyServiceActivity.class).getIntent().getStringExtra("INTENT_DATA"));
    }

    @Test
    public void patientAppliesForTheProjectServiceAndSeesTheDoctorInCharge() throws Exception {
        ProjectListActivity list = openProjectList(Ui.loginVerifiedDoctor(host, "13800000001"));
        createProject(list, NAME, "6");
        ProjectMethods.Project project = projects.projectNamed(NAME);
        projects.review(project.tid, true, null);
        // A second doctor joins so the project has more than its creator, while the patient is
        // still handed to the creator.
        projects.addDoctor(project.tid, host.addDoctor("13800000002", "pass1234").tid);

        // the patient: the doctor's article -> his services -> the project -> the illness form
        Ui.switchUser(host);
        host.addPatient("13900000001", "pass1234");
        MainActivity main = host.login("13900000001", "pass1234");
        String column = host.server.part(MedicalRoadMethods.class).addColumn("Heart care", 2);
        // An article by the project's creator gives the patient a path from the doctor's writing
        // to his services.
        host.server.part(MedicalRoadMethods.class).addArticle(column, null, project.creator, "Less salt", "Less salt", false);
        AppHost.click(main, R.id.vMedicalRoad);
        Ui.waitForText(host, main, "Less salt");
        MedicalRoadTest.clickText(main, "Less salt");
        ArticleDetailsActivity article = host.next(ArticleDetailsActivity.class);
        // The article page's script bridge is registered under the name "article"; calling
        // serviceApply on it with the creator's tid does what the page's button would.
        Object page = shadowOf((WebView) article.findViewById(R.id.wv_detail)).getJavascriptInterface("article");
        page.getClass().getMethod("serviceApply", String.class).invoke(page, project.creator);
        ChooseProduct335Activity choose = host.next(ChooseProduct335Activity.class);
        Ui.waitForText(host, choose, NAME);
        MedicalRoadTest.clickItem(choose, NAME);
        ApplyService335Activity form = host.next(ApplyService335Activity.class);
        AppHost.type(form, R.id.etIllnessName, "Heart failure");
        AppHost.click(form, R.id.tvIllnessTime);
        Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        AppHost.type(form, R.id.etIllnessDetail, "Short of breath since May");
        AppHost.click(form, R.id.btnApply);
        // Submitting the illness form lands on the patient's orders, where the project appears.
        PtMyOrderActivity orders = host.next(PtMyOrderActivity.class);
        Ui.waitForText(host, orders, NAME);

        // the doctor accepts in his application records
        MainActivity doctor = Ui.loginVerifiedDoctor(host, "13800000001");
        Ui.workbench(host, doctor, R.id.llPlatform).findViewById(R.id.tvFirst).performClick();
        DoctorApplyServiceRecordActivity records = host.next(DoctorApplyServiceRecordActivity.class);
        // The doctor's records show the new application once the patient's order has reached the
        // stub.
        host.waitFor("the application", () -> AppHost.visibleText(records).contains("Patient 0001"));
        AppHost.click(records, R.id.btnAgreeApply);
        AppHost.click(host.waitForDialog("确认接受Patient 0001"), R.id.tvConfirm);
        String patient = host.server.store().userByPhone("13900000001").tid;
        // Waits until the stub records the first element of the patient's last order state as 2
        // after the doctor confirms.
        host.waitFor("the agreement", () -> host.server.part(ServiceMethods.class).lastOrderState(patient)[0] == 2);

        // the patient: my orders -> the project's doctors -> the doctor in charge
        Ui.switchUser(host);
        main = host.login("13900000001", "pass1234");
        AppHost.click(main, R.id.vUser);
        AppHost.click(main, R.id.llMyService);
        // The right button of my services opens the orders list.
        AppHost.click(host.next(PtMyServiceActivity.class), R.id.tvRight);
        PtMyOrderActivity agreed = host.next(PtMyOrderActivity.class);
        host.waitFor("the project order", () -> AppHost.visibleText(agreed).contains(NAME + "\n"));
        AppHost.click(agreed, R.id.vDoctor);
        DoctorInChargeActivity inCharge = host.next(DoctorInChargeActivity.class);
        String today = new java.text.SimpleDateFormat("yy/MM/dd").format(new java.util.Date());
        // The doctor in charge is the creator, serving from today to 至今 (now) with today in the
        // same two-digit year/month/day form as the list rows.
        host.waitFor("the doctor in charge", () -> AppHost.visibleText(inCharge)
                .contains(NAME + "\n负责医生\nDr 0001\n当前负责医生\n服务时间: " + today + "~至今"));
    }

    /**
     * A passed project of the doctor's; a patient applies for its service from the doctor's paper,
     * through the project row, the illness form submitted at once. Answers the patient's tid.
     */
    private String patientAppliesFromThePaper() throws Exception {
        ProjectListActivity list = openProjectList(Ui.loginVerifiedDoctor(host, "13800000001"));
        createProject(list, NAME, "6");
        ProjectMethods.Project project = projects.projectNamed(NAME);
        // The project is passed at once, with no list or detail opened, so it is offered to the
        // patient.
        projects.review(project.tid, true, null);

        Ui.switchUser(host);
        MedicalRoadMethods road = host.server.part(MedicalRoadMethods.class);
        // Paper type "3" holds the doctor's article that the patient opens below.
        road.addPaperType("3", "Doctors say");
        road.addArticle(null, "3", project.creator, "Check your pulse", "Twice a day", false);
        MainActivity main = host.loginAsNewPatient("13900000001", "pass1234");
        String patient = host.server.store().userByPhone("13900000001").tid;
        // An illness on record for the patient, added before the apply form is reached.
        host.server.part(HistoryMethods.class).addIllness(patient, "Heart failure", "2024-05-01");
        ActivityNavigator.openPatientSayDetail(main, "3", "Doctors say");
        PatientSayDetailActivity says = host.next(PatientSayDetailActivity.class);
        Ui.waitForText(host, says, "Check your pulse");
        MedicalRoadTest.clickItem(says, "Check your pulse");
        DoctorSayDetailActivity paper = host.next(DoctorSayDetailActivity.class);
        Object bridge = shadowOf((WebView) paper.findViewById(R.id.wv_detail)).getJavascriptInterface("article");
        // The paper page's bridge takes serviceApply with no arguments, unlike the article page's
        // one-argument form.
        bridge.getClass().getMethod("serviceApply").invoke(bridge);
        ChooseServiceActivity choose = host.next(ChooseServiceActivity.class);
        Ui.waitForText(host, choose, NAME);
        Ui.tapText(choose, NAME);
        PtApplyServiceActivity form = host.next(PtApplyServiceActivity.class);
        AppHost.type(form, R.id.et_realname, "Zhang San");
        AppHost.type(form, R.id.et_id_card, "11010519491231002X");
        AppHost.type(form, R.id.et_disease, "Heart failure");
        AppHost.click(form, R.id.et_disease_time);
        Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        AppHost.type(form, R.id.et_disease_describe, "Short of breath since May");
        Ui.tapText(form, "提交申请");
        // 待医生确认后即可开始服务 (service starts once the doctor confirms) means the application is stored
        // and pending.
        host.waitFor("the applied dialog", () -> Ui.dialogText().contains("待医生确认后即可开始服务"));
        return patient;
    }

    /** The doctor's application records. */
    private DoctorApplyServiceRecordActivity applicationRecords() {
        MainActivity doctor = Ui.loginVerifiedDoctor(host, "13800000001");
        Ui.workbench(host, doctor, R.id.llPlatform).findViewById(R.id.tvFirst).performClick();
        DoctorApplyServiceRecordActivity records = host.next(DoctorApplyServiceRecordActivity.class);
        // Returns only once the patient's application is listed, so callers can act on its buttons
        // at once.
        host.waitFor("the application", () -> AppHost.visibleText(records).contains("Patient 0001"));
        return records;
    }

    @Test
    public void patientAppliesForTheProjectFromThePaperAndTheDoctorPicksItWhenHeAgrees() throws Exception {
        // Both the pending application and the patient's tid come from the helper.
        String patient = patientAppliesFromThePaper();
        ServiceMethods services = host.server.part(ServiceMethods.class);

        // the doctor accepts it in his application records, into his one project
        DoctorApplyServiceRecordActivity records = applicationRecords();
        AppHost.click(records, R.id.btnAgreeApply);
        AppHost.click(host.waitForDialog("确认接受Patient 0001"), R.id.tvConfirm);
        // After agreement the stub holds {2, 1} for the patient's last order; the doctor has one
        // project, so it is picked without a choice.
        host.waitFor("the free project's service", () -> java.util.Arrays.equals(new int[] {2, 1},
                services.lastOrderState(patient)));

        // the patient renews it from his doctor's row in his Me tab; the renewal names the project
        Ui.switchUser(host);
        MainActivity main = host.login("13900000001", "pass1234");
        AppHost.click(main, R.id.vUser);
        // The Me tab shows the doctor's row with 续费 (renew) once the agreed service loads.
        host.waitFor("his doctor", () -> AppHost.visibleText(main).contains("续费"));
        Ui.tapText(main, "续费");
        ApplyProjectServiceActivity renew = host.next(ApplyProjectServiceActivity.class);
        host.settle(); // both the doctor's details and the project list: the apply button submits once the list is in
        Ui.tapText(renew, "申请");
        host.next(PtMyOrderActivity.class);
        // The renewal is a new order recorded as {0, 0}, pending again until the doctor agrees.
        assertArrayEquals(new int[] {0, 0}, services.lastOrderState(patient));
        records = applicationRecords();
        AppHost.click(records, R.id.btnAgreeApply);
        AppHost.click(host.waitForDialog("确认接受Patient 0001"), R.id.tvConfirm);
        // A second agreement brings the renewed order to the same {2, 1} as the first.
        host.waitFor("the renewed service", () -> java.util.Arrays.equals(new int[] {2, 1},
                services.lastOrderState(patient)));
    }

    @Test
    public void doctorRefusesAProjectApplication() throws Exception {
        String patient = patientAppliesFromThePaper();
        DoctorApplyServiceRecordActivity records = applicationRecords();
        // Opening the application row shows the handling screen with the refuse button.
        MedicalRoadTest.clickItem(records, "Patient 0001");
        DrHandlerApplyService335Activity handle = host.next(DrHandlerApplyService335Activity.class);
        AppHost.click(handle, R.id.btn_refused);
        // The reason dialog's send entry submits the refusal; the screen finishes when it returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_reason).performClick();
        host.waitFor("the refusal", () -> handle.isFinishing());
        // A refused order is recorded as {1, 0}, distinct from the agreed {2, 1}.
        assertArrayEquals(new int[] {1, 0}, host.server.part(ServiceMethods.class).lastOrderState(patient));
        Ui.returnTo(host, handle, records);
        // Back on the records, the row shows 已拒绝 (refused).
        Ui.waitForText(host, records, "已拒绝");
    }

    @Test
    public void creatingNeedsAuthenticationAndAChargedProjectNeedsAFee() {
        host.addDoctor("13800000003", "pass1234"); // authentication not passed (isPass 2)
        ProjectListActivity unverified = openProjectList(Ui.loginVerifiedDoctor(host, "13800000003"));
        AppHost.click(unverified, R.id.tvRight);
        // An unverified doctor gets the 您需要认证通过后，才可以创建项目 (create after authentication) dialog
        // instead of the form.
        assertTrue(Ui.dialogText().contains("您需要认证通过后，才可以创建项目"));
        host.run(300);
        // Drains every activity started so far and checks none is the create form.
        for (Intent started; (started = shadowOf(host.app).getNextStartedActivity()) != null; ) {
            assertTrue(!started.getComponent().getClassName().endsWith("CreateProjectActivity"));
        }

        ProjectListActivity list = openProjectList(Ui.loginVerifiedDoctor(host, "13800000001"));
        AppHost.click(list, R.id.tvRight);
        CreateProjectActivity create = host.next(CreateProjectActivity.class);
        AppHost.type(create, R.id.etProjectName, NAME);
        AppHost.click(create, R.id.etStartTime);
        Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        AppHost.type(create, R.id.etProjectDesc, "Monthly checks after discharge");
        // Name, start date and description alone leave the submit button disabled; the duration is
        // also required.
        assertTrue("no duration yet", !create.findViewById(R.id.tvRight).isEnabled());
        AppHost.type(create, R.id.etProjectDuration, "6");
        // The charge row opens the picker whose second child is the list of charge types.
        AppHost.click(create, R.id.llCom);
        android.widget.ListView charges = (android.widget.ListView) ((android.view.ViewGroup)
                create.findViewById(R.id.pickerUI)).getChildAt(1);
        // Position 1 is the second option, which the assertion below shows as 收费 (charged).
        charges.performItemClick(null, 1, 1);
        Ui.tapText(create.findViewById(R.id.pickerUI), "确定");
        assertEquals("收费", ((android.widget.TextView) create.findViewById(R.id.tvCom)).getText().toString());
        // Switching to charged adds fee and bank fields, and the button stays disabled until they
        // are filled.
        assertTrue("no fee nor bank yet", !create.findViewById(R.id.tvRight).isEnabled());
        AppHost.type(create, R.id.etCost, "0");
        AppHost.type(create, R.id.etReceiver, "City Hospital");
        AppHost.type(create, R.id.etAccount, "6222020200112233");
        AppHost.type(create, R.id.etBank, "Bank of Cities");
        AppHost.click(create, R.id.tvRight);
        // A fee of 0 is refused on the screen with 收费项目费用不能为0 (fee cannot be 0).
        assertEquals("收费项目费用不能为0", ShadowToast.getTextOfLatestToast());
        host.run(300);
        // The refused submit must not reach the stub: no project under that name exists.
        assertEquals(null, projects.projectNamed(NAME));

        AppHost.type(create, R.id.etCost, "25");
        AppHost.click(create, R.id.tvRight);
        host.waitFor("the applied dialog", () -> Ui.dialogText().contains("申请成功"));
        // A fee of 25 is stored as price "2500", a factor of 100 between the entered and the sent
        // value.
        assertEquals("2500", projects.projectNamed(NAME).fields.get("price").getAsString());
    }

    @Test
    public void refusedApplicationShowsItsReasonForResubmission() {
        ProjectListActivity list = openProjectList(Ui.loginVerifiedDoctor(host, "13800000001"));
        // the address book cannot be synced after the create: the applied dialog still comes
        String sync = "ucenter.addressBookList.dataSyncAddressBookList";
        // Keeps the stub's handler so it can be restored once the create is done.
        com.zalsabex.askdr.stubserver.Methods.Handler syncs = host.server.registry().get(sync);
        host.server.registry().add(sync, call -> {
            // Every sync call now fails with an ApiException, which the create flow must outlast.
            throw new com.zalsabex.askdr.stubserver.ApiException("2001", "sync failed");
        });
        createProject(list, NAME, "6");
        // Restoring the handler right after the create limits the failure to the create's own sync
        // calls.
        host.server.registry().add(sync, syncs);
        // The application is refused with a reason, which the list and form must show.
        projects.review(projects.projectNamed(NAME).tid, false, "Ethics approval missing");
        projects.projectNamed(NAME).fields.remove("price"); // a free project may come without a price
        list.sendBroadcast(new Intent("BROAD_CASE_PROJECT_LIST"));
        // The refused row shows 未通过申请 (application not passed) after the reload broadcast.
        Ui.waitForText(host, list, NAME + "\n未通过申请");
        Ui.tapText(list, NAME);
        // A refused project opens the create form again, filled in, for resubmission.
        CreateProjectActivity refused = host.next(CreateProjectActivity.class);
        host.waitFor("the refused application", () -> AppHost.visibleText(refused)
                .contains("申请失败原因：Ethics approval missing"));
        assertEquals(NAME, ((android.widget.TextView) refused.findViewById(R.id.etProjectName)).getText().toString());
        // The stored name and the "6" months come back into the form fields.
        assertEquals("6", ((android.widget.TextView) refused.findViewById(R.id.etProjectDuration)).getText().toString());
    }
}
