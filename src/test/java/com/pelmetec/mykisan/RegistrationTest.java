/*
 * Tests the launch path and registration. ActivitySplash finishes at once and starts either
 * ActivityDistricSelection or MainActivity. The registration screen checks district, taluka and
 * contact in that order before it sends the user to FarmBackend. Preferences are read from the
 * file named by R.string.prefrence, where a successful save leaves distric, taluka, name, mobile
 * and userId. FarmBackend keeps running across tests in the JVM and refuses a number that is
 * already registered, so each registration test uses its own mobile number.
 */
package com.pelmetec.mykisan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import farmbackend.FarmBackend;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher and registration. */
@RunWith(AppTestRunner.class)
public class RegistrationTest {

    private SharedPreferences preferences() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.prefrence), Context.MODE_PRIVATE);
    }

    /**
     * Builds the splash and returns the class it launched; the call fails unless the splash
     * finished and started an explicit intent.
     */
    private String launch() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunOpensRegistrationUntilItIsLeftByBack() {
        // Only the first launch goes to registration; a second launch in the same test already
        // goes to the main screen.
        assertEquals(ActivityDistricSelection.class.getName(), launch());
        assertEquals(MainActivity.class.getName(), launch());

        // Leaving registration by back makes the next launch ask for registration again.
        Robolectric.buildActivity(ActivityDistricSelection.class).setup().get().onBackPressed();
        assertEquals(ActivityDistricSelection.class.getName(), launch());
    }

    @Test
    public void registrationSavesTheUserAndOpensTheMainScreen() throws Exception {
        // App.register fills in and saves the form with this number; the screen finishes only
        // after the server's reply, so the test polls for that.
        final ActivityDistricSelection screen = App.register("9100000001");
        App.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });

        App.next(screen, MainActivity.class);
        SharedPreferences preferences = preferences();
        assertEquals("पुणे", preferences.getString("distric", null));
        assertEquals("हवेली", preferences.getString("taluka", null));
        assertEquals("राम पाटील", preferences.getString("name", null));
        assertEquals("9100000001", preferences.getString("mobile", null));
        String userId = preferences.getString("userId", "");
        // The user id is whatever the server returned; it must be non-empty and equal to the
        // UserRegId field of the Global application object.
        assertFalse(userId.isEmpty());
        assertEquals(userId, ((Global) RuntimeEnvironment.getApplication()).UserRegId);
    }

    @Test
    public void saveChecksDistrictThenTalukaThenContact() throws Exception {
        ActivityDistricSelection screen = Robolectric.buildActivity(ActivityDistricSelection.class).setup().visible().get();
        // Saving an empty form fails on the district first.
        screen.findViewById(R.id.btnSave).performClick();
        App.waitForText(screen, screen.getString(R.string.distric_error));

        // With a district picked, the next failure is the taluka.
        App.pick(screen.getWindow().getDecorView(), R.id.spinnerDistric, 2);
        screen.findViewById(R.id.btnSave).performClick();
        App.waitForText(screen, screen.getString(R.string.taluka_error));

        App.pick(screen.getWindow().getDecorView(), R.id.spinnerTaluka, 1);
        ((EditText) screen.findViewById(R.id.contact)).setText("  ");
        screen.findViewById(R.id.btnSave).performClick();
        // A contact of only spaces counts as empty, and its error is set on the TextInputLayout
        // during the click, so it is read straight afterwards.
        assertEquals(screen.getString(R.string.contact_error), ((TextInputLayout) screen.findViewById(R.id.input_contact)).getError());
        App.settle(screen);
        // The screen is settled first, so a start that happens late would still be caught.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aTalukaPickedForAnotherDistrictDoesNotCount() throws Exception {
        ActivityDistricSelection screen = Robolectric.buildActivity(ActivityDistricSelection.class).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        App.pick(root, R.id.spinnerDistric, 1);
        App.pick(root, R.id.spinnerTaluka, 1);
        // A taluka chosen under district 1 does not carry over to district 2, so the save fails on
        // the taluka even though a contact is given.
        App.pickDistrictAgain(root, R.id.spinnerDistric, 2, R.id.spinnerTaluka);
        ((EditText) screen.findViewById(R.id.contact)).setText("9100000003");
        screen.findViewById(R.id.btnSave).performClick();
        App.waitForText(screen, screen.getString(R.string.taluka_error));
        App.settle(screen);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aSaveThatCannotReachTheServerShowsTheError() throws Exception {
        ActivityDistricSelection screen = Robolectric.buildActivity(ActivityDistricSelection.class).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        App.pick(root, R.id.spinnerDistric, 1);
        App.pick(root, R.id.spinnerTaluka, 1);
        ((EditText) screen.findViewById(R.id.contact)).setText("9100000004");
        // Stopped only after the form is filled, so that just the save request fails; the finally
        // block restarts it for the tests that follow in the JVM.
        FarmBackend.stop();
        try {
            screen.findViewById(R.id.btnSave).performClick();
            App.waitForText(screen, screen.getString(R.string.error));
        } finally {
            FarmBackend.start();
        }
        // A failed save keeps the screen open, so it can be tried again.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anAlreadyRegisteredMobileShowsTheServersMessage() throws Exception {
        final ActivityDistricSelection first = App.register("9100000002");
        App.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return first.isFinishing();
            }
        });

        // Takes the first registration's start of MainActivity off the queue; its value is not
        // needed.
        shadowOf(first).getNextStartedActivity();

        ActivityDistricSelection again = App.register("9100000002");
        // The second attempt with the same number waits for text that comes from the server's
        // refusal; the screen stays open and starts nothing.
        App.waitForText(again, "आधीच नोंदणीकृत");
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
