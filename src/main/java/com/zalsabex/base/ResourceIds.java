/*
 * Holds integer arrays of attribute ids for several custom views, and the index constants that
 * pick one entry from each array. Every index is a zero-based position in the array that shares
 * its name prefix. So it only means something against that array and must stay below its length.
 * Arrays and indices are plain static constants with no lookup logic; any code reading attributes
 * pairs an array with its indices by name.
 */
package com.zalsabex.base;

/**
 * Styleable attribute arrays and their attribute indices.
 */
public final class ResourceIds {

	/**
	 * Nested holder that groups the arrays and indices; the outer class adds nothing else, so
	 * callers reach everything as ResourceIds.Styleable members.
	 */
	public static final class Styleable {

		/**
		 * Two entries, matched by CircleImageView_border_width at position 0 and
		 * CircleImageView_border_color at position 1.
		 */
		public static final int[] CircleImageView = { 2130772024, 2130772025 };

		public static final int CircleImageView_border_width = 0;

		public static final int CircleImageView_border_color = 1;

		/**
		 * These three indices belong to the RectCircleImageView array declared further down;
		 * declaration order in the class does not matter, only the position each value names.
		 */
		public static final int RectCircleImageView_borderRadius = 0;

		public static final int RectCircleImageView_src = 1;

		public static final int RectCircleImageView_type = 2;

		/**
		 * Seven entries in ascending order, with the indices below running 0 to 6 in the same
		 * order. Inserting an entry shifts every later position, so the affected indices must be
		 * renumbered.
		 */
		public static final int[] ListView = { 16842930, 16843049, 16843050, 16843310, 16843311,
			16843458, 16843459 };

		public static final int ListView_android_entries = 0;

		public static final int ListView_android_divider = 1;

		public static final int ListView_android_dividerHeight = 2;

		public static final int ListView_android_headerDividersEnabled = 3;

		public static final int ListView_android_footerDividersEnabled = 4;

		public static final int ListView_android_overScrollHeader = 5;

		public static final int ListView_android_overScrollFooter = 6;

		/**
		 * Ten entries, indexed 0 through 9 by the NumberProgressBar_ constants below, one per
		 * position.
		 */
		public static final int[] NumberProgressBar = { 2130772055, 2130772056, 2130772057,
			2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064 };

		public static final int NumberProgressBar_progress = 0;

		public static final int NumberProgressBar_loadmax = 1;

		public static final int NumberProgressBar_progress_unreached_color = 2;

		public static final int NumberProgressBar_progress_reached_color = 3;

		public static final int NumberProgressBar_progress_reached_bar_height = 4;

		public static final int NumberProgressBar_progress_unreached_bar_height = 5;

		public static final int NumberProgressBar_progress_text_size = 6;

		public static final int NumberProgressBar_progress_text_color = 7;

		public static final int NumberProgressBar_progress_text_offset = 8;

		public static final int NumberProgressBar_progress_text_visibility = 9;

		/**
		 * Three entries indexed 0 to 2 by the PullScrollView_ constants.
		 */
		public static final int[] PullScrollView = { 2130772077, 2130772078, 2130772079 };

		public static final int PullScrollView_header = 0;

		public static final int PullScrollView_headerHeight = 1;

		public static final int PullScrollView_headerVisibleHeight = 2;

		/**
		 * Nineteen entries, the longest array here; the PullToRefresh_ indices cover every
		 * position from 0 to 18, e.g. ptrDrawableTop at 17 reads the eighteenth value.
		 */
		public static final int[] PullToRefresh = { 2130772080, 2130772081, 2130772082,
			2130772083, 2130772084, 2130772085, 2130772086, 2130772087, 2130772088, 2130772089,
			2130772090, 2130772091, 2130772092, 2130772093, 2130772094, 2130772095, 2130772096,
			2130772097, 2130772098 };

		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

		public static final int PullToRefresh_ptrHeaderBackground = 1;

		public static final int PullToRefresh_ptrHeaderTextColor = 2;

		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

		public static final int PullToRefresh_ptrMode = 4;

		public static final int PullToRefresh_ptrShowIndicator = 5;

		public static final int PullToRefresh_ptrDrawable = 6;

		public static final int PullToRefresh_ptrDrawableStart = 7;

