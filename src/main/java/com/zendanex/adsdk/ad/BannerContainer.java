/*
 * LinearLayout subclass typing the banner root that NativeLoadListener receives.
 */
package com.zendanex.adsdk.ad;

import android.content.Context;
import android.widget.LinearLayout;

public class BannerContainer extends LinearLayout {

	public BannerContainer(Context context) {
		super(context);
	}
}
