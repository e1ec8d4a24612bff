/*
 * Shows the crops of one category in a grid and opens a schedule screen for the tapped crop.
 * onCreate wires the grid, then asks for the storage permission on Android M and up. Loading
 * starts from the permission result, or at once on older versions. checkConnection starts MyTask,
 * which fetches the category's JSON in the background and parses each element into an ItemCategory
 * added to list. It then sets the adapter on the main thread. The same list backs the adapter and
 * the click handler, so a grid position is a list index.
 */
package com.pelmetec.mykisan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CropCategoryActivity extends AppCompatActivity {
    /**
     * Written on the background thread and returned from doInBackground; it starts null and keeps
     * its previous value when a fetch throws.
     */
    String mResponse = null;
    CoordinatorLayout coordinatorLayout;
    GridView gridview;
    AdapterCropCategory adapter;
    /**
     * Filled only by onPostExecute; it backs the grid adapter and is indexed by grid position on
     * click.
     */
    List<ItemCategory> list ;
    String message, alert;
    /**
     * Boxed, so it stays null until a permission result arrives. The check before loading treats
     * null as no answer yet.
     */
    Boolean isPermitted;
    Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_category);
        activity = this;
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinate_layout);
        gridview = (GridView) findViewById(R.id.gridView1);
         // Created before the permission request, so the result handler can test it for emptiness.
         list = new ArrayList<>();

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                object  = list.get(position);
                int Catid  = object.getCategoryId();
                Intent intcat = new Intent(getApplicationContext(), ActivityCropSchedule.class);
                // The id goes out as a string extra under crop_id; an id of 7 becomes "7".
                intcat.putExtra("crop_id",""+Catid);
                startActivity(intcat);
            }
        });

        // Crop loading begins only through this call, either directly or from the permission
        // result.
        checkRunTimePermissionPic();

    }
    public void checkConnection() {
        if (JsonUtils.isNetworkAvailable(CropCategoryActivity.this)) {

            // The URL is the get_crop_details string plus "&category_id=" and the item_category
            // extra. With extra "3" it ends in &category_id=3; a missing extra appends the text
            // null.
            new MyTask().execute(getString(R.string.get_crop_details)+"&category_id="+getIntent().getStringExtra("item_category"));

        } else {
            // Without a network only the snackbar shows; nothing retries, and list stays empty.
            Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.internet_error), Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#4CAF50"));
            snackbar.show();
        }
    }

    // async class to do background task 1
    private class MyTask extends AsyncTask<String,Void,String> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CropCategoryActivity.this);
            progressDialog.setMessage("Loading...");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                // Any exception here, including trim on a null result, is caught and leaves
                // mResponse as it was.
                mResponse = JsonUtils.getJSONString(urls[0]).trim();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return mResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
            // A null result, or one equal to the str_null string, counts as no data and only shows
            // the error snackbar.
            if(result!=null && !result.equals(getString(R.string.str_null))) {
                try {
                    JSONArray jsonArray = new JSONArray(result.trim());
                    // Each element needs crop_name, an integer id and crop_image. A missing key
                    // throws JSONException, which ends the loop with the earlier items kept in
                    // list.
                    for(int i = 0;i<jsonArray.length();i++){
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        ItemCategory objItem = new ItemCategory();
                        objItem.setCategoryName(objJson.getString("crop_name"));
                        objItem.setCategoryId(objJson.getInt("id"));
                        objItem.setCategoryImageUrl(objJson.getString("crop_image"));
                        list.add(objItem);

                    }

                } catch (JSONException e) {
                        Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.error), Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor(Color.parseColor("#4CAF50"));
                        snackbar.show();

                    e.printStackTrace();
                }
                // Runs after a parse error too, so the grid shows whatever items were parsed
                // before it.
                setAdapterToListview();

            }
            else{
                Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.error_crop_category), Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(Color.parseColor("#4CAF50"));
                snackbar.show();
            }
        }

    }
    private ItemCategory object;

// check permission run time
    private void checkRunTimePermissionPic() {

        // One permission, sent with request code 11111, which onRequestPermissionsResult matches.
        String[] permissionArrays = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /*request the external storage permission*/
            requestPermissions(permissionArrays, 11111);

        } else {
            // Below M, permissions are granted at install time, so loading goes ahead at once.
            checkConnection();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(final int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        boolean openDialogOnce = true;
        if (permsRequestCode == 11111) {
            message = getString(R.string.alert_msz_pic);
            for (int i = 0; i < grantResults.length; i++) {
                // permissions and grantResults are parallel arrays, indexed together.
                String permission = permissions[i];
                // Holds the outcome of the last permission in the loop. With empty results the
                // loop does not run, and the earlier value stays.
                isPermitted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    /*if user press deny from permission dialog*/
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    // After a denial, a false rationale means the user chose not to be asked
                    // again, so only the settings screen can grant it.
                    if (!showRationale) {
                        /*if user press never ask again, this will return false*/
                        new AlertDialog.Builder(activity).setTitle("Permission Require")
                                .setInverseBackgroundForced(true)

                                .setMessage("App require permission to display images, otherwise you won't be able to see images.")
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                        dialoginterface.dismiss();
                                    }
                                }).setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                        dialoginterface.dismiss();
                                        goToAppSetting();
                                    }
                                }).show();
                    } else if (openDialogOnce) {
                        // alertView offers RE-TRY, which requests the permission again and brings
                        // a new result back here.
                        alertView();
                    }
                }
            }
            // Only images need the permission, so the crops load after any answer, once: a retry
            // that is then granted does not add them again.
            if (isPermitted != null && list.isEmpty()) {
               checkConnection();
            }
        }

    }

    private void alertView() {
        new AlertDialog.Builder(activity).setTitle("Permission Denied")
                .setInverseBackgroundForced(true)
                .setMessage(message)
                .setNegativeButton("I'M SURE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.dismiss();
                    }
                }).setPositiveButton("RE-TRY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                dialoginterface.dismiss();
                checkRunTimePermissionPic();
            }
        }).show();
    }

    public void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI with this app's name targets the app's own details page.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    public void setAdapterToListview() {
        // A new adapter is built over the same list object on each call.
        adapter = new AdapterCropCategory(CropCategoryActivity.this, R.layout.lsv_item_crop_category_product, list);
        gridview.setAdapter(adapter);
    }

}
