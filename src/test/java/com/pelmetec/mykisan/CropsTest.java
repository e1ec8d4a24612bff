/*
 * Drives the crop screens from end to end. The third tab leads into a category's crop grid and on
 * to a schedule page, and the fourth tab leads into a crop's varieties. A category activity is
 * also built directly from an item_category extra. The helpers build views and activities, then
 * App's helpers wait for loads and answer the storage permission request before the assertions
 * read adapters. A failed network is made by stopping FarmBackend, which is always restarted in a
 * finally block so that later tests find it running.
 */
package com.pelmetec.mykisan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import farmbackend.FarmBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The crops and crop info tabs and the screens they open. */
@RunWith(AppTestRunner.class)
public class CropsTest {

    /**
     * Casts the found view to TextView, so an id that is missing, or that names another kind of
     * view, fails the test with an exception rather than with an assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds the category screen from an intent that carries only the category code and asserts
     * that a pending permission request was answered with the given result; the returned activity
     * may still be loading.
     */
    private static CropCategoryActivity cropsOfCategory(String category, int permission) {
        Intent intent = new Intent().putExtra("item_category", category);
        CropCategoryActivity crops = Robolectric.buildActivity(CropCategoryActivity.class, intent).setup().visible().get();
        assertTrue(App.answerPermission(crops, permission));
        return crops;
    }

    @Test
    public void aCategoryOpensItsCropsAndACropItsSchedule() throws Exception {
        MainActivity main = App.mainScreenFor("पुणे", "हवेली");
        ActivityFragmentCropCategory tab = App.tab(main, ActivityFragmentCropCategory.class, 2);
        GridView categories = (GridView) tab.getView().findViewById(R.id.gridView1);
        assertEquals(4, App.loaded(categories).getCount());
        assertEquals("धान्य", text(categories.getAdapter().getView(0, null, categories), R.id.category_name));
        // Tapping position 0 leads to a crop screen whose item_category extra is "1", so
        // categories are passed on by a code and not by their displayed name.
        categories.performItemClick(null, 0, 0);

        CropCategoryActivity crops = App.next(main, CropCategoryActivity.class);
        assertEquals("1", crops.getIntent().getStringExtra("item_category"));
        assertTrue(App.answerPermission(crops, PackageManager.PERMISSION_GRANTED));
        GridView grid = (GridView) crops.findViewById(R.id.gridView1);
        assertEquals(4, App.loaded(grid).getCount());
        assertEquals("भात", text(grid.getAdapter().getView(3, null, grid), R.id.category_name));
        // Position 3, the fourth crop, is the one whose schedule the web view loads with id 14.
        grid.performItemClick(null, 3, 3);

        ActivityCropSchedule schedule = App.next(crops, ActivityCropSchedule.class);
        WebView page = (WebView) schedule.findViewById(R.id.activity_crop_schedule_Webview);
        // The page URL is the webview_url string resource with the crop's id appended as the id
        // query parameter.
        assertEquals(schedule.getString(R.string.webview_url) + "?id=14", shadowOf(page).getLastLoadedUrl());
        schedule.findViewById(R.id.tvKisanDialNumber).performClick();
        // The number comes as ACTION_DIAL, which only opens the dialer with the number filled in,
        // unlike the ACTION_CALL started from the market rates vendors.
        Intent dial = shadowOf(schedule).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100123", dial.getData().toString());
    }

    @Test
    public void aCategoryWithoutCropsShowsItsMessage() throws Exception {
        // Category code 4 exercises the empty case: the error_crop_category text appears and no
        // adapter is ever set on the grid.
        CropCategoryActivity crops = cropsOfCategory("4", PackageManager.PERMISSION_GRANTED);
        App.waitForText(crops, crops.getString(R.string.error_crop_category));
        assertNull(((GridView) crops.findViewById(R.id.gridView1)).getAdapter());
    }

    @Test
    public void withoutStoragePermissionTheCropsStillLoadOnce() throws Exception {
        // With the permission denied, the grid still fills with its four crops.
        CropCategoryActivity crops = cropsOfCategory("1", PackageManager.PERMISSION_DENIED);
        GridView grid = (GridView) crops.findViewById(R.id.gridView1);
        assertEquals(4, App.loaded(grid).getCount());
        // Granted on a retry, the crops already shown are not added again.
        assertTrue(App.answerPermission(crops, PackageManager.PERMISSION_GRANTED));
        // The count is read again after App.settle; four means the later grant did not append a
        // second copy of the crops.
        App.settle(crops);
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void theCropGridShowsAFailedFetch() throws Exception {
        Intent intent = new Intent().putExtra("item_category", "1");
        // Stopped before the activity is built so that its first fetch fails; the finally block
        // restarts it even when the wait fails, because the runner starts it only once per JVM.
        FarmBackend.stop();
        try {
            ActivityFragmentNewsCategory crops = Robolectric.buildActivity(ActivityFragmentNewsCategory.class, intent).setup().visible().get();
            App.waitForText(crops, crops.getString(R.string.error_crop_category));
        } finally {
            FarmBackend.start();
        }
    }

    @Test
    public void cropInfoOpensTheCropsTwoVarieties() throws Exception {
        MainActivity main = App.mainScreenFor("पुणे", "हवेली");
        ActivityFragmentCropInfo tab = App.tab(main, ActivityFragmentCropInfo.class, 3);
        ListView list = (ListView) tab.getView().findViewById(R.id.listView);
        // The list's items are the crop names as plain strings, so getItem returns the name
        // itself.
        assertEquals(3, App.loaded(list).getCount());
        assertEquals("भात", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);

        Crop_Details details = App.next(main, Crop_Details.class);
        // The tapped crop reaches the details screen by name, in the crop_name extra.
        assertEquals("भात", details.getIntent().getStringExtra("crop_name"));
        ListView varieties = (ListView) details.findViewById(R.id.listView);
        assertEquals(2, varieties.getAdapter().getCount());
        final View first = varieties.getAdapter().getView(0, null, varieties);
        View second = varieties.getAdapter().getView(1, null, varieties);
        assertEquals("Basmati 370", text(first, R.id.vertity_1));
        assertEquals("Indrayani", text(second, R.id.vertity_1));
        assertTrue(text(first, R.id.boaing_seasion).startsWith("खरीप हंगाम"));
        // Both varieties show the same water management text, which is checked by comparing the
        // two rows rather than by fixing the text.
        assertEquals(text(first, R.id.water_mgmt), text(second, R.id.water_mgmt));
        // The image shows up later than the text, so the test polls until the ImageView holds a
        // BitmapDrawable; first is final so that the anonymous Callable can read it.
        App.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) first.findViewById(R.id.verity_img_1)).getDrawable() instanceof BitmapDrawable;
            }
        });
    }
}
