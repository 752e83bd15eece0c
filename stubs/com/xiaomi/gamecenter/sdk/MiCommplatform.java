// Stand-in for Xiaomi's game center SDK (billing and sign-in service), not the real SDK.
// Sign-in succeeds; every payment answers unpaid.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;

public class MiCommplatform {
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(0, new MiAccountInfo());
    }

    public void miUniPayOffline(Activity activity, MiBuyInfoOffline info, OnPayProcessListener listener) {
        listener.finishPayProcess(-18003);
    }
}
