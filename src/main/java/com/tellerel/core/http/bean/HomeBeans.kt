/*
 * Gson models for the home/recommend response: HomeBeans holds the slides and four HomeSection
 * lists of ZhongBangList games. Every field has a default, so keys missing from the JSON keep
 * their defaults instead of becoming null.
 */
package com.tellerel.core.http.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/** The home/recommend response, and one row of the home list. */
data class HomeBeans(
    val slide: ArrayList<Slide> = arrayListOf(),
    val zhongbang_list: HomeSection = HomeSection(),
    val hot_list: HomeSection = HomeSection(),
    val renqi_list: HomeSection = HomeSection(),
    val xiaobian_list: HomeSection = HomeSection(),
    override val itemType: Int = 0
) : MultiItemEntity

data class HomeSection(val title: String = "", val list: ArrayList<ZhongBangList> = arrayListOf())

data class Slide(val gid: Int = 0, val img: String = "")

data class ZhongBangList(
    val id: Int = 0, val name: String = "", val icon: String = "", val img: String = "", val type: String = "",
    val point: String = "", val size: String = "", val biaoqian: ArrayList<String> = arrayListOf()
)
