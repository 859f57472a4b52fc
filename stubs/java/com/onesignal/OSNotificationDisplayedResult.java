// Stand-in for the OneSignal push library (com.onesignal.OSNotificationDisplayedResult), written for
// this project from how the app calls it: the id a displayed push got.
package com.onesignal;

public class OSNotificationDisplayedResult {
    public int androidNotificationId;
}
