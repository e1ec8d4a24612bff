/*
 * Checks the weather tab opened on the main screen for a saved district and taluka. It covers the
 * five forecast rows, the header filled from the first row, a reply without a forecast, and the
 * token check after the storage permission is granted or denied. It also checks AdapterWeather's
 * icon and rain text for each weather code. The helpers read a view's text, the resource id behind
 * an ImageView's drawable and an ItemWeather from a list's adapter.
 */
package com.pelmetec.mykisan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The weather tab, its token check and the rules its rows rest on. */
@RunWith(AppTestRunner.class)
public class WeatherTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int imageOf(View root, int id) {
        // Robolectric's getCreatedFromResId gives the resource id the drawable was made from, so
        // icons are compared by resource id, not by pixels.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static ItemWeather row(ListView rows, int position) {
        // The cast holds only while the weather list's adapter holds ItemWeather objects.
        return (ItemWeather) rows.getAdapter().getItem(position);
    }

    @Test
    public void showsTheForecastOfTheSavedDistrictWithTodayInTheHeader() throws Exception {
        ActivityFragmentWeatherReport weather = App.tab(App.mainScreenFor("सातारा", "कराड"), ActivityFragmentWeatherReport.class, 0);
        View root = weather.getView();
        ListView rows = (ListView) root.findViewById(R.id.lsv_weather_latest);
        // App.loaded gives back the list's adapter once it is filled; the later assertSame relies
        // on this being the same object as rows.getAdapter().
        assertEquals(5, App.loaded(rows).getCount());

        // Codes 1, 2 and 32 each read their own status; 75/90 Fahrenheit is "23 c/32 c".
        assertEquals("23 c/32 c", row(rows, 0).getmTemperature());
        assertEquals("उष्णदेशीय वादळ", row(rows, 0).getmWeatherStatus());
        assertEquals("चक्रीवादळ", row(rows, 1).getmWeatherStatus());
        assertEquals("उष्ण", row(rows, 2).getmWeatherStatus());

        // The header names the taluka first, then the district, joined by a comma with no space.
        assertEquals("कराड,सातारा", text(root, R.id.location_name));
        assertEquals("23 c/32 c", text(root, R.id.weather_temprature));
        // Today's date is formatted with the JVM's default locale, the same one the header is
        // expected to use.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), text(root, R.id.weather_date));
        assertEquals("उष्णदेशीय वादळ", text(root, R.id.weather_status));
        assertEquals(weather.getString(R.string.thermometer), text(root, R.id.rain_status));
        // Code 1 in the first row gives the thermometer text and icon, not a rain or cloud one.
        assertEquals(R.drawable.thermometer, imageOf(root, R.id.weather_image));
        assertEquals("14 kmph", text(root, R.id.air_humidity));
    }

    @Test
    public void aDistrictWithoutALatinNameIsSentAsStored() throws Exception {
        // The district here is stored in Latin letters, and it must still load the same five rows.
        ActivityFragmentWeatherReport weather = App.tab(App.mainScreenFor("Nashik", "निफाड"), ActivityFragmentWeatherReport.class, 0);
        assertEquals(5, App.loaded((ListView) weather.getView().findViewById(R.id.lsv_weather_latest)).getCount());
    }

    @Test
    public void aResponseWithoutForecastLeavesTheRowsAsTheyWere() throws Exception {
        ActivityFragmentWeatherReport weather = App.tab(App.mainScreenFor("पुणे", "हवेली"), ActivityFragmentWeatherReport.class, 0);
        ListView rows = (ListView) weather.getView().findViewById(R.id.lsv_weather_latest);
        final Object shown = App.loaded(rows);

        // AsynGetWeatherReport is an inner class, so it is created on this fragment and updates
        // this fragment's list. Its URL is the report URL with a word appended; the assertions
        // below need that reply to leave the list untouched.
        final ActivityFragmentWeatherReport.AsynGetWeatherReport task = weather.new AsynGetWeatherReport();
        task.execute(weather.getString(R.string.weather_report) + "nowhere");
        // AsyncTask marks itself FINISHED only after onPostExecute has run, so once this wait ends
        // the reply has been fully handled.
        App.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return task.getStatus() == android.os.AsyncTask.Status.FINISHED;
            }
        });
        // assertSame requires the very same adapter object to remain, not just an equal row count.
        assertSame(shown, rows.getAdapter());
        assertEquals(5, rows.getAdapter().getCount());
    }

    /** Registers, opens the weather tab and forgets the id in Global, so a token check shows. */
    private MainActivity registeredWithoutIdInGlobal(String mobile) throws Exception {
        final ActivityDistricSelection registration = App.register(mobile);
        // The registration activity finishes once it has moved on to the main screen, and App.next
        // then takes the MainActivity it started.
        App.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return registration.isFinishing();
            }
        });
        MainActivity main = App.next(registration, MainActivity.class);
        App.tab(main, ActivityFragmentWeatherReport.class, 0);
        ((Global) RuntimeEnvironment.getApplication()).UserRegId = "";
        return main;
    }

    @Test
    public void afterStoragePermissionTheTokenCheckKeepsTheReturnedUserId() throws Exception {
        // Each test registers a different number because the backend keeps registrations in memory
        // for the whole run and answers a number it already has with success "2" and no userId.
        MainActivity main = registeredWithoutIdInGlobal("9100000005");
        final Global global = (Global) RuntimeEnvironment.getApplication();
        assertTrue(App.answerPermission(main, PackageManager.PERMISSION_GRANTED));
        App.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !global.UserRegId.isEmpty();
            }
        });
        // The id the check leaves in Global must equal the one saved under "userId" in the app's
        // preferences.
        assertEquals(main.getSharedPreferences(main.getString(R.string.prefrence), 0).getString("userId", null), global.UserRegId);
    }

    @Test
    public void aTokenNotYetMadeStillGetsItsCheck() throws Exception {
        MainActivity main = registeredWithoutIdInGlobal("9100000007");
        // Clearing the fragment's token means the check must still run when no token has been made
        // yet.
        App.tab(main, ActivityFragmentWeatherReport.class, 0).token = null;
        final Global global = (Global) RuntimeEnvironment.getApplication();
        assertTrue(App.answerPermission(main, PackageManager.PERMISSION_GRANTED));
        App.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !global.UserRegId.isEmpty();
            }
        });
    }

    @Test
    public void withoutStoragePermissionNoTokenIsChecked() throws Exception {
        MainActivity main = registeredWithoutIdInGlobal("9100000006");
        assertTrue(App.answerPermission(main, PackageManager.PERMISSION_DENIED));
        // Letting pending work finish first shows that the id stays empty after a denial, rather
        // than being checked too early.
        App.settle(main);
        assertEquals("", ((Global) RuntimeEnvironment.getApplication()).UserRegId);
    }

    @Test
    public void rowIconAndRainTextFollowTheCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ItemWeather> items = new ArrayList<ItemWeather>();
        // Each pair is a code and a status: codes 11 and 26 are known ones, 3200 is expected to
        // fall back to the unclear icon and text, and the last row has no status at all.
        String[][] rows = {{"11", "सरी"}, {"26", "ढगाळ"}, {"3200", "उपलब्ध नाही"}, {"26", null}};
        for (String[] row : rows) {
            ItemWeather item = new ItemWeather();
            item.setmCode(row[0]);
            item.setmStatus(row[1]);
            item.setmWeatherStatus(row[1]);
            items.add(item);
        }
        AdapterWeather adapter = new AdapterWeather(activity, R.layout.lsv_item_weather, items);
        // Only the first three rows have an expected icon and text; the fourth, with a null
        // status, is checked separately below.
        int[][] expected = {{R.drawable.rain, R.string.rain_fall}, {R.drawable.cloudy, R.string.cloudy}, {R.drawable.cloud_confusing, R.string.unclear}};
        for (int i = 0; i < expected.length; i++) {
            // No parent is passed, so each row is inflated on its own from lsv_item_weather.
            View row = adapter.getView(i, null, null);
            assertEquals(expected[i][0], imageOf(row, R.id.weather_image));
            assertEquals(activity.getString(expected[i][1]), text(row, R.id.rain_status));
        }
        // Without a status the row keeps its own text and gets no icon.
        View unknown = adapter.getView(3, null, null);
        assertEquals("", text(unknown, R.id.rain_status));
        // The icon is left unset, so the ImageView has no drawable at all.
        assertNull(((ImageView) unknown.findViewById(R.id.weather_image)).getDrawable());
    }
}
