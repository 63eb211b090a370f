/*
 * Shows one patient's consumption record: a header with name, avatar and total amount, and a list
 * of income entries fetched from the server. onCreate reads the patient id and the optional detail
 * bean from the intent extras and sends the request. findView then fills the header from the bean.
 * When the request succeeds with code "0000", the returned list is wrapped in ConsumeAdapter and
 * set on the list view. Tapping the avatar closes the screen with RESULT_OK, and the left button
 * closes it without a result.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.IncomeDataBean;
import com.zalsabex.askdr.common.bean.contacts.PatientDetailedInfoBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户消费记录
 */
public class ConsumeRecordActivity extends BaseActivity {
    /**
     * Patient id from the INTENT_DATA extra, sent to the server as fkPatientTid.
     */
    private String patientTid;
    /**
     * Detail bean from the INTENT_DATA_SEC extra; when it is null, the name, avatar and total are
     * left as the layout defines them.
     */
    private PatientDetailedInfoBean patientInfo;
    private SelectableRoundedImageView headImage;
    private TextView nameText;
    private TextView sumText;
    private ListView listView;
    private DisplayImageOptions imageOptions;
    private ConsumeAdapter adapter;
    private int requestCode = 1001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_record);
        
        Intent intent = getIntent();
        patientTid = intent.getStringExtra("INTENT_DATA");
        patientInfo = (PatientDetailedInfoBean) intent.getSerializableExtra("INTENT_DATA_SEC");
        
        // The request is sent before findView, but its success handler uses listView, so that
        // handler must not run before findView has assigned the list view.
        loadIncomeData(patientTid);
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        imageOptions = ImageOptionsUtils.getDisplayImageOptions(R.drawable.ic_default_patient);
        setTitle(getResources().getString(R.string.tip_dr_consume_record_title),true);
        headImage = (SelectableRoundedImageView) findViewById(R.id.ivHead);
        nameText = (TextView) findViewById(R.id.tvName);
        sumText  = (TextView) findViewById(R.id.tvSum);
      
        listView = (ListView) findViewById(R.id.lvConsume);
        
        headImage.setOnClickListener(this);
        
        // An empty avatar URL shows the default patient image; otherwise the URL is resolved with
        // the current token before ImageLoader displays it.
        if(patientInfo!=null){
        	nameText.setText(patientInfo.getDisplayName());
        	String url = patientInfo.getAvatar();
            if(!StringUtils.isEmpty(url)){
            	url = ImageUrlResolver.resolveImageUrlWithToken(this, url, getToken());
                ImageLoader.getInstance().displayImage(url, headImage,imageOptions);
            }else{     
                headImage.setImageResource(R.drawable.ic_default_patient); 
            }
        }
        
        if(patientInfo!=null){
        	int totalMoney = patientInfo.getTotalMoney();
        
        	// Only a total of zero or more is shown; a negative total leaves the sum text
        	// untouched.
        	if(totalMoney>=0){
        		sumText.setText(StringUtils.getPrice(totalMoney)+"元");
        	}
        }
    }

    @Override
    protected void fillData() {

    }

    @Override
    public void onClick(View v) {
        // Only the avatar's listener is registered in this class; the avatar returns RESULT_OK to
        // the caller, while ivLeft just finishes.
        if (v.getId() == R.id.ivHead) {
            setResult(RESULT_OK);
            finish();
        } else if (v.getId() == R.id.ivLeft) {
            finish();
        }
    }
    
    public void loadIncomeData(String patienttid){
    	// Both the success and failure paths dismiss this dialog, so it never stays open after a
    	// response.
    	showLoadingDialog();
		BaseRequest<IncomeDataBean> callback = new BaseRequest<IncomeDataBean>(this){
			@Override
			public void onSuccess(ResultBaseBean<IncomeDataBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					// Only code "0000" fills the list; any other code dismisses the dialog and
					// shows nothing, leaving the list empty.
					if (result.getCode().toString().trim().equals("0000")) {
						ArrayList<IncomeDataBean> incomeDataList = result.getDataList();
						adapter = new ConsumeAdapter(incomeDataList);
                        listView.setAdapter(adapter);
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};
		// isListData is called before sending, and the success handler reads the entries with
		// getDataList.
		callback.isListData();
		
		HashMap<String,String> reqParms = new HashMap<>();
		reqParms.put("token", getToken());
		reqParms.put("fkPatientTid", patienttid);
		
		// Calls the server method order.order.getIncomeDetails with the token and patient id, and
		// the callback above receives the result.
		new  ApiRequest("order.order.getIncomeDetails", reqParms, callback).send(this);
    }
    
    /**
     * Wraps the list returned by the server without copying it; the row count is the list size.
     */
    private class ConsumeAdapter extends BaseAdapter{
        
        ArrayList<IncomeDataBean> incomeList;
        
        public ConsumeAdapter(ArrayList<IncomeDataBean> incomeList) {
            super();
            this.incomeList = incomeList;
        }

        @Override
        public int getCount() {
            return incomeList.size();
        }

        @Override
        public Object getItem(int position) {
            return incomeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder stored as the view tag, so any field set for
         * only some rows must be reset for the others.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                convertView = getLayoutInflater().inflate(
                        R.layout.user_consume_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // The divider is hidden only on the last row and made visible on every other row,
            // because a recycled last-row view would otherwise keep it hidden; with 3 entries,
            // position 2 hides it.
            if(position == incomeList.size()-1){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }
            // The price is cleared first because it is only set when positive; without this, a
            // reused row would keep the previous row's price.
            holder.priceText.setText("");
            
            IncomeDataBean incomeDataBean = incomeList.get(position);
            
            if(incomeDataBean != null){
                CommonProjectBean commonProject = incomeDataBean.getCommonProject();
                if(commonProject!=null){
                	// The project type arrives as a string and is parsed here; a non-numeric value
                	// throws NumberFormatException. Type 2 gets the project dot, 3 the family dot,
                	// 0 the illness-control dot, and any other value, such as 1, the
                	// custom-service dot.
                	int projectType = Integer.parseInt(commonProject.getProjectType());
                	
                	if(projectType==2){
                		holder.dotImage.setBackgroundResource(R.drawable.project_round);
                	}else if(projectType==3){
                		holder.dotImage.setBackgroundResource(R.drawable.family_round);
                	}else if(projectType==0){
                		holder.dotImage.setBackgroundResource(R.drawable.illness_control_round);
                	}else{
                		holder.dotImage.setBackgroundResource(R.drawable.custom_service_round);
                	}
                	
                	String projectName = commonProject.getProjectName();
                	if(!StringUtils.isEmpty(projectName))
                		holder.typeText.setText(projectName);
                	
                	String serviceDuration="";
                	int proNum = incomeDataBean.getProductNum();
                	int proType = incomeDataBean.getProductType();
                	// The product type selects the unit: 0 days, 1 months, 2 years; for example, 3
                	// with type 1 gives "3个月". Any other type leaves the duration empty, so the
                	// time text is not set.
                	if(proType==0){
                			serviceDuration = proNum+"天";
                	}else if(proType==1){
                			serviceDuration = proNum+"个月";
                	}else if(proType==2){
                			serviceDuration = proNum+"年";
                	}
                	if(!StringUtils.isEmpty(serviceDuration))
                		holder.timeText.setText(serviceDuration);
                	
        			long serviceEffectiveTime = incomeDataBean.getServiceEffectiveTime();
        			long serviceExpirateTime = incomeDataBean.getServiceExpirateTime();
        			// Start and end are each formatted as yy/MM/dd and shown joined by "~".
        			String startTime = DateUtils.formatLongToString("yy/MM/dd", serviceEffectiveTime);
        			String endTime = DateUtils.formatLongToString("yy/MM/dd", serviceExpirateTime);
        			holder.periodText.setText(startTime+"~"+endTime);
        			
        			int price = incomeDataBean.getPrice();
        			// A price of zero or less leaves the price text blank, as cleared above.
        			if(price>0){
        				holder.priceText.setText(StringUtils.getPrice(price)+"元");
        			}
                }
            }
            
            return convertView;
        }
        
        /**
         * Holds the row's child views so getView looks them up only once per inflated row.
         */
        class ViewHolder{
            private View divider;
            private ImageView dotImage;
            private TextView typeText;
            private TextView timeText;
            private TextView periodText;
            private TextView priceText;
            public ViewHolder(View v){
            	  divider = v.findViewById(R.id.vLine);
                  typeText = (TextView) v.findViewById(R.id.tvServiceType);
                  timeText = (TextView) v.findViewById(R.id.tvTime);
                  periodText = (TextView) v.findViewById(R.id.tvServiceTime);
                  priceText = (TextView) v.findViewById(R.id.tvmMoney);
                  dotImage = (ImageView) v
                            .findViewById(R.id.iv_dian);
            }
        }
    }
}
