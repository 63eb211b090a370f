/*
 * Runs the workbench's chain of guide dialogs from the top of the page. It scrolls the fragment's
 * scroll view up and shows guide 13 if it has not been shown yet. It then hands over to
 * showFirstGuide when the project list is empty, or to showBottomGuide otherwise.
 */
package com.zalsabex.askdr.common.activity.main;

import android.widget.ScrollView;

import com.zalsabex.askdr.common.dialog.GuideDialog;

/**
 * 用于显示新手引导
 */
class ShowGuideRunnable implements Runnable {
    /**
     * Must be set before run is called, because every step reads scrollView, activity and
     * projectList through it.
     */
    WorkbenchFragment fragment;

    @Override
    public void run() {
        fragment.scrollView.fullScroll(ScrollView.FOCUS_UP);
        if (fragment.activity != null) {
            boolean isShow = GuideDialog.isGuideShown(fragment.activity, 13);
            if (!isShow) {
                GuideDialog guideDialog = new GuideDialog(fragment.activity, 13, new GuideDialog.GuideDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (fragment.projectList.size() <= 0) {
                            fragment.showFirstGuide();
                        } else {
                            fragment.showBottomGuide();
                        }
                    }
                });
                if (guideDialog != null) {
                    guideDialog.show();
                }
            } else {
                if (fragment.projectList.size() <= 0) {
                    fragment.showFirstGuide();
                } else {
                    fragment.showBottomGuide();
                }
            }
        }
    }
}
