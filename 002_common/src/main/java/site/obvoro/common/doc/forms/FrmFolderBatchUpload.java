/*
 * A web form that lists document folders, opens one folder's files, and asks a networked camera
 * device to photograph and upload images into that folder. execute gets folders from
 * SvrFolderBatchUpload.search and shows them as cards on phones or as a grid otherwise, with each
 * folder linking to searchFile carrying folder_no_. searchFile shows the folder's details and file
 * list, offers a device selector plus a hidden form posting to photograph, and reloads itself when
 * its MQTT upload topic fires. photograph sends the device an upload URL, and photographUpload
 * registers the uploaded file and publishes on the topic searchFile listens to. Status text passes
 * between these steps through the "msg" key of the ".searchFile" buffer, shown and cleared on the
 * next render.
 */
package site.obvoro.common.doc.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock3101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.core.AlginEnum;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.forms.ui.SsrGridStyleCommon;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.utils.mqtt.MqttReportTopic;
import site.obvoro.common.doc.entity.FolderInfoEntity;
import site.obvoro.common.doc.services.SvrEnterpriseFileManage;
import site.obvoro.common.doc.services.SvrFolderBatchUpload;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.my.forms.ui.utils.FileIcon;
import site.obvoro.common.my.services.MyOss;
import site.obvoro.csp.api.ApiSendPrint;
import site.obvoro.csp.api.CspServer;

/**
 * Prototype scope gives each lookup its own form instance, so per-request state on the form is not
 * shared between requests.
 */
