/*
 * Plain holder filled from the videoList JSON string; any field the JSON leaves out stays null,
 * including initialTime.
 */
package io.dcloud.uniplugin;

import java.util.List;

/**
 * The videoList prop: {"videoDetails":[{"title","src","initialTime"}]}.
 */
public class VideoDetailBean {
    public List<VideoDetail> videoDetails;

    public static class VideoDetail {
        public String title;
        public String src;
        // 开始播放的位置（毫秒）
        public Long initialTime;
    }
}
