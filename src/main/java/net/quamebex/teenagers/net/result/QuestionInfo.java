/*
 * Carries one record as eight String fields, each read and written through a plain getter and
 * setter that do no checking or conversion, so a field stays null until its setter is called.
 */
package net.quamebex.teenagers.net.result;

/**
 * Accessor names copy the field names exactly, underscores included (dic_sn gives getDic_sn and
 * setDic_sn), so renaming a field means renaming its pair of accessors to keep the property names
 * matching.
 */
public class QuestionInfo {
    private String dic_sn;
    private String dic_desc;
    private String dic_code;
    /**
     * Kept as raw text; no date parsing or format check happens here.
     */
    private String create_time;
    private String type_id;
    private String dic_name;
    private String dic_id;
    private String type_code;

    public String getDic_sn() {
        return this.dic_sn;
    }

    public void setDic_sn(String dic_sn) {
        this.dic_sn = dic_sn;
    }

    public String getDic_desc() {
        return this.dic_desc;
    }

    public void setDic_desc(String dic_desc) {
        this.dic_desc = dic_desc;
    }

    public String getDic_code() {
        return this.dic_code;
    }

    public void setDic_code(String dic_code) {
        this.dic_code = dic_code;
    }

    public String getCreate_time() {
        return this.create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getType_id() {
        return this.type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getDic_name() {
        return this.dic_name;
    }

    public void setDic_name(String dic_name) {
        this.dic_name = dic_name;
    }

    public String getDic_id() {
        return this.dic_id;
    }

    public void setDic_id(String dic_id) {
        this.dic_id = dic_id;
    }

    public String getType_code() {
        return this.type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }
}
