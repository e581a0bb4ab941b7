// Stand-in for the ad SDK's banner: a plain bar that shows a word, and loads no ads.
package com.admogo;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdMogoLayout extends TextView {

	/**
	 * Ignores key and test, which the AdMogo SDK uses to request ads.
	 */
	public AdMogoLayout(Activity activity, String key, boolean test) {
		super(activity);
		setText("广告");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
		setPadding(0, 12, 0, 12);
	}
}
