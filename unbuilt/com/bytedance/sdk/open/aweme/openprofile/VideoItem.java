/*
 * Serializable video record. @SerializedName maps its fields to snake_case JSON keys, and fields
 * without the annotation use their own names.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoItem implements Serializable {

    @SerializedName("video_width")
    public int videoWidth;

    @SerializedName("video_height")
    public int videoHeight;


    /**
     * Gson runs the field initializers, so enabled, type and extra keep these initial values
     * whenever the JSON lacks their keys.
     */
    public boolean enabled = true;

    public int type = 0;

    public String tag;

    public String extra = "";

    @SerializedName("aweme_id")
    public String awemeId;
    /**
     * 是否置顶
     */
    @SerializedName("is_client_key_top_item")
    public boolean isClientKeyTopItem;
    @SerializedName("is_top")
    public boolean isTop;

    @SerializedName("desc")
    public String desc;

    @SerializedName("digg_count")
    public long diggCount;

    @SerializedName("collect_count")
    public long collectCount;

    /**
     * Both URL lists stay null when their keys are absent.
     */
    @SerializedName("video_url_list")
    public List<String> videoUrlList;
    @SerializedName("cover_url_list")
    public List<String> coverUrlList;
    @SerializedName("comment_count")
    public long commentCount;


    public class Music implements Serializable {
        @SerializedName("id")
        public String musicId;
        @SerializedName("title")
        public String musicTitle;
    }

    /**
     * Filled from the nested "music" object, whose "id" and "title" keys go to musicId and
     * musicTitle.
     */
    @SerializedName("music")
    public Music music;

}
