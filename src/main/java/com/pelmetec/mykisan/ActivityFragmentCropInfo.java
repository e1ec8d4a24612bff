/*
 * Fetches the crop information records, keeps each one as an ItemCategory in mCropInfoList and
 * lists only the crop names through a plain ArrayAdapter. On a tap, the listener looks up the
 * record at the same position and copies its ten text fields into extras for Crop_Details, so the
 * detail screen gets everything from the intent without another request. The names list and
 * mCropInfoList are filled in the same loop, which keeps their positions aligned.
 */
package com.pelmetec.mykisan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Crops with their variety details; a tap opens Crop_Details for that crop.
 */
public class ActivityFragmentCropInfo extends Fragment {

    private ListView mCropList;

    /**
     * Records are stored in JSON array order, and the click listener relies on index n matching
     * row n of the names adapter.
     */
    private ArrayList<ItemCategory> mCropInfoList = new ArrayList<ItemCategory>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        mCropList = (ListView) v.findViewById(R.id.listView);
        mCropList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ItemCategory is reused for crop records, and its category-name field holds the
                // crop name.
                ItemCategory item = mCropInfoList.get(position);
                Intent intent = new Intent(getActivity(), Crop_Details.class);
                intent.putExtra("crop_name", item.getCategoryName());
                intent.putExtra("sowing_season", item.getSowing_season());
                // The extra keys are not the JSON keys; for example, fertilizer_management goes
                // out as "fertlizer_mgmt". Renaming a key here means renaming it wherever the
                // extras are read.
                intent.putExtra("fertlizer_mgmt", item.getFertilizer_management());
                intent.putExtra("water_mgmt", item.getWater_management());
                // Variety fields use two spellings, verity1 and verity_2, in the JSON keys, the
                // setters and the extras. Each must be kept exactly as it stands.
                intent.putExtra("verity1", item.getVerity1());
                intent.putExtra("verity1_details", item.getVariety_1_detail());
                intent.putExtra("verity1_img", item.getVariety_img_1());
                intent.putExtra("verity2", item.getVerity_2());
                intent.putExtra("verity2_details", item.getVariety_2_detail());
                intent.putExtra("verity2_img", item.getVariety_img_2());
                startActivity(intent);
            }
        });
        new AsynGetCropInfo().execute(getString(R.string.get_crop_info));
        return v;
    }

    class AsynGetCropInfo extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            return JsonUtils.getJSONArray(params[0]);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            // A null array means the download or the parse failed. The list stays as it was and a
            // snackbar reports the error.
            if (jsonArray == null) {
                Snackbar.make(mCropList, getString(R.string.error), Snackbar.LENGTH_LONG).show();
                return;
            }
            try {
                mCropInfoList.clear();
                // Only the names reach the adapter; the full records stay in mCropInfoList for the
                // click handler.
                ArrayList<String> names = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ItemCategory item = new ItemCategory();
                    // The crop name goes into the category-name field, which is what the click
                    // listener sends as "crop_name".
                    item.setCategoryName(jsonObject.getString("crop_name"));
                    item.setSowing_season(jsonObject.getString("sowing_season"));
                    item.setFertilizer_management(jsonObject.getString("fertilizer_management"));
                    item.setWater_management(jsonObject.getString("water_management"));
                    item.setVerity1(jsonObject.getString("verity1"));
                    item.setVariety_1_detail(jsonObject.getString("variety_1_detail"));
                    item.setVariety_img_1(jsonObject.getString("variety_img_1"));
                    item.setVerity_2(jsonObject.getString("verity_2"));
                    item.setVariety_2_detail(jsonObject.getString("variety_2_detail"));
                    item.setVariety_img_2(jsonObject.getString("variety_img_2"));
                    mCropInfoList.add(item);
                    names.add(item.getCategoryName());
                }
                // simple_list_item_1 shows each String as a single text row.
                mCropList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
