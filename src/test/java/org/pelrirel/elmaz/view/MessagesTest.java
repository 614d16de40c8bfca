/*
 * Tests messages between two registered users against the test server. Messages are seeded by
 * posting to the server's send endpoint for one user. Then the other user signs in and the
 * messages tab, message view, reply and send screens are driven through their fragments. Loading
 * is asynchronous, so the helpers wait for fragment visibility (shown) and for laid-out list rows
 * (rows) before reading child views. Each test registers its own pair of users, and they share one
 * password.
 */
package org.pelrirel.elmaz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.pelrirel.elmaz.AppTest;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.model.User;
import org.robolectric.shadows.ShadowToast;

/** Messages between registered users: the tab, reading, sending and deleting. */
public class MessagesTest extends AppTest {

    /**
     * One password for every account, so the helpers only need usernames.
     */
    private static final String PASS = "secret1";

    @Test
    public void messagesTabListsReceivedAndSent() throws Exception {
        users("ana", "boris");
        send("boris", "ana", "Hi", "Hello Ana");
        send("ana", "boris", "Hey", "Hello Boris");
        server.systemMessage("ana", "Welcome", "Welcome to Elmaz");
        MainActivity main = signIn("ana", PASS);
        MessagesView view = openMessages(main);

        // Two received rows: the system message, which comes first, and boris's message.
        ListView list = rows(view, 2);
        View system = list.getChildAt(0), boris = list.getChildAt(1);
        assertEquals("Elmaz", text(system, R.id.message_user));
        // System messages are listed with the name "Elmaz" and the VIP background colour.
        assertEquals(main.getColor(R.color.vip_messages_background), ((ColorDrawable) system.getBackground()).getColor());
        assertEquals("Hi", text(boris, R.id.message_title));
        // A message not read yet shows its sender in bold.
        assertTrue(bold(boris));
        assertEquals(View.VISIBLE, boris.findViewById(R.id.message_read_icon).getVisibility());
        assertEquals(View.GONE, boris.findViewById(R.id.message_user_vip).getVisibility());

        // The right tab lists sent messages, here the one ana wrote to boris.
        view.getView().findViewById(R.id.tab_right_button).performClick();
        list = rows(view, 1);
        assertEquals("Hey", text(list.getChildAt(0), R.id.message_title));
        list.performItemClick(list.getChildAt(0), 0, 0);
        MessageView message = shown(main, MessageView.class);
        assertEquals("boris", message.viewTitle.getText().toString());
        assertEquals("Hello Boris", text(message.getView(), R.id.message_text));
        // A message you sent yourself can't be answered, so its reply button is hidden.
        assertEquals(View.GONE, message.getView().findViewById(R.id.message_reply_button).getVisibility());
        // Opening her own sent copy does not mark boris's received copy as read.
        assertEquals(1, server.userState("boris").get("unread").getAsInt());
    }

    @Test
    public void listReloadsOnlyWhenOlderThanTenSeconds() throws Exception {
        users("vera", "goran");
        send("goran", "vera", "One", "1");
        MainActivity main = signIn("vera", PASS);
        MessagesView view = openMessages(main);
        // The first open loads the list with one message.
        rows(view, 1);
        send("goran", "vera", "Two", "2");
        // The result is ignored: checks go through the first instance, since openMessages finds
        // the same fragment by its tag.
        openMessages(main);
        rows(view, 2);

        // The third message arrives less than ten seconds after the last load.
        send("goran", "vera", "Three", "3");
        openMessages(main);
        // The open just after it started no load, because the list is newer than ten seconds.
        assertFalse(view.isLoading);
        Field updated = MessagesView.class.getDeclaredField("lastReceivedMessagesUpdate");
        updated.setAccessible(true);
        // Moves the private timestamp back 10,001 ms, one millisecond past ten seconds, so the
        // next open reloads without the test waiting for real time.
        updated.setLong(view, updated.getLong(view) - 10_001);
        openMessages(main);
        rows(view, 3);
    }

