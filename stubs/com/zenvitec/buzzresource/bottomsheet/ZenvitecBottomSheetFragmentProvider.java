/*
 * Stand-in for the com.zenvitec SDK's bottom sheet content interface (its resource module is not in
 * the tree): builds the fragment a bottom sheet screen shows.
 */
package com.zenvitec.buzzresource.bottomsheet;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface ZenvitecBottomSheetFragmentProvider {
    Fragment getFragment(Context context, Bundle initArgs);
}
