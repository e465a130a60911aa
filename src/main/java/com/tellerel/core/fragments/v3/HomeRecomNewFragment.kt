/*
 * Shows a home recommendation feed as a vertical list with pull to refresh. loadData asks
 * HomeRepository for the recommendation data and rebuilds the shared beans list as five rows, one
 * banner row and four game list rows. HomeRecomAdapter binds these rows by item type and hands
 * each game list to a nested GameCardAdapter or GameListAdapter. The banner view is created on its
 * first bind and kept in bannerView, so the lifecycle callbacks can start and stop its loop; it is
 * dropped when the view is destroyed. A scroll listener starts a video player once when the list
 * comes to rest in a given range of positions, and the pause and resume callbacks keep Jzvd
 * playback in step with the fragment.
 */
package com.tellerel.core.fragments.v3

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellerel.core.R
import com.tellerel.core.adapters.BannerIndicatorAdapter
import com.tellerel.core.adapters.SlideBannerAdapter
import com.tellerel.core.data.request.impl.HomeRepository
import com.tellerel.core.fragments.BaseFragment
import com.tellerel.core.http.bean.HomeBeans
import com.tellerel.core.http.bean.Slide
import com.tellerel.core.http.bean.ZhongBangList
import com.tellerel.core.utils.DensityUtils
import com.tellerel.core.utils.ImageUtils
import com.tellerel.core.utils.MyRecyclerView.XLinearLayoutManager
import com.tellerel.core.utils.VideoAutoPlayer
import com.tellerel.core.utils.startGameDetail
import com.zhpan.bannerview.BannerViewPager

import kotlinx.android.synthetic.main.fragment_homerecom_new.*

import java.math.BigDecimal

class HomeRecomNewFragment : BaseFragment() {

    /**
     * Backs the adapter directly: the same list instance is passed to HomeRecomAdapter, so
     * loadData edits it in place and then has to notify the adapter.
     */
    private val beans = arrayListOf<HomeBeans>()

    /**
     * Stays null until the banner row is bound, and again once the view is destroyed. The lifecycle
     * callbacks below rely on the null-safe calls for that case.
     */
    var bannerView: BannerViewPager<Slide, SlideBannerAdapter>? = null

    /**
     * Created with the fragment, before any view exists, and attached again to each new
     * RecyclerView in onViewCreated.
     */
    private val adapter = HomeRecomAdapter(beans)

    /**
     * Runs after onCreateView has inflated the layout, so the synthetic srlRoot and rvRecomNew
     * views resolve here. The adapter is attached before the first load, so the notify in loadData
     * reaches a list that is already showing it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        srlRoot.setOnRefreshListener {
            loadData()
        }
        // Shows the refresh spinner for the first load, which the user did not start with a pull.
        srlRoot.isRefreshing = true
        rvRecomNew.adapter = adapter

        loadData()
        initRecyclerView()
    }

    /**
     * Each call, whether from the first view setup or from a pull to refresh, clears beans and
     * refills it in the callback with exactly five rows in a fixed order: the banner (type 0),
     * then the lists of types 19 to 22. The callback runs with the response as its receiver, so
     * this.slide and the other fields are read from it. Clearing inside the callback rather than
     * before the request keeps the old rows on screen until the new data is there.
     */
    private fun loadData() {
        HomeRepository.getHomeRecommend {
            beans.clear()

            // Row positions follow the add order: the banner at position 0 and the four lists at
            // positions 1 to 4.
            beans.add(HomeBeans(slide = this.slide, itemType = 0))
            beans.add(HomeBeans(zhongbang_list = this.zhongbang_list, itemType = 19))
            beans.add(HomeBeans(hot_list = this.hot_list, itemType = 20))
            beans.add(HomeBeans(renqi_list = this.renqi_list, itemType = 21))
            beans.add(HomeBeans(xiaobian_list = this.xiaobian_list, itemType = 22))

            adapter.notifyDataSetChanged()
        }
        srlRoot.isRefreshing = false
    }

    private fun initRecyclerView() {
        // RecomScrollListener reads the visible positions from this same manager, so the two have
        // to stay the same instance.
        val layoutManager = XLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvRecomNew.layoutManager = layoutManager
        rvRecomNew.addOnScrollListener(RecomScrollListener(layoutManager))
    }

    /**
     * Divides v1 by v2, rounded half up to scale decimal places. Going through toString gives each
     * BigDecimal the short decimal form of the double rather than its exact binary value. Example:
     * divide2(2.0, 3.0, 2) gives 0.67, and divide2(1.0, 3.0, 2) gives 0.33. A v2 of zero makes
     * BigDecimal.divide throw ArithmeticException.
     */
    fun divide2(v1: Double, v2: Double, scale: Int): Double {         //  v1/v2
        if (scale < 0) {
            throw IllegalArgumentException("The scale must be a positive integer or zero")
        }
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * Inflates without attaching to the container, because the fragment manager adds the returned
     * view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_homerecom_new, container, false)


