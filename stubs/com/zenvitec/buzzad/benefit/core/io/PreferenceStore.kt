/*
 * Stand-in for the com.zenvitec reward SDK core's preference store (the SDK's core is not in the
 * tree): a DataStore kept in the app's shared preferences, one file per SDK app id, each value
 * written as JSON.
 */
package com.zenvitec.buzzad.benefit.core.io

import android.content.Context
import com.google.gson.Gson

class PreferenceStore(context: Context, appId: String?) : DataStore {

    private val preferences = context.getSharedPreferences("buzzad-benefit-$appId", Context.MODE_PRIVATE)

    override fun <T> get(key: String, valueClass: Class<T>): T? =
        preferences.getString(key, null)?.let { GSON.fromJson(it, valueClass) }

    override fun set(key: String, value: Any?) {
        preferences.edit().putString(key, GSON.toJson(value)).apply()
    }

    override fun delete(key: String) {
        preferences.edit().remove(key).apply()
    }

    companion object {
        private val GSON = Gson()
    }
}
