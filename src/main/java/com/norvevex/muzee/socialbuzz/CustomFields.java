/*
 * Holds a block of JSON meta fields as a Gson data object. Each JSON key named by @SerializedName
 * fills one private List<String> field, and each field has a plain getter and setter with no logic
 * between them. Every field starts null and stays null when its key is missing from the JSON, so
 * callers must null-check before reading. Single values still arrive as lists, so a reader takes
 * element 0 after checking that the list is non-empty. The class is Serializable, so a filled
 * instance can be passed through Java serialization.
 */
package com.norvevex.muzee.socialbuzz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so Gson and callers use the implicit no-argument one, and the field
 * initializers then leave every list null.
 */
public class CustomFields implements Serializable {

    @SerializedName("slide_template")
    @Expose
    private List<String> slideTemplate = null;

    /**
     * The source lists from here through egSourcesSoundcloud are separate keys, and nothing in
     * this class links them, so choosing which one applies is left to whoever reads these getters.
     */
    @SerializedName("eg_sources_html5_mp4")
    @Expose
    private List<String> egSourcesHtml5Mp4 = null;

    @SerializedName("eg_sources_html5_ogv")
    @Expose
    private List<String> egSourcesHtml5Ogv = null;

    @SerializedName("eg_sources_html5_webm")
    @Expose
    private List<String> egSourcesHtml5Webm = null;

    @SerializedName("eg_sources_youtube")
    @Expose
    private List<String> egSourcesYoutube = null;

    @SerializedName("eg_sources_vimeo")
    @Expose
    private List<String> egSourcesVimeo = null;

    @SerializedName("eg_sources_wistia")
    @Expose
    private List<String> egSourcesWistia = null;

    @SerializedName("eg_sources_image")
    @Expose
    private List<String> egSourcesImage = null;

    @SerializedName("eg_sources_iframe")
    @Expose
    private List<String> egSourcesIframe = null;

    @SerializedName("eg_sources_soundcloud")
    @Expose
    private List<String> egSourcesSoundcloud = null;

    /**
     * Ratio values are kept as raw strings with no parsing or validation here, so any numeric use
     * must convert them and handle empty or malformed entries.
     */
    @SerializedName("eg_vimeo_ratio")
    @Expose
    private List<String> egVimeoRatio = null;

    @SerializedName("eg_youtube_ratio")
    @Expose
    private List<String> egYoutubeRatio = null;

    @SerializedName("eg_wistia_ratio")
    @Expose
    private List<String> egWistiaRatio = null;

    @SerializedName("eg_html5_ratio")
    @Expose
    private List<String> egHtml5Ratio = null;

    @SerializedName("eg_soundcloud_ratio")
    @Expose
    private List<String> egSoundcloudRatio = null;

    @SerializedName("eg_settings_custom_meta_skin")
    @Expose
    private List<String> egSettingsCustomMetaSkin = null;

    @SerializedName("eg_settings_custom_meta_element")
    @Expose
    private List<String> egSettingsCustomMetaElement = null;

    @SerializedName("eg_settings_custom_meta_setting")
    @Expose
    private List<String> egSettingsCustomMetaSetting = null;

    @SerializedName("eg_settings_custom_meta_style")
    @Expose
    private List<String> egSettingsCustomMetaStyle = null;

    @SerializedName("eg_custom_meta_216")
    @Expose
    private List<String> egCustomMeta216 = null;

    @SerializedName("cd_meta")
    @Expose
    private List<String> cdMeta = null;

    /**
     * Counts arrive as strings inside a list, so a caller that needs a number parses element 0.
     * For ["3"], Integer.parseInt gives 3. An empty list throws IndexOutOfBoundsException, and a
     * non-numeric string throws NumberFormatException.
     */
    @SerializedName("cd_likes")
    @Expose
    private List<String> cdLikes = null;

    /**
     * Same shape as cdLikes, but the two lists are independent and nothing keeps their sizes or
     * values consistent.
     */
    @SerializedName("cd_dislikes")
    @Expose
    private List<String> cdDislikes = null;

    /**
     * Elements are kept exactly as received, and any structure inside a string is not decoded by
     * this class.
     */
    @SerializedName("cd_liked_disliked_users")
    @Expose
    private List<String> cdLikedDislikedUsers = null;

    /**
     * Pins the Java serialization identity of the class; changing it makes previously serialized
     * instances fail to load with InvalidClassException. Because it is static, Gson skips it and
     * it never appears in the JSON.
     */
    private static final long serialVersionUID = 2394245635399697944L;

    /**
     * Returns the stored list itself, not a copy, so changes made through it are seen by every
     * holder of this object. Null means the key was absent or null in the JSON.
     */
    public List<String> getSlideTemplate() {
        return slideTemplate;
    }

    /**
     * Stores the given reference unchanged, so later changes to the caller's list show through the
     * getter; null is accepted and clears the value.
     */
    public void setSlideTemplate(List<String> slideTemplate) {
        this.slideTemplate = slideTemplate;
    }

    public List<String> getEgSourcesHtml5Mp4() {
        return egSourcesHtml5Mp4;
    }

    public void setEgSourcesHtml5Mp4(List<String> egSourcesHtml5Mp4) {
        this.egSourcesHtml5Mp4 = egSourcesHtml5Mp4;
    }

    public List<String> getEgSourcesHtml5Ogv() {
        return egSourcesHtml5Ogv;
    }

