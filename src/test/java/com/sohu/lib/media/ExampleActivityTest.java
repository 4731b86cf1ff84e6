package com.sohu.lib.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StorageUtils;
import com.sohu.lib.media.delegate.Player.PlayerType;
import com.sohu.lib.media.view.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExampleActivityTest {

    @Test
    public void playsWithTheSystemPlayerThenSwitchesToTheSohuPlayer() throws Exception {
        Uri local = Uri.parse(StorageUtils.getSdCardPath() + "testVideo.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), local),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
        VideoView video = (VideoView) ((LinearLayout) activity.findViewById(R.id.surfaceLayout)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerType.SYSTEM_TYPE, video.getPlayerType());
        assertTrue(video.isPlaying());

        activity.findViewById(R.id.buttonChangeType).performClick();
        activity.findViewById(R.id.buttonChangePath).performClick();
        activity.findViewById(R.id.button).performClick();
        for (int i = 0; i < 500 && !video.isPlaying(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(PlayerType.SOHU_TYPE, video.getPlayerType());
        assertTrue(video.isPlaying());
        assertEquals(640, video.getVideoWidth());
        assertTrue(((TextView) activity.findViewById(R.id.title)).getText().toString().startsWith("播放器:SOHU\n地址:http"));
    }
}
