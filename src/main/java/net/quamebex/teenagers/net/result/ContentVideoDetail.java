package net.quamebex.teenagers.net.result;

/**
 * Video detail of a content item (map dsid 11), loaded by PaintingDetailManager by class name.
 * The counts are text.
 */
public class ContentVideoDetail {
    private String path;
    private String comment_count;
    private String like_count;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }
}
