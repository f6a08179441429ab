/*
 * Shows a full-screen ad built entirely in code from the values left in AdResourceCache's static
 * fields: a banner image, an icon, a title, a description and a call-to-action, with a bottom
 * panel holding YES and NO buttons. onCreate builds the view tree first. It fills the views and
 * wires the click handlers only when a banner bitmap is present. Tapping the background or YES
 * shows a toast and asks NativeAdManager to open the pending ad; once a URL resolves, the toast is
 * cancelled, the activity finishes and the manager and cache are released. The close view and NO
 * finish at once and release the same shared state.
 */
package com.zendanex.adsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.zendanex.adsdk.common.AdResourceCache;
import com.zendanex.adsdk.common.ExceptionFormatter;
import com.zendanex.adsdk.utils.AdLog;
import com.zendanex.adsdk.utils.MainThread;

public class AdInterstitialActivity extends Activity {
	private RelativeLayout rootLayout;
	private ImageView adImage;
	private View closeButton;
	private ImageView iconImage;
	private TextView titleView;
	private TextView descView;
	private RelativeLayout bottomPanel;
	private TextView installHint;
	private Button yesButton;
	private Button noButton;
	/**
	 * Display density read in buildLayout; every pixel size is a dp value times it, e.g. 15 dp at
	 * density 2.0 gives 30 px.
	 */
	float density;
	/**
	 * Holds only the most recent loading toast, since each tap replaces it, so cancelLoadingToast
	 * cancels just that one.
	 */
	private Toast toast;

	private void showLoadingToast() {
		toast = Toast.makeText(this, "ad opening, please wait.", Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * The null check covers a cancel that comes before any toast was created.
	 */
	private void cancelLoadingToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception from layout or binding is logged only when logging is on and is otherwise
		// swallowed, leaving the activity open.
		try {
			// The layout must exist before the view fields below are used, or they would still be
			// null.
			buildLayout(getApplicationContext());

			Bitmap adBitmap = AdResourceCache.adBitmap;
			Bitmap iconBitmap = AdResourceCache.iconBitmap;
			String title = AdResourceCache.title;
			String des = AdResourceCache.description;
			String cta = AdResourceCache.ctaText;

			// An empty or null description or call-to-action gets fixed fallback text; the title
			// gets none and is set as it is.
			if (TextUtils.isEmpty(des)) {
				des = "Enjoy your life start with this APP";
			}
			if (TextUtils.isEmpty(cta)) {
				cta = "INSTALL NOW";
			}

			// Without a banner bitmap no text is set and no click handler is bound.
			if (adBitmap != null) {
				titleView.setText(title);
				adImage.setImageBitmap(adBitmap);
				iconImage.setImageBitmap(iconBitmap);
				descView.setText(des);
				installHint.setText(cta);
				yesButton.setText("YES");
				noButton.setText("NO");
				bindClickListeners();
			}
		} catch (Exception e) {
			if (AdLog.isEnabled()) {
				AdLog.error(ExceptionFormatter.format(e));
			}
		}
	}

	/** Draws a white cross on a colored square, used as the close button. */
	class CloseIconView extends View {

		/**
		 * White 5-pixel stroke shared by both diagonals of the cross.
		 */
		Paint paint = new Paint();

		public CloseIconView(Context context) {
			super(context);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(5);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The cross runs corner to corner over the view's bounds, so its size follows the
			// layout params given in buildLayout (15 dp square).
			int w = getWidth();
			int h = getHeight();
			canvas.drawColor(0x0033DDDD);

			canvas.drawLine(0, 0, w, h, paint);
			canvas.drawLine(0, h, w, 0, paint);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

		}

	}

	/**
	 * Chains the views with RelativeLayout BELOW rules: banner, icon, title, description and
	 * bottom panel in the root, then hint, YES and NO inside the panel. Each anchor gets its id
	 * before a later rule reads it with getId.
	 */
	private void buildLayout(Context context) {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		density = metrics.density;
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		LayoutParams rootLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		adImage = new ImageView(context);

		// The id must be set here because iconImageParams anchors below it via getId.
		adImage.setId(R.id.ad_image_id);
		adImage.setAdjustViewBounds(true);
		adImage.setScaleType(ScaleType.FIT_XY);
		adImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
		LayoutParams adImageParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		closeButton = new CloseIconView(context);
		LayoutParams closeButtonParams = new LayoutParams((int) (15 * density),
				(int) (15 * density));
		closeButtonParams.topMargin = (int) (10 * density);
		closeButtonParams.leftMargin = (int) (10 * density);
		closeButtonParams.addRule(RelativeLayout.END_OF);

		iconImage = new ImageView(context);
		iconImage.setId(R.id.ad_icon_image_id);
		iconImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
		LayoutParams iconImageParams = new LayoutParams((int) (70 * density),
				(int) (70 * density));
		iconImageParams.topMargin = (int) (30 * density);
		iconImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iconImageParams.addRule(RelativeLayout.BELOW, adImage.getId());

		titleView = new TextView(context);
		titleView.setId(R.id.ad_title_id);
		titleView.setTextColor(Color.parseColor("#000000"));
		// setTextSize with a plain number uses sp units.
		titleView.setTextSize(23);
		titleView.setSingleLine();
		// The title keeps to one line in a fixed 50 dp height, and a long title is cut at its end.
		titleView.setEllipsize(TruncateAt.END);

		LayoutParams titleViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				(int) (50 * density));
		titleViewParams.topMargin = (int) (20 * density);
		titleViewParams.leftMargin = (int) (50 * density);
		titleViewParams.rightMargin = (int) (50 * density);
		titleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleViewParams.addRule(RelativeLayout.BELOW, iconImage.getId());

		descView = new TextView(context);
		descView.setId(R.id.ad_desc_id);
		descView.setEllipsize(TruncateAt.END);
		descView.setTextSize(15);
		// The description shows at most two lines and is then cut at its end.
		descView.setMaxLines(2);
		descView.setTextColor(Color.parseColor("#5C5C5C"));
		LayoutParams descViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		descViewParams.topMargin = (int) (20 * density);
		descViewParams.leftMargin = (int) (20 * density);
		descViewParams.rightMargin = (int) (20 * density);
		descViewParams.addRule(RelativeLayout.BELOW, titleView.getId());
		descViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		bottomPanel = new RelativeLayout(context);
		bottomPanel.setBackgroundColor(Color.parseColor("#F0EEEE"));
		// MATCH_PARENT height below the description makes the grey panel fill the rest of the
		// screen.
		LayoutParams bottomPanelParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		bottomPanelParams.topMargin = (int) (30 * density);
		bottomPanelParams.addRule(RelativeLayout.BELOW, descView.getId());

		installHint = new TextView(context);
		installHint.setId(R.id.ad_install_hint_id);
		installHint.setTextSize(16);
		installHint.setTextColor(Color.parseColor("#000000"));
		installHint.getPaint().setFakeBoldText(true);
		installHint.setSingleLine();
		LayoutParams installHintParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		installHintParams.topMargin = (int) (15 * density);
		// No BELOW rule, so the hint sits at the top of the panel, offset by its top margin.
		installHintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		yesButton = new Button(context);
		yesButton.setId(R.id.ad_yes_button_id);
		yesButton.setBackgroundColor(Color.parseColor("#29C6EC"));
		yesButton.setTextColor(Color.parseColor("#FFFFFF"));
		LayoutParams yesButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (40 * density));
		yesButtonParams.leftMargin = (int) (30 * density);
		yesButtonParams.rightMargin = (int) (30 * density);
		yesButtonParams.topMargin = (int) (15 * density);
		yesButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		yesButtonParams.addRule(RelativeLayout.BELOW, installHint.getId());

