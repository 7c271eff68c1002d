package com.norvevex.muzee.socialbuzz;

/**
 * The "cover" image size of a post.
 */
public class Cover_ extends ImageSize {
}
