package com.zalsabex.askdr.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.user.SetUpActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorAuthActivity;
import com.zalsabex.askdr.common.activity.user.dr.InputIDCardActivity;
import com.zalsabex.askdr.common.activity.user.dr.ModifyPhoneActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.widget.selectPhoto.SelectPicActivity;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.stubserver.OnboardingMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** A doctor's account: new phone number, ID card and certificate; leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void newPhoneNeedsAFreeNumberAndTheSmsCode() {
        Store.User user = host.addDoctor("13300000001", "secret12");
        // A second account, so that its number counts as taken.
        host.addPatient("13300000009", "secret12");
        MainActivity main = host.login("13300000001", "secret12");
        ActivityNavigator.openSetUp(main);
        SetUpActivity setUp = host.next(SetUpActivity.class);
        AppHost.click(setUp, R.id.llPhoneNo);
        // The password check before a new number: the first dialog with any text.
        View verify = host.waitForDialog("");
        AppHost.type(verify, R.id.etPassword, "secret12");
        AppHost.click(verify, R.id.tvConfirm);
        ModifyPhoneActivity modify = host.next(ModifyPhoneActivity.class);
        assertTrue(AppHost.visibleText(modify).contains("13300000001"));

        AppHost.type(modify, R.id.etPhone, "13300000009");
        AppHost.click(modify, R.id.tvPreservation);
        host.waitFor("the answer for a taken number", () -> "phone already registered".equals(AppHost.toast()));

        AppHost.type(modify, R.id.etPhone, "13300000002");
        AppHost.click(modify, R.id.tvPreservation);
        // A dialog naming the new number asks for confirmation before the SMS code is sent.
        AppHost.click(host.waitForDialog("13300000002"), R.id.tvConfirm);
        host.waitFor("the SMS code", () -> host.server.lastValidateCode("13300000002") != null);
        AppHost.type(modify, R.id.etVerificationCode, host.server.lastValidateCode("13300000002"));
        AppHost.click(modify, R.id.tvPreservation);
        host.waitFor("the new number", () -> modify.isFinishing());
        assertEquals("13300000002", user.phone);
        assertEquals(user, host.server.store().userByPhone("13300000002"));
        assertNull(host.server.store().userByPhone("13300000001"));
        // The new number goes back to the caller as the INTENT_DATA extra.
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("13300000002", shadowOf(modify).getResultIntent().getStringExtra("INTENT_DATA"));
    }

    @Test
    public void doctorSendsIdCardAndCertificateForReview() throws Exception {
        Store.User user = host.addDoctor("13300000003", "secret12");
        MainActivity main = host.login("13300000003", "secret12");
        // 606 is the request code the auth screen's result comes back with.
        ActivityNavigator.openDoctorAuthForResult(main, 606);
        DoctorAuthActivity auth = host.next(DoctorAuthActivity.class);

        // Taps the row found by its text.
        Ui.tapText(auth, "\u8eab\u4efd\u8bc1\u53f7");
        InputIDCardActivity idCard = host.next(InputIDCardActivity.class);
        // A too-short number shows the error view and the screen stays open.
        AppHost.type(idCard, R.id.etContent, "12345");
        AppHost.click(idCard, R.id.tvRight);
        assertTrue(idCard.findViewById(R.id.tvIDCardError).isShown());
        AppHost.type(idCard, R.id.etContent, "11010519491231002X");
        AppHost.click(idCard, R.id.tvRight);
        host.waitFor("the checked number", () -> idCard.isFinishing());
        // The ID screen was started for a result, so its result reaches the auth screen only
        // through this.
        host.returnResult(idCard, auth);
        assertEquals("11010519491231002X", AppHost.visibleText(auth.findViewById(R.id.tvIDCard)).trim());

        // the photo picker hands back a picture of the certificate, which is uploaded
        RecyclerView images = (RecyclerView) auth.findViewById(R.id.lvLoadImg);
        AppHost.click(images.getChildAt(0), R.id.iv_project);
        Intent pick = host.nextIntent(SelectPicActivity.class);
        File photo = new File(host.app.getCacheDir(), "certificate.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 x 30 JPEG; the width 40 checked below tells this picture apart from the list's
            // own image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photoPath", photo.getPath()));
        host.waitFor("the uploaded certificate", () -> auth.findViewById(R.id.btnSubmit).isEnabled());
        // its picture, fetched back from the server's bucket, shows in the list
        host.waitFor("the certificate's picture", () -> images.getChildCount() > 1
                && ((android.widget.ImageView) images.getChildAt(1).findViewById(R.id.iv_project)).getDrawable()
                        instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) images.getChildAt(1)
                        .findViewById(R.id.iv_project)).getDrawable()).getBitmap().getWidth() == 40);

        // Submit is enabled only once the upload finished.
        AppHost.click(auth, R.id.btnSubmit);
        AppHost.click(host.waitForDialog("\u771f\u5b9e\u8eab\u4efd"), R.id.tvConfirm);
        host.waitFor("the certificate record", () -> auth.isFinishing());
        JsonObject record = host.server.part(OnboardingMethods.class).certificates().get(0);
        assertEquals("11010519491231002X", record.get("certificateNo").getAsString());
        assertTrue(record.get("certificateUrl").getAsString().contains("@ASKDR_CERT"));
        assertEquals(1, user.info.get("isPass").getAsInt());
        assertEquals(1, ((BaseApplication) host.app).getLoginInfoBean().getUserInfo().getIsPass());
    }

    @Test
    public void leavingTheAppEndsTheSocketAndTheScreens() {
        host.addPatient("13300000004", "secret12");
        MainActivity main = host.login("13300000004", "secret12");
        CommService service = host.service(CommService.class);
        host.waitFor("the push socket", () -> !host.server.push().connections().isEmpty());

        // The first back press only shows the toast; the screen stays.
        main.onBackPressed();
        assertEquals(main.getString(R.string.back_twice_exit), AppHost.toast());
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        // 200 ms of the app's clock for the exit to run its posted work.
        host.run(200);
        assertTrue(main.isFinishing());
        assertNull(((BaseApplication) host.app).getLoginInfoBean());
        host.waitFor("the socket to close", () -> host.server.push().connections().isEmpty());
        // The host keeps one instance per service class, so this is the same service that held the
        // socket.
        assertEquals(service, host.service(CommService.class));
    }
}
