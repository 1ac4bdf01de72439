// Stand-in for the analytics service's agent (a remote service, not rebuilt): it sends nothing, and only
// keeps the key of the open session.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private static String sessionKey;

    public static void onStartSession(Context context, String apiKey) {
        sessionKey = apiKey;
    }

    public static void onEndSession(Context context) {
        sessionKey = null;
    }

    public static String getSessionKey() {
        return sessionKey;
    }
}
