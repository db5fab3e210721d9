/*
 * Lists, per kind of system app, the activity class names and package names that identify it. The
 * two lists of a pair don't mirror each other: several class lists hold activities from packages
 * that are not in the matching package list, and some package lists cover packages whose
 * activities are not in the class list.
 */
package com.priletix.skincommon;

/**
 * Activity class names and package names of the system apps a skin draws its own icon for, one
 * pair of lists per type; {@link Utilities#readTypeFromComponent} walks them in order.
 */
public class AppType {
    /**
     * Mixes activities from the contacts package and the dialer package, though only dialer
     * packages are in the package list.
     */
    public static final String[] classesDial = {
            "com.android.contacts.activities.DialtactsActivity",
            "com.android.dialer.DialtactsActivity",
            "com.android.dialer.main.impl.MainActivity"};
    /**
     * Both the platform dialer package and a second vendor dialer package are matched.
     */
    public static final String[] pkgsDial = {"com.android.dialer", "com.google.android.dialer"};

    public static final String[] classesContact = {
            "com.android.contacts.DialtactsContactsEntryActivity",
            "com.android.contacts.activities.PeopleActivity"};
    public static final String[] pkgsContact = {"com.android.contacts", "com.google.android.contacts"};

    /**
     * The first entry is an activity outside both messaging packages listed below.
     */
    public static final String[] classesMms = {
            "com.handcent.sms.ui.ConversationExList",
            "com.android.mms.ui.ConversationList"};
    public static final String[] pkgsMms = {"com.android.mms", "com.google.android.apps.messaging"};

    public static final String[] classesBrowser = {
            "com.google.android.apps.chrome.Main",
            "com.android.browser.BrowserActivity"};
    /**
     * Only the platform browser package is listed, though the class list also holds an activity
     * from another package.
     */
    public static final String[] pkgsBrowser = {"com.android.browser"};

    public static final String[] classesSysSetting = {
            "com.oppo.settings.SettingsActivity",
            "com.android.settings.Settings"};
    /**
     * The first settings class belongs to a package not in this list.
     */
    public static final String[] pkgsSysSetting = {"com.android.settings"};

    public static final String[] classesCalender = {"com.android.calendar.AllInOneActivity"};
    public static final String[] pkgsCalender = {"com.android.calendar", "com.google.android.calendar"};

    public static final String[] classesCalculator = {"com.android.calculator2.Calculator"};
    public static final String[] pkgsCalculator = {"com.android.calculator2", "com.google.android.calculator"};

    /**
     * The first camera class belongs to a package not in the camera package list.
     */
    public static final String[] classesCamera = {
            "com.oppo.camera.Camera",
            "com.android.camera.CameraLauncher"};
    public static final String[] pkgsCamera = {"com.android.camera", "com.android.camera2"};

    public static final String[] classesDeskClock = {"com.android.deskclock.DeskClock"};
    public static final String[] pkgsDeskClock = {"com.android.deskclock", "com.google.android.deskclock"};

    public static final String[] classesGallery = {"com.android.gallery3d.app.GalleryActivity"};
    /**
     * Both gallery package names are listed, while the class list only names the gallery3d
     * activity.
     */
    public static final String[] pkgsGallery = {"com.android.gallery", "com.android.gallery3d"};

    public static final String[] classesEmail = {"com.android.email.activity.Welcome"};
    public static final String[] pkgsEmail = {"com.android.email"};
}
