/*
 * Wraps a video URL. The adapter builds it from an item's videoUrl without checking whether the
 * URL is set.
 */
package com.oblevex.presenter.domain;

/**
 * Where the video of an item is played from.
 */
public class VideoResource {

    private final String videoUrl;

    public VideoResource(String aVideoUrl) {
        videoUrl = aVideoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean hasVideo() {
        // Null and "" both mean there is no video to play.
        return videoUrl != null && !videoUrl.isEmpty();
    }
}
