/*
 * Mutable holder for one user's profile fields, their video list and paging state. Paging starts
 * at pageIndex 0, with pageSize and sortOrder at -1, sortType "latest" and hasMore false. All
 * other fields keep Java defaults until assigned.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import java.util.ArrayList;
import java.util.List;

public class ProfileData {
    public int sortOrder = -1;
    public boolean hasMore = false;
    public String sortType = "latest";
    public int pageIndex = 0;
    public int pageSize = -1;
    public int age;
    public String country;
    public String gender;
    public String birthday;
    public String region;
    public String bio;
    public String website;
    public String school;
    public int status;
    public String cursor;
    public String phone;
    public String email;
    /**
     * Stays null, not empty, until assigned.
     */
    public List<VideoItem> videos;
    public int awemeCount;
    public long likeCount;
    public boolean verified;
    public boolean isFollowed;
    public boolean isPrivate;
    public boolean isBlocked;
    public boolean isFans;
    public ArrayList<String> tags;
    public long createTime;
    public long updateTime;
    public String uid;
    public String nickname;
    public String avatarUrl;
    public String signature;
    public int followingCount;
    public int followerCount;
}
