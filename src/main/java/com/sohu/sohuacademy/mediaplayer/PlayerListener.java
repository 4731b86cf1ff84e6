/*
 * Player callbacks, where onScreenChange receives LAND (true) or PORT (false).
 */
package com.sohu.sohuacademy.mediaplayer;

public interface PlayerListener {
    boolean LAND = true;
    boolean PORT = false;
    void onComplete();
    void onPlay();
    void onScreenChange(boolean land);
}
