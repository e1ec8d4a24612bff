/*
 * Lists the crops of one category in a grid. onCreate starts MyTask with the crop details URL for
 * the "item_category" extra, but only when a network is available. MyTask parses the JSON array
 * into ItemCategory objects in list, copies ids, names and image URLs into parallel lists and
 * arrays, then sets an AdapterCropCategory over list. Tapping a cell stores that crop's id and
 * name in JsonConfig static fields and opens ActivityCropSchedule with the name as the "crop_name"
 * extra.
 */
package com.pelmetec.mykisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFragmentNewsCategory extends Activity {
    GridView gridview;
    List<ItemCategory> list;
    AdapterCropCategory adapter;
    /**
     * Parallel collections filled in the order of list, so index j refers to the same crop in each
     * of them.
     */
    ArrayList<String> array_cat_id,  array_cat_image, array_cat_name;
    String[] str_cat_id,  str_cat_image,  str_cat_name;
    int textlength = 0;
    private ItemCategory object;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_category);
        gridview = (GridView) findViewById(R.id.gridView1);
        list = new ArrayList<>();
        array_cat_id = new ArrayList<>();
        array_cat_name = new ArrayList<>();
        array_cat_image = new ArrayList<String>();
        // Sized 0 because the lists are still empty; toArray later returns a new array of the
        // right size.
        str_cat_id= new String[array_cat_id.size()];
        str_cat_name= new String[array_cat_name.size()];
        str_cat_image= new String[array_cat_image.size()];


        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list directly because the adapter is built over this same
                // list.
                object = list.get(position);
                int Catid = object.getCategoryId();
                // Static fields that keep these values until the next tap overwrites them.
                JsonConfig.CATEGORY_IDD=object.getCategoryId();
                Log.e("cat_id", "" + Catid);
                JsonConfig.CATEGORY_TITLE=object.getCategoryName();
                Intent intcat=new Intent(getApplicationContext(), ActivityCropSchedule.class);
                intcat.putExtra("crop_name",object.getCategoryName());
                startActivity(intcat);
            }
        });

        /**
         * Getting Crop Details from Server
         * */
        if (JsonUtils.isNetworkAvailable(ActivityFragmentNewsCategory.this)) {
            // The category extra is appended to the URL with no encoding.
            new MyTask().execute(getString(R.string.get_crop_details)+ "&category_id=" + getIntent().getStringExtra("item_category"));
        }
    }
    /**
     * Builds a new adapter over list on each call.
     */
    public void setAdapterToListview() {
        adapter = new AdapterCropCategory(this, R.layout.lsv_item_crop_category_product, list);
        gridview.setAdapter(adapter);
    }

    /**
     * Response For Server Side
     * */
    private class MyTask extends AsyncTask<String, Void, String> {

        String mResponse = null;
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityFragmentNewsCategory.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Showing progress dialog before making http request
        }
        @Override
        protected String doInBackground(String... urls) {
            // Returns whatever JsonUtils gives back; onPostExecute treats null as a failed
            // request.
            mResponse = JsonUtils.getJSONString(urls[0]);
            return mResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // On null the adapter is never set, so the grid stays empty.
            if (result == null) {
                Snackbar snackbar = Snackbar.make(gridview, getString(R.string.error_crop_category), Snackbar.LENGTH_LONG);
                // Changing snackbar background color
                snackbar.getView().setBackgroundColor(Color.parseColor("#4CAF50"));
                snackbar.show();

            } else {
                try {
                    // A parse error stops the loop and shows a message, but items added before it
                    // stay in the list and are still shown.
                    JSONArray jsonArray = new JSONArray(result.trim());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        ItemCategory objItem = new ItemCategory();
                        objItem.setCategoryName(objJson.getString("crop_name"));
                        // getInt throws if "id" is not numeric, which ends the loop in the catch
                        // below.
                        objItem.setCategoryId(objJson.getInt("id"));
                        objItem.setCategoryImageUrl(objJson.getString("crop_image"));
                        list.add(objItem);
                    }
                } catch (JSONException e) {
                    Snackbar snackbar = Snackbar.make(gridview, getString(R.string.error), Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.parseColor("#4CAF50"));
                    snackbar.show();
                    e.printStackTrace();
                }
                /**
                 * Copy category ids, names and image urls into arrays
                 * */
                for(int j=0;j<list.size();j++){
                    object = list.get(j);
                    array_cat_id .add(String.valueOf(object.getCategoryId()));
                    // When the passed array is too small, toArray returns a new one of the list's
                    // size; for example, after the third crop str_cat_id has length 3. The array
                    // is rebuilt on every pass.
                    str_cat_id = array_cat_id.toArray(str_cat_id);
                    array_cat_name .add(object.getCategoryName());
                    str_cat_name = array_cat_name.toArray(str_cat_name);
                    array_cat_image .add(object.getCategoryImageUrl());
                    str_cat_image = array_cat_image.toArray(str_cat_image);

                }
                // Also runs when the list is empty, which gives an empty grid.
                setAdapterToListview();
            }
        }
    }
}
