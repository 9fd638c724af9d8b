package net.quamebex.teenagers.net.request;

/**
 * Parameters of the data-source calls (/map, /list, /paginate).
 * Request parameters: MapUtils.convertBean turns the fields into form fields, so the field
 * names are the names the server reads.
 */
public class DataInfoRequest {
    private String dsid;
    private String paras;
    private String currentPage;
    private String pageSize;
    private String cacheable;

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

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getCacheable() {
        return cacheable;
    }

    public void setCacheable(String cacheable) {
        this.cacheable = cacheable;
    }
}
