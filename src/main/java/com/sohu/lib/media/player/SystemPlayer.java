/*
 * Adapts an android.media.MediaPlayer to the Player interface by forwarding playback control,
 * queries and listener registration to a single MediaPlayer created with this object. Listener
 * wrappers pass this adapter, not the MediaPlayer, to callers' callbacks. While playing, a Handler
 * message loop reads the current position every 500 ms and hands it to the position listener.
 * start arms that loop; pause, stop, reset and release cancel it. The mTimerRunning flag is shared
 * between those methods and the handler, which re-posts itself only while the flag is set.
 */
package com.sohu.lib.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.lib.media.delegate.Player;
import com.sohu.lib.media.utils.LogTools;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class SystemPlayer implements Player {
    private static final int UPDATE_POSITION_MESSAGE = 100;
    /**
     * Milliseconds between position reports; it is also the delay before the first report after
     * start.
     */
    private static final int DELAY_TIME = 500;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs SystemPlayer, so
     * construction needs a Looper thread, and position callbacks run on that thread.
     */
    private Handler mHandler = new MyHandler();
    private Player.OnUpdatePositionListener mUpdatePositionListener;
    private MediaPlayer mPlayer = new MediaPlayer();
    /**
     * True while the position loop is meant to run; the atomic compare-and-set keeps repeated
     * start calls from queuing a second message chain.
     */
    private final AtomicBoolean mTimerRunning = new AtomicBoolean(false);

    public SystemPlayer() {
    }

    @Override
    public void start() throws IllegalStateException {
        // Playback starts before the timer, so if MediaPlayer throws IllegalStateException here
        // the position loop is never armed.
        mPlayer.start();
        startPositionTimer();
    }

    @Override
    public void pause() throws IllegalStateException {
        // The timer is cancelled first, so it stops even when pause then throws.
        stopPositionTimer();
        mPlayer.pause();
    }

    @Override
    public void stop() throws IllegalStateException {
        stopPositionTimer();
        mPlayer.stop();
    }

    @Override
    public void reset() {
        // Unlike pause and stop, an IllegalStateException here is logged and swallowed, so callers
        // can reset or release from any state without handling it.
        this.stopPositionTimer();
        try {
            mPlayer.reset();
        } catch (IllegalStateException ex) {
            LogTools.e(ex == null? "null": ex.toString());
        }
    }

    @Override
    public void release() {
        this.stopPositionTimer();
        try {
            mPlayer.release();
        } catch (IllegalStateException ex) {
            LogTools.e(ex == null? "null": ex.toString());
        }
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        mPlayer.seekTo(msec);
    }

    @Override
    public void setDataSource(Context context, String path, int decodeType, int seekPos) throws IOException, IllegalArgumentException, IllegalStateException {
        // A null, empty or whitespace-only path sets nothing and raises no error; the player keeps
        // whatever source state it had.
        if (!StringUtils.isBlank(path)) {
            mPlayer.setDataSource(context, Uri.parse(path));
        }
    }

    @Override
    public void setDisplay(SurfaceView sv) {
        if (sv != null) {
            // A null view is ignored, and any previously set display stays attached.
            mPlayer.setDisplay(sv.getHolder());
        }
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mPlayer.prepareAsync();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        if (listener == null) {
            mPlayer.setOnPreparedListener(null);
        } else {
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Callbacks receive this adapter, so listener code can call Player methods
                    // without touching the MediaPlayer.
                    listener.onPrepared(SystemPlayer.this);
                }
            });
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        if (listener == null) {
            mPlayer.setOnVideoSizeChangedListener(null);
        } else {
            mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    listener.onVideoSizeChanged(SystemPlayer.this, width, height);
                }
            });
        }
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        if (listener == null) {
            mPlayer.setOnCompletionListener(null);
        } else {
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    listener.onCompletion(SystemPlayer.this);
                }
            });
        }
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        if (listener == null) {
            mPlayer.setOnErrorListener(null);
        } else {
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // Only MediaPlayer's extra code reaches the listener, and its what code is
                    // dropped. The listener's return value tells MediaPlayer whether the error was
                    // handled.
                    return listener.onError(SystemPlayer.this, extra);
                }
            });
        }
    }

    @Override
    public void setOnCachingUpdateListener(final OnCachingUpdateListener listener) {
        if (listener == null) {
            mPlayer.setOnBufferingUpdateListener(null);
        } else {
            mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                    // MediaPlayer's buffering percentage (0–100) is reported as a caching update.
                    listener.onCachingUpdate(SystemPlayer.this, percent);
                }
            });
        }
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {

    }

    @Override
    public PlayerType getPlayerType() {
        return Player.PlayerType.SYSTEM_TYPE;
    }

    @Override
    public void setDisplayCallback(SurfaceHolder.Callback surfaceHolder) {

    }

    @Override
    public void setOnUpdatePositionListener(Player.OnUpdatePositionListener listener) {
        this.mUpdatePositionListener = listener;
    }

    @Override
    public void setOnCatonListener(OnCatonListener listener) {

    }

    @Override
    public void setOnDecoderStatusAnalysisListener(OnDecoderStatusAnalysisListener listener) {

    }

    private void startPositionTimer() {
        // The message is posted only on the false-to-true transition. For example, start called
        // twice: the second call finds the flag already true and posts nothing.
        if (mTimerRunning.compareAndSet(false, true)) {
            this.mHandler.sendMessageDelayed(Message.obtain(this.mHandler, UPDATE_POSITION_MESSAGE), DELAY_TIME);
        }
    }

    private void stopPositionTimer() {
        // Pending messages are removed only when the loop was marked running. The flag is cleared
        // either way, which also stops a handler run already in progress from re-posting, because
        // it checks the flag after reporting.
        if (mTimerRunning.get()) {
            this.mHandler.removeMessages(UPDATE_POSITION_MESSAGE);
        }

        mTimerRunning.set(false);
    }

    private void updatePosition() {
        if (mUpdatePositionListener != null) {
            // Reads the position through getCurrentPosition, so it follows the same path as
            // outside callers.
            int pos = this.getCurrentPosition();
            // Negative positions are skipped, so the listener only ever receives values of zero or
            // more.
            if (pos >= 0) {
                mUpdatePositionListener.onUpdatePosition(pos);
            }
        }

    }

    private class MyHandler extends Handler {
        private MyHandler() {
        }

        public void handleMessage(Message msg) {
            // Only UPDATE_POSITION_MESSAGE has an effect; any other what value falls to the
            // default branch and is ignored.
            int what = msg.what;
            switch (what) {
                case UPDATE_POSITION_MESSAGE:
                    LogTools.d("SystemPlayer", "receive UPDATE_POSITION_MESSAGE message");
                    // The report comes before the re-post check, so one final position is
                    // delivered even if the flag was cleared while this message was queued but not
                    // yet removed.
                    SystemPlayer.this.updatePosition();
                    // Each run re-posts a single delayed message, giving a steady 500 ms cadence
                    // until stopPositionTimer clears the flag.
                    if (SystemPlayer.this.mTimerRunning.get()) {
                        SystemPlayer.this.mHandler.sendMessageDelayed(Message.obtain(SystemPlayer.this.mHandler, UPDATE_POSITION_MESSAGE), DELAY_TIME);
                    }
                default:
                    break;
            }
        }
    }
}
