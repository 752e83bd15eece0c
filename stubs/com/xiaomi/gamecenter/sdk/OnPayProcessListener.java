// Stand-in for Xiaomi's game center SDK (billing and sign-in service), not the real SDK.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int status);
}
