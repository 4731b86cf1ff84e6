/*
 * Shows video in a SurfaceView and drives one Player at a time, created as either the system
 * player or the non-system player according to the PlayerType passed to setVideoPath. Playback is
 * opened from setVideoPath and again from surfaceCreated; openVideo releases any previous player,
 * wires every internal listener and calls prepareAsync. mCurrentState tracks what the player has
 * actually reached, and mTargetState records what the caller asked for, so that start requests
 * made before preparation are honoured later in onPrepared or surfaceChanged. The internal
 * listeners update that state and then forward each event to the listener the caller registered.
 * onMeasure shrinks the view to fit mViewRatio when one is set.
 */
package com.sohu.lib.media.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.lib.media.delegate.Player;
import com.sohu.lib.media.delegate.Player.PlayerType;
import com.sohu.lib.media.player.SohuPlayer;
import com.sohu.lib.media.player.SystemPlayer;
import com.sohu.lib.media.utils.LogTools;

import java.io.IOException;

/**
 * 用于显示视频的SurfaceView，可使用系统播放器或搜狐播放器进行播放，并可按设置的长宽比计算自身尺寸。
 */
public class VideoView extends SurfaceView {
	private String TAG = "VideoView";
	// all possible internal states
	private static final int STATE_ERROR = -1;
	/**
	 * State codes shared by mCurrentState and mTargetState; isInPlaybackState treats ERROR, IDLE
	 * and PREPARING as states where the player must not be called.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	/**
	 * mCurrentState changes only when the player really moves, while mTargetState records the
	 * caller's last request; start and pause always set the target even when the player is not
	 * ready yet.
	 */
	private int mCurrentState = STATE_IDLE; // 当前状态
	private int mTargetState = STATE_IDLE; // 目标状态
	private String mVideoPath;
	private SurfaceHolder mSurfaceHolder = null; // 关联的SurfaceHolder
	private Player mMediaPlayer = null; // 播放器
	private int mDecodeType; // 解码类型
	private int mDuration; // 视频时长
	private int mVideoWidth; // 视频宽度
	private int mVideoHeight; // 视频高度
	private int mSurfaceWidth; // SurfaceView的宽度
	private int mSurfaceHeight; // SurfaceView的高度
	private int mCurrentBufferPercentage; // 当前缓存比例
	private int mSeekWhenPrepared; // 准备时，seek到的位置，单位：毫秒
	private Context mContext;
	/**
	 * Width divided by height that onMeasure enforces; 0 means no constraint, and it also guards
	 * the division in onMeasure.
	 */
	private double mViewRatio = 0.0;
	private PlayerType mPlayerType; // 播放器类型

