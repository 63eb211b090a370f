/*
 * Tests FAQ consultations in Robolectric against the stub server. A doctor makes questions through
 * FAQOperationActivity, AddNewFaqActivity, SelectIllnessActivity and RecordActivity, with the
 * microphone fed a synthetic tone and recordings written under a temporary external-storage
 * folder. Patients then listen, like, pay and share, and the results are checked on screen and in
 * the server parts (FaqMethods, FileMethods, ContactsMethods, ChatMethods) and in the WeChat test
 * hooks. host and faqs are new for each test; storage is shared by all tests and emptied of
 * recordings in setUp. A doctor must be logged in before myFaqs or addQuestion is called.
 */
package com.zalsabex.askdr.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.chat.ChatTest;
import com.zalsabex.askdr.common.activity.faq.newfaq.AddNewFaqActivity;
import com.zalsabex.askdr.common.activity.faq.newfaq.SelectIllnessActivity;
import com.zalsabex.askdr.common.activity.faq.operation.FAQOperationActivity;
import com.zalsabex.askdr.common.activity.faq.DrMyFaqOrderActivity;
import com.zalsabex.askdr.common.activity.faq.DrMyFaqOrderDetailActivity;
import com.zalsabex.askdr.common.activity.faq.pt.DoctorFaqListActivity;
import com.zalsabex.askdr.common.activity.faq.pt.PtMyFaqOrderActivity;
import com.zalsabex.askdr.common.activity.faq.pt.MyListenedFAQActivity;
import com.zalsabex.askdr.common.activity.faq.record.RecordActivity;
import com.zalsabex.askdr.common.activity.faq.v347.FaqWebViewActivity;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.messages.ChatActivity;
import com.zalsabex.askdr.common.activity.user.IPayActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRForwardActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRForwardPatientAvtivity;
import com.zalsabex.askdr.common.activity.user.dr.DRForwardTalkGroupAvtivity;
import com.zalsabex.askdr.common.bean.faq.AddFaqBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.AudioPlayer;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.stubserver.ChatMethods;
import com.zalsabex.askdr.stubserver.ContactsMethods;
import com.zalsabex.askdr.stubserver.FaqMethods;
import com.zalsabex.askdr.stubserver.FileMethods;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

