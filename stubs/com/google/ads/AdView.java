/*
 * STAND-IN for the legacy AdMob SDK's ad view (an ad service, not served): an empty view that
 * keeps the ad space of its layout and shows no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad service is reached; the space stays empty. */
	public void loadAd(AdRequest request) {
	}
}
