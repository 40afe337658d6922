/*
 * Qualifier that makes Dagger inject the local CustomPreviewMessageConfigDataSource binding from
 * PopModule.
 */
package com.zenvitec.buzzad.benefit.pop.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class LocalDataSource