/** FAQ consultations: questions, voice answers, listening, orders, the FAQ page and sharing. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    private AppHost host;
    /**
     * faqsOf(tid) gives rows in the order they were made: [0] the FAQ id, [1] the title, [2] the
     * voice key "file@bucket", [3] the length in seconds, as the asserts below read them.
     */
    private FaqMethods faqs;

    /** RecordActivity keeps the storage folder of the first test (static savePath): one for all, emptied */
    private static java.nio.file.Path storage;

    @Before
    public void setUp() throws Exception {
        if (storage == null) {
            storage = java.nio.file.Files.createTempDirectory("faq-storage");
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage);
        // Deleting earlier recordings lets a test take recordings[0] as its own; listFiles gives
        // null when the folder does not exist yet, which the loop's guard allows.
        java.io.File[] recordings = new java.io.File(storage.toFile(), "AskDr/audio").listFiles();
        for (int i = 0; recordings != null && i < recordings.length; i++) {
            recordings[i].delete();
        }
        host = AppHost.start();
        faqs = host.server.part(FaqMethods.class);
        Ui.soundsLast(3000);
    }

    @After
    public void tearDown() {
        // Clearing WeChat's recorded requests keeps get(0) and get(1) in later tests pointing at
        // their own shares.
        com.tencent.mm.sdk.openapi.WXAPIFactory.clearForTest();
        host.stop();
    }

    private String tidOf(String phone) {
        return host.server.store().userByPhone(phone).tid;
    }

    /**
     * The doctor's FAQ page (答疑解惑 on the workbench). Its script does not run here, so the test
     * does what the page's script does: reads the list from the address the bridge gives, and
     * asks the activity through the bridge (the calls the page makes) to play and share.
     */
    @Test
    public void theDoctorsFaqPageListsHisAnswersPlaysOneAndSharesOne() throws Exception {
        // The first answer made (salt) is row 0 of faqsOf, while the page's list is expected
        // newest first.
        MainActivity main = doctorWithIllness("13800000001");
        answer("Is salt bad for me?", 1100);
        answer("How often should I measure?", 1100);
        String doctor = tidOf("13800000001");
        String[] salt = faqs.faqsOf(doctor).get(0);
        Ui.tapText(Ui.workbench(host, main, R.id.rvTools), "答疑解惑");
        FaqWebViewActivity page = host.next(FaqWebViewActivity.class);
        // The XWalkView's first child is a WebView here; its shadow exposes the loaded URLs and
        // the registered JavaScript interfaces.
        WebView web = (WebView) ((XWalkView) page.findViewById(R.id.webview)).getChildAt(0);
        assertEquals("file:///android_asset/faq/index.html", shadowOf(web).getLastLoadedUrl());
        String html = new Scanner(page.getAssets().open("faq/index.html"), "UTF-8").useDelimiter("\\A").next();
        // Because the script does not run, the page source is checked to contain the calls the
        // test makes in its place, so the bridge calls below stay tied to what the page would do.
        for (String call : new String[] {"param(\"faqUrl\") + \"list?d=\"", "params.showRight(\"刷新\")",
                "params.play(answer.voice)", "params.share(q.title, q.tid)", "prepared:", "right:"}) {
            assertTrue(call, html.contains(call));
        }
        // invoke takes a method name and a JSON array of arguments and returns a JSON array as
        // text.
        XWalkView.Bridge params = (XWalkView.Bridge) shadowOf(web).getJavascriptInterface("__xwalk_bridge_params");
        assertEquals("[\"DrAnswerListView\"]", params.invoke("getParam", "[\"location\"]"));

        // the list, newest first
        String url = new org.json.JSONArray(params.invoke("getParam", "[\"faqUrl\"]")).getString(0)
                + "list?d=" + new org.json.JSONArray(params.invoke("getParam", "[\"doctorId\"]")).getString(0);
        org.json.JSONArray list = new org.json.JSONArray(new Scanner(new java.net.URL(url).openStream(), "UTF-8")
                .useDelimiter("\\A").next());
        assertEquals(2, list.length());
        assertEquals("How often should I measure?", list.getJSONObject(0).getString("title"));
        assertEquals("Is salt bad for me?", list.getJSONObject(1).getString("title"));

        // the title button of his own (editable) answers: the page's reload
        params.invoke("showRight", "[\"刷新\"]");
        // One step runs the UI work the bridge posted, so the title button exists before it is
        // tapped.
        host.step();
        Ui.tapText(page, "刷新");
        // Tapping the title button calls back into the page by loading a javascript: URL.
        assertEquals("javascript:$delegate.navi.right()", shadowOf(web).getLastLoadedUrl());

        // play: the voice fetched into the FAQ folder, then played
        params.invoke("play", "[\"" + salt[2] + "\"]");
        host.waitFor("the answer playing", () -> "javascript:$player.prepared()".equals(shadowOf(web).getLastLoadedUrl()));
        // The voice key has the form "file@bucket", so split("@")[0] is the file name under
        // AskDr/faq, compared byte for byte with the stored upload.
        java.io.File fetched = new java.io.File(storage.toFile(), "AskDr/faq/" + salt[2].split("@")[0]);
        org.junit.Assert.assertArrayEquals(host.server.part(com.zalsabex.askdr.stubserver.FileMethods.class)
                .file("askdrfaq", fetched.getName()), java.nio.file.Files.readAllBytes(fetched.toPath()));
        params.invoke("stop", "[]");
        host.step();
        assertEquals("javascript:$player.stop()", shadowOf(web).getLastLoadedUrl());

        // share to WeChat: the answer's link on the FAQ site
        params.invoke("share", "[\"Is salt bad for me?\",\"" + salt[0] + "\"]");
        host.step();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_weixin).performClick();
        com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req sent = (com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req)
                com.tencent.mm.sdk.openapi.WXAPIFactory.getSentRequestsForTest().get(0);
        assertEquals("Is salt bad for me?", sent.message.title);
        assertTrue(((com.tencent.mm.sdk.modelmsg.WXWebpageObject) sent.message.mediaObject).webpageUrl
                .endsWith("/faq/?d=" + doctor + "&q=" + salt[0]));
    }

    /**
     * The doctor shares one answer to a patient and another to a talk group from his FAQ page (its
     * 分享, here through the bridge as above; 分享到讨论组, the pick, 发送): the shares are recorded, and
     * the patient's chats with him and in the group show each answer's title and content; a tap
     * opens the answer's page.
     */
    @Test
    public void theDoctorSharesAnswersIntoAPatientsAndAGroupsChatWhereATapOpensThem() throws Exception {
        // Patient and doctor are linked, and a talk group holding both is made, so both share
        // targets exist before login.
        String patient = host.addPatient("13900000001", "pass1234").tid;
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        host.server.store().userByPhone("13800000001").info.addProperty("isPass", 3);
        host.server.part(ContactsMethods.class).addDoctorIllness(doctor, "Hypertension");
        host.server.part(ContactsMethods.class).addPatient(doctor, patient);
        String group = host.server.part(ChatMethods.class)
                .addTalkGroup(doctor, "Heart group", doctor, patient);
        MainActivity main = Ui.loginVerifiedDoctor(host, "13800000001");
        answer("Is salt bad for me?", 1100);
        answer("How often should I measure?", 1100);
        Ui.tapText(Ui.workbench(host, main, R.id.rvTools), "\u7b54\u7591\u89e3\u60d1");
        FaqWebViewActivity page = host.next(FaqWebViewActivity.class);
        XWalkView.Bridge params = (XWalkView.Bridge) shadowOf((WebView) ((XWalkView) page.findViewById(R.id.webview))
                .getChildAt(0)).getJavascriptInterface("__xwalk_bridge_params");
        // Each row holds the title, the picker's label, the name to pick, the expected target id
        // and the share type ("0" for the patient, "1" for the group), as recorded by shares().
        String[][] shares = {{"Is salt bad for me?", "\u9009\u62e9\u60a3\u8005", "Patient 0001", patient, "0"},
                {"How often should I measure?", "\u9009\u62e9\u8ba8\u8bba\u7ec4", "Heart group", group, "1"}};
        for (int i = 0; i < 2; i++) {
            String[] share = shares[i];
            // A final copy of i for the lambda below.
            int n = i;
            // faqsOf(doctor).get(i) is the i-th answer made, which matches the title in shares[i].
            params.invoke("share", "[\"" + share[0] + "\",\"" + faqs.faqsOf(doctor).get(i)[0] + "\"]");
            host.step();
            Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u5206\u4eab\u5230\u8ba8\u8bba\u7ec4");
            Ui.tapText(host.next(DRForwardActivity.class), share[1]);
            android.app.Activity picker = i == 0 ? host.next(DRForwardPatientAvtivity.class)
                    : host.next(DRForwardTalkGroupAvtivity.class);
            Ui.waitForText(host, picker, share[2]);
            Ui.tapText(picker, share[2]);
            Ui.tapText(picker, "\u8f6c\u53d1 ( 1 )");
            // Resetting toasts keeps the previous share's success toast from satisfying this
            // share's wait.
            ShadowToast.reset();
            Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u53d1\u9001");
            // It also waits until share n has been recorded, so get(i) below exists.
            host.waitFor("the share", () -> "\u5206\u4eab\u6210\u529f".equals(ShadowToast.getTextOfLatestToast())
                    && faqs.shares().size() > n);
            // Each recorded share is the doctor, the FAQ id, the type and the target, in that
            // order.
            assertEquals(Arrays.asList(doctor, faqs.faqsOf(doctor).get(i)[0], share[4], share[3]),
                    Arrays.asList(faqs.shares().get(i)));
        }

        MainActivity mine = patient("13900000001");
        for (int i = 0; i < 2; i++) {
            // The patient share lands in his chat with Dr 0001, the group share in the group's
            // chat.
            String row = i == 0 ? "Dr 0001" : "Heart group";
            String shown = shares[i][0] + "\n\u8fd9\u662f\u4e00\u5219Dr 0001\u533b\u751f\u5f55\u5236\u7684\u3010\u7b54\u7591\u89e3\u60d1\u3011\u8bed\u97f3\u7b54\u7591\uff01";
            host.waitFor(row, () -> ChatTest.find(mine.findViewById(R.id.lvMessage), row) != null);
            ChatTest.clickRow(mine.findViewById(R.id.lvMessage), row);
            android.app.Activity chat = host.next(ChatActivity.class);
            Ui.waitForText(host, chat, shown);
            ChatTest.clickRow(chat.findViewById(R.id.lvChat), shown);
            DoctorFaqListActivity answer = host.next(DoctorFaqListActivity.class);
            Ui.waitForText(host, answer, shares[i][0]);
            // Closing the chat brings the main message list back for the next row.
            chat.finish();
        }
    }

    /**
     * The doctor's own questions and answers (FAQOperationActivity: the program names no screen
     * that opens it, so it is opened as the launcher would) and its "add a question" button.
     */
    private AddNewFaqActivity addQuestion(FAQOperationActivity mine) {
        AppHost.click(mine, R.id.tvAddFAQ);
        return host.next(AddNewFaqActivity.class);
    }

    private FAQOperationActivity myFaqs() {
        // Opened straight from an empty intent; run(300) lets its first load come back.
        FAQOperationActivity mine = host.open(FAQOperationActivity.class, new android.content.Intent());
        host.run(300);
        return mine;
    }

    @Test
    public void newQuestionNeedsAnIllnessAndItsTextBeforeGoingOnToTheAnswer() {
        host.addDoctor("13800000001", "pass1234").info.addProperty("isPass", 3);
        ContactsMethods contacts = host.server.part(ContactsMethods.class);
        contacts.addDoctorIllness(tidOf("13800000001"), "Hypertension");
        String diabetes = contacts.addDoctorIllness(tidOf("13800000001"), "Diabetes");
        Ui.loginVerifiedDoctor(host, "13800000001");
        FAQOperationActivity mine = myFaqs();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvFAQNoData).getVisibility());
        AddNewFaqActivity add = addQuestion(mine);
        // 100 characters are left before typing; the 40-character question leaves 60, as checked
        // after typing.
        assertTrue(AppHost.visibleText(add).contains("选择疾病\n问题\n您还可以输入100个字符"));
        AppHost.type(add, R.id.etQuestionName, "Can I exercise with high blood pressure?");
        // The right button stays disabled until both an illness and question text are present.
        assertTrue("no illness yet", !add.findViewById(R.id.tvRight).isEnabled());
        assertTrue(AppHost.visibleText(add).contains("您还可以输入60个字符"));

        AppHost.click(add, R.id.llSelect);
        SelectIllnessActivity select = host.next(SelectIllnessActivity.class);
        ListView ills = (ListView) select.findViewById(R.id.lvIllness);
        host.waitFor("the illnesses", () -> ills.getChildCount() == 2);
        assertTrue("nothing picked", !select.findViewById(R.id.tvRight).isEnabled());
        // Position 1 is the second illness made, Diabetes, whose id must be the only one the
        // question carries.
        ills.performItemClick(ills.getChildAt(1), 1, 1);
        AppHost.click(select, R.id.tvRight);
        Ui.returnTo(host, select, add);
        assertEquals("Diabetes", ((TextView) add.findViewById(R.id.tvIllnessName)).getText().toString());

        // Clearing the text disables the button again even though an illness is picked.
        AppHost.type(add, R.id.etQuestionName, "");
        assertTrue("empty question", !add.findViewById(R.id.tvRight).isEnabled());
        AppHost.type(add, R.id.etQuestionName, "Can I exercise with high blood pressure?");
        AppHost.click(add, R.id.tvRight);
        RecordActivity record = host.next(RecordActivity.class);
        assertTrue(AppHost.visibleText(record).contains("Can I exercise with high blood pressure?"));
        AddFaqBean asked = (AddFaqBean) record.getIntent().getSerializableExtra("INTENT_DATA");
        // The bean handed to RecordActivity lists only the picked illness ids.
        assertEquals(java.util.Collections.singletonList(diabetes), asked.getIllnessIds());
    }

    /**
     * The doctor pulls his question list down with a finger until the spinner turns: it loads again,
     * with the question added since. Robolectric runs no view animation, so the refresh that the
     * spinner's settling animation starts is started here.
     */
    @Test
    public void theDoctorPullsHisQuestionListDownToLoadItAgain() throws Exception {
        doctorWithIllness("13800000001");
        FAQOperationActivity mine = myFaqs();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvFAQNoData).getVisibility());
        // answer opens its own FAQ screen to add the question; the earlier screen, mine, keeps
        // showing no data until it is refreshed.
        answer("Is salt bad for me?", 1100);
        android.support.v4.widget.SwipeRefreshLayout swipe = (android.support.v4.widget.SwipeRefreshLayout) mine.findViewById(R.id.swipe);
        long t = android.os.SystemClock.uptimeMillis();
        // A drag from y=10 to 900 in 30-pixel moves, about 890 pixels in all, far enough to start
        // the spinner.
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 900; y += 30) {
            swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 100, 900, 0));
        assertTrue("the spinner turns", swipe.isRefreshing());
        // The private field mListener of the support library's SwipeRefreshLayout is read by
        // reflection, so this breaks if that field is renamed.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        host.waitFor("the new question", () -> AppHost.visibleText(mine).contains("Is salt bad for me?"));
    }

    /** Illnesses picked before, one of them far down the list, stay picked when the picker opens again. */
    @Test
    public void illnessesPickedBeforeStayPickedWhenThePickerOpensAgain() {
        host.addDoctor("13800000001", "pass1234").info.addProperty("isPass", 3);
        ContactsMethods contacts = host.server.part(ContactsMethods.class);
        // Twenty illnesses make the list longer than the screen, so the last rows are not laid
        // out.
        for (int i = 1; i <= 20; i++) {
            contacts.addDoctorIllness(tidOf("13800000001"), "Illness " + i);
        }
        Ui.loginVerifiedDoctor(host, "13800000001");
        AddNewFaqActivity add = addQuestion(myFaqs());
        TextView picked = (TextView) add.findViewById(R.id.tvIllnessName);
        AppHost.click(add, R.id.llSelect);
        SelectIllnessActivity select = host.next(SelectIllnessActivity.class);
        ListView ills = (ListView) select.findViewById(R.id.lvIllness);
        host.waitFor("the illnesses", () -> ills.getChildCount() > 0);
        ills.performItemClick(ills.getChildAt(0), 0, 0);
        ills.setSelection(19); // scrolled to the last one
        host.run(300);
        // A ListView keeps child views only for visible rows, so position 19 is found at 19 minus
        // the first visible position.
        ills.performItemClick(ills.getChildAt(19 - ills.getFirstVisiblePosition()), 19, 19);
        AppHost.click(select, R.id.tvRight);
        Ui.returnTo(host, select, add);
        // The picked names are joined in list order with the separator shown.
        assertEquals("Illness 1\u3001 Illness 20", picked.getText().toString());

        AppHost.click(add, R.id.llSelect);
        SelectIllnessActivity again = host.next(SelectIllnessActivity.class);
        ListView shown = (ListView) again.findViewById(R.id.lvIllness);
        host.waitFor("the illnesses", () -> shown.getChildCount() > 0);
        // Illness 20 is still picked while its row is not laid out, so the picked state must be
        // kept outside the row views.
        assertTrue("the last one below the visible rows", shown.getLastVisiblePosition() < 19);
        AppHost.click(again, R.id.tvRight);
        Ui.returnTo(host, again, add);
        assertEquals("Illness 1\u3001 Illness 20", picked.getText().toString());

        // the first one unticked, then scrolled away from and back to: it stays unticked
        AppHost.click(add, R.id.llSelect);
        SelectIllnessActivity third = host.next(SelectIllnessActivity.class);
        ListView rows = (ListView) third.findViewById(R.id.lvIllness);
        host.waitFor("the illnesses", () -> rows.getChildCount() > 0);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        rows.setSelection(19);
        host.run(300);
        rows.setSelection(0);
        host.run(300);
        AppHost.click(third, R.id.tvRight);
        Ui.returnTo(host, third, add);
        // After the first illness is unticked and the list is scrolled away and back, only Illness
        // 20 is left.
        assertEquals("Illness 20", picked.getText().toString());
    }

    /** An illness unticked in the FAQ list's filter stays unticked, though the list was scrolled. */
    @Test
    public void anIllnessUntickedInTheFaqFilterStaysUnticked() {
        host.addDoctor("13800000001", "pass1234").info.addProperty("isPass", 3);
        ContactsMethods contacts = host.server.part(ContactsMethods.class);
        for (int i = 1; i <= 20; i++) {
            contacts.addDoctorIllness(tidOf("13800000001"), "Illness " + i);
        }
        Ui.loginVerifiedDoctor(host, "13800000001");
        FAQOperationActivity mine = myFaqs();
        ListView ills = filterIllnesses(mine);
        // The first tap ticks row 0 (ivState visible on reopening); the later tap unticks it, and
        // it must stay unticked after scrolling.
        ills.performItemClick(ills.getChildAt(0), 0, 0);
        AppHost.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnOK);
        host.run(300);
        ListView again = filterIllnesses(mine);
        assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.ivState).getVisibility());
        again.performItemClick(again.getChildAt(0), 0, 0);
        again.setSelection(19); // scrolled down and back up
        host.run(300);
        again.setSelection(0);
        host.run(300);
        AppHost.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnOK);
        host.run(300);
        ListView third = filterIllnesses(mine);
        assertEquals(View.INVISIBLE, third.getChildAt(0).findViewById(R.id.ivState).getVisibility());
    }

    /** Opens the FAQ list's filter (its title button) and waits for its illnesses. */
    private ListView filterIllnesses(FAQOperationActivity mine) {
        AppHost.click(mine, R.id.ivRight);
        ListView ills = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvIllness);
        host.waitFor("the filter's illnesses", () -> ills.getChildCount() > 0);
        return ills;
    }

    /**
     * Blocks for real time, because the length of a recording follows how long the test waits;
     * 2100 ms gives a length of 2.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The microphone hears a tone. */
    private static void microphoneHearsATone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes 16-bit little-endian samples, low byte first, of a 440 Hz sine at 16000
                // samples a second with amplitude 8000. The phase follows the index within the
                // buffer, an odd size leaves the last byte unwritten, and every call reports size
                // bytes read.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short sample = (short) (8000 * Math.sin(i / 2 * 2 * Math.PI * 440 / 16000));
                    data[i] = (byte) sample;
                    data[i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
    }

    /**
     * The doctor's new question with its recorded answer: new question (an illness picked), record
     * for the given time, submit; the answer is uploaded and the question created.
     */
    private void answer(String title, long millis) {
        // RecordActivity finishes only once the upload and the question's creation have been
        // answered, so waiting for that covers both.
        RecordActivity record = recordAndSubmit(title, millis);
        host.waitFor("the answer to be sent", record::isFinishing);
    }

    /** New question (an illness picked), record for the given time, tap submit. */
    private RecordActivity recordAndSubmit(String title, long millis) {
        // Each call opens a new FAQ screen and picks the first illness in the list.
        AddNewFaqActivity add = addQuestion(myFaqs());
        AppHost.click(add, R.id.llSelect);
        SelectIllnessActivity select = host.next(SelectIllnessActivity.class);
        ListView ills = (ListView) select.findViewById(R.id.lvIllness);
        host.waitFor("the illnesses", () -> ills.getChildCount() > 0);
        ills.performItemClick(ills.getChildAt(0), 0, 0);
        AppHost.click(select, R.id.tvRight);
        Ui.returnTo(host, select, add);
        AppHost.type(add, R.id.etQuestionName, title);
        AppHost.click(add, R.id.tvRight);
        RecordActivity record = host.next(RecordActivity.class);
        // The tone source is set before recording starts, so the recorder reads it from the first
        // buffer.
        microphoneHearsATone();
        AppHost.click(record, R.id.ivTape);
        sleep(millis);
        AppHost.click(record, R.id.ivPlay);
        host.run(200);
        AppHost.click(record, R.id.btnSubmit);
        return record;
    }

    private MainActivity doctorWithIllness(String phone) {
        host.addDoctor(phone, "pass1234").info.addProperty("isPass", 3);
        host.server.part(ContactsMethods.class).addDoctorIllness(tidOf(phone), "Hypertension");
        return Ui.loginVerifiedDoctor(host, phone);
    }

    private MainActivity patient(String phone) {
        // The patient is made only if the phone is not yet known; switchUser then leaves the
        // current account before logging in.
        if (host.server.store().userByPhone(phone) == null) {
            host.addPatient(phone, "pass1234");
        }
        Ui.switchUser(host);
        return host.login(phone, "pass1234");
    }

    @Test
    public void doctorRecordsAnAnswerThatThePatientPlaysLikesOnceSharesAndFindsAmongListenedOnes() throws Exception {
        doctorWithIllness("13800000001");
        answer("Can I exercise with high blood pressure?", 2100);
        String[] created = faqs.faqsOf(tidOf("13800000001")).get(0);
        assertEquals("Can I exercise with high blood pressure?", created[1]);
        // The 2100 ms recording is stored with a length of 2.
        assertEquals("2", created[3]);
        java.io.File[] recordings = new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                "AskDr/audio").listFiles();
        assertEquals(created[2], recordings[0].getName() + "@askdrfaq");
        // Two seconds at 16000 samples of 2 bytes each comes to 64000 bytes, above the 60000
        // checked.
        assertTrue("two seconds of 16 kHz 16-bit sound", recordings[0].length() > 60000);
        org.junit.Assert.assertArrayEquals("the upload stored", java.nio.file.Files.readAllBytes(recordings[0].toPath()),
                host.server.part(com.zalsabex.askdr.stubserver.FileMethods.class).file("askdrfaq", recordings[0].getName()));

        MainActivity main = patient("13900000001");
        // The button text picked here is the free-listen button.
        DoctorFaqListActivity list = listenTo(main, created[0], "免费听1个录音");
        host.waitFor("the answer playing", () -> com.zalsabex.askdr.common.util.AudioPlayer.getInstance().isPlaying());
        host.waitFor("the listen counted", () -> AppHost.visibleText(list).contains("\n1\n点赞"));
        Ui.waitForNoDialog(host); // the list reloads after a free listen

        Ui.tapText(list, "点赞");
        host.waitFor("the like", () -> ((TextView) list.findViewById(R.id.tvFavorCount)).getText().toString().equals("1"));
        // Tapping the like count a second time brings up a dialog instead of a second like.
        list.findViewById(R.id.tvFavorCount).performClick();
        host.waitFor("the liked tip", () -> Ui.dialogText().contains("已赞过"));

        com.tencent.mm.sdk.openapi.WXAPIFactory.clearForTest();
        // Shares once to a WeChat chat and once to moments; the sent list keeps that order.
        for (int button : new int[] {R.id.lay_weixin, R.id.lay_firends}) {
            list.findViewById(R.id.ivShare).performClick();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
        }
        java.util.List<?> sent = com.tencent.mm.sdk.openapi.WXAPIFactory.getSentRequestsForTest();
        com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req chat = (com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req) sent.get(0);
        com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req moments = (com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req) sent.get(1);
        assertEquals("Can I exercise with high blood pressure?", chat.message.description);
        assertTrue(((com.tencent.mm.sdk.modelmsg.WXWebpageObject) chat.message.mediaObject).webpageUrl
                .startsWith("http://share.faqsite.example/dyjh/detail.html?faqId="));
        assertEquals(com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline, moments.scene);

        ActivityNavigator.openMyListenedFaq(main);
        MyListenedFAQActivity listened = host.next(MyListenedFAQActivity.class);
        host.waitFor("the listened answer", () -> AppHost.visibleText(listened)
                .contains("Can I exercise with high blood pressure?"));
    }

    @Test
    public void anAnswerWhoseUploadTheStorageRefusesCreatesNoQuestion() {
        doctorWithIllness("13800000001");
        // a token of the right form whose sign the storage does not know, as a revoked one: 401
        String revoked = host.server.part(FileMethods.class).uploadToken("askdrfaq").replace("askdr:", "askdr:revoked");
        // The server's token call is replaced so the app uploads with the refused token; the
        // storage then rejects the upload.
        host.server.registry().add("faq.faqAnswer.getUploadToken", call -> {
            JsonObject token = new JsonObject();
            token.addProperty("token", revoked);
            token.addProperty("bucket", "askdrfaq");
            return token;
        });
        RecordActivity record = recordAndSubmit("Is salt bad for me?", 1100);
        host.waitFor("the upload", () -> host.server.part(FileMethods.class).requests().contains("/qiniu/"));
        // Waiting further after the upload request gives any late creation time to happen before
        // the check that none did.
        host.run(2000);
        host.settle();
        assertTrue(faqs.faqsOf(tidOf("13800000001")).isEmpty());
        assertFalse(record.isFinishing());
    }

    @Test
    public void patientsPayForAnAnswerThatThenPlaysAndBecomesIncomeOfTheDoctor() {
        doctorWithIllness("13800000001");
        answer("Is salt bad for me?", 1100);
        answer("How often should I measure?", 1100);
        FAQOperationActivity mine = myFaqs();
        host.waitFor("my answers", () -> AppHost.visibleText(mine).contains("我添加的答疑解惑\nHow often should I measure?"));
        String shown = AppHost.visibleText(mine);
        assertTrue(shown, shown.contains("\nIs salt bad for me?\n点击播放\n1\""));
        String first = faqs.faqsOf(tidOf("13800000001")).get(0)[0];
        String second = faqs.faqsOf(tidOf("13800000001")).get(1)[0];

        // Both patients listen free to the first answer and pay 1.00 for the second; only the
        // first also cancels once before paying.
        for (String phone : new String[] {"13900000001", "13900000002"}) {
            MainActivity main = patient(phone);
            listenTo(main, first, "免费听1个录音");
            DoctorFaqListActivity list = listenTo(main, second, "1.00元听录音");
            IPayActivity pay = host.next(IPayActivity.class);
            Ui.waitForText(host, pay, "银联支付");
            assertTrue(AppHost.visibleText(pay).contains("支付金额\n￥1.0\n"));
            if (phone.endsWith("1")) {
                // the channel leaves the order unpaid unless the test's own call makes it pay
                payWithUnionPay(pay);
                assertEquals("取消支付", AppHost.toast());
                ActivityNavigator.openMyListenedFaq(main);
                AppHost.click(host.next(MyListenedFAQActivity.class), R.id.tvRight);
                PtMyFaqOrderActivity orders = host.next(PtMyFaqOrderActivity.class);
                host.waitFor("the order to pay", () -> AppHost.visibleText(orders)
                        .contains("标题: How often should I measure?\n金额: 1.00元"));
                assertEquals(View.VISIBLE, orders.findViewById(R.id.btnPay).getVisibility());
            }
            // The preset success makes this payment go through, and the pay screen closes on
            // tapping the finish button.
            UPPayAssistEx.setNextResultForTest("success");
            payWithUnionPay(pay);
            Ui.waitForText(host, pay, "支付成功\n金额1.0元");
            Ui.tapText(pay, "完成");
            assertTrue(pay.isFinishing());

            // the paid answer plays
            host.waitFor("the free answer to end", () -> !AudioPlayer.getInstance().isPlaying());
            Ui.tapText(list, "1.00元听录音");
            host.waitFor("the paid answer playing", () -> AudioPlayer.getInstance().isPlaying());
        }
        // The doctor logs in again, and his income list must show one paid order from each
        // patient.
        ActivityNavigator.openDrMyFaqOrder(Ui.loginVerifiedDoctor(host, "13800000001"));
        DrMyFaqOrderActivity income = host.next(DrMyFaqOrderActivity.class);
        host.waitFor("the income", () -> AppHost.visibleText(income).contains("Patient 0001"));
        String rows = AppHost.visibleText(income);
        assertTrue(rows, rows.contains("Patient 0002") && rows.contains("1.00元"));
        Ui.tapText(income, "Patient 0002");
        DrMyFaqOrderDetailActivity detail = host.next(DrMyFaqOrderDetailActivity.class);
        assertTrue(AppHost.visibleText(detail), AppHost.visibleText(detail).contains("Patient 0002\n1.00元\nHow often should I measure?"));

        // the income searched by the patients' name: both
        Ui.tapText(income, "搜索");
        AppHost.type(income, R.id.etSearch, "Patient");
        ((android.widget.EditText) income.findViewById(R.id.etSearch))
                .onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        host.run(500);
        String found = AppHost.visibleText(income.findViewById(R.id.llSearchResult));
        assertTrue(found, found.contains("Patient 0001") && found.contains("Patient 0002"));
    }

    /** The pay screen's button (UnionPay, the first channel, chosen); the channel's screen answers. */
    private void payWithUnionPay(IPayActivity pay) {
        Ui.tapText(pay, "确认支付");
        // After the channel's screen returns to the pay screen, settle lets the payment result be
        // handled.
        Ui.returnTo(host, host.next(PayActivity.class), pay);
        host.settle();
    }

    /** The patient opens the answer (as from its notice) and taps its play button. */
    private DoctorFaqListActivity listenTo(MainActivity main, String faqId, String button) {
        // Opens the answer by its FAQ id, waits for the given button text, taps it, and leaves 300
        // ms for playback or payment to start.
        ActivityNavigator.openDoctorFaqList(main, faqId);
        DoctorFaqListActivity list = host.next(DoctorFaqListActivity.class);
        host.waitFor("the answer", () -> AppHost.visibleText(list).contains(button));
        Ui.tapText(list, button);
        host.run(300);
        return list;
    }
}
