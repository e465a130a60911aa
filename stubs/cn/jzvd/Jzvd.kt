/*
 * Stand-in for the video player Jzvd (a renderer, not rebuilt): a view that keeps whether it plays. J
 * pauses the player started last, p resumes it.
 */
package cn.jzvd

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class Jzvd(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var playing = false
        private set

    fun startVideo() {
        current?.playing = false
        current = this
        playing = true
    }

    companion object {
        private var current: Jzvd? = null

        var H1 = 0

        fun J() {
            current?.playing = false
        }

        fun p() {
            current?.playing = true
        }
    }
}
