/*
 * Holds one two-image post's data, with its uploader, image URLs, per-image vote counts, reaction
 * counts and status values, along with public flags and counters that can be changed directly.
 * Each increment method adds a vote to one image and marks the post as voted, and reportpost sets
 * the same marker.
 */
package com.mellavel.snapsieve;

public class Post {

    private String caption;
    private String uploadername;
    private String uploaderdpurl;
    /**
     * Both image URLs default to "0" when they are never set.
     */
    private String image1url="0";
    private String image2url="0";
    private Long image1votes;
    private Long image2votes;
    private String postid;
    /**
     * Voted marker, set to 1 by either increment method and by reportpost; nothing here resets it
     * to 0.
     */
    public int postisvoted=0;
    private String userid;
    public boolean isliked=false;
    public boolean isloved=false;
    public boolean islited=false;
    public boolean isriped=false;
    public boolean isconfused=false;
    public int cool=0;
    public int fire=0;
    public int heart=0;
    public int peace=0;
    public int conf=0;
    private Long like = 0L;
    private Long lit = 0L;
    private Long love = 0L;
    private Long rip = 0L;
    private Long confused = 0L;
    private float ts=0.0f;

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

    public void setName(String uploadername) {
        this.uploadername = uploadername;
    }

    public String getUploaderdpurl() {
        return uploaderdpurl;
    }

    public void setUploaderdpurl(String uploaderdpurl) {
        this.uploaderdpurl = uploaderdpurl;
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
    /**
     * image1votes must be set first, because the += unboxes the Long and would throw on null; the
     * same holds for image2votes in incrementImage2votes.
     */
    public void incrementImage1votes() {
        image1votes+=1;
        postisvoted=1;
    }
    public void incrementImage2votes() {
        image2votes+=1;
        postisvoted=1;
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

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public void reportpost() {
        postisvoted = 1;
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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * tv and nop are primitive longs behind Long accessors, so their getters box and passing null
     * to setTv or setNop throws; nou is a Long and can hold null.
     */
    private long tv=0L;
    private Long nou=0L;
    private long nop=0L;

    public Long getTv() {
        return tv;
    }

    public void setTv(Long tv) {
        this.tv = tv;
    }

    public Long getNou() {
        return nou;
    }

    public void setNou(Long nou) {
        this.nou = nou;
    }

    public Long getNop() {
        return nop;
    }

    public void setNop(Long nop) {
        this.nop = nop;
    }


    public float getTs() {
        return ts;
    }

    public void setTs(float ts) {
        this.ts = ts;
    }
}
