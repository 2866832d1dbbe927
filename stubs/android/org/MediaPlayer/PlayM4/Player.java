/*
 * Stand-in for the PlayM4 player SDK's org.MediaPlayer.PlayM4.Player (a native decoder and
 * renderer, not rebuilt here): one shared instance, loading no native code.
 */
package org.MediaPlayer.PlayM4;

public class Player {

    private static final Player INSTANCE = new Player();

    public static Player getInstance() {
        return INSTANCE;
    }
}
