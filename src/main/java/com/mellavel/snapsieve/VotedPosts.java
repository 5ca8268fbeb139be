/*
 * Holds the data for one post in a list of voted posts: caption, poster id and name, post id, two
 * image URLs with vote counts, five reaction counts, a picture URL, and the ts, nou, nop and tv
 * figures. The class is a plain holder with paired getters and setters and no logic. Both image
 * URLs start as "0" and the counters start at 0L or 0. Caption, posterid, postid, dpurl and both
 * vote counts start as null until set.
 */
package com.mellavel.snapsieve;

public class VotedPosts {
    private String caption, posterid;
    /**
     * Both URL fields default to "0", so a reader cannot tell an unset URL from a null one by
     * checking for null.
     */
    private String uploadername, image1url = "0", image2url="0";

    /**
     * Unlike the other counters these have no default, so getImage1votes and getImage2votes return
     * null until they are set.
     */
    private Long image1votes, image2votes;
    private String postid;

    private Long like = 0L, lit = 0L, love = 0L, rip = 0L, confused = 0L;
    private String dpurl;
    /**
     * ts is a float defaulting to 0, while nou, nop and tv are Long counters defaulting to 0L.
     */
    private float ts=0;
    private Long nou = 0L, nop = 0L, tv = 0L;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * getName and setName read and write the uploadername field.
     */
    public String getName() {
        return uploadername;
    }

    public void setName(String name) {
        this.uploadername = name;
    }

    public String getImage1url() {
        return image1url;
    }

    public void setImage1url(String image1url) {
        this.image1url = image1url;
    }

    public String getImage2url() {
        return image2url;
    }

    public void setImage2url(String image2url) {
        this.image2url = image2url;
    }

    public Long getImage1votes() {
        return image1votes;
    }

    public void setImage1votes(Long image1votes) {
        this.image1votes = image1votes;
    }

    public Long getImage2votes() {
        return image2votes;
    }

    public void setImage2votes(Long image2votes) {
        this.image2votes = image2votes;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postId) {
        this.postid = postId;
    }


    public Long getLike() {
        return like;
    }

    public void setLike(Long like) {
        this.like = like;
    }

    public Long getLit() {
        return lit;
    }

    public void setLit(Long lit) {
        this.lit = lit;
    }

    public Long getLove() {
        return love;
    }

    public void setLove(Long love) {
        this.love = love;
    }

    public Long getRip() {
        return rip;
    }

    public void setRip(Long rip) {
        this.rip = rip;
    }

    public Long getConfused() {
        return confused;
    }

    public void setConfused(Long confused) {
        this.confused = confused;
    }

    public String getDpurl() {
        return dpurl;
    }

    public void setDpurl(String dpurl) {
        this.dpurl = dpurl;
    }

    public String getPosterid() {
        return posterid;
    }

    public void setPosterid(String posterid) {
        this.posterid = posterid;
    }

    public float getTs() {
        return ts;
    }

    public void setTs(float ts) {
        this.ts = ts;
    }

    public Long getNop() {
        return nop;
    }

    public void setNop(Long nop) {
        this.nop = nop;
    }
    public Long getNou() {
        return nou;
    }

    public void setNou(Long nou) {
        this.nou = nou;
    }

    public Long getTv() {
        return tv;
    }

    public void setTv(Long tv) {
        this.tv = tv;
    }
}
