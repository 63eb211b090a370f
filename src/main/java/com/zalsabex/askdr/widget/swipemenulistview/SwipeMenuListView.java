package com.zalsabex.askdr.widget.swipemenulistview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows offer a menu made by its {@link SwipeMenuCreator}: a long press on a row
 * shows the menu's entries, and the one chosen goes to the {@link OnMenuItemClickListener}.
 */
public class SwipeMenuListView extends ListView {

	/** An entry chosen from the menu of the row at position; index is the entry's */
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set in the constructor, so a later setOnItemLongClickListener replaces the menu.
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return showMenu(position);
			}
		});
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	/**
	 * Returns false when there is no creator, so the long press is not consumed.
	 */
	private boolean showMenu(final int position) {
		if (menuCreator == null) {
			return false;
		}
		// A fresh menu for each press; the same menu goes to the listener, which can look up the
		// chosen entry.
		final SwipeMenu menu = new SwipeMenu(getContext());
		menuCreator.create(menu);
		String[] titles = new String[menu.getMenuItems().size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = menu.getMenuItem(i).getTitle();
		}
		new AlertDialog.Builder(getContext()).setItems(titles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onMenuItemClickListener != null) {
					// ListView positions count header views, so subtracting them gives the row's
					// index in the adapter's data. The listener's return value is not used.
					onMenuItemClickListener.onMenuItemClick(position - getHeaderViewsCount(), menu, which);
				}
			}
		}).show();
		return true;
	}
}
