/*
 * Tests the profile screens opened from the "me" tab, for a doctor and for a patient. Each test
 * adds a user on the host's server, logs in, opens the profile through UserTabs and changes one
 * field. The edit helper drives SetBasicInfoActivity and then hands its result back to the
 * profile, since Robolectric does not deliver it between separately built activities. Assertions
 * read the user's info object in the server's store, always under its lock, and the texts the
 * screens show.
 */
package com.zalsabex.askdr.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.ChooseCompanyDeptActivity;
import com.zalsabex.askdr.common.activity.user.SetBasicInfoActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRPersonInfoActivity;
import com.zalsabex.askdr.common.activity.user.pt.PTPersonInfoActivity;
import com.zalsabex.askdr.common.widget.selectPhoto.SelectPicActivity;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.stubserver.HistoryMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The doctor's and the patient's own profile, from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The info object is changed by the server while the app runs, so reads take its monitor just
     * as the tests' own writes to it do.
     */
    private static String info(Store.User user, String field) {
        synchronized (user.info) {
            return user.info.get(field).getAsString();
        }
    }

    /** The row opens the editor; the text is typed and saved; the editor's answer comes back. */
    private void edit(Activity profile, int row, String text) {
        // The three steps must come in order: open the editor from the row, type and save, then
        // pass the editor's answer back to the profile.
        AppHost.click(profile, row);
        SetBasicInfoActivity editor = host.next(SetBasicInfoActivity.class);
        AppHost.type(editor, R.id.etContent, text);
        AppHost.click(editor, R.id.tvPreservation);
        // The editor finishes only after its save has gone through, so waiting for isFinishing
        // waits for the server's answer.
        host.waitFor("the editor to save", editor::isFinishing);
        // The editor's result code and intent are handed to the profile as if it had started the
        // editor itself, which is how the new value reaches its screen.
        shadowOf(profile).receiveResult(new Intent(profile, SetBasicInfoActivity.class),
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void doctorRenamesHimself() {
        Store.User doctor = host.addDoctor("13800000041", "pass1234");
        UserTabs.userTabView(host, host.login(doctor.phone, "pass1234")).findViewById(R.id.ivPersonInfo).performClick();
        DRPersonInfoActivity profile = host.next(DRPersonInfoActivity.class);
        // A doctor added by addDoctor already has this hospital, and the profile must show it.
        assertTrue(AppHost.visibleText(profile).contains("Beijing Hospital"));
        edit(profile, R.id.llName, "Wang Lei");
        assertEquals("Wang Lei", info(doctor, "displayName"));
        assertEquals("Wang Lei", UserTabs.text(profile, R.id.tvName));
    }

    @Test
    public void doctorTapsTheFooterOfTheHospitalListThenHisHospital() {
        Store.User doctor = host.addDoctor("13800000043", "pass1234");
        UserTabs.userTabView(host, host.login(doctor.phone, "pass1234")).findViewById(R.id.ivPersonInfo).performClick();
        AppHost.click(host.next(DRPersonInfoActivity.class), R.id.llHospital);
        ChooseCompanyDeptActivity chooser = host.next(ChooseCompanyDeptActivity.class);
        // Row 1 of the area list is chosen; its hospitals load later, so the test waits until
        // Chaoyang Hospital is among the rows.
        AppHost.clickItem((ListView) chooser.findViewById(R.id.lvArea), 1);
        ListView hospitals = (ListView) chooser.findViewById(R.id.lvHospital);
        host.waitFor("the hospitals of Chaoyang", () -> AppHost.rows(hospitals).contains("Chaoyang Hospital"));
        AppHost.clickItem(hospitals, hospitals.getAdapter().getCount() - 1); // the footer row, tapped beside its field and button
        // Only a hospital row saves the choice and finishes the chooser, which the wait below
        // requires.
        AppHost.clickItem(hospitals, AppHost.rows(hospitals).indexOf("Chaoyang Hospital"));
        host.waitFor("the hospital saved", chooser::isFinishing);
    }

    @Test
    public void aVerifiedDoctorCannotChangeHisName() {
        Store.User doctor = host.addDoctor("13800000042", "pass1234");
        synchronized (doctor.info) {
            // With isPass set to 3 the name row is locked: the arrow is hidden and a tap starts no
            // editor.
            doctor.info.addProperty("isPass", 3);
        }
        UserTabs.userTabView(host, host.login(doctor.phone, "pass1234")).findViewById(R.id.ivPersonInfo).performClick();
        DRPersonInfoActivity profile = host.next(DRPersonInfoActivity.class);
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.ivNameArrow).getVisibility());
        // Drains every activity started so far, so the check after the tap sees only what the tap
        // itself started.
        while (shadowOf(host.app).getNextStartedActivity() != null) {
            // screens started before this one
        }
        profile.findViewById(R.id.llName).performClick();
        host.step();
        assertEquals(null, shadowOf(host.app).getNextStartedActivity());
        // The name shown stays the one the doctor was created with.
        assertEquals("Dr 0042", UserTabs.text(profile, R.id.tvName));
    }

    @Test
    public void patientTapsHisGender() {
        Store.User patient = host.addPatient("13900000042", "pass1234");
        UserTabs.userTabView(host, host.login(patient.phone, "pass1234")).findViewById(R.id.llUser).performClick();
        PTPersonInfoActivity profile = host.next(PTPersonInfoActivity.class);
        AppHost.click(profile, R.id.llGender);
        SetBasicInfoActivity editor = host.next(SetBasicInfoActivity.class);
        RadioButton man = (RadioButton) editor.findViewById(R.id.rbSexMale);
        // The male button must be on screen and carry the expected label before it is tapped.
        assertTrue(man.isShown() && "\u7537".equals(man.getText().toString()));
        man.performClick(); // the choice saves at once
        host.waitFor("the editor to save", editor::isFinishing);
        // The store keeps the male choice as the string "1".
        assertEquals("1", info(patient, "gender"));
    }

    @Test
    public void patientConfirmsTheBirthdayPickerAsItOpens() {
        Store.User patient = host.addPatient("13900000043", "pass1234");
        UserTabs.userTabView(host, host.login(patient.phone, "pass1234")).findViewById(R.id.llUser).performClick();
        PTPersonInfoActivity profile = host.next(PTPersonInfoActivity.class);
        AppHost.click(profile, R.id.llBirthday);
        SetBasicInfoActivity editor = host.next(SetBasicInfoActivity.class);
        AppHost.click(editor, R.id.etContent);
        Dialog picker = ShadowDialog.getLatestDialog();
        host.run(500); // the picker is laid out and shown
        Ui.tapText(picker.getWindow().getDecorView(), "\u786e\u8ba4"); // 确认, the wheels untouched
        host.step();
        // Confirming closes the picker but must leave the editor open, since only the date was
        // confirmed.
        assertFalse(picker.isShowing());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void patientWithAFifteenDigitIdCardOpensHisProfile() {
        Store.User patient = host.addPatient("13900000044", "pass1234");
        synchronized (patient.info) {
            patient.info.addProperty("cardNo", "110105491231002"); // the older 15-digit card
        }
        UserTabs.userTabView(host, host.login(patient.phone, "pass1234")).findViewById(R.id.llUser).performClick();
        PTPersonInfoActivity profile = host.next(PTPersonInfoActivity.class);
        // A 15-digit number must still open the profile; it is shown masked, its first two and
        // last two digits around a run of stars.
        assertEquals("11************02", UserTabs.text(profile, R.id.tvIDCard));
    }

    @Test
    public void patientSetsNicknameAndPhoto() throws Exception {
        Store.User patient = host.addPatient("13900000041", "pass1234");
        UserTabs.userTabView(host, host.login(patient.phone, "pass1234")).findViewById(R.id.llUser).performClick();
        PTPersonInfoActivity profile = host.next(PTPersonInfoActivity.class);
        edit(profile, R.id.llNickName, "Little Li");
        assertEquals("Little Li", info(patient, "nickname"));
        assertTrue(AppHost.visibleText(profile).contains("Little Li"));

        AppHost.click(profile, R.id.llHead);
        // Tapping the head row starts the picture chooser; the test reads the started intent
        // instead of running that screen.
        Intent picker = shadowOf(profile).getNextStartedActivity();
        assertEquals(SelectPicActivity.class.getName(), picker.getComponent().getClassName());
        // the photo the person picks (the picker answers with the file's path)
        File photo = new File(host.app.getCacheDir(), "me.jpg");
        // A 64 by 64 single-colour bitmap written as JPEG gives the upload a real image file.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers as the chooser does: RESULT_OK with the file's path in the photoPath extra.
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photoPath", photo.getPath()));
        // The upload happens after the result, so the test waits until the store's avatar is no
        // longer empty.
        host.waitFor("the avatar on the server", () -> info(patient, "avatar").length() > 0);
        // The avatar value holds two parts joined by '@': the second must be ASKDR_U_IMG, and with
        // the first it finds the uploaded file on the server.
        String[] avatar = info(patient, "avatar").split("@");
        assertEquals("ASKDR_U_IMG", avatar[1]);
        assertNotNull(host.server.part(HistoryMethods.class).file(avatar[1], avatar[0]));
    }
}
