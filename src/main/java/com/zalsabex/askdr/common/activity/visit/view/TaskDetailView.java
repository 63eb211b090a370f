/*
 * Builds a vertical, editable form from a task result and writes what the user enters back into
 * that same result. The constructor walks indexes, then details, then attributes, and picks a
 * widget set for each detail by its type. Each widget's listener stores entries as ValueBean
 * objects on the attribute it was built for, mostly in slot 0. Image entries follow a longer path:
 * a tap stores the target attribute and container, the host activity forwards the picker result to
 * onActivityResult, the file is uploaded, and a thumbnail is added on the UI thread.
 * getFeedbackDto then collects the stored values.
 */
package com.zalsabex.askdr.common.activity.visit.view;

import android.app.Activity;
import android.content.Context;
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

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.adapter.UnitAdapter;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.bean.visit.AttributesBean;
import com.zalsabex.askdr.common.bean.visit.DetailsBean;
import com.zalsabex.askdr.common.bean.visit.FeedbackDto;
import com.zalsabex.askdr.common.bean.visit.IndexsBean;
import com.zalsabex.askdr.common.bean.visit.TodayTaskResult;
import com.zalsabex.askdr.common.bean.visit.UnitEntity;
import com.zalsabex.askdr.common.bean.visit.ValueBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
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

public class TaskDetailView extends LinearLayout {
    /**
     * Tree of indexes, details and attributes that the whole form is built from. Listeners write
     * into its AttributesBean objects, and getFeedbackDto reads them back from here, so it must
     * not be replaced after construction.
     */
    private TodayTaskResult taskResult;
    private Activity activity;
    /**
     * Reassigned by each createIndexView call, so it ends up holding the bar from the last index
     * built. It is only touched again when an upload fails.
     */
    private RoundProgressBar progressBar;
    /**
     * Content row of the attribute whose add-image button was tapped last. addUploadedImage
     * inserts the new thumbnail into it.
     */
    private LinearLayout imageContainer;
    /**
     * Created lazily by showLoading and set back to null by hideLoading after dismissing, so the
     * next showLoading builds a new dialog.
     */
    LoadingDialog loadingDialog;
    /**
     * Set when an add-image button is tapped and read when the upload finishes. A tap must
     * therefore come before onActivityResult, or addUploadedImage has no attribute to write to.
     */
    private AttributesBean currentAttribute;
    /**
     * Used only to resolve the URLs of images that already exist. New uploads take their token
     * from ServiceApplyHelper instead.
     */
    private String token;

    /**
     * The whole view tree is built right here, so the task result must already hold its index,
     * detail and attribute lists.
     */
    public TaskDetailView(Activity context, String token, TodayTaskResult detail) {
        super(context);
        taskResult = detail;
        activity = context;
        this.token = token;
        setOrientation(LinearLayout.VERTICAL);
        addIndexViews();
    }

    /**
     * Adds one child per index, in list order. The first keeps the inflated layout params; each
     * later one gets a 16dp top margin, which is 32px at a display density of 2.0.
     */
    private void addIndexViews() {
        View v;
        for (int i = 0; i < taskResult.getIndexs().size(); i++) {
            v = createIndexView(taskResult.getIndexs().get(i), i);
            if (i > 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                v.setLayoutParams(lp);
            }
            addView(v);
        }

    }

