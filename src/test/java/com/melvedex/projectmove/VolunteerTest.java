/*
 * Robolectric tests that drive the volunteer widget against the backend. They cover the
 * current-items tile, the detail's goal text and pie chart, the sign-up form's field checks and
 * its stop at the goal, re-creation of the screen, and the failure dialog when member queries are
 * denied. Counts always come from joined, so assertions hold relative to whatever VolunteerMembers
 * rows already exist. Row edits made through changes are rolled back, and members saved under this
 * test's random email are deleted in tearDown.
 */
package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

/** Current volunteer items, the goal chart, and signing up until the goal is reached. */
@RunWith(RobolectricTestRunner.class)
public class VolunteerTest {

    private final AppHost host = new AppHost().grantLocation();
    /**
     * A random 8-character suffix gives each test instance its own address, so tearDown deletes
     * only the members this test created.
     */
    private final String email = "v" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    /**
     * Records the field edits made with change so that undo can put the original values back.
     */
    private final StubKit.Changes changes = new StubKit.Changes();

    @After
    public void tearDown() throws Exception {
        // After runs even when an assertion failed, so edited rows and created members do not
        // carry over into later tests.
        changes.undo();
        StubKit.deleteAll("VolunteerMembers", new JSONObject().put("EmailId", email));
    }

    @Test
    public void tileListsCurrentItemsAndTheDetailChartsJoinedAgainstNeeded() throws Exception {
        // Setting volunt0001's EndDate to yesterday makes it no longer current, so the tile must
        // leave it out; the absent "Race Marshals" check below relies on this.
        changes.change("Volunteer", "volunt0001", "{\"EndDate\":" + StubKit.date(-1) + "}");
        StubKit.openHome(host, "Volunteer");
        host.click("Volunteer");
        host.await(VolunteerWidgetActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.texts().contains("Park Clean-up"), 20000));
        assertFalse(host.texts().contains("Race Marshals"));
        // The edit is reverted here so the detail checks that follow see the stored rows.
        changes.undo();

