package com.zenvitec.buzzad.benefit.pop.di

import javax.inject.Scope

/**
 * Corresponds [PottoComponent].
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
internal annotation class PopPottoScope
