/*
 * Default placeholder view for the lottery. getView inflates a layout with an image and a
 * description and keeps references to both, and updateView then restyles them for a
 * PottoPlaceHolder.State. getView must be called first, because updateView does nothing until the
 * context has been stored. Each state shows the image in full colour or greyscale and sets the
 * text from its own string resource.
 */
package com.zenvitec.buzzad.benefit.pop.potto.customization

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzresource.setImageViewSaturation

class DefaultPottoPlaceHolder : PottoPlaceHolder {
    /**
     * Nullable because these exist only after getView, and findViewById returns null if the layout
     * lacks the id.
     */
    private var placeholderImage: ImageView? = null
    private var placeholderDescription: TextView? = null
    private lateinit var context: Context

    override fun getView(context: Context): View {
        this.context = context
        // Inflated without a parent, so the caller attaches the returned view.
        LayoutInflater.from(context)
            .inflate(R.layout.benefit_pop_potto_placeholder_image_description, null)
            .apply {
                placeholderImage = findViewById(R.id.placeholderImage)
                placeholderDescription = findViewById(R.id.placeholderDescription)
                // Returns from getView itself with the inflated view, not just from the apply
                // block.
                return this
            }
    }

    override fun updateView(state: PottoPlaceHolder.State) {
        if (!this::context.isInitialized) {
            return
        }
        when (state) {
            PottoPlaceHolder.State.DRAWABLE -> with(context) {
                // Saturation 1.0 keeps full colour, as for LAST_DAY and NEVER_PARTICIPATED.
                placeholderImage?.setImageViewSaturation(1.0f)
                placeholderDescription?.text = getString(R.string.pop_potto_description_drawable)
            }

            PottoPlaceHolder.State.ALREADY_DRAWN -> with(context) {
                // Saturation 0.0 renders the image in greyscale, as FAILED does too.
                placeholderImage?.setImageViewSaturation(0.0f)
                placeholderDescription?.text = getString(R.string.pop_potto_description_already_drew)
            }

            PottoPlaceHolder.State.LAST_DAY -> with(context) {
                placeholderImage?.setImageViewSaturation(1.0f)
                placeholderDescription?.text = getString(R.string.pop_potto_description_succeeded)
            }

            PottoPlaceHolder.State.FAILED -> with(context) {
                placeholderImage?.setImageViewSaturation(0.0f)
                placeholderDescription?.text = getString(R.string.pop_potto_description_failed)
            }
            PottoPlaceHolder.State.NEVER_PARTICIPATED -> with(context) {
                placeholderImage?.setImageViewSaturation(1.0f)
                placeholderDescription?.text = getString(R.string.pop_potto_description_unqualified)
            }
        }
    }
}
