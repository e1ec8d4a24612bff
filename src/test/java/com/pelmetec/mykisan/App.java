/*
 * Helpers for Robolectric tests that run the real app end to end. The app's loads run on real
 * background threads. So waitFor and settle alternate between idling the main looper, where
 * AsyncTask results and posted image updates run, and short sleeps. They stop once a condition
 * holds or the visible text stops changing. collect turns the screen into text for both the
 * assertions and settle's comparison. register, mainScreenFor and tab chain these steps into the
 * user paths the tests follow.
 */
package com.pelmetec.mykisan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drives the app as the system and a user would: waits for its background loads, opens the
 * screens it starts, answers its permission requests and reads what its screens show.
 */
final class App {

    /**
     * The class has only static helpers and is never instantiated.
     */
    private App() {
    }

    /** Runs the main looper until the condition holds; the app's loads run on real threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 20 seconds with an AssertionError, so a load that never finishes fails
        // the test instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs anything already posted, such as onPostExecute, before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The 20 ms sleep gives the worker threads time to progress between checks.
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the screen has stopped changing. */
    static void settle(Activity activity) throws Exception {
        settle(activity.getWindow().getDecorView());
    }

    /** Runs the main looper until the views under root have stopped changing. */
    static void settle(View root) throws Exception {
        String last = null;
        // Stops after 8 unchanged snapshots in a row, which takes at least nine rounds (about 0.45
        // s at 50 ms each), or after 300 rounds (about 15 s). It returns without failing even if
        // the text never settles.
        for (int stable = 0, i = 0; stable < 8 && i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder text = new StringBuilder();
            collect(root, text);
            String now = text.toString();
            // Any change resets the count. For example, a list filling in row by row keeps the
            // loop going.
            stable = now.equals(last) ? stable + 1 : 0;
            last = now;
            Thread.sleep(50);
        }
    }

    /** Opens the activity that `from` started last, as the system would, and checks its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The started intent is passed to buildActivity, so its extras reach the new screen as
        // they would on a device.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the screen through creation and resume, so any loads it starts there begin
        // before this returns.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Answers the activity's last permission request with the given result; false if none. */
    static boolean answerPermission(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return false;
        }
        // The permissions are granted on the application shadow first, so the app's later
        // permission checks agree with the answer.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Every requested permission gets the same result. For example, two permissions answered
        // with PERMISSION_DENIED give {-1, -1}.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** Picks the entry at position of a spinner once its list has loaded. */
    static void pick(final View root, int spinnerId, final int position) throws Exception {
        final Spinner spinner = (Spinner) root.findViewById(spinnerId);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The spinner's entries may arrive later, so the wait ends only once position
                // exists; position 1 needs at least two entries.
                return spinner.getAdapter() != null && spinner.getAdapter().getCount() > position;
            }
        });
        spinner.setSelection(position);
        // Settling after the selection lets the work triggered by the selection appear on screen
        // before the caller continues.
        settle(root);
    }

    /** Picks another district and waits until the taluka spinner holds that district's list. */
    static void pickDistrictAgain(View root, int districtId, int position, int talukaId) throws Exception {
        final Spinner talukas = (Spinner) root.findViewById(talukaId);
        // The comparison is by adapter identity, so a reload is detected even when the new list
        // has the same entries as the old one.
        final Adapter before = talukas.getAdapter();
        pick(root, districtId, position);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return talukas.getAdapter() != before;
            }
        });
    }

    /** Fills and saves the registration screen with the first district and taluka. */
    static ActivityDistricSelection register(String mobile) throws Exception {
        ActivityDistricSelection screen = Robolectric.buildActivity(ActivityDistricSelection.class).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        // The district is picked before the taluka, and position 1 is the second entry of each
        // spinner.
        pick(root, R.id.spinnerDistric, 1);
        pick(root, R.id.spinnerTaluka, 1);
        ((EditText) screen.findViewById(R.id.contact)).setText(mobile);
        ((EditText) screen.findViewById(R.id.email)).setText("राम पाटील");
        // Returns right after the click, so the caller waits for whatever the save triggers.
        screen.findViewById(R.id.btnSave).performClick();
        return screen;
    }

    /** Saves district and taluka as registration does, then opens the main screen. */
    static MainActivity mainScreenFor(String district, String taluka) {
        Context context = RuntimeEnvironment.getApplication();
        // Writes the "distric" and "taluka" keys of the app's preference file and commits them
        // before the activity is built.
        context.getSharedPreferences(context.getString(R.string.prefrence), Context.MODE_PRIVATE).edit()
                .putString("distric", district).putString("taluka", taluka).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    /** Selects the main screen's tab at position and returns its fragment once shown. */
    static <T extends Fragment> T tab(MainActivity main, final Class<T> type, int position) throws Exception {
        final Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.containerView);
        ((ViewPager) tabs.getView().findViewById(R.id.viewpager)).setCurrentItem(position, false);
        final Object[] found = new Object[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The pager may hold neighbouring pages as well, so fragments are matched by
                // class. A match whose view is still null is skipped until its view exists.
                for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(fragment) && fragment.getView() != null) {
                        found[0] = fragment;
                    }
                }
                return found[0] != null;
            }
        });
        return type.cast(found[0]);
    }

    /** Waits until the list has an adapter and returns it. */
    static Adapter loaded(final AdapterView<?> list) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The tab fragments set their adapter only after a successful parse, so a non-null
                // adapter means data arrived.
                return list.getAdapter() != null;
            }
        });
        return list.getAdapter();
    }

    /** Waits until the activity shows the text. */
    static void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen(activity).contains(text);
            }
        });
    }

    /** The text of every shown view of the activity's window, one per line. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view and its whole subtree are skipped, so the text matches what a user can
        // see.
        if (!view.isShown()) {
            return;
        }
        // TextInputLayout is checked before EditText, and EditText before TextView, because of
        // their class hierarchy. A layout adds its hint in brackets and is then recursed into, so
        // its EditText adds its own bracketed text.
        if (view instanceof TextInputLayout) {
            out.append("[").append(((TextInputLayout) view).getHint()).append("]\n");
        } else if (view instanceof EditText) {
            out.append("[").append(((EditText) view).getText()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append("\n");
        } else if (view instanceof Spinner && ((Spinner) view).getAdapter() != null) {
            Adapter adapter = ((Spinner) view).getAdapter();
            out.append("<");
            for (int i = 0; i < adapter.getCount(); i++) {
                out.append(i == 0 ? "" : " | ").append(adapter.getItem(i));
            }
            out.append(">\n");
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
