package com.zalsabex.askdr.foundation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.zalsabex.askdr.common.activity.user.ChooseCountryActivity;
import com.zalsabex.askdr.common.activity.user.LoginActivity;
import com.zalsabex.askdr.common.activity.user.WebViewActivity;
import com.zalsabex.askdr.common.activity.user.dr.PatientDetailActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.util.ActivityNavigator;

import de.greenrobot.dao.greendb.dao.AppH5DB;
import de.greenrobot.dao.greendb.dao.CountryRegionsDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** The navigator opens the right screen with the extras that screen reads. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    /**
     * The intents are recorded by this activity's shadow, so it must be created and set up before
     * any navigator call.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Takes the next recorded intent off the queue, so each test reads its own start. Gives null
     * if nothing was started.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loginWithPhoneHandsOverThePhone() {
        ActivityNavigator.openLoginWithPhone(activity, "13800000000", "+86");
        Intent intent = next();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13800000000", intent.getStringExtra("INTENT_DATA"));
    }

    @Test
    public void countryPickerOpensForResultWithTheCurrentCountry() {
        // The request code is used for the result and is also handed over as INTENT_DATA_SEC. The
        // current country arrives as a serializable CountryRegionsDB that carries only the given
        // name.
        ActivityNavigator.openChooseCountryForResult(activity, 7, "\u4e2d\u56fd");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseCountryActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
        CountryRegionsDB current = (CountryRegionsDB) started.intent.getSerializableExtra("INTENT_DATA");
        assertEquals("\u4e2d\u56fd", current.getCountry_zh_name());
        assertEquals(7, started.intent.getIntExtra("INTENT_DATA_SEC", 0));
    }

    @Test
    public void patientDetailReplacesTheStackedOneWithBookUserAndName() {
        ActivityNavigator.openPatientDetail(activity, "book-1", "user-1", "Li");
        Intent intent = next();
        assertEquals(PatientDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The flags are masked because other flags may be set as well. Only CLEAR_TOP is required.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals("book-1", intent.getStringExtra("INTENT_DATA"));
        assertEquals("user-1", intent.getStringExtra("INTENT_DATA_SEC"));
        assertEquals("Li", intent.getStringExtra("INTENT_DATA_THI"));
    }

    @Test
    public void webPageByTypeTakesItsAddressFromTheH5Table() {
        AppH5DB h5 = new AppH5DB("1");
        h5.setH5_type_name("ASKDR_COMPAY_INFO");
        h5.setH5_url("http://127.0.0.1/about.html");
        // The navigator looks the address up by type name, so the row must be stored before the
        // call. insertOrReplace does not fail if key "1" is already there.
        BaseApplication.getDaoSession(activity).getAppH5DBDao().insertOrReplace(h5);
        ActivityNavigator.openWebViewByType(activity, "ASKDR_COMPAY_INFO", "About");
        Intent intent = next();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ASKDR_COMPAY_INFO", intent.getStringExtra("INTENT_DATA"));
        assertEquals("http://127.0.0.1/about.html", intent.getStringExtra("INTENT_DATA_SEC"));
        assertEquals("About", intent.getStringExtra("INTENT_DATA_THI"));
    }
}
