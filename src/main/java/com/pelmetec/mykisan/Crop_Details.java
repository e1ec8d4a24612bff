/*
 * Builds two ItemCategory rows from intent extras, one per variety, using the verity1 and verity2
 * keys, and lists them through AdapterCropDetails with the crop_details_child layout. Both rows
 * carry the same sowing season, fertilizer and water text, and the toolbar title comes from the
 * crop_name extra.
 */
package com.pelmetec.mykisan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class Crop_Details extends AppCompatActivity {
    List<ItemCategory> itemList = new ArrayList<>();
    ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop__details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        listView = (ListView)findViewById(R.id.listView);
        ItemCategory item = new ItemCategory();
        toolbar.setTitle(getIntent().getStringExtra("crop_name"));
        // Read once and copied into both items, so each row repeats the same three texts.
        String fMgmt = getIntent().getStringExtra("fertlizer_mgmt");
        String wMgmt = getIntent().getStringExtra("water_mgmt");
        String sSeason = getIntent().getStringExtra("sowing_season");
        item.setVerity1(getIntent().getStringExtra("verity1"));
        item.setVariety_1_detail(getIntent().getStringExtra("verity1_details"));
        item.setVariety_img_1(getIntent().getStringExtra("verity1_img"));
        item.setSowing_season(sSeason);
        item.setFertilizer_management(fMgmt);
        item.setWater_management(wMgmt);
        itemList.add(item);

        // Mirrors the first item with the verity2 keys; an absent extra passes null to its setter.
        ItemCategory item2 = new ItemCategory();
        item2.setVerity1(getIntent().getStringExtra("verity2"));
        item2.setVariety_1_detail(getIntent().getStringExtra("verity2_details"));
        item2.setVariety_img_1(getIntent().getStringExtra("verity2_img"));
        item2.setSowing_season(sSeason);
        item2.setFertilizer_management(fMgmt);
        item2.setWater_management(wMgmt);
        itemList.add(item2);

        // The adapter gets the application context, not the activity.
        AdapterCropDetails adapterCropDetails = new AdapterCropDetails(getApplicationContext(),R.layout.crop_details_child,itemList);
        listView.setAdapter(adapterCropDetails);
    }
}
