/*
 * Runs a full-screen splash screen with two paths, chosen by a stored flag that records whether it
 * has run before. On later launches a progress bar fills from 0 to 100 over five seconds while an
 * image spins, and the activity finishes at 100. On the first launch a Lottie animation plays,
 * then pauses partway. It asks for READ_PHONE_STATE once and then runs the privacy dialog flow,
 * and either that flow or the "Get started" button resumes the animation. When the animation
 * reaches its last frame, the elapsed seconds are sent to Firebase and Umeng, and the activity
 * finishes.
 */
package com.priletix.skincommon;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import arch.talent.permissions.PermissionCallbacks;
import arch.talent.permissions.PermissionsDog;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.priletix.skincommon.ana.FirebaseTool;
import com.priletix.skincommon.ana.UmengEventTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadingActivity extends AppCompatActivity {

    private static final String SEPARATE = "\t|\t";
    private boolean loadTooLongTime;
    /**
     * Collects order markers: afterAnimEnd appends "E" and finish appends "F", so a normal end
     * leaves "EF".
     */
    private final StringBuilder mBuilder = new StringBuilder();

    private ViewGroup normalContainer;
    private ImageView ivLoading;
    private TextView tvLoadingTheme;
    private ProgressBar prLoadingProgressbar;

    private LottieAnimationView firstLottieContainer;
    /**
     * Set only on the first-launch path and stays 0 otherwise, which is how afterAnimEnd tells the
     * two paths apart when deciding whether to report timing.
     */
    private long firstLottieAnimStartMill;
    private boolean firstHasShown;
    private Button getStartedBtn;
    private ObjectAnimator loadingAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loading);

        // The flag is read before it is saved, so this launch still takes the first-launch path.
        // It is saved at once, so the next launch takes the progress-bar path even if this one
        // never finishes.
        firstHasShown = SkinPreferences.readAdLoadingHasShown(this);
        if (!firstHasShown) {
            SkinPreferences.saveAdLoadingHasShow(this, true);
        }

        // The views must be bound before startLoadingAnim runs, because both paths drive them
        // directly.
        initView();
        loadAd();

        startLoadingAnim();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not consumed; every other key is swallowed
        return keyCode != KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void finish() {
        mBuilder.append("F");
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadingAnim is only assigned on the later-launch path. Its rotation repeats forever, so
        // it runs until it is cancelled here.
        if (loadingAnim != null) {
            loadingAnim.cancel();
        }
    }

    private void loadAd() {
    }

    private void initView() {
        normalContainer = (ViewGroup) findViewById(R.id.common_ad_loading_layout);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
        tvLoadingTheme = (TextView) findViewById(R.id.tv_loading_theme);
        prLoadingProgressbar = (ProgressBar) findViewById(R.id.pr_loading_progressbar);
        firstLottieContainer = (LottieAnimationView) findViewById(R.id.lottie_first_ad_loading_anim);
        getStartedBtn = (Button) findViewById(R.id.btn_first_next);

        if (firstHasShown) {
            normalContainer.setVisibility(View.VISIBLE);
            firstLottieContainer.setVisibility(View.GONE);
            getStartedBtn.setVisibility(View.GONE);
        } else {
            normalContainer.setVisibility(View.GONE);
            firstLottieContainer.setVisibility(View.VISIBLE);
            getStartedBtn.setVisibility(View.VISIBLE);
            // On the first launch the button is laid out but fully transparent, until
            // showGetStartedBtn(true) fades it in.
            getStartedBtn.setAlpha(0);
            getStartedBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only while the Lottie animation is paused, so a tap during playback
                    // does nothing; the tap resumes playback and fades the button out.
                    if (!firstLottieContainer.isAnimating()) {
                        firstLottieContainer.resumeAnimation();
                        showGetStartedBtn(false);
                    }
                }
            });
        }
    }

    private void startLoadingAnim() {
        if (firstHasShown) {
            // Runs from 0 to 100 over 5000 ms, accelerating and then decelerating. Each frame
            // copies the value into the progress bar, and the final value of 100 ends the screen.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.setDuration(5000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int currValue = (int) valueAnimator.getAnimatedValue();
                    prLoadingProgressbar.setProgress(currValue);
                    if (currValue == 100) {
                        afterAnimEnd();
                    }
                }
            });
            valueAnimator.start();

            // One full turn per second, at constant speed, restarting with no limit.
            ObjectAnimator anim = ObjectAnimator.ofFloat(ivLoading, "rotation", 0f, 360f);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setRepeatMode(ObjectAnimator.RESTART);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(1000);
            anim.start();
            loadingAnim = anim;
        } else {
            firstLottieContainer.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // onAnimationEnd also fires when the animation stops early; only a run that
                    // reached the last frame counts as complete and finishes the activity (Lottie
                    // ends on the last whole frame, where progress stays just under 1).
                    if (firstLottieContainer.getFrame() >= firstLottieContainer.getMaxFrame()) {
                        afterAnimEnd();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    super.onAnimationPause(animation);
                }

                @Override
                public void onAnimationResume(Animator animation) {
                    super.onAnimationResume(animation);
                }
            });


            // Listens to every frame until the threshold fraction is reached.
            firstLottieContainer.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The listener removes itself before pausing, so the pause and the permission
                    // or privacy step happen only once per launch.
                    if (animation.getAnimatedFraction() >= 0.228f) {
                        firstLottieContainer.removeUpdateListener(this);
                        firstLottieContainer.pauseAnimation();
                        // The "requested" flag is set inside requestPermission before asking. A
                        // later first-launch run therefore goes straight to the privacy dialog.
                        if (!SkinPreferences.isRequestedPermission(LoadingActivity.this)) {
                            requestPermission();
                        } else {
                            showPrivacyDialog(LoadingActivity.this);
                        }
                    }
                }
            });


            firstLottieContainer.playAnimation();
            // Taken right after playback starts; afterAnimEnd subtracts it to get the load time.
            firstLottieAnimStartMill = System.currentTimeMillis();
        }
    }

    private void requestPermission() {

        // Right now, only READ_PHONE_STATE permission will be requested
        if (this.isFinishing()) {
            // When the activity is already finishing, no permission is requested and the privacy
            // flow is not started.
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("order", mBuilder.toString());
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
            // The request is recorded before it is made, so it will not be repeated even if the
            // result never arrives.
            SkinPreferences.requestedPermission(this);

            PermissionsDog.getDefault().newChain(this)
                    .requestPermissions(Manifest.permission.READ_PHONE_STATE)
                    .maxRetryCount(0)
                    .ignoreExceptions()
                    .maxRationCount(1)
                    .showRationAutomic(false)
                    .noticeOnDeniedPermanently(true)
                    .callback(new PermissionCallbacks() {
                        @Override
                        public void onPermissionGranted(int requestCode, @NonNull List<String> permissions, boolean isAllGranted) {
                            // Granting and denying both continue into the privacy dialog, so the
                            // result does not change the flow.
                            showPrivacyDialog(LoadingActivity.this);
                        }

                        @Override
                        public void onPermissionDenied(int requestCode, @NonNull List<String> deniedPermissions, @NonNull List<String> impPermissions) {
                            showPrivacyDialog(LoadingActivity.this);
                        }
                    })
                    .build()
                    .request();
        }
    }

    public void showPrivacyDialog(final Activity activity) {

        // Once the privacy dialog has been shown, this only resumes the paused animation.
        if (!StatisticalLibPreference.hasShowedPrivacyDialog(activity)) {
            PrivacyManager.getInstance().showGDPRDialog(activity, new PrivacyManager.IPrivacyDialogListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onDismissed(int status) {
                    // Only NOT_SHOWING_DIALOG opens the detailed privacy dialog; after any other
                    // status the "Get started" button resumes the animation.
                    if (status == PrivacyManager.IDialogDismissedStatus.NOT_SHOWING_DIALOG) {
                        PrivacyManager.getInstance().showPrivacyDialogNow(activity, new PrivacyManager.IPrivacyDialogListener() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onDismissed(int status) {
                                // The isAnimating check avoids resuming an animation that is
                                // already running.
                                if (!firstLottieContainer.isAnimating()) {
                                    firstLottieContainer.resumeAnimation();
                                }
                            }
                        });
                    } else {
                        showGetStartedBtn(true);
                    }
                }
            });
        } else {
            if (!firstLottieContainer.isAnimating()) {
                firstLottieContainer.resumeAnimation();
            }
        }
    }

    /**
     * With true, the button drops in from 90 dp above with a bounce over 1300 ms while it fades in
     * over 500 ms, both started together. With false, it fades from full opacity to zero over 200
     * ms.
     */
    private void showGetStartedBtn(boolean show) {
        if (show) {
            int duration = 1300;
            int offset = Utilities.pxFromDp(90, getResources().getDisplayMetrics());
            ObjectAnimator transAnim = ObjectAnimator.ofFloat(getStartedBtn, "translationY", -offset, 0);
            transAnim.setDuration(duration);
            transAnim.setInterpolator(new BounceInterpolator());


            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(getStartedBtn, "alpha", 0, 1);
            alphaAnim.setDuration(500);
            alphaAnim.setInterpolator(new AccelerateInterpolator(1));

            transAnim.start();
            alphaAnim.start();
        } else {
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(getStartedBtn, "alpha", 1, 0);
            alphaAnim.setDuration(200);
            alphaAnim.start();
        }
    }

    private void afterAnimEnd() {
        if (firstLottieAnimStartMill > 0) {
            // Elapsed seconds are rounded to one decimal place. For example, 12345 ms gives
            // 12.345, then 123.45 after multiplying by 10, then 123 after rounding, and 12.3 after
            // dividing by 10.
            float secondF = (System.currentTimeMillis() - firstLottieAnimStartMill) / 1000F;
            double second = Math.round(secondF * 10d) / 10d;
            String eventName = "first_init_loading_time";
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("seconds", String.valueOf(second));

            // Both trackers receive the same event name and map.
            FirebaseTool.getInstance(this).sendEvent(this, eventName, eventMap);
            UmengEventTool.sendEvent(this, eventName, eventMap);
        }

        loadTooLongTime = true;
        mBuilder.append("E");
        // finish appends "F" after the "E" above.
        finish();
    }
}