	public VideoView(Context context) {
		super(context);
		initVideoView(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVideoView(context);
	}

	/**
	 * 根据所提供的context初始化VideoView
	 * 
	 * @param context
	 */
	private void initVideoView(Context context) {
		mContext = context;
		mVideoWidth = 0;
		mVideoHeight = 0;
		// Registering the callback means surfaceCreated will call openVideo again once a surface
		// exists, which completes a call to setVideoPath made too early.
		getHolder().addCallback(mSHCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
	}

	/**
	 * 设置视频路径
	 * 
	 * @param sourcePath
	 */
	public void setVideoPath(PlayerType type, String sourcePath) {
		// Resets the seek position and decode type to 0, so values from an earlier four-argument
		// call do not carry over to this source.
		mPlayerType = type;
		mSeekWhenPrepared = 0;
		mDecodeType = 0;
		setVideoURI(sourcePath);
	}

	/**
	 * 设置视频路径，seek时间与播放器类型。
	 * 
	 * @param type
	 * @param sourcePath
	 * @param seekTime
	 * @param decodeType
	 */
	public void setVideoPath(PlayerType type, String sourcePath, int seekTime, int decodeType) {
		mPlayerType = type;
		mSeekWhenPrepared = seekTime;
		mDecodeType = decodeType;
		setVideoURI(sourcePath);
	}

	/**
	 * Stores the path before openVideo, because openVideo reads mVideoPath and returns early when
	 * it is blank.
	 */
	private void setVideoURI(String path) {
		mVideoPath = path;
		LogTools.d(TAG, "call setVideoURI->openVideo()");
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * 停止播放
	 */
	public void stopPlayback() {
		// Locks on this, the same monitor as the synchronized release, so the two never tear down
		// the player at the same time.
		synchronized (this) {
			if (mMediaPlayer != null) {
				try {
					// stop can throw IllegalStateException when the player never started; it is
					// logged so that release still runs.
					mMediaPlayer.stop();
				} catch (IllegalStateException e) {
					LogTools.e(TAG, e == null ? "null" : e.toString());
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
				mCurrentState = STATE_IDLE;
				mTargetState = STATE_IDLE;
			}
		}
	}

	/**
	 * 创建播放器
	 * 
	 * @param type
	 * @return
	 */
	private Player createMediaPlayer(PlayerType type) {
		// Any type other than SYSTEM_TYPE, null included, gets the non-system player.
		if (type == PlayerType.SYSTEM_TYPE) {
			return new SystemPlayer();
		} else {
			return new SohuPlayer(mContext);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the size offered by the parent first; the ratio then only shrinks one side, never
		// grows it.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();
		// Skips the ratio step when no ratio is set or either side is 0, which also avoids
		// dividing by zero.
		if (!(mViewRatio == 0 || childWidthSize == 0 || childHeightSize == 0)) {
			double bufferRatio = childWidthSize * 1.0 / childHeightSize;
			// Example: 2000x1000 with ratio 1.5 gives 2.0 > 1.5, so width becomes 1000*1.5 = 1500;
			// 1080x1920 with ratio 16/9 gives 0.5625, so height becomes 1080/1.778 = 607.
			if (bufferRatio > mViewRatio) {
				childWidthSize = (int) (childHeightSize * mViewRatio);
			} else {
				childHeightSize = (int) (childWidthSize / mViewRatio);
			}
		}
		// Both sides are passed as EXACTLY, so SurfaceView measures to the adjusted size.
		super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY));
	}

	/**
	 * 打开视频
	 */
	private void openVideo() {
		if (mSurfaceHolder == null) {
			mSurfaceHolder = getHolder();
		}
		// Without a path there is nothing to open; the call from surfaceCreated retries once a
		// path is set.
		if (StringUtils.isBlank(mVideoPath) || mSurfaceHolder == null) {
			// not ready for playback just yet, will try again later
			return;
		}
		// we shouldn't clear the target state, because somebody might have
		// called start() previously
		Intent i = new Intent("com.android.music.musicservicecommand");
		// Sends a pause command broadcast under this action so that music playing elsewhere stops
		// before the video opens.
		i.putExtra("command", "pause");
		mContext.sendBroadcast(i);
		// Passing false keeps mTargetState, so a start requested before this reopen still takes
		// effect after preparation.
		release(false);
		// The system player uses push buffers; the non-system player uses a normal surface only
		// when decode type is 0.
		if (mPlayerType == PlayerType.SYSTEM_TYPE) {
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} else {
			// 根据解码类型设置Surface类型
			if (mDecodeType == 0) {
				getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
			} else {
				getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
		}
		try {
			mMediaPlayer = createMediaPlayer(mPlayerType);
			mMediaPlayer.setDataSource(mContext, mVideoPath, mDecodeType, mSeekWhenPrepared);
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			// -1 marks the duration as unknown, so getDuration asks the new player again.
			mDuration = -1;
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnUpdatePositionListener(mUpdatePositionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mMediaPlayer.setOnCachingUpdateListener(mCachingUpdateListener);
			mMediaPlayer.setOnCatonListener(mCatonListener);
			mMediaPlayer.setOnDecoderStatusAnalysisListener(mDecoderStatusAnalysisListener);
			mCurrentBufferPercentage = 0;
			if (mPlayerType == PlayerType.SYSTEM_TYPE) {
				mMediaPlayer.setDisplay(this);
			} else {
				// For the non-system player the holder callback is detached from the holder and
				// handed to the player, so the holder itself no longer calls mSHCallback.
				getHolder().removeCallback(mSHCallback);
				mMediaPlayer.setDisplayCallback(null);
				mMediaPlayer.setDisplay(this);
				mMediaPlayer.setDisplayCallback(mSHCallback);
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// Preparation finishes asynchronously in mPreparedListener, which moves the state from
			// PREPARING to PREPARED.
			mMediaPlayer.prepareAsync();
			// we don't set the target state here either, but preserve the
			// target state that was there before.
			mCurrentState = STATE_PREPARING;
		} catch (IOException ex) {
			LogTools.w(TAG, "Unable to open content: " + mVideoPath);
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			// Routes the failure through the same handler as player errors, so both states become
			// ERROR and the caller's error listener is notified with code 1.
			mErrorListener.onError(mMediaPlayer, 1);
			return;
		} catch (IllegalArgumentException ex) {
			LogTools.w(TAG, "Unable to open content: " + mVideoPath);
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			mErrorListener.onError(mMediaPlayer, 1);
			return;
		}
	}

	/**
	 * Only the system player fixes the holder to the video size; a 0 width or height is stored but
	 * never applied to the holder.
	 */
	Player.OnVideoSizeChangedListener mSizeChangedListener = new Player.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(Player mp, int width, int height) {
			LogTools.d("onVideoSizeChanged, width = " + width + " , height = " + height);
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				if (mPlayerType == PlayerType.SYSTEM_TYPE) {
					getHolder().setFixedSize(mVideoWidth, mVideoHeight);
				}
			}
			if (mOnVideoSizeChangedListener != null) {
				mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
			}
		}
	};

	public void setOnVideoSizeChangedListener(Player.OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	private Player.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

	/**
	 * Reads the video size after preparation and, if the target is PLAYING, decides where playback
	 * starts: here, or later in surfaceChanged once the surface matches the video size.
	 */
	Player.OnPreparedListener mPreparedListener = new Player.OnPreparedListener() {
		public void onPrepared(Player player) {
			LogTools.d("onPrepared");
			mCurrentState = STATE_PREPARED;

			mVideoWidth = player.getVideoWidth();
			mVideoHeight = player.getVideoHeight();
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(player);
			}
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				if (mPlayerType == PlayerType.SYSTEM_TYPE) {
					getHolder().setFixedSize(mVideoWidth, mVideoHeight);
					// When the surface already has the video size, setFixedSize produces no
					// surfaceChanged call, so start must happen here or playback would never
					// begin.
					if (mSurfaceWidth == mVideoWidth && mSurfaceHeight == mVideoHeight) {
						// We didn't actually change the size (it was already at
						// the size
						// we need), so we won't get a "surface changed"
						// callback, so
						// start the video here instead of in the callback.
						if (mTargetState == STATE_PLAYING) {
							start();
						}
					}
				} else if (mTargetState == STATE_PLAYING) {
					start();
				}
			} else if (mTargetState == STATE_PLAYING) {
				// We didn't know the video size yet, but should start anyway
				// so
				// that we can start loading the video.
				start();
			}
		}
	};

	public void setOnPreparedListener(Player.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	private Player.OnPreparedListener mOnPreparedListener;
	/**
	 * Releases the player on completion, so isInPlaybackState is false afterwards and a new
	 * setVideoPath is needed to play again.
	 */
	private Player.OnCompletionListener mCompletionListener = new Player.OnCompletionListener() {
		public void onCompletion(Player mp) {
			LogTools.d("onCompletion");
			if (mMediaPlayer != null) {
				try {
					mMediaPlayer.stop();
				} catch (IllegalStateException e) {
					LogTools.e(TAG, e == null ? "null" : e.toString());
				}
				mMediaPlayer.release();
				// The released player is dropped, so nothing calls it or counts it as playable.
				mMediaPlayer = null;
			}
			// Both states become COMPLETED, so neither onPrepared nor surfaceChanged restarts
			// playback on its own.
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	public void setOnCompletionListener(Player.OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	private Player.OnCompletionListener mOnCompletionListener;
	/**
	 * Passes position updates, in milliseconds, straight to the caller's listener without storing
	 * them.
	 */
	private Player.OnUpdatePositionListener mUpdatePositionListener = new Player.OnUpdatePositionListener() {
		public void onUpdatePosition(int millisec) {
			if (mOnUpdatePositionListener != null) {
				mOnUpdatePositionListener.onUpdatePosition(millisec);
			}
		}
	};

	public void setOnUpdatePositionListener(Player.OnUpdatePositionListener listener) {
		mOnUpdatePositionListener = listener;
	}

	private Player.OnUpdatePositionListener mOnUpdatePositionListener;
	/**
	 * Sets both states to ERROR so start, pause and seek stop calling the player; it always
	 * returns true whatever the caller's listener returns.
	 */
	private Player.OnErrorListener mErrorListener = new Player.OnErrorListener() {
		public boolean onError(Player mp, int impl_err) {
			LogTools.d(TAG, "onError : " + impl_err);
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			if (mOnErrorListener != null) {
				if (mOnErrorListener.onError(mp, impl_err)) {
				}
			}
			return true;
		}
	};

	public void setOnCatonListener(Player.OnCatonListener listener) {
		mOnCatonListener = listener;
	}

	private Player.OnCatonListener mOnCatonListener;
	/**
	 * Forwards the player's analysis text to the caller's listener unchanged.
	 */
	private Player.OnCatonListener mCatonListener = new Player.OnCatonListener() {
		@Override
		public void onCatonAnalysis(Player mp, String info) {
			if (mOnCatonListener != null) {
				mOnCatonListener.onCatonAnalysis(mp, info);
			}
		}
	};

	public void setOnDecoderStatusAnalysisListener(Player.OnDecoderStatusAnalysisListener listener) {
		mOnDecoderStatusAnalysisListener = listener;
	}

	private Player.OnDecoderStatusAnalysisListener mOnDecoderStatusAnalysisListener;
	/**
	 * Forwards the decoder report and its bit flags to the caller's listener unchanged.
	 */
	private Player.OnDecoderStatusAnalysisListener mDecoderStatusAnalysisListener = new Player.OnDecoderStatusAnalysisListener() {
		@Override
		public void onDecoderStatusReportInfo(Player mp, int bit_flag, String reportInfo) {
			if (mOnDecoderStatusAnalysisListener != null) {
				mOnDecoderStatusAnalysisListener.onDecoderStatusReportInfo(mp, bit_flag, reportInfo);
			}
		}
	};

	public void setOnErrorListener(Player.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	private Player.OnErrorListener mOnErrorListener;

	public void setOnBufferingUpdateListener(Player.OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	private Player.OnBufferingUpdateListener mOnBufferingUpdateListener;
	/**
	 * Stores the percentage for getBufferPercentage, then forwards it with the current
	 * mMediaPlayer rather than the player that raised the event.
	 */
	private Player.OnBufferingUpdateListener mBufferingUpdateListener = new Player.OnBufferingUpdateListener() {
		public void onBufferingUpdate(Player mp, int percent) {
			LogTools.d("onBufferingUpdate, percent = " + percent);
			mCurrentBufferPercentage = percent;
			if (mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, percent);
			}
		}
	};

	public void setOnCachingUpdateListener(Player.OnCachingUpdateListener listener) {
		mOnCachingUpdateListener = listener;
	}

	private Player.OnCachingUpdateListener mOnCachingUpdateListener;
	/**
	 * Forwards caching progress unchanged; unlike buffering, nothing here stores the value.
	 */
	private Player.OnCachingUpdateListener mCachingUpdateListener = new Player.OnCachingUpdateListener() {
		public void onCachingUpdate(Player player, int percent) {
			if (mOnCachingUpdateListener != null) {
				mOnCachingUpdateListener.onCachingUpdate(player, percent);
			}
		}
	};
	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			LogTools.d(TAG, "VideoView surfaceChanged()");
			mSurfaceWidth = w;
			mSurfaceHeight = h;
			// Playback starts here only if the caller wants PLAYING and the new surface size
			// equals the video size, for example a 1280x720 video on a 1280x720 surface.
			boolean isValidState = (mTargetState == STATE_PLAYING);
			boolean hasValidSize = (mVideoWidth == w && mVideoHeight == h);
			if (mMediaPlayer != null && isValidState && hasValidSize) {
				// A pending seek is applied here only for players other than SOHU_TYPE; openVideo
				// already passes the seek time to setDataSource.
				if (mSeekWhenPrepared != 0 && PlayerType.SOHU_TYPE != mPlayerType) {
					seekTo(mSeekWhenPrepared);
				}
				start();
			}
		}

		// Keeps the new holder and reopens the video, which is how playback resumes after the
		// surface is recreated.
		public void surfaceCreated(SurfaceHolder holder) {
			LogTools.d(TAG, "VideoView surfaceCreated()");
			mSurfaceHolder = holder;
			LogTools.d(TAG, "call surfaceCreated->openVideo()");
			openVideo();
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			LogTools.d(TAG, "VideoView surfaceDestroyed()");
			// after we return from this we can't use the surface any more
			if (mSurfaceHolder != null) {
				// Detaching the callback means a later surfaceCreated on this holder will not
				// reopen the video unless openVideo or initVideoView registers it again.
				mSurfaceHolder.removeCallback(mSHCallback);
			}
			mSurfaceHolder = null;
			// 释放播放器并清除目标状态
			release(true);
		}
	};

	/**
	 * release the media player in any state
	 * 
	 * @param cleartargetstate
	 */
	private synchronized void release(boolean cleartargetstate) {
		// Calls reset, detaches the display and five of the listeners, then releases; the state
		// returns to IDLE, and the target is cleared only when asked.
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				LogTools.e(TAG, e == null ? "null" : e.toString());
			}
			mMediaPlayer.reset();
			mMediaPlayer.setDisplayCallback(null);
			mMediaPlayer.setDisplay(null);
			mMediaPlayer.setOnBufferingUpdateListener(null);
			mMediaPlayer.setOnCompletionListener(null);
			mMediaPlayer.setOnErrorListener(null);
			mMediaPlayer.setOnPreparedListener(null);
			mMediaPlayer.setOnVideoSizeChangedListener(null);
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
			if (cleartargetstate) {
				mTargetState = STATE_IDLE;
			}
		}
		LogTools.d(TAG, "VideoView release call end");
	}

	/**
	 * Sets the target even when the player is not ready, so onPrepared or surfaceChanged will
	 * start playback later.
	 */
	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		mTargetState = STATE_PLAYING;
	}

	/**
	 * Pauses only a player that is really playing, but always records PAUSED as the target.
	 */
	public void pause() {
		if (isInPlaybackState()) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				mCurrentState = STATE_PAUSED;
			}
		}
		mTargetState = STATE_PAUSED;
	}

	/**
	 * A positive duration is cached; 0 or a negative value is read from the player again on each
	 * call while in a playback state.
	 */
	public int getDuration() {
		if (isInPlaybackState()) {
			if (mDuration > 0) {
				return mDuration;
			}
			mDuration = mMediaPlayer.getDuration();
			return mDuration;
		}
		mDuration = -1;
		return mDuration;
	}

	/**
	 * Returns 0 when the player is absent or not yet prepared.
	 */
	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * Before preparation the position is only stored, and surfaceChanged or setDataSource applies
	 * it later; after preparation it seeks at once and clears the stored value.
	 */
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	/**
	 * The PAUSED check makes this false right after pause, even if the player still reports
	 * playing.
	 */
	public boolean isPlaying() {
		return (mMediaPlayer != null && isInPlaybackState() && mMediaPlayer.isPlaying() && mCurrentState != STATE_PAUSED);
	}

	/**
	 * Returns the last buffering percentage, or 0 when no player exists.
	 */
	public int getBufferPercentage() {
		if (mMediaPlayer != null) {
			return mCurrentBufferPercentage;
		}
		return 0;
	}

	/**
	 * PREPARED, PLAYING, PAUSED and COMPLETED count as playback states, provided a player exists.
	 */
	private boolean isInPlaybackState() {
		return (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
				&& mCurrentState != STATE_PREPARING);
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	/**
	 * Returns the type the live player reports, or null when no player exists.
	 */
	public PlayerType getPlayerType() {
		if (mMediaPlayer != null)
			return mMediaPlayer.getPlayerType();
		return null;
	}

	/**
	 * 设置播放长宽比，防止视频播放的时候拉伸
	 * 
	 * @param ratio
	 *            长宽比
	 */
	public void setViewRatio(double ratio) {
		// Relayout only when the ratio changes, because onMeasure reads it.
		if (mViewRatio != ratio) {
			mViewRatio = ratio;
			requestLayout();
		}
	}

	/**
	 * 清除播放长宽比
	 */
	public void clearViewRatio() {
		// Setting the ratio to 0 turns off the shrinking step in onMeasure.
		if (!(mViewRatio == 0)) {
			mViewRatio = 0;
			requestLayout();
		}
	}
}
