package com.yz.kxy.media

import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Surface
import cn.jzvd.JZMediaInterface
import cn.jzvd.Jzvd

/**
 * Jzvd playback engine over android.media.MediaPlayer (no ExoPlayer is available to this build).
 * The player is created and driven on its own handler thread; its events are handed back to the
 * video view on the main thread.
 */
class JZMediaExo(jzvd: Jzvd) : JZMediaInterface(jzvd), MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    @Volatile
    private var player: MediaPlayer? = null
    private var surface: Surface? = null

    override fun prepare() {
        mMediaHandlerThread = HandlerThread("JZMediaExo")
        mMediaHandlerThread.start()
        mMediaHandler = Handler(mMediaHandlerThread.looper)
        handler = Handler(Looper.getMainLooper())
        val texture = SAVED_SURFACE
        mMediaHandler.post {
            try {
                val source = jzvd.jzDataSource
                val mp = MediaPlayer()
                player = mp
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mp.isLooping = source.looping
                mp.setScreenOnWhilePlaying(true)
                mp.setOnPreparedListener(this)
                mp.setOnCompletionListener(this)
                mp.setOnBufferingUpdateListener(this)
                mp.setOnSeekCompleteListener(this)
                mp.setOnErrorListener(this)
                mp.setOnInfoListener(this)
                mp.setOnVideoSizeChangedListener(this)
                mp.setDataSource(jzvd.context, Uri.parse(source.currentUrl.toString()), source.headerMap)
                if (texture != null) {
                    surface = Surface(texture)
                    mp.setSurface(surface)
                }
                mp.prepareAsync()
            } catch (e: Exception) {
                e.printStackTrace()
                handler.post { jzvd.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0) }
            }
        }
    }

    override fun start() {
        mMediaHandler?.post { player?.start() }
    }

    override fun pause() {
        mMediaHandler?.post { player?.pause() }
    }

    override fun isPlaying(): Boolean = player?.isPlaying ?: false

    override fun seekTo(time: Long) {
        mMediaHandler?.post { player?.seekTo(time.toInt()) }
    }

    /**
     * Frees the player and its thread, and forgets the saved surface so the next video view
     * starts from its own.
     */
    override fun release() {
        val mp = player
        val oldSurface = surface
        val thread = mMediaHandlerThread
        player = null
        surface = null
        SAVED_SURFACE = null
        if (mMediaHandler != null && thread != null) {
            mMediaHandler.post {
                mp?.setSurface(null)
                mp?.release()
                oldSurface?.release()
                thread.quit()
            }
        }
    }

    override fun getCurrentPosition(): Long = player?.currentPosition?.toLong() ?: 0

    override fun getDuration(): Long = player?.duration?.toLong() ?: 0

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        mMediaHandler?.post { player?.setVolume(leftVolume, rightVolume) }
    }

    override fun setSpeed(speed: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mMediaHandler?.post {
                player?.let { it.playbackParams = it.playbackParams.setSpeed(speed) }
            }
        }
    }

    override fun setSurface(surface: Surface?) {
        mMediaHandler?.post { player?.setSurface(surface) }
    }

    override fun onPrepared(mp: MediaPlayer) {
        handler.post { jzvd.onPrepared() }
    }

    override fun onCompletion(mp: MediaPlayer) {
        handler.post { jzvd.onAutoCompletion() }
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
        handler.post { jzvd.setBufferProgress(percent) }
    }

    override fun onSeekComplete(mp: MediaPlayer) {
        handler.post { jzvd.onSeekComplete() }
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        handler.post { jzvd.onError(what, extra) }
        return true
    }

    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        handler.post { jzvd.onInfo(what, extra) }
        return false
    }

    override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
        handler.post { jzvd.onVideoSizeChanged(width, height) }
    }

    /**
     * The first texture starts the player; later views of the same video (e.g. fullscreen) are
     * given that saved texture instead.
     */
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surfaceTexture
            prepare()
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE)
        }
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {}

    // Keeping the texture lets it be moved to another view without restarting the video.
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean = false

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}
}
