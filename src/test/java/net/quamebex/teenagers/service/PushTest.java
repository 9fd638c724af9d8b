/*
 * Checks push handling. After log-in the alias is set, which the jpush log line confirms. A
 * message broadcast raises the count on MainActivity's bell badge and posts a notification that
 * opens the messages. An opened-notification broadcast clears the badge's target and opens
 * MessageAlertActivity. push builds intents the way the push service delivers them, and badge
 * reads private fields of the static badgeView.
 */
package net.quamebex.teenagers.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import java.lang.reflect.Field;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.activity.MainActivity;
import net.quamebex.teenagers.activity.MessageAlertActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Push: the alias set at log-in, and a message delivered to the receivers as the push service does. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Intent push(String action) {
        String app = host.app().getPackageName();
        // The category and package are both the app's package name, so only this app's receivers
        // get the broadcast.
        return new Intent(action).addCategory(app).setPackage(app);
    }

    private Object badge(String field) throws Exception {
        // badgeView is a static field of MainActivity and exposes no getter, so its fields are
        // read by reflection.
        Field f = MainActivity.badgeView.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(MainActivity.badgeView);
    }

    @Test
    public void aPushMessageCountsOnTheBellAndItsNotificationOpensTheMessages() throws Exception {
        host.logIn("student01", "teen2024");
        host.until(MainActivity.class);
        host.run(500);
        assertTrue(ShadowLog.getLogsForTag("jpush").stream()
                .anyMatch(l -> l.msg.equals("Set tag and alias success alias10001")));

        host.app().sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "小红评论了你的留言")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"count\":\"2\"}"));
        host.run(200);
        // The count comes from the "count" field of the extra JSON, and the badge is attached to
        // the right-menu icon.
        assertEquals("2", badge("count"));
        assertEquals(MainActivity.ivRightMenue, badge("target"));
        Notification n = shadowOf((NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertEquals("小红评论了你的留言", shadowOf(n).getContentText());
        // Firing the notification's PendingIntent opens MessageAlertActivity. It is finished so
        // that the later until must find a newly opened one.
        n.contentIntent.send();
        host.until(MessageAlertActivity.class).finish();
        host.run(200);

        host.app().sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED));
        host.run(200);
        // Opening a notification detaches the badge from the bell.
        assertNull(badge("target"));
        host.until(MessageAlertActivity.class);
    }
}
