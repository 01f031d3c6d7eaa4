// Stand-in for GSYVideoPlayer (not served by any registry here): the ExoPlayer cache kind; nothing is cached, as the component plays without cache.
package tv.danmaku.ijk.media.exo2;

public class ExoPlayerCacheManager {
}
