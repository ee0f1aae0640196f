/*
 * Feeds a ViewPager's pages from a MyTabListenerManager: the page count is the manager's size, and
 * each position's fragment and title come from the listener stored there.
 */
package com.example.classes;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private MyTabListenerManager manager;

    public MyFragmentPagerAdapter(FragmentManager fm,MyTabListenerManager manager) {
        super(fm);
        this.manager = manager;
    }

    @Override
    public Fragment getItem(int position) {
        // A missing listener yields a null fragment here and an empty title in getPageTitle.
        MyTabListener m = manager.get(position);
        if(m!=null){
            return m.getFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return manager.getSize();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        MyTabListener m = manager.get(position);
        if(m!=null){
            return m.getTitle();
        }
        return "";
    }
}
