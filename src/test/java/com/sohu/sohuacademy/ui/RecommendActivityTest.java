/*
 * Runs RecommendActivity under Robolectric against an ApiServer that ApiHost starts before each
 * test and that is stopped after it. open() builds the activity from the app's main intent, and
 * awaitRows() pumps the main looper until the rows are shown. After that, find() collects row
 * views by id and nextStarted() takes the intents the activity launched, one at a time. find only
 * sees rows the ListView has laid out as children, so the screen is configured 1400dp tall. The
 * one test that does not open the activity calls the recommend template factory directly.
 */
package com.sohu.sohuacademy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.util.CommonUtils;
import com.sohu.sohuacademy.action.IntentTools;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.standin.ApiHost;
import com.sohu.sohuacademy.standin.ApiServer;
import com.sohu.sohuacademy.ui.activity.ColumnListActivity;
import com.sohu.sohuacademy.ui.activity.RecommendActivity;
import com.sohu.sohuacademy.ui.activity.TopicDetailActivity;
import com.sohu.sohuacademy.ui.activity.TopicListActivity;
import com.sohu.sohuacademy.ui.activity.UserSettingActivity;
import com.sohu.sohuacademy.ui.activity.VideoNewDetailActivity;
import com.sohu.sohuacademy.ui.template.TemplateFactoryCreator;
import com.sohu.sohuacademy.ui.template.factory.AbstractTemplateFactory;
import com.sohu.sohuacademy.ui.view.GalleryView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The home screen as the app opens it, against the stand-in server on loopback: its rows, where
 * taps lead, pull to refresh, the retry mask and Back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RecommendActivityTest {

    /**
     * The retry test stops this server and assigns a new one, and tearDown stops whichever server
     * is current at the end.
     */
    private ApiServer server;
    private RecommendActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ApiHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() {
        // setup() takes the activity through create, start and resume before it is returned.
        activity = Robolectric.buildActivity(RecommendActivity.class,
                IntentTools.getMainActivityIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listView);
    }

    /** Runs the looper (and lays the screen out) until the rows are on screen. */
    private void awaitRows() throws Exception {
        // ApiHost.idleUntil polls the condition with 10000 as its limit. Each poll advances the
        // main looper by 20 ms, so server responses and layout passes get run.
        assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // Ready means the list is visible and exactly one laid-out row holds the footer
                // button, so the rows have been built down to the footer.
                return list().getVisibility() == View.VISIBLE && find(R.id.home_bottom_footer_btn).size() == 1;
            }
        }, 10000));
    }

    /** The views with this id in the list's rows, top to bottom. */
    private List<View> find(int id) {
        List<View> found = new ArrayList<View>();
        for (int i = 0; i < list().getChildCount(); i++) {
            // Rows that lack the id are skipped, so an index into the result counts matching rows,
            // not list positions.
            View view = list().getChildAt(i).findViewById(id);
            if (view != null) {
                found.add(view);
            }
        }
        return found;
    }

    private Intent nextStarted() {
        // Each call removes and returns the oldest started intent not yet read, or null once none
        // remain. The end of the taps test relies on that null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeRowsShowTheModulesInOrder() throws Exception {
        open();
        awaitRows();
        GalleryView banner = (GalleryView) find(R.id.homepage_poster_gallery_layout).get(0);
        // One indicator per banner item: six, matching the six link types the taps test walks
        // through.
        assertEquals(6, ((ViewGroup) find(R.id.homepage_gallery_point_container).get(0)).getChildCount());
        assertEquals("精选专题", ((TextView) find(R.id.homepage_gallery_image_title).get(0)).getText().toString());
        assertTrue(banner.isAutoStart());
        List<String> titles = new ArrayList<String>();
        List<Integer> more = new ArrayList<Integer>();
        for (View title : find(R.id.colmun_title)) {
            titles.add(((TextView) title).getText().toString());
        }
        for (View link : find(R.id.more_title)) {
            more.add(link.getVisibility());
        }
        // Three column rows in the server's order. The third row's more link is GONE while the
        // first two show theirs.
        assertEquals("[精选专题, 热门课程, 最新单课]", titles.toString());
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE), more);
        // the first column row shows 8 courses; a thumbnail comes from the server (36x48)
        final ViewGroup courses = (ViewGroup) find(R.id.hor_listview).get(1);
        assertEquals(8, courses.getChildCount());
        // The thumbnail arrives later than the rows, so the check waits until the drawable's
        // bitmap is 36 px wide.
        assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ImageView thumb = (ImageView) courses.getChildAt(0).findViewById(R.id.thumb);
                return ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 36;
            }
        }, 10000));
        // the first run asked the launcher for the shortcut
        assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    // The action launchers listen for to add a home-screen shortcut.
                    if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000));
    }

    @Test
    public void tapsStartTheScreenTheirLinkTypeNames() throws Exception {
        open();
        awaitRows();
        // the banner holds one item of each link type 0..5, in that order
        GalleryView banner = (GalleryView) find(R.id.homepage_poster_gallery_layout).get(0);
        // Banner items are addressed from the selected position, so item k is clicked as first + k
        // and the loop walks link types 0 to 5 in order.
        int first = banner.getSelectedItemPosition();
        List<Intent> started = new ArrayList<Intent>();
        for (int i = 0; i < 6; i++) {
            banner.performItemClick(banner.getSelectedView(), first + i, first + i);
            // Read right after each click, so started.get(i) pairs with link type i.
            started.add(nextStarted());
        }
        assertEquals(TopicListActivity.class.getName(), started.get(0).getComponent().getClassName());
        // The extras differ by type. Type 0 carries the section id as a long, types 1 and 2 carry
        // it as a string with a name, type 3 carries a series id only, and type 4 carries both a
        // series and a single id.
        assertEquals(2L, started.get(0).getLongExtra(IntentTools.EXTRA_SECTION_ID, -1));
        assertEquals(TopicDetailActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals("11", started.get(1).getStringExtra(IntentTools.EXTRA_SECTION_ID));
        assertEquals("编程入门专题1", started.get(1).getStringExtra(IntentTools.EXTRA_SECTION_NAME));
        assertEquals(ColumnListActivity.class.getName(), started.get(2).getComponent().getClassName());
        assertEquals("3", started.get(2).getStringExtra(IntentTools.EXTRA_SECTION_ID));
        assertEquals("热门课程", started.get(2).getStringExtra(IntentTools.EXTRA_SECTION_NAME));
        assertEquals(VideoNewDetailActivity.class.getName(), started.get(3).getComponent().getClassName());
        assertEquals(101L, started.get(3).getLongExtra(IntentTools.EXTRA_SERIES_ID, -1));
        assertFalse(started.get(3).hasExtra(IntentTools.EXTRA_SINGLE_ID));
        assertEquals(VideoNewDetailActivity.class.getName(), started.get(4).getComponent().getClassName());
        assertEquals(102L, started.get(4).getLongExtra(IntentTools.EXTRA_SERIES_ID, -1));
        assertEquals(10202L, started.get(4).getLongExtra(IntentTools.EXTRA_SINGLE_ID, -1));
        // Type 5 opens its link with ACTION_VIEW on a page of the local server, which is why the
        // expected URL is built from getBaseUrl.
        assertEquals(Intent.ACTION_VIEW, started.get(5).getAction());
        assertEquals(server.getBaseUrl() + "/pages/about.html", started.get(5).getDataString());

        // a course cell, the rows' "more" links and the settings button
        ((ViewGroup) find(R.id.hor_listview).get(2)).getChildAt(0).performClick();
        // The first cell of that horizontal list opens one course by its single id.
        assertEquals(10301L, nextStarted().getLongExtra(IntentTools.EXTRA_SINGLE_ID, -1));
        // CommonUtils drops a tap within a second of the last one, in any test
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        find(R.id.more_title).get(0).performClick();
        Intent topics = nextStarted();
        assertEquals(TopicListActivity.class.getName(), topics.getComponent().getClassName());
        assertEquals(2L, topics.getLongExtra(IntentTools.EXTRA_SECTION_ID, -1));
        assertEquals("精选专题", topics.getStringExtra(IntentTools.EXTRA_SECTION_NAME));
        find(R.id.more_title).get(1).performClick();
        Intent columns = nextStarted();
        assertEquals(ColumnListActivity.class.getName(), columns.getComponent().getClassName());
        assertEquals("3", columns.getStringExtra(IntentTools.EXTRA_SECTION_ID));
        activity.findViewById(R.id.titlebar_rightbutton1).performClick();
        assertEquals(UserSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Null here proves that no tap started more than one screen.
        assertNull(nextStarted());
    }

    @Test
    public void aLinkNoInstalledAppOpensLeavesTheHomeScreenAsItWas() throws Exception {
        open();
        awaitRows();
        // as on a device: a start that no activity handles fails (here: no browser for the link)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        GalleryView banner = (GalleryView) find(R.id.homepage_poster_gallery_layout).get(0);
        // Selected position + 5 is the link-type 5 item, which starts ACTION_VIEW.
        int link = banner.getSelectedItemPosition() + 5;
        banner.performItemClick(banner.getSelectedView(), link, link);
        // The failed start must neither throw out of the click nor finish the activity, and
        // nothing may be recorded as started.
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedLoadShowsRetryAndRetryLoadsTheRows() throws Exception {
        // Stopping the server before open makes the first load fail.
        server.stop();
        open();
        final View mask = activity.findViewById(R.id.maskView);
        // Waits until the mask's retry title is shown, which marks the failed load as reported.
        assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return mask.findViewById(R.id.retryTitle).getVisibility() == View.VISIBLE;
            }
        }, 10000));
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(View.GONE, list().getVisibility());

        // A new server is started before the retry tap so the second load can succeed, and the
        // field is updated so tearDown stops this server.
        server = ApiHost.start();
        mask.findViewById(R.id.retryTitle).performClick();
        // Gives the retry 200 ms of looper time before awaitRows starts polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        awaitRows();
        assertEquals(View.GONE, mask.getVisibility());
    }

    @Test
    public void pullToRefreshLoadsAgain() throws Exception {
        open();
        awaitRows();
        View header = list().getChildAt(0);
        // The header is child 0 and is hidden by negative top padding. Its resting value is kept
        // to compare with after the refresh.
        int hidden = header.getPaddingTop();
        long t = SystemClock.uptimeMillis();
        // a drag down from the top of the list: the list takes it over from the banner it starts on
        int[] ys = {10, 40, 60, 400};
        for (int i = 0; i < ys.length; i++) {
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        // Padding 0 right after release means the header is fully shown while the reload runs.
        assertEquals(0, header.getPaddingTop());
        assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Child 0 is read again on each poll. The check below then confirms that the
                // header held above is back at its resting padding.
                return list().getChildAt(0).getPaddingTop() < 0;
            }
        }, 10000));
        assertEquals(hidden, header.getPaddingTop());
    }

    /**
     * Wraps one named column, holding a single empty content item, as the input list the factory
     * takes.
     */
    private static ArrayList<RecommendModel> column(String name) {
        RecommendModel column = new RecommendModel();
        column.setName(name);
        column.setContents(new ArrayList<NewContentModel>(Arrays.asList(new NewContentModel())));
        return new ArrayList<RecommendModel>(Arrays.asList(column));
    }

    @Test
    public void aSecondBuildOfTheRowsLeavesTheFirstResultAsItWas() {
        // Collects every result the factory hands to its listener, in call order.
        final List<ArrayList<RecommendModel>> built = new ArrayList<ArrayList<RecommendModel>>();
        AbstractTemplateFactory.ITemplateListener<RecommendModel> keep = new AbstractTemplateFactory.ITemplateListener<RecommendModel>() {
            public void createTemplateListener(ArrayList<RecommendModel> result) {
                built.add(result);
            }
        };
        AbstractTemplateFactory factory = TemplateFactoryCreator.getTemplateFactory(TemplateFactoryCreator.FACTORY_TYPE_RECOMMAND);
        factory.createTemplate(null, null, null, column("热门课程"), keep);
        factory.createTemplate(null, null, null, column("最新单课"), keep);
        // The one-column input yields two entries. The first result still holds two after the
        // second build, so the second call neither cleared nor reused the list handed out first.
        assertEquals(2, built.get(0).size());
        assertEquals("热门课程", built.get(0).get(0).getName());
        assertEquals("最新单课", built.get(1).get(0).getName());
    }

    @Test
    public void backOnceHintsAndTwiceExits() throws Exception {
        open();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idling runs posted work so the toast is recorded before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second press comes with no clock advance after the first, so it counts as the quick
        // repeat that finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
