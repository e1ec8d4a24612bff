/*
 * Binds ItemWeather entries to list rows. Each row first shows the item's temperature, date,
 * status and weather text. A weather code string then picks the icon and replaces the rain text
 * with one of four string resources: rain_fall, not_rain, unclear or cloudy. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag. It reads items straight from the list
 * given to the constructor, which is the same list handed to ArrayAdapter. The item being bound
 * sits in the shared field object, which each getView call overwrites.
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
 *
 *  <h2>AdapterWeather</h2>
 * <p>this class is used to manage list for view of weather</p>
 *
 **/

public class AdapterWeather extends ArrayAdapter<ItemWeather> {

    /**
     * Layout resource id from the constructor, inflated in getView for every row that has no
     * recycled view.
     */
    private int row;
    /**
     * Same list handed to ArrayAdapter; getView indexes it directly and checks position against
     * its size rather than calling getItem.
     */
    private List<ItemWeather> item;
    /**
     * Built once per adapter from the activity, and public so code holding the adapter can reach
     * it.
     */
    public ImageLoader imageLoader;
    /**
     * Used both for the inflater service and for the string resources that replace the rain text.
     */
    private Activity activity;

    /** constructor  */
    public AdapterWeather(Activity act, int resource, List<ItemWeather> arrayList) {
        // Giving ArrayAdapter the same list keeps its item count in step with the indexes getView
        // reads.
        super(act, resource, arrayList);
        activity = act;
        row = resource;
        item = arrayList;
        imageLoader = new ImageLoader(activity);


    }
    /** getView method   */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is a row the list hands back for reuse; null means a fresh row must be
        // inflated.
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the row is not attached here; the list adds it after
            // getView returns.
            view = inflater.inflate(row, null);

