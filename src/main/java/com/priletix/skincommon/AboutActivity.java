/*
 * Shows the installed app version in the about screen and opens the statistics library's privacy
 * dialog when the privacy text is tapped.
 */
package com.priletix.skincommon;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.renrafen.lib.statistical.privacy.PrivacyManager;

/**
 * The app's name and version, and its privacy policy.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        String version = "";
        try {
            // The version comes from this app's own package info; if the lookup fails it stays
            // empty and the label is formatted with an empty version.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.about_version, version));

        findViewById(R.id.tv_about_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown at once on each tap; both listener methods are empty, so its
                // outcome changes nothing on this screen.
                PrivacyManager.getInstance().showPrivacyDialogNow(AboutActivity.this,
                        new PrivacyManager.IPrivacyDialogListener() {
                            @Override
                            public void onDismissed(int status) {
                            }

                            @Override
                            public void onShow() {
                            }
                        });
            }
        });
    }
}
