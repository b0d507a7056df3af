/*
 * Robolectric tests fill in two backend-defined forms. They check the validation message after
 * each submit, the thank-you text and the single mail stored for the submission. One form is
 * opened from the Forms tile after a recreate; the other appears at first launch because the test
 * points AppInfo's firstLaunchForm at it and removes the pointer once the splash has read it.
 * submit, field and mail are the shared steps: tap submit and expect the next validation message,
 * find a labelled input, and fetch the one mail sent since the instance was built.
 */
package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvedex.projectmove.utils.AppConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/** Forms from a tile and the first-launch form: a form built from its fields, checked, mailed, thanked. */
@RunWith(RobolectricTestRunner.class)
public class FormTest {

    private final AppHost host = new AppHost().grantLocation();
    /**
     * Eight characters of a random UUID, typed into the answers so the expected mail text belongs
     * to this run.
     */
    private final String marker = UUID.randomUUID().toString().substring(0, 8);
    /**
     * The instant when the instance was built; mail() only considers mails created after it.
     */
    private final String begun = java.time.Instant.now().toString();

    /**
     * Required fields are reported one at a time, in form order, until all are filled; then the
     * answers are mailed and the thank-you text is shown.
     */
    @Test
    public void formFromTheTileChecksRequiredFieldsAndMailsTheAnswers() throws Exception {
        StubKit.openHome(host, "Forms");
        host.click("Forms");
        host.await(FormsWidgetActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.texts().contains("Contact Us"), 20000));
        // Rotation or a restored process: the system makes the fragments again, the list tabs too.
        host.recreate();
        assertTrue(host.runUntil(() -> host.texts().contains("Contact Us"), 20000));
        host.click("Contact Us");
        assertTrue(host.runUntil(() -> host.findText("Send") != null, 20000));

        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Send us a message.", "Name", "Email", "Phone", "Topic", "Message")));
        assertEquals(Color.WHITE, ((ColorDrawable) host.find(R.id.rl_main).getBackground()).getColor());
        assertEquals(Color.parseColor("#1E3C6E"), ((TextView) host.find(R.id.tv_form_title)).getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"), host.findText("Topic").getCurrentTextColor());
        assertEquals(Color.WHITE, ((Button) host.findText("Send")).getCurrentTextColor());

        // Collects validation messages from the Name field's view; each submit call expects
        // exactly the next message.
        List<String> checks = StubKit.messages(field("Name"));
        submit(checks, "Please Enter Name");
        field("Name").setText("Ada " + marker);
        submit(checks, "Please Enter Email");
        field("Email").setText("ada@example.com");
        submit(checks, "Please Enter Topic");
        // Tapping Topic opens its choices, and tapping Events fills the field with that text.
        host.click(field("Topic"));
        host.click("Events");
        assertEquals("Events", field("Topic").getText().toString());
        submit(checks, "Please Enter Message");
        field("Message").setText("Hello from " + marker);

        host.click("Send");
        assertTrue(host.runUntil(() -> host.texts().contains("Thanks, we will reply soon."), 20000));
        JSONObject mail = mail("Contact Us");
        assertEquals("forms@example.com", mail.getJSONArray("rcptTo").getString(0));
        // Expected text: the form title, three line breaks, then "label : value" for each field.
        // Trimming and replacing CRLF keep the comparison independent of the mail's line endings.
        assertEquals("Contact Us\n\n\nName : Ada " + marker + "\nEmail : ada@example.com\nTopic : Events\nMessage : Hello from " + marker,
                mail.getString("text").trim().replace("\r\n", "\n"));

        // Closing the thank-you dialog leaves a screen that shows Welcome Survey.
        host.click("OK");
        assertTrue(host.runUntil(() -> host.texts().contains("Welcome Survey"), 5000));
    }

