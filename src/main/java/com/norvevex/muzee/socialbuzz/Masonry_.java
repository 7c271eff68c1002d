package com.norvevex.muzee.socialbuzz;

/**
 * The "masonry" image size of a post.
 */
public class Masonry_ extends ImageSize {
}
