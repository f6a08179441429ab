package com.zendanex.adsdk.ad;

import java.util.Map;

/**
 * Holds the caller's ad request settings. The accessor names do not tell the meaning of every
 * field: iconUrl carries the creative size, ctaText the icon size, description the host app's
 * package name, packageName the source selector ("XM", "AM" or "FB"), imageUrl an AdMob unit id
 * and landingUrl a Facebook placement id.
 */
public class AdRequestFactory {

    public static class AdRequestParams {
        private String adId;
        private String url;
        private String iconUrl;
        private String ctaText;
        private String description;
        private String packageName;
        private String imageUrl;
        private String landingUrl;
        private Map<String, String> extras;
        private boolean cacheEnabled;
        private int count = 1;

        public AdRequestParams() {
        }

        public AdRequestParams(String adId) {
            this.adId = adId;
        }

        /** the oid (placement id), sent as obj_id */
        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        /** the ad category, sent as category */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /** the creative size, e.g. "1200x628", sent as size */
        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        /** the icon size, e.g. "w100", sent as icon_size */
        public String getCtaText() {
            return ctaText;
        }

        public void setCtaText(String ctaText) {
            this.ctaText = ctaText;
        }

        /** the host app's package name, sent as pkg_name */
        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /** the source selector "XM", "AM" or "FB" */
        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /** an AdMob ad unit id that overrides the default one */
        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        /** a Facebook placement id that overrides the default one */
        public String getLandingUrl() {
            return landingUrl;
        }

        public void setLandingUrl(String landingUrl) {
            this.landingUrl = landingUrl;
        }

        /** extra fields merged into the request JSON */
        public Map<String, String> getExtras() {
            return extras;
        }

        /** passed on to the installed-app filter as its refresh flag */
        public boolean isCacheEnabled() {
            return cacheEnabled;
        }

        /** the number of ads an ad list asks for */
        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
