package com.norvevex.muzee.socialbuzz;

/**
 * The "custom_carousel" image size of a post.
 */
public class CustomCarousel_ extends ImageSize {
}
