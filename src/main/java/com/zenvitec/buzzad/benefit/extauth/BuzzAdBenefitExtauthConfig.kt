/*
 * Holds the external-auth feature settings: publisher app icon, theme color, return deeplink and
 * login texts, plus a pressed shade derived from the theme color. The Builder collects optional
 * values. Its build() first fills any unset icon, theme color and deeplink from the Context's app
 * info and resources, then constructs the config. The login title and description start from
 * string resources and can be overridden.
 */
package com.zenvitec.buzzad.benefit.extauth

import android.content.Context
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.FeatureConfig
import com.zenvitec.buzzad.benefit.extauth.R
import com.zenvitec.buzzad.benefit.extauth.presentation.util.ColorUtil

class BuzzAdBenefitExtauthConfig(
    publisherAppIcon: Int?,
    themeColor: Int,
    comebackDeeplink: String,
    val loginTitle: String,
    val loginDescription: String,
) : FeatureConfig {
    val publisherAppIcon: Int? = publisherAppIcon
    val themeColor = themeColor
    val comebackDeeplink = comebackDeeplink
    /**
     * Computed once here from the constructor's themeColor, using the two companion constants as
     * ColorUtil's alpha and darken inputs.
     */
    val themeColorPressed = ColorUtil(COLOR_PRESSED_ALPHA, COLOR_PRESSED_DARKEN_VALUE).getPressedColor(themeColor)

    class Builder(private val context: Context) {
        private var appIcon: Int? = null
        private var themeColor: Int? = null
        private var comebackDeeplink: String? = null
        // Read from resources as soon as the Builder is created, so a setter call replaces a value
        // that is already resolved.
        private var loginTitle: String = context.getString(R.string.bz_extauth_login_single_provider_title)
        private var loginDescription: String = context.getString(R.string.bz_extauth_login_single_provider_description)

        fun setAppIcon(publisherAppIcon: Int) = apply {
            this.appIcon = publisherAppIcon
        }

        fun setThemeColor(themeColor: Int) = apply {
            this.themeColor = themeColor
        }

        fun setComebackDeeplink(comebackDeeplink: String) = apply {
            this.comebackDeeplink = comebackDeeplink
        }

        fun setLoginTitle(title: String) = apply {
            this.loginTitle = title
        }

        fun setLoginDescription(description: String) = apply {
            this.loginDescription = description
        }

        fun build(): BuzzAdBenefitExtauthConfig {
            applyDefaults()
            // The two !! assertions hold because applyDefaults has just filled themeColor and
            // comebackDeeplink, so build() cannot fail on them.
            return BuzzAdBenefitExtauthConfig(
                appIcon,
                themeColor!!,
                comebackDeeplink!!,
                loginTitle,
                loginDescription,
            )
        }

        private fun applyDefaults() {
            if (appIcon == null) {
                // applicationInfo?.icon can still yield null, which leaves appIcon null; the
                // config accepts that because publisherAppIcon is Int?.
                appIcon = context.applicationInfo?.icon
            }
            if (themeColor == null) {
                themeColor = ContextCompat.getColor(context, R.color.bz_extauth_default_theme_color)
            }
            if (comebackDeeplink == null) {
                comebackDeeplink = "${context.getString(R.string.extauth_deeplink_scheme)}://${context.packageName}${context.getString(R.string.extauth_deeplink_path)}"
            }
        }
    }

    companion object {
        private const val COLOR_PRESSED_ALPHA = -0.2f
        private const val COLOR_PRESSED_DARKEN_VALUE = 0.06f
    }
}
