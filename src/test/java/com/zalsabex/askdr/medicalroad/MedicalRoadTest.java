/*
 * Robolectric tests of the medical road content: the tab's columns, banner and article lists,
 * article details with comments, likes, collections and shares, web pages that call back into the
 * app through their JavaScript bridges, the patient education screens, and the service
 * applications a patient starts from a doctor's paper. setUp seeds the server's MedicalRoadMethods
 * part with an author doctor, column type "2" holding the columns "Heart care" and "Diet", and two
 * articles in "Heart care": "Walk every day", which the banner shows, and "Less salt". Tests log
 * in through AppHost, find and click views by their visible text with the static helpers at the
 * end, and simulate pull gestures with raw touch events. Server handlers are often wrapped or
 * replaced through the registry to shape an answer or make it fail. tearDown stops the host and
 * then clears the WeChat requests WXAPIFactory recorded.
 */
package com.zalsabex.askdr.medicalroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.main.MedicalRoad310Fragment;
import com.zalsabex.askdr.common.activity.medicalroad.activity.DoctorDiscussDetailActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity.DoctorSayDetailActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity.KnowSomethingActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity.KnowSomethingDetailActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity.PatientSayDetailActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity310.ArticleDetailsActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity310.ChooseTalkGroupActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity310.CollectionListActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity310.FunctionDetailsActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity310.ShareToTalkActivity;
import com.zalsabex.askdr.common.activity.medicalroad.patient_edu.PatientEductionActivity;
import com.zalsabex.askdr.common.activity.medicalroad.patient_edu.PatientEductionMoreActivity;
import com.zalsabex.askdr.common.activity.medicalroad.view.ShareDialog;
import com.zalsabex.askdr.common.activity.messages.ChatActivity;
import com.zalsabex.askdr.common.activity.user.WebViewActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRForwardActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRForwardPatientAvtivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorApplyServiceRecordActivity;
import com.zalsabex.askdr.common.activity.user.pt.ChooseServiceActivity;
import com.zalsabex.askdr.common.activity.user.pt.MyCollectActivity;
import com.zalsabex.askdr.common.activity.user.pt.FindADoctorActivity;
import com.zalsabex.askdr.common.activity.user.pt.PTContactsActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtApplyFamilyServiceActivity;
import com.zalsabex.askdr.common.activity.user.pt.RecommendDrActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtApplyServiceActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtMyOrderActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtSubmitMyServiceActivity;
import com.zalsabex.askdr.common.bean.info.PatientSayBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ArticleListBean;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalsabex.askdr.chat.ChatTest;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.stubserver.ApiException;
import com.zalsabex.askdr.stubserver.ChatMethods;
import com.zalsabex.askdr.stubserver.ContactsMethods;
import com.zalsabex.askdr.stubserver.HistoryMethods;
import com.zalsabex.askdr.stubserver.MedicalRoadMethods;
import com.zalsabex.askdr.stubserver.Methods;
import com.zalsabex.askdr.stubserver.PushMethods;
import com.zalsabex.askdr.stubserver.Reply;
import com.zalsabex.askdr.stubserver.ServiceMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MedicalRoadTest {

    private AppHost host;
    /**
     * The server part that adds column types, columns, articles, comments, likes and collections.
     */
    private MedicalRoadMethods road;
    /**
     * The doctor who writes every seeded article; lists show him as "Dr 0009".
     */
    private Store.User author;
    private String saltTid;
    private String walkTid;
    /**
     * Tids of the seeded articles and of the "Heart care" column. Tests add more articles to that
     * column through heartTid; the "Diet" column's tid is not kept.
     */
    private String heartTid;

    @Before
    public void setUp() {
        host = AppHost.start();
        road = host.server.part(MedicalRoadMethods.class);
        author = host.addDoctor("13800000009", "pass1234");
        road.addColumnType("2", "Heart");
        String heart = road.addColumn("Heart care", 2);
        heartTid = heart;
        road.addColumn("Diet", 2);
        // The last argument puts the article among the column's banner articles: the banner tests
        // find "Walk every day" there, and "Less salt", added with false, is not.
        walkTid = road.addArticle(heart, null, author.tid, "Walk every day", "Walking helps the heart", true);
        saltTid = road.addArticle(heart, null, author.tid, "Less salt", "Salt raises blood pressure", false);
    }

    @After
    public void tearDown() {
        host.stop();
        // Cleared after each test so a later test does not see share requests recorded by an
        // earlier one.
        WXAPIFactory.clearForTest();
    }

    @Test
    public void tabListsColumnsAndOpensAnArticleWithItsLikesAndComments() throws Exception {
        Store.User reader = host.addPatient("13900000002", "pass1234");
        // Two discussions of kind "0" and "3" from another reader. The page then shows one like
        // and one comment, and the comment shown is the "3" text.
        road.discuss(reader.tid, saltTid, "Good advice", "0");
        road.discuss(reader.tid, saltTid, "I cook without salt now", "3");
        MainActivity main = host.loginAsNewPatient("13900000001", "pass1234");

        AppHost.click(main, R.id.vMedicalRoad);
        host.waitFor("the column's articles", () -> AppHost.visibleText(main).contains("Less salt"));
        String tab = AppHost.visibleText(main);
        assertTrue(tab, tab.contains("Heart care") && tab.contains("Diet"));
        assertTrue(tab, tab.contains("Walk every day") && tab.contains("Less salt"));
        clickText(main, "Less salt");
        ArticleDetailsActivity article = host.next(ArticleDetailsActivity.class);
        // The comment count shown on the details screen is 1, as the like is not counted as a
        // comment.
        waitForText(article, R.id.tvCommentCount, "1");
        String page = shownPage(article, R.id.wv_detail);
        assertTrue(page, page.contains("Less salt") && page.contains("Likes: 1") && page.contains("Comments: 1")
                && page.contains("I cook without salt now"));

        // refused: a share before the page has loaded, an emoji in a comment
        AppHost.click(article, R.id.iv_share_doctorsay);
        // The page-finished callback never ran here, so a share is refused with a toast and no
        // ShareDialog opens.
        assertEquals("\u8bf7\u7b49\u52a0\u8f7d\u5b8c\u4e86\u518d\u5206\u4eab", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        AppHost.click(article, R.id.et_say_content);
        // An emoji is typed as its surrogate pair; it is refused with a toast and the field is
        // left empty.
        AppHost.type(article, R.id.etMaskContent, "\ud83d\ude00");
        assertEquals("\u4e0d\u652f\u6301\u8868\u60c5\u8f93\u5165", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) article.findViewById(R.id.etMaskContent)).getText().toString());
    }

    @Test
    public void savedColumnsKeepThoseOfOtherCategoriesAndDropAnUncheckedOne() {
        // A second category, "3", with its own column "Fruit".
        road.addColumnType("3", "Food");
        road.addColumn("Fruit", 3);
        MainActivity main = host.loginAsNewPatient("13900000001", "pass1234");
        AppHost.click(main, R.id.vMedicalRoad);
        host.waitFor("the columns", () -> AppHost.visibleText(roadTab(main)).contains("Fruit"));
        View tab = roadTab(main);
        host.settle(); // the column types too
        // Opens the column panel: lvLevelOne lists the categories, lvLevelTwo the columns of the
        // chosen one.
        tab.findViewById(R.id.ibColumnExpend).performClick();
        host.run(300);
        // Diet unchecked under Heart, then a look at Food and back before saving
        clickText(tab.findViewById(R.id.lvLevelTwo), "Diet");
        clickText(tab.findViewById(R.id.lvLevelOne), "Food");
        clickText(tab.findViewById(R.id.lvLevelOne), "Heart");
        tab.findViewById(R.id.tvSave).performClick();
        host.settle();
        host.run(500);

        // the panel opened again shows the columns saved
        tab.findViewById(R.id.ibColumnExpend).performClick();
        host.run(300);
        // After the save and reopen, only Heart care is checked under Heart.
        assertEquals("Heart care|", checkedColumns(tab));
        clickText(tab.findViewById(R.id.lvLevelOne), "Food");
        host.run(300);
        // Food's column is still checked, so saving Heart's choice did not drop the other
        // category's columns.
        assertEquals("Fruit|", checkedColumns(tab));
    }

    /** The names of the column panel's rows that show the check mark. */
    private static String checkedColumns(View tab) {
        ListView rows = (ListView) tab.findViewById(R.id.lvLevelTwo);
        StringBuilder checked = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.findViewById(R.id.ivChecked).getVisibility() == View.VISIBLE) {
                checked.append(((TextView) row.findViewById(R.id.tvName)).getText()).append('|');
            }
        }
        return checked.toString();
    }

    @Test
    public void moreCollectedArticlesLoadUnderTheFirstPage() {
        MainActivity main = host.loginAsNewDoctor("13800000001", "pass1234");
        String me = host.server.store().userByPhone("13800000001").tid;
        // Sixteen articles outside any column, each collected by the logged-in doctor.
        for (int i = 1; i <= 16; i++) {
            road.collect(me, road.addArticle(null, null, author.tid, "Tip " + i, "Tip " + i, false));
        }
        AppHost.click(main, R.id.vMedicalRoad);
        host.waitFor("the column's articles", () -> AppHost.visibleText(main).contains("Less salt"));
        // The tab's right action opens the collection list.
        roadTab(main).findViewById(R.id.tvRight).performClick();
        CollectionListActivity collections = host.next(CollectionListActivity.class);
        ListView list = (ListView) collections.findViewById(R.id.lvCollect);
        // The first page holds 15 of the 16 collected articles.
        host.waitFor("the first page", () -> list.getAdapter().getCount() == 15);

        pullUp(collections.findViewById(R.id.swipCollect), list);
        // The pull adds the remaining one under the first page, so 15 + 1 = 16 rows.
        host.waitFor("the second page under the first", () -> list.getAdapter().getCount() == 16);
    }

    /** A column of 25 articles: a pull at the end of its first 20 brings the other 5, each once. */
    @Test
    public void aColumnsNextPageFollowsItsFirst() {
        // 23 more articles plus the two from setUp make 25 in the column.
        for (int i = 3; i <= 25; i++) {
            road.addArticle(heartTid, null, author.tid, "Tip " + i, "Tip " + i, false);
        }
        MainActivity main = host.loginAsNewPatient("13900000001", "pass1234");
        AppHost.click(main, R.id.vMedicalRoad);
        host.waitFor("the column's articles", () -> AppHost.visibleText(main).contains("Tip 25"));
        host.settle(); // the tab's own loads first
        ListView list = (ListView) roadTab(main).findViewById(R.id.lvDoctorsay);
        // The first page shows 20 of the 25.
        assertEquals(20, list.getAdapter().getCount());
        ScrollView page = (ScrollView) roadTab(main).findViewById(R.id.scrollview);
        // The list sits inside a ScrollView, so the page is scrolled to its bottom first, half a
        // screen at a time, with a step after each scroll to let it lay out.
        while (page.canScrollVertically(1)) {
            page.scrollBy(0, page.getHeight() / 2);
            host.step();
        }
        pullUp(roadTab(main).findViewById(R.id.swipDoctorsay), list);
        host.settle();
        // 20 + 5 = 25 rows: the second page was added once, not twice and not in place of the
        // first.
        assertEquals(25, list.getAdapter().getCount());
    }

    /** Collecting the column's second banner article leaves the first one uncollected. */
    @Test
    public void collectingTheSecondBannerArticleLeavesTheFirstUncollected() {
        // Another banner article. Added last, it takes banner page 0 and moves "Walk every day" to
        // page 1.
        road.addArticle(heartTid, null, author.tid, "Sleep well", "Eight hours", true);
        MainActivity main = host.loginAsNewPatient("13900000001", "pass1234");
        AppHost.click(main, R.id.vMedicalRoad);
        host.waitFor("the column's articles", () -> AppHost.visibleText(main).contains("Less salt"));
        ArticleDetailsActivity walk = openBanner(main, 1, "Walk every day");
        AppHost.click(walk, R.id.iv_collect_doctorsay);
        // Waits for the toast that answers the collect.
        waitForToast("\u6536\u85cf\u6210\u529f");
        walk.onBackPressed();
        // Hands the details screen's result back to the main screen, as a return from it would.
        host.returnResult(walk, main);

        ArticleDetailsActivity sleep = openBanner(main, 0, "Sleep well");
        // Cleared so the wait below sees only the toast that answers this tap.
        ShadowToast.reset();
        AppHost.click(sleep, R.id.iv_collect_doctorsay);
        host.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // The second article's collect must get the same answer as the first: the first article's
        // collected state is not carried over to it.
        assertEquals("\u6536\u85cf\u6210\u529f", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBannerArticleWhosePictureIsAPlainAddressOpens() {
        // Wraps the banner list method: it calls the original handler, points each APP_RECOMMEND
        // entry's coverUrl at a plain address on the test server, and returns the changed page.
        String list = "yltx.articleInfo.findBottomListPage";
        Methods.Handler articles = host.server.registry().get(list);
        host.server.registry().add(list, call -> {
            JsonObject page = (JsonObject) articles.handle(call);
            for (JsonElement article : page.getAsJsonArray("APP_RECOMMEND")) {
                article.getAsJsonObject().addProperty("coverUrl", host.server.baseUrl() + "walk.png");
            }
            return page;
        });
        MainActivity main = host.loginAsNewPatient("13900000001", "pass1234");
        AppHost.click(main, R.id.vMedicalRoad);
        host.waitFor("the column's articles", () -> AppHost.visibleText(main).contains("Less salt"));
        // The banner page made from that plain address must still open its article.
        openBanner(main, 0, "Walk every day");
    }

    /** The column's banner turned to the given article, and a tap on its picture. */
    private ArticleDetailsActivity openBanner(MainActivity main, int index, String title) {
        host.settle(); // a later load of the column builds the banner's pages anew
        ViewPager banner = (ViewPager) roadTab(main).findViewById(R.id.vBanner);
        banner.setCurrentItem(index, false);
        host.step();
        banner.setCurrentItem(index, false); // the banner's own timer may have turned it meanwhile
        // The banner page whose left edge equals the pager's scroll position is the one on screen;
        // its picture is the one tapped.
        for (int i = 0; i < banner.getChildCount(); i++) {
            View page = banner.getChildAt(i);
            if (page.getLeft() == banner.getScrollX()) {
                page.findViewById(R.id.ivShow).performClick();
            }
        }
        ArticleDetailsActivity article = host.next(ArticleDetailsActivity.class);
        // The details screen must have been opened for the expected article, read from the
        // "sayitemBean" extra.
        assertEquals(title, ((ArticleListBean) article.getIntent().getSerializableExtra("sayitemBean")).getArtTitle());
        return article;
    }

    @Test
    public void commentCollectAndLikeAnArticle() throws Exception {
        MainActivity main = host.loginAsNewDoctor("13800000001", "pass1234");
        AppHost.click(main, R.id.vMedicalRoad);
        host.waitFor("the column's articles", () -> AppHost.visibleText(main).contains("Less salt"));
        clickText(main, "Less salt");
        ArticleDetailsActivity article = host.next(ArticleDetailsActivity.class);
        AppHost.click(article, R.id.et_say_content);
        AppHost.type(article, R.id.etMaskContent, "Which salt is best?");
        AppHost.click(article, R.id.btnSend);
        waitForText(article, R.id.tvCommentCount, "1");
        AppHost.click(article, R.id.iv_collect_doctorsay);
        waitForToast("\u6536\u85cf\u6210\u529f");
        // The server stored exactly the one comment sent from the details screen.
        assertEquals(Arrays.asList("Which salt is best?"), road.commentsOf(saltTid));
        // A second article is collected directly on the server, so both collection lists must show
        // two.
        road.collect(host.server.store().userByPhone("13800000001").tid, walkTid);

        // the collections: the tab's right action (doctors), and the older list of collected papers
        roadTab(main).findViewById(R.id.tvRight).performClick();
        CollectionListActivity collections = host.next(CollectionListActivity.class);
        host.waitFor("the collection", () -> AppHost.visibleText(collections).contains("Less salt")
                && AppHost.visibleText(collections).contains("Walk every day"));
        // The older collection screen opens through OpenActivityOp.
        OpenActivityOp.openMyCollectActivity(main);
        MyCollectActivity myCollect = host.next(MyCollectActivity.class);
        host.waitFor("the collected papers", () -> AppHost.visibleText(myCollect).contains("Less salt")
                && AppHost.visibleText(myCollect).contains("Walk every day"));
        clickText(myCollect, "Less salt");
        DoctorSayDetailActivity detail = host.next(DoctorSayDetailActivity.class);

        // The first like is sent with a text and accepted.
        like(detail, "Agreed");
        waitForToast("\u8bc4\u8bba\u6210\u529f!");
        // A second like from the same user is refused with a different toast.
        like(detail, "Agreed again");
        waitForToast("\u60a8\u5df2\u7ecf\u8d5e\u8fc7\u4e86");
        // The server still counts one like.
        assertEquals(1, road.likesOf(saltTid));
    }

    /**
     * A patient shares the article to WeChat and to his talk group; its doctor (医路同行, the article,
     * share, 分享到讨论组, 选择患者, the patient, 转发 ( 1 ), 发送) shares it into his patient's chat as
     * a link, which his 消息 list (empty before) then shows without a pull, and forwards that row
     * (long press, 转发) to another patient; the patient's chat shows the article's title and
     * summary, and a tap opens its page.
     */
    @Test
    public void shareAnArticleToWeChatToATalkGroupAndFromTheDoctorIntoHisPatientsChats() throws Exception {
        Store.User friend = host.addPatient("13900000003", "pass1234");
        Store.User me = host.addPatient("13900000001", "pass1234");
        host.server.part(ChatMethods.class).addTalkGroup(me.tid, "Salt talk", me.tid, friend.tid);
        // Before the share to a talk group the patient's doctor list must show him; tapping him
        // brings up a dialog that is dismissed.
        host.server.part(ChatMethods.class).addContact(me.tid, author.tid); // his doctor, no service in force
        MainActivity main = host.login("13900000001", "pass1234");
        ArticleDetailsActivity article = openSaltArticle(main);

        AppHost.click(article, R.id.iv_share_doctorsay);
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_weixin).performClick();
        // The newest recorded WeChat request carries the article's title and a web page URL ending
        // in the article's page path.
        List<BaseReq> sent = WXAPIFactory.getSentRequestsForTest();
        WXMediaMessage shared = ((SendMessageToWX.Req) sent.get(sent.size() - 1)).message;
        assertEquals("Less salt", shared.title);
        assertTrue(((WXWebpageObject) shared.mediaObject).webpageUrl.endsWith(MedicalRoadMethods.PAGE_PATH + saltTid));

        AppHost.click(article, R.id.iv_share_doctorsay);
        ShadowDialog.getLatestDialog().findViewById(R.id.llShareTalk).performClick();
        ShareToTalkActivity toTalk = host.next(ShareToTalkActivity.class);
        host.waitFor("his doctor", () -> AppHost.visibleText(toTalk).contains("Dr 0009"));
        clickText(toTalk, "Dr 0009");
        clickText(host.waitForDialog("\u8be5\u533b\u751f\u7684\u670d\u52a1\u5df2\u5230\u671f"), "\u53d6\u6d88"); // renew offer
        AppHost.click(toTalk, R.id.llChooseTalkGroup);
        ChooseTalkGroupActivity groups = host.next(ChooseTalkGroupActivity.class);
        host.waitFor("the talk group", () -> AppHost.visibleText(groups).contains("Salt talk"));
        clickItem(groups, "Salt talk");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitForToast("\u5206\u4eab\u6210\u529f");
        // The friend in the talk group received a push whose hint is the article's title.
        assertEquals("Less salt", last(friend.tid).get("hint").getAsString());

        ContactsMethods contacts = host.server.part(ContactsMethods.class);
        contacts.addPatient(author.tid, me.tid);
        // Both patients are made the author's patients, so his forward picker can list them.
        contacts.addPatient(author.tid, friend.tid);
        Ui.switchUser(host);
        host.server.store().logout(host.server.store().sessionsOf(me.tid).get(0).token); // her phone isn't his
        MainActivity doctor = host.login("13800000009", "pass1234");
        View list = doctor.findViewById(R.id.fmMessage);
        // His message list is empty before the share, so the row checked later comes from the
        // share itself.
        host.waitFor("his empty list", () -> AppHost.visibleText(list).equals("\u6682\u65e0\u6d88\u606f\n"));
        ArticleDetailsActivity his = openSaltArticle(doctor);
        AppHost.click(his, R.id.iv_share_doctorsay);
        // In the doctor's share dialog the talk-group entry leads to DRForwardActivity.
        Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u5206\u4eab\u5230\u8ba8\u8bba\u7ec4");
        sendToPatient(host.next(DRForwardActivity.class), "Patient 0001", "\u53d1\u9001");
        host.waitFor("the share", () -> last(me.tid) != null);
        // The share reaches the patient as a push of type "6".
        assertEquals("6", last(me.tid).get("type").getAsString());

        // back on 消息, her row (the article) without a pull; her chat: a long press on the link, 转发, to another
        // patient
        his.onBackPressed();
        AppHost.click(doctor, R.id.vMessage);
        // Her row is her name, then any one line, then the article's title, with no pull in
        // between.
        host.waitFor("her row", () -> AppHost.visibleText(list).matches("Patient 0001\n.*\nLess salt\n"));
        ChatTest.clickRow(doctor.findViewById(R.id.lvMessage), "Patient 0001");
        ChatActivity hisChat = host.next(ChatActivity.class);
        String shown = "Less salt\nSalt raises blood pressure";
        Ui.waitForText(host, hisChat, shown);
        // Finds the shown text without asking for a clickable ancestor, then climbs to the view
        // that is a direct child of the chat list; that is the row the long-click listener
        // expects.
        View row = find(hisChat.getWindow().getDecorView(), shown, false);
        ListView rows = (ListView) hisChat.findViewById(R.id.lvChat);
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        // The long-click listener is called directly with the row and its list position.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, rows.getPositionForView(row), 0);
        // The long press shows a popup; its forward entry is tapped.
        Ui.tapText(shadowOf(host.app).getLatestPopupWindow().getContentView(), "\u8f6c\u53d1");
        // This forward's dialog confirms with a different label from the first share's.
        sendToPatient(host.next(DRForwardActivity.class), "Patient 0003", "\u786e\u5b9a");
        host.waitFor("the forward", () -> "6".equals(last(friend.tid).get("type").getAsString()));
        // The forwarded link carries the same content as the one the first patient got.
        assertEquals(last(me.tid).get("content").getAsString(), last(friend.tid).get("content").getAsString());

        Ui.switchUser(host);
        MainActivity mine = host.login("13900000001", "pass1234");
        host.waitFor("his chat", () -> AppHost.visibleText(mine.findViewById(R.id.lvMessage)).contains("Dr 0009"));
        ChatTest.clickRow(mine.findViewById(R.id.lvMessage), "Dr 0009");
        ChatActivity myChat = host.next(ChatActivity.class);
        Ui.waitForText(host, myChat, shown);
        // Tapping the link in the chat opens WebViewActivity on the article's page.
        ChatTest.clickRow(myChat.findViewById(R.id.lvChat), shown);
        WebView opened = (WebView) host.next(WebViewActivity.class).findViewById(R.id.webview);
        assertTrue(shadowOf(opened).getLastLoadedUrl(),
                shadowOf(opened).getLastLoadedUrl().endsWith(MedicalRoadMethods.PAGE_PATH + saltTid));
    }

    /** The share button of a page: its script asks the screen's bridge, which opens the share dialog. */
    @Test
    public void pagesOpenTheShareDialogWhenTheirScriptAsks() throws Exception {
        // An article in a new column of type 1. The medical road tab shows such a column as the
        // web page of its article.
        String sleepTid = road.addArticle(road.addColumn("Web care", 1), null, author.tid, "Sleep well", "Eight hours", false);
        MainActivity main = host.loginAsNewPatient("13900000001", "pass1234");
        // an article's page
        ArticleDetailsActivity article = openSaltArticle(main);
        // Calls the "share" method of the bridge registered under "checkToken", with a title and a
        // summary, as the page's script would.
        host.fromPage(shadowOf((WebView) article.findViewById(R.id.wv_detail)).getJavascriptInterface("checkToken"),
                "share", "Less salt", "Salt raises blood pressure");
        assertShareDialog();

        // a column shown as its article's page
        AppHost.click(main, R.id.vMedicalRoad);
        host.waitFor("the columns", () -> AppHost.visibleText(roadTab(main)).contains("Web care"));
        host.settle(); // the tab's own loads first
        clickText(roadTab(main), "Web care");
        WebView column = (WebView) roadTab(main).findViewById(R.id.webview);
        // The column's page loads once its data arrives, so the test waits for a URL first.
        host.waitFor("the column's page", () -> shadowOf(column).getLastLoadedUrl() != null);
        assertTrue(shadowOf(column).getLastLoadedUrl(), shadowOf(column).getLastLoadedUrl().endsWith(MedicalRoadMethods.PAGE_PATH + sleepTid));
        // This bridge is registered as "article" and its share takes no arguments.
        host.fromPage(shadowOf(column).getJavascriptInterface("article"), "share");
        assertShareDialog();

        // the nutrition test, opened with its page's address
        String link = host.server.baseUrl() + MedicalRoadMethods.PAGE_PATH.substring(1) + saltTid;
        FunctionDetailsActivity test = host.open(FunctionDetailsActivity.class,
                new Intent(host.app, FunctionDetailsActivity.class).putExtra("INTENT_DATA", link));
        host.fromPage(shadowOf((WebView) test.findViewById(R.id.wvFunction)).getJavascriptInterface("checkToken"),
                "share", "Less salt", "Salt raises blood pressure");
        assertShareDialog();
    }

    /** The share dialog shows (it is closed again). */
    private static void assertShareDialog() {
        // Reports the shown dialog in the failure message, or "null" when none was ever shown.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown instanceof ShareDialog && shown.isShowing());
        // Dismissed so the next part of the test starts with no dialog open.
        shown.dismiss();
    }

    /** The nutrition test's page finds the login gone and asks for a new one: it loads again with the new login's token. */
    @Test
    public void theNutritionTestLoadsAgainWithTheNewLoginsToken() throws Exception {
        Store.User me = host.addPatient("13900000001", "pass1234");
        host.login("13900000001", "pass1234");
        String link = host.server.baseUrl() + MedicalRoadMethods.PAGE_PATH.substring(1) + saltTid;
        FunctionDetailsActivity test = host.open(FunctionDetailsActivity.class,
                new Intent(host.app, FunctionDetailsActivity.class).putExtra("INTENT_DATA", link));
        WebView page = (WebView) test.findViewById(R.id.wvFunction);
        host.settle();
        // Ends the session on the server, so the page's next call finds the login gone.
        host.server.store().logout(host.server.store().sessionsOf(me.tid).get(0).token); // the login ran out

        // The page's script asks for a new token through the "checkToken" bridge.
        host.fromPage(shadowOf(page).getJavascriptInterface("checkToken"), "reGetToken");
        // Waits until the app has logged in again and the server holds a new session.
        host.waitFor("the new login", () -> !host.server.store().sessionsOf(me.tid).isEmpty());
        host.settle();
        // The page's cookie must now carry the new session's token.
        assertEquals("token=" + host.server.store().sessionsOf(me.tid).get(0).token, CookieManager.getInstance().getCookie(link));
        // The page is reloaded exactly once after the new login.
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    /** 医路同行 → "Less salt": its details screen, its page loaded. */
    private ArticleDetailsActivity openSaltArticle(MainActivity main) {
        AppHost.click(main, R.id.vMedicalRoad);
        host.waitFor("the column's articles", () -> AppHost.visibleText(main).contains("Less salt"));
        clickText(main, "Less salt");
        ArticleDetailsActivity article = host.next(ArticleDetailsActivity.class);
        WebView page = (WebView) article.findViewById(R.id.wv_detail);
        // Robolectric's WebView never finishes a load, so the callback is called here; without it
        // a share would be refused, as the first test shows.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return article;
    }

    /**
     * The newest push message the server sent to the user, or null when he has received none.
     */
    private JsonObject last(String tid) {
        List<JsonObject> received = host.server.part(PushMethods.class).messagesOf(tid);
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }

    /** The doctor's forward screen: 选择患者, the patient, 转发 ( 1 ), and the dialog's confirm. */
    private void sendToPatient(DRForwardActivity forward, String patient, String confirm) {
        Ui.tapText(forward, "\u9009\u62e9\u60a3\u8005");
        DRForwardPatientAvtivity patients = host.next(DRForwardPatientAvtivity.class);
        Ui.waitForText(host, patients, patient);
        Ui.tapText(patients, patient);
        Ui.tapText(patients, "\u8f6c\u53d1 ( 1 )");
        Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm);
        host.waitFor("the picker to close", patients::isFinishing);
    }

    @Test
    public void patientEducationListsMoreAndSearch() {
        Store.User other = host.addDoctor("13800000008", "pass1234");
        String heart = road.addColumn("Sleep", 2);
        // An article written by another doctor and collected by the author, so it counts as
        // collected rather than written.
        String sleepTid = road.addArticle(heart, null, other.tid, "Sleep and the heart", "Sleep well", false);
        road.addArticle(heart, null, author.tid, "Sleep early", "Before eleven", false);
        road.addArticle(heart, null, author.tid, "Nap less", "Twenty minutes", false);
        road.collect(author.tid, sleepTid);
        PatientEductionActivity edu = authorsPatientEducation();
        host.waitFor("written and collected articles", () -> AppHost.visibleText(edu).contains("Less salt")
                && AppHost.visibleText(edu).contains("Sleep and the heart"));
        // Not every written article fits on this summary screen: "Walk every day" only appears on
        // the more screen.
        assertTrue(!AppHost.visibleText(edu).contains("Walk every day"));

        AppHost.click(edu, R.id.tvCheckMorePublish);
        PatientEductionMoreActivity more = host.next(PatientEductionMoreActivity.class);
        host.waitFor("all written articles", () -> AppHost.visibleText(more).contains("Walk every day")
                && AppHost.visibleText(more).contains("Less salt"));

        // The outer llSearch's first child is a search bar that holds its own view with the same
        // id; that inner one is clicked.
        View bar = ((ViewGroup) edu.findViewById(R.id.llSearch)).getChildAt(0);
        bar.findViewById(R.id.llSearch).performClick();
        // A search for "heart" must find the other doctor's collected article but none of the
        // author's salt or walk articles.
        AppHost.type(edu, R.id.etSearch, "heart");
        AppHost.click(edu, R.id.llSeachTextShow);
        View results = edu.findViewById(R.id.llSearchResult);
        host.waitFor("found articles", () -> AppHost.visibleText(results).contains("Sleep and the heart"));
        String found = AppHost.visibleText(results);
        assertTrue(found, !found.contains("Less salt") && !found.contains("Walk every day"));
        AppHost.type(edu, R.id.etSearch, "kidney");
        AppHost.click(edu, R.id.llSeachTextShow);
        // A search with no match shows the no-results text and clears the earlier results.
        host.waitFor("no results", () -> AppHost.visibleText(edu).contains("\u6ca1\u6709\u627e\u5230\u76f8\u5173\u7ed3\u679c")
                && !AppHost.visibleText(results).contains("Sleep and the heart"));
    }

    /** All articles of 我的收藏 uncollected one by one: a pull shows the list empty. */
    @Test
    public void aRefreshAfterTheLastFavoriteWentShowsNone() throws Exception {
        // The order in which the four collected articles are opened and uncollected.
        List<String> titles = Arrays.asList("Walk every day", "Less salt", "Tip 1", "Tip 2");
        road.collect(author.tid, walkTid);
        road.collect(author.tid, saltTid);
        road.collect(author.tid, road.addArticle(heartTid, null, author.tid, "Tip 1", "Tip 1", false));
        road.collect(author.tid, road.addArticle(heartTid, null, author.tid, "Tip 2", "Tip 2", false));
        PatientEductionActivity edu = authorsPatientEducation();
        // The more link shows once the collected articles have loaded.
        host.waitFor("collected articles", () -> edu.findViewById(R.id.tvCheckMoreFavor).isShown());
        AppHost.click(edu, R.id.tvCheckMoreFavor);
        PatientEductionMoreActivity more = host.next(PatientEductionMoreActivity.class);
        ListView list = (ListView) more.findViewById(R.id.lvFavor);
        host.waitFor("all collected articles", () -> list.getAdapter().getCount() == 4);
        for (String title : titles) {
            host.waitFor(title, () -> AppHost.visibleText(list).contains(title));
            clickText(more, title);
            ArticleDetailsActivity article = host.next(ArticleDetailsActivity.class);
            AppHost.click(article, R.id.iv_collect_doctorsay);
            // Each uncollect is answered with a toast; it is reset so the next round's wait cannot
            // pass on an old one.
            waitForToast("\u5220\u9664\u6536\u85cf");
            ShadowToast.reset();
            article.onBackPressed();
        }

        pullDown(more.findViewById(R.id.swipeFavor));
        host.settle();
        // After the last uncollect, a pull must leave the list with no rows instead of keeping the
        // old page.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void readingPagesOfDoctorsAndPatients() throws Exception {
        // Two paper types: "3" holds doctors' papers and "5" the know-something papers.
        road.addPaperType("3", "Doctors say");
        road.addPaperType("5", "Know something");
        road.addArticle(null, "3", author.tid, "Check your pulse", "Twice a day", false);
        road.addArticle(null, "3", author.tid, "Sleep on time", "Before eleven", false);
        road.addArticle(null, "5", author.tid, "Eat fish", "Omega 3", false);
        road.addArticle(null, "5", author.tid, "Topic: your diet", "Tell us", false);
        MainActivity main = host.loginAsNewPatient("13900000001", "pass1234");

        ActivityNavigator.openPatientSayDetail(main, "3", "Doctors say");
        PatientSayDetailActivity says = host.next(PatientSayDetailActivity.class);
        host.waitFor("the papers", () -> AppHost.visibleText(says).contains("Check your pulse")
                && AppHost.visibleText(says).contains("Sleep on time"));
        // a paper comes out after the only page was read: a pull shows it
        road.addArticle(null, "3", author.tid, "Walk after meals", "Ten minutes", false);
        pullDown(says.findViewById(R.id.swipe_detail));
        host.waitFor("the new paper", () -> AppHost.visibleText(says).contains("Walk after meals"));
        clickItem(says, "Check your pulse");
        DoctorSayDetailActivity detail = host.next(DoctorSayDetailActivity.class);
        assertTrue(shownPage(detail, R.id.wv_detail).contains("Twice a day"));
        AppHost.click(detail, R.id.tv_send_content);
        // Sending with an empty box is refused with a toast.
        assertEquals("\u8bf7\u8f93\u5165\u8bc4\u8bba\u5185\u5bb9", ShadowToast.getTextOfLatestToast());
        AppHost.type(detail, R.id.et_say_content, "Thanks, doctor");
        AppHost.click(detail, R.id.tv_send_content);
        // The comment count on the details screen rises to 1.
        host.waitFor("the comment count", () -> AppHost.visibleText(detail).contains("1\u8bc4\u8bba"));
        // tvRight opens the discussion page, which must show the comment just sent.
        AppHost.click(detail, R.id.tvRight);
        DoctorDiscussDetailActivity discussion = host.next(DoctorDiscussDetailActivity.class);
        assertTrue(shownPage(discussion, R.id.wv_discuss_detail).contains("Thanks, doctor"));

        // The bean is built from JSON holding only its paperTypeTid.
        ActivityNavigator.openKnowSomething(main,
                new Gson().fromJson("{\"paperTypeTid\":\"5\"}", PatientSayBean.class), "Know something");
        KnowSomethingActivity know = host.next(KnowSomethingActivity.class);
        host.waitFor("the earlier papers", () -> AppHost.visibleText(know).contains("Eat fish"));
        // The newest paper, "Topic: your diet", is shown at the top, and its picture opens the
        // topic's page.
        host.waitFor("the topic's title on top", () -> AppHost.visibleText(know).contains("Topic: your diet"));
        AppHost.click(know, R.id.iv_top_img);
        KnowSomethingDetailActivity topic = host.next(KnowSomethingDetailActivity.class);
        assertTrue(shownPage(topic, R.id.wv_something_detail).contains("Topic: your diet"));
    }

    @Test
    public void aPaperWhosePictureIsAPlainAddressIsListed() {
        road.addPaperType("3", "Doctors say");
        MainActivity main = host.loginAsNewPatient("13900000001", "pass1234");
        JsonObject paper = new JsonObject();
        paper.addProperty("paperTid", "paper-1");
        paper.addProperty("title", "Check your pulse");
        paper.addProperty("createTime", System.currentTimeMillis());
        paper.addProperty("thumbnail", host.server.baseUrl() + "pulse.png");
        // Both paper methods are replaced by handlers that serve only this one paper with a
        // plain-address thumbnail. The list method pages it through Reply.pageOf, and the
        // know-something method nests it under bottom_display and then tranche.
        host.server.registry().add("info.paper.findPaperListForPatient", call -> Reply.pageOf(Arrays.asList(paper), call));
        host.server.registry().add("info.paper.findPaperForPatient", call -> {
            JsonObject issue = new JsonObject();
            issue.addProperty("tranche_name", "2024-05");
            issue.add("tranche", new Gson().toJsonTree(Arrays.asList(paper)));
            JsonObject know = new JsonObject();
            know.add("bottom_display", new Gson().toJsonTree(Arrays.asList(issue)));
            return know;
        });
        ActivityNavigator.openPatientSayDetail(main, "3", "Doctors say");
        PatientSayDetailActivity says = host.next(PatientSayDetailActivity.class);
        // The list shows the paper and does not fail on the plain address.
        host.waitFor("the paper", () -> AppHost.visibleText(says).contains("Check your pulse"));

        ActivityNavigator.openKnowSomething(main,
                new Gson().fromJson("{\"paperTypeTid\":\"3\"}", PatientSayBean.class), "Know something");
        KnowSomethingActivity know = host.next(KnowSomethingActivity.class);
        host.waitFor("the paper", () -> AppHost.visibleText(know).contains("Check your pulse"));
    }

    /** A page of the know-something list that failed to load comes with the next pull. */
    @Test
    public void theNextPullLoadsAPageThatFailed() {
        road.addPaperType("5", "Know something");
        // Twelve papers in type "5"; the oldest is written first, so the newest come first in the
        // list.
        road.addArticle(null, "5", author.tid, "Oldest tip", "First", false);
        for (int i = 2; i <= 12; i++) {
            road.addArticle(null, "5", author.tid, "Tip " + i, "Tip " + i, false);
        }
        MainActivity main = host.loginAsNewPatient("13900000001", "pass1234");
        ActivityNavigator.openKnowSomething(main,
                new Gson().fromJson("{\"paperTypeTid\":\"5\"}", PatientSayBean.class), "Know something");
        KnowSomethingActivity know = host.next(KnowSomethingActivity.class);
        host.waitFor("the first page", () -> AppHost.visibleText(know).contains("Tip 11"));
        // The first page reaches "Tip 11" but not the oldest paper.
        assertFalse(AppHost.visibleText(know).contains("Oldest tip"));

        String papers = "info.paper.findPaperForPatient";
        Methods.Handler served = host.server.registry().get(papers);
        // Every call to the papers method now throws, so the next pull fails.
        host.server.registry().add(papers, call -> {
            throw new ApiException(ApiException.FAILED, "busy");
        });
        ListView list = (ListView) know.findViewById(R.id.lv_knowsomething);
        pullUp(know.findViewById(R.id.swipe_layout), list);
        host.run(1000);
        // The original handler is put back; the next pull must load the page that failed instead
        // of skipping it.
        host.server.registry().add(papers, served);
        pullUp(know.findViewById(R.id.swipe_layout), list);
        host.run(1000);
        scrollToEnd(list);
        // The oldest paper shows only if the failed page was asked for again.
        assertTrue(AppHost.visibleText(list), AppHost.visibleText(list).contains("Oldest tip"));
    }

    /** At the end of the list a finger pulls up for more. */
    private void pullUp(View swipe, ListView list) {
        scrollToEnd(list);
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f, y = swipe.getHeight() - 20;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dy = 20; dy <= 200; dy += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    /**
     * Scrolls by half the list's height per step until it cannot scroll further down, stepping the
     * host between moves so rows and later pages can load.
     */
    private void scrollToEnd(ListView list) {
        while (list.canScrollVertically(1)) {
            list.scrollListBy(list.getHeight() / 2);
            host.step();
        }
    }

    /** A patient with an illness on record taps apply on a paper of the doctor, who sells the given product. */
    private ChooseServiceActivity applyFromTheDoctorsPaper(String type, String productType, String name, int unit,
            int num, int price) throws Exception {
        road.addPaperType("3", "Doctors say");
        road.addArticle(null, "3", author.tid, "Check your pulse", "Twice a day", false);
        ServiceMethods services = host.server.part(ServiceMethods.class);
        services.addProduct(type, productType, name, unit, num, price);
        services.setUpProducts(author.tid);
        MainActivity main = host.loginAsNewPatient("13900000001", "pass1234");
        host.server.part(HistoryMethods.class).addIllness(host.server.store().userByPhone("13900000001").tid,
                "Hypertension", "2024-05-01");
        ActivityNavigator.openPatientSayDetail(main, "3", "Doctors say");
        PatientSayDetailActivity says = host.next(PatientSayDetailActivity.class);
        host.waitFor("the paper", () -> AppHost.visibleText(says).contains("Check your pulse"));
        clickItem(says, "Check your pulse");
        DoctorSayDetailActivity detail = host.next(DoctorSayDetailActivity.class);
        Object bridge = shadowOf((WebView) detail.findViewById(R.id.wv_detail)).getJavascriptInterface("article");
        bridge.getClass().getMethod("serviceApply").invoke(bridge); // the page's apply button
        ChooseServiceActivity choose = host.next(ChooseServiceActivity.class);
        return choose;
    }

    @Test
    public void patientAppliesForTheServiceOfThePapersDoctor() throws Exception {
        // Price 15000 with unit 1 and num 1 is listed as one month at 150 yuan, so prices are kept
        // in hundredths: 15000 / 100 = 150.
        ChooseServiceActivity choose = applyFromTheDoctorsPaper("1003", "SERVICE_PERSION", "One month", 1, 1, 15000);
        host.waitFor("the doctor's services", () -> AppHost.visibleText(choose).contains("\u4e2a\u4eba\u670d\u52a1"));
        clickText(choose, "\u4e2a\u4eba\u670d\u52a1");
        PtApplyServiceActivity form = host.next(PtApplyServiceActivity.class);
        AppHost.type(form, R.id.et_realname, "Zhang San");
        AppHost.type(form, R.id.et_id_card, "11010519491231002X");
        AppHost.type(form, R.id.et_disease, "Hypertension");
        AppHost.click(form, R.id.et_disease_time);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u786e\u8ba4");
        AppHost.type(form, R.id.et_disease_describe, "High for a year");
        clickText(form, "\u4e0b\u4e00\u6b65");
        // the doctor's products by month: one month at 150 yuan
        PtSubmitMyServiceActivity products = host.next(PtSubmitMyServiceActivity.class);
        clickText(products, "\u6309\u6708\u670d\u52a1");
        host.waitFor("the products", () -> AppHost.visibleText(products).contains("1\u4e2a\u6708/150\u5143"));
        clickItem(products, "1\u4e2a\u6708/150\u5143");
        host.step();
        clickText(products, "\u63d0\u4ea4");
        PtMyOrderActivity orders = host.next(PtMyOrderActivity.class);
        // The order screen opens with a toast telling that the application was sent.
        assertEquals("\u7533\u8bf7\u6210\u529f\uff0c\u8bf7\u7b49\u5f85\u533b\u751f\u540c\u610f", ShadowToast.getTextOfLatestToast());
        host.waitFor("the unpaid order", () -> AppHost.visibleText(orders).contains("\u5185\u652f\u4ed8"));

        // the doctor's application records show it, waiting for the patient's payment
        synchronized (author.info) {
            // The author's profile is given isPass 3 on the server before he logs in as a verified
            // doctor.
            author.info.addProperty("isPass", 3);
        }
        MainActivity doctor = Ui.loginVerifiedDoctor(host, author.phone);
        AppHost.click(doctor, R.id.vContact);
        host.waitFor("the workbench", () -> AppHost.visibleText(doctor).contains("\u7533\u8bf7\u8bb0\u5f55"));
        clickText(doctor, "\u7533\u8bf7\u8bb0\u5f55");
        DoctorApplyServiceRecordActivity records = host.next(DoctorApplyServiceRecordActivity.class);
        // His application records list the patient with the state waiting for the patient's
        // payment.
        host.waitFor("the application", () -> AppHost.visibleText(records).contains("Patient 0001")
                && AppHost.visibleText(records).contains("\u5f85\u60a3\u8005\u652f\u4ed8"));
    }

    @Test
    public void doctorAppliesFromAnArticleToBeRecommendedAndPatientsFindHim() throws Exception {
        MainActivity main = Ui.loginVerifiedDoctor(host, "13800000001");
        AppHost.click(main, R.id.vMedicalRoad);
        host.waitFor("the column's articles", () -> AppHost.visibleText(main).contains("Less salt"));
        clickText(main, "Less salt");
        ArticleDetailsActivity article = host.next(ArticleDetailsActivity.class);
        Object page = shadowOf((WebView) article.findViewById(R.id.wv_detail)).getJavascriptInterface("article");
        // The page's recommend button, called through the "article" bridge; the first call
        // succeeds.
        page.getClass().getMethod("recommendDoctor").invoke(page); // the page's recommend button
        waitForToast("\u7533\u8bf7\u6210\u529f\uff01");
        // A second application from the same doctor is refused with a different toast.
        page.getClass().getMethod("recommendDoctor").invoke(page);
        waitForToast("\u60a8\u5df2\u7ecf\u7533\u8bf7\u8fc7\u4e86");

        Ui.switchUser(host);
        MainActivity patient = host.loginAsNewPatient("13900000001", "pass1234");
        AppHost.click(patient, R.id.vUser);
        host.run(300);
        clickText(patient, "\u6211\u7684\u533b\u751f");
        PTContactsActivity contacts = host.next(PTContactsActivity.class);
        AppHost.click(contacts, R.id.ivRight);
        AppHost.click(host.next(FindADoctorActivity.class), R.id.llRecommendDoctor);
        RecommendDrActivity recommended = host.next(RecommendDrActivity.class);
        host.waitFor("the recommended doctor", () -> AppHost.visibleText(recommended).contains("Dr 0001"));
        // Only the doctor who applied is recommended; the author, who did not apply, is not
        // listed.
        assertFalse(AppHost.visibleText(recommended).contains("Dr 0009"));
    }

    @Test
    public void patientAppliesForTheFamilyDoctorServiceOfThePapersDoctor() throws Exception {
        // the family doctor service of the doctor: its products by the year
        PtApplyFamilyServiceActivity family = familyServiceOfThePapersDoctor();
        // Price 100000 with unit 2 and num 1 is listed as one year at 1000.00, again 100000 / 100.
        com.zalsabex.askdr.history.HistoryTest.waitText(host, family, "1\u5e74 / 1000.00\u5143");
        clickText(family, "\u63d0\u4ea4\u7533\u8bf7");
        PtMyOrderActivity orders = host.next(PtMyOrderActivity.class);
        assertEquals("\u7533\u8bf7\u6210\u529f\uff0c\u8bf7\u7b49\u5f85\u533b\u751f\u540c\u610f", ShadowToast.getTextOfLatestToast());
        host.waitFor("the order", () -> AppHost.visibleText(orders).contains("Family year"));
    }

    /** The patient's way from the doctor's paper to the family doctor service of the doctor. */
    private PtApplyFamilyServiceActivity familyServiceOfThePapersDoctor() throws Exception {
        // A family doctor product at 100000, shown as one year at 1000.00.
        ChooseServiceActivity choose = applyFromTheDoctorsPaper("1003", "SERVICE_FAMILYDOCTOR", "Family year", 2, 1, 100000);
        host.waitFor("the doctor's services", () -> AppHost.visibleText(choose).contains("\u5bb6\u5ead\u533b\u751f"));
        clickText(choose, "\u5bb6\u5ead\u533b\u751f");
        PtApplyServiceActivity form = host.next(PtApplyServiceActivity.class);
        AppHost.type(form, R.id.et_realname, "Zhang San");
        AppHost.type(form, R.id.et_id_card, "11010519491231002X");
        AppHost.type(form, R.id.etFamilyDesc, "Two children and their grandparents");
        clickText(form, "\u4e0b\u4e00\u6b65");
        return host.next(PtApplyFamilyServiceActivity.class);
    }

    @Test
    public void theFamilyDoctorApplicationIsForTheProductTapped() throws Exception {
        // A second family product. The test taps the 1000.00 row and expects the order for that
        // product, not for this one.
        host.server.part(ServiceMethods.class).addProduct("1003", "SERVICE_FAMILYDOCTOR", "Family two years", 2, 2, 180000);
        PtApplyFamilyServiceActivity family = familyServiceOfThePapersDoctor();
        com.zalsabex.askdr.history.HistoryTest.waitText(host, family, "1\u5e74 / 1000.00\u5143");
        clickText(family, "1\u5e74 / 1000.00\u5143"); // the second row
        clickText(family, "\u63d0\u4ea4\u7533\u8bf7");
        PtMyOrderActivity orders = host.next(PtMyOrderActivity.class);
        host.waitFor("the order", () -> AppHost.visibleText(orders).contains("Family year"));
        // The order is for the product tapped only.
        assertFalse(AppHost.visibleText(orders).contains("Family two years"));
    }

    @Test
    public void theFamilyDoctorServiceWithoutTheDoctorsDetailsSubmitsNothing() throws Exception {
        String products = "order.doctorProduct.findCommonProjectProduct";
        Methods.Handler served = host.server.registry().get(products);
        // Wraps the product method and removes the doctor's details from its answer.
        host.server.registry().add(products, call -> {
            com.google.gson.JsonObject answer = (com.google.gson.JsonObject) served.handle(call);
            answer.remove("DATA_DOCTORDETAIL");
            return answer;
        });
        PtApplyFamilyServiceActivity family = familyServiceOfThePapersDoctor();
        com.zalsabex.askdr.history.HistoryTest.waitText(host, family, "1\u5e74 / 1000.00\u5143");
        clickText(family, "\u63d0\u4ea4\u7533\u8bf7");
        host.settle();
        // Without those details a submit does nothing and the screen stays open.
        assertFalse(family.isFinishing());
    }

    @Test
    public void aFamilyDoctorRenewalWithNoProductOfferedShowsTheServersAnswer() throws Exception {
        // the patient's family doctor service is in force, and the server offers no product to renew
        String products = "order.doctorProduct.findCommonProjectProduct";
        Methods.Handler served = host.server.registry().get(products);
        host.server.registry().add(products, call -> {
            // The answer offers no product and marks the service state 2, which the test's comment
            // calls in force.
            JsonObject answer = (JsonObject) served.handle(call);
            answer.add("DATA_PRODUCT", new com.google.gson.JsonArray());
            answer.getAsJsonObject("DATA_DOCTORDETAIL").addProperty("serviceState", 2);
            return answer;
        });
        PtApplyFamilyServiceActivity family = familyServiceOfThePapersDoctor();
        host.settle();
        clickText(family, "\u63d0\u4ea4\u7533\u8bf7");
        // The server's error message is shown as it is, and the screen stays open.
        waitForToast("missing parameter: fkDoctorProductTid");
        assertFalse(family.isFinishing());
    }

    /** The page's like button (its script calls article.debate(1)), then the dialog's text and send. */
    private void like(DoctorSayDetailActivity detail, String text) throws Exception {
        Object bridge = shadowOf((WebView) detail.findViewById(R.id.wv_detail)).getJavascriptInterface("article");
        // The like is sent through the bridge's debate method with 1, by reflection, as the page's
        // script would.
        bridge.getClass().getMethod("debate", int.class).invoke(bridge, 1);
        // Lets the dialog the like opens appear before its text box is filled.
        host.run(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_say_content)).setText(text);
        dialog.findViewById(R.id.btn_send_content).performClick();
    }

    /** The medical road tab's view (the third page of the main screen). */
    static View roadTab(MainActivity main) {
        // Searches the main screen's fragments for the medical road fragment and returns its view.
        // It throws AssertionError when there is none, so a test fails with a clear message.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MedicalRoad310Fragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no medical road tab");
    }

    private void waitForText(Activity activity, int id, String text) {
        // Fails with a ClassCastException if the view with that id is not a TextView.
        host.waitFor(text, () -> text.equals(((TextView) activity.findViewById(id)).getText().toString()));
    }

    private void waitForToast(String text) {
        host.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** The page that the screen's web view shows, as the server serves it. */
    private String shownPage(Activity activity, int webViewId) throws Exception {
        // Only the path of the loaded URL is kept and must lie under PAGE_PATH. It is then fetched
        // again from the test server's base URL with a real connection.
        String url = shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
        String path = Uri.parse(url).getPath();
        assertTrue(url, path.startsWith(MedicalRoadMethods.PAGE_PATH));
        InputStream in = new URL(host.server.baseUrl() + path.substring(1)).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads in 4096-byte chunks until read no longer returns a positive count, then decodes
        // the bytes as UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * A finger drags the list down from its top until the spinner turns; the refresh that the
     * spinner's settling animation then starts is started here, as Robolectric runs no view
     * animation.
     */
    public static void pullDown(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag starts 10 px from the top and moves down in 30 px steps to 900 px, which is 30
        // move events, with the up event at t + 1000 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 900; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 900, 0));
        // The view must be a support SwipeRefreshLayout or a subclass of it, or this cast throws.
        android.support.v4.widget.SwipeRefreshLayout layout = (android.support.v4.widget.SwipeRefreshLayout) view;
        assertTrue("the spinner turns", layout.isRefreshing());
        // The field is looked up on the support class itself, so it is found even when the view is
        // a subclass; the listener the screen registered is then called.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Clicks the visible text as a person would: the nearest clickable view around it. */
    public static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    /**
     * find only returns text that has a clickable view around it. The loop climbs to that view,
     * and the test fails when there is none or performClick reports that nothing handled the
     * click.
     */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null || !view.performClick()) {
            fail("nothing to click at \"" + text + "\" in " + root);
        }
    }

    /** Taps the list row that shows the text. */
    public static void clickItem(Activity activity, String text) {
        // The text need not be clickable here; the climb stops at the view whose parent is an
        // AdapterView, which is the row.
        View row = find(activity.getWindow().getDecorView(), text, false);
        while (row != null && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row == null) {
            fail("no list row \"" + text + "\" on " + activity);
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // The item click goes through the list with the row's position and id, as a tap would, so
        // the screen's item listener runs.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static View find(View view, String text) {
        return find(view, text, true);
    }

    /**
     * Depth-first in child order; the first match wins. A view that is not VISIBLE hides its whole
     * subtree. Text is matched after trimming, so " Diet " matches "Diet". With clickable true, a
     * matching TextView counts only when it or one of its parents is clickable; otherwise the
     * search goes on past it.
     */
    private static View find(View view, String text, boolean clickable) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            if (!clickable) {
                return view;
            }
            View v = view;
            while (v != null && !v.isClickable()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v != null) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The author's written articles scrolled to the last: the one without a cover shows no cover on its row. */
    @Test
    public void anArticleWithoutACoverShowsNoOtherArticlesCover() {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        // A 40x30 bitmap compressed to JPEG at quality 90 serves as the cover image.
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Stored on the server as "heart.jpg" in "askdrimage"; articles name it as
        // "heart.jpg@askdrimage".
        host.server.part(com.zalsabex.askdr.stubserver.FileMethods.class).putFile("askdrimage", "heart.jpg", jpeg.toByteArray());
        road.setCover(saltTid, "heart.jpg@askdrimage");
        // Thirteen more articles with covers; with "Less salt" that makes 14 covered, and only
        // "Walk every day" has none.
        for (int i = 3; i <= 15; i++) {
            road.setCover(road.addArticle(heartTid, null, author.tid, "Tip " + i, "Tip " + i, false), "heart.jpg@askdrimage");
        }
        // "Walk every day", the oldest and last, has no cover
        PatientEductionActivity edu = authorsPatientEducation();
        host.waitFor("written articles", () -> edu.findViewById(R.id.tvCheckMorePublish).isShown());
        AppHost.click(edu, R.id.tvCheckMorePublish);
        PatientEductionMoreActivity more = host.next(PatientEductionMoreActivity.class);
        ListView list = (ListView) more.findViewById(R.id.lvPublish);
        // Waits until the first row's cover has loaded, so rows of the list have already shown
        // covers.
        host.waitFor("the first cover", () -> list.getChildCount() > 0 && coverShown(list.getChildAt(0)));
        scrollToEnd(list);
        host.waitFor("the last article", () -> AppHost.visibleText(list).contains("Walk every day"));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String title = ((TextView) row.findViewById(R.id.tvArtTitle)).getText().toString();
            // Every row laid out must show a cover exactly when its title is not "Walk every day";
            // the row without a cover must not keep a picture from another article.
            assertEquals(title, !"Walk every day".equals(title), coverShown(row));
        }
    }

    /** The row's picture is a loaded cover. */
    private static boolean coverShown(View row) {
        // A BitmapDrawable counts as a loaded cover; any other drawable, or none, counts as no
        // cover.
        return ((android.widget.ImageView) row.findViewById(R.id.ivImg)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable;
    }

    /** The author logs in and opens 患教资料 on his workbench. */
    private PatientEductionActivity authorsPatientEducation() {
        // Logs in as the author, opens the workbench tab, waits for the patient education entry
        // and opens it.
        MainActivity main = host.login("13800000009", "pass1234");
        AppHost.click(main, R.id.vContact);
        host.waitFor("the workbench", () -> AppHost.visibleText(main).contains("\u60a3\u6559\u8d44\u6599"));
        clickText(main, "\u60a3\u6559\u8d44\u6599");
        return host.next(PatientEductionActivity.class);
    }
}
