/*
 * Shows one-time guide overlays picked by a numeric type and records in the StatusDB table that a
 * guide has been seen. The record is keyed "GUIDETYPE" plus the type, with status "1" meaning
 * seen. onCreate inflates the layout for the type. Where the guide image is wider than the target
 * width, it resizes the image to that width. A tap on the content, or cancelling the dialog, marks
 * the guide seen and dismisses it. Later constructors add a dismiss callback and a bottom image
 * margin, which onStart applies each time the dialog starts.
 */
package com.zalsabex.askdr.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.operator.DataBaseOp;
import com.zalsabex.base.utils.BitmapUtils;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.dao.StatusDB;

public class GuideDialog extends Dialog {
    private Context context;
    private ImageView ivShow;
    /**
     * Screen width in px, read once in the constructor. Types 3 and 11 reduce it by 40dp in
     * onCreate before it is used for scaling.
     */
    private int width = 0;
    private int type;// 1发现-出科室, 2发布-出科室,3约会&火币-bottom,4 联系人 5 联系人-发组
                     // 7 任务扫码 8血型统计-val 10.选择诊所、医生、预约时间
                     // 11.我的病例-BR
    private OnCustomClickListener oncustomCancelListener;

    /**
     * Returns true only when a record for the key exists and its status is exactly "1", which
     * means setIsRed has already run. For example, type 4 looks up "GUIDETYPE4". A missing record
     * or an empty status gives false.
     */
    public static boolean isFirstShow(Context context, int type) {
        boolean isShow = false;
        String typeStr = "GUIDETYPE" + (type);
        StatusDB statusDB = DataBaseOp.queryStatusDBByType(context, typeStr);
        if (statusDB != null) {
            String status = statusDB.getStatus();
            if (!StringUtils.isEmpty(status)) {
                if (status.equals("1")) {
                    isShow = true;
                }
            }
        }
        return isShow;
    }

    public GuideDialog(Context context, int type) {
        // The cast picks this overload, because the GuideDismissListener constructor also takes
        // three arguments and would make a bare null ambiguous.
        this(context, type, (OnCustomClickListener) null);
    }

