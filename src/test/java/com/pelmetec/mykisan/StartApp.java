/*
 * Runs the launcher, follows the one activity it starts, grants the permission that activity asks
 * for and prints that activity's visible text between marker lines.
 */
package com.pelmetec.mykisan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The start command (see README): starts the launcher under Robolectric against the backend
 * stand-in, plays the system's part (opening the screen it starts, granting a permission it asks
 * for) and prints what the screen shows. Not a test: surefire runs it only when named.
 */
@RunWith(AppTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // The class is loaded by name from the started intent and built with that same intent, so
        // it receives the launcher's extras. The launcher must have started an explicit intent;
        // otherwise intent or its component is null and the run stops there. asSubclass rejects a
        // class that is not an Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().visible().get();
        App.answerPermission(screen, PackageManager.PERMISSION_GRANTED);
        App.settle(screen);
        System.out.println("==== " + screen.getClass().getSimpleName() + " ====");
        System.out.print(App.screen(screen));
        System.out.println("====");
    }
}
