/*
 * Binds a list of ItemCategory to a grid, reusing recycled cell views through a ViewHolder stored
 * as each view's tag. Each bind sets the name and asks the loader for R.string.get_image plus the
 * item's image name. A recycled cell therefore shows a cached bitmap or the placeholder first,
 * then the new image.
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

/**
 * Shows a grid cell per crop or category: its name and its image.
 */
public class AdapterCropCategory extends ArrayAdapter<ItemCategory> {

    private List<ItemCategory> item;
    private Activity activity;
    private int row;
    /**
     * Each adapter creates its own loader, but the loader's cache is static and so is shared with
     * every other loader.
     */
    public ImageLoader imageLoader;

    public AdapterCropCategory(Activity act, int row, List<ItemCategory> items) {
        super(act, row, items);
        this.activity = act;
        this.row = row;
        this.item = items;
        imageLoader = new ImageLoader(this.activity);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        // A view is inflated only when nothing can be recycled. The holder stored as its tag saves
        // the findViewById lookups on later binds.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(row, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.category_name);
            holder.image = (ImageView) view.findViewById(R.id.category_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ItemCategory object = item.get(position);
        holder.name.setText(object.getCategoryName());
        // DisplayImage records this url for the view, so a late download for the url the recycled
        // view showed before is not put into it.
        imageLoader.DisplayImage(activity.getString(R.string.get_image) + object.getCategoryImageUrl(), holder.image);

        return view;
    }

    public class ViewHolder {
        public TextView name;
        public ImageView image;
    }
}
