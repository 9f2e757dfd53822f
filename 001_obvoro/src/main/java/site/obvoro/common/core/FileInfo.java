/*
 * Holds one stored file's name, size, upload time and update time, filled either through setters
 * or from a BSON Document by readFromDocument.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.Datetime;

import org.bson.Document;

public class FileInfo {

    private String fileName;// 文件名
    private long fileSize;
    private Datetime updateTime;
    private Datetime uploadTime;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public Datetime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Datetime updateTime) {
        this.updateTime = updateTime;
    }

    public Datetime getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Datetime uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void readFromDocument(Document doc) {
        setFileName(doc.getString("name_"));
        // The size and upload time are read as Long and unboxed, so a missing value for either key
        // throws NullPointerException.
        setFileSize(doc.getLong("size_"));
        setUploadTime(new Datetime(doc.getLong("upload_time_").longValue()));
        // The update time is taken as text and parsed by the Datetime constructor, unlike the
        // upload time, which is built from a long.
        setUpdateTime(new Datetime(doc.getString("update_time_")));
    }

}
