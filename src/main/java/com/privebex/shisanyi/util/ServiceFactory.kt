package com.privebex.shisanyi.util

import com.google.gson.Gson
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit of the app: RxJava2 calls, Gson bodies, against [baseUrl].
 */
class ServiceFactory {

    companion object {
        /** the backend; set by the system property shisanyi.base.url, by default this machine */
        @JvmStatic
        var baseUrl: String = System.getProperty("shisanyi.base.url", "http://127.0.0.1:8080/")

        private var retrofit: Retrofit? = null

        @JvmStatic
        val gson: Gson = Gson()

        val instance: Retrofit
            @JvmName("instance") get() = getInstance()

        @JvmStatic
        fun getInstance(): Retrofit {
            val current = retrofit
            if (current != null && current.baseUrl().toString() == baseUrl) return current
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .also { retrofit = it }
        }
    }
}
