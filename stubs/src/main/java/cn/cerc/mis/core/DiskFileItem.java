// Stand-in for the framework's cn.cerc.mis.core.DiskFileItem, written from this program's callers.
package cn.cerc.mis.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

// One part of an uploaded form: a file or a plain field, held in memory.
public class DiskFileItem {
    private String fieldName;
    private final String name;
    private final String contentType;
    private final byte[] data;

    public DiskFileItem(String fieldName, String name, String contentType, byte[] data) {
        this.fieldName = fieldName;
        this.name = name;
        this.contentType = contentType;
        this.data = data;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    // The name of the uploaded file (null for a plain field).
    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    public boolean isFormField() {
        return name == null;
    }

    public long getSize() {
        return data.length;
    }

    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(data);
    }

    public byte[] get() {
        return data;
    }

    public String getString() {
        return new String(data, StandardCharsets.UTF_8);
    }

    // The file slot (file1, file2 ...) of the field, or null.
    public MultipartFiles.MultipartFileEnum getFileId() {
        for (MultipartFiles.MultipartFileEnum item : MultipartFiles.MultipartFileEnum.values()) {
            if (item.name().equals(fieldName))
                return item;
        }
        return null;
    }
}