        int joined = joined("volunt0002");
        host.click("Park Clean-up");
        assertTrue(host.runUntil(() -> host.texts().contains("Help clean the park."), 20000));
        assertTrue(host.texts().stream().anyMatch(t -> t.matches("GOAL : 4 by \\w{3}, \\d{2}, \\d{4}")));
        // The percentage is the share still needed, in integer arithmetic: with a goal of 4 and 1
        // joined, (4 - 1) * 100 / 4 = 75 gives "75%"; with 3 joined it gives 25.
        assertTrue(host.texts().contains((4 - joined) * 100 / 4 + "%"));
        List<PieEntry> pie = ((PieChart) host.find(R.id.pie_chart_volunteer)).getData().getDataSet().getEntries();
        // Entry 0 of the data set holds the joined count and entry 1 holds the places left, so
        // together they sum to the goal of 4.
        assertEquals(joined, pie.get(0).getValue(), 0);
        assertEquals(4 - joined, pie.get(1).getValue(), 0);
    }

    @Test
    public void signUpChecksEachFieldSavesAMemberAndStopsAtTheGoal() throws Exception {
        int joined = joined("volunt0002");
        // Setting Needed to one more than the current count (as a string) means a single sign-up
        // reaches the goal exactly.
        changes.change("Volunteer", "volunt0002", "{\"Needed\":\"" + (joined + 1) + "\"}");
        StubKit.openHome(host, "Volunteer");
        host.start(new Intent(host.app(), VolunteerWidgetActivity.class)
                .putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL")
                .putExtra("INTENT_KEY_OBJECT_ID", "volunt0002"));
        assertTrue(host.runUntil(() -> host.texts().contains("Volunteer now"), 20000));
        // The message list is taken from the screen before any click, so it also collects the
        // registration and goal messages that appear later.
        List<String> bars = StubKit.messages(StubKit.screen(host));
        host.click("Volunteer now");
        assertTrue(host.runUntil(() -> host.texts().contains("Join the clean-up"), 20000));
        // Collects the messages attached to the form's first-name field; submit reads each new
        // entry from this list.
        List<String> checks = StubKit.messages(host.find(R.id.et_first_name));

        // Each SUBMIT must stop at the first empty or invalid field in form order: first name,
        // last name, email presence, email format, phone presence, then phone format.
        submit(checks, "Please enter FirstName.");
        type(R.id.et_first_name, "Rae");
        submit(checks, "Please enter LastName.");
        type(R.id.et_last_name, "Cole");
        submit(checks, "Please enter EMailID.");
        type(R.id.et_email, "rae.cole");
        submit(checks, "Please enter a Valid MailID.");
        type(R.id.et_email, email);
        submit(checks, "Please enter MobileNumber.");
        type(R.id.et_phone, "555010");
        submit(checks, "Please enter Valid Mobile Number.");
        // None of the rejected submissions may have saved a member.
        assertEquals(joined, joined("volunt0002"));

        type(R.id.et_phone, "5550105555");
        host.click("SUBMIT");
        assertTrue(host.runUntil(() -> bars.contains("Volunteer Registered Successfully!"), 20000));
        JSONObject row = Backend.find("VolunteerMembers", new JSONObject().put("EmailId", email).toString()).getJSONObject(0);
        assertEquals("volunt0002", row.getString("VolunteerId"));
        assertEquals("Rae", row.getString("FirstName"));
        assertEquals("Cole", row.getString("LastName"));
        assertEquals("5550105555", row.getString("MobileNumber"));

        // This waits for the count to reach joined + 1 and the remaining share to reach 0%. Its
        // result is not asserted, so the step only gives the screen time to refresh.
        host.runUntil(() -> host.texts().contains(String.valueOf(joined + 1)) && host.texts().contains("0%"), 10000);
        // Another device took the last place at the same time: past the goal, still achieved.
        Backend.create("VolunteerMembers", new JSONObject().put("VolunteerId", "volunt0002").put("EmailId", email).toString());
        // With joined + 2 members against a goal of joined + 1, the goal check must still report
        // the goal as reached rather than open the form.
        host.click("Volunteer now");
        assertTrue(host.runUntil(() -> bars.contains("Required volunteers are achieved"), 20000));
        // The extra member comes from Backend.create; the click itself adds none.
        assertEquals(joined + 2, joined("volunt0002"));
    }

    @Test
    public void theListComesBackWhenTheSystemRecreatesTheScreen() {
        StubKit.openHome(host, "Volunteer");
        host.click("Volunteer");
        host.await(VolunteerWidgetActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.texts().contains("Race Marshals"), 20000));
        // Rotation or a restored process: the system makes the fragments again, the list tabs too.
        host.recreate();
        assertTrue(host.runUntil(() -> host.texts().contains("Race Marshals"), 20000));
    }

    @Test
    public void aFailedMembersQueryShowsTheFailureAndNoSpinner() throws Exception {
        int joined = joined("volunt0002");
        // Saves the table's current permissions so that the finally block can restore them.
        JSONObject allowed = Backend.permissions("VolunteerMembers", null);
        // The copy is made through toString, so allowed stays unchanged, and an empty "find" entry
        // makes member queries fail.
        JSONObject denied = new JSONObject(allowed.toString()).put("find", new JSONObject());
        Intent detail = new Intent(host.app(), VolunteerWidgetActivity.class)
                .putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL")
                .putExtra("INTENT_KEY_OBJECT_ID", "volunt0002");
        StubKit.openHome(host, "Volunteer");
        try {
            // The joined count of the detail, the goal check of "Volunteer now", then of SUBMIT.
            Backend.permissions("VolunteerMembers", denied);
            host.start(detail);
            failed();
            Backend.permissions("VolunteerMembers", allowed);
            host.start(detail);
            host.shows("Volunteer now");
            Backend.permissions("VolunteerMembers", denied);
            host.click("Volunteer now");
            failed();
            Backend.permissions("VolunteerMembers", allowed);
            // The chart object currently shown; the identity check below proves that the allowed
            // goal check queried again and set new chart data.
            PieData shown = ((PieChart) host.find(R.id.pie_chart_volunteer)).getData();
            host.click("Volunteer now");
            assertTrue(host.runUntil(() -> ((PieChart) host.find(R.id.pie_chart_volunteer)).getData() != shown, 20000));
            type(R.id.et_first_name, "Rae");
            type(R.id.et_last_name, "Cole");
            type(R.id.et_email, email);
            type(R.id.et_phone, "5550105555");
            Backend.permissions("VolunteerMembers", denied);
            host.click("SUBMIT");
            failed();
            // A denied SUBMIT must not save a member.
            assertEquals(joined, joined("volunt0002"));
        } finally {
            // Restoring here, even after a failure, keeps denied queries from breaking later
            // tests.
            Backend.permissions("VolunteerMembers", allowed);
        }
    }

    /**
     * Asserts the shared error dialog, that the progress dialog was dismissed, and then closes the
     * dialog with OK.
     */
    private void failed() {
        host.shows("We could not process your request at this time. Please try again later.");
        assertFalse(((BaseActivity) host.current()).progressDialog.isShowing());
        host.click("OK");
    }

    private void submit(List<String> checks, String message) {
        // The size before the click marks where this click's message will land, so
        // checks.get(before) reads that message even when earlier ones are still in the list.
        int before = checks.size();
        host.click("SUBMIT");
        assertTrue(host.runUntil(() -> checks.size() > before, 5000));
        assertEquals(message, checks.get(before));
    }

    private void type(int id, String text) {
        ((EditText) host.find(id)).setText(text);
    }

    /**
     * Counts the VolunteerMembers rows whose VolunteerId matches, straight from the backend.
     */
    private static int joined(String volunteerId) throws Exception {
        return StubKit.count("VolunteerMembers", new JSONObject().put("VolunteerId", volunteerId));
    }

}
