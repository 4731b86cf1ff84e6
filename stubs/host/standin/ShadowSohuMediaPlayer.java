package standin;

import com.sohu.player.SDKUpdateLib;
import com.sohu.player.SohuMediaPlayer;
import com.sohu.player.SohuMediaPlayerItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

/**
 * Stand-in for the maker's native video engine, which can't be had here: a Robolectric shadow of
 * SohuMediaPlayer's natives (com.sohu.player is instrumented, see robolectric.properties). It
 * decodes, renders and fetches nothing. The lifecycle calls succeed, duration and size are the
 * media facts below, and the engine's events go back through the class's own RecvMessage: the
 * player type (software), opened and will-play after an open; the player type and will-play after
 * a seek. Position, buffering, end and errors are the caller's to send through RecvMessage. The
 * other natives of the package answer Robolectric's defaults.
 */
@Implements(value = SohuMediaPlayer.class, isInAndroidSdk = false)
public class ShadowSohuMediaPlayer {
    private static final int MSG_OPEN_SUCCESS = 4;
    private static final int MSG_WILL_PLAY = 7;
    private static final int MSG_CURRENT_PLAYER_TYPE = 15;
    private static final int SOFTWARE_PLAYER = 8;

    /** Media facts of whatever is opened: duration in ms, frame size in pixels. */
    public static int duration = 600000;
    public static int width = 640;
    public static int height = 360;

    /**
     * The engine runs on every host: the class's own support check takes the platform path that
     * doesn't read the host's CPU.
     */
    @Implementation
    protected static void __staticInitializer__() {
        SDKUpdateLib.setPlatform("x86");
        Shadow.directInitialize(SohuMediaPlayer.class);
    }

    @Implementation
    protected static boolean MoviePlayerCreate(int systemVersion, String systemModel, int screenWidth, int screenHeight) {
        return true;
    }

    @Implementation
    protected static boolean MoviePlayerRelease() {
        return true;
    }

    /** Where the item last opened starts, in ms. */
    public static int startPos;

    @Implementation
    protected static boolean OpenMovie(Object playerItem) {
        return opened(((SohuMediaPlayerItem) playerItem).startPos);
    }

    /**
     * Only position is used here: path, vid and the other arguments are ignored and nothing is
     * read, where the real engine opens the cached media they name; this stub always reports
     * success.
     */
    @Implementation
    protected static boolean OpenMovieCache(String path, String vid, String site, String idOther, int defType, int position, int notStartServer) {
        return opened(position);
    }

    private static boolean opened(int position) {
        startPos = position;
        SohuMediaPlayer.RecvMessage(MSG_CURRENT_PLAYER_TYPE, SOFTWARE_PLAYER, null);
        SohuMediaPlayer.RecvMessage(MSG_OPEN_SUCCESS, 0, null);
        SohuMediaPlayer.RecvMessage(MSG_WILL_PLAY, 0, null);
        return true;
    }

    /**
     * In this stub msec is ignored and the position does not move, unlike the real engine, which
     * seeks to that point; the result is always 0.
     */
    @Implementation
    protected static int SeekMovie(int msec) {
        SohuMediaPlayer.RecvMessage(MSG_CURRENT_PLAYER_TYPE, SOFTWARE_PLAYER, null);
        SohuMediaPlayer.RecvMessage(MSG_WILL_PLAY, 0, null);
        return 0;
    }

    @Implementation
    protected static boolean PlayMovie() {
        return true;
    }

    @Implementation
    protected static boolean PauseMovie() {
        return true;
    }

    @Implementation
    protected static boolean StopMovie() {
        return true;
    }

    @Implementation
    protected static boolean StartMovie() {
        return true;
    }

    @Implementation
    protected static boolean ReleaseMovie() {
        return true;
    }

    @Implementation
    protected static int GetMovieDuration() {
        return duration;
    }

    @Implementation
    protected static int GetMovieWidth() {
        return width;
    }

    @Implementation
    protected static int GetMovieHeight() {
        return height;
    }

    @Implementation
    protected static String getSohuPlayerVersionInfo() {
        return "stand-in";
    }

    /**
     * Each test starts with a fresh engine, as a new process would.
     */
    @Resetter
    public static void reset() {
        Timer seekTimer = ReflectionHelpers.getStaticField(SohuMediaPlayer.class, "mSeekTimer");
        if (seekTimer != null) {
            seekTimer.cancel();
        }
        ReflectionHelpers.setStaticField(SohuMediaPlayer.class, "mSeekTimer", null);
        ReflectionHelpers.setStaticField(SohuMediaPlayer.class, "prepareAsyncId", null);
        ReflectionHelpers.setStaticField(SohuMediaPlayer.class, "myHandler", null);
        ReflectionHelpers.setStaticField(SohuMediaPlayer.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SohuMediaPlayer.class, "State", 0);
        duration = 600000;
        startPos = 0;
        width = 640;
        height = 360;
    }
}
