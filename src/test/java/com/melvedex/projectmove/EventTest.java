/*
 * Robolectric tests drive the events screens through AppHost. Each test opens the home screen
 * through StubKit, taps a tile and waits for EventWidgetActivity, then checks the texts, views and
 * intents it produces. Before each test a DeviceCalendar provider is registered under the calendar
 * authority, so every reminder tap writes into its in-memory lists, which the tests then read
 * back. Backend edits made through the Changes instance are reverted in tearDown. eventDays
 * computes the expected month days from the backend, markedDays reads them off the grid, and rowOf
 * climbs from a view to its list row.
 */
package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.search.material.library.MaterialSearchView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Future events by date, list and month views, detail, reminder in the device calendar, maps. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /**
     * StubKit.messages collects message texts. SET is expected when an event was written to the
     * device calendar, and ALREADY when the app finds the event already there. The leading space
     * is part of each expected text.
     */
    private static final String SET = " Reminder: Reminder Set!";
    private static final String ALREADY = " Already Reminder Added.";

    /**
     * JUnit builds a new instance per test, so each test gets its own host and its own change set;
     * grantLocation returns the host, which lets it be chained here.
     */
    private final AppHost host = new AppHost().grantLocation();
    private final StubKit.Changes changes = new StubKit.Changes();
    /**
     * Holds the provider instance Robolectric registered, so assertions see exactly what the app
     * inserted.
     */
    private DeviceCalendar calendar;

    /** The device's calendar store: one calendar, its events (title, start) and their reminders. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Each row is {title, DTSTART} of an inserted event, kept in insertion order. Query
         * returns the rows as they are, so a MatrixCursor built from a projection without exactly
         * two columns throws on addRow.
         */
        final List<Object[]> events = new ArrayList<>();
        /**
         * Counts inserts to any path other than /events; the count also serves as the id returned
         * for each one.
         */
        int reminders;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A path not starting with /events gets one row holding 1L, so the app sees exactly
            // one calendar, whose id is 1.
            List<Object[]> rows = uri.getPath().startsWith("/events") ? events : List.<Object[]>of(new Object[]{1L});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.getPath().startsWith("/events")) {
                events.add(new Object[]{values.getAsString(Events.TITLE), values.getAsLong(Events.DTSTART)});
            }
            // An inserted event gets its 1-based position as id, so the first event returns .../1.
            // Any other insert pre-increments reminders, so the first reminder also gets id 1.
            return ContentUris.withAppendedId(uri, uri.getPath().startsWith("/events") ? events.size() : ++reminders);
        }

        /**
         * No other state: delete and update change nothing and report 0 rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        // Registering under CalendarContract.AUTHORITY routes the app's calendar resolver calls to
        // this fake; the registration must happen before any screen touches the calendar.
        calendar = Robolectric.buildContentProvider(DeviceCalendar.class).create(CalendarContract.AUTHORITY).get();
        // Granted up front so permission checks for calendar read/write and phone state succeed.
        shadowOf(host.app()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() throws Exception {
        // Runs even after a failed assertion, restoring the backend records the test changed.
        changes.undo();
    }

    /**
     * Checks that a past event is hidden and that the list is ordered by start date. It then
     * checks that a list row's reminder inserts one event and one reminder, that the detail screen
     * reports the same event as already added, and that the location icon sends a map VIEW intent.
     */
    @Test
    public void listShowsFutureEventsByDateAndTheReminderIsAddedOnce() throws Exception {
        // The first event is over; the last one moves to tomorrow, before the others.
        changes.change("Events", "event00001", "{\"StartDate\":" + StubKit.date(-3) + ",\"EndDate\":" + StubKit.date(-2) + "}");
        changes.change("Events", "event00003", "{\"StartDate\":" + StubKit.date(1) + "}");
        StubKit.openHome(host, "Events");
        host.click("Events");
        host.await(EventWidgetActivity.class, 5000);
        // runUntil returns false when the 20 s limit passes, which fails the assertTrue; the limit
        // allows for the backend load.
        assertTrue(host.runUntil(() -> host.texts().contains("Members Evening"), 20000));
        // The backend is restored once the list has loaded; the screen already holds the changed
        // data, so the checks below still see it.
        changes.undo();
        List<String> texts = host.texts();
        // A missing title for the event that is over shows the filtering; the indexOf comparison
        // shows that the event moved to tomorrow sorts first.
        assertFalse(texts.contains("City 10K"));
        assertTrue(texts.indexOf("Track Camp") < texts.indexOf("Members Evening"));

        // The row's reminder, on an empty device calendar.
        List<String> bars = StubKit.messages(host.findText("Members Evening"));
        // The reminder icon belongs to the row, not to the title view, hence the climb to the row
        // first.
        rowOf(host.findText("Members Evening")).findViewById(R.id.iv_list_next).performClick();
        assertTrue(host.runUntil(() -> bars.contains(SET), 5000));
        // The empty provider now holds one event with this title, and one non-event insert was
        // counted.
        assertEquals("Members Evening", calendar.events.get(0)[0]);
        assertEquals(1, calendar.reminders);

        host.click("Members Evening");
        assertTrue(host.runUntil(() -> host.texts().contains("Talks and food."), 20000));
        assertTrue(host.texts().contains("1 River Road, Springfield, IL, USA - 62701"));
        // The pattern accepts any three-letter word, a two-digit day and a four-digit year, so it
        // holds for any date and checks only the format and the 18:00 - 21:00 span.
        assertTrue(host.texts().stream().anyMatch(t -> t.matches("\\w{3}, \\d{2}, \\d{4} 18:00 - 21:00")));
        List<String> detailBars = StubKit.messages(host.find(R.id.iv_event_calendar));
        host.find(R.id.iv_event_calendar).performClick();
        // The event is already in the fake calendar, so the detail icon reports ALREADY, and the
        // size check below shows nothing new was inserted.
        assertTrue(host.runUntil(() -> detailBars.contains(ALREADY), 5000));
        assertEquals(1, calendar.events.size());

        host.find(R.id.iv_event_location).performClick();
        // Gives the click handler time to post the intent; the last entry of outsideIntents is
        // that intent, with the coordinates and title in its query.
        host.run(200);
        Intent maps = host.outsideIntents().get(host.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("http://maps.google.com/maps?q=loc:39.7817,-89.6501 (Members Evening)", maps.getData().toString());
    }

    /**
     * Uses the first month, from the current one on, that still has an event day. It checks the
     * header and the marked cells against eventDays, then taps the same row's reminder twice.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone tall enough to show the whole month
    public void calendarTileMarksEventDaysAndTheirReminder() throws Exception {
        StubKit.openHome(host, "Calendar");
        host.click("Calendar");
        host.await(EventWidgetActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.find(R.id.gv_calendar) != null, 20000));
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        // With no event day left this month, the right arrow moves one month on; want.get(0) later
        // needs at least one marked day in that month.
        if (eventDays(month).isEmpty()) {
            host.find(R.id.iv_cal_right).performClick();
            month = month.plusMonths(1);
        }
        // Expected header: the full US month name, two spaces, then the year.
        assertTrue(host.texts().contains(month.getMonth().getDisplayName(java.time.format.TextStyle.FULL,
                java.util.Locale.US) + "  " + month.getYear()));
        List<Integer> want = eventDays(month);
        // The wait's own result is ignored; the assertEquals after it reports the actual days if
        // they differ.
        host.runUntil(() -> new ArrayList<>(markedDays().keySet()).equals(want), 10000);
        assertEquals(want, new ArrayList<>(markedDays().keySet()));

        // Tapping the first marked day lists its events; row is the list row that holds the
        // calendar icon.
        markedDays().get(want.get(0)).performClick();
        host.run(200);
        View row = rowOf(host.find(R.id.iv_event_calendar));
        String title = ((TextView) row.findViewById(R.id.tv_event_detail_title)).getText().toString();
        List<String> bars = StubKit.messages(row);
        row.findViewById(R.id.iv_event_calendar).performClick();
        // The first tap inserts and shows SET; the second finds the event and shows ALREADY. The
        // size of 1 shows that the second tap inserted nothing.
        assertTrue(host.runUntil(() -> bars.contains(SET), 5000));
        row.findViewById(R.id.iv_event_calendar).performClick();
        assertTrue(host.runUntil(() -> bars.contains(ALREADY), 5000));
        assertEquals(1, calendar.events.size());
        assertEquals(title, calendar.events.get(0)[0]);
    }

    @Test
    public void calendarCellsShowTheirOwnDayWhenTheGridScrolls() {
        StubKit.openHome(host, "Calendar");
        host.click("Calendar");
        host.await(EventWidgetActivity.class, 5000);
        // Waits until the grid has laid out at least one cell.
        assertTrue(host.runUntil(() -> host.find(R.id.gv_calendar) != null
                && ((GridView) host.find(R.id.gv_calendar)).getChildCount() > 0, 20000));
        // On this phone the month does not fit: the last weeks reuse the cells of the first ones.
        GridView grid = (GridView) host.find(R.id.gv_calendar);
        // Scrolling by a whole height moves the first visible position past 0, so the recycled
        // cells now show later weeks.
        grid.scrollListBy(grid.getHeight());
        host.run(500);
        assertTrue(grid.getFirstVisiblePosition() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each grid item is a string whose part before the first '-' is the day number; every
            // visible child is compared with the item at its adapter position.
            String day = ((String) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i)).split("-")[0];
            assertEquals(day, ((TextView) grid.getChildAt(i).findViewById(R.id.tv_calendar_day)).getText().toString());
        }
    }

    @Test
    public void aCategoryWithoutEventsOnTheServerClosesTheProgressDialog() throws Exception {
        StubKit.openHome(host, "Events");
        // The category lost its events after the home screen loaded.
        changes.change("CategoryLinks", "lnkEventsAll", "{\"items\":{\"__op\":\"Delete\"}}");
        host.click("Events");
        BaseActivity events = host.await(EventWidgetActivity.class, 5000);
        // Waiting for the field to be set first keeps the next check from dereferencing null.
        assertTrue(host.runUntil(() -> events.progressDialog != null, 10000));
        assertTrue(host.runUntil(() -> !events.progressDialog.isShowing(), 10000));
    }

    @Test
    public void theListScreenIsRecreatedWithItsTabsAndSearch() {
        StubKit.openHome(host, "Events");
        host.click("Events");
        host.await(EventWidgetActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.texts().contains("Members Evening"), 20000));
        // As on rotation: the system re-creates the activity and its fragments.
        host.recreate();
        assertTrue(host.runUntil(() -> host.texts().contains("Members Evening"), 20000));
        // Gives the recreated fragments time to settle before the menu is used.
        host.run(1000);
        ((Toolbar) host.find(R.id.anim_toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        ((EditText) ((MaterialSearchView) host.find(R.id.search_view)).getChildAt(0)).setText("track");
        // Text typed into the search view's first child filters the list: Track Camp stays and
        // Members Evening goes.
        assertTrue(host.runUntil(() -> host.texts().contains("Track Camp") && !host.texts().contains("Members Evening"), 5000));
    }

    /** Days of the month, from today on, within a stored event (start to end day). */
    private static List<Integer> eventDays(LocalDate month) throws Exception {
        // TreeMap keys stay sorted and unique, so a day covered by several events, or by several
        // days of one event, is added once.
        Map<Integer, Boolean> days = new TreeMap<>();
        JSONArray events = Backend.find("Events", "{}");
        for (int i = 0; i < events.length(); i++) {
            LocalDate end = day(events.getJSONObject(i).getJSONObject("EndDate").getString("iso"));
            // Walks day by day from start to end inclusive. A day counts only if it is not before
            // today and lies in the given month. For example, an event from the 30th to the 2nd,
            // with month set to the later month, adds days 1 and 2.
            for (LocalDate d = day(events.getJSONObject(i).getJSONObject("StartDate").getString("iso")); !d.isAfter(end); d = d.plusDays(1)) {
                if (!d.isBefore(LocalDate.now()) && d.withDayOfMonth(1).equals(month)) {
                    days.put(d.getDayOfMonth(), true);
                }
            }
        }
        return new ArrayList<>(days.keySet());
    }

    private static LocalDate day(String iso) {
        // Converts the stored ISO instant to a date in the JVM's default zone.
        return Instant.parse(iso).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The month grid's marked days and their cells. */
    private Map<Integer, TextView> markedDays() {
        // Only cells currently laid out are seen; the sorted keys can be compared directly with
        // eventDays' list.
        Map<Integer, TextView> days = new TreeMap<>();
        GridView grid = (GridView) host.find(R.id.gv_calendar);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView day = grid.getChildAt(i).findViewById(R.id.tv_calendar_day);
            // A cell counts as marked when its selection image is visible.
            if (grid.getChildAt(i).findViewById(R.id.iv_calendar_selection).getVisibility() == View.VISIBLE) {
                days.put(Integer.parseInt(day.getText().toString()), day);
            }
        }
        return days;
    }

    /** The list row that holds the view. */
    private static View rowOf(View view) {
        // Climbs until the parent is an AdapterView. The view must sit inside one; otherwise the
        // climb reaches a parent that is not a View and the cast throws.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
