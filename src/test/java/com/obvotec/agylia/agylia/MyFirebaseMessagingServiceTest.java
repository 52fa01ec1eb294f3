/*
 * Feeds push messages straight into the messaging service's onMessageReceived and checks the
 * results in the app's Realm store and in Robolectric's record of the notification manager. In the
 * signed-in test, the home activity is launched and signed in through its login controller, and
 * the test waits for the home destination before a message arrives. The stored record's
 * notification id then links it to the posted notification. Sending that notification's content
 * intent starts StartupActivity carrying the message's content reference and the record's primary
 * key. In the signed-out test, the message arrives without any launch and nothing may be stored or
 * posted.
 */
package com.obvotec.agylia.agylia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.firebase.messaging.RemoteMessage;
import com.obvotec.agylia.agylia.Data.StoredNotification;
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity;
import com.obvotec.agylia.agylia.StartUpActivity.StartupActivity;

import host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message as the messaging service receives it: stored and posted for a signed-in user only. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Rule
    public final AppHost host = new AppHost();
    private final AgyliaApplication app = (AgyliaApplication) RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this manager keeps every posted notification by its id, which the
     * assertions look up.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /**
     * Builds the RemoteMessage from a Bundle: title and content_ref are always set, and "message"
     * is left out when null so a message without text can be tested. setupService creates and
     * starts a new service instance on every call.
     */
    private void receive(String message) {
        Bundle data = new Bundle();
        data.putString("title", "New course");
        if (message != null) {
            data.putString("message", message);
        }
        data.putString("content_ref", "fire-safety-2");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void aMessageWhileSignedInIsStoredPostedAndItsTapOpensTheApp() throws Exception {
        host.launch();
        assertTrue(host.runUntil(() -> host.current() instanceof HomeActivity, 30));
        HomeActivity home = (HomeActivity) host.current();
        NavController nav = Navigation.findNavController(home, ViewIds.home_nav_fragment);
        // Signs in through the activity's navigator and login controller instead of the sign-in
        // form.
        home.getHomeNavigator().showSignIn(false);
        home.getLoginController().login("ann", "Ann-Pass1");
        // Waits for both the session and the navigation controller to reach the home fragment
        // before any message arrives.
        assertTrue(host.runUntil(() -> app.getUserSession().isSignedIn() && nav.getCurrentDestination().getId() == ViewIds.home_fragment, 30));
        receive("Fire safety 2 is ready.");
        assertEquals(1, app.getRealmDB().getUnreadCount());
        StoredNotification stored = app.getRealmDB().fetchNotifications().get(0);
        Notification posted = shadowOf(notifications).getNotification(stored.getNotificationId());
        assertEquals("New course", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("channel_id", posted.getChannelId());
        assertEquals(R.drawable.notification_icon, posted.getSmallIcon().getResId());
        // Firing the PendingIntent makes Robolectric start its target activity, which the next
        // poll waits for.
        posted.contentIntent.send();
        assertTrue(host.runUntil(() -> host.current() instanceof StartupActivity, 10));
        assertEquals("fire-safety-2", host.current().getIntent().getStringExtra("CONTENT_REF"));
        assertEquals(stored.getPrimaryKey(), host.current().getIntent().getStringExtra("PRIMARY_KEY"));
        // A message without its text is stored and posted all the same.
        receive(null);
        // The second message is stored even without text, and it comes back second, at index 1, in
        // fetch order.
        assertEquals(2, app.getRealmDB().fetchNotifications().size());
        assertEquals("New course", shadowOf(notifications).getNotification(app.getRealmDB().fetchNotifications().get(1).getNotificationId())
                .extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aMessageWhileSignedOutIsNotStored() {
        receive("Fire safety 2 is ready.");
        assertEquals(0, app.getRealmDB().fetchNotifications().size());
        assertEquals(0, shadowOf(notifications).size());
    }
}
