/*
 * Downloads the news feed, keeps each record as an ItemNewsList in mNewsItems and shows the rows
 * through AdapterNewsList. A tap sends that record's five fields to ActivityNewsInDetails as
 * CATEGORY_ITEM_* extras, so the detail screen shows the stored copy rather than fetching it
 * again. The fetch runs in an AsyncTask, and the adapter is set only when the whole array parses.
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
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * News rows; a tap opens ActivityNewsInDetails with the extras a push message also sends.
 */
public class ActivityFragmentNews extends Fragment {

    private ListView mNewsList;

    /**
     * Adapter rows and click positions both index into this list.
     */
    private ArrayList<ItemNewsList> mNewsItems = new ArrayList<ItemNewsList>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        mNewsList = (ListView) v.findViewById(R.id.listView);
        mNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemNewsList item = mNewsItems.get(position);
                Intent intent = new Intent(getActivity(), ActivityNewsInDetails.class);
                intent.putExtra("CATEGORY_ITEM_CID", item.getNewsId());
                // The image extra holds the image name as the server sent it. The detail screen
                // prefixes it with R.string.get_image to form the url.
                intent.putExtra("CATEGORY_ITEM_IMAGE", item.getNewsImage());
                intent.putExtra("CATEGORY_ITEM_NEWSHEADING", item.getNewsHeading());
                intent.putExtra("CATEGORY_ITEM_NEWSDESCRI", item.getNewsDescription());
                intent.putExtra("CATEGORY_ITEM_NEWSDATE", item.getNewsDate());
                startActivity(intent);
            }
        });
        new AsynGetNews().execute(getString(R.string.get_news));
        return v;
    }

    class AsynGetNews extends AsyncTask<String, Void, JSONArray> {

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
                Snackbar.make(mNewsList, getString(R.string.error), Snackbar.LENGTH_LONG).show();
                return;
            }
            try {
                mNewsItems.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ItemNewsList item = new ItemNewsList();
                    // getString also turns a JSON number into its text, so an id of 12 is stored
                    // as "12".
                    item.setNewsId(jsonObject.getString("news_id"));
                    item.setNewsHeading(jsonObject.getString("news_heading"));
                    item.setNewsDescription(jsonObject.getString("news_description"));
                    item.setNewsDate(jsonObject.getString("news_date"));
                    item.setNewsImage(jsonObject.getString("news_image"));
                    mNewsItems.add(item);
                }
                // The adapter is created only after every record has parsed, because any exception
                // above skips this line.
                mNewsList.setAdapter(new AdapterNewsList(getActivity(), R.layout.lsv_item_news, mNewsItems));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
