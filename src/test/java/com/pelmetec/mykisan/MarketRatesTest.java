/*
 * Checks the market rates tab, at position 1, for two saved places. rates opens the tab and waits
 * for its rows; each row is an ItemPik with remove, call and share buttons. call opens a dialog
 * whose list of ItemVendor rows starts a phone call on tap. Row views are made through the
 * adapter's getView and clicked there, without the list laying them out.
 */
package com.pelmetec.mykisan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The market rates tab. */
@RunWith(AppTestRunner.class)
public class MarketRatesTest {

    private static ListView rates(MainActivity main) throws Exception {
        ActivityFragmentBajarBhav tab = App.tab(main, ActivityFragmentBajarBhav.class, 1);
        ListView rows = (ListView) tab.getView().findViewById(R.id.listView);
        // The load is awaited here, so every caller reads a filled adapter.
        App.loaded(rows);
        return rows;
    }

    private static String product(ListView rows, int position) {
        // Reads the row's model rather than its view; the tests match this text only by its
        // leading product name.
        return ((ItemPik) rows.getAdapter().getItem(position)).getProductAndCity();
    }

    /** Taps call on a row and returns the vendor list of the dialog it opens, once loaded. */
    private static ListView vendorsOf(ListView rows, int position) throws Exception {
        // The call button is found on a freshly made view for the given position, and the dialog
        // it opens is then the latest one.
        rows.getAdapter().getView(position, null, rows).findViewById(R.id.call).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView vendors = (ListView) dialog.findViewById(R.id.vendor_list);
        // The dialog fills its vendor list after it opens, so the list is awaited before it is
        // returned.
        App.loaded(vendors);
        return vendors;
    }

    @Test
    public void ratesOfTheSavedDistrictCanBeRemovedCalledAndShared() throws Exception {
        MainActivity main = App.mainScreenFor("पुणे", "हवेली");
        ListView rows = rates(main);
        // Three rates for the saved district; row 1's name, kamal_rate and parinam fields are read
        // from its view.
        assertEquals(3, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("बटाटा (पुणे (गुलटेकडी))", ((TextView) row.findViewById(R.id.product_name)).getText().toString());
        assertEquals("1600", ((TextView) row.findViewById(R.id.kamal_rate)).getText().toString());
        assertEquals("घट", ((TextView) row.findViewById(R.id.parinam)).getText().toString());

        // Remove drops the row from the adapter at once, with no reload: of three rows, the two on
        // either side remain, now at positions 0 and 1.
        row.findViewById(R.id.remove).performClick();
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(product(rows, 0).startsWith("कांदा"));
        assertTrue(product(rows, 1).startsWith("टोमॅटो"));

        ListView vendors = vendorsOf(rows, 0);
        assertEquals(2, vendors.getAdapter().getCount());
        assertEquals("पवार ट्रेडर्स", ((TextView) vendors.getAdapter().getView(0, null, vendors).findViewById(R.id.name)).getText().toString());
        // Tapping a vendor starts ACTION_CALL with data made of "tel:", a space and the vendor's
        // number.
        vendors.performItemClick(null, 0, 0);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: 9822010101", call.getData().toString());

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps an ACTION_SEND intent in a chooser, where it sits under EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void callWithoutANetworkShowsOnlyTheMessage() throws Exception {
        MainActivity main = App.mainScreenFor("पुणे", "हवेली");
        ListView rows = rates(main);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Kept to prove that the tap opens no dialog: afterwards the latest dialog must still be
        // this same object.
        Dialog before = ShadowDialog.getLatestDialog();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.call).performClick();
        assertEquals(main.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aVendorWithoutAContactIsNotCalled() throws Exception {
        // The second place's list puts, in its second row, a vendor at position 1 whose entry
        // lacks a contact.
        MainActivity main = App.mainScreenFor("नाशिक", "निफाड");
        ListView rows = rates(main);
        assertTrue(product(rows, 1).startsWith("द्राक्षे"));
        ListView vendors = vendorsOf(rows, 1);
        assertEquals("मोरे फ्रुट कंपनी", ((ItemVendor) vendors.getAdapter().getItem(1)).getShopName());
        while (shadowOf(main).getNextStartedActivity() != null) {
            // Drops what was started before the tap, such as the permission request.
        }
        // Tapping the vendor without a contact starts nothing, not even a call with an empty
        // number.
        vendors.performItemClick(null, 1, 1);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
