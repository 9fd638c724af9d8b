package net.quamebex.teenagers.bean;

import java.io.Serializable;

/**
 * A psychological test (paginate dsid 39). It travels to the detail screens as the Serializable
 * extra "info". topic_type "1" is the H5 test, anything else the self-test text. startdate and
 * enddate are yyyy-MM-dd.
 */
public class Questionnaire implements Serializable {
    private String topicid;
    private String title;
    private String startdate;
    private String enddate;
    private String content;
    private String clicks;
    private String topic_type;

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClicks() {
        return clicks;
    }

    public void setClicks(String clicks) {
        this.clicks = clicks;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }
}
