package com.sohu.sohuacademy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.util.CommonUtils;
import com.sohu.sohuacademy.action.IntentTools;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.model.TopicAlbumModel;
import com.sohu.sohuacademy.standin.ApiHost;
import com.sohu.sohuacademy.standin.ApiServer;
import com.sohu.sohuacademy.ui.activity.ColumnListActivity;
import com.sohu.sohuacademy.ui.activity.TopicDetailActivity;
import com.sohu.sohuacademy.ui.activity.TopicListActivity;
import com.sohu.sohuacademy.ui.activity.VideoNewDetailActivity;
import com.sohu.sohuacademy.ui.adapter.TopicListAdapter;
import com.sohu.sohuacademy.ui.fragment.TopicDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The topic list, topic detail and column list screens, started by IntentTools' intents, against
 * the stand-in server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {
    /**
     * Started in setUp and stopped in tearDown, so no test sees another test's server.
     */
    private ApiServer server;
    /**
     * List view of the screen under test. It must be looked up again after a recreate, because the
     * new activity has a new view tree and the old reference would report stale counts.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = ApiHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume. The cast below assumes the screen's layout has
        // R.id.listView.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.listView);
        return activity;
    }

    /** Rows of the screen's own adapter (the list wraps it with its header and footer). */
    private int rows() {
        // The wrapper's own count also includes header and footer views, so the wrapped adapter's
        // count is used to compare data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private void awaitRows(final int rows) throws Exception {
        assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both parts must hold. A matching count behind a list that is still hidden does
                // not pass, and neither does a count above the target, which then runs into the
                // 10000 limit and fails.
                return list.getVisibility() == View.VISIBLE && rows() == rows;
            }
        }, 10000));
    }

    /** Taps, then lets the screen's 200 ms debounce pass and the list lay out. */
    private void tap(View view) {
        view.performClick();
        // 250 ms leaves 50 ms of slack over the debounce, so the next tap in a test is not
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private TextView footer() {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The footer is the wrapper's last position. For a footer position,
        // HeaderViewListAdapter.getView returns the footer view that was added to the list, so
        // this finds the live retry text.
        return (TextView) adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.retry_textview);
    }

    /** The laid-out row view of adapter row r, scrolled into view. */
    private View shownRow(int r) {
        // setSelection takes list positions, which count header views. With one header, adapter
        // row 11 is list position 12.
        list.setSelection(r + list.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Child indexes start at the first visible position. If position 12 is shown and position
        // 9 is first visible, the row is child 3.
        return list.getChildAt(r + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    @Test
    public void topicListShowsTopicsTwoARowAndTheRowsLoadMoreAdds() throws Exception {
        TopicListActivity activity = start(TopicListActivity.class,
                IntentTools.getTopicListActivityIntent(RuntimeEnvironment.getApplication(), 2, "精选专题"));
        // The first page fills 10 rows, two topics to a row.
        awaitRows(10);
        assertEquals("精选专题", ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());

        // Tapping the footer asks for the next page. Twelve rows then hold 24 topics.
        tap(footer());
        awaitRows(12);
        // CommonUtils drops a tap within a second of the last one, in any test
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        tap(shownRow(11).findViewById(R.id.channel_item_first).findViewById(R.id.thumb));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("33", next.getStringExtra(IntentTools.EXTRA_SECTION_ID));
        assertEquals("职场技能专题3", next.getStringExtra(IntentTools.EXTRA_SECTION_NAME));

        // emptied, the list takes a page again
        TopicListAdapter adapter = (TopicListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Copied into a new list because subList is a view on the adapter's list, and clearing
        // that list would invalidate the view.
        ArrayList<NewContentModel> page = new ArrayList<NewContentModel>(adapter.getDataList().subList(20, 24));
        adapter.clearListData();
        assertEquals(0, rows());
        // Four topics make two rows of two. The adapter's list must equal the page exactly, with
        // nothing left over from before the clear.
        adapter.addListDataMore(page);
        assertEquals(2, rows());
        assertEquals(page, adapter.getDataList());

        tap(activity.findViewById(R.id.titlebar_leftbutton));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void topicDetailShowsBannerRowsOfThreeAndRetriesTheFailedPageTwo() throws Exception {
        TopicDetailActivity activity = start(TopicDetailActivity.class,
                IntentTools.getTopicDetailActivityIntent(RuntimeEnvironment.getApplication(), "11", "编程入门专题1"));
        // For topic "11", the first load shows six rows.
        awaitRows(6);
        // Wrapper position 1 holds the banner model, with template index 7.
        RecommendModel banner = (RecommendModel) list.getAdapter().getItem(1);
        assertEquals(7, banner.getTemplateTypeIndex());
        assertEquals(server.getBaseUrl() + "/img/land-red/m11.png", banner.getContents().get(0).getImage());
        View row = shownRow(1);
        assertEquals("Java入门", ((TextView) row.findViewById(R.id.channel_item_first).findViewById(R.id.name)).getText());
        assertEquals("5123", ((TextView) row.findViewById(R.id.channel_item_first).findViewById(R.id.tv_video_view)).getText());

        // While the app points at /offline, the page-two request fails. The footer must then
        // switch to the clickRefresh text.
        ApiHost.pointAppAt(server.getBaseUrl() + "/offline");
        tap(footer());
        assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return footer().getVisibility() == View.VISIBLE
                        && footer().getText().toString().equals(list.getContext().getString(R.string.clickRefresh));
            }
        }, 10000));
        ApiHost.pointAppAt(server.getBaseUrl());
        // The second footer tap retries the same page two. This time it succeeds and brings the
        // list to 8 rows.
        tap(footer());
        awaitRows(8);
        View last = shownRow(7);
        // The last row of page two is only partly filled, so its third slot is hidden with
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.channel_item_third).getVisibility());
        tap(last.findViewById(R.id.channel_item_second));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoNewDetailActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the second slot of that row opens the video screen with series id 120, read from
        // its long extra.
        assertEquals(120L, next.getLongExtra(IntentTools.EXTRA_SERIES_ID, 0));

        // A third footer tap finds no further page. The footer is hidden and the row count stays
        // at 8.
        tap(footer());
        assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return footer().getVisibility() == View.GONE;
            }
        }, 10000));
        assertEquals(8, rows());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadShowsRetryAndRetryLoads() throws Exception {
        Activity bad = start(TopicDetailActivity.class,
                IntentTools.getTopicDetailActivityIntent(RuntimeEnvironment.getApplication(), "x", null));
        assertEquals(View.VISIBLE, bad.findViewById(R.id.retryTitle).getVisibility());
        assertEquals("专题页", ((TextView) bad.findViewById(R.id.titlebar_title)).getText().toString());

        // Pointed offline before the screen is built, so the column list's very first load fails.
        ApiHost.pointAppAt(server.getBaseUrl() + "/offline");
        final ColumnListActivity activity = start(ColumnListActivity.class,
                IntentTools.getColumnListActivityIntent(RuntimeEnvironment.getApplication(), "3", "热门课程"));
        assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.retryTitle).getVisibility() == View.VISIBLE;
            }
        }, 10000));
        ApiHost.pointAppAt(server.getBaseUrl());
        // Tapping the retry view reloads from the restored server.
        tap(activity.findViewById(R.id.retryTitle));
        awaitRows(6);
    }

    private String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString();
    }

    @Test
    public void recreatedTopicScreensKeepTheirTopicAndTheListRestoresItsRows() throws Exception {
        // Built through a controller so the same screen can be recreated.
        ActivityController<TopicListActivity> topics = Robolectric.buildActivity(TopicListActivity.class,
                IntentTools.getTopicListActivityIntent(RuntimeEnvironment.getApplication(), 2, "精选专题")).setup();
        list = (ListView) topics.get().findViewById(R.id.listView);
        awaitRows(10);
        // the saved rows come back without the server
        ApiHost.pointAppAt(server.getBaseUrl() + "/offline");
        topics.recreate();
        // The reference is taken again because recreate replaces the activity and its views. Ten
        // rows while offline show they came from saved state, not from the server.
        list = (ListView) topics.get().findViewById(R.id.listView);
        awaitRows(10);
        assertEquals("精选专题", title(topics.get()));

        ApiHost.pointAppAt(server.getBaseUrl());
        ActivityController<ColumnListActivity> columns = Robolectric.buildActivity(ColumnListActivity.class,
                IntentTools.getColumnListActivityIntent(RuntimeEnvironment.getApplication(), "3", "热门课程")).setup();
        // Recreated straight after setup, whether or not the first load has finished. The rows
        // still arrive, and the title still comes from the intent.
        columns.recreate();
        list = (ListView) columns.get().findViewById(R.id.listView);
        awaitRows(6);
        assertEquals("热门课程", title(columns.get()));
    }

    @Test
    public void aPageConvertedAfterTheTopicScreenClosedIsDropped() throws Exception {
        ActivityController<TopicDetailActivity> topic = Robolectric.buildActivity(TopicDetailActivity.class,
                IntentTools.getTopicDetailActivityIntent(RuntimeEnvironment.getApplication(), "11", "编程入门专题1")).setup();
        list = (ListView) topic.get().findViewById(R.id.listView);
        awaitRows(6);
        // mLockObj is the fragment's private lock, read by reflection. A thread that is converting
        // a page takes it.
        Object lock = ReflectionHelpers.getField(topic.get().getCurrentFragment(TopicDetailFragment.TAG), "mLockObj");
        // One-element array so the anonymous Callable can record the thread it finds.
        final Thread[] worker = new Thread[1];
        synchronized (lock) {
            // The footer tap starts page two while this test holds the lock.
            tap(footer());
            // page two's conversion waits for the lock while the screen closes
            assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                        // A thread counts as the page-two worker when it is BLOCKED and any frame
                        // of its stack names TopicDetailFragment or one of its inner classes.
                        if (t.getKey().getState() == Thread.State.BLOCKED
                                && Arrays.toString(t.getValue()).contains(TopicDetailFragment.class.getName())) {
                            worker[0] = t.getKey();
                        }
                    }
                    return worker[0] != null;
                }
            }, 10000));
            // The whole lifecycle to destroy runs while the worker is still blocked, so its result
            // can only arrive after the screen is gone.
            topic.pause().stop().destroy();
        }
        // Leaving the synchronized block frees the lock. The join waits up to 10 s for the worker
        // to finish its conversion.
        worker[0].join(10000);
        // its result reaches the closed screen's handler, which drops it
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTopicKeepsItsChannelThroughAParcel() {
        TopicAlbumModel topic = new TopicAlbumModel();
        topic.setId(16);
        topic.setName("专题1");
        topic.setChannel_ed("1000120001");
        topic.setTemplateType(5);
        Parcel parcel = Parcel.obtain();
        // writeParcelable writes the class name and then the object's fields.
        parcel.writeParcelable(topic, 0);
        // The read must start from the beginning. Without this reset it would start at the end of
        // the written data.
        parcel.setDataPosition(0);
        // The class loader is used to find TopicAlbumModel's CREATOR.
        TopicAlbumModel restored = parcel.readParcelable(TopicAlbumModel.class.getClassLoader());
        parcel.recycle();
        assertEquals("1000120001", restored.getChannel_ed());
        assertEquals("专题1", restored.getName());
        assertEquals(5, restored.getTemplateType());
    }
}
