/*
 * Serves the attachment page for one business document, identified by its document number (tbNo),
 * and handles uploading, downloading and deleting those attachments. execute builds the page, and
 * initGrid fills a grid with the file records stored in a Mongo collection for the company and
 * document. upload, download and deleteFile are reached through links and posts named formId plus
 * the action, and each ends by redirecting back to formId.uploadFile. All four share a per-user
 * memory buffer keyed by the user code and formId.uploadFile; it carries tbNo, status and a
 * one-shot msg across those redirects. File bytes live in Mongo OSS under
 * corpNo/template/tbNo/fileName, and the record and the stored object must keep that same key.
 * Permission checks choose either a fixed passport by document-number prefix or the permission
 * declared on the form bean named by formId.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DiskFileItem;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.MultipartFiles;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.plugins.PluginFactory;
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
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.vcl.UIUrl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.fileupload2.core.FileUploadException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.Vine012Upload;
import site.obvoro.common.my.forms.ui.other.UploadView;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.utils.FileIcon;
import site.obvoro.common.my.services.ObvoroOss;

/**
 * 通用单据上传附档
 */
@Webform(module = "my", group = MenuGroupEnum.其它工具, name = "上传附件")
@Permission("users")
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
@LastModified(name = "王五", date = "2023-11-22")
public class FrmUploadFile extends CustomForm {
    /**
     * Only files posted under this field id are saved by upload; execute creates the upload field
     * with the same id, so the form and the save filter stay in step.
     */
    private static final MultipartFiles.MultipartFileEnum AttendFile = MultipartFiles.MultipartFileEnum.file1;
    /**
     * Prefix for every action URL (formId.upload, .download, .deleteFile, .uploadFile) and part of
     * the buffer key, and it is also looked up as a bean name in check, so it must be set before
     * any action runs.
     */
    private String formId;
    // menuPath 用于生成页头上的登入路径
    protected Map<String, String> menuPath = new LinkedHashMap<>();
    /**
     * When set, it receives the grid's DataSet before the columns are built, so it can add, drop
     * or change rows.
     */
    private Consumer<DataSet> dataCallBack;
    /**
     * Maps a file's base name to the stored name; when null, upload prefixes a 9-digit random
     * number instead.
     */
    private Function<String, String> cusFileName;
    /**
     * When non-empty, getCorpNo returns it in place of the session company, and the download and
     * delete links carry it as a corpNo parameter.
     */
    private String corpNo;
    private String permission;
    /**
     * While false, check grants every operation; download switches it on before checking.
     */
    private boolean enableSecurity;
    /**
     * Chooses how getStatus numbers document states; it starts false and can only be turned on.
     */
    private boolean isNewStatusEnum;

    /**
     * Used only for its host, which prefixes the file links shown in the grid.
     */
    @Autowired
    private ObvoroOss obvoroOss;

