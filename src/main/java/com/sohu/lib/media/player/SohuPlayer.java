/*
 * Adapter that implements Player on top of SohuMediaPlayer. The constructor gets the engine
 * through getInstance, registers one internal engine listener, and initialises the engine with the
 * screen's pixel size. Control calls are then forwarded to the engine, and each is logged through
 * debug. Engine events come back through mSohuListener and display events through
 * mDisplayCallback. Both look up the listener fields set by the setters and, when a field is
 * non-null, call it with this wrapper as the player.
 */
package com.sohu.lib.media.player;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.lib.media.delegate.Player;
import com.sohu.lib.media.utils.LogTools;
import com.sohu.player.IDisplayCallback;
import com.sohu.player.SohuMediaPlayer;
import com.sohu.player.SohuMediaPlayerItem;
import com.sohu.player.SohuMediaPlayerListener;

import java.io.IOException;

public class SohuPlayer implements Player {
    private static final String TAG="SohuPlayer";
    /**
     * Shared by all instances and never reset, so the numbers give the overall order of logged
     * calls.
     */
    private static int callIndex = 0;
    public static void debug(String s) {
		callIndex++;
        LogTools.i(TAG, callIndex+" -------> "+s);
    }
    
    /**
     * Every control and query call is delegated to this engine.
     */
    private SohuMediaPlayer mPlayer;
    
    public SohuPlayer(Context context) {
    	debug("SohuPlayer(Context context)");
       // mSohuListener is already set here, because field initializers run before the constructor
       // body even though the field is declared further down.
       mPlayer = SohuMediaPlayer.getInstance();
       mPlayer.setPlayListener(mSohuListener);
       DisplayMetrics dm = context.getResources().getDisplayMetrics();
       // The engine is initialised with the display's full pixel width and height, not with the
       // size of any view.
       mPlayer.init(dm.widthPixels, dm.heightPixels);
    }

	@Override
	public void start() throws IllegalStateException {
		debug("start()");
		mPlayer.play();
	}

	@Override
	public void pause() throws IllegalStateException {
    	debug("pause()");
		mPlayer.pause();
	}

	@Override
	public void stop() throws IllegalStateException {
    	debug("stop()");
		mPlayer.stop();
	}

	@Override
	public void reset() {
	}

	@Override
	public void release() {
    	debug("release()");
		mPlayer.release();
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException {
    	debug("seekTo(int msec)");
		mPlayer.seekTo(msec);
	}

	@Override
	public void setDataSource(Context context, String path, int decodeType, int seekPos)
			throws IOException, IllegalArgumentException, IllegalStateException {
    	debug("setDataSource(Context context, Uri uri, int decodeType, int seekPos)");

    	// A blank path, as judged by StringUtils.isBlank, leaves the engine's data source
    	// unchanged and raises no error.
    	if(!StringUtils.isBlank(path)){
        	SohuMediaPlayerItem playerItem = new SohuMediaPlayerItem();
        	playerItem.path = path;
        	// seekPos maps to the item's startPos, so playback begins there rather than through a
        	// later seek.
        	playerItem.startPos = seekPos;
        	playerItem.decodeType = decodeType;
        	mPlayer.setDataSource(playerItem);
        	
        	String baseDir = context.getApplicationInfo().dataDir + "/";
		}
	}

	@Override
	public void setDisplay(SurfaceView sv) {
    	debug("setDisplay(SurfaceView sv)");
		// A null view or a null holder is only logged, and the engine is not given a display.
		if (sv != null && sv.getHolder() != null) {
			LogTools.d("Holder is not null");
	        mPlayer.setDisplay(sv);
	    } else {
	    	LogTools.d("Holder is null");
	    }
	}

	@Override
	public void setAudioStreamType(int streamtype) {
    	debug("setAudioStreamType(int streamtype)");

	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
    	debug("setScreenOnWhilePlaying(boolean screenOn)");

	}

	@Override
	public void prepareAsync() throws IllegalStateException {
    	debug("prepareAsync()");
    	mPlayer.prepareAsync(0);
	}

	@Override
	public boolean isPlaying() {
    	debug("isPlaying()");
		return mPlayer.isPlaying();
	}

	@Override
	public int getVideoWidth() {
        debug("getVideoWidth()");
		return mPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
        debug("getVideoHeight()");
		return mPlayer.getVideoHeight();
	}

	@Override
	public int getDuration() {
        debug("getDuration()");
		return mPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
        debug("getCurrentPosition()");
		return mPlayer.getPlayPostion();
	}

	/**
	 * Each event keeps one listener. Setting a new one replaces the old, and null turns that event
	 * off, because every callback checks for null first.
	 */
	private OnPreparedListener mPreparedListener;
	private OnVideoSizeChangedListener mVideoSizeChangedListener;
	private OnCompletionListener mCompletionListener;
	private OnErrorListener mErrorListener;
	private OnCatonListener mCatonListener;
	private OnBufferingUpdateListener mBufferingUpdateListener;
	private OnDecoderStatusAnalysisListener mDecoderStatusAnalysisListener;
	private SurfaceHolder.Callback mDisplayListener;
	private OnUpdatePositionListener mUpdatePositionListener;

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
    	mPreparedListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
    	mCompletionListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
    	mErrorListener = listener;
	}

	@Override
	public void setOnCachingUpdateListener(OnCachingUpdateListener listener) {
	}

	@Override
	public void setOnCatonListener(OnCatonListener listener) {
    	mCatonListener = listener;
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mBufferingUpdateListener = listener;
	}

	@Override
	public void setOnDecoderStatusAnalysisListener(OnDecoderStatusAnalysisListener listener) {
		mDecoderStatusAnalysisListener = listener;
	}

