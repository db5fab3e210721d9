/*
 * Shows a preview of this launcher skin and lets the user apply it to an installed launcher or
 * download one. onCreate either runs a permission-then-privacy flow, when the launch carries the
 * launcher-app resource extra, or opens LoadingActivity on top; it then finds views, works out
 * which launcher packages are present, and fills the preview. The preview has two modes. When
 * SkinHelper supplies a live wallpaper, a ViewPager shows it with the skin's search bar, hotseat
 * and icon rows; otherwise a horizontal RecyclerView shows three static images. mHandler advances
 * whichever mode is showing every 3000 ms. The card size arrives later from SkinPreviewMaskView,
 * which sets mItemLp, attaches the adapter and triggers fitSkinViewParams, while onResume
 * re-checks launchers and refreshes the action button.
 */
package com.priletix.skincommon;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import arch.talent.permissions.PermissionCallbacks;
import arch.talent.permissions.PermissionsDog;

import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.renrafen.lib.tools.ToolUtils;
import com.priletix.skincommon.ana.FirebaseTool;
import com.priletix.skincommon.ana.UmengEventTool;
import com.priletix.tintview.TintImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

/**
 * View fields are filled in setupViews, except mFirstIndicator and mSecondIndicator, which are
 * looked up in setupSkinData and stay null when there is no live wallpaper.
 */
public class MainActivity extends AppCompatActivity {
    RecyclerView mPreviewRecyclerView;
    TextView mInstallMainDescText;

    TextView mActionBtn;
    ImageView mMoreThemeImg;
    TextView mTvMoreTheme;
    TintImageView mTivGdpr;
    FrameLayout mFlPreviewContainer;
    ViewPager mVpPreview;
    ImageView mBlurImg;
    SkinPreviewMaskView mMaskView;
    View mFirstIndicator;
    View mSecondIndicator;

    private PreviewAdapter mAdapter;
    /**
     * The static preview images. Their length sets the RecyclerView item count and matches the
     * wrap bound of 2 in mHandler, and index 0 is also blurred to make the background in
     * setupData.
     */
    private int[] mImgResArr = {R.drawable.preview_1, R.drawable.preview_2, R.drawable.preview_3};
    /**
     * Makes sure the preview scroll analytics event is sent at most once per activity instance.
     */
    private boolean mHasScrolled;
    /**
     * Target launcher package. It comes from the intent extra in initIntent, otherwise from
     * LauncherConfig in checkIfMainInstalled, and it is replaced by the remote launcher when the
     * install button is tapped.
     */
    private String mLauncherPkg;
    /**
     * True when the Ace package is enabled, or when Apex is enabled and this skin's metadata
     * supports it. It decides the button text and which branch a click takes.
     */
    private boolean mIsMainInstalled;
    /**
     * Package that goAceLauncher starts. checkIfMainInstalled copies it from mLauncherPkg unless
     * that value is the Apex package.
     */
    private String mAceLauncherPkg;
    /**
     * Used only for the label in the chooser dialog. It is loaded only while isAceInstalled is
     * true.
     */
    private ApplicationInfo mAceAppInfo;
    /**
     * Used only for the label in the chooser dialog. It is loaded only while isApexInstalled is
     * true.
     */
    private ApplicationInfo mApexAppInfo;
    /**
     * Height of the hotseat and icon rows, computed in fitSkinViewParams as the card width divided
     * by 5.4. It stays 0 until that runs.
     */
    private int mIconSize;
    /**
     * Card size reported by SkinPreviewMaskView. It is null until onDimenConfirmed, so
     * onBindViewHolder and fitSkinViewParams skip sizing work until then.
     */
    private ViewGroup.LayoutParams mItemLp;
    private MainActivity context;
    /**
     * The search bar and hotseat are added to the container in setupSkinData, and only in
     * live-wallpaper mode.
     */
    private View mSearchBar;
    private View mHotseatPreview;
    /**
     * These are assigned only when the ViewPager instantiates page 0 or page 1, so they can still
     * be null when fitSkinViewParams runs.
     */
    private LinearLayout mIconContainerFirst;
    private LinearLayout mIconContainerSecond;
    /**
     * Index of the RecyclerView page that the auto-scroll is on, cycling 0, 1, 2.
     */
    private int position = 0;
    /**
     * Created during construction on the activity's thread, so its messages run on the UI thread,
     * where touching views is allowed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // In live-wallpaper mode the ViewPager has only two pages, so the item goes 0
                    // -> 1 -> 0.
                    if (hasLwp) {
                        int viewpagerPosition = mVpPreview.getCurrentItem();
                        viewpagerPosition++;
                        if (viewpagerPosition > 1) {
                            viewpagerPosition = 0;
                        }
                        mVpPreview.setCurrentItem(viewpagerPosition);
                    } else {
                        // Example: when position is 2 it becomes 3, wraps to 0, and the list
                        // scrolls back to the first image. A null state is passed to
                        // smoothScrollToPosition.
                        LinearLayoutManager manager = (LinearLayoutManager) mPreviewRecyclerView.getLayoutManager();
                        position++;
                        if (position > 2) {
                            position = 0;
                        }
                        manager.smoothScrollToPosition(mPreviewRecyclerView, null, position);
                    }
                    // The message re-posts itself, so auto-scroll runs every 3000 ms until a touch
                    // listener or onDestroy removes message 1. Nothing posts it again after that,
                    // so one touch stops auto-scroll for the rest of the activity's life.
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                    break;
            }
            // Returning true tells the Handler that the message was consumed.
            return true;
        }
    });
    /**
     * This flag and the two below are recomputed by checkIfMainInstalled on every onResume.
     */
    boolean isApexInstalled = false;
    /**
     * Read from this app's LAUNCHER_SKIN manifest meta-data by supportApex.
     */
    boolean isSelfSupportApex = false;
    boolean isAceInstalled = false;


