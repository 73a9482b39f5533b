/*
 * Tests of the Legend classes list. Opening its tile requests the session feed from
 * /legend/sessions and sends a usage event to /events/gslog.php. The rows then appear in start
 * order, a tapped row opens its details, and an empty feed shows a message and logs an error.
 * openList() waits until both requests have arrived, so each test can read the log call at index 0
 * right after it.
 */
package com.albelix.legend;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albelix.AppTest;
import com.albelix.tckempen.R;
import com.albelix.utils.FlashMessage;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LegendTest extends AppTest {

    private LegendActivityScheduleList openList() throws Exception {
        final LegendActivityScheduleList list = openTile("Legend classes", LegendActivityScheduleList.class);
        // Waiting for the log call as well as the feed means the log assertions that follow do not
        // run before that request is recorded.
        waitUntil("the feed is answered", () -> !server.calls("GET", "/legend/sessions").isEmpty()
                && !server.calls("GET", "/events/gslog.php").isEmpty());
        return list;
    }

    private static RecyclerView rows(LegendActivityScheduleList list) {
        return (RecyclerView) list.findViewById(R.id.recycler_view);
    }

    @Test
    public void theTileListsTheComingSessionsOfTheFeedInStartOrder() throws Exception {
        final LegendActivityScheduleList list = openList();
        // The feed gives three sessions, so three child rows mean every row has been bound.
        waitUntil("the rows show", () -> rows(list).getChildCount() == 3);

        List<String> shown = texts(rows(list));
        // The relative order of the titles in the gathered texts shows the rows are sorted by
        // start time.
        assertTrue(shown.toString(), shown.indexOf("Spinning") < shown.indexOf("Badminton club night"));
        assertTrue(shown.toString(), shown.indexOf("Badminton club night") < shown.indexOf("Yoga"));
        assertTrue("the session already over is not in the feed", !shown.contains("Early swim"));
        // Availability is shown as a count with "avail", including a session with none left.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Cycle room", "8 avail", "0 avail")));
        StubServer.Call feed = server.calls("GET", "/legend/sessions").get(0);
        // The feed request must carry the account GUID as a CustomerGUID header, compared with the
        // literal the app is set up to send.
        assertEquals("the account headers go with the request", "YOUR_CUSTOMER_GUID", feed.header("CustomerGUID"));
    }

    @Test
    public void aTappedSessionOpensItsDetails() throws Exception {
        final LegendActivityScheduleList list = openList();
        waitUntil("the rows show", () -> rows(list).getChildCount() == 3);

        tapRow(rows(list), "Spinning");

        LegendActivityScheduleDetails details = follow(LegendActivityScheduleDetails.class);
        // android.R.id.content is the root of the activity's own layout, so texts gathers every
        // text on the detail screen.
        List<String> shown = texts(details.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Spinning", "45 minutes on the bike.", "Cycle room", "8 available")));
    }

    @Test
    public void theListLogsItsLoadToTheGsUsageLog() throws Exception {
        openList();

        StubServer.Call log = server.calls("GET", "/events/gslog.php").get(0);
        // A feed that loads is logged as LIST_SUCCESS, and mod carries the module id the list
        // reports.
        assertEquals("LIST_SUCCESS", log.param("evtType"));
        assertEquals("106", log.param("mod"));
    }

    @Test
    public void anEmptyFeedShowsTheEmptyScheduleMessageAndLogsAnError() throws Exception {
        // The sessions array is replaced before the tile opens, so the feed the list receives is
        // empty.
        server.data().getJSONObject("legend").put("sessions", new JSONArray());

        LegendActivityScheduleList list = openList();

        final FlashMessage message = (FlashMessage) list.findViewById(R.id.flash_message);
        waitUntil("the message shows", () -> message.getVisibility() == View.VISIBLE);
        // The message title and the logged err text are both read from the app's string resources,
        // so the test follows any change of wording.
        assertTrue(texts(message).toString(), texts(message).contains(list.getString(R.string.GS_LIST_MSGTITLE_EMPTY)));
        StubServer.Call log = server.calls("GET", "/events/gslog.php").get(0);
        assertEquals("LIST_ERROR", log.param("evtType"));
        assertEquals(list.getString(R.string.GS_LIST_MSG_EMPTY), log.param("err"));
    }
}
