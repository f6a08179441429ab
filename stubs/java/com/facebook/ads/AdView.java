// Stand-in for Audience Network's com.facebook.ads.AdView (the com.facebook.ads SDK is not served).
// It calls out to no server: every load answers "no fill" on the main thread, as the real SDK
// reports its result.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private AdListener adListener;

    /**
     * Placement id and size are ignored, while the SDK sends them with its request.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }
}
