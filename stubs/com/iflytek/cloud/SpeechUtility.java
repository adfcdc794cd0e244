// Stands in for the iFlytek speech SDK's com.iflytek.cloud.SpeechUtility. No speech service is
// reachable here: createUtility only makes the one utility object.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
