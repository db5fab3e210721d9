/*
 * Source-only annotation of int constants for store item kinds; Utils tags saved wallpapers
 * TYPE_SWP.
 */
package com.renrafen.launcher.lib.store;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StoreType {
    int TYPE_THEME = 0x65;
    int TYPE_LWP = 0x66;
    int TYPE_KEYBOARD = 0x67;
    int TYPE_SWP = 0x68;
}
