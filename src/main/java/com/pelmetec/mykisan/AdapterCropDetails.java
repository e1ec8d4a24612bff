/*
 * Binds crop-variety records (ItemCategory) to rows showing the variety name, details, sowing
 * season, fertilizer management, water management and an image. The image URL is the get_image
 * string followed by the trimmed, URL-encoded variety name, and ImageLoader fetches it into the
 * row's ImageView.
 */
package com.pelmetec.mykisan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.List;

public class AdapterCropDetails extends ArrayAdapter<ItemCategory> {

    private List<ItemCategory> listItem;
    int layout;
    ImageLoader imageLoader;
    private Context context;

    public AdapterCropDetails(Context context, int resource, List<ItemCategory> objects) {
        super(context, resource, objects);

        this.listItem = objects;
        this.context = context;
        this.layout = resource;
        imageLoader = new ImageLoader(context);
    }

    /**
     * The whole bind sits inside one try. Any failure, such as a null variety name reaching trim,
     * is printed, and the view is returned as far as it was bound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            Holder viewHolder;

            // Child views are looked up only when inflating; recycled views reuse the Holder
            // stored in their tag.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layout, null);

                viewHolder = new Holder();
                viewHolder.VerityName = (TextView) convertView.findViewById(R.id.vertity_1);
                viewHolder.VerityDetails = (TextView) convertView.findViewById(R.id.vertity_1_details);
                viewHolder.VerityImage = (ImageView) convertView.findViewById(R.id.verity_img_1);
                viewHolder.BoaingSeason = (TextView) convertView.findViewById(R.id.boaing_seasion);
                viewHolder.FertilizerMgmt = (TextView) convertView.findViewById(R.id.fertilizer_mgmt);
                viewHolder.WaterMgmt = (TextView) convertView.findViewById(R.id.water_mgmt);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (Holder) convertView.getTag();
            }

            ItemCategory item = listItem.get(position);

            viewHolder.VerityName.setText(item.getVerity1());
            viewHolder.VerityDetails.setText(item.getVariety_1_detail());
            viewHolder.BoaingSeason.setText(item.getSowing_season());
            viewHolder.FertilizerMgmt.setText(item.getFertilizer_management());
            viewHolder.WaterMgmt.setText(item.getWater_management());

            // URLEncoder with UTF-8 turns spaces into plus signs, so " Wheat 1 " becomes "Wheat+1"
            // after trimming. The text setters above run first, so the text still shows if
            // building the URL throws.
            imageLoader.DisplayImage(context.getString(R.string.get_image) + URLEncoder.encode(item.getVerity1().trim(), "UTF-8"), viewHolder.VerityImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the lookups made once per inflated view.
     */
    class Holder {

        TextView VerityName, VerityDetails, BoaingSeason, FertilizerMgmt, WaterMgmt;
        ImageView VerityImage;
    }
}
