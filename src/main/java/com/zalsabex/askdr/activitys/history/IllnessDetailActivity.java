/*
 * Shows one illness record and lets the user change its stage. onCreate runs findView, which reads
 * the serialized "detailBean" extra and shows its name, and then fillData, which posts that bean
 * to the detail action. fillCallback stores the record's tid, loads its document URL into the web
 * view, fills the parallel arrays type and typeValue from the stage list, and sets stageId to the
 * stage matching the current one. The save button toggles between view and edit mode. In edit mode
 * the stage label opens a picker that sets stageId, and the next press sends the update and sets
 * RESULT_OK when it succeeds.
 */
package com.zalsabex.askdr.activitys.history;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.ActivityLayout;
import base.RequestCallback;
import base.ResponseEntity;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.history.IllnessDetailBeanTo;
import com.zalsabex.askdr.bean.history.IllnessDetialBean;
import com.zalsabex.askdr.bean.history.UpdateIllnessBeanTo;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.OnClickSpinItemListener;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.ProgressWebView;

import java.util.ArrayList;

import com.zalsabex.base.annotations.BindView;

/**
 * 疾病详情.
 */
@ActivityLayout(layout = R.layout.activity_illness_detail)
public class IllnessDetailActivity extends BaseActivity implements BaseInterfaceActivity {

    @BindView(id = R.id.wv_illness_detail)
    private ProgressWebView webView;
    @BindView(id = R.id.view_jiao)
    private ImageView jiaoView;
    @BindView(id = R.id.tv_illness)
    private TextView illnessView;

    @BindView(canClick = true, id = R.id.btn_save)
    private Button saveButton;
    @BindView(canClick = true, id = R.id.tv_illness_count)
    TextView illnessCountView;

    /**
     * Body of the detail request, taken from the intent; on save it also supplies the patient id.
     */
    IllnessDetailBeanTo detailBean;
    /**
     * Id of the selected stage, kept in step with the label text; it stays null until the detail
     * names a matching stage or the user picks one, and it is sent as is in the update.
     */
    String stageId;
    String extraId;
    /**
     * Record id from the detail response; it stays null if the response carries an empty tid.
     */
    String tid;
    /**
     * Picker labels in the same order as typeValue, so one position indexes both.
     */
    ArrayList<String> countItems = new ArrayList<String>();
    /** 病程阶段名称及其编号（顺序一致），随详情返回 */
    String[] type = new String[0];
    String[] typeValue = new String[0];
    ArrayList<String> extraItems = new ArrayList<String>();
    boolean enabled = true;

    /**
     * False while viewing; each press of the save button flips it.
     */
    private boolean editing = false;