    @Test
    public void readingMarksReadAndReplyQuotes() throws Exception {
        users("dana", "emil");
        send("emil", "dana", "Coffee?", "Shall we meet?");
        MainActivity main = signIn("dana", PASS);
        ListView list = rows(openMessages(main), 1);
        list.performItemClick(list.getChildAt(0), 0, 0);

        MessageView message = shown(main, MessageView.class);
        assertEquals("emil", message.viewTitle.getText().toString());
        assertEquals("Coffee?", text(message.getView(), R.id.message_title));
        assertEquals("Shall we meet?", text(message.getView(), R.id.message_text));
        // Opening the message clears dana's unread count on the server.
        assertEquals(0, server.userState("dana").get("unread").getAsInt());
        // Once read, the row no longer shows the sender in bold.
        assertFalse(bold(list.getChildAt(0)));

        message.getView().findViewById(R.id.message_reply_button).performClick();
        SendMessageView reply = shown(main, SendMessageView.class);
        assertEquals("emil", text(reply.getView(), R.id.message_recipient_input));
        // The reply takes the subject with "Re: " in front and quotes the original text below it.
        assertEquals("Re: Coffee?", text(reply.getView(), R.id.message_subject_input));
        assertEquals("Shall we meet?", text(reply.getView(), R.id.message_received));
        assertEquals("emil wrote:", text(reply.getView(), R.id.message_received_label));

        // Going back from the reply returns to the message view, whose thumbnail opens the
        // sender's profile.
        reply.getView().findViewById(R.id.messages_send_back).performClick();
        message.getView().findViewById(R.id.message_thumbnail).performClick();
        ProfileView profile = shown(main, ProfileView.class);
        assertEquals(server.userState("emil").get("id").getAsInt(), profile.model.getUserId());
    }

    @Test
    public void sendPlainAndVip() throws Exception {
        users("filip", "gala");
        MainActivity main = signIn("filip", PASS);
        main.findViewById(R.id.bottom_search).performClick();
        SearchView search = shown(main, SearchView.class);
        int gala = server.userState("gala").get("id").getAsInt();
        // The lambda returns null until the search adapter holds gala, and then returns her
        // position.
        int at = waitFor(() -> {
            for (int i = 0; search.adapter != null && i < search.adapter.getItemCount(); i++) {
                if (((User) search.adapter.getItem(i)).getUserId() == gala) return i;
            }
            return null;
        });
        RecyclerView grid = (RecyclerView) search.viewContainer;
        // A RecyclerView only creates holders for positions on screen, so the grid scrolls to the
        // position before a holder is looked up.
        grid.scrollToPosition(at);
        tap(grid, waitFor(() -> grid.findViewHolderForAdapterPosition(at) == null ? null
                : grid.findViewHolderForAdapterPosition(at).itemView));
        ProfileView profile = shown(main, ProfileView.class);

        profile.getView().findViewById(R.id.profile_message_button).performClick();
        write(shown(main, SendMessageView.class), "Hello", "Hello Gala").findViewById(R.id.messages_send).performClick();
        waitUntil(() -> "Message sent".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send the app goes back to the profile that was open before.
        shown(main, ProfileView.class);

        // Credits are added before the vipactivation/messages call that follows.
        server.addCredits("filip", 10);
        as("filip", PASS, "put/vipactivation/messages", "plan", 1);
        profile.getView().findViewById(R.id.profile_message_button).performClick();
        write(shown(main, SendMessageView.class), "VIP", "A VIP hello").findViewById(R.id.messages_send_vip).performClick();
        waitUntil(() -> "VIP message sent".equals(ShadowToast.getTextOfLatestToast()));

        MessagesView sent = openMessages(main);
        // The first load must finish before the tab switch, so the switch reads complete data.
        waitUntil(() -> !sent.isLoading);
        sent.getView().findViewById(R.id.tab_right_button).performClick();
        rows(sent, 2);

        // The recipient signs in and sees both messages.
        main = signIn("gala", PASS);
        ImageView icon = main.findViewById(R.id.bottom_messages);
        // The bottom messages icon switches to the new-messages drawable once unread mail is
        // known.
        waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.bottom_messages_new);
        ListView list = rows(openMessages(main), 2);
        assertEquals("VIP", text(list.getChildAt(0), R.id.message_title));
        // Only the VIP message carries the VIP mark; the plain message doesn't.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.message_user_vip).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.message_user_vip).getVisibility());
    }

