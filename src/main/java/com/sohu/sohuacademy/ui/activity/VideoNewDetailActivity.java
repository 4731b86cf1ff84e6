/*
 * Hosts a video detail screen with a player on top, a charge or error overlay over the player, and
 * a ViewPager of detail fragments below. Intent extras fix the node id, content id and screen
 * type. A detail controller fetches the data: first a mobile key if none is stored, then all
 * detail data. It calls back into showViewStatus with handler codes that drive the loading mask
 * and overlay, and into updateUIByData, setPlayModel and playback. The player reports completion
 * and screen changes through its listeners, and a connectivity receiver pauses playback to ask
 * before playing on mobile data.
 */
package com.sohu.sohuacademy.ui.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.NetworkUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.action.IntentTools;
import com.sohu.sohuacademy.mediaplayer.PlayerListener;
import com.sohu.sohuacademy.mediaplayer.PlayerView;
import com.sohu.sohuacademy.model.PlayModel;
import com.sohu.sohuacademy.model.PlayUrlsModel;
import com.sohu.sohuacademy.model.VideoSingleIntro;
import com.sohu.sohuacademy.model.VideoSingleResult;
import com.sohu.sohuacademy.preference.PreferenceTools;
import com.sohu.sohuacademy.ui.controller.VideoNewDetailController;
import com.sohu.sohuacademy.ui.controller.ViewMaskController;
import com.sohu.sohuacademy.ui.fragment.BaseFragment;
import com.sohu.sohuacademy.ui.fragment.SingleVideoDetailFragment;
import com.sohu.sohuacademy.ui.fragment.VideoDescFragment;
import com.sohu.sohuacademy.ui.fragment.VideoSeriesFragment;
import com.sohu.sohuacademy.ui.view.ErrorMaskView;
import com.sohu.sohuacademy.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class VideoNewDetailActivity extends BaseActivity implements
		VideoNewDetailController.VideoDetailListener, PlayerListener, PlayerView.PlayboardOnChangeListener{
	private static final String TAG = VideoNewDetailActivity.class.getSimpleName();
	/**
	 * Series id from EXTRA_SERIES_ID; it is passed to the controller and to the single-video
	 * fragment.
	 */
	private long nodeId;
	/**
	 * Single video id, read only when EXTRA_SINGLE_ID is present alongside the series id.
	 */
	private long contentId;
	/**
	 * What codes for InnerHandler; handleMessage acts only on MSG_PLAYBUTTON and MSG_PLAYNEXT, and
	 * any other code is ignored.
	 */
	public static final int MSG_FOLLOW = 2001;
	public static final int MSG_PLAYBUTTON = 2002;
	public static final int MSG_PLAYFILM = 2003;
	public static final int MSG_PLAYNEXT = 2004;

	private String mFrom;
	/**
	 * TYPE_SERIES or TYPE_SINGLE picks the bottom pages and whether the two-tab indicator is used;
	 * parseIntent sets -1 when no series id is given.
	 */
	private int activityType;
	public static final int TYPE_SERIES = 0;
	public static final int TYPE_SINGLE = 1;

	private ArrayList<BaseFragment> fragmentList;
	private DynamicPagerAdapter viewPagerAdapter;

	public VideoNewDetailController mVideoDetailController;
	private PlayModel mPlayModel;
	private PlayerView mVideoView;
	private View popView;
	private RelativeLayout mLoadingView;
	private FrameLayout pullView;
	private RelativeLayout rl_indicator;
	private TextView tv_series;
	private TextView tv_desc;
	private ImageView iv_indicator;
	private ViewPager vp_video_about;

	private ViewMaskController mViewMaskController;
	/**
	 * Values held in currentPlayingType; the int default of 0 matches play_button_type_trailer, so
	 * playButtonClick acts until a film has been started.
	 */
	public final int play_button_type_trailer = 0;
	public final int play_button_type_try = 1;
	public final int play_button_type_film = 2;
	private int currentPlayingType;
	/**
	 * Index handed to the controller's switchToSelectedVideo on a new intent.
	 */
	private int seriesIndex;

	private TextView tvPopTip;
	private Button btnVip;
	private TextView tvPopTip2;
	private TextView tvPopDesc;
	private boolean isFullScreen;
	/**
	 * True while the player reports full screen; onPlayend uses it to switch back to portrait.
	 */
	private boolean curOrientation;

	/**
	 * Delay in milliseconds before a retry re-runs taskRunnable, so repeated triggers collapse
	 * into one request.
	 */
	private final int DELAYMILLIS = 200;
	private int position;
	/**
	 * Remembers whether onPause turned auto rotation off, so that onResume turns it back on only
	 * in that case.
	 */
	private boolean mAutoRotatePaused = false;

	private NetworkStateChangeReceiver mNetworkStateChangeReceiver;

	/**
	 * Pixel distance the tab indicator moves per page; it is recomputed from the tab width once
	 * layout is done.
	 */
	private int oneBlockWidth = 100;
	/**
	 * Created at field initialisation, so it exists before onCreate posts anything to it.
	 */
	private InnerHandler mHandler = new InnerHandler(this);

	@TargetApi(11)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: parseIntent sets activityType before initView builds the pages
		// from it. initData creates fragmentList, which initBottomView clears. initView creates
		// mViewMaskController and the pager that initListener uses.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_new_detail);

		LogUtils.d(TAG, "onCreate");
		parseIntent();

		initData();
		initView();
		initListener();

		// 初始化数据Controller
		mVideoDetailController = new VideoNewDetailController(this, nodeId, contentId, activityType);
		mVideoDetailController.setVideoDetailListener(this);

		// With no stored mobile key, the key is fetched first, and showViewStatus code 915 with
		// SUCCESS then calls requestDetailDatas. Otherwise the data is requested at once.
		if (StringUtils.isBlank(PreferenceTools.getMobileKey(this))) {
			LogUtils.d(TAG,"key is null");
			mVideoDetailController.reuqestMobileKeyParam();
		} else {
			LogUtils.d(TAG,"key is not  null");
			requestDetailDatas();
		}
	}

	private void requestDetailDatas() {
		// 开始获取数据
		mViewMaskController.showViewStatus(ViewMaskController
				.PagerViewState.EMPTY_LOADING);
		// The mask shows its loading state, and the player area shows the loading view unless a
		// retry prompt is up.
		mVideoDetailController.startGetAllDataHttpRequest();
		showLoading();
	}

	private void initData() {
		// Must exist before initView, since initBottomView clears and refills this list.
		fragmentList = new ArrayList<BaseFragment>();
		mPlayModel = new PlayModel();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.d(TAG, "onNewIntent");
		// Reuses this instance for a new video: the ids are re-parsed and pushed into the existing
		// controller, the bottom pages are rebuilt, and the controller switches to seriesIndex.
		setIntent(intent);
		parseIntent();
		mVideoDetailController.refreshIds(nodeId, contentId, activityType);
		initBottomView();
		mVideoDetailController.switchToSelectedVideo(seriesIndex);
	}

	private void showLoading() {
		// Skipped while the player shows its retry prompt, so the loading view does not cover it;
		// otherwise the charge overlay is hidden first.
		if (mVideoView == null || !mVideoView.isRetryShown()) {
			if(popView!=null&&popView.getVisibility()!=View.GONE){
				popView.setVisibility(View.GONE);
			}
			if(mLoadingView!=null&&mLoadingView.getVisibility()!=View.VISIBLE){
				mLoadingView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void hideLoading() {
		if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
			// INVISIBLE rather than GONE, so the loading view keeps its layout space.
			mLoadingView.setVisibility(View.INVISIBLE);
		}
	}

	private void parseIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A series id alone gives TYPE_SERIES, a series id plus a single id gives TYPE_SINGLE,
			// and no series id gives -1.
			if (bundle.containsKey("EXTRA_SERIES_ID")) {
				nodeId = bundle.getLong("EXTRA_SERIES_ID");
				if (bundle.containsKey("EXTRA_SINGLE_ID")) {
					contentId = bundle.getLong("EXTRA_SINGLE_ID");
					activityType = TYPE_SINGLE;
				} else {
					activityType = TYPE_SERIES;
				}
			} else {
				activityType = -1;
			}

			// An explicit EXTRA_TYPE overrides the type derived from the ids above.
			if (bundle.containsKey("EXTRA_TYPE")) {
				activityType = bundle.getInt("EXTRA_TYPE");
			}

			// The controller is created after the first parseIntent in onCreate, so the position
			// is only read on later intents through onNewIntent.
			if (bundle.containsKey("EXTRA_POSITION")
					&& mVideoDetailController != null) {
				LogUtils.d(TAG, "position is : "
						+ bundle.getInt("EXTRA_POSITION"));
				seriesIndex = bundle.getInt("EXTRA_POSITION");
			}
			
			if(bundle.containsKey("EXTRA_ACTIVITY_FROM")){
				mFrom = bundle.getString("EXTRA_ACTIVITY_FROM");
			}
		}
	}

	protected void initView() {

		mVideoView = (PlayerView) findViewById(R.id.player);
		mVideoView.setFocusable(true);
		mVideoView.requestFocus();
        mVideoView.startOrientationDetector(this);
        mVideoView.setPlayerListener(this);
        mVideoView.setPlayboardOnChangeListener(this);
        // Auto rotation stays off until updateUIByData turns it on once data has arrived.
        mVideoView.enableAutoRotation(false);

		pullView = (FrameLayout) findViewById(R.id.pullview);
		rl_indicator = (RelativeLayout) findViewById(R.id.rl_indicator);
		tv_series = (TextView) findViewById(R.id.tv_series);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		iv_indicator = (ImageView) findViewById(R.id.iv_indicator);
		vp_video_about = (ViewPager) findViewById(R.id.vp_video_about);

		initBottomView();

		// 收费提示浮层View
		popView = findViewById(R.id.vPlayViewPopView);
		tvPopTip = (TextView) findViewById(R.id.tv_pop_tip);
		btnVip = (Button) findViewById(R.id.btn_pop_vip_open);
		tvPopDesc = (TextView) findViewById(R.id.tv_pop_desc);
		SpannableStringBuilder spannable = new SpannableStringBuilder(getResources().getString(R.string.detail_pop_desc));
		CharacterStyle span = new UnderlineSpan();
		// Underlines and colours the characters at index 12 and 13 of the resource string; setSpan
		// throws if the string is shorter than 14 characters.
		spannable.setSpan(span, 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan fSpan = new ForegroundColorSpan(getResources().getColor(R.color.detail_text_pay));
        spannable.setSpan(fSpan, 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPopDesc.setText(spannable);
		tvPopTip2 = (TextView) findViewById(R.id.tv_pop_tip2);

		ErrorMaskView maskView = (ErrorMaskView) findViewById(R.id.maskView);
		// 页面View状态Controller
		mViewMaskController = new ViewMaskController(maskView);

		mLoadingView = (RelativeLayout) findViewById(R.id.loading_view);

		//之前是满屏状态时，重新切换到横屏
		if(isFullScreen){
			isFullScreen=false;
			mVideoView.switchToLand();
		}
	}

	private void initBottomView() {
		// Cleared first so that a rebuild from onNewIntent does not append to the old pages.
		fragmentList.clear();

		LogUtils.d(TAG, "initBottomView activityType : " + activityType);
		switch (activityType) {
		case TYPE_SERIES:
			LogUtils.d(TAG, "bottom fragment init series");
			// A series gets two pages, the series list at 0 and the description at 1, and
			// updateUIByData relies on that order when casting.
			ViewUtils.setVisibility(rl_indicator,View.VISIBLE);
			initIndicator();
			Bundle bundleSeries=new Bundle();
			fragmentList.add(VideoSeriesFragment.newInstance(bundleSeries));
			Bundle bundleDesc=new Bundle();
			fragmentList.add(VideoDescFragment.newInstance(bundleDesc));
			break;
		case TYPE_SINGLE:
			LogUtils.d(TAG, "bottom fragment init single");
			ViewUtils.setVisibility(rl_indicator,View.GONE);
			// A single video gets one page, whose arguments carry the type flag and both ids.
			Bundle bundleSingle=new Bundle();
			bundleSingle.putInt("type", 1);
			bundleSingle.putLong("nodeId",nodeId);
			bundleSingle.putLong("contentId",contentId);
			SingleVideoDetailFragment singleFragment=SingleVideoDetailFragment.newInstance(bundleSingle);
			fragmentList.add(singleFragment);
			break;
		}
		LogUtils.d(TAG, "fragment tag : " + fragmentList.get(0).getFragmentTag());
		vp_video_about.setVisibility(View.VISIBLE);
		// A new adapter each time, and setCurrentItem restores whichever tab was selected last.
		viewPagerAdapter = new DynamicPagerAdapter(fragmentList, getSupportFragmentManager());
		vp_video_about.setAdapter(viewPagerAdapter);
		vp_video_about.setCurrentItem(currentSelected);
		LogUtils.d(TAG, "viewpager init finished");
	}

	private void initIndicator(){
		// Widths are only known after layout, so the work runs in a one-shot global layout
		// listener that removes itself on its first call.
		tv_desc.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						tv_desc.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						int width = tv_desc.getWidth();
						int paddingLeft= DisplayUtils.dipToPx(VideoNewDetailActivity.this, 7);
						int paddingRight= DisplayUtils.dipToPx(VideoNewDetailActivity.this, 30);
						LogUtils.d(TAG, "tv_desc width : " + width);
						LogUtils.d(TAG, "tv_desc paddingLeft : " + paddingLeft);
						LogUtils.d(TAG, "tv_desc paddingRight : " + paddingRight);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_indicator.getLayoutParams();
						// The shift binds looser than +, so this is (width + paddingLeft) / 2. For
						// example, a width of 200 px and a paddingLeft of 14 px give a margin of
						// 107 px, and a paddingRight of 60 px gives oneBlockWidth = 260 px.
						lp.leftMargin = width + paddingLeft >> 1;
						oneBlockWidth = width + paddingRight;
						iv_indicator.setLayoutParams(lp);
						resetIndicatorText(currentSelected);
					}
				});
	}

	/**
	 * 注册网络状态监听
	 */
	public void registNetworkStateChange() {
		// The receiver registered here is unregistered in onDestroy.
		mNetworkStateChangeReceiver = new NetworkStateChangeReceiver();
		IntentFilter filter = new IntentFilter(CONNECTIVITY_CHANGE_ACTION);
		registerReceiver(mNetworkStateChangeReceiver, filter);
	}

	/**
	 * 无网络状态下重试机制
	 */
	public void retryOnNetworkFail() {
		// Only acts while the mask shows its retry state; removing before posting means several
		// calls within 200 ms lead to one reload.
		if (mViewMaskController != null
				&& mViewMaskController.getmCurrentState() == ViewMaskController.PagerViewState.EMPTY_RETRY
				&& mHandler != null && taskRunnable != null) {
			mHandler.removeCallbacks(taskRunnable);
			mHandler.postDelayed(taskRunnable, DELAYMILLIS);
		}
	}

	@Override
	protected void initListener() {
		registNetworkStateChange();
		mViewMaskController.setOnRefreshListener(new ViewMaskController.OnRefreshListener() {
			@Override
			public void onRetryRefresh() {
				// Same debounce as retryOnNetworkFail, but without the retry-state check.
				mHandler.removeCallbacks(taskRunnable);
				mHandler.postDelayed(taskRunnable, DELAYMILLIS);
			}
		});
		vp_video_about.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				if (activityType == TYPE_SERIES) {
					// 指示条从当前页滑动到选中页
					TranslateAnimation ta = new TranslateAnimation(currentSelected * oneBlockWidth,
							oneBlockWidth * index, 0, 0);
					ta.setDuration(300);
					ta.setFillAfter(true);
					iv_indicator.startAnimation(ta);
					currentSelected = index;
					resetIndicatorText(index);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		if (activityType == TYPE_SERIES) {
			tv_series.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a tab only sets the page; the page-change listener then animates the
					// indicator and updates the tab text.
					currentSelected = 0;
					vp_video_about.setCurrentItem(currentSelected);
				}
			});
			tv_desc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentSelected = 1;
					vp_video_about.setCurrentItem(currentSelected);
				}
			});
		}
	}

	private void resetIndicatorText(int index) {
		// Marks the tab for index 0 or 1 as selected and the other as not; other indexes and
		// single mode change nothing.
		if (activityType == TYPE_SERIES) {
			switch (index) {
			case 0:
				tv_series.setSelected(true);
				tv_desc.setSelected(false);
				break;
			case 1:
				tv_series.setSelected(false);
				tv_desc.setSelected(true);
				break;
			}
		}
	}

	/**
	 * 异步更新自身状态
	 */
	private Runnable taskRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on mHandler after DELAYMILLIS, showing the loading mask and re-requesting all
			// detail data.
			if (mVideoDetailController != null) {
				mViewMaskController
						.showViewStatus(ViewMaskController.PagerViewState.EMPTY_LOADING);
				mVideoDetailController.startGetAllDataHttpRequest();
			}
		}
	};

	private static class InnerHandler extends Handler {
		/**
		 * A weak reference, so pending delayed messages such as MSG_PLAYNEXT do not keep a
		 * finished activity alive; messages that arrive after it is collected are dropped.
		 */
		private WeakReference<VideoNewDetailActivity> activityReference;

		public InnerHandler(VideoNewDetailActivity activity) {
			activityReference = new WeakReference<VideoNewDetailActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VideoNewDetailActivity activity = activityReference.get();
			if (activity != null) {
				switch (msg.what) {
				case MSG_PLAYBUTTON:
					activity.playButtonClick();
					break;
				case MSG_PLAYNEXT:
					activity.playVideoNext();
					break;
				}
			}
		}
	}

	/**
	 * 网络状态切换监听
	 */
	public class NetworkStateChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Does nothing until updateUIByData has given mPlayModel a film name, so no prompt
			// appears before video data exists.
			if (mPlayModel != null && StringUtils.isNotBlank(mPlayModel.getFilmName())
					&& intent != null
					&& CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction())) {

				if (PreferenceTools.isHoneyCombNotify(context) && !isWifi()) {

					// lastNetworkState set to "data" suppresses a second prompt while the device
					// stays on mobile data. Any broadcast that fails the notify-and-not-wifi test
					// sets it back to "wifi", which re-arms the prompt.
					if (StringUtils.isBlank(lastNetworkState)
							|| !"data".equals(lastNetworkState)) {
						// isConnected returns false while roaming, so no prompt is shown then.
						if (isConnected()) {
							lastNetworkState = "data";
							if (mVideoView != null) {
								// Playback pauses before the prompt; the continue button only
								// closes the dialog, and cancel hides the loading view and leaves
								// the screen.
								mVideoView.pause();
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(context)
									.setTitle(getResources().getString(R.string.tips))
									.setMessage(getResources().getString(R.string.wifi_tip))
									.setPositiveButton(getResources().getString(R.string.continue_play),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {

												}
											})
									.setNegativeButton(getResources().getString(R.string.cancel),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													hideLoading();
													finishActivity();
												}
											})
									.setCancelable(false);
							builder.show();
						}
					}
				} else {
					lastNetworkState = "wifi";
				}
			}
		}
	}

	private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	private int currentSelected = 0;
	/**
	 * A fresh PlayModel holding only the film name; setPlayModel later fills in the URLs and
	 * position.
	 */
	public void updateUIByData() {
		LogUtils.d(TAG, "updateUIByData");
		mPlayModel = new PlayModel();
		mPlayModel.setFilmName(mVideoDetailController.currentVideo.getName());
		if(activityType == TYPE_SERIES) {
			int size = ListUtils.isEmpty(fragmentList) ? 0 : fragmentList.size();
			// Indexes match initBottomView: series fragment at 0, description fragment at 1, and
			// each receives the controller.
			if(size > 0 && fragmentList.get(0) != null) {
				((VideoSeriesFragment)fragmentList.get(0)).updateUIWithData(mVideoDetailController);
			}
			if(size > 1 && fragmentList.get(1) != null) {
				((VideoDescFragment)fragmentList.get(1)).updateUIWithData(mVideoDetailController);
			}
		} else if(activityType == TYPE_SINGLE) {
			LogUtils.d(TAG,"updateUIByData  in TYPE_SINGLE");
			if(ListUtils.isNotEmpty(fragmentList) && fragmentList.get(0) != null) {
				// The single fragment needs the controller set before it is given the current
				// video.
				fragmentList.get(0).setVideoNewDetailController(mVideoDetailController);
				((SingleVideoDetailFragment) fragmentList.get(0)).updateUIByData(mVideoDetailController.currentVideo);
				LogUtils.d(TAG,"updateUIByData  into single fragment");
			}
		}

		if(mVideoView!=null){
			// Auto rotation is enabled only now that data is shown.
			mVideoView.enableAutoRotation(true);
		}
	}

	class DynamicPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<BaseFragment> fragments;
		private FragmentManager fm;

		public DynamicPagerAdapter(ArrayList<BaseFragment> fragments, FragmentManager fm) {
			super(fm);
			LogUtils.d(TAG, "constructor of DynamicPagerAdapter ");
			this.fragments = fragments;
			this.fm = fm;
			// Notifies at once so a pager that already showed an older adapter's pages refreshes
			// its count.
			notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LogUtils.d(TAG, "instantiateItem of DynamicPagerAdapter ");

			// Each call opens and commits its own transaction instead of the batched one in
			// FragmentPagerAdapter.
			FragmentTransaction mCurTransaction = fm.beginTransaction();
			long itemId = getItemId(position);

			// Do we already have this fragment?
			String name = makeFragmentName(container.getId(), itemId);
			// makeFragmentName copies the tag scheme FragmentPagerAdapter uses, so fragments added
			// by either method can be found here by tag.
			Fragment fragment = fm.findFragmentByTag(name);
			//For debug
			if (fragment != null) {
				Log.d(TAG, "tag of fragment #" + fragment.getTag());
			}
			if (fragments.get(position) != null) {
				Log.d(TAG, "tag of real fragment #" + fragments.get(position).getTag());
			}

			// A fragment found by tag is reattached only when its tag equals the tag of the list's
			// fragment at that position. Otherwise the list's own instance is added, so pages
			// rebuilt in onNewIntent replace the stale ones.
			if (fragment != null && fragments.get(position) != null
					&& fragment.getTag().equals(fragments.get(position).getTag())) {
				Log.d(TAG, "Attaching item #" + itemId + ": f=" + fragment);
				mCurTransaction.attach(fragment);
			} else {
				fragment = getItem(position);
				Log.d(TAG, "Adding item #" + itemId + ": f=" + fragment);
				mCurTransaction.add(container.getId(), fragment,
						makeFragmentName(container.getId(), itemId));
			}

			// Pages other than the selected tab start with their menu and user-visible hints off.
			if (position != currentSelected) {
				fragment.setMenuVisibility(false);
				fragment.setUserVisibleHint(false);
			}
			mCurTransaction.commit();

			return fragment;
		}
		private String makeFragmentName(int viewId, long id) {
			return "android:switcher:" + viewId + ":" + id;
		}

		@Override
		public BaseFragment getItem(int position) {
			LogUtils.d(TAG, "get item fragment! : " + position);
			return ListUtils.isNotEmpty(fragments) ? fragments.get(position) : null;
		}

		@Override
		public int getCount() {
			return ListUtils.isNotEmpty(fragments) ? fragments.size() : 0;
		}

		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and re-instantiate every page on each data
			// change.
			return POSITION_NONE;
		}

	}

	/**
	 * Holds "data" after a mobile-data prompt and "wifi" otherwise; empty until the first check.
	 */
	private String lastNetworkState = "";

	private boolean isWifi() {
		// Any failure while asking the system counts as not on Wi-Fi.
		try {
			ConnectivityManager conn_manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conn_manager.getActiveNetworkInfo();
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Roaming counts as not connected, so the mobile-data prompt is skipped while roaming.
		if (info != null && info.isConnected()) {
			if (info.isRoaming()) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	protected void onResume() {
		LogUtils.d(TAG, "onResume");
		// Keeps the screen on while the screen is in the foreground; onPause clears the flag.
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mVideoView != null) {
			mVideoView.requestAudioFocus(this);
			mVideoView.resume();
		}

		// Restores auto rotation only if onPause was the one that turned it off.
		if(mAutoRotatePaused){
			mVideoView.enableAutoRotation(true);
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		LogUtils.d(TAG, "onPause");
		getWindow()
				.clearFlags(
						android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mVideoView != null) {
			mVideoView.pause();
			mVideoView.abandonAudioFocus();
		}

		// Rotation must not act while the screen is paused, so it is turned off here and the prior
		// state is noted for onResume.
		if (mVideoView.autoRotate()) {
			mVideoView.enableAutoRotation(false);
			mAutoRotatePaused = true;
		}else{
			mAutoRotatePaused = false;
		}

		super.onPause();
	}

	public void onPlayend() {
		// Leaves full screen first, so the overlay shows in the portrait layout.
		if (curOrientation && mVideoView != null) {
			mVideoView.switchToPortrait();
		}

		// Shows the overlay in its end-of-play form, with only the second tip line visible.
		popView.setVisibility(View.VISIBLE);
		tvPopTip.setVisibility(View.GONE);
		btnVip.setVisibility(View.GONE);
		tvPopDesc.setVisibility(View.GONE);
		tvPopTip2.setVisibility(View.VISIBLE);

		// Only a finished film moves on. If the series has a next entry, its name is shown and
		// MSG_PLAYNEXT fires after 3000 ms through InnerHandler into playVideoNext; without one,
		// playback stops and a replay button is shown.
		if (currentPlayingType == play_button_type_film) {
			VideoSingleIntro albumModel = mVideoDetailController.getNextAlbumModel();
			if (albumModel != null) {
				String tip = getResources().getString(R.string.detail_pop_tip2_next);
				tvPopTip2.setText(tip + albumModel.getName());
				mHandler.sendEmptyMessageDelayed(MSG_PLAYNEXT, 3000);
			} else {
				mVideoView.stop();
				showErrorTips(getResources().getString(R.string.detail_play_end),true,getResources().getString(R.string.detail_replay),  new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ignores rapid repeated taps, so the controller is not asked twice.
						if (CommonUtils.isFastFrequentlyClick()) {
							return;
						}
						if(mVideoDetailController != null){
							mVideoDetailController.videoDoAuthenProcess();
						}
					}
				});
			}

		}
	}

	public void hidePlayviewPop() {
		if (popView != null && popView.getVisibility() != View.GONE) {
			popView.setVisibility(View.GONE);
		}
	}



	/**
	 * A missing play_urls is replaced with an empty PlayUrlsModel, so the quality map is built
	 * from it rather than skipped. needSeekTo goes on where the player is, as a new rate does; a
	 * stopped or new player is at 0.
	 */
	public void setPlayModel(VideoSingleResult sVideo, long countRunTime, boolean needSeekTo) {
		// playVideoBody passes -1 for countRunTime and true for needSeekTo.
		LogUtils.d(TAG, "setPlayModel");
		if (sVideo != null) {
			mPlayModel.setPlayUrl(sVideo.getPlayUrl());
			if(sVideo.getPlay_urls() == null) {
				sVideo.setPlay_urls(new PlayUrlsModel());
			}
			// The map is rebuilt on every call from the current video's URLs.
			mPlayModel.setPlayUrlMaps(getPlayUrlsMap(sVideo.getPlay_urls()));
			mPlayModel.setCountRunTime(countRunTime);
			mPlayModel.setPosition(needSeekTo ? mVideoView.getPosition() : position);
		}
	}
	/**
	 * 生成清晰度，url map集合
	 *
	 * @param playUrlsModel
	 * @return
	 */
	public LinkedHashMap<Integer, String> getPlayUrlsMap(PlayUrlsModel playUrlsModel) {
		// Insertion order fixes the map's iteration order as key 2, then 3, then 4. A null model
		// gives an empty map, and null URLs are stored as null values.
		LinkedHashMap<Integer, String> mPlayUrlMap = new LinkedHashMap<Integer, String>();
		if (playUrlsModel != null) {
			mPlayUrlMap.put(2, playUrlsModel.getOhigh());
			mPlayUrlMap.put(3, playUrlsModel.getShigh());
			mPlayUrlMap.put(4, playUrlsModel.getHigh());
		}
		return mPlayUrlMap;
	}

	public int getPlayModelType(){
		return currentPlayingType;
	}

	public void playVideoBody() {
		// Does nothing when the controller has no current video.
		VideoSingleResult current = mVideoDetailController.getCurrentVideo();
		if (current != null) {
			showLoading();
			LogUtils.d(TAG, "playVideoFilm");
			// Set before playing so onPlayend treats the end of this playback as a film end.
			currentPlayingType = play_button_type_film;
			setPlayModel(current, -1, true);
			playVideo();
		}
	}

	public void playVideoNext() {
		// Stops and shows loading only if the controller has a current series entry; the
		// controller then picks and starts the next one.
		VideoSingleIntro model = mVideoDetailController.getCurrentVideoOfSeries();
		if (model != null) {
			LogUtils.d(TAG, "playVideoNext");
			mVideoView.stop();
			showLoading();
			mVideoDetailController.playNextVideo();
		}
	}

	public void playVideo() {
		LogUtils.d(TAG, "before play video");
		hidePlayviewPop();
		if (mVideoView != null) {
			// Offline, the player shows a retry prompt instead of playing. Retrying re-requests
			// the detail data when the mask is in its retry state and tries the same play model
			// again.
			if (!NetworkUtils.isOnline(VideoNewDetailActivity.this)) {
				mVideoView.unMountLoadingView();
				mVideoView.showRetry(new PlayerView.RetryListener() {
					@Override
					public void onRetry() {
						retryOnNetworkFail();
						mVideoView.mountLoadingView();
						mVideoView.play(mPlayModel);
					}
				}, R.string.player_net_offline);
			} else {
				mVideoView.play(mPlayModel);
			}

		}
	}


	public void playButtonClick() {
		// Only acts while the type is still trailer, so the film starts once and later
		// MSG_PLAYBUTTON messages change nothing.
		if (currentPlayingType == play_button_type_trailer) {
			playVideoBody();
		}
	}

	@Override
	public void onDestroy() {
		LogUtils.d(TAG, "onDestroy");
		super.onDestroy();
		// Drops any pending retry so it cannot run after destruction.
		mHandler.removeCallbacks(taskRunnable);
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// so that case is swallowed.
		try {
			unregisterReceiver(mNetworkStateChangeReceiver);
		} catch (Exception e) {
		}
		if (mVideoView != null) {
			// The player is released and the field nulled; the null checks elsewhere in this class
			// test this field.
			mVideoView.release();
			mVideoView = null;
		}
		if(mVideoDetailController!=null){
			mVideoDetailController.clearData();
		}
	}

	@Override
	public void onChange(boolean isShown) {
		LogUtils.d(TAG,"onChange isShown="+isShown);
	}

	@Override
	public void onPlay() {
		LogUtils.d(TAG, "onPlay");
		// Playback starting clears any charge or end-of-play overlay.
		hidePlayviewPop();
	}

	@Override
	public void onComplete() {
		LogUtils.d(TAG,"onComplete");
		// Completion hides the loading view and then runs the end-of-play flow.
		hideLoading();
		onPlayend();
	}

	@Override
	public void onScreenChange(boolean isFullScreen) {
		LogUtils.d(TAG, "onScreenChange");
		// Stored for onPlayend; the pull area is hidden in full screen and shown again when it
		// ends.
		curOrientation = isFullScreen;
		if(pullView!=null){
			if(isFullScreen){
				pullView.setVisibility(View.INVISIBLE);
			}else{
				pullView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void finishActivity(){
		LogUtils.d(TAG, "finishActivity");
		// When the screen was opened with the "PARAMS_FROM_SPLASH" source, the recommend screen is
		// started before this one closes.
		if("PARAMS_FROM_SPLASH".equals(mFrom)){
			RecommendActivity.startActivity(this);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always reported as handled. The player gets it first, and the screen closes only
		// when the player does not consume it; other keys go to the superclass.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mVideoView != null) {
				if (!mVideoView.onKeyDown(keyCode, event)) {
					onKeyBack();
				}
			}
		} else {
			//把back键走掉，其余全部交给父类继续执行
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public void onKeyBack() {
		finishActivity();
	}

	public static void startVideoDetailActivity(Context context, long nodeID) {
		Intent intent = IntentTools.getNewVideoDetailIntent(context, nodeID);
		context.startActivity(intent);
	}

	public static void startVideoDetailActivity(Context context, long nodeID, long contentID) {
		Intent intent = IntentTools.getNewVideoDetailIntent(context, nodeID, contentID);
		context.startActivity(intent);
	}

	public static void startVideoDetailActivity(Context context, long nodeID, String fromWhere) {
		Intent intent = IntentTools.getNewVideoDetailIntent(context, nodeID, fromWhere);
		context.startActivity(intent);
	}

	public static void startVideoDetailActivity(Context context, String nodeID, String contentID, int activityType) {
		try {
			// A non-numeric id makes Long.valueOf throw NumberFormatException, which is caught and
			// logged, so nothing starts.
			Intent intent = IntentTools.getNewVideoDetailIntent(context, Long.valueOf(nodeID), Long.valueOf(contentID), activityType);
			context.startActivity(intent);
		} catch(Exception e) {
			LogUtils.e(e);
		}
	}

	public static void startVideoDetailActivity(Context context, String nodeID, String contentID, int activityType, int selectedPositon) {
		try {
			// Same as above, with the selected position passed on to the intent.
			Intent intent = IntentTools.getNewVideoDetailIntent(context, Long.valueOf(nodeID), Long.valueOf(contentID), activityType, selectedPositon);
			context.startActivity(intent);
		} catch(Exception e) {
			LogUtils.e(e);
		}
	}

	public static void startVideoDetailActivity(Context context, String nodeID, String contentID) {
		// Unlike the two overloads above, a parse failure here reaches the caller.
		Intent intent = IntentTools.getNewVideoDetailIntent(context, Long.valueOf(nodeID), Long.valueOf(contentID));
		context.startActivity(intent);
	}

	/**
	 * 权限处理的返回值  ---播放界面
	 * @param playUrl
	 */
	@Override
	public void onPlayUrlBack(String playUrl) {
		// A play URL arriving from the controller leads to the mobile-data check before the film
		// plays.
		LogUtils.d(TAG,"onPlayUrlBack : "+playUrl);
		mobileNetPermissionAllowed();
	}

	/**
	 * 权限处理的返回值  ---下载界面
	 * @param downloadUrl
	 */
	@Override
	public void onDownloadUrlBack(String downloadUrl) {

	}

	private void mobileNetPermissionAllowed() {
		// On mobile data with the notify setting on, playback waits for the user, and
		// lastNetworkState is set so the receiver does not prompt again. Continue plays the film;
		// cancel leaves the screen.
		if (PreferenceTools.isHoneyCombNotify(this) && !isWifi()) {
			LogUtils.d(TAG, "not wifi");
			lastNetworkState = "data";
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.tips))
					.setMessage(getResources().getString(R.string.wifi_tip))
					.setPositiveButton(getResources().getString(R.string.continue_play),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									playVideoBody();
								}
							})
					.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									hideLoading();
									finishActivity();
								}
							})
					.setCancelable(false);
			builder.show();
		} else {
			LogUtils.d(TAG, " wifi");
			playVideoBody();
		}
	}

	public boolean isSomethingOnPlayWindow(){
		// True while the charge, error or end-of-play overlay is visible over the player.
		return popView!=null&&popView.getVisibility()==View.VISIBLE;
	}

	protected void showErrorTips(String errorTips, boolean hasButton, String buttonText,View.OnClickListener listener) {
		// Blank text hides the overlay; any other text hides the loading view and shows only the
		// main tip line, with or without the button.
		if (StringUtils.isBlank(errorTips)) {
			ViewUtils.setVisibility(popView, View.GONE);
		} else {
			hideLoading();
			ViewUtils.setVisibility(popView, View.VISIBLE);
			ViewUtils.setVisibility(tvPopTip,View.VISIBLE);
			ViewUtils.setVisibility(tvPopDesc,View.GONE);
			ViewUtils.setVisibility(tvPopTip2,View.GONE);
			if (hasButton) {
				ViewUtils.setVisibility(btnVip,View.VISIBLE);
				// A blank button text keeps the previous label, and a null listener leaves any
				// earlier listener attached, because setOnClickListener is not called.
				if (!StringUtils.isBlank(buttonText)){
					btnVip.setText(buttonText);
				}
				if (listener!=null){
					btnVip.setOnClickListener(listener);
				}
			} else {
				// INVISIBLE keeps the button's space, so the tip text does not shift.
				ViewUtils.setVisibility(btnVip,View.INVISIBLE);
			}
			tvPopTip.setText(errorTips);
		}
	}

	protected void showErrorTips(String errorTips, boolean hasButton) {
		// No button text or listener, so a shown button keeps whatever it had before.
		showErrorTips(errorTips,hasButton, null, null);
	}

	public void showViewStatus(int handlerCode, VideoNewDetailController.MobileRequestResult status) {
		LogUtils.d(TAG, "showViewStatus handlerCode is : " + handlerCode);
		// Routes the controller's handler code and result to toasts, the page mask or the overlay.
		// Codes not listed here change nothing, and several cases ignore the result.
		switch (handlerCode) {
			//公共case模块
			case -1:
				switch (status) {
					case BLANK:
						ToastUtils.ToastShort(getApplicationContext(), R.string.detail_init_blank);
						finish();
						break;
					case ERROR:
						showErrorTips(getResources().getString(R.string.detail_single_blank), false);
						break;
					case LOADING:
						// Both LOADING and any other result stop the player and show the loading
						// view.
						mVideoView.stop();
						showLoading();
						break;
					default:
						mVideoView.stop();
						showLoading();
						break;
				}
				break;
			//获取key的状态
			case 915:
				switch (status) {
					case SUCCESS:
						//发送开始获取所有数据的Request
						requestDetailDatas();
						break;
					default:
						ToastUtils.ToastShort(getApplicationContext(), R.string.detail_key_failure);
						finish();
						break;
				}
				break;
			//三种登录失败的错误返回
			case 12:
				showErrorTips(getResources().getString(R.string.detail_login_failure),true);
				break;
			case 13:
				showErrorTips(getResources().getString(R.string.detail_login_error),false);
				break;
			case 15:
				showErrorTips(getResources().getString(R.string.detail_login_other),false);
				break;
			//获取单个视频信息的状态
			case 71:
				switch (status) {
					case SUCCESS:
						// Any result other than BLANK shows the normal page.
						mViewMaskController.showViewStatus(ViewMaskController.PagerViewState.PAGER_NORMAL);
						break;
					case BLANK:
						mViewMaskController.showViewStatus(ViewMaskController.PagerViewState.EMPTY_BLANK);
						break;
					default:
						mViewMaskController.showViewStatus(ViewMaskController.PagerViewState.PAGER_NORMAL);
						break;
				}
				break;
			case 72:
			case 73:
				showErrorTips(getResources().getString(R.string.detail_single_blank),false);
				break;
			//获取系列剧目数据的状态
			case 61:
				ToastUtils.ToastShort(getContext(),R.string.detail_blank_list);
				mViewMaskController.showViewStatus(ViewMaskController.PagerViewState.EMPTY_BLANK);
				break;
			case 62:
			case 63:
				ToastUtils.ToastShort(getContext(),R.string.detail_list_error);
				mViewMaskController.showViewStatus(ViewMaskController.PagerViewState.EMPTY_BLANK);
				break;
			//请求播放源的状态
			case 22:
				switch(status){
					case SUCCESS:
						// A successful or unknown result passes null, which hides the overlay.
						showErrorTips(null,false);
						break;
					case BLANK:
						showErrorTips(getResources().getString(R.string.detail_blank_url),false);
						break;
					default:
						showErrorTips(null,false);
						break;
				}
				break;
			case 23:
				showErrorTips(getResources().getString(R.string.detail_authen_failure),false);
				break;
			case 24:
				showErrorTips(getResources().getString(R.string.detail_authen_download_blank),false);
				break;
			case 34:
				showErrorTips(getResources().getString(R.string.detail_authen_fee),false);
				break;
			case 33:
				showErrorTips(getResources().getString(R.string.detail_order_cancel),true, getResources().getString(R.string.detail_order),  new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ignores rapid repeated taps before re-running the controller's
						// authorization process.
						if (CommonUtils.isFastFrequentlyClick()) {
							LogUtils.e(TAG,"onClick event is frequently click...");
							return;
						}
						if(mVideoDetailController != null){
							mVideoDetailController.videoDoAuthenProcess();
						}
					}
				});
				break;
			case 32:
				showErrorTips(getResources().getString(R.string.detail_order_failure),false);
				break;
			case 150:
				switch (status) {
					case RETYR:
						// This is the state retryOnNetworkFail checks, so offline retries reload
						// the data only after this case has run.
						mViewMaskController.showViewStatus(ViewMaskController.PagerViewState.EMPTY_RETRY);
						break;
					case ERROR:
						showErrorTips(getResources().getString(R.string.netLinkError),false);
						break;
					default:
						break;
				}
				break;
		}
	}
}
