/*
 * Serializable holder for an app version record: URL, force flag, text content, version name and
 * version code, all Strings with getters and setters.
 */
package net.quamebex.teenagers.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable{
    private String url;
    /**
     * Held as text, so callers compare the string rather than test a boolean.
     */
    private String is_force;
    private String content;
    private String versionname;
    /**
     * Held as a String, so callers must parse it before comparing; compared as text, "9" sorts
     * after "10".
     */
    private String versioncode;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIs_force() {
        return is_force;
    }

    public void setIs_force(String is_force) {
        this.is_force = is_force;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }
}