@Webform(module = "doc", name = "文档批量上传", group = MenuGroupEnum.其它工具)
@Permission("users")
@Component
@Scope("prototype")
public class FrmFolderBatchUpload extends CustomForm {
    /**
     * Used only by photograph, to read the company's Original value when building the external
     * group id for the upload address.
     */
    @Autowired
    private OurInfoList ourInfoList;

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("用于批量上传文件到对应的文件夹"));
        // This buffer is keyed by user code and the bare class name, so it is separate from the
        // ".searchFile" buffer; messages left by photograph or photographUpload show on
        // searchFile, not here.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), FrmFolderBatchUpload.class.getSimpleName())) {
            DataRow current = new DataRow();
            VuiForm search = new VuiForm(jspPage.getContent());
            search.dataRow(current);
            search.buffer(buff);
            search.action(this.getClass().getSimpleName());
            // Phones keep the "_execute_search" template; any other client replaces it with the
            // "_pc" variant on the next line.
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            if (!isPhone()) {
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }

            SsrFormStyleDefault formStyle = search.defaultStyle();
            // The search box binds to field file_, which the service receives through current as
            // the cabinet-or-folder filter.
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(formStyle.getString(Lang.as("查询条件"), "file_")
                    .placeholder("请输入文件柜或者文件夹名称")));

            search.loadConfig(this);
            search.strict(false);
            // Config, strictness and request reading must all run before the service call below,
            // so that current already holds the user's criteria when search reads it.
            search.readAll(this.getRequest(), "submit");

            SvrFolderBatchUpload svrFolderBatchUpload = SpringBean.get(SvrFolderBatchUpload.class);
            DataSet dataOut = svrFolderBatchUpload.search(this, current);
            // A failed search only sets the page message; rendering still goes on with whatever
            // dataOut holds.
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
            }
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                var block = chunk.defaultStyle();

                var c1_1 = new VuiBlock2101(chunk);
                c1_1.slot0(block.getIt());
                c1_1.slot1(block.getRowString(Lang.as("文件夹"), "folder_name_")
                        .url(() -> {
                            UrlRecord url = new UrlRecord();
                            url.setSite("FrmFolderBatchUpload.searchFile");
                            url.putParam("folder_no_", dataOut.getString("folder_no_"));
                            return url.getUrl();
                        }));

                var c2_1 = new VuiBlock1101(chunk);
                c2_1.slot0(block.getRowString(Lang.as("文件柜"), "file_cabinet_name_"));

                var c3_1 = new VuiBlock2101(chunk);
                c3_1.slot0(block.getRowNumber(Lang.as("文件数量"), "folder_num_"));
                c3_1.slot1(block.getRowNumber(Lang.as("占用空间(MB)"), "folder_size_"));

                var c4_1 = new VuiBlock2101(chunk);
                c4_1.slot0(block.getRowNumber(Lang.as("使用流量(MB)"), "data_traffic_"));
                c4_1.slot1(block.getRowString(Lang.as("更新人"), "update_user_name_")
                        .url(() -> {
                            UrlRecord url = new UrlRecord();
                            url.setSite("UserInfo");
                            url.putParam("code", dataOut.getString("update_user_"));
                            return url.getUrl();
                        }));

                var c5_1 = new VuiBlock1101(chunk);
                c5_1.slot0(block.getRowString(Lang.as("最后更新"), "update_time_"));
            } else {
                VuiGrid grid1 = new VuiGrid(jspPage.getContent());
                grid1.templateId(this.getClass().getSimpleName() + "execute_grid");
                grid1.dataSet(dataOut);
                SsrGridStyleDefault gridStyle = grid1.defaultStyle();

                SsrGridStyleCommon block = new SsrGridStyleCommon();
                grid1.addBlock(gridStyle.getIt());
                grid1.addBlock(block.getCustomString(Lang.as("文件夹名称"), "folder_name_", () -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmFolderBatchUpload.searchFile");
                    url.putParam("folder_no_", dataOut.getString("folder_no_"));
                    // Builds "cabinet \ folder" as a single link, escaping every part; for
                    // example, cabinet "A" and folder "B<1>" render as A \ B&lt;1&gt; inside the
                    // anchor. The Java "\\" writes one backslash.
                    String folderName = String.format("<a href='%s'>%s \\ %s</a>", escapeHtml(url.getUrl()),
                            escapeHtml(dataOut.getString("file_cabinet_name_")), escapeHtml(dataOut.getString("folder_name_")));
                    return folderName;
                }, 6, "left"));
                grid1.addBlock(gridStyle.getNumber(Lang.as("文件数量"), "folder_num_", 3).align(AlginEnum.right));
                grid1.addBlock(gridStyle.getNumber(Lang.as("占用空间(MB)"), "folder_size_", 3).align(AlginEnum.right));
                grid1.addBlock(gridStyle.getNumber(Lang.as("使用流量(MB)"), "data_traffic_", 3).align(AlginEnum.right));
                grid1.addBlock(block.getCustomString(Lang.as("最后更新"), "update_time_", () -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", dataOut.getString("update_user_"));
                    // Links the updating user's name to the UserInfo page with that row's
                    // update_user_ code; single-quoted href stays intact because escapeHtml also
                    // escapes apostrophes.
                    String userName = String.format("<a href='%s'>%s</a>", escapeHtml(url.getUrl()),
                            escapeHtml(dataOut.getString("update_user_name_")));
                    // The user link and the time are joined by a full-width space, and the time
                    // text is escaped as well.
                    return String.format("%s　%s", userName, escapeHtml(dataOut.getString("update_time_")));
                }, 8));
                grid1.loadConfig(this);
            }

            // 显示缓存中的提示消息
            String msg = jspPage.getValue(buff, "msg");
            // The message is cleared right after it is shown, so a status set by another request
            // appears only once.
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    public IPage searchFile() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("查看文件"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("上传前请先下载拍照工具"));
        // The same buffer key is opened by photograph and photographUpload, which is how their
        // "msg" values reach this page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), FrmFolderBatchUpload.class.getSimpleName() + ".searchFile")) {
            // The viewer plugin files must load before the script code below calls .viewer on
            // #grid.
            jspPage.addSummerScriptFile("js/viewer/viewer-jquery.min.js");
            jspPage.addSummerCssFile("css/viewer/viewer.min.css");

            jspPage.addScriptCode(html -> {
                // 初始化 viewer 插件
                html.println("$('#grid').viewer({");
                html.println("  url: 'data-original',");
                html.println("  rotatable: true,");
                html.println("  scalable: false,");
                html.println("  fullscreen: false,");
                html.println("  title: false,");
                html.println("});");
                // Elements with class imgGridClass, the non-image file icons from the thumbnail
                // column, stop click propagation so the click does not bubble up to #grid.
                html.println("$('.imgGridClass').click(function(event) {");
                html.println("  event.stopPropagation();");
                html.println("});");
            });

            // 用于提交拍照请求的函数
            jspPage.addScriptFunction(html -> html.println("function submitHiddenForm() {\n" +
                            "    $('input#machinePrint').val($('select#machinePrint').val());\n" +
                            "    submitForm('hiddenForm');\n" +
                            "}\n",
                    Lang.as("拍照：")));

            // This topic is built with the same arguments that photographUpload uses before
            // publishing, so a finished upload triggers the reload subscribed below.
            String topic = MqttReportTopic.uploadAnnex(getCorpNo(), getUserCode(), "FrmFolderBatchUpload.searchFile");

            // Any message on the topic reloads the page, which then shows the new file list and
            // the buffered "msg".
            jspPage.addScriptCode(html -> html.println(String.format("    myMqtt.subscribe('%s', ()=>{\n" +
                    "    location.reload();\n" +
                    "});\n" +
                    "$('select#machinePrint').css('width', '18rem');\n", topic))); // 调整宽度

            DataRow current = new DataRow();

            VuiForm search = new VuiForm(jspPage.getContent());
            // folder_no_ comes from the execute links, read through this page's buffer.
            String folderNo = jspPage.getValue(buff, "folder_no_");
            // Without a folder number the page returns early with only a message, before any
            // service call.
            if (Utils.isEmpty(folderNo)) {
                jspPage.setMessage(Lang.as("文件夹代码为空，请重新进入！"));
                return jspPage;
            }
            current.setValue("folder_no_", folderNo);
            search.dataRow(current);

            SvrFolderBatchUpload svrFolderBatchUpload = SpringBean.get(SvrFolderBatchUpload.class);
            // Reuses execute's folder search, now narrowed by folder_no_, to load the header
            // values below; a failure ends the page here.
            DataSet svr = svrFolderBatchUpload.search(this, current);
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }

            search.buffer(buff);
            search.action(this.getClass().getSimpleName());
            search.templateId(this.getClass().getSimpleName() + "_manageFile");
            if (!isPhone()) {
                search.templateId(this.getClass().getSimpleName() + "_manageFile_pc");
            }

            SsrFormStyleDefault formStyle = search.defaultStyle();
            search.addBlock(formStyle.getString(Lang.as("文件柜名称"), "file_cabinet_name_")
                    .readonly(true));
            // Each display value is placed in current after its read-only block is added and
            // before readAll runs, and current is then passed to searchFileList.
            current.setValue("file_cabinet_name_", svr.getString("file_cabinet_name_"));

            search.addBlock(formStyle.getString(Lang.as("文件夹名称"), "folder_name_")
                    .readonly(true));
            current.setValue("folder_name_", svr.getString("folder_name_"));

            search.addBlock((formStyle.getString(Lang.as("文件数量"), "folder_num_")
                    .readonly(true)));
            // The file count is stored as a double though it is shown through a string field.
            current.setValue("folder_num_", svr.getDouble("folder_num_"));

            search.addBlock((formStyle.getNumber(Lang.as("文件类型"), "folder_type_")
                    .toList(FolderInfoEntity.FolderTypeEnum.values())
                    .readonly(true)));
            // The stored integer is displayed through the option list built from
            // FolderInfoEntity.FolderTypeEnum.
            current.setValue("folder_type_", svr.getInt("folder_type_"));

            search.addBlock((formStyle.getString(Lang.as("备注"), "remark_")
                    .readonly(true)));
            current.setValue("remark_", svr.getString("remark_"));

            search.loadConfig(this);
            search.strict(false);
            search.readAll(this.getRequest(), "submit");

            SvrEnterpriseFileManage svrEnterpriseFileManage = SpringBean.get(SvrEnterpriseFileManage.class);
            // The file list is looked up with current, which carries folder_no_ plus the header
            // values set above; a failure ends the page with its message.
            DataSet dataOut = svrEnterpriseFileManage.searchFileList(this, current);
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                var block = chunk.defaultStyle();
                SsrChunkStyleCommon blockCommon = new SsrChunkStyleCommon();

                var c1_1 = new VuiBlock3101(chunk);
                c1_1.slot0(block.getIt());
                // Image files show their name as plain text, while any other file becomes a link
                // that opens its URL in a new tab; both paths escape the name.
                c1_1.slot1(blockCommon.getCustomRowString(Lang.as("文件名"), "name_", () -> {
                    String myUrl = dataOut.getString("url_");
                    if (FileIcon.isImage(myUrl)) {
                        return escapeHtml(dataOut.getString("name_"));
                    }
                    UrlRecord url = new UrlRecord();
                    url.setSite(myUrl);
                    url.setTarget("_blank");
                    return String.format("<a href=\"%s\">%s</a>", escapeHtml(url.getUrl()), escapeHtml(dataOut.getString("name_")));
                }));

                var c2_1 = new VuiBlock1101(chunk);
                c2_1.slot0(blockCommon.getCustomRowString(Lang.as("文件缩略图"), "imageBox", () -> {
                    String myUrl = dataOut.getString("url_");
                    String extend = "imgGridClass";
                    // Non-image files get a small icon tagged imgGridClass so their clicks are
                    // kept from the viewer; images get a 2rem-high thumbnail with no class. In
                    // both cases the src comes from FileIcon.getIcon for the file URL.
                    String style = "<img style='max-height:1.25rem;' src='%s' class='%s'>";
                    if (FileIcon.isImage(myUrl)) {
                        extend = "";
                        style = "<img style='height: 2rem;width: auto;' src='%s' class='%s'>";
                    }
                    String icon = FileIcon.getIcon(myUrl);
                    return String.format(style, icon, extend);
                }));

                var c2_3 = new VuiBlock1101(chunk);
                c2_3.slot0(block.getRowNumber(Lang.as("文件大小(MB)"), "size_"));

                var c3_1 = new VuiBlock1101(chunk);
                c3_1.slot0(block.getRowString(Lang.as("上传时间"), "create_time_"));
            } else {
                VuiGrid grid1 = new VuiGrid(jspPage.getContent());
                grid1.templateId(this.getClass().getSimpleName() + "manageFile_grid");
                grid1.dataSet(dataOut);
                SsrGridStyleDefault gridStyle = grid1.defaultStyle();
                grid1.addBlock(gridStyle.getIt());

                grid1.addBlock(gridStyle.getString(Lang.as("文件名"), "name_", 5).url(() -> {
                    String myUrl = dataOut.getString("url_");
                    UrlRecord url = new UrlRecord();
                    // For an image on a phone the link gets a null site; every other file opens
                    // its stored URL in a new tab.
                    if (this.getClient().isPhone() && FileIcon.isImage(myUrl)) {
                        url.setSite(null);
                    } else {
                        url.setSite(myUrl);
                        url.setTarget("_blank");
                    }
                    return url.getUrl();
                }));
                grid1.addBlock(gridStyle.getNumber(Lang.as("文件大小(MB)"), "size_", 5).align(AlginEnum.right));
                grid1.addBlock(gridStyle.getString(Lang.as("上传时间"), "create_time_", 5).align(AlginEnum.center));
                grid1.loadConfig(this);
            }
            // 选择拍照设备
            UIFooter footer = jspPage.getFooter();
            var svr2 = CspServer.target(ApiSendPrint.class);
            // The device list is fetched from the CSP print API for every request, though only
            // non-phone clients use it below.
            DataSet dataOut2 = svr2.getMachineData(this, null);
            if (!isPhone()) {
                // 增加拍照的按钮
                footer.addButton(Lang.as("拍照"), "javascript:submitHiddenForm()");
                UIForm hiddenForm = new UIForm(jspPage.getContent());
                hiddenForm.setCssStyle("display: none;").setId("hiddenForm");
                hiddenForm.setAction("FrmFolderBatchUpload.photograph");
                // The hidden form carries the folder number so photograph knows which folder the
                // photos belong to; machinePrint starts empty and is filled by submitHiddenForm.
                hiddenForm.addHidden("folderNo", folderNo);
                hiddenForm.addHidden("machinePrint", "");

                UIDiv div = new UIDiv(footer).setCssClass("machine");
                OptionField args = new OptionField(div, Lang.as("拍照设备："), "machinePrint");
                Set<String> set = new HashSet<>();
                Map<String, String> positionMap = new HashMap<>();
                // Rows are deduplicated by MachineCode_, so only the first printer record for each
                // machine becomes an option.
                while (dataOut2.fetch()) {
                    String machineCode = dataOut2.getString("MachineCode_");
                    if (!set.add(machineCode)) {
                        continue;
                    }
                    // The option value joins machine code and printer name with a backtick, and
                    // the label joins machine and printer names; for MachineCode_ "M1", PrintName_
                    // "P1" and MachineName_ "Cam" the value is "M1`P1" and the label is "Cam \
                    // P1".
                    String listeningCode = machineCode + "`" + dataOut2.getString("PrintName_");
                    String name = dataOut2.getString("MachineName_") + " \\ " + dataOut2.getString("PrintName_");
                    positionMap.put(listeningCode, name);
                }
                args.copyValues(positionMap);
            }

            // 显示缓存中的提示消息
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * 拍照
     *
     * @return 页面
     */
    public IPage photograph() {
        // Both parameters come from the hidden form on searchFile, which holds the device option
        // value and the folder number.
        String machinePrint = getRequest().getParameter("machinePrint");
        String folderNo = getRequest().getParameter("folderNo");
        MyConfig config = SpringBean.get(MyConfig.class);
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), FrmFolderBatchUpload.class.getSimpleName() + ".searchFile")) {
            // With no device chosen, the method leaves a message in the searchFile buffer and
            // redirects back without publishing anything.
            if (Utils.isEmpty(machinePrint)) {
                buff.setValue("msg", Lang.as("拍照设备不得为空！"));
                return new RedirectPage(this, "FrmFolderBatchUpload.searchFile");
            }
            String machineCode = "";
            // Only the machine code before the backtick is used; "M1`P1" yields "M1", and a value
            // with no backtick is used whole.
            String[] arr = machinePrint.split("`");
            if (arr.length > 0) {
                machineCode = arr[0];
            }
            // The topic is addressed to the chosen machine for this company and user.
            String topic = MqttReportTopic.photograph(getCorpNo(), getUserCode(), machineCode);
            OurInfoEntity ourInfo = ourInfoList.get(getCorpNo()).get();
            Original original = ourInfo.getOriginal_();

            // The group id is the company number, a hyphen and the lowercased Original name;
            // company "C1" with Original ABC gives "C1-abc".
            String ourGroupId = getCorpNo() + "-" + original.name().toLowerCase();
            String ourAddress = String.format("%s/%s/FrmFolderBatchUpload.photographUpload", config.external(), ourGroupId);
            var builder = UrlRecord.builder(ourAddress).put("folderNo", folderNo);
            // The upload URL points at photographUpload on the external host and carries the
            // folder number and this session's token, so the device's later request can act within
            // this user's session.
            UrlRecord build = builder.put("sid", getSession().getToken()).build();
            Map<String, String> success = new HashMap<>();
            success.put("url", build.getUrl());
            // The device receives a JSON object whose only key, "url", holds the upload address.
            MqttReportTopic.publish(topic, JsonTool.toJson(success));

            // Success here only means the request was published; the upload itself is confirmed
            // later by photographUpload.
            buff.setValue("msg", Lang.as("请前往拍照，并上传！"));
            return new RedirectPage(this, "FrmFolderBatchUpload.searchFile");
        }

    }

    /**
     * 照片上传
     */
    public void photographUpload() {
        // The device calls this with the folderNo and sid from the published URL, plus the id of
        // the file it uploaded.
        String folderNo = getRequest().getParameter("folderNo");
        String fileId = getRequest().getParameter("fileId");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), FrmFolderBatchUpload.class.getSimpleName() + ".searchFile")) {
            MyOss myOss = new MyOss(this);
            // The file is registered only when it is not yet linked to the folder; a repeated call
            // for a linked file does nothing and publishes nothing.
            DataSet dataOut = myOss.getFileLinkList(fileId, folderNo, null, null);
            if (dataOut.eof()) {
                DataRow current = new DataRow();
                current.setValue("file_id_", fileId);
                current.setValue("folder_no_", folderNo);

                SvrEnterpriseFileManage svrEnterpriseFileManage = SpringBean.get(SvrEnterpriseFileManage.class);
                DataSet svr = svrEnterpriseFileManage.uploadsFile(this, current);
                // A failed registration stores the service message for searchFile to show.
                if (svr.isFail()) {
                    buff.setValue("msg", svr.message());
                }
                Map<String, String> success = new HashMap<>();
                success.put("folderNo", folderNo);
                // The notice is published whether or not registration failed, so the open
                // searchFile page reloads and shows the buffered outcome either way.
                String topic = MqttReportTopic.uploadAnnex(getCorpNo(), getUserCode(), "FrmFolderBatchUpload.searchFile");
                MqttReportTopic.publish(topic, JsonTool.toJson(success));
                // The success message is written only when the service did not fail, so it never
                // overwrites a failure message.
                if (!svr.isFail()) {
                    buff.setValue("msg", Lang.as("附件上传成功！"));
                }
            }
        }
    }

    /**
     * Hands the requested function name to the base class's default dispatch unchanged.
     */
    public String _call(String func) throws Exception {
        return super.callDefault(func);
    }

    /**
     * Returns "" for null and replaces the five HTML-special characters with entities; for example
     * a<'b'> becomes a&lt;&#39;b&#39;&gt;. The apostrophe matters because the links built above
     * quote href in single quotes.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            switch (ch) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(ch);
            }
        }
        return sb.toString();
    }
}
