package com.zalsabex.askdr.usercenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.medicalroad.activity.DoctorSayDetailActivity;
import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayItemBean;
import com.zalsabex.askdr.stubserver.MedicalRoadMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Speaking a comment into an article's reading page (the microphone is a device: the speech
 * stand-in hands on what a test says it heard). No screen of the running program opens the reading
 * page any more, so the test opens it as the navigator's openDoctorSayDetail does.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {

    private AppHost host;
    private DoctorSayDetailActivity page;

    @Before
    public void setUp() {
        host = AppHost.start();
        Store.User doctor = host.addDoctor("13800000071", "pass1234");
        MedicalRoadMethods road = host.server.part(MedicalRoadMethods.class);
        road.addPaperType("3", "Doctor says");
        String paper = road.addArticle(null, "3", doctor.tid, "Sleep well",
                "Sleep helps the heart", false);
        host.loginAsNewPatient("13900000071", "pass1234");
        // Built as openDoctorSayDetail builds it, because no screen opens this page.
        DoctorSayItemBean item = new DoctorSayItemBean();
        item.setPaperTid(paper);
        item.setTitle("Sleep well");
        item.setAuthorId(doctor.tid);
        page = host.open(DoctorSayDetailActivity.class,
                new Intent(host.app, DoctorSayDetailActivity.class).putExtra("sayitemBean", item).putExtra("dataType", "1"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void spokenWordsAreAddedToTheComment() {
        AppHost.type(page, R.id.et_say_content, "Thanks. ");
        RecognizerDialog.setNextResultForTest("I will go to bed earlier");
        AppHost.click(page, R.id.iv_speak);
        // Lets the dialog's result reach the comment field.
        host.step();
        // The spoken words are appended directly, so the trailing space typed before is the only
        // separator.
        assertEquals("Thanks. I will go to bed earlier", UserTabs.text(page, R.id.et_say_content));
    }

    @Test
    public void nothingHeardLeavesTheCommentAsItWas() {
        // No result is set, so the recognizer hears nothing.
        AppHost.type(page, R.id.et_say_content, "Thanks.");
        AppHost.click(page, R.id.iv_speak);
        host.step();
        assertEquals("Thanks.", UserTabs.text(page, R.id.et_say_content));
    }
}
