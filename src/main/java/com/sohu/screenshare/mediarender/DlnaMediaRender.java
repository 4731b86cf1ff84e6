/*
 * Drives one UPnP media renderer through the shared SohuVideoController. It looks a device up by
 * friendly name, checks that it is a MediaRenderer, and forwards play, volume, seek and state
 * calls to the controller, turning each DlnaException into a ScreenShareException tagged with the
 * device and the function name. prepare points the controller at this device. play takes its
 * transport protocol from mFormats, which only getSupportedFormat fills; without that call, a
 * device with a ConnectionManager service gets ERROR_FORMAT. Unplug events from the controller go
 * on to the registered DeviceListener.
 */
package com.sohu.screenshare.mediarender;

import android.text.TextUtils;

import com.sohu.screenshare.Logg;
import com.sohu.screenshare.ScreenShareException;
import com.sohu.screenshare.protocol.dlna.Result;
import com.sohu.screenshare.protocol.dlna.SohuVideoController;
import com.sohu.screenshare.protocol.dlna.exception.DlnaException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.ServiceList;

public class DlnaMediaRender implements MediaRender, SohuVideoController.onDeviceUnplugListener,
		SohuVideoController.PlayEventListener {
	/**
	 * Controller singleton from SohuVideoController.getInstance; every device command goes through
	 * it.
	 */
	private SohuVideoController mCp;

	private Device mDevice;

	/**
	 * Last transport state read by isPlaying or getState.
	 */
	private String mCurStatus;

	private DeviceListener mDeviceListener;
	
	private String mManufacture;
	
	/**
	 * Last non-null PlayParam given to play; isSameMedia compares its url with the device's.
	 */
	private PlayParam mParameter;

	/**
	 * Set in the constructor when any service id contains ConnectionManager; gates
	 * getSupportedFormat and the format refusal in play.
	 */
	private boolean hasConnectionManagerService = false;

	private ScreenShareException mException;

	private boolean mStopListenToService = false;

	/**
	 * Duration text from the last play, used by getDuration when the device reports none.
	 */
	private String mCurrentMediaDuration;

	/**
	 * Maps the keys "mp4" and "m3u8" to the protocolInfo string sent with play; filled only by
	 * getSupportedFormat.
	 */
	private HashMap<String, String> mFormats = new HashMap<String, String>();

	/**
	 * Two renders are equal when both friendly names are non-null and match exactly.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o instanceof DlnaMediaRender) {
			return mDevice.getFriendlyName() != null
					&& ((DlnaMediaRender) o).getName() != null
					&& mDevice.getFriendlyName().equals(
							((DlnaMediaRender) o).getName());
		}

		return false;
	}

	/**
	 * Same as the one-argument constructor, then stores l to receive prepared and removed events.
	 */
	public DlnaMediaRender(String friendlyName, DeviceListener l) throws Exception {
		this(friendlyName);
		mDeviceListener = l;
	}

	/**
	 * Throws a plain Exception when the device is expired or its type lacks MediaRenderer; only
	 * after every check passes does it register for unplug events.
	 */
	public DlnaMediaRender(String friendlyName) throws Exception {
		if (mCp == null)
			mCp = SohuVideoController.getInstance();
		if (!TextUtils.isEmpty(friendlyName)) {
			mDevice = mCp.getDeviceByFriendName(friendlyName);
		}

		if (mDevice.isExpired()) {
			throw new Exception("error");
		} else {
			Logg.d("Upnp", "device " + friendlyName + " type is "
					+ mDevice.getDeviceType());
			if (mDevice.getDeviceType() != null
					&& mDevice.getDeviceType().contains("MediaRenderer")) {
				ServiceList sl = mDevice.getServiceList();
				// Checks every service; the flag stays true once any id contains
				// ConnectionManager.
				for (int i = 0; i < sl.size(); i++) {
					String ss = sl.getService(i).getServiceID();
					if (ss != null && ss.contains("ConnectionManager")) {
						hasConnectionManagerService = true;
						Logg.d("Upnp", mDevice.getFriendlyName()
								+ " has ConnectionManager");
					}
					Logg.d("Upnp", ss);
				}
			} else {
				throw new Exception("eror");
			}
		}
		
		mCp.setDeviceListener(this);
	}

	/**
	 * Points the controller at this device, then notifies both the stored listener and the one
	 * passed in, so a listener supplied both ways is called twice.
	 */
	@Override
	public void prepare(DeviceListener listener) {
		if (mDevice != null) {
			mCp.setCurrentDevice(mDevice);
		}

		if (mDeviceListener != null) {
			mDeviceListener.onMediaRenderPrepared(this);
		}

		if (listener != null) {
			listener.onMediaRenderPrepared(this);
		}
	}

	@Override
	public void release() {
		// NOT IMPLEMENTED
	}

	/**
	 * A null param replays nothing: it keeps the earlier mParameter, and an empty url also skips
	 * the call. Example: a URL ending "a.MP4?x" lowercases to contain ".mp4", so the protocol is
	 * mFormats.get("mp4"), which is "http-get:*:video/mp4:*" once getSupportedFormat has found mp4
	 * in the sink list.
	 */
	@Override
	public void play(PlayParam param) throws ScreenShareException {
		if(param!=null){
			mParameter = param;
		}
		
		// Stays empty for URLs with neither extension, and mFormats.get gives null for a key not
		// yet recorded.
		String protocol = "";
		try {
			if(mParameter != null && param != null && !TextUtils.isEmpty(param.url)){
				mCurrentMediaDuration = param.duration;
				Logg.d("Upnp", "play called url is  " + param.url);
				String lowerUrl = param.url.toLowerCase();
				if (lowerUrl.contains(".mp4")) {
					protocol = mFormats.get("mp4");
				} else if (lowerUrl.contains(".m3u8")) {
					protocol = mFormats.get("m3u8");
				}
				Logg.d("Upnp", "protocol is " + protocol + " "
						+ System.currentTimeMillis());
				// Only devices with a ConnectionManager service are refused; the others play with
				// an empty or null protocol. This exception is not a DlnaException, so it passes
				// the catch below.
				if (TextUtils.isEmpty(protocol) && hasConnectionManagerService) {
					throw new ScreenShareException(mDevice,ScreenShareException.ERROR_FORMAT);
				}
				mCp.play(param.itemId, param.title, param.url,
						mCurrentMediaDuration, param.bitrate, protocol);
			}
		} catch (DlnaException e) {
			e.printStackTrace();
			Logg.d("Upnp", e.getMessage());
			throw sendErrorMsg(e.getMessage(), "play", e.getDetail());
		}
	}

	/**
	 * Builds the exception but doesn't throw it; callers throw it. A null message becomes
	 * ERROR_UNKOWN.
	 */
	private ScreenShareException sendErrorMsg(String msg, String function,String detail) {
		if (msg == null) {
			msg = ScreenShareException.ERROR_UNKOWN;
		}
		return new ScreenShareException(mDevice,msg, function,detail);
	}

	@Override
	public void mute(boolean onOff) throws ScreenShareException {
		try {
			// The controller takes mute as 1 for on and 0 for off.
			mCp.mute(onOff ? 1 : 0);
		} catch (DlnaException e) {
			e.printStackTrace();
			throw sendErrorMsg(e.getMessage(), "mute", e.getDetail());
		}
	}

	@Override
	public void setVolume(int volume) throws ScreenShareException {
		try {
			mCp.setVolume(volume);
		} catch (DlnaException e) {
			e.printStackTrace();
			throw sendErrorMsg(e.getMessage(), "setVolume", e.getDetail());
		}
	}

	@Override
	public int getVolume() throws ScreenShareException {
		try {
			return mCp.getCurrentVolume();
		} catch (DlnaException e) {
			throw sendErrorMsg(e.getMessage(), "getVolume", e.getDetail());
		}
	}

	@Override
	public void pause() throws ScreenShareException {
		try {
			mCp.pause();
		} catch (DlnaException e) {
			e.printStackTrace();
			throw sendErrorMsg(e.getMessage(), "pause", e.getDetail());
		}
	}

	@Override
	public void seek(int toWhere) throws ScreenShareException {
		try {
			mCp.seekTo(toWhere, null);
		} catch (DlnaException e) {
			e.printStackTrace();
			throw sendErrorMsg(e.getMessage(), "seek", e.getDetail());
		}
	}

	@Override
	public String getName() {
		return mDevice != null ? mDevice.getFriendlyName() : "";
	}

	@Override
	public boolean isPlaying() throws ScreenShareException {
		try {
			// Only the exact string PLAYING counts; PAUSED_PLAYBACK or TRANSITIONING give false.
			mCurStatus = mCp.getCurrentTransportState();
			return mCurStatus.equals(MediaRender.STATUS_PLAYING);
		} catch (DlnaException e) {
			e.printStackTrace();
			throw sendErrorMsg(e.getMessage(), "pause", e.getDetail());
		}
	}

	@Override
	public void resume() throws ScreenShareException {
		try {
			mCp.resume();
		} catch (DlnaException e) {
			e.printStackTrace();
			throw sendErrorMsg(e.getMessage(), "resume", e.getDetail());
		}
	}

	/**
	 * True only when the last play's url and the device's current URL are both non-null and
	 * exactly equal, so it is false before any play.
	 */
	@Override
	public boolean isSameMedia() throws ScreenShareException {
		boolean ret = false;
		try {
			String url = mCp.getCurrentPlayingUrl();
			if (mParameter != null && mParameter.url != null && url != null) {
				ret = mParameter.url.equals(url);
			}
		} catch (DlnaException e) {
			e.printStackTrace();
			throw sendErrorMsg(e.getMessage(), "isSameMedia", e.getDetail());
		}

		return ret;
	}

	@Override
	public int getDuration() throws ScreenShareException {
		// Tries the device's TrackDuration first. When it is missing or 0 it falls back to the
		// duration from the last play, read as seconds: "8.5" gives 8500 ms. A non-numeric value
		// throws NumberFormatException.
		int ret = 0;
		try {
			// duration is like "00:00:08"
			String movieDuration = mCp.getCurrentPostionInfo().get(
					"TrackDuration");
			if (!TextUtils.isEmpty(movieDuration)) {
				ret = convertMovieDurationToM(movieDuration);
			}
		} catch (DlnaException e) {
			e.printStackTrace();
			throw sendErrorMsg(e.getMessage(), "getDuration", e.getDetail());
		}
		// A device duration of "00:00:00", or one that fails to parse, also lands here, since both
		// give 0.
		if (ret == 0) {
			String movieDuration = mCurrentMediaDuration;
			if (TextUtils.isEmpty(movieDuration)) {
				if (!TextUtils.isEmpty(mCurrentMediaDuration)) {
					movieDuration = mCurrentMediaDuration;
				}
			}
			if (movieDuration == null) {
				ret = 0;
			} else {
				float seconds = Float.parseFloat(movieDuration);
				Logg.d("Upnp", "media duration " + Float.valueOf(seconds).toString());
				ret = (int) (seconds * 1000);
				Logg.d("Upnp", "media duration after convertion " + Integer.valueOf(ret).toString());
			}
		}
		return ret;
	}

	private boolean isSony() {
		return mDevice.getManufacture() != null
				&& mDevice.getManufacture().contains("Sony");
	}

	/**
	 * Converts RelTime to milliseconds; an empty or missing RelTime gives -1, unlike the 0 an
	 * unparsable time gives. The other position fields are only logged.
	 */
	@Override
	public int getPosition() throws ScreenShareException {
		try {
			Map<String, String> currentPositionInfos = mCp
					.getCurrentPostionInfo();
			String relPosition = currentPositionInfos.get("RelTime");
			Logg.d("Upnp", "rel : " + relPosition);
			String absPos = currentPositionInfos.get("AbsTime");
			Logg.d("Upnp", "abs : " + absPos);
			String relCount = currentPositionInfos.get("RelCount");
			Logg.d("Upnp", "relC : " + relCount);
			String absCount = currentPositionInfos.get("AbsCount");
			Logg.d("Upnp", "absC : " + absCount);
			if(TextUtils.isEmpty(relPosition)){
				return -1;
			}
			return convertMovieDurationToM(relPosition);
		} catch (DlnaException e) {
			throw sendErrorMsg(e.getMessage(), "getPosition", e.getDetail());
		}
	}

	/**
	 * Turns an "HH:mm:ss" string into milliseconds. Example: "00:01:05" gives 65000; a value
	 * that doesn't parse gives 0.
	 */
	public int convertMovieDurationToM(String time) {// 类型为HH:mm:ss的转换成毫秒
		int currenttime = 0;
		String parts[] = time.split(".");
		String d = time;
		if(parts.length > 0){
			d = parts[0];
		}
		Calendar c = Calendar.getInstance();
		// The format is lenient by default, so "00:90:00" parses as 01:30:00 and yields 5400000.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		try {
			// parse(String) ignores text after the pattern, so "00:01:05.500" still gives 65000.
			Date date = sdf.parse(d);
			c.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return currenttime;
		}
		// The parser and this Calendar use the same default time zone, so the fields read back as
		// written.
		int h = c.get(Calendar.HOUR_OF_DAY);
		int m = c.get(Calendar.MINUTE);
		int s = c.get(Calendar.SECOND);

		// Example: "01:02:03" gives 3600000 + 120000 + 3000 = 3723000.
		currenttime = h * 60 * 60 * 1000 + m * 60 * 1000 + s * 1000;
		
		return currenttime;
	}

	@Override
	public String getState() throws ScreenShareException {
		try {
			mCurStatus = mCp.getCurrentTransportState();
		} catch (DlnaException e) {
			throw sendErrorMsg(e.getMessage(), "getState", e.getDetail());
		}
		return mCurStatus;
	}

	/**
	 * Replaces the single stored listener rather than adding another.
	 */
	@Override
	public void addDeviceListener(DeviceListener listener) {
		mDeviceListener = listener;
	}

	/**
	 * Play events from the controller are ignored.
	 */
	@Override
	public void onEvent() {
	}

	@Override
	public void onDeviceRemoved() {
		if (mDeviceListener != null) {
			mDeviceListener.onDeviceRemoved(this);
		}
	}

	@Override
	public String getDeviceName() {
		return getName();
	}

	/**
	 * The protocolInfo chosen for key f, or null until getSupportedFormat records it.
	 */
	public String getSupportTranportProtocol(String f) {
		return mFormats.get(f);
	}

	/**
	 * Reads the device's Sink protocol list. mp4 is offered when the sink mentions mp4, and m3u8
	 * maps to the first MIME type that matches, or else is chosen by manufacturer. The list is
	 * empty without a ConnectionManager service, or when the request fails.
	 */
	@Override
	public List<String> getSupportedFormat() {
		List<String> result = new ArrayList<String>();
		if (hasConnectionManagerService) {
			Logg.d("Upnp", "hasCMS");
			try {
				Result r = mCp.getProtocolInfo();
				if(r != null && r.getArgumentList() != null){
					Logg.d("Upnp", "hasProtocolInfo");
					r.getArgumentList().getArgument("Source");
					Argument snk = r.getArgumentList().getArgument("Sink");
					
					String manufacture = mDevice.getManufacture();
					Logg.d("Upnp", "manufacture is " + manufacture);
					String model = mDevice.getModelName();
					Logg.d("Upnp", "model is " + model);
					String name = mDevice.getFriendlyName();
					Logg.d("Upnp", "friendly name is " + name);
					
					if (mDevice.getFriendlyName() != null) {
						String lFormats = snk.getValue();
						Logg.d("Upnp", "sink is " + lFormats);
						if (lFormats.contains("mp4")) {
							mFormats.put("mp4",
									"http-get:*:video/mp4:*");
							result.add("mp4");
						}
						// A Windows Media Player model gets no m3u8 entry at all.
						if (!TextUtils.isEmpty(model)
								&& model.equals("Windows Media Player")) {
						} else {
							// First match wins, in this order: video/m3u8, vnd.apple.mpegURL,
							// x-mpegURL, vnd.dlna.mpeg-tts.
							if (lFormats.contains("http-get:*:video/m3u8:")) {
								mFormats.put(
										"m3u8",
										"http-get:*:video/m3u8:*");
								result.add("m3u8");
							}else if (lFormats.contains("vnd.apple.mpegURL")) {
								mFormats.put(
										"m3u8",
										"http-get:*:application/vnd.apple.mpegURL:*");
								result.add("m3u8");
							}else if (lFormats.contains("x-mpegURL")) {
								mFormats.put(
										"m3u8",
										"http-get:*:application/x-mpegURL:*");
								result.add("m3u8");
							}else if (lFormats.contains("vnd.dlna.mpeg-tts")) {
								Logg.d("Upnp", "contains m3u8");
								mFormats.put(
										"m3u8",
										"http-get:*:video/vnd.dlna.mpeg-tts:*");
								result.add("m3u8");
							}
							
							// no m3u8 format found in the sink list: pick one by manufacturer
							if(TextUtils.isEmpty(mFormats.get("m3u8"))){
								// Sony maps to the Apple MIME type, Letv to mpeg-tts, and any
								// other or unknown manufacturer to video/mp4, so every device that
								// gets here ends with an m3u8 entry.
								if(mDevice.getManufacture() != null){
									if(mDevice.getManufacture().contains("Sony")){
										mFormats.put("m3u8", "http-get:*:application/vnd.apple.mpegURL:*");
										result.add("m3u8");
									}else if(mDevice.getManufacture().contains("Letv")){
										mFormats.put("m3u8", "http-get:*:video/vnd.dlna.mpeg-tts:*");
										result.add("m3u8");
									}
									else{
										mFormats.put(
												"m3u8",
												"http-get:*:video/mp4:*");
										result.add("m3u8");
									}
								}else{
									mFormats.put(
											"m3u8",
											"http-get:*:video/mp4:*");
									result.add("m3u8");
								}
							}
							Logg.d("Upnp", "m3u8 format is " + mFormats.get("m3u8"));
						}
					}
				}
			} catch (DlnaException e) {
				// The exception is built and dropped; nothing has been added yet, so an empty list
				// is returned.
				sendErrorMsg(e.getMessage(), "getFormat", e.getDetail());
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Any controller failure is reported as ERROR_NOT_IMPLEMENTED, with no device details.
	 */
	@Override
	public void setNextPlay(PlayParam param) throws ScreenShareException {
		try {
			mCp.next(param.itemId, param.title, param.url);
		} catch (DlnaException e) {
			Logg.d("Upnp", mDevice.getFriendlyName() + " setNextPlay not implemented");
			throw new ScreenShareException(ScreenShareException.ERROR_NOT_IMPLEMENTED);
		}
	}

	@Override
	public MediaPlayer getPlayer() {
		return null;
	}

	@Override
	public String getModel() {
		return mDevice!=null ? mDevice.getModelName():null;
	}

	@Override
	public String getManufacture() {
		return mDevice!=null?mDevice.getManufacture():null;
	}
	
	/**
	 * Failures are only printed, since stop declares no exception.
	 */
	@Override
	public void stop(){
		if(mCp!=null){
			try {
				mCp.stopPlay();
			} catch (DlnaException e) {
				e.printStackTrace();
			}
		}
	}
}
