/*
 * Registration screen: the user picks a district and then a taluka from lists loaded from the
 * server, enters a contact number and a name, and submits. onCreate subscribes to the FCM topic
 * "test", reads the instance token and starts featchData for districts. Choosing a district starts
 * featchData again for that district's talukas. The shared flag field tells
 * featchData.onPostExecute which list to build. onClick validates the form and copies the inputs
 * into fields, and sendData posts them with the token. A "1" reply stores the user data in shared
 * preferences and in Global, then opens MainActivity.
 */
package com.pelmetec.mykisan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDistricSelection extends AppCompatActivity implements View.OnClickListener{

    /**
     * Variable Declaration
     */
    private Spinner mDistric ,mTaluka;
    /**
     * mName reads the view with id email; its text is sent as the "name" part.
     */
    private EditText mEditContact,mName;
    private TextInputLayout mInputContact,mInputEmail;
    private Button mOk;
    /**
     * Boolean for Detect Spinner item selected
     */
    private boolean DistricStatus = false,TalukaStatus = false;
    /**
     * HashMap to store District List
     */
    private HashMap<String, String> hashmapDistric = new HashMap<String, String>();
    private ArrayAdapter<String> districtAdapter,talukaAdapter;
    /**
     * A single editor is shared by the whole screen: the district listener puts
     * "parameter_distric" without committing, and the later commits in sendData write that value
     * too. flag is 1 while districts load and 2 while talukas load; featchData reads it when the
     * result arrives, not when the task starts.
     */
    private SharedPreferences.Editor editor;private int flag = 0;
    /**
     * These lists back the spinner adapters; taluka is cleared before each refill, while distric
     * is only ever added to.
     */
    List<String> taluka=new ArrayList<String>();  List<String> distric=new ArrayList<String>();
    private ProgressDialog dialog; private ConnectionDetector connectionDetector;
    /**
     * The application object, cast to Global; sendData sets its UserRegId after a successful
     * registration.
     */
    Global global;
    /**
     * A snapshot of the form taken on the UI thread, so sendData reads these strings on its
     * background thread instead of the views.
     */
    String Name,Mobile,District,Taluka;
    /**
     * Total size of the registration upload
     */
    long totalSize = 0;
    String url="https://farmapp.example/";// Server link
    String UserId, token =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distric_selection);
        /**
         * Global Class
        */
        global=(Global)getApplicationContext();
         FirebaseMessaging.getInstance().subscribeToTopic("test");
        // getToken can return null before a token exists; sendData then sends placeholder text in
        // place of the token.
        token=FirebaseInstanceId.getInstance().getToken();

        dialog = new ProgressDialog(this);
        dialog.hide();
         // Writes go to the private preference file named by R.string.prefrence.
         editor= getSharedPreferences(getString(R.string.prefrence), MODE_PRIVATE).edit();
        connectionDetector = new ConnectionDetector(getApplicationContext());

        mDistric = (Spinner) findViewById(R.id.spinnerDistric);
        mTaluka = (Spinner) findViewById(R.id.spinnerTaluka);
        mEditContact = (EditText) findViewById(R.id.contact);
        mName = (EditText) findViewById(R.id.email);
        mInputContact = (TextInputLayout) findViewById(R.id.input_contact);
        mInputEmail = (TextInputLayout) findViewById(R.id.input_email);
        mOk = (Button) findViewById(R.id.btnSave);
        mOk.setOnClickListener(this);


        if (connectionDetector.isConnectingToInternet()) {
            // Set before execute so that onPostExecute builds the district list from the reply.
            flag=1;
            new featchData().execute(getString(R.string.get_district));
        } else {
            Snackbar.make(findViewById(android.R.id.content), "" + getString(R.string.internet_error), Snackbar.LENGTH_LONG).show();
        }


        /**
         * SETTING UP SPINNER LISTENER
         **/
        //DISTRIC SPINNER
        mDistric.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // Position 0 is the placeholder placed ahead of the server items, so it clears the
                // status and fetches nothing.
                if (position != 0) {
                    // Only staged in the editor here; it reaches storage when sendData's success
                    // branch commits.
                    editor.putString("parameter_distric", mDistric.getSelectedItem().toString());
                    DistricStatus = true;
                    // Talukas reload for this district, so an earlier taluka pick no longer counts.
                    TalukaStatus = false;

                    if (connectionDetector.isConnectingToInternet()) {
                        flag=2;
                        // The district id is looked up by the displayed name; for example, if a
                        // name maps to "12", the request is the get_taluka string followed by
                        // "&district_id=12".
                        new featchData().execute(getString(R.string.get_taluka) + "&district_id="+hashmapDistric.get(mDistric.getSelectedItem().toString()));
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), "" + getString(R.string.internet_error), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    // TalukaStatus is left unchanged here, but onClick checks DistricStatus first,
                    // so the form still fails validation.
                    DistricStatus = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //TALUKA SPINNER
        mTaluka.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // Position 0 is the placeholder that featchData adds at the head of the taluka
                // list.
                if (position != 0) {
                    TalukaStatus = true;
                } else {
                    TalukaStatus = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * The checks run in order and each tap reports only the first failure. For example, with both
     * lists chosen and a contact of "  ", trimming leaves it empty and the error is set on the
     * contact layout. The name may be empty.
     */
    @Override
    public void onClick(View v)
    {
        /**
         * Validation for Distric and Taluka
         */
        if (!DistricStatus) {
            Snackbar.make(findViewById(android.R.id.content), "" + getString(R.string.distric_error), Snackbar.LENGTH_LONG).show();
        }
       else if(!TalukaStatus)
        {
            Snackbar.make(findViewById(android.R.id.content), "" + getString(R.string.taluka_error), Snackbar.LENGTH_LONG).show();
        }
        else  if (TextUtils.isEmpty(mEditContact.getText().toString().trim())) {
            mInputContact.setError(getString(R.string.contact_error));
        }

        else
        {
            /**
             * Calling after All Validation Done Successfully
             */
            Name=mName.getText().toString().trim();
            Mobile=mEditContact.getText().toString().trim();
            District=mDistric.getSelectedItem().toString().trim();
            Taluka=mTaluka.getSelectedItem().toString().trim();
            // Each tap that passes validation starts a new task.
            new sendData().execute();
        }
    }

    /**
     * on Sending District Taluka ,Name ,Mobile to Server for Registration
     */
    private class sendData extends AsyncTask<Void , Integer , String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread, so the network call does not block the UI.
            return getDetail();
        }

        private String getDetail()
        {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://farmapp.example/user_registration.php");

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Percent sent so far, with totalSize set just before the request;
                                // for example, 512 of 2048 bytes gives 25.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                Charset chars = Charset.forName("UTF-8");
                StringBody districtb = new StringBody(District, chars);
                StringBody talukab = new StringBody(Taluka, chars);
                StringBody phoneb = new StringBody(Mobile, chars);
                StringBody nameb = new StringBody(Name, chars);
                // A placeholder string is sent when there is no usable token, so the gcmId part is
                // always present.
                if(token!=null && token.equals("")==false) {
                   StringBody tokenb = new StringBody(token, chars);
                    entity.addPart("gcmId", tokenb);
                }
                else
                {
                    StringBody tokenb = new StringBody("Token Null", chars);
                    entity.addPart("gcmId", tokenb);
                }
                entity.addPart("district",districtb);
                entity.addPart("tahsil",talukab);
                entity.addPart("mobile", phoneb);
                entity.addPart("name",nameb);
                // Measured after every part has been added and before execute, so the progress
                // math divides by the full body size.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                String responseString;
                // A non-200 status or an exception yields plain text rather than JSON.
                // onPostExecute then fails to parse it and shows the error message.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

                return responseString;

            } catch (ClientProtocolException e) {
                // Exceptions come back as text, not JSON, so parsing in onPostExecute fails and
                // the generic error is shown.
                return e.toString();

            } catch (IOException e) {
                return e.toString();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                    // Expects a JSON object with string fields "success" and "message"; a missing
                    // key throws JSONException and leads to the error snackbar.
                    JSONObject jobj = new JSONObject(result);
                    String success = jobj.getString("success");
                    String message = jobj.getString("message");

                    if (success.equals("0")) {

                    } else if (success.equals("1")) {
                        // On success the user id goes to Global and to preferences. Each commit
                        // also writes anything still staged in the shared editor. MainActivity
                        // then gets the id as "uid", and finish removes this screen from the back
                        // stack.
                        UserId=jobj.getString("userId");
                        global.UserRegId = UserId;
                        Snackbar.make(findViewById(android.R.id.content), "" + jobj.getString("message"), Snackbar.LENGTH_LONG).show();
                        editor.putString("distric", mDistric.getSelectedItem().toString()).commit();
                        editor.putString("taluka", mTaluka.getSelectedItem().toString()).commit();
                        editor.putString("name", mName.getText().toString()).commit();
                        editor.putString("mobile", mEditContact.getText().toString()).commit();
                        editor.putString("userId", UserId).commit();
                        editor.commit();
                        Intent i = new Intent(ActivityDistricSelection.this, MainActivity.class);
                        i.putExtra("uid", UserId);
                        startActivity(i);
                        finish();
                    } else if (success.equals("2")) {
                        // Only "2" shows the server's message; any value other than "0", "1" or
                        // "2" shows nothing.
                        Snackbar.make(findViewById(android.R.id.content), "" + message, Snackbar.LENGTH_LONG).show();
                    }
                }catch (JSONException e)
                {
                    Snackbar.make(findViewById(android.R.id.content), "" + getString(R.string.error), Snackbar.LENGTH_LONG).show();
                    e.printStackTrace();
                }
        }
    }

    /**
     * on Getting District or Taluka from Server
     */
    class featchData extends AsyncTask<String , Void ,JSONArray> {
        /**
         * jsonArray stays null on any failure, and onPostExecute reports null as an error.
         */
        JSONArray jsonArray=null;String Response;ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog( ActivityDistricSelection.this);
            pDialog.setMessage("loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }


        @Override
        protected JSONArray doInBackground(String... params) {
            try {
                {
                     // The reply must parse as a JSON array; any exception while fetching or
                     // parsing is printed and ends with null.
                     Response = JsonUtils.getJSONString(params[0]);
                     jsonArray = new JSONArray(Response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonArray;
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            pDialog.dismiss();

            try {
                if (jsonArray != null) {

                    if (flag==1) {
                        // Reset after the district list is built; after a taluka load flag stays 2
                        // until another district load sets it to 1.
                        flag=0;
                        hashmapDistric.put("select District", "select District");
                        distric.add(getString(R.string.distric_name));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // The map is keyed by the trimmed name, so a repeated name replaces
                            // the earlier id.
                            hashmapDistric.put(jsonObject.getString("district_marathi").trim(), jsonObject.getString("id").trim());
                            distric.add(jsonObject.getString("district_marathi").trim());
                        }
                        districtAdapter = new ArrayAdapter<String>(ActivityDistricSelection.this, android.R.layout.simple_spinner_item, distric);
                        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mDistric.setAdapter(districtAdapter);
                    }
                    else if (flag==2) {
                        // Cleared first so that picking another district replaces the talukas
                        // instead of adding to them.
                        if (!taluka.isEmpty()) {
                            taluka.clear();
                        }
                        // Placeholder at position 0, which the taluka listener treats as no
                        // selection.
                        taluka.add("तालुक्याचे नाव निवडा");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            taluka.add(jsonObject.getString("tahsil").trim());
                        }
                        talukaAdapter = new ArrayAdapter<String>(ActivityDistricSelection.this, android.R.layout.simple_expandable_list_item_1, taluka);
                        mTaluka.setAdapter(talukaAdapter);
                    }

                } else {
                    // A null array means the fetch or the parse failed in doInBackground.
                    Snackbar.make(findViewById(android.R.id.content), "" + getString(R.string.error), Snackbar.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                Snackbar.make(findViewById(android.R.id.content), "" + getString(R.string.error), Snackbar.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
    }
    /**
     * After the default back handling, this writes firstRun = true, with a synchronous commit, to
     * the same preference file that holds the registration data.
     */
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferences.Editor editor= getApplicationContext().getSharedPreferences(getString(R.string.prefrence), MODE_PRIVATE).edit();
        editor.putBoolean("firstRun", true);
        editor.commit();

    }


}
