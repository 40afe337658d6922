/*
 * Holds the bottom sheet's two outcomes as LiveData set on the main thread: confirmation sets
 * shouldContinue, cancellation sets shouldFinish, and only the read-only views are exposed to
 * observers.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class OptInAndShowPopViewModel() : ViewModel() {
    private val _shouldContinue = MutableLiveData<Boolean>()
    private val _shouldFinish = MutableLiveData<Boolean>()

    val shouldContinue: LiveData<Boolean>
        get() = _shouldContinue
    val shouldFinish: LiveData<Boolean>
        get() = _shouldFinish

    fun executeConfirmation() {
        _shouldContinue.value = true
    }

    fun executeCancellation() {
        _shouldFinish.value = true
    }
}
