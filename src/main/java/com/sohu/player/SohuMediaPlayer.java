/*
 * Wraps a native video player behind a single shared instance, after a static initializer picks
 * and loads the native libraries that suit the CPU and records whether playback is supported. The
 * public calls (init, setDataSource, prepare or prepareAsync, play, pause, seekTo, stop, release)
 * invoke static native methods and move the static integer State through numbered stages, and each
 * call checks those stages before acting. Native events arrive through the static RecvMessage, are
 * posted to a Handler, and are handled in handleMessage, which updates State and the cached size,
 * duration and position and then notifies the listener. Surface callbacks, visibility toggles and
 * deferral flags decide when the SurfaceView's surface is handed to the native player. Seeks are
 * debounced through a shared Timer.
 */
package com.sohu.player;

import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SohuMediaPlayer implements Handler.Callback {
    private static final String TAG = "SohuMediaPlayerSDK";
    private static final String PrepareAsyncOpenThreadName = "zlw_prepare_async_open";

    public static final int FF_UNKOWN_DEF_VIDEO = 0;
    public static final int FF_SMOOTH_DEF_VIDEO = 1;
    public static final int FF_HIGH_DEF_VIDEO = 2;
    public static final int FF_SUPER_DEF_VIDEO = 3;
    public static final int FF_LIVE_DEF_VIDEO = 4;
    public static final int FF_LOCAL_DEF_VIDEO = 5;

    private static Handler myHandler = null;
    private static SohuMediaPlayer mInstance = null;

    private static int State = 0;
    private static boolean isSupportSohuPlayer = false;
    private static boolean useCacheServer = false;
    private static Thread prepareAsyncId = null;

    static {
        SohuDecPlayerLib.getInstance().isSuccessed();

        // Each base name is loaded either by absolute path, as getLibPath plus separator plus name
        // plus ".so", or by System.loadLibrary when that path is null or empty.
        String libnewbasename = SDKUpdateLib.getLibPrefix() + "tea_codecs" + SDKUpdateLib.getLibSuffix();
        String liboldbasename = SDKUpdateLib.getLibPrefix() + "tea_engine" + SDKUpdateLib.getLibSuffix();
        String libp2pbasename = SDKUpdateLib.getLibPrefix() + "SHP2PSystem" + SDKUpdateLib.getLibSuffix();
        try {
            // x86 loads only the codec library; ARM needs ARMv8, or ARMv6 with NEON, and then
            // loads the P2P library before the codec library, in both the path and the loadLibrary
            // branch.
            if (SDKUpdateLib.isX86()) {
                isSupportSohuPlayer = true;
                String libpath;
                libpath = SDKUpdateLib.getLibPath();
                if (libpath != null && libpath.length() > 0) {
                    System.load(libpath + File.separator + libnewbasename + ".so");
                } else {
                    System.loadLibrary(libnewbasename);
                }
            } else {
                CPUInfo cpuInfo = CPUInfo.getInstance();
                if (cpuInfo.isARMv8() || (cpuInfo.isARMv6() && cpuInfo.isSupportNEON())) {
                    DLog.i(TAG, "cpuInfo.isARMv8()" + cpuInfo.isARMv8());
                    DLog.i(TAG, "cpuInfo.isARMv6()" + cpuInfo.isARMv6());
                    isSupportSohuPlayer = true;
                    DLog.i(TAG, "isNEON==true");
                    DLog.i(TAG, "loading tea_codecs");
                    DLog.i(TAG, "loading new jar");
                    String libpath;
                    libpath = SDKUpdateLib.getLibPath();
                    if (libpath != null && libpath.length() > 0) {
                        System.load(libpath + File.separator + libp2pbasename + ".so");
                        System.load(libpath + File.separator + libnewbasename + ".so");
                    } else {
                        System.loadLibrary(libp2pbasename);
                        System.loadLibrary(libnewbasename);
                    }
                    DLog.i(TAG, "load so end");
                } else {
                    DLog.i(TAG, "isNEON==false");
                    isSupportSohuPlayer = false;
                    DLog.i(TAG, "isarmv6==false");
                }
                DLog.i(TAG, "isSupportSohuPlayer:" + isSupportSohuPlayer);
            }
        } catch (UnsatisfiedLinkError e) {
            DLog.i(TAG, "UnsatisfiedLinkError e.toString():" + e.toString());
            DLog.i(TAG, "UnsatisfiedLinkError e.getMessage():" + e.getMessage());
            isSupportSohuPlayer = false;
        } catch (Exception e) {
            DLog.i(TAG, "Exception:" + e.toString());
            isSupportSohuPlayer = false;
        }
    }
    
    private String mUrl;
    private int mStartPos;

    private SurfaceView mPlayView;
    private boolean mPlayViewHasBeenCreated = false;
    /**
     * Set when the surface could not be handed over yet (unknown player type) or by close for
     * play-next; while set, the next player-type message calls OnSurfaceViewReady, and a surface
     * destroy clears it.
     */
    private boolean mPlayViewHasBeenDefered = false;
    private IDisplayCallback mDisplayCallback = null;

    private SohuMediaPlayerListener mListener;
    private SohuMediaPlayerItem playerItem;
    private boolean mEnableGLRender;
    private SohuRenderThread mRenderThread;
    
    /**
     * Number of stored header lines, 0 to 3; OnSurfaceViewReady sends them and resets it to 0.
     */
    private int m_set_key_value_num = 0;
    private String m_private_key1;
    private String m_private_key2;
    private String m_private_key3;

    private int mVideoWidth;
    private int mVideoHeight;
    private int mDuration;
    private int mCurrentPos;
    /**
     * 0 until the native side reports a type through TEA_MSG_CURRENT_PLAYER_TYPE; close resets it
     * to 0, which makes OnSurfaceViewReady defer.
     */
    private int mCurrentPlayerType = 0;

    private SohuVideoRender mRender;

    /**
     * Becomes OnValue in init for one listed device, and setDataSource then forces software
     * decoding.
     */
    private int mBackListValue = 0;
    
    /**
     * Target of the pending debounced seek; each seekTo overwrites it and MyTimerTask reads it, so
     * only the latest target is sought.
     */
    private static int mLastSec;
    /**
     * Created lazily by seekTo and cancelled and nulled by MyTimerTask after it fires, so it
     * exists only while a seek is pending.
     */
    private static Timer mSeekTimer = null;
    private MyTimerTask mTimerTask;
    
    private static class BackListType {
        private static final int DefaultValue = 0;
        private static final int OnValue = -1;
    }

    /**
     * Player type codes reuse the definition constants' values: unknown 0, MC 1, hardware 2,
     * system 4, and software 8; they are compared with arg1 of type messages and passed to
     * SelectPlayerType.
     */
    private static class PlayerType {
        private static final int UNKNOWN_PLAYER         = FF_UNKOWN_DEF_VIDEO;
        private static final int HARDWARE_MC_PLAYER     = FF_SMOOTH_DEF_VIDEO;
        private static final int HARDWARE_PLAYER        = FF_HIGH_DEF_VIDEO;

        private static final int SYSTEM_PLAYER          = FF_LIVE_DEF_VIDEO;

        private static final int SOFTWARE_PLAYER        = 8;
    }

    /**
     * Values of msg.what sent through RecvMessage; any other value falls to the default case of
     * handleMessage and is ignored.
     */
    private static class TEA_PLAYER_MSG {
        private static final int TEA_MSG_BUFFRING_START             = 1;
        private static final int TEA_MSG_BUF_PERCENT                = 3;
        private static final int TEA_MSG_OPEN_SUCCESS               = 4;
        private static final int TEA_MSG_OPEN_ERR                   = 5;
        private static final int TEA_MSG_CURRENT_POS                = 6;
        private static final int TEA_MSG_WILL_PLAY                  = 7;
        private static final int TEA_MSG_NETWORK_NOTIFICATION       = 9;
        private static final int TEA_MSG_PLAY_END                   = 13;
        private static final int TEA_MSG_SURFACE_CHANGE             = 14;
        private static final int TEA_MSG_CURRENT_PLAYER_TYPE        = 15;
        private static final int TEA_MSG_QOS_ANALYSIS               = 16;
        private static final int TEA_PLAYER_LIVE_MEDIA_HW_JUMP      = 17;
        private static final int TEA_MSG_OPEN_LOCAL_FAILED          = 18;
        private static final int TEA_MSG_REPORT_DECODER_STATUS      = 19;
        private static final int TEA_MSG_ON_MAIN_THREAD_CALL_METHOD = 31;
    }

    /**
     * Values of arg1 carried by TEA_MSG_ON_MAIN_THREAD_CALL_METHOD.
     */
    private static class OnMainThreadCallType {
        private static final int CALL_PLAY_NEXT = 1;
    }

    /**
     * -1 marks "no user choice"; setUserDecodeType stores only 0 or 1 and maps every other value
     * back to -1.
     */
    private final int UserNotSetDecodeType = -1;
    private int mUserDecodeType = UserNotSetDecodeType;

    /**
     * Runs on the Timer thread, not the handler thread. It seeks to the latest mLastSec, then
     * cancels and clears the shared Timer so that the next seekTo creates a new one. It holds the
     * player's monitor, as seekTo does, so a seekTo meanwhile never schedules on a Timer that is
     * being cancelled.
     */
    class MyTimerTask extends TimerTask {
       @Override
       public void run() {
           synchronized (SohuMediaPlayer.this) {
    	       // doSeek acts only for State 4 to 10, so a stop between seekTo and this run (State
    	       // 11) makes it do nothing, though the timer is still torn down.
    	       doSeek(mLastSec);
    	       mSeekTimer.cancel();
    	       mSeekTimer = null;
           }
       }     
    }        
    
    /**
     * Handler(Callback) binds to the Looper of the constructing thread, so the first getInstance
     * must run on a thread with a Looper, and every native event is then handled on that thread.
     */
    private SohuMediaPlayer() {
        myHandler = new Handler(this);
    }

    /**
     * On first creation, if the native libraries loaded, a non-empty library path is also passed
     * to the native side.
     */
    public static SohuMediaPlayer getInstance() {
        if (mInstance == null) {
            synchronized (SohuMediaPlayer.class) {
                if (mInstance == null) {
                    DLog.v(TAG, "SohuMediaPlayer: new instance");
                    mInstance = new SohuMediaPlayer();
                    if (isSupportSohuPlayer) {
                        String libPath = SDKUpdateLib.getLibPath();

                        if (libPath != null && libPath.length() > 0) {
                            setAppLibPath(libPath);
                        }
                    }
                }
            }
        }

        return mInstance;
    }

    public int GetCurrentSpeed(){
        return GetDownloadSpeed();
    }

    /**
     * Runs on the handler's thread; returning false lets Handler also run its own handleMessage,
     * which does nothing by default.
     */
    public boolean handleMessage(Message msg) {
        DLog.v(TAG, "myhandler:" + msg.what + ", State:" + State);
        switch (msg.what) {
        case TEA_PLAYER_MSG.TEA_MSG_BUF_PERCENT:
            if (mListener != null)
                mListener.onBufferingUpdate(msg.arg1);
            break;
        // Only hardware, MC and software players start here; the system player reads its info in
        // TEA_MSG_WILL_PLAY. The surface buffer is fixed to the video size, so setDisplay must
        // have supplied mPlayView.
        case TEA_PLAYER_MSG.TEA_MSG_OPEN_SUCCESS:
            if (mCurrentPlayerType == PlayerType.HARDWARE_PLAYER
                    || mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER
                    || mCurrentPlayerType == PlayerType.SOFTWARE_PLAYER) {
                GetMovieInfo();
                mPlayView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                State = 3;
                if (mListener != null)
                    mListener.onUpdateDuration(mDuration);
                StartMovie();
            }
            break;
        case TEA_PLAYER_MSG.TEA_MSG_BUFFRING_START:
        	// Accepted only in States 2 to 10; State 5 then suppresses position updates until a
        	// later stage change.
        	if(State<11 && State>1)
        	{
        	    State = 5;
	            if (mListener != null)
	                mListener.onBufferingStart();
        	}else
	        {
	        	DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE, State is " + State);
	        }
            break;
        // With a listener the State 3 assignment is at once replaced by 10 and error 10088 is
        // reported; without one, an opening player (State 2) only moves to 3.
        case TEA_PLAYER_MSG.TEA_MSG_OPEN_ERR:
            if (State == 2)
                State = 3;
            if (mListener != null) {
                State = 10;
                mListener.onErrorReport(10088, 0);
            }
            break;
        case TEA_PLAYER_MSG.TEA_MSG_CURRENT_POS:
            // Ignored while a seek is pending (4) or running or buffering (5), so the target that
            // seekTo stored in mCurrentPos is not overwritten by stale positions.
            if (State == 5 || State == 4)
                break;

            DLog.v(TAG, "update pos =" + msg.arg1);
            mCurrentPos = msg.arg1;
            if (mListener != null)
                mListener.onUpdatePlayPosition(msg.arg1);
            // Duration is fetched again on each position update while it is still 0, and reported
            // only once it is non-zero.
            if (mDuration == 0) {
                mDuration = GetMovieDuration();
                if (mDuration != 0 && mListener != null)
                    mListener.onUpdateDuration(mDuration);
            }
            break;
        case TEA_PLAYER_MSG.TEA_MSG_WILL_PLAY:
            DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_WILL_PLAY, mListener: " + mListener);
            // The system player reads its duration and size here, as its OPEN_SUCCESS path does
            // not.
            if (mCurrentPlayerType == PlayerType.SYSTEM_PLAYER) {
                GetMovieInfo();
                mPlayView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
            }

            // State 7 is one of the two stages from which play() starts playback.
            State = 7;
            if (mListener != null)
                mListener.onPrepared();

            break;
        case TEA_PLAYER_MSG.TEA_MSG_NETWORK_NOTIFICATION:
            DLog.v(TAG, "TEA_MSG_NETWORK_NOTIFICATION, type is" + msg.arg1);
            // Reported only on entering the error stage: State 10 blocks repeats, and with no
            // listener State is left as it was.
            if (mListener != null && State != 10) {
                State = 10;
                mListener.onErrorReport(10088, 0);
            }
            break;
        case TEA_PLAYER_MSG.TEA_MSG_SURFACE_CHANGE:
	        // Hiding the view sets mIgnoreSurfaceDestory, so the surface loss caused here is not
	        // forwarded to the display callback.
	        if(State<11 && State>1)
	        {
                DLog.v(TAG, "TEA_MSG_SURFACE_CHANGE, new type is" + msg.arg1);
                setDisplayViewVisible(false);
                // Pending buffer updates are discarded.
                myHandler.removeMessages(TEA_PLAYER_MSG.TEA_MSG_BUF_PERCENT);
                DLog.v(TAG, "before SurfaceChangeEnd");
                SurfaceChangeEnd();
                DLog.v(TAG, "after SurfaceChangeEnd");
            }
        	else
        	{
        		DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_SURFACE_CHANGE, State is " + State);	
        	}
            break;
        case TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE:
        	// Handled only in States 2 to 10, so type messages after close (State 11) or before
        	// prepare are dropped.
        	if(State<11 && State>1)
        	{        		
	            DLog.v(TAG, "TEA_MSG_CURRENT_PLAYER_TYPE, new type is" + msg.arg1);
	            // The holder type is set before the view is shown again on the next lines, so the
	            // recreated surface uses it.
	            OnSetSurfaceType(msg.arg1);
	            // A change is reported only when an earlier type was known; for example 2 to 8
	            // gives onDecodeTypeChange(0), and 8 to 2 gives 1.
	            if ((mCurrentPlayerType != 0) && (mCurrentPlayerType != msg.arg1)) {
	                int player_type = 1;
	                if (msg.arg1 == PlayerType.SOFTWARE_PLAYER)
	                    player_type = 0;
	                if (mListener != null)
	                    mListener.onDecodeTypeChange(player_type);
	            }
	            setDisplayViewVisible(true);
	            mCurrentPlayerType = msg.arg1;
	            if (mCurrentPlayerType == PlayerType.SYSTEM_PLAYER) {
	                SplendidPlayer.Uim_Set_Player_Surface(mPlayView);
	            }

                DLog.v(TAG, "mPlayViewHasBeenDefered:" + mPlayViewHasBeenDefered + ", mShouldCallViewReady:" + mShouldCallViewReady);
	            // The surface is handed over now that a type is known, if an earlier attempt was
	            // deferred or a seek or play-next asked for it.
	            if (mPlayViewHasBeenDefered || mShouldCallViewReady) {
	                DLog.v(TAG, " defered surface ready call");
	                OnSurfaceViewReady();
                    mShouldCallViewReady = false;
	            }
        	}
        	else
        	{
        		DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE, State is " + State);
        	}
            break;
        case TEA_PLAYER_MSG.TEA_MSG_PLAY_END:
            // Completion is not reported after an error (State 10).
            if (State != 10) {
                State = 9;

                if (mListener != null)
                    mListener.onComplete();
            }
            break;
        case TEA_PLAYER_MSG.TEA_MSG_QOS_ANALYSIS:
        	DLog.v(TAG, "TEA_MSG_QOS_ANALYSIS, msg.obj:" + (String)msg.obj);
            if (mListener != null)
                mListener.onCatonAnalysis((String)msg.obj);
            break;
        case TEA_PLAYER_MSG.TEA_PLAYER_LIVE_MEDIA_HW_JUMP:
            // Full restart of the native player: close(true) keeps the view visible and defers the
            // surface, release_inter tears down native state while keeping the listener and view,
            // then init with the saved size and a synchronous prepare reopen playerItem.
            DLog.v(TAG, "TEA_PLAYER_LIVE_MEDIA_HW_JUMP");
            close(true);
            release_inter();
            init(mInitWidth, mInitHeight);
            prepare(0);
            break;
        case TEA_PLAYER_MSG.TEA_MSG_OPEN_LOCAL_FAILED:
            if (State == 2)
                State = 3;
            if (mListener != null) {
                State = 10;
                DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_OPEN_LOCAL_FAILED, msg.arg1: " + msg.arg1);
                // arg1 264 maps to error 10089; every other value maps to 10087.
                if (msg.arg1 == 264)
                {
                	mListener.onErrorReport(10089, 0);
                }
                else
                	mListener.onErrorReport(10087, 0);
            }
            break;            
        case TEA_PLAYER_MSG.TEA_MSG_REPORT_DECODER_STATUS:
        	DLog.v(TAG, "TEA_MSG_REPORT_DECODER_STATUS msg.arg1:" + msg.arg1 + " msg.obj:" + (String)msg.obj);
            if (mListener != null) {
                mListener.onDecoderStatusReport(msg.arg1, (String)msg.obj);
            }
            break;
        case TEA_PLAYER_MSG.TEA_MSG_ON_MAIN_THREAD_CALL_METHOD:
            DLog.v(TAG, "TEA_MSG_ON_MAIN_THREAD_CALL_METHOD. msg.arg1:" + msg.arg1);
            // Play-next makes the next player-type message redo the surface handover before the
            // call is passed to the native side on this thread.
            if (msg.arg1 == OnMainThreadCallType.CALL_PLAY_NEXT) {
                mShouldCallViewReady = true;
            }
            onMainThreadCallMethod(msg.arg1);
            break;
        default:
        break;
        }

        return false;
    }

    /**
     * Set by doSeek and play-next, consumed by the player-type handler, and cleared by close.
     */
    private boolean mShouldCallViewReady = false;
    
    /**
     * Posting moves each event onto the handler's thread whatever thread calls this; events are
     * dropped while State is 0 or before the first instance exists.
     */
    public static void RecvMessage(int msgType, int arg1, Object obj) {
        Message msg = Message.obtain();
        msg.what = msgType;
        msg.arg1 = arg1;
        msg.obj = obj;
        if (myHandler != null)
            if (State != 0) {
                myHandler.sendMessage(msg);
            }
    }

    public void setPlayListener(SohuMediaPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Registers the surface callbacks and hides the view, which sets mIgnoreSurfaceDestory so that
     * this hide is not reported as a destroy to the display callback.
     */
    public boolean setDisplay(SurfaceView surfaceView) {
        mPlayView = surfaceView;
        SurfaceHolder sh = mPlayView.getHolder();
        sh.addCallback(mSurfaceCallback);
        setDisplayViewVisible(false);
        DLog.v(TAG, "surfaceView got");
        return true;
    }

    /**
     * Screen size as given to the native side, kept for the restart in
     * TEA_PLAYER_LIVE_MEDIA_HW_JUMP.
     */
    private int mInitWidth, mInitHeight;

    /**
     * Acts only from State 0 and moves to State 1 when the native create succeeds; otherwise it
     * returns false and State stays as it was.
     */
    public boolean init(int width, int height) {
        boolean ret = false;
        DLog.v(TAG, "call init(), State:" + State);
        if (State == 0) {
            mBackListValue = BackListType.DefaultValue;
            DLog.v(TAG, "device info ----> model: " + android.os.Build.MODEL 
                    + " cpu abi: " + android.os.Build.CPU_ABI
                    + " board: " + android.os.Build.BOARD 
                    + " brand: " + android.os.Build.BRAND
                    + " device: " + android.os.Build.DEVICE
                    + " id: " + android.os.Build.ID
                    + " product: " + android.os.Build.PRODUCT);

            // This listed device is forced to software decoding by setDataSource.
            if (Build.BRAND.contains("Lenovo") && (Build.MODEL.contains("K910"))) {
                DLog.v(TAG, "device : in back list");
                mBackListValue = BackListType.OnValue;
            }

            int SDK_V = android.os.Build.VERSION.SDK_INT;
            String model = android.os.Build.MODEL;
            DLog.v(TAG, "Set SDK version :" + SDK_V);
            DLog.v(TAG, "Set device model :" + model);
            DLog.v(TAG, "Set width, height is " + width + "," + height);

            // Dimensions are stored width-first in portrait order, for example (1920, 1080)
            // becomes (1080, 1920).
            if (width > height) {
                int temp = width;
                width = height;
                height = temp;
            }

            mInitWidth = width;
            mInitHeight = height;
            ret = MoviePlayerCreate(SDK_V, android.os.Build.MODEL, width, height);
            DLog.v(TAG, "call init(), MODEL:" + android.os.Build.MODEL);
            if (ret == true)
                State = 1;
        }

        return ret;
    }

    /**
     * Like release but without close, without clearing the listener, view, item or callback, and
     * without purging handler messages; the restart path calls it after close has set State 11.
     */
    private boolean release_inter() {
        boolean ret = true;
        DLog.v(TAG, "call release(), State:" + State);
        if (State == 0) {
            DLog.w(TAG, "No Need to call uninit()");
        } else if (State >= 3 && State < 11) {
            DLog.e(TAG, "Need to call close() first");
            ret = false;
        } else {
            MoviePlayerRelease();
            State = 0;
        }
        return ret;
    }

    /**
     * Refuses while a movie is open (States 3 to 10); from 1, 2 or 11 it tears everything down,
     * removes all pending handler messages, drops every reference and returns State to 0.
     */
    public boolean release() {
        boolean ret = true;
        DLog.v(TAG, "call release(), State:" + State);
        if (State == 0) {
            DLog.w(TAG, "No Need to call uninit()");
        } else if (State >= 3 && State < 11) {
            DLog.e(TAG, "Need to call close() first");
            ret = false;
        } else {
            // An async open still running (state 2) is waited for and closed first, so it does not
            // go on against a released player and prepareAsync is free again.
            close(false);
            MoviePlayerRelease();
            if (myHandler != null) {
                myHandler.removeCallbacksAndMessages(null);
                
            }
            mPlayView = null;
            mListener = null;
            playerItem = null;
            mDisplayCallback = null;
            State = 0;
        }

        return ret;
    }

    /**
     * Acts only when State is 2 or 11; prepare and prepareAsync set 2 before calling. With
     * mEnableGLRender a new render thread bound to the view is wired to the shared renderer on
     * each open, drawing on request, and close stops it.
     */
    private boolean open(SohuMediaPlayerItem item) {
        boolean ret = false;
        DLog.v(TAG, "call open(), url = " + item.path);
        DLog.v(TAG, "call open(), State = " + State);
        if (State == 2 || State == 11) {
            DLog.v(TAG, "call OpenMovie() ");
            if (mEnableGLRender) {
                mRenderThread = new SohuRenderThread(mPlayView);
                mRender = SohuVideoRender.getInstance();
                mRender.setRenderCallback(mRenderThread);
                mRenderThread.setRenderer(mRender);
                mRenderThread.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                mRender.enableRender(true);
            } else {
                mRenderThread = null;
            }

            ret = OpenMovie(item);
        }
        return ret;
    }

    private boolean openMovieCache(String url, String vid, String site, String idOther, int videoType, int startPos, int notStartServer) {
        return OpenMovieCache(url, vid, site, idOther, videoType, startPos, 0);
    }

    /**
     * Blocks until the async open finishes and clears the handle so prepareAsync can run again; if
     * interrupted, the handle stays set and prepareAsync keeps returning false.
     */
    private void joinPrepareThread() {
        if (null != prepareAsyncId) {
            try {
                DLog.v(TAG, "prepareAsyncId.join() start");
                prepareAsyncId.join();
                DLog.v(TAG, "prepareAsyncId.join() end");
                prepareAsyncId = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The ignore flags and the view-ready request belong to one playback, so they are cleared even
     * when nothing is open.
     */
    private boolean close(boolean isPlayNext) {
        boolean ret = true;
        DLog.v(TAG, "call close(), State:" + State);

        mIgnoreSurfaceDestory = false;
        mIgnoreSurfaceCreated = false;
        mShouldCallViewReady = false;

        // Acts on States 2 to 10. State 11 is set first so guarded events arriving during teardown
        // are dropped, and the async open is joined before StopMovie so native stop never overlaps
        // OpenMovie.
        if (State >= 2 && State < 11) {
            State = 11;
            
            joinPrepareThread();

            StopMovie();
            ReleaseMovie();
            if (mEnableGLRender && null != mRenderThread) {
                mRenderThread.requestExitAndWait();
                mRenderThread = null;
            }
            // A plain close hides the view; play-next keeps it shown and marks the surface
            // deferred so the next player-type message hands it over again.
            if (isPlayNext == false) {
                setDisplayViewVisible(isPlayNext);
            } else {
                mPlayViewHasBeenDefered = true;
            }
            mCurrentPlayerType = 0;
            mCurrentPos = 0;
            // A late open error from the movie just closed is discarded rather than reported.
            if (null != myHandler) {
                myHandler.removeMessages(TEA_PLAYER_MSG.TEA_MSG_OPEN_ERR);
            }
        } else {
            ret = false;
        }

        return ret;
    }

    public boolean stop() {
        DLog.v(TAG, "call stop()");
        return close(false);
    }

    /**
     * Valid for States 4 to 10; State 5 mutes position updates, and the surface is handed over
     * again on the next player-type message.
     */
    private boolean doSeek(int msec) {
        boolean ret = true;
        DLog.v(TAG, "doSeek, State:" + State);
        if (State < 4 || State >= 11) {
            ret = false;
        } else {
            DLog.v(TAG, "in doSeek()");
            State = 5;
            mShouldCallViewReady = true;
            SeekMovie(msec);
        }
        return ret;
    }

    /**
     * Worked example with a 60000 ms duration: 58500 leaves 1500 ms, under 2000, so with a
     * listener completion is reported and no seek happens; 30000 stores the target and schedules a
     * seek. With duration 0 only msec 0 passes the range check.
     */
    public synchronized boolean seekTo(int msec) {
        boolean ret = true;
        // Seeking needs a movie that is open or opening; after stop or before prepare it fails.
        if (msec < 0 || msec > mDuration || State <= 1 || State >= 11) {
            DLog.v(TAG, "call seekTo() failed");
            ret = false;
        } else {
            DLog.v(TAG, "call seekTo(), msec = " + msec);
        	if(mDuration - msec < 2000 && mListener != null)
        	{
	            State = 9;
	            mListener.onComplete();
	        	return true;
        	}
            mLastSec = msec;
        	State = 4;
        	// Each call cancels the previous pending task and schedules a new one 200 ms later on
        	// the shared timer, so only the last of several quick seeks runs; mCurrentPos shows
        	// the target at once.
        	if(mSeekTimer == null)
        		mSeekTimer = new Timer();
            if(mTimerTask != null)
               mTimerTask.cancel();
            
            mCurrentPos = msec;
            
            // the seek is delayed so that rapid consecutive seeks collapse into one
            mTimerTask = new MyTimerTask();
            mSeekTimer.schedule(mTimerTask, 200);            
        }

        return ret;
    }

    /**
     * Starts from prepared (7) or paused (6) and moves to 8; from any other stage it returns false
     * without a native call.
     */
    public boolean play() {
        DLog.v(TAG, "call play(), State:" + State);
        boolean ret = false;
        if (State == 6 || State == 7) {
            PlayMovie();
            ret = true;
            State = 8;
        }
        return ret;
    }

    /**
     * Only a playing player (8) pauses, moving to 6.
     */
    public boolean pause() {
        DLog.v(TAG, "call pause(), State:" + State);
        boolean ret = false;
        if (State == 8) {
            PauseMovie();
            ret = true;
            State = 6;
        }
        return ret;
    }

    public int getVideoWidth() {
        DLog.v(TAG, "call getVideoWidth() = " + mVideoWidth);
        return mVideoWidth;
    }

     public int getVideoHeight() {
        DLog.v(TAG, "call getVideoHeight() = " + mVideoHeight);
        return mVideoHeight;
    }

    public int getDuration() {
        DLog.v(TAG, "call getDuration() = " + mDuration);
        return mDuration;
    }

    /**
     * Cached value from the last position event or seek target, not queried from the native side;
     * close resets it to 0.
     */
    public int getPlayPostion() {
        DLog.v(TAG, "call getPlayPostion() = " + mCurrentPos + ", State = " + State);
        return mCurrentPos;
    }

    public SurfaceView getDisplayView() {
        DLog.v(TAG, "call getDisplayView()");
        return mPlayView;
    }

    /**
     * Push buffers for hardware and system players, normal for software; the MC and unknown types
     * leave the holder type unchanged.
     */
    private void OnSetSurfaceType(int new_type) {
        DLog.v(TAG, "OnSetSurfaceType is " + new_type);
        switch (new_type) {
        case PlayerType.HARDWARE_PLAYER:
            mPlayView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            break;
        case PlayerType.SYSTEM_PLAYER:
            mPlayView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            break;
        case PlayerType.SOFTWARE_PLAYER:
            mPlayView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            break;
        default:
            break;
        }
    }

    /**
     * Hands the surface over with mode 2 when the GL render thread reports GLES 2.0, otherwise 1.
     * With a known player type it first sends any stored header lines and then signals readiness;
     * with type 0 it only marks the handover deferred for the type message to retry.
     */
    private void OnSurfaceViewReady() {
        DLog.v(TAG, "OnSurfaceViewReady, current player type" + mCurrentPlayerType);

        SetSurfaceView(mPlayView.getHolder().getSurface(), (mRenderThread != null && mRenderThread.enableGLES20())? 2: 1);

        switch (mCurrentPlayerType) {
        case PlayerType.HARDWARE_MC_PLAYER:
        case PlayerType.HARDWARE_PLAYER:
        case PlayerType.SOFTWARE_PLAYER:
        case PlayerType.SYSTEM_PLAYER:
            DLog.v(TAG, "Not defered surface ready call");
            if (m_set_key_value_num != 0) {
                SetHttpKeyValue(m_set_key_value_num, m_private_key1, m_private_key2, m_private_key3);
                m_set_key_value_num = 0;
            }
            SurfaceViewReady();
            mPlayViewHasBeenDefered = false;
            break;
        default:
            mPlayViewHasBeenDefered = true;
            break;
        }
    }

    /**
     * Set when the player itself hides or shows the view, so the surface destroy or create that
     * follows is not forwarded to mDisplayCallback; the next such callback or close clears each
     * one.
     */
    private boolean mIgnoreSurfaceDestory = false;
    private boolean mIgnoreSurfaceCreated = false;

    /**
     * Hiding and showing a SurfaceView destroys and recreates its surface, and the flags set here
     * tag those callbacks as caused by the player. Without a view it does nothing.
     */
    private void setDisplayViewVisible(boolean isVisible) {
        if (mPlayView != null){
            DLog.v(TAG, "setDisplayViewVisible, isVisible:" + isVisible);
            if (isVisible) {
                mIgnoreSurfaceCreated = true;
                mPlayView.setVisibility(View.VISIBLE);
            } else {
                mIgnoreSurfaceDestory = true;
                mPlayView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Refreshes all three cached values from the native side together.
     */
    private void GetMovieInfo() {
        mDuration = GetMovieDuration();
        mVideoWidth = GetMovieWidth();
        mVideoHeight = GetMovieHeight();
    }

    public boolean isSupportSohuPlayer() {
        DLog.v(TAG, "call isSupportSohuPlayer()");
        return isSupportSohuPlayer;
    }

    public String getSohuPlayerVersionCode() {
        String versionCode = getSohuPlayerVersionInfo();
        DLog.v(TAG, "call getSohuPlayerVersionCode():" + versionCode);
        return versionCode;
    }

    /**
     * Returns true on every device without any check.
     */
    public boolean isSupportedByHardware() {
        DLog.v(TAG, "call isSupportedByHardware()");
        return true;
    }

    public void setAppFilesPath(String filesPath) {
        DLog.v(TAG, "call setAppFilesPath() = " + filesPath);
        setAppFilePath(filesPath);
    }

    /**
     * Builds three items at definitions 1, 2 and 3 and submits them as one array to the native
     * preload list.
     */
    private void testPreloadVideos() {
        ArrayList<SohuMediaPlayerItem> preloadVideoItems = new ArrayList<SohuMediaPlayerItem>();
        SohuMediaPlayerItem item0, item1, item2;
        item0 = new SohuMediaPlayerItem();
        item1 = new SohuMediaPlayerItem();
        item2 = new SohuMediaPlayerItem();

        item0.path = "http://media.example/ipad1866382_4616732946561_4077603.m3u8?plat=3";
        item0.vid = "87723018";
        item0.defType = FF_SMOOTH_DEF_VIDEO;
        item0.idOther = "";
        item0.site = "2";

        item1.path = "http://media.example/ipad1747510_4611701324020_4958831.m3u8?plat=6";
        item1.vid = "87723019";
        item1.defType = FF_HIGH_DEF_VIDEO;
        item1.idOther = "";
        item1.site = "1";

        item2.path = "http://media.example/ipad1713577_4611151860094_4924898.m3u8?plat=3&uid=00000000-0000-0000-0000-000000000000&pt=3&prod=app&pg=1";
        item2.vid = "87723020";
        item2.defType = FF_SUPER_DEF_VIDEO;
        item2.idOther = "";
        item2.site = "0";

        preloadVideoItems.add(item0);
        preloadVideoItems.add(item1);
        preloadVideoItems.add(item2);
        SohuMediaPlayerItem items[] = preloadVideoItems.toArray(new SohuMediaPlayerItem[0]);
        addPreloadVideoItems(items);
    }

    /**
     * Stores the item that open passes to the native side. On a flagged device decodeType is
     * forced to 0 in the caller's item. 0 selects the software player, 1 the unknown type, and any
     * other value selects nothing.
     */
    public void setDataSource(SohuMediaPlayerItem item) {
        DLog.v(TAG, "call setDataSource(), path:" + item.path + ", startPos:" + item.startPos + ", videoType:" + item.defType);
        mUrl = item.path;
        mStartPos = item.startPos;
        playerItem = item;

        // decodeType: 0 = software, 1 = hardware
        if (mBackListValue == BackListType.OnValue) {
            item.decodeType = 0;
        }
        
        if (item.decodeType == 0) {
            SelectPlayerType(PlayerType.SOFTWARE_PLAYER);
        } else if (item.decodeType == 1) {
            SelectPlayerType(PlayerType.UNKNOWN_PLAYER);
        }
    }

    /**
     * Opens synchronously on the calling thread, with no stage check, because State is set to 2
     * before open.
     */
    public boolean prepare(int fromSec) {
        DLog.v(TAG, "call prepare() fromsec = " + fromSec);
        State = 2;
        return open(playerItem);
    }

    /**
     * Allowed only when no async open is pending and State is 1 or 11. State is 2 before the
     * thread starts, so close joins it; the open result is ignored and the outcome comes back as
     * native events.
     */
    public boolean prepareAsync(int fromSec) {
        boolean ret = false;
        DLog.v(TAG, "call prepareAsync() fromsec = " + fromSec);
        if (null == prepareAsyncId) {
            DLog.v(TAG, "call prepareAsync(), useCacheServer, State = " + State);
            if (!(State == 1 || State == 11)) {
                DLog.v(TAG, "call prepareAsync(), useCacheServer, State failed.");
            } else {
                prepareAsyncId = new Thread(){
                    @Override
                    public void run() {
                        open(playerItem);
                    }
                };
                if (null != prepareAsyncId) {
                    State = 2;
                    prepareAsyncId.setName(PrepareAsyncOpenThreadName);
                    prepareAsyncId.start();
                    ret = true;
                } else {
                    DLog.v(TAG, "call prepareAsync(), useCacheServer, new Thread failed.");
                }
            }
        }

        return ret;
    }

    /**
     * Overwrites the static flag shared by every caller; it loads no libraries.
     */
    public void setSupportSohuPlayer(boolean isSupportSohuPlayer) {
        DLog.v(TAG, "call setSupportSohuPlayer() value = " + isSupportSohuPlayer);
        SohuMediaPlayer.isSupportSohuPlayer = isSupportSohuPlayer;
    }

    public int getDLLVersion() {
        DLog.v(TAG, "call getDLLVersion()");
        return 1;
    }
    
    public void setUserDecodeType(int decodeType) {
        if ((decodeType == 0) || (decodeType == 1)) {
            mUserDecodeType = decodeType;
        } else {
            mUserDecodeType = UserNotSetDecodeType;
        }
    }

    /**
     * True only for the MC (1) and hardware (2) types.
     */
    public boolean isHardwareDecodePlay() {
        return ((mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER) || (mCurrentPlayerType == PlayerType.HARDWARE_PLAYER))? true: false;
    }

    public void setDisplayCallback(IDisplayCallback displayCallback) {
        mDisplayCallback = displayCallback;
    }
    
    /**
     * True only in State 8, which only play() sets.
     */
    public boolean isPlaying() {
        return ((State == 8) )? true: false;
    }

    public boolean addPreloadVideoItems(SohuMediaPlayerItem[] items) {
        return addPreloadVideoItemsNative(items);
    }

    public int getDecoderType() {
        return 0;
    }

    /**
     * Stores "key: value" lines for the native player, for example ("A", "b") gives "A: b". They
     * are sent at the next OnSurfaceViewReady with a known player type. Returns -1 for a null key
     * or value, and for a pair past the third.
     */
    public int SetHttpPrivKeyValue(String key, String value) {
        int ret = -1;
        if ((m_set_key_value_num < 3) && (key != null) && (value != null)){
            if (m_set_key_value_num == 0) {
                m_private_key1 = key + ": " + value;
            } else if (m_set_key_value_num == 1) {
                m_private_key2 = key + ": " + value;
            } else if (m_set_key_value_num == 2) {
                m_private_key3 = key + ": " + value;
            }
            // The count rises only when a line was stored, so rejected pairs use no slot.
            m_set_key_value_num++;
            ret = 0;
        }
        return ret;
    }
    
    /**
     * Passes each surface lifecycle event to the GL render thread when present, to the native
     * side, and then, unless the player caused it, to mDisplayCallback.
     */
    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            DLog.v(TAG, "surfaceChanged");
            if (mEnableGLRender && null != mRenderThread) {
                mRenderThread.surfaceChanged(w, h);
            }

            if (mDisplayCallback != null) {
                mDisplayCallback.surfaceChanged(holder, format, w, h);
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            DLog.v(TAG, "surfaceCreated mIgnoreLocalSurfaceCreated:" + mIgnoreSurfaceCreated);

            if (mEnableGLRender && null != mRenderThread) {
                mRenderThread.surfaceCreated();
            }

            // The native side is told of every creation before any readiness handover below.
            SurfaceCreated();
            mPlayViewHasBeenCreated = true;

            // A surface recreated because the player showed the view is handed to the native
            // player and not forwarded, and the flag is cleared for the next one.
            if (mIgnoreSurfaceCreated) {
                OnSurfaceViewReady();
            }

            if (mDisplayCallback != null && (!mIgnoreSurfaceCreated)) {
                mDisplayCallback.surfaceCreated(holder);
            }else {
                mIgnoreSurfaceCreated = false;
            }
        }

        // The native side is told of every destroy; the deferred flag is cleared since no surface
        // remains to hand over, and a destroy the player caused by hiding is not forwarded, the
        // flag being consumed instead.
        public void surfaceDestroyed(SurfaceHolder holder) {
            DLog.v(TAG, "surfaceDestroyed");

            if (mEnableGLRender && null != mRenderThread) {
                mRenderThread.surfaceDestroyed();
            }

            SurfaceDestoryed();
            mPlayViewHasBeenDefered = false;

            if (mDisplayCallback != null && (!mIgnoreSurfaceDestory)) {
                mDisplayCallback.surfaceDestoryed(holder);
            }else {
                mIgnoreSurfaceDestory = false;
            }
        }
    };

    public int GetAudioSessionId() {
        return GetAudiotrackSessionID();
    }

    /**
     * All native entry points are static, so the native side receives no reference to this Java
     * instance.
     */
    private native static boolean MoviePlayerCreate(int systemVersion, String systemModel, int screenWeight, int screenHeight);
    private native static boolean MoviePlayerRelease();
    private native static boolean OpenMovie(Object playerItem);
    private native static boolean OpenMovieCache(String path, String vid, String site, String idOther, int defType, int position, int notStartServer);

    private native static boolean PlayMovie();
    private native static boolean PauseMovie();
    private native static boolean StopMovie();
    private native static boolean StartMovie();
    private native static boolean ReleaseMovie();
    private native static int SeekMovie(int msec);

    private native static String getSohuPlayerVersionInfo();

    private native static void SelectPlayerType(int type);

    private native static void SurfaceViewReady();

    private native static void SetSurfaceView(Object surface, int type);

    private native static void SurfaceCreated();
    private native static void SurfaceDestoryed();
    private native static void SurfaceChangeEnd();

    private native static int GetMovieDuration();
    private native static int GetMovieWidth();
    private native static int GetMovieHeight();

    private native static boolean addPreloadVideoItemsNative(Object[] items);

    private native static int SetHttpKeyValue(int key_value_num, String key1, String key2, String key3);

    private native static int GetAudiotrackSessionID();
    private native static int GetDownloadSpeed();

    private native static void setAppLibPath(String path);
    private native static void setAppFilePath(String path);

    private native static void onMainThreadCallMethod(int type);
}
