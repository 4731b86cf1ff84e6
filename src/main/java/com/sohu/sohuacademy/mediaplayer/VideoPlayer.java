/*
 * Wraps one SohuPlayer behind a simpler API and forwards its events to a single
 * VideoPlayerListener. create() builds the player and doCreate() registers every callback and the
 * display surface on it. play(url, position) then sets the data source and prepares
 * asynchronously, and the prepared callback tells the listener and starts playback. A play request
 * made while no player exists is kept in mPendingTasks and retried at the start of the next
 * play(url, position) call. The completion callback releases the player and sets it to null, so
 * afterwards the getters return 0 and the controls do nothing until create() runs again.
 */
package com.sohu.sohuacademy.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.lib.media.delegate.Player;
import com.sohu.lib.media.player.SohuPlayer;
import com.sohu.lib.media.utils.LogTools;

import java.io.IOException;
import java.util.LinkedList;

public class VideoPlayer {
	static private final String TAG = VideoPlayer.class.getSimpleName();
	/**
	 * Initial value of mState. doCreate proceeds only while mState equals it, and nothing in this
	 * class assigns mState except the constructor.
	 */
	static private final int IDLE = 1007;
	
	private Context mContext;
	private SurfaceView mSurface;
	/**
	 * Null until create(), and reset to null by the completion callback. Each public method except
	 * create and changeSurfaceView checks it for null first.
	 */
	private Player mMediaPlayer;
	private VideoPlayerListener mListener;
	private int mState;
	private SurfaceHolder.Callback mCallback;
	
	Player.OnVideoSizeChangedListener mSizeChangedListener = new  Player.OnVideoSizeChangedListener() {
		
		@Override
		public void onVideoSizeChanged(Player mp, int width, int height) {
			LogUtils.d(TAG, "onVideoSizeChanged, width = " + width + " , height = " + height);
		}
	};
    
	Player.OnPreparedListener mPreparedListener = new  Player.OnPreparedListener() {
		
		@Override
		public void onPrepared(Player player) {
			// The listener hears onPrepared before start() is called, so it runs while playback
			// has not yet begun.
			if (mListener != null) {
				mListener.onPrepared();
			}
			
			if (mMediaPlayer != null) {
				mMediaPlayer.start();
			}
		}
	};
    
	private Player.OnCompletionListener mCompletionListener = new Player.OnCompletionListener() {

		@Override
		public void onCompletion(Player mp) {
			LogTools.d("onCompletion");
			if (mMediaPlayer != null) {
				// IllegalStateException from stop is swallowed so that release and the reset to
				// null still happen.
				try {
					mMediaPlayer.stop();
				} catch ( IllegalStateException e ) {
				}
				mMediaPlayer.release();
				// After this, doPlay returns false, so a later play(url, position) is queued
				// rather than run until create() supplies a new player.
				mMediaPlayer = null;
			}
			if (mListener != null) {
				mListener.onComplete();
			}
		}
	};
    
	private Player.OnUpdatePositionListener mUpdatePositionListener = new Player.OnUpdatePositionListener() {

		@Override
		public void onUpdatePosition(int pos) {
			if (mListener != null) {
				mListener.onPositionChanged(pos);
			}
		}
	};
    
	private Player.OnErrorListener mErrorListener = new Player.OnErrorListener() {

		@Override
		public boolean onError(Player mp, int what) {
			if (mListener != null) {
				mListener.onError(what);
			}
			// Returns true in every case, also when no listener is set.
			return true;
		}
	};
    
	/**
	 * The caching, stall-analysis and decoder-report listeners are registered in doCreate but
	 * ignore what they receive.
	 */
	private Player.OnCachingUpdateListener mCachingUpdateListener = new Player.OnCachingUpdateListener() {

		@Override
		public void onCachingUpdate(Player player, int percent) {
		}
	};
    
