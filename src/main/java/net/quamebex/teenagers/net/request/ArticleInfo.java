/*
 * Plain mutable bean holding two strings, dsid and paras, with getters and setters.
 */
package net.quamebex.teenagers.net.request;

public class ArticleInfo {
	
	private String dsid;
	private String paras;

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

}
