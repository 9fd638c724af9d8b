package net.quamebex.teenagers.bean;

import java.io.Serializable;

/**
 * A local media file picked for sharing (AudioFragment fills it from the files it finds). It
 * travels to the share screens as the Serializable extra "videoInfo". size is in bytes, time is
 * the last-modified time in milliseconds, sortLetters is the index letter of the sorted lists.
 */
public class VideoInfo implements Serializable {
    private String title;
    private String path;
    private int size;
    private long time;
    private String sortLetters;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
