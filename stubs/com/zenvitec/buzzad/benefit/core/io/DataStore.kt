/*
 * Stand-in for the com.zenvitec reward SDK core's key-value store (the SDK's core is not in the
 * tree): values kept under string keys and read back as a given type.
 */
package com.zenvitec.buzzad.benefit.core.io

interface DataStore {

    fun <T> get(key: String, valueClass: Class<T>): T?

    operator fun set(key: String, value: Any?)

    fun delete(key: String)
}
