/*
 * Serves a per-document attachment page: it lists the files linked to a document number, stores
 * uploads, streams downloads, removes links, and asks a capture device to take a photo and later
 * register it. Most actions leave a notice in a per-user MemoryBuffer named "<formId>.uploadFile"
 * and redirect back to "<formId>.uploadFile", whose execute shows the notice once and clears it.
 * Callers set formId and may first add menu paths, a dataset hook, a file-name function, security
 * and status numbering. The carry* actions walk stored records, find each named GridFS file,
 * register it through insert, and add a link only when none is found.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DiskFileItem;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.MultipartFiles;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.plugins.PluginFactory;
import cn.cerc.mis.queue.TaskHandle;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.SecurityPolice;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.UploadField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.grid.PhoneLine;
import cn.cerc.ui.page.ResultMessage;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.gridfs.model.GridFSFile;
import com.mongodb.client.model.Filters;
import com.mongodb.client.result.InsertOneResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.commons.io.FilenameUtils;
import org.bson.Document;
import org.bson.types.ObjectId;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.OrderChannel;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.utils.mqtt.MqttReportTopic;
import site.obvoro.common.doc.utils.ChangeApplyUtils;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.issue.forms.FrmIssueApply;
import site.obvoro.common.my.config.LocalStorage;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.Vine012Upload;
import site.obvoro.common.my.forms.ui.other.UploadView;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.utils.FileIcon;
import site.obvoro.common.my.services.MyOss;
import site.obvoro.common.pdm.forms.ImageGather;
import site.obvoro.csp.api.ApiSendPrint;
import site.obvoro.csp.api.CspServer;

/**
 * Registered as a web form of the "my" module in the other-tools menu group and guarded by the
 * "users" permission. With Spring prototype scope each lookup of the bean yields a new instance,
 * so formId, menuPath, the callbacks and the cached permission set by one caller stay on that
 * instance instead of being shared as they would be on a singleton.
 */
@Webform(module = "my", group = MenuGroupEnum.其它工具, name = "上传附件")
@Permission("users")
@Component
@Scope("prototype")
public class FrmUploadAnnex extends CustomForm {
    /**
     * The multipart slot the upload field is bound to. upload() stores and links a file only when
     * its DiskFileItem reports this same slot; a non-empty part in any other slot still changes
     * the name behind the success notice but is never saved.
     */
    private static final MultipartFiles.MultipartFileEnum AttendFile = MultipartFiles.MultipartFileEnum.file1;
    // 表单ID
    private String formId;
    /**
     * Menu code to menu name, kept in insertion order. execute turns each entry into a left header
     * menu in that order, and getMenuName looks up formId here to name the menu in permission
     * notices. Adding an existing code again replaces its name but keeps its first position, as
     * LinkedHashMap does.
     */
    protected Map<String, String> menuPath = new LinkedHashMap<>();
    /**
     * Optional hook that receives the attachment DataSet in initGrid after the link rows are
     * copied and before any grid column is built, so whatever it adds, removes or changes is what
     * the grid shows. When null, the Optional wrapper simply skips it.
     */
    private Consumer<DataSet> dataCallBack;
    /**
     * Optional file-name builder. When set, upload hands it the chosen path segment, uses the
     * result as the stored name, writes that name into the item's field name and passes true to
     * MyOss.upload; when null, a 9-digit random prefix is added instead and the flag passed is
     * false.
     */
    private Function<String, String> cusFileName;
    /**
     * Company code override. When non-empty, getCorpNo returns it instead of the session company,
     * and initGrid appends it as a corpNo parameter to every download and delete link.
     */
    private String corpNo;
    private String permission;
    /**
     * When false, check grants every operator, so the branches that do not use a fixed passport
     * pass in initGrid, upload and deleteFile. The field starts false; download switches it on for
     * itself before checking.
     */
    private boolean enableSecurity;
    /**
     * Chooses how getStatus turns a status enum into the integer compared with the status
     * parameter: the enum ordinal when true, the fixed legacy numbers when false.
     */
    private boolean isNewStatusEnum;
    /**
     * When true on a non-phone client, execute adds the photograph button to the footer; the
     * hidden form and device selector are added on every non-phone client regardless.
     */
    private boolean isPhotograph;
    /**
     * Company information cache; photograph reads the company's Original value from it to build
     * the tenant segment of the callback address.
     */
    @Autowired
    private OurInfoList ourInfoList;

