/*
 * Shows text collapsed to shortLine lines with a clickable detailText link at its end, and expands
 * to the full text followed by a clickable shortText link. setTextSelf stores the text and the
 * pixel width that all line math uses, then calls showShort. showShort measures with the view's
 * TextPaint and estimates line counts by ceiling division by controlWidth. It then either pads the
 * text with spaces so the link falls at the end (inputSpace) or cuts it character by character. A
 * tap on the link calls showDetail, or the external listener when styleShowShort is set, and
 * showDetail's link goes back to showShort. Setters must be called before setTextSelf to affect
 * the output.
 */
package com.zalsabex.askdr.common.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.R;

/**
 * 描述：查看三行文本控件
 */
public class ShowThreeLineTextView extends TextView {

	private Context mContext;

	private int result = 0;

	// 状态
	private boolean isOpen = false;

	private int shortLine = 2;

	private String content;

	private String detailText = "...详情>>";
	private String shortText = "收起";

	private boolean styleShowShort = false;

	private View.OnClickListener onDetailClickListener;
	
	private int colorResourdId = R.color.point_green_4dd0c8;

	/**
	 * Pixel width passed to setTextSelf, not the measured view width. It must be positive, because
	 * every line estimate divides by it.
	 */
	private int controlWidth = 0;

	/**
	 * The single-space padding unit that inputSpace appends and whose width sets the margins.
	 */
	private String spaceIndex = " ";

	public ShowThreeLineTextView(Context context) {
		super(context);
		
		this.mContext = context;
		
	}

	public ShowThreeLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public ShowThreeLineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	
	/**
	 * 设置展开预览的模式
	 * @param styleShowShort：true时点击详情调用自定义的监听，false时直接展开全文
	 */
	public void setStyleShowShort(boolean styleShowShort) {
		this.styleShowShort = styleShowShort;
	}
	
	/**
	 * 设置是否展开的状态
	 * @param isOpen
	 */
	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	
	/**
	 * 设置收起的文字，默认"收起"
	 * @param shortText
	 */
	public void setShortText(String shortText) {
		this.shortText = shortText;
	}
	
	/**
	 * 设置收起时显示的行数，默认为2行
	 * @param shortLine ：字行数
	 */
	public void setShortLine(int shortLine) {
		this.shortLine = shortLine;
	}
	
	/**
	 * 设置预览详情的字符串，默认"...详情>>"
	 * @param detailText ：预览的详情字符串
	 */
	public void setDetailText(String detailText) {
		this.detailText = detailText;
	}
	
	/**
	 * 当有自定义的展开设置的监听事件时，调用。
	 * @param onDetailClickListener：View.OnClickListener
	 */
	public void setOnDetailClickListener(View.OnClickListener onDetailClickListener) {
		this.onDetailClickListener = onDetailClickListener;
	}
	
	public void setColorResourdId(int colorResourdId) {
		this.colorResourdId = colorResourdId;
	}

	/**
	 * 以下代码用于进行文本的赋值
	 */
	public void setTextSelf(String contentStr, int shortWidth) {

		// Stored first because showShort and inputSpace both read it.
		controlWidth = shortWidth;
		
		// Null or empty text clears the view but leaves content as it was, so a later showDetail
		// or showShort uses the earlier text.
		if (contentStr == null || "".equals(contentStr)) {
			this.setText("");
		} else {
			content = contentStr;
			this.showShort(contentStr);
		}
	}