    /**
     * Builds the attachment page. tbNo and status are read through the page with the shared
     * buffer, and an empty tbNo shows only an error message. Otherwise the page adds the upload
     * form, the file grid and any pending msg.
     */
    @Override
    public IPage execute() {
        Vine012Upload jspPage = new Vine012Upload(this);
        UIHeader header = jspPage.getHeader();
        for (String url : menuPath.keySet()) {
            header.addLeftMenu(url, menuPath.get(url));
        }
        header.setPageTitle(Lang.as("附档"));
        setName(Lang.as("夹带附档"));
        // Same key as upload, download and deleteFile, so a msg they store before redirecting is
        // read here; try-with-resources closes the buffer on every return path.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{this.getUserCode(), String.format("%s.uploadFile", formId)})) {
            String tbNo = jspPage.getValue(buff, "tbNo");
            String status = jspPage.getValue(buff, "status");
            if (Utils.isEmpty(tbNo)) {
                jspPage.setMessage(Lang.as("单据编号不允许为空"));
                return jspPage;
            }
            // 在此处添加脚本
            jspPage.addScriptFile("js/modifyDocument-7.js");
            // 工具条
            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section1 = new UISheetHelp(toolbar);
            section1.addLine(Lang.as("附档管理"));
            // 上传
            UploadView upload = jspPage.createUploadView(buff);
            if (this.getClient().isPhone()) {
                upload.setTips(Lang.as(
                        "温馨提示：点击上面【选择文件】按钮，出现相机拍照失败时，请先使用手机自带相机拍照，再返回本应用选择刚才拍的图片进行上传。"));
            }
            // The form posts to formId.upload, which runs upload() on this same form class.
            upload.setAction(String.format("%s.upload", formId));
            // 存放临时变量
            new StringField(upload, Lang.as("单据编号"), "tbNo").setHidden(true);
            new StringField(upload, Lang.as("单据状态"), "status").setHidden(true);
            new UploadField(upload, Lang.as("附件"), AttendFile).setMultiple(true);

            upload.current().setValue("tbNo", tbNo);
            upload.current().setValue("status", status);
            new ButtonField(upload.getButtons(), Lang.as("上传"), "submit", "upload").setOnclick("updateStatus()");
            upload.readAll();

            // 文件列表
            this.initGrid(jspPage, tbNo, status);

            // A pending msg is shown once and then cleared in the buffer, so a later visit does
            // not show it again.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Loads the stored file records of the current company and document, hands them to
     * dataCallBack, and builds the grid columns. Whether links appear depends on export rights,
     * device type, document status and delete rights.
     */
    public void initGrid(UICustomPage jspPage, String tbNo, String status) {
        // Sets up a client-side viewer on #grid that reads image addresses from data-original, and
        // stops click events on elements that carry imgGridClass.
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

        // 文件上传记录
        MongoQuery ds = new MongoQuery(this);
        ds.add("select * from %s", MongoTable.getTemplate());
        ds.add("where corpNo_='%s' and tbNo_='%s'", getCorpNo(), tbNo);
        ds.open();
        // Rows are copied into a separate DataSet so the callback and the grid work on it rather
        // than on the open query.
        DataSet dataSet = new DataSet();
        dataSet.appendDataSet(ds);
        // 数据回调
        Optional.ofNullable(dataCallBack).ifPresent(item -> item.accept(dataSet));
        // 文件列表
        var ossSite = obvoroOss.host();
        DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataSet);
        ItField it = new ItField(grid);
        // Decides whether file names link to their stored objects and whether the phone layout
        // shows the file-type line.
        Boolean auth = false;
        StringField col1 = new StringField(grid, Lang.as("文件名"), "fileName_", 10);
        col1.setShortName("");

        // && binds tighter than ||, so DA documents count only when that customer plugin is
        // enabled, while AG and AB documents always do. For example, "AG001" uses
        // sell.stock.return and "AB001" uses purchase.stock.in. upload, download and deleteFile
        // repeat this rule with their own operations.
        if (tbNo.startsWith(TBType.DA.name()) && PluginFactory.enabled(this, CustomerList.Customer_JiangShan.class)
                || tbNo.startsWith(TBType.AG.name()) || tbNo.startsWith(TBType.AB.name())) {
            var passport = (String) null;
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
            // With enableSecurity false, check returns true, so file names link for everyone.
            auth = this.check("export");
        }
        if (auth) {
            col1.createUrl((DataRow record, UIUrl url) -> {
                // Same key layout that upload writes. For company C1, document AB001 and file
                // 123456789-a.pdf, the link is host/C1/template/AB001/123456789-a.pdf.
                var ossFile = String.format("%s/template/%s/%s", getCorpNo(), tbNo, record.getString("fileName_"));
                var site = ossSite + "/" + ossFile;
                // On phones, image rows get a null site; every other row opens the stored object
                // in a new tab.
                if (this.getClient().isPhone() && FileIcon.isImage(site)) {
                    url.setSite(null);
                } else {
                    url.setSite(site);
                    url.setTarget("_blank");
                }
            });
        }

        var fileType = new StringField(grid, Lang.as("文件类型"), "imageBox", 6);
        fileType.createText((DataRow data, HtmlWriter html) -> {
            var ossPath = ossSite + String.format("/%s/template/%s/%s", getCorpNo(), tbNo, data.getString("fileName_"));
            var imgGridClass = "imgGridClass";
            var iconString = "<img style='max-height:1.25rem;' src='%s' class='%s'>";

            // Image rows clear imgGridClass, so only non-image icons have their clicks stopped by
            // the script above. On phones, image thumbnails are drawn 2rem high instead of capped
            // at 1.25rem.
            if (FileIcon.isImage(ossPath)) {
                imgGridClass = "";
                if (this.getClient().isPhone()) {
                    iconString = "<img style='height: 2rem;width: auto;' src='%s' class='%s'>";
                }
            }

            var icon = FileIcon.getIcon(ossPath);
            html.print(iconString, icon, imgGridClass);
        });

        DoubleField col2 = new DoubleField(grid, Lang.as("文件大小"), "fileSize_", 4);
        col2.createText((DataRow record, HtmlWriter html) -> {
            // Bytes are divided by 1000, not 1024, and shown with up to two decimals; 2048 bytes
            // displays as 2.05KB.
            html.print(Utils.formatFloat("#.##", record.getDouble("fileSize_") / 1000) + "KB");
        });

        DateTimeField col3 = null;
        // For this one company number the upload-time column is left out, and the phone layout
        // then skips it.
        if (!"222030".equals(this.getCorpNo()))
            col3 = new DateTimeField(grid, Lang.as("上传时间"), "uploadTime_");

        OperaField opera1 = null;
        // The download column exists only off phone; on phones, files are reached through the name
        // link instead.
        if (!getClient().isPhone()) {
            opera1 = new OperaField(grid);
            opera1.setShortName("").setValue(Lang.as("下载"));
            opera1.createUrl(((DataRow record, UIUrl url) -> {
                url.setSite(String.format("%s.download", formId));
                url.putParam("fileName", record.getString("fileName_"));
                url.putParam("tbNo", tbNo);
                url.putParam("status", status);
                if (!Utils.isEmpty(corpNo))
                    url.putParam("corpNo", corpNo);
            }));
        }

        OperaField opera2 = null;
        // Delete links appear only while the document is not in effect and the user has delete
        // rights. status must parse as an integer; with the old numbering, "1" matches 已生效 and
        // hides the column.
        if (Integer.parseInt(status) != this.getStatus(TBStatusEnum.已生效) && this.check("delete")) {
            opera2 = new OperaField(grid);
            opera2.setShortName("").setValue(Lang.as("删除"));
            opera2.createUrl((DataRow record, UIUrl url) -> {
                url.setSite(String.format("%s.deleteFile", formId));
                url.putParam("fileName", record.getString("fileName_"));
                url.putParam("tbNo", tbNo);
                url.putParam("status", status);
                if (!Utils.isEmpty(corpNo))
                    url.putParam("corpNo", corpNo);
            });

        }

        // Only the phone layout arranges columns into lines; elsewhere the grid keeps the columns
        // in the order they were created.
        if (getClient().isPhone()) {
            grid.addLine().addItem(it, col1, opera1, opera2);
            if (auth)
                grid.addLine().addItem(fileType);
            var line1 = grid.addLine().addItem(col2).setTable(true);
            if (col3 != null)
                line1.addItem(col3);

        }
    }

