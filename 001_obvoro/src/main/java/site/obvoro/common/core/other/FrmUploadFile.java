/*
 * Serves an attachment page for one business document: it lists the files stored for a document
 * number and handles upload, download and delete requests for them. execute builds the page from
 * values kept in a per-user MemoryBuffer keyed by formId plus ".uploadFile", and initGrid lists
 * the document's rows from a Mongo template collection, with links that lead back to the upload,
 * download and deleteFile entries of the same formId. Each action first checks a permission:
 * numbers starting with AG or AB, or DA under one corp code, use a fixed passport, and every other
 * number goes through check, which reads the @Permission of the bean named by formId. File bodies
 * go to MongoOSS under corp/template/tbNo/fileName, with a matching row holding name, size and
 * upload time. Every action leaves its message in the buffer under "msg", and the next page load
 * shows it once.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.SecurityPolice;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.UploadField;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.MongoTable;
import site.obvoro.common.TBStatusEnum;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.ObvoroOss;
import site.obvoro.common.core.TBType;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.Vine012Upload;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UIToolbar;

@Webform(module = "my", group = MenuGroupEnum.其它工具, name = "上传附件")
@Permission("users")
@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2023-11-22")
public class FrmUploadFile extends CustomForm {
    /**
     * Form bean name this page works for; it prefixes the buffer key and every action URL, and
     * check may rewrite it in place with a lowercased first letter.
     */
    private String formId;
    /**
     * Insertion-ordered map from menu code to menu name; execute renders it as left header links
     * in that order, and getMenuName looks formId up in it.
     */
    protected Map<String, String> menuPath = new LinkedHashMap<>();
    /**
     * Optional hook given the listing DataSet before the grid is built, so a caller can add, drop
     * or change rows.
     */
    private Consumer<DataSet> dataCallBack;
    /**
     * Optional renamer for uploaded files; when set, it replaces the default random nine-digit
     * prefix.
     */
    private Function<String, String> cusFileName;
    /**
     * Corp number taken from the buffer or request; while it is empty, getCorpNo falls back to the
     * inherited value.
     */
    private String corpNo;
    /**
     * Permission code cached by check after the first bean lookup.
     */
    private String permission;
    /**
     * While false, check grants every operation; download switches it on before checking.
     */
    private boolean enableSecurity;
    /**
     * Selects how getStatus maps status names to numbers: enum ordinal when true, fixed codes when
     * false.
     */
    private boolean isNewStatusEnum;

    @Override
    public IPage execute() {
        var jspPage = new Vine012Upload(this);
        {
            UIHeader header = jspPage.getHeader();
            for (String url : menuPath.keySet())
                header.addLeftMenu(url, menuPath.get(url));
            header.setPageTitle("附档");
        }
        this.setName("夹带附档");

        // The buffer key matches the one used by upload, download and deleteFile, so a message
        // written by any of them is shown by this page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), formId + ".uploadFile")) {

            String tbNo = jspPage.getValue(buff, "tbNo");
            String status = jspPage.getValue(buff, "status");
            this.corpNo = jspPage.getValue(buff, "corpNo");

            // Without a document number, the page carries only this error: no upload form and no
            // grid.
            if (Utils.isEmpty(tbNo)) {
                jspPage.setMessage("单据编号不允许为空");
                return jspPage;
            }

            jspPage.addScriptFile("js/modifyDocument-7.js");

            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section = new UISheetHelp(toolbar);
            section.addLine("附档管理");

            var upload = jspPage.createUploadView(buff);
            if (this.getClient().isPhone()) {
                upload.setTips("温馨提示：点击上面【选择文件】按钮，出现相机拍照失败时，请先使用手机自带相机拍照，再返回本应用选择刚才拍的图片进行上传。");
            }
            // The form posts multipart data to formId.upload, which is why tbNo and status also
            // travel as hidden fields and are read back from the parsed parts.
            upload.setAction(formId + ".upload");
            new StringField(upload, "单据编号", "tbNo").setHidden(true);
            new StringField(upload, "单据状态", "status").setHidden(true);
            new UploadField(upload, "附件", "file").setMultiple(true);
            upload.current().setValue("tbNo", tbNo);
            upload.current().setValue("status", status);
            new ButtonField(upload.getButtons(), "上传", "submit", "upload")
                    .setOnclick("updateStatus()");

            upload.readAll();

            initGrid(jspPage, tbNo, status);

            // The message is cleared after it is shown, so reloading the page does not show it
            // again.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Builds the attachment grid for one document. The grid's columns and links depend on the
     * client type, the corp number, the document's status and the caller's export and delete
     * rights.
     */
    public void initGrid(UICustomPage jspPage, String tbNo, String status) {
        // Sets up the image viewer on #grid, which reads the full-size address from data-original.
        // Clicks on elements marked imgGridClass are stopped, so icons of files that are not
        // images do not open the viewer.
        jspPage.addScriptCode(html -> {
            html.println("$('#grid').viewer({");
            html.println("  url: 'data-original',");
            html.println("  rotatable: true,");
            html.println("  scalable: false,");
            html.println("  fullscreen: false,");
            html.println("  title: false,");
            html.println("});");
            html.println("$('.imgGridClass').click(function(event) {");
            html.println("  event.stopPropagation();");
            html.println("});");
        });

        // Loads every template row for this corp and document. The rows are appended into a
        // separate DataSet, which the callback and the grid both use.
        MongoQuery ds = new MongoQuery(this);
        ds.add("select * from %s", MongoTable.getTemplate());
        ds.add("where corpNo_='%s' and tbNo_='%s'", getCorpNo(), tbNo);
        ds.open();

        DataSet dataSet = new DataSet();

        dataSet.appendDataSet(ds);

        Optional.ofNullable(dataCallBack).ifPresent(item -> item.accept(dataSet));

        var ossSite = ObvoroOss.host();
        var grid = jspPage.createGrid(jspPage.getContent(), dataSet);
        var it = new ItField(grid);
        // auth decides whether file names become links and, on phones, whether the icon line is
        // shown.
        Boolean auth = false;
        var col1 = new StringField(grid, "文件名", "fileName_", 10);
        col1.setShortName("");
        // Passport choice: AG maps to sell.stock.return, AB to purchase.stock.in, and DA maps to
        // purchase.order only under corp 224023. For example, "AB0001" is checked for export on
        // purchase.stock.in. Any other number, including DA under other corps, uses
        // check("export").
        if ((tbNo.startsWith(TBType.DA.name()) && "224023".equals(getCorpNo())) || tbNo.startsWith(TBType.AG.name())
                || tbNo.startsWith(TBType.AB.name())) {
            String passport = null;
            if (tbNo.startsWith(TBType.AG.name())) {
                passport = "sell.stock.return";
            } else if (tbNo.startsWith(TBType.AB.name())) {
                passport = "purchase.stock.in";
            } else {
                passport = "purchase.order";
            }
            if (SecurityPolice.check(this, passport, "export")) {
                auth = true;
            }
        } else {
            auth = check("export");
        }
        if (auth) {
            // The link points at the OSS host plus corp/template/tbNo/fileName. On a phone, image
            // files get their site cleared instead of opening in a new tab.
            col1.createUrl((record, url) -> {
                String ossFile = String.format("%s/template/%s/%s", getCorpNo(),
                        tbNo, record.getString("fileName_"));
                String site = ossSite + "/" + ossFile;
                if (getClient().isPhone() && FileIcon.isImage(site)) {
                    url.setSite(null);
                } else {
                    url.setSite(site);
                    url.setTarget("_blank");
                }
            });
        }

        var fileType = new StringField(grid, "文件类型", "imageBox", 6);
        // Builds the same OSS address as the name link and prints the icon FileIcon gives for it.
        // Image files get an empty class, so the viewer script does not stop their clicks. Phones
        // draw image icons at a fixed 2rem height instead of a 1.25rem maximum.
        fileType.createText((data, html) -> {
            String ossPath = ossSite
                    + String.format("/%s/template/%s/%s", getCorpNo(), tbNo,
                    data.getString("fileName_"));
            // 加个className用于区分是图片还是其他文件
            String imgGridClass = "imgGridClass";
            String iconString = "<img style='max-height:1.25rem;' src='%s' class='%s'>";
            if (FileIcon.isImage(ossPath)) {
                imgGridClass = "";
                if (getClient().isPhone()) {
                    iconString = "<img style='height: 2rem;width: auto;' src='%s' class='%s'>";
                }
            }
            var icon = FileIcon.getIcon(ossPath);
            html.print(iconString, icon, imgGridClass);
        });

        var col2 = new DoubleField(grid, "文件大小", "fileSize_", 4);
        // The byte count is divided by 1000 and shown with up to two decimals; for example, 2048
        // bytes is shown as "2.05KB".
        col2.createText((record, html) -> html.print(
                Utils.formatFloat("#.##", record.getDouble("fileSize_") / 1000) + "KB"));

        DateTimeField col3 = null;
        // The upload time column is left out for corp 222030; col3 stays null there, and the phone
        // layout below checks for that.
        if (!"222030".equals(getCorpNo())) {
            col3 = new DateTimeField(grid, "上传时间", "uploadTime_");
        }

        OperaField opera1 = null;
        // The download link exists only off phones. It carries fileName, tbNo, status and, when
        // set, corpNo, so download can rebuild the OSS path and redirect back.
        if (!this.getClient().isPhone()) {
            // 下载文件
            opera1 = new OperaField(grid);
            opera1.setShortName("").setValue("下载").createUrl((record, url) -> {
                url.setSite(formId + ".download");
                url.putParam("fileName", record.getString("fileName_"));
                url.putParam("tbNo", tbNo);
                url.putParam("status", status);
                if (!Utils.isEmpty(corpNo))
                    url.putParam("corpNo", corpNo);
            });
        }
        // 删除文件
        OperaField opera2 = null;
        // status must be numeric text, or parseInt throws. The delete link appears only while the
        // document is not effective and check("delete") passes.
        if (Integer.parseInt(status) != getStatus(TBStatusEnum.已生效)) {
            if (check("delete")) {
                opera2 = new OperaField(grid);
                opera2.setShortName("").setValue("删除").createUrl((record, url) -> {
                    url.setSite(formId + ".deleteFile");
                    url.putParam("fileName", record.getString("fileName_"));
                    url.putParam("tbNo", tbNo);
                    url.putParam("status", status);
                    if (!Utils.isEmpty(corpNo))
                        url.putParam("corpNo", corpNo);
                });
            }
        }
        // Only phones get an explicit line layout. opera1 is always null on this path, because the
        // download column is built only off phones.
        if (this.getClient().isPhone()) {
            grid.addLine().addItem(it, col1, opera1, opera2);
            if (auth) {
                grid.addLine().addItem(fileType);
            }
            var line = grid.addLine().addItem(col2).setTable(true);
            if (col3 != null)
                line.addItem(col3);
        }
    }

    /**
     * Stores the uploaded files for one document, then redirects back to the page with a message
     * in the buffer. tbNo, status and corpNo come from query parameters first and the buffer
     * second. Form fields inside the multipart body then override tbNo and status.
     */
    public IPage upload() throws FileUploadException, IOException {
        String tbNo = getRequest().getParameter("tbNo");
        String status = getRequest().getParameter("status");
        String corpNo = getRequest().getParameter("corpNo");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), formId + ".uploadFile")) {
            tbNo = Utils.isEmpty(tbNo) ? buff.getString("tbNo") : tbNo;
            status = Utils.isEmpty(status) ? buff.getString("status") : status;
            this.corpNo = Utils.isEmpty(corpNo) ? buff.getString("corpNo") : corpNo;
            // The document number and status posted with the files are read before the check, so
            // the files are stored under the document that was checked.
            DiskFileItemFactory factory = new DiskFileItemFactory();
            // Parts larger than 5120 bytes are spooled to temporary files by the factory instead
            // of being held in memory.
            factory.setSizeThreshold(1024 * 5);
            ServletFileUpload upload = new ServletFileUpload(factory);
            // Parsing consumes the request body, so the hidden form fields must be read from these
            // items and not through getParameter.
            List<FileItem> uploadFiles = upload.parseRequest(getRequest());
            for (FileItem fileItem : uploadFiles) {
                // Without a declared charset, getString decodes as ISO-8859-1. Re-encoding those
                // bytes and reading them as UTF-8 restores non-ASCII text such as Chinese document
                // numbers.
                if (fileItem.isFormField() && "tbNo".equals(fileItem.getFieldName()))
                    tbNo = new String(fileItem.getString().getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8);
                if (fileItem.isFormField() && "status".equals(fileItem.getFieldName()))
                    status = new String(fileItem.getString().getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8);
            }
            // Used only on denial; it still falls back to buffered values if the form left tbNo or
            // status empty.
            String redirect = String.format("%s.uploadFile?tbNo=%s&status=%s", formId,
                    Utils.isEmpty(tbNo) ? buff.getValue("tbNo")
                            : tbNo,
                    Utils.isEmpty(status)
                            ? buff.getValue("status")
                            : status);
            // Same passport mapping as initGrid but for "insert"; on denial no file is stored.
            if ((tbNo.startsWith(TBType.DA.name()) && "224023".equals(getCorpNo())) || tbNo.startsWith(TBType.AG.name())
                    || tbNo.startsWith(TBType.AB.name())) {
                String passport = null;
                if (tbNo.startsWith(TBType.AG.name())) {
                    passport = "sell.stock.return";
                } else if (tbNo.startsWith(TBType.AB.name())) {
                    passport = "purchase.stock.in";
                } else {
                    passport = "purchase.order";
                }
                if (!SecurityPolice.check(this, passport, "insert")) {
                    buff.setValue("msg", "您没有上传权限，请您与管理员联系！");
                    return new RedirectPage(this, redirect);
                }
            } else {
                if (!check("insert")) {
                    buff.setValue("msg", String.format("您没有[%s] 的附档上传权限，请您与管理员联系！", getMenuName()));
                    return new RedirectPage(this, redirect);
                }
            }

            // Holds the last processed file name; it stays empty when no non-empty file part
            // arrived, which selects the "please choose a file" message.
            String fileName = "";
            for (FileItem fileItem : uploadFiles) {
                if (!fileItem.isFormField()) {
                    if (fileItem.getSize() > 0) {
                        if ("".equals(tbNo)) {
                            throw new RuntimeException("tbNo is null");
                        }

                        // 文件名特殊字符替换
                        fileName = fileItem.getName().toLowerCase().replace("=", " ").replace(">=", " ")
                                .replace("<=", " ")
                                .replace("<>", " ").replace(">", " ").replace("<", " ");
                        // 获取真实的文件名
                        String[] arr = fileName.split("\\\\");
                        for (String name : arr) {
                            if (!name.contains(".")) {
                                continue;
                            } else {
                                if (!Objects.isNull(cusFileName)) {
                                    fileName = cusFileName.apply(name);
                                } else {
                                    fileName = Utils.getNumRandom(9) + "-" + name;
                                }
                                break;
                            }
                        }

                        // Only parts named "file" are stored; other non-empty file parts still
                        // update fileName.
                        if ("file".equals(fileItem.getFieldName())) {
                            // Each file gets its own new row, appended to a query opened for this
                            // corp and document.
                            MongoQuery ds = new MongoQuery(this);
                            ds.add("select * from %s", MongoTable.getTemplate());
                            ds.add("where corpNo_='%s' and tbNo_='%s'", getCorpNo(), tbNo);
                            ds.open();
                            ds.append();
                            ds.setValue("corpNo_", getCorpNo());
                            ds.setValue("tbNo_", tbNo);

                            String ossFile = String.format("%s/template/%s/%s", getCorpNo(),
                                    tbNo, fileName);
                            // The object is uploaded before the row is posted, so a failed upload
                            // throws before any row is written.
                            MongoOSS.upload(ossFile, fileItem.getInputStream(), null);

                            ds.setValue("fileName_", fileName);
                            ds.setValue("fileSize_", fileItem.getSize());
                            ds.setValue("uploadTime_", new Datetime());
                            ds.post();

                        }
                    }
                }
            }

            if (!"".equals(fileName))
                buff.setValue("msg", "附件上传成功！");
            else
                buff.setValue("msg", "请先选择需要上传的附件！");

            // The success redirect uses tbNo and status as finally resolved from the form fields.
            return new RedirectPage(this, String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status));
        }
    }

    /**
     * Streams one stored file as an attachment after an export check; a denied call instead
     * redirects back with a message. Returns null because the body has already been written to the
     * response.
     */
    public IPage download() throws IOException {
        String fileName = getRequest().getParameter("fileName");
        String tbNo = getRequest().getParameter("tbNo");
        String status = getRequest().getParameter("status");
        this.corpNo = getRequest().getParameter("corpNo");
        // Forces permission checking on for this request, so check("export") consults
        // SecurityPolice instead of granting everything.
        this.enableSecurity(true);

        String ossFile = String.format("%s/template/%s/%s", getCorpNo(), tbNo, fileName);
        // The buffer is opened here only to leave a denial message for the page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), formId + ".uploadFile")) {
            String redirect = String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status);
            if ((tbNo.startsWith(TBType.DA.name()) && "224023".equals(getCorpNo())) || tbNo.startsWith(TBType.AG.name())
                    || tbNo.startsWith(TBType.AB.name())) {
                String passport = null;
                if (tbNo.startsWith(TBType.AG.name())) {
                    passport = "sell.stock.return";
                } else if (tbNo.startsWith(TBType.AB.name())) {
                    passport = "purchase.stock.in";
                } else {
                    passport = "purchase.order";
                }
                if (!SecurityPolice.check(this, passport, "export")) {
                    buff.setValue("msg", "您没有下载权限，请您与管理员联系！");
                    return new RedirectPage(this, redirect);
                }
            } else {
                if (!check("export")) {
                    buff.setValue("msg", String.format("您没有[%s] 的附档下载权限，请您与管理员联系！", getMenuName()));
                    return new RedirectPage(this, redirect);
                }
            }
        }

        // reset discards anything already buffered in the response before the attachment headers
        // are set. The file name is URL-encoded so that non-ASCII names survive in the header.
        getResponse().reset();
        getResponse().setContentType("application/octet-stream;charset=UTF-8");
        fileName = Utils.encode(fileName, StandardCharsets.UTF_8.name());
        getResponse().addHeader("Content-Disposition", "attachment;filename=" + fileName);

        // When no stored object matches the path, the response carries only the headers and an
        // empty body.
        var file = MongoOSS.findByName(ossFile);
        if (file.isPresent())
            MongoOSS.bucket().downloadToStream(file.get().getId(), getResponse().getOutputStream());
        return null;
    }

    /**
     * Deletes one file's row and stored object after a permission check and a status check. The
     * fixed-passport branch checks "nullify", while other documents use check("delete").
     */
    public IPage deleteFile() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), formId + ".uploadFile")) {
            String fileName = getRequest().getParameter("fileName");
            String tbNo = getRequest().getParameter("tbNo");
            String status = getRequest().getParameter("status");
            this.corpNo = getRequest().getParameter("corpNo");

            String redirect = String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status);

            if ((tbNo.startsWith(TBType.DA.name()) && "224023".equals(getCorpNo())) || tbNo.startsWith(TBType.AG.name())
                    || tbNo.startsWith(TBType.AB.name())) {
                String passport = null;
                if (tbNo.startsWith(TBType.AG.name())) {
                    passport = "sell.stock.return";
                } else if (tbNo.startsWith(TBType.AB.name())) {
                    passport = "purchase.stock.in";
                } else {
                    passport = "purchase.order";
                }
                if (!SecurityPolice.check(this, passport, "nullify")) {
                    buff.setValue("msg", "您没有删除权限，请您与管理员联系！");
                    return new RedirectPage(this, redirect);
                }
            } else {

                if (!check("delete")) {
                    buff.setValue("msg", String.format("您没有[%s] 的附档删除权限，请您与管理员联系！", getMenuName()));
                    return new RedirectPage(this, redirect);
                }

            }
            // Effective documents keep their attachments; this redirect drops the status
            // parameter.
            if (Integer.parseInt(status) == getStatus(TBStatusEnum.已生效)) {
                buff.setValue("msg", String.format("单据 %s 已生效，不允许删除附档文件", tbNo));
                return new RedirectPage(this,
                        String.format("%s.uploadFile?tbNo=%s", formId, tbNo));
            }

            String ossFile = String.format("%s/template/%s/%s", getCorpNo(), tbNo, fileName);

            try {
                MongoQuery ds = new MongoQuery(this);
                ds.add("select * from %s", MongoTable.getTemplate());
                // Every value placed in this query is passed through Utils.safeString.
                ds.add("where corpNo_='%s' and tbNo_='%s'", Utils.safeString(getCorpNo()), Utils.safeString(tbNo));
                ds.add("and fileName_='%s'", Utils.safeString(fileName));
                ds.open();

                // The row is deleted first and the OSS object second. Any exception message, from
                // either step, becomes the page message instead of propagating.
                if (!ds.eof()) {
                    ds.delete();
                    MongoOSS.delete(ossFile);
                    buff.setValue("msg", fileName + "已删除！");
                }
            } catch (Exception e) {
                buff.setValue("msg", e.getMessage());
            }
            return new RedirectPage(this, String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status));
        }
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    /**
     * Adds a header link; a repeated menu code replaces the name but keeps its original position.
     */
    public void addMenuPath(String menuCode, String menuName) {
        this.menuPath.put(menuCode, menuName);
    }

    /**
     * Replaces any previously set listing hook.
     */
    public void dataCallBack(Consumer<DataSet> dataCallBack) {
        this.dataCallBack = dataCallBack;
    }

    public void cusFileName(Function<String, String> cusFileName) {
        this.cusFileName = cusFileName;
    }

    /**
     * Lets a corp number from the request or buffer redirect every query, OSS path and link to
     * that corp; otherwise the inherited corp number is used.
     */
    @Override
    public String getCorpNo() {
        if (Utils.isEmpty(corpNo)) {
            return super.getCorpNo();
        } else {
            return this.corpNo;
        }
    }

    private boolean check(String operator) {
        if (!this.enableSecurity) {
            return true;
        }

        if (formId == null || formId.length() == 0) {
            return false;
        }

        if (this.permission == null || this.permission.length() == 0) {
            if (!Application.containsBean(formId)) {
                // Retries with a lowercased first letter, for example "FrmSales" becomes
                // "frmSales". The rewrite stays in formId, so later URLs and buffer keys use the
                // new spelling.
                formId = formId.replaceFirst("^.", String.valueOf(formId.charAt(0)).toLowerCase());
            }
            if (!Application.containsBean(formId)) {
                return false;
            }
            // Cached, so later checks in the same instance skip the bean lookup.
            this.permission = Application.getBean(formId, IForm.class).getClass()
                    .getAnnotation(Permission.class).value();
        }

        return SecurityPolice.check(this, this.permission, operator);
    }

    /**
     * Falls back to the raw formId when no menu name was registered under it.
     */
    private String getMenuName() {
        return this.menuPath.containsKey(this.formId) ? this.menuPath.get(this.formId) : this.formId;
    }

    public boolean enableSecurity() {
        return enableSecurity;
    }

    public void enableSecurity(boolean enableSecurity) {
        this.enableSecurity = enableSecurity;
    }

    /**
     * Makes the inherited callDefault reachable publicly under this name.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * With the new mapping, a status is its enum ordinal. Otherwise the codes are fixed: 未生效 is 0,
     * 已生效 is 1, 已送签 is 2 and 已作废 is -1. For example, initGrid hides the delete link when the
     * parsed status equals 1 under the fixed codes.
     */
    private int getStatus(TBStatusEnum status) {
        if (isNewStatusEnum) {
            return status.ordinal();
        } else {
            return switch (status) {
                case 未生效 -> 0;
                case 已生效 -> 1;
                case 已送签 -> 2;
                case 已作废 -> -1;
            };
        }
    }

    /**
     * Switches getStatus to ordinal numbering for this instance; nothing switches it back.
     */
    public void isNewStatusEnum() {
        this.isNewStatusEnum = true;
    }
}
