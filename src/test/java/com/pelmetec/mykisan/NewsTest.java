/*
 * Covers the two ways into ActivityNewsInDetails: tapping a row of the news tab at position 4, and
 * tapping the notification that MyFirebaseMessagingService posts for a data message. notify builds
 * the service, hands it a RemoteMessage made from a key map, and returns notification 0 from the
 * shadowed NotificationManager. The notification's content intent then builds the details
 * activity, so what the push carried is what the screen must show.
 */
package com.pelmetec.mykisan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The news tab and a push message, both opening the news details screen. */
@RunWith(AppTestRunner.class)
public class NewsTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads notification id 0 only, so a notification posted under another id yields null here.
     */
    private static Notification notify(Map<String, String> data) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void aNewsRowOpensItsDetails() throws Exception {
        MainActivity main = App.mainScreenFor("पुणे", "हवेली");
        ActivityFragmentNews tab = App.tab(main, ActivityFragmentNews.class, 4);
        ListView rows = (ListView) tab.getView().findViewById(R.id.listView);
        assertEquals(3, App.loaded(rows).getCount());
        ItemNewsList first = (ItemNewsList) rows.getAdapter().getItem(0);
        // The row's title view must show the item's news heading, which is checked against the
        // model rather than against a fixed string.
        assertEquals(first.getNewsHeading(), ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.newTitle)).getText().toString());
        rows.performItemClick(null, 0, 0);

        // Row 0's details screen shows the heading, the model's date and a description from the
        // tapped news.
        ActivityNewsInDetails details = App.next(main, ActivityNewsInDetails.class);
        assertEquals("रब्बी हंगामासाठी बियाणे अनुदान जाहीर", text(details, R.id.news_heading));
        assertEquals(first.getNewsDate(), text(details, R.id.news_date));
        assertTrue(text(details, R.id.news_description).startsWith("कृषी विभागाने"));
    }

    @Test
    public void aPushMessageNotifiesAndOpensTheNews() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("news_id", "7");
        data.put("news_heading", "कापूस खरेदी सुरू");
        data.put("news_description", "सोमवारपासून हमीभावाने खरेदी.");
        data.put("news_date", "15/12/2026");
        data.put("news_image", "cotton");
        Notification notification = notify(data);
        // The news_heading value becomes the notification's EXTRA_TEXT.
        assertEquals("कापूस खरेदी सुरू", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent gives the intent wrapped in the PendingIntent, used as is to launch the
        // details screen, as a tap on the notification would.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity details = Robolectric.buildActivity(ActivityNewsInDetails.class, tap).setup().get();
        assertEquals("कापूस खरेदी सुरू", text(details, R.id.news_heading));
        assertEquals("15/12/2026", text(details, R.id.news_date));
        // Heading, date and description come through from the push keys unchanged; news_id and
        // news_image are sent but not checked here.
        assertEquals("सोमवारपासून हमीभावाने खरेदी.", text(details, R.id.news_description));
    }

    @Test
    public void aPushMessageWithMissingKeysStillNotifies() {
        Notification notification = notify(new HashMap<String, String>());
        // With no keys at all, the missing heading shows up as the literal text "null" and the
        // notification is still posted.
        assertEquals("null", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
