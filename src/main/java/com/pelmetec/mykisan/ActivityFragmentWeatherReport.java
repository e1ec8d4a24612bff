/*
 * Shows a multi-day weather forecast for the district saved in preferences, with a header for
 * today, and posts the user id and messaging token to a server. onCreateView binds the views,
 * reads the user id from Global and the token, starts the storage-permission check and reads the
 * district. onViewCreated fills the lookup maps, turns the district into a URL suffix and starts
 * AsynGetWeatherReport. That task parses the reply into ItemWeather rows for AdapterWeather and
 * passes today's row to setCurrentWeather. The token post, sendData, runs at once below Android M
 * and otherwise only after the permission is granted; a success reply replaces the user id in
 * Global.
 */
package com.pelmetec.mykisan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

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

/**
 * Both inner AsyncTask classes finish in onPostExecute, which runs on the main thread, so they can
 * write this fragment's views and fields directly.
 */
public class ActivityFragmentWeatherReport extends Fragment {

    /**
     * Receives one row per forecast day through a new AdapterWeather built on each successful
     * weather reply.
     */
    private ListView mWeatherList;

    /**
     * Header views for today's forecast, filled only by setCurrentWeather, except mLocationName,
     * which shows the saved taluka and district.
     */
    private TextView mTemprature, mRainStatus, mDate, mStatus, mAirTitle, mAirHumidity, mLocationName;

    private ImageView mWeatherImage, mLocation;
    /**
     * Backing list for the adapter; cleared and refilled in reply order each time a weather reply
     * parses.
     */
    private ArrayList<ItemWeather>mWeatherDetailList = new ArrayList<ItemWeather>();


    private AdapterWeather adapterWeather;

    /**
     * Holds the raw date string of the row being parsed; overwritten for every forecast entry, so
     * after parsing it holds the last one.
     */
    private String date;

    /**
     * Filled in createData with month labels as keys, including both "March" and "Mar" and both
     * "April" and "Apr", so either spelling finds the same display text.
     */
    private HashMap<String,String> Months = new HashMap<String, String>();

    /**
     * District names in the form stored under "distric" in preferences; set in onViewCreated and
     * compared one by one to pick the Latin-script name sent in the weather URL.
     */
    private String DistName1, DistName2, DistName3, DistName4, DistName5, DistName6, DistName7, DistName8, DistName9, DistName10, DistName11, DistName12, DistName13, DistName14, DistName15, DistName16, DistName17, DistName18, DistName19, DistName20, DistName21, DistName22,
            DistName23, DistName24, DistName25, DistName26, DistName27, DistName28, DistName29, DistName30, DistName31, DistName32, DistName33, DistName34, DistName35;


    /**
     * Starts as the saved district and is replaced by the Latin-script name when one of the
     * DistName values matches.
     */
    private String Dist;

    /**
     * Copied from global.UserRegId at view creation and sent as the userId part; a success reply
     * from the token post overwrites it.
     */
    String UserId;
    Global global;

    /**
     * Dialog text for alertView, set each time a result for request 11111 arrives.
     */
    String message;
    /**
     * Null until a permission result for request 11111 arrives; then true or false for the storage
     * permission.
     */
    Boolean isPermitted;


    String token;
    String alert;

    /**
     * Byte length of the multipart body, set just before the post and used to scale transfer
     * progress to a percentage.
     */
    long totalSize = 0;

    /**
     * Kept from onAttach so the dialogs and goToAppSetting have a Context and the package name.
     */
    Activity activity;

