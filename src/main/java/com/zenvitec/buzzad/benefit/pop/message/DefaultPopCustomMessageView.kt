/*
 * Default message view that inflates a layout with a title, description, button area and logo into
 * itself, then shows a message with a countdown. The title holds the message, so getMessage reads
 * it back from the title view. updateView sets the title and fills the remaining seconds into the
 * description format. The button area is hidden while the icon loads or if loading fails, and
 * becomes visible only after the image loads successfully.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.imageloader.Options
import com.zenvitec.imageloader.imageLoaderOptions

class DefaultPopCustomMessageView(context: Context) :
    PopCustomMessageView(context) {

    /**
     * This init block must stay above the findViewById property initializers. Kotlin runs init
     * blocks and initializers in declaration order, and the views exist only after inflation.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.bz_view_custom_preview_message, this)
    }

    private val titleView: TextView = findViewById(R.id.textTitle)
    private val descriptionView: TextView = findViewById(R.id.textDescription)
    private val buttonLayout : ViewGroup = findViewById(R.id.layoutButton)
    private val logoImageView: ImageView = findViewById(R.id.logoImage)

    override fun getDurationInSeconds(): Int {
        return 5
    }

    override fun getMessage(): String {
        return titleView.text.toString()
    }

    override fun updateIcon(iconUrl: String?) {
        val options = imageLoaderOptions {
            imageLoaderListener = object : Options.ImageLoaderListener {
                override fun onStart() {
                    buttonLayout.visibility = GONE
                }

                override fun onSuccess() {
                    buttonLayout.visibility = VISIBLE
                }

                override fun onError(e: Exception) {
                    buttonLayout.visibility = GONE
                }

            }
        }
        BuzzImageLoader(context).displayImage(iconUrl, logoImageView, options)
    }

    override fun updateView(message: String?, remainSeconds: Int) {
        titleView.text = message
        descriptionView.text = context.getString(R.string.bz_pop_message_view_description, remainSeconds)
    }
}
