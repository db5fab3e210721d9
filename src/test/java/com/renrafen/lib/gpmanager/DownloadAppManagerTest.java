/*
 * Checks that DownloadAppManager opens an app's store page as an ACTION_VIEW intent. It first
 * tries a market: link, and falls back to the https page when nothing handles that link. The
 * referrer on the link carries the source from the registered IDownloadInfo as utm_source and the
 * caller's campaign as utm_campaign.
 */
package com.renrafen.lib.gpmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadAppManagerTest {

    @Test
    public void opensThePlayPageWithSourceAndCampaignThenTheWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadAppManager manager = DownloadAppManager.getInstance();
        // The manager takes the source from this IDownloadInfo when it builds each link.
        manager.setDownloadInfo(new IDownloadInfo() {
            @Override public String getSource() { return "skin"; }
        });
        manager.downloadApp(app, "com.example.app", "store");
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Inside the referrer, "=" is encoded as %3D and "&" as %26, so
        // "utm_source=skin&utm_campaign=store" stays one query value and is not split into
        // separate parameters.
        assertEquals("market://details?id=com.example.app&referrer=utm_source%3Dskin%26utm_campaign%3Dstore",
                market.getDataString());

        // No app takes market: links, so the https page opens instead.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/apps/details?id=com.example.app&referrer=utm_source%3Dskin%26utm_campaign%3D"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only this https intent gets a resolving browser, so the fallback is the only start that
        // can succeed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        manager.downloadApp(app, "com.example.app", null);
        assertEquals(web.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
