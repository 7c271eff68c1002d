package com.norvevex.muzee.socialbuzz;

/**
 * The "medium_post" image size of a post.
 */
public class MediumPost_ extends ImageSize {
}
