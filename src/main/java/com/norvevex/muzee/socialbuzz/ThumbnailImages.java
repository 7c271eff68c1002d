/*
 * Gson data object that maps a set of named image-size entries, one JSON key per field, each to
 * its own nested type with a plain getter and setter. Any size missing from the JSON leaves its
 * field null, so a caller picking a size must null-check and fall back to another. Because the
 * class is Serializable, Java serialization of an instance also needs the type of every non-null
 * nested object to be Serializable.
 */
package com.norvevex.muzee.socialbuzz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Has no declared constructor, so Gson builds it through the implicit no-argument one and fills
 * only the keys that are present.
 */
public class ThumbnailImages implements Serializable
{

    /**
     * Under Gson's default reflective mapping, each key expects a JSON object. A JSON null leaves
     * the field null, while a plain string there makes parsing throw JsonSyntaxException.
     */
    @SerializedName("full")
    @Expose
    private Full_ full;
    @SerializedName("thumbnail")
    @Expose
    private Thumbnail_ thumbnail;
    @SerializedName("medium")
    @Expose
    private Medium_ medium;
    @SerializedName("medium_large")
    @Expose
    private MediumLarge_ mediumLarge;
    @SerializedName("large")
    @Expose
    private Large_ large;
    @SerializedName("shop_thumbnail")
    @Expose
    private ShopThumbnail_ shopThumbnail;
    @SerializedName("shop_catalog")
    @Expose
    private ShopCatalog_ shopCatalog;
    @SerializedName("shop_single")
    @Expose
    private ShopSingle_ shopSingle;
    /**
     * The JSON key string is "tumb" and must match the incoming key exactly. Renaming the Java
     * field is harmless, but changing this string stops the entry from being filled.
     */
    @SerializedName("tumb")
    @Expose
    private Tumb_ tumb;
    @SerializedName("medium_post")
    @Expose
    private MediumPost_ mediumPost;
    @SerializedName("cover")
    @Expose
    private Cover_ cover;
    @SerializedName("player_cover")
    @Expose
    private PlayerCover_ playerCover;
    @SerializedName("masonry")
    @Expose
    private Masonry_ masonry;
    @SerializedName("free_width")
    @Expose
    private FreeWidth_ freeWidth;
    @SerializedName("custom_carousel")
    @Expose
    private CustomCarousel_ customCarousel;
    @SerializedName("podcast_rss")
    @Expose
    private PodcastRss_ podcastRss;
    /**
     * Static, so Gson skips it. It pins the Java serialization identity, and changing it makes
     * previously serialized instances fail to load with InvalidClassException.
     */
    private final static long serialVersionUID = -5531481909933110168L;

    /**
     * Returns the stored object itself, so changes to it affect this instance; the result is null
     * when "full" was absent or null.
     */
    public Full_ getFull() {
        return full;
    }

    public void setFull(Full_ full) {
        this.full = full;
    }

    public Thumbnail_ getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail_ thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Medium_ getMedium() {
        return medium;
    }

    public void setMedium(Medium_ medium) {
        this.medium = medium;
    }

    public MediumLarge_ getMediumLarge() {
        return mediumLarge;
    }

    public void setMediumLarge(MediumLarge_ mediumLarge) {
        this.mediumLarge = mediumLarge;
    }

    public Large_ getLarge() {
        return large;
    }

    public void setLarge(Large_ large) {
        this.large = large;
    }

    public ShopThumbnail_ getShopThumbnail() {
        return shopThumbnail;
    }

    public void setShopThumbnail(ShopThumbnail_ shopThumbnail) {
        this.shopThumbnail = shopThumbnail;
    }

    public ShopCatalog_ getShopCatalog() {
        return shopCatalog;
    }

    public void setShopCatalog(ShopCatalog_ shopCatalog) {
        this.shopCatalog = shopCatalog;
    }

    public ShopSingle_ getShopSingle() {
        return shopSingle;
    }

    public void setShopSingle(ShopSingle_ shopSingle) {
        this.shopSingle = shopSingle;
    }

    public Tumb_ getTumb() {
        return tumb;
    }

    public void setTumb(Tumb_ tumb) {
        this.tumb = tumb;
    }

    public MediumPost_ getMediumPost() {
        return mediumPost;
    }

    public void setMediumPost(MediumPost_ mediumPost) {
        this.mediumPost = mediumPost;
    }

    public Cover_ getCover() {
        return cover;
    }

    public void setCover(Cover_ cover) {
        this.cover = cover;
    }

    public PlayerCover_ getPlayerCover() {
        return playerCover;
    }

    public void setPlayerCover(PlayerCover_ playerCover) {
        this.playerCover = playerCover;
    }

    public Masonry_ getMasonry() {
        return masonry;
    }

    public void setMasonry(Masonry_ masonry) {
        this.masonry = masonry;
    }

    public FreeWidth_ getFreeWidth() {
        return freeWidth;
    }

    public void setFreeWidth(FreeWidth_ freeWidth) {
        this.freeWidth = freeWidth;
    }

    public CustomCarousel_ getCustomCarousel() {
        return customCarousel;
    }

    public void setCustomCarousel(CustomCarousel_ customCarousel) {
        this.customCarousel = customCarousel;
    }

    public PodcastRss_ getPodcastRss() {
        return podcastRss;
    }

    /**
     * Stores the reference as given with no check, and passing null removes the entry.
     */
    public void setPodcastRss(PodcastRss_ podcastRss) {
        this.podcastRss = podcastRss;
    }

}
