/*
 * Each test starts a fresh ApiServer, sends requests built by DataRequestUtils through one
 * RequestManagerEx, and waits for the answer by polling ApiHost.idleUntil. load wires up a
 * DefaultCacheListener with a five-minute expiry and a DefaultResultParser for the expected model
 * class, then returns the Answer that recorded whichever callback came. Stopping the server
 * partway through a test separates the two sources: once it is stopped, a successful load can only
 * have come from the cache.
 */
package com.sohu.sohuacademy.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.daylily.interfaces.impl.DefaultCacheListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendDataModel;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.model.RecommendResultModel;
import com.sohu.sohuacademy.model.SectionListResultModel;
import com.sohu.sohuacademy.model.VersionDataModel;
import com.sohu.sohuacademy.standin.ApiHost;
import com.sohu.sohuacademy.standin.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app's requests, as its screens send them, against the stand-in server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private ApiServer server;
    /**
     * A new manager for every test, since JUnit makes a new instance per test.
     */
    private final RequestManagerEx manager = new RequestManagerEx();

    @Before
    public void setUp() throws Exception {
        server = ApiHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Records one answer of a data request. */
    private static class Answer extends DefaultDataResponse {
        /**
         * Fields are written by the callbacks and read by done() and the assertions.
         */
        Object data;
        /**
         * A Boolean rather than a boolean: null until onSuccess runs, so done() can tell that no
         * answer has come yet from a false isCache.
         */
        Boolean cached;
        ErrorType error;

        @Override
        public void onSuccess(Object data, boolean isCache) {
            this.data = data;
            cached = isCache;
        }

        @Override
        public void onFailure(ErrorType errorType) {
            error = errorType;
        }

        boolean done() {
            return cached != null || error != null;
        }
    }

    private Answer load(DaylilyRequest request, Class<?> model) throws Exception {
        DefaultCacheListener cache = new DefaultCacheListener();
        // 5 × 60 = 300 s, far longer than a test, so a repeat of the same request within a test
        // may be served from the cache.
        cache.setExpiredTimeInSeconds(5 * 60);
        final Answer answer = new Answer();
        manager.startDataRequestAsync(request, answer, new DefaultResultParser(model), cache);
        // Waits at most 10000 ms; a timeout fails here rather than as a null dereference in the
        // caller.
        assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return answer.done();
            }
        }, 10000));
        return answer;
    }

    @Test
    public void homeModulesLoadAndParse() throws Exception {
        Answer answer = load(DataRequestUtils.getRecommendVideoList("104"), RecommendDataModel.class);
        ArrayList<RecommendModel> modules = ((RecommendDataModel) answer.data).getData().getRecommendDatas();
        assertEquals(200, ((RecommendDataModel) answer.data).getStatus());
        assertEquals(4, modules.size());
        RecommendModel focus = modules.get(0);
        assertEquals(0, focus.getTemplateTypeIndex());
        List<Integer> linkTypes = new ArrayList<Integer>();
        for (NewContentModel item : focus.getContents()) {
            linkTypes.add(item.getLinkTypeIndex());
        }
        // The focus module must hold one item for each link type index from 0 to 5, in that order.
        assertEquals("[0, 1, 2, 3, 4, 5]", linkTypes.toString());
        assertEquals(24, modules.get(1).getTotalCount());
        assertEquals(4, modules.get(1).getContents().size());
        // Image URLs must be rooted at this run's base URL, so they point back at the local
        // server.
        assertTrue(focus.getContents().get(0).getImage().startsWith(server.getBaseUrl() + "/img/"));

        // the result comes back out of a parcel, as from an intent or saved state
        Parcel parcel = Parcel.obtain();
        // Written with flags 0, then rewound so the read starts at the beginning, and read back
        // with the model's class loader; recycle comes only after the read.
        parcel.writeParcelable(((RecommendDataModel) answer.data).getData(), 0);
        parcel.setDataPosition(0);
        RecommendResultModel restored = parcel.readParcelable(RecommendResultModel.class.getClassLoader());
        parcel.recycle();
        assertEquals(4, restored.getRecommendDatas().size());
        assertEquals(24, restored.getRecommendDatas().get(1).getTotalCount());
    }

    @Test
    public void pageTwoOfAModuleIsNotPageOne() throws Exception {
        RecommendModel page1 = ((SectionListResultModel) load(DataRequestUtils.getTopicListRequest(2, 1, 20),
                SectionListResultModel.class).data).getData();
        Answer answer2 = load(DataRequestUtils.getTopicListRequest(2, 2, 20), SectionListResultModel.class);
        RecommendModel page2 = ((SectionListResultModel) answer2.data).getData();
        // Page two differs from page one's request, so it must come from the network and not from
        // page one's cache entry.
        assertFalse(answer2.cached);
        assertEquals(20, page1.getContents().size());
        assertEquals(2, page2.getPage());
        // 20 items on page one and 4 on page two.
        assertEquals(4, page2.getContents().size());
        assertEquals(31, page2.getContents().get(0).getId());
    }

    @Test
    public void secondLoadWithinTheCacheTimeComesFromTheCache() throws Exception {
        Answer first = load(DataRequestUtils.getTopicDetailRequest("3", 1, 15), SectionListResultModel.class);
        assertFalse(first.cached);
        // With the server down, only the cache can answer the same request a second time.
        server.stop();
        Answer second = load(DataRequestUtils.getTopicDetailRequest("3", 1, 15), SectionListResultModel.class);
        assertTrue(second.cached);
        assertEquals(15, ((SectionListResultModel) second.data).getData().getContents().size());
    }

    @Test
    public void failuresReachOnFailure() throws Exception {
        // The server's answer for topic 99 must reach onFailure as ERROR_DEFAULT_NET_FAILED.
        assertEquals(ErrorType.ERROR_DEFAULT_NET_FAILED,
                load(DataRequestUtils.getTopicListRequest(99, 1, 20), SectionListResultModel.class).error);
        server.stop();
        // A request the cache has never seen, sent with the server down, must end in onFailure
        // rather than hang until the timeout.
        Answer answer = load(DataRequestUtils.getCurVersionRequest(), VersionDataModel.class);
        assertEquals(ErrorType.ERROR_DEFAULT_NET_FAILED, answer.error);
    }

    @Test
    public void imageUrlLoadsIntoABitmap() throws Exception {
        final Bitmap[] result = new Bitmap[1];
        // The call itself returns null here; the bitmap arrives later through the listener.
        assertEquals(null, manager.startImageRequestAsync(server.getBaseUrl() + "/img/port-red/s101.png", 0, 0,
                new IImageResponseListener() {
                    public void onSuccess(Bitmap bitmap, boolean isCache) {
                        result[0] = bitmap;
                    }

                    public void onFailure() {
                    }
                }));
        assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        }, 10000));
        assertEquals(36, result[0].getWidth());
        assertEquals(48, result[0].getHeight());

        // cache-only lookups, hit and miss, leave nothing behind in the manager's request list
        assertEquals(36, manager.startImageRequestFromCacheOnly(server.getBaseUrl() + "/img/port-red/s101.png", 0, 0)
                .getWidth());
        assertEquals(null, manager.startImageRequestFromCacheOnly(server.getBaseUrl() + "/img/port-red/none.png", 0, 0));
        // Reads the private imageRequests list by reflection; an entry left behind by either
        // cache-only call would make the size non-zero.
        assertEquals(0, ((List<?>) ReflectionHelpers.getField(manager, "imageRequests")).size());
    }
}
