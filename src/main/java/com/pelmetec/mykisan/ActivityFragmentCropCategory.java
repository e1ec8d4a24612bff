/*
 * Loads the crop categories each time the view is created and shows them in a grid through
 * AdapterCropCategory. The grid's click listener reads mCategoryList by position, so the grid's
 * row order and the list's order must match; they do because the adapter is given this same list
 * object. AsynGetCategory downloads and parses off the main thread, then rebuilds the list and
 * sets the adapter on the main thread.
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
import android.widget.GridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of crop categories; a tap opens CropCategoryActivity with that category's id.
 */
public class ActivityFragmentCropCategory extends Fragment {

    private GridView mCategoryGrid;

    /**
     * The click listener and the adapter share this list, so grid position n is element n here.
     */
    private ArrayList<ItemCategory> mCategoryList = new ArrayList<ItemCategory>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_crop_category, container, false);
        mCategoryGrid = (GridView) v.findViewById(R.id.gridView1);
        mCategoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CropCategoryActivity.class);
                // The id is concatenated into a String, so 7 becomes "7" and travels as a String
                // extra, not an int extra.
                intent.putExtra("item_category", "" + mCategoryList.get(position).getCategoryId());
                startActivity(intent);
            }
        });
        // The request starts whenever the view is created, including when the pager recreates this
        // page.
        new AsynGetCategory().execute(getString(R.string.get_category));
        return v;
    }

    class AsynGetCategory extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            return JsonUtils.getJSONArray(params[0]);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            // A null array means the download or the parse failed. The grid keeps its old content
            // and a snackbar shows the error.
            if (jsonArray == null) {
                Snackbar.make(mCategoryGrid, getString(R.string.error), Snackbar.LENGTH_LONG).show();
                return;
            }
            try {
                mCategoryList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ItemCategory item = new ItemCategory();
                    // getInt accepts a number or a numeric string for "id" and throws otherwise. A
                    // throw ends the loop in the catch below, and no adapter is set.
                    item.setCategoryId(jsonObject.getInt("id"));
                    item.setCategoryName(jsonObject.getString("category_name"));
                    item.setCategoryImageUrl(jsonObject.getString("category_image"));
                    mCategoryList.add(item);
                }
                mCategoryGrid.setAdapter(new AdapterCropCategory(getActivity(), R.layout.lsv_item_crop_category_product, mCategoryList));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
