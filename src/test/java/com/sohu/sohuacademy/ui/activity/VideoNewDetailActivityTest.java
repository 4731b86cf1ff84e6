package com.sohu.sohuacademy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.Fragment;

import com.cmcc.cmvsdk.main.MvSdkJar;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.action.PageSwitchUtil;
import com.sohu.sohuacademy.mediaplayer.VideoView;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.PlayModel;
import com.sohu.sohuacademy.preference.PreferenceTools;
import com.sohu.sohuacademy.standin.ApiHost;
import com.sohu.sohuacademy.standin.ApiServer;
import com.sohu.sohuacademy.ui.controller.VideoNewDetailController;
import com.sohu.sohuacademy.ui.fragment.VideoDescFragment;
import com.sohu.sohuacademy.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The video detail screen, opened as the home and topic tiles open it, against the stand-in
 * server and the China Mobile SDK stand-in (series 102 has three episodes, 10201..10203).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoNewDetailActivityTest {

    private ApiServer server;
    private VideoNewDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ApiHost.start();
        // The host is on Wi-Fi, so the mobile-data prompt stays away.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        MvSdkJar.setContentPaid("10201", false);
        server.stop();
    }

    /** Opens the screen through PageSwitchUtil with a tile of linkTypeIndex type. */
    private void open(int type, long nodeId, String linkValue) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NewContentModel tile = new NewContentModel();
        tile.setLinkTypeIndex(type);
        tile.setNodeId(nodeId);
        tile.setLinkValue(linkValue);
        PageSwitchUtil.columnContentSwitchToggle(home, null, tile);
        activity = Robolectric.buildActivity(VideoNewDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private void await(Callable<Boolean> done) throws Exception {
        assertTrue(ApiHost.idleUntil(done, 10000));
    }

    private Callable<Boolean> popShows(final int text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.vPlayViewPopView).getVisibility() == View.VISIBLE
                        && activity.getString(text).equals(text(R.id.tv_pop_tip));
            }
        };
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the description page (the tab above it has the same id). */
    private String description() {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof VideoDescFragment) {
                return ((TextView) page.getView().findViewById(R.id.tv_desc)).getText().toString();
            }
        }
        return null;
    }

    /** The cell (first or second) of a row of a two-column list, or null while it isn't shown. */
    private View cell(int listId, int row, int cell) {
        ListView list = (ListView) activity.findViewById(listId);
        View item = list == null ? null : list.getChildAt(row - list.getFirstVisiblePosition() + list.getHeaderViewsCount());
        return item == null ? null : item.findViewById(cell);
    }

    /** The episode name cell (first or second) of a series row. */
    private TextView episode(int row, int cell) {
        return (TextView) cell(R.id.lv_series, row, cell).findViewById(R.id.tv_video_name);
    }

    @Test
    public void seriesOpensWithEpisodesAndDescriptionAndUnpaidAuthAsksForTheFee() throws Exception {
        open(PageSwitchUtil.SERIAL_ID, 0, "102");
        await(popShows(R.string.detail_authen_fee));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_indicator).getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.lv_series);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("Android开发基础 第1课", episode(0, R.id.channel_item_first).getText().toString());
        assertTrue(episode(0, R.id.channel_item_first).isSelected());
        assertEquals("Android开发基础 第2课", episode(0, R.id.channel_item_second).getText().toString());
        assertEquals("Android开发基础 第3课", episode(1, R.id.channel_item_first).getText().toString());
        assertEquals(View.INVISIBLE, ((ViewGroup) episode(1, R.id.channel_item_first).getParent().getParent())
                .findViewById(R.id.channel_item_second).getVisibility());
        assertEquals("Android开发基础的第1课。", description());
        assertEquals(null, activity.mVideoDetailController.currentVideo.getPlayUrl());
    }

    @Test
    public void paidEpisodePlaysItsUrlInThePlayer() throws Exception {
        MvSdkJar.setContentPaid("10201", true);
        open(PageSwitchUtil.SERIAL_ID, 0, "102");
        final View player = activity.findViewById(R.id.player);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return video(player) != null && video(player).getCurrentUrl() != null;
            }
        });
        String url = server.getBaseUrl() + "/video/10201/high.mp4";
        assertEquals(url, video(player).getCurrentUrl());
        PlayModel model = ReflectionHelpers.getField(activity, "mPlayModel");
        assertEquals(url, model.getPlayUrl());
        assertEquals("Android开发基础 第1课", model.getFilmName());
        assertEquals("{2=null, 3=null, 4=" + url + "}", model.getPlayUrlMaps().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.vPlayViewPopView).getVisibility());
    }

    @Test
    public void onMobileDataTheSettingsSwitchDecidesWhetherToAskBeforePlaying() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        MvSdkJar.setContentPaid("10201", true);
        open(PageSwitchUtil.SERIAL_ID, 0, "102");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertEquals(activity.getString(R.string.wifi_tip),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, video(activity.findViewById(R.id.player)).getCurrentUrl());

        ShadowAlertDialog.reset();
        PreferenceTools.updateHoneyCombFlag(RuntimeEnvironment.getApplication(), false);
        open(PageSwitchUtil.SERIAL_ID, 0, "102");
        final View player = activity.findViewById(R.id.player);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return video(player) != null && video(player).getCurrentUrl() != null;
            }
        });
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static VideoView video(View player) {
        ViewGroup group = (ViewGroup) player;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof VideoView) {
                return (VideoView) group.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps episode row n's first cell and waits for that episode's description. */
    private void choose(int n, final String shown) throws Exception {
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        ((View) episode(n, R.id.channel_item_first).getParent()).findViewById(R.id.iv_thumb).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shown.equals(description());
            }
        });
    }

    @Test
    public void switchingEpisodeMovesTheHighlightAndLoadsItsDetail() throws Exception {
        open(PageSwitchUtil.SERIAL_ID, 0, "102");
        await(popShows(R.string.detail_authen_fee));
        choose(1, "Android开发基础的第3课。");
        assertFalse(episode(0, R.id.channel_item_first).isSelected());
        assertTrue(episode(1, R.id.channel_item_first).isSelected());
        assertEquals("10203", activity.mVideoDetailController.getCurrentVideoContentId());

        // the list shows only its first row: choosing episode 1 there still highlights it
        ListView list = (ListView) activity.findViewById(R.id.lv_series);
        list.getLayoutParams().height = ((View) episode(0, R.id.channel_item_first).getParent().getParent()).getBottom();
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(null, cell(R.id.lv_series, 1, R.id.channel_item_first));
        choose(0, "Android开发基础的第1课。");
        assertTrue(episode(0, R.id.channel_item_first).isSelected());
    }

    @Test
    public void anEpisodeWantedPastTheEndOfTheSeriesLoadsTheLastOne() throws Exception {
        final VideoNewDetailController controller = new VideoNewDetailController(
                RuntimeEnvironment.getApplication(), 102, -1, VideoNewDetailActivity.TYPE_SERIES);
        controller.switchToSelectedVideo(5);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return controller.currentVideo != null;
            }
        });
        assertEquals("10203", controller.getCurrentVideoContentId());
        assertTrue(controller.videoSeries.get(2).isSelected());
    }

    @Test
    public void singleVideoShowsTitlePlayCountAndDescription() throws Exception {
        open(PageSwitchUtil.VIDEO_ID, 102, "10202");
        await(popShows(R.string.detail_authen_fee));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_indicator).getVisibility());
        assertEquals("Android开发基础 第2课", text(R.id.tv_title));
        assertEquals("播放 : 2474次", text(R.id.tv_video_view));
        assertEquals("Android开发基础的第2课。", text(R.id.tv_video_desc));
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void singleVideoShowsTheServersRecommendationsAndATapOpensThatVideo() throws Exception {
        open(PageSwitchUtil.VIDEO_ID, 105, "10503");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return cell(R.id.lv_recommend, 1, R.id.channel_item_second) != null;
            }
        });
        View first = cell(R.id.lv_recommend, 0, R.id.channel_item_first);
        assertEquals("线性代数 第1课", text(first, R.id.tv_video_name));
        assertEquals("13:46", text(first, R.id.tv_video_time));
        assertEquals("7237", text(first, R.id.tv_video_view));
        assertEquals("13:53", text(cell(R.id.lv_recommend, 0, R.id.channel_item_second), R.id.tv_video_time));
        assertEquals("吉他弹唱 第1课", text(cell(R.id.lv_recommend, 1, R.id.channel_item_second), R.id.tv_video_name));
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        first.findViewById(R.id.iv_thumb).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();

        // The SDK may push recommendations again once the list is bound.
        Handler sdk = ReflectionHelpers.getField(activity.mVideoDetailController, "handler");
        sdk.obtainMessage(200, "{\"contentList\":[{\"nodeId\":\"101\",\"contentId\":\"10101\",\"title\":\"Java入门 第1课\"}]}")
                .sendToTarget();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Java入门 第1课", text(cell(R.id.lv_recommend, 0, R.id.channel_item_first), R.id.tv_video_name));
        assertEquals(null, cell(R.id.lv_recommend, 1, R.id.channel_item_first));
        // the lone item's row leaves the second slot empty, not the last row's title and time
        assertEquals(View.INVISIBLE, cell(R.id.lv_recommend, 0, R.id.channel_item_second).getVisibility());

        activity = Robolectric.buildActivity(VideoNewDetailActivity.class, opened).setup().get();
        await(popShows(R.string.detail_authen_fee));
        assertEquals("线性代数 第1课", text(R.id.tv_title));
    }

    @Test
    public void aSeriesTheServerCannotAnswerShowsTheRetryMaskAndRetryLoadsIt() throws Exception {
        int port = server.getPort();
        server.stop();
        PreferenceTools.updateMobileKey(RuntimeEnvironment.getApplication(), "stored-key");
        open(PageSwitchUtil.SERIAL_ID, 0, "102");
        final View mask = screenMask();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.netError).equals(((TextView) mask.findViewById(R.id.title)).getText().toString());
            }
        });
        server = ApiServer.start(port);
        mask.findViewById(R.id.retryTitle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await(popShows(R.string.detail_authen_fee));
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals("Android开发基础的第1课。", description());
    }

    /** The screen's own mask, over the pages (which have masks of their own). */
    private View screenMask() {
        ViewGroup bottom = (ViewGroup) activity.findViewById(R.id.pullview);
        return bottom.getChildAt(bottom.getChildCount() - 1);
    }

    @Test
    public void unknownSeriesShowsTheListError() throws Exception {
        open(PageSwitchUtil.SERIAL_ID, 0, "999");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.detail_list_error).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        View mask = screenMask();
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(activity.getString(R.string.empty_list),
                ((TextView) mask.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.vPlayViewPopView).getVisibility());
    }
}
