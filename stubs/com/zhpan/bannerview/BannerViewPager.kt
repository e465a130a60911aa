/*
 * Stand-in for the banner library's BannerViewPager, which the registry does not serve: a small pager
 * on RecyclerView.
 */
package com.zhpan.bannerview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class BannerViewPager<T, VH : RecyclerView.ViewHolder>(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private val snapHelper = PagerSnapHelper()
    private var bannerAdapter: BaseBannerAdapter<T, VH>? = null
    private var pageClick: ((Int) -> Unit)? = null
    private var interval = 3000L
    private var pageMargin = 0
    private var revealWidth = 0

    /** Turns to the next page; the last turns to the first. */
    private val loop: Runnable = Runnable {
        snapHelper.findSnapView(layoutManager)?.let { smoothScrollToPosition((getChildAdapterPosition(it) + 1) % adapter!!.itemCount) }
        startLoop()
    }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        snapHelper.attachToRecyclerView(this)
        clipToPadding = false
        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) =
                outRect.set(pageMargin / 2, 0, pageMargin / 2, 0)
        })
    }

    fun setLifecycleRegistry(lifecycle: Lifecycle) = apply {
        lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) stopLoop() })
    }

    fun setOnPageClickListener(listener: (position: Int) -> Unit) = apply { pageClick = listener }

    fun setAdapter(adapter: BaseBannerAdapter<T, VH>) = apply { bannerAdapter = adapter }

    fun setInterval(interval: Long) = apply { this.interval = interval }

    /** Gap between pages, and how much of the pages beside shows, in px. */
    fun setPageMargin(margin: Int) = apply { pageMargin = margin; revealPages() }

    fun setRevealWidth(width: Int) = apply { revealWidth = width; revealPages() }

    fun setPageStyle(style: Int) = this

    /** Shows data and starts the loop. */
    fun create(data: List<T>) {
        adapter = bannerAdapter!!.also { it.data = data; it.pageClick = pageClick }
        startLoop()
    }

    fun startLoop() {
        stopLoop()
        postDelayed(loop, interval)
    }

    fun stopLoop() {
        removeCallbacks(loop)
    }

    private fun revealPages() = setPadding(revealWidth + pageMargin, 0, revealWidth + pageMargin, 0)
}

/** What BannerViewPager takes: a subclass makes the page holders and binds one item each. */
abstract class BaseBannerAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    internal var data: List<T> = emptyList()
    internal var pageClick: ((Int) -> Unit)? = null

    abstract fun bindData(holder: VH, data: T)

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        bindData(holder, data[position])
        holder.itemView.setOnClickListener { pageClick?.invoke(holder.bindingAdapterPosition) }
    }
}
