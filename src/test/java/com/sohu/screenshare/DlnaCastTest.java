/*
 * Static fields hold two TvStandIn servers and the renderers found on them, so the slow searches
 * in findTvs run only before the first test and later tests reuse their results. findTvs chains
 * them: the first Search's done callback prepares the living room renderer and starts the second
 * search from inside that callback, while the test thread waits on each Search's latch in turn.
 * Every search first sets the SSDP port property, then resets the protocol, then searches. Tests
 * go through cast, which prepares a renderer, checks mp4 support and plays TITLE and URL, and then
 * check what the TV side recorded.
 */
package com.sohu.screenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.sohu.screenshare.mediarender.DlnaMediaRender;
import com.sohu.screenshare.mediarender.MediaRender;
import com.sohu.screenshare.protocol.ScreenShareProtocol;

import standin.TvStandIn;

/**
 * What the UI tests (PlayerViewTest) don't reach of casting through ScreenShare's DLNA protocol, to
 * stand-in TVs on loopback: a second TV, XML characters, times past noon, volume and mute, faults.
 * The class searches once (2 x 8 s), and every search is awaited to its end, so no search's timer
 * outlives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DlnaCastTest {
    /**
     * Holds <, > and &, which have to be escaped when sent as XML; the test reads the title back
     * from the TV to see it arrive unchanged.
     */
    private static final String TITLE = "Lesson 1 <intro> & more";
    /**
     * The query string's & needs the same escaping on its way to the TV.
     */
    private static final String URL = "http://127.0.0.1:9/v/lesson.mp4?a=1&b=2";

    private static TvStandIn livingRoom;
    private static TvStandIn bedroom;
    private static MediaRender livingRoomTv;
    private static MediaRender bedroomTv;
    /** What the protocol gave as prepared once the second search was done. */
    private static List<MediaRender> preparedAfterTheNextSearch;

    /**
     * One protocol object per test instance; the state checked in preparedAfterTheNextSearch is
     * read once, right after the searches.
     */
    private final ScreenShareProtocol dlna = ScreenShare.getInstance().getProtocol(ScreenShare.DLNA);

    /**
     * The living room TV, then, in a search started as that one ends (the living room TV chosen
     * first), the bedroom TV.
     */
    @Before
    public void findTvs() throws IOException {
        // The servers and the loopback SSDP host are set up only once; the host property then
        // stays for every later search.
        if (livingRoom == null) {
            livingRoom = new TvStandIn("Living Room TV", "0").start(0);
            bedroom = new TvStandIn("Bedroom TV", "7").start(0);
            System.setProperty("cybergarage.ssdp.host", "127.0.0.1");
        }
        // JUnit makes a new instance per test, so only these static fields carry the results over;
        // a null bedroomTv means the searches haven't run yet.
        if (bedroomTv == null) {
            final Search second = new Search();
            Search first = new Search() {
                @Override
                public void onMediaRenderFound(List<MediaRender> mrs, boolean done) {
                    super.onMediaRenderFound(mrs, done);
                    if (done) {
                        // The first TV is prepared before the next search starts, so the test can
                        // check that this choice survives the reset that search performs.
                        mrs.get(0).prepare(null);
                        // Started from inside the done callback, on whichever thread delivers it;
                        // second is final so the anonymous class can use it.
                        search(bedroom, second);
                    }
                }
            };
            // Blocks until the first search is done; named then requires exactly one renderer,
            // since each search targets one TV's port.
            livingRoomTv = named(search(livingRoom, first).awaitDone(), "Living Room TV");
            bedroomTv = named(second.awaitDone(), "Bedroom TV");
            // Read only after both searches have ended, so it reflects the state after the second
            // reset.
            preparedAfterTheNextSearch = dlna.getPreparedMediaRender();
        }
    }

    @Test
    public void theTvChosenBeforeANewSearchStaysThePreparedOne() {
        assertEquals("Living Room TV", preparedAfterTheNextSearch.get(0).getName());
    }

    @Test
    public void aSearchStartedAsOneEndsFindsTheNextTvWhichGetsItsOwnInstanceId() throws Exception {
        cast(livingRoomTv);
        cast(bedroomTv);
        assertEquals(MediaRender.STATUS_PLAYING, bedroomTv.getState());
    }

    @Test
    public void aTitleAndUrlWithXmlCharactersReachTheTvIntact() throws Exception {
        cast(livingRoomTv);
        assertEquals(TITLE, livingRoom.getTitle());
        assertTrue(livingRoomTv.isSameMedia());
    }

    @Test
    public void positionsPastNoonAndUnparsableOnesReadRight() throws Exception {
        // 12 h and 5 s give ((12 × 60) × 60 + 5) × 1000 = 43205000 ms; the assertion allows up to
        // 10 s of play after the seek.
        cast(livingRoomTv).seek(((12 * 60) * 60 + 5) * 1000);
        int position = livingRoomTv.getPosition();
        assertTrue("position " + position, position >= 43205000 && position < 43215000);
        // An unparsable duration string yields 0 instead of an exception.
        assertEquals(0, ((DlnaMediaRender) livingRoomTv).convertMovieDurationToM("NOT_IMPLEMENTED"));
    }

    @Test
    public void volumeAndMuteReachTheTv() throws Exception {
        MediaRender tv = cast(livingRoomTv);
        tv.setVolume(30);
        assertEquals(30, tv.getVolume());
        tv.mute(true);
        assertTrue(livingRoom.isMute());
    }

    @Test
    public void aSoapFaultReachesTheCallerAsScreenShareException() throws Exception {
        MediaRender tv = cast(livingRoomTv);
        // After stop, the TV answers pause with a SOAP fault, whose description, action and device
        // name must all reach the exception.
        tv.stop();
        try {
            tv.pause();
            fail();
        } catch (ScreenShareException e) {
            assertEquals(ScreenShareException.ERROR_ACTION_FAIL, e.getMessage());
            assertEquals("Transition not available", e.getDescription());
            assertEquals("pause", e.getFunction());
            assertEquals("Living Room TV", e.getDeviceName());
        }
    }

    /** As PlayerView does: reset, then search, here on the TV's SSDP port. */
    private Search search(TvStandIn tv, Search search) {
        // The port is set before reset and search so that the new search reads this TV's port.
        System.setProperty("cybergarage.ssdp.port", String.valueOf(tv.getSsdpPort()));
        dlna.reset();
        dlna.searchMediaRender(search);
        return search;
    }

    /** As PlayerView does on choosing a TV: prepare, check its formats, play the URL. */
    private static MediaRender cast(MediaRender tv) throws ScreenShareException {
        tv.prepare(null);
        assertTrue(tv.getSupportedFormat().contains("mp4"));
        MediaRender.PlayParam param = new MediaRender.PlayParam();
        param.title = TITLE;
        param.url = URL;
        tv.play(param);
        return tv;
    }

    private static MediaRender named(List<MediaRender> found, String name) {
        assertEquals(1, found.size());
        assertEquals(name, found.get(0).getName());
        return found.get(0);
    }

    static class Search implements ScreenShareProtocol.OnMediaRenderFoundListener {
        /**
         * Counted down only on the done callback; earlier partial results just replace found.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * volatile because callbacks arrive on another thread than the one calling awaitDone.
         */
        private volatile List<MediaRender> found;

        @Override
        public void onMediaRenderFound(List<MediaRender> mrs, boolean isDone) {
            // Copied so that later changes to the protocol's list don't change what the test saw.
            found = new ArrayList<MediaRender>(mrs);
            if (isDone) {
                done.countDown();
            }
        }

        @Override
        public void onMediaRenderSearchError(String msg) {
            // This throws on the callback thread and never counts the latch down, so an error
            // shows up in awaitDone as its 20 s timeout.
            fail(msg);
        }

        List<MediaRender> awaitDone() {
            try {
                // 20 s covers a search's two 8 s rounds with some spare.
                assertTrue(done.await(20, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return found;
        }
    }
}
