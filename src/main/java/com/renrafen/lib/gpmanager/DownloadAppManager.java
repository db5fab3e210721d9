/*
 * Opens the Play Store page of a package with a campaign referrer, through a process-wide
 * singleton that takes the referrer source from a replaceable IDownloadInfo. downloadApp starts
 * the store itself and falls back from the market scheme to the web page, then to a toast.
 * downloadAppIntent only builds the market intent for the caller to start.
 */
package com.renrafen.lib.gpmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class DownloadAppManager {

    private static volatile DownloadAppManager mInstance = null;

    private IDownloadInfo downloadInfo;

    public static DownloadAppManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadAppManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadAppManager();
                }
            }
        }
        return mInstance;
    }

    private DownloadAppManager() {
        // Until setDownloadInfo is called the source is null, which both download methods turn
        // into an empty utm_source.
        downloadInfo = new IDownloadInfo() {
            @Override
            public String getSource() {
                return null;
            }
        };
    }

    public void setDownloadInfo(IDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void downloadApp(Context context, String packageName, String campaign) {
        String source = downloadInfo.getSource();
        if (source == null) {
            source = "";
        }
        // With source "app" and campaign "c1" this gives
        // "&referrer=utm_source%3Dapp%26utm_campaign%3Dc1"; the escaped = and & keep both pairs
        // inside the one referrer value.
        String referrer = "&referrer=utm_source%3D" + source + "%26utm_campaign%3D"
                + (campaign != null ? campaign : "");
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName + referrer);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets this start from a Context that is not an Activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                String url = "https://play.google.com/store/apps/details?id=" + packageName + referrer;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e1) {
                Toast.makeText(context, "Error !", Toast.LENGTH_LONG).show();
            }
        }
    }

    public Intent downloadAppIntent(String packageName, String campaign) {
        String source = downloadInfo.getSource();
        if (source == null) {
            source = "";
        }
        String referrer = "&referrer=utm_source%3D" + source + "%26utm_campaign%3D"
                + (campaign != null ? campaign : "");
        Uri uri = Uri.parse("market://details?id=" + packageName + referrer);
        return new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

}
