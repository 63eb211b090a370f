/*
 * Provides a collapsible search bar in two pieces: a static entry view from createNormalView, and
 * an overlay frame from createFrameView that holds the input, a keyword chip, a cancel button and
 * three content slots filled by a SearchViewProvider. Tapping the entry calls expand, which shows
 * the frame and, on a later posted run, shifts it up by 44dp, focuses the edit box and opens the
 * keyboard. Cancel calls collapse, which clears the text, hides the keyboard and later resets the
 * offset and hides the frame. Typed text is echoed into the chip. Searches reach the provider on
 * the keyboard's search action, on a chip tap, on cancel, or when the text becomes empty. Both
 * create methods must run before expand, collapse or any callback, because those dereference the
 * views they assign.
 */
package com.zalsabex.askdr.common.activity.contacts.search;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.listener.SearchViewProvider;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;

/**
 * 公共搜索框
 * 
 * <!-- 使用 步骤一 ：根据不同的布局 setContentView时调用 createNormalView方法 
 * 				步骤二： 在需要有搜索的布局的FrameLayout中调用 createFrameView 查看相关注释 
 *              步骤三：class 实现 SearchViewProvider, 查看 相关注释（不实现也可以）
 * --> 
 */
public class ContactSearchBar implements View.OnClickListener {
	/**
	 * 标志 展开和收起（显示和隐藏）状态， 默认收起（隐藏）状态 false:收起视图，true:展开视图，
	 */
	private boolean expanded = false;
	/**
	 * 外层 在没有点击之前的搜索独立UI
	 */
	private View normalView;
	/**
	 * 根视图 搜索框的父容器 包括具体结果内容等
	 */
	private View searchFrame;
	/**
	 * 搜索框布局
	 */
	private View searchLayout;
	/**
	 * 内容--搜索内容view
	 */
	private LinearLayout searchTextLayout;
	/**
	 * 内容--搜索内容
	 */
	private TextView searchTextView;
	/**
	 * 取消
	 */
	private TextView cancelView;
	/**
	 * 搜索
	 */
	private EditText searchEdit;
	/**
	 * 筛选按钮
	 */
	private Button filterButton;
	/**
	 * 搜索框位置坐标的对象
	 */
	private FrameLayout.LayoutParams frameParams;
	/**
	 * 搜索关键字
	 */
	private String keyword;
	/**
	 * 搜索关键字 默认是搜索
	 */
	private TextView searchHintView;
	/**
	 * 当前上下文
	 */
	private Activity activity;
	/**
	 * 加载 显示区域中的数据--抽象接口
	 */
	private SearchViewProvider listener;
	private LinearLayout resultLayout;// 查询后结果layout
	private LinearLayout noDataLayout;// 未查询时的layout
	private LinearLayout nullDataLayout;// 查询为空的数据layout
	/**
	 * 展开时搜索框向上的偏移量（像素）
	 */
	private int cancelOffsetPx;

