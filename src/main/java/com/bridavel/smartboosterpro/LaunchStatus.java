/*
 * Counts app launches in SharedPrefsManager under Utils.LAUNCH_FIRST, which BoostActivity reads.
 */
package com.bridavel.smartboosterpro;

import android.content.Context;

public class LaunchStatus {

    public LaunchStatus(Context context) {
        SharedPrefsManager.init(context);
    }

    public void launchPass(){
        // The count starts at 0 when unset, so the first call stores 1.
        long launchPass = SharedPrefsManager.getLong(Utils.LAUNCH_FIRST, 0);
        SharedPrefsManager.putLong(Utils.LAUNCH_FIRST, launchPass + 1);
    }

    public long getLaunch(){
        return SharedPrefsManager.getLong(Utils.LAUNCH_FIRST, 0);
    }

}
