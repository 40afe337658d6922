/*
 * Declares the config source for the custom preview message. It offers an asynchronous fetch by
 * unit id that reports through a success-or-failure listener, plus synchronous load, save and
 * delete of a stored config.
 */
package com.zenvitec.buzzad.benefit.pop.data

import com.zenvitec.buzzad.benefit.pop.domain.model.CustomPreviewMessageConfig

interface CustomPreviewMessageConfigDataSource {
    interface OnFetchedListener {
        fun onSuccess(customPreviewMessageConfig: CustomPreviewMessageConfig?)
        fun onFail()
    }

    fun fetchConfig(unitId: String, onUpdatedListener: OnFetchedListener)
    fun loadConfig(): CustomPreviewMessageConfig?
    fun saveConfig(customPreviewMessageConfig: CustomPreviewMessageConfig)
    fun deleteConfig()
}