    /**
     * Runs before the view callbacks, so activity is set by the time the permission dialogs can be
     * built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Maps the condition code string from the forecast reply to display text; filled by createData
     * before the weather task starts, because both row parsing and setCurrentWeather look codes up
     * here.
     */
    private HashMap<String, String> weatherStatus = new HashMap<String, String>();

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_activity_fragment_weather_report, container, false);
        setHasOptionsMenu(true);
        mWeatherList = (ListView)v.findViewById(R.id.lsv_weather_latest);
        mTemprature = (TextView)v.findViewById(R.id.weather_temprature);

        mRainStatus = (TextView)v.findViewById(R.id.rain_status);
        mDate = (TextView)v.findViewById(R.id.weather_date);
        mStatus = (TextView)v.findViewById(R.id.weather_status);
        mWeatherImage = (ImageView)v.findViewById(R.id.weather_image);
        mAirTitle = (TextView)v.findViewById(R.id.air_title);
        mAirHumidity = (TextView)v.findViewById(R.id.air_humidity);
        mLocationName = (TextView)v.findViewById(R.id.location_name);
        mLocation = (ImageView) v.findViewById(R.id.image);


        // The application object must be a Global or this cast throws; its UserRegId is the id
        // sent with the token.
        global = ((Global)getActivity().getApplicationContext());
        UserId = global.UserRegId;

        // Subscribes to the "test" messaging topic on every view creation.
        FirebaseMessaging.getInstance().subscribeToTopic("test");


        // FirebaseInstanceId.getToken returns null until a token has been generated. Whatever it
        // returns here is what sendData later posts as tokenId ("Token Null" for null).
        token = FirebaseInstanceId.getInstance().getToken();


        // Starts the permission request or, below Android M, the token post; on M and above the
        // answer comes later through onRequestPermissionsResult.
        checkRunTimePermissionPic();


        // Both values come from the same preferences file and a missing key reads as "", so with
        // neither saved the label shows just ",".
        mLocationName.setText(getActivity().getSharedPreferences(getString(R.string.prefrence), Context.MODE_PRIVATE).getString("taluka","") + "," +getActivity().getSharedPreferences(getString(R.string.prefrence), Context.MODE_PRIVATE).getString("distric",""));

        // Read here because onCreateView runs before onViewCreated, which switches on this value.
        Dist = getActivity().getSharedPreferences(getString(R.string.prefrence), Context.MODE_PRIVATE).getString("distric","");

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the weather task is started below, since that task's onPostExecute reads
        // weatherStatus.
        createData();

        // These must equal the stored preference text exactly; equals does no trimming or case
        // folding.
        DistName1 = "अहमदनगर";
        DistName2 = "सांगली";
        DistName3 = "अमरावती";
        DistName4 = "अकोला";
        DistName5 = "औरंगाबाद";
        DistName6 = "बीड";
        DistName7 = "भंडारा";
        DistName8 = "बुलढाणा";
        DistName9 = "चंद्रपुर";
        DistName10 = "धुळे";
        DistName11 = "गडचिरोली";
        DistName12 = "गोंदिया";
        DistName13 = "हिंगोली";
        DistName14 = "जळगाव";
        DistName15 = "जालना";
        DistName16 = "कोल्हापूर";
        DistName17 = "लातूर";
        DistName18 = "मुंबई";
        DistName19 = "नागपूर";
        DistName20 = "नांदेड";
        DistName21 = "नंदुरबार";
        DistName22 = "नाशिक";
        DistName23 = "उस्मानाबाद";
        DistName24 = "परभणी";
        DistName25 = "रायगड";
        DistName26 = "रत्नागिरी";
        DistName27 = "सातारा";
        DistName28 = "सिंधुदुर्ग";
        DistName29 = "सोलापूर";
        DistName30 = "ठाणे";
        DistName31 = "वर्धा";
        DistName32 = "वाशिम";
        DistName33 = "पुणे";
        DistName34 = "पालघर";
        DistName35 = "यवतमाळ";




        // Each branch replaces Dist with a Latin-script name and appends it to the weather_report
        // string to form the request URL. The case of each name is kept exactly as written, for
        // example "beed" versus "Bhandara".
        if (Dist.equals(DistName1)){
            Dist = "ahmednagar";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName2)){
            Dist = "sangli";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName3)){
            Dist = "amravati";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName4)){
            Dist = "akola";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName5)){
            Dist = "aurangabad";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName6)){
            Dist = "beed";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName7)){
            Dist = "Bhandara";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName8)){
            Dist = "buldhana";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName9)){
            Dist = "Chandrapur";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName10)){
            Dist = "Dhule";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName11)){
            Dist = "Gadchiroli";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName12)){
            Dist = "Gondia";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName13)){
            Dist = "Hingoli";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName14)){
            Dist = "Jalgaon";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName15)){
            Dist = "Jalna";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName16)){
            Dist = "Kolhapur";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName17)){
            Dist = "Latur";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName18)){
            Dist = "Mumbai";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName19)){
            Dist = "nagpur";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName20)){
            Dist = "Nanded";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName21)){
            Dist = "Nandurbar";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName22)){
            Dist = "Nashik";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName23)){
            Dist = "Osmanabad";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName24)){
            Dist = "Parbhani";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName25)){
            Dist = "Raigad";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName26)){
            Dist = "Ratnagiri";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName27)){
            Dist = "Satara";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName28)){
            Dist = "Sindhudurg";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName29)){
            Dist = "Solapur";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName30)){
            Dist = "thane";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName31)){
            Dist = "Wardha";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName32)){
            Dist = "Washim";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName33)){
            Dist = "pune";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName34)){
            Dist = "Palghar";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else if (Dist.equals(DistName35)){
            Dist = "Yavatmal";
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+Dist);
        }else{
            // No match, including an empty value when no district was saved: the preference value
            // is appended unchanged, the same text Dist still holds.
            new AsynGetWeatherReport().execute(getString(R.string.weather_report)+getActivity().getSharedPreferences(getString(R.string.prefrence), Context.MODE_PRIVATE).getString("distric",""));
        }


    }

    /**
     * Fills Months and weatherStatus; HashMap.put replaces the value for a repeated key, and
     * within each map every key here is distinct.
     */
    private void createData(){

        //jan,fab,mar,apr ,may,jun,july,aug,sep,oct,nov,dec
        Months.put("Jan","जानेवारी");
        Months.put("Feb","फेब्रुवारी");
        Months.put("March","मार्च");
        Months.put("Mar","मार्च");
        Months.put("April","एप्रिल ");
        Months.put("Apr","एप्रिल ");
        Months.put("May","मे ");
        Months.put("Jun","जुन");
        Months.put("July","जुलै");
        Months.put("Aug","ऑगस्ट");
        Months.put("Sep","सप्टेंबर");
        Months.put("Oct","ऑक्टोबर");
        Months.put("Nov","नोव्हेंबर");
        Months.put("Dec","डिसेंबर");




        // Keys are the numeric codes "0" through "47" and "3200". The one text key "mostly sunny"
        // has a value but no branch in setCurrentWeather, so for it the header text changes and
        // the image does not.
        weatherStatus.put("0", "तुफानी");
        weatherStatus.put("1", "उष्णदेशीय वादळ");
        weatherStatus.put("2", "चक्रीवादळ");
        weatherStatus.put("3","तीव्र झंझावात");
        weatherStatus.put("4","प्रचंड वादळे");
        weatherStatus.put("5","मिश्र पाऊस आणि बर्फ");
        weatherStatus.put("6","मिश्र पाऊस आणि गारांचा पाऊस");
        weatherStatus.put("7","मिश्र बर्फ आणि गारांचा पाऊस");
        weatherStatus.put("8","अतिशय थंड रिमझिम");
        weatherStatus.put("9","रिमझिम");
        weatherStatus.put("10","थंड पाऊस");
        weatherStatus.put("11","सरी");
        weatherStatus.put("12","सरी");
        weatherStatus.put("13","बर्फ हिमझोताची");
        weatherStatus.put("14","हलका हिमवर्षाव");
        weatherStatus.put("15","भुरभुरणारे बर्फ");
        weatherStatus.put("16","बर्फ");
        weatherStatus.put("17","गारा");
        weatherStatus.put("18","गारांचा पाऊस");
        weatherStatus.put("19","धूळ");
        weatherStatus.put("20","अस्पष्ट");
        weatherStatus.put("21","संदिग्धता");
        weatherStatus.put("22","धुरकटलेला");
        weatherStatus.put("23","घोंघावणारा वारा");
        weatherStatus.put("24","वादळी");
        weatherStatus.put("25","थंड");
        weatherStatus.put("26","ढगाळ");
        weatherStatus.put("27","मुख्यतः ढगाळ (रात्री)");
        weatherStatus.put("28","मुख्यतः ढगाळ (दिवस)");
        weatherStatus.put("29","अंशतः ढगाळ (रात्री)");
        weatherStatus.put("30","अंशतः ढगाळ (दिवस)");
        weatherStatus.put("31","स्पष्ट (रात्री)");
        weatherStatus.put("32","उष्ण");
        weatherStatus.put("mostly sunny","उष्ण");
        weatherStatus.put("33","स्वच् छ  (रात्री)");
        weatherStatus.put("34","स्वच् छ (दिवस)");
        weatherStatus.put("35","मिश्र पाऊस,गारांचा वर्षाव");
        weatherStatus.put("36","उष्ण");
        weatherStatus.put("37","थोड्या थोड्या वेळाने झंझावात");
        weatherStatus.put("38","काही वेळाच्या अंतराने झंझावात");
        weatherStatus.put("39","काही वेळाच्या अंतराने झंझावात");
        weatherStatus.put("40", "काही वेळाच्या अंतराने पाऊस");
        weatherStatus.put("41","जोरदार बर्फ");
        weatherStatus.put("42","बर्फ सरी");
        weatherStatus.put("43","जोरदार बर्फ");
        weatherStatus.put("44","अंशतः ढगाळ");
        weatherStatus.put("45","गडगडाटासह पाऊस");
        weatherStatus.put("46","बर्फाचा पाऊस");
        weatherStatus.put("47","वेगळ्या आणि ढगांच्या गडगडाटासह");
        weatherStatus.put("3200","उपलब्ध नाही");
    }

    /**
     * Request code 11111 ties this request to the check in onRequestPermissionsResult. On Android
     * M and above the request is made even when already granted, and the granted result then
     * starts sendData. Below M, permissions are granted at install, so the post starts at once.
     */
    private void checkRunTimePermissionPic() {
        String permissionArrays[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissionArrays,11111);
        }
        else {
            new sendData().execute();
        }
    }



    @Override
    public void onRequestPermissionsResult(final int requestCode, final @NonNull String[] permissions, final @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean openDialogOnce = true;
        // Results for any other request code get only the super call.
        if (requestCode == 11111){
            this.message = getString(R.string.alert_msz_pic);
            // Permissions and results are parallel arrays, so index i pairs each permission with
            // its outcome.
            for (int i = 0; i < grantResults.length; i++){
                String permission = permissions[i];
                // Only one permission is requested, so isPermitted ends up holding that single
                // result.
                isPermitted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    // After a request, a denial with no rationale means the user chose not to be
                    // asked again, so the system prompt will not appear; this dialog's Setting
                    // button opens the app details screen instead.
                    if (!showRationale){
                        new AlertDialog.Builder(activity)
                                .setTitle("Permission Require")
                                .setInverseBackgroundForced(true)
                                .setMessage("App require permission to display images, otherwise you won't be able to see images.")
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                        dialoginterface.dismiss();
                                    }
                                })
                                .setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                        dialoginterface.dismiss();
                                        goToAppSetting();
                                    }
                                }).show();
                    }
                    else {
                        // A denial that still allows a rationale gets alertView, whose retry
                        // button asks again.
                        if (openDialogOnce){
                            alertView();
                        }
                    }
                }
            }
            // The token post runs only once storage permission is granted. isPermitted stays null
            // when the system answers with no results (a request already pending).
            if (isPermitted != null && isPermitted){
                new sendData().execute();
            }
        }
    }



    /**
     * RE-TRY calls checkRunTimePermissionPic, which issues a new request and so comes back through
     * onRequestPermissionsResult; "I'M SURE" only closes the dialog, and the token is not posted.
     */
    private void alertView(){
        new AlertDialog.Builder(activity)
                .setTitle("Permission Denied")
                .setInverseBackgroundForced(true)
                .setMessage(this.message)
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



    /**
     * Builds a "package:" URI with this app's package name so system settings opens the details
     * screen for this app, where the permission can be granted by hand.
     */
    public void goToAppSetting(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",activity.getPackageName(),null);
        intent.setData(uri);
        startActivity(intent);
    }




    /**
     * Posts userId and tokenId as a multipart form on a background thread and reads a JSON reply
     * on the main thread. An AsyncTask instance runs once, so each trigger creates a new one.
     */
    private class sendData extends AsyncTask<Void, Integer, String> {
        @Override protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override protected String doInBackground(Void... params) {
            return getDetail();
        }

        /**
         * Always returns a string: the body on HTTP 200, an error text with the status code
         * otherwise, or the exception's text when the request throws. The error text is not a JSON
         * object, so it ends in the JSONException catch in onPostExecute.
         */
        private String getDetail() {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://service.example/token_check.php");
            String responseString;
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override public void transferred(long num) {
                                // Converts bytes transferred to a percentage of totalSize, e.g.
                                // 512 of 2048 bytes gives 25; the float division keeps the
                                // fraction before the int cast.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                Charset chars = Charset.forName("UTF-8");
                StringBody UserID = new StringBody(UserId,chars);
                // A token not yet made is sent as "Token Null", as registration does.
                StringBody TokenID = new StringBody(token != null ? token : "Token Null",chars);

                entity.addPart("userId", UserID);
                entity.addPart("tokenId", TokenID);

                // Set after both parts are added, so the length covers the whole body.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;

        }

        /**
         * Text that is not JSON ends in the JSONException catch with nothing changed. "success"
         * and "message" are read with getString, which throws when the key is missing, so a reply
         * without "message" also skips the update. Only "1" changes state.
         */
        @Override protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jobj = new JSONObject(result);
                String success = jobj.getString("success");
                jobj.getString("message");
                if (success.equals("0")){
                }else if (success.equals("1")){
                    // The returned userId replaces the field and Global.UserRegId, which
                    // onCreateView reads the next time the view is created.
                    UserId = jobj.getString("userId");
                    if (UserId != null){
                        global.UserRegId = UserId;
                    }else{
                        global.UserRegId = "";
                    }

                }else if(success.equals("2")){
                } 	} catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }



    /**
     * Fetches forecast JSON from the URL passed to execute and fills the list and header. The
     * reply must hold a "forcast" array of objects with "date", "code", "low" and "high", plus a
     * "wind" object with "speed" and an "atmosphere" object.
     */
    class AsynGetWeatherReport extends AsyncTask<String, Void, JSONObject>
    {

        JSONObject jsonObject = null;
        String Response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            // Any exception, such as a reply that is not JSON, is only printed and leaves
            // jsonObject null, so onPostExecute draws nothing.
            try
            {
                Response = JsonUtils.getJSONString(params[0]);
                jsonObject = new JSONObject(Response.trim());

            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return jsonObject;
        }

        /**
         * Formats the current time in the device's default time zone and locale as a two-digit
         * day, a short month name and a four-digit year, so the month text follows the locale.
         */
        public String getTodayDate(){
            Calendar cal = Calendar.getInstance();

            SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
            return df.format(cal.getTime());
        }

        @Override
        protected void onPostExecute(JSONObject jsonObj) {
            super.onPostExecute(jsonObj);

            // A null result means the fetch or parse failed; the previous list and header stay as
            // they were.
            if (jsonObj != null) {
                try {

                    // These three lookups throw if a key is missing, and they run before the
                    // clear, so a reply without them leaves the old rows in place.
                    JSONArray jsonArray = jsonObj.getJSONArray("forcast");

                    JSONObject jsonObjWind = jsonObj.getJSONObject("wind");
                    JSONObject jsonObjAtmosphere = jsonObj.getJSONObject("atmosphere");

                    mWeatherDetailList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ItemWeather item = new ItemWeather();

                        date = jsonObject.getString("date");
                        // Keeps the first three space-separated tokens, so "A B C D" gives "A B
                        // C". A date with fewer than three tokens throws out of the whole loop,
                        // and no adapter is set.
                        String []dt = date.split(" ");
                        String counstructuredDate = dt[0] +" "+dt[1]+" "+dt[2];
                        item.setmDate(counstructuredDate);


                        item.setmCode(jsonObject.getString("code").trim());


                        for (String key : weatherStatus.keySet()) {
                            // Takes the key equal to the trimmed code, then stops. An item with no
                            // matching key keeps whatever status a new ItemWeather starts with.
                            if (key.equals(jsonObject.getString("code").trim())) {
                                item.setmStatus(weatherStatus.get(key));
                                item.setmWeatherStatus(weatherStatus.get(key));

                                break;
                            }
                        }


                        // Fahrenheit to Celsius with truncating integer math: a "low" of 50 gives
                        // (18*5)/9 = 10 and a "high" of 77 gives 225/9 = 25, shown as "10 c/25 c".
                        // A value that is not a whole number makes parseInt throw and stops the
                        // loop.
                        int minimum = ((Integer.parseInt(jsonObject.getString("low"))-32)*5)/9;
                        int maximum = ((Integer.parseInt(jsonObject.getString("high"))-32)*5)/9;

                        String temp = minimum + " c/"+maximum+" c";
                        item.setmTemperature(temp);

                       // Compares the full raw date, not the three-token form, with getTodayDate,
                       // so the header fills only when the reply's date text is exactly in that
                       // format.
                       if(date.equals(getTodayDate())){
                            setCurrentWeather(counstructuredDate,temp,jsonObject.getString("code").trim(),jsonObjWind,jsonObjAtmosphere);
                       }
                        // Added after the today check, so today's row also appears in the list.
                        mWeatherDetailList.add(item);
                    }

                    // A new adapter is built on each reply over the same list object.
                    adapterWeather = new AdapterWeather(getActivity(), R.layout.lsv_item_weather, mWeatherDetailList);
                    mWeatherList.setAdapter(adapterWeather);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Fills the header for today's entry from its condition code.
         */
        private void setCurrentWeather(String date, String temp, String code,JSONObject wind,JSONObject atmosphere) {


            // Wind speed is set in its own try, so a missing "speed" still lets the temperature
            // and date show; the speed gets " kmph" appended.
            try {
                mAirTitle.setText(getString(R.string.air));
                mAirHumidity.setText(wind.getString("speed") + " kmph");
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTemprature.setText(temp);
            mDate.setText(date);

            // Uses the same equal-key match as the list rows. The branch for that key
            // sets the image and replaces the rain text with a string resource. The return then
            // ensures only one key is applied. With no matching key, the header keeps its earlier
            // text and image.
            for (String key : weatherStatus.keySet()) {
                if (!key.equals(code)) {
                    continue;
                }
                // mStatus keeps the map text while the branch below replaces mRainStatus, so the
                // two labels can differ.
                mRainStatus.setText(weatherStatus.get(key));
                mStatus.setText(weatherStatus.get(key));

                // Some codes share art: 11, 12 and 42 use the same image and text, as do 31 and
                // 33, 32 and 36, 38 and 39, and 41 and 43. Codes 6 and 18, and 19 and 22, share an
                // image but not text, and 44 shows the cloudy text with its own image.
                if(key.equals("0")){
                    mWeatherImage.setImageResource(R.drawable.tornado);
                    mRainStatus.setText(getString(R.string.tornado));
                }else if(key.equals("1")){
                    mWeatherImage.setImageResource(R.drawable.thermometer);
                    mRainStatus.setText(getString(R.string.thermometer));
                }else if(key.equals("2")){
                    mWeatherImage.setImageResource(R.drawable.hurricane);
                    mRainStatus.setText(getString(R.string.hurricane));
                }else if(key.equals("3")){
                    mWeatherImage.setImageResource(R.drawable.severe_thunderstorms);
                    mRainStatus.setText(getString(R.string.severe_thunderstorms));

                }else if(key.equals("4")){
                    mRainStatus.setText(getString(R.string.thunderstorms));
                    mWeatherImage.setImageResource(R.drawable.thunderstorms);

                }else if(key.equals("5")){
                    mWeatherImage.setImageResource(R.drawable.mixedrainsnowflake);
                    mRainStatus.setText(getString(R.string.mixedrainsnowflake));

                }else if(key.equals("6")){
                    mWeatherImage.setImageResource(R.drawable.mixed_rain_with_sleet);
                    mRainStatus.setText(getString(R.string.mixed_rain_with_sleet));

                }else if(key.equals("7")){
                    mWeatherImage.setImageResource(R.drawable.mixed_snow_and_sleet);
                    mRainStatus.setText(getString(R.string.mixed_snow_and_sleet));

                }else if(key.equals("8")){
                    mWeatherImage.setImageResource(R.drawable.freezing_drizzle);
                    mRainStatus.setText(getString(R.string.freezing_drizzle));

                }else if(key.equals("9")){
                    mWeatherImage.setImageResource(R.drawable.drizzle);
                    mRainStatus.setText(getString(R.string.drizzle));

                }else if(key.equals("10")){
                    mWeatherImage.setImageResource(R.drawable.freezing_rain);
                    mRainStatus.setText(getString(R.string.freezing_rain));
                }else if(key.equals("11")){
                    mWeatherImage.setImageResource(R.drawable.heavy_surrey);
                    mRainStatus.setText(getString(R.string.heavy_Surrey));
                }else if(key.equals("12")){
                    mWeatherImage.setImageResource(R.drawable.heavy_surrey);
                    mRainStatus.setText(getString(R.string.heavy_Surrey));

                }else if(key.equals("13")){
                    mWeatherImage.setImageResource(R.drawable.snow_flurries);
                    mRainStatus.setText(getString(R.string.snow_flurries));

                }else if(key.equals("14")){
                    mWeatherImage.setImageResource(R.drawable.light_snow);
                    mRainStatus.setText(getString(R.string.light_snow));

                }else if(key.equals("15")){
                    mWeatherImage.setImageResource(R.drawable.blowingsnow);
                    mRainStatus.setText(getString(R.string.blowingsnow));

                }else if(key.equals("16")){
                    mRainStatus.setText(getString(R.string.snow));
                    mWeatherImage.setImageResource(R.drawable.snow);

                } else if(key.equals("17")){
                    mWeatherImage.setImageResource(R.drawable.sleet);
                    mRainStatus.setText(getString(R.string.rain_fall));

                }else if(key.equals("18")){
                    mWeatherImage.setImageResource(R.drawable.mixed_rain_with_sleet);
                    mRainStatus.setText(getString(R.string.mixed_rain_sleet));

                }else if(key.equals("19")){
                    mWeatherImage.setImageResource(R.drawable.dust);
                    mRainStatus.setText(getString(R.string.dust));
                }else if(key.equals("20")){
                    mWeatherImage.setImageResource(R.drawable.unclear);
                    mRainStatus.setText(getString(R.string.unclear));

                }else if(key.equals("21")){
                    mWeatherImage.setImageResource(R.drawable.cloudy_foggy_weather);
                    mRainStatus.setText(getString(R.string.cloudy_foggy_weather));

                }else if(key.equals("22")){
                    mWeatherImage.setImageResource(R.drawable.dust);
                    mRainStatus.setText(getString(R.string.smoky));

                }else if(key.equals("23")){
                    mWeatherImage.setImageResource(R.drawable.blustery);
                    mRainStatus.setText(getString(R.string.blustery));

                }else if(key.equals("24")){
                    mWeatherImage.setImageResource(R.drawable.stormy_day);
                    mRainStatus.setText(getString(R.string.stormy));

                }else if(key.equals("25")){
                    mWeatherImage.setImageResource(R.drawable.cool);
                    mRainStatus.setText(getString(R.string.cool));

                }else if(key.equals("26")){
                    mWeatherImage.setImageResource(R.drawable.cloudy);
                    mRainStatus.setText(getString(R.string.cloudy));

                }else if(key.equals("27")){
                    mWeatherImage.setImageResource(R.drawable.cloudy_night);
                    mRainStatus.setText(getString(R.string.cloudy_night));

                }else if(key.equals("28")){
                    mWeatherImage.setImageResource(R.drawable.cloudy_day);
                    mRainStatus.setText(getString(R.string.cloudy_day));

                }else if(key.equals("29")){
                    mWeatherImage.setImageResource(R.drawable.partly_cloudy_night);
                    mRainStatus.setText(getString(R.string.partly_cloudy_night));

                }else if(key.equals("30")){
                    mWeatherImage.setImageResource(R.drawable.partly_cloudy_day);
                    mRainStatus.setText(getString(R.string.partly_cloudy_day));

                }else if(key.equals("31")){
                    mWeatherImage.setImageResource(R.drawable.clear_night);
                    mRainStatus.setText(getString(R.string.clear_night));

                }else if(key.equals("32")){
                    mWeatherImage.setImageResource(R.drawable.hot);
                    mRainStatus.setText(getString(R.string.hot));

                }else if(key.equals("33")){
                    mWeatherImage.setImageResource(R.drawable.clear_night);
                    mRainStatus.setText(getString(R.string.clear_night));

                }else if(key.equals("34")){
                    mWeatherImage.setImageResource(R.drawable.clear_day);
                    mRainStatus.setText(getString(R.string.clear_day));

                }else if(key.equals("35")){
                    mWeatherImage.setImageResource(R.drawable.mixed_rain_hail);
                    mRainStatus.setText(getString(R.string.mixed_rain_hail));

                }else if(key.equals("36")){
                    mWeatherImage.setImageResource(R.drawable.hot);
                    mRainStatus.setText(getString(R.string.hot));


                }else if(key.equals("37")){
                    mWeatherImage.setImageResource(R.drawable.isolated_thunderstrom);
                    mRainStatus.setText(getString(R.string.isolated_thunderstrom));

                }else if(key.equals("38")){
                    mWeatherImage.setImageResource(R.drawable.scattered_thunderstorms);
                    mRainStatus.setText(getString(R.string.scattered_thunderstorms));

                }else if(key.equals("39")){
                    mWeatherImage.setImageResource(R.drawable.scattered_thunderstorms);
                    mRainStatus.setText(getString(R.string.scattered_thunderstorms));

                }else if(key.equals("40")){
                    mRainStatus.setText(getString(R.string.scattered_rain));
                    mWeatherImage.setImageResource(R.drawable.scattered_rain);

                }else if(key.equals("41")){
                    mWeatherImage.setImageResource(R.drawable.heavy_snow);
                    mRainStatus.setText(getString(R.string.heavy_snow));

                }else if(key.equals("42")){
                    mWeatherImage.setImageResource(R.drawable.heavy_surrey);
                    mRainStatus.setText(getString(R.string.heavy_Surrey));

                }else if(key.equals("43")){
                    mWeatherImage.setImageResource(R.drawable.heavy_snow);
                    mRainStatus.setText(getString(R.string.heavy_snow));

                }else if(key.equals("44")){
                    mWeatherImage.setImageResource(R.drawable.partialy_cloudy);
                    mRainStatus.setText(getString(R.string.cloudy));

                }else if(key.equals("45")){
                    mWeatherImage.setImageResource(R.drawable.thundershowers);
                    mRainStatus.setText(getString(R.string.thundershowers));

                }else if(key.equals("46")){
                    mWeatherImage.setImageResource(R.drawable.snow_rain);
                    mRainStatus.setText(getString(R.string.snow_rain));

                }else if(key.equals("47")){
                    mWeatherImage.setImageResource(R.drawable.thundered_storm);
                    mRainStatus.setText(getString(R.string.thundered_storm));


                }else if(key.equals("3200")){
                    mWeatherImage.setImageResource(R.drawable.cloud_confusing);
                    mRainStatus.setText(getString(R.string.unclear));

                }

                return;
            }
        }
    }



}
