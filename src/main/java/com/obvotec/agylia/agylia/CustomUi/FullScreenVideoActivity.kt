package com.obvotec.agylia.agylia.CustomUi

import android.app.Activity
import android.net.Uri
import android.content.res.Configuration
import android.os.Bundle
import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.RealmDB
import com.obvotec.agylia.agylia.ViewIds
import com.google.android.exoplayer2.ui.PlayerView
import d.e.a.a.f0
import d.e.a.a.g0
import d.e.a.a.g_2
import d.e.a.a.h_2
import d.e.a.a.j_2
import d.e.a.a.o0.p
import d.e.a.a.w
import d.e.a.a.y
import java.io.File

class FullScreenVideoActivity: Activity() {

    var timer: Long = 0
    private var player: f0? = null
    private var playerView: PlayerView? = null
    internal var time = 0
    var itemId = ""
    internal var path = ""

    var eventListener: y.b_2 = object: y.b_2 {
        override fun d(playWhenReady: Boolean, state: Int) {
            // 4: playback has ended
            if (state == 4) {
                val app = application as AgyliaApplication
                // itemId is the content key from the "ITEM" extra; if no item matches it, nothing
                // is marked completed.
                val item = RealmDB(app).getBaseCatalogueItemViaContentKey(itemId)
                item?.markCompleted(app)
            }
        }
        override fun c(playbackParameters: w) {
        }
        override fun C(isLoading: Boolean) {
        }
        override fun z(trackGroups: p, trackSelections: d.e.a.a.q0.f_2) {
        }
        override fun m(timeline: g0?, manifest: Any?, reason: Int) {
        }
        override fun p() {
        }
        override fun n(error: h_2) {
        }
        override fun k(repeatMode: Int) {
        }
        override fun f(reason: Int) {
        }
        override fun e(isLoading: Boolean) {
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_full_screen_video)
        playerView = findViewById(ViewIds.player_view)
        // Both extras are required: a missing "ITEM" or "PATH" throws here and the activity fails
        // to start.
        itemId = intent.getStringExtra("ITEM")!!
        path = intent.getStringExtra("PATH")!!
        // Playback starts at the "TIME" extra, or at 0 when it is absent.
        time = intent.getIntExtra("TIME", 0)
        initializePlayer()
    }

    override fun onPause() {
        super.onPause()
        // The value is captured before any release so that onSaveInstanceState can store it.
        player?.let { timer = it.N() }
        // Up to API 23 the player is released here, later in onStop
        if (d.e.a.a.s0.y.a_4 <= 23) {
            releasePlayer()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The key must match the one written in onSaveInstanceState.
        timer = savedInstanceState.getLong("timer");
        // This relies on onCreate having already built the player, because restore runs after
        // onCreate.
        player!!.H(timer)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putLong("timer", timer)
    }

    override fun onStop() {
        super.onStop()
        // This is the complement of the check in onPause, so each lifecycle path releases the
        // player exactly once.
        if (d.e.a.a.s0.y.a_4 > 23) {
            releasePlayer()
        }
    }

    private fun buildMediaSource(uri: Uri): d.e.a.a.o0.h_2 {
        val dataSourceFactory = d.e.a.a.r0.k_2(
            this, "ua")
        return d.e.a.a.o0.f_2.d_2(dataSourceFactory).a(uri)
    }

    private fun initFullscreenButton() {

    }

    private fun initializePlayer() {
        player = j_2.a(
            g_2(this),
            d.e.a.a.q0.b_2(),
            d.e.a.a.e_2()
        )
        playerView!!.setPlayer(player)
        player!!.d(true)
        player!!.h(0, time.toLong())
        val file = File(path)
        // If the file is missing, no source is loaded and the listener is never attached, so
        // completion is never recorded.
        if (file.exists()) {
            val uri = Uri.fromFile(file)
            player!!.b(buildMediaSource(uri), false, false)
            initFullscreenButton()
            player!!.t(eventListener)
        }
    }

    private fun releasePlayer() {
        // Nulling the player after release makes repeated calls from onPause and onStop harmless.
        if (player != null) {
            player!!.a()
            player = null
        }
    }
}
