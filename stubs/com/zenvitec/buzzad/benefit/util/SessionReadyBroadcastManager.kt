/*
 * Stand-in for the com.zenvitec reward SDK's session-ready broadcast (the SDK's core is not in the
 * tree): registers a receiver for the broadcast the SDK sends once a user's session is open. No SDK
 * session is opened here, so none is sent.
 */
package com.zenvitec.buzzad.benefit.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.core.models.UserProfile

class SessionReadyBroadcastManager {
    fun registerSessionReadyBroadcastReceiver(context: Context, receiver: BroadcastReceiver, userProfile: UserProfile) {
        ContextCompat.registerReceiver(
            context.applicationContext,
            receiver,
            IntentFilter("$ACTION_SESSION_READY.${userProfile.userId}"),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    fun unregisterSessionReadyBroadcastReceiver(context: Context, receiver: BroadcastReceiver) {
        context.applicationContext.unregisterReceiver(receiver)
    }

    companion object {
        const val ACTION_SESSION_READY = "com.zenvitec.buzzad.benefit.SESSION_READY"
    }
}
