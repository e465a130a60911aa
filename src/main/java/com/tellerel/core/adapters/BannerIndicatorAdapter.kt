/*
 * Supplies the banner's pages: BaseBannerAdapter's onBindViewHolder passes each slide to bindData,
 * which hands it to a SlideBannerAdapter holder's bind.
 */
package com.tellerel.core.adapters

import android.view.ViewGroup
import com.tellerel.core.http.bean.Slide
import com.zhpan.bannerview.BaseBannerAdapter

/** The banner's adapter over the slides. */
class BannerIndicatorAdapter : BaseBannerAdapter<Slide, SlideBannerAdapter>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SlideBannerAdapter(parent)

    override fun bindData(holder: SlideBannerAdapter, data: Slide) = holder.bind(data)
}
