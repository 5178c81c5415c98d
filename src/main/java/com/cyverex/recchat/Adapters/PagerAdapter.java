package com.cyverex.recchat.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.cyverex.recchat.ConfigValues;
import com.cyverex.recchat.Fragments.AudioListFragment;
import com.cyverex.recchat.Fragments.VideoListFragment;

import java.util.ArrayList;

/**
 * Supplies the tab fragments: video first, then audio. Live recordings are mapped at position 2.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    ArrayList<String> titles=new ArrayList<>();
    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        Log.i("artist","get item pageradapter");
        switch (position){
            case 0:
                fragment=VideoListFragment.getInstance(ConfigValues.TYPE_VIDEO);
                break;
            case 1:
                fragment=AudioListFragment.getInstance();
                break;
            case 2:
                fragment=VideoListFragment.getInstance(ConfigValues.TYPE_LIVE);
                break;
            default:
                fragment=VideoListFragment.getInstance(ConfigValues.TYPE_VIDEO);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Only positions 0 and 1 are requested, so the live tab at position 2 is never shown.
        return 2;
    }
    @Override
    public CharSequence getPageTitle(int position) {
       // A missing title gives an empty string instead of throwing; titles are shown in upper
       // case.
       return titles.size()<=position?"":titles.get(position).toUpperCase();
    }
}
