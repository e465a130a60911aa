package com.tellerel.core.data.request.impl

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.tellerel.core.http.bean.HomeBeans
import java.net.URL
import kotlin.concurrent.thread

object HomeRepository {
    /** The app's server. */
    var baseUrl = "http://localhost:8080/"

    /** Reads the home data off the main thread, then calls callback on it; a failed request calls nothing. */
    fun getHomeRecommend(callback: HomeBeans.() -> Unit) {
        thread {
            val beans = runCatching { Gson().fromJson(URL(baseUrl + "home/recommend").readText(), HomeBeans::class.java) }.getOrNull()
            if (beans != null) Handler(Looper.getMainLooper()).post { beans.callback() }
        }
    }
}