    /**
     * Builds the attachment page: header menus and title, the dialog and hidden-form scripts, an
     * MQTT subscription that reloads the page, then, once tbNo is known, the upload form, the
     * desktop-only photograph controls and the grid. A notice left in the buffer by upload,
     * deleteFile or photograph is shown once and cleared. The page is returned even for an empty
     * tbNo, then holding only an error message.
     */
    @Override
    public IPage execute() {
        Vine012Upload jspPage = new Vine012Upload(this);
        UIHeader header = jspPage.getHeader();
        // Each menuPath entry becomes a left header link, so addMenuPath has to be called before
        // execute for those links to appear.
        for (String url : menuPath.keySet()) {
            header.addLeftMenu(url, menuPath.get(url));
        }
        header.setPageTitle(Lang.as("附档"));
        setName(Lang.as("夹带附档"));

        // Defines two browser functions. append copies the #photographHtml markup into a
        // MessageDialog whose title fills the %s through formatted, 350 wide on phone-like device
        // strings and 420 otherwise. submitHiddenForm copies the chosen device from the visible
        // machinePrint select into the hidden input of the same id and submits hiddenForm, which
        // posts to photograph.
        jspPage.addScriptFunction(html -> {
            html.println("""
                     function append(tbNo, status) {
                        $('#photographHtml li').css({
                            "list-style": "outside none none",
                            "margin-bottom": "0.5em"
                        });
                        photographHtml = $('#photographHtml').html();
                        $('#appendBodyHtml').remove();
                        var box = new MessageDialog("%s");
                        box.content = photographHtml;
                        box.showButton = false;
                        var device = Application.device;
                        if (device == 'phone' || device == 'weixin' || device == 'android'
                            || device == 'iphone' || device == "android-gps" || device == "iphone-gps") {
                            box.width = 350;
                        } else {
                            box.width = 420;
                        }
                        box.height = 350;
                        box.show();
                        $("#subject").focus();
                    };
                    function submitHiddenForm() {
                        $('input#machinePrint').val($('select#machinePrint').val());
                        submitForm('hiddenForm');
                    }
                    """.formatted(Lang.as("拍照：")));
        });
        // Topic built from company, user and formId. photographUpload publishes to this same topic
        // after registering a photo, and the subscription below reloads the page when that message
        // arrives, so a picture sent from a capture device shows up without a manual refresh. The
        // same script widens the device select to 18rem.
        String uploadAnnex = MqttReportTopic.uploadAnnex(getCorpNo(), getUserCode(), formId);
        jspPage.addScriptCode(html -> {
            html.println("""
                        myMqtt.subscribe('%s', ()=>{
                        location.reload();
                    });
                    $('select#machinePrint').css('width', '18rem');
                    """.formatted(uploadAnnex));
        });

        // 拍照设备
        DataSet machineData = CspServer.target(ApiSendPrint.class).getMachineData(this, null);

        // Buffer keyed by user and "<formId>.uploadFile"; upload, deleteFile, download and
        // photograph open the same key to leave their notices, and this block reads tbNo, status
        // and msg through it. try-with-resources closes it when the block ends, including on the
        // early return for an empty tbNo.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                String.format("%s.uploadFile", formId))) {
            String tbNo = jspPage.getValue(buff, "tbNo");
            String status = jspPage.getValue(buff, "status");
            // Without a document number nothing can be listed or linked, so the page returns here
            // carrying only the message, with no toolbar, upload form, photograph controls or
            // grid.
            if (Utils.isEmpty(tbNo)) {
                jspPage.setMessage(Lang.as("单据编号不允许为空"));
                return jspPage;
            }

            // The document-editing script and the toolbar help are only added once a tbNo is
            // present.
            jspPage.addScriptFile("js/modifyDocument-7.js");
            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section1 = new UISheetHelp(toolbar);
            section1.addLine(Lang.as("附档管理"));

            // The upload view shares the buffer, and its action "<formId>.upload" sends the
            // multipart post to the upload method of the hosting form id.
            UploadView upload = jspPage.createUploadView(buff);
            upload.setSearchTitle(Lang.as("附件上传"));
            // Phones get an extra tip to fall back to the device camera app when capturing from
            // the file button fails.
            if (getClient().isPhone()) {
                upload.setTips(Lang.as("温馨提示：点击上面【选择文件】按钮，出现相机拍照失败时，请先使用手机自带相机拍照，"
                        + "再返回本应用选择刚才拍的图片进行上传。"));
            }

            // 设定上传表单的提交网址
            upload.setAction(String.format("%s.upload", formId));
            // 单据编号
            new StringField(upload, Lang.as("单据编号"), "tbNo").setHidden(true);
            // 单据状态
            new StringField(upload, Lang.as("单据状态"), "status").setHidden(true);
            // 上传文件
            new UploadField(upload, Lang.as("附件"), AttendFile).setMultiple(true);
            // tbNo and status go into the hidden fields so they travel inside the multipart body;
            // upload reads them back from there and re-decodes them.
            upload.current().setValue("tbNo", tbNo);
            upload.current().setValue("status", status);
            // 上传
            new ButtonField(upload.getButtons(), Lang.as("上传"), "submit", "upload")
                    .setOnclick("updateStatus()");
            upload.readAll();
            // 底部菜单
            UIFooter footer = jspPage.getFooter();
            // Photograph support exists only on non-phone clients: the optional button, the hidden
            // form it submits and the device selector. Phones get none of these.
            if (!isPhone()) {
                // 拍照
                if (isPhotograph) {
                    // The button's href runs submitHiddenForm from the script added above.
                    footer.addButton(Lang.as("拍照"), "javascript:submitHiddenForm()");
                }
                // Hidden form posting to FrmUploadAnnex.photograph with formId, tbNo and status;
                // machinePrint starts empty and is filled by submitHiddenForm from the visible
                // select just before the submit.
                UIForm hiddenForm = new UIForm(jspPage.getContent());
                hiddenForm.setCssStyle("display: none;").setId("hiddenForm");
                hiddenForm.setAction("FrmUploadAnnex.photograph");
                hiddenForm.addHidden("formId", formId);
                hiddenForm.addHidden("tbNo", tbNo);
                hiddenForm.addHidden("status", status);
                hiddenForm.addHidden("machinePrint", "");

                // Device selector in the footer. Each option value joins machine code and print
                // name with a backtick, which photograph splits to take the machine code; the
                // label shows the machine name and print name separated by a backslash.
                UIDiv footerDiv = new UIDiv(footer).setCssClass("machine");
                OptionField optionField = new OptionField(footerDiv, Lang.as("拍照设备："), "machinePrint");
                Set<String> set = new HashSet<>();
                // A HashMap, so the options reach copyValues in hash order rather than in the
                // order the rows were fetched.
                Map<String, String> optionMap = new HashMap<>();
                while (machineData.fetch()) {
                    String code = machineData.getString("MachineCode_");
                    // Rows are deduplicated by MachineCode_: set.add returns false for a code
                    // already seen, so only the first row per machine becomes an option. Example:
                    // rows (M1, P1) and (M1, P2) give a single option whose value is "M1`P1".
                    if (set.add(code)) {
                        String value = code + "`" + machineData.getString("PrintName_");
                        // The Java literal " \\ " yields one backslash between spaces, so a label
                        // reads like "Scanner \ P1".
                        String content = machineData.getString("MachineName_") + " \\ "
                                + machineData.getString("PrintName_");
                        optionMap.put(value, content);
                    }
                }
                optionField.copyValues(optionMap);
            }
            // The grid is built after the upload form and footer, inside the page content.
            initGrid(jspPage, tbNo, status);

            // Shown once: after a non-empty notice is displayed the buffer entry is overwritten
            // with an empty string, so reloading after an upload or delete does not repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                // 输出提示信息
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Adds the image-viewer script and the attachment grid for tbNo. auth, from the export
     * permission, decides whether names link to the file and, on phones, whether the icon line
     * appears; the client type decides the download column and the layout; status and the delete
     * permission decide the delete column. status must be an integer string, since
     * Integer.parseInt throws otherwise.
     */
    public void initGrid(UICustomPage jspPage, String tbNo, String status) {
        // 为表格图片绑定查看器
        jspPage.addScriptCode(html -> {
            // Binds the viewer plugin to the grid, reading full-size addresses from data-original,
            // with rotation on and scaling, fullscreen and title off.
            html.println("$('#grid').viewer({");
            html.println("  url: 'data-original',");
            html.println("  rotatable: true,");
            html.println("  scalable: false,");
            html.println("  fullscreen: false,");
            html.println("  title: false,");
            html.println("});");
            // Icons that keep the imgGridClass class are non-image file icons; stopping the click
            // there keeps it from reaching the grid's viewer, while image thumbnails, which have
            // the class removed below, still open it.
            html.println("$('.imgGridClass').click(function(event) {");
            html.println("  event.stopPropagation();");
            html.println("});");
        });
        MyOss myOss = new MyOss(this);
        // Fetches the links registered for tbNo through MyOss; the rows are appended into a new
        // DataSet, and it is that new set the hook and the grid work on.
        DataSet ds = myOss.getFileLinkList(tbNo, true);
        // 填装数据
        DataSet dataSet = new DataSet();
        dataSet.appendDataSet(ds);
        // 调用方可对数据集追加处理
        Optional.ofNullable(dataCallBack).ifPresent(item -> item.accept(dataSet));

        // 输出表格内容
        DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataSet);
        // 序号
        ItField it = new ItField(grid);

        // Boxed flag set by the permission branch below; it gates the file-name link and, on
        // phones, the icon line.
        Boolean auth = false;
        // 文件名
        StringField col1 = new StringField(grid, Lang.as("文件名"), "name_", 10);
        col1.setShortName("");
        // Prefix rule shared with upload, download and deleteFile: AG numbers use the
        // sell.stock.return passport, AB numbers purchase.stock.in, and DA numbers, only while the
        // named customer plugin is enabled, purchase.order. Example: "AB0001" checks
        // purchase.stock.in for export. Any other number, including DA without the plugin, goes
        // through check("export").
        if ((tbNo.startsWith(TBType.DA.name())
                && PluginFactory.enabled(this, CustomerList.Customer_JiangShan.class))
                || tbNo.startsWith(TBType.AG.name())
                || tbNo.startsWith(TBType.AB.name())) {
            String passport = null;
            if (tbNo.startsWith(TBType.AG.name())) {
                // 客户退货单 AG
                passport = "sell.stock.return";
            } else if (tbNo.startsWith(TBType.AB.name())) {
                // 进货单 AB
                passport = "purchase.stock.in";
            } else {
                // 采购单 其它
                passport = "purchase.order";
            }
            if (SecurityPolice.check(this, passport, "export"))
                auth = true;
        } else {
            // Otherwise the form's own permission decides; with enableSecurity false check returns
            // true here.
            auth = this.check("export");
        }

        if (auth) {
            // On a phone an image gets no site, so its name is not a link and the picture is
            // reached through the viewer; every other case opens url_ in a new tab.
            col1.createUrl((record, url) -> {
                String myUrl = record.getString("url_");
                if (this.getClient().isPhone() && FileIcon.isImage(myUrl)) {
                    url.setSite(null);
                } else {
                    // 可以查看或下载单据
                    url.setSite(myUrl);
                    url.setTarget("_blank");
                }
            });
        }
        // 文件类型
        var fileType = new StringField(grid, Lang.as("文件类型"), "imageBox", 6);
        // Icon cell: images drop the imgGridClass class so the viewer handles them, and on phones
        // use a fixed 2rem height instead of the 1.25rem cap. The icon source comes from
        // FileIcon.getIcon for the same url_.
        fileType.createText((data, html) -> {
            String myUrl = data.getString("url_");
            String imgGridClass = "imgGridClass";
            String iconString = "<img style='max-height:1.25rem;' src='%s' class='%s'>";
            if (FileIcon.isImage(myUrl)) {
                imgGridClass = "";
                if (getClient().isPhone())
                    iconString = "<img style='height: 2rem;width: auto;' src='%s' class='%s'>";
            }
            String icon = FileIcon.getIcon(myUrl);
            html.print(iconString, icon, imgGridClass);
        });
        // 文件大小
        DoubleField col2 = new DoubleField(grid, Lang.as("文件大小"), "size_", 4);
        // Shows size_ divided by 1000 with up to two decimals, e.g. a size_ of 2560 is printed as
        // "2.56KB".
        col2.createText((record, html) -> html
                .print(Utils.formatFloat("#.##", record.getDouble("size_") / 1000) + "KB"));
        // 上传时间
        DateTimeField col3 = null;
        // The upload-time column is left out for one specific company code and shown for every
        // other; col3 stays null in that case, which the phone layout checks.
        if (!"222030".equals(getCorpNo())) {
            col3 = new DateTimeField(grid, Lang.as("上传时间"), "create_time_");
        }

        // [数据下载]
        OperaField opera1 = null;
        // Download links are only built off phones. They target FrmUploadAnnex.download directly
        // rather than the hosting form, carrying formId so download can rebuild its buffer key and
        // redirect, plus file id, file name, tbNo, status and the corpNo override when set.
        if (!getClient().isPhone()) {
            opera1 = new OperaField(grid);
            opera1.setShortName("").setValue(Lang.as("下载")).createUrl((record, url) -> {
                url.setSite("FrmUploadAnnex.download").putParam("formId", formId);
                url.putParam("fileId", record.getString("file_id_"));
                url.putParam("fileName", record.getString("name_"));
                url.putParam("tbNo", tbNo);
                url.putParam("status", status);
                if (!Utils.isEmpty(corpNo))
                    url.putParam("corpNo", corpNo);
            });
        }

        // [删除数据]
        OperaField opera2 = null;
        // The delete column appears only while the document is not in the effective state, as
        // numbered by getStatus, and check("delete") passes. Example: with legacy numbering an
        // effective document has status "1", so no delete links are built and opera2 stays null.
        if (Integer.parseInt(status) != getStatus(TBStatusEnum.已生效)) {
            if (this.check("delete")) {
                opera2 = new OperaField(grid);
                opera2.setShortName("").setValue(Lang.as("删除")).createUrl((record, url) -> {
                    // Delete links go to "<formId>.deleteFile", so they are handled by the hosting
                    // form's deleteFile route.
                    url.setSite(String.format("%s.deleteFile", formId));
                    url.putParam("fileId", record.getString("file_id_"));
                    url.putParam("fileName", record.getString("name_"));
                    url.putParam("tbNo", tbNo);
                    url.putParam("status", status);
                    if (!Utils.isEmpty(corpNo))
                        url.putParam("corpNo", corpNo);
                });
            }
        }

        // Phone layout: the first line holds row number, name, download and delete cells, where
        // download is always null on phones and delete may be null; the icon line follows only
        // with auth, and a table line carries the size plus upload time when that column exists.
        // Off phones no lines are added here.
        if (this.getClient().isPhone()) {
            // 首行
            grid.addLine().addItem(it, col1, opera1, opera2);
            if (auth) {
                grid.addLine().addItem(fileType);
            }
            // 次行
            PhoneLine line1 = grid.addLine().addItem(col2).setTable(true);
            if (col3 != null)
                line1.addItem(col3);
        }
    }

