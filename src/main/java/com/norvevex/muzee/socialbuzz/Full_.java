package com.norvevex.muzee.socialbuzz;

/**
 * The "full" image size of a post.
 */
public class Full_ extends ImageSize {
}
