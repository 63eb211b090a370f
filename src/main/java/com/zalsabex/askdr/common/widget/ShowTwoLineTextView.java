/*
 * Shows text cut to a set number of lines followed by a tappable detail suffix, and can switch to
 * the full text followed by a tappable collapse suffix. setTextSelf measures each paragraph to
 * estimate how many lines it takes. It then uses getEndIndex to find the character index where the
 * short form ends, keeps that index in result, and renders through showShort or showDetail. Each
 * renderer attaches a Clickable span whose listener calls the other renderer, so taps toggle
 * between the two forms. The toggling uses the content and result kept from the last setTextSelf
 * call.
 */
package com.zalsabex.askdr.common.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.R;

/**
 * name:ShowTwoLineTextView <br>
 * 描述：显示两行的文本框 <br>
 */
public class ShowTwoLineTextView extends TextView {

	private Context mContext;
	/**
	 * Character index in content where the collapsed text is cut. setTextSelf sets it, and it is
	 * reused when the collapse link is tapped.
	 */
	private int result = 0;
	/**
	 * Read only by setTextSelf: when true, text that overflows is first shown expanded instead of
	 * collapsed.
	 */
	private boolean isOpen = false;
	private String content;
	private int shortLine = 2;
	private String detailText = "...详情>>";
	private String shortText = "收起";
	private OnClickListener onDetailClickListener;
	/**
	 * When true, the detail link calls onDetailClickListener instead of expanding in place, and
	 * text that fits is still given the detail suffix.
	 */
	private boolean styleShowShort = false;
	private int colorResourdId = com.zalsabex.askdr.R.color.point_green_4dd0c8;
	
	public void setStyleShowShort(boolean styleShowShort) {
		this.styleShowShort = styleShowShort;
	}
	
	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	
	public void setShortLine(int shortLine) {
		this.shortLine = shortLine;
	}
	
	public void setShortText(String text) {
		this.shortText = text;
	}
	
	
	public void setDetailText(String text) {
		this.detailText = text;
	}
	
	public void setOnDetailClickListener(OnClickListener onDetailClickListener) {
		this.onDetailClickListener = onDetailClickListener;
	}
	
	public void setColorResourdId(int colorResourdId) {
		this.colorResourdId = colorResourdId;
	}

	public ShowTwoLineTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	public ShowTwoLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ShowTwoLineTextView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 设置TextView显示的文本并实现只显示2行 + 详情>>
	 */
	public void setTextSelf(String content,int controlWidth) {
		// Null or empty input clears the text but leaves content and result from an earlier call
		// untouched.
		if(content == null || "".equals(content)) {
			setText("");
		} else {
			this.content = content;
			String arrResult[] = content.split("\n");
			TextPaint textPaint = this.getPaint();
			int totalLine = 0;
			int lineCount[] = new int[arrResult.length]; //每个段落占的行数
			for (int j = 0; j < arrResult.length; j++) {
				// The newline is put back so that each paragraph's length, added into result
				// below, matches its span in content.
				arrResult[j] += "\n";
				String contentItem = arrResult[j];
				float textPaintWidth = textPaint.measureText(contentItem);
				// Ceiling of width over controlWidth, in lines. With controlWidth 300, a 650 px
				// paragraph gives (300 + 649) / 300 = 3.16, truncated to 3.
				lineCount[j] = (int) ((controlWidth + textPaintWidth - 1) / controlWidth);
				totalLine += lineCount[j];
				Log.i("Test", "totalLine:" + totalLine);
			}
			if (totalLine > shortLine) {
				if (arrResult.length == 1) {
					result = getEndIndex(content, shortLine, controlWidth,
							true);
				} else {
					result = 0;
					int lineSize = 0;
					// Whole paragraphs are counted until the one that reaches shortLine, and only
					// that paragraph is cut. With shortLine 2 and line counts {1, 3}, the first
					// paragraph is kept whole, then moreline becomes 3 - (4 - 2) = 1 line of the
					// second.
					for (int i = 0; i < arrResult.length; i++) {
						lineSize += lineCount[i];
						if (lineSize >= shortLine) {
							int moreline = lineSize - shortLine;
							moreline = lineCount[i] - moreline;
							// This compares the pixel width of the paragraph's last line against
							// half the control width. It chooses whether room is reserved for
							// detailText on the last kept line.
							if (textPaint.measureText(arrResult[i]) % controlWidth > 0.5f * controlWidth) {
								result += getEndIndex(arrResult[i], moreline,
										controlWidth, true);
							} else {
								result += getEndIndex(arrResult[i], moreline,
										controlWidth, false);
							}
							break;
						} else {
							result += arrResult[i].length();
						}
					}
				}
				if (isOpen) {
					showDetail();
				} else {
					showShort(content, result);
				}
			} else {
				if (styleShowShort) { //内容不超过限定行数时也按收起样式显示
					showShort(content,content.length());
				} else {
					setText(content);
				}
			}
		}
	}

