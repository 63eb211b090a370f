package com.zalsabex.askdr.support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.main.WelcomeActivity;
import com.zalsabex.askdr.common.activity.user.LoginActivity;
import com.zalsabex.askdr.stubserver.StartMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.stubserver.StubServer;
import com.zalsabex.askdr.stubserver.UserCenterMethods;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for a test: runs the server stand-in in-process, points the app's own
 * settings at it, runs the main looper (with the clock) while the app's background calls finish,
 * starts the services the app asks for and opens the screens the app starts, as Android would.
 * <pre>
 * AppHost host = AppHost.start();              // server on free ports, app pointed at it
 * MainActivity main = host.loginAsNewDoctor("13800000001", "pass1234");
 * host.stop();                                 // in &#64;After
 * </pre>
 */
public final class AppHost {

    /** Port of the app's resource http_sc_page_url (src/main/res/values/strings_http.xml). */
    public static final int HOST_CONFIG_PORT = 8023;

    public final StubServer server;
    public final Application app;
    private final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();

    private AppHost(StubServer server, boolean pointApp) {
        this.server = server;
        this.app = RuntimeEnvironment.getApplication();
        server.setQuiet(!Boolean.getBoolean("stub.verbose"));
        if (Boolean.getBoolean("app.log")) {
            ShadowLog.stream = System.out;
        }
        server.setAppVersionName(versionName(app));
        // the program's static state outlives an app of an earlier test in this JVM
        com.zalsabex.askdr.common.base.BaseApplication.currModule = "";
        com.zalsabex.askdr.common.base.BaseApplication.currToUserID = "";
        com.zalsabex.askdr.common.base.BaseApplication.currTalkGroupBean = null;
        // frames come with the clock, 60 a second, as on a device: a screen that lays itself out
        // again on every layout pass then runs frame by frame instead of in one endless loop
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        if (pointApp) {
            pointAppAtServer();
        }
    }

    /** The stand-in on free ports; the app's preferences point at it. */
    public static AppHost start() {
        return start(0, 0);
    }

    /** The stand-in on the given ports; the app's preferences point at it. */
    public static AppHost start(int httpPort, int pushPort) {
        try {
            return new AppHost(StubServer.start(httpPort, pushPort), true);
        } catch (IOException e) {
            throw new AssertionError("stub server cannot listen: " + e);
        }
    }

