/*
 * SurfaceView that owns a VideoPlayer and makes playback wait for its surface. play(url, position)
 * always stores the request, but it only reaches the player once surfaceCreated has set
 * mSurfaceCreated. At that point the player is created on this view and the stored request is
 * played. surfaceDestroyed stops, releases and drops the player, so the view then answers getters
 * with 0 and ignores controls.
 */
package com.sohu.sohuacademy.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuacademy.R;

public class VideoView extends SurfaceView {
    static private final String TAG = VideoView.class.getSimpleName();
    private VideoPlayer mPlayer;
    private String mUrl;
    private int mPos;
    /**
     * True only between surfaceCreated and surfaceDestroyed. It gates whether play(url, position)
     * reaches the player.
     */
    private boolean mSurfaceCreated;

    public boolean isUser;
    public int playerError;//0的时候，没有错误发生

    public VideoView(Context context) {
        super(context);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context c) {
        mPlayer = new VideoPlayer(c);
        setBackgroundResource(R.drawable.play_back);
        // This holder callback is what starts and tears down playback.
        getHolder().addCallback(mSHCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void clearBackground() {
        setBackgroundResource(0);
    }

    public void resumeBackground() {
        setBackgroundResource(R.drawable.play_back);
    }

    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtils.d(TAG, "VideoView surfaceChanged()");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtils.d(TAG, "VideoView surfaceCreated()");
            LogUtils.d(TAG, "VideoView  width : " + getWidth());
            if (mPlayer != null) {
                // The callback is taken off the holder and then handed to the player as its
                // display callback.
                getHolder().removeCallback(mSHCallback);
                mPlayer.create(VideoView.this, mSHCallback);
                /**
                 * 只有surface被create之后，才能将媒体内容输出到surface里面去。
                 */
                mSurfaceCreated = true;
                // Plays whatever url and position were stored before the surface existed. mUrl is
                // null if play was never called, and doPlay then sets no data source.
                mPlayer.play(mUrl, mPos);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mPlayer != null) {
                resumeBackground();
                mPlayer.stop();
                mPlayer.release();
                // Once mPlayer is null, setListener would fail, and the callbacks above skip their
                // work because both check mPlayer.
                mPlayer = null;
                mSurfaceCreated = false;
                isUser = false;
                playerError = 0;
            }
        }
    };

    /**
     * Needs mPlayer to be non-null, which means before surfaceDestroyed.
     */
    public void setListener(VideoPlayer.VideoPlayerListener l) {
        mPlayer.setListener(l);
    }

    public String getCurrentUrl() {
        return mUrl;
    }

    /**
     * Before the surface exists, only the request is stored, and surfaceCreated plays it. A second
     * call before then replaces the stored url and position.
     */
    public void play(String url, int position) {
        LogUtils.d(TAG, "play");
        mUrl = url;
        mPos = position;
        if (mSurfaceCreated) {
            LogUtils.d(TAG, "mSurfaceCreated");
            mPlayer.play(mUrl, mPos);
        }
    }

    /**
     * surface在surfaceCreate的时候才Play
     */
    public boolean isReleased() {
        // True before the first surfaceCreated and again after surfaceDestroyed.
        return !mSurfaceCreated;
    }

    public int getVideoWidth() {
        return mPlayer == null ? 0 : mPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mPlayer == null ? 0 : mPlayer.getVideoHeight();
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void play() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public int getVideoLength() {
        return mPlayer == null ? 0 : mPlayer.getVideoLength();
    }

    public int getPosition() {
        return mPlayer == null ? 0 : mPlayer.getPosition();
    }

    public void seekTo(int msec) {
        if (mPlayer != null) {
            mPlayer.seekTo(msec);
        }

    }

}
