/*
 * Shows the item store layout and passes activity results and back presses to a registered
 * fragment listener. Until one is registered, back presses get the default handling and activity
 * results reach only the superclass.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.common.OnFragmentInteractionListener;
import com.lanrivio.streetgamer.ui.fragment.ItemStorePagerDialogFragment;

public class ItemStoreActivity extends BaseActivity {
    private OnFragmentInteractionListener mFragmentInteractionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_store);

        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(R.string.menu_item_store);
        }
    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mFragmentInteractionListener != null)
            mFragmentInteractionListener.activityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Once a listener is set, back presses never reach the default handler; the listener alone
        // decides what happens.
        if(mFragmentInteractionListener != null)
            mFragmentInteractionListener.backpressed();
        else
            super.onBackPressed();
    }

    /**
     * Accepts only ItemStorePagerDialogFragment and stores it as the interface. Passing null
     * brings back the default back handling.
     */
    public void setFragmentInteractionListener(ItemStorePagerDialogFragment onFragmentInteractionListener){
        this.mFragmentInteractionListener = onFragmentInteractionListener;
    }
}
