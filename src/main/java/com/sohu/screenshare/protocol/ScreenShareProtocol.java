package com.sohu.screenshare.protocol;

import com.sohu.screenshare.mediarender.MediaRender;

import java.util.List;

public interface ScreenShareProtocol {
	/**
	 * power by:
	 * @see Dlna
	 * @see AllShare
	 * 用来启动当前协议确定的Media Render Search操作
	 * **注意：由于搜索结果是异步返回的，所以服用的时候要小心。**
	 * 
	 * 举例
	 * ————————————————————————————————————————————————————————
	 * <code>
	 *  ScreenShareProtocol screenShareProtocol;
	 *	public void onBtnClicked(){
	 *			screenShareProtocol.searchMediaRender(this);
	 *	}
	 * </code>
	 * 
	 * 调用onBtnClicked()方法后，代码自动回到 onMediaRenderFound
	 */
	void searchMediaRender(OnMediaRenderFoundListener l);
	/**
	 * 得到搜索到的媒体终端列表
	 * 该方法会在{@code searchMediaRender(OnMediaRenderFoundListener l)}
	 * 方法中的{@code onMediaRenderFound}事件中调用。
	 * 也可以在需要的时候单独使用。
	 */
	List<MediaRender> getFoundMediaRender();
	/**
	 * Dlna returns at most the one render that was last prepared, or null when none is.
	 */
	List<MediaRender> getPreparedMediaRender();
	
	/**
	 * Dlna clears the found list and also resets the controller's found devices.
	 */
	void reset();
	
	/**
	 * 用来定义Media Render Search 的回调接口
	 */
	interface OnMediaRenderFoundListener{
		/**
		 * Media Render Search反馈的结果都会进这个接口回调
		 * @param mrs 搜索到的Media Render列表
		 * @param done 用于标识搜索是否结束。没结束，就是说还在搜。
		 * 搜索结果是异步返回的，所以搜索到的结果可能会分批返回，这时参数{@code done}就会为{@code false}，等到该参数为{@code true}时，
		 * 就说明搜索已经结束了，手里的参数就是最终结果。
		 */
		void onMediaRenderFound(List<MediaRender> mrs,boolean done);
		
		/**
		 * Dlna calls this only when starting a search throws an exception that has a message.
		 */
		void onMediaRenderSearchError(String msg);
	}
	
	/**
	 * Stream type names, in lower case.
	 */
	public static final String M3U8 = "m3u8";
	public static final String MP4 = "mp4";
}
