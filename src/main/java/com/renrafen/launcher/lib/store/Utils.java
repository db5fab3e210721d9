/*
 * Unit conversions between pixels, dp and sp, plus storage for wallpapers as PNG files under the
 * app's files directory in a wallpaper folder. Each file is named after a key, and that key
 * becomes the pkgName of the StoreItem built back from it. The file methods are synchronized on
 * the class, so saves, reads and deletes never overlap.
 */
package com.renrafen.launcher.lib.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.renrafen.launcher.lib.store.model.entity.StoreItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Utils {

    public static float dpiFromPx(int size, DisplayMetrics metrics){
        // DENSITY_DEFAULT is 160, so a 480dpi screen gives a ratio of 3.0 and 90px becomes 30.
        float densityRatio = (float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return (size/densityRatio);
    }

    public static int pxFromDp(float size, DisplayMetrics metrics){
        // Multiplies by metrics.density and rounds: 20dp at density 2.625 gives 52.5, which rounds
        // to 53px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    public static int pxFromSp(float size, DisplayMetrics metrics){
        // Uses scaledDensity, so the result also follows the user's font size setting.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,size, metrics));
    }

    private final static String DIR_WALLPAPER = "wallpaper";

    /**
     * Returns the absolute path only when a new file was written. It returns null if the folder
     * can't be made, if name.png already exists (the old file is kept), or on IOException.
     */
    public synchronized static String saveWallpaperToFile(Context context, Bitmap bitmap, String name){
        String filePath = null;
        File defaultFile = context.getFilesDir();
        File dirFile = new File(defaultFile,DIR_WALLPAPER);
        boolean canGoOnSave = true;
        if (!dirFile.exists()) {
            // mkdir makes one level, which works because getFilesDir already exists.
            canGoOnSave = dirFile.mkdir();
        }
        if(canGoOnSave){
            String fileName = name +".png";
            File file = new File(dirFile, fileName);
            if(!file.exists()){
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.close();
                    filePath = file.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    /**
     * Expects a full path, such as a StoreItem's imgUrl. Returns false for a missing path or a
     * directory.
     */
    public synchronized static boolean deleteWallpaperFromFile(String filePath){
        File file = new File(filePath);
        if(file.exists() && file.isFile()){
            return file.delete();
        }
        return false;
    }

    /**
     * Returns null if the folder or name.png is missing; otherwise returns an item whose pkgName
     * is the given name.
     */
    public synchronized static StoreItem readWallpaperFromFile(Context context, String name){
        StoreItem storeItem = null;
        File defaultFile = context.getFilesDir();
        File dirFile = new File(defaultFile,DIR_WALLPAPER);
        if (dirFile.exists()) {
            String fileName = name + ".png";
            File file = new File(dirFile, fileName);
            if(file.exists()){
                //应生成一个自己的StoreItem
                storeItem = new StoreItem();
                storeItem.storeType = StoreType.TYPE_SWP;
                storeItem.imgUrl = file.getAbsolutePath();
                storeItem.pkgName = name;
            }
        }
        return storeItem;
    }

    /**
     * Returns null, not an empty list, when context is null, the folder is missing or it holds no
     * PNG files.
     */
    public synchronized static List<StoreItem> readAllWallpaperFromFile(Context context){
        List<StoreItem> res = null;
        if(context == null){
            return null;
        }
        File defaultFile = context.getFilesDir();
        File dirFile = new File(defaultFile,DIR_WALLPAPER);
        if (dirFile.exists()) {
            File[] files = dirFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });
            if(files == null || files.length ==0){
                return null;
            }
            List<File> fileList = Arrays.asList(files);
            // Sorts oldest first by modification time; the list from Arrays.asList can be sorted
            // in place.
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
            });
            res = new ArrayList<>();
            for(File file:fileList){
                StoreItem storeItem = new StoreItem();
                storeItem.storeType = StoreType.TYPE_SWP;
                storeItem.imgUrl = file.getAbsolutePath();
                String fileName = file.getName();
                // Removes only the last extension, so "a.b.png" gives "a.b".
                storeItem.pkgName = fileName.substring(0, fileName.lastIndexOf("."));
                res.add(storeItem);
            }
        }
        return res;
    }
}
