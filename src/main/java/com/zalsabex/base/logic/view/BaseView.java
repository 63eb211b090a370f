/*
 * Contract for views: report a find-view strategy, handle View clicks, accept an Activity.
 */
package com.zalsabex.base.logic.view;

import android.app.Activity;
import android.view.View;

public interface BaseView {

        static enum FindViewType {
                GetByID, Annotation;
        }

        /**
         * Implicitly public static final; getFindViewType may still return either value.
         */
        final FindViewType findViewType = FindViewType.Annotation;

        FindViewType getFindViewType();

        void onClick(View view);

        void onCreateViewEnd(Activity activity);

}
