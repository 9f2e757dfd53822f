/*
 * Serves a web form that attaches files to a document number (tbNo) and manages them. It renders
 * the upload page and file grid, takes multipart uploads, streams downloads, removes links, and
 * starts remote photo capture over MQTT. A host form sets it up first (setFormId, addMenuPath,
 * dataCallBack, cusFileName, enableSecurity, isNewStatusEnum, setPhotograph) and then calls the
 * action methods. Requests share state through a MemoryBuffer keyed by the user code and
 * "<formId>.uploadFile": fallback tbNo/status/corpNo values, plus a one-shot "msg" that actions
 * write and execute shows and then clears. photographUpload publishes on the same uploadAnnex
 * topic that the rendered page subscribes to, so a photo taken on a device reloads the user's
 * page.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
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
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;

import com.google.gson.Gson;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.gridfs.model.GridFSFile;
import com.mongodb.client.model.Filters;
import com.mongodb.client.result.InsertOneResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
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

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.bson.Document;
import org.bson.types.ObjectId;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.TBStatusEnum;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.Original;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.LocalStorage;
import site.obvoro.common.core.MyOss;
import site.obvoro.common.core.TBType;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.Vine012Upload;
import site.obvoro.common.ui.other.UploadView;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UIToolbar;
import site.obvoro.mqtt.MqttTopic;

/**
 * Prototype scope makes the container build a new instance on each lookup, so per-request fields
 * such as corpNo, permission and formId are not shared between requests.
 */
