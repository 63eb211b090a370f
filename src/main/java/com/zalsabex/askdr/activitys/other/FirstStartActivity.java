package com.zalsabex.askdr.activitys.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.login.UserLoginActivity;
import com.zalsabex.askdr.activitys.register.ChooseRegisterActivity;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.database.DoctorDB;
import com.zalsabex.askdr.database.Temp;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.base.annotations.BindView;

import base.ActivityLayout;

/**
 * The first start: the introduction pages, then login, registration or a look around as a
 * visitor. From now on the app is no longer at its first start ("isFirstBoot" "false").
 */
@ActivityLayout(layout = R.layout.activity_start)
public class FirstStartActivity extends BaseActivity {

	/**
	 * One introduction page per layout, in the order they are shown.
	 */
	private static final int[] PAGES = { R.layout.viewpager_start_one, R.layout.viewpager_start_two,
			R.layout.viewpager_start_three, R.layout.viewpager_start_four };

	@BindView(id = R.id.viewPager)
	private ViewPager viewPager;
	@BindView(id = R.id.btLogin, canClick = true)
	private Button loginButton;
	@BindView(id = R.id.btRegister, canClick = true)
	private Button registerButton;
	@BindView(id = R.id.tvExperience, canClick = true)
	private TextView visitorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is written before any page shows, so even a start that never leaves the
		// introduction is not a first start again.
		DoctorDB db = new DoctorDB(this);
		Temp temp = new Temp();
		temp.setKey("isFirstBoot");
		temp.setValue("false");
		db.replace(temp);
		db.close();
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is its own key, because instantiateItem returns the view it added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page is inflated unattached and then added by hand, so it goes into the
				// container once.
				View page = getLayoutInflater().inflate(PAGES[position], container, false);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view removed here is the one instantiateItem added for this position.
				container.removeView((View) object);
			}
		});
	}

	@Override
	protected void onClick(View v) {
		if (v == loginButton) {
			startActivity(new Intent(this, UserLoginActivity.class));
		} else if (v == registerButton) {
			startActivity(new Intent(this, ChooseRegisterActivity.class));
		} else if (v == visitorView) {
			startActivity(new Intent(this, FragmentMain.class));
		} else {
			// Any other click does nothing and keeps this screen.
			return;
		}
		// Each of the three ways out finishes this screen, so back does not return to the
		// introduction.
		finish();
	}
}
