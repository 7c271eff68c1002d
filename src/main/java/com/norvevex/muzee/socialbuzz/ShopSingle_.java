package com.norvevex.muzee.socialbuzz;

/**
 * The "shop_single" image size of a post.
 */
public class ShopSingle_ extends ImageSize {
}
