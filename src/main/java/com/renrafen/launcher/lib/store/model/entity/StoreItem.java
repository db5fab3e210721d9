/*
 * Represents one theme, keyboard or wallpaper goods entry and converts it between forms. Two
 * static converters build lists from the two network result shapes. A Gson file cache saves and
 * reloads one list per store type. The Parcelable methods pass single items between Android
 * components. Neither converter sets storeType, so it stays 0 unless the caller sets it.
 */
package com.renrafen.launcher.lib.store.model.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.renrafen.launcher.lib.store.model.StoreResult;
import com.renrafen.launcher.lib.store.model.StoreStaticWallpaperResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 主题或者键盘，壁纸类goods的实体类
 */

public class StoreItem implements Parcelable {

    /**
     * The store type is appended to this prefix, so type 3 is cached in the private file
     * store_first_page_type_3.
     */
    private static final String CACHE_FILE_NAME = "store_first_page_type_";
    public static final Creator<StoreItem> CREATOR = new Creator<StoreItem>() {
        @Override
        public StoreItem createFromParcel(Parcel in) {
            return new StoreItem(in);
        }

        @Override
        public StoreItem[] newArray(int size) {
            return new StoreItem[size];
        }
    };
    /**
     * Transient, so Gson leaves it out of the cache, and the parcel methods skip it too; it is
     * false again after either round trip.
     */
    public transient boolean mIsInnerTheme = false;  //是否内置主题
    public String name;
    public String pkgName;
    public String iconUrl;
    public String imgUrl;
    public List<String> previewUrls;
    /**
     * Also transient and not parcelled, so it comes back null after caching or parcelling.
     */
    public transient Drawable previewDrawable;
    public List<String> tags;
    public String gifUrl;
    public int storeType;

    public StoreItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later value. A list written as null comes back null.
     */
    public StoreItem(Parcel in) {
        name = in.readString();
        pkgName = in.readString();
        iconUrl = in.readString();
        imgUrl = in.readString();
        previewUrls = in.createStringArrayList();
        tags = in.createStringArrayList();
        gifUrl = in.readString();
        storeType = in.readInt();
    }

    /**
     * Maps each theme result one to one. Returns null, not an empty list, when the result or its
     * list is null or empty, so callers must check for null.
     */
    public static List<StoreItem> convertFromResult(StoreResult storeResult) {
        List<StoreItem> storeItemList = null;
        if (storeResult == null || storeResult.getThemeResults() == null || storeResult.getThemeResults().isEmpty()) {
            return storeItemList;
        }
        List<StoreResult.ThemeResult> themesResults = storeResult.getThemeResults();
        storeItemList = new ArrayList<>();
        for (StoreResult.ThemeResult themeResult : themesResults) {
            StoreItem storeItem = new StoreItem();
            storeItem.name = themeResult.getName();
            storeItem.pkgName = themeResult.getPackageName();
            storeItem.iconUrl = themeResult.getIconUrl();
            storeItem.imgUrl = themeResult.getPromotionImageUrl();
            storeItem.previewUrls = themeResult.getPreviewImageUrls();
            storeItem.tags = themeResult.getTags();
            storeItem.gifUrl = themeResult.getPreviewGifImageUrl();
            storeItemList.add(storeItem);
        }
        return storeItemList;
    }

    public static List<StoreItem> convertFromStaticWallpaperResult(StoreStaticWallpaperResult storeWallpaperResult) {
        List<StoreItem> storeItemList = null;
        // Any status other than ok also yields null; getStatus() must not return null here, or the
        // equals call throws.
        if (storeWallpaperResult == null ||
                !storeWallpaperResult.getStatus().equals("ok") ||
                storeWallpaperResult.getData() == null ||
                storeWallpaperResult.getData().getResult() == null ||
                storeWallpaperResult.getData().getResult().isEmpty()) {
            return storeItemList;
        }
        storeItemList = new ArrayList<>();
        List<StoreStaticWallpaperResult.DataBean.ResultBean> resultBeanList = storeWallpaperResult.getData().getResult();
        for (StoreStaticWallpaperResult.DataBean.ResultBean resultBean : resultBeanList) {
            StoreItem storeItem = new StoreItem();
            storeItem.imgUrl = resultBean.getPromotion_image_url();
            storeItem.pkgName = resultBean.getId();
            // Each wallpaper gets a one-element preview list holding only the get_$235x414() URL.
            storeItem.previewUrls = new ArrayList<>();
            storeItem.previewUrls.add(resultBean.getPreview_image_url().get_$235x414());
            storeItem.name = resultBean.getTitle();
            storeItem.tags = resultBean.getTags();
            storeItem.gifUrl = resultBean.getPreview_gif_image_url();
            storeItem.iconUrl = "";
            storeItemList.add(storeItem);
        }
        return storeItemList;
    }

    /**
     * Returns at once; the JSON is built and the cache file for this type is overwritten on a new
     * thread, and write errors are only printed. The list is read later on that thread, so the
     * caller should not change it after the call.
     */
    public static void saveListToFileAsync(final Context context, final List<StoreItem> storeItems, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                String jsonStr = gson.toJson(storeItems);
                if (context == null) {
                    return;
                }
                try {
                    try (FileOutputStream outputStream = context.openFileOutput(CACHE_FILE_NAME + type, Context.MODE_PRIVATE)) {
                        outputStream.write(jsonStr.getBytes());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns null if context is null, no file has been saved yet for this type, or reading or
     * parsing fails, since every exception is caught and printed.
     */
    public static List<StoreItem> readItemsFromFileCache(Context context, int storeType) {
        if (context == null) {
            return null;
        }
        List<StoreItem> storeItemList = null;
        FileInputStream inputStream = null;
        try {
            inputStream = context.openFileInput(CACHE_FILE_NAME + storeType);
            // The whole file goes into one buffer and is decoded with the platform default
            // charset, the same one getBytes() used when writing.
            int len = inputStream.available();
            byte[] buffer = new byte[len];
            inputStream.read(buffer);
            String json = new String(buffer);
            Gson gson = new Gson();
            // The TypeToken keeps the element type so Gson builds StoreItem objects, not generic
            // maps.
            storeItemList = gson.fromJson(json, new TypeToken<List<StoreItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return storeItemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(pkgName);
        dest.writeString(iconUrl);
        dest.writeString(imgUrl);
        dest.writeStringList(previewUrls);
        dest.writeStringList(tags);
        dest.writeString(gifUrl);
        dest.writeInt(storeType);
    }
}
