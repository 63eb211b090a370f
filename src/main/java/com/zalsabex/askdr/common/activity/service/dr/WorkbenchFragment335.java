/*
 * Builds the doctor workbench screen: a title bar whose right button opens an add menu, a contact
 * search bar with a floating frame, two task panels and a grid of common tools. createView
 * inflates the layout and keeps references to its containers, and initData fills those containers,
 * so it relies on createView having run first. The tools grid is backed by a fixed list of three
 * items. Each item's tag decides which screen a tap opens, and two of the three must first pass
 * ServiceApplyHelper.checkCanPerform.
 */
package com.zalsabex.askdr.common.activity.service.dr;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.activity.contacts.search.SearchContactView;
import com.zalsabex.askdr.common.activity.service.FullyGridLayoutManager;
import com.zalsabex.askdr.common.activity.service.view.WorkbenchView;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.base.BaseFragment;
import com.zalsabex.askdr.common.bean.WorkbenchItemBean;
import com.zalsabex.askdr.common.dialog.AddMenuDialog;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台界面
 */
public class WorkbenchFragment335 extends BaseFragment implements View.OnClickListener{
	private TextView       titleView;      //标题
	private ImageView      leftView;       //返回
	private ImageView      rightView;      //右侧按钮
	private LinearLayout   contentContainer;
	private FrameLayout    messageContainer;
	private LinearLayout   searchContainer;
	/**
	 * Built in initData and wrapped by contactsPanel, which supplies both the inline search view
	 * and the floating frame view.
	 */
	private SearchContactView gridData;
	private ContactSearchBar contactsPanel;
    /**
     * Created once in initData with its project item shown, then shown again on each tap of the
     * right button.
     */
    private AddMenuDialog    actionDialog;
    private LinearLayout     platformContainer;
    private LinearLayout     communicationContainer;
    /**常用工具**/
    private List<WorkbenchItemBean> workbenchItems;
    private RecyclerView     toolsRecycler;
    private RVToolsAdapter   toolsAdapter;
	
    @Override
	protected View createView() {
    	View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_workbench335, null);
    	titleView = (TextView) convertView.findViewById(R.id.tvTitle);
    	leftView = (ImageView) convertView.findViewById(R.id.ivLeft);
    	rightView = (ImageView) convertView.findViewById(R.id.ivRight);
    	// The right image view serves as the add button; its background is set here and its clicks
    	// go to onClick.
    	rightView.setBackgroundResource(R.drawable.contact_round_add_selector);
    	rightView.setOnClickListener(this);
    	messageContainer=(FrameLayout) convertView.findViewById(R.id.fmMessage);
    	searchContainer=(LinearLayout) convertView.findViewById(R.id.llSearch);
    	contentContainer = (LinearLayout) convertView.findViewById(R.id.llContent);
    	
    	toolsRecycler = (RecyclerView) convertView.findViewById(R.id.rvTools);
    	
    	platformContainer = (LinearLayout) convertView.findViewById(R.id.llPlatform);
    	communicationContainer = (LinearLayout) convertView.findViewById(R.id.llCommunication);
    	
