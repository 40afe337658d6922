/*
 * Stand-in for the com.zenvitec SDK's component registry (the SDK's core is not in the tree): the
 * map where the SDK's init puts its component providers, read by the feed's screens.
 */
package com.zenvitec.dagger.base

object Injection {
    val providerMap: MutableMap<String, Any> = mutableMapOf()
}
