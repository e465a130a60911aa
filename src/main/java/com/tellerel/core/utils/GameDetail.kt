/*
 * Opens GameDetailActivity for a game, passing its id in the gid extra.
 */
package com.tellerel.core.utils

import android.content.Context
import android.content.Intent
import com.tellerel.core.GameDetailActivity

fun Context.startGameDetail(gid: Int) {
    startActivity(Intent(this, GameDetailActivity::class.java).putExtra("gid", gid))
}
