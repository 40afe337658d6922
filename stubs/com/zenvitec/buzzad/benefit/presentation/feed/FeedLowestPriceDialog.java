/*
 * Stand-in for the com.zenvitec reward SDK's lowest price guarantee dialog (the SDK's feed views are
 * not in the tree): a dialog telling what the guarantee is, closed with its button.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class FeedLowestPriceDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.bz_feed_lowest_price_title)
                .setMessage(R.string.bz_feed_lowest_price_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
