package com.norvevex.muzee.socialbuzz;

/**
 * The "shop_thumbnail" image size of a post.
 */
public class ShopThumbnail_ extends ImageSize {
}
