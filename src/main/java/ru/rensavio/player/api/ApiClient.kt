package ru.rensavio.player.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Singleton Retrofit client for the REST API.
 *
 * Usage:
 * ```kotlin
 * val response = ApiClient.apiService.getNowPlaying()
 * ```
 */
object ApiClient {

    /**
     * Retrofit requires the base URL to end with "/"; endpoint paths are relative and have no
     * leading slash. The JVM property rensavio.api.url points it at another server.
     */
    internal val BASE_URL = System.getProperty("rensavio.api.url", "https://www.radio-service.example/")

    /**
     * NONE: the bodies carry the user_id sent when rating tracks, and the rating URL carries it
     * too, so nothing goes to the device logs. BODY shows whole requests while debugging.
     */
    private val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.NONE
    }

    /**
     * Each timeout is per phase, so one request can take up to roughly 30 seconds in total.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .build()

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /** The service interface used to make API calls. */
    val apiService: ApiService = retrofit.create(ApiService::class.java)
}
