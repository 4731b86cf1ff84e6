/*
 * Drives DLNA media renderers over UPnP. It finds devices by SSDP search, keeps the chosen device
 * as current, and sends AV transport, volume and connection actions to it. A search starts the
 * control point and collects renderer and server devices from search responses by friendly name.
 * After each response it reports the renderer names to a DeviceSearchResponseListener, and it
 * stops everything after a fixed delay. Playback and query calls first resolve an InstanceID,
 * which is fetched through two connection actions and cached in static fields until the current
 * device changes. All actions go through postControlAction, which fills in named arguments, posts
 * the action and turns a failed response into a DlnaException.
 */
package com.sohu.screenshare.protocol.dlna;

import android.text.TextUtils;

import com.sohu.screenshare.Logg;
import com.sohu.screenshare.ScreenShareException;
import com.sohu.screenshare.protocol.dlna.exception.DlnaException;
import com.sohu.screenshare.protocol.dlna.service.DLNAService;
import com.sohu.screenshare.protocol.dlna.service.DeviceSearchResponseListener;

import java.net.BindException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.device.USN;
import org.cybergarage.upnp.event.EventListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.util.Debug;
import org.cybergarage.xml.Node;
import org.cybergarage.xml.Parser;
import org.cybergarage.xml.ParserException;

/**
 * Extending the library's ControlPoint gives start, stop, lookup of known devices by UDN, and
 * listener registration; the constructor registers the callbacks implemented here on the object
 * itself.
 */
