package com.miradex.calculators.common;

import android.content.Context;
import android.widget.CheckedTextView;

/**
 * Check mark and text label pair created by java code, with the padding and
 * text appearance kept in one place.
 */
public class CheckedTextViewImpl extends CheckedTextView {
	public CheckedTextViewImpl(Context context) {
		super(context);
		// setPadding takes pixels, so this spacing does not scale with screen density.
		setPadding(6, 10, 6, 10);
		setTextAppearance(context, android.R.style.TextAppearance_Medium);
	}
}
