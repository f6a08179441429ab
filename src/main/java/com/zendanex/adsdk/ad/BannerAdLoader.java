/*
 * Turns one ad into a 320 by 50 dp banner in three columns: an image, the title over the
 * description, and a call-to-action button. Each loadAd call first checks the network, then
 * rebuilds every view through buildViews, forces the source name to XM and asks a new
 * NativeAdManager for an ad. On success it records an impression, fills the views on a handler and
 * passes the container on; on failure it reports code 1025. The view fields hold only the latest
 * build, so loadAd copies them into locals before any callback runs.
 */
package com.zendanex.adsdk.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.pluto.ad.KoalaADAgent;
import com.zalrara.pluto.util.KoalaNotification;
import com.zendanex.adsdk.utils.AdLog;
import com.zendanex.adsdk.utils.AppFilter;
import com.zendanex.adsdk.utils.MainThread;
import com.zendanex.adsdk.utils.MarqueeTextView;

/**
 * Builds a fixed-size banner view, fills it from one ad on the ad-worker thread and hands it to a
 * NativeLoadListener.
 */
public class BannerAdLoader {

	/**
	 * Overwritten by each buildViews call; the callbacks of a load use their own captured copies
	 * instead of these fields.
	 */
	private BannerContainer container;
	private RelativeLayout contentLayout;
	private ImageView imageView;
	private TextView titleView;
	private MarqueeTextView descView;
	private TextView ctaView;
	private Context context;
	
	public BannerAdLoader(Context context) {
		this.context = context;
	}
	
	/**
	 * Widths are fixed in dp and scaled by screen density: image 50, content 180 plus a 5 margin,
	 * button 85. These add up to the 320 dp root, so at density 2.0 the root is 640 by 100 pixels.
	 */
	private void buildViews(){
		float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		contentLayout = new RelativeLayout(context);
		container = new BannerContainer(context);
		imageView = new ImageView(context);
		titleView = new TextView(context);
		descView = new MarqueeTextView(context);
		ctaView = new TextView(context);
		
		container.setBackgroundColor(Color.parseColor("#FFFFFF"));
		container.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams((int)(320 * density), (int)(50 * density));
		rootLayoutParams.gravity = Gravity.CENTER;
		
		imageView.setBackgroundColor(Color.parseColor("#29C6EC"));
		imageView.setScaleType(ScaleType.FIT_XY);
		LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams((int)(50 * density), (int)(50 * density));
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams((int)(180 * density), (int)(50 * density));
		contentLayoutParams.leftMargin = (int)(5 * density);
		
		// A fixed id is needed because the description's BELOW rule points at the title by id, and
		// the id must be set before that rule is added.
		titleView.setId(0x7f16afd0);
		titleView.setTextColor(Color.parseColor("#5C5C5C"));
		titleView.setTextSize(13);
		titleView.setSingleLine();
		RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLayout.topMargin = (int)(2*density);
		descView.setTextColor(Color.parseColor("#5C5C5C"));
		descView.setTextSize(13);
		RelativeLayout.LayoutParams descLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		descLayout.topMargin = (int)(4*density);
		descLayout.addRule(RelativeLayout.BELOW, titleView.getId());
		descView.setRndDuration(20000);
		descView.start();
		
		contentLayout.addView(titleView, titleLayout);
		contentLayout.addView(descView, descLayout);
		
		ctaView.setBackgroundColor(Color.parseColor("#29C6EC"));
		ctaView.setTextColor(Color.parseColor("#FFFFFF"));
		ctaView.setGravity(Gravity.CENTER);
		ctaView.setTextSize(14);
		ctaView.getPaint().setFakeBoldText(true);
		LinearLayout.LayoutParams ctaLayout = new LinearLayout.LayoutParams((int)(85 * density), (int)(50 * density));
		container.addView(imageView, imageLayout);
		container.addView(contentLayout, contentLayoutParams);
		container.addView(ctaView, ctaLayout);
		container.setLayoutParams(rootLayoutParams);
	}
	
	public void loadAd(final AdRequestFactory.AdRequestParams adRequestParams, final AdCallbacks.NativeLoadListener listener){
		// Fails with code 1005 before any view is built or any request is made.
		if(!AppFilter.isNetworkAvailable(context)){
			KoalaNotification.notifyBannerAdFailed(listener,
					"banner load failed > no network", 1005);
			return;
		}
		
		buildViews();
		// This load's own views, so a second load started before this one ends fills its own.
		final BannerContainer container = this.container;
		final ImageView imageView = this.imageView;
		final TextView titleView = this.titleView;
		final MarqueeTextView descView = this.descView;
		final TextView ctaView = this.ctaView;
		
		// Overwrites whatever ad source the caller put in the request parameters.
		adRequestParams.setAdSourceName("XM");
		final NativeAdManager manager = new NativeAdManager(context);
		manager.loadAd(adRequestParams, new AdCallbacks.AdLoadListener() {
			
			@Override
			public void onSuccess(final AdInfo ad) {
				// The impression is recorded as soon as the ad arrives, before its image loads or
				// the views are filled.
				manager.impression(ad);
				MainThread.getHandler().post(new Runnable()
				{
					@Override
					public void run() {
						
						// Runs on the ad-worker handler, so the bitmap load and all view updates happen
						// on that thread.
						Bitmap bitmap = AppFilter.loadBitmap(ad.getImageUrl());
						String strCta = "FREE";
						if(!TextUtils.isEmpty(ad.getCtaText())){
							strCta = ad.getCtaText();
						}
						String strTitle = ad.getTitle();
						// Titles over 25 characters are cut and marked: a 30-character title
						// becomes its first 25 characters plus three dots, 28 in all.
						if(strTitle.length() > 25){
							strTitle = strTitle.substring(0, 25)+"...";
						}
						
						String strDesc = ad.getDescription();
						// The description is cut to 150 characters with no dots; the HTML below
						// then adds a [more...] line under it.
						if(strDesc.length() > 150){
							strDesc =  strDesc.substring(0, 150);
						}
						
						if (AdLog.isEnabled()) {
							AdLog.log("koala banner ad load succeed");
							AdLog.log("banner ad cta > " + strCta);
						}
						
						// Html.fromHtml renders the title in bold and the description in italics;
						// the text is inserted as is, so any markup in it is parsed too.
						final String title = "<html><head></head><body><strong>" + strTitle + "</strong></body></html>";
						final String desc = "<html><head></head><body><em>" + strDesc +"<br/>[more...]"+ "</em></body></html>";
						
						imageView.setImageBitmap(bitmap);
						titleView.setText(Html.fromHtml(title));
						descView.setText(Html.fromHtml(desc));
						ctaView.setText(strCta);
						container.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								KoalaADAgent.openAd(ad, null);
							}
						});
						KoalaNotification.notifyBannerAdLoaded(listener, container);
					}
				});
			}
			
			@Override
			public void onFailure(String errorMessage, int errorCode) {
				// The listener always gets 1025 here; the message is passed on but the manager's
				// own error code is dropped.
				KoalaNotification.notifyBannerAdFailed(listener, errorMessage, 1025);
			}
		});
	}
}
