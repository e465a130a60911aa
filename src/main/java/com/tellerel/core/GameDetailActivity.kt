package com.tellerel.core

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

/** The game's detail screen, opened by startGameDetail: it shows the game's id. */
class GameDetailActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getIntExtra("gid", 0).toString() })
    }
}