    @Test
    public void firstLaunchOpensTheFormWhoseAnswersGoToTheDefaultAddressAndBackGoesHome() throws Exception {
        // Other tests launch the app too: the form stays configured only until the splash has read it.
        Backend.update("AppInfo", "appInfo001",
                "{\"firstLaunchForm\":{\"__type\":\"Pointer\",\"className\":\"Forms\",\"objectId\":\"formWelcome\"}}");
        // The finally block removes the pointer even if the start fails, so later launches do not
        // open the form.
        try {
            host.start(new Intent(host.app(), MainActivity.class));
            // APP_NAME appears in shared preferences once the splash has loaded the app info; this
            // wait's result is ignored and the screen wait below does the checking.
            host.runUntil(() -> AppConfiguration.getSharedPrefStringData(host.app(), "APP_NAME") != null, 30000);
        } finally {
            Backend.update("AppInfo", "appInfo001", "{\"firstLaunchForm\":{\"__op\":\"Delete\"}}");
        }
        host.await(FormsWidgetActivity.class, 10000);
        assertTrue(host.runUntil(() -> host.findText("Submit") != null, 20000));
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Welcome Survey", "Birthday", "Best time to call")));

        List<String> checks = StubKit.messages(host.find(R.id.rg_form));
        // The unanswered radio group is the first complaint.
        submit(checks, "Please Select How often do you train?");
        host.click("Weekly");
        // Ticks Interests; the mail later reports it as Yes.
        host.click("Interests");
        host.click(field("Birthday"));
        host.click("OK");
        Calendar today = Calendar.getInstance();
        // The picker's OK keeps today. The expected text is month/day/year without zero padding,
        // so the 7th of March starts with 3/7.
        String birthday = (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + "/" + today.get(Calendar.YEAR);
        assertEquals(birthday, field("Birthday").getText().toString());
        host.click(field("Best time to call"));
        host.click("OK");
        String time = field("Best time to call").getText().toString();
        // Only the format is checked, because the time picker starts at whatever time it is.
        assertTrue(time, time.matches("\\d{1,2}:\\d{2}(AM|PM)"));

        host.click("Submit");
        assertTrue(host.runUntil(() -> host.texts().contains("Welcome aboard!"), 20000));
        JSONObject mail = mail("Welcome Survey");
        // The welcome form's mail goes to the default address, not to the Contact Us recipient.
        assertEquals("forms@inbox.example", mail.getJSONArray("rcptTo").getString(0));
        assertEquals("Welcome Survey\n\n\nHow often do you train? : Weekly\nInterests : Yes\nBirthday : " + birthday
                + "\nBest time to call : " + time, mail.getString("text").trim().replace("\r\n", "\n"));

        // Back closes the thank-you message; the form's back goes home.
        ShadowDialog.getLatestDialog().onBackPressed();
        host.click(host.find(R.id.iv_action_back));
        host.await(HomeActivity.class, 5000);
    }

    /**
     * The form must still be incomplete; otherwise no message comes and the wait fails. Only the
     * first new message is compared.
     */
    private void submit(List<String> checks, String message) {
        int before = checks.size();
        host.click(host.find(R.id.btn_form_submission));
        assertTrue(host.runUntil(() -> checks.size() > before, 5000));
        assertEquals(message, checks.get(before));
    }

    /** The input of the field with this label. */
    private EditText field(String label) {
        View view = host.findText(label);
        // Climbs from the label until an ancestor contains an et_text, then returns that input.
        while (view.findViewById(R.id.et_text) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.et_text);
    }

    /** The one mail the receiver got for this form since the test began. */
    private JSONObject mail(String form) throws Exception {
        // Matches mails whose subject starts with the form name, " : New form completed " and a
        // dd/dd/dddd date, and whose createdAt is after begun.
        JSONArray mails = Backend.find("MailMessage", new JSONObject()
                .put("subject", new JSONObject().put("$regex", "^" + form + " : New form completed \\d\\d/\\d\\d/\\d{4} "))
                .put("createdAt", new JSONObject().put("$gt", new JSONObject().put("__type", "Date").put("iso", begun))).toString());
        // Exactly one: a second mail for this form during the test fails here.
        assertEquals(1, mails.length());
        return mails.getJSONObject(0);
    }
}
