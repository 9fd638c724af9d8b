/*
 * Holds one dictionary entry for a province as nine String fields, each read and written by an
 * accessor that applies no checks. It repeats Grade's eight fields and adds id.
 */
package net.quamebex.teenagers.net.result;

/**
 * 省
 */
public class Province {
    /**
     * id and dic_id are separate fields: setting one never fills the other, so a reader must use
     * whichever one its data populates.
     */
    private String id;
    /**
     * dic_sn, like every field here, defaults to null, and comparing it as text orders "10" before
     * "9".
     */
    private String dic_sn;
    private String dic_desc;
    private String dic_code;
    private String create_time;
    private String type_id;
    private String dic_name;
    private String dic_id;
    private String type_code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDic_sn() {
        return dic_sn;
    }

    public void setDic_sn(String dic_sn) {
        this.dic_sn = dic_sn;
    }

    public String getDic_desc() {
        return dic_desc;
    }

    public void setDic_desc(String dic_desc) {
        this.dic_desc = dic_desc;
    }

    public String getDic_code() {
        return dic_code;
    }

    public void setDic_code(String dic_code) {
        this.dic_code = dic_code;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getDic_name() {
        return dic_name;
    }

    public void setDic_name(String dic_name) {
        this.dic_name = dic_name;
    }

    public String getDic_id() {
        return dic_id;
    }

    public void setDic_id(String dic_id) {
        this.dic_id = dic_id;
    }

    public String getType_code() {
        return type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }
}