		return convertView;
	}
    

	@Override
	protected void initData() {
		titleView.setText(getResources().getString(R.string.workbench));
		// INVISIBLE rather than GONE, so the left slot still takes up its space in the title bar.
		leftView.setVisibility(View.INVISIBLE);
		gridData=new SearchContactView(getActivity(),getToken(),getUserId(),6,null);
		contactsPanel=new ContactSearchBar(getActivity(),gridData);
		//1.搜索视图添加到界面中
		searchContainer.addView(contactsPanel.createNormalView(true));
		//2.悬浮框视图
		messageContainer.addView(contactsPanel.createFrameView());
		//3.动作按钮点击页面
		actionDialog=new AddMenuDialog(activity);
		actionDialog.showProjectItem();
		//4.沟通任务
		WorkbenchView communicationView = new WorkbenchView(getActivity(), 1);
		communicationContainer.addView(communicationView.createView());
		//5.平台视图
		WorkbenchView platformView = new WorkbenchView(getActivity(), 3);
		platformContainer.addView(platformView.createView());
		//常用工具
		loadWorkbenchItems();
	}
	
	/**
	 * 加载常用工具
	 */
	private void loadWorkbenchItems(){
		// The list is rebuilt on each call, and the tag set on each item, not its position, picks
		// the action in bindToolViewHolder.
		workbenchItems = new ArrayList<WorkbenchItemBean>();
		WorkbenchItemBean item1 = new WorkbenchItemBean();
		item1.setTag(1);
		item1.setName("随访方案");
		item1.setImageResource(R.drawable.icon_visit_plan_selector);
		workbenchItems.add(item1);
		
		WorkbenchItemBean item2 = new WorkbenchItemBean();
		item2.setTag(2);
		item2.setName("患教资料");
		item2.setImageResource(R.drawable.icon_patient_education_selector);
		workbenchItems.add(item2);
		
		WorkbenchItemBean item3 = new WorkbenchItemBean();
		item3.setTag(3);
		item3.setName("答疑解惑");
		item3.setImageResource(R.drawable.iv_faq_335_selector);
		workbenchItems.add(item3);
		
		// Three items were just added, so this check always passes and the grid layout and adapter
		// are always set up.
		if (workbenchItems!=null && workbenchItems.size() > 0) {
			FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(), 4);
			toolsRecycler.setLayoutManager(gridLayoutManager);
            toolsAdapter = new RVToolsAdapter();
            toolsRecycler.setAdapter(toolsAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the right button is registered with this listener.
		if (v.getId() == R.id.ivRight) {
			actionDialog.show();
		}
	}

	/**
	 * Left empty: nothing happens when the fragment becomes hidden or visible.
	 */
	public void onInvisible() {

	}

	public void onVisible() {
	   
	}
	
    /**常用工具RecyclerView Adapter**/
	private class RVToolsAdapter extends RecyclerView.Adapter{

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindToolViewHolder((ToolsViewHolder)holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createToolViewHolder(parent, viewType);
		}
		
		public ToolsViewHolder createToolViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.rv_workbench_tools, parent, false);
			return new ToolsViewHolder(view);
		}
		
		/**
		 * position is final so the listener can read it, and a new listener is set on every bind,
		 * so a recycled row always acts on the item it now shows.
		 */
		public void bindToolViewHolder(ToolsViewHolder holder, final int position) {
            holder.nameView.setText(workbenchItems.get(position).getName());
            holder.iconView.setImageResource(workbenchItems.get(position).getImageResource());
            View itemView = holder.getItemView();
            itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tag 3 opens the FAQ web view for the logged-in doctor and tag 1 opens the
					// visit plan, each only when checkCanPerform allows; tag 2 opens patient
					// education without that check, and any other tag does nothing.
					int tag = workbenchItems.get(position).getTag();
					if (tag == 3) {
						ServiceApplyHelper helper = new ServiceApplyHelper();
						if (helper.checkCanPerform(activity, "使用答疑解惑")) {
							BaseApplication context = BaseApplication.getInstance();
							//医生id
							String doctorId = context.getLoginInfoBean().getUserInfo().getTid();
							ActivityNavigator.openFaqWebView(activity, 0, doctorId, null, null, null);
						}
					}else if (tag == 1) {
						ServiceApplyHelper helper = new ServiceApplyHelper();
						if (helper.checkCanPerform(activity, "使用随访方案")) {
							ActivityNavigator.openVisitPlan(activity);
						}
					} else if (tag ==2) {
						ActivityNavigator.openPatientEducation(activity);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// The adapter is only created after the list is filled, so this never reads a null
			// list.
			return workbenchItems.size();
		}
		
		public class ToolsViewHolder extends RecyclerView.ViewHolder {
			View itemRootView;
            TextView nameView;
            ImageView iconView;

            /**
             * Keeps the root view so bindToolViewHolder can put the click on the whole tile, not
             * only the icon or the name.
             */
            public ToolsViewHolder(View itemView) {
                super(itemView);
                this.itemRootView = itemView;
                nameView = (TextView) itemView.findViewById(R.id.tvName);
                iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
            }
            
            public View getItemView(){
            	return this.itemRootView;
            }
        }
		
	}
}
