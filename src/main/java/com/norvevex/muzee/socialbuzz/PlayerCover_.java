package com.norvevex.muzee.socialbuzz;

/**
 * The "player_cover" image size of a post.
 */
public class PlayerCover_ extends ImageSize {
}