	/**
	 * 编辑框的改变监听
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence strings, int start, int before, int count) {

			return;
		}

		@Override
		public void onTextChanged(CharSequence strings, int start, int before, int counts) {
			// The keyword is read again from the whole field, trimmed, rather than from the change
			// arguments, so leading or trailing spaces never reach the chip or the provider.
			keyword = searchEdit.getText().toString().trim();
			if (!StringUtils.isEmpty(keyword)) {
				searchTextLayout.setVisibility(View.VISIBLE);
				searchTextView.setText(keyword);
			} else {
				searchTextLayout.setVisibility(View.GONE);
				searchTextView.setText("");
				// While typing, only clearing the field triggers a search. Non-empty text waits
				// for a chip tap or the keyboard's search action, but the provider sees the reset
				// to the empty state right away.
				if (listener != null) {
					listener.search(keyword);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
			return;
		}
	};

	/**
	 * 编辑器回车点击事件 只处理 键盘上的回车EditorInfo.IME_ACTION_SEARCH事件
	 */
	private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returning true for every action id marks the action as handled, so the keyboard's
			// default handling is suppressed even for actions other than search.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// search
				String keyword = searchEdit.getText().toString().trim();
				searchTextLayout.setVisibility(View.GONE);
				if (listener != null) {
					listener.search(keyword);
				}
			} // 键盘上的回车事件
			return true;
		}
	};
	/**
	 * layoutRunnable runs on the looper of the thread that constructs this object, and views may
	 * only be changed from the main thread, so construction belongs there.
	 */
	Handler handler = new Handler();
	Runnable layoutRunnable = new Runnable() {
		@Override
		public void run() {
			// The cast needs the frame to have been added to a FrameLayout, as the createFrameView
			// comment asks; until the frame is attached, there are no layout params to adjust.
			frameParams = (FrameLayout.LayoutParams) searchFrame.getLayoutParams();
			// The branch follows expanded when the runnable executes, not when it was posted, so
			// if expand and collapse both run within the delay, every posted run applies the
			// latest state.
			if (expanded == true) {// 展开
				// 在偏移量之上的部分被裁剪掉
				frameParams.setMargins(0, -cancelOffsetPx, 0, 0);
				// The negative top margin pulls the frame up by cancelOffsetPx, for example 44dp,
				// which is 88 px at density 2.0.
				searchFrame.setLayoutParams(frameParams);
				// 获取焦点
				searchEdit.setFocusable(true);
				searchEdit.requestFocus();
				// 打开软件盘
				KeyBoardUtils.openKeybord(searchEdit, activity);
			} else {// 收起
				// 在默认位置不需要偏移量 正常显示---选中view
				frameParams.setMargins(0, 0, 0, 0);
				// Margins go back to zero before hiding, so the next expand starts from the
				// unshifted position.
				searchFrame.setLayoutParams(frameParams);
				// 隐藏搜索布局
				searchFrame.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 构造方法 需要传如入 当前上下文 和 一SearchViewProvider 实现类
	 * 
	 * @param activity
	 *            当前上下文
	 * @param listener
	 *            展开数据的显示
	 */
	public ContactSearchBar(Activity activity, SearchViewProvider listener) {
		this.activity = activity;
		this.listener = listener;
		// 确定取消的偏移量
		this.cancelOffsetPx = DensityUtils.dp2px(activity, 44.0F);
	}

	/**
	 * @return 搜索框展开状态 true 展开 false:收起 默認
	 */
	public boolean isExpanded() {
		return this.expanded;
	}

	/**
	 * 显示正常的搜索状态
	 * 
	 * @return
	 */
	public View createNormalView(boolean searyType) {
		// searyType only decides whether the tvSearch hint view is visible; the rest of the entry
		// view is the same either way.
		this.normalView = activity.getLayoutInflater().inflate(R.layout.searchview_normal,
				null);
		this.searchLayout = normalView.findViewById(R.id.llSearch);
		this.searchHintView = (TextView) normalView.findViewById(R.id.tvSearch);
		if (searyType) {
			searchHintView.setVisibility(View.VISIBLE);
		} else {
			searchHintView.setVisibility(View.GONE);
		}
		// 搜索框点击事件
		searchLayout.setOnClickListener(this);
		return normalView;
	}

	/**
	 * 创建 在底层的布局 的搜索View当想要添加 搜索按钮到那个 布局上面，Activity 调用FrameLayout.addView(
	 * createFrameView())
	 * 
	 * @return
	 */
	public View createFrameView() {
		// inflater父布局
		this.searchFrame = activity.getLayoutInflater().inflate(R.layout.search_frame_view,
				null);
		// 搜索内容view赋值
		this.searchTextLayout = (LinearLayout) this.searchFrame.findViewById(R.id.llSeachTextShow);
		// 设置字体 显示点击的是什么字体
		this.searchTextView = (TextView) this.searchFrame.findViewById(R.id.tvSearchShow);
		// 设置搜索字体图像的点击事件
		this.searchTextLayout.setOnClickListener(this);
		// 赋值
		this.searchEdit = (EditText) this.searchFrame.findViewById(R.id.etSearch);
		this.searchEdit.addTextChangedListener(textWatcher);
		this.searchEdit.setOnEditorActionListener(editorActionListener);
		// Returning false leaves the touch to the EditText, so it still handles the cursor and the
		// keyboard. The listener only refreshes the chip from the current text, for example after
		// a search action has hidden it.
		this.searchEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				keyword = searchEdit.getText().toString().trim();

				if (!StringUtils.isEmpty(keyword)) {
					searchTextLayout.setVisibility(View.VISIBLE);
					searchTextView.setText(keyword);
				} else {
					searchTextLayout.setVisibility(View.GONE);
					searchTextView.setText("");
				}
				return false;
			}
		});
		// 取消
		this.cancelView = (TextView) this.searchFrame.findViewById(R.id.tvCancel);
		this.resultLayout = (LinearLayout) this.searchFrame.findViewById(R.id.llSearchResult);
		this.noDataLayout = (LinearLayout) this.searchFrame.findViewById(R.id.llNoData);
		this.filterButton = (Button) this.searchFrame.findViewById(R.id.btnFilterClick);
		filterButton.setOnClickListener(this);
		this.nullDataLayout = (LinearLayout) this.searchFrame.findViewById(R.id.llNullData);
		// 实例化的时候去 回调传过来的具体实现类获取 搜索前 等需要展示的数据
		String key = this.searchEdit.getText().toString().trim();
		// Each slot is requested from the provider once, at creation, and a null return leaves
		// that slot empty. Without a provider, all three stay empty and no search is ever sent.
		if (this.listener != null) {
			View v = this.listener.createNoDataView();
			if (v != null) {
				this.noDataLayout.addView(v);
			}
		}
		if (this.listener != null) {
			View v = this.listener.createNullView();
			if (v != null) {
				this.nullDataLayout.addView(v);
			}
		}
		if (this.listener != null) {
			View v = this.listener.createResultView();
			if (v != null) {
				this.resultLayout.addView(v);
			}
		}
		// 默认隐藏搜索布局
		this.searchFrame.setVisibility(View.GONE);
		this.cancelView.setOnClickListener(this);
		return searchFrame;
	}

	/**
	 * 设置编辑框提示内容
	 * 
	 * @param hintText
	 */
	public void setHint(String hintText) {
		// Before createFrameView has run there is no edit box, so the hint is dropped silently.
		if (searchEdit != null) {
			searchEdit.setHint(hintText);
		}

	}

	/**
	 * 展开显示 调用
	 */
	public void expand() {
		this.expanded = true;
		// The frame becomes visible at once, while the offset, focus and keyboard are applied by
		// layoutRunnable on a later pass of the message loop, at least 1 ms later.
		this.searchFrame.setVisibility(View.VISIBLE);
		handler.postDelayed(layoutRunnable, 1);
	}

	/**
	 * 收起方法
	 */
	public void collapse() {
		// 在关闭的时候清空编辑框数据
		this.searchEdit.setText("");
		// 关闭软件盘
		KeyBoardUtils.closeKeybord(this.searchEdit, this.activity);
		// 设置为收起状态 关闭
		this.expanded = false;
		// 显示位置的设置（一种特殊状态）
		handler.postDelayed(layoutRunnable, 1);
	}

	/**
	 * 点击事件：展开搜索框、取消并收起、按当前关键字搜索
	 */
	@Override
	public void onClick(View v) {
		// 首次点击 显示UI
		if (v.getId() == R.id.llSearch) {
			this.expand();
		} else if (v.getId() == R.id.tvCancel) {
			// 点击取消 关闭这些UI
			this.collapse();
			// collapse clears the field, and the text watcher may already send an empty search
			// from that; this call sends one regardless, so the provider always returns to its
			// pre-search state.
			if (null != listener) {
				listener.search("");
			}
		} else if (v.getId() == R.id.llSeachTextShow) {
			// A chip tap hides the chip and searches with the keyword last stored by the watcher
			// or the touch listener. Without a keyword it falls back to "", which shows the
			// provider's empty state.
			searchTextLayout.setVisibility(View.GONE);
			if (null != listener) {
				if (!StringUtils.isEmpty(keyword)) {
					listener.search(keyword);
				} else {
					// 显示为没有数据的UI
					listener.search("");
				}
			}
		}
	}
}
