package com.norvevex.muzee.socialbuzz;

/**
 * The "tumb" image size of a post.
 */
public class Tumb_ extends ImageSize {
}
