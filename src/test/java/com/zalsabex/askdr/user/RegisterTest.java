/*
 * Drives registration end to end under Robolectric: each test reaches RegisterActivity through the
 * launch screen and StartActivity, taps one of the two role pictures, then fills the three steps
 * against the host's server. The register helper runs phone, SMS code and password in that order,
 * so a test only chooses the page and the inputs. Tests then check the screen the app lands on and
 * the user row in the server's store. Refused inputs are checked by the dialog text they bring up
 * and by the store holding no user for that phone.
 */
package com.zalsabex.askdr.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.user.RegisterActivity;
import com.zalsabex.askdr.common.activity.user.StartActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorWelcomeActivity;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registering through StartActivity -> RegisterActivity (RegisterPageView's three steps). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * A new host for every test: started in setUp and stopped in tearDown, so no user or screen
     * carries over between tests.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private RegisterActivity openRegister() {
        // Registration is reached the way a person reaches it: the launch goes to the login
        // screen, then StartActivity is opened and its register button tapped.
        host.launch();
        host.next(com.zalsabex.askdr.common.activity.user.LoginActivity.class);
        StartActivity start = host.open(StartActivity.class, new Intent(host.app, StartActivity.class));
        AppHost.click(start, R.id.btRegister);
        RegisterActivity register = host.next(RegisterActivity.class);
        // Runs the scheduler for 300 ms so the screen is laid out and the view bounds read below
        // are real.
        host.run(300);
        Rect doctor = new Rect(), patient = new Rect(), back = new Rect();
        register.findViewById(R.id.ivDR).getGlobalVisibleRect(doctor);
        register.findViewById(R.id.ivPT).getGlobalVisibleRect(patient);
        // The two pictures and the back arrow must not overlap; a tap meant for one picture could
        // otherwise land on the other picture or go back.
        assertFalse(doctor + " " + patient, Rect.intersects(doctor, patient));
        register.findViewById(R.id.ivLeft).getGlobalVisibleRect(back);
        assertFalse(doctor + " " + back, Rect.intersects(doctor, back));
        return register;
    }

    /** Phone, SMS code, password on the page under root (the doctor's or the patient's hand). */
    private void register(View page, String phone, String password) {
        AppHost.type(page, R.id.etPhone, phone);
        AppHost.click(page, R.id.btnNext);
        // The confirm dialog shows the typed phone, so waiting for that text finds it; confirming
        // is what asks the server to send the SMS code.
        AppHost.click(host.waitForDialog(phone), R.id.tvConfirm);
        // The code is read from the server once it has been issued, so the test never has to know
        // or guess its value.
        host.waitFor("the SMS code", () -> host.server.lastValidateCode(phone) != null);
        AppHost.type(page, R.id.etVerificationCode, host.server.lastValidateCode(phone));
        AppHost.click(page, R.id.btnNext);
        // Index 2 of the pager is the third step, the password page; the password is only typed
        // once the pager has moved there.
        host.waitFor("the password step",
                () -> ((ViewPager) page.findViewById(R.id.view_pager)).getCurrentItem() == 2);
        AppHost.type(page, R.id.etPassword, password);
        AppHost.click(page, R.id.btnNext);
    }

    @Test
    public void doctorRegistersAndLandsOnDoctorWelcome() {
        RegisterActivity register = openRegister();
        Ui.tapPicture(register, "\u533b\u751f");
        // Gives the screen 600 ms of scheduled time after the tap before the page under llUpParent
        // is used.
        host.run(600);
        register(register.findViewById(R.id.llUpParent), "13700000001", "doctor12");

        DoctorWelcomeActivity welcome = host.next(DoctorWelcomeActivity.class);
        assertNotNull(welcome.findViewById(R.id.btnEntering));
        Store.User user = host.server.store().userByPhone("13700000001");
        // The store records the role chosen on the screen: 1 for this doctor, while the patient in
        // the next test gets 0.
        assertEquals(1, user.info.get("userRole").getAsInt());
    }

    @Test
    public void patientRegistersAndLandsOnMain() {
        RegisterActivity register = openRegister();
        Ui.tapPicture(register, "\u60a3\u8005");
        host.run(600);
        register(register.findViewById(R.id.llDownParent), "13700000002", "patient1");

        MainActivity main = host.next(MainActivity.class);
        assertEquals("13700000002", main.getUserInfo().getPhone());
        assertEquals(0, host.server.store().userByPhone("13700000002").info.get("userRole").getAsInt());
    }

    @Test
    public void aPasswordWithASymbolShowsTheScreensMessage() {
        RegisterActivity register = openRegister();
        Ui.tapPicture(register, "\u60a3\u8005");
        host.run(600);
        // A password with a '#' reaches the last step, which must answer with the screen's dialog
        // and create no user.
        register(register.findViewById(R.id.llDownParent), "13700000005", "pass#123");
        host.waitForDialog("\u5bc6\u7801\u53ea\u80fd\u5305\u542b\u5b57\u6bcd\u548c\u6570\u5b57");
        assertEquals(null, host.server.store().userByPhone("13700000005"));
    }

    @Test
    public void takenPhoneAndWrongCodeShowTheScreensMessages() {
        // The phone is registered beforehand, so the first attempt must stop at the taken-phone
        // dialog; it is dismissed and the same page is reused with an unused number.
        host.addPatient("13700000003", "patient1");
        RegisterActivity register = openRegister();
        Ui.tapPicture(register, "\u60a3\u8005");
        host.run(600);
        View page = register.findViewById(R.id.llDownParent);
        AppHost.type(page, R.id.etPhone, "13700000003");
        AppHost.click(page, R.id.btnNext);
        host.waitForDialog("\u5df2\u7ecf\u6ce8\u518c\u8fc7");
        AppHost.dialog().dismiss();

        AppHost.type(page, R.id.etPhone, "13700000004");
        AppHost.click(page, R.id.btnNext);
        AppHost.click(host.waitForDialog("13700000004"), R.id.tvConfirm);
        host.waitFor("the SMS code", () -> host.server.lastValidateCode("13700000004") != null);
        // Picks a code that cannot match the one sent: if the server issued 111111 the test types
        // 222222, otherwise 111111.
        String wrong = host.server.lastValidateCode("13700000004").equals("111111") ? "222222" : "111111";
        AppHost.type(page, R.id.etVerificationCode, wrong);
        AppHost.click(page, R.id.btnNext);
        host.waitForDialog("\u9a8c\u8bc1\u7801\u9519\u8bef");
        // A wrong code leaves the server without a user for the new phone.
        assertEquals(null, host.server.store().userByPhone("13700000004"));
    }
}
