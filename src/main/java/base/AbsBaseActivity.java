package base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalsabex.base.annotations.BindView;

import java.lang.reflect.Field;

/**
 * Base of the screens: sets the layout named by {@link ActivityLayout} and, whenever a content view
 * is set, fills the fields marked {@link BindView} with the views of that id; a view marked
 * canClick sends its clicks to {@link #onClick(View)}.
 */
public abstract class AbsBaseActivity extends FragmentActivity {

	/** this screen, as a Context */
	protected Context mContext;

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AbsBaseActivity.this.onClick(v);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		int layout = layoutOf(getClass());
		if (layout != 0) {
			setContentView(layout);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		bindViews(this, AbsBaseActivity.class, getWindow().getDecorView(), clickListener);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		bindViews(this, AbsBaseActivity.class, view, clickListener);
	}

	/** Clicks of the views bound with canClick */
	protected void onClick(View v) {
	}

	/** The layout of the nearest class with an {@link ActivityLayout}, 0 when none has one. */
	static int layoutOf(Class<?> clz) {
		for (Class<?> c = clz; c != null; c = c.getSuperclass()) {
			ActivityLayout layout = c.getAnnotation(ActivityLayout.class);
			if (layout != null) {
				return layout.value() != 0 ? layout.value() : layout.layout() != 0 ? layout.layout() : layout.layoutId();
			}
		}
		return 0;
	}

	/**
	 * Sets each {@link BindView} field of target, declared below the class stop, to the view of its id
	 * in root (null when root has none).
	 */
	static void bindViews(Object target, Class<?> stop, View root, View.OnClickListener click) {
		for (Class<?> c = target.getClass(); c != null && c != stop; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null || bind.id() == -1) {
					continue;
				}
				View view = root.findViewById(bind.id());
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (view != null && bind.canClick()) {
					view.setOnClickListener(click);
				}
			}
		}
	}
}
