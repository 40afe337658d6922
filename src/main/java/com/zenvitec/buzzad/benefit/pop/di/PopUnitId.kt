package com.zenvitec.buzzad.benefit.pop.di

import javax.inject.Qualifier

/**
 * Annotates `String` type related to pop unit id.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
internal annotation class PopUnitId
