/*
 * Plays a local video file full screen with ExoPlayer, starting from a position given in the
 * launching intent. It marks the catalogue item completed when playback ends, and hands the
 * position reached back to the caller on finish. The player is built in onCreate and rebuilt in
 * onResume whenever it has been released. It is released in onPause up to API 23 and in onStop
 * after that. The position is kept in timer, which survives recreation through the instance state
 * bundle.
 */
package com.obvotec.agylia.agylia.CustomUi

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.RealmDB
import com.obvotec.agylia.agylia.ViewIds
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import java.io.File

class FullScreenVideoActivity: Activity() {

    /**
     * Last playback position in milliseconds, captured in onPause and restored from the bundle. It
     * becomes the start position when the player is rebuilt.
     */
    var timer: Long = 0
    private var player: SimpleExoPlayer? = null
    private var playerView: PlayerView? = null
    /**
     * Start position in milliseconds used by initializePlayer. It comes first from the TIME extra,
     * defaulting to 0, and later from timer.
     */
    internal var time = 0
    var itemId = ""
    internal var path = ""

    /**
     * Only the ended state triggers any work; all the other callbacks are left empty.
     */
    var eventListener: Player.EventListener = object: Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
            // 4: playback has ended
            if (state == Player.STATE_ENDED) {
                val app = application as AgyliaApplication
                // If no item matches the key, nothing is marked.
                val item = RealmDB(app).getBaseCatalogueItemViaContentKey(itemId)
                item?.markCompleted(app)
            }
        }
        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        }
        override fun onShuffleModeEnabledChanged(isLoading: Boolean) {
        }
        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: com.google.android.exoplayer2.trackselection.TrackSelectionArray) {
        }
        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
        }
        override fun onSeekProcessed() {
        }
        override fun onPlayerError(error: ExoPlaybackException) {
        }
        override fun onRepeatModeChanged(repeatMode: Int) {
        }
        override fun onPositionDiscontinuity(reason: Int) {
        }
        override fun onLoadingChanged(isLoading: Boolean) {
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_full_screen_video)
        playerView = findViewById(ViewIds.player_view)
        // The !! throws if either extra is absent, so the launching intent must carry both ITEM
        // and PATH.
        itemId = intent.getStringExtra("ITEM")!!
        path = intent.getStringExtra("PATH")!!
        time = intent.getIntExtra("TIME", 0)
        initializePlayer()
    }

    // The caller, which started this for result (request code 1000), gets back the position
    // reached under the extra it passed the start position in.
    override fun finish() {
        // The Long position is truncated to Int. If the player has already been released, no
        // result is set and the activity's default result is returned.
        player?.let { setResult(RESULT_OK, Intent().putExtra("TIME", it.currentPosition.toInt())) }
        super.finish()
    }

    override fun onPause() {
        super.onPause()
        // The position is read before any release, so onResume can resume from the same point.
        player?.let { timer = it.currentPosition }
        // Up to API 23 the player is released here, later in onStop
        if (com.google.android.exoplayer2.util.Util.SDK_INT <= Build.VERSION_CODES.M) {
            releasePlayer()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        timer = savedInstanceState.getLong("timer");
        // On recreation, onCreate has already built a player at the intent's TIME, so this moves
        // it to the saved position instead.
        player!!.seekTo(timer)
    }

    override fun onResume() {
        super.onResume()
        // The player released in onPause or onStop is built again, at the position reached.
        if (player == null) {
            // For example, pausing at 12345 ms stores timer 12345, and the rebuilt player then
            // seeks to 12345.
            time = timer.toInt()
            initializePlayer()
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // Stores the position captured at the last onPause, not a fresh reading.
        savedInstanceState.putLong("timer", timer)
    }

    override fun onStop() {
        super.onStop()
        if (com.google.android.exoplayer2.util.Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer()
        }
    }

    private fun buildMediaSource(uri: Uri): com.google.android.exoplayer2.source.MediaSource {
        // "ua" is passed as the user agent. A progressive source plays a single plain media file.
        val dataSourceFactory = com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(
            this, "ua")
        return com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
    }

    private fun initFullscreenButton() {

    }

    private fun initializePlayer() {
        player = SimpleExoPlayer.Builder(this,
            DefaultRenderersFactory(this)).setTrackSelector(
            com.google.android.exoplayer2.trackselection.DefaultTrackSelector(this)).setLoadControl(
            com.google.android.exoplayer2.DefaultLoadControl()
        ).build()
        playerView!!.setPlayer(player)
        player!!.playWhenReady = true
        // The seek comes before prepare and targets window 0 at time milliseconds.
        player!!.seekTo(0, time.toLong())
        val file = File(path)
        // If the file is missing, the player stays attached but is never prepared, so nothing
        // plays and completion is never recorded.
        if (file.exists()) {
            val uri = Uri.fromFile(file)
            // Both reset flags are false, so the seek position set above is kept.
            player!!.prepare(buildMediaSource(uri), false, false)
            initFullscreenButton()
            player!!.addListener(eventListener)
        }
    }

    private fun releasePlayer() {
        // The null check makes a second call do nothing, and nulling the player lets onResume
        // detect that it must rebuild.
        if (player != null) {
            player!!.release()
            player = null
        }
    }
}
