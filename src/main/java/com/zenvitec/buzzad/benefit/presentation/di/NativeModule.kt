/*
 * Empty Dagger module; NativeComponent lists it but it contributes no bindings.
 */
package com.zenvitec.buzzad.benefit.presentation.di

import dagger.Module

@Module
object NativeModule
