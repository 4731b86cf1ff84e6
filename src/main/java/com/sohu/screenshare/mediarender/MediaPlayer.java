package com.sohu.screenshare.mediarender;

/**
 * Player behind a MediaRender; the DLNA and AllShare renders have none (getPlayer returns null).
 */
public interface MediaPlayer {
}