	/**
	 * Returns how many leading characters of content fit in lineSize lines, treated as one strip
	 * of lineSize * controlWidth pixels. When isSpaceTextSize is set, the detail text width and a
	 * further 100 px are taken off that strip. breakText is retried on growing prefixes until a
	 * prefix is longer than what fits. If everything fits, the loop ends with length - 1, and a
	 * one-character string returns 1.
	 */
	private int getEndIndex(String content, int lineSize, int controlWidth,
			boolean isSpaceTextSize) {
		int endIndex = content.length();
		TextPaint textPaint = this.getPaint();
		float maxWidth;
		float textDetailWidth = textPaint.measureText(detailText);
		final int length = content.length();
		if (isSpaceTextSize) {
			maxWidth = controlWidth * lineSize - textDetailWidth - 100;
		} else {
			maxWidth = controlWidth * lineSize;
		}
		for (int i = 1; i < length; i++) {
			endIndex = textPaint.breakText(content, 0, i, true,
					maxWidth, null);
			if (i > endIndex) {
				break;
			}
		}

		return endIndex;
	}

	/**
	 * 展示超过两行要收回的时候
	 * 
	 * resultEndIndex  收起处开始位置
	 */
	public void showShort(String content,int resultEndIndex) {
		String resultContent = content.substring(0, resultEndIndex)
				+ detailText;
		SpannableString spanableInfo = new SpannableString(resultContent);
		Clickable clickable = null;
		if(styleShowShort) {
			clickable = new Clickable(onDetailClickListener);
		} else {
			clickable = new Clickable(detailClickListener);
		}
		int colorStartIndex = resultEndIndex;
		// Leaves a leading ellipsis outside the span, so only the words after it are colored and
		// tappable.
		if (detailText.startsWith("...")) {
			colorStartIndex += 3;
		}
		spanableInfo.setSpan(clickable, colorStartIndex,
				resultContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(spanableInfo);
		// LinkMovementMethod is what delivers taps to a ClickableSpan; without it the link would
		// not respond.
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 展示要收回的时候
	 */
	public void showDetail() {
		// Needs content from a prior non-empty setTextSelf call. The collapse link leads back to
		// showShort with the stored result.
		String resultContent = content + shortText;
		SpannableString spanableInfo = new SpannableString(resultContent);
		Clickable clickable = new Clickable(shortClickListener);
		spanableInfo.setSpan(clickable, content.length(),
				resultContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(spanableInfo);
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	class Clickable extends ClickableSpan {
		private final OnClickListener mListener;

		public Clickable(OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onClick(v);
			}
		}
		/**
		 * Only the color is set and super is not called, so the link is drawn without the default
		 * underline.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(colorResourdId));
		}
	}

	private OnClickListener detailClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i("Test", "onClick");
			showDetail();
		}
	};

	private OnClickListener shortClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i("Test", "onClick");
				showShort(ShowTwoLineTextView.this.content,result);
		}
	};

}
