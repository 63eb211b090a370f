/*
 * Builds a vertical, editable form from one TodayTaskResult and writes the user's input back into
 * the same beans, which getFeedbackDto later collects. The constructor adds one numbered section
 * per index, and each section holds one row per detail. getTypeView picks how a detail is drawn
 * from its type: plain text, images, single choice, multiple choice with text, or text entry with
 * units. Adding an image needs calls in a fixed order: an add-image click stores the target
 * attribute and its container in fields, the host Activity passes its result to onActivityResult,
 * and the upload callback uses those fields to append the new value and thumbnail.
 */
package com.zalsabex.askdr.common.activity.visit.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.adapter.GroupAdapter;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.bean.visit.AttributesBean;
import com.zalsabex.askdr.common.bean.visit.DetailsBean;
import com.zalsabex.askdr.common.bean.visit.FeedbackDto;
import com.zalsabex.askdr.common.bean.visit.IndexsBean;
import com.zalsabex.askdr.common.bean.visit.TodayTaskResult;
import com.zalsabex.askdr.common.bean.visit.UnitEntity;
import com.zalsabex.askdr.common.bean.visit.ValueBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.askdr.common.widget.Callback;
import com.zalsabex.askdr.common.widget.CornerImageView;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.askdr.common.widget.RoundProgressBar;
import com.zalsabex.askdr.common.widget.selectPhoto.BitmapUtils;
import com.zalsabex.askdr.common.widget.selectPhoto.CallBack;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class APLFeedTaskDetailModel extends LinearLayout {
    /**
     * The task tree that is both drawn and edited in place; the listeners change the
     * AttributesBean objects inside it, and getFeedbackDto reads them back.
     */
    private   TodayTaskResult detail;
    private Activity context;

    /**
     * Passed to UploadFileOp.getUrl when existing images are shown, and added to both upload
     * requests.
     */
    private String token;



    /**
     * The context must be an Activity because it runs work on the UI thread and starts the image
     * picker. init runs right away, so detail and its index list must be set when this is called.
     */
    public APLFeedTaskDetailModel(Activity context, String token,
                                  TodayTaskResult detail) {
        super(context);
        this.detail = detail;
        this.context = context;
        this.token = token;
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    /**
     * Builds the sections in index order. Each section's number is its position plus one.
     */
    private void init() {
        for (int i = 0; i < detail.getIndexs().size(); i++) {
            View v = buildMainView(detail.getIndexs().get(i), i);
            // The first section keeps its inflated layout params. Every later section gets
            // MATCH_PARENT width and a 16dp top margin, converted to pixels for the current screen
            // density.
            if (i > 0) {
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                lp.topMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                                .getDisplayMetrics());
                v.setLayoutParams(lp);
            }
            addView(v);
        }
    }

    /**
     * 构建主指标view
     */
    private View buildMainView(IndexsBean index, int pos) {
        // Inflated with a null parent, so the root's layout params come only from init (for later
        // sections) or from the layout defaults.
        View v = LayoutInflater.from(getContext()).inflate(
                R.layout.apl_today_task_detail_edit_main, null);
        View vSpace = v.findViewById(R.id.vSpace);
        View vLine = v.findViewById(R.id.vLine);
        TextView tvNum=(TextView)v.findViewById(R.id.tvNum);
        tvNum.setText(String.valueOf(pos+1));
        // The spacer and divider are only shown between sections, so the first section hides them.
        if (pos == 0) {
            vSpace.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        } else {
            vSpace.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
        }
        // Every section reassigns this shared field, so after init it points at the progress bar
        // of the last section built. The upload failure handler hides that bar.
        progress_upload = (RoundProgressBar) v
                .findViewById(R.id.progress_upload);
        TextView title = (TextView) v
                .findViewById(R.id.today_task_detail_edit_main_title);
        TextView tv_other=   (TextView) v.findViewById(R.id.tv_other);
        LinearLayout content = (LinearLayout) v
                .findViewById(R.id.today_task_detail_edit_main_content);
        String code = index.getCode();
        //code 为 2 时显示报告单页面的标题
        if("2".equals(code)){
            title.setText(context.getResources().getString(R.string.nor_report_page));
        }else {
            title.setText(index.getIndexName());
        }
        // The remark line is shown only when the remark is non-empty. Otherwise it is set to GONE
        // so it takes no space.
        if(!StringUtils.isEmpty(index.getRemark())) {
            tv_other.setVisibility(View.VISIBLE);
            tv_other.setText(index.getRemark());
        }else{
            tv_other.setVisibility(View.GONE);
        }
        // Each detail becomes one row, built by getTypeView, in the order the details appear in
        // the list.
        for (int i = 0; i < index.getDetails().size(); i++) {
            content.addView(getTypeView(index.getDetails().get(i)));
        }
        return v;
    }

    /**
     * Read-only rows: one inflated TextView per attribute showing its name. No listener is
     * attached, so these attributes never change.
     */
    public void setTextView(LinearLayout layout1,
                            ArrayList<AttributesBean> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            TextView rootView = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.today_task_detail_1, null);
            rootView.setText(arrayList.get(i).getAttributeName()
            );
            layout1.addView(rootView);
        }
    }

    /**
     * The image strip that the next uploaded picture goes into. It is set in the add-button click
     * and read in setBitmap.
     */
    private LinearLayout currentAddImageLayout;

    /**
     * The attribute that receives the next uploaded image. It is set together with
     * currentAddImageLayout and must be set before setBitmap runs, or setBitmap fails when it
     * reads it.
     */
    private AttributesBean attributesBean;

    /**
     * One row per attribute. Each row has an add button plus thumbnails for the values the
     * attribute already holds. Removing a thumbnail removes the matching value by its index.
     */
    public void setImageView(
            final LinearLayout layout1,
            final ArrayList<AttributesBean> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            // vTov2 is called on each attribute before getValues2 is read below, in the same way
            // as the single-choice and edit builders.
            arrayList.get(i).vTov2();
            final int pos = i;

            View rootView = LayoutInflater.from(getContext()).inflate(
                    R.layout.today_task_edit_detail_1, null);
            ImageView ib = (ImageView) rootView
                    .findViewById(R.id.add_image_btn);
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records which attribute and which strip the picked photo belongs to before
                    // the picker opens. The picker's result comes back later through
                    // onActivityResult.
                    attributesBean = arrayList.get(pos);
                    OpenActivityOp.startImageActivity(context, false
                            ,false);

                    // Looks up the strip through the button's parent rather than using imgs, so it
                    // finds the container in the row of the button that was clicked.
                    currentAddImageLayout = (LinearLayout) ((LinearLayout) view
                            .getParent())
                            .findViewById(R.id.today_task_item_attr_content);

                }
            });
            final LinearLayout imgs = (LinearLayout) rootView
                    .findViewById(R.id.today_task_item_attr_content);
            // One thumbnail per existing value. Each thumbnail is tagged with its attribute and
            // its value index, so the close handler can find both.
            for (int j = 0; j < arrayList.get(i).getValues2().size(); j++) {
                final CornerImageView iv = new CornerImageView(getContext());
                iv.setTag(arrayList.get(i));
                iv.setIndex(j);
                iv.setBackgroundColor(Color.TRANSPARENT);
                // A 60dp square converted to pixels. For example, at density 2.0 this gives 120px
                // on each side, with an 8dp left margin.
                int dip60 = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                                .getDisplayMetrics());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(

                        dip60, dip60);
                lp.leftMargin = (int) Utils.getDIP(8, getContext());
                iv.setLayoutParams(lp);
                ValueBean valueBean = arrayList.get(i).getValues2().get(j);
                // A null value bean or an empty task value leaves the URL empty and skips getUrl.
                // The loader still runs with the empty string.
                String imageUrl = "";
                if (valueBean != null) {
                    imageUrl = valueBean.getTaskValue();
                    if (!StringUtils.isEmpty(imageUrl)) {
                        imageUrl = UploadFileOp.getUrl(context, imageUrl, token);
                    }
                }
                new ImageLoader(iv, 512, ImageLoader.CURRENT_ROOT_DIR).execute(imageUrl);
                // Inserting at position 0 puts thumbnails in reverse value order. Values a, b, c
                // are shown as c, b, a, and new uploads also appear first.
                imgs.addView(iv, 0);
                // The close button removes the value at the index stored when the thumbnail was
                // built, then removes the view from this row's strip.
                iv.openCloseBtn(new Callback<CornerImageView>() {
                    @Override
                    public void back(CornerImageView... views) {
                        CornerImageView iv=views[0];
                        AttributesBean attributesBean = (AttributesBean) iv.getTag();
                        attributesBean.removeValue(views[0].getIndex());
                        imgs.removeView(views[0]);
                    }
                });
            }
            layout1.addView(rootView);

        }
    }

    /**
     * One RadioGroup for all attributes. Picking a button clears the values of every attribute and
     * gives only the picked one a value equal to its name.
     */
    public void setSingleChoiceView(LinearLayout layout,
                                    final ArrayList<AttributesBean> arrayList) {
        RadioGroup radioGroup = new RadioGroup(getContext());
        layout.addView(radioGroup);
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).vTov2();
            RadioButton radioButton = new RadioButton(getContext());
            // The button id is its list position, so checkedId in the listener below is used
            // directly as an index into arrayList.
            radioButton.setId(i);
            radioButton.setText(arrayList.get(i).getAttributeName()
            );
            radioButton.setTag(i);
            radioButton.setButtonDrawable(R.drawable.rb_eat_selector);
            radioGroup.addView(radioButton);
            EditText et = new EditText(getContext());
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
                            .getDisplayMetrics());
            et.setLayoutParams(lp);
            et.setBackgroundResource(R.drawable.ic_big_input);
            et.setTag("edit" + i);
            // The saved choice is checked here, before the listener is attached below, so
            // restoring it does not clear or add any values.
            if (arrayList.get(i).getValues2().size() > 0) {
                radioButton.setChecked(true);
            }
        }
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Clears every attribute first, so at most one attribute holds a value
                        // after any change.
                        for (AttributesBean attributesBean : arrayList) {
                            attributesBean.clearValue();
                        }
                        ValueBean value = new ValueBean();
                        AttributesBean attributesBeanItem=arrayList.get(checkedId);
                        // The value carries its own AttributesBean built from the picked
                        // attribute's fields. This is the same field-by-field copy used by the
                        // other builders.
                        AttributesBean attributesBeanTmp=new AttributesBean();
                        attributesBeanTmp.setAttributeCode(attributesBeanItem.getAttributeCode());
                        attributesBeanTmp.setAttributeName(attributesBeanItem.getAttributeName());
                        attributesBeanTmp.setCreateTime(attributesBeanItem.getCreateTime());
                        attributesBeanTmp.setDetailId(attributesBeanItem.getDetailId());
                        attributesBeanTmp.setIndexId(attributesBeanItem.getIndexId());
                        attributesBeanTmp.setPlanId(attributesBeanItem.getPlanId());
                        attributesBeanTmp.setSeq(attributesBeanItem.getSeq());
                        attributesBeanTmp.setUnitId(attributesBeanItem.getUnitId());
                        attributesBeanTmp.setUnits(attributesBeanItem.getUnits());
                        attributesBeanTmp.setTid(attributesBeanItem.getTid());
                        attributesBeanTmp.setTaskId(attributesBeanItem.getTaskId());
                        attributesBeanTmp.setValues(attributesBeanItem.getValues());
                        value.setAttributeBean(attributesBeanTmp);
                        value.setTaskValue(attributesBeanItem.getAttributeName()
                        );
                        // The new value goes in at index 0 of the picked attribute's values.
                        arrayList.get(checkedId).addValue(0, value);
                    }
                });
    }

    /**
     * One checkbox with an input field per attribute. Checking a box adds a value named after the
     * attribute, and typing while the box is checked overwrites that value's text.
     */
    public void setMultipleChoiceView(LinearLayout layout1,
                                      final ArrayList<AttributesBean> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            final int pos = i;
            View check = LayoutInflater.from(getContext()).inflate(
                    R.layout.today_task_edit_detail_4, null);
            // The button and the input field are found by their view tags "button" and "edit"
            // inside the inflated row.
            final CheckBox checkBox = (CheckBox) check
                    .findViewWithTag("button");
            if (arrayList.get(i).getValues().size() < 0) {
                check.findViewWithTag("edit").setVisibility(View.GONE);
            } else {
                EditText et = (EditText) check.findViewWithTag("edit");
                et.setBackgroundResource(R.drawable.ic_big_input);
                // Typing has no effect while the box is unchecked. When the box is checked, the
                // text is written to the value stored under key pos, and a value is created first
                // if none exists.
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        if (checkBox.isChecked()) {
                            ValueBean value = null;
                            if (arrayList.get(pos).containsKey(pos)) {
                                value = arrayList.get(pos).getValue(pos);
                            } else {
                                value = new ValueBean();
                                value.setAttributeBean(arrayList.get(pos));
                                arrayList.get(pos).addValue(pos, value);
                            }
                            value.setTaskValue(s.toString());
                        }
                    }


                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
            checkBox.setText(arrayList.get(i).getAttributeName()
            );
            checkBox.setButtonDrawable(R.drawable.cb_service_selector);
            // Checking the box adds a fresh value at index 0 with the attribute name as its text.
            // Unchecking removes the value at index 0.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    AttributesBean attributesBean = arrayList.get(pos);
                    if (isChecked) {
                        ValueBean valueBean = new ValueBean();
                        AttributesBean attributesBeanTmp = new AttributesBean();
                        attributesBeanTmp.setAttributeCode(attributesBean.getAttributeCode());
                        attributesBeanTmp.setAttributeName(attributesBean.getAttributeName());
                        attributesBeanTmp.setCreateTime(attributesBean.getCreateTime());
                        attributesBeanTmp.setDetailId(attributesBean.getDetailId());
                        attributesBeanTmp.setIndexId(attributesBean.getIndexId());
                        attributesBeanTmp.setPlanId(attributesBean.getPlanId());
                        attributesBeanTmp.setSeq(attributesBean.getSeq());
                        attributesBeanTmp.setUnitId(attributesBean.getUnitId());
                        attributesBeanTmp.setUnits(attributesBean.getUnits());
                        attributesBeanTmp.setTid(attributesBean.getTid());
                        attributesBeanTmp.setTaskId(attributesBean.getTaskId());
                        attributesBeanTmp.setValues(attributesBean.getValues());
                        valueBean.setAttributeBean(attributesBeanTmp);
                        valueBean.setTaskValue(attributesBean.getAttributeName()
                        );
                        attributesBean.addValue(0, valueBean);
                    } else {
                        attributesBean.removeValue(0);
                    }
                }
            });
            // Runs after the listener is attached. Checking a box that was unchecked fires the
            // listener, so an attribute with saved values gets one more value added at index 0.
            if (arrayList.get(i).getValues2().size() > 0) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            layout1.addView(check);
        }
    }

    /**
     * One text-entry row per attribute, with an optional unit picker. Text and unit both go into
     * the same value, stored under key pos on that attribute.
     */
    public void setEditView(LinearLayout layout1,
                            final ArrayList<AttributesBean> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).vTov2();
            final int pos = i;

            View rootView = LayoutInflater.from(getContext()).inflate(
                    R.layout.apl_today_task_edit_detail_3, null);
            EditText et = (EditText) rootView
                    .findViewWithTag("edit");
            final TextView tv_danwei = (TextView) rootView.findViewById(R.id.tv_dianwei);
            LinearLayout lay_danwei = (LinearLayout) rootView.findViewById(R.id.lay_danwei);
            ImageView imageView3 = (ImageView) rootView.findViewById(R.id.imageView3);
            // On every text change, the value under key pos is fetched or created with a copy of
            // the attribute's fields, and its task value is set to the current text.
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    AttributesBean attributesBean= arrayList.get(pos) ;
                    ValueBean value;
                    if (attributesBean.containsKey(pos)) {
                        value = attributesBean.getValue(pos);
                    } else {
                        value=new ValueBean();
                        AttributesBean attributesBeanTmp=new AttributesBean();
                        attributesBeanTmp.setAttributeCode(attributesBean.getAttributeCode());
                        attributesBeanTmp.setAttributeName(attributesBean.getAttributeName());
                        attributesBeanTmp.setCreateTime(attributesBean.getCreateTime());
                        attributesBeanTmp.setDetailId(attributesBean.getDetailId());
                        attributesBeanTmp.setIndexId(attributesBean.getIndexId());
                        attributesBeanTmp.setPlanId(attributesBean.getPlanId());
                        attributesBeanTmp.setSeq(attributesBean.getSeq());
                        attributesBeanTmp.setUnitId(attributesBean.getUnitId());
                        attributesBeanTmp.setUnits(attributesBean.getUnits());
                        attributesBeanTmp.setTid(attributesBean.getTid());
                        attributesBeanTmp.setTaskId(attributesBean.getTaskId());
                        attributesBeanTmp.setValues(attributesBean.getValues());
                        value.setAttributeBean(attributesBeanTmp);
                        arrayList.get(pos).addValue(pos, value);
                    }
                    value.setTaskValue(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Units decide the unit area. With no units it is hidden. With one unit it shows that
            // unit and stores it right away. With more than one, a tap opens a dropdown to choose.
            if (arrayList.get(i).getUnits().size() == 0) {
                lay_danwei.setVisibility(View.GONE);
            } else {
                lay_danwei.setVisibility(View.VISIBLE);
                if (arrayList.get(pos).getUnits().size() == 1) {
                    // INVISIBLE rather than GONE, so the arrow keeps its space and the unit label
                    // does not move.
                    imageView3.setVisibility(View.INVISIBLE);
                    tv_danwei.setText(Html.fromHtml(arrayList.get(pos)
                            .getUnits().get(0).getItemName()));
                    ValueBean value;
                if(arrayList.get(pos).containsKey(pos)){
                    value=arrayList.get(pos).getValue(pos);
                }else {
                    value=new ValueBean();
                    AttributesBean attributesBeanItem = arrayList.get(pos);
                    AttributesBean attributesBeanTmp=new AttributesBean();
                    attributesBeanTmp.setAttributeCode(attributesBeanItem.getAttributeCode());
                    attributesBeanTmp.setAttributeName(attributesBeanItem.getAttributeName());
                    attributesBeanTmp.setCreateTime(attributesBeanItem.getCreateTime());
                    attributesBeanTmp.setDetailId(attributesBeanItem.getDetailId());
                    attributesBeanTmp.setIndexId(attributesBeanItem.getIndexId());
                    attributesBeanTmp.setPlanId(attributesBeanItem.getPlanId());
                    attributesBeanTmp.setSeq(attributesBeanItem.getSeq());
                    attributesBeanTmp.setUnitId(attributesBeanItem.getUnitId());
                    attributesBeanTmp.setUnits(attributesBeanItem.getUnits());
                    attributesBeanTmp.setTid(attributesBeanItem.getTid());
                    attributesBeanTmp.setTaskId(attributesBeanItem.getTaskId());
                    attributesBeanTmp.setValues(attributesBeanItem.getValues());
                    value.setAttributeBean(attributesBeanTmp);
                    value.setAttributeBean(attributesBeanTmp);
                    arrayList.get(pos).addValue(pos, value);
                }

                // With a single unit there is nothing to pick, so its id and name are written into
                // the value as soon as the row is built, even before any text is typed.
                value.setUnitItemId(arrayList.get(pos).getUnits().get(0).getUnitItemTid());
                value.setUnitItemName(arrayList.get(pos).getUnits().get(0).getItemName());

                } else {
                    // With more than one unit, nothing is stored until the user picks from the
                    // dropdown.
                    imageView3.setVisibility(View.VISIBLE);
                    lay_danwei.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // showWindow sets the label text itself after the callback. The
                            // callback only writes the chosen unit into the value.
                            showWindow(view, tv_danwei, arrayList.get(pos).getUnits(), new CallBack.ReturnCallback<Integer>() {
                                @Override
                                public void back(Integer unitIndex) {

                                    ValueBean value;
                                    if(arrayList.get(pos).containsKey(pos)){
                                        value=arrayList.get(pos).getValue(pos);
                                    }else {
                                        value=new ValueBean();
                                        AttributesBean attributesBeanItem = arrayList.get(pos);
                                        AttributesBean attributesBeanTmp=new AttributesBean();
                                        attributesBeanTmp.setAttributeCode(attributesBeanItem.getAttributeCode());
                                        attributesBeanTmp.setAttributeName(attributesBeanItem.getAttributeName());
                                        attributesBeanTmp.setCreateTime(attributesBeanItem.getCreateTime());
                                        attributesBeanTmp.setDetailId(attributesBeanItem.getDetailId());
                                        attributesBeanTmp.setIndexId(attributesBeanItem.getIndexId());
                                        attributesBeanTmp.setPlanId(attributesBeanItem.getPlanId());
                                        attributesBeanTmp.setSeq(attributesBeanItem.getSeq());
                                        attributesBeanTmp.setUnitId(attributesBeanItem.getUnitId());
                                        attributesBeanTmp.setUnits(attributesBeanItem.getUnits());
                                        attributesBeanTmp.setTid(attributesBeanItem.getTid());
                                        attributesBeanTmp.setTaskId(attributesBeanItem.getTaskId());
                                        attributesBeanTmp.setValues(attributesBeanItem.getValues());
                                        value.setAttributeBean(attributesBeanTmp);
                                        value.setAttributeBean(attributesBeanTmp);
                                        arrayList.get(pos).addValue(pos, value);
                                    }

                                    // unitIndex is the list position the user tapped. For example,
                                    // a tap on the second unit writes units[1]'s id and item name.
                                    value.setUnitItemId(arrayList.get(pos).getUnits().get(unitIndex).getUnitItemTid());
                                    value.setUnitItemName(arrayList.get(pos).getUnits().get(unitIndex).getItemName());


                                }

                                @Override
                                public void error(Throwable t) {

                                }
                            });
                        }
                    });

                }
            }
            // Only the first saved value is shown, and both strings are parsed as HTML. The text
            // watcher is already attached, so setText here also runs it and writes the text into
            // the value under key pos.
            if (arrayList.get(i).getValues2().size() > 0) {
                et.setText(Html.fromHtml(arrayList.get(i).getValues2().get(0).getTaskValue()));
                tv_danwei.setText(Html.fromHtml(arrayList.get(i).getValues2().get(0).getUnitItemName()));
            }
            layout1.addView(rootView);
        }
    }

    /**
     * Created lazily by showLoadingDialog and set back to null when dismissed.
     */
    LoadingDialog loadingDialog;
    private RoundProgressBar progress_upload;


    /**
     * Shows the unit list in a dropdown under the anchor, the same width as the anchor. A tap
     * passes the position to the callback, updates the unit label and closes the popup.
     */
    private  void showWindow(View anchor,final View tvUnit,final ArrayList<UnitEntity> arrayList,final CallBack.ReturnCallback<Integer> callback){
        // A null or empty unit list returns without showing anything.
        if(arrayList==null || arrayList.size()==0){
            return;
        }
        LayoutInflater layoutInflater
                = (LayoutInflater) getContext()
                .getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.group_list, null);
        ListView lv_group = (ListView)view.findViewById(R.id.lvGroup);
        GroupAdapter groupAdapter= new GroupAdapter(getContext(), arrayList);
        lv_group.setAdapter(groupAdapter);
        Rect r =new Rect();
        anchor.getGlobalVisibleRect(r);
        // The popup width is taken from the anchor's visible area on screen. For an anchor
        // spanning left 40 to right 440, the popup is 400px wide.
        final PopupWindow popupWindow=new PopupWindow(view, r.right-r.left, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable, so a tap outside the popup
        // closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //得到尺寸
        WindowManager windowManager = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int yoffset=width/2-popupWindow.getWidth()/2;
        popupWindow.showAsDropDown(anchor);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Any exception from the callback is caught and dropped, so the label update and
                // dismiss below still run.
                try {
                    callback.back(i);
                }catch (Exception e){

                }
                ((TextView) tvUnit).setText(Html.fromHtml(arrayList.get(i).getItemName()));
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });



    }



    /**
     * Builds the frame for one detail row: the title is hidden when the detail name is empty, and
     * the content container is filled according to the detail type.
     */
    public View getTypeView(DetailsBean todayTaskDetail) {
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.today_task_edit_detail_base, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView titleView = (TextView) rootView
                .findViewById(R.id.today_task_item_title);
        if (StringUtils.isEmpty(todayTaskDetail.getDetailName())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(todayTaskDetail.getDetailName());
        }
        LinearLayout layout1 = (LinearLayout) rootView
                .findViewById(R.id.today_task_item_content);
        // A type outside 0 to 4 matches no case and leaves the content container empty.
        switch (todayTaskDetail.getType()) {
            case 0:
                // 只是文本
                setTextView(layout1, todayTaskDetail.getAttributes());
                break;
            case 1:
                // 图片
                setImageView(layout1, todayTaskDetail.getAttributes());
                break;
            case 2:
                //单项选择
                setSingleChoiceView(layout1, todayTaskDetail.getAttributes());
                break;
            case 3:
                //多项选择+同时输入
                setMultipleChoiceView(layout1, todayTaskDetail.getAttributes());
                break;
            case 4:
                // 只是编辑+加单位
                setEditView(layout1, todayTaskDetail.getAttributes());
                break;

        }
        return rootView;
    }

    /**
     * Must be called by the host Activity, because this view does not receive activity results
     * itself. Only request code 3 with RESULT_OK is handled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    // The picked photo's file path comes from the "photoPath" extra. A compressed
                    // bitmap of it is passed along with the path.
                    String picturePath = data.getStringExtra("photoPath");
                    upLoadPicture(picturePath,
                            BitmapUtils.getCompaessBitmap(picturePath));
                    break;
            }
        }
    }

    /**
     * Uploads the file at imgPath to the "ASKDR_PLAN" bucket. On success it builds a
     * "files.file.getInBucket" URL for the stored file and hands it to setBitmap. The loading
     * dialog is shown for the whole request.
     */
    public void upLoadPicture(String imgPath, final Bitmap bitmap) {
        showLoadingDialog();
        RequestResultCallback<RespUploadBean> callback = new RequestResultCallback<RespUploadBean>(context) {
            @Override
            public void onSuccess(ResultBaseBean<RespUploadBean> result) {
                dismissLoadingDialog();
                // A null result only closes the dialog. A non-null result is expected to carry
                // data with a bucket and file name.
                if (result != null) {
                    HashMap<String, String> reqParms = new HashMap<String, String>();
                    reqParms.put("bucket", result.getData().getBucket());
                    reqParms.put("fileName", result.getData().getFileName());
                    reqParms.put("type", "IMAGE");
                    reqParms.put("w", "200");
                    reqParms.put("mode", "1");
                    reqParms.put("token", token);
                    // The display URL is built from the bucket and file name returned by the
                    // server, together with type, width, mode and token parameters.
                    String imageUrl = new RequestHandler("files.file.getInBucket",
                            reqParms).getRequestURL(context);
                    // The value and thumbnail are added only when a non-empty URL comes back.
                    // After they are added, a short toast is shown.
                    if (!StringUtils.isEmpty(imageUrl)) {
                        String bucket = result.getData().getBucket();
                        String fileName = result.getData().getFileName();
                        String redirect = imageUrl;
                        setBitmap(bucket, fileName, redirect, bitmap);
                        T.showShort(context, "上传成功！");
                    }
                }

            }

            @Override
            public void onFaild(String code, String msg) {
                // On failure the loading dialog and progress bar are hidden, and no value is added.
                dismissLoadingDialog();
                progress_upload.setVisibility(View.GONE);
            }
        };
        // Upload parameters: a fixed bucket name and the user token. The file itself is sent by
        // uploadFile.
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("bucket", "ASKDR_PLAN");
        reqParms.put("token", token);

        new RequestHandler("files.file.storeWhole", reqParms, callback)
                .uploadFile(context, imgPath);
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread. The text is used
     * only when a new dialog is created, so a call while a dialog exists keeps the old text.
     */
    public void showLoadingDialog(final CharSequence text) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(context, text.toString());
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

        });

    }

    /**
     * Shows the dialog with a fixed loading message.
     */
    public void showLoadingDialog() {
        showLoadingDialog("正在加载...");
    }

    public void dismissLoadingDialog() {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    // Setting the field to null makes the next showLoadingDialog create a new
                    // dialog, which picks up that call's text.
                    loadingDialog = null;
                }
            }

        });
    }

    /**
     * Runs on the UI thread. Appends a value for the uploaded file to the attribute stored in the
     * attributesBean field, and puts a removable thumbnail at the front of the strip from the last
     * add-image click.
     */
    private synchronized void setBitmap(final String bucket, final String fileName, final String url, final Bitmap localBitmap) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ValueBean value =new ValueBean();
                AttributesBean attributesBeanTmp=new AttributesBean();
                attributesBeanTmp.setAttributeCode(attributesBean.getAttributeCode());
                attributesBeanTmp.setAttributeName(attributesBean.getAttributeName());
                attributesBeanTmp.setCreateTime(attributesBean.getCreateTime());
                attributesBeanTmp.setDetailId(attributesBean.getDetailId());
                attributesBeanTmp.setIndexId(attributesBean.getIndexId());
                attributesBeanTmp.setPlanId(attributesBean.getPlanId());
                attributesBeanTmp.setSeq(attributesBean.getSeq());
                attributesBeanTmp.setUnitId(attributesBean.getUnitId());
                attributesBeanTmp.setUnits(attributesBean.getUnits());
                attributesBeanTmp.setTid(attributesBean.getTid());
                attributesBeanTmp.setTaskId(attributesBean.getTaskId());
                attributesBeanTmp.setValues(attributesBean.getValues());
                value.setAttributeBean(attributesBeanTmp);
                // The new value goes at the end. An attribute that already holds two values gets
                // this one at index 2, which is also stored on the thumbnail for removal.
                final int valueIndex = attributesBean.getValueSize();
                attributesBean.addValue(valueIndex, value);
                // The stored value is the file name and bucket joined by "@". For example, file
                // "p.jpg" in bucket "B" becomes "p.jpg@B".
                value.setTaskValue(fileName.concat("@").concat(bucket));
                final CornerImageView iv = new CornerImageView(
                        getContext());
                iv.setTag(attributesBean);
                iv.setIndex(valueIndex);
                // Removal uses the bean and index tagged on the thumbnail, then removes the
                // thumbnail from whatever layout it sits in.
                iv.openCloseBtn(new Callback<CornerImageView>() {
                    @Override
                    public void back(CornerImageView... views) {
                        CornerImageView iv=views[0];
                        AttributesBean attributesBean = (AttributesBean) iv.getTag();
                        attributesBean.removeValue(iv.getIndex());
                        LinearLayout layout=(LinearLayout) iv.getParent();
                        layout.removeView(iv);
                    }
                });


                iv.setBackgroundColor(Color.TRANSPARENT);

                int dip60 = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                                .getDisplayMetrics());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(

                        dip60, dip60);
                lp.leftMargin = (int) Utils.getDIP(8, getContext());
                iv.setLayoutParams(lp);
                // Added at position 0, so the newest upload appears first, the same order used in
                // setImageView.
                currentAddImageLayout.addView(iv, 0);
                // The thumbnail is loaded from the display URL with a fixed suffix appended. It is
                // not loaded from the local file.
                new ImageLoader(iv, 512, ImageLoader.CURRENT_ROOT_DIR)
                        .execute(url.concat("?imageView2/1/w/80/h/80"));

            }
        });
    }

    /**
     * Collects the feedback after editing. It walks indexes, then details, then attributes in list
     * order, and adds every value of every attribute to one task value list. If there are no
     * values, the returned object has nothing added.
     */
    public FeedbackDto getFeedbackDto(){
        FeedbackDto feedbackDto=new FeedbackDto();
        for (IndexsBean indexsBean:detail.getIndexs()){
            for (DetailsBean detailsBean:indexsBean.getDetails()){
                for(AttributesBean attributesBean:detailsBean.getAttributes()){
                    // Uses getValues. The builders above read getValues2 when they prefill the
                    // form.
                    feedbackDto.getTaskValue().addAll(attributesBean.getValues());
                }
            }
        }

        return feedbackDto;
    }
}
