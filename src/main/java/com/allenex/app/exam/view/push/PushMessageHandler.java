/*
 * When dealWithCustomMessage receives a message, it first raises the unread count in
 * SharedPrefHelper and posts a PushMsgNotification on the default EventBus. It then copies five
 * extras of the message into a PushMessage. The login flag and the message type decide which
 * activity the notification opens and which extras that Intent carries. The Intent is wrapped in a
 * PendingIntent and shown as a notification with the message title and text.
 */
package com.allenex.app.exam.view.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.event.PushMsgNotification;
import com.allenex.app.exam.view.push.bean.PushMessage;
import com.allenex.app.exam.view.question.MyQuestionList;
import com.allenex.app.exam.view.setting.WebViewActivity;
import com.allenex.app.exam.view.user.LoginActivity;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import de.greenrobot.event.EventBus;

/**
 * 收到推送：未读数加一并通知首页显示新消息点，在通知栏提示。点开通知：未登录先登录，
 * 登录后与已登录一样，答疑消息去我的答疑，其他消息打开网页
 */
public class PushMessageHandler extends UmengMessageHandler {

    @Override
    public void dealWithCustomMessage(Context context, UMessage msg) {
        // Read-modify-write on the stored count, e.g. 3 becomes 4; it runs before the event is
        // posted so subscribers that read the count see the new value.
        SharedPrefHelper.getInstance().setUreadPushNumber(SharedPrefHelper.getInstance().getUreadPushNumber() + 1);
        EventBus.getDefault().post(new PushMsgNotification());

        PushMessage pushMessage = new PushMessage();
        pushMessage.setMessageTypeValue(msg.extra.get("messageTypeValue"));
        pushMessage.setExamId(msg.extra.get("examId"));
        pushMessage.setQuestionId(msg.extra.get("questionId"));
        pushMessage.setPushTypeName(msg.extra.get("pushTypeName"));
        pushMessage.setUrl(msg.extra.get("url"));
        Intent intent;
        // When logged out, the whole PushMessage goes to LoginActivity as the Serializable extra
        // "pushMessage"; the type is not checked in this branch.
        if (!SharedPrefHelper.getInstance().isLogin()) {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("pushMessage", pushMessage);
        } else if ("2".equals(pushMessage.getMessageTypeValue())) {
            intent = new Intent(context, MyQuestionList.class);
            // The questionId extra of the push goes out under the key "questionAnswerId".
            intent.putExtra("examId", pushMessage.getExamId());
            intent.putExtra("questionAnswerId", pushMessage.getQuestionId());
        } else {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("app_webview_title", pushMessage.getPushTypeName());
            intent.putExtra("app_webview_url", pushMessage.getUrl());
        }
        // The Intent is started from a notification rather than from an Activity, and Android
        // requires NEW_TASK when an activity is started outside an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification must name a channel; creating the "push" channel again with
        // the same values does nothing, so running it on every message keeps the channel present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("push", "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "push");
        } else {
            builder = new Notification.Builder(context);
        }
        // The current millisecond time truncated to int serves as both notification id and
        // PendingIntent request code. Distinct request codes keep each notification with its own
        // PendingIntent; with equal codes, PendingIntent.getActivity would match an earlier Intent
        // of the same target and return it with the earlier extras.
        int id = (int) System.currentTimeMillis();
        manager.notify(id, builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title).setContentText(msg.text).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
