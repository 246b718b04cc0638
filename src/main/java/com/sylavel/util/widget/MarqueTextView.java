/*
 * A single-line text view whose text scrolls as a marquee without needing real focus. All three
 * constructors run the same setup.
 */
package com.sylavel.util.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：始终视为获得焦点，文字单行滚动
 */
public class MarqueTextView extends TextView {

	public MarqueTextView(Context context) {
		super(context);
		init();
	}

	public MarqueTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarqueTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 makes the marquee repeat without limit.
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * TextView runs a marquee only on a focused or selected view. Always reporting focus keeps it
	 * scrolling even while another view holds input focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
