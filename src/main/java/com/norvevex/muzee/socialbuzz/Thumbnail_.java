package com.norvevex.muzee.socialbuzz;

/**
 * The "thumbnail" image size of a post.
 */
public class Thumbnail_ extends ImageSize {
}
