/*
 * provideHttpClient must run before provideApi, because it is what stores the base URL in apiUrl;
 * provideApi takes the client as its argument, so the client is built first.
 */
package com.zendavik.abook.di.module

import android.content.Context
import com.zendavik.abook.R
import com.zendavik.abook.data.repository.saved_settings.storage.SavedSettingsLocalStorage
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

// The REST client: base URL from the api_url resource; the saved user's session token goes with every call
@Module
class ApiModule {

    /**
     * Set only by provideHttpClient; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var apiUrl: String

    @Provides
    @Singleton
    fun provideHttpClient(context: Context): OkHttpClient {
        apiUrl = context.getString(R.string.api_url)
        return OkHttpClient.Builder().addInterceptor { chain ->
            val token = SavedSettingsLocalStorage().getSavedSettings()?.decryptedUser?.api_token
            // Each request builds a new storage and decrypts the saved user again; with no user or
            // token the request goes out unchanged.
            chain.proceed(token?.let { chain.request().newBuilder().header("Authorization", "Bearer $it").build() } ?: chain.request())
        }.build()
    }

    /**
     * Gson handles bodies and the RxJava 2 adapter lets API methods return Singles and other Rx
     * types.
     */
    @Provides
    @Singleton
    fun provideApi(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(apiUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
}
