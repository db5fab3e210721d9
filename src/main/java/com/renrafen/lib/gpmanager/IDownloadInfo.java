package com.renrafen.lib.gpmanager;

/**
 * Gives DownloadAppManager the utm_source of the Play page referrer.
 */
public interface IDownloadInfo {
    String getSource();
}
