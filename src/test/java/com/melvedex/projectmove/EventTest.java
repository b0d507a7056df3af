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
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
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
import java.util.Set;
import java.util.TreeSet;

/** J11: future events sorted by date, list and month views, detail, reminder in the device calendar, maps. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    private static final String SET = " Reminder: Reminder Set!";
    private static final String ALREADY = " Already Reminder Added.";

    private final AppHost host = new AppHost().grantLocation();
    private DeviceCalendar calendar;
    private final List<String> restore = new ArrayList<>();

    /** The device's calendar store: its events (title, start) and their reminders. */
    public static class DeviceCalendar extends ContentProvider {
        final List<Object[]> events = new ArrayList<>();
        int reminders;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/calendars")) {
                cursor.addRow(new Object[]{1L});
            } else if (uri.getPath().startsWith("/events")) {
                for (Object[] event : events) {
                    cursor.addRow(event);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.getPath().startsWith("/events")) {
                events.add(new Object[]{values.getAsString(CalendarContract.Events.TITLE), values.getAsLong(CalendarContract.Events.DTSTART)});
                return ContentUris.withAppendedId(uri, events.size());
            }
            reminders++;
            return ContentUris.withAppendedId(uri, reminders);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        calendar = Robolectric.buildContentProvider(DeviceCalendar.class).create(CalendarContract.AUTHORITY).get();
        shadowOf(host.app()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() throws Exception {
        putBack();
    }

    @Test
    public void listShowsFutureEventsByDateAndTheReminderIsAddedOnce() throws Exception {
        // The first event is over; the last one moves to tomorrow, before the others.
        change("event00001", "{\"StartDate\":" + StubKit.date(-3) + ",\"EndDate\":" + StubKit.date(-2) + "}");
        change("event00003", "{\"StartDate\":" + StubKit.date(1) + "}");
        openHome("Events");
        host.click("Events");
        host.await(EventWidgetActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.texts().contains("Members Evening"), 20000));
        putBack();
        List<String> texts = host.texts();
        assertFalse(texts.contains("City 10K"));
        assertTrue(texts.indexOf("Track Camp") < texts.indexOf("Members Evening"));

        // The row's reminder on an empty device calendar.
        List<String> bars = StubKit.messages(host.findText("Members Evening"));
        rowOf(host.findText("Members Evening")).findViewById(R.id.iv_list_next).performClick();
        assertTrue(host.runUntil(() -> bars.contains(SET), 5000));
        assertEquals(1, calendar.events.size());
        assertEquals("Members Evening", calendar.events.get(0)[0]);
        assertEquals(1, calendar.reminders);

        host.click("Members Evening");
        assertTrue(host.runUntil(() -> host.texts().contains("Talks and food."), 20000));
        assertTrue(host.texts().contains("1 River Road, Springfield, IL, USA - 62701"));
        assertTrue(host.texts().stream().anyMatch(t -> t.matches("\\w{3}, \\d{2}, \\d{4} 18:00 - 21:00")));
        List<String> detailBars = StubKit.messages(host.find(R.id.iv_event_calendar));
        host.find(R.id.iv_event_calendar).performClick();
        assertTrue(host.runUntil(() -> detailBars.contains(ALREADY), 5000));
        assertEquals(1, calendar.events.size());

        host.find(R.id.iv_event_location).performClick();
        host.run(200);
        Intent maps = host.outsideIntents().get(host.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("http://maps.google.com/maps?q=loc:39.7817,-89.6501 (Members Evening)", maps.getData().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone tall enough to show the whole month
    public void calendarTileMarksEventDaysAndTheirReminder() throws Exception {
        openHome("Calendar");
        host.click("Calendar");
        host.await(EventWidgetActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.find(R.id.gv_calendar) != null, 20000));

        LocalDate shown = LocalDate.now().withDayOfMonth(1);
        Set<Integer> expected = eventDays(shown);
        if (expected.isEmpty()) {
            host.find(R.id.iv_cal_right).performClick();
            shown = shown.plusMonths(1);
            expected = eventDays(shown);
        }
        String month = shown.getMonth().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.US);
        assertTrue(host.texts().contains(month + "  " + shown.getYear()));
        Set<Integer> want = expected;
        host.runUntil(() -> markedDays().equals(want), 10000);
        assertEquals(want, markedDays());

        TextView day = dayCell(expected.iterator().next());
        day.performClick();
        host.run(200);
        TextView title = host.findText(host.texts().contains("City 10K") ? "City 10K" : "Members Evening");
        View row = rowOf(title);
        List<String> bars = StubKit.messages(row);
        row.findViewById(R.id.iv_event_calendar).performClick();
        assertTrue(host.runUntil(() -> bars.contains(SET), 5000));
        row.findViewById(R.id.iv_event_calendar).performClick();
        assertTrue(host.runUntil(() -> bars.contains(ALREADY), 5000));
        assertEquals(1, calendar.events.size());
        assertEquals(title.getText().toString(), calendar.events.get(0)[0]);
    }

    /** Days of the month with a current event, from the stored events (start to end day). */
    private static Set<Integer> eventDays(LocalDate month) throws Exception {
        Set<Integer> days = new TreeSet<>();
        JSONArray events = Backend.find("Events", "{}");
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            LocalDate day = localDay(event.getJSONObject("StartDate"));
            for (LocalDate end = localDay(event.getJSONObject("EndDate")); !day.isAfter(end); day = day.plusDays(1)) {
                if (!day.isBefore(LocalDate.now()) && day.getMonth() == month.getMonth() && day.getYear() == month.getYear()) {
                    days.add(day.getDayOfMonth());
                }
            }
        }
        return days;
    }

    private static LocalDate localDay(JSONObject date) throws Exception {
        return Instant.parse(date.getString("iso")).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private Set<Integer> markedDays() {
        Set<Integer> days = new TreeSet<>();
        GridView grid = (GridView) host.find(R.id.gv_calendar);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.findViewById(R.id.iv_calendar_selection).getVisibility() == View.VISIBLE) {
                days.add(Integer.parseInt(((TextView) cell.findViewById(R.id.tv_calendar_day)).getText().toString()));
            }
        }
        return days;
    }

    private TextView dayCell(int day) {
        GridView grid = (GridView) host.find(R.id.gv_calendar);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            TextView text = cell.findViewById(R.id.tv_calendar_day);
            if (cell.findViewById(R.id.iv_calendar_selection).getVisibility() == View.VISIBLE
                    && text.getText().toString().equals(String.valueOf(day))) {
                return text;
            }
        }
        throw new AssertionError("no marked day " + day);
    }

    /** The list row that holds the view. */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void openHome(String tile) {
        host.start(new Intent(host.app(), MainActivity.class));
        host.await(HomeActivity.class, 30000);
        assertTrue(host.runUntil(() -> host.texts().contains(tile), 20000));
    }

    private void change(String id, String fields) throws Exception {
        JSONObject now = Backend.find("Events", new JSONObject().put("objectId", id).toString()).getJSONObject(0);
        JSONObject old = new JSONObject();
        for (java.util.Iterator<String> keys = new JSONObject(fields).keys(); keys.hasNext(); ) {
            String key = keys.next();
            old.put(key, now.get(key));
        }
        restore.add(id);
        restore.add(old.toString());
        Backend.update("Events", id, fields);
    }

    private void putBack() throws Exception {
        for (int i = restore.size() - 1; i >= 0; i -= 2) {
            Backend.update("Events", restore.get(i - 1), restore.get(i));
        }
        restore.clear();
    }
}
