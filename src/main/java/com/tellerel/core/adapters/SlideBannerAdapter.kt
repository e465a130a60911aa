/*
 * Holds one banner page as a full-size, center-cropped ImageView built in code; bind loads the
 * slide's img URL into it through ImageUtils.
 */
package com.tellerel.core.adapters

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tellerel.core.http.bean.Slide
import com.tellerel.core.utils.ImageUtils

/** The banner's page for one Slide: its image. */
class SlideBannerAdapter(parent: ViewGroup) : RecyclerView.ViewHolder(ImageView(parent.context).apply {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    scaleType = ImageView.ScaleType.CENTER_CROP
}) {
    // itemView is always the ImageView made in the constructor, so the cast holds.
    fun bind(slide: Slide) = ImageUtils.loadImage(itemView as ImageView, slide.img)
}
