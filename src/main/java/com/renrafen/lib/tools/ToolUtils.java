package com.renrafen.lib.tools;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Small view helpers: dp to px, and typefaces from the assets of the context's package.
 */
public class ToolUtils {
    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Loads the font file once per package and name; null when the asset is missing.
     */
    public static synchronized Typeface getTypeface(Context context, String assetName) {
        String key = context.getPackageName() + "/" + assetName;
        Typeface typeface = sTypefaces.get(key);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetName);
                sTypefaces.put(key, typeface);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return typeface;
    }
}