    public GuideDialog(Context context, int type,
                       OnCustomClickListener onCancelListener) {
        super(context, R.style.dialog_nofloat_guide);
        this.type = type;
        this.context = context;
        width = ScreenUtils.getScreenWidth(context);
        this.oncustomCancelListener = onCancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (type == 1) {
            View view = getLayoutInflater()
                    .inflate(R.layout.guide_dialog_cksf, null);
            setContentView(view);

            // Index 0 of the returned size is compared as the image width. The image is resized
            // only when that width exceeds the target width. Narrower images keep the size set in
            // the layout.
            float[] cksfSize = BitmapUtils.getImageSize(context.getResources(),
                    R.drawable.ic_guide_cksf);

            ivShow = (ImageView) findViewById(R.id.ivShow);

            if (cksfSize[0] > width) {
                int height = BitmapUtils.getHeightByWidth(cksfSize, width);
                // The cast requires ivShow's parent in this layout to be a LinearLayout. The null
                // check skips resizing when the view has no params.
                LinearLayout.LayoutParams ivshowParam = (LinearLayout.LayoutParams) ivShow
                        .getLayoutParams();
                if (ivshowParam != null) {
                    ivshowParam.height = height;
                    ivshowParam.width = width;
                    ivShow.setLayoutParams(ivshowParam);
                }
            }

            // A tap anywhere on the guide records it as seen and closes it, through setIsRed.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setIsRed();
                }
            });
        } else if (type == 2) {
            View view = getLayoutInflater().inflate(R.layout.guide_dialog_fbsf,
                    null);
            setContentView(view);
            ivShow = (ImageView) findViewById(R.id.ivShow);

            float[] cksfSize = BitmapUtils.getImageSize(context.getResources(),
                    R.drawable.ic_guide_fbsf);

            if (cksfSize[0] > width) {
                int height = BitmapUtils.getHeightByWidth(cksfSize, width);
                LinearLayout.LayoutParams ivshowParam = (LinearLayout.LayoutParams) ivShow
                        .getLayoutParams();
                if (ivshowParam != null) {
                    ivshowParam.height = height;
                    ivshowParam.width = width;
                    ivShow.setLayoutParams(ivshowParam);
                }
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setIsRed();
                }
            });
        } else if (type == 3) {
            View view = getLayoutInflater().inflate(R.layout.guide_dialog_yhhd,
                    null);
            setContentView(view);
            // This guide uses 40dp less than the screen width. For example, on a 1080px screen at
            // density 3 the target becomes 1080 - 120 = 960px.
            width = width - DensityUtils.dp2px(context, 40);
            ivShow = (ImageView) findViewById(R.id.ivShow);
            ImageView ivBtnKnown = (ImageView) findViewById(R.id.ivBtnKnown);

            float[] cksfSize = BitmapUtils.getImageSize(context.getResources(),
                    R.drawable.ic_guide_one_by_one);

            if (cksfSize[0] > width) {
                int height = BitmapUtils.getHeightByWidth(cksfSize, width);
                LinearLayout.LayoutParams ivshowParam = (LinearLayout.LayoutParams) ivShow
                        .getLayoutParams();
                if (ivshowParam != null) {
                    ivshowParam.height = height;
                    ivshowParam.width = width;
                    ivShow.setLayoutParams(ivshowParam);
                }
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setIsRed();
                }
            });
        } else if (type == 4) {
            View view = getLayoutInflater()
                    .inflate(R.layout.guide_dialog_lxr, null);
            setContentView(view);

            // This is the only branch that also notifies the OnCustomClickListener. It does so
            // after setIsRed has already dismissed the dialog.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setIsRed();
                    if (GuideDialog.this.oncustomCancelListener != null) {
                        GuideDialog.this.oncustomCancelListener.onCancel();
                    }
                }
            });
        } else if (type == 5) {
            View view = getLayoutInflater().inflate(R.layout.guide_dialog_lxrfz, null);
            setContentView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIsRed();
                }
            });
        } else if (type == 7) {
            View view = getLayoutInflater().inflate(R.layout.guide_dialog_rwmsm,
                    null);
            setContentView(view);

            ivShow = (ImageView) findViewById(R.id.ivShow);
            // Here the bottom image, not ivShow, is resized, using the scan_bottom drawable's
            // size.
            ImageView ivShowBottom = (ImageView) findViewById(R.id.ivShowBottom);

            float[] cksfSize = BitmapUtils.getImageSize(context.getResources(),
                    R.drawable.ic_guide_scan_bottom);

            if (cksfSize[0] > width) {
                int height = BitmapUtils.getHeightByWidth(cksfSize, width);
                LinearLayout.LayoutParams ivshowParam = (LinearLayout.LayoutParams) ivShowBottom
                        .getLayoutParams();
                if (ivshowParam != null) {
                    ivshowParam.height = height;
                    ivshowParam.width = width;
                    ivShowBottom.setLayoutParams(ivshowParam);
                }
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIsRed();
                }
            });
        } else if (type == 8) {
            View view = getLayoutInflater()
                    .inflate(R.layout.guide_dialog_xxtj, null);
            setContentView(view);

            ivShow = (ImageView) findViewById(R.id.ivShow);

            float[] cksfSize = BitmapUtils.getImageSize(context.getResources(),
                    R.drawable.ic_guide_xxtj);

            if (cksfSize[0] > width) {
                int height = BitmapUtils.getHeightByWidth(cksfSize, width);
                LinearLayout.LayoutParams ivshowParam = (LinearLayout.LayoutParams) ivShow
                        .getLayoutParams();
                if (ivshowParam != null) {
                    ivshowParam.height = height;
                    ivshowParam.width = width;
                    ivShow.setLayoutParams(ivshowParam);
                }
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setIsRed();
                }
            });
        } else if (type == 9) {

        } else if (type == 10) {
            View view = getLayoutInflater().inflate(R.layout.guide_dialog_xzzsys, null);
            setContentView(view);

            ivShow = (ImageView) findViewById(R.id.ivShow);

            float[] cksfSize = BitmapUtils.getImageSize(context.getResources(),
                    R.drawable.ic_guide_xzzsys);

            if (cksfSize[0] > width) {
                int height = BitmapUtils.getHeightByWidth(cksfSize, width);
                LinearLayout.LayoutParams ivshowParam = (LinearLayout.LayoutParams) ivShow
                        .getLayoutParams();
                if (ivshowParam != null) {
                    ivshowParam.height = height;
                    ivshowParam.width = width;
                    ivShow.setLayoutParams(ivshowParam);
                }
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setIsRed();
                }
            });
        } else if (type == 11) {
            View view = getLayoutInflater().inflate(R.layout.guide_dialog_wdbl,
                    null);
            setContentView(view);
            // Same 40dp reduction of the target width as type 3.
            width = width - DensityUtils.dp2px(context, 40);
            ivShow = (ImageView) findViewById(R.id.ivShow);
            ImageView ivBtnKnown = (ImageView) findViewById(R.id.ivBtnKnown);

            float[] cksfSize = BitmapUtils.getImageSize(context.getResources(),
                        R.drawable.ic_guide_wdbl);

                if (cksfSize[0] > width) {
                    int height = BitmapUtils.getHeightByWidth(cksfSize, width);
                    LinearLayout.LayoutParams ivshowParam = (LinearLayout.LayoutParams) ivShow
                            .getLayoutParams();
                    if (ivshowParam != null) {
                        ivshowParam.height = height;
                        ivshowParam.width = width;
                        ivShow.setLayoutParams(ivshowParam);
                    }
                }

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setIsRed();
                    }
                });
        }
        // Registered for every type, so cancelling the guide also records it as seen.
        setOnCancelListener(onCancelListener);
    }

    /**
     * Assigned during construction, before the constructor body runs. It fires when the dialog is
     * cancelled rather than dismissed in code.
     */
    DialogInterface.OnCancelListener onCancelListener = new OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            setIsRed();
        }
    };

    /**
     * Reads the record for this type, or creates one if none exists, sets its type and status "1",
     * writes it back and then dismisses. After this, isFirstShow returns true for the same type.
     */
    public void setIsRed() {
        // 更新数据库
        String typeStr = "GUIDETYPE" + (type);
        StatusDB statusDB = DataBaseOp.queryStatusDBByType(context, typeStr);
        if (statusDB == null) {
            statusDB = new StatusDB();
        }
        statusDB.setType(typeStr);
        statusDB.setStatus("1");
        DataBaseOp.updateStatusDB(context, statusDB);
        dismiss();
    }

    /**
     * Marks a type as seen without any dialog instance and without dismissing anything, so a guide
     * can be suppressed before it is ever shown.
     */
    public static void setIsRed(Context context, int type) {
        // 更新数据库
        String typeStr = "GUIDETYPE" + (type);
        StatusDB statusDB = DataBaseOp.queryStatusDBByType(context, typeStr);
        if (statusDB == null) {
            statusDB = new StatusDB();
        }
        statusDB.setType(typeStr);
        statusDB.setStatus("1");
        DataBaseOp.updateStatusDB(context, statusDB);
    }

    /**
     * Looks up ivShow again on each call and does nothing when the current layout has no view with
     * that id. The params cast assumes a LinearLayout parent.
     */
    public void setMargintBottomValue(int margintBottomValue) {
        ImageView ivShow = ((ImageView) findViewById(R.id.ivShow));
        if (ivShow != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivShow
                    .getLayoutParams();
            params.bottomMargin = margintBottomValue;
            ivShow.setLayoutParams(params);
        }
    }

    public void setMargintTopValue(int margintTopValue) {
        ImageView ivShow = ((ImageView) findViewById(R.id.ivShow));
        if (ivShow != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivShow
                    .getLayoutParams();
            params.topMargin = margintTopValue;
            ivShow.setLayoutParams(params);
        }
    }

    public void setMargintRightValue(int margintRightValue) {
        ImageView ivShow = ((ImageView) findViewById(R.id.ivShow));
        if (ivShow != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivShow
                    .getLayoutParams();
            params.rightMargin = margintRightValue;
            ivShow.setLayoutParams(params);
        }
    }

    public interface OnCustomClickListener {
        public void onCancel();
    }

    /**
     * Told when the guide closes, however it was closed.
     */
    public interface GuideDismissListener {
        void onDismiss();
    }

    /** Bottom margin of the guide image, applied when the dialog starts; -1 keeps the layout's. */
    private int imageBottomMargin = -1;

    /**
     * Whether the guide of this type has already been seen (dismissed); same check as
     * isFirstShow.
     */
    public static boolean isGuideShown(Context context, int type) {
        // Gives the same answer as isFirstShow, under a name that matches its meaning.
        return isFirstShow(context, type);
    }

    public GuideDialog(Context context, int type, GuideDismissListener dismissListener) {
        // -1 makes onStart leave the layout's bottom margin as it is.
        this(context, type, -1, dismissListener);
    }

    /**
     * @param imageBottomMargin bottom margin of the guide image in px, e.g. to sit above a view
     */
    public GuideDialog(Context context, int type, int imageBottomMargin,
                       final GuideDismissListener dismissListener) {
        // Chains to the base constructor with no custom listener. The dismiss listener runs on
        // every dismissal, including those from setIsRed and from cancelling.
        this(context, type, (OnCustomClickListener) null);
        this.imageBottomMargin = imageBottomMargin;
        if (dismissListener != null) {
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissListener.onDismiss();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each show, after onCreate has set the content, so the margin is applied
        // again every time. A value of 0 is applied, and only negative values are skipped.
        if (imageBottomMargin >= 0) {
            setMargintBottomValue(imageBottomMargin);
        }
    }

    /**
     * Applies at once rather than in onStart, so it takes effect only once the content exists, for
     * example after show.
     */
    public void setImageTopMargin(int topMargin) {
        setMargintTopValue(topMargin);
    }

    public void setImageRightMargin(int rightMargin) {
        setMargintRightValue(rightMargin);
    }
}
