/*
 * Hosts a caller-supplied fragment inside a landing screen that has an optional toolbar with a
 * back button and a title. newInstance stores the title resource and the toolbar flag in the
 * arguments bundle, and onCreate reads them back. The content fragment is handed over through
 * setContentFragment, and onAttach adds it to the child fragment manager. onViewCreated then wires
 * the back button and applies the title and the toolbar visibility.
 */
package com.zenvitec.buzzad.benefit.pop.navigation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.pop.R

class CustomInAppLandingFragment : Fragment() {
    private var titleResId = 0

    private var showToolbar = true

    /**
     * Held only in memory and not in the arguments, so it is added only when setContentFragment
     * ran before attach.
     */
    private var contentFragment: Fragment? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The content goes on the child back stack, and allowing state loss keeps the commit from
        // throwing if state was already saved.
        contentFragment?.let {
            childFragmentManager
                .beginTransaction()
                .add(R.id.customContentContainer, it)
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            titleResId = it.getInt(EXTRA_TITLE_RES_ID)
            showToolbar = it.getBoolean(EXTRA_SHOW_TOOLBAR)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bz_fragment_custom_inapp_landing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            // Pops the activity's fragment back stack, which closes this landing when it is the
            // top entry.
            activity?.supportFragmentManager?.popBackStack()
        }

        // Zero is the default from CustomInAppLandingInfo and means the layout's own title text
        // stays.
        if (titleResId != 0) {
            requireView().findViewById<TextView>(R.id.title).apply {
                text = this@CustomInAppLandingFragment.context?.getString(titleResId)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.layoutToolbar).apply {
            visibility = if (showToolbar) View.VISIBLE else View.GONE
        }
    }

    fun setContentFragment(fragment: Fragment) {
        this.contentFragment = fragment
    }

    companion object {
        val TAG: String = "CustomInAppLandingFragment"

        private const val EXTRA_TITLE_RES_ID = "TITLE_RES_ID"
        private const val EXTRA_SHOW_TOOLBAR = "SHOW_TOOLBAR"

        @JvmStatic
        fun newInstance(customInAppLandingInfo: CustomInAppLandingInfo): CustomInAppLandingFragment {
            return CustomInAppLandingFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_TITLE_RES_ID, customInAppLandingInfo.titleResId)
                    putBoolean(EXTRA_SHOW_TOOLBAR, customInAppLandingInfo.showToolbar)
                }
                setContentFragment(customInAppLandingInfo.fragment)
            }
        }
    }
}