    private RequestCallback<IllnessDetialBean> fillCallback = new RequestCallback<IllnessDetialBean>(
            this) {
        @Override
        public String getAction() {
            return "/fallIllMedical/findFallIllMedicalById.action";
        }

        @Override
        public void onSuccess(IllnessDetialBean result, ResponseEntity response) {
            dismiss();

            final IllnessDetialBean bean = result;
            // An empty tid in the response keeps the previous value.
            if (!Utils.isEmpty(bean.getTid())) {
                tid = bean.getTid();
            }

            if (!Utils.isEmpty(bean.getDocfilepath())) {
                String url = bean.getDocfilepath();
                loadWebPage(url);
            }
            // The illness's stages come with the detail; they fill the picker in their order.
            type = new String[bean.getStageList().size()];
            // Sized to match type so that index i names and identifies the same stage.
            typeValue = new String[type.length];
            // Cleared so that a second load replaces the labels instead of appending duplicates.
            countItems.clear();
            for (int i = 0; i < type.length; i++) {
                type[i] = bean.getStageList().get(i).getStageName();
                typeValue[i] = bean.getStageList().get(i).getTid();
                countItems.add(type[i]);
            }
            if (!Utils.isEmpty(bean.getStage())) {
                illnessCountView.setText(bean.getStage());
                // Matches by stage name and stops at the first hit. For example, a stage equal to
                // type[1] gives stageId = typeValue[1]; with no match stageId keeps its old value.
                for (int i = 0; i < type.length; i++) {
                    if (bean.getStage().equals(type[i])) {
                        stageId = typeValue[i] + "";
                        break;
                    }
                }
            }
            if (!Utils.isEmpty(bean.getDataSource())) {
                // Source "1" and "2" each pick a badge icon and any other non-empty value removes
                // the icon; an empty source leaves the label unchanged.
                if (bean.getDataSource().equals("1")) {
                    illnessView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_daizheng_img, 0, 0, 0);
                } else if (bean.getDataSource().equals("2")) {
                    illnessView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_daizhu_img, 0, 0, 0);
                } else {
                    illnessView.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, null, null);
                }
            }
        }

        @Override
        public void onCompleted() {
            dismiss();
        }
    };

    private RequestCallback<IllnessDetialBean> saveCallback = new RequestCallback<IllnessDetialBean>(
            this) {
        @Override
        public String getAction() {
            return "/fallIllMedical/updateFallIllMedical.action";
        }

        @Override
        public void onSuccess(IllnessDetialBean result, ResponseEntity response) {
            dismiss();
            ((BaseActivity) context).setResult(RESULT_OK);
        }

        @Override
        public void onCompleted() {
            dismiss();
        }
    };

    private void saveIllness(UpdateIllnessBeanTo illnessBeanTo) {
        // Without a network nothing is sent and no message is shown.
        if (NetUtil.checkNet(context)) {
            showDialog();
            saveCallback.request(illnessBeanTo, 2, true).execute();
        }
    }

    private void loadWebPage(String url) {
        // The cache directory is handed to the helper with the current time, and the web view is
        // set to skip its cache, so the document is fetched from the network rather than from a
        // stored copy.
        Utils.clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setDrawingCacheEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void fillData() {
        if (NetUtil.checkNet(context)) {
            showDialog();
            fillCallback.request(detailBean, 2, true).execute();
        }
    }

    @Override
    public void findView() {
        initTitle("详情");
        // The stage label only becomes a picker in edit mode.
        illnessCountView.setClickable(false);

        // The caller must supply "detailBean"; the name check on the next line reads from it
        // directly.
        detailBean = (IllnessDetailBeanTo) getIntent().getSerializableExtra(
                "detailBean");

        if (!Utils.isEmpty(detailBean.getIllnessName())) {
            illnessView.setText(detailBean.getIllnessName());
        }
        saveButton.setText("编 辑");
    }

    @Override
    protected void onClick(View v) {
        if (v == saveButton) {
            // The return stops the block below from switching edit mode straight back on during
            // the same click.
            if (editing) {
                saveButton.setText("编 辑");
                editing = false;
                // The update carries the token, the chosen stageId, the patient id from the detail
                // bean, the current user as doctor, and the record tid.
                UpdateIllnessBeanTo to = new UpdateIllnessBeanTo();
                to.setToken(token);
                to.setStageId(stageId);
                to.setPatientId(detailBean.getPatientId());
                to.setDoctorId(uid);
                to.setTid(tid);
                saveIllness(to);
                jiaoView.setVisibility(View.GONE);
                illnessCountView.setClickable(false);
                return;
            }

            if (!editing) {
                saveButton.setText("保 存");
                jiaoView.setVisibility(View.VISIBLE);
                illnessCountView.setClickable(true);
                editing = true;
            }
        }

        if (v == illnessCountView) {
            // The picked position indexes both countItems and typeValue, so the label and stageId
            // change together.
            Utils.showSpinner(context, illnessCountView, countItems.size(),
                    countItems, new OnClickSpinItemListener() {

                        @Override
                        public void onClick(TextView view, int position) {
                            illnessCountView.setText(countItems.get(position));
                            stageId = typeValue[position] + "";

                        }
                    });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView has to run first because fillData sends the detailBean that it reads.
        findView();
        fillData();
    }
}