    /**
     * Maps each item type to a layout, and several types share one; types 19 to 22, for example,
     * all use item_home_recom_one. convert branches on the view type, so an item's itemType
     * decides both its layout and which of its list fields is read.
     */
    private inner class HomeRecomAdapter(beans: ArrayList<HomeBeans>) :
        BaseMultiItemQuickAdapter<HomeBeans, BaseViewHolder>(beans) {
        init {
            addItemType(0, R.layout.item_home_recom_banner)
            addItemType(1, R.layout.item_home_recom_function_new)
            addItemType(2, R.layout.item_home_recom_recom)
            addItemType(3, R.layout.item_home_recom_game_new)
            addItemType(4, R.layout.item_home_recom_sort)
            addItemType(5, R.layout.item_home_recom_kapai)
            addItemType(6, R.layout.item_home_recom_function)
            addItemType(7, R.layout.item_home_recom_tuijian_item)
            addItemType(8, R.layout.item_home_recom_kapai_item)
            addItemType(9, R.layout.item_home_recom_kaifu_item)
            addItemType(10, R.layout.item_home_recom_banner_top_item)
            addItemType(11, R.layout.item_home_recom_banner_top_item)
            addItemType(12, R.layout.item_home_recom_kapai_item)
            addItemType(13, R.layout.item_home_recom_kapai)
            addItemType(14, R.layout.item_home_recom_kapai)
            addItemType(15, R.layout.item_home_recom_banner_top_item)
            addItemType(16, R.layout.item_home_recom_kapai)
            addItemType(17, R.layout.item_home_recom_kapai)
            addItemType(18, R.layout.item_home_recom_banner_only_item)
            addItemType(19, R.layout.item_home_recom_one)
            addItemType(20, R.layout.item_home_recom_one)
            addItemType(21, R.layout.item_home_recom_one)
            addItemType(22, R.layout.item_home_recom_one)
        }

        override fun convert(holder: BaseViewHolder, item: HomeBeans) {
            when (holder.itemViewType) {
                0 -> {
                    // the banner is set up once per view and kept for the lifecycle callbacks
                    if (bannerView == null) {
                        bannerView = holder.getView(R.id.banner)
                        bannerView!!.apply {
                            // Ties the banner to the fragment lifecycle and pages every 5000 ms.
                            // The click handler uses the page position as an index into item.slide
                            // and opens that entry's game by gid.
                            setLifecycleRegistry(lifecycle)
                                .setOnPageClickListener { position ->
                                    this@HomeRecomAdapter.context.startGameDetail(item.slide[position].gid)
                                }
                                .setAdapter(BannerIndicatorAdapter())
                                .setInterval(5000)
                                .setPageMargin(DensityUtils.dp2px(this@HomeRecomNewFragment, 10))
                                .setRevealWidth(DensityUtils.dp2px(this@HomeRecomNewFragment, 10))
                                .setPageStyle(2)
                                .create(item.slide)
                        }
                    }
                }
                // Types 19 and 21 show their games as horizontal cards, while 20 and 22 show them
                // as vertical rows. Each of the four reads the title and list from its own field
                // of the item. A new layout manager and adapter are set on every bind, because
                // this inner RecyclerView can be recycled for another row.
                19 -> {
                    val rv = holder.getView<RecyclerView>(R.id.giftRv)
                    rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    rv.adapter = GameCardAdapter(R.layout.item_home_recom_one_child, item.zhongbang_list.list)
                    holder.getView<TextView>(R.id.title).text = item.zhongbang_list.title + "\u793c\u5305"
                }
                20 -> {
                    val rv = holder.getView<RecyclerView>(R.id.giftRv)
                    rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    rv.adapter = GameListAdapter(R.layout.frag_sort_right_item_four, item.hot_list.list)
                    holder.getView<TextView>(R.id.title).text = item.hot_list.title + "\u793c\u5305"
                }

                21 -> {
                    val rv = holder.getView<RecyclerView>(R.id.giftRv)
                    rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    rv.adapter = GameCardAdapter(R.layout.item_home_recom_one_child, item.renqi_list.list)
                    holder.getView<TextView>(R.id.title).text = item.renqi_list.title + "\u793c\u5305"
                }

                22 -> {

                    val rv = holder.getView<RecyclerView>(R.id.giftRv)
                    rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    rv.adapter = GameListAdapter(R.layout.frag_sort_right_item_four, item.xiaobian_list.list)
                    holder.getView<TextView>(R.id.title).text = item.xiaobian_list.title + "\u793c\u5305"
                }
            }
        }
    }

