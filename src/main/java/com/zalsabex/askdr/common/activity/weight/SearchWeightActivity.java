/*
 * Scans for Bluetooth LE devices while the screen is in the foreground and keeps only those whose
 * first advertised service UUID equals one fixed value. It lists the kept devices in a layout
 * ordered by a number stored per MAC address, and binds a chosen device through a server request.
 * Each scan result is parsed by parseAdvertisement, merged into the devices list by addDevice, and
 * rendered by addDeviceView, all on the UI thread. The launch extras decide whether a data panel
 * with height and extra data is shown, and a height returned from another screen updates that
 * panel.
 */
package com.zalsabex.askdr.common.activity.weight;


import com.zalsabex.askdr.R;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.weight.FindLatestBMIBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Lint's API-level check is suppressed for the whole class, which calls the LE scan methods of
 * BluetoothAdapter.
 */
@SuppressLint("NewApi")
public class SearchWeightActivity extends BaseActivity implements View.OnClickListener {
    private TextView searchStateText;
    private ImageView loadImage;
    private int loadingResId;
    private BluetoothAdapter bluetoothAdapter;
    private AnimationDrawable loadAnimation;
    private LinearLayout dataLayout;
    private LinearLayout deviceLayout;// devices list
    WeightDataView dataView;// device info view
    private Handler handler;
    private boolean scanning;// scan status ,true  is scanning
    /**
     * Read by the delayed message handler to decide whether the search prompt is still needed.
     */
    private boolean deviceFound = false;// has search some devices
    private int launchMode = -1;// -1 is bind only , 1 is show data
    /**
     * Height string from the launch extras, replaced by a height returned on request 5001;
     * bindDevice uses its emptiness to pick the next screen.
     */
    private String heightValue;
    private String extraData;
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_weight);
        // Extras are read before findView because findView branches on launchMode and fills the
        // data view from heightValue and extraData.
        launchMode = getIntent().getIntExtra("INTENT_DATA", -1);
        heightValue = getIntent().getStringExtra("INTENT_DATA_SEC");
        extraData = getIntent().getStringExtra("INTENT_DATA_THI");
        findView();
        fillData();

    }

    @Override
    protected void findView() {
        loadingResId = R.drawable.mini_loading;
        searchStateText = (TextView) findViewById(R.id.tvSearchState);
        loadImage = (ImageView) findViewById(R.id.ivLoad);
        dataLayout = (LinearLayout) findViewById(R.id.llDataView);
        deviceLayout = (LinearLayout) findViewById(R.id.llDevices);
        // The data view is created and attached in every mode and only its visibility changes, so
        // onActivityResult can always call setTvHeightValue on it.
        dataView = new WeightDataView(this, getTid());
        dataLayout.addView(dataView);
        dataView.setVisibility(View.GONE);
        // A launchMode other than -1 or 1 leaves dataLayout at the layout's own visibility, with
        // the data view hidden.
        if (launchMode == -1) {
            dataLayout.setVisibility(View.GONE);
            dataView.setVisibility(View.GONE);
            setTitle("搜索体重秤", true);
        } else if (launchMode == 1) {
            setTitle("身高体重", true);
            dataLayout.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(heightValue)) {
                dataView.setTvHeightValue(heightValue);

            }
            if ( !StringUtils.isEmpty(extraData)) {
                dataView.setData(extraData,false);
            }

        }
        // Three seconds after creation, message 1 reaches uiHandler, which replaces the search
        // text only if no device has been found by then.
        sendDelayedMessage(3000, 1);
    }

    @Override
    protected void fillData() {

        // check this device support bluetooth
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "抱歉, 当前系统版本暂不支持该功能", Toast.LENGTH_SHORT).show();
            // finish() does not end this method, so the code below still runs with
            // bluetoothAdapter null, and the null checks that follow keep scanning from starting.
            finish();
        } else {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(this, "抱歉, 当前系统版本暂不支持该功能", Toast.LENGTH_SHORT).show();
                finish();
            }

        }
        this.handler = new Handler();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled() && !bluetoothAdapter.isEnabled()) {
                // Request code 1 is matched in onActivityResult: approval starts the scan and
                // refusal closes the screen.
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            }
            startLoadingAnimation();
        }
    }
    
    /**
     * Creates a fresh Handler on the calling thread to wait timeDelay milliseconds, then forwards
     * a message with the given what to uiHandler; only what 1 is handled there.
     */
    private void sendDelayedMessage(final int timeDelay, final int what) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Message msg = new Message();
                msg.what = what;
                uiHandler.sendMessage(msg);
            }
        }, timeDelay);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * prompt text is set on that thread.
     */
    Handler uiHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                // after the delay, prompt the user if no device has been found yet
                if (!deviceFound) {
                    searchStateText.setText("请持续轻踩您的秤并保持屏幕常亮");
                }
                break;

            default:
                break;
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning runs only while the activity is in the foreground. onPause and onDestroy stop
        // it with the same callback object, which stopLeScan needs to identify the scan.
        setScanning(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setScanning(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btnBind) {

        }

    }

    /**
     * start img loading animation
     */
    private void startLoadingAnimation() {
        loadImage.setVisibility(View.VISIBLE);
        // The cast below relies on this resource being an animation-list, which inflates to an
        // AnimationDrawable.
        loadImage.setBackgroundResource(loadingResId);
        loadAnimation = (AnimationDrawable) loadImage.getBackground();
        // Starting is posted to the view's queue so it runs after the current UI work, once the
        // drawable is set on the shown view.
        loadImage.post(new Runnable() {
            @Override
            public void run() {
                loadAnimation.start();
            }
        });
    }

    /**
     * @param enable true is star scanning bluetooth devices ,false stop
     */
    private void setScanning(boolean enable) {
        // With no adapter the method does nothing, so the lifecycle calls still run after fillData
        // has closed the activity.
        if (bluetoothAdapter == null) {
            return;
        }
        if (enable) {
            scanning = true;
            bluetoothAdapter.startLeScan(scanCallback);
        } else {
            scanning = false;
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    /**
     * @param device
     * add some bluetooth device into list
     */
    ArrayList<BluetoothDeviceInfo> devices = new ArrayList<BluetoothDeviceInfo>();

    /**
     * Merges one scan result. A known address only refreshes its RSSI. An unknown address is added
     * and shown only if its first advertised UUID equals the fixed string, so repeated
     * advertisements never create duplicate rows.
     */
    public void addDevice(BluetoothDeviceInfo device) {
        boolean isContants = false;
        for (int i = 0; i < devices.size(); i++) {
            BluetoothDeviceInfo info = devices.get(i);
            String address = info.getAddress();
            String beAddAddress = device.getAddress();
            if (address.equals(beAddAddress)) {
                devices.get(i).setRssi(device.getRssi());
                isContants = true;
                break;
            }
        }
        if (isContants == false && device != null) {
            String uuids = device.getUuid();
            // Devices that advertise no UUID arrive with an empty string from the scan callback
            // and are dropped here.
            if (!StringUtils.isEmpty(uuids) && "0000feb3-0000-1000-8000-00805f9b34fb".equals(uuids)) {
                devices.add(device);
                addDeviceView(device);
            }
        }

    }

    /**
     * Display numbers of the rows added to deviceLayout, kept ascending and at the same indices as
     * the views inserted by addDeviceView.
     */
    ArrayList<Integer> deviceNumbers = new ArrayList<Integer>();

    /**
     * @param info
     * add device view in scan result list
     */
    public void addDeviceView(BluetoothDeviceInfo info) {
        // Builds one row whose label ends in a persistent per-device number, inserts it in numeric
        // order, and wires its bind button to this device's address.
        if (info != null) {
            View v = getLayoutInflater().inflate(R.layout.listitem_device, null);
            TextView tvDeviceName = (TextView) v.findViewById(R.id.tvDeviceName);
            Button btnBind = (Button) v.findViewById(R.id.btnBind);

            ViewStyler.setTextEnabledStyleDark(this, tvDeviceName, true);
            ViewStyler.setTextEnabledStyleDark(this, btnBind, true);
            String macAddress = info.getAddress();
            L.i("macAddress---->" + macAddress);
            // Numbering uses two stored values through SPUtils: a global counter under AddressNO
            // and a per-MAC number keyed by the address. Example: counter 2 and a new MAC give the
            // device 3 and both keys become 3; the same MAC later reads 3 back.
            int addressNo = (Integer)SPUtils.get(contex, "AddressNO", 0);
            String name = "禾诗蓝牙体重秤_";
            int i = (Integer)SPUtils.get(contex, macAddress, -1);
            if (i != -1) {
                name = name + i;
            } else {
                i = addressNo + 1;
                name = name + (addressNo + 1);
                SPUtils.put(contex, "AddressNO", i);
                SPUtils.put(contex, macAddress, i);

            }
            tvDeviceName.setText(name);
            v.setTag(i);
            int viewNo = i;
            int childCount = deviceNumbers.size();
            int pos = childCount;
            // Finds the first row whose number is larger so rows stay sorted. For numbers [1, 3],
            // a new 2 gets pos 1; an equal number lands after its match.
            for (int j = 0; j < childCount; j++) {
                int intTmp = ((Integer)deviceNumbers.get(j).intValue()).intValue();
                if (viewNo < intTmp) {
                    pos = j;
                    break;
                }
            }

            deviceNumbers.add(pos, viewNo);
            // The row is inserted at the same index in both lists so deviceNumbers mirrors the row
            // order.
            deviceLayout.addView(v, pos);
            // The address is copied into a final local so each row's listener binds its own
            // device, always with device type CG1.
            final String deviceAddress = info.getAddress();
            btnBind.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    bindDevice("CG1", deviceAddress);
                }
            });

        }

    }

    /**
     * Bluetooth scan callback
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // The callback can arrive off the main thread. Parsing, the list update and the view
            // changes all run through runOnUiThread, so devices and deviceNumbers are touched by
            // one thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AdvertisementData parsedAd = parseAdvertisement(scanRecord);
                    ArrayList<UUID> uuids = parsedAd.uuids;
                    String uuid = "";
                    // Only the first UUID found in the record is kept; a record with none yields
                    // an empty string that addDevice rejects.
                    if (uuids.size() > 0) {
                        uuid = uuids.get(0).toString();
                    }
                    BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo();
                    deviceInfo.setDevice(device);
                    deviceInfo.setRssi(rssi);
                    deviceInfo.setUuid(uuid);
                    deviceInfo.setAddress(device.getAddress());
                    addDevice(deviceInfo);
                    // Checks the whole list, so once any matching device is known, every later
                    // scan result repeats these UI updates.
                    if (devices.size() > 0) {
                        loadImage.setVisibility(View.GONE);
                        deviceFound = true;
                        searchStateText.setText("已经搜索到禾诗蓝牙体重秤，请点击绑定！");
                    }

                }
            });
        }
    };

    /**
     * Walks the raw record as a run of AD structures, each a length byte, a type byte and length-1
     * data bytes, and fills one AdvertisementData. Multi-byte fields are read little-endian, as
     * the record stores them.
     */
    public static AdvertisementData parseAdvertisement(byte[] advData) {
        AdvertisementData parsedAd = new AdvertisementData();
        ByteBuffer buffer = ByteBuffer.wrap(advData).order(ByteOrder.LITTLE_ENDIAN);
        // At least three bytes must remain for a length, a type and one data byte. A zero length
        // marks trailing padding, and a length past the buffer stops parsing instead of reading
        // out of range.
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xFF;
            if (length == 0 || length > buffer.remaining())
                break;
            byte type = buffer.get();
            // the length byte also counts the type byte
            length--;
            switch (type) {
            case 0x01:
                if (length >= 1) {
                    parsedAd.flags = buffer.get();
                    length--;
                }
                break;
            case 0x02:
            case 0x03:
            case 0x14:
                // 16-bit UUIDs are widened into the base UUID, and %x prints a negative short as
                // unsigned. Example: bytes 0x34 0x12 read as 0x1234 and give
                // 00001234-0000-1000-8000-00805f9b34fb.
                while (length >= 2) {
                    parsedAd.uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                    length -= 2;
                }
                break;
            case 0x04:
            case 0x05:
                // 32-bit UUIDs use the same base, with all eight hex digits taken from the int.
                while (length >= 4) {
                    parsedAd.uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getInt())));
                    length -= 4;
                }
                break;
            case 0x06:
            case 0x07:
            case 0x15:
                while (length >= 16) {
                    // 128-bit UUIDs are stored least significant half first, so lsb is read before
                    // msb.
                    long lsb = buffer.getLong();
                    long msb = buffer.getLong();
                    parsedAd.uuids.add(new UUID(msb, lsb));
                    length -= 16;
                }
                break;

            case 0x08:
                // Name bytes are decoded with the platform default charset and trimmed; length is
                // zeroed because every data byte is already consumed.
                byte[] sbs = new byte[length];
                buffer.get(sbs, 0, length);
                length = 0;
                parsedAd.shortName = new String(sbs).trim();
                break;

            case 0x09:

                byte[] sb = new byte[length];
                buffer.get(sb, 0, length);
                length = 0;
                parsedAd.localName = new String(sb).trim();
                break;
            // Type byte 0xFF reads as -1 because Java bytes are signed. Only the first two data
            // bytes, the company ID, are read, and the rest is skipped below.
            case -1:
                if (length >= 2) {
                    parsedAd.companyId = buffer.getShort();
                    length -= 2;
                }
                break;
            }
            // Skips any data bytes a case did not consume, including those of unknown types, so
            // the next pass starts on a length byte.
            if (length > 0) {
                buffer.position(buffer.position() + length);
            }
        }

        return parsedAd;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the enable-Bluetooth prompt; on approval the method returns early without
        // calling super.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setScanning(true);
                return;
            } else {
                finish();
            }
        }
        // Request 5001 brings back a height under INTENT_DATA. It replaces the stored height and
        // the data view label, so a later bind opens the detail screen instead of the height
        // screen.
        if (requestCode==5001&&resultCode==RESULT_OK) {
            String heightValue = data.getStringExtra("INTENT_DATA");
            if(!StringUtils.isEmpty(heightValue)){
                this.heightValue =heightValue;
                dataView.setTvHeightValue(heightValue);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stopped before super so no scan callback stays registered with the adapter after the
        // activity is gone.
        setScanning(false);
        super.onDestroy();
    }

    /**
     * @param deviceNo the weight device mac address,
     * request bind weight device service
     */
    public void bindDevice(final String deviceType , final String deviceNo) {

        // Sends the user ID, device type, device address and token to ucenter.bindWeightScale;
        // both callbacks dismiss the loading dialog.
        showLoadingDialog();
        BaseRequest<FindLatestBMIBean> callback = new BaseRequest<FindLatestBMIBean>(SearchWeightActivity.this) {

            @Override
            public void onSuccess(ResultBaseBean<FindLatestBMIBean> result) {
                dismissLoadingDialog();
                T.showShort(contex, "绑定成功");
                // Without a known height the user is sent to set it first, otherwise straight to
                // the weight detail with that height; this screen closes either way.
                if (StringUtils.isEmpty(heightValue)) {
                    ActivityNavigator.openSetPersonHeight(contex,deviceNo);							
                }else {
                	ActivityNavigator.openPersonWeightDetail(contex, deviceNo,heightValue,"");					
                }
                finish();			
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                L.d("=========hasBind", code + msg);
                // Code 2160 shows the server message in a dialog with one confirm button and no
                // listener; any other failure shows a short toast.
                if ("2160".equals(code)) {
                    DialogHelper.showNamedButtonsDialog((Context) SearchWeightActivity.this, "", msg, false, "", false, "确定", (DialogListener) null).show();

                } else {
                    T.showShort(SearchWeightActivity.this, msg);
                }

            }

        };
        // 接口参数
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("userId", getTid());
        reqParms.put("deviceType", deviceType);
        reqParms.put("deviceNo", deviceNo);
        reqParms.put("token", getToken());
        callback.isListData();
        ApiRequest request = new ApiRequest("ucenter.bindWeightScale", reqParms, callback);
        request.send(this, "URL_WEIGHT_331");

    }

}