		public static final int PullToRefresh_ptrDrawableEnd = 8;

		public static final int PullToRefresh_ptrOverScroll = 9;

		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;

		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

		public static final int PullToRefresh_ptrAnimationStyle = 12;

		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;

		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;

		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

		public static final int PullToRefresh_ptrAdapterViewBackground = 16;

		public static final int PullToRefresh_ptrDrawableTop = 17;

		public static final int PullToRefresh_ptrDrawableBottom = 18;

		/**
		 * Three entries, paired with the RectCircleImageView_ indices 0 to 2 declared near the
		 * top.
		 */
		public static final int[] RectCircleImageView = { 2130771968, 2130772018, 2130772020 };

		/**
		 * Eleven entries; the RoundProgressBar_ constants name positions 0 through 7, so the last
		 * three entries have no named index here.
		 */
		public static final int[] RoundProgressBar = { 2130772099, 2130772100, 2130772101,
			2130772102, 2130772103, 2130772104, 2130772105, 2130772106, 2130772107, 2130772108,
			2130772109 };

		public static final int RoundProgressBar_roundColor = 0;

		public static final int RoundProgressBar_roundProgressColor = 1;

		public static final int RoundProgressBar_roundWidth = 2;

		public static final int RoundProgressBar_textColor = 3;

		public static final int RoundProgressBar_textSize = 4;

		public static final int RoundProgressBar_max = 5;

		public static final int RoundProgressBar_textIsDisplayable = 6;

		public static final int RoundProgressBar_style = 7;

		/**
		 * Fourteen entries, indexed 0 to 13 by the SlidingMenu_ constants in the same order.
		 */
		public static final int[] SlidingMenu = { 2130772117, 2130772118, 2130772119, 2130772120,
			2130772121, 2130772122, 2130772123, 2130772124, 2130772125, 2130772126, 2130772127,
			2130772128, 2130772129, 2130772130 };

		public static final int SlidingMenu_mode = 0;

		public static final int SlidingMenu_viewAbove = 1;

		public static final int SlidingMenu_viewBehind = 2;

		public static final int SlidingMenu_behindOffset = 3;

		public static final int SlidingMenu_behindWidth = 4;

		public static final int SlidingMenu_behindScrollScale = 5;

		public static final int SlidingMenu_touchModeAbove = 6;

		public static final int SlidingMenu_touchModeBehind = 7;

		public static final int SlidingMenu_shadowDrawable = 8;

		public static final int SlidingMenu_shadowWidth = 9;

		public static final int SlidingMenu_fadeEnabled = 10;

		public static final int SlidingMenu_fadeDegree = 11;

		public static final int SlidingMenu_selectorEnabled = 12;

		public static final int SlidingMenu_selectorDrawable = 13;

		/**
		 * Single-entry array; its only index, Themes_numberProgressBarStyle, is 0.
		 */
		public static final int[] Themes = { 2130772132 };

		public static final int Themes_numberProgressBarStyle = 0;

		/**
		 * Eight entries, indexed 0 to 7 by the ZrcAbsListView_ constants in array order.
		 */
		public static final int[] ZrcAbsListView = { 16843003, 16843004, 16843005, 16843006,
			16843008, 16843009, 16843051, 16843313 };

		public static final int ZrcAbsListView_android_listSelector = 0;

		public static final int ZrcAbsListView_android_drawSelectorOnTop = 1;

		public static final int ZrcAbsListView_android_stackFromBottom = 2;

		public static final int ZrcAbsListView_android_scrollingCache = 3;

		public static final int ZrcAbsListView_android_transcriptMode = 4;

		public static final int ZrcAbsListView_android_cacheColorHint = 5;

		public static final int ZrcAbsListView_android_choiceMode = 6;

		public static final int ZrcAbsListView_android_smoothScrollbar = 7;

		/**
		 * Indices for the roundedimageview array declared just after them: thickness at 0, inside
		 * color at 1, outside color at 2.
		 */
		public static final int roundedimageview_border_thickness = 0;

		public static final int roundedimageview_border_inside_color = 1;

		public static final int roundedimageview_border_outside_color = 2;

		public static final int[] roundedimageview = { 2130772153, 2130772154, 2130772155 };
	}
}
