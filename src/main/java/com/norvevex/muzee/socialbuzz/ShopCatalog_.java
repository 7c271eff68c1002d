package com.norvevex.muzee.socialbuzz;

/**
 * The "shop_catalog" image size of a post.
 */
public class ShopCatalog_ extends ImageSize {
}
