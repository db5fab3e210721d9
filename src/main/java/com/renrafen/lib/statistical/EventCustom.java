package com.renrafen.lib.statistical;

import android.content.Context;
import android.os.Bundle;

/**
 * An event that picks its senders by its own type mask and sends itself through each of them
 * (see StatisticalManager.sendEventCustom).
 */
public interface EventCustom {
    int getTypes();

    void onSendEvent(Context context, AbsEventAble eventAble, Bundle bundle);
}