    /**
     * Binds one game as a list row: icon, name, score followed by type, up to three tags, size,
     * and a click that opens the game by id.
     */
    private inner class GameListAdapter(layoutResId: Int, beans: ArrayList<ZhongBangList>) : BaseQuickAdapter<ZhongBangList, BaseViewHolder>(layoutResId, beans) {
        override fun convert(holder: BaseViewHolder, item: ZhongBangList) {
            val iconImg = holder.getView<ImageView>(R.id.icon_img)
            ImageUtils.loadImage(iconImg, item.icon)
            holder.setText(R.id.game_name, item.name)
            holder.setText(R.id.desc, item.point + "\u5206    ${item.type}")
            // The bq views are cleared first, so a recycled row keeps no tags of the game before.
            // Tags past the third are not shown.
            holder.setText(R.id.bq1, "").setText(R.id.bq2, "").setText(R.id.bq3, "")
            // Example: five tags give a minimum of 3, so the first three tags are shown. An empty
            // list gives 0, which matches no branch, so all three tag views stay blank.
            when (minOf(item.biaoqian.size, 3)) {
                1 -> {
                    holder.setText(R.id.bq1, item.biaoqian[0])
                }
                2 -> {
                    holder.setText(R.id.bq1, item.biaoqian[0])
                    holder.setText(R.id.bq2, item.biaoqian[1])
                }
                3 -> {
                    holder.setText(R.id.bq1, item.biaoqian[0])
                    holder.setText(R.id.bq2, item.biaoqian[1])
                    holder.setText(R.id.bq3, item.biaoqian[2])
                }
            }
            val linearGame = holder.getView<LinearLayout>(R.id.linear_game)
            linearGame.setOnClickListener {
                context.startGameDetail(item.id)
            }
            // size is appended as text, so a size of 120 reads as 120MB.
            holder.setText(R.id.gameSize, item.size + "MB")
        }

    }

    /**
     * Binds one game as a card. Glide loads img as the background and icon on top of it, and a tap
     * anywhere on the card opens the game by id.
     */
    private inner class GameCardAdapter(layoutResId: Int, beans: ArrayList<ZhongBangList>) : BaseQuickAdapter<ZhongBangList, BaseViewHolder>(layoutResId, beans) {
        override fun convert(holder: BaseViewHolder, item: ZhongBangList) {
            Glide.with(context).load(item.img).into(holder.getView<ImageView>(R.id.gameBg))
            Glide.with(context).load(item.icon).into(holder.getView<ImageView>(R.id.gameIcon))
            holder.setText(R.id.gameType, item.type)
            holder.setText(R.id.gameName, item.name)
            holder.itemView.setOnClickListener {
                context.startGameDetail(item.id)
            }
        }

    }

    /**
     * scrolled belongs to each listener, and initRecyclerView adds a new listener for every
     * created view, so the video starts at most once per view.
     */
    private class RecomScrollListener(val layoutManager: XLinearLayoutManager) :
        RecyclerView.OnScrollListener() {
        private var scrolled = false
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // start the video once, the first time the video rows come into view
                    if (layoutManager.findFirstVisibleItemPosition() >= 4 && layoutManager.findLastVisibleItemPosition() <= 6) {
                        // scrolled only ever changes from false to true here, so later idle states
                        // in the same range do nothing. Example: a first visible position of 4
                        // with a last of 6 qualifies, but a first of 3 or a last of 7 does not.
                        if (!scrolled) {
                            scrolled = !scrolled

                            VideoAutoPlayer.autoPlayVideo(
                                recyclerView,
                                R.id.jzvideo_home,
                                layoutManager.findFirstVisibleItemPosition(),
                                layoutManager.findLastVisibleItemPosition()
                            )
                            return
                        }
                    }
                }
            }
        }

    }



    /**
     * Drops the banner reference together with its view, so the next onViewCreated binds a fresh
     * banner instead of keeping one from the destroyed layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bannerView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The same call is also made in onStop. The safe call covers a banner that was never
        // bound, or was dropped with its view.
        bannerView?.stopLoop()
    }

    override fun onPause() {
        // Portrait is set as the normal orientation before Jzvd pauses playback.
        super.onPause()
        // Jzvd.NORMAL_ORIENTATION is a static field, so this write affects every player, not just this
        // screen's.
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        Jzvd.goOnPlayOnPause()
    }

    /**
     * Mirrors onPause with the same orientation write, then resumes Jzvd playback and restarts the
     * banner loop if a banner has been bound.
     */
    override fun onResume() {
        super.onResume()
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        Jzvd.goOnPlayOnResume()
        bannerView?.startLoop()
    }

    /**
     * Stops the banner loop once the fragment is no longer visible; onResume starts it again.
     */
    override fun onStop() {
        super.onStop()
        bannerView?.stopLoop()
    }
}
