/*
 * Supplies a pager's fragments from an array of string resource ids that serve as both page titles
 * and page-type keys. The follow and follower ids each get a ManagementFragment with a type string
 * and the shared UserData. Any bundle set through setArgument is merged into the arguments of
 * every page. Any other id produces a plain, empty Fragment.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.ui.fragment.ManagementFragment;
import com.lanrivio.streetgamer.util.LogUtils;

public class FollowPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * getCount and getPageTitle read this array directly, so it must be non-null once the pager
     * queries the adapter.
     */
    private int[] titleArray;
    private Bundle mBundle;
    private UserData mUserData;

    public FollowPagerAdapter(Context ctx, FragmentManager fm, int[] arr, UserData userData){

        super(fm);
        context = ctx;
        titleArray = arr;
        mUserData = userData;
    }

    @Override
    public Fragment getItem(int position) {
        LogUtils.logErrorIfDebug("getItem : " + position);
        if(titleArray == null || (titleArray != null && titleArray.length < 1)) {
            return getItem(position);
        }
        Fragment fragment = new Fragment();

        int fragmentType = titleArray[position];
        Bundle arg = null;

        // Both cases build the same kind of fragment: follow passes type "users" and follower
        // passes "users2", each with mUserData.
        switch(fragmentType) {

            case R.string.follow:
                fragment = new ManagementFragment();
                arg = new Bundle();
                arg.putString("tv.streetgamer.fragmentKEY_VALUE_TYPE", "users");
                arg.putParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA", mUserData);
                break;

            case R.string.follower:
                fragment = new ManagementFragment();
                arg = new Bundle();
                arg.putString("tv.streetgamer.fragmentKEY_VALUE_TYPE", "users2");
                arg.putParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA", mUserData);
                break;



        }

        // mBundle is added after the type and user keys, so any matching keys in it replace them.
        // A fragment already created keeps the arguments it was given.
        if(mBundle != null){
            if(arg== null){
                arg = new Bundle();
            }
            arg.putAll(mBundle);
        }
        if(arg != null) {
            fragment.setArguments(arg);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titleArray.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(titleArray[position]);
    }


    /**
     * The bundle applies only to fragments that getItem creates afterwards.
     */
    public void setArgument(Bundle arg) {
        mBundle = arg;
    }

    /**
     * Nothing is notified here, so the caller must refresh the pager after changing the titles.
     */
    public void setList(int[] arr) {
        titleArray = arr;
    }
}
