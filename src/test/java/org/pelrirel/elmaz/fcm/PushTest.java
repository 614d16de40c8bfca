/*
 * Follows a message push from ElmazFirebaseMessagingService to the screen it opens. push() hands
 * the service a RemoteMessage and returns the notification it posted. open() takes the
 * notification's saved intent, stores the credentials and starts SplashActivity with that intent,
 * so the push extras travel through sign-in into MainActivity. With Extra, the message itself
 * opens and is marked read on the server. Without Extra, only the messages tab shows and the
 * message stays unread.
 */
package org.pelrirel.elmaz.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.junit.Test;
import org.pelrirel.elmaz.AppTest;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.activity.SplashActivity;
import org.pelrirel.elmaz.view.MessageView;
import org.pelrirel.elmaz.view.MessagesView;
import org.pelrirel.elmaz.view.SwipeView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push about a new message, from the notification to the messages tab. */
public class PushTest extends AppTest {

    @Test
    public void pushOpensTheMessageAfterSignIn() throws Exception {
        String id = message("lena", "marko");
        server.setElmazExtra("lena", true);
        // The token is set before sign-in. The check below shows it was sent along with the
        // sign-in.
        Robolectric.setupService(ElmazFirebaseMessagingService.class).onNewToken("token-lena");
        // The push's title is used as given, and its message text becomes the notification's text.
        Notification notification = push(Map.of("type", "message", "id", id, "message", "marko: Hello"), "New message");
        assertEquals("New message", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("marko: Hello", notification.extras.getString(Notification.EXTRA_TEXT));
        MainActivity main = open(notification, "lena");

        assertEquals("token-lena", server.userState("lena").get("deviceToken").getAsString());
        MessageView message = (MessageView) waitFor(() -> fragment(main, MessageView.class));
        waitUntil(() -> "Hello".equals(((TextView) message.getView().findViewById(R.id.message_text)).getText().toString()));
        // Opening the message marks it read on the server, so unread drops to zero.
        assertEquals(0, server.userState("lena").get("unread").getAsInt());
        main.onBackPressed();
        // Back from the message returns to the messages list.
        waitUntil(() -> fragment(main, MessagesView.class).isVisible());
    }

    @Test
    public void withoutExtraOnlyTheMessagesTabOpens() throws Exception {
        String id = message("nina", "pavel");
        Notification notification = push(Map.of("type", "message", "id", id, "message", "pavel: Hello"), null);
        // With no title in the push, the notification title is "Elmaz".
        assertEquals("Elmaz", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("pavel: Hello", notification.extras.getString(Notification.EXTRA_TEXT));
        MainActivity main = open(notification, "nina");

        waitUntil(() -> fragment(main, MessagesView.class).isVisible());
        // No MessageView fragment was added. The message stays unread, as checked below.
        assertNull(fragment(main, MessageView.class));
        // The received list is loaded without a tap on the messages button.
        ViewGroup frame = fragment(main, MessagesView.class).getView().findViewById(R.id.view_frame);
        waitUntil(() -> frame.isShown() && ((ListView) frame.getChildAt(0)).getCount() == 1);
        assertEquals(1, server.userState("nina").get("unread").getAsInt());

        // Recreated with the same intent, the activity no longer counts as opened by the push.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        // Wait until the swipe tab has been added. The messages tab then exists but is not
        // visible.
        waitUntil(() -> fragment(again, SwipeView.class) != null);
        assertFalse(fragment(again, MessagesView.class).isVisible());
    }

    /** Taps the notification with the user's credentials stored: the app signs in by itself. */
    private static MainActivity open(Notification notification, String user) {
        // The content intent's saved Intent is the one a tap on the notification would start.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("message", intent.getStringExtra("type"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", user).putString("password", "secret1").commit();
        // The push extras ride on this intent into the splash screen and on to the main screen.
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return next(MainActivity.class);
    }

    /** Hands the service a push, as Firebase would, and gives the notification it shows. */
    private static Notification push(Map<String, String> data, String title) {
        // The RemoteMessage is built from the data map and title only, with the third argument
        // null.
        Robolectric.setupService(ElmazFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data, title, null));
        Context app = RuntimeEnvironment.getApplication();
        // Reads the notification posted under id 0 from the notification manager's shadow.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private static Fragment fragment(MainActivity main, Class<?> cls) {
        // The main screen tags its views with their class names. The lookup gives null when that
        // view was never added.
        return main.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    /** Registers both users, sends "Hello" from one to the other and gives the message's id. */
    private static String message(String to, String from) throws Exception {
        register(to, "secret1", 2, 1);
        register(from, "secret1", 1, 2);
        as(from, "secret1", "common/sendmessage", "messageTitle", "Hi", "messageText", "Hello",
                "sendTo", server.userState(to).get("id").getAsInt());
        // Only one message was sent, so the first received message is that one.
        return as(to, "secret1", "page/messages/received")
                .getJSONArray("receivedMessages").getJSONObject(0).getString("messageId");
    }
}
