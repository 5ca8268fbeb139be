package com.mellavel.snapsieve;

/**
 * One of the user's own posts: the fields of UploaderPosts plus whether voting is enabled, which
 * it is unless the database says otherwise.
 */
public class CreatedPosts extends UploaderPosts
{
    private Boolean isvotingenabled = true;

    public Boolean getIsvotingenabled()
    {
        return isvotingenabled;
    }

    public void setIsvotingenabled(Boolean isvotingenabled)
    {
        this.isvotingenabled = isvotingenabled;
    }
}
