/*
 * Contract for a playback target such as a DLNA renderer. It sets out transport state strings, a
 * listener for prepared and removed events, and a PlayParam bundle of media fields. It also
 * declares the control and query calls, most of which throw ScreenShareException.
 */
package com.sohu.screenshare.mediarender;

import com.sohu.screenshare.ScreenShareException;

import java.util.List;

public interface MediaRender {
	/** playback stopped */
	String STATUS_STOPPED = "STOPPED";
	
	/** media playing */
	String STATUS_PLAYING = "PLAYING";

	/** no media present */
	String STATUS_NO_MEDIA_PRESENT = "NO_MEDIA_PRESENT";
	
	/** media paused */
	String STATUS_PAUSED_PLAYBACK = "PAUSED_PLAYBACK";
	
	/**
	 * Renderers match these strings exactly against the state a device reports;
	 * DlnaMediaRender.isPlaying tests for STATUS_PLAYING.
	 */
	String STATUS_TRANSITIONING = "TRANSITIONING";
	
	/**
	 * DlnaMediaRender calls onMediaRenderPrepared from prepare and onDeviceRemoved when the
	 * controller reports the device unplugged.
	 */
	public static interface DeviceListener {
		public void onMediaRenderPrepared(MediaRender dev);

		public void onDeviceRemoved(MediaRender dev);
	}

	/**
	 * Plain holder: DlnaMediaRender.play reads url, itemId, title, bitrate and duration, the last
	 * as seconds in text such as "8.5"; setNextPlay reads itemId, title and url.
	 */
	public static class PlayParam {
		public String itemId;
		public String title;
		public String url;
		public String duration;
		public String bitrate;
		public boolean autoNext;
	}

	void addDeviceListener(DeviceListener listener);

	void prepare(DeviceListener listener);

	void release();

	void play(PlayParam param) throws ScreenShareException;
	
	void setNextPlay(PlayParam param) throws ScreenShareException;

	void mute(boolean onOff) throws ScreenShareException;

	void setVolume(int volume) throws ScreenShareException;

	int getVolume() throws ScreenShareException;

	void pause() throws ScreenShareException;

	void seek(int toWhere) throws ScreenShareException;
	
	void stop();

	String getName();

	boolean isPlaying() throws ScreenShareException;

	boolean isSameMedia() throws ScreenShareException;

	void resume() throws ScreenShareException;

	/** get duration of current playing media */
	int getDuration() throws ScreenShareException;

	/** get position of current playing media */
	int getPosition() throws ScreenShareException;

	/** get play state of current playing media */
	String getState() throws ScreenShareException;
	
	/** get supported protocol of current mediaRender*/
	List<String> getSupportedFormat() throws ScreenShareException;
	
	MediaPlayer getPlayer();
	
	String getModel();
	
	String getManufacture();
}