	@Override
	public PlayerType getPlayerType() {
    	return PlayerType.SOHU_TYPE;
    }

	/**
	 * Translates engine events into Player callbacks, passing this wrapper rather than the engine
	 * as the player.
	 */
	private SohuMediaPlayerListener mSohuListener = new SohuMediaPlayerListener() {

		/**
         * 播放器准备完成
         */
		@Override
		public void onPrepared() {
        	LogTools.i(TAG, "onPrepared");
        	if (mPreparedListener != null) {
                mPreparedListener.onPrepared(SohuPlayer.this);
            }
		}
		
		/**
		 * 播放缓冲开始
		 */
		@Override
		public void onBufferingStart() {
        	LogTools.i(TAG, "onBufferingStart");
        	if (mBufferingUpdateListener != null) {
        		// The start of buffering is reported as a buffering update of 0 percent.
        		mBufferingUpdateListener.onBufferingUpdate(SohuPlayer.this, 0);
        	}
		}

		/**
		 * 播放缓冲进度
		 */
		@Override
		public void onBufferingUpdate(int percent) {
        	LogTools.i(TAG, "onBufferingUpdate percent = " + percent);
        	if (mBufferingUpdateListener != null) {
        		mBufferingUpdateListener.onBufferingUpdate(SohuPlayer.this, percent);
        	}
		}

		/**
		 * 错误报告
		 * @param errorCode 错误编码
		 */
		@Override
		public void onErrorReport(int errorCode, int arg) {
        	LogTools.i(TAG, "onErrorReport, code = " + errorCode);
        	if (mErrorListener != null) {
        		// Only the error code is passed on: arg is dropped and the listener's return value
        		// is ignored.
        		mErrorListener.onError(SohuPlayer.this, errorCode);
        	}
		}

		/**
		 * 播放结束
		 */
		@Override
		public void onComplete() {
        	LogTools.i(TAG, "onComplete");
        	if (mCompletionListener != null) {
		        mCompletionListener.onCompletion(SohuPlayer.this);
		    }
		}

		/**
		 * 播放的实时位置, 单位: 秒
		 */
		@Override
		public void onUpdatePlayPosition(int pos) {
        	LogTools.i(TAG, "onUpdatePlayPosition pos = " + pos);
		    if (mUpdatePositionListener != null) {
                mUpdatePositionListener.onUpdatePosition(pos);
            }
		}

		/**
		 * 解码类型切换
		 * @param type 现在的解码类型
		 */
		@Override
		public void onDecodeTypeChange(int type) {
			// Only logged; no Player listener receives decode-type changes.
			LogTools.i(TAG, "onDecodeTypeChange type = " + type);
		}

		/**
		 * 视频尺寸发生变化
		 */
		@Deprecated
		@Override
		public void onVideoSizeChanged(int width, int height) {
        	LogTools.i(TAG, "onVideoSizeChanged width = "+width+" , height = "+height);
        	if (mVideoSizeChangedListener != null) {
                mVideoSizeChangedListener.onVideoSizeChanged(SohuPlayer.this,  width, height);
            }
		}

		/**
		 * 卡顿
		 */
		@Override
		public void onCatonAnalysis(String stat) {
        	LogTools.i(TAG, "onCatonAnalysis");
        	if (mCatonListener != null) {
                mCatonListener.onCatonAnalysis(SohuPlayer.this, stat);
            }
		}

		/**
		 * 返回视频总长
		 * @param duration 单位秒
		 */
		@Override
		public void onUpdateDuration(int duration) {
        	// Only logged; callers read the length through getDuration instead.
        	LogTools.i(TAG, "onUpdateDuration, duration = " + duration);
		}

		/**
		 * 解码返回状态
		 */
		@Override
		public void onDecoderStatusReport(int bit_flag, String report) {
        	LogTools.i(TAG, "onDecoderStatusReport, bit_flag = " + bit_flag + " , report = " +report);
        	if (mDecoderStatusAnalysisListener != null) {
        		mDecoderStatusAnalysisListener.onDecoderStatusReportInfo(SohuPlayer.this, bit_flag, report);
        	}
		}
	};

	/**
	 * Forwards engine surface events to the SurfaceHolder.Callback stored by setDisplayCallback,
	 * and is registered with the engine only there.
	 */
	private IDisplayCallback mDisplayCallback = new IDisplayCallback() {

		@Override
		public void surfaceDestoryed(SurfaceHolder holder) {
            LogTools.d("VideoView", "IDisplayCallback->surfaceDestoryed");
            if (mDisplayListener != null) {
            	mDisplayListener.surfaceDestroyed(holder);
            }
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
            LogTools.d("VideoView", "IDisplayCallback->surfaceCreated");
            if (mDisplayListener != null) {
            	mDisplayListener.surfaceCreated(holder);
            }
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
            LogTools.d("VideoView", "IDisplayCallback->surfaceChanged");

                if (mDisplayListener != null) {
                	mDisplayListener.surfaceChanged(holder, format, width, height);
                }
            
		}

	};

	@Override
	public void setDisplayCallback(SurfaceHolder.Callback callback) {
    	debug("setDisplayCallback(SurfaceHolder.Callback callback)");
    	// The callback is stored before the adapter is registered, so the first forwarded event
    	// already finds it. A null callback keeps the registration but silences forwarding.
    	mDisplayListener = callback;

        // mDisplayCallback is a single object per wrapper, so repeated calls register the same
        // adapter again.
        mPlayer.setDisplayCallback(mDisplayCallback);
	}

	@Override
	public void setOnUpdatePositionListener(OnUpdatePositionListener listener) {
		mUpdatePositionListener = listener;
	}
}