    public void setEgSourcesHtml5Ogv(List<String> egSourcesHtml5Ogv) {
        this.egSourcesHtml5Ogv = egSourcesHtml5Ogv;
    }

    public List<String> getEgSourcesHtml5Webm() {
        return egSourcesHtml5Webm;
    }

    public void setEgSourcesHtml5Webm(List<String> egSourcesHtml5Webm) {
        this.egSourcesHtml5Webm = egSourcesHtml5Webm;
    }

    public List<String> getEgSourcesYoutube() {
        return egSourcesYoutube;
    }

    public void setEgSourcesYoutube(List<String> egSourcesYoutube) {
        this.egSourcesYoutube = egSourcesYoutube;
    }

    public List<String> getEgSourcesVimeo() {
        return egSourcesVimeo;
    }

    public void setEgSourcesVimeo(List<String> egSourcesVimeo) {
        this.egSourcesVimeo = egSourcesVimeo;
    }

    public List<String> getEgSourcesWistia() {
        return egSourcesWistia;
    }

    public void setEgSourcesWistia(List<String> egSourcesWistia) {
        this.egSourcesWistia = egSourcesWistia;
    }

    public List<String> getEgSourcesImage() {
        return egSourcesImage;
    }

    public void setEgSourcesImage(List<String> egSourcesImage) {
        this.egSourcesImage = egSourcesImage;
    }

    public List<String> getEgSourcesIframe() {
        return egSourcesIframe;
    }

    public void setEgSourcesIframe(List<String> egSourcesIframe) {
        this.egSourcesIframe = egSourcesIframe;
    }

    public List<String> getEgSourcesSoundcloud() {
        return egSourcesSoundcloud;
    }

    public void setEgSourcesSoundcloud(List<String> egSourcesSoundcloud) {
        this.egSourcesSoundcloud = egSourcesSoundcloud;
    }

    public List<String> getEgVimeoRatio() {
        return egVimeoRatio;
    }

    public void setEgVimeoRatio(List<String> egVimeoRatio) {
        this.egVimeoRatio = egVimeoRatio;
    }

    public List<String> getEgYoutubeRatio() {
        return egYoutubeRatio;
    }

    public void setEgYoutubeRatio(List<String> egYoutubeRatio) {
        this.egYoutubeRatio = egYoutubeRatio;
    }

    public List<String> getEgWistiaRatio() {
        return egWistiaRatio;
    }

    public void setEgWistiaRatio(List<String> egWistiaRatio) {
        this.egWistiaRatio = egWistiaRatio;
    }

    public List<String> getEgHtml5Ratio() {
        return egHtml5Ratio;
    }

    public void setEgHtml5Ratio(List<String> egHtml5Ratio) {
        this.egHtml5Ratio = egHtml5Ratio;
    }

    public List<String> getEgSoundcloudRatio() {
        return egSoundcloudRatio;
    }

    public void setEgSoundcloudRatio(List<String> egSoundcloudRatio) {
        this.egSoundcloudRatio = egSoundcloudRatio;
    }

    public List<String> getEgSettingsCustomMetaSkin() {
        return egSettingsCustomMetaSkin;
    }

    public void setEgSettingsCustomMetaSkin(List<String> egSettingsCustomMetaSkin) {
        this.egSettingsCustomMetaSkin = egSettingsCustomMetaSkin;
    }

    public List<String> getEgSettingsCustomMetaElement() {
        return egSettingsCustomMetaElement;
    }

    public void setEgSettingsCustomMetaElement(List<String> egSettingsCustomMetaElement) {
        this.egSettingsCustomMetaElement = egSettingsCustomMetaElement;
    }

    public List<String> getEgSettingsCustomMetaSetting() {
        return egSettingsCustomMetaSetting;
    }

    public void setEgSettingsCustomMetaSetting(List<String> egSettingsCustomMetaSetting) {
        this.egSettingsCustomMetaSetting = egSettingsCustomMetaSetting;
    }

    public List<String> getEgSettingsCustomMetaStyle() {
        return egSettingsCustomMetaStyle;
    }

    public void setEgSettingsCustomMetaStyle(List<String> egSettingsCustomMetaStyle) {
        this.egSettingsCustomMetaStyle = egSettingsCustomMetaStyle;
    }

    public List<String> getEgCustomMeta216() {
        return egCustomMeta216;
    }

    public void setEgCustomMeta216(List<String> egCustomMeta216) {
        this.egCustomMeta216 = egCustomMeta216;
    }

    public List<String> getCdMeta() {
        return cdMeta;
    }

    public void setCdMeta(List<String> cdMeta) {
        this.cdMeta = cdMeta;
    }

    public List<String> getCdLikes() {
        return cdLikes;
    }

    public void setCdLikes(List<String> cdLikes) {
        this.cdLikes = cdLikes;
    }

    public List<String> getCdDislikes() {
        return cdDislikes;
    }

    public void setCdDislikes(List<String> cdDislikes) {
        this.cdDislikes = cdDislikes;
    }

    public List<String> getCdLikedDislikedUsers() {
        return cdLikedDislikedUsers;
    }

    /**
     * Java serialization of this object needs the stored list implementation to be Serializable.
     * Gson's default lists are ArrayList, which qualifies, but a caller-supplied list that is not
     * Serializable makes writeObject throw NotSerializableException.
     */
    public void setCdLikedDislikedUsers(List<String> cdLikedDislikedUsers) {
        this.cdLikedDislikedUsers = cdLikedDislikedUsers;
    }
}
