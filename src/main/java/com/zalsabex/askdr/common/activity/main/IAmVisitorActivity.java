/*
 * Hosts the medical-road fragment in visitor mode. onCreate builds a full-screen container with a
 * fixed id and calls initData. initData reuses the fragment already in that container or adds a
 * new one, and sets its entry type to 1 in both cases. onActivityResult forwards collect-state
 * results from detail screens to the matching cached page view, or closes the screen.
 */
package com.zalsabex.askdr.common.activity.main;


import com.zalsabex.askdr.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalsabex.askdr.common.activity.medicalroad.view.MedicalRoadDoctorSayView;
import com.zalsabex.askdr.common.activity.medicalroad.view.PatientSayView;
import com.zalsabex.askdr.common.base.BaseFragmentActivity;

/**
 * <p>
 * 功能：游客模式
 */
 public class IAmVisitorActivity extends BaseFragmentActivity {

     private FragmentManager fragmentManager;
     private MedicalRoad310Fragment roadFragment;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // The container is created in code and given the id lay_bottom_login, so the fragment
         // manager can attach the fragment to it and find it there later.
         LinearLayout linearLayout = new LinearLayout(this);
         LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         linearLayout.setLayoutParams(layoutParams);
         linearLayout.setId(R.id.lay_bottom_login);
         setContentView(linearLayout);
         initData();
     }

     @Override
     protected void createView() {
     }

     @Override
     protected void initData() {
         fragmentManager = this.getSupportFragmentManager();
         // After the activity is recreated, the fragment manager restores the fragment into the
         // container, so it is looked up first. Adding a new one unconditionally would put a
         // second fragment into the same container.
         roadFragment = (MedicalRoad310Fragment) fragmentManager.findFragmentById(R.id.lay_bottom_login);
         boolean restored = roadFragment != null;
         if (!restored) {
             roadFragment =  new MedicalRoad310Fragment();
         }
         // Called for both new and restored fragments, so the entry type is set either way.
         roadFragment.onEntryTypeSelected(1);
         if (!restored) {
             FragmentTransaction transaction = fragmentManager.beginTransaction();
             transaction.add(R.id.lay_bottom_login, roadFragment);
             transaction.commit();
         }
     }

     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
         // Canceled or failed results are ignored, as are request codes other than those below.
         if (resultCode == Activity.RESULT_OK) {
             Bundle extras;
             switch (requestCode) {
                 /********* 601：修改病友内容返回结果 *************/
                 case 601:
                     extras = data.getExtras();
                     if (extras != null) {
                         // Index 1 of the cached views is cast to PatientSayView. The extras carry
                         // the new collect flag and the data type.
                         View obj = roadFragment.getCachedViews().get(1);
                         ((PatientSayView) obj).setCollect(extras.getInt("isCollect"),
                                 extras.getString("dataType"));
                     }
                     break;
                 /********* 602：修改医生发言内容返回结果 *************/
                 case 602:
                     extras = data.getExtras();
                     if (extras != null) {
                         // Index 0 of the cached views holds the doctor-say page.
                         View obj = roadFragment.getCachedViews().get(0);
                         ((MedicalRoadDoctorSayView) obj).updateCollect(extras.getInt("isCollect"),
                                 extras.getString("dataType"));
                     }
                     break;
                case 608:

                    // Result code 608 closes the visitor screen.
                    this.finish();
                    break;
             }

         }
     }

 }
