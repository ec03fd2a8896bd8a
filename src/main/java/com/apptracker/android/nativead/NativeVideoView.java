/*
 * Plays a video from a Uri onto this TextureView's surface through a MediaPlayer and reports each
 * state change to a listener. setup stores the Uri, and once the surface texture is available
 * onSurfaceTextureAvailable either points an existing player at the new surface or builds a player
 * and prepares it asynchronously. The MediaPlayer callbacks (onPrepared, onInfo, onError,
 * onCompletion) move currentState through setState. play, pause and stop record the wanted
 * targetState, which lets onPrepared start playback once preparation finishes. Destroying the
 * surface only pauses the player, while completion or stop releases it.
 */
package com.apptracker.android.nativead;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.apptracker.android.util.AppFileEncryption;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class NativeVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        PlayerInterface {

    private final static String logTag = NativeVideoView.class.getSimpleName();

    private MediaPlayer mediaPlayer;

    private Uri sourceUri;

    /**
     * State the caller asked for. onPrepared checks it to decide whether to start playback on its
     * own.
     */
    VideoState targetState;

    /**
     * Changed only through setState, which notifies the listener only when the value really
     * differs.
     */
    VideoState currentState;

    private VideoStateChangeListener stateChangeListener;

    /**
     * Set just before prepareAsync. onPrepared subtracts it from the current time, so a start at
     * 1000 ms and a prepared callback at 2500 ms give an initialBufferTime of 1500.
     */
    long prepareStartMillis;
    long initialBufferTime;
    /**
     * Position in milliseconds, applied once in onPrepared and reset to 0 after use and on
     * completion.
     */
    int pendingSeekPosition;

    /**
     * Last dimensions read from the player. They stay 0 until onPrepared or onVideoSizeChanged
     * reads them.
     */
    int videoWidth = 0;
    int videoHeight = 0;


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.i(AppFileEncryption.M(""), ATNativeAdOptions.b("") + hasWindowFocus);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.i(ATNativeAdOptions.b(""), AppFileEncryption.M("") + visibility);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.i(ATNativeAdOptions.b(""), AppFileEncryption.M(""));
        // A fresh Surface wraps the texture on every call, so a player that outlived a destroyed
        // surface is moved onto the new one.
        Surface surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            //if we have mediaplayer available we redirect display surface to this one
            Log.i(logTag, ATNativeAdOptions.b(""));
            mediaPlayer.setSurface(surface);
        } else {
            //create and start
            Log.i(logTag, AppFileEncryption.M(""));
            // The player is stored in mediaPlayer only after every setup call succeeds. On failure
            // it is released, mediaPlayer stays null and the state becomes hError.
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(getContext(), sourceUri);
                mp.setLooping(false);
                mp.setOnBufferingUpdateListener(this);
                mp.setOnCompletionListener(this);
                mp.setOnErrorListener(this);
                mp.setOnInfoListener(this);
                mp.setOnPreparedListener(this);
                mp.setSurface(surface);
                mp.setOnVideoSizeChangedListener(this);
                prepareStartMillis = System.currentTimeMillis();
                mp.prepareAsync();
                mediaPlayer = mp;
                setState(VideoState.bPreparing);
            } catch (Exception e) {
                mp.release();
                setState(VideoState.hError);
            }
        }
    }

    @Override
    public void play() {
        Log.i(logTag, ATNativeAdOptions.b(""));
        targetState = VideoState.dStarted;
        // Starts only from Prepared, Paused or Completed. In other states, such as Preparing, only
        // targetState is recorded, and onPrepared calls play again later.
        if (currentState == VideoState.cPrepared || currentState == VideoState.ePaused || currentState == VideoState.gCompleted) {
            // With no player, setup reuses the stored Uri so the surface callback can build one.
            if (mediaPlayer == null) {
                Log.i(logTag, AppFileEncryption.M(""));
                setup(sourceUri);
            } else {
                Log.i(logTag, ATNativeAdOptions.b(""));

                mediaPlayer.start();

                setState(VideoState.dStarted);
            }
        }

        // If the surface is ready, rerunning the callback attaches the current surface to the
        // player, or creates a player when none exists.
        if (isAvailable()) {
            onSurfaceTextureAvailable(getSurfaceTexture(), 0, 0);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false makes MediaPlayer also call onCompletion, so the state moves on to
        // gCompleted and then aInit as the player is released.
        setState(VideoState.hError);
        Log.i(ATNativeAdOptions.b(""), AppFileEncryption.M(""));
        return false;
    }

    @Override
    public int getCurrentPostion() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Buffering start and end switch between fBufferingStart and dStarted. Other codes are
        // only logged, and false reports them as unhandled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                setState(VideoState.fBufferingStart);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                setState(VideoState.dStarted);
                break;
        }
        Log.i(ATNativeAdOptions.b(""), AppFileEncryption.M("") + what);
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.i(ATNativeAdOptions.b(""), AppFileEncryption.M(""));
    }

    @Override
    public void stop() {
        // Stops, resets and releases the player, then clears the field so that a later play or
        // setup builds a fresh one.
        targetState = VideoState.aInit;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setState(VideoState.aInit);
    }

    public NativeVideoView(Context context) {
        super(context);
        init();
    }

    public NativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.i(ATNativeAdOptions.b(""), AppFileEncryption.M(""));
        // Pausing keeps the player alive for a later surface. Returning true lets the TextureView
        // release the SurfaceTexture.
        pause();
        return true;
    }

    @Override
    public void setup(Uri uri) {
        sourceUri = uri;
        // If the texture is already available, the listener will not fire for it, so the callback
        // is invoked directly.
        setSurfaceTextureListener(this);
        if (isAvailable()) {
            onSurfaceTextureAvailable(getSurfaceTexture(), 0, 0);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }

    /**
     * Only stores the Uri. No player is created until a surface callback runs.
     */
    public void setUri(Uri uri) {
        sourceUri = uri;
    }

    @Override
    public void pause() {
        targetState = VideoState.ePaused;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        // Paused is set even without a player, so a later play from this state takes the setup
        // path.
        setState(VideoState.ePaused);
    }

    public void init() {
        setSurfaceTextureListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The listener first sees gCompleted. Then stop releases the player and reports aInit.
        setState(VideoState.gCompleted);
        stop();
        pendingSeekPosition = 0;
        Log.i(AppFileEncryption.M(""), ATNativeAdOptions.b(""));
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    private void setState(VideoState state) {
        if (state != currentState) {
            currentState = state;
            // The listener receives the current player, which is null after stop.
            if (stateChangeListener != null) {
                stateChangeListener.notify(mediaPlayer, state);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        // Layout is requested only when both dimensions are known, meaning they are non-zero.
        if (videoWidth != 0 && videoHeight != 0) {
            requestLayout();
        }

        Log.i(AppFileEncryption.M(""), ATNativeAdOptions.b("") + width + AppFileEncryption.M("") + height);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        initialBufferTime = System.currentTimeMillis() - prepareStartMillis;
        setState(VideoState.cPrepared);
        Log.i(ATNativeAdOptions.b(""), AppFileEncryption.M(""));

        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();

        if (pendingSeekPosition > 0) {
            // A pending seek past the duration becomes 0. For example, 90000 with a 60000 ms video
            // seeks to the start.
            if (pendingSeekPosition > this.mediaPlayer.getDuration()) {
                pendingSeekPosition = 0;
            }
            this.mediaPlayer.seekTo(pendingSeekPosition);
            pendingSeekPosition = 0;
        }

        // Autoplays when play was requested during preparation. currentState is now cPrepared, so
        // play takes its start branch.
        if (targetState == VideoState.dStarted) {
            Log.i(logTag, ATNativeAdOptions.b(""));
            play();
        }

    }

    @Override
    public void mute(boolean mute) {
        try {
            if (this.mediaPlayer != null) {
                // Volume 0,0 silences both channels and 1,1 restores full volume. Without a player
                // the call does nothing, and the setting is not kept for later.
                if (mute) {
                    this.mediaPlayer.setVolume(0, 0);
                } else {
                    this.mediaPlayer.setVolume(1, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getInitialBufferTime() {
        return initialBufferTime;
    }

    @Override
    public void setVideoStateChangeListener(VideoStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    @Override
    public int getDuration() {
        // Returns 0 while no player exists, for example before preparation or after stop.
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public VideoState getState() {
        return currentState;
    }
}
