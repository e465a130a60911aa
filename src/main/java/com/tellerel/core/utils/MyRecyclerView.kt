/*
 * Holds XLinearLayoutManager, a LinearLayoutManager subclass that adds nothing and passes its
 * arguments straight through.
 */
package com.tellerel.core.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

object MyRecyclerView {
    class XLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout)
}