		noButton = new Button(context);
		noButton.setId(R.id.ad_no_button_id);
		noButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
		noButton.setTextColor(Color.parseColor("#000000"));
		LayoutParams noButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (40* density));
		noButtonParams.leftMargin = (int) (30 * density);
		noButtonParams.rightMargin = (int) (30 * density);
		noButtonParams.topMargin = (int) (20 * density);
		noButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		noButtonParams.addRule(RelativeLayout.BELOW, yesButton.getId());

		// add all view to rootLayout
		rootLayout.addView(adImage, adImageParams);
		// Children added later are drawn on top, so the close view added after the banner is drawn
		// over it.
		rootLayout.addView(closeButton, closeButtonParams);
		rootLayout.addView(iconImage, iconImageParams);
		rootLayout.addView(titleView, titleViewParams);
		rootLayout.addView(descView, descViewParams);
		rootLayout.addView(bottomPanel, bottomPanelParams);

		// Rules resolve only against siblings in the same RelativeLayout, so the hint and both
		// buttons must share the panel as parent.
		bottomPanel.addView(installHint, installHintParams);
		bottomPanel.addView(yesButton, yesButtonParams);
		bottomPanel.addView(noButton, noButtonParams);

		// Content is set only after the whole tree and its params are complete.
		setContentView(rootLayout, rootLayoutParams);// the last step

	}

	/**
	 * Binds the four tap handlers: the close view and NO dismiss the ad, while the background and
	 * YES open it.
	 */
	private void bindClickListeners() {
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The activity finishes first; the manager release and the cache clear run only
				// when a manager instance exists.
				AdInterstitialActivity.this.finish();
				if (NativeAdManager.getInstance() != null) {
					NativeAdManager.getInstance().release();
					AdResourceCache.clear();
				}
			}
		});
		// Child views without their own click handling pass taps through to the root, so tapping
		// the banner, icon, text or panel opens the ad too.
		rootLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each tap shows a new toast and posts a new open request.
				showLoadingToast();
				// The open is posted to the ad-worker handler so that the toast is shown before
				// openPendingAd runs.
				MainThread.getHandler().post(new Runnable() {
					public void run() {
						// With no manager instance the runnable does nothing and the toast runs
						// out on its own.
						if (NativeAdManager.getInstance() != null) {
							NativeAdManager.getInstance().openPendingAd(
									new AdCallbacks.UrlCallback() {
										public void onUrlResolved(String resultUrl) {
											cancelLoadingToast();
											AdInterstitialActivity.this.finish();
											NativeAdManager.getInstance().release();
											AdResourceCache.clear();
										}

										// On failure nothing happens: the activity stays open and
										// the toast runs out on its own.
										public void onUrlFailed(String error) {
										}
									});
						}
					}

				});

			}
		});
		yesButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same open flow as a background tap.
				showLoadingToast();
				MainThread.getHandler().post(new Runnable() {
					public void run() {
						if (NativeAdManager.getInstance() != null) {
							NativeAdManager.getInstance().openPendingAd(
									new AdCallbacks.UrlCallback() {
										public void onUrlResolved(String resultUrl) {
											cancelLoadingToast();
											AdInterstitialActivity.this.finish();
											NativeAdManager.getInstance().release();
											AdResourceCache.clear();
										}

										public void onUrlFailed(String error) {
										}
									});
						}
					}
				});

			}
		});
		noButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same dismissal as the close view.
				AdInterstitialActivity.this.finish();
				if (NativeAdManager.getInstance() != null) {
					NativeAdManager.getInstance().release();
					AdResourceCache.clear();
				}
			}
		});
	}
}
