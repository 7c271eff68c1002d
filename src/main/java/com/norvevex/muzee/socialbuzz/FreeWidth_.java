package com.norvevex.muzee.socialbuzz;

/**
 * The "free_width" image size of a post.
 */
public class FreeWidth_ extends ImageSize {
}
