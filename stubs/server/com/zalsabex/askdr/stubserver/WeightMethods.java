// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Height, Bluetooth scale and weight of a user (FindLatestBMIBean answers). The scale's own readings
 * reach the server from the scale's cloud, not from the app: {@link #addReading} stands for that.
 * <ul>
 * <li>ucenter.findLatestBMI {token, userId}: no data while the user has neither a height nor ever a
 * scale; else {bindStatus (0 a scale is bound, 1 none), deviceNo, latestHeight, height, weight,
 * bmi}.</li>
 * <li>ucenter.findBindedWeightScale {token, userId}: {bindStatus 0, deviceNo}; 2001 when none.</li>
 * <li>ucenter.bindWeightScale {token, userId, deviceType, deviceNo}: 2160 when the scale is bound
 * to another user.</li>
 * <li>ucenter.unbindWeightScale {token, userId, deviceNo}: 2001 when it is not the user's.</li>
 * <li>ucenter.saveHeight {token, userId, height}: 2003 when the height is not a positive number.</li>
 * </ul>
 */
public class WeightMethods implements Methods {

    /** The scale is bound to another account (the app shows the message in a dialog). */
    public static final String SCALE_TAKEN = "2160";

    private final StubServer server;
    private final Map<String, Record> records = new ConcurrentHashMap<String, Record>();
    /** scale MAC -> user tid */
    private final Map<String, String> scales = new ConcurrentHashMap<String, String>();

    private static final class Record {
        String height = "";
        String deviceNo = "";
        final List<String> weights = new ArrayList<String>();
    }

    WeightMethods(StubServer server) {
        this.server = server;
    }

    private Record record(String userTid) {
        Record r = records.get(userTid);
        if (r == null) {
            r = new Record();
            records.put(userTid, r);
        }
        return r;
    }

    /** The caller, who must be the user the call names. */
    private static Store.User self(Call call) throws ApiException {
        Store.User user = call.requireUser();
        if (call.has("userId") && !user.tid.equals(call.str("userId"))) {
            throw new ApiException(ApiException.FAILED, "not your record");
        }
        return user;
    }

    @Override
    public void addTo(MethodRegistry registry) {
        registry.add("ucenter.findLatestBMI", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                Record r = records.get(call.required("userId"));
                if (r == null) {
                    return null;
                }
                synchronized (r) {
                    JsonObject bmi = new JsonObject();
                    bmi.addProperty("bindStatus", r.deviceNo.length() > 0 ? 0 : 1);
                    bmi.addProperty("deviceNo", r.deviceNo);
                    bmi.addProperty("latestHeight", r.height);
                    bmi.addProperty("height", r.height);
                    String weight = r.weights.isEmpty() ? "" : r.weights.get(r.weights.size() - 1);
                    bmi.addProperty("weight", weight);
                    if (r.height.length() > 0 && weight.length() > 0) {
                        double m = Double.parseDouble(r.height) / 100;
                        bmi.addProperty("bmi", String.format(java.util.Locale.US, "%.1f", Double.parseDouble(weight) / (m * m)));
                    }
                    return bmi;
                }
            }
        });
        registry.add("ucenter.findBindedWeightScale", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Record r = records.get(self(call).tid);
                if (r == null || r.deviceNo.length() == 0) {
                    throw new ApiException(ApiException.FAILED, "no scale bound");
                }
                JsonObject scale = new JsonObject();
                scale.addProperty("bindStatus", 0);
                scale.addProperty("deviceNo", r.deviceNo);
                return scale;
            }
        });
        registry.add("ucenter.bindWeightScale", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = self(call);
                String deviceNo = call.required("deviceNo");
                call.required("deviceType");
                synchronized (scales) {
                    String owner = scales.get(deviceNo);
                    if (owner != null && !owner.equals(user.tid)) {
                        throw new ApiException(SCALE_TAKEN, "This scale is bound to another account");
                    }
                    Record r = record(user.tid);
                    synchronized (r) {
                        if (r.deviceNo.length() > 0) {
                            scales.remove(r.deviceNo);
                        }
                        r.deviceNo = deviceNo;
                    }
                    scales.put(deviceNo, user.tid);
                }
                return null;
            }
        });
        registry.add("ucenter.unbindWeightScale", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = self(call);
                String deviceNo = call.required("deviceNo");
                synchronized (scales) {
                    if (!user.tid.equals(scales.get(deviceNo))) {
                        throw new ApiException(ApiException.FAILED, "not your scale");
                    }
                    scales.remove(deviceNo);
                    Record r = record(user.tid);
                    synchronized (r) {
                        r.deviceNo = "";
                    }
                }
                return null;
            }
        });
        registry.add("ucenter.saveHeight", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = self(call);
                String height = call.required("height");
                double value;
                try {
                    value = Double.parseDouble(height);
                } catch (NumberFormatException e) {
                    value = 0;
                }
                if (value <= 0) {
                    throw new ApiException(ApiException.LESS_PARAMS, "height must be a positive number");
                }
                Record r = record(user.tid);
                synchronized (r) {
                    r.height = height;
                }
                return null;
            }
        });
    }

    /** A reading of the user's bound scale, as the scale's cloud delivers it (kg). */
    public void addReading(String userTid, String weight) {
        Record r = record(userTid);
        synchronized (r) {
            r.weights.add(weight);
        }
    }

    /** Binds the scale to the user, as that user's phone would have done. */
    public void bindScale(String userTid, String deviceNo) {
        synchronized (scales) {
            scales.put(deviceNo, userTid);
            Record r = record(userTid);
            synchronized (r) {
                r.deviceNo = deviceNo;
            }
        }
    }

    /** The user's stored height ("" if none) and bound scale ("" if none). */
    public String[] heightAndScale(String userTid) {
        Record r = records.get(userTid);
        if (r == null) {
            return new String[] {"", ""};
        }
        synchronized (r) {
            return new String[] {r.height, r.deviceNo};
        }
    }
}
