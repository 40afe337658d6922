/*
 * Dagger subcomponent for one native unit; its factory binds the qualified unit id, the native
 * config and an optional navigate command as instances for injection.
 */
package com.zenvitec.buzzad.benefit.presentation.di

import com.zenvitec.buzzad.benefit.presentation.NativeConfig
import com.zenvitec.buzzad.benefit.presentation.navigation.NavigateCommand
import com.zenvitec.dagger.base.qualifier.UnitId
import dagger.BindsInstance
import dagger.Subcomponent

@Subcomponent(modules = [NativeModule::class])
interface NativeComponent {

    @Subcomponent.Factory
    interface Factory {
        fun create(
            @BindsInstance @UnitId unitId: String,
            @BindsInstance nativeConfig: NativeConfig,
            @BindsInstance navigateCommand: NavigateCommand?
        ): NativeComponent
    }
}
