/*
 * Builds the About and Feedback activities and a CustomSpinner under Robolectric and checks what
 * each shows, starts or selects. The feedback test clicks Send twice: first with the text empty,
 * then with a typed text. The spinner test builds one spinner from a model list and one from an
 * attribute set, and compares what each reads back.
 */
package com.pelmetec.mykisan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The about and feedback screens and CustomSpinner. */
@RunWith(AppTestRunner.class)
public class ScreensTest {

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        // setup() takes the activity through create, start and resume, and visible() attaches it
        // to a window, so the inflated views exist before the screen text is read.
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().visible().get();
        String screen = App.screen(about);
        assertTrue(screen.contains(about.getString(R.string.app_name)));
        // The version is compared to a fixed text, so a change of the app's version text must be
        // matched here.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertTrue(screen.contains(about.getString(R.string.about_text)));
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndMailsATypedOne() {
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().visible().get();
        // Clicking Send while the text field is still empty must set the error on the
        // TextInputLayout and start no activity.
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals(feedback.getString(R.string.feedback_error), ((TextInputLayout) feedback.findViewById(R.id.input_feedback)).getError());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("बाजारभाव रोज मिळावेत");
        feedback.findViewById(R.id.btnSend).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities;
        // the first click started none, so this is the mail intent from the second click.
        Intent email = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The address comes from a string resource, so the expected URI follows any change to that
        // resource.
        assertEquals("mailto:" + feedback.getString(R.string.feedback_email), email.getData().toString());
        assertEquals("बाजारभाव रोज मिळावेत", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void customSpinnerSelectsAndReadsTheEntryOfItsList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SpinnerModel> models = new ArrayList<SpinnerModel>();
        List<String> names = new ArrayList<String>();
        for (String name : new String[]{"पुणे", "नाशिक", "सातारा"}) {
            SpinnerModel model = new SpinnerModel();
            model.setName(name);
            models.add(model);
            names.add(name);
        }
        // The spinner keeps its own model list, and the adapter is filled with the names in the
        // same order, so a position means the same entry in both.
        CustomSpinner spinner = new CustomSpinner(activity, models);
        spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, names));
        // Position 2 is the last of the three names.
        spinner.setSelection(2);
        assertEquals("सातारा", spinner.getSelectedItem());
        try {
            // Position 3 is one past the end of the three-entry list, so the call has to throw; if
            // it returns, fail ends the test.
            spinner.setSelection(3);
            fail("an entry past its list was read");
        } catch (IndexOutOfBoundsException expected) {
            // The entry is read from the list it was built with.
        }
        // One inflated from a layout has no list and only selects.
        CustomSpinner inflated = new CustomSpinner(activity, Robolectric.buildAttributeSet().build());
        // This spinner gets the same names through its adapter only, so its selected item comes
        // from the adapter alone.
        inflated.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, names));
        inflated.setSelection(1);
        assertEquals("नाशिक", inflated.getSelectedItem());
    }
}
