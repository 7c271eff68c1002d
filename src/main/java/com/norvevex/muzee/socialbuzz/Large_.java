package com.norvevex.muzee.socialbuzz;

/**
 * The "large" image size of a post.
 */
public class Large_ extends ImageSize {
}
