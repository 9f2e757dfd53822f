/*
 * Reads a form's request. For a multipart POST the parsed items are kept, and the plain fields
 * named through setFieldName are copied into a DataRow; for other requests those names are read as
 * request parameters. upload walks the file items and rejects any whose extension is not allowed.
 * It stores each file either through MyOss, keeping a file ID, or under folderName in MongoOSS,
 * keeping its address on the static host, and groups the results by form field. Set fileType,
 * folderName and useMyOss before calling upload.
 */
package site.obvoro.common.my.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.DiskFileItem;
import cn.cerc.mis.core.MultipartFiles;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.commons.io.FilenameUtils;

/**
 * 表单文件上传：读取 multipart 请求中的普通栏位与文件，文件存入云存储（setUseMyOss 时登记到 MyOss，返回文件ID）
 */
public class FileUpload {
    private AbstractForm form;
    private String folderName;
    private DataRow fieldValue;
    private String[] fieldName;
    private String[] fileType;
    private Map<String, List<FileInfo>> fileList;
    private List<DiskFileItem> uploadFiles; // 已解析的文件
    private boolean useMyOss;// 是否登记到 MyOss

    /**
     * The constructor parses the request at once, so the form's request must be available when
     * this object is built.
     */
    public FileUpload(AbstractForm form) throws FileUploadException {
        this.form = form;
        init();
    }

    public void init() throws FileUploadException {
        this.uploadFiles = new ArrayList<>();
        // The default extension list is set only for multipart requests; otherwise there are no
        // file items and upload has nothing to check.
        if (this.isFormData()) {
            this.uploadFiles = MultipartFiles.get(form);
            this.fileType = new String[] { ".doc", ".docx", ".xlsx", ".xls", ".apk", ".ipa", ".plist", ".pdf", ".jpg",
                    ".png", ".jpeg", ".ppt", ".pptx" }; // 定义了默认允许上传的文件类型；
        }
        this.fileList = new HashMap<>();
        this.fieldValue = new DataRow();
    }

    public FileUpload upload() throws FileUploadException, IOException {
        // 循环判断所有的文件
        for (DiskFileItem fileItem : uploadFiles) {
            // Plain fields and empty file parts are skipped, matching the count in getFileNumber.
            if (fileItem.isFormField() || fileItem.getSize() <= 0) {
                continue;
            }
            // The name is lower-cased before the extension check, so PHOTO.JPG matches .jpg; a
            // name without an extension yields "." and is rejected.
            String name = FilenameUtils.getName(fileItem.getName()).toLowerCase();
            String fileEnd = "." + FilenameUtils.getExtension(name);
            if (!Arrays.asList(fileType).contains(fileEnd)) { // 判断上传的文件类型是否允许
                // One disallowed file aborts the whole call, and files earlier in the loop have
                // already been stored.
                throw new RuntimeException("This file type is not supported temporarily！");
            }
            FileInfo info = new FileInfo();
            // Size is in whole kilobytes by integer division, so 2047 bytes gives 1.0.
            info.setSize(Long.valueOf(fileItem.getSize() / 1024).doubleValue());
            info.setName(name);
            if (this.useMyOss) {
                // 登记到文件列表，取回文件ID
                info.setFileId(new MyOss(form).upload(fileItem));
            } else {
                // 上传到OSS指定目录
                if (Utils.isEmpty(folderName)) {
                    throw new RuntimeException("folderName is null");
                }
                // A fresh GUID name keeps each stored object unique, and only the upload's
                // extension is kept, giving a name such as folder/GUID.png.
                String ossFile = String.format("%s/%s%s", folderName, Utils.getGuid(), fileEnd);
                MongoOSS.upload(ossFile, fileItem.getInputStream(), null);
                info.setAddress(SpringBean.get(ObvoroOss.class).host() + "/" + ossFile);
            }
            // Files are grouped by form field name, so several files sent in one field form a
            // list.
            fileList.computeIfAbsent(fileItem.getFieldName(), key -> new ArrayList<>()).add(info);
        }
        return this;
    }

    public List<FileInfo> getFileList(MultipartFiles.MultipartFileEnum key) {
        // Returns null when no file was uploaded under the field that the enum name identifies.
        return this.fileList.get(key.name());
    }

    public boolean isFormData() {
        // Only a POST counts, and only with a multipart/form-data content type, compared without
        // regard to case.
        if (form.getRequest() == null || !"post".equalsIgnoreCase(form.getRequest().getMethod())) {
            return false;
        }
        String contentType = form.getRequest().getContentType();
        return contentType != null && contentType.toLowerCase().startsWith("multipart/form-data");
    }

    public String getValue(String key) {
        return fieldValue.getString(key);
    }

    public int getFileNumber() throws FileUploadException {
        int count = 0;
        for (DiskFileItem fileItem : uploadFiles) {
            if (!fileItem.isFormField() && fileItem.getSize() > 0) {
                count++;
            }
        }
        return count;
    }

    public void setFieldName(String... fieldName) throws FileUploadException {
        if (isFormData()) {
            for (DiskFileItem fileItem : uploadFiles) {
                if (fileItem.isFormField()) {
                    for (String name : fieldName) {
                        if (name.equals(fileItem.getFieldName())) {
                            fieldValue.setValue(name, fileItem.getString());
                        }
                    }
                }
            }
        } else {
            // Outside multipart requests the named fields come from ordinary request parameters.
            for (String name : fieldName) {
                fieldValue.setValue(name, form.getRequest().getParameter(name));
            }
        }
        // Call this after construction, which loaded uploadFiles, and before getValue, which reads
        // the values copied here.
        this.fieldName = fieldName;
    }

    public void setFileType(String... fileType) {
        this.fileType = fileType;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setUseMyOss(boolean useMyOss) {
        this.useMyOss = useMyOss;
    }

    public class FileInfo {
        private double size;
        private String name;
        private String address;
        private String fileId;

        public double getSize() {
            return size;
        }

        public void setSize(double size) {
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

}