@Webform(module = "my", group = MenuGroupEnum.其它工具, name = "上传附件")
@Permission("users")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class FrmUploadAnnex extends CustomForm {

    /**
     * Used as the prefix of action routes and buffer keys, and as the bean name that check
     * resolves permissions from; check may lowercase its first character in place.
     */
    private String formId;
    // 路径菜单
    protected Map<String, String> menuPath = new LinkedHashMap<>();
    // 附档数据回调
    private Consumer<DataSet> dataCallBack;
    /**
     * When set, upload uses this instead of the random-prefix naming; it receives the first
     * backslash-separated segment of the cleaned file name that contains a dot.
     */
    private Function<String, String> cusFileName;
    /**
     * Overrides the session's corporation in getCorpNo whenever non-empty; it is filled from the
     * buffer or from request parameters.
     */
    private String corpNo;
    private String permission;
    /**
     * While false, check approves every operation. The fixed-passport checks for DA/AG/AB
     * documents do not read this flag. download forces it on.
     */
    private boolean enableSecurity;
    // 是否使用新的 TBStatusEnum 枚举判断
    private boolean isNewStatusEnum;
    // 是否启动拍照上传,默认:否
    private boolean isPhotograph;

    /**
     * key1 value stamped on every link this form creates or deletes, and the filter used when
     * listing or counting a document's files.
     */
    public static final String TEMPLATE = "template";

    /**
     * Builds the attachment page: breadcrumbs, client scripts, MQTT reload, upload form,
     * photo-device picker for non-phone clients, then the file grid and any pending message.
     */
    @Override
    public IPage execute() {
        Vine012Upload jspPage = new Vine012Upload(this);
        UIHeader header = jspPage.getHeader();
        // menuPath is a LinkedHashMap, so breadcrumbs appear in the order addMenuPath was called.
        for (String url : menuPath.keySet()) {
            header.addLeftMenu(url, menuPath.get(url));
        }
        header.setPageTitle("附档");

        this.setName("夹带附档");

        // submitHiddenForm copies the visible device select into the hidden form's machinePrint
        // input before submitting. The select lives in the footer, outside hiddenForm, so its
        // value would not be posted otherwise.
        jspPage.addScriptFunction(html -> html.println(" function append(tbNo, status) {\n" +
                "    $('#photographHtml li').css({\n" +
                "        \"list-style\": \"outside none none\",\n" +
                "        \"margin-bottom\": \"0.5em\"\n" +
                "    });\n" +
                "    photographHtml = $('#photographHtml').html();\n" +
                "    $('#appendBodyHtml').remove();\n" +
                "    var box = new MessageDialog(\"拍照：\");\n" +
                "    box.content = photographHtml;\n" +
                "    box.showButton = false;\n" +
                "    var device = Application.device;\n" +
                "    if (device == 'phone' || device == 'weixin' || device == 'android'\n" +
                "        || device == 'iphone' || device == \"android-gps\" || device == \"iphone-gps\") {\n" +
                "        box.width = 350;\n" +
                "    } else {\n" +
                "        box.width = 420;\n" +
                "    }\n" +
                "    box.height = 350;\n" +
                "    box.show();\n" +
                "    $(\"#subject\").focus();\n" +
                "};\n" +
                "function submitHiddenForm() {\n" +
                "    $('input#machinePrint').val($('select#machinePrint').val());\n" +
                "    submitForm('hiddenForm');\n" +
                "}\n"));

        // photographUpload publishes to this same topic after linking a photographed file, which
        // makes this page reload and show the new row.
        String uploadAnnex = MqttTopic.uploadAnnex(this.getCorpNo(), this.getUserCode(), formId);
        jspPage.addScriptCode(html -> html.println(String.format("    myMqtt.subscribe('%s', ()=>{\n" +
                "    location.reload();\n" +
                "});\n" +
                "$('select#machinePrint').css('width', '18rem');\n", uploadAnnex)));

        // 获取拍照机器
        ServiceSign svr = AdminServices.SvrSendPrint.getMachineData.callRemote(new CenterToken(this));
        // The device list is fetched before the tbNo check and is read only when building the
        // non-phone footer.
        DataSet dataOut = svr.dataOut();

        // The buffer key matches the one in every other action here, so messages and values
        // written there are seen on this page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), String.format("%s.uploadFile", formId))) {
            // 取得单号
            String tbNo = jspPage.getValue(buff, "tbNo");
            String status = jspPage.getValue(buff, "status");
            // Assigning the field here makes later getCorpNo calls in this request, including
            // those in initGrid, use this corporation when it is non-empty.
            corpNo = jspPage.getValue(buff, "corpNo");
            // Without a document number the page returns early with only a message; no upload form
            // or grid is built.
            if (Utils.isEmpty(tbNo)) {
                jspPage.setMessage("单据编号不允许为空");
                return jspPage;
            }

            jspPage.addScriptFile("js/modifyDocument-7.js");

            // 工具栏
            UIToolbar toolbar = jspPage.getToolBar(this);
            // 开单规则说明
            UISheetHelp section = new UISheetHelp(toolbar);
            section.addLine("附档管理");

            // 上传
            UploadView upload = jspPage.createUploadView(buff);
            if (this.getClient().isPhone()) {
                upload.setTips("温馨提示：点击上面【选择文件】按钮，出现相机拍照失败时，请先使用手机自带相机拍照，再返回本应用选择刚才拍的图片进行上传。");
            }
            // Posts to the formId-prefixed upload route rather than this class's own name,
            // matching the redirects that upload returns.
            upload.setAction(String.format("%s.upload", formId));
            // The hidden tbNo and status fields are created before the file field, so in the
            // multipart body they precede the file parts, which upload relies on when it reads
            // them.
            new StringField(upload, "单据编号", "tbNo").setHidden(true);
            new StringField(upload, "单据状态", "status").setHidden(true);
            new UploadField(upload, "附件", "file").setMultiple(true);
            upload.current().setValue("tbNo", tbNo);
            upload.current().setValue("status", status);
            new ButtonField(upload.getButtons(), "上传", "submit", "upload")
                    .setOnclick("updateStatus()");
            upload.readAll();

            UIFooter footer = jspPage.getFooter();
            // The device picker and hidden form are built for every non-phone client; only the
            // camera button that submits them depends on isPhotograph.
            if (!this.isPhone()) {
                if (isPhotograph) {
                    footer.addButton("拍照", "javascript:submitHiddenForm()");
                }
                UIForm hiddenForm = new UIForm(jspPage.getContent());
                hiddenForm.setCssStyle("display: none;").setId("hiddenForm");
                // Targets this class directly instead of a formId route, so formId is posted as a
                // hidden field and photograph reads it from the request.
                hiddenForm.setAction("FrmUploadAnnex.photograph");
                hiddenForm.addHidden("formId", formId);
                hiddenForm.addHidden("tbNo", tbNo);
                hiddenForm.addHidden("status", status);
                hiddenForm.addHidden("machinePrint", "");
                UIDiv footerDiv = new UIDiv(footer).setCssClass("machine");
                OptionField ofPrint = new OptionField(footerDiv, "拍照设备：", "machinePrint");

                // 按 MachineCode_ 去重
                Set<String> set = new HashSet<>();
                Map<String, String> optionMap = new HashMap<>();
                while (dataOut.fetch()) {
                    String code = dataOut.getString("MachineCode_");
                    if (set.add(code)) {
                        String value = code + "`" + dataOut.getString("PrintName_");
                        String content = dataOut.getString("MachineName_") + " \\ " + dataOut.getString("PrintName_");
                        optionMap.put(value, content);
                    }
                }
                ofPrint.copyValues(optionMap);
            }

            initGrid(jspPage, tbNo, status);

            // 异常消息
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    /**
     * Lists the files linked to tbNo in a grid. Which columns appear depends on export/delete
     * permission, document status, corporation and client type. The script enables an image viewer
     * on #grid that reads the data-original attribute, and stops clicks on non-image icons from
     * reaching it.
     */
    public void initGrid(UICustomPage jspPage, String tbNo, String status) {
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

        MyOss myOss = new MyOss(this);
        DataSet ds = myOss.getFileLinkList(tbNo);
        // The callback gets the same DataSet the grid binds to, so any rows it adds, removes or
        // edits show up in the grid.
        DataSet dataSet = new DataSet();
        dataSet.appendDataSet(ds);

        // 回调函数 dataSet
        Optional.ofNullable(dataCallBack).ifPresent(item -> item.accept(dataSet));

        DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataSet);
        ItField it = new ItField(grid);
        Boolean auth = false;

        StringField col1 = new StringField(grid, "文件名", "name_", 10);
        col1.setShortName("");
        // && binds tighter than ||, so this reads (DA and corporation "224023") or AG or AB. Those
        // prefixes map to fixed passports: AG to sell.stock.return, AB to purchase.stock.in, DA to
        // purchase.order. Any other tbNo, or DA in another corporation, falls back to
        // check("export").
        if (tbNo.startsWith(TBType.DA.name()) && "224023".equals(this.getCorpNo()) || tbNo.startsWith(TBType.AG.name()) || tbNo.startsWith(TBType.AB.name())) {
            String passport = null;
            if (tbNo.startsWith(TBType.AG.name())) {
                passport = "sell.stock.return";
            } else if (tbNo.startsWith(TBType.AB.name())) {
                passport = "purchase.stock.in";
            } else {
                // 采购订单
                passport = "purchase.order";
            }

            if (SecurityPolice.check(this, passport, "export")) {
                auth = true;
            }
        } else {
            auth = this.check("export");
        }

        if (auth) {
            // Only users with export rights get a link on the file name. On phones, image rows get
            // a null site; everything else opens the stored URL in a new tab.
            col1.createUrl((record, url) -> {
                Optional<String> myUrl = myOss.getUrl(record.getString("file_id_"), null);
                if (getClient().isPhone() && FileIcon.isImage(myUrl.get())) {
                    url.setSite(null);
                } else {
                    url.setSite(myUrl.get());
                    url.setTarget("_blank");
                }
            });
        }

        StringField fileType = new StringField(grid, "文件类型", "imageBox", 6);
        // Image rows lose imgGridClass, so clicks reach the viewer for preview. Non-image icons
        // keep the class, whose click propagation the script above stops. Phones get a taller
        // image thumbnail.
        fileType.createText((data, html) -> {
            Optional<String> url = myOss.getUrl(data.getString("file_id_"), null);
            String imgGridClass = "imgGridClass";
            String iconString = "<img style='max-height:1.25rem;' src='%s' class='%s'>";
            if (FileIcon.isImage(url.get())) {
                imgGridClass = "";
                // 图片允许点击预览, 手机端显示较大的缩略图
                if (this.getClient().isPhone()) {
                    iconString = "<img style='height: 2rem;width: auto;' src='%s' class='%s'>";
                }
            }
            String icon = FileIcon.getIcon(url.get());
            html.print(iconString, icon, imgGridClass);
        });

        DoubleField col2 = new DoubleField(grid, "文件大小", "size_", 4);
        // Divides by 1000, not 1024, and keeps up to two decimals; size_ 2500 prints "2.5KB".
        col2.createText((record, html) -> html.print(Utils.formatFloat("#.##", record.getDouble("size_") / 1000) + "KB"));

        DateTimeField col3 = null;
        // The upload-time column is left out for corporation "222030" only.
        if (!"222030".equals(this.getCorpNo())) {
            col3 = new DateTimeField(grid, "上传时间", "create_time_");
        }

        OperaField opera1 = null;
        // The download link targets FrmUploadAnnex.download and carries formId, because download
        // takes its formId from the request rather than from a host form.
        if (!this.getClient().isPhone()) {
            opera1 = new OperaField(grid);
            opera1.setShortName("").setValue("下载").createUrl((record, url) -> {
                url.setSite("FrmUploadAnnex.download").putParam("formId", formId);
                url.putParam("fileId", record.getString("file_id_"));
                url.putParam("fileName", record.getString("name_"));
                url.putParam("tbNo", tbNo);
                url.putParam("status", status);
                if (!Utils.isEmpty(corpNo)) {
                    url.putParam("corpNo", corpNo);
                }
            });
        }

        OperaField opera2 = null;
        // The delete column appears only while the document is not effective and check("delete")
        // passes. With the old status mapping, effective is 1; with the new one, it is the enum's
        // ordinal. A non-numeric or empty status makes parseInt throw.
        if (Integer.parseInt(status) != this.getStatus(TBStatusEnum.已生效) && this.check("delete")) {
            opera2 = new OperaField(grid);
            opera2.setShortName("").setValue("删除").createUrl((record, url) -> {
                url.setSite(String.format("%s.deleteFile", formId));
                url.putParam("fileId", record.getString("file_id_"));
                url.putParam("fileName", record.getString("name_"));
                url.putParam("tbNo", tbNo);
                url.putParam("status", status);
                if (!Utils.isEmpty(corpNo)) {
                    url.putParam("corpNo", corpNo);
                }
            });
        }

        // 手机版才单独设置行布局
        if (this.getClient().isPhone()) {
            // On phones opera1 is always null, since the download column is built only for other
            // clients; opera2 may also be null.
            grid.addLine().addItem(it, col1, opera1, opera2);
            if (auth) {
                // The thumbnail line is added only for users allowed to export, matching the
                // linked file name.
                grid.addLine().addItem(fileType);
            }
            PhoneLine line = grid.addLine().addItem(col2).setTable(true);
            if (col3 != null) {
                line.addItem(col3);
            }
        }
    }

    /**
     * Handles the multipart post: checks insert rights, stores each non-empty "file" part, links
     * it to tbNo under TEMPLATE, leaves a result message and redirects back to the upload page.
     */
    public IPage upload() throws FileUploadException, IOException {
        String tbNo = this.getRequest().getParameter("tbNo");
        String status = this.getRequest().getParameter("status");
        String corpNo = this.getRequest().getParameter("corpNo");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), String.format("%s.uploadFile", formId))) {
            // For a multipart request the container usually does not expose fields through
            // getParameter, so buffer values stand in until the multipart fields are parsed below.
            tbNo = Utils.isEmpty(tbNo) ? buff.getString("tbNo") : tbNo;
            status = Utils.isEmpty(status) ? buff.getString("status") : status;
            this.corpNo = Utils.isEmpty(corpNo) ? buff.getString("corpNo") : corpNo;

            // Redirect used only by the permission failures; the final redirect uses tbNo and
            // status as updated from the multipart fields.
            String redirect = String.format("%s.uploadFile?tbNo=%s&status=%s", formId, Utils.isEmpty(tbNo) ? buff.getValue("tbNo") : tbNo, Utils.isEmpty(status) ? buff.getValue("status") : status);

            // Uses the same prefix and passport mapping as initGrid, but checks the "insert"
            // operation.
            if (tbNo.startsWith(TBType.DA.name()) && "224023".equals(this.getCorpNo()) || tbNo.startsWith(TBType.AG.name()) || tbNo.startsWith(TBType.AB.name())) {
                String passport = null;
                if (tbNo.startsWith(TBType.AG.name())) {
                    passport = "sell.stock.return";
                } else if (tbNo.startsWith(TBType.AB.name())) {
                    passport = "purchase.stock.in";
                } else {
                    // 采购订单
                    passport = "purchase.order";
                }

                if (!SecurityPolice.check(this, passport, "insert")) {
                    buff.setValue("msg", "您没有上传权限，请您与管理员联系！");
                    return new RedirectPage(this, redirect);
                }
            } else {
                if (!this.check("insert")) {
                    buff.setValue("msg", String.format("您没有[%s] 的附档上传权限，请您与管理员联系！", this.getMenuName()));
                    return new RedirectPage(this, redirect);
                }
            }

            // 创建硬盘文件项工厂
            DiskFileItemFactory factory = new DiskFileItemFactory();

            // 设置硬盘存储临界值
            factory.setSizeThreshold(1024 * 5);

            // 由factory对象创建servletUpload对象
            ServletFileUpload upload = new ServletFileUpload(factory);

            // 得到全部的文件项链表
            List<FileItem> uploadFiles = upload.parseRequest(this.getRequest());

            String fileName = "";
            for (FileItem fileItem : uploadFiles) {
                if (fileItem.isFormField()) {
                    if ("tbNo".equals(fileItem.getFieldName())) {
                        // Without a charset in the part header, FileItem.getString decodes as
                        // ISO-8859-1. Re-encoding those bytes and decoding them as UTF-8 recovers
                        // non-Latin document numbers.
                        tbNo = new String(fileItem.getString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    }

                    if ("status".equals(fileItem.getFieldName())) {
                        status = new String(fileItem.getString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    }
                } else {
                    // Zero-size parts, such as a file input left empty, are skipped and do not
                    // count as an upload.
                    if (fileItem.getSize() > 0) {
                        // tbNo must be known by the time a file part arrives, which holds because
                        // the hidden fields precede the file input in the form.
                        if ("".equals(tbNo)) {
                            throw new RuntimeException("tbNo is null");
                        }

                        // 等号、大于号、小于号都替换成空格，避免非法字符
                        fileName = fileItem.getName().toLowerCase().replace("=", " ").replace(">=", " ").replace("<=", " ").replace("<>", " ").replace(">", " ").replace("<", " ");
                        // A browser that sends a full Windows path such as "c:\docs\photo.jpg" is
                        // cut at backslashes, and the first segment with a dot is used. By default
                        // it becomes nine random digits plus "-photo.jpg". If no segment has a
                        // dot, the cleaned full name is kept.
                        String arr[] = fileName.split("\\\\");
                        for (String name : arr) {
                            if (!name.contains(".")) {

                            } else {
                                if (!Objects.isNull(cusFileName)) {
                                    fileName = this.cusFileName.apply(name);
                                } else {
                                    fileName = Utils.getNumRandom(9) + "-" + name;
                                }
                                break;
                            }
                        }
                        if ("file".equals(fileItem.getFieldName())) {
                            MyOss myOss = new MyOss(this);
                            // The computed name is handed to MyOss.upload through the item's field
                            // name, which is overwritten only after the "file" check above.
                            fileItem.setFieldName(fileName);
                            String fileId = myOss.upload(fileItem);
                            myOss.appendLink(fileId, tbNo, item -> item.key1(TEMPLATE));
                        }
                    }
                }
            }

            // fileName stays empty unless at least one non-empty file part was processed, which
            // decides between the success and "choose a file" messages.
            if (!"".equals(fileName)) {
                buff.setValue("msg", "附件上传成功！");
            } else {
                buff.setValue("msg", "请先选择需要上传的附件！");
            }

            return new RedirectPage(this, String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status));
        }
    }

    /**
     * Streams one stored file as an attachment after an export check. It returns null because the
     * response body has already been written.
     */
    public IPage download() throws IOException {
        String fileId = this.getRequest().getParameter("fileId");
        String fileName = this.getRequest().getParameter("fileName");
        String tbNo = this.getRequest().getParameter("tbNo");
        String status = this.getRequest().getParameter("status");
        corpNo = this.getRequest().getParameter("corpNo");
        // formId comes from the request and security is forced on, so the checks below run even
        // when the host form never enabled them.
        this.setFormId(this.getRequest().getParameter("formId"));
        this.enableSecurity(true);

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), String.format("%s.uploadFile", formId))) {
            String redirect = String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status);

            if (tbNo.startsWith(TBType.DA.name()) && "224023".equals(this.getCorpNo()) || tbNo.startsWith(TBType.AG.name()) || tbNo.startsWith(TBType.AB.name())) {
                String passport = null;
                if (tbNo.startsWith(TBType.AG.name())) {
                    passport = "sell.stock.return";
                } else if (tbNo.startsWith(TBType.AB.name())) {
                    passport = "purchase.stock.in";
                } else {
                    // 采购订单
                    passport = "purchase.order";
                }

                if (!SecurityPolice.check(this, passport, "export")) {
                    buff.setValue("msg", "您没有下载权限，请您与管理员联系！");
                    return new RedirectPage(this, redirect);
                }
            } else {
                if (!this.check("export")) {
                    buff.setValue("msg", String.format("您没有[%s] 的附档下载权限，请您与管理员联系！", this.getMenuName()));
                    return new RedirectPage(this, redirect);
                }
            }
        }

        // 生成下载文件
        this.getResponse().reset();
        this.getResponse().setContentType("application/octet-stream;charset=UTF-8");
        fileName = Utils.encode(fileName, StandardCharsets.UTF_8.name());
        this.getResponse().addHeader("Content-Disposition", "attachment;filename=" + fileName);

        MyOss myOss = new MyOss(this);
        Optional<GridFSFile> file = myOss.findById(fileId);
        // If no GridFS file matches fileId, the response is sent with headers only and an empty
        // body.
        if (file.isPresent()) {
            MongoOSS.bucket().downloadToStream(file.get().getId(), this.getResponse().getOutputStream());
        }

        // 不用返回
        return null;
    }

    /**
     * 删除指定附档与单据的关联
     */
    public IPage deleteFile() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), String.format("%s.uploadFile", formId))) {
            //获取单据编号和附档文件名
            String fileId = this.getRequest().getParameter("fileId");
            String fileName = this.getRequest().getParameter("fileName");
            String tbNo = this.getRequest().getParameter("tbNo");
            String status = this.getRequest().getParameter("status");
            corpNo = this.getRequest().getParameter("corpNo");
            String redirect = String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status);

            // The fixed-passport documents are checked against "nullify", while all others go
            // through check("delete").
            if (tbNo.startsWith(TBType.DA.name()) && "224023".equals(this.getCorpNo()) || tbNo.startsWith(TBType.AG.name()) || tbNo.startsWith(TBType.AB.name())) {
                String passport = null;
                if (tbNo.startsWith(TBType.AG.name())) {
                    passport = "sell.stock.return";
                } else if (tbNo.startsWith(TBType.AB.name())) {
                    passport = "purchase.stock.in";
                } else {
                    // 采购订单
                    passport = "purchase.order";
                }

                if (!SecurityPolice.check(this, passport, "nullify")) {
                    buff.setValue("msg", "您没有删除权限，请您与管理员联系！");
                    return new RedirectPage(this, redirect);
                }
            } else {
                if (!this.check("delete")) {
                    buff.setValue("msg", String.format("您没有[%s] 的附档删除权限，请您与管理员联系！", this.getMenuName()));
                    return new RedirectPage(this, redirect);
                }
            }

            // 单据已生效,不允许删除
            if (Integer.parseInt(status) == this.getStatus(TBStatusEnum.已生效)) {
                buff.setValue("msg", String.format("单据 %s 已生效，不允许删除附档文件", tbNo));
                return new RedirectPage(this, String.format("%s.uploadFile?tbNo=%s", formId, tbNo));
            }

            // The success message is written first and replaced with the exception text if
            // deleteLink fails. Only deleteLink is called, so just the TEMPLATE link between
            // fileId and tbNo is targeted.
            buff.setValue("msg", fileName + "已删除！");
            try {
                MyOss myOss = new MyOss(this);
                myOss.deleteLink(fileId, tbNo, item -> item.key1(TEMPLATE));
            } catch (Exception e) {
                buff.setValue("msg", e.getMessage());
            }
            return new RedirectPage(this, String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status));
        }
    }

    /**
     * Sends the chosen capture device a callback URL over MQTT and redirects back with a prompt.
     * The posted formId shadows the field, so the buffer key and redirect use the submitted value.
     */
    public IPage photograph() {
        String formId = this.getRequest().getParameter("formId");
        String tbNo = this.getRequest().getParameter("tbNo");
        String status = this.getRequest().getParameter("status");
        String machinePrint = this.getRequest().getParameter("machinePrint");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), String.format("%s.uploadFile", formId))) {
            if (Utils.isEmpty(machinePrint)) {
                buff.setValue("msg", "拍照设备不得为空！");
                return new RedirectPage(this, String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status));
            }

            String machineCode = "";
            // The value has the form "machineCode`printerName", so "M01`P1" yields "M01". A value
            // made only of backticks splits to an empty array, which the length guard handles.
            String arr[] = machinePrint.split("`");
            if (arr.length > 0) {
                machineCode = arr[0];
            }

            String photograph = MqttTopic.photograph(this.getCorpNo(), this.getUserCode(), machineCode);
            // The callback path is "<external>/<corpNo>-<lowercased original
            // name>/<formId>.photographUpload". It carries the session token as sid, so the
            // device's upload runs under this user's session.
            Original original = OurInfoList.get(this.getCorpNo()).get().getOriginal_();
            String balance = getCorpNo() + "-" + original.name().toLowerCase();
            String url = String.format("%s/%s/%s.photographUpload", Original.external(), balance, formId);
            UrlRecord url2 = UrlRecord.builder(url).put("formId", formId).put("tbNo", tbNo).put("status", status).put("sid", this.getSession().getToken()).build();

            Map<String, String> map = new HashMap<>();
            map.put("url", url2.getUrl());
            // The device receives JSON of the form {"url": "..."} on its machine-specific topic.
            MqttTopic.publish(photograph, new Gson().toJson(map));
            buff.setValue("msg", "请前往拍照，并上传！");
            return new RedirectPage(this, String.format("%s.uploadFile?tbNo=%s&status=%s", formId, tbNo, status));
        }
    }

    /**
     * 拍照上传后的回调, 将附档文件关联到单据并通知页面刷新
     */
    public void photographUpload() {
        String formId = this.getRequest().getParameter("formId");
        String tbNo = this.getRequest().getParameter("tbNo");
        String status = this.getRequest().getParameter("status");
        String fileId = this.getRequest().getParameter("fileId");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), String.format("%s.uploadFile", formId))) {
            // 判断是否上传过附档，没有则上传
            MyOss myOss = new MyOss(this);
            // A link is added only when none exists for this fileId, tbNo and TEMPLATE. The
            // publish and message happen only then, so repeated callbacks for the same file do not
            // reload the page again.
            DataSet dataOut = myOss.getFileLinkList(fileId, tbNo, TEMPLATE, null);
            if (dataOut.eof()) {
                myOss.appendLink(fileId, tbNo, item -> item.key1(TEMPLATE));
                Map<String, String> map = new HashMap<>();
                map.put("formId", formId);
                map.put("tbNo", tbNo);
                map.put("status", status);

                String uploadAnnex = MqttTopic.uploadAnnex(this.getCorpNo(), this.getUserCode(), formId);
                MqttTopic.publish(uploadAnnex, new Gson().toJson(map));
                buff.setValue("msg", "附件上传成功！");
            }
        }
    }

    /**
     * Returns how many TEMPLATE-tagged links exist for tbNo, passing null for fileId.
     */
    public Integer num(String tbNo) {
        MyOss myOss = new MyOss(this);
        return myOss.getFileLinkList(null, tbNo, TEMPLATE, null).size();
    }

    public String getFormId() {
        return formId;
    }

    /**
     * Must be set before execute, upload or deleteFile, since routes, buffer keys and permission
     * lookup derive from it.
     */
    public void setFormId(String formId) {
        this.formId = formId;
    }

    /**
     * Keys are menu codes shown as breadcrumbs. getMenuName also looks up formId here to label
     * permission messages.
     */
    public void addMenuPath(String menuCode, String menuName) {
        menuPath.put(menuCode, menuName);
    }

    /**
     * The callback runs in initGrid after the file list loads and before columns are built.
     */
    public void dataCallBack(Consumer<DataSet> dataCallBack) {
        this.dataCallBack = dataCallBack;
    }

    public void cusFileName(Function<String, String> cusFileName) {
        this.cusFileName = cusFileName;
    }

    @Override
    public String getCorpNo() {
        return Utils.isEmpty(corpNo) ? super.getCorpNo() : this.corpNo;
    }

    /**
     * 按 formId 对应表单的权限检查指定操作
     */
    private boolean check(String operator) {
        // With security disabled, every operation is allowed, including with an empty formId.
        if (!enableSecurity) {
            return true;
        }
        if (this.formId == null || this.formId.length() == 0) {
            return false;
        }
        // If no bean has that name, the first letter is lowercased, e.g. "FrmOrder" to "frmOrder".
        // This changes the formId field itself, so later routes and buffer keys use the new form.
        // If neither name exists, the operation is denied.
        if (this.permission == null || this.permission.length() == 0) {
            if (!Application.containsBean(formId))
                formId = formId.replaceFirst("^.", String.valueOf(formId.charAt(0)).toLowerCase());
            if (!Application.containsBean(formId))
                return false;
            IForm form = Application.getBean(formId, IForm.class);
            this.permission = form.getClass().getAnnotation(Permission.class).value();
        }
        return SecurityPolice.check(this, permission, operator);
    }

    private String getMenuName() {
        // Falls back to formId when no breadcrumb uses it as its code.
        return menuPath.containsKey(formId) ? menuPath.get(formId) : formId;
    }

    public boolean enableSecurity() {
        return enableSecurity;
    }

    /**
     * Also set to true by download on every call.
     */
    public void enableSecurity(boolean enableSecurity) {
        this.enableSecurity = enableSecurity;
    }

    // 直接调用父类的默认方法
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * 获取指定 TBStatusEnum status 状态对应的字段值
     */
    private int getStatus(TBStatusEnum status) {
        if (isNewStatusEnum) {
            return status.ordinal();
        } else {
            switch (status) {
                case 已作废:
                    return -1;
                case 未生效:
                    return 0;
                case 已生效:
                    return 1;
                case 已送签:
                    return 2;
                default:
                    throw new IncompatibleClassChangeError();
            }
        }
    }

    /**
     * 使用新的 TBStatusEnum 枚举判断
     */
    public void isNewStatusEnum() {
        // There is no way to switch back; once called, getStatus uses ordinals for the rest of
        // this instance.
        this.isNewStatusEnum = true;
    }

    /**
     * 将 s_template 中 ER 单据的附档登记到文件列表并建立关联
     */
    public static void main(String[] args) {
        // Each s_template record whose tbNo_ starts with "ER" is handled under a TaskHandle
        // session set to its corp_no, so MyOss acts for that corporation. Records with an empty
        // tbNo_ are skipped.
        MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection("s_template");
        String regexPattern = "^ER.*";
        FindIterable<Document> find = collList.find(Filters.regex("tbNo_", regexPattern));
        find.forEach(doc -> {
            String tbNo = doc.getString("tbNo_");
            String corpNo = doc.getString("corpNo_");
            if (Utils.isEmpty(tbNo)) {
                return;
            }
            TaskHandle handle = new TaskHandle();
            ISession session = handle.getSession();
            session.setProperty("corp_no", corpNo);
            MyOss myOss = new MyOss(handle);
            // corpNo/template/tbNo/fileName
            String ossFile = String.format("%s/template/%s/%s", corpNo, tbNo, doc.getString("fileName_"));
            // Records whose GridFS file cannot be found by that path are skipped without error.
            Optional<GridFSFile> findByName = MongoOSS.findByName(ossFile);
            GridFSFile gridFSFile = findByName.orElse(null);
            if (gridFSFile != null) {
                ObjectId objectId = gridFSFile.getObjectId();
                // 文件名称fileId
                String fileId = insert(objectId.toString(), doc.getString("fileName_"), gridFSFile.getLength(), "00000000");
                DataSet dataSet = myOss.getFileLinkList(fileId, tbNo, TEMPLATE, null);
                // The link is added only if absent, and insert reuses existing s_file_list
                // entries, so the run can be repeated without duplicates.
                if (dataSet.eof()) {
                    myOss.appendLink(fileId, tbNo, item -> item.key1(TEMPLATE));
                }
            }
        });
    }

    /**
     * Returns the s_file_list id for a GridFS object, creating the entry only when no document has
     * that object_id_.
     */
    private static String insert(String objectId, String fileName, Long size, String userCode) {
        MongoCollection<Document> collection = MongoConfig.getDatabase().getCollection("s_file_list");
        Document document = collection.find(Filters.eq("object_id_", objectId)).first();
        if (document != null) {
            return document.getObjectId("_id").toString();
        }

        Document docFile = new org.bson.Document();
        // New entries start with zero counters, an expiry 24 hours from now, and matching
        // upload/update times and users. The suffix is "." plus the extension, so "a.pdf" gives
        // ".pdf" and a name without an extension gives ".".
        docFile.put("location_", LocalStorage.class.getSimpleName());
        docFile.put("object_id_", objectId);
        docFile.put("total_", 0);
        docFile.put("name_", fileName);
        docFile.put("size_", size);
        docFile.put("suffix_", "." + FilenameUtils.getExtension(fileName));
        docFile.put("download_times_", 0);
        docFile.put("expired_time_", new Datetime().inc(Datetime.DateType.Hour, 24).getTimestamp());
        docFile.put("upload_user_", userCode);
        docFile.put("upload_time_", new Datetime().getTimestamp());
        docFile.put("update_time_", new Datetime().getTimestamp());
        docFile.put("update_user_", userCode);

        InsertOneResult result = collection.insertOne(docFile);
        ObjectId _id = result.getInsertedId().asObjectId().getValue();
        return _id.toString();
    }

    /**
     * 设置拍照功能开关
     */
    public void setPhotograph(boolean isPhotograph) {
        // Read only in execute, and only for non-phone clients, to add the camera button.
        this.isPhotograph = isPhotograph;
    }
}
