/*
 * Binds market-rate rows (ItemPik) into a list and wires three actions on each row: removing the
 * row, opening a vendor dialog, and sharing a fixed text. The call action opens a Dialog and
 * starts AsynGetDetails. That task fetches the row's mandi vendors as a JSON array in the
 * background. Back on the UI thread it refills the shared vendorList and sets an AdapterVendor on
 * the dialog's ListView, which is held in the list field. Tapping a vendor then reads vendorList
 * at the tapped position; the indices line up because the adapter is built over that same list.
 */
package com.pelmetec.mykisan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterBajarBhav extends ArrayAdapter<ItemPik> {

    /**
     * Backing list shared with the ArrayAdapter superclass; the remove action changes it directly
     * and then calls notifyDataSetChanged.
     */
    private List<ItemPik> item;
    private Activity activity;
    private int row;
    public ImageLoader imageLoader;
    /**
     * Overwritten with the row being bound on every getView call, so each click listener captures
     * rowObject instead of reading this field.
     */
    ItemPik object;
    /**
     * ListView of the most recently opened vendor dialog; onPostExecute sets its adapter on
     * whatever list this field holds when the task finishes.
     */
    ListView list;
    private AdapterVendor adapterVendor;
    /**
     * Filled only by AsynGetDetails.onPostExecute and read by the vendor click listener; it is
     * cleared before each successful refill so vendors from an earlier mandi do not linger.
     */
    private List<ItemVendor> vendorList = new ArrayList<>();

    public AdapterBajarBhav(Activity act, int row, List<ItemPik> items) {
        super(act, row, items);
        this.activity = act;
        this.row = row;
        this.item = items;
        imageLoader = new ImageLoader(this.activity);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;

        // A new view is inflated only when there is nothing to recycle; recycled views carry their
        // holder in the tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(row, null);
            holder = new ViewHolder();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Positions past the end return the view unbound, and a null list is handled the same way;
        // e.g. with 3 items, position 3 gives 4 > 3.
        if (item == null || ((position + 1) > item.size())) {
            return view;
        }

        object = item.get(position);
        final ItemPik rowObject = object;
        // Views are looked up again on every bind, so the holder only groups references and saves
        // no lookups.
        holder.product = (TextView) view.findViewById(R.id.product_name);
        holder.mKamal = (TextView) view.findViewById(R.id.kamal_rate);
        holder.mKiman = (TextView) view.findViewById(R.id.kiman_rate);
        holder.mSarasari = (TextView) view.findViewById(R.id.sarasari_rate);
        holder.mPlusMinus = (TextView) view.findViewById(R.id.plus_minus_rate);
        holder.mParinam = (TextView) view.findViewById(R.id.parinam);
        holder.date = (TextView) view.findViewById(R.id.info_date);
        holder.mRemove = (TextView) view.findViewById(R.id.remove);
        holder.mCall = (TextView) view.findViewById(R.id.call);
        holder.mShare = (TextView) view.findViewById(R.id.share);

        holder.product.setText(object.getProductAndCity());
        holder.mKamal.setText(object.getKamal());
        holder.mKiman.setText(object.getKiman());
        holder.mSarasari.setText(object.getSarasari());
        holder.mPlusMinus.setText(object.getPlusminus());
        holder.mParinam.setText(object.getPrinam());
        holder.date.setText(object.getDate());

        holder.mRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when this row was bound; notifyDataSetChanged
                // then redraws the list, so the remaining rows are rebound with their new
                // positions.
                item.remove(position);
                AdapterBajarBhav.this.notifyDataSetChanged();
            }
        });

        holder.mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    final Dialog dialog = new Dialog(activity);
                    String title = "व्यापारी";
                    dialog.setTitle(title);
                    dialog.setContentView(R.layout.custom_layout);
                    list = (ListView) dialog.findViewById(R.id.vendor_list);

                    // The fetch URL is the get_vendor_details string with the row's mandi id
                    // appended. Without a network, the dialog is dismissed before it is ever shown
                    // and a toast appears instead.
                    if (JsonUtils.isNetworkAvailable(activity)) {
                        new AsynGetDetails().execute(activity.getString(R.string.get_vendor_details) + rowObject.getMandiId());
                    } else {
                        dialog.dismiss();
                        Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Set right after the task starts; the list has no adapter until onPostExecute
                    // attaches one, so there is nothing to tap before then.
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            ItemVendor item = vendorList.get(position);
                            // Vendors with an empty contact are ignored. For the rest, ACTION_CALL
                            // places the call directly rather than opening the dialer, and any
                            // failure is only printed.
                            if (!item.getContact().equals("")) {
                                try {
                                    Intent my_callIntent = new Intent(Intent.ACTION_CALL);
                                    my_callIntent.setData(Uri
                                            .parse("tel: "
                                                    + item.getContact()));
                                    activity.startActivity(my_callIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });

                    dialog.show();

                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(activity.getApplicationContext(),
                            "Error in your phone call" + anfe.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // Shares a fixed subject and body through the system chooser; the text does not depend on
        // the row.
        holder.mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String shareBody = "https://play.google.com/store/apps/details?id=************************";
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "APP NAME (Open it in Google Play Store to Download the Application)");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    /**
     * Stored in the row view's tag; its fields are reassigned on each bind.
     */
    public class ViewHolder {
        public TextView product, mKiman,mKamal, mSarasari, mPlusMinus, mParinam, date, mRemove, mCall, mShare;
    }

    // Loads the vendors of a mandi and shows them in the dialog list.
    class AsynGetDetails extends AsyncTask<String, Void, JSONArray> {

        /**
         * Non-cancelable progress dialog, shown in onPreExecute and dismissed first in
         * onPostExecute whether or not data arrived.
         */
        ProgressDialog pDialog;
        String Response = null;
        JSONArray jsonArray = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            try {
                // A null response or an unparsable body leaves jsonArray null; the exception is
                // printed and null is returned.
                Response = JsonUtils.getJSONString(params[0]);
                if (Response != null) {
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
            try {
                pDialog.dismiss();
                // Each element must carry name, store_name, crops and contact. A missing key
                // throws and is caught, leaving vendorList with only the elements read so far and
                // no adapter set.
                if (jsonArray != null) {
                    vendorList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);
                        ItemVendor item = new ItemVendor();

                        item.setVendorName(object.getString("name"));
                        item.setShopName(object.getString("store_name"));
                        item.setCrops(object.getString("crops"));
                        item.setContact(object.getString("contact"));

                        vendorList.add(item);
                    }

                    // A new AdapterVendor is built on every successful load, over the same
                    // vendorList instance the click listener reads.
                    adapterVendor = new AdapterVendor(activity, R.layout.custom_layout_child, vendorList);
                    list.setAdapter(adapterVendor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
