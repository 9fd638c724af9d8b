package net.quamebex.teenagers.net.request;

/**
 * Parameters of the home screen's work dynamics /list call: rows begin..end of the list.
 * Request parameters: MapUtils.convertBean turns the fields into form fields, so the field
 * names are the names the server reads.
 */
public class WorkDynamicsRequest {
    private String dsid;
    private String paras;
    private String begin;
    private String end;

    public String getDsid() {
        return dsid;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public String getParas() {
        return paras;
    }

    public void setParas(String paras) {
        this.paras = paras;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
