/*
 * Plain data holder for one post: its caption, two image URLs with their vote counts, its id and
 * five reaction counters. Every field is read and written through a getter and setter with no
 * other logic.
 */
package com.mellavel.snapsieve;

public class UploaderPosts
{
    private String caption;
    /**
     * Both image URLs start as the string "0", so the getters return "0" rather than null until a
     * setter runs.
     */
    private String image1url = "0";
    private String image2url = "0";
    /**
     * The two vote counts have no default and stay null until set, so callers must check before
     * unboxing them.
     */
    private Long image1votes;
    private Long image2votes;
    private String postid;
    /**
     * All five reaction counters start at 0L, so they read as zero before any count is stored.
     */
    private Long like = 0L;
    private Long lit = 0L;
    private Long love = 0L;
    private Long rip = 0L;
    private Long confused = 0L;

    public String getCaption()
    {
        return caption;
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    public String getImage1url()
    {
        return image1url;
    }

    public void setImage1url(String image1url)
    {
        this.image1url = image1url;
    }

    public String getImage2url()
    {
        return image2url;
    }

    public void setImage2url(String image2url)
    {
        this.image2url = image2url;
    }

    public Long getImage1votes()
    {
        return image1votes;
    }

    public void setImage1votes(Long image1votes)
    {
        this.image1votes = image1votes;
    }

    public Long getImage2votes() {
        return image2votes;
    }

    public void setImage2votes(Long image2votes)
    {
        this.image2votes = image2votes;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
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
}
