package com.zalsabex.askdr.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.user.ChooseCompanyDeptActivity;
import com.zalsabex.askdr.common.activity.user.LoginActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorSetDefaultInfoActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorWelcomeActivity;
import com.zalsabex.askdr.common.widget.datepicker.VGallery;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.stubserver.UserCenterMethods;
import com.zalsabex.askdr.support.AppHost;
import com.zalsabex.base.utils.QEncodeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new doctor: welcome, name and title, hospital and department (DoctorSetDefaultInfo). */
@RunWith(RobolectricTestRunner.class)
public class DoctorOnboardingTest {

    private static final String ASSOCIATE_CHIEF = "\u526f\u4e3b\u4efb\u533b\u5e08";
    private static final String ENDOCRINOLOGY = "\u5185\u5206\u6ccc\u79d1";

    private AppHost host;

    @Before
    public void setUp() {
        // Each test gets a fresh host, so stub-server users and saved logins never carry over
        // between tests; the @After stop runs even when a test fails.
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void newDoctorSetsNameTitleHospitalAndDepartment() {
        // A bare user with only a signed password, unlike the doctor in LoginTest who has a name
        // and title, so this login goes to the welcome screen.
        Store.User user = host.server.part(UserCenterMethods.class)
                .addUser("13600000001", QEncodeUtil.createSign("doctor12"), 1, "86");
        LoginActivity login = host.openLogin();
        host.typeLogin(login, "13600000001", "doctor12");
        DoctorWelcomeActivity welcome = host.next(DoctorWelcomeActivity.class);
        AppHost.click(welcome, R.id.btnEntering);
        DoctorSetDefaultInfoActivity info = host.next(DoctorSetDefaultInfoActivity.class);

        // page one: the name and a title (DOCTOR_TITLE tags of the reference tables)
        AppHost.type(info, R.id.etName, "Li Ming");
        AppHost.click(info, R.id.llPosition);
        View picker = host.waitForDialog("\u8bf7\u9009\u62e9");
        ((VGallery) picker.findViewById(R.id.one_cell_picker_unit)).correctPosition(1);
        // The dialog's confirm button is found by its visible text.
        clickButton(picker, "\u786e\u8ba4");
        assertEquals(ASSOCIATE_CHIEF, AppHost.visibleText(info.findViewById(R.id.tvCommonTag)).trim());
        AppHost.click(info, R.id.btnNext);
        // btnNext turns the page inside the same activity, so the test waits for llCompany to show
        // instead of calling host.next. The name on the page shows that page one's input carried
        // over.
        host.waitFor("the hospital page", () -> info.findViewById(R.id.llCompany).isShown()
                && AppHost.visibleText(info).contains("Li Ming"));

        // page two: area -> hospital -> department
        AppHost.click(info, R.id.llCompany);
        ChooseCompanyDeptActivity chooser = host.next(ChooseCompanyDeptActivity.class);
        ListView areas = (ListView) chooser.findViewById(R.id.lvArea);
        // Index 1 used below is the second area in this order; its hospitals include Chaoyang
        // Hospital.
        assertEquals("[\u4e1c\u57ce\u533a, \u671d\u9633\u533a]", AppHost.rows(areas).toString());
        AppHost.clickItem(areas, 1);
        ListView hospitals = (ListView) chooser.findViewById(R.id.lvHospital);
        host.waitFor("the hospitals of Chaoyang", () -> AppHost.rows(hospitals).contains("Chaoyang Hospital"));
        // Rows are found by text, so the hospital and department lists may come in any order.
        AppHost.clickItem(hospitals, AppHost.rows(hospitals).indexOf("Chaoyang Hospital"));
        ListView depts = (ListView) chooser.findViewById(R.id.lvDeptSec);
        host.waitFor("the departments", () -> AppHost.rows(depts).contains(ENDOCRINOLOGY));
        AppHost.clickItem(depts, AppHost.rows(depts).indexOf(ENDOCRINOLOGY));
        // The chooser is a separate activity; without handing its result back, info would not show
        // the hospital and department.
        host.returnResult(chooser, info);
        assertTrue(AppHost.visibleText(info).contains("Chaoyang Hospital-" + ENDOCRINOLOGY));

        AppHost.click(info, R.id.btnNext);
        MainActivity main = host.next(MainActivity.class);
        // This is the server's record, read after MainActivity opened, so the last btnNext must
        // have saved all four fields.
        JsonObject saved = user.info;
        assertEquals("Li Ming", saved.get("displayName").getAsString());
        assertEquals(ASSOCIATE_CHIEF, saved.get("commonTagName").getAsString());
        assertEquals("Chaoyang Hospital", saved.get("hospital").getAsString());
        assertEquals(ENDOCRINOLOGY, saved.get("departName").getAsString());
        assertEquals("Li Ming", main.getUserInfo().getDisplayName());
    }

    /**
     * Fails when no view carries the text or when the first match has no click listener, since
     * performClick then returns false.
     */
    private static void clickButton(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no button " + text, found.size() > 0 && found.get(0).performClick());
    }
}
