package net.quamebex.teenagers.net.request;

/**
 * Form fields of a file-server upload (the file itself goes as the multipart part "file").
 * Request parameters: MapUtils.convertBean turns the fields into form fields, so the field
 * names are the names the server reads.
 */
public class UploadInfo {
    private String uploaderId;
    private String uploaderName;
    private String uploadToken;
    private String isAdmin;
    private String name;

    public String getUploaderId() {
        return uploaderId;
    }

    public void setUploaderId(String uploaderId) {
        this.uploaderId = uploaderId;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
