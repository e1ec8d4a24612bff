/*
 * Hosts a ViewPager whose pages are the five tab fragments and links it to the TabLayout so that
 * tab taps and swipes stay in step. TITLES sets both the page count and the titles, while getItem
 * maps each index to a fragment. The two must change together.
 */
package com.pelmetec.mykisan;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The main screen's tabs: weather, market rates, crops, crop info and news.
 */
public class TabFragment extends Fragment {

    /**
     * The order matters: the title at index n must match the fragment getItem returns for n. For
     * example, index 1 is the market-rates page.
     */
    private static final int[] TITLES = {R.string.tab_weather, R.string.tab_bajar_bhav, R.string.tab_crops, R.string.tab_crop_info, R.string.tab_news};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_layout, container, false);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new TabAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        return v;
    }

    class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls getItem only when it has no fragment for a position yet. Position 0,
            // and any unmatched position, gives the weather report.
            switch (position) {
                case 1:
                    return new ActivityFragmentBajarBhav();
                case 2:
                    return new ActivityFragmentCropCategory();
                case 3:
                    return new ActivityFragmentCropInfo();
                case 4:
                    return new ActivityFragmentNews();
                default:
                    return new ActivityFragmentWeatherReport();
            }
        }

        @Override
        public int getCount() {
            // The page count comes from TITLES, so adding a title without a matching case in
            // getItem yields another weather page.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }
    }
}
