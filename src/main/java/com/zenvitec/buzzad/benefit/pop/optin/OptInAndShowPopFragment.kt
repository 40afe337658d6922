/*
 * Renders the opt-in bottom sheet content and forwards button taps to the ViewModel owned by the
 * hosting activity, which reacts to them. It also tints the reward icon background and the confirm
 * button with the theme's primary color. The permission explanation is shown only when the same
 * check the activity makes on confirmation says overlay permission is still needed.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecButton

class OptInAndShowPopFragment : Fragment() {

    private lateinit var viewModel: OptInAndShowPopViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_opt_in_and_show_pop,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, not the fragment, so this is the instance whose LiveData the
        // activity observes.
        viewModel = ViewModelProvider(requireActivity())[OptInAndShowPopViewModel::class.java]

        requireView().apply {
            findViewById<ZenvitecButton>(R.id.confirmButton).setOnClickListener {
                viewModel.executeConfirmation()
            }

            findViewById<ZenvitecButton>(R.id.cancelButton).setOnClickListener {
                viewModel.executeCancellation()
            }

            // Runs in onViewCreated because applyTheme looks views up through requireView, which
            // throws before the view exists.
            applyTheme()

            findViewById<LinearLayout>(R.id.permissionLayout).apply {
                visibility = if (needsPermission()) View.VISIBLE else View.GONE
            }

            findViewById<TextView>(R.id.permissionLayoutDescription).apply {
                // Legacy HTML mode renders the markup in the string resource rather than showing
                // it as text.
                text = HtmlCompat.fromHtml(
                    getString(R.string.bz_pop_opt_in_pop_permission_layout_description),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            }
        }
    }

    private fun applyTheme() {
        with(ZenvitecTheme()) {
            val primaryColor = getZenvitecColorPrimary(requireContext())

            requireView().apply {
                findViewById<ImageView>(R.id.popIconImage).also {
                    it.setImageResource(getZenvitecRewardIcon(requireContext()))
                }

                // The icon sits on a circle filled with the primary color, built in code instead
                // of from a drawable resource.
                findViewById<FrameLayout>(R.id.popIconLayout).also {
                    it.background = createIconBackground(primaryColor)
                }

                findViewById<ZenvitecButton>(R.id.confirmButton).also {
                    it.setTextColor(primaryColor)
                }
            }
        }
    }

    private fun createIconBackground(color: Int): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }

    /**
     * Matches the activity's confirm check, so the explanation is shown exactly when confirming
     * will open overlay settings.
     */
    private fun needsPermission(): Boolean = !BuzzAdPop.hasPermission(requireContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Creates the fragment without arguments; the bottom sheet provider attaches its bundle
         * afterwards.
         */
        fun newInstance(): OptInAndShowPopFragment {
            return OptInAndShowPopFragment()
        }
    }
}
