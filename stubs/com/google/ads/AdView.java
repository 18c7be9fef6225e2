package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the banner ad service's view: a plain, empty view that loads no ad.
 */
public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest adRequest) {
	}
}
