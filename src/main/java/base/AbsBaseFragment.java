package base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsabex.askdr.common.widget.imageScroll.ImagePagerActivity;
import com.zalsabex.askdr.fragment.main.FragmentMain;

/**
 * Base of the fragments: inflates the layout named by {@link ActivityLayout}, fills the fields
 * marked BindView from it and sends the clicks of the views marked canClick to
 * {@link #onClick(View)}. Like the screens, it reads the logged-in user from the default
 * preferences when attached.
 */
public abstract class AbsBaseFragment extends Fragment {

	/** the host activity, set when the fragment is attached */
	protected Context mContext;
	/** the host, when it is the main screen */
	public FragmentMain ra;

	/** the logged-in user: id, type (1 doctor), role and session token */
	public String uid;
	public int userType;
	public int userRole;
	public String token;

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AbsBaseFragment.this.onClick(v);
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		SharedPreferences login = PreferenceManager.getDefaultSharedPreferences(context);
		uid = login.getString("user_id", null);
		userType = login.getInt("user_type_int", 0);
		userRole = login.getInt("user_role", 0);
		token = login.getString("tokenid", null);
	}

	/** Shows the pictures at imageUrls full screen, starting at index */
	public void imageBrower(int index, String[] imageUrls) {
		Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, imageUrls);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, index);
		startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layout = AbsBaseActivity.layoutOf(getClass());
		if (layout == 0) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		View view = inflater.inflate(layout, container, false);
		AbsBaseActivity.bindViews(this, AbsBaseFragment.class, view, clickListener);
		return view;
	}

	/** Clicks of the views bound with canClick */
	protected void onClick(View v) {
	}
}
