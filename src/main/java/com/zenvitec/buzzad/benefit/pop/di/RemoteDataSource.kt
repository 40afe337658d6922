/*
 * Qualifier selecting the remote CustomPreviewMessageConfigDataSource binding declared in
 * PopModule.
 */
package com.zenvitec.buzzad.benefit.pop.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class RemoteDataSource
