package com.sohu.sohuacademy.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.sohu.player.SohuMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The app's play path, VideoView → VideoPlayer → SohuPlayer → SohuMediaPlayer, on the engine
 * stand-in. The test sends the engine's own events (position, buffering, end, errors) through
 * RecvMessage and fires the surface callbacks that the window system would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerTest {
    private VideoView mView;
    private int mPrepared, mCompleted, mBuffering, mError, mPosition;

    @Before
    public void playOnTheCreatedSurface() throws Exception {
        mView = new VideoView(RuntimeEnvironment.getApplication());
        mView.setListener(new VideoPlayer.VideoPlayerListener() {
            public void onPrepared() { mPrepared++; }
            public void onComplete() { mCompleted++; }
            public void onBuffering() { mBuffering++; }
            public void onError(int error) { mError = error; }
            public void onPositionChanged(int pos) { mPosition = pos; }
        });
        mView.play("http://127.0.0.1/video.mp4", 0);
        SurfaceHolder holder = mView.getHolder();
        for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(shadowOf(mView).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(holder);
        }
        awaitPrepared(1);
    }

    private void awaitPrepared(int count) throws InterruptedException {
        for (int i = 0; i < 500 && mPrepared < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, mPrepared);
    }

    private void engineSends(int what, int arg1) {
        SohuMediaPlayer.RecvMessage(what, arg1, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsPausesSeeksTwiceAndCompletes() throws Exception {
        assertTrue(SohuMediaPlayer.getInstance().isPlaying());
        assertEquals(600000, mView.getVideoLength());
        engineSends(6, 5000);
        assertEquals(5000, mPosition);

        mView.pause();
        assertFalse(SohuMediaPlayer.getInstance().isPlaying());
        mView.play();
        assertTrue(SohuMediaPlayer.getInstance().isPlaying());

        mView.seekTo(20000);
        awaitPrepared(2);
        assertEquals(20000, mView.getPosition());
        mView.seekTo(40000);
        awaitPrepared(3);
        assertEquals(40000, mView.getPosition());
        assertTrue(SohuMediaPlayer.getInstance().isPlaying());

        engineSends(13, 0);
        assertEquals(1, mCompleted);
        assertFalse(SohuMediaPlayer.getInstance().isPlaying());
    }

    @Test
    public void bufferingShowsOnlyOffPlayAndAnErrorReachesTheListener() {
        engineSends(3, 100);
        assertEquals(0, mBuffering);
        engineSends(1, 0);
        assertEquals(1, mBuffering);
        engineSends(9, 0);
        assertEquals(10088, mError);
    }
}
