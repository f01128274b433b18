/*
 * Drives the message folders through the shared test base: it signs in, taps a drawer entry, waits
 * for the folder's list or its empty text, and flattens each row that the adapter draws into one
 * string for comparison. open, rows and texts form that pipeline in that order. Folder contents
 * come from the server's seeded data, and one test rewrites that data before opening a folder so
 * that the server has nothing to return.
 */
package com.telnedex.flyco.message;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.home.HomeActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The three message folders, each opened from its drawer entry.
 */
public class MessagesTest extends StandInTest {

    @Test
    public void eachFolderListsItsMessagesAndATapShowsOneWhole() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");

        MessagesActivity inbox = open(home, R.id.navMessagesInbox);
        assertEquals("Inbox", inbox.getToolbar().getTitle().toString());
        List<View> rows = rows(inbox);
        // Each row reads subject|contact|date|preview|tag, and ArrayList.toString joins the rows
        // with ", " inside brackets. The preview is the first 40 characters plus "..."; for
        // example, "Your simulator slot on Friday moved to 1" is 40 characters. A row without a
        // tag ends in a bare "|".
        assertEquals("[Simulator slot moved|From: Emre Kaya|2024-05-06 08:10|Your simulator slot on Friday moved to 1...|Urgent, "
                + "Briefing notes|From: Emre Kaya|2024-05-04 17:30|The briefing notes for the A320 recurren...|]", texts(rows));
        // The tag is checked through the background tint's default colour, not its text, so the
        // tag's colour is pinned as well.
        ColorStateList tint = rows.get(0).findViewById(R.id.messageTagTextView).getBackgroundTintList();
        assertEquals(Color.rgb(0xC0, 0x39, 0x2B), tint.getDefaultColor());
        // An untagged row hides its tag view with GONE, which is why texts() writes "" for it.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.messageTagTextView).getVisibility());

        MessagesActivity sent = open(home, R.id.navMessagesSent);
        // The sent folder labels the other side "To:" rather than "From:".
        assertEquals("[Roster swap|To: Emre Kaya|2024-05-05 09:00|Could we swap the Tuesday duty? I will t...|Roster, "
                + "Exam results|To: Emre Kaya|2024-05-03 12:15|I passed the ground exam, thanks for the...|]", texts(rows(sent)));

        MessagesActivity deleted = open(home, R.id.navMessagesDeleted);
        assertEquals("Deleted Messages", deleted.getToolbar().getTitle().toString());
        rows = rows(deleted);
        // The deleted folder mixes received and sent messages, and each keeps its own direction
        // label.
        assertEquals("[Old crew list|From: Emre Kaya|2024-04-20 10:00|The crew list for April is attached to t...|, "
                + "Cancelled meeting|To: Emre Kaya|2024-04-18 16:45|The safety meeting on Monday is cancelle...|Urgent]", texts(rows));

        ListView list = deleted.findViewById(R.id.messageListView);
        // performItemClick goes through the list's item click listener, and settle lets the dialog
        // fragment commit before it is looked up.
        list.performItemClick(rows.get(1), 1, 1);
        settle();
        AlertDialogFragment dialog = (AlertDialogFragment) dialog(deleted, AlertDialogFragment.TAG);
        // The dialog shows the whole content, not the 40-character preview.
        assertEquals("The safety meeting on Monday is cancelled.", ((TextView) dialog.getView().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void anEmptyFolderSaysSo() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        // An empty deleted_by array on every message leaves the server no deleted message to
        // return for this user.
        for (JsonElement message : server.list("messages")) {
            message.getAsJsonObject().add("deleted_by", new JsonArray());
        }
        MessagesActivity deleted = open(home, R.id.navMessagesDeleted);
        // open() returns as soon as either the rows or the empty text appear, so this wait pins
        // the empty case.
        waitFor("the empty text", () -> deleted.findViewById(R.id.messageEmptyText).getVisibility() == View.VISIBLE);
        assertEquals(text(R.string.message_list_empty), ((TextView) deleted.findViewById(R.id.messageEmptyText)).getText().toString());
        // The deleted folder is asked for with message_type set to "deleted".
        assertEquals("deleted", server.requestsTo("message/message/serviceMessages").get(0).param("message_type"));
    }

    /**
     * Taps the drawer entry, picks up the started activity, and waits until it has rows or shows
     * its empty text; asserting earlier would race the request.
     */
    private MessagesActivity open(HomeActivity home, int navId) {
        home.findViewById(navId).performClick();
        MessagesActivity messages = follow(home);
        waitFor("the folder", () -> ((ListView) messages.findViewById(R.id.messageListView)).getAdapter().getCount() > 0
                || messages.findViewById(R.id.messageEmptyText).getVisibility() == View.VISIBLE);
        return messages;
    }

    /** Each row as the folder's own adapter draws it. */
    private static List<View> rows(MessagesActivity messages) {
        ListView list = messages.findViewById(R.id.messageListView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time, so no row reuses
            // another's state.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static String texts(List<View> rows) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            // A hidden tag counts as an empty string, so untagged rows compare by their trailing
            // "|".
            String tag = row.findViewById(R.id.messageTagTextView).getVisibility() == View.VISIBLE
                    ? ((TextView) row.findViewById(R.id.messageTagTextView)).getText().toString() : "";
            texts.add(((TextView) row.findViewById(R.id.messageSubjectTextView)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.messageContactTextView)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.messageDateTextView)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.messageShortContentTextView)).getText() + "|" + tag);
        }
        return texts.toString();
    }
}
