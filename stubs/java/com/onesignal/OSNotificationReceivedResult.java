// Stand-in for the OneSignal push library (com.onesignal.OSNotificationReceivedResult), written for
// this project from how the app calls it: a received push handed to NotificationExtenderService.
package com.onesignal;

public class OSNotificationReceivedResult {
    /**
     * OneSignal's class also has restoring and isAppInFocus; only payload is here.
     */
    public OSNotificationPayload payload;
}
