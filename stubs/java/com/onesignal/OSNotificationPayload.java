// Stand-in for the OneSignal push library (com.onesignal.OSNotificationPayload), written for this
// project from how the app calls it: the push's additional data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    /**
     * OneSignal's class also has title, body and other fields; only this one is here.
     */
    public JSONObject additionalData;
}