    /*
     * 默认上传方法
     */
    public IPage upload() throws FileUploadException, IOException {
        // tbNo and status come first from the request parameters, then from the buffer when empty,
        // and finally from the multipart form fields, which win when present.
        var request = this.getRequest();
        String tbNo = request.getParameter("tbNo");
        String status = request.getParameter("status");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{this.getUserCode(), String.format("%s.uploadFile", formId)})) {
            tbNo = Utils.isEmpty(tbNo) ? buff.getString("tbNo") : tbNo;
            status = Utils.isEmpty(status) ? buff.getString("status") : status;
            // The document number and status posted with the files are read before the check, so
            // the files are stored under the document that was checked.
            List<DiskFileItem> uploadFiles = MultipartFiles.get(this);
            for (DiskFileItem fileItem : uploadFiles) {
                // The form field text is turned back into its ISO-8859-1 bytes and decoded as
                // UTF-8, so multi-byte values such as Chinese document numbers come through
                // intact.
                if (fileItem.isFormField() && "tbNo".equals(fileItem.getFieldName()))
                    tbNo = new String(fileItem.getString().getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8);
                if (fileItem.isFormField() && "status".equals(fileItem.getFieldName()))
                    status = new String(fileItem.getString().getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8);
            }
            // 无权限时跳转回上传页面
            String redirect = String.format("%s.uploadFile?tbNo=%s&status=%s", formId,
                    Utils.isEmpty(tbNo) ? buff.getValue("tbNo") : tbNo,
                    Utils.isEmpty(status) ? buff.getValue("status") : status);

            // Same prefix rule as initGrid, checked with the insert operation.
            if (tbNo.startsWith(TBType.DA.name()) && PluginFactory.enabled(this, CustomerList.Customer_JiangShan.class)
                    || tbNo.startsWith(TBType.AG.name()) || tbNo.startsWith(TBType.AB.name())) {
                // 指定单别按对应权限项校验上传权限
                var passport = (String) null;
                if (tbNo.startsWith(TBType.AG.name())) {
                    passport = "sell.stock.return";
                } else if (tbNo.startsWith(TBType.AB.name())) {
                    passport = "purchase.stock.in";
                } else {
                    passport = "purchase.order";
                }
                if (!SecurityPolice.check(this, passport, "insert")) {
                    buff.setValue("msg", Lang.as("您没有上传权限，请您与管理员联系！"));
                    return new RedirectPage(this, redirect);
                }
            } else {
                // 按表单权限校验上传权限
                if (!this.check("insert")) {
                    buff.setValue("msg", String.format(Lang.as("您没有[%s] 的附档上传权限，请您与管理员联系！"), getMenuName()));
                    return new RedirectPage(this, redirect);
                }
            }

            // Stays empty unless some file item has a size above zero, which then selects the
            // "select a file first" message below.
            String fileName = "";
            for (DiskFileItem fileItem : uploadFiles) {
                if (!fileItem.isFormField()) {
                    if (fileItem.getSize() > 0) {
                        // An empty tbNo stops the upload with an exception before anything is
                        // stored.
                        if ("".equals(tbNo))
                            throw new RuntimeException("tbNo is null");
                        // 将文件名中的比较符号替换为空格
                        fileName = fileItem.getName().toLowerCase().replace("=", " ").replace(">=", " ")
                                .replace("<=", " ").replace("<>", " ").replace(">", " ").replace("<", " ");
                        // Splits the name on backslashes and keeps the first segment that contains
                        // a dot. "c:\docs\a.pdf" yields "a.pdf", which becomes, for example,
                        // "123456789-a.pdf". If no segment has a dot, the cleaned full name is
                        // stored with no prefix.
                        String[] paths = fileName.split("\\\\");
                        for (String name : paths) {
                            if (name.contains(".")) {
                                if (!Objects.isNull(cusFileName)) {
                                    fileName = cusFileName.apply(name);
                                } else {
                                    fileName = Utils.getNumRandom(9) + "-" + name;
                                }
                                break;
                            }
                        }
                        // 仅保存附件字段的文件
                        if (AttendFile == fileItem.getFileId()) {
                            // The query is opened only to append one new record per saved file;
                            // the rows it returns are not used.
                            MongoQuery ds = new MongoQuery(this);
                            ds.add("select * from %s", MongoTable.getTemplate());
                            ds.add("where corpNo_='%s' and tbNo_='%s'", getCorpNo(), tbNo);
                            ds.open();
                            ds.append();
                            ds.setValue("corpNo_", getCorpNo());
                            ds.setValue("tbNo_", tbNo);
                            // 上传到OSS
                            var ossFile = String.format("%s/template/%s/%s", getCorpNo(), tbNo, fileName);
                            // The object is stored before the record is posted, so a failed upload
                            // leaves no record for that file.
                            MongoOSS.upload(ossFile, fileItem.getInputStream(), null);

                            ds.setValue("fileName_", fileName);
                            ds.setValue("fileSize_", fileItem.getSize());
                            ds.setValue("uploadTime_", new Datetime());
                            ds.post();
                        }
                    }
                }
            }

            // 上传提示
            if (!"".equals(fileName))
                buff.setValue("msg", Lang.as("附件上传成功！"));
            else
                buff.setValue("msg", Lang.as("请先选择需要上传的附件！"));
            // Redirects with the final tbNo and status so the page reopens on the same document.
            return new RedirectPage(this, String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status));
        }
    }

    /*
     * 默认下载方法
     */
    public IPage download() throws IOException {
        // Takes fileName, tbNo and status only from the request parameters, with no buffer
        // fallback.
        var request = this.getRequest();
        String fileName = request.getParameter("fileName");
        String tbNo = request.getParameter("tbNo");
        String status = request.getParameter("status");
        // 开启权限
        this.enableSecurity(true);
        // oss下载
        var ossFile = String.format("%s/template/%s/%s", getCorpNo(), tbNo, fileName);

        // Here the buffer only carries the denial message back to the upload page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{this.getUserCode(), String.format("%s.uploadFile", formId)})) {
            // 无权限时跳转回上传页面
            String redirect = String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status);
            // Same prefix rule, checked with the export operation.
            if (tbNo.startsWith(TBType.DA.name()) && PluginFactory.enabled(this, CustomerList.Customer_JiangShan.class)
                    || tbNo.startsWith(TBType.AG.name()) || tbNo.startsWith(TBType.AB.name())) {
                // 指定单别按对应权限项校验下载权限
                var passport = (String) null;
                if (tbNo.startsWith(TBType.AG.name())) {
                    passport = "sell.stock.return";
                } else if (tbNo.startsWith(TBType.AB.name())) {
                    passport = "purchase.stock.in";
                } else {
                    passport = "purchase.order";
                }
                if (!SecurityPolice.check(this, passport, "export")) {
                    buff.setValue("msg", Lang.as("您没有下载权限，请您与管理员联系！"));
                    return new RedirectPage(this, redirect);
                }
            } else {
                // 按表单权限校验下载权限
                if (!this.check("export")) {
                    buff.setValue("msg", String.format(Lang.as("您没有[%s] 的附档下载权限，请您与管理员联系！"), getMenuName()));
                    return new RedirectPage(this, redirect);
                }
            }
        }

        // The response is reset and sent as a binary attachment, with the name URL-encoded as
        // UTF-8 so non-ASCII names reach the browser.
        this.getResponse().reset();
        this.getResponse().setContentType("application/octet-stream;charset=UTF-8");
        // 设置返回内容数据类型与文件名
        fileName = Utils.encode(fileName, StandardCharsets.UTF_8.name());
        // 设置返回内容文件名
        this.getResponse().addHeader("Content-Disposition", "attachment;filename=" + fileName);
        // 通过OSS下载
        var file = MongoOSS.findByName(ossFile);
        // If no stored object matches, the response ends with its headers and an empty body.
        if (file.isPresent()) {
            MongoOSS.bucket().downloadToStream(file.get().getId(), this.getResponse().getOutputStream());
        }
        // Returns null because the file has already been written straight to the response stream.
        return null;
    }

    /*
     * 默认删除方法
     */
    public IPage deleteFile() {
        // Checks delete rights, refuses documents already in effect, then removes the record and
        // the stored object. The outcome is reported through msg on the redirect back.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{this.getUserCode(), String.format("%s.uploadFile", formId)})) {
            var request = getRequest();
            String fileName = request.getParameter("fileName");
            String tbNo = request.getParameter("tbNo");
            String status = request.getParameter("status");
            // 无权限时跳转回上传页面
            String redirect = String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status);
            // Same prefix rule; special prefixes check the nullify operation, while other
            // documents check delete through check.
            if (tbNo.startsWith(TBType.DA.name()) && PluginFactory.enabled(this, CustomerList.Customer_JiangShan.class)
                    || tbNo.startsWith(TBType.AG.name()) || tbNo.startsWith(TBType.AB.name())) {
                // 指定单别按对应权限项校验删除权限
                var passport = (String) null;
                if (tbNo.startsWith(TBType.AG.name())) {
                    passport = "sell.stock.return";
                } else if (tbNo.startsWith(TBType.AB.name())) {
                    passport = "purchase.stock.in";
                } else {
                    passport = "purchase.order";
                }
                if (!SecurityPolice.check(this, passport, "nullify")) {
                    buff.setValue("msg", Lang.as("您没有删除权限，请您与管理员联系！"));
                    return new RedirectPage(this, redirect);
                }
            } else {
                // 按表单权限校验删除权限
                if (!this.check("delete")) {
                    buff.setValue("msg", String.format(Lang.as("您没有[%s] 的附档删除权限，请您与管理员联系！"), getMenuName()));
                    return new RedirectPage(this, redirect);
                }
            }
            // An effective document keeps its files. This redirect omits status, so the page reads
            // it again through the buffer.
            if (Integer.parseInt(status) == this.getStatus(TBStatusEnum.已生效)) {
                buff.setValue("msg", String.format(Lang.as("单据 %s 已生效，不允许删除附档文件"), tbNo));
                return new RedirectPage(this, String.format("%s.uploadFile?tbNo=%s", formId, tbNo));
            }
            // oss删除
            var ossFile = String.format("%s/template/%s/%s", getCorpNo(), tbNo, fileName);
            try {
                MongoQuery ds = new MongoQuery(this);
                ds.add("select * from %s", MongoTable.getTemplate());
                // Values are passed through safeString before they go into the query text.
                ds.add("where corpNo_='%s' and tbNo_='%s'", Utils.safeString(getCorpNo()), Utils.safeString(tbNo));
                ds.add("and fileName_='%s'", Utils.safeString(fileName));
                ds.open();
                // Deletion happens only when a matching record exists; the record is removed
                // first, then the stored object.
                if (!ds.eof()) {
                    ds.delete();
                    MongoOSS.delete(ossFile);
                    buff.setValue("msg", fileName + Lang.as("已删除！"));
                }
            } catch (Exception e) {
                // Any failure from the query, the record delete or the object delete is shown to
                // the user as the message.
                buff.setValue("msg", e.getMessage());
            }
            return new RedirectPage(this, String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status));
        }
    }

    // 表单ID
    public String getFormId() {
        return formId;
    }

    /**
     * Must be called before execute or any action, because URLs, buffer keys and permission
     * lookups all use it.
     */
    public void setFormId(String formId) {
        this.formId = formId;
    }

    // 添加登入路径
    public void addMenuPath(String menuCode, String menuName) {
        // LinkedHashMap keeps call order, so header menu links appear in the order they were
        // added; an entry keyed by formId also supplies the menu name in denial messages.
        menuPath.put(menuCode, menuName);
    }

    // 数据回调
    public void dataCallBack(Consumer<DataSet> dataCallBack) {
        // Runs once per grid build, after the records load and before the columns are created.
        this.dataCallBack = dataCallBack;
    }

    // 自定义文件名
    public void cusFileName(Function<String, String> cusFileName) {
        // Receives the base name after lower-casing and symbol replacement; its result is used as
        // the stored name as it is.
        this.cusFileName = cusFileName;
    }

    @Override
    public String getCorpNo() {
        // Every query, OSS key and link uses this company, so a non-empty corpNo redirects all of
        // them.
        return Utils.isEmpty(corpNo) ? super.getCorpNo() : corpNo;
    }

    /*
     * 检测权限
     */
    private boolean check(String operator) {
        // 忽略权限
        if (!enableSecurity) {
            return true;
        }
        // formId 无效
        if (formId == null || formId.length() == 0) {
            return false;
        }
        // Resolves the permission lazily. If no bean matches formId, the first letter is
        // lower-cased, so "FrmSale" becomes "frmSale"; this rewrites the formId field itself, and
        // later URLs use the new form. The bean's class must declare @Permission for its value to
        // be read.
        if (permission == null || permission.length() == 0) {
            if (!Application.containsBean(formId)) {
                formId = formId.replaceFirst("^.", String.valueOf(formId.charAt(0)).toLowerCase());
            }
            if (Application.containsBean(formId)) {
                // 取表单类上声明的权限项
                permission = Application.getBean(formId, IForm.class).getClass().getAnnotation(Permission.class)
                        .value();
            } else {
                return false;
            }
        }
        // 权限验证
        return SecurityPolice.check(this, permission, operator);
    }

    // 菜单名称
    private String getMenuName() {
        // Falls back to formId when no menu path was registered under that key.
        return menuPath.containsKey(formId) ? menuPath.get(formId) : formId;
    }

    // 是否开启权限验证 | 默认关闭
    public boolean enableSecurity() {
        // Reports the switch, which stays false unless enableSecurity(true) is called; download
        // calls it itself.
        return enableSecurity;
    }

    // 设置是否开启权限验证
    public void enableSecurity(boolean enableSecurity) {
        this.enableSecurity = enableSecurity;
    }

    // 调用默认方法
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /*
     * 单据状态兼容两种枚举
     */
    private int getStatus(TBStatusEnum status) {
        // With the new numbering, the value is the enum ordinal. Otherwise it follows the fixed
        // mapping below, so 已生效 gives 1 and 已作废 gives -1; the switch must cover every constant, or
        // it does not compile.
        int result = 0;
        if (isNewStatusEnum) {
            result = status.ordinal();
        } else {
            result = switch (status) {
                case 未生效 -> 0;
                case 已生效 -> 1;
                case 已送签 -> 2;
                case 已作废 -> -1;
            };
        }
        return result;
    }

    /*
     * 状态新枚举方式
     */
    public void isNewStatusEnum() {
        // One-way switch: once called, getStatus uses ordinals for the rest of this form's life.
        this.isNewStatusEnum = true;
    }
}
