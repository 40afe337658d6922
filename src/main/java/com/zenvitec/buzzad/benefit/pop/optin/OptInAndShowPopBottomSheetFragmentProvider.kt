/*
 * Hands the bottom sheet a new OptInAndShowPopFragment, attaching whatever bundle it receives,
 * possibly null, as the fragment's arguments.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheetFragmentProvider

class OptInAndShowPopBottomSheetFragmentProvider : ZenvitecBottomSheetFragmentProvider {
    override fun getFragment(context: Context, bundle: Bundle?): Fragment {
        return OptInAndShowPopFragment.newInstance().apply { setArguments(bundle) }
    }
}