    /**
     * The stand-in on 127.0.0.1:8023, where the app's own http_sc_page_url resource points, and
     * the app's preferences left as they are: the app finds the server through its host config.
     * Waits while another run holds the port.
     */
    public static AppHost startAtHostConfigAddress() {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                return new AppHost(StubServer.start(HOST_CONFIG_PORT, 0), false);
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("port " + HOST_CONFIG_PORT + " stays busy: " + e);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw new AssertionError(ie);
                }
            }
        }
    }

    public void stop() {
        for (Service service : services.values()) {
            service.onDestroy();
        }
        services.clear();
        server.stop();
    }

    /** Writes the host config (sp21..sp29, ps_gateway) as WelcomeActivity would store it. */
    public void pointAppAtServer() {
        for (Map.Entry<String, String> e : server.hostConfig().entrySet()) {
            SPUtils.put(app, e.getKey(), e.getValue());
        }
    }

    // ---- running the app -------------------------------------------------------------------

    /** One step of the host: start asked-for services, run what is due on the main looper. */
    public void step() {
        startServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the app for the given time of its clock. */
    public void run(long millis) {
        long start = System.currentTimeMillis();
        for (long t = 0; t < millis; t += 50) {
            step();
            // the clock runs at most twice as fast as real time, so that the answers of the server
            // stand-in (its own threads) come within the time the app is given
            long ahead = (t + 50) / 2 - (System.currentTimeMillis() - start);
            if (ahead > 0) {
                try {
                    Thread.sleep(ahead);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Runs the app until the condition holds (at most 20 s of real time). */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            step();
        }
    }

    /**
     * A page's script calls a method of the object a screen gave its web view under a name: the
     * web view runs it on its own bridge thread, not the main one (an exception there is thrown
     * here); then the app runs a step. Only methods marked @JavascriptInterface are reachable.
     */
    public void fromPage(Object bridge, String method, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true); // the web view reaches it in an anonymous class too
                FutureTask<Object> call = new FutureTask<Object>(() -> m.invoke(bridge, args));
                new Thread(call, "JavaBridge").start();
                try {
                    call.get();
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause() instanceof InvocationTargetException ? e.getCause().getCause() : e.getCause();
                    if (cause instanceof Exception) {
                        throw (Exception) cause;
                    }
                    throw new AssertionError(cause);
                }
                step();
                return;
            }
        }
        fail("the page cannot call " + method + " on " + bridge);
    }

    /** Starts (create + onStartCommand) the services that the app asked for, once each. */
    @SuppressWarnings("unchecked")
    public void startServices() {
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(
                        intent.getComponent().getClassName());
                Service service = services.get(type);
                if (service == null) {
                    service = Robolectric.buildService(type, intent).create().get();
                    services.put(type, service);
                }
                service.onStartCommand(intent, 0, services.size());
            } catch (ClassNotFoundException | RuntimeException e) {
                // a service the build does not hold: Android would not start it either
            }
        }
    }

    /**
     * Stops a running service as Android does when the system (or the user, in the running
     * services of the settings) stops it: its onDestroy runs, and a start asked for after that
     * creates a new one.
     */
    public void stopService(Class<? extends Service> type) {
        Service service = services.remove(type);
        if (service != null) {
            service.onDestroy();
        }
    }

    public <T extends Service> T service(Class<T> type) {
        startServices();
        return type.cast(services.get(type));
    }

    /**
     * Runs the app until it starts the given screen, then opens that screen (create, start,
     * resume) with the intent the app gave. Screens started before it are skipped.
     */
    public <T extends Activity> T next(Class<T> type) {
        return open(type, nextIntent(type));
    }

    /** Runs the app until it starts the given screen and returns the intent (the screen is not opened). */
    public Intent nextIntent(Class<? extends Activity> type) {
        final Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to be started", () -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null
                        && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Opens a screen (create, start, resume) as the top of the app's task. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, type);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        step();
        return activity;
    }

    /** Launches the launcher screen as the home screen would. */
    public WelcomeActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(WelcomeActivity.class, launch);
    }

    // ---- users and login -------------------------------------------------------------------

    /** A patient account in the stand-in, with a nickname (as after registering). */
    public Store.User addPatient(String phone, String password) {
        Store.User user = server.part(UserCenterMethods.class).addUser(phone, QEncodeUtil.createSign(password), 0, "86");
        synchronized (user.info) {
            user.info.addProperty("nickname", "Patient " + phone.substring(phone.length() - 4));
        }
        return user;
    }

    /** A doctor account in the stand-in with hospital and department set (as after onboarding). */
    public Store.User addDoctor(String phone, String password) {
        Store.User user = server.part(UserCenterMethods.class).addUser(phone, QEncodeUtil.createSign(password), 1, "86");
        StartMethods tables = server.part(StartMethods.class);
        JsonObject info = user.info;
        synchronized (info) {
            info.addProperty("nickname", "Dr " + phone.substring(phone.length() - 4));
            info.addProperty("displayName", "Dr " + phone.substring(phone.length() - 4));
            info.addProperty("fkHospitalTid", "hospital-2");
            info.addProperty("hospital", "Beijing Hospital");
            info.addProperty("fkDeptTid", "101");
            info.addProperty("departName", tables.configName("t_dept", "101", "department_name"));
            info.addProperty("fkCommonTagTid", "1003");
            info.addProperty("commonTagName", tables.configName("t_common_tag", "1003", "tag_name"));
            info.addProperty("isPass", 2);
        }
        return user;
    }

    /** From the launcher to the login screen (a first start: no saved login). */
    public LoginActivity openLogin() {
        launch();
        return next(LoginActivity.class);
    }

    /** Types phone and password into the login screen and clicks its login view. */
    public void typeLogin(LoginActivity login, String phone, String password) {
        type(login, com.zalsabex.askdr.common.R.id.etPhone, phone);
        type(login, com.zalsabex.askdr.common.R.id.etPassword, password);
        click(login, com.zalsabex.askdr.common.R.id.btLogin);
    }

    /** Launcher -> LoginActivity -> phone + password -> MainActivity. */
    public MainActivity login(String phone, String password) {
        LoginActivity login = openLogin();
        typeLogin(login, phone, password);
        return next(MainActivity.class);
    }

    public MainActivity loginAsNewDoctor(String phone, String password) {
        addDoctor(phone, password);
        return login(phone, password);
    }

    public MainActivity loginAsNewPatient(String phone, String password) {
        addPatient(phone, password);
        return login(phone, password);
    }

    // ---- screens -----------------------------------------------------------------------------

    public static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** Types into the text field with the id under root (a screen, a dialog, a part of a screen). */
    public static void type(View root, int id, String text) {
        View view = root.findViewById(id);
        if (!(view instanceof TextView)) {
            fail("no text field " + root.getResources().getResourceEntryName(id));
        }
        ((TextView) view).setText(text);
    }

    public static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the view with the id under root; fails when it is missing or nothing listens. */
    public static void click(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            fail("no view " + root.getResources().getResourceEntryName(id));
        }
        if (!view.performClick()) {
            fail("nothing happens on a click of " + root.getResources().getResourceEntryName(id));
        }
    }

    /** Clicks the row of a list (as a tap on it would). */
    public static void clickItem(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** The texts of a list's rows (their visible text, one row a string). */
    public static List<String> rows(ListView list) {
        List<String> rows = new java.util.ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(visibleText(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    /**
     * Hands the result of a screen that has finished to the screen that started it for a result
     * (as Android does when the child closes), and lets the app run.
     */
    public void returnResult(Activity child, Activity parent) {
        if (!child.isFinishing()) {
            fail(child + " has not finished");
        }
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        step();
    }

    /** The dialog shown last (null if none), and its view tree. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static View dialogView() {
        Dialog dialog = dialog();
        if (dialog == null || !dialog.isShowing()) {
            fail("no dialog is showing");
        }
        return dialog.getWindow().getDecorView();
    }

    /**
     * Runs the app until a dialog shows whose visible text contains the given text ("" = any
     * dialog with text), and returns its view tree (newest dialog first).
     */
    public View waitForDialog(final String containing) {
        final View[] found = new View[1];
        waitFor("a dialog showing \"" + containing + "\"", () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                if (d.isShowing()) {
                    String text = visibleText(d.getWindow().getDecorView());
                    if (text.length() > 0 && text.contains(containing)) {
                        found[0] = d.getWindow().getDecorView();
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** The text of the last toast (null if none). */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible text of a view tree, one line per visible TextView with text. */
    public static String visibleText(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    public static String visibleText(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                sb.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    private static String versionName(Application app) {
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "1.0" : name;
        } catch (Exception e) {
            return "1.0";
        }
    }

    /** Runs the app until its HTTP client has no call running or queued, then lets it handle the answers. */
    public void settle() {
        try {
            java.lang.reflect.Field field = com.zalsabex.askdr.common.http.ApiClient.class.getDeclaredField("httpClient");
            field.setAccessible(true);
            com.squareup.okhttp.Dispatcher calls = ((com.squareup.okhttp.OkHttpClient) field.get(
                    com.zalsabex.askdr.common.http.ApiClient.getInstance())).getDispatcher();
            waitFor("the app's requests answered", () -> calls.getRunningCallCount() + calls.getQueuedCallCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        step();
    }
}
