package com.norvevex.muzee.socialbuzz;

/**
 * The "medium" image size of a post.
 */
public class Medium_ extends ImageSize {
}
