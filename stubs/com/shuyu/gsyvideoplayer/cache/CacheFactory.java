// Stand-in for GSYVideoPlayer (not served by any registry here): chooses the cache kind, used only when caching while playing, which the component turns off.
package com.shuyu.gsyvideoplayer.cache;

public class CacheFactory {
    public static void setCacheManager(Class<?> cacheManager) {
    }
}
