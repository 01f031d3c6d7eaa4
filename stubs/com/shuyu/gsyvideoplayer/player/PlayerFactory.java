// Stand-in for GSYVideoPlayer (not served by any registry here): chooses the kind of media player.
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class PlayerFactory {
    private static Class<? extends Exo2PlayerManager> sPlayManager = Exo2PlayerManager.class;

    public static void setPlayManager(Class<? extends Exo2PlayerManager> playManager) {
        sPlayManager = playManager;
    }

    public static Exo2PlayerManager getPlayManager() {
        try {
            return sPlayManager.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