    @Test
    public void refusedSendsShowWhy() throws Exception {
        users("hana", "ivo");
        send("hana", "ivo", "Hi", "Hi Ivo");
        MainActivity main = signIn("ivo", PASS);
        ListView list = rows(openMessages(main), 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shown(main, MessageView.class).getView().findViewById(R.id.message_reply_button).performClick();
        SendMessageView reply = shown(main, SendMessageView.class);

        // The reply opens with a subject but no text. Sending it shows no toast at all, so nothing
        // reached the server.
        reply.getView().findViewById(R.id.messages_send).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());

        // A null subject leaves the prefilled "Re: Hi" in place; only the text is filled in.
        write(reply, null, "Hello").findViewById(R.id.messages_send_vip).performClick();
        waitUntil(() -> "The VIP message could not be sent".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the form enabled, so the user can try again.
        assertTrue(reply.getView().isEnabled());

        // The block endpoint is called for hana with ivo's server id, so ivo's next message to her
        // is refused.
        as("hana", PASS, "common/block/add", "blockId", server.userState("ivo").get("id").getAsInt());
        reply.getView().findViewById(R.id.messages_send).performClick();
        waitUntil(() -> "You can't send messages to this user.".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused attempt was stored as sent on the server.
        assertEquals(0, server.userState("ivo").get("sent").getAsInt());
    }

    @Test
    public void deleteSelectedMessages() throws Exception {
        users("jana", "kiril");
        send("kiril", "jana", "One", "1");
        send("kiril", "jana", "Two", "2");
        send("jana", "kiril", "Sent", "3");
        MainActivity main = signIn("jana", PASS);
        MessagesView view = openMessages(main);
        ListView list = rows(view, 2);

        // A long press enters edit mode and selects the pressed row.
        longPress(list, 0);
        View delete = view.getView().findViewById(R.id.messages_edit_delete);
        // Advances the main looper's clock by 400 ms before the delete bar is checked for being
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(delete.isShown());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.message_selected).getVisibility());
        view.getView().findViewById(R.id.messages_edit_mark_all).performClick();
        // Mark all also selects the second received message, which was never pressed.
        assertTrue(view.model.getReceivedMessages().get(1).isSelected());
        view.getView().findViewById(R.id.tab_right_button).performClick();
        // The long press on the sent tab selects the sent row, so one delete covers selections in
        // both tabs.
        longPress(rows(view, 1), 0);
        delete.performClick();

        rows(view, 0);
        // The delete removes both received messages and the sent one on the server, and both tabs
        // end up empty.
        waitUntil(() -> server.userState("jana").get("received").getAsInt() == 0);
        assertEquals(0, server.userState("jana").get("sent").getAsInt());
        view.getView().findViewById(R.id.tab_left_button).performClick();
        rows(view, 0);
    }

    /**
     * The two accounts differ only in the swapped trailing arguments to register.
     */
    private static void users(String woman, String man) throws Exception {
        register(woman, PASS, 2, 1);
        register(man, PASS, 1, 2);
    }

    private static MessagesView openMessages(MainActivity main) {
        // Going through search first means every call switches tabs, even when messages was
        // already showing, so each call counts as opening the view again.
        main.findViewById(R.id.bottom_search).performClick();
        main.findViewById(R.id.bottom_messages).performClick();
        return shown(main, MessagesView.class);
    }

    /**
     * Fragments are tagged with their class name, so the unchecked cast matches. A fragment that
     * is attached but hidden gives null, so the wait goes on until the fragment is actually
     * visible.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(MainActivity main, Class<T> cls) {
        return waitFor(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(cls.getName());
            return f != null && f.isVisible() ? (T) f : null;
        });
    }

    /**
     * Waits until the items and the laid-out child views both number exactly count, so
     * getChildAt(0 .. count-1) is valid afterwards. A count of 0 waits for an empty, laid-out
     * list.
     */
    private static ListView rows(MessagesView view, int count) {
        ListView list = (ListView) view.viewContainer;
        waitUntil(() -> view.getItems() != null && view.getItems().size() == count && !list.isLayoutRequested()
                && list.getChildCount() == count);
        return list;
    }

    private static void longPress(ListView list, int position) {
        // Calls the list's long-click listener directly, with the row's view, its position and id
        // 0.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
    }

    private static View write(SendMessageView view, String subject, String text) {
        // A null subject leaves the field as it is, which keeps a reply's prefilled subject.
        if (subject != null) ((TextView) view.getView().findViewById(R.id.message_subject_input)).setText(subject);
        ((TextView) view.getView().findViewById(R.id.message_text_input)).setText(text);
        // Returns the root view, so the caller can click the send button it wants.
        return view.getView();
    }

    private static boolean bold(View row) {
        Typeface typeface = ((TextView) row.findViewById(R.id.message_user)).getTypeface();
        // A null typeface counts as not bold, and only plain BOLD matches, so BOLD_ITALIC would
        // count as not bold.
        return typeface != null && typeface.getStyle() == Typeface.BOLD;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void send(String from, String to, String title, String text) throws Exception {
        // Seeds a message by posting to common/sendmessage, with the recipient's server id as
        // sendTo.
        as(from, PASS, "common/sendmessage", "sendTo", server.userState(to).get("id").getAsInt(),
                "messageTitle", title, "messageText", text);
    }
}
