/*
 * Builds a feed header view and may add one custom preview message row to it. onCreateView first
 * injects the configs, then inflates the header. It then reads the stored pop unit id to create a
 * use case. If that id exists and the use case returns a config that is valid for the current
 * time, a row is inflated, filled with message text, icon and call-to-action, and added to a
 * container, which is then shown. Tapping a row that has a landing URL opens that URL with an
 * ACTION_VIEW intent. Subclasses can override how the row is built. Binding and teardown do
 * nothing.
 */
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.pop.domain.model.CustomPreviewMessage
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter
import com.zenvitec.lib.BuzzLog

import javax.inject.Inject

open class DefaultPopHeaderViewAdapter : FeedHeaderViewAdapter {
    /**
     * These lateinit fields are filled by the inject call in onCreateView. Reading them before
     * that call throws UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var popConfig: PopConfig

    @Inject
    internal lateinit var popRemoteConfig: PopRemoteConfig

    override fun onCreateView(context: Context, parent: ViewGroup): View {
        // This must run before createCustomPreviewMessageUseCase, because that method reads
        // popRemoteConfig.
        BuzzAdPopInternal.getComponent().inject(this)

        // attachToRoot is false, so the caller attaches the returned view to parent.
        val view = LayoutInflater.from(context).inflate(R.layout.bz_view_pop_feed_header, parent, false)
        // A null use case means no pop unit id is stored, and the plain header is returned with no
        // message row.
        createCustomPreviewMessageUseCase(context)?.let { customPreviewMessageUseCase ->
            addCustomPreviewMessageLayout(context, parent, view, customPreviewMessageUseCase)
        }
        return view
    }

    private fun addCustomPreviewMessageLayout(context: Context, parent: ViewGroup, view: View, customPreviewMessageUseCase: CustomPreviewMessageUseCase) {
        val layoutCustomPreviewMessage = view.findViewById<ViewGroup>(R.id.customPreviewMessageLayout)
        // The time is read once and passed to the validity check together with the config.
        val currentTime = System.currentTimeMillis()
        val customPreviewMessageConfig = customPreviewMessageUseCase.getCustomPreviewMessageConfig()
        if (customPreviewMessageConfig != null
            && customPreviewMessageUseCase.isValidPeriodAndTime(currentTime, customPreviewMessageConfig)) {
            // If an override returns null, the container keeps its layout visibility and no view
            // is added.
            getCustomPreviewMessageLayout(
                context,
                parent,
                CustomPreviewMessage(customPreviewMessageConfig.message, customPreviewMessageConfig.landingUrl, customPreviewMessageConfig.iconUrl)
            )?.let {
                layoutCustomPreviewMessage.visibility = View.VISIBLE
                layoutCustomPreviewMessage.addView(it)
            }
        }
    }

    /**
     * This is an override hook. The default builds the row from a layout and never returns null.
     * parent is only passed to inflate with attachToRoot false, so the row is not attached here.
     */
    protected open fun getCustomPreviewMessageLayout(context: Context,
                                                     parent: ViewGroup?,
                                                     customPreviewMessage: CustomPreviewMessage): View? {
        val itemView = LayoutInflater.from(context).inflate(R.layout.bz_pop_view_default_custom_preview_message, parent, false)
        val textCustomPreviewMessage = itemView.findViewById<TextView>(R.id.textCustomPreviewMessageTitle)
        val imageCustomPreviewMessageIcon = itemView.findViewById<ImageView>(R.id.imageCustomPreviewMessageIcon)
        val textCustomPreviewMessageCta = itemView.findViewById<TextView>(R.id.textCustomPreviewMessageCta)
        textCustomPreviewMessage.text = customPreviewMessage.message
        val iconUrl = customPreviewMessage.iconUrl
        setCustomPreviewMessageIcon(imageCustomPreviewMessageIcon, iconUrl)
        setCustomPreviewMessageCta(context, customPreviewMessage, itemView, textCustomPreviewMessageCta)
        return itemView
    }

    /**
     * The else branch clears any listener set earlier on the same row view, so a row without a
     * landing URL does nothing when tapped.
     */
    fun setCustomPreviewMessageCta(context: Context,
                                   customPreviewMessage: CustomPreviewMessage,
                                   viewCustomPreviewMessage: View,
                                   customPreviewMessageCta: TextView) {
        if (!TextUtils.isEmpty(customPreviewMessage.landingUrl)) {
            customPreviewMessageCta.visibility = View.VISIBLE
            // The lambda reads landingUrl when the row is tapped, not when the listener is set.
            viewCustomPreviewMessage.setOnClickListener { startDeeplinkActivity(context, customPreviewMessage.landingUrl) }
        } else {
            customPreviewMessageCta.visibility = View.GONE
            viewCustomPreviewMessage.setOnClickListener(null)
        }
    }

    /**
     * A null or empty URL hides the icon and skips loading. Any other value shows the icon and
     * loads it.
     */
    fun setCustomPreviewMessageIcon(imagePreviewMessageIcon: ImageView, iconUrl: String?) {
        if (iconUrl != null && iconUrl.isNotEmpty()) {
            imagePreviewMessageIcon.visibility = View.VISIBLE
            displayIcon(imagePreviewMessageIcon, iconUrl)
        } else {
            imagePreviewMessageIcon.visibility = View.GONE
        }
    }

    /**
     * Nothing is bound per call, and the reward value is ignored.
     */
    override fun onBindView(view: View, reward: Int) {}

    override fun onDestroyView() {}

    /**
     * A null view is skipped. Each call creates a new loader from the view's own context.
     */
    fun displayIcon(imagePreviewMessageIcon: ImageView?, iconUrl: String?) {
        imagePreviewMessageIcon?.let {
            BuzzImageLoader(it.context).displayImage(iconUrl, it)
        }
    }

    /**
     * Exceptions from startActivity are caught and logged at debug level. One such case is
     * ActivityNotFoundException, thrown when no app handles the URI. The tap then does nothing
     * instead of crashing.
     */
    protected fun startDeeplinkActivity(context: Context, landingUrl: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(landingUrl)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            BuzzLog.d(TAG, "Fail to launch deep link")
        }
    }

    /**
     * The store and the unit id are read again on every onCreateView, so a change to the stored id
     * shows up the next time the header is created.
     */
    private fun createCustomPreviewMessageUseCase(context: Context): CustomPreviewMessageUseCase? {
        val dataStore = createPreferenceStore(context)
        val popUnitId = getEnabledPopUnitId(dataStore)
        return if (popUnitId != null) {
            val repository = Injection.getCustomPreviewMessageRepository(dataStore, popRemoteConfig)
            CustomPreviewMessageUseCase(
                popUnitId,
                repository
            )
        } else null
    }

    /**
     * A null result means no enabled unit, and the caller then creates no use case.
     */
    private fun getEnabledPopUnitId(dataStore: DataStore): String? = dataStore.get(BuzzAdPop.PREF_KEY_POP_UNIT, String::class.java)

    private fun createPreferenceStore(context: Context): DataStore {
        // The preference store is scoped by the app id from the base singleton.
        return PreferenceStore(context, BuzzAdBenefitBase.getInstance().core.appId)
    }

    companion object {
        const val TAG = "DefaultPopHeaderViewAdapter"
    }
}
