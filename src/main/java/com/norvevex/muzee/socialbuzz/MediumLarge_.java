package com.norvevex.muzee.socialbuzz;

/**
 * The "medium_large" image size of a post.
 */
public class MediumLarge_ extends ImageSize {
}
