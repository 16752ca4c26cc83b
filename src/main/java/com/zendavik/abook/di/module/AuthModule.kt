/*
 * Binds Api.Auth to a Retrofit-built implementation of that interface.
 */
package com.zendavik.abook.di.module

import com.zendavik.abook.data.Api
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class AuthModule {
    @Provides fun provireAuthApi(retrofit: Retrofit): Api.Auth = retrofit.create(Api.Auth::class.java)
}
