/*
 * Shows each vendor's shop name and crops in the vendor dialog list. AdapterBajarBhav passes in
 * the vendorList it refills and reads on tap. Row positions here therefore match the indices its
 * listener uses to find the contact to call.
 */
package com.pelmetec.mykisan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

public class AdapterVendor extends ArrayAdapter<ItemVendor> {

    Context context;
    List<ItemVendor> list;
    int layout;

    public AdapterVendor(Context context, int resource, List<ItemVendor> objects) {
        super(context, resource, objects);

        this.context = context;
        this.list = objects;
        this.layout = resource;

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Child views are looked up only when a row is inflated; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, null);

            holder = new ViewHolder();
            holder.ShopName = (TextView) convertView.findViewById(R.id.name);
            holder.Crops = (TextView) convertView.findViewById(R.id.crops);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Reads from the same list object passed at construction, so refills done by the caller
        // are what this row shows.
        ItemVendor rowItem = list.get(position);

        holder.ShopName.setText(rowItem.getShopName());
        holder.Crops.setText(rowItem.getCrops());

        return convertView;
    }

    class ViewHolder {
        TextView ShopName, Crops;
        ImageButton mCall;
    }
}
