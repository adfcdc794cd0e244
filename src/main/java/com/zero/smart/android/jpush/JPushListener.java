/*
 * Deprecated callback set for push events: rich media, custom messages, notifications,
 * registration id and connection changes.
 */
package com.zero.smart.android.jpush;

@Deprecated
public interface JPushListener {

    void ReceiveRichMedia(String message);

    void ReceiveCustomMessage(String  message);

    void ReceiveNotification(int notificationID);

    void OpenNotification();

    void ReceiveRegistrationID(String registrationID);

    void ConnectionChange(boolean isConnectionChange);

}
