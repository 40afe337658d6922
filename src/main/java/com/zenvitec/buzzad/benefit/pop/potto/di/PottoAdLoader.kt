/*
 * Qualifier that marks Potto's NativeAdLoader binding for Dagger injection.
 */
package com.zenvitec.buzzad.benefit.pop.potto.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
internal annotation class PottoAdLoader
