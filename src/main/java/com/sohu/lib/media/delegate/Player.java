/*
 * Playback contract shared by player implementations, each identified by a PlayerType. Callers
 * register listener interfaces, give a data source and a display, prepare asynchronously, and then
 * drive playback with start, pause, seekTo, stop and release. The implementation reports
 * preparation, errors, completion, buffering, position, stalls and decoder status back through the
 * registered listeners, passing itself as the player where the callback takes one.
 */
package com.sohu.lib.media.delegate;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public interface Player {

    /**
     * Picks between the platform's native player and SohuPlayer, whose getPlayerType returns
     * SOHU_TYPE.
     */
    public enum PlayerType{
        /**SYSTEM_TYPE:原生播放器,SOHU_TYPE:SohuPlayer**/
        SYSTEM_TYPE,SOHU_TYPE
    }

    public interface OnPreparedListener {
        /**
         * 准备完毕的回调函数
         * @param player 准备完毕的播放器对象
         */
        void onPrepared(Player player);
    }

    public interface OnVideoSizeChangedListener {
        /**
         * 视频长宽改变的回调函数
         * @param player 可以播放视频的播放器
         * @param width 视频宽度，单位-像素
         * @param height 视频高度，单位-像素
         */
        void onVideoSizeChanged(Player player, int width, int height);
    }

    public interface OnCompletionListener {
        /**
         * 播放完毕的回调函数
         * @param player 播放完毕的播放器
         */
        void onCompletion(Player player);
    }

    /**
     * The returned boolean is part of the contract, but SohuPlayer ignores it when calling
     * onError.
     */
    public interface OnErrorListener {
        /**
         * 发生错误的回调函数
         * @param player 发生错误的播放器
         * @param what 发生错误的错误码, 等价于各个播放器原有的定义.
         */
        boolean onError(Player player, int what);
    }

    public interface OnCachingUpdateListener {
        /**
         * 视频缓冲区进度更新的回调函数
         * @param percent 当前已缓冲到的位置百分比
         */
        void onCachingUpdate(Player player, int percent);
    }

    /**
     * The position is given in seconds while seekTo takes milliseconds, so multiply it by 1000
     * before seeking back to it.
     */
    public interface OnUpdatePositionListener {
        /**
         * 视频当前播放位置更新的回调函数
         * @param pos 秒
         */
        void onUpdatePosition(int pos);
    }

    /**
     *
     * 卡顿时间收集的回调
     */
    public interface OnCatonListener {
        /**
         *
         * @param info 此处需要用户实现以,分隔的字符串.例如：index:1, type: 2, preLag: 3...依次类推
         */
        public void onCatonAnalysis(Player player, String info);
    }

    /**
     * 缓冲进度的回调, percent 为缓冲百分比
     */
    public interface OnBufferingUpdateListener {
        /**
         * SohuPlayer also calls this with 0 percent when buffering starts.
         */
        void onBufferingUpdate(Player player, int percent);
    }

    /**
     * 解码状态分析的回调
     */
    public interface OnDecoderStatusAnalysisListener {
        /**
         *
         * @param code :一些状态码,用来分析
         * @param info : 补充信息
         */
        void onDecoderStatusReportInfo(Player player, int code, String info);
    }

    /**
     * Each setter holds a single listener; in SohuPlayer a later call replaces the earlier one,
     * and null stops that event.
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listen);

    public void setOnDecoderStatusAnalysisListener(OnDecoderStatusAnalysisListener listen);

    public void setOnPreparedListener(OnPreparedListener listener);

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    public void setOnCompletionListener(OnCompletionListener listener) ;

    public void setOnErrorListener(OnErrorListener listener);

    public void setOnCachingUpdateListener(OnCachingUpdateListener listener);

    public void setOnUpdatePositionListener(OnUpdatePositionListener listener);

    public void setOnCatonListener(OnCatonListener listen);

    public void reset();

    public void setAudioStreamType(int streamtype);

    public void start() throws IllegalStateException;

    public void stop() throws IllegalStateException;
    
    public void pause() throws IllegalStateException;
    
    public void release();
    
    /**
     * @param msec 毫秒
     * @throws IllegalStateException
     */
    public void seekTo(int msec) throws IllegalStateException;

    /**
     * startPos sets where playback begins; SohuPlayer stores it as the engine item's startPos and
     * skips a blank path.
     */
    public void setDataSource(Context context, String path, int decodeType, int startPos)
            throws IOException, IllegalArgumentException, IllegalStateException;

    /**
     * SohuPlayer ignores a null view or a view without a holder.
     */
    public void setDisplay(SurfaceView sv);

    /**
     * Receives the surface lifecycle events that the implementation forwards from its engine.
     */
    public void setDisplayCallback(SurfaceHolder.Callback callback) ;

    public void setScreenOnWhilePlaying(boolean screenOn);
    
    /**
     * Returns before preparation finishes; completion arrives through OnPreparedListener.
     */
    public void prepareAsync() throws IllegalStateException;

    public boolean isPlaying();

    public int getVideoWidth();

    public int getVideoHeight();
    
    public int getDuration();

    public int getCurrentPosition();

    public PlayerType getPlayerType();
}
