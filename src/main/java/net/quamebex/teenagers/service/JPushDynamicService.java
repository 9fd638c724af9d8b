/*
 * Receives JPush broadcasts and reacts according to the action. A custom message is handed to an
 * optional listener and then shown as a local notification. An opened notification calls the
 * listener with an empty string and starts MessageAlertActivity. The listener belongs to one
 * instance, is set through setListener and is checked for null before each use. Registration and
 * received-notification actions change nothing.
 */
package net.quamebex.teenagers.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.elvishew.xlog.XLog;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.MessageAlertActivity;

public class JPushDynamicService extends BroadcastReceiver {
    private static final String TAG = "JPushDynamicService";
    /**
     * Stays null until setListener is called on this same receiver object.
     */
    private JPushDynamicService.IUpdateUIListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction());

        // Matched only so that registration broadcasts are not logged as unhandled; nothing else
        // happens.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            XLog.i("收到了通知");
            bundle.getString(JPushInterface.EXTRA_EXTRA);
            bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            bundle.getString(JPushInterface.EXTRA_ALERT);


        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            XLog.i("用户点击打开了通知");
            if (listener != null) {
                listener.updateUI("");
            }

            Intent intent2 = new Intent();
            intent2.setClass(context, MessageAlertActivity.class);
            // NEW_TASK is needed because a BroadcastReceiver context is not an Activity.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }

    }

    /**
     * The title is fixed and the body comes from EXTRA_TITLE; the raw EXTRA_EXTRA string goes to
     * the listener before the notification is posted.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        String title = "福州青少年宫";
        String message = bundle.getString(JPushInterface.EXTRA_TITLE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d(TAG, title + "----" + message + "----" + extras);
        if (listener != null) {
            listener.updateUI(extras);
        }
        showInNotification(context, title, message, extras);

    }

    private void showInNotification(Context context, String title, String message, String extras) {

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(title)
                .setContentText(message)
                .setContentIntent(getDefalutIntent(context, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setTicker("舞蹈心得有新的动态啦")//通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
                .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)//向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合
                .setSmallIcon(R.drawable.app_logo);//设置通知小ICON
        Notification notification = mBuilder.build();
        // Plain assignment replaces whatever flags the builder set and leaves only AUTO_CANCEL, so
        // a tap removes the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Id 0 is reused, so each new message replaces the previous notification; MyReceiver posts
        // under the same id 0, so the two receivers' notifications replace one another.
        mNotificationManager.notify(0, notification);

    }


    /**
     * Request code 0 and the same target activity make every call return the same PendingIntent;
     * FLAG_UPDATE_CURRENT keeps it and updates its extras.
     */
    private PendingIntent getDefalutIntent(Context context, int flags) {
        Intent intent = new Intent(context, MessageAlertActivity.class);
        return PendingIntent.getActivity(context, 0, intent, flags);
    }

    public interface IUpdateUIListener {

        /**
         * Receives the EXTRA_EXTRA string for a custom message and an empty string when a
         * notification is opened.
         */
        void updateUI(Object messageCount);
    }

    public void setListener(JPushDynamicService.IUpdateUIListener listener) {
        this.listener = listener;
    }
}