    /**
     * Scaling multiplies the views' current sizes, so a second pass would shrink them again. This
     * flag keeps the scaling to one pass.
     */
    boolean fitted = false;

    /**
     * Set in setupSkinData when the skin provides a live wallpaper. It picks the ViewPager over
     * the RecyclerView in mHandler and enables fitSkinViewParams.
     */
    boolean hasLwp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Only a launch carrying the launcher-app resource extra goes through the dialogs. The
        // first such launch requests permission, and both callbacks lead to the privacy dialog,
        // while later launches go straight to the privacy dialog. Any other launch starts
        // LoadingActivity on top of this one.
        if (getIntent() != null && SkinConstants.SKIN_LAUNCHER_RESOURCE_LAUNCHER_APP.equals(getIntent().getStringExtra(SkinConstants.EXTRA_SKIN_LAUNCHER_RESOURCE))) {
            if (!SkinPreferences.isRequestedPermission(context)) {
                requestPermission();
            } else {
                showPrivacyDialog(this);
            }
        } else {
            startLoadDialogAndAd();
        }

        // requestWindowFeature has to come before setContentView, or the platform throws. The
        // fullscreen flag is set at the same point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // initIntent runs before checkIfMainInstalled so that a package from the intent extra wins
        // over the LauncherConfig lookups.
        initIntent();
        checkIfMainInstalled();
        // 获取各种控件资源
        setupViews();
        // 设置数据
        setupData();
        // initListener needs mActionBtn and the more-theme views found in setupViews.
        initListener();
        // Reports mIsMainInstalled as just computed, as the string "true" or "false".
        sendOpenEvent();
        // This starts the auto-scroll loop handled by mHandler.
        mHandler.sendEmptyMessageDelayed(1, 3000);


    }

    /**
     * The dialog is shown at most once, gated by the statistics library's "has showed" flag. A
     * second privacy dialog follows only when the GDPR dialog is dismissed with NOT_SHOWING_DIALOG.
     * Any other status ends the flow.
     */
    private void showPrivacyDialog(final Activity activity) {
        if (!StatisticalLibPreference.hasShowedPrivacyDialog(activity)) {
            PrivacyManager.getInstance().showGDPRDialog(activity,
                    new PrivacyManager.IPrivacyDialogListener() {

                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onDismissed(int status) {
                            if (status == PrivacyManager.IDialogDismissedStatus.NOT_SHOWING_DIALOG) {
                                PrivacyManager.getInstance().showPrivacyDialogNow(activity,
                                        new PrivacyManager.IPrivacyDialogListener() {

                                            @Override
                                            public void onShow() {

                                            }

                                            @Override
                                            public void onDismissed(int status) {

                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * The request is recorded before asking. Whatever the user answers, the next launcher launch
     * then goes straight to showPrivacyDialog. Both the granted and the denied callbacks continue
     * to the privacy dialog, so that flow does not depend on the answer.
     */
    private void requestPermission() {
        SkinPreferences.requestedPermission(this);
        PermissionsDog.getDefault()
                .newChain(this)
                .requestPermissions(Manifest.permission.READ_PHONE_STATE)
                .maxRetryCount(0).maxRationCount(1)
                .showRationAutomic(false).noticeOnDeniedPermanently(true)
                .callback(new PermissionCallbacks() {

                    @Override
                    public void onPermissionGranted(
                            int requestCode,
                            @NonNull List<String> permissions,
                            boolean isUsePermanentlyAllowed) {
                        showPrivacyDialog(MainActivity.this);

                    }

                    @Override
                    public void onPermissionDenied(
                            int requestCode,
                            @NonNull List<String> permissions,
                            @NonNull List<String> rationalPermissions) {
                        showPrivacyDialog(MainActivity.this);
                    }
                })
                .build().request();
    }

    /**
     * For ordinary launches mLauncherPkg stays null here. For launcher launches it falls back to
     * SkinConstants.LAUNCHER_PKG_NAME when the package extra is missing or empty.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null && SkinConstants.SKIN_LAUNCHER_RESOURCE_LAUNCHER_APP.equals(intent.getStringExtra(SkinConstants.EXTRA_SKIN_LAUNCHER_RESOURCE))) {
            mLauncherPkg = intent.getStringExtra(SkinConstants.EXTRA_SKIN_LAUNCHER_PKG);
            if (TextUtils.isEmpty(mLauncherPkg)) {
                mLauncherPkg = SkinConstants.LAUNCHER_PKG_NAME;
            }
        }
    }

    private void startLoadDialogAndAd() {
        Intent intent = new Intent(this, LoadingActivity.class);
        startActivity(intent);
    }

    /**
     * Sent once from onCreate. Repeat visits through onResume do not send it again.
     */
    private void sendOpenEvent() {
        String eventName = "MainActivity";
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("pkg", context.getPackageName());
        eventMap.put("main_installed", String.valueOf(mIsMainInstalled));
        FirebaseTool.getInstance(context).sendEvent(context, eventName, eventMap);
        UmengEventTool.sendEvent(context, eventName, eventMap);
    }

    /**
     * Has to follow checkIfMainInstalled. onResume keeps that order so the button reflects a
     * launcher installed while the user was away.
     */
    private void updateBtnText() {
        mInstallMainDescText.setVisibility(mIsMainInstalled ? View.GONE : View.VISIBLE);
        mActionBtn.setText(getString(mIsMainInstalled ? R.string.apply : R.string.install));
    }

    /**
     * The first non-empty value wins, in this order: the existing mLauncherPkg, then getLauncher,
     * getInstallLauncher and getRemoteLauncher. needUpdate records that getInstallLauncher has
     * already been tried, so the fallback below does not query it twice. Example: getLauncher
     * returns empty and getInstallLauncher returns a package, so mLauncherPkg takes that package
     * and needUpdate becomes true.
     */
    private void checkIfMainInstalled() {
        boolean needUpdate = false;
        if (TextUtils.isEmpty(mLauncherPkg)) {
            mLauncherPkg = LauncherConfig.getInstance().getLauncher(this);
        }
        if (TextUtils.isEmpty(mLauncherPkg)) {
            mLauncherPkg = LauncherConfig.getInstance().getInstallLauncher(this);
            needUpdate = true;
        }
        if (TextUtils.isEmpty(mLauncherPkg)) {
            mLauncherPkg = LauncherConfig.getInstance().getRemoteLauncher(this);
        }

        // The Apex package is tracked separately through isApexInstalled. It
        // must never become mAceLauncherPkg, or goAceLauncher would target the wrong activity
        // class in it.
        if (!SkinConstants.APEX_PKG_NAME.equals(mLauncherPkg)) {
            mAceLauncherPkg = mLauncherPkg;
        }
        // Covers the case where mLauncherPkg was the Apex package or stayed empty and
        // getInstallLauncher was not tried yet. That lookup then fills mAceLauncherPkg.
        if (TextUtils.isEmpty(mAceLauncherPkg) && !needUpdate) {
            mAceLauncherPkg = LauncherConfig.getInstance().getInstallLauncher(this);
        }

        isApexInstalled = Utilities.isAppEnabled(context, SkinConstants.APEX_PKG_NAME);
        if (isApexInstalled) {
            try {
                // The exception is swallowed, which leaves mApexAppInfo unchanged.
                mApexAppInfo = getPackageManager().getApplicationInfo(SkinConstants.APEX_PKG_NAME, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        isSelfSupportApex = supportApex();
        // Apex counts as usable only when it is enabled and this skin's metadata declares Apex
        // support.
        boolean apexUseable = isApexInstalled && isSelfSupportApex;

        // An empty package is rejected before Utilities.isAppEnabled is queried.
        isAceInstalled = !TextUtils.isEmpty(mAceLauncherPkg) && Utilities.isAppEnabled(context, mAceLauncherPkg);
        if (isAceInstalled) {
            try {
                mAceAppInfo = getPackageManager().getApplicationInfo(mAceLauncherPkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        // Example: Ace is enabled and Apex is absent, so this is true. Example: Apex is enabled,
        // but the metadata lacks "apex" and no Ace package is found, so this is false and the
        // button offers install.
        mIsMainInstalled = isAceInstalled || apexUseable;
    }

    private void initListener() {
        mActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three outcomes: both launchers usable shows a chooser, only Ace applies to Ace,
                // and only usable Apex applies to Apex. Every path that applies the skin finishes
                // this activity.
                if (mIsMainInstalled) {
                    if (isAceInstalled && isApexInstalled && isSelfSupportApex) {
                        // Both ApplicationInfo fields were loaded by checkIfMainInstalled when
                        // these flags were set. Item 0 is Ace and item 1 is Apex.
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.apply_to)
                                .setItems(new String[]{mAceAppInfo.loadLabel(getPackageManager()).toString(), mApexAppInfo.loadLabel(getPackageManager()).toString()}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        String choose;
                                        if (i == 0) {
                                            goAceLauncher();
                                            choose = "ace";
                                        } else {
                                            goApexLauncher();
                                            choose = "apex";
                                        }
                                        Map<String, String> map = new HashMap<>();
                                        map.put("choose", choose);
                                        UmengEventTool.sendEvent(context, "click_apply_in_dialog", map);
                                        FirebaseTool.getInstance(context).sendEvent(context, "click_apply_in_dialog", map);
                                        // Runs only after an item is picked. Cancelling the dialog
                                        // leaves the activity open.
                                        finish();
                                    }
                                })
                                .show();
                    } else if (isAceInstalled) {
                        sendApplyEvent("ace");
                        goAceLauncher();
                        finish();
                    } else if (isApexInstalled && isSelfSupportApex) {
                        sendApplyEvent("apex");
                        goApexLauncher();
                        finish();
                    }
                } else {
                    // The remote package stays in mLauncherPkg. Because it is now non-empty, the
                    // next checkIfMainInstalled in onResume uses it without further lookups, so
                    // the button can switch to apply once that package is enabled.
                    mLauncherPkg = LauncherConfig.getInstance().getRemoteLauncher(MainActivity.this, true, true);
                    Utilities.downloadAppByPackageName(context, mLauncherPkg, "preview_action_button");
                    UmengEventTool.sendEvent(context, "click_install_launcher");
                    FirebaseTool.getInstance(context).sendEvent(context, "click_install_launcher");
                }
            }
        });

        // The text and the image both lead to clickMoreTheme.
        mTvMoreTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMoreTheme();
            }
        });
        mMoreThemeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickMoreTheme();
            }
        });
    }


    /**
     * Reads LAUNCHER_SKIN from this app's application meta-data and matches "apex"
     * case-insensitively as a substring. Example: "Ace,Apex" returns true. A missing tag, missing
     * meta-data or failed lookup returns false.
     */
    private boolean supportApex() {

        Bundle bundle = null;
        try {
            bundle = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (bundle != null) {
            String tag = bundle.getString("LAUNCHER_SKIN");
            if (tag != null) {
                return tag.toLowerCase().contains("apex");
            }
        }
        return false;
    }

    /**
     * apply is "ace" or "apex", as passed by the two single-launcher branches.
     */
    private void sendApplyEvent(String apply) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("apply_to", apply);
        UmengEventTool.sendEvent(context, "click_apply", map);
        FirebaseTool.getInstance(context).sendEvent(context, "click_apply", map);
    }

    /**
     * Builds an explicit intent to the Apex launcher class with the X-theme type, this app's label
     * as the theme name and its package name. FLAG_ACTIVITY_NEW_TASK is added.
     */
    private void goApexLauncher() {
        Intent intent = new Intent(SkinConstants.APEX_ACTION_APPLY_THEME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = new ComponentName(SkinConstants.APEX_PKG_NAME, SkinConstants.APEX_LAUNCHER_CLS);
        intent.setComponent(cn);
        intent.putExtra(SkinConstants.APEX_EXTRA_THEME_TYPE, SkinConstants.APEX_EXTRA_VALUE_X_THEME);
        intent.putExtra(SkinConstants.APEX_EXTRA_THEME_NAME, getApplicationInfo().loadLabel(getPackageManager()));//icon包名称
        intent.putExtra(SkinConstants.APEX_EXTRA_THEME_PKG_NAME, getPackageName());
        startActivity(intent);
    }

    /**
     * Callers reach this only when isAceInstalled is true, which requires a non-empty
     * mAceLauncherPkg. The intent names SkinConstants.LAUNCHER_CLASS_NAME inside that package and
     * carries the current time in milliseconds.
     */
    private void goAceLauncher() {
        Intent intent = new Intent(SkinConstants.ACTION_CHANGE_SKIN);
        ComponentName componentName = new ComponentName(mAceLauncherPkg, SkinConstants.LAUNCHER_CLASS_NAME);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SkinConstants.EXTRA_CHANGE_SKIN_PKG_NAME, getPackageName());
        intent.putExtra(SkinConstants.EXTRA_CHANGE_SKIN_TIMESTAMP, System.currentTimeMillis());
        startActivity(intent);
    }

    /**
     * The store opens on top, and this activity stays in the back stack.
     */
    private void clickMoreTheme() {
        Intent intent = new Intent(context, StoreActivity.class);
        startActivity(intent);
        UmengEventTool.sendEvent(context, "click_more_theme");
        FirebaseTool.getInstance(context).sendEvent(context, "click_more_theme");
    }

    /**
     * Assumes that preview_1 decodes to a BitmapDrawable. Blurry downsamples by 5, blurs with
     * radius 25 off the UI thread and fades the result into mBlurImg. setupSkinData then decides
     * the preview mode.
     */
    private void setupData() {
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(mImgResArr[0]);
        Bitmap bitmap = drawable.getBitmap();
        Blurry.with(context).sampling(5).radius(25).async().animate().from(bitmap).into(mBlurImg);
        setupSkinData();
    }


    /**
     * Scales the skin's search bar, hotseat and icon rows from full-screen size down to the
     * preview card. pf is the card-to-screen width ratio. For example, a 540 px card on a 1080 px
     * screen gives pf = 0.5, so a 120 px search bar becomes 60 px. It runs once per activity,
     * guarded by fitted, and only after both hasLwp and mItemLp are set.
     */
    private void fitSkinViewParams() {
        if (!hasLwp) {
            return;
        }
        if (mItemLp != null) {
            if (!fitted) {
                // widthPixels is the full display width in pixels, the size the skin's views were
                // laid out for.
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                float pf = mItemLp.width * 1.0f / screenWidth;
                if (mSearchBar != null) {
                    ViewGroup.LayoutParams lp = mSearchBar.getLayoutParams();
                    Log.i("Preview_Params", "fitSkinViewParams: " + mSearchBar.getHeight());
                    lp.height = (int) (mSearchBar.getHeight() * pf);
                    Log.i("Preview_Params", "fitSkinViewParams: " + pf + "  --  " + lp.height);
                    mSearchBar.setLayoutParams(lp);

                    // Children 1 and 2 of the search bar are scaled in both dimensions. Child 0,
                    // the text cleared in setupSkinData, keeps its size. getWidth and getHeight
                    // report laid-out sizes, so this relies on a layout pass having happened.
                    View v = ((ViewGroup) mSearchBar).getChildAt(1);
                    if (v != null && pf != -1) {
                        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                        layoutParams.width = (int) (v.getWidth() * pf);
                        layoutParams.height = (int) (v.getHeight() * pf);
                        v.setLayoutParams(layoutParams);
                    }

                    v = ((ViewGroup) mSearchBar).getChildAt(2);
                    if (v != null) {
                        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                        layoutParams.width = (int) (v.getWidth() * pf);
                        layoutParams.height = (int) (v.getHeight() * pf);
                        v.setLayoutParams(layoutParams);
                    }
                }

                if (mHotseatPreview != null) {
                    // Example: a 540 px card gives 540 / 5.4 = 100 px. The hotseat and both icon
                    // rows get that height.
                    mIconSize = (int) (mItemLp.width / 5.4f);
                    ViewGroup.LayoutParams lp = mHotseatPreview.getLayoutParams();
                    lp.height = mIconSize;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mHotseatPreview.setLayoutParams(lp);
                }

                // The icon rows exist only if the ViewPager has already instantiated its pages.
                // Otherwise they are skipped, yet fitted is still set below.
                if (mIconContainerFirst != null) {
                    ViewGroup.LayoutParams lp = mIconContainerFirst.getLayoutParams();
                    lp.height = mIconSize;
                    mIconContainerFirst.setLayoutParams(lp);
                }

                if (mIconContainerSecond != null) {
                    ViewGroup.LayoutParams lp = mIconContainerSecond.getLayoutParams();
                    lp.height = mIconSize;
                    mIconContainerSecond.setLayoutParams(lp);
                }

                // Reached only inside the hasLwp and mItemLp branch, so an early return leaves
                // fitSkinViewParams free to run again later.
                fitted = true;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // This overload is only called for activities with a persistable mode. In the ordinary
        // path fitted is not saved, and after recreation it starts as false.
        outState.putBoolean("fited", fitted);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same "fited" key used when saving. A bundle without the key yields false.
        fitted = savedInstanceState.getBoolean("fited");
    }

    /**
     * Builds the live-wallpaper preview from the object that SkinHelper returns for this package.
     * With no skin, or with a skin that has no live wallpaper, it hides the container, hasLwp
     * stays false and the RecyclerView preview remains. It runs from setupData during onCreate,
     * before the card size is known.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupSkinData() {
        final Object skin = SkinHelper.getSkin(getPackageName());
        if (skin == null) {
            mFlPreviewContainer.setVisibility(View.GONE);
            return;
        }
        final View liveWallpaper = SkinHelper.getLiveWallpaper(skin);
        if (liveWallpaper != null) {
            hasLwp = true;
            // Index 0 places the wallpaper beneath the search bar, hotseat and pager that are
            // added afterwards.
            mFlPreviewContainer.addView(liveWallpaper, 0);
            mVpPreview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops auto-scroll and forwards each touch to the wallpaper. Returning false
                    // lets the ViewPager still handle the swipe.
                    mHandler.removeMessages(1);
                    liveWallpaper.onTouchEvent(event);
                    return false;
                }
            });

            mSearchBar = SkinHelper.getSearchBar(skin);
            if (mSearchBar != null) {
                // The search bar is anchored to the top, with 15 dp margins on the left, right and
                // top.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                int DP_15 = ToolUtils.dp2px(this, 15f);
                lp.leftMargin = DP_15;
                lp.rightMargin = DP_15;
                lp.topMargin = DP_15;
                mFlPreviewContainer.addView(mSearchBar, lp);
                // If the search bar's first child is a TextView, its text is cleared.
                View v = ((ViewGroup) mSearchBar).getChildAt(0);
                if (v instanceof TextView) {
                    ((TextView) v).setText("");
                }
            }

            final LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with no parent. Its layout params come from the addView call further down.
            mHotseatPreview = inflater.inflate(R.layout.hotseat_preview_layout, null);
            Drawable drawerIcon = SkinHelper.getDrawerIcon(skin);
            if (drawerIcon != null) {
                ((ImageView) mHotseatPreview.findViewById(R.id.iv_all_apps)).setImageDrawable(drawerIcon);
            }

            // One 100 x 100 RGB_565 bitmap serves as the base for every icon lookup. Each
            // ComponentName has an empty package and only a class name. An icon that comes back
            // null leaves the layout's default image in place.
            final Bitmap originBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
            ComponentName cn = new ComponentName("", "com.android.contacts.activities.DialtactsActivity");
            Bitmap icon = SkinHelper.getAppIconBitmap(skin, cn, originBitmap);
            if (icon != null) {
                ((ImageView) mHotseatPreview.findViewById(R.id.iv_phone)).setImageBitmap(icon);
            }

            cn = new ComponentName("", "com.android.contacts.DialtactsContactsEntryActivity");
            icon = SkinHelper.getAppIconBitmap(skin, cn, originBitmap);
            if (icon != null) {
                ((ImageView) mHotseatPreview.findViewById(R.id.iv_msg)).setImageBitmap(icon);
            }

            cn = new ComponentName("", "com.oppo.camera.Camera");
            icon = SkinHelper.getAppIconBitmap(skin, cn, originBitmap);
            if (icon != null) {
                ((ImageView) mHotseatPreview.findViewById(R.id.iv_camera)).setImageBitmap(icon);
            }

            cn = new ComponentName("", "com.google.android.apps.chrome.Main");
            icon = SkinHelper.getAppIconBitmap(skin, cn, originBitmap);
            if (icon != null) {
                ((ImageView) mHotseatPreview.findViewById(R.id.iv_browser)).setImageBitmap(icon);
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mFlPreviewContainer.addView(mHotseatPreview, lp);

            // Fixed two pages. Page 0 shows the widget preview plus two icons in icon_container.
            // Page 1 fills children 4, 3 and 0 of icon_container2. destroyItem removes the page
            // view from the pager.
            mVpPreview.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return 2;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    super.destroyItem(container, position, object);
                    container.removeView((View) object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View v;
                    if (position == 0) {
                        v = inflater.inflate(R.layout.preview_first_page, container, false);
                        ((ImageView) v.findViewById(R.id.iv_widget_preview)).setImageResource(R.drawable.widget_preview);
                        ComponentName cn2 = new ComponentName("", "com.oppo.settings.SettingsActivity");
                        Bitmap icon = SkinHelper.getAppIconBitmap(skin, cn2, originBitmap);
                        mIconContainerFirst = (LinearLayout) v.findViewById(R.id.icon_container);
                        ((ImageView) mIconContainerFirst.getChildAt(0)).setImageBitmap(icon);

                        cn2 = new ComponentName("", "com.handcent.sms.ui.ConversationExList");
                        icon = SkinHelper.getAppIconBitmap(skin, cn2, originBitmap);
                        ((ImageView) mIconContainerFirst.getChildAt(1)).setImageBitmap(icon);
                    } else {
                        v = inflater.inflate(R.layout.preview_second_page, container, false);
                        mIconContainerSecond = (LinearLayout) v.findViewById(R.id.icon_container2);
                        Bitmap icon = SkinHelper.getAppIconBitmap(skin, "com.android.calendar", originBitmap);
                        ((ImageView) mIconContainerSecond.getChildAt(4)).setImageBitmap(icon);

                        icon = SkinHelper.getAppIconBitmap(skin, "com.android.email", originBitmap);
                        ((ImageView) mIconContainerSecond.getChildAt(3)).setImageBitmap(icon);

                        icon = SkinHelper.getAppIconBitmap(skin, "com.android.gallery", originBitmap);
                        ((ImageView) mIconContainerSecond.getChildAt(0)).setImageBitmap(icon);

                    }
                    container.addView(v);
                    return v;
                }
            });
            ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
                // Fetched once, when the listener is created. Drawable 0 always goes to the dot of
                // the current page and drawable 1 to the other dot.
                Drawable indicators[] = SkinHelper.getIndicator(skin);

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        mFirstIndicator.setBackground(indicators[0]);
                        mSecondIndicator.setBackground(indicators[1]);
                    } else {
                        mFirstIndicator.setBackground(indicators[1]);
                        mSecondIndicator.setBackground(indicators[0]);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            mVpPreview.addOnPageChangeListener(onPageChangeListener);

            // These are looked up after the listener is created but before it is first called. The
            // listener reads the fields at call time, so it sees these values.
            mFirstIndicator = mFlPreviewContainer.findViewById(R.id.indicate1);
            mSecondIndicator = mFlPreviewContainer.findViewById(R.id.indicate2);

            // Called by hand to set the initial dot state, because setCurrentItem(0) on a pager
            // already at item 0 may not fire onPageSelected.
            onPageChangeListener.onPageSelected(0);
            mVpPreview.setCurrentItem(0);

            mFlPreviewContainer.setVisibility(View.VISIBLE);
            // Hiding the RecyclerView makes the ViewPager the only preview, which matches
            // mHandler's hasLwp branch.
            mPreviewRecyclerView.setVisibility(View.GONE);
        } else {
            mFlPreviewContainer.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        mBlurImg = (ImageView) findViewById(R.id.img_preview_blur);
        mMaskView = (SkinPreviewMaskView) findViewById(R.id.preview_mask_view_skin);
        mPreviewRecyclerView = (RecyclerView) findViewById(R.id.rv_store_preview_skin);
        mInstallMainDescText = (TextView) findViewById(R.id.text_install_main_desc);

        mActionBtn = (TextView) findViewById(R.id.text_skin_apply_btn);
        mMoreThemeImg = (ImageView) findViewById(R.id.img_skin_more_theme);
        mTvMoreTheme = (TextView) findViewById(R.id.tv_skin_more_theme);
        mTivGdpr = (TintImageView) findViewById(R.id.iv_skin_privacy);

        mFlPreviewContainer = (FrameLayout) findViewById(R.id.fl_vp_preview_container);
        mVpPreview = (ViewPager) findViewById(R.id.vp_preview);

        // The adapter is created here but attached only in onDimenConfirmed, so items bind after
        // mItemLp exists.
        mPreviewRecyclerView.setHasFixedSize(true);
        mAdapter = new PreviewAdapter();
        LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mPreviewRecyclerView.setLayoutManager(lm);
        mPreviewRecyclerView.addItemDecoration(new SpaceItemDecoration());

        final SnapHelper snapHelper = new PagerSnapHelper();
        // Clears any fling listener, because PagerSnapHelper.attachToRecyclerView throws
        // IllegalStateException if one is already set.
        mPreviewRecyclerView.setOnFlingListener(null);

        // The order matters here. mItemLp is stored first, then the container is sized, the
        // adapter attached so onBindViewHolder sees the size, the skin views fitted, and snapping
        // attached last.
        mMaskView.setOnDimenConfirmedListener(new SkinPreviewMaskView.OnDimenConfirmedListener() {
            @Override
            public void onDimenConfirmed(int itemWidth, int itemHeight) {
                mItemLp = new ViewGroup.LayoutParams(itemWidth, itemHeight);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mItemLp);
                lp.gravity = Gravity.CENTER;
                mFlPreviewContainer.setLayoutParams(lp);
                mPreviewRecyclerView.setAdapter(mAdapter);
                MainActivity.this.fitSkinViewParams();
                snapHelper.attachToRecyclerView(mPreviewRecyclerView);
            }
        });

        // onScrolled fires for any scroll, including the handler's smoothScrollToPosition, and
        // mHasScrolled limits the event to the first one.
        mPreviewRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!mHasScrolled) {
                    String event = "skin_preview_scroll";
                    UmengEventTool.sendEvent(context, event);
                    FirebaseTool.getInstance(context).sendEvent(context, event);
                    mHasScrolled = true;
                }
            }
        });

        // Any touch stops the auto-scroll loop. Returning false lets the RecyclerView still scroll
        // and fling.
        mPreviewRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHandler.removeMessages(1);
                return false;
            }
        });

        mTivGdpr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAboutActivity();
            }
        });
    }

    private void startAboutActivity() {
        Intent intent = new Intent(context, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Runs on every return to the screen. It picks up launchers installed or removed meanwhile and
     * updates the button text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkIfMainInstalled();
        updateBtnText();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Removes the pending message so the self-posting loop cannot touch views after destroy.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * Binds one image from mImgResArr per item. Each item's size comes from mItemLp.
     */
    private class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the root's layout params. That leaves itemView
            // params null, which onBindViewHolder replaces with mItemLp.
            View view = LayoutInflater.from(context).inflate(R.layout.item_store_preview_skin, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (mItemLp != null) {
                // the itemView's layout params may have been changed elsewhere, so reset them when they differ
                ViewGroup.LayoutParams currentLp = holder.itemView.getLayoutParams();
                if (currentLp == null) {
                    holder.itemView.setLayoutParams(mItemLp);
                } else {
                    if (currentLp.width != mItemLp.width || currentLp.height != mItemLp.height) {
                        holder.itemView.setLayoutParams(mItemLp);
                    }
                }
            }
            // position indexes mImgResArr directly, which is safe because getItemCount returns its
            // length.
            holder.previewImg.setImageResource(mImgResArr[position]);
        }

        @Override
        public int getItemCount() {
            return mImgResArr.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView previewImg;

            ViewHolder(View itemView) {
                super(itemView);
                previewImg = (ImageView) itemView.findViewById(R.id.img_item_store_preview);
            }
        }
    }

    /**
     * Centers the first and last cards and puts an 18 dp gap on each side of inner cards. Example:
     * a 1080 px screen with 540 px cards gives the first card a left inset of (1080 - 540) / 2 =
     * 270 px and the last card the same right inset. lp.width is the pixel width from mItemLp,
     * because items are bound only after onDimenConfirmed.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The adapter position is used because a view's index among children shifts as items
            // scroll.
            int pos = parent.getChildAdapterPosition(view);
            int margin = Utilities.pxFromDp(18, getResources().getDisplayMetrics());

            // With a single item, position 0 is also the last. The pos == 0 branch then runs, and
            // only the left side gets the centering inset.
            if (pos == 0 || pos == parent.getAdapter().getItemCount() - 1) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                int itemWidth = lp.width;
                DisplayMetrics dm = MainActivity.this.getResources().getDisplayMetrics();
                if (pos == 0) {
                    outRect.left = (dm.widthPixels - itemWidth) / 2;
                    outRect.right = margin;
                } else {
                    outRect.left = margin;
                    outRect.right = (dm.widthPixels - itemWidth) / 2;
                }
            } else {
                outRect.left = margin;
                outRect.right = margin;
            }

            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
