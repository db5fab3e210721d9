/*
 * Holds the parsed static-wallpaper list as Gson fills it: a status plus nested data whose result
 * list has one entry per wallpaper. Gson sets the private fields directly, so their names must
 * match the JSON keys, and any key missing from the response leaves its getter returning null.
 */
package com.renrafen.launcher.lib.store.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the static-wallpaper list: a status and data.result, one entry per wallpaper.
 */
public class StoreStaticWallpaperResult {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {
            private String id;
            private String title;
            /**
             * Kept in snake_case, since the field name is the JSON key Gson matches.
             */
            private String promotion_image_url;
            private PreviewImageUrlBean preview_image_url;
            private String preview_gif_image_url;
            private List<String> tags;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPromotion_image_url() {
                return promotion_image_url;
            }

            public PreviewImageUrlBean getPreview_image_url() {
                return preview_image_url;
            }

            public String getPreview_gif_image_url() {
                return preview_gif_image_url;
            }

            public List<String> getTags() {
                return tags;
            }

            /** Preview image URLs by size; the 235x414 one is read. */
            public static class PreviewImageUrlBean {
                /**
                 * The key 235x414 is not a valid Java identifier, so SerializedName maps it onto
                 * this field.
                 */
                @SerializedName("235x414")
                private String _$235x414;

                public String get_$235x414() {
                    return _$235x414;
                }
            }
        }
    }
}
