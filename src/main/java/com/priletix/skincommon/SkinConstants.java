/*
 * Holds string constants used to build intents. One group applies a skin to the launcher package,
 * using a package extra, a timestamp extra and a launch-source extra. The APEX_ group applies a
 * theme to a second launcher package.
 */
package com.priletix.skincommon;

public class SkinConstants {
    public static final String LAUNCHER_PKG_NAME = "com.renrafen.launcher";
    /**
     * Derived by appending ".Launcher" to the package name.
     */
    public static final String LAUNCHER_CLASS_NAME = LAUNCHER_PKG_NAME + ".Launcher";
    public static final String ACTION_CHANGE_SKIN = "com.renrafen.launcher.action.CHANGE_SKIN";
    public static final String EXTRA_CHANGE_SKIN_PKG_NAME = "launcher_skin_pkg_extra";
    public static final String EXTRA_CHANGE_SKIN_TIMESTAMP = "launcher_skin_timestamp";

    public static final String EXTRA_SKIN_LAUNCHER_RESOURCE = "skin_launch_resource";
    public static final String EXTRA_SKIN_LAUNCHER_PKG = "skin_launch_pkg";
    public static final String SKIN_LAUNCHER_RESOURCE_LAUNCHER_APP = "LAUNCHER_APP";


    public static final String APEX_PKG_NAME = "com.anddoes.launcher";
    public static final String APEX_LAUNCHER_CLS = APEX_PKG_NAME + ".Launcher";
    /**
     * The action and the three extras are all built on APEX_PKG_NAME, so changing that constant
     * changes all of them; APEX_EXTRA_VALUE_X_THEME is a plain literal.
     */
    public static final String APEX_ACTION_APPLY_THEME = APEX_PKG_NAME + ".action.APPLY_THEME";
    public static final String APEX_EXTRA_THEME_TYPE = APEX_PKG_NAME + ".THEME_TYPE";
    public static final String APEX_EXTRA_THEME_NAME = APEX_PKG_NAME + ".THEME_NAME";
    public static final String APEX_EXTRA_THEME_PKG_NAME = APEX_PKG_NAME + ".THEME_PACKAGE_NAME";
    public static final String APEX_EXTRA_VALUE_X_THEME = "x_theme";
}
