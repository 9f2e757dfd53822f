/*
 * Parses a multipart POST from a form's request into file items when the object is built. upload
 * then sends each non-empty file part to MongoOSS under a folder and records its name, size in KB
 * and public address, grouped by form field name. Text fields are read separately through
 * setFieldName, from the parsed items for multipart requests or from plain request parameters
 * otherwise. Set the folder, and optionally the file types and originalName, before upload;
 * getFileList and getValue read the results afterwards.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.mis.core.AbstractForm;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;

public class FileUpload {
    private AbstractForm form;
    private String folderName;
    private DataRow fieldValue;
    private String[] fieldName;
    private String[] fileType;
    private Map<String, List<FileInfo>> fileList;
    private List<FileItem> uploadFiles; // 已解析的文件
    private boolean originalName;// 是否用原文件名

    public FileUpload(AbstractForm form) throws FileUploadException {
        this.form = form;
        init();
    }

    public FileUpload(AbstractForm form, String folderName) throws FileUploadException {
        this.form = form;
        this.folderName = folderName;
        init();
    }

    public void init() throws FileUploadException {
        if (this.isFormData()) {
            DiskFileItemFactory factory = new DiskFileItemFactory();
            // Parts up to 5 * 1024 = 5120 bytes are kept in memory, and larger ones go to
            // temporary files.
            factory.setSizeThreshold(5 * 1024);
            ServletFileUpload upload = new ServletFileUpload(factory);
            // uploadFiles is set only on this branch, so upload and getFileNumber are meant for
            // multipart POST requests.
            this.uploadFiles = upload.parseRequest(new JakartaRequestContext(form.getRequest()));
            // Entries are lower case with a leading dot to match the fileEnd built in upload;
            // setFileType replaces the whole list, so new entries must use the same form.
            this.fileType = new String[] { ".doc", ".docx", ".xlsx", ".xls", ".apk", ".ipa", ".plist", ".pdf", ".jpg",
                    ".png", ".jpeg", ".ppt", ".pptx" }; // 定义了默认允许上传的文件类型；
        }
        // These are created for every request, so getValue and getFileList work even when nothing
        // was parsed.
        this.fileList = new HashMap<>();
        this.fieldValue = new DataRow();
        this.originalName = false;
    }

    public FileUpload upload() throws FileUploadException, IOException {
        // 获取文件需要上传到的路径
        String basePath = form.getRequest().getServletContext().getRealPath("uploads");
        String filePath = basePath + "\\";
        // 判断目录是否创建，没有则创建
        if (!new File(filePath).isDirectory()) {
            new File(filePath).mkdirs();
        }
        // 循环判断所有的文件
        for (int i = 0; i < uploadFiles.size(); i++) {
            FileItem fileItem = uploadFiles.get(i);
            // Text fields and zero-length file parts are skipped; getFileNumber uses the same
            // test, so its count equals the files this loop handles.
            if (fileItem.isFormField() || fileItem.getSize() <= 0) {
                continue;
            }

            // 设置uploads的文件夹(路径)
            if (folderName == null || "".equals(folderName)) {
                // The folder is checked only once a real file part is reached, so a request
                // without files succeeds with no folder set.
                throw new RuntimeException("folderName is null");
            }
            // 设置文件名称
            String name = FilenameUtils.getName(fileItem.getName()).toLowerCase();
            String fileEnd = "." + FilenameUtils.getExtension(name);
            if (!Arrays.asList(fileType).contains(fileEnd)) { // 判断上传的文件类型是否允许
                throw new RuntimeException("This file type is not supported temporarily！");
            }
            // Integer division happens before the conversion, so 1536 bytes gives 1.0 and 500
            // bytes gives 0.0.
            double size = Long.valueOf(fileItem.getSize() / 1024).doubleValue();
            // 上传到OSS指定目录
            String ossFile = "";
            // With originalName the key is folder/report.pdf; otherwise the key is folder plus a
            // new GUID and the extension.
            if (this.originalName) { // 使用原文件名
                ossFile = String.format("%s/%s", folderName, name);
            } else {
                ossFile = String.format("%s/%s%s", folderName, Utils.getGuid(), fileEnd);
            }
            // The upload happens before the file is listed, so a failing upload throws without
            // recording this file, while files handled earlier stay in fileList.
            MongoOSS.upload(ossFile, fileItem.getInputStream(), null);

            // Several files under one field name share one list in upload order.
            List<FileInfo> list = fileList.get(fileItem.getFieldName());
            if (list == null) {
                list = new ArrayList<>();
                fileList.put(fileItem.getFieldName(), list);
            }
            FileInfo info = new FileInfo();
            info.setSize(size);
            info.setName(name);
            info.setAddress(ObvoroOss.host() + "/" + ossFile);
            list.add(info);
        }
        return this;
    }

    public List<FileInfo> getFileList(String key) {
        return this.fileList.get(key);
    }

    public boolean isFormData() {
        // The method is compared in lower case, so "POST" and "post" both pass.
        if (!"post".equals(form.getRequest().getMethod().toLowerCase())) {
            return false;
        }
        String contentType = form.getRequest().getContentType();
        // startsWith is used because the header carries a boundary parameter after the media type.
        return contentType != null && contentType.toLowerCase().startsWith("multipart/form-data");
    }

    public String getValue(String key) {
        return fieldValue.getString(key);
    }

    public String[] getFieldName() {
        return this.fieldName;
    }

    public int getFileNumber() throws FileUploadException {
        int count = 0;
        for (int i = 0; i < uploadFiles.size(); i++) {
            FileItem fileItem = uploadFiles.get(i);
            if (!fileItem.isFormField() && fileItem.getSize() > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * For multipart requests only the parsed text items named in fieldName are stored, and a later
     * item with the same name overwrites an earlier one.
     */
    public void setFieldName(String... fieldName)
            throws FileUploadException, UnsupportedEncodingException {
        if (isFormData()) {
            for (int i = 0; i < uploadFiles.size(); i++) {
                FileItem fileItem = uploadFiles.get(i);
                if (fileItem.isFormField()) {
                    for (String name : fieldName) {
                        if (name.equals(fileItem.getFieldName())) {
                            // Without a charset, getString decodes with the part's charset, which
                            // defaults to ISO-8859-1 in commons-fileupload; encoding back to
                            // ISO-8859-1 recovers the raw bytes so they can be decoded as UTF-8.
                            fieldValue.setValue(name, new String(fileItem.getString().getBytes("ISO-8859-1"),
                                    StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        } else {
            for (String name : fieldName) {
                // A parameter that is absent from the request is stored as null.
                fieldValue.setValue(name, form.getRequest().getParameter(name));
            }
        }

        this.fieldName = fieldName;
    }

    public void setFileType(String... fileType) {
        this.fileType = fileType;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public AbstractForm getForm() {
        return form;
    }

    public void setForm(AbstractForm form) {
        this.form = form;
    }

    public void setOriginalName(boolean originalName) {
        this.originalName = originalName;
    }

    /**
     * Result for one uploaded file: size in whole KB, lower-cased file name and full storage
     * address.
     */
    public class FileInfo {
        private double size;
        private String name;
        private String address;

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
    }

    /** The jakarta request as commons-fileupload reads a request (its ServletRequestContext takes javax). */
    private record JakartaRequestContext(jakarta.servlet.http.HttpServletRequest request)
            implements org.apache.commons.fileupload.UploadContext {
        public String getCharacterEncoding() {
            return request.getCharacterEncoding();
        }

        public String getContentType() {
            return request.getContentType();
        }

        @Deprecated
        public int getContentLength() {
            return request.getContentLength();
        }

        /**
         * Passes on the servlet's long content length, which is -1 when the length is unknown.
         */
        public long contentLength() {
            return request.getContentLengthLong();
        }

        public java.io.InputStream getInputStream() throws IOException {
            return request.getInputStream();
        }
    }

}
