/*
 * Runtime-retained scope annotation; scoped bindings get one instance per component carrying it.
 */
package com.zenvitec.buzzad.benefit.pop.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PedometerScope
