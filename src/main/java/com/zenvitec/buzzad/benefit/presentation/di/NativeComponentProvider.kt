package com.zenvitec.buzzad.benefit.presentation.di

/**
 * Hands out the native ad component of a unit.
 */
interface NativeComponentProvider {
    fun getNativeComponent(unitId: String): NativeComponent
}
