/*
 * Stand-in for the AdSense for mobile apps SDK's ad view, which no registry serves.
 * It shows no ad: an empty layout that takes no room on screen.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GoogleAdView extends FrameLayout {
	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showAds(AdSenseSpec adSenseSpec) {
	}
}
