/*
 * Shows the patient's own profile page: a title, avatar, name and gender icon, plus rows that open
 * other screens. createView inflates the layout, binds every view and routes their clicks to this
 * fragment, and initData then fills the header through refreshUserInfo. refreshUserInfo reads the
 * logged-in user's UserInfoBean and null-checks each view, so it can be called again from outside
 * to redraw the header. onClick dispatches by view id, mostly to ActivityNavigator, while the
 * visit row asks the host MainActivity to switch tabs.
 */
package com.zalsabex.askdr.common.activity.main;


import com.zalsabex.askdr.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.base.BaseFragment;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *
 * 患者-----我
 */
public class PatientUserFragment extends BaseFragment implements View.OnClickListener{
	private TextView titleView;
	private LinearLayout setMealLayout;
	private SelectableRoundedImageView headImage;
	private TextView nameView;
	private ImageView sexIcon;
	private LinearLayout medicalRecordLayout;
	private LinearLayout visitLayout;
	private LinearLayout listenedFaqLayout;
	private LinearLayout myServiceLayout;
	private LinearLayout contactLayout;
	private LinearLayout favoriteLayout;
	private LinearLayout settingLayout;
	/**
	 * Built in createView with the default patient image and used when loading the avatar.
	 */
	private DisplayImageOptions imageOptions;

	/**
	 * Passed to openPtPersonInfoForResult; nothing in this class changes it from 0.
	 */
	private int setMealType =0;
	@Override
	protected View createView() {
		imageOptions = ImageOptionsUtils.getOptions(R.drawable.ic_default_patient);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_patient_user, null);
		titleView = (TextView) view.findViewById(R.id.tvTitle);
		titleView.setText("我");
		setMealLayout = (LinearLayout) view.findViewById(R.id.llPatientSetMeal);
		setMealLayout.setOnClickListener(this);
		headImage = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
		nameView = (TextView) view.findViewById(R.id.tvName);
		sexIcon = (ImageView) view.findViewById(R.id.ivSex);
		medicalRecordLayout = (LinearLayout) view.findViewById(R.id.llMedicalRecord);
		medicalRecordLayout.setOnClickListener(this);
		visitLayout = (LinearLayout) view.findViewById(R.id.llVisit);
		listenedFaqLayout = (LinearLayout) view.findViewById(R.id.llMyListenedFaq);
		myServiceLayout = (LinearLayout) view.findViewById(R.id.llMyService);
		contactLayout = (LinearLayout) view.findViewById(R.id.llContact);
		favoriteLayout = (LinearLayout) view.findViewById(R.id.llFavore);
		settingLayout = (LinearLayout) view.findViewById(R.id.llSetting);
		settingLayout.setOnClickListener(this);
		myServiceLayout.setOnClickListener(this);
		listenedFaqLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		favoriteLayout.setOnClickListener(this);		
		visitLayout.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		refreshUserInfo();

	}
	public void refreshUserInfo(){
		// Does nothing when not logged in or when the user info is null, so the header keeps what
		// it showed before.
		if (isLoggedIn()) {
			UserInfoBean userInfo = loginInfo.getUserInfo();
			if (userInfo != null) {
				String avatar = userInfo.getAvatar();
				if (!StringUtils.isEmpty(avatar)) {
					// A non-empty avatar path is turned into a loadable URL using the login token
					// before ImageLoader fetches it; an empty one shows the default drawable
					// directly.
					avatar = ImageUrlResolver.resolveImageUrlWithToken(activity, avatar, getToken());
					if(headImage!=null){
						ImageLoader.getInstance().displayImage(avatar, headImage, imageOptions);
					}
				}else{
					if(headImage!=null){
						headImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_patient));
					}
				}
				if (nameView != null) {
					// The display name is preferred; when it is empty the nickname is shown
					// instead.
					if(!StringUtils.isEmpty(userInfo.getDisplayName())){
						nameView.setText(userInfo.getDisplayName());
					}else{
						nameView.setText(userInfo.getNickname());
					}

				}

				int gender = userInfo.getGender();
				if (sexIcon != null) {
					// Gender 0 shows the female icon and 1 the male icon; any other value hides
					// the icon with INVISIBLE, which keeps its space in the layout.
					if (gender == 0) {
						sexIcon.setVisibility(View.VISIBLE);
						sexIcon.setBackgroundResource(R.drawable.ic_sex_woman);
					} else if (gender == 1) {
						sexIcon.setVisibility(View.VISIBLE);
						sexIcon.setBackgroundResource(R.drawable.ic_male);
					} else {
						sexIcon.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Each row is matched by id; a click from a view with no branch does nothing.
		if(v.getId() == R.id.llPatientSetMeal){
			ActivityNavigator.openPtPersonInfoForResult(activity, setMealType);
		}else if(v.getId() == R.id.llMyService){
			ActivityNavigator.openPtMyService(activity);
		}else if(v.getId() == R.id.llSetting){
			ActivityNavigator.openSetUp(activity);
		}else if(v.getId() == R.id.llMyListenedFaq){
			ActivityNavigator.openMyListenedFaq(activity);
		}else if(v.getId() == R.id.llContact){
			ActivityNavigator.openPtContacts(activity);
		}else if(v.getId() == R.id.llMedicalRecord){
			ActivityNavigator.openHealthRecordDefault(activity);
		}else if(v.getId() == R.id.llFavore){
			ActivityNavigator.openCollectionList(activity);
		}else if(v.getId() == R.id.llVisit){
			// The visit row expects the host to be MainActivity, and the cast throws otherwise; a
			// null activity, as when the fragment is detached, is skipped.
			MainActivity mainActivity=((MainActivity)getActivity());
			if(mainActivity!=null){
				mainActivity.selectContactTab();
			}
		}
		
		
	}

	

}
