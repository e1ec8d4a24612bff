/*
 * Binds news items into rows with a heading, a date and an image. ImageLoader loads the image from
 * the get_image string followed by the item's image name, which is appended without encoding.
 */
package com.pelmetec.mykisan;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AdapterNewsList extends ArrayAdapter<ItemNewsList> {

    private List<ItemNewsList> item;
    private Activity activity;
    private int row;
    public ImageLoader imageLoader;
    /**
     * Overwritten on every getView call with the row being bound.
     */
    ItemNewsList object;

    public AdapterNewsList(Activity act, int row, List<ItemNewsList> items) {
        super(act, row, items);
        this.activity = act;
        this.row = row;
        this.item = items;
        imageLoader = new ImageLoader(this.activity);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(row, null);
            holder = new ViewHolder();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Past-the-end positions or a null list return the view without binding; e.g. with 2
        // items, position 2 gives 3 > 2.
        if (item == null || ((position + 1) > item.size())) {
            return view;
        }

        object = item.get(position);

        // Views are found again on every bind; the holder stored in the tag only groups the
        // references.
        holder.title = (TextView) view.findViewById(R.id.newTitle);
        holder.date = (TextView) view.findViewById(R.id.newsDate);
        holder.image = (ImageView) view.findViewById(R.id.newsImage);

        holder.title.setText(object.getNewsHeading());
        holder.date.setText(object.getNewsDate());

        imageLoader.DisplayImage(activity.getString(R.string.get_image) + object.getNewsImage(), holder.image);

        return view;
    }

    public class ViewHolder {

        public TextView title, date;
        public ImageView image;

    }
}
