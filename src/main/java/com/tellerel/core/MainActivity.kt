/*
 * Launcher activity that puts HomeRecomNewFragment in the content area only on first creation;
 * after recreation the fragment manager restores the existing fragment instead.
 */
package com.tellerel.core

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.tellerel.core.fragments.v3.HomeRecomNewFragment

/** The launcher: shows the home screen. */
class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, HomeRecomNewFragment()).commit()
        }
    }
}
