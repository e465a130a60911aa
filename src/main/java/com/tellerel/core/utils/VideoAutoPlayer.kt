package com.tellerel.core.utils

import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd

object VideoAutoPlayer {
    /** Starts the first player with id playerId found in the rows first..last, and no other. */
    fun autoPlayVideo(recyclerView: RecyclerView, playerId: Int, first: Int, last: Int) {
        for (position in first..last) {
            val player = recyclerView.layoutManager?.findViewByPosition(position)?.findViewById<Jzvd>(playerId)
            if (player != null) return player.startVideo()
        }
    }
}
