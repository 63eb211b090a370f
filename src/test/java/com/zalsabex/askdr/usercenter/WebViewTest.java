package com.zalsabex.askdr.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.medicalroad.view.ShareDialog;
import com.zalsabex.askdr.common.activity.user.AboutActivity;
import com.zalsabex.askdr.common.activity.user.SetUpActivity;
import com.zalsabex.askdr.common.activity.user.WebViewActivity;
import com.zalsabex.askdr.common.activity.user.WebViewQuickSendActivity;
import com.zalsabex.askdr.common.bean.medicalroad310.ArticleListBean;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.stubserver.MedicalRoadMethods;
import com.zalsabex.askdr.stubserver.PageMethods;
import com.zalsabex.askdr.stubserver.PushMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;
import com.zalsabex.base.utils.QEncodeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * The in-app web views open the stand-in's pages with the login cookies the screens set. The web
 * engine is a device: the test starts the page load as it would (the screen's WebViewClient hears
 * onPageStarted) and fetches the page with the cookies the screen left for it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private AppHost host;
    private Store.User doctor;

    @Before
    public void setUp() {
        host = AppHost.start();
        doctor = host.addDoctor("13800000061", "pass1234");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The engine starts loading the url: the screen sets its cookies; the page as served to them. */
    private static String load(WebView web, String url) throws Exception {
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        HttpURLConnection connection = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
        connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void aboutPagesOpenWithTheLoginCookies() throws Exception {
        PageMethods pages = host.server.part(PageMethods.class);
        String company = pages.publish("ASKDR_COMPAY_INFO", "Company", "<p>Who we are</p>");
        String terms = pages.publish("ASKDR_DOCTOR_TERMS_SERVICE", "Terms", "<p>Terms for doctors</p>");
        pages.publish("ASKDR_PATEINT_TERMS_SERVICE", "Terms", "<p>Terms for patients</p>");
        SetUpActivity setUp = SettingsTest.openSettings(host, host.login(doctor.phone, "pass1234"));
        AppHost.click(setUp, R.id.llAbout);
        AboutActivity about = host.next(AboutActivity.class);

        AppHost.click(about, R.id.llImpressum);
        WebViewActivity shown = host.next(WebViewActivity.class);
        WebView web = (WebView) shown.findViewById(R.id.webview);
        assertEquals(company, shadowOf(web).getLastLoadedUrl());
        String page = load(web, company);
        assertTrue(page, page.contains("Who we are") && page.contains("Dr 0061"));
        assertEquals(doctor.tid, pages.visits().get(pages.visits().size() - 1).userTid);
        // the page names a top-right text; a tap on it opens the doctors' "about us" page
        ((WebViewActivity.JsGlobalParams) shadowOf(web).getJavascriptInterface("globalParams")).setTitleAndRight("", "\u5173\u4e8e");
        host.step();
        Ui.tapText(shown, "\u5173\u4e8e");
        assertTrue(load(web, shadowOf(web).getLastLoadedUrl()).contains("\u533b\u751f\u7aef"));

        // a doctor gets the doctors' terms
        AppHost.click(about, R.id.llStatement);
        assertEquals(terms, shadowOf((WebView) host.next(WebViewActivity.class).findViewById(R.id.webview)).getLastLoadedUrl());

        // a page the server has not published: the table has no address, nothing is loaded
        AppHost.click(about, R.id.llPartner);
        WebView partner = (WebView) host.next(WebViewActivity.class).findViewById(R.id.webview);
        assertNull(shadowOf(partner).getLastLoadedUrl());
    }

    @Test
    public void quickSendShowsTheArticleAndSendsItToThePatient() throws Exception {
        Store.User patient = host.addPatient("13900000061", "pass1234");
        MedicalRoadMethods road = host.server.part(MedicalRoadMethods.class);
        road.addColumnType("2", "Heart");
        String tid = road.addArticle(road.addColumn("Heart care", 2), null, doctor.tid, "Less salt",
                "Salt raises blood pressure", false);
        host.login(doctor.phone, "pass1234");
        // as the patient-education list opens it for an article sent to a patient (module 200)
        ArticleListBean article = new ArticleListBean();
        article.setTid(tid);
        article.setArtTitle("Less salt");
        article.setSummary("Salt raises blood pressure");
        article.setShareLink(host.server.baseUrl() + MedicalRoadMethods.PAGE_PATH.substring(1) + tid);
        Intent intent = new Intent(host.app, WebViewQuickSendActivity.class).putExtra("INTENT_DATA", article)
                .putExtra("INTENT_DATA_SEC", article.getShareLink()).putExtra("INTENT_DATA_THI", patient.tid)
                .putExtra("INTENT_DATA_FOR", "200");
        WebViewQuickSendActivity send = host.open(WebViewQuickSendActivity.class, intent);
        WebView web = (WebView) send.findViewById(R.id.webview);
        assertEquals(article.getShareLink(), shadowOf(web).getLastLoadedUrl());
        assertTrue(load(web, article.getShareLink()).contains("Less salt"));
        assertTrue(CookieManager.getInstance().getCookie(article.getShareLink()).contains(
                "token=" + host.server.store().sessionsOf(doctor.tid).get(0).token));

        AppHost.click(send, R.id.tvRight);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        host.waitFor("the article sent", send::isFinishing);
        String content = host.server.part(PushMethods.class).messagesOf(patient.tid).get(0).get("content").getAsString();
        MessageType.OuterLink link = MessageType.OuterLink.parseFrom(QEncodeUtil.base64Decode(content));
        assertEquals("Less salt", link.getTitle());
        assertEquals(article.getShareLink(), link.getUrl());
    }

    /** A reader follows a link in a page: one to the page's own site opens there, one to another site in his browser. */
    @Test
    public void aLinkToAnotherSiteOpensInTheBrowser() throws Exception {
        String company = host.server.part(PageMethods.class).publish("ASKDR_COMPAY_INFO", "Company", "<p>Who we are</p>");
        MainActivity main = host.login(doctor.phone, "pass1234");
        String link = articleLink();
        WebView web = quickSendPage(link);
        followLink(web, link + "/d/");
        assertEquals(link + "/d/", shadowOf(web).getLastLoadedUrl());
        followLink(web, "http://other.example/news");
        assertEquals(link + "/d/", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://other.example/news", lastStarted(Intent.ACTION_VIEW).getDataString());

        // an about page
        WebView about = aboutPage(main);
        followLink(about, "http://other.example/about");
        assertEquals(company, shadowOf(about).getLastLoadedUrl());
        assertEquals("http://other.example/about", lastStarted(Intent.ACTION_VIEW).getDataString());
    }

    /** A page's share button: its script asks the screen's checkToken object, which opens the share dialog. */
    @Test
    public void pagesOpenTheShareDialogWhenTheirScriptAsks() throws Exception {
        host.server.part(PageMethods.class).publish("ASKDR_COMPAY_INFO", "Company", "<p>Who we are</p>");
        MainActivity main = host.login(doctor.phone, "pass1234");
        host.fromPage(shadowOf(quickSendPage(articleLink())).getJavascriptInterface("checkToken"), "share",
                "Less salt", "Salt raises blood pressure");
        assertShareDialog();
        host.fromPage(shadowOf(aboutPage(main)).getJavascriptInterface("checkToken"), "share", "Company", "Who we are");
        assertShareDialog();
    }

    /** A doctor not yet verified taps a page's recommend button: the screen asks him to be verified first. */
    @Test
    public void anUnverifiedDoctorIsAskedToBeVerifiedWhenAPageRecommendsHim() throws Exception {
        host.server.part(PageMethods.class).publish("ASKDR_COMPAY_INFO", "Company", "<p>Who we are</p>");
        MainActivity main = host.login(doctor.phone, "pass1234");
        host.fromPage(shadowOf(quickSendPage(articleLink())).getJavascriptInterface("article"), "recommendDoctor");
        host.waitForDialog("\u53bb\u8ba4\u8bc1");
        AppHost.dialog().dismiss();
        host.fromPage(shadowOf(aboutPage(main)).getJavascriptInterface("article"), "recommendDoctor");
        host.waitForDialog("\u53bb\u8ba4\u8bc1");
    }

    /** The share dialog shows (it is closed again). */
    private static void assertShareDialog() {
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown instanceof ShareDialog && shown.isShowing());
        shown.dismiss();
    }

    /** The page of an article of the doctor's. */
    private String articleLink() {
        MedicalRoadMethods road = host.server.part(MedicalRoadMethods.class);
        String tid = road.addArticle(null, null, doctor.tid, "Less salt", "Salt raises blood pressure", false);
        return host.server.baseUrl() + MedicalRoadMethods.PAGE_PATH.substring(1) + tid;
    }

    /** The article screen opened with the page's address (as the patient-education list opens it); its web view. */
    private WebView quickSendPage(String link) {
        return (WebView) host.open(WebViewQuickSendActivity.class, new Intent(host.app, WebViewQuickSendActivity.class)
                .putExtra("INTENT_DATA_SEC", link)).findViewById(R.id.webview);
    }

    /** 设置, 关于, the company page: its web view. */
    private WebView aboutPage(MainActivity main) {
        AppHost.click(SettingsTest.openSettings(host, main), R.id.llAbout);
        AppHost.click(host.next(AboutActivity.class), R.id.llImpressum);
        return (WebView) host.next(WebViewActivity.class).findViewById(R.id.webview);
    }

    /** The reader taps a link: the engine asks the screen's WebViewClient whether it takes the address. */
    private static void followLink(WebView web, String url) {
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    /** The last screen started with the action (null if none). */
    private Intent lastStarted(String action) {
        Intent last = null;
        for (Intent i; (i = shadowOf(host.app).getNextStartedActivity()) != null; ) {
            if (action.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }
}
