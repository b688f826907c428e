package com.example.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The main screen's news line: one line that keeps scrolling, focused or not.
 */
public class CMarqueeText extends TextView {
	public CMarqueeText(Context context) {
		this(context, null);
	}

	public CMarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
