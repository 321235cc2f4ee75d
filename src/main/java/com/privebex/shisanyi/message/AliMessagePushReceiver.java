/*
 * Receives Alibaba push SDK callbacks. Each override first calls the SDK's own handling and then
 * logs under the "privebex" tag. Only onNotificationOpened acts on the payload. It parses the
 * extraMap JSON into AliNotificationData, switches on its type string, and starts
 * ReceiverHandleActivity in a new task with the extras that type needs. Unparsable JSON, a null
 * result, a null type or an unknown type all end the callback without starting anything.
 */
package com.privebex.shisanyi.message;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.privebex.shisanyi.activity.ReceiverHandleActivity;
import com.privebex.shisanyi.data.AliNotificationData;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

@Metadata
public final class AliMessagePushReceiver extends MessageReceiver {
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        // Pass-through messages that are not notifications are only logged here; nothing is
        // dispatched from them.
        super.onMessage(context, cPushMessage);

        Log.e("privebex", "onMessage = " + cPushMessage);
    }

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> map) {
        super.onNotification(context, title, summary, map);

        // String concatenation prints "null" for a missing title, summary or map, so logging never
        // throws on null input.
        Log.e("privebex", "onNotification title = " + title + " , summary = " + summary + " , extraMap = " + map);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        super.onNotificationClickedWithNoAction(context, title, summary, extraMap);

        // A click with no action is only logged and never opens ReceiverHandleActivity, unlike
        // onNotificationOpened below.
        Log.e("privebex", "onNotificationClickedWithNoAction title = " + title + " , summary = " + summary + " , extraMap = " + extraMap);
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        super.onNotificationOpened(context, title, summary, extraMap);

        Log.e("privebex", "onNotificationOpened title = " + title + " , summary = " + summary + " , extraMap = " + extraMap);

        AliNotificationData msgData;
        // Malformed JSON throws JsonSyntaxException, a subclass of JsonParseException, so it is
        // caught and the tap is ignored.
        try {
            msgData = new Gson().fromJson(extraMap, AliNotificationData.class);
        } catch (JsonParseException e) {
            return;
        }
        // Gson returns null rather than throwing when extraMap is null or empty, so this check
        // covers a notification that carries no extras.
        if (msgData == null) {
            return;
        }
        // Kotlin null assertions; msgData is already known to be non-null here, so this call and
        // the repeated ones below never throw.
        Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
        String type = msgData.getType();
        Intent intent;
        // A payload without a type skips the switch and launches nothing.
        if (type != null) {
            // String switch compares with equals, so matching is exact and case-sensitive:
            // "BillApply" falls to default.
            switch (type) {
                case "changeApply":
                    // Each branch throws NullPointerException on a null context rather than
                    // skipping the launch, so a null context crashes the callback.
                    if (context == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    intent = new Intent(context, ReceiverHandleActivity.class);
                    // Android refuses to start an activity from a non-Activity context unless this
                    // flag is set.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    // changeApply sends id, houseId, unit, endTime (taken from the withdraw
                    // stamp), startTime (taken from the stay stamp) and type.
                    intent.putExtra("id", msgData.getTargetId());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("houseId", msgData.getHouseId());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("unit", msgData.getUnit());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("endTime", msgData.getWithdrawStamp());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("startTime", msgData.getStayStamp());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("type", msgData.getType());
                    context.startActivity(intent);
                    break;
                // reletApply carries the same keys as changeApply except startTime.
                case "reletApply":
                    if (context == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    intent = new Intent(context, ReceiverHandleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("id", msgData.getTargetId());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("houseId", msgData.getHouseId());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("endTime", msgData.getWithdrawStamp());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("unit", msgData.getUnit());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("type", msgData.getType());
                    context.startActivity(intent);
                    break;
                // houseAdd passes only the type, so the receiving activity gets no id.
                case "houseAdd":
                    if (context == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    intent = new Intent(context, ReceiverHandleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("type", msgData.getType());
                    context.startActivity(intent);
                    break;
                // ownerVarify, like houseAdd, passes only the type.
                case "ownerVarify":
                    if (context == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    intent = new Intent(context, ReceiverHandleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("type", msgData.getType());
                    context.startActivity(intent);
                    break;
                // depositApply sends id, houseId, deposit and type, for example a payload of type
                // "depositApply" yields four extras.
                case "depositApply":
                    if (context == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    intent = new Intent(context, ReceiverHandleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("id", msgData.getTargetId());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("houseId", msgData.getHouseId());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("deposit", msgData.getDepositPrice());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("type", msgData.getType());
                    context.startActivity(intent);
                    break;
                // terminateApply carries the same keys as changeApply minus unit.
                case "terminateApply":
                    if (context == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    intent = new Intent(context, ReceiverHandleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("id", msgData.getTargetId());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("houseId", msgData.getHouseId());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("endTime", msgData.getWithdrawStamp());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("startTime", msgData.getStayStamp());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("type", msgData.getType());
                    context.startActivity(intent);
                    break;
                // companyVarify passes only the type.
                case "companyVarify":
                    if (context == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    intent = new Intent(context, ReceiverHandleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("type", msgData.getType());
                    context.startActivity(intent);
                    break;
                // billApply sends id and type only.
                case "billApply":
                    if (context == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    intent = new Intent(context, ReceiverHandleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("id", msgData.getTargetId());
                    Intrinsics.checkExpressionValueIsNotNull(msgData, "msgData");
                    intent.putExtra("type", msgData.getType());
                    context.startActivity(intent);
                    break;
                // Unrecognised types return silently; no activity is started.
                default:
                    return;
            }
        }
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> map, int type, String openActivity, String openUrl) {
        // In-app notifications are only logged; openActivity and openUrl are not acted on here.
        super.onNotificationReceivedInApp(context, title, summary, map, type, openActivity, openUrl);

        Log.e("privebex", "onNotificationReceivedInApp title = " + title + " , summary = " + summary + " , extraMap = " + map + " , type = " + type + " , openActivity = " + openActivity + " , openUrl = " + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String title) {
        // Removal of a notification is only logged.
        super.onNotificationRemoved(context, title);
        Log.e("privebex", "onNotificationClickedWithNoAction title " + title);
    }
}
