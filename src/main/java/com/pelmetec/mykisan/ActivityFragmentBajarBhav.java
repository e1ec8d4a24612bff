/*
 * Reads the saved district from the app's preferences, appends it to the rates url and shows the
 * server's answer as a list. The request runs in AsynGetBajarBhav. Its doInBackground downloads
 * and parses the JSON array off the main thread. Its onPostExecute then runs on the main thread,
 * turns each object into an ItemPik held in mPikList and hands that list to AdapterBajarBhav.
 */
package com.pelmetec.mykisan;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Market rates of the saved district, one row each with remove, call and share actions.
 */
public class ActivityFragmentBajarBhav extends Fragment {

    private ListView mBajarBhavList;

    /**
     * This is the list the adapter shows, and it is cleared and refilled on every successful
     * answer.
     */
    private ArrayList<ItemPik> mPikList = new ArrayList<ItemPik>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        mBajarBhavList = (ListView) v.findViewById(R.id.listView);

        // The district comes from the "distric" preference that registration writes, and
        // Uri.encode escapes it so spaces and non-ASCII letters survive in the query.
        String Dist = getActivity().getSharedPreferences(getString(R.string.prefrence), Context.MODE_PRIVATE).getString("distric", "");
        new AsynGetBajarBhav().execute(getString(R.string.get_bajar_bhav) + Uri.encode(Dist));
        return v;
    }

    class AsynGetBajarBhav extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            return JsonUtils.getJSONArray(params[0]);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            // A null array means the download or the parse failed. In that case the list is left
            // as it was and a snackbar reports the error.
            if (jsonArray == null) {
                Snackbar.make(mBajarBhavList, getString(R.string.error), Snackbar.LENGTH_LONG).show();
                return;
            }
            try {
                mPikList.clear();
                // Each key is read with getString, which throws when the key is missing. The catch
                // then ends the loop, so rows parsed before it stay in mPikList but no new adapter
                // is set.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ItemPik item = new ItemPik();
                    item.setMandiId(jsonObject.getString("mandi_id"));
                    // Product and city share one label. For example, product "Onion" and city
                    // "Nashik" give "Onion (Nashik)".
                    item.setProductAndCity(jsonObject.getString("product") + " (" + jsonObject.getString("city") + ")");
                    item.setDate(jsonObject.getString("date"));
                    item.setKamal(jsonObject.getString("kamal"));
                    item.setKiman(jsonObject.getString("kiman"));
                    item.setSarasari(jsonObject.getString("sarasari"));
                    item.setPlusminus(jsonObject.getString("plusminus"));
                    item.setPrinam(jsonObject.getString("parinam"));
                    mPikList.add(item);
                }
                mBajarBhavList.setAdapter(new AdapterBajarBhav(getActivity(), R.layout.lsv_item_bajar_bhav, mPikList));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