            holder = new ViewHolder();
            // The holder rides on the view's tag, so a recycled view gives it back in the else
            // branch.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null list or an out-of-range position returns the view unfilled. For example, with 5
        // items, position 5 gives 6 > 5 and skips binding, while position 4 gives 5, which binds.
        if ((item == null) || ((position + 1) > item.size())) {

        } else {

            // object is a field, not a local, so each call replaces the item held by the adapter
            // with the one for this position.
            object = item.get(position);
            // Children are looked up on every call, recycled or not, so the holder points at this
            // row's views before any text is set.
            holder.tepmrature  = (TextView) view.findViewById(R.id.weather_temprature);
            holder.date  = (TextView) view.findViewById(R.id.weather_date);
            holder.rainStatus  = (TextView) view.findViewById(R.id.rain_status);
            holder.image  = (ImageView) view.findViewById(R.id.weather_image);
            holder.watherStatus  = (TextView) view.findViewById(R.id.weather_status);


            holder.tepmrature.setText(object.getmTemperature());
            holder.date.setText(object.getmDate());
            // This text from getmStatus stays only when the code below matches none of the listed
            // values; every matched code overwrites it.
            holder.rainStatus.setText(object.getmStatus());
            holder.watherStatus.setText(object.getmWeatherStatus());


            // The guard tests the weather status text, while the branches compare getmCode as an
            // exact string, so "05" matches no branch though "5" does.
            if (object.getmWeatherStatus()!=null){
                // Each branch sets both an icon and a rain text. For example, code "0" gives windy
                // with rain_fall, and code "1" gives the same icon with not_rain. An unmatched
                // code sets no icon, so a recycled row keeps its previous one.
                if (object.getmCode().equals("0")){
                    holder.image.setImageResource(R.drawable.windy);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("1")){
                    holder.image.setImageResource(R.drawable.windy);
                    holder.rainStatus.setText(activity.getString(R.string.not_rain));
                }

                else if (object.getmCode().equals("2")){
                    holder.image.setImageResource(R.drawable.windy);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("3")){
                    holder.image.setImageResource(R.drawable.windy);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }
                else if (object.getmCode().equals("4")){
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                    holder.image.setImageResource(R.drawable.windy);
                }
                else if (object.getmCode().equals("5")){
                    // Codes 5 to 7 switch to the snow_rain icon, still with rain_fall.
                    holder.image.setImageResource(R.drawable.snow_rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }
                else if (object.getmCode().equals("6")){
                    holder.image.setImageResource(R.drawable.snow_rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }
                else if (object.getmCode().equals("7")){
                    holder.image.setImageResource(R.drawable.snow_rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("8")){
                    // Codes 8 and 9 use the rain icon; 10 goes back to snow_rain, and 11 and 12
                    // use rain again.
                    holder.image.setImageResource(R.drawable.rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("9")){
                    holder.image.setImageResource(R.drawable.rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("10")){

                    holder.image.setImageResource(R.drawable.snow_rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("11")){
                    holder.image.setImageResource(R.drawable.rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("12")){
                    holder.image.setImageResource(R.drawable.rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("13")){
                    // Codes 13 through 18 all map to snow_rain with rain_fall.
                    holder.image.setImageResource(R.drawable.snow_rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("14")){
                    holder.image.setImageResource(R.drawable.snow_rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("15")){
                    holder.image.setImageResource(R.drawable.snow_rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }
                else if (object.getmCode().equals("16")){
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                    holder.image.setImageResource(R.drawable.snow_rain);
                }
                else if (object.getmCode().equals("17")){
                    holder.image.setImageResource(R.drawable.snow_rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("18")){
                    holder.image.setImageResource(R.drawable.snow_rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }
                else if (object.getmCode().equals("19")){
                    // Code 19 uses snow_cloud with not_rain, whereas 25 uses the same icon with
                    // rain_fall.
                    holder.image.setImageResource(R.drawable.snow_cloud);
                    holder.rainStatus.setText(activity.getString(R.string.not_rain));
                }

                else if (object.getmCode().equals("20")){
                    holder.image.setImageResource(R.drawable.cloudy);
                    holder.rainStatus.setText(activity.getString(R.string.not_rain));
                }

                else if (object.getmCode().equals("21")){
                    // Code 21 and the separate value 3200 both give cloud_confusing with unclear;
                    // 22 keeps unclear but with the windy icon.
                    holder.image.setImageResource(R.drawable.cloud_confusing);
                    holder.rainStatus.setText(activity.getString(R.string.unclear));
                }

                else if (object.getmCode().equals("22")){
                    holder.image.setImageResource(R.drawable.windy);
                    holder.rainStatus.setText(activity.getString(R.string.unclear));
                }

                else if (object.getmCode().equals("23")){
                    holder.image.setImageResource(R.drawable.windy);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("24")){
                    holder.image.setImageResource(R.drawable.windy);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("25")){
                    holder.image.setImageResource(R.drawable.snow_cloud);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("26")){
                    // Codes 26 through 29 show cloudy for both icon and text; 30 keeps the cloudy
                    // text under the stormy_day icon.
                    holder.image.setImageResource(R.drawable.cloudy);
                    holder.rainStatus.setText(activity.getString(R.string.cloudy));
                }

                else if (object.getmCode().equals("27")){
                    holder.image.setImageResource(R.drawable.cloudy);
                    holder.rainStatus.setText(activity.getString(R.string.cloudy));
                }

                else if (object.getmCode().equals("28")){
                    holder.image.setImageResource(R.drawable.cloudy);
                    holder.rainStatus.setText(activity.getString(R.string.cloudy));
                }

                else if (object.getmCode().equals("29")){
                    holder.image.setImageResource(R.drawable.cloudy);
                    holder.rainStatus.setText(activity.getString(R.string.cloudy));
                }

                else if (object.getmCode().equals("30")){
                    holder.image.setImageResource(R.drawable.stormy_day);
                    holder.rainStatus.setText(activity.getString(R.string.cloudy));
                }

                else if (object.getmCode().equals("31")){
                    // Codes 31 and 33 use clear_night, and 32, 34 and 36 use clear, all with
                    // not_rain; 35 between them is rain with rain_fall.
                    holder.image.setImageResource(R.drawable.clear_night);
                    holder.rainStatus.setText(activity.getString(R.string.not_rain));
                }

                else if (object.getmCode().equals("32")){
                    holder.image.setImageResource(R.drawable.clear);
                    holder.rainStatus.setText(activity.getString(R.string.not_rain));
                }

                else if (object.getmCode().equals("33")){
                    holder.image.setImageResource(R.drawable.clear_night);
                    holder.rainStatus.setText(activity.getString(R.string.not_rain));
                }

                else if (object.getmCode().equals("34")){
                    holder.image.setImageResource(R.drawable.clear);
                    holder.rainStatus.setText(activity.getString(R.string.not_rain));
                }

                else if (object.getmCode().equals("35")){
                    holder.image.setImageResource(R.drawable.rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("36")){
                    holder.image.setImageResource(R.drawable.clear);
                    holder.rainStatus.setText(activity.getString(R.string.not_rain));
                }
                else if (object.getmCode().equals("37")){
                    // Codes 37 to 39, like 47, give windy with rain_fall.
                    holder.image.setImageResource(R.drawable.windy);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("38")){
                    holder.image.setImageResource(R.drawable.windy);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("39")){
                    holder.image.setImageResource(R.drawable.windy);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("40")){
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                    holder.image.setImageResource(R.drawable.rain);
                }

                else if (object.getmCode().equals("41")){
                    holder.image.setImageResource(R.drawable.snow_rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }
                else if (object.getmCode().equals("42")){
                    holder.image.setImageResource(R.drawable.snow_rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("43")){
                    holder.image.setImageResource(R.drawable.snow_rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("44")){
                    // Code 44 is the only one using fog_cloud; its text is cloudy.
                    holder.image.setImageResource(R.drawable.fog_cloud);
                    holder.rainStatus.setText(activity.getString(R.string.cloudy));
                }

                else if (object.getmCode().equals("45")){
                    holder.image.setImageResource(R.drawable.rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("46")){
                    holder.image.setImageResource(R.drawable.snow_rain);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("47")){
                    holder.image.setImageResource(R.drawable.windy);
                    holder.rainStatus.setText(activity.getString(R.string.rain_fall));
                }

                else if (object.getmCode().equals("3200")){
                    // Same icon and text as code 21.
                    holder.image.setImageResource(R.drawable.cloud_confusing);
                    holder.rainStatus.setText(activity.getString(R.string.unclear));
                }
            }
        }

        // The view is returned on every path, bound or not, so the list always receives a row.
        return view;
    }


    /**
     * Shared by all getView calls; after a redraw it holds the last item bound, not any particular
     * row's item.
     */
    ItemWeather object;
    /** ViewHolder class   */
    public class ViewHolder {
        /**
         * These fields are filled by findViewById on each getView call, not only when the row is
         * inflated.
         */
        public TextView date ;
        public TextView tepmrature ;
        public TextView rainStatus ;
        public TextView watherStatus ;
        public ImageView image ;
    }
}
