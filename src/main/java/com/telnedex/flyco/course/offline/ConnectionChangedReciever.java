/*
 * Starts course synchronization whenever this receiver fires while the device reports a connection
 * and a user account is stored. The intent's action is not checked, and in any other case the
 * broadcast is ignored.
 */
package com.telnedex.flyco.course.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telnedex.flyco.preferences.FlycoPreferences;
import com.telnedex.flyco.util.NetworkUtil;

public class ConnectionChangedReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtil.isConnected(context) && FlycoPreferences.getUserAccount() != null) {
            Intent syncIntent = new Intent(context, SynchronizeCourseService.class);
            SynchronizeCourseService.enqueueWork(context, syncIntent);
        }
    }
}
