package com.zendanex.adsdk.ad;

import java.util.Map;

/**
 * Holds the caller's ad request settings.
 */
public class AdRequestFactory {

    /**
     * This is a plain mutable holder. Nothing is validated, and every string stays null until it
     * is set.
     */
    public static class AdRequestParams {
        private String adId;
        private String category;
        private String size;
        private String iconSize;
        private String pkgName;
        private String adSourceName;
        private String admobAdUnitId;
        private String facebookPlacementId;
        /**
         * getExtras returns this map as stored, not a copy.
         */
        private Map<String, String> extras;
        private boolean cacheEnabled;
        /**
         * A list request that never calls setCount asks for one ad.
         */
        private int count = 1;

        /**
         * This leaves the oid null until setAdId is called.
         */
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
        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        /** the creative size, e.g. "1200x628", sent as size */
        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        /** the icon size, e.g. "w100", sent as icon_size */
        public String getIconSize() {
            return iconSize;
        }

        public void setIconSize(String iconSize) {
            this.iconSize = iconSize;
        }

        /** the host app's package name, sent as pkg_name */
        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        /** the source selector "XM", "AM" or "FB" */
        public String getAdSourceName() {
            return adSourceName;
        }

        public void setAdSourceName(String adSourceName) {
            this.adSourceName = adSourceName;
        }

        /** an AdMob ad unit id that overrides the default one */
        public String getAdmobAdUnitId() {
            return admobAdUnitId;
        }

        public void setAdmobAdUnitId(String admobAdUnitId) {
            this.admobAdUnitId = admobAdUnitId;
        }

        /** a Facebook placement id that overrides the default one */
        public String getFacebookPlacementId() {
            return facebookPlacementId;
        }

        public void setFacebookPlacementId(String facebookPlacementId) {
            this.facebookPlacementId = facebookPlacementId;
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

        /**
         * The value is stored as given; zero and negative counts are not rejected here.
         */
        public void setCount(int count) {
            this.count = count;
        }
    }
}
