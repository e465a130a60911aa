/*
 * Converts dp to px, rounded to nearest: 10dp at density 1.5 gives 15.
 */
package com.tellerel.core.utils

import androidx.fragment.app.Fragment

object DensityUtils {
    fun dp2px(fragment: Fragment, dp: Int): Int = (dp * fragment.resources.displayMetrics.density + 0.5f).toInt()
}