	/**
	 * 以下方法用于获得结束的索引
	 * 
	 * @param str
	 *            需要判断的str
	 * @param lineNumber
	 *            需要判断的行数
	 * @param controlWidth
	 *            控件的宽度
	 * @return 需要返回的索引
	 */
	private int getEndIndex(String str, int lineNumber, int controlWidth, boolean flag) {
		// Grows a prefix one character at a time and asks breakText how many characters fit in
		// maxWidth. maxWidth is lineNumber times controlWidth, minus the link width and another
		// 100 px when flag is set. For example, 2 lines at 500 px with flag false gives 1000. The
		// loop stops at the first prefix longer than what fits and returns the count that fits.
		int endIndex = str.length();
		TextPaint paint = getPaint();
		float detailTextWidth = paint.measureText(detailText);
		int strNum = str.length();
		float maxWidth;
		if (flag) {
			// 留出详情文字的宽度
			maxWidth = lineNumber * (controlWidth) - detailTextWidth - 100;

		} else {
			maxWidth = lineNumber * (controlWidth);
		}
		for (int index = 1; index < strNum; index++) {
			endIndex = paint.breakText(str, 0, index, true, maxWidth, null);
			if (index > endIndex)
				break;
		}
		return endIndex;
	}

	/**
	 * 以下方法用于超过shortLine时，只显示shortLine行
	 * 
	 * @param contentStr
	 *            ：需要显示行的字符串
	 */
	public void showShort(String contentStr) {
		TextPaint paint = getPaint();
		// 1、确定detailText，shortText两个参数所代表的增加行数
		// 2、检测content
		float detailTextWidth = paint.measureText(detailText);
		float contentSize = paint.measureText(contentStr);
		float spaceSize = paint.measureText(spaceIndex);

		// 显示在屏幕的字符
		String strInLines = "";

		// Each newline starts a new line whatever the width, so lines are counted paragraph by
		// paragraph.
		if (contentStr.contains("\n")) {

			String[] strses = contentStr.split("\n");

			// 累计的行数
			int detailLine = 0;
			// 每一段的行数
			int[] result = new int[strses.length];
			// 达到行数限制的段落位置
			int lastIndex = -1;

			for (int index = 0; index < strses.length; index++) {

				// 获得每一段的值
				strses[index] += "\n";
				String string = strses[index];
				// 字符串的长度
				float length = paint.measureText(string);
				// 需要的行数
				int line = (int) ((length + controlWidth - 1) / controlWidth);
				result[index] = line;
				detailLine += line;
				// Stops at the paragraph where the running total reaches shortLine. lastIndex
				// marks that paragraph for the trimming below.
				if (detailLine >= shortLine) {
					lastIndex = index;
					break;
				}
				Log.i("Test", "totalLine:" + detailLine);
			}

			if (detailLine >= shortLine) {
				// 前面各段的行数
				int i = 0;
				// 最后一个是否需要输入空格
				boolean isInput = false;
				// 最后一个需要显示的行
				int lastLineIndex = 0;
				for (int index = 0; index < strses.length; index++) {

					// Paragraphs before lastIndex are copied whole, and i adds up the lines they
					// take.
					if (lastIndex != index) {
						strInLines += strses[index];
						i += result[index];
						continue;
					}

					strses[index] = strses[index].replace("\n", "");
					float lastStringWidth = paint.measureText(strses[index]);
					int lineShort = (int) ((lastStringWidth + controlWidth - 1) / controlWidth);

					// The last paragraph exactly fills the lines left. Check whether the link fits
					// too. Example: shortLine 2, i 1, paragraph 300 px, link 100 px, width 500
					// gives lineShort 1 and addCount (400+499)/500 = 1, so spaces are added within
					// that line.
					if (i + lineShort == shortLine) {
						int addCount = 0;
						addCount = (int) ((lastStringWidth + detailTextWidth + controlWidth - 1) / controlWidth);
						if (addCount <= lineShort) {
							isInput = true;
							lastLineIndex = addCount;
						} else {
							isInput = false;
							lastLineIndex = addCount;
						}
					} else {
						// The paragraph runs past the limit, so only the lines still free are used
						// for cutting it.
						lastLineIndex = shortLine - i;
					}
					break;
				}

				if (isInput) {
					String inputSpaceStr = inputSpace(strses[lastIndex], lastLineIndex);
					strInLines += inputSpaceStr;
				} else {
					// 不加空格，截取能和详情文字一起放下的内容
					String showContent = "";
					float contentWidth = 0;
					char[] chars = strses[lastIndex].toCharArray();
					// Reuses i. A character is kept only while the text so far, the link and a
					// margin of two spaces per line plus one all stay under lastLineIndex full
					// lines.
					for (i = 0; i < chars.length; i++) {
						char char1 = chars[i];
						float countSize = paint.measureText(String.valueOf(char1));
						contentWidth += countSize;
						// 空格数量
						int spaceNum = lastLineIndex + 1;
						if (contentWidth + detailTextWidth + (2 * spaceSize * spaceNum) < (controlWidth * lastLineIndex)) {
							showContent += String.valueOf(char1);
							Log.i("Line", "contentWidth:" + contentSize + "|countWidth:" + contentWidth);
						} else
							break;
					}
					strInLines = strInLines + showContent + detailText;
				}
			} else {
				// All paragraphs fit within fewer than shortLine lines. Copy every paragraph but
				// the last, then pad the last one. If adding the link would push it onto another
				// line, pad across strLines + 1 lines.
				for (int index = 0; index < strses.length - 1; index++) {
					strInLines += strses[index];
				}
				// 最后一段
				String lastStr = strses[strses.length - 1].replace("\n", "");
				// 最后一段的长度
				float lastStrWidth = paint.measureText(lastStr);
				int strLines = (int) ((lastStrWidth + controlWidth - 1) / controlWidth) + 0;
				// 计算最后一行的长度
				int widthLineCount = (int) ((lastStrWidth + detailTextWidth + controlWidth - 1) / controlWidth);
				boolean inputSpaceStr = true;
				if (widthLineCount > strLines) {
					inputSpaceStr = true;
				} else {
					inputSpaceStr = false;
				}
				if (!inputSpaceStr) {
					String inputSpace = inputSpace(lastStr, strLines);
					strInLines += inputSpace;
				} else {
					String inputSpace = inputSpace(lastStr, strLines + 1);
					strInLines += inputSpace;
				}
			}
		} else {

			float contentToWidth = paint.measureText(contentStr);
			// Single paragraph: the same ceiling line count, written as (controlWidth + width - 1)
			// / controlWidth.
			int contentToLine = (int) ((controlWidth + contentToWidth - 1) / controlWidth);

			if (contentToLine >= shortLine) {
				boolean inputSpaceStr = false;
				// Padding can keep the whole text only when it fills exactly shortLine lines and
				// the link still fits. Any longer text is always cut.
				if (contentToLine == shortLine) {
					int contentWidth = (int) ((contentToWidth + detailTextWidth + controlWidth - 1) / controlWidth);
					if (contentWidth <= shortLine) {
						inputSpaceStr = true;
					} else {
						inputSpaceStr = false;
					}
				}
				// 不加空格
				if (!inputSpaceStr) {
					String showContent = "";
					float contentWidth = 0;
					char[] chars = contentStr.toCharArray();
					for (int i = 0; i < chars.length; i++) {
						char char1 = chars[i];
						float countSize = paint.measureText(String.valueOf(char1));
						contentWidth += countSize;
						// 空格数量
						int spaceNum = contentToLine + 1;
						// Example: width 500 and shortLine 2 give a 1000 px budget. The link width
						// and two spaces per line for contentToLine + 1 lines are taken off it.
						if (contentWidth + detailTextWidth + (2 * spaceSize * spaceNum) < (controlWidth * shortLine)) {
							showContent += String.valueOf(char1);
							Log.i("Line", "contentWidth:" + contentSize + "|countWidth:" + contentWidth);
						} else
							break;
					}
					strInLines = showContent + detailText;
				} else {

					strInLines = inputSpace(contentStr, shortLine);
				}
			} else {
				// 计算最后一行的长度
				int widthLineCount = (int) ((contentToWidth + detailTextWidth + controlWidth - 1) / controlWidth);
				boolean inputSpaceStr = true;
				if (widthLineCount > contentToLine) {
					inputSpaceStr = true;
				} else {
					inputSpaceStr = false;
				}
				if (!inputSpaceStr) {
					strInLines = inputSpace(contentStr, contentToLine);
				} else {
					strInLines = inputSpace(contentStr, contentToLine + 1);
				}
			}
		}

		SpannableString spanableInfo = new SpannableString(strInLines);

		Clickable clickSpan = null;
		// 如果是展示预览就把预览的Listener设置进去
		if (styleShowShort) {
			clickSpan = new Clickable(onDetailClickListener);
		} else {
			clickSpan = new Clickable(detailClickListener);
		}

		// 计算详情文字的起始位置，如果有...,就跳过3位
		int detailStart = 0;
		// Relies on strInLines ending with detailText. When the text starts with "...", the span
		// skips those three dots so only the rest is the link.
		if (detailText.startsWith("...")) {
			detailStart = strInLines.length() - detailText.length() + 3;
		} else {
			detailStart = strInLines.length() - detailText.length();
		}
		spanableInfo.setSpan(clickSpan, detailStart, strInLines.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// setText comes before the LinkMovementMethod below, which is what lets the ClickableSpan
		// receive taps.
		setText(spanableInfo);

		// 使链接可点击
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Adds spaces to contentStr and then detailText, so the link sits near the end of shortLine
	 * lines. The free width, less a margin of 6 spaces for each line plus one, is divided by the
	 * space width, and the loop rounds that up. Example: width 500, 2 lines, content 600, link
	 * 100, space 10 gives remain 300, minus 180, 120, so 12 spaces. Returns an empty string when
	 * the content and the link do not fit.
	 */
	public String inputSpace(String contentStr, int shortLine) {
		String strInLines = "";

		TextPaint paint = getPaint();
		float detailTextWidth = paint.measureText(detailText);
		float contentSize = paint.measureText(contentStr);
		float spaceSize = paint.measureText(spaceIndex);

		float remainSize = controlWidth * shortLine - contentSize - detailTextWidth;

		// 内容和详情文字能在指定行数内放下时，用空格把详情文字推到末尾
		if (contentSize + detailTextWidth < (controlWidth * shortLine)) {
			float num = 0;
			if (remainSize < contentSize * 0.5) {
				num = remainSize - (6 * spaceSize * (shortLine + 1));
			} else {
				num = remainSize - (6 * spaceSize * (shortLine + 1));
			}
			float spaceNum = num / spaceSize;
			strInLines = contentStr;
			for (int index = 0; index < spaceNum; index++) {
				strInLines += spaceIndex;
			}
			strInLines += detailText;
		}
		return strInLines;
	}

	/**
	 * 以下方法用于显示出所有详情
	 */
	public void showDetail() {

		// Uses content stored by setTextSelf. shortText is joined directly to it and becomes the
		// link back to the collapsed view.
		String tempContent = content + shortText;
		SpannableString spanableInfo = new SpannableString(tempContent);

		spanableInfo.setSpan(new Clickable(shortClickListener), content.length(),
				tempContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(spanableInfo);

		// 使链接可点击
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Sends link taps to the given listener. With a null listener the link does nothing but is
	 * still coloured.
	 */
	class Clickable extends ClickableSpan {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		public void onClick(View v) {
			if (mListener != null)
				mListener.onClick(v);
		}

		// 未点击状态
		@Override
		public void updateDrawState(TextPaint ds) {
			// Only the colour is set. Because super is not called, ClickableSpan's default
			// underline is not applied.
			ds.setColor(getResources().getColor(colorResourdId)); // 设置文本颜色
		}
	}

	// ------------------------------------------------------------------用于不同状态下的监听事件

	// 点击详情时展开全文
	private View.OnClickListener detailClickListener = new View.OnClickListener() {
		// The default link action when styleShowShort is false: it expands to the full text.
		public void onClick(View v) {
			Log.i("Test", "onClick");
			showDetail();
		}
	};

	// 点击收起时恢复预览
	private View.OnClickListener shortClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Log.i("Test", "onClick");
			// Rebuilds the collapsed view from the stored content, using the current shortLine and
			// controlWidth.
			showShort(content);
		}
	};

}
