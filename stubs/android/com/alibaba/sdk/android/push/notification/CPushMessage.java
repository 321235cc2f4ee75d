/*
 * Plain stand-in for Aliyun push's CPushMessage (com.aliyun.ams:alicloud-android-push, served only
 * from Aliyun's own repository): a pushed message (not a notification), as MessageReceiver hands it
 * to onMessage.
 */
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {

    private final String messageId;
    private final String title;
    private final String content;

    public CPushMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "CPushMessage{messageId='" + messageId + "', title='" + title + "', content='" + content + "'}";
    }
}
