/*
 * Robolectric tests of the home screen, run through MainActivity's controller against a local
 * HttpServer serving home/recommend. Each response numbers its first section title with a request
 * counter, so start(load) can wait for that load to reach the list. Helpers fetch rows by position
 * and check that a tap opens GameDetailActivity with the expected gid; the video tests use JzvdStd
 * players.
 */
package com.tellerel.core

import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.*
import android.widget.TextView
import androidx.recyclerview.widget.*
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.jzvd.*
import com.sun.net.httpserver.HttpServer
import com.tellerel.core.data.request.impl.HomeRepository
import com.tellerel.core.fragments.v3.HomeRecomNewFragment
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The tall screen keeps all five home rows laid out, so rows can be looked up by position.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HomeScreenTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Counts requests: the first response titles its first section A1, a refresh A2.
     */
    private var loads = 0
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private val video get() = HomeRepository.baseUrl + "v.mp4"
    private val list get() = controller.get().window.decorView.find<RecyclerView>(R.id.rvRecomNew)

    @Before
    fun serve() {
        server.createContext("/home/recommend") {
            it.sendResponseHeaders(200, 0)
            // The second hot_list game has only tags, so its other fields keep their defaults.
            it.responseBody.use { out -> out.write(("""{"slide":[{"gid":7},{"gid":8}],"zhongbang_list":{"title":"A${++loads}",
                "list":[{"id":11,"name":"Card","type":"RPG"}]},"hot_list":{"title":"B","list":[{"id":21,"name":"One",
                "point":"9.1","type":"RPG","size":"12","biaoqian":["x"]},{"biaoqian":["p","q","r"]}]},
                "renqi_list":{"title":"C"},"xiaobian_list":{"title":"D"}}""").toByteArray()) }
        }
        server.start()
        HomeRepository.baseUrl = "http://127.0.0.1:${server.address.port}/"
    }

    @After
    fun stop() = server.stop(0)

    /** Starts the app and waits for the home data of the given load. */
    private fun start(load: Int = 1) {
        // Only load 1 creates the activity; later loads wait on a refresh or reattach already
        // triggered.
        if (load == 1) controller.setup()
        // Each try runs 50ms of main-looper time for posted callbacks, then sleeps 20ms for the
        // fetch thread.
        repeat(100) {
            idle(50)
            // Row 1's title is the first section's title plus a fixed suffix.
            if (list.findViewHolderForAdapterPosition(1)?.let { text(it.itemView, R.id.title) } == "A$load\u793c\u5305") return
            Thread.sleep(20)
        }
        fail("no home data")
    }

    private fun <T : View> View.find(id: Int) = findViewById<T>(id)!!

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun text(view: View, id: Int) = view.find<TextView>(id).text.toString()

    private fun tapOpensGame(view: View): Int {
        view.performClick()
        val intent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(GameDetailActivity::class.java.name, intent.component!!.className)
        return intent.getIntExtra("gid", 0)
    }

    @Test
    fun launcherShowsHomeScreen() {
        controller.setup()
        assertTrue(list.parent is SwipeRefreshLayout)
    }

    @Test
    fun homeListShowsBannerThenTitledSections() {
        start()
        assertEquals(listOf(0, 19, 20, 21, 22), (0 until list.adapter!!.itemCount).map { list.adapter!!.getItemViewType(it) })
        assertEquals(listOf("A1", "B", "C", "D").map { it + "\u793c\u5305" }, (1..4).map { text(row(it), R.id.title) })
    }

    @Test
    fun refreshReplacesRowsInPlace() {
        start()
        // Calls SwipeRefreshLayout's private listener by reflection, as a pull gesture would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(list.parent) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        start(2)
        // Still five rows after load 2 means the rows were replaced, not appended.
        assertEquals(5, list.adapter!!.itemCount)
    }

    @Test
    fun cardsAndListRowsShowTheirGamesAndOpenThem() {
        start()
        val card = row(1).find<RecyclerView>(R.id.giftRv).getChildAt(0)
        assertEquals(listOf("RPG", "Card"), listOf(text(card, R.id.gameType), text(card, R.id.gameName)))
        assertEquals(11, tapOpensGame(card))
        val games = row(2).find<RecyclerView>(R.id.giftRv)
        val ids = listOf(R.id.game_name, R.id.desc, R.id.bq1, R.id.bq2, R.id.bq3, R.id.gameSize)
        // One tag leaves bq2 and bq3 empty; desc joins point, a fixed suffix, four spaces and
        // type; size gains MB.
        assertEquals(listOf("One", "9.1\u5206    RPG", "x", "", "", "12MB"), ids.map { text(games.getChildAt(0), it) })
        assertEquals(listOf("p", "q", "r"), ids.subList(2, 5).map { text(games.getChildAt(1), it) })
        assertEquals(21, tapOpensGame(games.getChildAt(0).find(R.id.linear_game)))
    }

    @Test
    fun bannerTurnsEveryFiveSecondsOpensSlidesAndStopsWithScreen() {
        start()
        controller.get().supportFragmentManager.run {
            // Detach and reattach rebuild the fragment's view; the test expects that to fetch
            // again as load 2.
            val home = fragments[0]
            beginTransaction().detach(home).commitNow()
            beginTransaction().attach(home).commitNow()
        }
        start(2)
        val banner = row(0).find<RecyclerView>(R.id.banner)
        val page = { (banner.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() }
        assertEquals(listOf(2, 0), listOf(banner.adapter!!.itemCount, page()))
        // The test expects a five-second interval: 5.5s covers one turn, page 0 to 1.
        idle(5500)
        assertEquals(1, page())
        assertEquals(8, tapOpensGame(banner.findViewHolderForAdapterPosition(1)!!.itemView))
        controller.pause().stop()
        idle(6000)
        assertEquals(1, page())
        controller.restart().resume()
        // From the last page the loop wraps: (1 + 1) % 2 gives page 0.
        idle(5500)
        assertEquals(0, page())
    }

    @Test
    fun videoInRowsFourToSixStartsOnceWhenListSettles() {
        controller.setup()
        // A third of the list, rounded up: a 1000px list gives 334, so three rows cover it.
        val height = (list.height + 2) / 3
        // Each player is its own view type, so it backs one row; only 3, 5 and 6 carry
        // jzvideo_home.
        val players = (0..9).map { JzvdStd(list.context).apply { setUp(video, ""); if (it in listOf(3, 5, 6)) id = R.id.jzvideo_home } }
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = players.size
            override fun getItemViewType(position: Int) = position
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            override fun onCreateViewHolder(parent: ViewGroup, type: Int) =
                object : RecyclerView.ViewHolder(players[type].apply { layoutParams = ViewGroup.LayoutParams(-1, height) }) {}
        }
        // Scrolls, then runs 2s so the scroll ends and the list settles.
        val settle = { dy: Int -> list.smoothScrollBy(0, dy); idle(2000) }
        // Rows 4 to 6 are expected in view; row 4 has no player id, so row 5 starts.
        settle(4 * height)
        assertSame(players[5], Jzvd.CURRENT_JZVD)
        Jzvd.releaseAllVideos()
        settle(-1)
        settle(1)
        assertNull(Jzvd.CURRENT_JZVD)
    }

    @Test
    fun screenPausesAndResumesThePlayingVideo() {
        // A 9000ms media with no preparation delay, keyed by the same URL the player uses.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video, null), ShadowMediaPlayer.MediaInfo(9000, 0))
        val player = JzvdStd(controller.setup().get()).apply { setUp(video, ""); startVideo() }
        player.textureView.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 1, 1)
        // Up to 100 rounds of 20ms sleep plus 20ms main-looper time while the player prepares.
        repeat(100) { if (player.state == Jzvd.STATE_PREPARING) { Thread.sleep(20); idle(20) } }
        controller.pause()
        assertEquals(Jzvd.STATE_PAUSE, player.state)
        controller.resume()
        assertEquals(Jzvd.STATE_PLAYING, player.state)
    }

    @Test
    fun divide2RoundsHalfUpAndRejectsBadInput() {
        val home = HomeRecomNewFragment()
        // 1/8 = 0.125 becomes 0.13, so halves round up, not to even.
        assertEquals(listOf(0.67, 0.13), listOf(home.divide2(2.0, 3.0, 2), home.divide2(1.0, 8.0, 2)))
        assertThrows(IllegalArgumentException::class.java) { home.divide2(1.0, 3.0, -1) }
        assertThrows(ArithmeticException::class.java) { home.divide2(1.0, 0.0, 2) }
    }
}
