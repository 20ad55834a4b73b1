/*
 * A FrameLayout that wraps one MediaPlayer and drives a play/pause button, a seek bar and two time
 * labels. setSource calls prepare, which picks a data source by URI scheme and prepares
 * asynchronously. onPrepared, and for web sources the first onBufferingUpdate, then apply a
 * pending position, report success and optionally autoplay. A queue makes start and pause requests
 * wait while a seek is in flight, and onSeekComplete runs the next one. The host forwards
 * onResume/onPause and calls detach at the end, and SavedState carries position, autoplay flag and
 * source across recreation.
 */
package com.garrino.examen.presentation.ui.view

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import com.garrino.examen.R
import com.garrino.examen.utils.LogUtils
import com.garrino.examen.utils.getDurationString
import java.io.IOException
import java.util.ArrayDeque

class AudioPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MediaPlayer.OnPreparedListener,
    MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Requests held in workedList; SEEK marks an in-flight seek, and START/PAUSE are queued behind
     * it.
     */
    private enum class Work {
        SEEK, START, PAUSE
    }

    private var isPrepared = false
    private var isBuffered = false
    private var wasPlaying = false
    private var isError = false
    private var isOnPreparing = false
    /**
     * Non-empty means a seek is running: the head is SEEK until onSeekComplete pops it, so seekTo
     * ignores new seeks and start/pause append instead of acting.
     */
    private val workedList: ArrayDeque<Work> = ArrayDeque()
    /**
     * Position in ms to restore after prepare, resume or error; -1 means none, and it is only
     * applied when greater than 0.
     */
    private var initialPosition = -1

    private val player: MediaPlayer = MediaPlayer()
    /**
     * Ticker that refreshes the UI every 100 ms; it stops reposting once isPrepared is false, and
     * handler is null while detached, which makes posting a no-op.
     */
    private val mUpdateCounters: Runnable = object : Runnable {
        override fun run() {
            if (!isPrepared) {
                return
            }
            updateUi()
            handler?.postDelayed(this, 100)
        }
    }
    private var audioCallback: AudioCallback? = null
    /**
     * Becomes true only in onRestoreInstanceState.
     */
    var isRestore: Boolean = false
        private set
    /**
     * When true, playback starts as soon as the player is both prepared and buffered; pausing a
     * player that isn't playing clears it.
     */
    var isAutoPlay: Boolean = false

    private lateinit var source: Uri

    init {
        LayoutInflater.from(context).inflate(R.layout.view_audio_player, this, true)
        isRestore = false

        player.setOnPreparedListener(this)
        player.setOnBufferingUpdateListener(this)
        player.setOnCompletionListener(this)
        player.setOnErrorListener(this)
        player.setOnSeekCompleteListener(this)
        // Audio attributes need API 21; older versions fall back to the stream type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
        } else {
            @Suppress("DEPRECATION")
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        }

        // The button toggles only while the view is enabled.
        findViewById<ImageButton>(R.id.statusButton).setOnClickListener {
            if (this.isEnabled) {
                if (this.isPlaying()) this.pause() else this.start()
            }
        }
        findViewById<SeekBar>(R.id.seekPosition).setOnSeekBarChangeListener(this)
    }

    fun setAudioCallback(audioCallback: AudioCallback) {
        this.audioCallback = audioCallback
    }

    /**
     * While prepared, the new Uri is only stored; prepare returns early, so it isn't loaded here.
     */
    fun setSource(source: Uri) {
        this.source = source
        if (!isPrepared) {
            prepare()
        }
    }

    /**
     * Disabling hides the button and consumes every touch on the seek bar so it can't be dragged;
     * enabling removes that listener.
     */
    fun setEnabledControl(enabled: Boolean) {
        if (enabled) {
            findViewById<ImageButton>(R.id.statusButton).visibility = VISIBLE
            findViewById<SeekBar>(R.id.seekPosition).setOnTouchListener(null)
        } else {
            findViewById<ImageButton>(R.id.statusButton).visibility = GONE
            findViewById<SeekBar>(R.id.seekPosition).setOnTouchListener { v: View?, event: MotionEvent? -> true }
        }
    }

    fun isPlaying(): Boolean {
        return player.isPlaying
    }


    /**
     * Only http(s) sources start with isBuffered false, so playback waits for the first buffering
     * update; asset and local sources count as buffered at once. IOException reaches the
     * callback's onError, while IllegalStateException is only logged.
     */
    @Synchronized
    private fun prepare() {
        if (!::source.isInitialized) return
        if (isPrepared) return
        try {
            val builderLog = StringBuilder()
            player.reset()
            isOnPreparing = true
            val scheme = source.scheme
            if (scheme != null && (scheme == "http" || scheme == "https")) {
                LogUtils.log(
                    TAG,
                    hashCode().toString() + " Loading web URI: " + builderLog.append(source.toString())
                )
                isBuffered = false
                player.setDataSource(source.toString())
            } else if (scheme != null && scheme == "file" && source.path!!.contains("/android_asset/")) {
                LogUtils.log(
                    TAG,
                    hashCode().toString() + " Loading assets URI: " + builderLog.append(
                        source.toString()
                    )
                )
                isBuffered = true
                val afd: AssetFileDescriptor =
                    context.assets.openFd(source.toString().replace("file:///android_asset/", ""))
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength())
                afd.close()
            } else if (scheme != null && scheme == "asset") {
                LogUtils.log(
                    TAG,
                    hashCode().toString() + " Loading assets URI: " + builderLog.append(
                        source.toString()
                    )
                )
                isBuffered = true
                val afd: AssetFileDescriptor =
                    context.assets.openFd(source.toString().replace("asset://", ""))
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength())
                afd.close()
            } else {
                LogUtils.log(
                    TAG,
                    hashCode().toString() + " Loading local URI: " + builderLog.append(
                        source.toString()
                    )
                )
                isBuffered = true
                player.setDataSource(context, source)
            }
            player.prepareAsync()
        } catch (e: IOException) {
            LogUtils.log(TAG, e)
            audioCallback?.onError()
        } catch (e: IllegalStateException) {
            LogUtils.log(TAG, e)
        }
    }

    /**
     * With a seek pending, START is queued; otherwise playback begins only when prepared and
     * buffered, and the call is silently ignored if not.
     */
    fun start() {
        if (workedList.isEmpty()) {
            if (isBuffered && isPrepared) {
                isError = false
                player.start()
                wasPlaying = true
                handler?.post(mUpdateCounters)
                findViewById<ImageButton>(R.id.statusButton).setImageResource(R.drawable.ic_pause_audio)
            }
        } else {
            workedList.add(Work.START)
        }
    }

    fun pause() {
        pause(true)
    }

    /**
     * force=false comes from onPause and keeps wasPlaying so onResume can restart; a call on a
     * player that isn't playing or buffered instead cancels autoplay.
     */
    private fun pause(force: Boolean) {
        if (isPlaying() && isBuffered) {
            if (workedList.isEmpty()) {
                if (force) wasPlaying = false
                player.pause()
                handler?.removeCallbacks(mUpdateCounters)
                findViewById<ImageButton>(R.id.statusButton).setImageResource(R.drawable.ic_play_audio)
            } else workedList.add(Work.PAUSE)
        } else isAutoPlay = false
    }

    /**
     * Ignored before prepare or while another seek runs; pos is stored as initialPosition so it
     * survives pause and error.
     */
    private fun seekTo(pos: Int) {
        if (workedList.isEmpty() == false || !isPrepared) return
        workedList.add(Work.SEEK)
        player.seekTo(pos)
        initialPosition = pos
        updateUi()
    }

    /**
     * Position is clamped to duration, and the right label shows remaining time: position 30000
     * with duration 90000 shows 60000. Before prepare both values are -1.
     */
    private fun updateUi() {
        if (isError) return
        var position = getCurrentPosition()
        val duration = getDuration()
        if (position > duration) position = duration
        findViewById<TextView>(R.id.positionTextView).text = getDurationString(position, false)
        findViewById<TextView>(R.id.durationTextView).text =
            getDurationString(duration - position, true)
        findViewById<SeekBar>(R.id.seekPosition).progress = position
        findViewById<SeekBar>(R.id.seekPosition).max = duration
    }

    fun getCurrentPosition(): Int {
        if (!isPrepared) return -1
        // After an error the player position isn't read; the last saved position stands in.
        return if (isError) initialPosition else player.currentPosition
    }


    private fun getDuration(): Int {
        if (!isPrepared) return -1
        return player.duration
    }

    /**
     * Seeking first puts SEEK at the head, so start() queues START and playback begins in
     * onSeekComplete.
     */
    fun onResume() {
        if (wasPlaying) {
            if (initialPosition > 0) seekTo(initialPosition)
            start()
        }
    }

    /**
     * Keeps the larger position: saved 5000 and current 12000 give 12000; unprepared, current is
     * -1 and the saved value stays.
     */
    fun onPause() {
        wasPlaying = isPlaying()
        initialPosition =
            if (initialPosition > getCurrentPosition()) initialPosition else getCurrentPosition()
        pause(false)
    }

    /**
     * initialPosition and workedList are left as they are, so a saved position outlives the reset.
     */
    private fun reset() {
        isPrepared = false
        isBuffered = false
        isError = false
        player.reset()
        handler?.removeCallbacks(mUpdateCounters)
        updateUi()
    }

    /**
     * With clearListener set, the player is released and cannot be prepared again.
     */
    private fun release(clearListener: Boolean) {
        reset()
        // Errors from release are only logged; listeners are cleared afterwards in either case.
        if (clearListener) {
            try {
                player.release()
            } catch (throwable: Throwable) {
                Log.d(TAG, hashCode().toString() + " release: error", throwable)
            }
            player.setOnPreparedListener(null)
            player.setOnBufferingUpdateListener(null)
            player.setOnSeekCompleteListener(null)
            player.setOnCompletionListener(null)
            player.setOnErrorListener(null)
        }
    }

    /**
     * Tears the view down for good: the player is released and the child views removed.
     */
    fun detach() {
        LogUtils.log(TAG, hashCode().toString() + " detach: ")
        release(true)
        findViewById<SeekBar>(R.id.seekPosition).setOnSeekBarChangeListener(null)
        findViewById<ImageButton>(R.id.statusButton).setOnClickListener(null)
        removeAllViews()
    }

    //player

    override fun onPrepared(mp: MediaPlayer) {
        LogUtils.log(TAG, hashCode().toString() + " onPrepared: ")
        isOnPreparing = false
        isPrepared = true
        findViewById<TextView>(R.id.positionTextView).text = getDurationString(0, false)
        findViewById<TextView>(R.id.durationTextView).text =
            getDurationString(getDuration(), false)
        findViewById<SeekBar>(R.id.seekPosition).progress = 0
        findViewById<SeekBar>(R.id.seekPosition).max = getDuration()
        updateUi()
        // A web source stops here; its first onBufferingUpdate runs the remaining steps.
        if (!isBuffered) return
        // Seeking before start() makes the start wait behind the seek.
        if (initialPosition > 0) seekTo(initialPosition)
        audioCallback?.onSuccess()
        if (isAutoPlay) {
            start()
        }
    }

    /**
     * Drops the finished SEEK, then runs one queued request; that request sees the rest of the
     * queue, so if the queue is now empty it acts at once.
     */
    override fun onSeekComplete(mp: MediaPlayer) {
        workedList.pop()
        if (workedList.isEmpty() == false) {
            val work = workedList.pop()
            if (work == Work.START) start() else if (work == Work.PAUSE) pause()
        }
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
        // For web sources the first update finishes what onPrepared deferred: seek, success
        // callback and autoplay.
        if (!isBuffered) {
            if (initialPosition > 0) seekTo(initialPosition)
            isBuffered = true
            audioCallback?.onSuccess()
            if (isAutoPlay) {
                start()
            }
        }
        // Example: 40 percent with max 90000 gives secondary progress 36000; at 100 it is cleared
        // to 0.
        if (percent == 100) {
            findViewById<SeekBar>(R.id.seekPosition).secondaryProgress = 0
        } else {
            findViewById<SeekBar>(R.id.seekPosition).secondaryProgress =
                (percent / 100.0f * findViewById<SeekBar>(R.id.seekPosition).max).toInt()
        }
    }

    override fun onCompletion(mp: MediaPlayer) {
        handler?.removeCallbacks(mUpdateCounters)
        // onError returns false, so MediaPlayer then reports completion; after an error the player
        // is reset and flags cleared so a later prepare reloads it.
        if (isError) {
            player.reset()
            isPrepared = false
            isBuffered = false
        } else {
            findViewById<ImageButton>(R.id.statusButton).setImageResource(R.drawable.ic_play_audio)
            findViewById<SeekBar>(R.id.seekPosition).progress = 0
        }
        audioCallback?.onCompleted()
        updateUi()
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // Code -38 returns false without setting isError or notifying the callback.
        if (what == -38) return false
        var message: String = "Preparation/playback error ($what $extra): "
        message += when (what) {
            MediaPlayer.MEDIA_ERROR_TIMED_OUT -> "Timed out"
            MediaPlayer.MEDIA_ERROR_SERVER_DIED -> "Server died"
            MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK -> "Not valid for progressive playback"
            MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> "Unsupported"
            MediaPlayer.MEDIA_ERROR_MALFORMED -> "Malformed"
            MediaPlayer.MEDIA_ERROR_IO -> "I/O error"
            else -> "Unknown error" + if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == -1005) " network error" else ""
        }
        // Taken before isError is set, because afterwards getCurrentPosition returns
        // initialPosition instead of the player's position.
        initialPosition =
            if (initialPosition > getCurrentPosition()) initialPosition else getCurrentPosition()
        // Makes updateUi return early until start() clears it.
        isError = true
        LogUtils.log(TAG, message)
        audioCallback?.onError()
        return false
    }


    //seekbar
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only drags seek; progress set by updateUi has fromUser false, so it doesn't seek again.
        if (fromUser) seekTo(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        wasPlaying = isPlaying()
        // The player is paused directly, so the button icon and the ticker are left unchanged
        // while dragging.
        if (wasPlaying && isBuffered) player.pause()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (wasPlaying && isBuffered) player.start()
    }

    override fun onSaveInstanceState(): Parcelable? {
        val parcelable = super.onSaveInstanceState()

        val myState = SavedState(parcelable!!)
        // Uses the live position once playback has one, else the pending initialPosition; play
        // likewise falls back to isAutoPlay, and an unset source is saved as "".
        myState.position = if (getCurrentPosition() > 0) getCurrentPosition() else initialPosition
        myState.play = if (getCurrentPosition() > 0) wasPlaying else isAutoPlay
        myState.source = if (::source.isInitialized) source.toString() else ""

        return myState
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (!(state is SavedState)) {
            super.onRestoreInstanceState(state)
            return
        }
        val savedState = state
        // Only fields are restored; nothing loads until setSource runs prepare, after which
        // isAutoPlay starts playback once ready.
        super.onRestoreInstanceState(savedState.getSuperState())

        initialPosition = savedState.position
        isAutoPlay = savedState.play
        source = Uri.parse(savedState.source)
        isRestore = true
    }

    /**
     * Fields are written as position, play as 1 or 0, then source; the Parcel constructor must
     * read them in the same order.
     */
    class SavedState : View.BaseSavedState {
        var position: Int = 0
        var play: Boolean = false
        var source: String? = null

        constructor(superState: Parcelable) : super(superState)

        private constructor(`in`: Parcel) : super(`in`) {
            position = `in`.readInt()
            play = `in`.readInt() != 0
            source = `in`.readString()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(position)
            out.writeInt(if ((play)) 1 else 0)
            out.writeString(source)
        }

        /**
         * Naming the companion CREATOR exposes the static CREATOR field that Parcelable
         * unmarshalling looks up.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(`in`: Parcel): SavedState {
                return SavedState(`in`)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        private const val TAG = "AudioPlayerView"
    }
}