    /**
     * Handles the multipart post from the upload form. It resolves tbNo and status, picks the link
     * key and applies the permission branch; without insert permission the files become a
     * change-apply request instead of being stored. With permission, each non-empty part in the
     * AttendFile slot is renamed, uploaded through MyOss and linked to tbNo. A notice goes into
     * the buffer and the browser returns to the upload page, except when an empty tbNo throws.
     */
    public IPage upload() throws FileUploadException, IOException {
        String tbNo = getRequest().getParameter("tbNo");
        String status = getRequest().getParameter("status");
        // 存储传递参数
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                String.format("%s.uploadFile", formId))) {
            // Empty request parameters fall back to the values the page left in the buffer; the
            // redirect used by the refusal branches is built from these values before the
            // multipart body is read.
            tbNo = Utils.isEmpty(tbNo) ? buff.getString("tbNo") : tbNo;
            status = Utils.isEmpty(status) ? buff.getString("status") : status;
            String redirect = String.format("%s.uploadFile?tbNo=%s&status=%s", formId,
                    Utils.isEmpty(tbNo) ? buff.getValue("tbNo") : tbNo,
                    Utils.isEmpty(status) ? buff.getValue("status") : status);
            // 发票附档登记到 FrmInvoiceInfo
            String FileFormId = tbNo.startsWith(TBType.IV.name()) ? "FrmInvoiceInfo" : formId;
            // All parts of the request, form fields and files alike; the same list is handed to
            // the change-apply request when permission is missing.
            List<DiskFileItem> uploadFiles = MultipartFiles.get(this);

            // 发货单/客户退货单/进货单
            if ((tbNo.startsWith(TBType.DA.name())
                    && PluginFactory.enabled(this, CustomerList.Customer_JiangShan.class))
                    || tbNo.startsWith(TBType.AG.name())
                    || tbNo.startsWith(TBType.AB.name())) {
                String passport = null;
                if (tbNo.startsWith(TBType.AG.name())) {
                    // 客户退货单 AG
                    passport = "sell.stock.return";
                } else if (tbNo.startsWith(TBType.AB.name())) {
                    // 进货单 AB
                    passport = "purchase.stock.in";
                } else {
                    // 采购单 其它
                    passport = "purchase.order";
                }
                // No insert right under the passport, so the uploaded parts go into a change-apply
                // request instead. The returned row picks the notice: errorMsg means the request
                // was not created, OAErrorMsg means it was created but its automatic submission
                // for approval failed, and neither means it was created and submitted. Nothing is
                // stored, and the user returns to the upload page.
                if (!SecurityPolice.check(this, passport, "insert")) {
                    // 生成文件变更申请的OA签核
                    DataRow errorMsg = ChangeApplyUtils.createChangeApply(this, uploadFiles,
                            FileFormId, tbNo);
                    if (errorMsg.hasValue("errorMsg")) {
                        String msg = String.format(
                                Lang.as("您没有上传权限，自动生成文件变更申请单失败：%s，请联系客服！"),
                                errorMsg.getString("errorMsg"));
                        buff.setValue("msg", msg);
                    } else {
                        if (errorMsg.hasValue("OAErrorMsg")) {
                            String msg = String.format(
                                    Lang.as("您没有上传权限，文件变更申请单自动送签失败：%s，请前往手动送签！"),
                                    errorMsg.getString("OAErrorMsg"));
                            buff.setValue("msg", msg);
                        } else {
                            String msg = Lang
                                    .as("您没有上传权限，已自动生成文件变更申请单，请联系签核人员进行审核！");
                            buff.setValue("msg", msg);
                        }
                    }
                    return new RedirectPage(this, redirect);
                }
            // 改单需要设置权限，未定义无权限
            } else if (!check("insert")) {
                // 生成文件变更申请的OA签核
                DataRow errorMsg = ChangeApplyUtils.createChangeApply(this, uploadFiles,
                        FileFormId, tbNo);
                // Same three outcomes as the passport branch, but these notices name the menu
                // through getMenuName; with enableSecurity false check passes, so this branch is
                // never entered.
                if (errorMsg.hasValue("errorMsg")) {
                    String msg = String.format(
                            Lang.as("您没有[%s] 的附档上传权限，自动生成文件变更申请单失败：%s，请联系客服！"),
                            getMenuName(), errorMsg.getString("errorMsg"));
                    buff.setValue("msg", msg);
                } else {
                    if (errorMsg.hasValue("OAErrorMsg")) {
                        String msg = String.format(
                                Lang.as("您没有[%s] 的附档上传权限，文件变更申请单自动送签失败：%s，请前往手动送签！"),
                                getMenuName(), errorMsg.getString("OAErrorMsg"));
                        buff.setValue("msg", msg);
                    } else {
                        String msg = String
                                .format(Lang.as("您没有[%s] 的附档上传权限，已自动生成文件变更申请单，请联系签核人员进行审核！"), getMenuName());
                        buff.setValue("msg", msg);
                    }
                }
                return new RedirectPage(this, redirect);
            }
            // Holds the last name produced for a non-empty file part; if it is still empty after
            // the loop, no file was processed and the user is asked to choose one.
            String fileName = "";
            for (DiskFileItem fileItem : uploadFiles) {
                // Form fields carry no file. tbNo and status read here replace the earlier values;
                // the text is turned back into ISO-8859-1 bytes and decoded as UTF-8, so non-ASCII
                // characters come out right when the parser read the body as Latin-1.
                if (fileItem.isFormField()) {
                    if ("tbNo".equals(fileItem.getFieldName())) {
                        // 修正表单字段编码
                        tbNo = new String(fileItem.getString().getBytes(StandardCharsets.ISO_8859_1),
                                StandardCharsets.UTF_8);
                    }
                    if ("status".equals(fileItem.getFieldName())) {
                        // 修正表单字段编码
                        status = new String(
                                fileItem.getString().getBytes(StandardCharsets.ISO_8859_1),
                                StandardCharsets.UTF_8);
                    }
                    continue;
                }

                // 记录附件
                if (fileItem.getSize() > 0) {
                    // A non-empty file needs a document number; an empty tbNo aborts the request
                    // with an exception, and files handled earlier in the loop stay stored and
                    // linked.
                    if ("".equals(tbNo)) {
                        throw new RuntimeException("tbNo is null");
                    }
                    // 过滤 =、<、> 等比较符
                    fileName = fileItem.getName().toLowerCase().replace("=", " ").replace(">=", " ")
                            .replace("<=", " ").replace("<>", " ").replace(">", " ").replace("<", " ");
                    // After lower-casing, the chained replacements turn every '=', '<' and '>'
                    // into a space because '=' is replaced first, e.g. "A<=B.PDF" becomes "a
                    // b.pdf". Splitting on backslash handles names carrying a Windows client path:
                    // for "c:\docs\r.pdf" the first segment with a dot, "r.pdf", is taken and
                    // prefixed, giving something like "123456789-r.pdf". When no segment has a
                    // dot, the sanitized full name stays and gets no prefix.
                    String[] arr = fileName.split("\\\\");
                    for (String name : arr) {
                        if (!name.contains("."))
                            continue;
                        if (!Objects.isNull(cusFileName)) {
                            // 自定义文件名
                            fileName = cusFileName.apply(name);
                        } else {
                            fileName = Utils.getNumRandom(9) + "-" + name;
                        }
                        break;
                    }
                    // Only parts in the AttendFile slot are saved. With a name function, the
                    // computed name is written into the item's field name and upload is told to
                    // use it. tbNo is copied into tbNo1 because tbNo is reassigned in this loop
                    // and a lambda may only capture an effectively final variable; the link gets
                    // key1 from the chosen link key and data0 the document number.
                    if (AttendFile == fileItem.getFileId()) {
                        // 存储附件
                        MyOss myOss = new MyOss(this);
                        // 使用自定义文件名时
                        if (!Objects.isNull(cusFileName))
                            fileItem.setFieldName(fileName);
                        String fileId = myOss.upload(fileItem, !Objects.isNull(cusFileName));
                        // 登记附档
                        String tbNo1 = tbNo;
                        myOss.appendLink(fileId, tbNo, item -> {
                            item.key1(FileFormId);
                            item.data0(tbNo1);
                        });
                    }
                }
            }
            // The notice depends only on whether some non-empty file part was seen, not on whether
            // it sat in the AttendFile slot.
            if (!"".equals(fileName))
                buff.setValue("msg", Lang.as("附件上传成功！"));
            else
                buff.setValue("msg", Lang.as("请先选择需要上传的附件！"));
            // Redirects with the tbNo and status taken from the multipart fields when those were
            // present, so the page reopens on the same document.
            return new RedirectPage(this,
                    String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status));
        }
    }

    /**
     * Streams one stored file to the browser as an attachment. A refusal writes its notice and
     * redirects; a pass writes the headers, copies the GridFS content into the response and
     * returns null so no page is rendered.
     */
    public IPage download() throws IOException {
        String fileId = getRequest().getParameter("fileId");
        String fileName = getRequest().getParameter("fileName");
        String tbNo = getRequest().getParameter("tbNo");
        String status = getRequest().getParameter("status");
        String ERToPFFormId = getRequest().getParameter("ERToPFFormId");
        // formId is taken from the link because download is addressed as FrmUploadAnnex.download
        // rather than through the hosting form; the buffer key and the redirect both need it, and
        // security is forced on so this route always checks permission.
        setFormId(getRequest().getParameter("formId"));
        enableSecurity(true);
        // Two buffers: the form's usual one and the FrmERSourceToPF one, which receives the notice
        // instead when the request came with ERToPFFormId and the form permission fails.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                String.format("%s.uploadFile", formId));
                MemoryBuffer buffW = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                        "FrmERSourceToPF")) {
            String redirect = String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status);
            // A non-empty ERToPFFormId replaces the redirect target entirely, for both refusal
            // paths.
            if (Utils.isNotEmpty(ERToPFFormId))
                redirect = ERToPFFormId;
            // Same prefix-to-passport rule as initGrid, checked here for export.
            if ((tbNo.startsWith(TBType.DA.name())
                    && PluginFactory.enabled(this, CustomerList.Customer_JiangShan.class))
                    || tbNo.startsWith(TBType.AG.name())
                    || tbNo.startsWith(TBType.AB.name())) {
                String passport = null;
                if (tbNo.startsWith(TBType.AG.name())) {
                    // 客户退货单 AG
                    passport = "sell.stock.return";
                } else if (tbNo.startsWith(TBType.AB.name())) {
                    // 进货单 AB
                    passport = "purchase.stock.in";
                } else {
                    // 采购单 其它
                    passport = "purchase.order";
                }

                if (!SecurityPolice.check(this, passport, "export")) {
                    buff.setValue("msg", Lang.as("您没有下载权限，请您与管理员联系！"));
                    return new RedirectPage(this, redirect);
                }
            } else if (!this.check("export")) {
                // When the request came from the ERToPFFormId page, the notice is written to that
                // page's buffer, matching the redirect target chosen above.
                if (Utils.isNotEmpty(ERToPFFormId)) {
                    buffW.setValue("msg", String.format(Lang.as("您没有该附档下载权限，请您与管理员联系！"), getMenuName()));
                } else
                    buff.setValue("msg",
                            String.format(Lang.as("您没有[%s] 的附档下载权限，请您与管理员联系！"), getMenuName()));
                return new RedirectPage(this, redirect);
            }
        }
        // Both buffers are closed by this point. reset discards anything already buffered in the
        // response before the binary headers are set, and the file name is encoded with UTF-8 for
        // the Content-Disposition header.
        getResponse().reset();
        getResponse().setContentType("application/octet-stream;charset=UTF-8");
        fileName = Utils.encode(fileName, StandardCharsets.UTF_8.name());
        getResponse().addHeader("Content-Disposition", "attachment;filename=" + fileName);
        MyOss myOss = new MyOss(this);
        // If no GridFS file has that id, the headers go out with an empty body and the download
        // count is left alone; otherwise the count is raised for this tbNo before the bytes are
        // copied from the bucket into the response stream.
        Optional<GridFSFile> file = myOss.findById(fileId);
        if (file.isPresent()) {
            myOss.updateDownloadTimes(fileId, tbNo, "*", "*");
            MongoOSS.bucket().downloadToStream(file.get().getId(), getResponse().getOutputStream());
        }
        return null;
    }

    /**
     * Removes one attachment link from tbNo. The permission check runs first (passport nullify for
     * the prefixed numbers, the form's delete otherwise), then the status check, so a user without
     * the right on an effective document sees the permission notice. Every path leaves a notice
     * and redirects back to the upload page.
     */
    public IPage deleteFile() {
        // 存储传递参数
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                String.format("%s.uploadFile", formId))) {
            String fileId = getRequest().getParameter("fileId");
            String fileName = getRequest().getParameter("fileName");
            String tbNo = getRequest().getParameter("tbNo");
            String status = getRequest().getParameter("status");
            String redirect = String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status);
            if ((tbNo.startsWith(TBType.DA.name())
                    && PluginFactory.enabled(this, CustomerList.Customer_JiangShan.class))
                    || tbNo.startsWith(TBType.AG.name())
                    || tbNo.startsWith(TBType.AB.name())) {
                String passport = null;
                if (tbNo.startsWith(TBType.AG.name())) {
                    // 客户退货单 AG
                    passport = "sell.stock.return";
                } else if (tbNo.startsWith(TBType.AB.name())) {
                    // 进货单 AB
                    passport = "purchase.stock.in";
                } else {
                    // 采购单 其它
                    passport = "purchase.order";
                }
                if (!SecurityPolice.check(this, passport, "nullify")) {
                    buff.setValue("msg", Lang.as("您没有删除权限，请您与管理员联系！"));
                    return new RedirectPage(this, redirect);
                }
            } else if (!this.check("delete")) {
                buff.setValue("msg",
                        String.format(Lang.as("您没有[%s] 的附档删除权限，请您与管理员联系！"), getMenuName()));
                return new RedirectPage(this, redirect);
            }
            // 单据状态判断
            if (Integer.parseInt(status) == getStatus(TBStatusEnum.已生效)) {
                // The comparison goes through getStatus so it follows the configured numbering;
                // this redirect drops the status parameter, unlike the others. status must be an
                // integer string.
                buff.setValue("msg", String.format(Lang.as("单据 %s 已生效，不允许删除附档文件"), tbNo));
                return new RedirectPage(this,
                        String.format("%s.uploadFile?tbNo=%s", formId, tbNo));
            }
            // 执行删除操作
            buff.setValue("msg", fileName + Lang.as("已删除！"));
            // The success notice was written just before this block and is overwritten by the
            // exception's message if deleteLink throws, so the user sees the failure reason
            // instead.
            try {
                MyOss myOss = new MyOss(this);
                myOss.deleteLink(fileId, tbNo, null);
            } catch (Exception e) {
                buff.setValue("msg", e.getMessage());
            }
            // 跳转至上传页
            return new RedirectPage(this,
                    String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status));
        }
    }

    /**
     * Asks a capture device to take a photo. The machine code is the part of machinePrint before
     * the first backtick, and the device topic is built from company, user and machine. The
     * published JSON holds one url: the external address, a tenant segment and
     * "<formId>.photographUpload" with formId, tbNo, status and the session token as sid, so the
     * device can call photographUpload. The user is sent back with a notice.
     */
    public IPage photograph() {
        // This local formId comes from the hidden form and shadows the field, so the buffer key
        // and the addresses use the posted value.
        String formId = getRequest().getParameter("formId");
        String tbNo = getRequest().getParameter("tbNo");
        String status = getRequest().getParameter("status");
        String machinePrint = getRequest().getParameter("machinePrint");
        MyConfig myConfig = SpringBean.get(MyConfig.class);
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                String.format("%s.uploadFile", formId))) {
            // An empty value means no device was chosen in the select; the request ends with a
            // notice and nothing is published.
            if (Utils.isEmpty(machinePrint)) {
                buff.setValue("msg", Lang.as("拍照设备不得为空！"));
                return new RedirectPage(this, String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status));
            }
            String machineCode = "";
            // Example: "M1`P1" splits into "M1" and "P1" and gives machine code "M1"; a value
            // without a backtick is used whole.
            String[] arr = machinePrint.split("`");
            if (arr.length > 0)
                machineCode = arr[0];
            String photograph = MqttReportTopic.photograph(getCorpNo(), getUserCode(), machineCode);
            Original original = ourInfoList.get(getCorpNo()).get().getOriginal_();
            // Tenant segment: company code, a hyphen and the lower-cased enum name of the
            // company's Original, e.g. company "C1" with Original ABC gives "C1-abc".
            String balance = getCorpNo() + "-" + original.name().toLowerCase();
            String url1 = String.format("%s/%s/%s.photographUpload",
                    myConfig.external(), balance, formId);
            UrlRecord url2 = UrlRecord.builder(url1)
                    .put("formId", formId)
                    .put("tbNo", tbNo)
                    .put("status", status)
                    .put("sid", getSession().getToken())
                    .build();
            Map<String, String> map = new HashMap<>();
            map.put("url", url2.getUrl());
            // Publishing is the only step toward the device; the page does not wait for the photo,
            // and the reload message sent by photographUpload brings it in later.
            MqttReportTopic.publish(photograph, JsonTool.toJson(map));
            buff.setValue("msg", Lang.as("请前往拍照，并上传！"));
            return new RedirectPage(this, String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status));
        }
    }

    /**
     * Callback reached through the address published by photograph, carrying the id of a file
     * already stored. If no link for that file, tbNo and formId exists yet, it appends one (key1
     * FrmInvoiceInfo for IV numbers, else formId; data0 tbNo), publishes formId, tbNo and status
     * to the page's uploadAnnex topic so the open page reloads, and leaves a success notice. A
     * repeated call for the same file does nothing. It returns no page.
     */
    public void photographUpload() {
        String formId = getRequest().getParameter("formId");
        String tbNo = getRequest().getParameter("tbNo");
        String status = getRequest().getParameter("status");
        String fileId = getRequest().getParameter("fileId");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                String.format("%s.uploadFile", formId))) {
            MyOss myOss = new MyOss(this);
            DataSet dataOut = myOss.getFileLinkList(fileId, tbNo, formId, null);
            if (dataOut.eof()) {
                myOss.appendLink(fileId, tbNo, item -> {
                    if (tbNo.startsWith(TBType.IV.name())) {
                        item.key1("FrmInvoiceInfo");

                    } else {
                        item.key1(formId);
                    }
                    item.data0(tbNo);
                });
                Map<String, String> map = new HashMap<>();
                map.put("formId", formId);
                map.put("tbNo", tbNo);
                map.put("status", status);
                String uploadAnnex = MqttReportTopic.uploadAnnex(getCorpNo(), getUserCode(), formId);
                MqttReportTopic.publish(uploadAnnex, JsonTool.toJson(map));
                buff.setValue("msg", Lang.as("附件上传成功！"));
            }
        }
    }

    /**
     * Counts the links for tbNo under this form's formId, passing null for the file id and for the
     * last filter.
     */
    public Integer num(String tbNo) {
        MyOss myOss = new MyOss(this);
        return myOss.getFileLinkList(null, tbNo, formId, null).size();
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    /**
     * Adds a header menu entry for execute; when menuCode equals formId, its name is also the one
     * shown in permission notices.
     */
    public void addMenuPath(String menuCode, String menuName) {
        this.menuPath.put(menuCode, menuName);
    }

    /**
     * Registers the hook initGrid runs on the attachment DataSet; passing null turns it off.
     */
    public void dataCallBack(Consumer<DataSet> dataCallBack) {
        this.dataCallBack = dataCallBack;
    }

    /**
     * Registers the name function used by upload; passing null restores the random 9-digit prefix.
     */
    public void cusFileName(Function<String, String> cusFileName) {
        this.cusFileName = cusFileName;
    }

    /**
     * Returns the override when set, else the session company. Besides the grid links, execute,
     * photograph and photographUpload build their MQTT topics from this value, and photograph its
     * tenant segment too.
     */
    @Override
    public String getCorpNo() {
        return Utils.isEmpty(corpNo) ? super.getCorpNo() : corpNo;
    }

    /**
     * Answers whether the current user holds operator on this form's permission. Disabled security
     * grants everything; an empty formId denies everything. The permission code is looked up once:
     * if no bean is named formId, the first character is lower-cased and tried again, e.g.
     * "FrmSale" becomes "frmSale"; a bean still missing denies and leaves permission unset, so the
     * next call retries. The formId field keeps the lower-cased form afterwards.
     */
    private boolean check(String operator) {
        if (!enableSecurity)
            return true;
        if (formId == null || formId.length() == 0)
            return false;
        if (permission == null || permission.length() == 0) {
            if (!Application.containsBean(formId)) {
                formId = formId.replaceFirst("^.", String.valueOf(formId.charAt(0)).toLowerCase());
            }
            if (!Application.containsBean(formId)) {
                return false;
            }
            Class<?> clazz = Application.getBean(formId, IForm.class).getClass();
            // Reads value() of the @Permission annotation on the bean's class and caches it in the
            // field.
            permission = clazz.getAnnotation(Permission.class).value();
        }
        return SecurityPolice.check(this, permission, operator);
    }

    /**
     * Menu name for notices: the menuPath entry keyed by formId, else formId itself.
     */
    private String getMenuName() {
        return menuPath.containsKey(formId) ? menuPath.get(formId) : formId;
    }

    public boolean enableSecurity() {
        return enableSecurity;
    }

    /**
     * Switches permission checks on or off for check; download forces it on for its own request.
     */
    public void enableSecurity(boolean enableSecurity) {
        this.enableSecurity = enableSecurity;
    }

    /**
     * Public entry that forwards funcId to the inherited callDefault and returns its result.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * Converts a status enum into the integer carried by the status parameter. With the new
     * numbering it is the enum's ordinal; otherwise the legacy values are effective 1, not
     * effective 0, sent for approval 2 and voided -1. The switch expression has no default, so it
     * compiles only because it covers every constant of TBStatusEnum.
     */
    private int getStatus(TBStatusEnum status) {
        if (isNewStatusEnum)
            return status.ordinal();
        else {
            return switch (status) {
                case 已生效 -> 1;
                case 未生效 -> 0;
                case 已送签 -> 2;
                case 已作废 -> -1;
            };
        }
    }

    /**
     * One-way switch to ordinal numbering; there is no call that turns it back off.
     */
    public void isNewStatusEnum() {
        this.isNewStatusEnum = true;
    }

    // 按单号前缀结转模板附件
    public IPage carryData1() throws IOException {
        // Migration by document prefix: for each template document whose tbNo_ starts with the tb
        // parameter, the GridFS file "<corp>/template/<tbNo>/<fileName_>" is registered through
        // insert and linked to tbNo under the posted formId unless a link is found. A missing tb
        // or formId prints an error ResultMessage and stops. Output goes straight to the response
        // writer and null is returned, so no page is rendered.
        ResultMessage rm = new ResultMessage();
        MongoCollection<Document> collList = MongoConfig.getDatabase()
                .getCollection(MongoTable.getTemplate());
        String tb = getRequest().getParameter("tb");
        // 输入单号前缀 例如：PO
        if (Utils.isEmpty(tb)) {
            rm.setMessage("单别不允许为空！");
            getResponse().getWriter().print(rm);
            return null;
        }
        String formId = getRequest().getParameter("formId");
        if (Utils.isEmpty(formId)) {
            rm.setMessage("formId不允许为空！");
            getResponse().getWriter().print(rm);
            return null;
        }
        // Pattern.quote makes the prefix literal, so characters such as '.' or '*' in tb match
        // only themselves; e.g. "PO" gives "^\QPO\E.*", which matches "PO0001".
        String regexPattern = String.format("^%s.*", Pattern.quote(tb));
        FindIterable<Document> find = collList.find(Filters.regex("tbNo_", regexPattern));
        find.forEach(doc -> {
            String tbNo = doc.getString("tbNo_");
            String corpNo = doc.getString("corpNo_");
            // Documents without tbNo_ are skipped, since neither the file path nor the link target
            // can be built.
            if (Utils.isEmpty(tbNo)) {
                return;
            }
            // Each document gets its own TaskHandle whose session carries the document's company
            // and a user code made of the company code plus "01", so MyOss reads and writes links
            // for that company; try-with-resources closes the handle after the document.
            try (TaskHandle handle = new TaskHandle()) {
                ISession session = handle.getSession();
                session.setProperty("corp_no", corpNo);
                session.setProperty("user_code", corpNo + "01");
                MyOss myOss = new MyOss(handle);
                String ossFile = String.format("%s/template/%s/%s", corpNo, tbNo,
                        doc.getString("fileName_"));
                // A missing GridFS file just skips the document. insert returns the id of an
                // existing file-list entry for the same object id or creates one, and the link is
                // appended only when getFileLinkList returns no row for this file id and tbNo.
                Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                GridFSFile gridFSFile = findByName.orElse(null);
                if (gridFSFile != null) {
                    ObjectId objectId = gridFSFile.getObjectId();
                    String fileId = insert(objectId.toString(), doc.getString("fileName_"),
                            gridFSFile.getLength(), "00000000");
                    DataSet dataSet = myOss.getFileLinkList(fileId, tbNo, null, null);
                    if (dataSet.eof()) {
                        myOss.appendLink(fileId, tbNo, item -> {
                            item.key1(formId);
                            item.data0(tbNo);
                        });
                    }
                }
            }
        });
        // The same completion message is printed whatever number of documents were linked.
        rm.setMessage("结转完成");
        getResponse().getWriter().print(rm);
        return null;
    }

    /**
     * Find-or-create for the s_file_list entry of a GridFS object. A second call with an object id
     * already recorded returns that entry's _id instead of inserting. A new entry records the
     * storage location, name, size, suffix, zero counters, the given user as uploader and updater,
     * the current time and an expiry; its generated ObjectId is returned as a hex string.
     */
    private static String insert(String objectId, String fileName, Long size, String userCode) {
        MongoCollection<Document> collection = MongoConfig.getDatabase()
                .getCollection("s_file_list");
        Document document = collection.find(Filters.eq("object_id_", objectId)).first();
        if (document != null)
            return document.getObjectId("_id").toString();
        Document docFile = new Document();
        docFile.put("location_", LocalStorage.class.getSimpleName());
        docFile.put("object_id_", objectId);
        docFile.put("total_", 0);
        docFile.put("name_", fileName);
        docFile.put("size_", size);
        // The suffix keeps the extension's case behind a dot: "logo.PNG" gives ".PNG", and a name
        // with no extension gives ".".
        docFile.put("suffix_", "." + FilenameUtils.getExtension(fileName));
        docFile.put("download_times_", 0);
        // Expiry is the current time plus 24 hours, stored as a Datetime timestamp.
        docFile.put("expired_time_",
                new Datetime().inc(Datetime.DateType.Hour, 24).getTimestamp());
        docFile.put("upload_user_", userCode);
        docFile.put("upload_time_", new Datetime().getTimestamp());
        docFile.put("update_time_", new Datetime().getTimestamp());
        docFile.put("update_user_", userCode);
        InsertOneResult result = collection.insertOne(docFile);
        ObjectId _id = result.getInsertedId().asObjectId().getValue();
        return _id.toString();
    }

    // 结转客户资料 logo
    public IPage carryCusData1() throws IOException {
        ResultMessage rm = new ResultMessage();
        MongoCollection<Document> collList = MongoConfig.getDatabase()
                .getCollection(MongoTable.getCusInfo());
        FindIterable<Document> find = collList.find(new Document().append("logoImage_",
                new Document("$ne", "").append("$ne", null)));
        find.forEach(doc -> {
            String cusCode = doc.getString("cusCode_");
            String corpNo = doc.getString("corpNo_");
            if (Utils.isEmpty(cusCode)) {
                return;
            }
            try (TaskHandle handle = new TaskHandle()) {
                ISession session = handle.getSession();
                session.setProperty("corp_no", corpNo);
                session.setProperty("user_code", corpNo + "01");
                MyOss myOss = new MyOss(handle);
                // The name is the last path segment of logoImage_ taken as is, without URL
                // decoding, e.g. "a/b/logo.png" gives "logo.png".
                String[] arr = doc.getString("logoImage_").split("/");
                String fileName = arr[arr.length - 1];
                String ossFile = String.format("%s/cusInfo/%s/%s", corpNo, cusCode, fileName);
                Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                GridFSFile gridFSFile = findByName.orElse(null);
                if (gridFSFile != null) {
                    ObjectId objectId = gridFSFile.getObjectId();
                    String fileId = insert(objectId.toString(), fileName, gridFSFile.getLength(),
                            "00000000");
                    DataSet dataSet = myOss.getFileLinkList(fileId, cusCode, "TFrmCusInfo",
                            "logoImage");
                    if (dataSet.eof()) {
                        myOss.appendLink(fileId, cusCode, item -> {
                            item.key1("TFrmCusInfo");
                            item.key2("logoImage");
                            item.data0(cusCode);
                        });
                    }
                }
            }
        });
        rm.setMessage("结转完成");
        getResponse().getWriter().print(rm);
        return null;
    }

    // 结转供应商资料附件
    public IPage carrySupData1() throws IOException {
        ResultMessage rm = new ResultMessage();
        MongoCollection<Document> collList = MongoConfig.getDatabase()
                .getCollection(MongoTable.getSupInfo());
        // Only supplier documents whose supCode_ starts with "S" are visited. Their file is
        // "<corp>/supInfo/<supCode>/<fileName_>" and the link uses key1 TFrmSupInfo with no second
        // key; the existence check passes null for both filters, so any link for this file and
        // supplier counts.
        String regexPattern = "^S.*";
        FindIterable<Document> find = collList.find(Filters.regex("supCode_", regexPattern));
        find.forEach(doc -> {
            String supCode = doc.getString("supCode_");
            String corpNo = doc.getString("corpNo_");
            if (Utils.isEmpty(supCode)) {
                return;
            }
            try (TaskHandle handle = new TaskHandle()) {
                ISession session = handle.getSession();
                session.setProperty("corp_no", corpNo);
                session.setProperty("user_code", corpNo + "01");
                MyOss myOss = new MyOss(handle);
                String ossFile = String.format("%s/supInfo/%s/%s", corpNo, supCode,
                        doc.getString("fileName_"));
                Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                GridFSFile gridFSFile = findByName.orElse(null);
                if (gridFSFile != null) {
                    ObjectId objectId = gridFSFile.getObjectId();
                    String fileId = insert(objectId.toString(), doc.getString("fileName_"),
                            gridFSFile.getLength(), "00000000");
                    DataSet dataSet = myOss.getFileLinkList(fileId, supCode, null, null);
                    if (dataSet.eof()) {
                        myOss.appendLink(fileId, supCode, item -> {
                            item.key1("TFrmSupInfo");
                            item.data0(supCode);
                        });
                    }
                }
            }
        });
        rm.setMessage("结转完成");
        getResponse().getWriter().print(rm);
        return null;
    }

    // 结转商品模板附件
    public IPage carryPartData1() throws IOException {
        ResultMessage rm = new ResultMessage();
        MongoCollection<Document> collList = MongoConfig.getDatabase()
                .getCollection(MongoTable.getTemplate());
        // Template documents that have a partCode_ field; the file lives under the part code and
        // the link carries the document's stepCode_ as key2, which is also the last filter of the
        // existence check.
        FindIterable<Document> find = collList.find(Filters.exists("partCode_", true));
        find.forEach(doc -> {
            String partCode = doc.getString("partCode_");
            String stepCode = doc.getString("stepCode_");
            String corpNo = doc.getString("corpNo_");
            if (Utils.isEmpty(partCode)) {
                return;
            }
            try (TaskHandle handle = new TaskHandle()) {
                ISession session = handle.getSession();
                session.setProperty("corp_no", corpNo);
                session.setProperty("user_code", corpNo + "01");
                MyOss myOss = new MyOss(handle);
                String ossFile = String.format("%s/template/%s/%s", corpNo, partCode,
                        doc.getString("fileName_"));
                Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                GridFSFile gridFSFile = findByName.orElse(null);
                if (gridFSFile != null) {
                    ObjectId objectId = gridFSFile.getObjectId();
                    String fileId = insert(objectId.toString(), doc.getString("fileName_"),
                            gridFSFile.getLength(), "00000000");
                    DataSet dataSet = myOss.getFileLinkList(fileId, partCode, null, stepCode);
                    if (dataSet.eof()) {
                        myOss.appendLink(fileId, partCode, item -> {
                            item.key1("TFrmPartInfo");
                            item.key2(stepCode);
                            item.data0(partCode);
                        });
                    }
                }
            }
        });
        rm.setMessage("结转完成");
        getResponse().getWriter().print(rm);
        return null;
    }

    // 根据配置产品资料表图片
    public IPage carryPartData2() throws IOException {
        ResultMessage rm = new ResultMessage();
        MongoCollection<Document> collList = MongoConfig.getDatabase()
                .getCollection(MongoTable.getPartInfo());
        // $or over the two image arrays, each with an $elemMatch condition, so a document
        // qualifies through either list.
        Document query = new Document().append("$or", Arrays.asList(
                new Document().append("mainImages_",
                        new Document("$elemMatch",
                                new Document("$ne", "").append("$ne", null))),
                new Document().append("otherImages_",
                        new Document("$elemMatch", new Document("$ne", "").append("$ne", null)))));
        FindIterable<Document> find = collList.find(query);
        find.forEach(doc -> {
            String partCode = doc.getString("partCode_");
            String corpNo = doc.getString("corpNo_");
            List<String> mainImages = doc.getList("mainImages_", String.class);
            List<String> otherImages = doc.getList("otherImages_", String.class);
            // Boxed flag read from the document; both null (never migrated) and false let the
            // document through.
            Boolean isCarry = doc.getBoolean("isCarry");
            if (Utils.isEmpty(partCode)) {
                return;
            }
            // 已经结转过，不再处理
            if (isCarry != null && isCarry) {
                return;
            }
            try (TaskHandle handle = new TaskHandle()) {
                ISession session = handle.getSession();
                session.setProperty("corp_no", corpNo);
                session.setProperty("user_code", corpNo + "01");
                MyOss myOss = new MyOss(handle);
                if (mainImages != null) {
                    // 加快执行速度
                    mainImages.parallelStream().forEach(fileUrl -> {
                        // Both lists run on parallel streams that share one MyOss and TaskHandle,
                        // so the images of one document are processed concurrently.
                        String[] arr = fileUrl.split("/");
                        String fileName = Utils.decode(arr[arr.length - 1],
                                StandardCharsets.UTF_8);
                        String ossFile = String.format("%s/product/%s/%s", corpNo, partCode,
                                fileName);
                        Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                        GridFSFile gridFSFile = findByName.orElse(null);
                        if (gridFSFile != null) {
                            ObjectId objectId = gridFSFile.getObjectId();
                            String fileId = insert(objectId.toString(), fileName,
                                    gridFSFile.getLength(), "00000000");
                            DataSet dataSet = myOss.getFileLinkList(fileId, partCode, null,
                                    "mainImages");
                            if (dataSet.eof()) {
                                myOss.appendLink(fileId, partCode, item -> {
                                    item.key1("TFrmPartInfo");
                                    item.key2("mainImages");
                                    item.data0(partCode);
                                });
                            }
                        } else {
                            // Second attempt for names stored with braces escaped: "a{1}.png" is
                            // looked up as "a%7B1%7D.png". The file-list entry and the link still
                            // use the decoded name.
                            String value = fileName;
                            if (fileName.contains("{") || fileName.contains("}")) {
                                value = fileName.replaceAll("\\{", "%7B").replaceAll("\\}",
                                        "%7D");
                            }
                            ossFile = String.format("%s/product/%s/%s", corpNo, partCode, value);
                            findByName = MongoOSS.findByName(ossFile);
                            gridFSFile = findByName.orElse(null);
                            if (gridFSFile != null) {
                                ObjectId objectId = gridFSFile.getObjectId();
                                String fileId = insert(objectId.toString(), fileName,
                                        gridFSFile.getLength(), "00000000");
                                DataSet dataSet = myOss.getFileLinkList(fileId, partCode, null,
                                        "mainImages");
                                if (dataSet.eof()) {
                                    myOss.appendLink(fileId, partCode, item -> {
                                        item.key1("TFrmPartInfo");
                                        item.key2("mainImages");
                                        item.data0(partCode);
                                    });
                                }
                            }
                        }
                    });
                }
                // otherImages_ gets the same two lookups and is linked with key2 otherImages.
                if (otherImages != null) {
                    // 加快执行速度
                    otherImages.parallelStream().forEach(fileUrl -> {
                        String[] arr = fileUrl.split("/");
                        String fileName = Utils.decode(arr[arr.length - 1],
                                StandardCharsets.UTF_8);
                        String ossFile = String.format("%s/product/%s/%s", corpNo, partCode,
                                fileName);
                        Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                        GridFSFile gridFSFile = findByName.orElse(null);
                        if (gridFSFile != null) {
                            ObjectId objectId = gridFSFile.getObjectId();
                            String fileId = insert(objectId.toString(), fileName,
                                    gridFSFile.getLength(), "00000000");
                            DataSet dataSet = myOss.getFileLinkList(fileId, partCode, null,
                                    "otherImages");
                            if (dataSet.eof()) {
                                myOss.appendLink(fileId, partCode, item -> {
                                    item.key1("TFrmPartInfo");
                                    item.key2("otherImages");
                                    item.data0(partCode);
                                });
                            }
                        } else {
                            String value = fileName;
                            if (fileName.contains("{") || fileName.contains("}")) {
                                value = fileName.replaceAll("\\{", "%7B").replaceAll("\\}",
                                        "%7D");
                            }
                            ossFile = String.format("%s/product/%s/%s", corpNo, partCode, value);
                            findByName = MongoOSS.findByName(ossFile);
                            gridFSFile = findByName.orElse(null);
                            if (gridFSFile != null) {
                                ObjectId objectId = gridFSFile.getObjectId();
                                String fileId = insert(objectId.toString(), fileName,
                                        gridFSFile.getLength(), "00000000");
                                DataSet dataSet = myOss.getFileLinkList(fileId, partCode, null,
                                        "otherImages");
                                if (dataSet.eof()) {
                                    myOss.appendLink(fileId, partCode, item -> {
                                        item.key1("TFrmPartInfo");
                                        item.key2("otherImages");
                                        item.data0(partCode);
                                    });
                                }
                            }
                        }
                    });
                }
                // 标记为已结转
                doc.put("isCarry", true);
                // Writes the whole document back by _id with isCarry set, even when some images
                // were not found, so those are not looked up again on a later run.
                collList.replaceOne(Filters.and(Filters.eq("_id", doc.getObjectId("_id"))), doc);
            }
        });
        rm.setMessage("结转完成");
        getResponse().getWriter().print(rm);
        return null;
    }

    // 结转店铺 logo 及封面图片
    public IPage carryLinkShopData() throws IOException {
        // Migration of shop logo and cover images from the s_link_shop_info table. Each non-empty
        // address's decoded last segment is looked up under "<corp>/<order-channel enum name>/",
        // then with braces escaped, and linked to the shop code with key1 FrmLinkShop and key2
        // LinkShopLogo or LinkShopCover.
        ResultMessage rm = new ResultMessage();
        MysqlQuery query = new MysqlQuery(this);
        // The table name is passed as the format argument; a row qualifies when either the logo or
        // the cover column holds text, and the two are then handled separately.
        query.add("select corp_no_,shop_code_,logo_,cover_ from %s", "s_link_shop_info");
        query.add("where (logo_<>'' and logo_ is not null) or (cover_<>'' and cover_ is not null)");
        query.openReadonly();
        while (query.fetch()) {
            String shopCode = query.getString("shop_code_");
            String corpNo = query.getString("corp_no_");
            String logo = query.getString("logo_");
            String cover = query.getString("cover_");
            // Rows without a shop code are skipped before any TaskHandle is opened.
            if (Utils.isEmpty(shopCode)) {
                continue;
            }
            try (TaskHandle handle = new TaskHandle()) {
                ISession session = handle.getSession();
                session.setProperty("corp_no", corpNo);
                session.setProperty("user_code", corpNo + "01");
                MyOss myOss = new MyOss(handle);
                if (Utils.isNotEmpty(logo)) {
                    String[] arr = logo.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = String.format("%s/%s/%s", corpNo,
                            OrderChannel.OBVORO_C_MALL.name(), fileName);
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, shopCode, null,
                                "LinkShopLogo");
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, shopCode, item -> {
                                item.key1("FrmLinkShop");
                                item.key2("LinkShopLogo");
                                item.data0(shopCode);
                            });
                        }
                    } else {
                        String value = fileName;
                        if (fileName.contains("{") || fileName.contains("}")) {
                            value = fileName.replaceAll("\\{", "%7B").replaceAll("\\}", "%7D");
                        }
                        ossFile = String.format("%s/%s/%s", corpNo,
                                OrderChannel.OBVORO_C_MALL.name(), value);
                        findByName = MongoOSS.findByName(ossFile);
                        gridFSFile = findByName.orElse(null);
                        if (gridFSFile != null) {
                            ObjectId objectId = gridFSFile.getObjectId();
                            String fileId = insert(objectId.toString(), fileName,
                                    gridFSFile.getLength(), "00000000");
                            DataSet dataSet = myOss.getFileLinkList(fileId, shopCode, null,
                                    "LinkShopLogo");
                            if (dataSet.eof()) {
                                myOss.appendLink(fileId, shopCode, item -> {
                                    item.key1("FrmLinkShop");
                                    item.key2("LinkShopLogo");
                                    item.data0(shopCode);
                                });
                            }
                        }
                    }
                }
                // The cover follows the same steps as the logo with key2 LinkShopCover; one row
                // may produce a logo link, a cover link, both or neither.
                if (Utils.isNotEmpty(cover)) {
                    String[] arr = cover.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = String.format("%s/%s/%s", corpNo,
                            OrderChannel.OBVORO_C_MALL.name(), fileName);
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, shopCode, null,
                                "LinkShopCover");
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, shopCode, item -> {
                                item.key1("FrmLinkShop");
                                item.key2("LinkShopCover");
                                item.data0(shopCode);
                            });
                        }
                    } else {
                        String value = fileName;
                        if (fileName.contains("{") || fileName.contains("}")) {
                            value = fileName.replaceAll("\\{", "%7B").replaceAll("\\}", "%7D");
                        }
                        ossFile = String.format("%s/%s/%s", corpNo,
                                OrderChannel.OBVORO_C_MALL.name(), value);
                        findByName = MongoOSS.findByName(ossFile);
                        gridFSFile = findByName.orElse(null);
                        if (gridFSFile != null) {
                            ObjectId objectId = gridFSFile.getObjectId();
                            String fileId = insert(objectId.toString(), fileName,
                                    gridFSFile.getLength(), "00000000");
                            DataSet dataSet = myOss.getFileLinkList(fileId, shopCode, null,
                                    "LinkShopCover");
                            if (dataSet.eof()) {
                                myOss.appendLink(fileId, shopCode, item -> {
                                    item.key1("FrmLinkShop");
                                    item.key2("LinkShopCover");
                                    item.data0(shopCode);
                                });
                            }
                        }
                    }
                }
            }
        }
        rm.setMessage("结转完成");
        getResponse().getWriter().print(rm);
        return null;
    }

    // 配置表图片例如：bookinfo/SetCorp(公司)
    public IPage carrySetCorpData() throws IOException {
        // Migration of company setup images from the book-info collection: icon, product,
        // signature and kanban logo files under "<corp>/", and licence images listed in ourImages_
        // under "<corp>/license/". Each is linked to the company code with key1 TFrmSetCorp and
        // key2 set to the field's name, using the decoded-name lookup with a braces-escaped retry.
        // Every document is visited; there is no empty-company check here.
        ResultMessage rm = new ResultMessage();
        MongoCollection<Document> collList = MongoConfig.getDatabase()
                .getCollection(MongoTable.getBookInfo());
        FindIterable<Document> find = collList.find();
        find.forEach(doc -> {
            String corpNo = doc.getString("corpNo_");
            String iconImage = doc.getString("iconImage_");
            String productImage = doc.getString("productImage_");
            List<String> ourImages = null;
            // When the catch fires, ourImages stays null, so the document's other images are still
            // migrated and only the licence list is passed over.
            try {
                // 类型转换错误，会抛出类型转换异常，造成代码无法执行
                ourImages = doc.getList("ourImages_", String.class);
            } catch (Exception ignored) {
            }
            String signature = doc.getString("signature_");
            String kanbanLogoImg = doc.getString("KanbanLogoImg_");
            try (TaskHandle handle = new TaskHandle()) {
                ISession session = handle.getSession();
                session.setProperty("corp_no", corpNo);
                session.setProperty("user_code", corpNo + "01");
                MyOss myOss = new MyOss(handle);
                // Icon image: decoded last segment, looked up as "<corp>/<name>" and linked with
                // key2 iconImage.
                if (Utils.isNotEmpty(iconImage)) {
                    String[] arr = iconImage.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = String.format("%s/%s", corpNo, fileName);
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null,
                                "iconImage");
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, corpNo, item -> {
                                item.key1("TFrmSetCorp");
                                item.key2("iconImage");
                                item.data0(corpNo);
                            });
                        }
                    } else {
                        String value = fileName;
                        if (fileName.contains("{") || fileName.contains("}")) {
                            value = fileName.replaceAll("\\{", "%7B").replaceAll("\\}", "%7D");
                        }
                        ossFile = String.format("%s/%s", corpNo, value);
                        findByName = MongoOSS.findByName(ossFile);
                        gridFSFile = findByName.orElse(null);
                        if (gridFSFile != null) {
                            ObjectId objectId = gridFSFile.getObjectId();
                            String fileId = insert(objectId.toString(), fileName,
                                    gridFSFile.getLength(), "00000000");
                            DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null,
                                    "iconImage");
                            if (dataSet.eof()) {
                                myOss.appendLink(fileId, corpNo, item -> {
                                    item.key1("TFrmSetCorp");
                                    item.key2("iconImage");
                                    item.data0(corpNo);
                                });
                            }
                        }
                    }
                }
                // Product image, with the same paths and retry as the icon and key2 productImage.
                if (Utils.isNotEmpty(productImage)) {
                    String[] arr = productImage.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = String.format("%s/%s", corpNo, fileName);
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null,
                                "productImage");
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, corpNo, item -> {
                                item.key1("TFrmSetCorp");
                                item.key2("productImage");
                                item.data0(corpNo);
                            });
                        }
                    } else {
                        String value = fileName;
                        if (fileName.contains("{") || fileName.contains("}")) {
                            value = fileName.replaceAll("\\{", "%7B").replaceAll("\\}", "%7D");
                        }
                        ossFile = String.format("%s/%s", corpNo, value);
                        findByName = MongoOSS.findByName(ossFile);
                        gridFSFile = findByName.orElse(null);
                        if (gridFSFile != null) {
                            ObjectId objectId = gridFSFile.getObjectId();
                            String fileId = insert(objectId.toString(), fileName,
                                    gridFSFile.getLength(), "00000000");
                            DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null,
                                    "productImage");
                            if (dataSet.eof()) {
                                myOss.appendLink(fileId, corpNo, item -> {
                                    item.key1("TFrmSetCorp");
                                    item.key2("productImage");
                                    item.data0(corpNo);
                                });
                            }
                        }
                    }
                }
                // Licence images run on a parallel stream, use the license folder and are linked
                // with key2 ourImages.
                if (!Utils.isEmpty(ourImages)) {
                    // 加快执行速度
                    ourImages.parallelStream().forEach(fileUrl -> {
                        String[] arr = fileUrl.split("/");
                        String fileName = Utils.decode(arr[arr.length - 1],
                                StandardCharsets.UTF_8);
                        String ossFile = String.format("%s/license/%s", corpNo, fileName);
                        Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                        GridFSFile gridFSFile = findByName.orElse(null);
                        if (gridFSFile != null) {
                            ObjectId objectId = gridFSFile.getObjectId();
                            String fileId = insert(objectId.toString(), fileName,
                                    gridFSFile.getLength(), "00000000");
                            DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null,
                                    "ourImages");
                            if (dataSet.eof()) {
                                myOss.appendLink(fileId, corpNo, item -> {
                                    item.key1("TFrmSetCorp");
                                    item.key2("ourImages");
                                    item.data0(corpNo);
                                });
                            }
                        } else {
                            String value = fileName;
                            if (fileName.contains("{") || fileName.contains("}")) {
                                value = fileName.replaceAll("\\{", "%7B").replaceAll("\\}",
                                        "%7D");
                            }
                            ossFile = String.format("%s/license/%s", corpNo, value);
                            findByName = MongoOSS.findByName(ossFile);
                            gridFSFile = findByName.orElse(null);
                            if (gridFSFile != null) {
                                ObjectId objectId = gridFSFile.getObjectId();
                                String fileId = insert(objectId.toString(), fileName,
                                        gridFSFile.getLength(), "00000000");
                                DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null,
                                        "ourImages");
                                if (dataSet.eof()) {
                                    myOss.appendLink(fileId, corpNo, item -> {
                                        item.key1("TFrmSetCorp");
                                        item.key2("ourImages");
                                        item.data0(corpNo);
                                    });
                                }
                            }
                        }
                    });
                }
                // Signature image, same steps, key2 signature.
                if (Utils.isNotEmpty(signature)) {
                    String[] arr = signature.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = String.format("%s/%s", corpNo, fileName);
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null,
                                "signature");
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, corpNo, item -> {
                                item.key1("TFrmSetCorp");
                                item.key2("signature");
                                item.data0(corpNo);
                            });
                        }
                    } else {
                        String value = fileName;
                        if (fileName.contains("{") || fileName.contains("}")) {
                            value = fileName.replaceAll("\\{", "%7B").replaceAll("\\}", "%7D");
                        }
                        ossFile = String.format("%s/%s", corpNo, value);
                        findByName = MongoOSS.findByName(ossFile);
                        gridFSFile = findByName.orElse(null);
                        if (gridFSFile != null) {
                            ObjectId objectId = gridFSFile.getObjectId();
                            String fileId = insert(objectId.toString(), fileName,
                                    gridFSFile.getLength(), "00000000");
                            DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null,
                                    "signature");
                            if (dataSet.eof()) {
                                myOss.appendLink(fileId, corpNo, item -> {
                                    item.key1("TFrmSetCorp");
                                    item.key2("signature");
                                    item.data0(corpNo);
                                });
                            }
                        }
                    }
                }
                // Kanban logo, same steps, key2 KanbanLogoImg spelled as the source field.
                if (Utils.isNotEmpty(kanbanLogoImg)) {
                    String[] arr = kanbanLogoImg.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = String.format("%s/%s", corpNo, fileName);
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null,
                                "KanbanLogoImg");
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, corpNo, item -> {
                                item.key1("TFrmSetCorp");
                                item.key2("KanbanLogoImg");
                                item.data0(corpNo);
                            });
                        }
                    } else {
                        String value = fileName;
                        if (fileName.contains("{") || fileName.contains("}")) {
                            value = fileName.replaceAll("\\{", "%7B").replaceAll("\\}", "%7D");
                        }
                        ossFile = String.format("%s/%s", corpNo, value);
                        findByName = MongoOSS.findByName(ossFile);
                        gridFSFile = findByName.orElse(null);
                        if (gridFSFile != null) {
                            ObjectId objectId = gridFSFile.getObjectId();
                            String fileId = insert(objectId.toString(), fileName,
                                    gridFSFile.getLength(), "00000000");
                            DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null,
                                    "KanbanLogoImg");
                            if (dataSet.eof()) {
                                myOss.appendLink(fileId, corpNo, item -> {
                                    item.key1("TFrmSetCorp");
                                    item.key2("KanbanLogoImg");
                                    item.data0(corpNo);
                                });
                            }
                        }
                    }
                }
            }
        });
        rm.setMessage("结转完成");
        getResponse().getWriter().print(rm);
        return null;
    }

    // 结转图片资料收集
    public IPage carryImageGatherData() throws IOException {
        ResultMessage rm = new ResultMessage();
        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s", "enclosure");
        query.openReadonly();
        while (query.fetch()) {
            String corpNo = query.getString("CorpNo_");
            // 图片类型
            int srcType = query.getInt("SrcType_");
            // 列表号或供应商等编号
            String source = query.getString("Source_");
            int urlType = query.getInt("UrlType_");
            String fileUrl = query.getString("FileUrl_");
            String toppingUrl = query.getString("ToppingUrl_");
            String newProUrl = query.getString("NewProUrl_");
            String hotMeltUrl = query.getString("HotMeltUrl_");
            String saleUrl = query.getString("SaleUrl_");
            String classicsUrl = query.getString("ClassicsUrl_");
            String promotionUrl = query.getString("PromotionUrl_");
            // 产品编码
            String partCode = query.getString("PartCode_");
            // Rows without Source_ are skipped, since it forms the second key of every link built
            // below.
            if (Utils.isEmpty(source)) {
                continue;
            }
            try (TaskHandle handle = new TaskHandle()) {
                ISession session = handle.getSession();
                session.setProperty("corp_no", corpNo);
                session.setProperty("user_code", corpNo + "01");
                MyOss myOss = new MyOss(handle);
                // 类型 1：置顶图片（toppingUrl）
                if (srcType == 1) {
                    String[] arr = toppingUrl.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = toppingUrl.substring(toppingUrl.indexOf("enclosure"));
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null, source);
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, corpNo, item -> {
                                item.key1("FrmLowerAdvertisement");
                                item.key2(source);
                                item.data0(corpNo);
                                if (Utils.isNotEmpty(partCode))
                                    item.data1(partCode);
                            });
                        }
                    }
                }
                // 类型 2：新品图片（newProUrl）
                if (srcType == 2 && Utils.isEmpty(fileUrl)) {
                    // Types 2 to 6 branch on FileUrl_: when it is empty the type's own image
                    // column is migrated like type 1; here that is NewProUrl_.
                    String[] arr = newProUrl.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = newProUrl.substring(newProUrl.indexOf("enclosure"));
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null, source);
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, corpNo, item -> {
                                item.key1("FrmLowerAdvertisement");
                                item.key2(source);
                                item.data0(corpNo);
                                if (Utils.isNotEmpty(partCode))
                                    item.data1(partCode);
                            });
                        }
                    }
                }
                // 类型 2：附件文件（fileUrl）
                if (srcType == 2 && Utils.isNotEmpty(fileUrl)) {
                    // With FileUrl_ present, type 2 links under FrmAttendance, and key2 is the
                    // folder name ImageGather.folders gives for the type, a hyphen and Source_; no
                    // part code is stored.
                    String[] arr = fileUrl.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = fileUrl.substring(fileUrl.indexOf("enclosure"));
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null,
                                ImageGather.folders.get(srcType) + "-" + source);
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, corpNo, item -> {
                                item.key1("FrmAttendance");
                                item.key2(ImageGather.folders.get(srcType) + "-" + source);
                                item.data0(corpNo);
                            });
                        }
                    }
                }
                // 类型 3：热销图片（hotMeltUrl）
                if (srcType == 3 && Utils.isEmpty(fileUrl)) {
                    // Type 3 without FileUrl_ reads HotMeltUrl_ and keys like type 1.
                    String[] arr = hotMeltUrl.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = hotMeltUrl.substring(hotMeltUrl.indexOf("enclosure"));
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null, source);
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, corpNo, item -> {
                                item.key1("FrmLowerAdvertisement");
                                item.key2(source);
                                item.data0(corpNo);
                                if (Utils.isNotEmpty(partCode))
                                    item.data1(partCode);
                            });
                        }
                    }
                }
                // 类型 3：附件文件（fileUrl）
                if (srcType == 3 && Utils.isNotEmpty(fileUrl)) {
                    // Type 3 with FileUrl_ links under FrmStudentFileManage with the
                    // folder-and-source key2.
                    String[] arr = fileUrl.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = fileUrl.substring(fileUrl.indexOf("enclosure"));
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null,
                                ImageGather.folders.get(srcType) + "-" + source);
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, corpNo, item -> {
                                item.key1("FrmStudentFileManage");
                                item.key2(ImageGather.folders.get(srcType) + "-" + source);
                                item.data0(corpNo);
                            });
                        }
                    }
                }
                // 类型 4：saleUrl 图片
                if (srcType == 4 && Utils.isEmpty(fileUrl)) {
                    // Type 4 without FileUrl_ reads SaleUrl_; type 4 has no FileUrl_ branch, so
                    // its rows with FileUrl_ add nothing.
                    String[] arr = saleUrl.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = saleUrl.substring(saleUrl.indexOf("enclosure"));
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null, source);
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, corpNo, item -> {
                                item.key1("FrmLowerAdvertisement");
                                item.key2(source);
                                item.data0(corpNo);
                                if (Utils.isNotEmpty(partCode))
                                    item.data1(partCode);
                            });
                        }
                    }
                }
                // 类型 5：经典产品图片（classicsUrl）
                if (srcType == 5 && Utils.isEmpty(fileUrl)) {
                    // Type 5 without FileUrl_ reads ClassicsUrl_ and keys like type 1.
                    String[] arr = classicsUrl.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = classicsUrl.substring(classicsUrl.indexOf("enclosure"));
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null, source);
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, corpNo, item -> {
                                item.key1("FrmLowerAdvertisement");
                                item.key2(source);
                                item.data0(corpNo);
                                if (Utils.isNotEmpty(partCode))
                                    item.data1(partCode);
                            });
                        }
                    }
                }
                // 类型 5：附件文件（fileUrl）
                if (srcType == 5 && Utils.isNotEmpty(fileUrl)) {
                    // Type 5 with FileUrl_ stays under FrmLowerAdvertisement but uses the
                    // folder-and-source key2 and no part code.
                    String[] arr = fileUrl.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = fileUrl.substring(fileUrl.indexOf("enclosure"));
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null,
                                ImageGather.folders.get(srcType) + "-" + source);
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, corpNo, item -> {
                                item.key1("FrmLowerAdvertisement");
                                item.key2(ImageGather.folders.get(srcType) + "-" + source);
                                item.data0(corpNo);
                            });
                        }
                    }
                }
                // 类型 6：推广图片（promotionUrl）
                if (srcType == 6 && Utils.isEmpty(fileUrl)) {
                    // Type 6 reads PromotionUrl_ and has no FileUrl_ branch.
                    String[] arr = promotionUrl.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = promotionUrl.substring(promotionUrl.indexOf("enclosure"));
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null, source);
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, corpNo, item -> {
                                item.key1("FrmLowerAdvertisement");
                                item.key2(source);
                                item.data0(corpNo);
                                if (Utils.isNotEmpty(partCode))
                                    item.data1(partCode);
                            });
                        }
                    }
                }
                // 类型 7：附件文件（fileUrl）
                if (srcType == 7 && Utils.isNotEmpty(fileUrl)) {
                    // Type 7 is migrated only from FileUrl_ and linked under FrmCusFollowUp with
                    // the folder-and-source key2.
                    String[] arr = fileUrl.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = fileUrl.substring(fileUrl.indexOf("enclosure"));
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null,
                                ImageGather.folders.get(srcType) + "-" + source);
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, corpNo, item -> {
                                item.key1("FrmCusFollowUp");
                                item.key2(ImageGather.folders.get(srcType) + "-" + source);
                                item.data0(corpNo);
                            });
                        }
                    }
                }
                // 类型 10：附件文件（fileUrl）
                if (srcType == 10 && Utils.isNotEmpty(fileUrl)) {
                    // Type 10 appends UrlType_ to key2, e.g. folder "f", source "S1" and UrlType_
                    // 2 give "f-S1-2". Types 8, 9 and any other value fall through every branch
                    // and add nothing.
                    String[] arr = fileUrl.split("/");
                    String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                    String ossFile = fileUrl.substring(fileUrl.indexOf("enclosure"));
                    Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                    GridFSFile gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, corpNo, null,
                                ImageGather.folders.get(srcType) + "-" + source + "-" + urlType);
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, corpNo, item -> {
                                item.key1("FrmLowerAdvertisement");
                                item.key2(ImageGather.folders.get(srcType) + "-" + source + "-"
                                        + urlType);
                                item.data0(corpNo);
                            });
                        }
                    }
                }
            }
        }
        rm.setMessage("结转完成");
        getResponse().getWriter().print(rm);
        return null;
    }

    // 结转问题申请附件
    public IPage carryIssueApply() throws IOException {
        ResultMessage rm = new ResultMessage();
        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s", "s_issue_attachment");
        query.openReadonly();
        while (query.fetch()) {
            String corpNo = query.getString("corp_no_");
            String issueCode = query.getString("issue_code_");
            String objectUrl = query.getString("object_url_");
            if (Utils.isEmpty(issueCode) || Utils.isEmpty(objectUrl))
                continue;
            try (TaskHandle handle = new TaskHandle()) {
                ISession session = handle.getSession();
                session.setProperty("corp_no", corpNo);
                session.setProperty("user_code", corpNo + "01");
                // The entity is opened through the handle, so the lookup runs under the row's
                // company set just above.
                EntityOne<IssueApplyTotalEntity> entityOne = EntityOne.open(handle,
                        IssueApplyTotalEntity.class, where -> {
                            where.eq("apply_no_", issueCode);
                        });
                if (entityOne.isEmpty())
                    continue;
                MyOss myOss = new MyOss(handle);
                String[] arr = objectUrl.split("/");
                String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                String ossFile = String.format("%s/issueApply/%s/%s", corpNo, issueCode, fileName);
                Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                GridFSFile gridFSFile = findByName.orElse(null);
                if (gridFSFile != null) {
                    ObjectId objectId = gridFSFile.getObjectId();
                    String fileId = insert(objectId.toString(), fileName, gridFSFile.getLength(),
                            "00000000");
                    DataSet dataSet = myOss.getFileLinkList(fileId, issueCode, null,
                            FrmIssueApply.class.getSimpleName());
                    if (dataSet.eof()) {
                        myOss.appendLink(fileId, issueCode, item -> {
                            item.key1(FrmIssueApply.class.getSimpleName());
                            item.data0(issueCode);
                        });
                    }
                } else {
                    String value = fileName;
                    if (fileName.contains("{") || fileName.contains("}")) {
                        value = fileName.replaceAll("\\{", "%7B").replaceAll("\\}", "%7D");
                    }
                    ossFile = String.format("%s/issueApply/%s/%s", corpNo, issueCode, value);
                    findByName = MongoOSS.findByName(ossFile);
                    gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, issueCode, null,
                                FrmIssueApply.class.getSimpleName());
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, issueCode, item -> {
                                item.key1(FrmIssueApply.class.getSimpleName());
                                item.data0(issueCode);
                            });
                        }
                    }
                }
            }
        }
        rm.setMessage("结转完成");
        getResponse().getWriter().print(rm);
        return null;
    }

    // 品牌
    public IPage carryPartBrand() throws IOException {
        ResultMessage rm = new ResultMessage();
        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s", "SCMSupBrand");
        query.openReadonly();
        while (query.fetch()) {
            String corpNo = query.getString("CorpNo_");
            String brand = query.getString("Brand_");
            String brandLogo = query.getString("BrandLogo_");
            if (Utils.isEmpty(brand) || Utils.isEmpty(brandLogo))
                continue;
            try (TaskHandle handle = new TaskHandle()) {
                ISession session = handle.getSession();
                session.setProperty("corp_no", corpNo);
                session.setProperty("user_code", corpNo + "01");
                MyOss myOss = new MyOss(handle);
                String[] arr = brandLogo.split("/");
                String fileName = Utils.decode(arr[arr.length - 1], StandardCharsets.UTF_8);
                String ossFile = String.format("%s/brandLogo/%s", corpNo, fileName);
                Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
                GridFSFile gridFSFile = findByName.orElse(null);
                if (gridFSFile != null) {
                    ObjectId objectId = gridFSFile.getObjectId();
                    String fileId = insert(objectId.toString(), fileName, gridFSFile.getLength(),
                            "00000000");
                    DataSet dataSet = myOss.getFileLinkList(fileId, brand, null,
                            "TFrmPartBrand");
                    if (dataSet.eof()) {
                        myOss.appendLink(fileId, brand, item -> {
                            item.key1("TFrmPartBrand");
                            item.data0(brand);
                        });
                    }
                } else {
                    String value = fileName;
                    if (fileName.contains("{") || fileName.contains("}")) {
                        value = fileName.replaceAll("\\{", "%7B").replaceAll("\\}", "%7D");
                    }
                    ossFile = String.format("%s/brandLogo/%s", corpNo, value);
                    findByName = MongoOSS.findByName(ossFile);
                    gridFSFile = findByName.orElse(null);
                    if (gridFSFile != null) {
                        ObjectId objectId = gridFSFile.getObjectId();
                        String fileId = insert(objectId.toString(), fileName,
                                gridFSFile.getLength(), "00000000");
                        DataSet dataSet = myOss.getFileLinkList(fileId, brand, null,
                                "TFrmPartBrand");
                        if (dataSet.eof()) {
                            myOss.appendLink(fileId, brand, item -> {
                                item.key1("TFrmPartBrand");
                                item.data0(brand);
                            });
                        }
                    }
                }
            }
        }
        rm.setMessage("结转完成");
        getResponse().getWriter().print(rm);
        return null;
    }

    /**
     * Turns the footer photograph button on or off for execute; the hidden form and device
     * selector do not depend on it.
     */
    public void setPhotograph(boolean isPhotograph) {
        this.isPhotograph = isPhotograph;
    }

}
