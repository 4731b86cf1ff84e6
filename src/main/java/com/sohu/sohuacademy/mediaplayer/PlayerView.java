package com.sohu.sohuacademy.mediaplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.FormatUtil;
import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.NetworkUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.screenshare.ScreenShare;
import com.sohu.screenshare.ScreenShareException;
import com.sohu.screenshare.mediarender.MediaRender;
import com.sohu.screenshare.protocol.ScreenShareProtocol;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.model.PlayModel;
import com.sohu.sohuacademy.system.SystemUiHider;
import com.sohu.sohuacademy.ui.activity.VideoNewDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PlayerView extends ViewGroup {
	protected static final String TAG = "PPLLAY";

	/**
	 * LAND and PORT are the two values of the boolean orientation fields mMode, mTargetMode and
	 * mOrientation, where true means landscape.
	 */
	private static final boolean LAND = true;

	private static final boolean PORT = false;

	/**
	 * Created lazily on the first searchDevice call and reset before each new search.
	 */
	private ScreenShareProtocol mDlna;

	/**
	 * The latest renderer list from the search callback, replaced by reference on the search
	 * thread and handed to the dialog on the handler thread.
	 */
	private List<MediaRender> mDevices;

	/**
	 * Renderer of the current casting session, set when the user picks a device and read by the
	 * monitor thread, the handler and exitDlna.
	 */
	private MediaRender mRender;

	private DeviceSearchDialogFragment mDialog;

	/**
	 * Message codes for mHandler. They share its switch with the MSG_DLNA_* codes declared below,
	 * so any new code sent to it must differ from all of them.
	 */
	private static final int MESSAGE_COMPLETE_CLOSED = 1;

	private static final int MESSAGE_CLOSED = 2;

	private static final int MESSAGE_UPDATE_POSITION = 3;

	private static final int MESSAGE_UPDATE_VOLUME = 4;

	private static final int MESSAGE_UPDATE_STATE = 5;

	private static final int MESSAGE_UPDATE_PAUSE_STATE = 6;

	/**
	 * Ensures only one monitor thread runs at a time; startMonitor claims it with compareAndSet
	 * and exitDlna or a close message clears it, which ends the polling loop.
	 */
	private AtomicBoolean mIsRunning;

	/**
	 * Set by the monitor thread after the play command has gone to the renderer, and cleared by
	 * exitDlna so that the next session sends play again.
	 */
	protected boolean mRenderInPlay;

	private boolean mStopped;

	/**
	 * Last non-blank state string read from the renderer; the handler compares it with "PLAYING"
	 * to switch the panel to its connected look.
	 */
	String mCurrentState = "";

	private FragmentActivity mActivity;

	private ImageView mGestureView;

	private boolean mGestureViewMounted;

	private ImageView mForbackward;

	private TextView mForbackText;

	private int mCurrentPos;

	/**
	 * Position in milliseconds at which the next player mount or casting session starts; pause,
	 * stop, seeks and play calls keep it up to date.
	 */
	private int mNewPos;

	/**
	 * mPreparing is true from a play request until onPrepared and blocks seek; mPrepared is true
	 * after onPrepared until the player is unmounted.
	 */
	private boolean mPreparing;

	private boolean mPrepared;

	/**
	 * Set in onLayout from the screen shape (LAND when width exceeds height) and used to pick
	 * board heights; it starts as PORT.
	 */
	private boolean mMode;

	/**
	 * Modes for showGesture that pick the icon and the text: position while seeking or percentage
	 * while changing volume.
	 */
	private static final int PROGRESS = 0;

	private static final int VOLUME = 1;

	/**
	 * Last position the renderer reported, used as the base for seeks made from the board while
	 * casting.
	 */
	private float mCurrentDlnaPosition;

	private Context mContext;

	private PlayDashboard mPlayboard;

	private RelativeLayout mTitleBar;

	private boolean mPlayboardShown;

	private int mLandPlayboardHeight;

	private int mPortPlayboardHeight;

	/**
	 * Height in pixels of the portrait play window, used by miniMizePlayWindow and to place the
	 * board and the lock in portrait.
	 */
	private int mPortHeight;

	private ImageView mScreenLock;

	private int mScreenLockRight;

	private PlayMenu mPlayMenu;

	/**
	 * When false, ScreenRotator events are ignored and onLayout stops recomputing the layout
	 * unless mManualRotate is set; the screen-lock button and the manual switches change it.
	 */
	private boolean mAutoRotate;

	/**
	 * When true, showing the board or pressing a board control schedules mHidePlayboard five
	 * seconds later.
	 */
	private boolean mAutoHidePlayboard;

	private VideoView mPlayer;

	boolean mLoadingViewMounted = false;

	boolean mPaused = false;

	/**
	 * True between a successful play start and completion; resume and the board's play button only
	 * resume an existing session.
	 */
	private boolean mPlaySession;

	private ConnectivityManager mConnectivity;

	private String mNewUrl;

	private String mTitle;

	/**
	 * Forces one rotation pass in onLayout even when auto-rotate is off; onLayout clears it on
	 * use.
	 */
	private boolean mManualRotate;

	/**
	 * After a manual rotation, sensor events for the other orientation are dropped until the
	 * sensor reports mTargetMode, which then clears this flag.
	 */
	private boolean mSeekingPosition;

	private boolean mTargetMode;

	private boolean mPlayViewMounted;

	private int mPlayMenuWidth;

	private RelativeLayout mLoadingView;

	private boolean mLoadingShown;

	/**
	 * Map from resolution id to URL given to PlayMenu; while it is null the resolution menu cannot
	 * open.
	 */
	private HashMap<Integer, String> mResolutionList;

	/**
	 * Ensures the board is created only once, even while mPlayboard is still being set up.
	 */
	private boolean mPlayboardMounted;

	private AudioManager mAudioManager;

	private GestureDetectorCompat mGestureDetector;

	private RelativeLayout mDlnaBack;

	private boolean mMenuShown;

	/**
	 * True while a renderer is selected; the back key, the back button, the board controls and the
	 * resolution menu all branch on it.
	 */
	private boolean mInDLNA;

	private AudioManager mAm;

	private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;

	private PlayerListener mPlayListener;

	private boolean mPlayboardMoving;

	private PlayRetry mRetry;

	private int mRetryTop;

	private boolean mPostponeStop;

	/**
	 * Direction locked for the current touch: unknown after ACTION_DOWN, then horizontal (seek) or
	 * vertical (volume) once a batch of scroll events decides it.
	 */
	private int mGestureType = TYPE_UNKNOWN;

	public static final int MIN_DISTANCE = 10;

	/**
	 * Set when a board seek starts and cleared in onPrepared, and both blocks further seeks and
	 * stops position updates from moving the board's time.
	 */
	private boolean mInSeek;

	public static final int TYPE_UNKNOWN = -1;

	public static final int TYPE_HORIZONTAL = 1;

	public static final int TYPE_VERTICAL = 2;

	private PlayboardOnChangeListener mPlayboardOnChangeListener;

	/**
	 * Allows the cast button to show; set when playback starts and cleared on completion.
	 */
	private boolean mDlnaEnabled;

	private int mState = INIT;

	private boolean mSearchTimeOut = false;

	private Lock lock = new ReentrantLock();
	
	/**
	 * Run time from PlayModel in milliseconds; when positive it replaces the player's video length
	 * for board seeks and the displayed total.
	 */
	protected int mTotalTime;

	private boolean isSearching;

	private boolean isCancelSearch;

	private ScreenRotator mScreenRotator;

	private SystemUiHider mSystemUiHider;

	protected static final int MSG_HIDE_PROGRESS_DIALOG = 0;

	protected static final int MSG_START_NEW_PLAY = 1;

	protected static final int MSG_MOUNT_PLAY_VIEW = 2;

	/**
	 * Seek target in milliseconds built up during a horizontal swipe and applied once, when the
	 * finger lifts.
	 */
	protected float mGestureSeekTo;

	private int mMaxVolume;

	/**
	 * Saves mAutoRotate while the device dialog is open, because searchDevice turns rotation off;
	 * the dialog close, search timeout and exitDlna paths put it back.
	 */
	private boolean mAutoRotateBeforeDlna;

	protected static final int INIT = 1000;

	protected static final int INITIATING = INIT + 1;

	protected static final int INITIATED = INIT + 2;

	protected static final int READY = INIT + 3;

	protected static final int PREPARING = INIT + 4;

	protected static final int PREPARED = INIT + 5;

	protected static final int PLAYING = INIT + 6;

	protected static final int STOPPED = INIT + 7;

	protected static final int STOPPING = INIT + 8;

	protected static final int PAUSED = INIT + 9;

	private int mResolution = 4;
	
	protected static final String INIT_SOHU_LIB = "init_sohu_lib";

	protected static final int MSG_DLNA_DISPLAY = 34;

	boolean mOrientation = LAND;

	protected static final int HIDE_PLAY_BOARD = 0;

	/**
	 * Search callback invoked by the protocol during searchMediaRender on the search thread, so it
	 * only updates fields and posts messages to mHandler.
	 */
	ScreenShareProtocol.OnMediaRenderFoundListener hasDeviceListener = new ScreenShareProtocol.OnMediaRenderFoundListener() {

		@Override
		public void onMediaRenderFound(List<MediaRender> devices,
				boolean isTimeOut) {
			LogUtils.d("PPLLAY", "onMediaRenderFound " + devices.size());
			int size = devices.size();
			// The timeout message is queued before the device-list message, so on a call that both
			// times out and brings devices, the handler looks at the dialog's emptiness before the
			// new list is set.
			if (isTimeOut) {
				isSearching = false;
				Message m = mHandler.obtainMessage(MSG_DLNA_TIMEOUT);
				m.what = MSG_DLNA_TIMEOUT;
				mHandler.sendMessage(m);
			}
			if (size > 0) {
				if (mDevices == null) {
					mDevices = new ArrayList<MediaRender>();
				}
				mDevices = devices;
				Message m = mHandler.obtainMessage(MSG_DLNA_DISPLAY);
				m.what = MSG_DLNA_DISPLAY;
				mHandler.sendMessage(m);
			}
		}

		@Override
		public void onMediaRenderSearchError(String error) {
			LogUtils.d("PPLLAY", "onMediaRenderSearchError");
			isSearching = false;
		}
	};

	public void setPlayerListener(PlayerListener l) {
		mPlayListener = l;
	}

	public PlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayerView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Builds the panel shown in place of the video while casting, with a status icon, a status
	 * line naming the device and an exit button, and replaces any earlier panel. It is centered in
	 * this view by direct measure and layout, since onLayout does not position it.
	 */
	private void addDLNABack(String dev) {
		if (mDlnaBack != null) {
			removeViewInLayout(mDlnaBack);
		}
		mDlnaBack = new RelativeLayout(mContext);

		ImageView dlna = new ImageView(mContext);
		dlna.setId(R.id.dlnaStatusIcn);
		dlna.setImageResource(R.drawable.dlna_disconnect);
		RelativeLayout.LayoutParams dlnaParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dlnaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mDlnaBack.addView(dlna, dlnaParams);

		TextView statusText = new TextView(mContext);
		statusText.setId(R.id.dlnaStatusTxt);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources().getDimensionPixelSize(R.dimen.d_15sp));
		RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		statusParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		statusParams.addRule(RelativeLayout.BELOW, R.id.dlnaStatusIcn);
		statusParams.topMargin = mContext.getResources()
				.getDimensionPixelSize(R.dimen.d_13dp);
		mDlnaBack.addView(statusText, statusParams);
		String s = mContext.getResources().getString(
				R.string.dlna_status_connecting);
		statusText.setText(String.format(s, dev));

		ImageView button = new ImageView(mContext);
		button.setImageResource(R.drawable.obtain_vip_normal);
		button.setScaleType(ImageView.ScaleType.FIT_XY);
		// ACTION_DOWN is consumed so that the matching ACTION_UP reaches this listener, and the UP
		// leaves casting without completing playback.
		button.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {
				boolean consumed = true;
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (e.getAction() == MotionEvent.ACTION_UP) {
					exitDlna(false);
				} else {
					consumed = false;
				}
				return consumed;
			}
		});
		button.setId(R.id.dlnaExistBtn);

		TextView buttonText = new TextView(mContext);
		buttonText.setText(R.string.exit_dlna);
		buttonText.setTextColor(mContext.getResources().getColor(
				android.R.color.black));
		TextPaint paint = buttonText.getPaint();
		paint.setTextSize(mContext.getResources().getDimensionPixelSize(
				R.dimen.d_12sp));
		// The button is as wide as the exit label plus twice the status text's top margin, and the
		// label is placed on top of it aligned to its bottom.
		int length = (int) paint.measureText(mContext
				.getString(R.string.exit_dlna)) + statusParams.topMargin * 2;
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				length, LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonParams.addRule(RelativeLayout.BELOW, R.id.dlnaStatusTxt);
		buttonParams.topMargin = mContext.getResources().getDimensionPixelSize(
				R.dimen.d_20dp);
		mDlnaBack.addView(button, buttonParams);

		RelativeLayout.LayoutParams buttonTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonTextParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.dlnaExistBtn);
		mDlnaBack.addView(buttonText, buttonTextParams);

		addViewInLayout(mDlnaBack, -1, new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
		mDlnaBack.measure(
				MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
						MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
						LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
		mDlnaBack.layout((getWidth() - mDlnaBack.getMeasuredWidth()) / 2,
				(getHeight() - mDlnaBack.getMeasuredHeight()) / 2,
				(getWidth() + mDlnaBack.getMeasuredWidth()) / 2,
				(getHeight() + mDlnaBack.getMeasuredHeight()) / 2);
	}

	/**
	 * Handler created with the view, so its messages run on the thread that built the view; it
	 * turns monitor and search results into UI changes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_COMPLETE_CLOSED:
				ToastUtils.ToastShort(mContext, "播放已停止，退出DLNA");
				mIsRunning.set(false);
				break;
			case MESSAGE_CLOSED:
				ToastUtils.ToastShort(mContext, "设备连接出错，退出DLNA");
				mIsRunning.set(false);
				break;
			case MESSAGE_UPDATE_POSITION:
				mCurrentDlnaPosition = msg.arg1;
				if (mPlayboard != null) {
					mPlayboard.setCurrentTime(msg.arg1);
				}
				break;
			case MESSAGE_UPDATE_STATE:
				// Only a change to "PLAYING" changes the panel, swapping the icon and showing the
				// renderer's name; other states are ignored.
				if (mCurrentState.equals("PLAYING")) {
					if (mDlnaBack != null) {
						if (mRender != null) {
							ImageView dlna = (ImageView) mDlnaBack
									.findViewById(R.id.dlnaStatusIcn);
							dlna.setImageResource(R.drawable.dlna_connected);
							TextView statusText = (TextView) mDlnaBack
									.findViewById(R.id.dlnaStatusTxt);
							String text = mContext
									.getString(R.string.dlna_status_playing);
							statusText.setText(String.format(text,
									mRender.getName()));
						}
					}
				}
				break;
			case MSG_DLNA_DISPLAY:
				if (mDialog != null) {
					mDialog.setDeviceList(mDevices);
				}
				break;
			// On timeout with an empty device list, this restores what searchDevice changed
			// (rotation, auto-hide, lock icon, dialog), restarts the local player and shows a
			// no-result toast. If devices were found, the dialog stays open.
			case MSG_DLNA_TIMEOUT:
				if (mDialog != null) {
					if (mDialog != null && mDialog.isEmpty()) {
						mAutoRotate = mAutoRotateBeforeDlna;
						mAutoHidePlayboard = true;
						showPlayboard(true);
						if (mScreenLock != null) {
							mScreenLock.setVisibility(View.VISIBLE);
						}
						hideDialog();
						if (mPlayer != null) {
							mPlayer.play();
						}
						if (mPlayboard != null) {
							mPlayboard.setIfPlaying(true);
							mPlayboard.enableResolution(true);
						}
						ToastUtils.ToastShort(mContext,
								R.string.dlna_search_no_result);
					}
				}
				break;
			// Uses the message without a device name when no renderer or name is known, and
			// otherwise formats the name in; the format-not-found case below does the same.
			case MSG_DLNA_M3U8_NO_SUPPORT:
				String text = mContext
						.getString(R.string.dlna_m3u8_no_support_no_name);
				if (mRender != null) {
					if (mRender.getName() != null) {
						text = String.format(
								mContext.getString(R.string.dlna_m3u8_no_support),
								mRender.getName());
					}
				}
				ToastUtils.ToastShort(mContext, text);
				break;
			case MSG_DLNA_FORMAT_NO_FOUND:
				String formatText = mContext
						.getString(R.string.dlna_format_no_found_no_name);
				if (mRender != null) {
					if (mRender.getName() != null) {
						formatText = String.format(
								mContext.getString(R.string.dlna_format_no_found),
								mRender.getName());
					}
				}
				ToastUtils.ToastShort(mContext, formatText);
				break;
			case MSG_DLNA_WRONG_NETWORK:
				ToastUtils.ToastShort(mContext,
						mContext.getString(R.string.dlna_wrong_network));
				break;
			}
		};
	};

	protected static final int MSG_DLNA_TIMEOUT = 35;

	protected static final int MSG_DLNA_FORMAT_NO_FOUND = 37;

	protected static final int MSG_DLNA_M3U8_NO_SUPPORT = 36;

	protected static final int MSG_DLNA_WRONG_NETWORK = 38;

	/**
	 * Scheduled five seconds after the board is shown or used; it does nothing while the user
	 * drags the board's seek bar or while playback is paused.
	 */
	private Runnable mHidePlayboard = new Runnable() {
		public void run() {
			if (mPlayboard != null) {
				if (mPlayboard.isSeeking()) {
					return;
				}
				if (!mPaused) {
					showPlayboard(false);
				}
			}
		}
	};

	/**
	 * Scheduled by the system UI visibility listener to hide the navigation bar again on older
	 * landscape screens.
	 */
	private Runnable mHideNavigation = new Runnable() {

		@Override
		public void run() {
			if (mSystemUiHider != null) {
				mSystemUiHider.hide();
			}
		}
	};

	private Runnable mHideGesture = new Runnable() {
		public void run() {
			showGesture(false, 0, false, 0f);
		}
	};

	private Runnable mHidePlayMenu = new Runnable() {

		@Override
		public void run() {
			unMountPlayMenu();
		}
	};

	/**
	 * Cleared on the first onPrepared, and set again on completion and on a back press that leaves
	 * the player.
	 */
	public boolean mStopForVV = true;

	/**
	 * Tracks the last show or hide request to the system UI, so that resume hides the bars again
	 * when they were hidden.
	 */
	private boolean mSystemUiVisible = true;

	private boolean mShowLoading = true;

	/**
	 * These two helpers run on the monitor thread and hand the state and position to mHandler, so
	 * views are only changed on the handler's thread.
	 */
	private void sendDeviceStateUpdateMessage() {
		Message msg = Message.obtain(mHandler, MESSAGE_UPDATE_STATE);
		mHandler.sendMessage(msg);
	}

	private void sendDevicePlayPositionUpdateMessage(int position) {
		Message msg = Message.obtain(mHandler, MESSAGE_UPDATE_POSITION);
		msg.arg1 = position;
		mHandler.sendMessage(msg);
	}

	/**
	 * Polls the remote renderer for state and position until DLNA playback is stopped.
	 */
	private void startMonitor() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// If another monitor already owns the flag, this thread exits at once, so
				// selecting a renderer twice never starts two pollers.
				if (!mIsRunning.compareAndSet(false, true)) {
					return;
				}
				// The first pass sends the play command. Each later step checks mIsRunning again
				// so that exitDlna stops the loop between the blocking renderer calls.
				while (mIsRunning.get() && mRender != null) {
					if (!mRenderInPlay) {
						playOnRemote(mRender);
						mRenderInPlay = true;
					}
					if (!mIsRunning.get()) {
						return;
					}
					try {
						String state = mRender.getState();
						// Only a state that differs from the last one is posted, so a renderer
						// that stays in the same state causes no UI updates.
						if (StringUtils.isNotBlank(state)
								&& !state.equals(mCurrentState)) {
							mCurrentState = state;
							sendDeviceStateUpdateMessage();
						}
					} catch (ScreenShareException e) {
						e.printStackTrace();
					}
					if (!mIsRunning.get()) {
						return;
					}
					try {
						int position = mRender.getPosition();
						// Positions of zero or less are not forwarded, so the board keeps its last
						// time while the renderer is still starting.
						if (position > 0) {
							sendDevicePlayPositionUpdateMessage(position);
						}
					} catch (ScreenShareException e) {
						e.printStackTrace();
					}
					if (!mIsRunning.get()) {
						return;
					}
					try {
						// About two polls a second; an interrupt is only logged and the loop goes
						// on until mIsRunning is cleared.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						LogUtils.e("PPLLAY", "Sleep()", e);
					}
				}
			}
		});
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
	}

	/**
	 * Shows the device dialog, creating it if needed, and installs the listener that starts
	 * casting on a selection or restores local playback when the dialog is closed.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = DeviceSearchDialogFragment.newInstance();
		}
		mDialog.setListener(new DeviceSearchDialogFragment.DeviceSearchDialogListener() {

			@Override
			public void onDeviceSelected(MediaRender render) {
				// Picking no device just closes the dialog. Picking one while already in DLNA
				// first ends the old session, on the old renderer, before mRender moves on.
				if (render == null) {
					hideDialog();
				} else {
					if (mInDLNA) {
						exitDlna(false);
					}
					mRender = render;
					mInDLNA = true;
					mRender.prepare(new MediaRender.DeviceListener() {

						@Override
						public void onMediaRenderPrepared(MediaRender preparedRender) {
							if (mPlayer != null) {
								mNewPos = mPlayer.getPosition();
								mVideoLength = mPlayer.getVideoLength();
							}
							if (mTitleBar != null) {
								View back = mTitleBar.findViewById(R.id.backBtn);
								if (back != null) {
									((ImageView) back)
											.setImageResource(R.drawable.back_dim);
								}
							}
							unMountPlayView();
							if (mPlayboard != null) {
								mPlayboard.setIfPlaying(true);
							}
							startMonitor();
							addDLNABack(mRender.getName());
							hideDialog();
						}

						@Override
						public void onDeviceRemoved(MediaRender removedRender) {
							ToastUtils.ToastShort(mContext, "Device have closed");
						}
					});
				}
			}

			// Undoes searchDevice's changes and resumes the paused local player; the resolution
			// button is enabled again.
			@Override
			public void onDialogClose() {
				mAutoRotate = mAutoRotateBeforeDlna;
				mAutoHidePlayboard = true;
				showPlayboard(true);
				if (mScreenLock != null) {
					mScreenLock.setVisibility(View.VISIBLE);
				}
				hideDialog();
				resume();
				if (mPlayboard != null) {
					mPlayboard.setIfPlaying(true);
					mPlayboard.enableResolution(true);
				}
			}
		});
		// System bars are hidden before showing the dialog when SystemUiHider says this activity
		// needs it, so the dialog does not bring them back.
		if (SystemUiHider.isNeedHideSystemUI(mActivity)) {
			toggleFullScreenHiderBar(View.GONE, this);
		}
		mDialog.show(mActivity.getSupportFragmentManager(), "");
	}

	/**
	 * Returns null for a null device or when the renderer query throws, and callers treat null
	 * like an empty list.
	 */
	private List<String> getDeviceSupportFormat(MediaRender device) {
		if (device == null) {
			return null;
		}
		List<String> list = null;
		try {
			list = device.getSupportedFormat();
		} catch (ScreenShareException e) {
			LogUtils.e("PPLLAY", "getDeviceSupportFormat:", e);
		} catch (Exception e) {
			LogUtils.e("PPLLAY", "getDeviceSupportFormat:", e);
		}
		return list;
	}

	/**
	 * Warns through mHandler when the renderer lists no formats or does not list m3u8, but in both
	 * cases still returns a param with the current title and URL, so playback is attempted anyway.
	 */
	private MediaRender.PlayParam getDevicePlayParam() {
		List<String> formats = getDeviceSupportFormat(mRender);
		if (!ListUtils.isEmpty(formats)) {
			boolean m3u8Supported = false;
			for (String format : formats) {
				if ("m3u8".equals(format)) {
					m3u8Supported = true;
				}
			}
			if (!m3u8Supported) {
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_DLNA_M3U8_NO_SUPPORT;
				mHandler.sendMessage(msg);
			}
		} else {
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DLNA_FORMAT_NO_FOUND;
			mHandler.sendMessage(msg);
		}
		MediaRender.PlayParam param = new MediaRender.PlayParam();
		param.title = mTitle;
		param.url = mNewUrl;
		return param;
	}

	/**
	 * Runs on the monitor thread; a refused play is only printed, and the loop goes on polling
	 * state and position.
	 */
	private void playOnRemote(MediaRender render) {
		try {
			render.play(getDevicePlayParam());
		} catch (ScreenShareException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dropping the reference lets searchDevice open a new dialog next time, since it only searches
	 * while mDialog is null. State loss is allowed so that dismissal works after the activity has
	 * saved state.
	 */
	private void hideDialog() {
		if (mDialog != null) {
			mDialog.dismissAllowingStateLoss();
			mDialog = null;
		}
		if (mActivity != null && SystemUiHider.isNeedHideSystemUI(mContext)) {
			toggleFullScreenHiderBar(View.GONE, this);
		}
	}

	/**
	 * Caches the ConnectivityManager; returns true only for an available active network of the
	 * Wi-Fi type.
	 */
	public boolean isWifi(Context context) {
		if (mConnectivity == null) {
			mConnectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		return info != null && info.isAvailable()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Entry point for casting. Without Wi-Fi only a toast is shown; while a dialog is already open
	 * it does nothing.
	 */
	private void searchDevice() {
		if (mDlna == null) {
			mDlna = ScreenShare.getInstance().getProtocol(ScreenShare.DLNA);
		}
		if (!isWifi(mContext)) {
			Message msg = mHandler.obtainMessage(MSG_DLNA_WRONG_NETWORK);
			mHandler.sendMessage(msg);
		} else if (mDialog == null) {
			// Saves and turns off rotation and auto-hide, pins the board visible and hides the
			// lock before pausing, so the screen stays still while the dialog is up.
			mAutoRotateBeforeDlna = mAutoRotate;
			mAutoRotate = false;
			mAutoHidePlayboard = false;
			mHandler.removeCallbacks(mHidePlayboard);
			showPlayboard(true);
			if (mScreenLock != null) {
				mScreenLock.setVisibility(View.INVISIBLE);
			}
			pause();
			mPlayboard.setIfPlaying(false);
			mPlayboard.enableResolution(false);
			mAutoRotate = false;
			showDialog();
			// The search blocks, so it runs on its own thread after a reset; results come back
			// through hasDeviceListener.
			new Thread() {
				public void run() {
					LogUtils.d("PPLLAY", "before searchMediaRender");
					mDlna.reset();
					mDlna.searchMediaRender(hasDeviceListener);
					LogUtils.d("PPLLAY", "after searchMediaRender");
				}
			}.start();
		}
	}

	/**
	 * Creates the player once per mount and wires its touch and playback callbacks;
	 * unMountPlayView nulls mPlayer, so each remount builds a new player.
	 */
	private void initPlayer() {
		if (mPlayer == null) {
			mPlayer = new VideoView(mContext);
			mPlayer.setOnTouchListener(new OnTouchListener() {
				private float mStart;

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					mGestureDetector.onTouchEvent(event);
					mHandler.removeCallbacks(mHideNavigation);
					// On release, a touch that never became a swipe toggles the board; a
					// horizontal swipe seeks once to mGestureSeekTo, skipped when that equals the
					// current position. A vertical swipe has already set the volume.
					if (event.getAction() == MotionEvent.ACTION_CANCEL
							|| event.getAction() == MotionEvent.ACTION_UP) {
						if (mGestureType == TYPE_UNKNOWN) {
							if (mPlayboardShown) {
								showPlayboard(false);
							} else {
								showPlayboard(true);
							}
						} else if (mGestureType == TYPE_HORIZONTAL
								&& mPlayer != null
								&& mGestureSeekTo != mPlayer.getPosition()) {
							mPlayer.seekTo((int) mGestureSeekTo);
						}
						showGesture(false, 0, false, 0f);
					}
					return true;
				}
			});
			mPlayer.setListener(new VideoPlayer.VideoPlayerListener() {

				// Sizes the video to its own aspect ratio, hides loading, mounts and shows the
				// board, and sets the total to mTotalTime when known or to the player's length
				// otherwise.
				@Override
				public void onPrepared() {
					Log.d("PPLLAY", "prepared");
					mPreparing = false;
					if (mPlayer != null) {
						mPlayer.clearBackground();
						setBackgroundResource(0);
						setScreenViewSize(mPlayer.getVideoWidth(),
								mPlayer.getVideoHeight());
						unMountLoadingView();
						mInSeek = false;
						mPrepared = true;
						mountPlayboard();
						mPlayboard.setIfPlaying(true);
						if (mTotalTime > 0) {
							mPlayboard.setTotalTime(mTotalTime);
						} else {
							mPlayboard.setTotalTime(mPlayer.getVideoLength());
						}
						if (mStopForVV) {
							mStopForVV = false;
						}
					}
				}

				@Override
				public void onComplete() {
					doOnComplete();
				}

				@Override
				public void onPositionChanged(int position) {
					// Skipped while a board seek is pending, so the time does not jump back before
					// the seek takes effect.
					if (mPlayboard != null && !mInSeek) {
						mPlayboard.setCurrentTime(position);
					}
				}

				// Loading is not shown while the swipe overlay is visible, so the two do not cover
				// each other.
				@Override
				public void onBuffering() {
					mShowLoading = true;
					if (mGestureView == null
							|| mGestureView.getVisibility() != View.VISIBLE) {
						mountLoadingView();
					}
				}

				// Removes the failed player and offers a retry that remounts it at mNewPos; the
				// message says offline when there is no available network.
				@Override
				public void onError(int err) {
					unMountPlayView();
					int res = R.string.player_internal_error;
					if (!isNetworkAvailable()) {
						res = R.string.player_net_offline;
					}
					showRetry(new RetryListener() {
						@Override
						public void onRetry() {
							mountPlayView();
						}
					}, res);
				}
			});
			// Marks that a player exists; no other shown code reads or writes mState.
			mState = INITIATED;
		}
	}

	/**
	 * Like isWifi but accepts any available network type.
	 */
	protected boolean isNetworkAvailable() {
		if (mConnectivity == null) {
			mConnectivity = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/**
	 * Shared setup for all constructors: loads pixel sizes, sets defaults (auto-rotate on,
	 * portrait), reads the media stream's max volume and mounts the player before any URL is
	 * known.
	 */
	private void init(Context context) {
		mContext = context;
		setBackgroundResource(R.drawable.play_back);
		mIsRunning = new AtomicBoolean(false);
		mGestureView = new ImageView(mContext);
		mGestureView.setImageResource(R.drawable.gesture_bg);
		mGestureView.setVisibility(View.GONE);
		mPortHeight = context.getResources().getDimensionPixelSize(
				R.dimen.d_203dp);
		mPortPlayboardHeight = context.getResources().getDimensionPixelSize(
				R.dimen.d_42dp);
		mLandPlayboardHeight = context.getResources().getDimensionPixelSize(
				R.dimen.d_54dp);
		mScreenLockRight = context.getResources().getDimensionPixelSize(
				R.dimen.d_24dp);
		mPlayMenuWidth = context.getResources().getDimensionPixelSize(
				R.dimen.d_199dp);
		mRetryTop = context.getResources().getDimensionPixelSize(
				R.dimen.d_70dp);
		mAutoRotate = true;
		mAutoHidePlayboard = true;
		mMode = PORT;
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// With no URL yet, this mounts an idle player, or shows the offline retry panel when there
		// is no network.
		mountPlayView();
		// The player's touch listener reads mGestureDetector only when an event arrives, which is
		// after this assignment.
		mGestureDetector = new GestureDetectorCompat(mContext,
				new GestureDetector.OnGestureListener() {
					private float mAccumulateX;
					private float mAccumulateY;
					private float mCurPos;
					private float mCurVol;
					private int mDotCount;
					private float mDynamPos;
					private float mDynamVol;
					private float mLastX;
					private float mLastY;
					private boolean mMoved;
					private int factor = 5;
					private int mDotDistance = 10;
					private int mScreenHeight = DisplayUtils
							.getScreenHeight(mContext);
					private int mScreenWidth = DisplayUtils
							.getScreenWidth(mContext);

					// Records the position and volume at finger-down as the base for this swipe,
					// and resets the direction and the accumulators.
					@Override
					public boolean onDown(MotionEvent event) {
						if (mPlayer != null) {
							mCurPos = mPlayer.getPosition();
							mCurVol = mAudioManager
									.getStreamVolume(AudioManager.STREAM_MUSIC);
							mAccumulateX = 0f;
							mAccumulateY = 0f;
							mLastX = 0f;
							mLastY = 0f;
							mGestureType = TYPE_UNKNOWN;
						}
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent event) {
					}

					// Swipes act only in landscape with no menu open. Scroll deltas are summed
					// over batches of ten events, and each full batch is sent as a single seek or
					// volume step.
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						if (mMode && !mMenuShown && mPlayer != null) {
							mDotCount++;
							if (mDotCount < mDotDistance) {
								mAccumulateX += distanceX;
								mAccumulateY += distanceY;
								mLastX = distanceX;
								mLastY = distanceY;
							} else {
								mDotCount = 0;
								showPlayboard(false);
								// A batch needs more than 10 px on its main axis and must beat the
								// other axis. Once a direction is locked, batches in the other
								// direction are thrown away, so one touch never mixes seek and
								// volume.
								if (Math.abs(mAccumulateY) > 10f
										&& Math.abs(mAccumulateY) > Math
												.abs(mAccumulateX)) {
									if (mGestureType == TYPE_HORIZONTAL) {
										mAccumulateY = 0f;
										mAccumulateX = 0f;
										return false;
									}
									mGestureType = TYPE_VERTICAL;
								} else if (Math.abs(mAccumulateX) > 10f
										&& Math.abs(mAccumulateX) > Math
												.abs(mAccumulateY)) {
									if (mGestureType == TYPE_VERTICAL) {
										mAccumulateY = 0f;
										mAccumulateX = 0f;
										return false;
									}
									mGestureType = TYPE_HORIZONTAL;
								}
								// The sign of the raw distanceX from GestureDetector is last
								// position minus current position, so a rightward drag gives
								// distanceX <= 0 and is reported as forward.
								if (mGestureType == TYPE_HORIZONTAL) {
									horizontalScrolled(mAccumulateX,
											distanceX <= 0f);
								} else if (mGestureType == TYPE_VERTICAL) {
									verticalScrolled(mAccumulateY);
								} else {
									mAccumulateY = 0f;
									mAccumulateX = 0f;
									return false;
								}
								mAccumulateY = 0f;
								mAccumulateX = 0f;
							}
						}
						return true;
					}

					// Example: width 1920 and a batch of distanceX -480 (drag right) gives
					// mDynamPos = 480 * 480000 / 1920 = 120000 ms, a two-minute step forward from
					// mCurPos.
					private void horizontalScrolled(float distance,
							boolean forward) {
						mountGestureView();
						int width = getWidth();
						Log.d("SCROLL", "x : " + distance);
						Log.d("SCROLL", "w : " + mScreenWidth);
						// a full-width swipe seeks eight minutes
						mDynamPos = -distance * 8f * 60f * 1000f
								/ (width * 1.0f);
						// Clamps the target to 0 through the video length, so a long backward
						// swipe stops at the start and a long forward one stops at the end.
						if (mCurPos + mDynamPos < 0f) {
							mDynamPos = -mCurPos;
						} else if (mCurPos + mDynamPos > mPlayer
								.getVideoLength()) {
							mDynamPos = mPlayer.getVideoLength() - mCurPos;
						}
						showGesture(true, PROGRESS, forward, mCurPos
								+ mDynamPos);
						// mCurPos carries the running target across batches, which makes the steps
						// of one swipe add up.
						mCurPos += mDynamPos;
						mGestureSeekTo = mCurPos;
					}

					// An upward drag (positive distanceY) scales the remaining headroom and a
					// downward drag scales the current volume, so a full-height swipe reaches max
					// or zero from any start.
					private void verticalScrolled(float distance) {
						mountGestureView();
						int height = getHeight();
						// Example: max 15, current 5, height 1080. Up 270 gives (15 - 5) * 270 /
						// 1080 = 2.5, so the volume is set to (int) 7.5 = 7. Down 540 gives 5 *
						// -540 / 1080 = -2.5, so it is set to 2.
						if (distance > 0f) {
							mDynamVol = (mMaxVolume * 1.0f - mCurVol)
									* distance / (height * 1.0f);
						} else {
							mDynamVol = mCurVol * distance / (height * 1.0f);
						}
						if (mCurVol + mDynamVol < 0f) {
							mDynamVol = -mCurVol;
						} else if (mCurVol + mDynamVol > mMaxVolume) {
							mDynamVol = mMaxVolume - mCurVol;
						}
						showGesture(true, VOLUME, distance >= 0f, mCurVol
								+ mDynamVol);
						// The volume is applied at once, with no system UI flag, and the float
						// mCurVol keeps the fraction for the next batch.
						mAudioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC,
								(int) (mCurVol + mDynamVol), 0);
						mCurVol += mDynamVol;
					}

					@Override
					public void onShowPress(MotionEvent event) {
					}

					@Override
					public boolean onSingleTapUp(MotionEvent event) {
						return true;
					}
				});
	}

	/**
	 * True only while a retry panel exists and is visible; the loading view and the completion
	 * handling check it.
	 */
	public boolean isRetryShown() {
		return (mRetry != null && mRetry.getVisibility() == View.VISIBLE);
	}

	/**
	 * Ends the play session: notifies the listener, resets the board to 0, removes the player and
	 * loading view, clears casting permission and removes any retry panel.
	 */
	private void doOnComplete() {
		if (mPlayListener != null) {
			mPlayListener.onComplete();
		}
		mPlaySession = false;
		mStopForVV = true;
		mDlnaEnabled = false;
		if (mPlayer != null) {
			mPlayer.resumeBackground();
		}
		setBackgroundResource(R.drawable.play_back);
		if (mPlayboard != null) {
			mPlayboard.setIfPlaying(false);
			mPlayboard.setCurrentTime(0);
		}
		unMountPlayView();
		unMountLoadingView();
		// Assumes the host is a VideoNewDetailActivity; the board is hidden when that activity
		// covers the play window or a retry is shown, and otherwise it is shown and kept on
		// screen.
		if (mActivity != null) {
			if (((VideoNewDetailActivity) mActivity)
					.isSomethingOnPlayWindow() || isRetryShown()) {
				if (mPlayboardShown) {
					showPlayboard(false);
				}
			} else {
				if (!mPlayboardShown) {
					mAutoHidePlayboard = false;
					showPlayboard(true);
				}
			}
		}
		if (mRetry != null) {
			removeViewInLayout(mRetry);
			mRetry = null;
		}

	}

	/**
	 * Video length captured from the local player when a renderer is prepared; a casting seek at
	 * or past it ends casting as completed.
	 */
	private int mVideoLength;

	/**
	 * Replaces any previous retry panel and hides loading and the board. Pressing retry removes
	 * the panel before calling the listener, so the listener can show a new one.
	 */
	public void showRetry(final RetryListener listener, int res) {
		unMountLoadingView();
		showPlayboard(false);
		if (mRetry != null) {
			removeViewInLayout(mRetry);
		}
		mRetry = new PlayRetry(mContext, res);
		mRetry.setRetryListener(new PlayRetry.RetryButtonListener() {
			@Override
			public void onRetryPressed() {
				removeViewInLayout(mRetry);
				mRetry = null;
				if (listener != null) {
					listener.onRetry();
				}

			}
		});
		addViewInLayout(mRetry, -1, new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
		mRetry.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
				LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
		int w = mRetry.getMeasuredWidth();
		int h = mRetry.getMeasuredHeight();
		// In landscape the panel is centered on the screen; in portrait it is centered on the
		// screen width and this view's height, because the view only covers the top of the screen.
		if (DisplayUtils.getScreenWidth(mContext) > DisplayUtils
				.getScreenHeight(mContext)) {
			mRetry.layout((DisplayUtils.getScreenWidth(mContext) - w) / 2,
					(DisplayUtils.getScreenHeight(mContext) - h) / 2,
					(DisplayUtils.getScreenWidth(mContext) + w) / 2,
					(DisplayUtils.getScreenHeight(mContext) + h) / 2);
		} else {
			mRetry.layout((DisplayUtils.getScreenWidth(mContext) - w) / 2,
					(getHeight() - h) / 2,
					(DisplayUtils.getScreenWidth(mContext) + w) / 2,
					(getHeight() + h) / 2);
		}
	}

	/**
	 * Binds the view to its activity, finds the activity's loading view and starts the sensor
	 * rotator whose messages drive the requested orientation.
	 */
	public void startOrientationDetector(FragmentActivity activity) {
		mActivity = activity;
		mLoadingView = (RelativeLayout) mActivity
				.findViewById(R.id.loading_view);
		if (mRetry != null) {
			unMountLoadingView();
		}

		mScreenRotator = new ScreenRotator(mContext, new Handler() {
			public void handleMessage(android.os.Message msg) {
				// All rotator messages are ignored while auto-rotate is off, which includes while
				// the lock is on or the device dialog is open.
				if (mAutoRotate) {
					switch (msg.what) {
					// reverse landscape
					case ScreenRotator.ROTATE_REVERSE:
						// After a manual switch, sensor events for the other orientation return
						// early; the first event that matches mTargetMode clears the flag and is
						// handled normally.
						if (mSeekingPosition) {
							if (mTargetMode == LAND) {
								mSeekingPosition = false;
							} else {
								return;
							}
						}
						if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
							mActivity
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
							maxiMizePlayWindow();
						}
						break;
					// landscape
					case ScreenRotator.ROTATE:
						if (mSeekingPosition) {
							if (mTargetMode == LAND) {
								mSeekingPosition = false;
							} else {
								return;
							}
						}
						if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
							mActivity
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							maxiMizePlayWindow();
						}
						break;
					// portrait
					case ScreenRotator.ROTATE_PORT:
						if (mSeekingPosition) {
							if (mTargetMode == PORT) {
								mSeekingPosition = false;
							} else {
								return;
							}
						}
						if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
							// Unlike the landscape cases, the window shrinks before the
							// orientation request.
							miniMizePlayWindow();
							mActivity
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
						break;
					}
				}
			};
		});
		mScreenRotator.start();
	}

	/**
	 * Shows or hides the system bars through one SystemUiHider, created on the first call for the
	 * activity behind mContext (which must be an Activity) and the view passed then.
	 */
	public void toggleFullScreenHiderBar(final int visible, final View v) {
		if (mSystemUiHider == null) {
			mSystemUiHider = SystemUiHider.getInstance((Activity) mContext, v,
					SystemUiHider.FLAG_HIDE_NAVIGATION);
		}
		mSystemUiHider
				.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {

					@Override
					public void onVisibilityChange(boolean visible) {
						// Below KitKat, when the bars appear in landscape, they are hidden again
						// five seconds later, and any earlier pending hide is cancelled.
						if (visible
								&& DisplayUtils.getScreenWidth(mContext) > DisplayUtils
										.getScreenHeight(mContext)
								&& Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							mHandler.removeCallbacks(mHideNavigation);
							mHandler.postDelayed(mHideNavigation, 5000);
						}
					}
				});

		if (visible == View.VISIBLE) {
			mSystemUiHider.show();
			mSystemUiVisible = true;
		} else {
			mSystemUiHider.hide();
			mSystemUiVisible = false;
		}
	}

	/**
	 * Enters full screen: notifies the listener, hides the system bars when needed, sets the
	 * fullscreen window flag and makes this view and the loading view fill their parents. Always
	 * returns true.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean maxiMizePlayWindow() {
		if (mPlayListener != null) {
			mPlayListener.onScreenChange(true);
		}
		if (mActivity != null) {
			if (SystemUiHider.isNeedHideSystemUI(mContext)) {
				toggleFullScreenHiderBar(View.GONE, this);
			}
			mActivity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		setLayoutParams(params);

		if (mLoadingView != null) {
			params = mLoadingView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mLoadingView.setLayoutParams(params);
			if (mLoadingView.getVisibility() == View.INVISIBLE) {
				mLoadingView.setVisibility(View.INVISIBLE);
			}
		}

		// The player is remounted if needed and resized to the new bounds.
		if (mPlayer != null) {
			mountPlayView();
			Log.d("LAYOUT", "set screen size to land");
			setScreenViewSize(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
		}
		return true;
	}

	/**
	 * Leaves full screen: shows the bars again, clears the fullscreen flag and sets this view and
	 * the loading view to mPortHeight. Always returns true.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean miniMizePlayWindow() {
		if (mPlayListener != null) {
			mPlayListener.onScreenChange(false);
		}
		if (mActivity != null) {
			if (SystemUiHider.isNeedHideSystemUI(mContext)) {
				toggleFullScreenHiderBar(View.VISIBLE, this);
			}
			mActivity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = mPortHeight;
		setLayoutParams(params);

		if (mLoadingView != null) {
			params = mLoadingView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = mPortHeight;
			mLoadingView.setLayoutParams(params);
			if (mLoadingView.getVisibility() == View.INVISIBLE) {
				mLoadingView.setVisibility(View.INVISIBLE);
			}
		}

		if (mPlayer != null) {
			mountPlayView();
			Log.d("LAYOUT", "set screen size to port");
			setScreenViewSize(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
		}

		LogUtils.d("PPLLAY", "player width : " + getWidth());
		LogUtils.d("PPLLAY",
				"screen width : "
						+ mContext.getResources().getDisplayMetrics().widthPixels);
		return true;
	}

	/**
	 * Fits a w-by-h video inside this view with its aspect ratio kept, centers it, and measures
	 * and lays out the player directly.
	 */
	private void setScreenViewSize(int w, int h) {
		int width = getWidth();
		int height = getHeight();
		LayoutParams params = mPlayer.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(0, 0);
		}
		int left = 0, top = 0;
		int tmpWidth = 0, tmpHeight = 0;
		// If the view or the video size is not known yet (any value 0), the player fills the whole
		// view.
		if (width == 0 || height == 0 || w == 0 || h == 0) {
			tmpWidth = width;
			tmpHeight = height;
		} else {
			float videoRatio = (float) h / (float) w;
			float displayRatio = (float) height / (float) width;
			// Example: a 1920x1080 view has ratio 0.5625. A 640x480 video (0.75) is limited by
			// height, so it gets 1080 / 0.75 = 1440 wide with left 240; a 2.0:1 video (0.5) is
			// limited by width and gets 960 high with top 60.
			if (videoRatio >= displayRatio) {
				tmpWidth = (int) ((float) height / videoRatio);
				tmpHeight = height;
			} else {
				tmpWidth = width;
				tmpHeight = (int) ((float) width * videoRatio);
			}
		}
		// Layout params are only replaced when the size changes, so an unchanged size does not
		// trigger a new layout request.
		if (params.width != tmpWidth || params.height != tmpHeight) {
			params.width = tmpWidth;
			params.height = tmpHeight;
			mPlayer.setLayoutParams(params);
		}
		left = (width - params.width) / 2;
		top = (height - params.height) / 2;
		mPlayer.measure(
				MeasureSpec.makeMeasureSpec(params.width,
						MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						params.height, MeasureSpec.EXACTLY));
		mPlayer.layout(left, top, params.width + left, params.height + top);
	}

	public void setResolutionList(HashMap<Integer, String> list) {
		mResolutionList = list;
	}

	public void setCurrentResolution(int res) {
		mResolution = res;
	}

	public boolean autoRotate() {
		return mAutoRotate;
	}

	public void enableAutoRotation(boolean enable) {
		mAutoRotate = enable;
	}

	/**
	 * Switches the URL on the mounted player without mounting, used when a resolution change comes
	 * with a URL; nothing happens when no player is mounted.
	 */
	private void play(String url, int position) {
		if (mPlayer != null) {
			if (!mPrepared) {
				mPreparing = true;
			}
			mNewUrl = url;
			mNewPos = position;
			mPlayer.play(url, position);
			mPlaySession = true;
			mStopped = false;
		}
	}

	/**
	 * Starts playback from a model: stores URL, position, run time and title, refreshes the title
	 * bar and resolution list, then mounts and plays.
	 */
	public void play(PlayModel pm) {
		if (!mPrepared) {
			mPreparing = true;
		}
		Log.d("PPLLAY", "play");
		mNewUrl = pm.getPlayUrl();
		mNewPos = pm.getPosition();
		// Run time is given in seconds, so 3600 gives 3,600,000 ms.
		mTotalTime = (int) pm.getCountRunTime() * 1000;
		// A saved position at or past a known run time restarts from 0. With getCountRunTime()
		// 3600, a position of 3,600,000 ms plays from 0; -1 (unknown) keeps the position.
		if (pm.getCountRunTime() > 0 && mNewPos >= pm.getCountRunTime() * 1000L) {
			mNewPos = 0;
		}
		if (mRetry != null) {
			removeViewInLayout(mRetry);
			mRetry = null;
		}
		mTitle = pm.getFilmName();
		// For play model types 0 and 1 a fixed suffix is added to the title; other types keep the
		// film name as it is.
		if (mActivity != null) {
			int type = ((VideoNewDetailActivity) mActivity)
					.getPlayModelType();
			if (type == 0) {
				mTitle += "（预告片）";
			} else if (type == 1) {
				mTitle += "（试播）";
			}
		}
		addTitleText();
		// The bar is remeasured for the current mode's height and only laid out at the top when
		// the board is showing; otherwise it stays above the view.
		if (mTitleBar != null) {
			int height;
			if (mMode == PORT) {
				height = mPortPlayboardHeight;
			} else {
				height = mLandPlayboardHeight;
			}
			mTitleBar.measure(MeasureSpec.makeMeasureSpec(getWidth(),
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY));
			if (mPlayboardShown) {
				mTitleBar.layout(0, 0, getWidth(), height);
			}
		}
		setResolutionList(pm.getPlayUrlMaps());
		// When offline, mountPlayView shows the retry panel and leaves mPlayViewMounted false, so
		// nothing plays and the session flags are left as they were.
		mountPlayView();
		if (mPlayViewMounted) {
			mPlayer.play(mNewUrl, mNewPos);
			mPlaySession = true;
			mDlnaEnabled = true;
			mAutoHidePlayboard = true;
			mStopped = false;
		}
	}

	/**
	 * Manual switch to portrait: turns auto-rotate off and sets the target so that sensor events
	 * for landscape are dropped.
	 */
	public void switchToPortrait() {
		if (mMode == LAND && mActivity != null) {
			mManualRotate = true;
			mAutoRotate = false;
			mSeekingPosition = true;
			mTargetMode = PORT;
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			miniMizePlayWindow();
		}
	}

	/**
	 * Manual switch to landscape, the mirror of switchToPortrait; it does nothing unless currently
	 * in portrait with an activity attached.
	 */
	public void switchToLand() {
		if (mMode == PORT && mActivity != null) {
			mManualRotate = true;
			mAutoRotate = false;
			mSeekingPosition = true;
			mTargetMode = LAND;
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			maxiMizePlayWindow();
		}
	}

	public int getPosition() {
		return mPlayer == null ? 0 : mPlayer.getPosition();
	}

	public void setPlayboardOnChangeListener(
			PlayboardOnChangeListener onChangeListener) {
		mPlayboardOnChangeListener = onChangeListener;
	}

	/**
	 * Back first leaves casting, then leaves landscape; in portrait it only marks the exit as
	 * user-caused and returns false so that the activity handles back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mInDLNA) {
				exitDlna(false);
				return true;
			} else if (DisplayUtils.getScreenWidth(mContext) > DisplayUtils
					.getScreenHeight(mContext) && mActivity != null) {
				mManualRotate = true;
				mSeekingPosition = true;
				mTargetMode = PORT;
				mActivity
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				miniMizePlayWindow();
				return true;
			} else {
				if (mPlayer != null) {
					mPlayer.isUser = true;
				}
				mStopForVV = true;
			}
			break;
		}
		return false;
	}

	/**
	 * In landscape the back key-up is consumed. mMode only changes in onLayout, so the up event of
	 * the press that started a rotation is also consumed if no layout has run in between.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mMode == LAND
				&& mActivity != null) {
			return true;
		}
		return false;
	}

	/**
	 * Restores session flags and remounts the player when needed; it does not call the player's
	 * play, so it does not resume a paused player.
	 */
	public void play() {
		if (mPlaySession) {
			mAutoHidePlayboard = true;
			mountPlayView();
			mDlnaEnabled = true;
			if (mPlayboard != null) {
				mPlayboard.setIfPlaying(true);
			}
			mStopped = false;
		}
	}

	/**
	 * Saves the position before removing the player, so the next mount starts where playback
	 * stopped.
	 */
	public void stop() {
		if (mPlayer != null) {
			mNewPos = mPlayer.getPosition();
		}
		unMountPlayView();
		mStopped = true;
	}

	/**
	 * Replaces the title TextView on each call, placed right of the back button, so a title change
	 * is shown on the next call.
	 */
	private void addTitleText() {
		if (mTitleBar != null) {
			TextView title = (TextView) mTitleBar.findViewById(R.id.playTitle);
			if (title != null) {
				mTitleBar.removeView(title);
			}
			TextView newTitle = new TextView(mContext);
			newTitle.setId(R.id.playTitle);
			newTitle.setText(mTitle);
			newTitle.setTextColor(mContext.getResources().getColor(
					android.R.color.white));
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleParams.leftMargin = mContext.getResources()
					.getDimensionPixelSize(R.dimen.d_5_5dp);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.backBtn);
			mTitleBar.addView(newTitle, titleParams);
		}

	}

	/**
	 * Adds the cast button to the title bar once; later calls find it by id and do nothing, and
	 * its visibility comes from mDlnaEnabled at creation.
	 */
	private void addDlnaButton() {
		if (mTitleBar != null) {
			View dlnaBtn = mTitleBar.findViewById(R.id.dlnaBtn);
			if (dlnaBtn == null) {
				ImageView dlna = new ImageView(mContext);
				dlna.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						searchDevice();
					}
				});
				dlna.setId(R.id.dlnaBtn);
				dlna.setImageResource(R.drawable.dlna);
				RelativeLayout.LayoutParams dlnaParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				dlnaParams.addRule(RelativeLayout.CENTER_VERTICAL);
				dlnaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				dlnaParams.rightMargin = mContext.getResources()
						.getDimensionPixelSize(R.dimen.d_15dp);
				mTitleBar.addView(dlna, dlnaParams);
				if (mDlnaEnabled) {
					dlna.setVisibility(View.VISIBLE);
				} else {
					dlna.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Landscape uses the default measure, filling what the parent offers. Portrait keeps the given
	 * width and computes the height in measureHeight.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (DisplayUtils.getScreenWidth(mContext) > DisplayUtils
				.getScreenHeight(mContext)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	/**
	 * In portrait, both AT_MOST and EXACTLY give 31% of the screen height: a 1920 px tall screen
	 * gives (int) 595.2 = 595. UNSPECIFIED gives the spec's size.
	 */
	private int measureHeight(int heightMeasureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			if (DisplayUtils.getScreenWidth(mContext) < DisplayUtils
					.getScreenHeight(mContext)) {
				result = (int) ((float) DisplayUtils.getScreenHeight(mContext) * 0.31f);
			} else {
				result = specSize;
			}
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = DisplayUtils.getScreenHeight(mContext);
			if (DisplayUtils.getScreenWidth(mContext) < DisplayUtils
					.getScreenHeight(mContext)) {
				result = (int) ((float) result * 0.31f);
			} else {
				result = specSize;
			}
		} else if (specMode == MeasureSpec.UNSPECIFIED) {
			result = specSize;
		}
		return result;
	}

	private int measureWidth(int widthMeasureSpec) {
		return MeasureSpec.getSize(widthMeasureSpec);
	}

	/**
	 * Positions children only after an activity is attached, and redoes the orientation layout
	 * only while auto-rotating or right after a manual switch.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mActivity == null) {
			return;
		}
		if (mAutoRotate || mManualRotate) {
			mManualRotate = false;
			int height;
			if (DisplayUtils.getScreenWidth(mContext) > DisplayUtils
					.getScreenHeight(mContext)) {
				mMode = LAND;
				// The board, title bar and lock are only rebuilt when the board's mode differs
				// from the new mode; the bar and board start off-screen and are then shown by
				// showPlayboard.
				if (mPlayboard != null && mPlayboard.getMode() != mMode) {
					Log.d("LAYOUT", "layout play board to land");
					if (mMode == LAND) {
						height = mLandPlayboardHeight;
					} else {
						height = mPortPlayboardHeight;
					}
					if (mTitleBar != null && mTitle != null) {
						int width = getWidth();
						addDlnaButton();
						mTitleBar.measure(
								MeasureSpec.makeMeasureSpec(width,
										MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(height,
										MeasureSpec.EXACTLY));
						mTitleBar.layout(0, -height, width, 0);
					}
					mPlayboard.setMode(mMode);
					int h = getHeight();
					mPlayboard.layout(0, h, getWidth(), h + height);
					if (mScreenLock != null) {
						mScreenLock.layout((DisplayUtils
								.getScreenWidth(mContext)
								- mScreenLockRight - mScreenLock
								.getMeasuredWidth()),
								(DisplayUtils.getScreenHeight(mContext) - mScreenLock
										.getMeasuredHeight()) / 2,
								DisplayUtils.getScreenWidth(mContext)
										- mScreenLockRight,
								(DisplayUtils.getScreenHeight(mContext) + mScreenLock
										.getMeasuredHeight()) / 2);
						mScreenLock.setVisibility(View.GONE);
					}
					if (mPlayListener != null) {
						mPlayListener.onScreenChange(true);
					}
					if (((VideoNewDetailActivity) mActivity)
							.isSomethingOnPlayWindow() || isRetryShown()) {

					} else {
						// Clearing mPlayboardShown first makes the next showPlayboard(true) call
						// pass its guard and slide the board back in with the new height.
						mPlayboardShown = false;
						showPlayboard(true);
					}
				}
				if (mPlayer != null) {
					mountPlayView();
					Log.d("LAYOUT", "set screen size to land");
					setScreenViewSize(mPlayer.getVideoWidth(),
							mPlayer.getVideoHeight());
				}
				Log.d("LAYOUT", "no need maximize");
			} else {
				mMode = PORT;
				Log.d("LAYOUT", "no need minimize");
				if (mPlayboard != null && mPlayboard.getMode() != mMode) {
					Log.d("LAYOUT", "set playboard to port");
					if (mMode == LAND) {
						height = mLandPlayboardHeight;
					} else {
						height = mPortPlayboardHeight;
					}
					if (mTitleBar != null && mTitle != null) {
						mTitleBar.layout(0, -height, getWidth(), 0);
					}
					mPlayboard.setMode(mMode);
					mPlayboard.layout(0, mPortHeight, getWidth(), mPortHeight
							+ height);
					if (mScreenLock != null) {
						mScreenLock.layout((DisplayUtils
								.getScreenWidth(mContext)
								- mScreenLockRight - mScreenLock
								.getMeasuredWidth()),
								(mPortHeight - mScreenLock.getMeasuredHeight()) / 2,
								DisplayUtils.getScreenWidth(mContext)
										- mScreenLockRight,
								(mPortHeight + mScreenLock.getMeasuredHeight()) / 2);
						mScreenLock.setVisibility(View.GONE);
					}
					if (((VideoNewDetailActivity) mActivity)
							.isSomethingOnPlayWindow() || isRetryShown()) {

					} else {
						mPlayboardShown = false;
						showPlayboard(true);
					}
				}
				if (mPlayer != null) {
					mountPlayView();
					Log.d("LAYOUT", "set screen size to port");
					setScreenViewSize(mPlayer.getVideoWidth(),
							mPlayer.getVideoHeight());
				}
			}
		}
		// The retry panel is centered again on every layout pass, whatever the rotation state.
		if (mRetry != null) {
			mRetry.layout((getWidth() - mRetry.getMeasuredWidth()) / 2,
					(getHeight() - mRetry.getMeasuredHeight()) / 2,
					(getWidth() + mRetry.getMeasuredWidth()) / 2,
					(getHeight() + mRetry.getMeasuredHeight()) / 2);
		}
	}

	/**
	 * Mounts the player once. Offline, it shows a retry panel whose button asks the activity to
	 * retry and then tries again. Otherwise it shows loading, creates the player, starts any known
	 * URL at mNewPos and sizes it.
	 */
	private void mountPlayView() {
		if (!mPlayViewMounted) {
			if (!NetworkUtils.isOnline(mContext)) {
				unMountLoadingView();
				showRetry(new RetryListener() {
					@Override
					public void onRetry() {
						if (mActivity != null) {
							((VideoNewDetailActivity) mActivity)
									.retryOnNetworkFail();
						}
						mountLoadingView();
						mountPlayView();
					}
				}, R.string.player_net_offline);
				return;
			}
			mountLoadingView();
			initPlayer();
			if (mNewUrl != null) {
				mPlayer.play(mNewUrl, mNewPos);
			}

			// Index 0 puts the player under every overlay, since children added later are drawn on
			// top.
			addViewInLayout(mPlayer, 0, new ViewGroup.LayoutParams(getWidth(),
					getHeight()), true);
            LogUtils.d("PPLLAY", "mount player width : " + getWidth());
            LogUtils.d("PPLLAY", "mount player height : " + getHeight());

			// The view's own size is passed as the video size, so the player fills the view until
			// onPrepared gives the real size.
			setScreenViewSize(getWidth(), getHeight());

			mPlayViewMounted = true;
		}
		// The background is reset on every call, even when the player was already mounted.
		setBackgroundResource(R.drawable.play_back);
	}

	/**
	 * Opens the resolution menu as a right-hand panel of mPlayMenuWidth by screen height, with the
	 * current selection marked, and closes it after five seconds.
	 */
	private void mountPlayMenu() {
		if (mResolutionList != null) {
			mPlayMenu = new PlayMenu(mContext);

			mPlayMenu.setData(mResolutionList);
			mPlayMenu.setCurrentSelection(mResolution);
			mPlayMenu
					.setResolutionChangeListener(new PlayMenu.ResolutionChangeListener() {
						@Override
						public void onResolutionChange(String url, int res) {
							unMountPlayMenu();
							mResolution = res;
							if (mPlayboard != null) {
								mPlayboard.setResolution(res);
							}
							// A blank URL for the chosen resolution asks the activity's controller
							// to authorize it and shows loading; otherwise the new URL plays from
							// the current position.
							if (StringUtils.isBlank(url)) {
								LogUtils.d("PPLLAY", "url is null");
								mountLoadingView();
								((VideoNewDetailActivity) mActivity).mVideoDetailController
										.videoDoAuth(res);
							} else {
								LogUtils.d("PPLLAY", "url is not null");
								play(url, getPosition());
							}
						}
					});
			// Down and up are consumed so that taps on the menu do not reach the player and toggle
			// the board.
			mPlayMenu.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent e) {
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						return true;
					} else if (e.getAction() == MotionEvent.ACTION_UP) {
						return true;
					}
					return false;
				}
			});
			addViewInLayout(mPlayMenu, -1, new ViewGroup.LayoutParams(
					mPlayMenuWidth, DisplayUtils.getScreenHeight(mContext)),
					true);
			mPlayMenu.measure(MeasureSpec.makeMeasureSpec(mPlayMenuWidth,
					MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(
							DisplayUtils.getScreenHeight(mContext),
							MeasureSpec.EXACTLY));
			mPlayMenu.layout(getWidth() - mPlayMenuWidth, 0, getWidth(),
					DisplayUtils.getScreenHeight(mContext));
			mHandler.postDelayed(mHidePlayMenu, 5000);
			mMenuShown = true;
		}
	}

	public boolean isVideoPlayerMounted() {
		return mPlayViewMounted;
	}

	/**
	 * The menu object is kept and only detached; mMenuShown going false lets the board and swipes
	 * work again.
	 */
	private void unMountPlayMenu() {
		if (mPlayMenu != null) {
			removeViewInLayout(mPlayMenu);
			invalidate();
			mMenuShown = false;
		}
	}

	/**
	 * Releases the player reference, so the next mountPlayView builds a new player through
	 * initPlayer and clears the prepared flags.
	 */
	private void unMountPlayView() {
		if (mPlayer != null) {
			removeViewInLayout(mPlayer);
			setBackgroundResource(R.drawable.play_back);
			mPlayer = null;
			mPrepared = false;
			mPreparing = false;
		}
		mPlayViewMounted = false;
	}

	public void enableAutoScreenRotate(boolean enable) {
		mAutoRotate = enable;
	}

	/**
	 * Adds the swipe backdrop, icon and text once, on first use; the backdrop comes from init
	 * while the icon and text are created here.
	 */
	private void mountGestureView() {
		if (!mGestureViewMounted) {
			int ind = 0;
			if (getChildCount() > 0) {
				ind = -1;
			} else {
				ind = 0;
			}
			mForbackward = new ImageView(mContext);
			mForbackward.setImageResource(R.drawable.forward);
			mForbackText = new TextView(mContext);
			addViewInLayout(mGestureView, ind, new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT),
					true);
			addViewInLayout(mForbackward, -1, new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT),
					true);
			addViewInLayout(mForbackText, -1, new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT),
					true);
			mGestureView.measure(MeasureSpec.makeMeasureSpec(
					LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
							MeasureSpec.UNSPECIFIED));
			mForbackward.measure(MeasureSpec.makeMeasureSpec(
					LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
							MeasureSpec.UNSPECIFIED));
			mForbackText.measure(MeasureSpec.makeMeasureSpec(
					LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
							MeasureSpec.UNSPECIFIED));
			mForbackText.setTextColor(mContext.getResources().getColor(
					android.R.color.white));
			mGestureViewMounted = true;
		}
	}

	/**
	 * Shows or hides the swipe overlay around the screen center. It does nothing while the loading
	 * view is visible or no player exists.
	 */
	private void showGesture(boolean show, int mode, boolean forward,
			float current) {
		if (mLoadingView == null || mLoadingView.getVisibility() != VISIBLE) {
			if (mPlayer == null) {
				return;
			}
			if (show) {
				mGestureView.setVisibility(View.VISIBLE);
				mGestureView.layout((DisplayUtils.getScreenWidth(mContext) - mGestureView
						.getMeasuredWidth()) / 2, (DisplayUtils
						.getScreenHeight(mContext) - mGestureView
						.getMeasuredHeight()) / 2,
						(DisplayUtils.getScreenWidth(mContext) + mGestureView
								.getMeasuredWidth()) / 2, (DisplayUtils
								.getScreenHeight(mContext) + mGestureView
								.getMeasuredHeight()) / 2);
				mForbackward.setVisibility(View.VISIBLE);

				if (mode == PROGRESS) {
					if (forward) {
						mForbackward.setImageResource(R.drawable.forward);
					} else {
						mForbackward.setImageResource(R.drawable.backward);
					}
				} else if (mode == VOLUME) {
					if (current > 0) {
						mForbackward.setImageResource(R.drawable.sound);
					} else {
						mForbackward.setImageResource(R.drawable.mute);
					}
				}

				// The icon is centered a sixth of the backdrop height above the screen center, and
				// the text below is centered a third of the backdrop height below it.
				mForbackward.layout((DisplayUtils.getScreenWidth(mContext) - mForbackward
						.getMeasuredWidth()) / 2, (DisplayUtils
						.getScreenHeight(mContext) - mGestureView
						.getMeasuredHeight() / 3 - mGestureView
						.getMeasuredHeight()) / 2,
						(DisplayUtils.getScreenWidth(mContext) + mForbackward
								.getMeasuredWidth()) / 2, (DisplayUtils
								.getScreenHeight(mContext)
								- mGestureView.getMeasuredHeight() / 3 + mGestureView
								.getMeasuredHeight()) / 2);
				mForbackText.setVisibility(View.VISIBLE);
				if (mode == PROGRESS) {
					mForbackText.setText(new StringBuilder().append(
							FormatUtil
									.secondToString(((long) (current / 1000f))))
							.append("/")
							.append(FormatUtil.secondToString(mPlayer
									.getVideoLength() / 1000)).toString());
				} else if (mode == VOLUME) {
					// The volume is shown as a percentage of the max: 7.5 of 15 shows 50%.
					mForbackText.setText(new StringBuilder().append(
							Integer.toString((int) (current / mMaxVolume
									* 1.0f * 100))).append("%").toString());
				}
				mForbackText.measure(MeasureSpec.makeMeasureSpec(
						LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
								MeasureSpec.UNSPECIFIED));
				mForbackText
						.layout((DisplayUtils.getScreenWidth(mContext) - mForbackText
								.getMeasuredWidth()) / 2, (DisplayUtils
								.getScreenHeight(mContext)
								+ mGestureView.getMeasuredHeight() * 2 / 3 - mForbackText
								.getMeasuredHeight()) / 2, (DisplayUtils
								.getScreenWidth(mContext) + mForbackText
								.getMeasuredWidth()) / 2, (DisplayUtils
								.getScreenHeight(mContext)
								+ mGestureView.getMeasuredHeight() * 2 / 3 + mForbackText
								.getMeasuredHeight()) / 2);
			} else {
				// The null checks are needed because a hide can come before the first swipe has
				// created the icon and text.
				mGestureView.setVisibility(View.GONE);
				if (mForbackward != null) {
					mForbackward.setVisibility(View.GONE);
				}
				if (mForbackText != null) {
					mForbackText.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The loading view is never shown over a visible retry panel.
	 */
	public void mountLoadingView() {
		if (isRetryShown()) {
			return;
		}
		if (mLoadingView != null && mLoadingView.getVisibility() != VISIBLE) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	public void unMountLoadingView() {
		if ((mLoadingView != null) && (mLoadingView.getVisibility() == VISIBLE)) {
			mLoadingView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Ends a casting session: stops the monitor, releases the renderer, restores the back icon and
	 * panel, then either completes playback or remounts the local player at mNewPos, and finally
	 * restores rotation and the board.
	 */
	private void exitDlna(boolean complete) {
		mIsRunning.set(false);
		mInDLNA = false;
		mRenderInPlay = false;
		// The renderer is captured before the thread starts, so stop and release reach the old
		// device even if mRender is replaced by a new selection.
		final MediaRender render = mRender;
		new Thread() {
			public void run() {
				if (render != null) {
					render.stop();
					render.release();
				}
			}
		}.start();

		if (mTitleBar != null) {
			ImageView backBtn = (ImageView) mTitleBar
					.findViewById(R.id.backBtn);
			if (backBtn != null) {
				backBtn.setImageResource(R.drawable.back_normal);
			}
		}
		if (mDlnaBack != null) {
			removeViewInLayout(mDlnaBack);
		}
		if (complete) {
			doOnComplete();
		} else {
			mountPlayView();
		}
		mAutoRotate = mAutoRotateBeforeDlna;
		mAutoHidePlayboard = true;
		showPlayboard(true);
		if (mPlayboard != null) {
			mPlayboard.enableResolution(true);
		}
		if (mScreenLock != null) {
			mScreenLock.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Creates the lock, title bar and board on first use, places them in their hidden positions
	 * and then shows the board.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void mountPlayboard() {
		if (mScreenLock == null) {
			mScreenLock = new ImageView(mContext);
			// The lock toggles mAutoRotate on ACTION_UP; ACTION_DOWN shows the pressed image and
			// ACTION_CANCEL puts back the normal image without a change.
			mScreenLock.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent e) {
					boolean consumed = true;
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						if (mAutoRotate) {
							mScreenLock
									.setImageResource(R.drawable.port_unlock_s);
						} else {
							mScreenLock.setImageResource(R.drawable.port_lock_s);
						}
					} else if (e.getAction() == MotionEvent.ACTION_UP) {
						if (mAutoRotate) {
							mAutoRotate = false;
							mScreenLock.setImageResource(R.drawable.port_lock);
						} else {
							mAutoRotate = true;
							mScreenLock
									.setImageResource(R.drawable.port_unlock);
						}
					} else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
						if (mAutoRotate) {
							mScreenLock
									.setImageResource(R.drawable.port_unlock);
						} else {
							mScreenLock.setImageResource(R.drawable.port_lock);
						}
					} else {
						consumed = false;
					}
					return consumed;
				}
			});
		}
		if (!mAutoRotate) {
			mScreenLock.setImageResource(R.drawable.port_lock);
		} else {
			mScreenLock.setImageResource(R.drawable.port_unlock);
		}
		// Removing and re-adding the lock on every call keeps it above views added since the last
		// call.
		removeViewInLayout(mScreenLock);
		addViewInLayout(mScreenLock, -1, new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
		mScreenLock.measure(MeasureSpec.makeMeasureSpec(
				LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
						MeasureSpec.UNSPECIFIED));
		int h = mScreenLock.getMeasuredHeight();
		if (mMode == PORT) {
			mScreenLock.layout((DisplayUtils.getScreenWidth(mContext)
					- mScreenLockRight - mScreenLock.getMeasuredWidth()),
					(mPortHeight - h) / 2,
					DisplayUtils.getScreenWidth(mContext) - mScreenLockRight,
					(mPortHeight + mScreenLock.getMeasuredHeight()) / 2);
		} else {
			mScreenLock.layout((DisplayUtils.getScreenWidth(mContext)
					- mScreenLockRight - mScreenLock.getMeasuredWidth()),
					(DisplayUtils.getScreenHeight(mContext) - mScreenLock
							.getMeasuredHeight()) / 2,
					DisplayUtils.getScreenWidth(mContext) - mScreenLockRight,
					(DisplayUtils.getScreenHeight(mContext) + mScreenLock
							.getMeasuredHeight()) / 2);
		}
		mScreenLock.setVisibility(View.GONE);

		// The title bar is built once, as soon as a title is known, and parked above the view at
		// -height until the board is shown.
		if (mTitleBar == null && mTitle != null) {
			mTitleBar = new RelativeLayout(mContext);
			int left = mContext.getResources().getDimensionPixelSize(
					R.dimen.d_5_5dp);
			int backColor = mContext.getResources()
					.getColor(R.color.c_b2000000);
			mTitleBar.setBackgroundColor(backColor);
			int height;
			if (mMode == PORT) {
				height = mPortPlayboardHeight;
			} else {
				height = mLandPlayboardHeight;
			}
			int ind;
			if (getChildCount() > 0) {
				ind = -1;
			} else {
				ind = 0;
			}
			ImageView back = new ImageView(mContext);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// While casting, the back button does nothing; otherwise it works like the
					// back key, and in portrait it calls the activity's own back handling.
					if (!mInDLNA) {
						if (DisplayUtils.getScreenWidth(mContext) > DisplayUtils
								.getScreenHeight(mContext)
								&& mActivity != null) {
							mManualRotate = true;
							mSeekingPosition = true;
							mTargetMode = PORT;
							mActivity
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							miniMizePlayWindow();
						} else {
							if (mPlayer != null) {
								mPlayer.isUser = true;
							}
							mStopForVV = true;
							if (mActivity != null
									&& mActivity instanceof VideoNewDetailActivity) {
								((VideoNewDetailActivity) mActivity)
										.onKeyBack();
							}
						}
					}
				}
			});
			back.setImageResource(R.drawable.back_normal);
			back.setId(R.id.backBtn);
			RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			backParams.leftMargin = left;
			backParams.addRule(RelativeLayout.CENTER_VERTICAL);
			backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mTitleBar.addView(back, backParams);
			addViewInLayout(mTitleBar, ind, new ViewGroup.LayoutParams(
					DisplayUtils.getScreenWidth(mContext), height), true);
			mTitleBar.measure(MeasureSpec.makeMeasureSpec(
					DisplayUtils.getScreenWidth(mContext), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			mTitleBar.layout(0, -height, getWidth(), 0);
		}

		// The board starts below the visible area with times at 0; onPrepared sets the real total.
		if (mPlayboard == null) {
			if (mPlayboardMounted) {
				return;
			}
			mPlayboardMounted = true;
			mPlayboard = new PlayDashboard(mContext);
			mPlayboard
					.setResolutionButtonListener(new PlayDashboard.ResolutionButtonListener() {
						@Override
						public void launchPlayMenu() {
							if (!mInDLNA) {
								showPlayboard(false);
								mountPlayMenu();
							}
						}
					});
			mPlayboard.setMode(mMode);
			mPlayboard
					.setActionListener(new PlayDashboard.PlayActionListener() {
						@Override
						public void onPausePressed() {
							// While casting, pause and play go to the renderer on short-lived
							// threads, because those calls block; locally they also restart the
							// auto-hide timer.
							if (mInDLNA) {
								new Thread() {
									public void run() {
										try {
											if (mRender != null) {
												mRender.pause();
											}
										} catch (ScreenShareException e) {
											e.printStackTrace();
										}
									};
								}.start();
							} else {
								if (mAutoHidePlayboard) {
									mHandler.removeCallbacks(mHidePlayboard);
									mHandler.postDelayed(mHidePlayboard, 5000);
								}
								pause();
							}
							mPlayboard.setIfPlaying(false);
						}

						@Override
						public void onPlayPressed() {
							if (mInDLNA) {
								new Thread() {
									public void run() {
										try {
											if (mRender != null) {
												mRender.resume();
											}
										} catch (ScreenShareException e) {
											e.printStackTrace();
										}
									};
								}.start();
							} else {
								if (mAutoHidePlayboard) {
									mHandler.removeCallbacks(mHidePlayboard);
									mHandler.postDelayed(mHidePlayboard, 5000);
								}
								// Without a session, play restarts the stored URL at mNewPos on
								// the existing player, or mounts a new one.
								if (mPlaySession) {
									resume();
								} else {
									if (mPlayer != null) {
										mPlayer.play(mNewUrl, mNewPos);
									} else {
										mountPlayView();
									}
								}
							}
							mPlayboard.setIfPlaying(true);
						}

						private float mDlnaSeekPosition;

						// delta is a fraction of the length: with mTotalTime 3,600,000 and delta
						// 0.1, a seek from a renderer position of 600,000 targets 960,000 ms.
						@Override
						public void onSeek(float delta) {
							if (mInDLNA) {
								mDlnaSeekPosition = (mCurrentDlnaPosition + (float) mVideoLength
										* delta);
								if (mTotalTime > 0) {
									mDlnaSeekPosition = mCurrentDlnaPosition
											+ mTotalTime * delta;
								}
								// A target at or past the length captured at prepare time ends
								// casting as complete instead of seeking.
								if (mDlnaSeekPosition >= mVideoLength) {
									mNewPos = (int) mDlnaSeekPosition;
									exitDlna(true);
								} else {
									new Thread() {
										public void run() {
											if (mRender != null) {
												try {
													mRender.seek((int) mDlnaSeekPosition);
												} catch (ScreenShareException e) {
													e.printStackTrace();
												}
											}
										};
									}.start();
								}
							} else {
								if (mAutoHidePlayboard) {
									mHandler.removeCallbacks(mHidePlayboard);
									mHandler.postDelayed(mHidePlayboard, 5000);
								}
								PlayerView.this.seek(delta);
							}
						}

						// Unlike switchToLand, the window grows before the landscape request, and
						// auto-rotate is left as it is.
						@Override
						public void onMaximizePlaywindow() {
							if (mActivity != null) {
								mManualRotate = true;
								mSeekingPosition = true;
								mTargetMode = LAND;
								maxiMizePlayWindow();
								mActivity
										.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							}
						}

						@Override
						public void onShowResolution() {
						}
					});
			int height;
			if (mMode == PORT) {
				height = mPortPlayboardHeight;
			} else {
				height = mLandPlayboardHeight;
			}
			int ind;
			if (getChildCount() > 0) {
				ind = -1;
			} else {
				ind = 0;
			}
			addViewInLayout(mPlayboard, ind, new ViewGroup.LayoutParams(
					DisplayUtils.getScreenWidth(mContext), height), true);
			// The board's top edge is put at the bottom of the play window, so it starts hidden
			// until showPlayboard moves it up.
			if (mMode == PORT) {
				mPlayboard.layout(0, mPortHeight,
						DisplayUtils.getScreenWidth(mContext), mPortHeight
								+ height);
			} else {
				mPlayboard.layout(0, DisplayUtils.getScreenHeight(mContext),
						DisplayUtils.getScreenWidth(mContext),
						DisplayUtils.getScreenHeight(mContext) + height);
			}
			mPlayboard.setCurrentTime(0);
			mPlayboard.setTotalTime(0);
		}
		showPlayboard(true);
	}

	/**
	 * Moves the local player by a fraction of its length; ignored while a seek is pending or the
	 * player is preparing.
	 */
	private void seek(float amount) {
		if (!mInSeek) {
			if (!mPreparing) {
				if (mPlayer != null) {
					mInSeek = true;
					// Example: position 60,000, length 1,200,000, amount 0.05 gives 120,000 ms;
					// when mTotalTime is positive it is used in place of the length.
					float position = mPlayer.getPosition()
							+ mPlayer.getVideoLength() * amount;
					if (mTotalTime > 0) {
						position = mPlayer.getPosition() + mTotalTime * amount;
					}
					// The engine refuses a target before the start, and then no prepare
					// comes to clear mInSeek.
					if (position < 0) {
						position = 0;
					}
					// A target at or past the end stops and completes playback instead of seeking,
					// and it leaves mInSeek set until a later onPrepared clears it.
					if (position >= mPlayer.getVideoLength()) {
						stop();
						doOnComplete();
					} else {
						mNewPos = (int) position;
						mPlayer.seekTo((int) position);
					}
				}
			}
		}
	}

	/**
	 * Slides the board and title bar in or out by moving their bounds; it does nothing while the
	 * menu is open, when no board exists, or when the board is already in the asked state.
	 */
	private void showPlayboard(boolean show) {
		if (mMenuShown || (mPlayboardShown && show)
				|| (!mPlayboardShown && !show)) {
			return;
		}
		if (mPlayboard == null) {
			return;
		}
		int height;
		if (mMode == PORT) {
			height = mPortPlayboardHeight;
		} else {
			height = mLandPlayboardHeight;
		}
		if (mScreenLock != null) {
			if (show) {
				mScreenLock.setVisibility(View.VISIBLE);
			} else {
				mScreenLock.setVisibility(View.GONE);
			}
		}
		// The title text is rebuilt on each call, and the cast button is shown only in landscape
		// while casting is allowed.
		if (mTitleBar != null && mTitle != null) {
			addTitleText();
			View dlnaBtn = mTitleBar.findViewById(R.id.dlnaBtn);
			if (dlnaBtn != null) {
				if (mDlnaEnabled
						&& DisplayUtils.getScreenWidth(mContext) > DisplayUtils
								.getScreenHeight(mContext)) {
					dlnaBtn.setVisibility(View.VISIBLE);
				} else {
					dlnaBtn.setVisibility(View.INVISIBLE);
				}
			} else {
				if (DisplayUtils.getScreenWidth(mContext) > DisplayUtils
						.getScreenHeight(mContext)) {
					addDlnaButton();
				}
			}
			mTitleBar.measure(MeasureSpec.makeMeasureSpec(getWidth(),
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY));
		}
		// Showing puts the board flush with the bottom edge and the bar at the top, arms the
		// auto-hide timer and disables the resolution button while casting.
		if (!mPlayboardShown && show) {
			mPlayboardMoving = false;
			mPlayboardShown = true;
			if (mAutoHidePlayboard) {
				mHandler.removeCallbacks(mHidePlayboard);
				mHandler.postDelayed(mHidePlayboard, 5000);
			}
			mPlayboard
					.layout(mPlayboard.getLeft(), (getHeight() - height),
							mPlayboard.getRight(), getHeight());
			if (mInDLNA) {
				mPlayboard.enableResolution(false);
			} else {
				mPlayboard.enableResolution(true);
			}
			if (mTitleBar != null && mTitle != null) {
				mTitleBar.layout(0, 0, getWidth(), height);
			}
			if (mPlayboardOnChangeListener != null) {
				mPlayboardOnChangeListener.onChange(true);
			}
		} else if (mPlayboardShown && !show) {
			// Hiding moves the board just below the view and the bar just above it, then notifies
			// the change listener.
			mPlayboardMoving = false;
			mPlayboardShown = false;
			mPlayboard.layout(mPlayboard.getLeft(), getHeight(),
					mPlayboard.getRight(), getHeight() + height);
			if (mTitleBar != null && mTitle != null) {
				mTitleBar.layout(0, -height, getWidth(), 0);
			}
			if (mPlayboardOnChangeListener != null) {
				mPlayboardOnChangeListener.onChange(false);
			}
		}
	}

	/**
	 * Saves the position and pauses, and marks the view as paused so that the auto-hide timer
	 * leaves the board up.
	 */
	public void pause() {
		if (mPlayer != null) {
			mNewPos = mPlayer.getPosition();
			mPlayer.pause();
		}
		if (mPlayboard != null) {
			mPlayboard.setIfPlaying(false);
		}
		mPaused = true;
		unMountLoadingView();
	}

	/**
	 * Resumes only a paused, existing session, and not while the device dialog is open; system
	 * bars are hidden again if they were hidden before the pause.
	 */
	public void resume() {
		if (mPaused) {
			if (mPlaySession) {
				if (mDialog == null) {
					if (!mSystemUiVisible) {
						toggleFullScreenHiderBar(View.GONE, this);
					}
					mPaused = false;
					if (mPlayer != null) {
						// If the player was released while paused, it is taken out and a new one
						// is mounted, which starts at mNewPos.
						if (mPlayer.isReleased()) {
							removeViewInLayout(mPlayer);
							mPlayer = null;
							mPlayViewMounted = false;
							mountPlayView();
						}
						if (mPlayer != null) {
							mPlayer.play();
							if (mPlayboard != null) {
								mPlayboard.setIfPlaying(true);
							}
						}
					}
				}
			}
		}
	}

	public AudioManager getAudioManager(Context context) {
		if (mAm == null) {
			mAm = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		return mAm;
	}

	/**
	 * Requests transient focus on the media stream and creates the focus listener on first use.
	 */
	public void requestAudioFocus(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			Log.d("PPLLAY", "requestAudioRequest");
			getAudioManager(context).requestAudioFocus(
					getAudioFocusChangeListener(),
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
	}

	/**
	 * Only abandons focus when the manager and listener were created by requestAudioFocus, so
	 * calling it first does nothing.
	 */
	public void abandonAudioFocus() {
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) && (mAm != null)
				&& (mOnAudioFocusChangeListener != null)) {
			mAm.abandonAudioFocus(mOnAudioFocusChangeListener);
		}
	}

	/**
	 * The listener only logs focus changes; playback is not paused or resumed on loss or gain.
	 */
	public AudioManager.OnAudioFocusChangeListener getAudioFocusChangeListener() {
		if (mOnAudioFocusChangeListener == null) {
			mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange(int focusChange) {
					if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
						Log.d("PPLLAY", "AUDIOFOCUS_LOSS");
					} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
						Log.d("PPLLAY", "AUDIOFOCUS_LOSS");
					} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
						Log.d("PPLLAY", "AUDIOFOCUS_GAIN");
					}
				}
			};
		}
		return mOnAudioFocusChangeListener;
	}

	/**
	 * Stops the rotator; the player and any casting session are left to their own teardown paths.
	 */
	public void release() {
		if (mScreenRotator != null) {
			mScreenRotator.stop();
		}
	}

	public boolean isStopped() {
		return mStopped;
	}

	/**
	 * Receives true when the board slides in and false when it slides out.
	 */
	public interface PlayboardOnChangeListener {
		void onChange(boolean shown);
	}

	/**
	 * Called after a retry panel's button has removed the panel.
	 */
	public interface RetryListener {
		void onRetry();
	}

}
