/*
 * Manages a list of quick-reply phrases stored in QuickMessageDB under the current uid. onCreate
 * calls findView, which attaches the adapter and either loads the saved phrases or seeds defaults,
 * and then fillData, which installs the swipe menu and its click handler and sets the empty view.
 * Adding and editing open fixed-width dialogs whose listener classes receive this activity;
 * deleting removes the phrase from the database by content and from the list by position.
 * answerList is shared by the adapter and every edit path, so each change is followed by
 * notifyDataSetChanged.
 */
package com.zalsabex.askdr.activitys.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.database.LocalMessBean;
import com.zalsabex.askdr.database.QuickMessageDB;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import base.ActivityLayout;
import com.zalsabex.base.annotations.BindView;

@ActivityLayout(layout = R.layout.quick_answer_view)
public class QuickAnswerActivity extends BaseActivity implements
        BaseInterfaceActivity {

    Context context;

    @BindView(id = R.id.viewNodata)
    private View viewNodata;
    @BindView(id = R.id.tv_nodata_hint)
    private TextView tv_nodata_hint;

    @BindView(canClick = true, id = R.id.rl_center_add)
    private RelativeLayout rl_center_add;

    @BindView(id = R.id.lv_qucik)
    SwipeMenuListView lv_qucik;

    /**
     * The adapter's backing list; deleteText and editText use indexes into this list.
     */
    List<LocalMessBean> answerList = new ArrayList<LocalMessBean>();
    AnswerAdapter answerAdapter;
    Intent gobackIntent=new Intent();

    /**
     * Scratch list for the default phrases, cleared on each seeding.
     */
    private List<String> locallist = new ArrayList<String>();

    QuickMessageDB quickDB = new QuickMessageDB(this);

    /**
     * 添加回复内容
     */
    private void addAnswer() {
        // Builds the add dialog; the phrase itself is handled by AddAnswerSureListener with the
        // input box and the dialog.
        final Dialog dialog = new Dialog(context, R.style.dialog);

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View addView = inflater.inflate(R.layout.dialog_addanswer_view, null);
        Button btn_addsure = (Button) addView.findViewById(R.id.btn_addsure);
        final EditText et_add = (EditText) addView.findViewById(R.id.et_add);
        ImageView iv_close_dialog = (ImageView) addView
                .findViewById(R.id.iv_close_dialog);

        btn_addsure.setOnClickListener(new AddAnswerSureListener(this, et_add,
                dialog));
        iv_close_dialog.setOnClickListener(new AddAnswerCloseListener(this,
                dialog));
        dialog.setContentView(addView);
        // The back key and taps outside the dialog leave it open, so the dialog's own buttons have
        // to close it.
        dialog.setCancelable(false); // 点击不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The width is set after show(), as screen width minus 80 pixels, e.g. 1080 px gives 1000
        // px.
        Display dm = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = dm.getWidth() - 80;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 删除常用语
     */
    final void deleteText(final int position, String content) {
        // Rows are matched by content alone, so every stored row with the same text is deleted.
        quickDB.delete(LocalMessBean.class, "content=?", content);
        // position must be a valid index in answerList, or remove throws.
        answerList.remove(position);
        answerAdapter.notifyDataSetChanged();
        showHint();
    }

    final int dp2px(int dp) {
        // Example: 90 dp at density 2.0 gives 180 px; the int cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * 编辑常用语
     */
    final void editText(final int position, String content) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View addView = getLayoutInflater().inflate(
                R.layout.edit_answer_dialog, null);

        TextView tv_dialog_title = (TextView) addView
                .findViewById(R.id.tv_dialog_title);
        EditText et_answer_content = (EditText) addView
                .findViewById(R.id.et_answer_content);
        ImageView iv_close_dialog = (ImageView) addView
                .findViewById(R.id.iv_close_dialog);
        Button btn_sure = (Button) addView.findViewById(R.id.btn_sure);
        // The current text is prefilled with the cursor at its end; empty or null content leaves
        // the box blank.
        if (!Utils.isEmpty(content)) {
            et_answer_content.setText(content);
            et_answer_content.setSelection(content.length());
        }
        tv_dialog_title.setText("编  辑");

        dialog.setContentView(addView);
        dialog.setCancelable(false); // 点击不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // EditAnswerSureListener gets the position, so the edit applies to the same answerList
        // entry.
        btn_sure.setOnClickListener(new EditAnswerSureListener(this,
                et_answer_content, position, dialog));
        iv_close_dialog.setOnClickListener(new EditAnswerCloseListener(this,
                dialog));
        // Same sizing as addAnswer: screen width minus 80 pixels, applied after show().
        Display dm = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        layoutParams.width = dm.getWidth() - 80;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * 展示空图标
     */
    final void showHint() {
        // The empty view shows exactly when answerList has no entries.
        if (answerList.size() < 1) {
            viewNodata.setVisibility(View.VISIBLE);
        } else {
            viewNodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void fillData() {
        // The menu creator and the click listener both take this activity so they can call
        // deleteText and editText.
        AnswerMenuCreator creator = new AnswerMenuCreator(this);
        lv_qucik.setMenuCreator(creator);
        lv_qucik.setOnMenuItemClickListener(new MenuItemClickListener(this));
        showHint();
    }

    @Override
    public void findView() {
        answerAdapter = new AnswerAdapter(this, answerList);
        lv_qucik.setAdapter(answerAdapter);
        tv_nodata_hint.setText("暂无常用语");
        // 首次使用或当前用户无记录时写入默认常用语
        if (Utils.isEmpty(SharedPrefUtil.getGuideData(this, "isAdd"))) {
            addDefaultData();
        } else {
            try {
                // A saved but empty phrase list adds nothing, so the list stays empty rather than
                // being reseeded.
                if (!Utils.isEmpty(SharedPrefUtil.getGuideData(this, uid))) {
                    List<LocalMessBean> savedAnswers = quickDB.findAll(
                            LocalMessBean.class, "uid=?", uid);
                    if (savedAnswers != null && savedAnswers.size() > 0) {
                        answerList.addAll(savedAnswers);
                    }
                } else {
                    addDefaultData();
                }
            } catch (Exception ex) {
                // Any failure reading preferences or the database falls back to seeding the
                // defaults.
                addDefaultData();
            }
        }
        answerAdapter.notifyDataSetChanged();
    }

    /**
     * 添加默认的数据
     */
    private void addDefaultData() {
        locallist.clear();
        locallist.add("不好意思，马上有个手术，稍后再给您回复。");
        locallist.add("不好意思，现在门诊比较忙，稍后再给您回复。");
        locallist.add("最近恢复情况怎样？");
        locallist.add("建议遵当前医嘱。");
        locallist.add("可以先完善一下病史，便于更清楚地了解您的情况。");
        locallist.add("恢复得很理想，请联系住院进入下一阶段治疗。");
        locallist.add("恢复的不错，请继续按时检测。");
        // Each default is written with replace, tagged with uid, and appended, so database and
        // list stay in step.
        for (int i = 0; i < locallist.size(); i++) {
            LocalMessBean quickBean = new LocalMessBean();
            quickBean.setContent(locallist.get(i));
            quickBean.setUid(uid);
            quickDB.replace(quickBean);
            answerList.add(quickBean);
        }
        // Sets both markers so the next launch loads this user's phrases from the database.
        SharedPrefUtil.setGuideData(this, "isAdd", "1");
        SharedPrefUtil.setGuideData(this, uid, uid);
        answerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_center_add:// 添加常用语
                addAnswer();
                answerAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initTitle("快捷回复");
        // findView has to run first, because it loads answerList before fillData's showHint checks
        // its size.
        findView();
        fillData();
    }

}
