package com.renrafen.launcher.lib.store.network;

import com.renrafen.launcher.lib.store.model.StoreResult;
import com.renrafen.launcher.lib.store.model.StoreStaticWallpaperResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 获取store的api
 */
public interface ILauncherStore {


    /**
     *
     * @param sw 屏幕宽度
     * @param sh 屏幕高度
     * @param o 排序的模式
     * @param p 翻页的指针
     */
    @GET(swpPreUrl)
    Observable<StoreStaticWallpaperResult> requestStoreSWPsByPageIndex(@Query("sw") int sw,
                                                             @Query("sh") int sh,
                                                             @Query("o") int o,
                                                             @Query("p") int p);


    /**
     *
     * @param lang what local does the user use
     * @param o order number by asc or decs
     * @param p page index
     */
    @GET(lwpPreUrl)
    Observable<StoreResult> requestStoreLWPsByPageIndex(@Query("lang") String lang,
                                               @Query("o") int o,
                                               @Query("p") int p);


    /**
     *
     * @param lang what local does the user use
     * @param o order number by asc or decs
     * @param p page index
     */
    @GET(keyboardPreUrl)
    Observable<StoreResult> requestStoreKeyboardsByPageIndex(@Query("lang") String lang,
                                                              @Query("o") int o,
                                                              @Query("p") int p);


    /**
     *
     * @param lang what local does the user use
     * @param o order number by asc or decs
     * @param p page index
     */
    @GET(themePreUrl)
    Observable<StoreResult> requestStoreThemesByPageIndex(@Query("lang") String lang,
                                                                  @Query("o") int o,
                                                                  @Query("p") int p);


    String themePreUrl = "get_plugins_v2.php?type=30&order=weight&featured=0";
    /**
     * Differs from the theme path by type and an extra vcode parameter.
     */
    String lwpPreUrl = "get_plugins_v2.php?type=22&vcode=9999&order=weight&featured=0";
    String keyboardPreUrl = "get_plugins_v2.php?type=52&order=weight&featured=0";

    /**
     * Absolute URL, so Retrofit uses it as is and ignores the base URL for this call.
     */
    String swpPreUrl = "https://api.wallpaper-store.example/1/featured/list";
}
