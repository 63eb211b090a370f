package com.zalsabex.askdr.fragment.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.fragment.health.KnowLedgeMainFragment;
import com.zalsabex.askdr.fragment.project.ProjectFragment;

import base.ActivityLayout;

/**
 * The main screen of the older screens: a title bar over the content fragment, with the menu of
 * the modules (LeftSlidingMenu) sliding in from the left and the user's menu (RightSlidingMenu)
 * from the right; the title bar's side buttons open them. It starts on the project list, or on
 * the health knowledge when opened with intentType "knowledgelook" or "applyfor".
 */
@ActivityLayout(R.layout.activity_fragment_main)
public class FragmentMain extends BaseActivity {

	/**
	 * Set in onCreate and used by every menu method, so none of them may run before onCreate.
	 */
	private DrawerLayout drawer;
	private LeftSlidingMenu leftMenu;
	private RightSlidingMenu rightMenu;

	/**
	 * All three fragments are created here on every onCreate, whether or not the screen is being
	 * recreated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		drawer = (DrawerLayout) findViewById(R.id.drawer_main);
		findViewById(R.id.ivTitleBtnLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLeftItemMenu();
			}
		});
		findViewById(R.id.ivTitleBtnRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRightItemMenu();
			}
		});
		leftMenu = new LeftSlidingMenu();
		rightMenu = new RightSlidingMenu();
		// A missing extra gives null, and null matches neither value, so the project list is
		// shown.
		String intentType = getIntent().getStringExtra("intentType");
		Fragment content = "knowledgelook".equals(intentType) || "applyfor".equals(intentType)
				? new KnowLedgeMainFragment() : new ProjectFragment();
		// One transaction places both menus and the content together, so none shows without the
		// others.
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_main_left, leftMenu)
				.replace(R.id.frame_main_right, rightMenu).replace(R.id.frame_main_content, content).commit();
	}

	/** Shows fragment as the content and closes the menus */
	public void switchContent(Fragment fragment) {
		// Allowing state loss lets this run after the activity saved its state; such a switch may
		// not come back after a recreation.
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_main_content, fragment)
				.commitAllowingStateLoss();
		// Called after the commit has been queued; the transaction itself runs later.
		leftMenu.selectFocus(fragment);
		showCenterContent();
	}

	public void showCenterContent() {
		// Closes whichever side is open, on both sides.
		drawer.closeDrawers();
	}

	/** Opens the left menu */
	public void showLeftItemMenu() {
		drawer.openDrawer(GravityCompat.START);
	}

	/** Opens the right menu */
	public void showRightItemMenu() {
		drawer.openDrawer(GravityCompat.END);
	}

	/** Lets the left menu be swiped open */
	public void showLeftMenu() {
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
	}

	/**
	 * Closes the left menu and stops it being swiped open; showLeftMenu undoes this.
	 */
	public void stopLeftMenu() {
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
	}

	public void showRightMenu() {
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
	}

	/**
	 * Closes the right menu and stops it being swiped open; showRightMenu undoes this.
	 */
	public void stopRightMenu() {
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
	}

	/** The title bar's button of the left menu */
	public void showLeftIcon() {
		findViewById(R.id.ivTitleBtnLeft).setVisibility(View.VISIBLE);
	}

	/**
	 * GONE frees the icon's space in the title bar; showLeftIcon brings it back.
	 */
	public void goneLeftIcon() {
		findViewById(R.id.ivTitleBtnLeft).setVisibility(View.GONE);
	}

	public void showRightIcon() {
		findViewById(R.id.ivTitleBtnRight).setVisibility(View.VISIBLE);
	}

	public void goneRightIcon() {
		findViewById(R.id.ivTitleBtnRight).setVisibility(View.GONE);
	}

	/** Loads the user's details of the left menu anew */
	public void getLeftMess() {
		reload(leftMenu);
	}

	/** Loads the user's details of the right menu anew */
	public void getRightMess() {
		reload(rightMenu);
	}

	/**
	 * Detaching and re-attaching in one transaction destroys and rebuilds the menu's view, so its
	 * onCreateView runs again. A menu that is not added yet is skipped, so before the first commit
	 * has run nothing happens.
	 */
	private void reload(Fragment menu) {
		if (menu.isAdded()) {
			getSupportFragmentManager().beginTransaction().detach(menu).attach(menu).commitAllowingStateLoss();
		}
	}
}
