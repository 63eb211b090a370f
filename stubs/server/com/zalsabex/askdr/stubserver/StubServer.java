// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working replacement for the app's servers, on loopback only: the ROP API (any path,
 * see {@link RopHandler}), the gateway ("/api/", {@link GatewayHandler}), the host-config page
 * ("/scPage.html"), the FAQ site ("/faq/", {@link FaqMethods}) and the TCP push socket ({@link PushServer}). Data lives in memory.
 * <p>
 * In a test: {@code StubServer s = StubServer.start(0, 0);} then {@link #getHttpPort()},
 * {@link #getPushPort()}, {@link #hostConfig()} (the preference values that point the app here)
 * and finally {@link #stop()}. From a shell: {@code java ... StubServer [httpPort [pushPort]]}
 * (0 or nothing = any free port); it prints the ports it got.
 */
public class StubServer {

    public static final String HOST = "127.0.0.1";

    private final Store store = new Store();
    private final MethodRegistry registry = new MethodRegistry();
    private final PushServer push = new PushServer(this);
    private final GatewayHandler gateway = new GatewayHandler(this);
    private final Map<Class<?>, Methods> parts = new LinkedHashMap<Class<?>, Methods>();
    private HttpServer http;
    private ExecutorService executor;
    private volatile boolean quiet;
    private volatile String appVersionName = "1.0";
    private volatile String welcomeText = "Welcome to askdr. How can we help you?";

    public StubServer() {
        for (Methods part : Parts.create(this)) {
            parts.put(part.getClass(), part);
            part.addTo(registry);
        }
    }

    /** Starts a server on the given ports of 127.0.0.1 (0 = any free port). */
    public static StubServer start(int httpPort, int pushPort) throws IOException {
        StubServer server = new StubServer();
        server.listen(httpPort, pushPort);
        return server;
    }

    public synchronized void listen(int httpPort, int pushPort) throws IOException {
        push.start(pushPort);
        try {
            http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        } catch (IOException e) {
            push.stop();
            throw e;
        }
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        RopHandler rop = new RopHandler(this);
        http.createContext("/", rop);
        http.createContext("/api/", gateway);
        http.createContext("/notice/", gateway);
        http.createContext(MedicalRoadMethods.PAGE_PATH, part(MedicalRoadMethods.class).pages());
        http.createContext(MedicalRoadMethods.COL_TYPE_PATH, part(MedicalRoadMethods.class).pages());
        http.createContext("/h5/", part(PageMethods.class));
        http.createContext("/static/", part(PageMethods.class));
        http.createContext("/faq/", part(FaqMethods.class));
        for (String path : FileMethods.PATHS) {
            http.createContext(path, part(FileMethods.class));
        }
        http.start();
        String warning = registry.checkAppList();
        if (warning != null) {
            log(warning);
        }
    }

    public synchronized void stop() {
        part(OldActionMethods.class).stop();
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        push.stop();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getPushPort() {
        return push.getPort();
    }

    /** "http://127.0.0.1:port/" */
    public String baseUrl() {
        return "http://" + HOST + ":" + getHttpPort() + "/";
    }

    /** The ROP base (host config "base_url"); requests may go to any path below it. */
    public String ropUrl() {
        return baseUrl() + "rop/";
    }

    /**
     * The preference values that WelcomeActivity.requestHostConfig writes from the host config,
     * pointing at this server: sp21 root_domain, sp22 base_url, sp23 socket_ip, sp24 socket_port,
     * sp25 artile_url, sp29 medicalrecord_url, ps_gateway api_gateway. A test writes them into the
     * app's SharedPreferences before starting a screen.
     */
    public Map<String, String> hostConfig() {
        Map<String, String> sp = new LinkedHashMap<String, String>();
        JsonObject item = hostItem();
        sp.put("sp21", item.get("root_domain").getAsString());
        sp.put("sp22", item.get("base_url").getAsString());
        sp.put("sp23", item.get("socket_ip").getAsString());
        sp.put("sp24", item.get("socket_port").getAsString());
        sp.put("sp25", item.get("artile_url").getAsString());
        sp.put("sp29", item.get("medicalrecord_url").getAsString());
        sp.put("ps_gateway", item.get("api_gateway").getAsString());
        return sp;
    }

    /** One entry of the getHost answer (GetHostItemBean). */
    JsonObject hostItem() {
        JsonObject item = new JsonObject();
        item.addProperty("root_domain", HOST);
        item.addProperty("base_url", ropUrl());
        item.addProperty("socket_ip", HOST);
        item.addProperty("socket_port", String.valueOf(getPushPort()));
        item.addProperty("artile_url", baseUrl() + "article/");
        item.addProperty("medicalrecord_url", ropUrl());
        item.addProperty("api_gateway", baseUrl());
        return item;
    }

    /** The app's versionName; getHost answers under "askdr_v" + it without dots (default "1.0"). */
    public void setAppVersionName(String versionName) {
        this.appVersionName = versionName;
    }

    String appVersionName() {
        return appVersionName;
    }

    public Store store() {
        return store;
    }

    public MethodRegistry registry() {
        return registry;
    }

    public PushServer push() {
        return push;
    }

    /** The newest notice of basic/notice/get; version 0 = none. */
    public void setNotice(int version, String title) {
        gateway.setNotice(version, title);
    }

    /** The instance of a part, e.g. {@code part(UserCenterMethods.class)}. */
    public <T extends Methods> T part(Class<T> type) {
        return type.cast(parts.get(type));
    }

    /** Last SMS code sent to the phone (what a tester would read off the phone). */
    public String lastValidateCode(String phone) {
        return part(UserCenterMethods.class).lastCode(phone);
    }

    /** The help desk's welcome text (GET base_url + "common/welcome"). */
    public void setWelcomeText(String text) {
        this.welcomeText = text;
    }

    String welcomeText() {
        return welcomeText;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    void log(String line) {
        if (!quiet) {
            System.out.println("[stub-server] " + line);
        }
    }

    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int pushPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StubServer server = start(httpPort, pushPort);
        if (args.length > 2) {
            server.setAppVersionName(args[2]);
        }
        System.out.println("stub-server http " + server.baseUrl() + " push " + HOST + ":" + server.getPushPort());
        for (Map.Entry<String, String> e : server.hostConfig().entrySet()) {
            System.out.println("  " + e.getKey() + " = " + e.getValue());
        }
    }
}
