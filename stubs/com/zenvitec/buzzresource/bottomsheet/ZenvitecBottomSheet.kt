/*
 * Stand-in for the com.zenvitec SDK's bottom sheet screen (its resource module is not in the tree):
 * a screen showing the fragment that the provider class named in its intent builds, given the
 * intent's extras.
 */
package com.zenvitec.buzzresource.bottomsheet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class ZenvitecBottomSheet : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val providerClass = intent.getSerializableExtra(KEY_VIEW_PROVIDER) as? Class<*> ?: return
        if (savedInstanceState == null) {
            val provider = providerClass.getDeclaredConstructor().newInstance() as ZenvitecBottomSheetFragmentProvider
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, provider.getFragment(this, intent.extras))
                .commit()
        }
    }

    companion object {
        const val KEY_VIEW_PROVIDER = "com.zenvitec.buzzresource.bottomsheet.KEY_VIEW_PROVIDER"

        @JvmStatic
        fun startActivity(context: Context, providerClass: Class<out ZenvitecBottomSheetFragmentProvider>, bundle: Bundle?) {
            val intent = Intent(context, ZenvitecBottomSheet::class.java).apply {
                bundle?.let { putExtras(it) }
                putExtra(KEY_VIEW_PROVIDER, providerClass)
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