    /**
     * Numbers the index from 1 and hides the spacer and divider only on the first, so the list has
     * no leading gap. The returned view holds one detail view per entry in index.getDetails().
     */
    private View createIndexView(IndexsBean index, int pos) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.apl_today_task_detail_edit_main, null);
        View vSpace = v.findViewById(R.id.vSpace);
        View vLine = v.findViewById(R.id.vLine);
        TextView tvNum = (TextView) v.findViewById(R.id.tvNum);
        tvNum.setText(String.valueOf(pos + 1));
        if (pos == 0) {
            vSpace.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        } else {
            vSpace.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
        }
        progressBar = (RoundProgressBar) v.findViewById(R.id.progress_upload);
        TextView title = (TextView) v.findViewById(R.id.today_task_detail_edit_main_title);
        TextView tv_other = (TextView) v.findViewById(R.id.tv_other);
        LinearLayout content = (LinearLayout) v.findViewById(R.id.today_task_detail_edit_main_content);
        String code = index.getCode();
        // An index with code "2" shows an empty title no matter what its name is.
        if ("2".equals(code)) {
            title.setText("");
        } else {
            String indexName = index.getIndexName();
            if (!StringUtils.isEmpty(indexName) && "".equals(indexName)) {
                title.setText("");
            } else {
                title.setText(indexName);
            }
        }
        // The remark line is shown only when there is remark text; otherwise it is removed from
        // the layout.
        if (!StringUtils.isEmpty(index.getRemark())) {
            tv_other.setVisibility(View.VISIBLE);
            tv_other.setText(index.getRemark());
        } else {
            tv_other.setVisibility(View.GONE);
        }
        for (int i = 0; i < index.getDetails().size(); i++) {
            content.addView(createDetailView(index.getDetails().get(i)));
        }
        return v;
    }

    //1图片 2单选 3多选 4数值

    public void addTextAttributes(LinearLayout layout, final ArrayList<AttributesBean> attributes) {
        // Adds only read-only labels; no listener is set and no value is written. An attribute
        // with an empty name adds nothing.
        for (int i = 0; i < attributes.size(); i++) {
            TextView rootView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.today_task_detail_1, null);
            String attributeName = attributes.get(i).getAttributeName();
            if (!StringUtils.isEmpty(attributeName)) {
                rootView.setText(attributeName);
                layout.addView(rootView);
            }

        }
    }

    /**
     * Adds one row per attribute, holding an add button plus thumbnails of the images already
     * stored in getValues2.
     */
    public void addImageAttributes(LinearLayout layout, final ArrayList<AttributesBean> attributes) {
        for (int i = 0; i < attributes.size(); i++) {
            // Runs before this attribute's getValues2 is read below, in the same order the radio
            // and number builders use.
            attributes.get(i).vTov2();

            // Copied to a final local so the click listener reads the attribute for this row, not
            // the loop's last value of i.
            final int pos = i;
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.today_task_edit_detail_1, null);
            ImageView ib = (ImageView) rootView.findViewById(R.id.add_image_btn);
            ib.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are set on the tap itself because the picked photo arrives later
                    // through onActivityResult. The container is found from the button's parent,
                    // so it belongs to the tapped row.
                    currentAttribute = attributes.get(pos);
                    ActivityNavigator.openSelectPic(activity, false, false);
                    imageContainer = (LinearLayout) ((LinearLayout) v.getParent()).findViewById(R.id.today_task_item_attr_content);

                }
            });
            final LinearLayout imgs = (LinearLayout) rootView.findViewById(R.id.today_task_item_attr_content);
            for (int j = 0; j < attributes.get(i).getValues2().size(); j++) {
                final CornerImageView iv = new CornerImageView(getContext(), 3);
                // The attribute tag and the value position j let the remove callback clear exactly
                // this image's value slot later.
                iv.setTag(attributes.get(i));
                iv.setIndex(j);
                iv.setBackgroundColor(Color.TRANSPARENT);
                int dip60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip60, dip60);
                lp.leftMargin = (int) Utils.getDIP(8, getContext());
                iv.setLayoutParams(lp);
                ValueBean valueBean = attributes.get(i).getValues2().get(j);
                String imageUrl = "";
                if (valueBean != null) {
                    imageUrl = valueBean.getTaskValue();
                    if (!StringUtils.isEmpty(imageUrl)) {
                        // Only a non-empty stored value is resolved to a full URL. A null
                        // ValueBean or empty value passes an empty string to the loader.
                        imageUrl = ImageUrlResolver.resolveImageUrlWithToken(activity, imageUrl, token);
                    }
                }
                new ImageLoader(iv, 512, ImageLoader.CURRENT_ROOT_DIR).execute(new String[]{imageUrl});

                // Inserting at position 0 shows the images in reverse order: stored values 0, 1, 2
                // appear as 2, 1, 0.
                imgs.addView(iv, 0);
                iv.openCloseBtn(new Callback<CornerImageView>() {
                    @Override
                    public void back(CornerImageView... os) {
                        removeImage(os);
                    }

                    // Clears the value at the index stored on the view, then removes the view. The
                    // other thumbnails keep their stored indexes, so removing one does not shift
                    // the slots of the rest.
                    public void removeImage(CornerImageView... o) {
                        CornerImageView iv1 = o[0];
                        AttributesBean attributesBean = (AttributesBean) iv1.getTag();
                        int index = o[0].getIndex();
                        attributesBean.removeValue(index);

                        imgs.removeView(o[0]);
                    }
                });
            }
            layout.addView(rootView);
        }
    }

    /**
     * Puts all attributes of the detail into a single RadioGroup, so only one can be checked at a
     * time.
     */
    public void addRadioAttributes(LinearLayout layout, final ArrayList<AttributesBean> attributes) {
        RadioGroup radioGroup = new RadioGroup(getContext());
        layout.addView(radioGroup);
        for (int i = 0; i < attributes.size(); i++) {
            attributes.get(i).vTov2();

            RadioButton radioButton = new RadioButton(getContext());
            // The id equals the list position, which is what lets the listener below use checkedId
            // directly as an index into attributes.
            radioButton.setId(i);
            radioButton.setText(attributes.get(i).getAttributeName());
            radioButton.setTag(Integer.valueOf(i));
            radioButton.setButtonDrawable(R.drawable.rb_eat_selector);
            radioGroup.addView(radioButton);

            EditText et = new EditText(getContext());
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            et.setLayoutParams(lp);
            et.setBackgroundResource(R.drawable.ic_big_input);
            et.setTag("edit" + i);
            // The existing selection is checked before the listener is attached at the end, so
            // this restore does not clear or rewrite any stored values.
            if (attributes.get(i).getValues2().size() > 0) {
                radioButton.setChecked(true);
            }
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //最多1个值
                for (AttributesBean attributesBean : attributes) {
                    // Clears every attribute in the group before writing, so after any change only
                    // the chosen attribute holds a value.
                    attributesBean.clearValue();
                }
                ValueBean value = new ValueBean();
                AttributesBean attributesBeanItem = attributes.get(checkedId);

                // The stored value points to a field-by-field copy of the chosen attribute rather
                // than the live bean. The copy receives whatever getValues returns for the
                // original.
                AttributesBean attributesBeanTmp = new AttributesBean();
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
                // A radio choice is stored as the attribute's own name, at slot 0.
                value.setTaskValue(attributesBeanItem.getAttributeName());
                attributes.get(checkedId).addValue(0, value);

            }
        });
    }

    /**
     * Adds one checkbox plus text field per attribute. Checking stores the attribute name at slot
     * 0, unchecking removes slot 0, and typing while checked overwrites slot 0 with the typed
     * text.
     */
    public void addCheckAttributes(LinearLayout layout, final ArrayList<AttributesBean> attributes) {
        for (int i = 0; i < attributes.size(); i++) {

            final int pos = i;
            View check = LayoutInflater.from(getContext()).inflate(R.layout.today_task_edit_detail_4, null);
            final CheckBox checkBox = (CheckBox) check.findViewWithTag("button");
            if (attributes.get(i).getValues().size() < 0) {
                check.findViewWithTag("edit").setVisibility(View.GONE);

            } else {
                // The text only counts while the box is checked. The first keystroke creates slot
                // 0 if it is missing; after that it replaces the name that checking stored there.
                EditText et = (EditText) check.findViewWithTag("edit");
                et.setBackgroundResource(R.drawable.ic_big_input);
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (checkBox.isChecked()) {
                            ValueBean value;

                            if (attributes.get(pos).containsKey(0)) {
                                value = attributes.get(pos).getValue(0);
                            } else {
                                value = new ValueBean();
                                // Unlike the check listener, this path links the value to the live
                                // attribute rather than to a copy.
                                value.setAttributeBean(attributes.get(pos));
                                attributes.get(pos).addValue(0, value);
                            }
                            value.setTaskValue(s.toString());
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


            }
            checkBox.setText(attributes.get(i).getAttributeName());
            checkBox.setButtonDrawable(R.drawable.cb_service_selector);
            // The listener is attached before the restore below, so restoring a checked box runs
            // it and writes a fresh name value to slot 0. A box left unchecked does not fire,
            // because its state does not change.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    AttributesBean attributesBean = attributes.get(pos);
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
                        valueBean.setTaskValue(attributesBean.getAttributeName());
                        attributesBean.addValue(0, valueBean);
                    } else {
                        attributesBean.removeValue(0);
                    }
                }

            });
            // Whether a box starts checked depends on getValues2 being non-empty. Because the
            // listener is already attached, a checked start writes slot 0 at once.
            if (attributes.get(i).getValues2().size() > 0) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            layout.addView(check);
        }
    }

    /*
    数值方法
     */
    public void addNumberAttributes(LinearLayout layout, final ArrayList<AttributesBean> attributes) {
        // Adds a text field per attribute, plus a unit selector when the attribute has units. Both
        // the number and the unit go into the same slot-0 ValueBean.
        for (int i = 0; i < attributes.size(); i++) {

            attributes.get(i).vTov2();

            final int pos = i;
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.apl_today_task_edit_detail_3, null);
            final EditText et = (EditText) rootView.findViewWithTag("edit");
            final TextView tv_danwei = (TextView) rootView.findViewById(R.id.tv_dianwei);
            LinearLayout lay_danwei = (LinearLayout) rootView.findViewById(R.id.lay_danwei);
            ImageView imageView3 = (ImageView) rootView.findViewById(R.id.imageView3);
            // Each text change writes the whole current text into slot 0. On the first change it
            // creates that value, linked to a copy of the attribute.
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    AttributesBean attributesBean = attributes.get(pos);
                    ValueBean value;
                    if (attributesBean.containsKey(0)) {
                        value = attributesBean.getValue(0);
                    } else {
                        value = new ValueBean();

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

                        value.setAttributeBean(attributesBeanTmp);
                        attributesBean.addValue(0, value);
                    }
                    value.setTaskValue(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // With no units the selector is hidden. With exactly one unit it is fixed and stored
            // now. With more than one, a tap opens a popup to choose.
            if (attributes.get(i).getUnits().size() == 0) {
                lay_danwei.setVisibility(View.GONE);
            } else {
                lay_danwei.setVisibility(View.VISIBLE);
                if (attributes.get(pos).getUnits().size() == 1) {
                    // INVISIBLE rather than GONE hides the arrow but keeps its space, so the unit
                    // text stays in the same place.
                    imageView3.setVisibility(View.INVISIBLE);
                    tv_danwei.setText(Html.fromHtml(attributes.get(pos).getUnits().get(0).getItemName()));

                    // The single unit is written into slot 0 when the form is built, so the slot
                    // exists with a unit even if the user never types a number.
                    ValueBean value;
                    if (attributes.get(pos).containsKey(0)) {
                        value = attributes.get(pos).getValue(0);
                    } else {
                        value = new ValueBean();

                        AttributesBean attributesBeanItem;
                        attributesBeanItem = attributes.get(pos);

                        AttributesBean attributesBeanTmp = new AttributesBean();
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
                        attributes.get(pos).addValue(0, value);
                    }
                    value.setUnitItemId(attributes.get(pos).getUnits().get(0).getUnitItemTid());
                    value.setUnitItemName(attributes.get(pos).getUnits().get(0).getItemName());
                } else {
                    imageView3.setVisibility(View.VISIBLE);

                    // The chosen unit is written only after a tap and a pick. Until then a
                    // multi-unit attribute has no unit in its value.
                    lay_danwei.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showUnitPopup(v, tv_danwei, attributes.get(pos).getUnits(), new CallBack.ReturnCallback() {
                                @Override
                                public void back(Object o) {
                                    selectUnit((Integer) o);
                                }

                                public void selectUnit(Integer index) {

                                    ValueBean value;
                                    if (attributes.get(pos).containsKey(0)) {
                                        value = attributes.get(pos).getValue(0);
                                    } else {
                                        value = new ValueBean();

                                        AttributesBean attributesBeanItem;
                                        attributesBeanItem = attributes.get(pos);

                                        AttributesBean attributesBeanTmp = new AttributesBean();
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
                                        attributes.get(pos).addValue(0, value);
                                    }
                                    // index is the row clicked in the popup list. That list is
                                    // built from this same units list, so the positions line up.
                                    value.setUnitItemId(attributes.get(pos).getUnits().get(index).getUnitItemTid());
                                    value.setUnitItemName(attributes.get(pos).getUnits().get(index).getItemName());
                                }

                                @Override
                                public void error(Throwable e) {

                                }
                            });
                        }
                    });
                }
            }


            // Restoring text after the watcher is attached fires it, so the restored text is
            // written straight back into slot 0. The unit label is restored only when a unit name
            // is stored.
            if (attributes.get(i).getValues2().size() > 0) {
                et.setText(Html.fromHtml(attributes.get(i).getValues2().get(0).getTaskValue()));
                if (!StringUtils.isEmpty(attributes.get(i).getValues2().get(0).getUnitItemName())) {
                    tv_danwei.setText(Html.fromHtml(attributes.get(i).getValues2().get(0).getUnitItemName()));
                }
            }
            layout.addView(rootView);
        }
    }

    /*
    单位弹层
     */
    private void showUnitPopup(View anchor, View targetView, ArrayList<UnitEntity> units, final CallBack.ReturnCallback<Integer> callback) {
        // Shows nothing for a null or empty list. The popup is as wide as the anchor's visible
        // rectangle: an anchor spanning x 40 to 400 gives 360px.
        if (units == null || units.size() == 0) {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.group_list, null);
        ListView lv_group = (ListView) view.findViewById(R.id.lvGroup);

        final UnitAdapter groupAdapter = new UnitAdapter(getContext(), units);
        lv_group.setAdapter(groupAdapter);

        Rect r = new Rect();
        anchor.getGlobalVisibleRect(r);
        final PopupWindow popupWindow = new PopupWindow(view, r.right - r.left, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable and focusable, so a touch
        // outside the popup closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //获取屏幕宽度
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int xOffset = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
        //设置弹窗位置
        popupWindow.showAsDropDown(anchor);
        // The callback runs first, and any exception it throws is swallowed. Whatever happens
        // there, the label is set to the picked unit's name and the popup is closed.
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                try {
                    callback.back(position);
                } catch (Exception e) {

                }
                ((TextView) targetView).setText(Html.fromHtml(units.get(position).getItemName()));
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    public View createDetailView(final DetailsBean todayTaskDetail) {
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.today_task_edit_detail_base, null);
        // Match-parent width lets the detail fill its index container, whatever params the
        // inflater left on it.
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView titleView = (TextView) rootView.findViewById(R.id.today_task_item_title);
        if (StringUtils.isEmpty(todayTaskDetail.getDetailName())) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(todayTaskDetail.getDetailName());
        }
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.today_task_item_content);


        // Any type value other than 0 to 4 leaves the content area empty, with no inputs and no
        // values.
        switch (todayTaskDetail.getType()) {
            case 0:
                addTextAttributes(layout, todayTaskDetail.getAttributes());
                break;
            case 1:
                addImageAttributes(layout, todayTaskDetail.getAttributes());
                break;
            case 2:
                addRadioAttributes(layout, todayTaskDetail.getAttributes());
                break;
            case 3:
                addCheckAttributes(layout, todayTaskDetail.getAttributes());
                break;
            case 4:
                addNumberAttributes(layout, todayTaskDetail.getAttributes());
                break;

            default:
                break;
        }
        return rootView;
    }

    /*
    图片回调方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its result here. Only request code 3 with RESULT_OK is
        // handled, and the photo path is read from the "photoPath" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            String picturePath = data.getStringExtra("photoPath");
            Bitmap bitmap = BitmapUtils.getCompaessBitmap(activity, picturePath);
            //上传图片获取url地址
            uploadImage(picturePath, bitmap);

        }
    }


    public void uploadImage(final String imgPath, final Bitmap bitmap) {
        // Works in two steps: the file is uploaded to storage, and on success a display URL is
        // built from the returned bucket and file name. Loading is shown now and hidden on both
        // the success and failure paths.
        showLoading();
        BaseRequest<RespUploadBean> callback = new BaseRequest<RespUploadBean>(activity) {
            @Override
            public void onSuccess(ResultBaseBean<RespUploadBean> result) {
                hideLoading();
                // A null result ends the flow with nothing added. The loading dialog has already
                // been hidden just above.
                if (result == null)
                    return;
                HashMap<String, String> reqParms = new HashMap<>();
                reqParms.put("bucket", result.getData().getBucket());
                reqParms.put("fileName", result.getData().getFileName());
                reqParms.put("type", "IMAGE");
                reqParms.put("", "200");
                reqParms.put("mode", "1");
                reqParms.put("token", ServiceApplyHelper.getToken());
                // The display URL is built locally from a method name and parameters. The image is
                // added only when that URL is non-empty.
                ApiRequest apiRequest = new ApiRequest("files.file.getInBucket", reqParms);
                String imageUrl = apiRequest.buildRequestUrl(activity);
                if (!StringUtils.isEmpty(imageUrl)) {
                    String bucket = result.getData().getBucket();
                    String fileName = result.getData().getFileName();
                    String redirect = imageUrl;
                    // The original bitmap is passed along, but addUploadedImage displays the image
                    // from the URL instead.
                    addUploadedImage(bucket, fileName, redirect, bitmap);
                    T.showShort(activity, "");
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                hideLoading();
                // Hides the progress bar held in the field, which belongs to the last index built,
                // not necessarily the tapped row.
                progressBar.setVisibility(View.GONE);
            }
        };
        // The upload request carries a fixed bucket name and the current service token. The
        // callback above receives its result.
        HashMap<String, String> reqParms = new HashMap<>();
        reqParms.put("bucket", "ASKDR_PLAN");
        reqParms.put("token", ServiceApplyHelper.getToken());
        ApiRequest apiRequest = new ApiRequest("files.file.storeWhole", reqParms, callback);
        apiRequest.uploadImage(activity, imgPath);

    }

    public void showLoading(final CharSequence text) {
        // Posted to the UI thread because the upload callbacks may run elsewhere. An existing
        // dialog is reused, so text only applies when a new dialog is created.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity, text.toString());
                }
                if (!loadingDialog.isShowing())
                    loadingDialog.show();
            }
        });
    }

    public void showLoading() {
        showLoading("");
    }

    public void hideLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nulling after dismiss makes the next showLoading create a new dialog instead of
                // reshowing the old one.
                if (loadingDialog == null)
                    return;
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });

    }

    /**
     * Synchronized and posted to the UI thread. It reads currentAttribute and imageContainer when
     * it runs, so the image goes to whichever row was tapped last.
     */
    private synchronized void addUploadedImage(final String bucket, final String fileName, final String url, final Bitmap localBitmap) {
        final Activity activity = (Activity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onSuccess这里添加imageview

                ValueBean value = new ValueBean();

                // As with the other inputs, the new value links to a copy of the attribute, not to
                // the attribute itself.
                AttributesBean attributesBeanTmp = new AttributesBean();
                attributesBeanTmp.setAttributeCode(currentAttribute.getAttributeCode());
                attributesBeanTmp.setAttributeName(currentAttribute.getAttributeName());
                attributesBeanTmp.setCreateTime(currentAttribute.getCreateTime());
                attributesBeanTmp.setDetailId(currentAttribute.getDetailId());
                attributesBeanTmp.setIndexId(currentAttribute.getIndexId());
                attributesBeanTmp.setPlanId(currentAttribute.getPlanId());
                attributesBeanTmp.setSeq(currentAttribute.getSeq());
                attributesBeanTmp.setUnitId(currentAttribute.getUnitId());
                attributesBeanTmp.setUnits(currentAttribute.getUnits());
                attributesBeanTmp.setTid(currentAttribute.getTid());
                attributesBeanTmp.setTaskId(currentAttribute.getTaskId());
                attributesBeanTmp.setValues(currentAttribute.getValues());


                value.setAttributeBean(attributesBeanTmp);
                // A photo taken off frees a position below the count, so the count may still be
                // held by a later photo; the new one takes the first free position from there.
                int valueIndex = currentAttribute.getValueSize();
                while (currentAttribute.containsKey(valueIndex)) {
                    valueIndex++;
                }
                currentAttribute.addValue(valueIndex, value);
                // What gets stored is the file name and bucket joined by "@". The URL is used only
                // to show the thumbnail.
                value.setTaskValue(fileName.concat("@").concat(bucket));

                // Tagged with the attribute and its slot index, so removing this thumbnail clears
                // the slot it was stored in.
                CornerImageView iv = new CornerImageView(getContext());
                iv.setTag(currentAttribute);
                iv.setIndex(valueIndex);
                iv.openCloseBtn(new Callback<CornerImageView>() {
                    @Override
                    public void back(CornerImageView... os) {
                        removeImage(os);
                    }

                    public void removeImage(CornerImageView... o) {
                        CornerImageView iv = o[0];
                        AttributesBean attributesBean = (AttributesBean) iv.getTag();
                        attributesBean.removeValue(iv.getIndex());

                        // The thumbnail is removed from its actual parent, so removal works
                        // whichever container it was added to.
                        LinearLayout layout = (LinearLayout) iv.getParent();
                        layout.removeView(iv);
                    }
                });
                iv.setBackgroundColor(Color.TRANSPARENT);
                int dip60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip60, dip60);
                lp.leftMargin = (int) Utils.getDIP(8, getContext());
                iv.setLayoutParams(lp);
                // Inserted first, so the newest upload appears before earlier and restored images,
                // the same order the restored images use.
                imageContainer.addView(iv, 0);
                // The thumbnail loads from the built URL with a fixed query suffix appended.
                new ImageLoader(iv, 512, ImageLoader.CURRENT_ROOT_DIR).execute(new String[]{url.concat("?imageView2/1/w/80/h/80")});
            }
        });
    }


    /************************获取返回数据方法*********************************/
    public FeedbackDto getFeedbackDto() {
        // Walks indexes, then details, then attributes in tree order, appending each attribute's
        // getValues into the DTO's task value list. Attributes with no values add nothing, and the
        // DTO is new on every call.
        FeedbackDto feedbackDto = new FeedbackDto();
        for (IndexsBean indexsBean : taskResult.getIndexs()) {
            for (DetailsBean detailsBean : indexsBean.getDetails()) {
                for (AttributesBean attributesBean : detailsBean.getAttributes()) {
                    //一个指标可能填写多个值
                    feedbackDto.getTaskValue().addAll(attributesBean.getValues());
                }
            }
        }
        return feedbackDto;
    }
}
