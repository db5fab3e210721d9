/*
 * Base for skin views that lets a subclass build its content from a layout resource.
 */
package com.renrafen.launcher.lib.protocol.skin.view.abs;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;

import com.renrafen.launcher.lib.protocol.base.view.AbsBaseView;

public abstract class AbsSkinBaseView extends AbsBaseView {

    public AbsSkinBaseView(Context context, Context launcherContext) {
        super(context, launcherContext);
    }

    /**
     * Inflates with getSelfContext() and attaches the layout's views as children of this view.
     */
    public void setContentView(@LayoutRes int layoutId) {
        LayoutInflater.from(getSelfContext()).inflate(layoutId, this);
    }
}
