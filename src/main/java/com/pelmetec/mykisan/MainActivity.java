/*
 * Hosts the main screen: a toolbar, a navigation drawer and a container that starts with
 * TabFragment. Drawer items swap the fragment, open other screens or the Play listing, or show a
 * settings dialog where the user picks a district and then a taluka. Picking works in two network
 * steps through featchData. Opening the dialog loads the districts, and each real district choice
 * loads that district's talukas, with the shared flag field telling onPostExecute which spinner to
 * fill. Save writes both names to shared preferences and restarts this activity.
 */
package com.pelmetec.mykisan;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
{
    public static final String MY_PREFS_NAME = "MyPrefs";
    private ArrayAdapter<String> districtAdapter, talukaAdapter;
    private Spinner mDistrict, mTaluka;
    /**
     * Maps each district's trimmed display name to its server id. It is filled when the district
     * list arrives and read to build the taluka request, and it also holds the entry "select
     * District" mapped to itself.
     */
    private HashMap<String, String> hashmapDistric = new HashMap<>();
    /**
     * Tells featchData.onPostExecute what a finished fetch contains: 1 for districts and 2 for
     * talukas. The district branch sets it back to 0. It is read when the result arrives, not when
     * the task started.
     */
    private int flag = 0;
    Toolbar toolbar;
    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    SharedPreferences sharedpreferences;
    /**
     * These are the backing lists for the spinners. Index 0 of each is always a prompt entry,
     * which is why the listeners treat position 0 as no choice.
     */
    List<String> distric = new ArrayList<String>();
    List<String> taluka  = new ArrayList<String>();
    Intent intent;
    /**
     * These become true only when a spinner choice past position 0 is made, and Save requires
     * both. Opening the dialog resets them.
     */
    private  boolean DistricStatus = false, TalukaStatus = false;
    private ConnectionDetector connectionDetector;
    String Token,UserId;
    long totalSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // API 21 and above get activity_main and older devices get the pre-Lollipop layout; both
        // must contain the views looked up below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            setContentView(R.layout.activity_main);
        } else
        {
            setContentView(R.layout.activity_main_pre_lollipop);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mNavigationView = (NavigationView) findViewById(R.id.navigationview);
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // The first screen is TabFragment, placed directly without adding it to the back stack.
        mFragmentTransaction.replace(R.id.containerView,new TabFragment()).commit();
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem)
            {
                // The drawer closes on any tap before the item is handled. The ids are tested by
                // separate ifs, so only the matching branch runs.
                mDrawerLayout.closeDrawers();
                if(menuItem.getItemId() == R.id.home)
                {
                    FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.containerView,new TabFragment()).commit();
                }
                if(menuItem.getItemId() == R.id.about)
                {
                    startActivity(new Intent(getApplicationContext(),ActivityAbout.class));
                    overridePendingTransition(R.anim.open_next, R.anim.close_next);
                }
                if(menuItem.getItemId() == R.id.feedback)
                {
                    startActivity(new Intent(getApplicationContext(),Feedback.class));
                    overridePendingTransition(R.anim.open_next, R.anim.close_next);
                }
                if(menuItem.getItemId() == R.id.rate)
                {
                    // Tries the Play Store app through a market URI first; if no app handles it,
                    // ActivityNotFoundException sends the same package id to the web listing.
                    final String appName = getPackageName();//your application package name

                    try
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                    }
                    catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                    }
                }
                if(menuItem.getItemId() == R.id.more)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.play_more_apps))));
                }
                if(menuItem.getItemId() == R.id.setting)
                {
                    final Dialog dialog = new Dialog(MainActivity.this);
                    dialog.setTitle("setting");
                    dialog.setContentView(R.layout.setting_layout);
                    mDistrict = (Spinner) dialog.findViewById(R.id.spinner_District);
                    mTaluka = (Spinner) dialog.findViewById(R.id.spinner_Taluka);
                    Button mSave = (Button) dialog.findViewById(R.id.btnSave);
                    Button mCancel = (Button) dialog.findViewById(R.id.btnCancel);
                    // Each opening of the dialog subscribes to the "test" topic and reads the
                    // current Firebase token into Token.
                    FirebaseMessaging.getInstance().subscribeToTopic("test");
                    Token = FirebaseInstanceId.getInstance().getToken();
                    // Edits stay pending in this fresh editor until Save commits them, so a
                    // district picked and then cancelled is not written.
                    final SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.prefrence), Context.MODE_PRIVATE).edit();
                    DistricStatus = false;
                    TalukaStatus = false;
                    // Loading districts needs the network; without it only a Snackbar appears and
                    // the district spinner gets no list.
                    if(JsonUtils.isNetworkAvailable(MainActivity.this))
                    {
                        flag = 1;
                        // flag is set before execute so the result lands in the district branch of
                        // onPostExecute.
                        new featchData().execute(getString(R.string.get_district));
                    }
                    else {
                        Snackbar.make(findViewById(android.R.id.content) ,""+getString(R.string.internet_error),Snackbar.LENGTH_LONG).show();
                    }
                    mDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                        {
                            // Position 0 is the prompt entry, so it counts as no district.
                            if(position != 0)
                            {
                                // The district name is staged in the editor at once, but only Save
                                // commits it.
                                editor.putString("distric",mDistrict.getSelectedItem().toString());
                                DistricStatus = true;
                                // Talukas reload for this district, so an earlier taluka pick no
                                // longer counts.
                                TalukaStatus = false;
                                if(JsonUtils.isNetworkAvailable(MainActivity.this))
                                {
                                    flag = 2;
                                    // The taluka URL is the get_taluka string plus the district id
                                    // from hashmapDistric; for a name mapped to "7", it ends in
                                    // "&district_id=7".
                                    new featchData().execute(getString(R.string.get_taluka)+"&district_id="+hashmapDistric.get(mDistrict.getSelectedItem().toString()));
                                }
                                else {
                                    Snackbar.make(findViewById(android.R.id.content) ,""+getString(R.string.internet_error),Snackbar.LENGTH_LONG).show();
                                }
                            }
                            else
                            {
                                DistricStatus = false;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                        {

                        }
                    });
                     mTaluka.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                     {
                         @Override
                         public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                         {
                             // As with the district spinner, position 0 is the prompt and keeps
                             // Save blocked.
                             if(position != 0)
                             {
                                 TalukaStatus = true;
                             }
                             else
                             {
                                 TalukaStatus = false;
                             }
                         }

                         @Override
                         public void onNothingSelected(AdapterView<?> parent)
                         {

                        }
                     });
                    mSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            // Both spinners need a real choice before saving. Each gap shows
                            // its own message.
                            if(!DistricStatus)
                            {
                                Snackbar.make(findViewById(android.R.id.content), "" + getString(R.string.distric_error), Snackbar.LENGTH_LONG).show();
                            }
                            else if(!TalukaStatus)
                            {
                                Snackbar.make(findViewById(android.R.id.content), "" + getString(R.string.taluka_error), Snackbar.LENGTH_LONG).show();
                            }
                            else
                            {
                                // commit writes synchronously, so both names are stored before the
                                // activity restarts.
                                editor.putString("distric", mDistrict.getSelectedItem().toString()).commit();
                                editor.putString("taluka", mTaluka.getSelectedItem().toString()).commit();
                                editor.commit();
                                dialog.dismiss();
                                // Finishing and starting a fresh MainActivity rebuilds the whole
                                // screen after the location changes.
                                finish();
                                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                                overridePendingTransition(R.anim.open_next, R.anim.close_next);
                            }
                        }
                    });
                    mCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                // Returning false means NavigationView does not mark the tapped item as selected.
                return false;
            }
        });
        // This local looks up the same toolbar view as the field.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toggle links the toolbar's drawer icon to mDrawerLayout, and syncState sets the icon
        // to match the drawer's current state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        boolean ret_val;
        switch (item.getItemId())
        {
            // android.R.id.home is the toolbar's up button. It goes through onBackPressed, so an
            // open drawer is closed instead of leaving.
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.anim.open_main, R.anim.close_next);
                ret_val = true;
                break;
            // Refresh restarts the activity, which reloads the fragment from scratch.
            case R.id.refresh:
                finish();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                overridePendingTransition(R.anim.open_next, R.anim.close_next);
                ret_val = true;
                break;
            default:
                ret_val = super.onOptionsItemSelected(item);
        }
        return ret_val;
    }
    @Override
    public void onBackPressed()
    {
        // Back closes an open drawer first and leaves the activity only when the drawer is shut.
        if(mDrawerLayout.isDrawerOpen(GravityCompat.START))
        {
            mDrawerLayout.closeDrawers();
        }
        else {
            super.onBackPressed();
        }
    }
    /**
     * Fetches one URL off the main thread and parses it as a JSON array. Which spinner gets the
     * result depends on flag, so the caller must set flag before execute.
     */
    class featchData extends AsyncTask<String, Void, JSONArray>
    {
        String Response;
        JSONArray jsonArray = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(String... arg)
        {
            try
            {
                // Any failure in the fetch or the parse is caught here and leaves jsonArray null,
                // which onPostExecute reports with the generic error Snackbar.
                Response = JsonUtils.getJSONString(arg[0]);
                jsonArray = new JSONArray(Response);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
          return jsonArray;
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray)
        {
            super.onPostExecute(jsonArray);
            try
            {
                // A null array means the fetch or parse failed. A key missing from any element
                // throws and lands in the catch below.
                if (jsonArray != null)
                {
                    if (flag == 1)
                    {
                        flag = 0;
                        // The list is cleared before refilling, so reopening the dialog does not
                        // duplicate names.
                        if (!distric.isEmpty()) {
                            distric.clear();
                        }
                        // Only the list is cleared, so map entries persist across dialog openings.
                        hashmapDistric.put("select District", "select District");
                        distric.add(getString(R.string.distric_name));
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Names are trimmed before they become both map keys and spinner
                            // items, so the lookup on selection matches exactly. A name appearing
                            // twice keeps the later id but is listed twice.
                            hashmapDistric.put(jsonObject.getString("district_marathi").trim(),jsonObject.getString("id").trim());
                            distric.add(jsonObject.getString("district_marathi").trim());
                        }
                        districtAdapter = new ArrayAdapter<>(MainActivity.this,android.R.layout.simple_spinner_item,distric);
                        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mDistrict.setAdapter(districtAdapter);
                    }
                    else if(flag == 2)
                    {
                        if (!taluka.isEmpty()) {
                            taluka.clear();
                        }
                        // A fixed prompt string takes index 0 before the tahsil names.
                        taluka.add("तालुक्याचे नाव निवडा");
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            taluka.add(jsonObject.getString("tahsil").trim());
                        }
                        // The new adapter replaces the talukas of any previously chosen district.
                        talukaAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_expandable_list_item_1, taluka);
                        mTaluka.setAdapter(talukaAdapter);
                    }
                }
                else
                {
                    Snackbar.make(findViewById(android.R.id.content), "" + getString(R.string.error), Snackbar.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
                Snackbar.make(findViewById(android.R.id.content), "" + getString(R.string.error), Snackbar.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
}
