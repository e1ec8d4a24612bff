/*
 * Fills the detail layout from the launching intent, and only the image needs a network request.
 * An extra that is missing comes back as null, and setText shows that as empty text.
 */
package com.pelmetec.mykisan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows one news item from the CATEGORY_ITEM_* extras that the news tab and a push message send.
 */
public class ActivityNewsInDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_in_details);

        ((TextView) findViewById(R.id.news_heading)).setText(getIntent().getStringExtra("CATEGORY_ITEM_NEWSHEADING"));
        ((TextView) findViewById(R.id.news_date)).setText(getIntent().getStringExtra("CATEGORY_ITEM_NEWSDATE"));
        ((TextView) findViewById(R.id.news_description)).setText(getIntent().getStringExtra("CATEGORY_ITEM_NEWSDESCRI"));
        // The image is fetched through a new ImageLoader. Because its bitmap cache is static, an
        // image a list adapter has already loaded appears at once.
        new ImageLoader(this).DisplayImage(getString(R.string.get_image) + getIntent().getStringExtra("CATEGORY_ITEM_IMAGE"), (ImageView) findViewById(R.id.news_image));
    }
}
