/*
 * Exercises the main activity's tab host, back handling, options menu and navigation drawer. Each
 * test opens a fresh activity, triggers drawer items by id and reads what was launched through
 * nextStarted. nextStarted reduces the next started intent to a component class name, or to its
 * action and data. The setting item opens a dialog whose district and taluka spinners are set
 * through App.pick. A save succeeds only when both come from the same district; it then stores
 * them in the preferences file named by R.string.prefrence and restarts MainActivity.
 */
package com.pelmetec.mykisan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen and its drawer. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {

    private MainActivity open() {
        // setup runs the activity through to resumed, so its views take clicks at once.
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    private void select(MainActivity main, int item) {
        NavigationView navigation = (NavigationView) main.findViewById(R.id.navigationview);
        // performIdentifierAction runs the item's action directly, so the drawer never needs to be
        // opened first.
        navigation.getMenu().performIdentifierAction(item, 0);
    }

    private String nextStarted(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void opensWithTheTabsAndBackClosesTheDrawerFirst() {
        MainActivity main = open();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof TabFragment);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        // Five tabs, with weather at position 0 and news at position 4; the other test classes
        // address the tabs by these zero-based positions.
        assertEquals(5, tabs.getTabCount());
        assertEquals(main.getString(R.string.tab_weather), tabs.getTabAt(0).getText());
        assertEquals(main.getString(R.string.tab_news), tabs.getTabAt(4).getText());

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerLayout);
        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only begins closing it and leaves the activity running.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // Robolectric draws no frames: the drawer's slide is stepped here as drawing would.
        for (int i = 0; i < 100 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            // Each 16 ms step stands for one frame; the loop is capped at 100 steps, so a drawer
            // that never closes fails the next assertion instead of hanging the test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll advances the drawer's scroller, a call that drawing would normally
            // make.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Only now, with the drawer closed, does back finish the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void refreshRestartsTheScreen() {
        MainActivity main = open();
        // clickMenuItem returns true when the item was handled; refresh finishes this screen and
        // starts a new MainActivity instead of reloading in place.
        assertTrue(shadowOf(main).clickMenuItem(R.id.refresh));
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void drawerOpensEachOfItsScreens() {
        MainActivity main = open();
        select(main, R.id.about);
        assertEquals(ActivityAbout.class.getName(), nextStarted(main));
        select(main, R.id.feedback);
        assertEquals(Feedback.class.getName(), nextStarted(main));
        select(main, R.id.more);
        // more opens the play_more_apps string resource as the data of a view intent.
        assertEquals(Intent.ACTION_VIEW + " " + main.getString(R.string.play_more_apps), nextStarted(main));
        select(main, R.id.rate);
        // The store link is started first; Robolectric does not check here whether anything can
        // handle it, so no fallback happens.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.pelmetec.mykisan", nextStarted(main));
        select(main, R.id.home);
        // home swaps the container's fragment through a transaction that commits on the main
        // looper, so the looper is idled before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof TabFragment);
    }

    @Test
    public void rateFallsBackToTheBrowserWithoutAStore() {
        MainActivity main = open();
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.pelmetec.mykisan"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(browser, new ResolveInfo());
        // Only the browser intent resolves now, and with checkActivities on, starting the market
        // link fails as no activity is found, which drives the app to its browser fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        select(main, R.id.rate);
        assertEquals(browser.getAction() + " " + browser.getData(), nextStarted(main));
    }

    @Test
    public void settingSavesDistrictAndTalukaOnlyWhenBothArePicked() throws Exception {
        MainActivity main = open();
        select(main, R.id.setting);
        // The dialog just shown by setting; its views are found through its window's decor view,
        // because they are not part of the activity's layout.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // District position 0 counts as no district, so save shows distric_error and the dialog
        // stays open.
        App.pick(root, R.id.spinner_District, 0);
        root.findViewById(R.id.btnSave).performClick();
        App.waitForText(main, main.getString(R.string.distric_error));
        assertTrue(dialog.isShowing());

        // District position 3 with taluka position 2 are stored under the preference keys distric
        // and taluka as the names checked below.
        App.pick(root, R.id.spinner_District, 3);
        App.pick(root, R.id.spinner_Taluka, 2);
        root.findViewById(R.id.btnSave).performClick();
        assertFalse(dialog.isShowing());
        // A successful save closes the dialog and restarts MainActivity, so the new place takes
        // effect through a fresh screen.
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(main));
        Context context = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.prefrence), Context.MODE_PRIVATE);
        assertEquals("सातारा", preferences.getString("distric", null));
        assertEquals("वाई", preferences.getString("taluka", null));
    }

    @Test
    public void settingAsksForATalukaOfTheDistrictNowPicked() throws Exception {
        MainActivity main = open();
        select(main, R.id.setting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        App.pick(root, R.id.spinner_District, 3);
        App.pick(root, R.id.spinner_Taluka, 2);
        // The taluka picked under district 3 no longer counts once district 1 is picked, so save
        // asks for a taluka instead of storing one from another district.
        App.pickDistrictAgain(root, R.id.spinner_District, 1, R.id.spinner_Taluka);
        root.findViewById(R.id.btnSave).performClick();
        App.waitForText(main, main.getString(R.string.taluka_error));
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void settingOpenedAgainAsksForADistrictUntilOneIsPicked() throws Exception {
        MainActivity main = open();
        select(main, R.id.setting);
        View first = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        App.pick(first, R.id.spinner_District, 3);
        App.pick(first, R.id.spinner_Taluka, 2);
        // Cancelled after picking, so nothing is saved.
        first.findViewById(R.id.btnCancel).performClick();

        select(main, R.id.setting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opened again starts with no district despite the picks made in the cancelled
        // one, so an immediate save shows distric_error.
        dialog.findViewById(R.id.btnSave).performClick();
        App.waitForText(main, main.getString(R.string.distric_error));
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void settingCancelClosesTheDialog() {
        MainActivity main = open();
        select(main, R.id.setting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only dismisses the dialog; the activity keeps running and nothing is restarted.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }
}