public class SohuVideoController extends ControlPoint implements DLNAService,
		SearchResponseListener, DeviceChangeListener, ActionListener,
		EventListener {

	/**
	 * Device types are matched by substring, so a type such as
	 * "urn:schemas-upnp-org:device:MediaRenderer:1" counts as a renderer.
	 */
	private static final String RENDERER = "MediaRenderer";// 渲染设备
	private static final String SERVER = "MediaServer";// 服务端

	private static final String ARG_Target = "Target";
	private static final String ARG_CurrentVolume = "CurrentVolume";
	private static final String ARG_Unit = "Unit";
	private static final String ARG_SPEED = "Speed";
	private static final String ARG_Channel = "Channel";
	private static final String ARG_DesiredVolume = "DesiredVolume";
	private static final String ARG_DesiredMute = "DesiredMute";
	private static final String ARG_CurrentURI = "CurrentURI";
	private static final String ARG_CurrentURIMetaData = "CurrentURIMetaData";
	private static final String ARG_NextURI = "NextURI";
	private static final String ARG_NextURIMetaData = "NextURIMetaData";
	private static final String ARG_INSTANCEID = "InstanceID";
	private static final String ARG_ProtocolInfo = "ProtocolInfo";
	private static final String ARG_CurrentTransportState = "CurrentTransportState";
	private static final String ARG_ConnectionID = "ConnectionID";
	private static final String ARG_AVTransportID = "AVTransportID";
	private static final String ARG_ConnectionIDs = "ConnectionIDs";
	public static final String CURRENT_PLAY_STATUS = "current_play_status";
	public static final String CURRENT_VOLUME = "current_volume";
	public static final String CURRENT_PLAY_TIME = "current_play_time";

	private static final String MP4 = "mp4";
	/**
	 * METADATA1 to METADATA6 are joined in order around itemId, parentID, title, protocolInfo and
	 * url to form one DIDL-Lite item with a single res element.
	 */
	private static final String METADATA1 = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"";
	private static final String METADATA2 = "\" parentID=\"";
	private static final String METADATA3 = "\" restricted=\"1\"><upnp:storageMedium>UNKNOWN</upnp:storageMedium><upnp:writeStatus>UNKNOWN</upnp:writeStatus> <dc:title>";
	private static final String METADATA4 = "</dc:title><upnp:class>object.item.videoItem.movie</upnp:class> <res protocolInfo=\"";
	private static final String METADATA5 = "\">";
	private static final String METADATA6 = "</res></item></DIDL-Lite>";

	private static final String METADATA7 = "\" bitrate=\"";
	private static final String METADATA8 = "\" protocolInfo=\"";

	private static final String SONY_M3U8_PROTOCOL = "http-get:*:application/vnd.apple.mpegURL:DLNA.ORG_OP=10";
	public static final String ARG_ABS_TIME = "ABS_TIME";

	public static final String ARG_RelTime = "RelTime";

	public static final String ARG_AbsTime = "AbsTime";

	public static final String ARG_RelCount = "RelCount";

	public static final String ARG_AbsCount = "AbsCount";

	public static final String ARG_REL_TIME = "REL_TIME";

	public static final String ARG_TrackDuration = "TrackDuration";

	private static final String protocolInfo1 = "http-get:*:video/";

	private static final String protocolInfo2 = ":*";

	private static final String ACTION_STOP = "Stop";

	private static final String ACTION_PAUSE = "Pause";

	private static final String ACTION_PLAY = "Play";

	private static final String ACTION_Mute = "SetMute";

	private static final String ACTION_Seek = "Seek";

	private static final String ACTION_Next = "Next";

	private static final String ACTION_Previous = "Previous";

	private static final String ACTION_SetNextAVTransportURI = "SetNextAVTransportURI";

	private static final String ACTION_SetAVTransportURI = "SetAVTransportURI";

	private static final String ACTION_SetVolume = "SetVolume";

	private static final String ACTION_GetVolume = "GetVolume";

	private static final String ACTION_GetTransportInfo = "GetTransportInfo";

	private static final String ACTION_GetPositionInfo = "GetPositionInfo";

	private static final String ACTION_GetMediaInfo = "GetMediaInfo";

	private static final String ACTION_GetCurrentConnectionInfo = "GetCurrentConnectionInfo";

	private static final String ACTION_GetCurrentConnectionIDs = "GetCurrentConnectionIDs";

	private static final boolean debug = true;

	/**
	 * Found renderers, added and removed together with friendNames and searched by friendly name;
	 * CopyOnWriteArrayList lets the SSDP callback, timer and caller threads add, remove and
	 * iterate without ConcurrentModificationException.
	 */
	private static List<Device> devices = new CopyOnWriteArrayList<Device>();

	private static List<Device> mMediaServers = new CopyOnWriteArrayList<Device>();

	/**
	 * Friendly names of found renderers, without repeats; the listener receives this list object
	 * itself on every notify, so it sees names added later.
	 */
	private List<String> friendNames = new CopyOnWriteArrayList<String>();

	private List<String> mServerNames = new CopyOnWriteArrayList<String>();

	/**
	 * Created on the first getInstance call; the search and timer code start and stop the control
	 * point through it.
	 */
	private static SohuVideoController cp = null;

	/**
	 * Renderer that every action targets; while it is null, postControlAction returns a failed
	 * Result instead of posting anything.
	 */
	private Device device = null;

	private DeviceSearchResponseListener listener = null;

	private Timer timer;

	private TimerTask task;

	/**
	 * Milliseconds a search runs before the timer stops the control point and sends the final
	 * notify.
	 */
	private static final int DELAY = 8000;

	/**
	 * Sent as the Play action's Speed argument, as the text "1".
	 */
	private static final int transportPlaySpeed = 1;

	private String mDuration;

	/**
	 * These are static, so they are shared by the whole process and reused until
	 * setCurrentDevice resets them.
	 */
	private static String instanceId = null;
	private static String connectionId = null;

	private String mBitrate;

	/**
	 * Checked on every device removal; entries are added through setDeviceListener.
	 */
	private List<onDeviceUnplugListener> mUnPlugListeners = new CopyOnWriteArrayList<onDeviceUnplugListener>();

	private PlayEventListener mPlayEventListener;

	/**
	 * Watches one renderer by friendly name: deviceRemoved compares getDeviceName with the removed
	 * device's name and calls onDeviceRemoved on an exact match.
	 */
	public interface onDeviceUnplugListener {
		/**
		 * 获取监听的设备名称.
		 * 
		 * @return 设备名称
		 */
		String getDeviceName();

		/**
		 * 当设备被移除时.
		 */
		void onDeviceRemoved();
	}

	/**
	 * Called with no arguments for every UPnP event notification, so the implementer must query
	 * state, for example with getCurrentTransportState, to learn what changed.
	 */
	public interface PlayEventListener {
		void onEvent();
	}

	/**
	 * Private, so instances come only from getInstance; these registrations route search
	 * responses, event notifications and device add and remove to the callbacks below.
	 */
	private SohuVideoController() {
		addSearchResponseListener(this);
		addEventListener(this);
		addDeviceChangeListener(this);
	}

	/**
	 * 取得实例.
	 * 
	 */
	public static SohuVideoController getInstance() {
		// Creates the controller on the first call and returns that same object on each later
		// call.
		if (cp == null) {
			cp = new SohuVideoController();
		}
		return cp;
	}

	/**
	 * 某Action的执行.
	 * 
	 * @throws DlnaException
	 */
	private Result postControlAction(String actionName, Parameter... parameters)
			throws DlnaException {
		Result result = new Result();
		Logg.d("Upnp", actionName + "postControlAction");
		// With no device set, the failure is reported in the returned Result and nothing is
		// thrown. Every other failure below throws, so a Result returned while a device is set is
		// always successful.
		if (device == null || actionName == null) {
			Logg.d("Upnp", "device == null");
			result.setDesc("device or actionName is null");
			result.setSuccess(false);
		} else {
			// Looked up by name on the current device; a device without this action raises
			// ERROR_ACTION_NOT_EXISTED before anything is sent.
			Action action = device.getAction(actionName);
			if (action == null) {
				Logg.d("Upnp", "dose not have " + actionName);

				throw new DlnaException(ScreenShareException.ERROR_ACTION_NOT_EXISTED, result.getDesc());
			}
			// Each parameter sets the value of the action argument with the same name. Null
			// entries, such as the one the single-argument overload passes, are skipped.
			if (parameters != null && parameters.length > 0) {
				for (Parameter p : parameters) {
					if (p != null) {
						if (action != null) {
							Argument arg = action.getArgument(p.getName());
							arg.setValue(p.getValue());
						}
					}
				}
			}
			// Blocks until the renderer answers the control request; on success the action's
			// argument list carries the returned values that callers read.
			boolean success = action.postControlAction();
			System.out.println("&&&&&&&&&&&& actionName " + actionName
					+ " result.getCode() " + result.getCode() + " success:"
					+ success);
			// setResult fills success, code and description; a false success becomes
			// ERROR_ACTION_FAIL just below.
			setResult(result, action, success);
			if (!result.isSuccess()) {
				Logg.d("Upnp", actionName + "postControlAction Fail");
				throw new DlnaException(ScreenShareException.ERROR_ACTION_FAIL,
						result.getDesc());
			}
		}
		return result;
	}

	private Result postControlAction(String actionName) throws DlnaException {
		// A typed null makes the varargs call receive an array with one null element, which the
		// loop skips, instead of a null array.
		Parameter p = null;
		return postControlAction(actionName, p);
	}

	/**
	 * action执行的结果.
	 * 
	 * @param result
	 * @param action
	 * @param success
	 */
	private void setResult(Result result, Action action, boolean success) {
		// On success, the code is fixed at 200 and the description is "true". On failure, both
		// come from the action's UPnP status and the argument list is null, so callers check it
		// before reading values.
		if (success) {
			Logg.d("Upnp", "Action Success");
			if (action.getArgumentList().size() > 0) {
				Logg.d("Upnp", "argument returned");
			}
			result.setSuccess(success);
			result.setCode(200);
			result.setDesc(String.valueOf(success));
			result.setArgumentList(action.getArgumentList());
		} else {
			result.setSuccess(success);
			result.setCode(action.getStatus().getCode());
			result.setDesc(action.getStatus().getDescription());
			result.setArgumentList(null);
		}
	}

	public Result getProtocolInfo() throws DlnaException {
		// Resolves the instance ID here only to fill the cache; GetProtocolInfo itself is posted
		// with no arguments.
		if (instanceId == null) {
			getInstanceId();
		}
		return postControlAction("GetProtocolInfo");
	}

	public Result getPresets() throws DlnaException {
		Parameter p = new Parameter();
		p.setName(ARG_INSTANCEID);
		p.setValue(getInstanceId());
		return postControlAction("ListPresets", p);
	}

	/**
	 * Runs any action whose only input is InstanceID, such as GetPositionInfo; the action name is
	 * used as given.
	 */
	public Result getActionInfoByInstanceID(String actionname)
			throws DlnaException {
		Parameter p = new Parameter();
		p.setName(ARG_INSTANCEID);
		p.setValue(getInstanceId());
		return postControlAction(actionname, p);
	}

	/**
	 * Resolves the transport instance in two steps: GetCurrentConnectionIDs gives a connection ID,
	 * then GetCurrentConnectionInfo with that ID returns AVTransportID, which is cached. If the
	 * connection ID stays null, as with no device set, null is returned and the next call tries
	 * again.
	 */
	private String getInstanceId() throws DlnaException {
		if (instanceId == null) {
			// This local shares its name with the static field, which getConnectionId has already
			// filled when it succeeded.
			String connectionId = getConnectionId();
			if (connectionId != null) {
				Parameter parameter = new Parameter();
				parameter.setName(ARG_ConnectionID);
				parameter.setValue(connectionId);
				Result currentConnectionInfo = postControlAction(
						ACTION_GetCurrentConnectionInfo, parameter);

				if (currentConnectionInfo.isSuccess()) {
					instanceId = currentConnectionInfo.getArgumentList()
							.getArgument(ARG_AVTransportID).getValue();
				}
			}
		}
		return instanceId;
	}

	/**
	 * The ConnectionIDs value is cached exactly as returned and reused until setCurrentDevice
	 * clears it.
	 */
	private String getConnectionId() throws DlnaException {
		if (connectionId == null) {
			Result connetionInfo = postControlAction(ACTION_GetCurrentConnectionIDs);
			if (connetionInfo.isSuccess()) {
				Argument connetionID = connetionInfo.getArgumentList()
						.getArgument(ARG_ConnectionIDs);
				connectionId = connetionID.getValue();
			}
		}
		return connectionId;
	}

	/**
	 * 创建本地信息.
	 * 
	 * @param itemId
	 * @param parentID
	 * @param title
	 * @param url
	 * @throws DlnaException
	 */
	private String generateMetadata(String itemId, String parentID,
			String title, String url) throws DlnaException {
		// Picks protocolInfo from the URL, ignoring case and checking .m3u8 first. A path
		// "a.M3U8?f=.mp4" gets the mpegURL type, "b.mp4" gets video/mp4, and a URL containing
		// neither throws. The manufacturer log line needs a current device.
		Logg.d("Upnp", "play url " + url);
		Logg.d("Upnp", "device manu " + device.getManufacture());
		String s;
		if (url.toLowerCase().contains(".m3u8")) {
			s = generateMetadata(itemId, parentID, title, url,
					"http-get:*:application/vnd.apple.mpegURL:*");
		} else if (url.toLowerCase().contains(".mp4")) {
			s = generateMetadata(itemId, parentID, title, url,
					"http-get:*:video/mp4:*");
		} else {
			throw new DlnaException("video format not supported");
		}
		return s;
	}

	/*
	 * 创建本地信息
	 */
	private String generateMetadata(String itemId, String parentID,
			String title, String url, String protocal) throws DlnaException {

		// An explicit protocol from the caller is used as given; null or empty falls back to the
		// mp4 type.
		String protocalInfo = protocal;
		if (protocalInfo == null || "".equals(protocalInfo)) {
			protocalInfo = "http-get:*:video/mp4:*";
		}

		// Title and url are XML-escaped; itemId and parentID go into the DIDL-Lite XML as given.
		return METADATA1 + itemId + METADATA2 + parentID + METADATA3
				+ TextUtils.htmlEncode(String.valueOf(title)) + METADATA4
				+ protocalInfo + METADATA5 + TextUtils.htmlEncode(url) + METADATA6;
	}

	/**
	 * 向播放此视频的DMR设备发送该视频地址的信息.
	 * 
	 * @param itemId
	 * @param parentId
	 * @param title
	 * @param url
	 * @param protocol
	 * @throws DlnaException
	 */
	private Result setAVTransportURI(String itemId, String parentId,
			String title, String url, String protocol) throws DlnaException {

		// The same URL goes into CurrentURI and inside the metadata's res element. The metadata
		// uses the caller's protocol, so no URL format check happens here, unlike in
		// setNextAVTransportURI.
		Parameter instanceParameter = new Parameter();
		instanceParameter.setName(ARG_INSTANCEID);
		instanceParameter.setValue(getInstanceId());

		Parameter urlParameter = new Parameter();
		urlParameter.setName(ARG_CurrentURI);
		urlParameter.setValue(url);

		Parameter metadataURLParameter = new Parameter();
		metadataURLParameter.setName(ARG_CurrentURIMetaData);

		String metadataURL = generateMetadata(itemId, parentId, title, url,
				protocol);
		metadataURLParameter.setValue(metadataURL);

		return postControlAction(ACTION_SetAVTransportURI,
				instanceParameter, urlParameter, metadataURLParameter);
	}

	@Override
	public String getCurrentTransportState() throws DlnaException {
		// Returns the renderer's CurrentTransportState text. The status-code text is returned only
		// when no device is set, since every other failure throws.
		Parameter instanceParameter = new Parameter();
		instanceParameter.setName(ARG_INSTANCEID);
		instanceParameter.setValue(getInstanceId());

		Result result = postControlAction(ACTION_GetTransportInfo,
				instanceParameter);
		return result.isSuccess() ? result.getArgumentList()
				.getArgument(ARG_CurrentTransportState).getValue() : String
				.valueOf(result.getCode());
	}

	/**
	 * 当搜索到DMR设备之后即可将当前使用的DMR设备初始化.
	 * 
	 * @param device
	 */
	public void setCurrentDevice(Device device) {
		// The cached IDs belong to the previous renderer, so they are looked up again.
		this.device = device;
		instanceId = null;
		connectionId = null;
	}

	public Result getMediaInfo() throws DlnaException {
		// Logs each GetMediaInfo argument that has both a name and a value, then returns the
		// Result unchanged.
		Result r = getInfoByAction(ACTION_GetMediaInfo);
		ArgumentList argList = r.getArgumentList();
		if (argList != null) {
			for (int i = 0; i < argList.size(); i++) {
				String name = argList.getArgument(i).getName();
				String value = argList.getArgument(i).getValue();
				if (name != null && value != null) {
					Logg.d("Upnp", "name " + name + " value " + value);
				}
			}
		}
		return r;
	}

	public Result getPositionInfo() throws DlnaException {
		return getActionInfoByInstanceID(ACTION_GetPositionInfo);
	}

	/**
	 * Linear search of the static renderer list by exact friendly name; it returns the first match
	 * or null, and friendName must be non-null.
	 */
	public Device getDeviceByFriendName(String friendName) {
		Device device = null;
		for (Device dev : devices) {
			if (friendName.equals(dev.getFriendlyName())) {
				device = dev;
				break;
			}
		}
		return device;
	}

	public void playForSony(String itemId, String title, String url) {

	}

	@Override
	public void play(String itemId, String title, String url,
			String duration, String bitrate, String protocol)
			throws DlnaException {
		System.out.println("&&&&&&DLNA PLYA url " + url);
		// Every item played through this method gets parent ID "-1" in its metadata.
		Result result = setAVTransportURI(itemId, "-1", title, url, protocol);

		mDuration = duration;
		mBitrate = bitrate;

		// Play is sent only after the URI was accepted; with no device, the failed Result ends the
		// call quietly.
		if (result.isSuccess()) {
			play();
		} else {
			return;
		}
	}

	@Override
	public void resume() throws DlnaException {
		play();
	}

	/**
	 * Sends Play with InstanceID and Speed "1"; resume uses it too, so resuming after a pause
	 * sends the same action as starting.
	 */
	private Result play() throws DlnaException {
		Parameter instanceParameter = new Parameter();
		instanceParameter.setName(ARG_INSTANCEID);
		instanceParameter.setValue(getInstanceId());
		Parameter speedParameter = new Parameter();
		speedParameter.setName(ARG_SPEED);
		speedParameter.setValue(String.valueOf(transportPlaySpeed));
		return postControlAction(ACTION_PLAY, instanceParameter, speedParameter);
	}

	@Override
	public void mute(int mute) throws DlnaException {
		// DesiredMute carries the int as text, for example 1 becomes "1", on the Master channel;
		// the value is passed on unchecked.
		Parameter instanceParameter = new Parameter();
		instanceParameter.setName(ARG_INSTANCEID);
		instanceParameter.setValue(getInstanceId());
		Parameter channelParameter = new Parameter();
		channelParameter.setName(ARG_Channel);
		channelParameter.setValue("Master");
		Parameter desiredMuteParameter = new Parameter();
		desiredMuteParameter.setName(ARG_DesiredMute);
		desiredMuteParameter.setValue(String.valueOf(mute));
		postControlAction(ACTION_Mute, instanceParameter, channelParameter,
				desiredMuteParameter);
	}

	@Override
	public void seekTo(int time, String mode) throws DlnaException {
		Parameter instanceParameter = new Parameter();
		instanceParameter.setName(ARG_INSTANCEID);
		instanceParameter.setValue(getInstanceId());
		Parameter unitParameter = new Parameter();
		unitParameter.setName(ARG_Unit);
		// A null or empty unit becomes REL_TIME whatever the manufacturer.
		if (mode == null || "".equals(mode)) {
			if (device.getManufacture() != null
					&& device.getManufacture().contains("Sony")) {
				mode = ARG_REL_TIME;
			} else {
				mode = ARG_REL_TIME;
			}
		}
		unitParameter.setValue(mode);
		Parameter targetParameter = new Parameter();
		targetParameter.setName(ARG_Target);

		// Milliseconds are split into hours, minutes and seconds. For example, 3725500 gives ts
		// 3725, h 1, m 2, s 5, and the target "1:02:05"; hours are not padded and the text holds
		// whole seconds.
		int ms = time % 1000;
		int ts = time / 1000;
		int h = ts / 3600;
		int m = (ts % 3600) / 60;
		int s = (ts % 3600) % 60;
		String seekTime = String.format("%d:%02d:%02d", h, m, s, ms);
		targetParameter.setValue(seekTime);
		postControlAction(ACTION_Seek, instanceParameter, unitParameter,
				targetParameter);
	}

	@Override
	public void stopPlay() throws DlnaException {
		Parameter stopParameter = new Parameter();
		// 设置InstanceID
		stopParameter.setName(ARG_INSTANCEID);
		stopParameter.setValue(getInstanceId());
		// 执行stop操作
		postControlAction(ACTION_STOP, stopParameter);
	}

	@Override
	public void pause() throws DlnaException {
		Parameter parameter = new Parameter();
		parameter.setName(ARG_INSTANCEID);
		parameter.setValue(getInstanceId());
		postControlAction(ACTION_PAUSE, parameter);
	}

	/**
	 * Asks the renderer to skip to its next track by InstanceID; it does not queue a URI, which
	 * next(itemId, title, url) does.
	 */
	public Result next() throws DlnaException {
		Parameter parameter = new Parameter();
		parameter.setName(ARG_INSTANCEID);
		parameter.setValue(getInstanceId());
		return postControlAction(ACTION_Next, parameter);
	}

	public Result previous() throws DlnaException {
		Parameter parameter = new Parameter();
		parameter.setName(ARG_INSTANCEID);
		parameter.setValue(getInstanceId());
		return postControlAction(ACTION_Previous, parameter);
	}

	/**
	 * Both go through cp, which is this same object once getInstance has created it.
	 */
	private void startDLNA() throws BindException {
		cp.start();
	}

	private void shutDownDLNA() throws BindException {
		cp.stop();
	}

	@Override
	public void searchDevice(final DeviceSearchResponseListener listener)
			throws DlnaException {
		System.out.println("searchDevice begin");
		// The listener is stored before the control point starts, because search responses can
		// reach notifyListener as soon as it runs.
		this.listener = listener;
		try {
			// Any start failure, bind or other, becomes a DlnaException with the same message, and
			// no timeout is scheduled.
			cp.startDLNA();
		} catch (BindException e) {
			e.printStackTrace();
			throw new DlnaException(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new DlnaException(e.getMessage());
		}
		startTimeOutThread();
	}

	/**
	 * After DELAY (8000 ms) the search ends. The control point is stopped and the timer cancelled,
	 * then the listener gets one final call with isEnd true, so a search it starts at once keeps
	 * its socket and timer. Each search creates a new Timer and cancels the previous search's.
	 */
	private void startTimeOutThread() throws DlnaException {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				try {
					// Runs on the Timer's own thread, so the final listener call arrives off the
					// caller's thread.
					cp.shutDownDLNA();
				} catch (BindException e) {
					e.printStackTrace();
				}
				timer.cancel();
				notifyListener(true);
			}
		};
		timer.schedule(task, DELAY);
	}

	/**
	 * Passes the whole renderer name list each time, not only new names; isEnd is false for each
	 * search response and true once at timeout.
	 */
	private void notifyListener(boolean isEnd) {
		listener.onDeviceSearchResponse(friendNames, isEnd);
		if (!mServerNames.isEmpty()) {
		}
	}

	@Override
	public void setCurrentDevice(String deviceName) {
		// An unknown name leaves the current device and the cached IDs as they were.
		Device device = getDeviceByFriendName(deviceName);
		if (device != null) {
			this.device = device;
			instanceId = null;
			connectionId = null;
		}
	}

	@Override
	public void deviceSearchResponseReceived(SSDPPacket ssdpPacket) {
		// 若收到的搜索响应包中包含Device信息，则加入到设备组中。
		try {
			// Only root-device packets become devices. Exceptions from parsing or notifying are
			// printed and kept here, so they do not reach the library's response handling.
			Device dev = convertSSDPPacketToDevice(ssdpPacket);
			if (dev != null) {
				Logg.d("Upnp",
						"device search response " + dev.getFriendlyName());
				sendAddDeviceNotify(dev);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendAddDeviceNotify(Device dev) {
		String deviceType = dev.getDeviceType();
		// A type containing both words is listed as renderer and as server. A device whose
		// friendly name is already listed is not added, so two renderers sharing a name show up
		// once.
		if (deviceType.contains(RENDERER)) {
			Logg.d("Upnp",
					"find render => " + dev.getFriendlyName());
			if (!friendNames.contains(dev.getFriendlyName())) {
				friendNames.add(dev.getFriendlyName());
				devices.add(dev);
				Logg.d("Upnp",
						"deviceAdded => " + dev.getFriendlyName());
			}
		}
		if (deviceType.contains(SERVER)) {
			if (!mServerNames.contains(dev.getFriendlyName())) {
				mServerNames.add(dev.getFriendlyName());
				mMediaServers.add(dev);
				Logg.d("Upnp",
						"deviceAdded => " + dev.getFriendlyName());
			}
		}
		// The listener is called for every response, even when nothing new was added.
		notifyListener(false);
	}

	@Override
	public void setVolume(int volume) throws DlnaException {
		// DesiredVolume is the int as text on the Master channel; no range is checked here.
		Parameter instanceParameter = new Parameter();
		instanceParameter.setName(ARG_INSTANCEID);
		instanceParameter.setValue(getInstanceId());

		Parameter channelParameter = new Parameter();
		channelParameter.setName(ARG_Channel);
		channelParameter.setValue("Master");

		Parameter desiredVolumeParameter = new Parameter();
		desiredVolumeParameter.setName(ARG_DesiredVolume);
		desiredVolumeParameter.setValue(String.valueOf(volume));

		postControlAction(ACTION_SetVolume, instanceParameter, channelParameter,
				desiredVolumeParameter);
	}

	/**
	 * Prints each returned name and value; both branches return the same Result.
	 */
	private Result getInfoByAction(String actionName) throws DlnaException {
		Parameter instanceParameter = new Parameter();
		instanceParameter.setName(ARG_INSTANCEID);
		instanceParameter.setValue(getInstanceId());

		Result infoResult = postControlAction(actionName, instanceParameter);
		ArgumentList list = infoResult.getArgumentList();
		System.out.println("======================" + actionName
				+ "========================");
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				System.out.println(list.getArgument(i).getName() + " : "
						+ list.getArgument(i).getValue());
			}
			return infoResult;
		}
		return infoResult;
	}

	@Override
	public int getCurrentVolume() throws DlnaException {
		// Zero is returned when the response has no arguments or CurrentVolume is not an integer.
		int volume = 0;
		Parameter instanceParameter = new Parameter();
		instanceParameter.setName(ARG_INSTANCEID);
		instanceParameter.setValue(getInstanceId());

		Parameter channelParameter = new Parameter();
		channelParameter.setName(ARG_Channel);
		channelParameter.setValue("Master");

		Result result = postControlAction(ACTION_GetVolume, instanceParameter,
				channelParameter);
		// Code 200 is what setResult sets for a successful action.
		if (result.getCode() == 200) {
			ArgumentList argList = result.getArgumentList();
			if (argList != null && argList.size() != 0) {
				try {
					volume = Integer.parseInt(argList.getArgument(
							ARG_CurrentVolume).getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return volume;
	}

	private Device convertSSDPPacketToDevice(SSDPPacket ssdpPacket) {
		Device rootDev;

		// Packets that are not root devices are ignored, so only root devices enter the lists.
		if (ssdpPacket.isRootDevice() == false)
			return null;

		String usn = ssdpPacket.getUSN();
		String udn = USN.getUDN(usn);

		// A device the control point already knows by UDN is reused with the new packet instead of
		// fetching its description again.
		rootDev = getDevice(udn);
		if (rootDev != null) {
			rootDev.setSSDPPacket(ssdpPacket);
			return rootDev;
		}

		// Otherwise the description XML at LOCATION is fetched and parsed on this thread; a
		// malformed URL or unparsable XML gives null after a warning.
		String location = ssdpPacket.getLocation();
		try {
			URL locationUrl = new URL(location);
			Parser parser = UPnP.getXMLParser();
			Node rootNode = parser.parse(locationUrl);
			rootDev = getDevice(rootNode);
			if (rootDev == null)
				return null;
			rootDev.setSSDPPacket(ssdpPacket);
			return rootDev;
		} catch (MalformedURLException me) {
			Debug.warning(ssdpPacket.toString());
			Debug.warning(me);
		} catch (ParserException pe) {
			Debug.warning(ssdpPacket.toString());
			Debug.warning(pe);
		}
		return null;
	}

	private Device getDevice(Node rootNode) {
		// Builds a Device only when the root node has a device element; otherwise it returns null.
		if (rootNode != null) {
			Node devNode = rootNode.getNode(Device.ELEM_NAME);
			if (devNode != null) {
				return new Device(rootNode, devNode);
			}
		}
		return null;
	}

	@Override
	public String getCurrentPlayingUrl() throws DlnaException {
		String value = null;
		// Reads CurrentURI from GetMediaInfo; it returns null when the Result carries no argument
		// list.
		Result result = getMediaInfo();
		if (result.getArgumentList() != null) {
			value = result.getArgumentList().getArgument(ARG_CurrentURI)
					.getValue();
		}
		return value;
	}

	@Override
	public Map<String, String> getCurrentPostionInfo() throws DlnaException {
		Result result = getPositionInfo();
		ArgumentList argList = result.getArgumentList();
		// Copies only four known fields, each only if present, and looks up both RelTime and
		// REL_TIME; the map is empty when no argument list came back.
		Map<String, String> positionInfos = new HashMap<String, String>();
		if (argList != null) {
			for (int i = 0; i < argList.size(); i++) {
				String name = argList.getArgument(i).getName();
				String value = argList.getArgument(i).getValue();
				if (name != null && value != null) {
					Logg.d("Upnp", "name " + name + " value " + value);
				}
			}
			Argument arg = argList.getArgument(ARG_RelTime);
			if (arg != null) {
				positionInfos.put(ARG_RelTime, arg.getValue());
			}

			arg = argList.getArgument(ARG_REL_TIME);
			if (arg != null) {
				positionInfos.put(ARG_REL_TIME, arg.getValue());
			}

			arg = argList.getArgument(ARG_TrackDuration);
			if (arg != null) {
				positionInfos.put(ARG_TrackDuration, arg.getValue());
			}

			arg = argList.getArgument(ARG_ABS_TIME);
			if (arg != null) {
				positionInfos.put(ARG_ABS_TIME, arg.getValue());
			}
		}
		return positionInfos;
	}

	@Override
	public void next(String itemId, String title, String url)
			throws DlnaException {
		// Queues the URL as the next track. Its metadata format is chosen from the URL, so an
		// unsupported URL throws before any action is posted; a returned failure is only logged.
		Result result = setNextAVTransportURI(itemId, "-1", title, url);
		if (result.isSuccess()) {
			Logg.d("Upnp", "success to next");
		} else {
			Logg.d("Upnp", "can't play next movie url : " + url
					+ " errorMessage is " + result.getDesc());
		}
	}

	private Result setNextAVTransportURI(String itemId, String parentId,
			String title, String url) throws DlnaException {
		Parameter instanceParameter = new Parameter();
		instanceParameter.setName(ARG_INSTANCEID);
		instanceParameter.setValue(getInstanceId());

		Parameter urlParameter = new Parameter();
		urlParameter.setName(ARG_NextURI);
		urlParameter.setValue(url);

		Parameter metadataURLParameter = new Parameter();
		metadataURLParameter.setName(ARG_NextURIMetaData);

		String metadataURL = generateMetadata(itemId, parentId, title, url);
		metadataURLParameter.setValue(metadataURL);

		return postControlAction(ACTION_SetNextAVTransportURI,
				instanceParameter, urlParameter, metadataURLParameter);
	}

	@Override
	public void deviceAdded(Device dev) {
		// Only logs; the device lists are filled from search responses in sendAddDeviceNotify, not
		// here.
		System.out.println("&& deviceAdded => friendName : "
				+ dev.getFriendlyName());
	}

	public void setDeviceListener(onDeviceUnplugListener l) {
		// Listeners accumulate, and each one added is checked on every removal.
		mUnPlugListeners.add(l);
	}

	@Override
	public void deviceRemoved(Device dev) {
		// Removes the device from the renderer list and its name from friendNames, leaving the
		// server lists unchanged. Each listener whose name equals the removed device's friendly
		// name, case-sensitive, then gets onDeviceRemoved.
		if (dev != null) {
			devices.remove(dev);
			friendNames.remove(dev.getFriendlyName());
			Logg.d("Upnp", "device " + dev.getFriendlyName()
					+ " removed");
			for (onDeviceUnplugListener l : mUnPlugListeners) {
				if (l.getDeviceName() != null
						&& dev.getFriendlyName() != null
						&& l.getDeviceName().equals(dev.getFriendlyName())) {
					Logg.d("Upnp", "device " + l.getDeviceName()
							+ " removed");
					l.onDeviceRemoved();
				}
			}
		}
	}

	@Override
	public boolean actionControlReceived(Action action) {
		// Only logs the action name and returns false for every action.
		Logg.d("Action Listener", action.getName());
		return false;
	}

	@Override
	public void eventNotifyReceived(String uuid, long seq, String varName,
			String value) {
		Logg.d("Upnp", "event received " + uuid + " # "
				+ Long.valueOf(seq).toString() + " # " + varName + " # "
				+ value);
		// Every event, whatever the variable, calls the one registered listener; a later
		// setEventListener replaces it.
		if (mPlayEventListener != null) {
			mPlayEventListener.onEvent();
		}
	}

	public void setEventListener(PlayEventListener l) {
		mPlayEventListener = l;
	}

	public void resetFoundDevice() {
		// The name list and the devices list are cleared together.
		if (friendNames != null) {
			// Additions skip names already listed, so clearing lets the next search add the same
			// renderers again; the server lists are not cleared here.
			friendNames.clear();
		}
		devices.clear();
	}
}
