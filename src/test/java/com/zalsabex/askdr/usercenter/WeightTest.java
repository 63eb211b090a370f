/*
 * Drives a patient's weight flow from the health record to the Bluetooth scale. The shadows switch
 * on Bluetooth LE and the adapter; advertise then hands scan results to every scan callback the
 * app has registered, as a radio would. Binding, height and readings are checked through
 * WeightMethods on the host's server. The tests cover a first weighing with its BMI, the height
 * field's input rules, a height pasted with its unit, and a scale already bound to another
 * account.
 */
package com.zalsabex.askdr.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.history.HealthRecordActivity;
import com.zalsabex.askdr.common.activity.weight.PersonWeightDetailActivity;
import com.zalsabex.askdr.common.activity.weight.SearchWeightActivity;
import com.zalsabex.askdr.common.activity.weight.SetPersonHeightActivity;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.stubserver.WeightMethods;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A patient's weight: the health record's weight row finds the Bluetooth scale (the radio is a
 * device: the test hands the scan results in), binds it, asks for the height, shows the readings.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightTest {

    /**
     * The scale's address; a successful bind stores it as element 1 of heightAndScale, element 0
     * being the height.
     */
    private static final String SCALE = "C8:FD:19:00:00:01";
    /** Advertising data of the scale: flags, then the 16-bit service UUID 0xfeb3. */
    private static final byte[] SCALE_ADVERT = {2, 0x01, 0x06, 3, 0x03, (byte) 0xb3, (byte) 0xfe, 0};
    /** A heart-rate strap (service 0x180d): not a scale. */
    private static final byte[] OTHER_ADVERT = {2, 0x01, 0x06, 3, 0x03, 0x0d, 0x18, 0};

    private AppHost host;
    private Store.User patient;
    /**
     * The server part that keeps heights, bound scales and readings, read and seeded by the tests.
     */
    private WeightMethods weights;

    @Before
    public void setUp() {
        host = AppHost.start();
        weights = host.server.part(WeightMethods.class);
        // The LE feature and an enabled adapter are both set before any screen opens, so the
        // search starts a scan with these shadows.
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        patient = host.addPatient("13900000021", "pass1234");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Me tab -> health record -> weight row: the scale search. */
    private SearchWeightActivity openScaleSearch() {
        View tab = UserTabs.userTabView(host, host.login(patient.phone, "pass1234"));
        RecyclerView tools = (RecyclerView) tab.findViewById(R.id.rvPatient);
        // Child 1 of the patient's tool list is the row that opens the health record.
        tools.getChildAt(1).performClick();
        HealthRecordActivity record = host.next(HealthRecordActivity.class);
        host.run(500);
        AppHost.click(record, R.id.llWeight);
        return host.next(SearchWeightActivity.class);
    }

    private void advertise(String address, byte[] advert) {
        // Every registered scan callback gets the device for the address, a signal of -60 and the
        // advert bytes.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), -60, advert);
        }
        // One step lets the app post what the callback found to its device list.
        host.step();
    }

    @Test
    public void firstWeighingBindsTheScaleAsksTheHeightAndShowsTheBmi() {
        SearchWeightActivity search = openScaleSearch();
        // The heart-rate advert comes first and must be passed over: after both adverts the list
        // holds a single row.
        advertise("00:11:22:33:44:55", OTHER_ADVERT);
        advertise(SCALE, SCALE_ADVERT);
        ViewGroup devices = (ViewGroup) search.findViewById(R.id.llDevices);
        assertEquals(1, devices.getChildCount());
        assertTrue(AppHost.visibleText(devices), AppHost.visibleText(devices).contains("_1"));

        devices.getChildAt(0).findViewById(R.id.btnBind).performClick();
        SetPersonHeightActivity height = host.next(SetPersonHeightActivity.class);
        // The bind is stored as soon as the height screen opens, before any height is given.
        assertEquals(SCALE, weights.heightAndScale(patient.tid)[1]);
        // A 70 kg reading is put on the server first, so the detail screen has a reading to show
        // once the height is saved.
        weights.addReading(patient.tid, "70");
        AppHost.type(height, R.id.etHeight, "175");
        AppHost.click(height, R.id.tvRight);
        PersonWeightDetailActivity detail = host.next(PersonWeightDetailActivity.class);
        assertEquals("175", weights.heightAndScale(patient.tid)[0]);
        host.waitFor("the reading", () -> AppHost.visibleText(detail).contains("70kg"));
        String shown = AppHost.visibleText(detail);
        // The BMI follows from both values: 70 / (1.75 × 1.75) = 22.857, shown as 22.9.
        assertTrue(shown, shown.contains("175cm") && shown.contains("22.9"));
    }

    @Test
    public void heightTakesOnlyThreeDigitsAndOneDecimal() {
        SetPersonHeightActivity height = host.open(SetPersonHeightActivity.class,
                new Intent(host.app, SetPersonHeightActivity.class));
        // Pairs of typed text and what the field keeps: a lone 0 or dot is refused, a fourth whole
        // digit and a second decimal are dropped, and a leading ".5" leaves the previous 175.5 as
        // it was.
        String[][] typed = {{"0", ""}, {".", ""}, {"175", "175"}, {"1755", "175"}, {"175.5", "175.5"},
                {"175.55", "175.5"}, {".5", "175.5"}};
        for (String[] t : typed) {
            AppHost.type(height, R.id.etHeight, t[0]);
            assertEquals(t[0], t[1], UserTabs.text(height, R.id.etHeight));
        }
    }

    @Test
    public void aHeightPastedWithItsUnitKeepsTheNumber() {
        SearchWeightActivity search = openScaleSearch();
        advertise(SCALE, SCALE_ADVERT);
        ((ViewGroup) search.findViewById(R.id.llDevices)).getChildAt(0).findViewById(R.id.btnBind).performClick();
        SetPersonHeightActivity height = host.next(SetPersonHeightActivity.class);
        AppHost.type(height, R.id.etHeight, "175");
        // Typing "175cm" keeps only the number, and that is the height saved.
        AppHost.type(height, R.id.etHeight, "175cm");
        assertEquals("175", UserTabs.text(height, R.id.etHeight));
        AppHost.click(height, R.id.tvRight);
        host.next(PersonWeightDetailActivity.class);
        assertEquals("175", weights.heightAndScale(patient.tid)[0]);
    }

    @Test
    public void aScaleBoundToAnotherAccountIsRefused() {
        Store.User other = host.addPatient("13900000022", "pass1234");
        // The other patient holds the scale before this patient searches for it.
        weights.bindScale(other.tid, SCALE);
        SearchWeightActivity search = openScaleSearch();
        advertise(SCALE, SCALE_ADVERT);
        ((ViewGroup) search.findViewById(R.id.llDevices)).getChildAt(0).findViewById(R.id.btnBind).performClick();
        host.waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null
                && AppHost.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("another account"));
        // The refusal leaves the search screen open.
        assertFalse(search.isFinishing());
        assertEquals(SCALE, weights.heightAndScale(other.tid)[1]);
        // A refused bind changes neither record: the other patient keeps the scale and this
        // patient's stays empty.
        assertEquals("", weights.heightAndScale(patient.tid)[1]);
    }
}
