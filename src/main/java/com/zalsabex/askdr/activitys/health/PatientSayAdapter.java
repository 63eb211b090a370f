/*
 * Shows one row per article in the activity's actileList, filling title, source, thumbnail and a
 * formatted date from each DoctorSayItemBean, and reusing row views through a ViewHolder kept in
 * the view's tag. The adapter keeps no list of its own: it reads the list, context and intenType
 * straight from PatientSayDetailActivity, so the activity's updates appear after
 * notifyDataSetChanged. A row tap saves its index in activity.position and starts
 * DoctorSayDetailActivity for result with request code 20. The activity handles that code when the
 * detail screen returns.
 */
package com.zalsabex.askdr.activitys.health;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.bean.health.doctor.DoctorSayItemBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.zalsabex.askdr.common.widget.ImageLoader;

/**
 * 患者说适配器
 */
class PatientSayAdapter extends BaseAdapter {
    final PatientSayDetailActivity activity;
    /**
     * This field is overwritten on every getView call, so it only holds the holder of the row
     * bound most recently. It is not per-row state.
     */
    PatientSayDetailActivity.ViewHolder viewHolder = null;

    PatientSayAdapter(PatientSayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.actileList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the bean. Callers that need the data must read
        // activity.actileList themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new holder is built on every call. On the recycled path it is discarded and replaced
        // by the holder stored in the view's tag.
        viewHolder = activity.new ViewHolder();
        // 根据当前集合对象，得到一个View
        if (view == null) {
            view = LayoutInflater.from(activity.context).inflate(R.layout.doctor_say_item,
                    parent, false);
            viewHolder.tv_doctorsay_title = (TextView) view.findViewById(R.id.tv_doctorsay_title);//标题
            viewHolder.tv_say_author = (TextView) view.findViewById(R.id.tv_say_author);//作者
            viewHolder.tv_doctorsay_date = (TextView) view.findViewById(R.id.tv_doctor_date);//日期
            viewHolder.iv_doctor_say = (ImageView) view.findViewById(R.id.iv_doctor_say);//图标
            view.setTag(viewHolder);
        } else {
            viewHolder = (PatientSayDetailActivity.ViewHolder) view.getTag();
        }
        final DoctorSayItemBean bean = activity.actileList.get(position);
        //标题
        if (!Utils.isEmpty(bean.getTitle())) {
            viewHolder.tv_doctorsay_title.setText(bean.getTitle());
        }
        //作者
        if (!Utils.isEmpty(bean.getPaperSource())) {
            viewHolder.tv_say_author.setText(bean.getPaperSource());
            viewHolder.tv_say_author.setTextColor(activity.getResources().getColor(R.color.text_blue));
        }
        //缩略图url
        if (!Utils.isEmpty(bean.getThumbnail())) {
            // The thumbnail is expected as "path@key". strs[1] picks the URL prefix and strs[0] is
            // appended after it. A value without "@" has no key, so no image is set for it.
            String[] strs = bean.getThumbnail().split("@");
            if (strs.length > 1) {
                //大图
                String bigImag = AppConstants.imagePrefix(strs[1]) + strs[0];
                bean.setShareImage(bigImag + AppConstants.IMAGE_SUFFIX);
                ImageLoader il = new ImageLoader(viewHolder.iv_doctor_say, 512,
                        ImageLoader.CURRENT_ROOT_DIR, R.drawable.ic_default_two);
                // The URL stored as the share image is also loaded into the row's icon, with
                // ic_default_two passed to ImageLoader as its default drawable.
                il.execute(bigImag + AppConstants.IMAGE_SUFFIX);
            }
        } else {
            viewHolder.iv_doctor_say.setBackgroundResource(R.drawable.ic_default_two);
        }
        //文章点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the tapped row so onActivityResult can write the returned isCollect value
                // into this same bean.
                activity.position = position;
                Intent intent = new Intent(activity.context, DoctorSayDetailActivity.class);
                intent.putExtra("sayitemBean", bean);
                // dataType "3" is sent only when the activity was opened with intenType "3". A
                // null, empty or any other value sends "1".
                if (!Utils.isEmpty(activity.intenType) && activity.intenType.equals("3")) {
                    intent.putExtra("dataType", "3");
                } else {
                    intent.putExtra("dataType", "1");
                }
                ((FragmentActivity) activity.context).startActivityForResult(intent, 20);
            }
        });
        //日期
        Date date = new Date(bean.getCreateTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = simpleDateFormat.format(date);
	 String strNow = simpleDateFormat.format(new Date());
	 if(!Utils.isEmpty(strDate)){
	     if(strDate.equals(strNow)){
		    viewHolder.tv_doctorsay_date.setText("今天");
		}else{
		    viewHolder.tv_doctorsay_date.setText(strDate);
		}
	 }
        return view;
    }

}
