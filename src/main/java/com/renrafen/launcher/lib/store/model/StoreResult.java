/*
 * Gson model for a store response whose "themes" array maps to a list of ThemeResult records. Gson
 * fills the private fields by reflection from the annotated JSON keys, and the class exposes them
 * only through getters. A key missing from the JSON leaves its field null.
 */
package com.renrafen.launcher.lib.store.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreResult {
    /**
     * Stays null if the response has no "themes" key, so callers must check before iterating.
     */
    @SerializedName("themes")
    private List<ThemeResult> themeResults;

    public List<ThemeResult> getThemeResults() {
        return themeResults;
    }

    /**
     * Every scalar field is a String, including flags and counts such as paid, is_new and
     * downloads, so callers must parse them themselves.
     */
    public static class ThemeResult {
        /**
         * The JSON key is real_package_name, not package_name.
         */
        @SerializedName("real_package_name")
        private String packageName;
        @SerializedName("name")
        private String name;
        @SerializedName("icon")
        private String iconUrl;
        @SerializedName("promotion_image")
        private String promotionImageUrl;
        @SerializedName("paid")
        private String paid;
        @SerializedName("is_new")
        private String isNew;
        @SerializedName("featured")
        private String isFeatured;
        @SerializedName("preview_gif_image_url")
        private String previewGifImageUrl;
        @SerializedName("description")
        private String description;
        @SerializedName("downloads")
        private String downloads;
        @SerializedName("rating_score")
        private String ratingScore;
        @SerializedName("rating_count")
        private String ratingCount;
        @SerializedName("min_app_version")
        private String minAppVersion;
        @SerializedName("img_group_name")
        private String imgGroupName;
        /**
         * Both lists come from JSON arrays and are null when the key is missing.
         */
        @SerializedName("preview_image_urls")
        private List<String> previewImageUrls;
        @SerializedName("tags")
        private List<String> tags;

        public String getPackageName() {
            return packageName;
        }

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getPromotionImageUrl() {
            return promotionImageUrl;
        }

        public String getPaid() {
            return paid;
        }

        public String getIsNew() {
            return isNew;
        }

        public String getIsFeatured() {
            return isFeatured;
        }

        public String getPreviewGifImageUrl() {
            return previewGifImageUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getDownloads() {
            return downloads;
        }

        public String getRatingScore() {
            return ratingScore;
        }

        public String getRatingCount() {
            return ratingCount;
        }

        public String getMinAppVersion() {
            return minAppVersion;
        }

        public String getImgGroupName() {
            return imgGroupName;
        }

        public List<String> getPreviewImageUrls() {
            return previewImageUrls;
        }

        public List<String> getTags() {
            return tags;
        }
    }
}