	private Player.OnBufferingUpdateListener mBufferingUpdateListener = new Player.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(Player mp, int percent) {
			LogTools.d("onBufferingUpdate, percent = " + percent);
			// Reports that come while playing are no stall, so they don't bring up loading.
			if (mListener != null && !mp.isPlaying()) {
				mListener.onBuffering();
			}
		}
	};
    
	private Player.OnCatonListener mCatonListener = new Player.OnCatonListener() {

		@Override
		public void onCatonAnalysis(Player player, String info) {
		}
	};
    
	private Player.OnDecoderStatusAnalysisListener mDecoderStatusAnalysisListener = new Player.OnDecoderStatusAnalysisListener() {

		@Override
		public void onDecoderStatusReportInfo(Player player, int code,
				String reportInfo) {
		}
	};
	
	/**
	 * A deferred action. handle() returns true when it is done and false when it should be retried
	 * on the next drain. compareTo returns 0 for every pair, so all tasks rank equal.
	 */
	public abstract class VideoTask implements Comparable<Object> {
		public abstract boolean handle();

		@Override
		public int compareTo(Object another) {
			return 0;
		}
	}
	
	/**
	 * Plain FIFO of deferred play requests. It is only drained by dumpPendingTasks, which
	 * play(url, position) calls.
	 */
	private LinkedList<VideoTask> mPendingTasks = new LinkedList<VideoTask> ();
	public void setListener(VideoPlayerListener listener) {
		this.mListener = listener;
	}

	public VideoPlayer(Context c) {
		mContext = c;
		mState = IDLE;
	}
	
	public void start() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}
	public void play(final String url, final int position) {
		// The order is stop, then any older queued requests, then this one. Example: play("a", 0)
		// before create() queues A. After create(), play("b", 5) runs A's doPlay("a", 0), which
		// returns true and is dropped, and then doPlay("b", 5).
		stop();
		dumpPendingTasks();
		
		if (!doPlay(url, position)) {
			// The closure captures url and position, which is why both parameters are final.
			mPendingTasks.addLast(new VideoTask() {
				@Override
				public boolean handle() {
					return doPlay(url, position);
				}
			});
		}
		
		return;
	}
	
	/**
	 * Runs each queued task once. A task whose handle() returns false is put back at the tail for
	 * the next call.
	 */
	private void dumpPendingTasks() {
		for (int n = mPendingTasks.size(); n > 0; n--) {
			VideoTask vt = mPendingTasks.poll();
			if (!vt.handle()) {
				mPendingTasks.addLast(vt);
			}
		}
	}
	
	/**
	 * Returns false only when no player exists. A null url, or an exception from setDataSource or
	 * prepareAsync, still returns true, so that request is never queued; the exception reaches the
	 * listener as MEDIA_ERROR_UNKNOWN.
	 */
	protected boolean doPlay(String url, int position) {
		if(mMediaPlayer == null) {
			LogUtils.d(TAG, "mMediaPlayer null");
			return false;
		}
		
		try {
			LogUtils.d(TAG, "mMediaPlayer setDataSource");
			LogUtils.d(TAG, "mMediaPlayer url : " + url);
			if(url != null) {
				mMediaPlayer.setDataSource(mContext, url, 0, position);
				mMediaPlayer.prepareAsync();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN);
		} catch (IOException e) {
			e.printStackTrace();
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN);
		}
		
		return true;
	}
	
	/**
	 * Same effect as start(): it resumes the current player and does nothing when there is none.
	 */
	public void play() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	/**
	 * Neither stop nor release clears mMediaPlayer, so later calls still go to the same player
	 * object.
	 */
	public void stop() {
		if(mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
	}
	
	public void release() {
		if(mMediaPlayer != null) {
			mMediaPlayer.release();
		}
	}
	
	/**
	 * Each call builds a new SohuPlayer and assigns it to mMediaPlayer. The surface and callback
	 * are stored first because doCreate reads them.
	 */
	public void create(SurfaceView surface, SurfaceHolder.Callback callback) {
		mSurface = surface;
		mCallback = callback;
		mMediaPlayer = new SohuPlayer(mContext);
		doCreate();
	}
	
	public void addSurface() {
	}
	
	
	/**
	 * Returns false only when mState is not IDLE. If a setter throws IllegalArgumentException, the
	 * setters after it are skipped, the listener gets MEDIA_ERROR_UNKNOWN, and true is still
	 * returned.
	 */
	private boolean doCreate() {
		if (mState != IDLE) {
			return false;
		}
		
		try {
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnUpdatePositionListener(mUpdatePositionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mMediaPlayer.setOnCachingUpdateListener(mCachingUpdateListener);
			mMediaPlayer.setOnCatonListener(mCatonListener);
			mMediaPlayer.setOnDecoderStatusAnalysisListener(mDecoderStatusAnalysisListener);
			// 先置空回调,再设置新的Surface和回调
			mMediaPlayer.setDisplayCallback(null);
			mMediaPlayer.setDisplay(mSurface);	
			mMediaPlayer.setDisplayCallback(mCallback);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
		}
		catch ( IllegalArgumentException e ) {
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN);
		}
		
		return true;
	}
	
	/**
	 * Receives the forwarded player events. onError also receives MEDIA_ERROR_UNKNOWN when doPlay
	 * or doCreate catch an exception, and onBuffering fires only for buffering reports that arrive
	 * while not playing.
	 */
	public interface VideoPlayerListener {

		public void onPrepared();

		public void onComplete();

		public void onBuffering();

		public void onError(int error);

		public void onPositionChanged(int pos);
	}
	
	/**
	 * The size and time getters return 0 when no player exists, for example before create() or
	 * after completion.
	 */
	public int getVideoWidth() {
		return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoWidth();
	}
	
	public int getVideoHeight() {
		return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoHeight();
	}
	
	/**
	 * Unlike its neighbours, this method has no null check. It needs create() to have run and no
	 * completion since.
	 */
	public void changeSurfaceView(SurfaceView svSurfaceView) {
		mMediaPlayer.setDisplay(svSurfaceView);
	}

	public int getVideoLength() {
		return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
	}

	public int getPosition() {
		return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
	}
	
	public void seekTo(int msec) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(msec);
		}
	}

}
