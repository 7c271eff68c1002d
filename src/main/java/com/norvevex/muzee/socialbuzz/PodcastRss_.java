package com.norvevex.muzee.socialbuzz;

/**
 * The "podcast_rss" image size of a post.
 */
public class PodcastRss_ extends ImageSize {
}
