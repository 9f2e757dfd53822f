/*
 * Serves the admin pages for generic (通用) folders of the enterprise file cabinet: a searchable
 * folder list, add and edit/delete forms, and a per-user permission matrix for one cabinet with
 * its save handler. Each page method builds a UICustomPage, loads data through
 * SvrEnterpriseFileSettings and returns that page, or returns a RedirectPage after a successful
 * write. Results cross those redirects as a "msg" value in a per-user MemoryBuffer named after the
 * target page; the receiving page shows it once and then blanks it. Pages link to each other by
 * passing folder_no_ or file_cabinet_name_ as URL parameters, and savePermission sends only the
 * users whose permission flags changed.
 */
package site.obvoro.common.doc.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock3101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.core.AlginEnum;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UITable;
import cn.cerc.ui.vcl.UITd;
import cn.cerc.ui.vcl.UITr;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.forms.ui.SsrGridStyleCommon;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.doc.entity.FolderInfoEntity;
import site.obvoro.common.doc.services.SvrEnterpriseFileSettings;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UserField;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.csp.api.ApiUserAccesss;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

/**
 * @Description: 企业文件柜设置
 */
@Webform(module = "doc", name = "企业文件柜设置", group = MenuGroupEnum.基本设置)
@Permission("admin")
@Component
@Scope("prototype")
public class FrmEnterpriseFileSettings extends CustomForm {

    /**
     * Builds the folder list page. A search form reads its submitted values into current, the
     * service search is forced to generic folders, and the rows are shown as cards on phones or as
     * a grid elsewhere. An add button and any pending message come last.
     */
    @Override
    public IPage execute() throws Exception {
        var jspPage = new UICustomPage(this);
        var toolbar = jspPage.getToolBar(this);
        var section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("用于设置通用的文件柜"));

        // The buffer named "FrmEnterpriseFileSettings" is the one appendFolder and the delete path
        // of modifyFolder write their success "msg" into before redirecting here, so this page can
        // show that message.
        try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmEnterpriseFileSettings")) {
            // 搜索栏
            var current = new DataRow();
            VuiForm search = new VuiForm(jspPage.getContent());
            search.dataRow(current);
            search.buffer(buff);
            //  表单提交到本页面
            search.action(this.getClass().getSimpleName());
            //  使用有具体功能 id 的模板
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            // The phone template id is set first and is replaced only for non-phone clients, so
            // exactly one of the two ids stays active.
            if (!isPhone()) {
                //  PC端使用 pc 版的模板
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }
            SsrFormStyleDefault style = search.defaultStyle();
            // The single search field binds to file_; its placeholder text is passed as a literal
            // rather than through Lang.as.
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                    style.getString(Lang.as("查询条件"), "file_").placeholder("请输入文件柜或者文件夹")
            ));
            //  加载自定义配置
            search.loadConfig(this);
            //  关闭严格模式
            search.strict(false);
            //  读取表单提交内容
            search.readAll(getRequest(), "submit");

            // Set after readAll, so a folder_type_ value in the request is overwritten and the
            // search never leaves generic folders.
            current.setValue("folder_type_", FolderInfoEntity.FolderTypeEnum.通用文件夹);
            var dataOut = SpringBean.get(SvrEnterpriseFileSettings.class).searchFolder(this, current);
            // A failed search only shows its message; rendering still goes on with whatever
            // dataOut holds.
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
            }

            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);

                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                //  文件夹名称和操作
                VuiBlock3101 block1 = new VuiBlock3101(chunk);
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getRowString(Lang.as("文件夹"), "folder_name_"));
                // The callback is evaluated for each rendered row and reads dataOut's current
                // record, so every card's edit link carries that row's folder_no_ to modifyFolder.
                block1.slot2(chunkStyle.getOpera(() -> {
                    var url = new UrlRecord();
                    url.setSite("FrmEnterpriseFileSettings.modifyFolder");
                    url.putParam("folder_no_", dataOut.getString("folder_no_"));
                    return url.getUrl();
                }));

                //  所属文件柜
                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                // The cabinet name links to folderPermission, which uses file_cabinet_name_ as its
                // only key.
                block2.slot0(chunkStyle
                        .getRowString(Lang.as("文件柜"), "file_cabinet_name_")
                        .url(() -> {
                            var url = new UrlRecord();
                            url.setSite("FrmEnterpriseFileSettings.folderPermission");
                            url.putParam("file_cabinet_name_", dataOut.getString("file_cabinet_name_"));
                            return url.getUrl();
                        }));

                //  是否分享和保密级别
                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                block3.slot0(chunkStyle.getRowBoolean(Lang.as("是否可以分享"), "share_"));
                // secrecy_level_ is stored as a number and shown against the SecrecyLevelEnum
                // values.
                block3.slot1(chunkStyle.getRowNumber(Lang.as("保密级别"), "secrecy_level_").toList(FolderInfoEntity.SecrecyLevelEnum.values()));

                //  最后更新时间
                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(chunkStyle.getRowString(Lang.as("最后更新"), "update_time_"));

                // 更新人
                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                // The updater's name links to UserInfo using the code in update_user_, not the
                // displayed name.
                block5.slot0(chunkStyle
                        .getRowString(Lang.as("更新人"), "update_user_name_")
                        .url(() -> {
                            var url = new UrlRecord();
                            url.setSite("UserInfo");
                            url.putParam("code", dataOut.getString("update_user_"));
                            return url.getUrl();
                        }));

                //  备注
                VuiBlock2101 block6 = new VuiBlock2101(chunk);
                block6.slot0(chunkStyle.getRowString(Lang.as("备注"), "remark_"));
            } else {
                // Non-phone layout; the grid reads the same dataOut as the phone cards.
                VuiGrid grid = new VuiGrid(jspPage.getContent());
                grid.templateId(this.getClass().getSimpleName() + "execute_grid");
                grid.dataSet(dataOut);

                SsrGridStyleDefault gridStyle = grid.defaultStyle();
                SsrGridStyleCommon customStyle = new SsrGridStyleCommon();
                // 序号
                grid.addBlock(gridStyle.getIt());

                // 文件夹
                grid.addBlock(customStyle.getCustomString(Lang.as("文件夹"), "folder_name_", () -> {
                    var url = new UrlRecord();
                    url.setSite("FrmEnterpriseFileSettings.folderPermission");
                    url.putParam("file_cabinet_name_", dataOut.getString("file_cabinet_name_"));
                    // The cell is raw HTML: a link to the cabinet's permission page, a backslash,
                    // then the folder name. Every value, the URL included, goes through
                    // escapeHtml, so a cabinet named A&B is shown as the link text A&amp;B.
                    return String.format("<a href='%s'>%s</a> \\ %s",
                            escapeHtml(url.getUrl()), escapeHtml(dataOut.getString("file_cabinet_name_")),
                            escapeHtml(dataOut.getString("folder_name_")));
                }, 10, "left"));

                // 是否分享
                grid.addBlock(gridStyle.getBoolean(Lang.as("是否可以分享"), "share_", 3));

                // 保密级别
                grid.addBlock(gridStyle.getNumber(Lang.as("保密级别"), "secrecy_level_", 3).toList(FolderInfoEntity.SecrecyLevelEnum.values()).align(AlginEnum.center));

                // 最后更新
                grid.addBlock(customStyle.getCustomString(Lang.as("最后更新"), "update_time_", () -> {
                    var url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", dataOut.getString("update_user_"));
                    String format = String.format("<a href='%s'>%s</a>",
                            escapeHtml(url.getUrl()), escapeHtml(dataOut.getString("update_user_name_")));
                    return String.format("%s　%s", format, escapeHtml(dataOut.getString("update_time_")));
                }, 8));

                // 备注
                grid.addBlock(gridStyle.getString(Lang.as("备注"), "remark_", 8));

                // 操作
                grid.addBlock(gridStyle.getOpera(2)).onCallback("url", () -> {
                    var url = new UrlRecord();
                    url.setSite("FrmEnterpriseFileSettings.modifyFolder");
                    url.putParam("folder_no_", dataOut.getString("folder_no_"));
                    return url.getUrl();
                }).display(ViewDisplay.强制显示.ordinal());

                //  加载自定义配置
                grid.loadConfig(this);
            }

            //  增加
            UIFooter footer = jspPage.getFooter();
            // Opens appendFolder, which redirects back here after a successful save.
            footer.addButton(Lang.as("增加"), "FrmEnterpriseFileSettings.appendFolder");
            // Shows a message left by a redirecting action, then blanks it so that a reload does
            // not show it again.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    //    新建文件夹
    public IPage appendFolder() {
        // Shows an empty add form on the first visit. On submit it forces the generic folder type,
        // calls the service, and on success redirects to the list with a message. On failure it
        // returns this page with the error.
        var jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("新建文件夹"));
        var toolbar = jspPage.getToolBar(this);
        var section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("新建文件夹"));

        // Opened on the list page's buffer only so that the success message can be left for
        // execute to show after the redirect.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmEnterpriseFileSettings")) {
            UIFormVertical form = jspPage.createForm();
            UIFooter footer = jspPage.getFooter();
            // The save button submits this form through the client-side submitForm; the server
            // side only checks whether readAll returned data, not the 'append' argument.
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form.getId()));
            form.setAction("FrmEnterpriseFileSettings.appendFolder");
            // 文件柜
            StringField fdFileCabinet = new StringField(form, Lang.as("文件柜"), "file_cabinet_name_");
            // The cabinet is picked through a file-cabinet dialog rather than typed freely.
            fdFileCabinet.setDialog(DialogConfig.showFileCabinetDialog());
            //  文件夹
            new StringField(form, Lang.as("文件夹"), "folder_name_");
            // 保密级别
            var fdSecrecyLevel = new OptionField(form, Lang.as("保密级别"), "secrecy_level_");
            fdSecrecyLevel.copyValues(FolderInfoEntity.SecrecyLevelEnum.values());
            // 备注
            new StringField(form, Lang.as("备注"), "remark_");
            // 是否可以分享
            new BooleanField(form, Lang.as("是否可以分享"), "share_");

            // A non-empty readAll result is treated as a submission; a first visit falls through
            // and returns the blank form.
            if (!Utils.isEmpty(form.readAll())) {
                // Forced after reading, just as in execute, so new folders from this page are
                // always generic folders.
                form.current().setValue("folder_type_", FolderInfoEntity.FolderTypeEnum.通用文件夹);
                SvrEnterpriseFileSettings service = SpringBean.get(SvrEnterpriseFileSettings.class);
                DataSet svr = service.appendFolder(this, form.current());
                if (svr.isFail()) {
                    jspPage.setMessage(svr.message());
                    return jspPage;
                }
                // Written to the list page's buffer, because the redirect that follows lands on
                // execute, which reads and clears it.
                buff.setValue("msg", Lang.as("新建文件夹成功"));
                return new RedirectPage(this, "FrmEnterpriseFileSettings");
            }
            return jspPage;
        }
    }

    //    修改文件夹的信息
    public IPage modifyFolder() {
        // Edit page for the one folder named by folder_no_. It loads the folder, prefills the
        // form, offers a copyable share link when the stored record allows sharing, and handles
        // either a save or a delete submission.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("修改文件夹"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        var section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("修改文件夹的信息"));

        // buff holds this page's own state and messages; buffS is the list page's buffer, used
        // only so a delete can report back to the list it redirects to.
        try (
                MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmEnterpriseFileSettings.modifyFolder");
                MemoryBuffer buffS = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmEnterpriseFileSettings")
        ) {
            // 粘贴板点击复制
            jspPage.addScriptFile("js/clipboard.min.js");
            //  获取传递的参数
            String folderNo = jspPage.getValue(buff, "folder_no_");
            // Without a folder number the page stops with an error and renders no form.
            if (Utils.isEmpty(folderNo)) {
                jspPage.setMessage(Lang.as("文件代码不允许为空！"));
                return jspPage;
            }

            SvrEnterpriseFileSettings service = SpringBean.get(SvrEnterpriseFileSettings.class);
            // searchFolder is reused with folder_no_ as the only filter. The form is filled from
            // the current record of the result, so only that record is edited.
            var folderData = service.searchFolder(this, DataRow.of("folder_no_", folderNo));
            if (folderData.isFail()) {
                jspPage.setMessage(folderData.message());
                return jspPage;
            }

            UIFormVertical form = jspPage.createForm();
            form.setRecord(folderData.current());
            form.setAction("FrmEnterpriseFileSettings.modifyFolder");
            UIFooter footer = jspPage.getFooter();
            // Both buttons submit the same form. The handler below tells them apart only by the
            // request parameter opera, compared with "delete".
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));
            footer.addButton(Lang.as("删除"), String.format("javascript:submitForm('%s','delete')", form.getId()));
            // 文件柜
            StringField fdFileCabinet = new StringField(form, Lang.as("文件柜"), "file_cabinet_name_");
            fdFileCabinet.setDialog(DialogConfig.showFileCabinetDialog());
            //  文件夹
            new StringField(form, Lang.as("文件夹"), "folder_name_");
            // 保密级别
            var fdSecrecyLevel = new OptionField(form, Lang.as("保密级别"), "secrecy_level_");
            fdSecrecyLevel.copyValues(FolderInfoEntity.SecrecyLevelEnum.values());
            // 备注
            new StringField(form, Lang.as("备注"), "remark_");
            // 是否可以分享
            new BooleanField(form, Lang.as("是否可以分享"), "share_");

            // 生成 url
            UISheetUrl section1 = new UISheetUrl(toolbar);
            // 判断分享按钮是否选中，选中显示复制分享的链接
            if (folderData.getBoolean("share_")) {
                // The link takes the form host/corpNo/folder.X, where X is the third dot-separated
                // part of the folder number; for p.q.r it ends in folder.r. Whether it appears
                // depends on the stored share_ value, not on the form as submitted.
                MyConfig myConfig = SpringBean.get(MyConfig.class);
                String host = myConfig.external();
                String[] arr = (folderNo).split("\\.");
                String url = String.format("%s/%s/folder.%s", host, this.getCorpNo(), arr[2]);
                section1.addUrl()
                        .setName(Lang.as("复制文件夹分享链接"))
                        .setSite(String.format("javascript:copyText('%s')", url));
            }

            // Any opera value other than "delete", a missing one included, takes the modify path.
            if (!Utils.isEmpty(form.readAll())) {
                String submit = getRequest().getParameter("opera");
                if ("delete".equals(submit)) {
                    // Deletes by the folderNo the page received, not by a value read from the
                    // submitted form.
                    var svr = service.deleteFolder(this, DataRow.of("folder_no_", folderNo));
                    if (svr.isFail()) {
                        jspPage.setMessage(svr.message());
                        return jspPage;
                    }
                    // Goes to the list page's buffer, since the redirect lands on the list.
                    buffS.setValue("msg", Lang.as("删除文件夹成功"));
                    return new RedirectPage(this, "FrmEnterpriseFileSettings");
                } else {
                    // form.current() starts as the loaded record and carries the submitted field
                    // values over it, so fields the form does not show keep their stored values.
                    var svr = service.modifyFolder(this, form.current());
                    if (svr.isFail()) {
                        jspPage.setMessage(svr.message());
                        return jspPage;
                    }
                    // This page redirects to itself, so the message is read back and cleared by
                    // the message block at the end of this method.
                    buff.setValue("msg", Lang.as("修改文件夹信息成功"));
                    return new RedirectPage(this, "FrmEnterpriseFileSettings.modifyFolder");
                }

            }
            // Shows a pending message once and blanks it.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            return jspPage;
        }
    }

    //    文件柜权限管控登记
    public IPage folderPermission() {
        // Permission matrix for one cabinet: a read-only header naming the cabinet, and form2,
        // where each row of getFolderProc becomes one user with nine permission checkboxes that
        // post to savePermission.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("文件柜权限管控登记"));
        UIToolbar toolbar = jspPage.getToolBar();
        var section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("文件柜权限管控登记"));
        // 保存
        UIFooter footer = jspPage.getFooter();
        // The button submits form2 by id; the form created below must keep that id for the button
        // to work.
        footer.addButton(Lang.as("保存"), "javascript:submitForm('form2')");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmEnterpriseFileSettings.folderPermission")) {
            jspPage.addScriptFile("js/modifySysFunction.js");
            // Calls initCheckEvent with 'execute', the same name the execute checkboxes use in
            // both layouts.
            jspPage.addScriptCode(html -> html.println("initCheckEvent('execute');"));

            // 接收参数
            String fileCabinetName = jspPage.getValue(buff, "file_cabinet_name_");
            // Without a cabinet name there is nothing to load, so the page stops with a message.
            if (Utils.isEmpty(fileCabinetName)) {
                jspPage.setMessage(Lang.as("文件柜为空！"));
                return jspPage;
            }
            // 获取权限管控信息
            SvrEnterpriseFileSettings service = SpringBean.get(SvrEnterpriseFileSettings.class);
            var permissionData = service.getFolderProc(this, DataRow.of("file_cabinet_name_", fileCabinetName));
            if (permissionData.isFail()) {
                jspPage.setMessage(permissionData.message());
                return jspPage;
            }
            DataRow current = new DataRow();
            // 搜索栏
            VuiForm search = new VuiForm(jspPage.getContent());
            // The cabinet name is preset into the search row and shown read-only, so this page
            // cannot switch to another cabinet.
            current.setValue("file_cabinet_name_", fileCabinetName);
            search.dataRow(current);
            search.buffer(buff);
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            if (!isPhone()) {
                //  PC端使用 pc 版的模板
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }
            SsrFormStyleDefault style = search.defaultStyle();
            search.addBlock(
                    style.getString(Lang.as("文件柜"), "file_cabinet_name_").readonly(true)
            );
            search.loadConfig(this);
            search.strict(false);
            search.readAll(getRequest(), "submit");
            // 设置权限
            UIForm form = new UIForm(jspPage.getContent());
            // This id is the target of the footer's save button.
            form.setId("form2");
            form.setAction("FrmEnterpriseFileSettings.savePermission");
            // savePermission reads the cabinet from this hidden field, whose name is
            // fileCabinetName, not file_cabinet_name_.
            form.addHidden("fileCabinetName", fileCabinetName);

            // Phone layout: for each user, a header row with the user's name, then two rows of
            // label and checkbox cell pairs.
            if (getClient().isPhone()) {
                UITable table = new UITable(form);
                // Rewinds the set so the fetch loop visits every user row from the start.
                permissionData.first();
                while (permissionData.fetch()) {
                    String userCode = permissionData.getString("user_code_");

                    UITr authName = new UITr(table);
                    authName.setCssClass("authName");
                    // The user header cell spans ten columns; its text is raw HTML with the URL
                    // and the user name both escaped.
                    UITd uiTd = new UITd(authName).setColspan(10);
                    var url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", userCode);
                    uiTd.setText(String.format(Lang.as("用户名称：<a href=\"%s\">%s</a>"),
                            escapeHtml(url.getUrl()), escapeHtml(permissionData.getString("user_name_"))));


                    UITr line1 = new UITr(table);
                    new UITd(line1).setText(Lang.as("执行"));
                    // Every checkbox in a group shares one name and carries the user code as its
                    // value, so a submit sends, per group, the codes of the users whose box is
                    // ticked.
                    String input1 = setTdChecked(permissionData, "execute", "Execute_", userCode);
                    new UITd(line1).setText(input1);

                    new UITd(line1).setText(Lang.as("增加"));
                    String input2 = setTdChecked(permissionData, "append", "Append_", userCode);
                    new UITd(line1).setText(input2);

                    new UITd(line1).setText(Lang.as("修改"));
                    String input3 = setTdChecked(permissionData, "modify", "Modify_", userCode);
                    new UITd(line1).setText(input3);

                    new UITd(line1).setText(Lang.as("删除"));
                    String input4 = setTdChecked(permissionData, "delete", "Delete_", userCode);
                    new UITd(line1).setText(input4);

                    UITr line2 = new UITr(table);
                    new UITd(line2).setText(Lang.as("审核"));
                    String input5 = setTdChecked(permissionData, "fnl", "Final_", userCode);
                    new UITd(line2).setText(input5);

                    new UITd(line2).setText(Lang.as("撤销"));
                    String input6 = setTdChecked(permissionData, "cancel", "Cancel_", userCode);
                    new UITd(line2).setText(input6);

                    String input7 = setTdChecked(permissionData, "recycle", "Recycle_", userCode);
                    new UITd(line1).setText(Lang.as("作废"));
                    new UITd(line1).setText(input7);

                    new UITd(line2).setText(Lang.as("下载"));
                    String input8 = setTdChecked(permissionData, "print", "Print_", userCode);
                    new UITd(line2).setText(input8);

                    new UITd(line2).setText(Lang.as("导出"));
                    String input9 = setTdChecked(permissionData, "output", "Output_", userCode);
                    new UITd(line2).setText(input9);

                }
            } else {
                // Non-phone layout: one grid row per user, with one checkbox column per permission
                // group.
                DataGrid grid = jspPage.createGrid(form, permissionData);
                new ItField(grid);
                new StringField(grid, Lang.as("用户账号"), "user_code_", 5);
                UserField col2 = new UserField(grid, Lang.as("用户名称"), "user_code_", "user_name_");
                col2.setShortName("");
                // Each column renders a raw checkbox whose name is the group that savePermission
                // reads, whose value is the user code, and which is checked when the matching
                // boolean column is true.
                AbstractField execute = new StringField(grid, Lang.as("查看"), "checkbox", 4);
                execute.setAlign("center").setShortName("");
                execute.createText((record2, html) -> {
                    html.print("<input type='checkbox' name='execute' value='%s' ", permissionData.getString("user_code_"));
                    if (permissionData.getBoolean("Execute_")) {
                        html.println("checked='checked'");
                    }
                    html.println("/>");
                });

                AbstractField append = new StringField(grid, Lang.as("增加"), "checkbox", 4);
                append.setAlign("center").setShortName("");
                append.createText((record2, html) -> {
                    html.print("<input type='checkbox' name='append' value='%s' ", permissionData.getString("user_code_"));
                    if (permissionData.getBoolean("Append_")) {
                        html.println("checked='checked'");
                    }
                    html.println("/>");
                });

                AbstractField modify = new StringField(grid, Lang.as("修改"), "checkbox", 4);
                modify.setAlign("center").setShortName("");
                modify.createText((record2, html) -> {
                    html.print("<input type='checkbox' name='modify' value='%s' ", permissionData.getString("user_code_"));
                    if (permissionData.getBoolean("Modify_")) {
                        html.println("checked='checked'");
                    }
                    html.println("/>");
                });

                AbstractField delete = new StringField(grid, Lang.as("删除"), "checkbox", 4);
                delete.setAlign("center").setShortName("");
                delete.createText((record2, html) -> {
                    html.print("<input type='checkbox' name='delete' value='%s' ", permissionData.getString("user_code_"));
                    if (permissionData.getBoolean("Delete_")) {
                        html.println("checked='checked'");
                    }
                    html.println("/>");
                });

                // The fnl group maps to the Final_ column and, further down, print maps to Print_;
                // savePermission pairs the request names with the columns the same way.
                AbstractField fnl = new StringField(grid, Lang.as("审核"), "checkbox", 4);
                fnl.setAlign("center").setShortName("");
                fnl.createText((record2, html) -> {
                    html.print("<input type='checkbox' name='fnl' value='%s' ", permissionData.getString("user_code_"));
                    if (permissionData.getBoolean("Final_")) {
                        html.println("checked='checked'");
                    }
                    html.println("/>");
                });

                AbstractField cancel = new StringField(grid, Lang.as("撤销"), "checkbox", 4);
                cancel.setAlign("center").setShortName("");
                cancel.createText((record2, html) -> {
                    html.print("<input type='checkbox' name='cancel' value='%s' ", permissionData.getString("user_code_"));
                    if (permissionData.getBoolean("Cancel_")) {
                        html.println("checked='checked'");
                    }
                    html.println("/>");
                });

                AbstractField recycle = new StringField(grid, Lang.as("作废"), "checkbox", 4);
                recycle.setAlign("center").setShortName("");
                recycle.createText((record2, html) -> {
                    html.print("<input type='checkbox' name='recycle' value='%s' ", permissionData.getString("user_code_"));
                    if (permissionData.getBoolean("Recycle_")) {
                        html.println("checked='checked'");
                    }
                    html.println("/>");
                });

                AbstractField print = new StringField(grid, Lang.as("下载"), "checkbox", 4);
                print.setAlign("center").setShortName("");
                print.createText((record2, html) -> {
                    html.print("<input type='checkbox' name='print' value='%s' ", permissionData.getString("user_code_"));
                    if (permissionData.getBoolean("Print_")) {
                        html.println("checked='checked'");
                    }
                    html.println("/>");
                });

                AbstractField output = new StringField(grid, Lang.as("导出"), "checkbox", 4);
                output.setAlign("center").setShortName("");
                output.createText((record2, html) -> {
                    html.print("<input type='checkbox' name='output' value='%s' ", permissionData.getString("user_code_"));
                    if (permissionData.getBoolean("Output_")) {
                        html.println("checked='checked'");
                    }
                    html.println("/>");
                });
            }
            // 消息框
            String msg = jspPage.getValue(buff, "msg");
            // Shows a message left by savePermission's redirect once, then blanks it.
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * & is replaced first, so the entities added by the later replacements are not escaped again;
     * for example <a&b> becomes &lt;a&amp;b&gt;. Null gives an empty string, so a missing column
     * renders as nothing.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /**
     * Builds one checkbox for the phone table. It is checked only when the column's string value
     * is exactly "true". The user code is escaped, while inputName is inserted as given; the
     * callers pass fixed literals.
     */
    private String setTdChecked(DataSet data, String inputName, String column, String userCode) {
        String html;
        userCode = escapeHtml(userCode);
        if ("true".equals(data.getString(column))) {
            html = String.format("<input type='checkbox' name='%s' value='%s' checked='checked'>", inputName, userCode);
        } else {
            html = String.format("<input type='checkbox' name='%s' value='%s'>", inputName, userCode);
        }
        return html;
    }

    //    权限保存逻辑
    public IPage savePermission() {
        // Handles form2. It builds a table of every enabled user with all nine flags false, sets
        // the ticked ones true, and sends only users whose flags differ from what getFolderProc
        // returned. Every path ends in a redirect to folderPermission with a message in that
        // page's buffer.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmEnterpriseFileSettings.folderPermission")) {
            // Read from the hidden field that folderPermission writes into form2.
            String fileCabinetName = getRequest().getParameter("fileCabinetName");
            if (Utils.isEmpty(fileCabinetName)) {
                buff.setValue("msg", Lang.as("文件柜为空！"));
                return new RedirectPage(this, "FrmEnterpriseFileSettings.folderPermission");
            }

            SvrEnterpriseFileSettings svrEF = SpringBean.get(SvrEnterpriseFileSettings.class);
            // 获取权限管控信息
            DataSet data = svrEF.getFolderProc(this, DataRow.of("file_cabinet_name_", fileCabinetName));
            if (data.isFail()) {
                buff.setValue("msg", data.message());
                return new RedirectPage(this, "FrmEnterpriseFileSettings.folderPermission");
            }
            // Browsers leave unticked checkboxes out of the request, so a group with no ticks
            // comes back as null; insertData then changes nothing for that group.
            String[] newExecutes = getRequest().getParameterValues("execute");
            String[] newAppends = getRequest().getParameterValues("append");
            String[] newModifies = getRequest().getParameterValues("modify");
            String[] newDeletes = getRequest().getParameterValues("delete");
            String[] newFnls = getRequest().getParameterValues("fnl");
            String[] newCancels = getRequest().getParameterValues("cancel");
            String[] newRecycles = getRequest().getParameterValues("recycle");
            String[] newPrints = getRequest().getParameterValues("print");
            String[] newOutPuts = getRequest().getParameterValues("output");
            // 获取启用的用户列表
            ApiUserInfo apiUserInfo = CspServer.target(ApiUserInfo.class);
            // Only enabled users, those with Enabled_ set to "1", seed the table below.
            DataSet userData = apiUserInfo.userList(this, DataRow.of("Enabled_", "1").toDataSet());
            if (userData.isFail()) {
                buff.setValue("msg", userData.message());
                return new RedirectPage(this, "FrmEnterpriseFileSettings.folderPermission");
            }
            // 初始化用户权限数据
            DataSet dataSet = new DataSet();
            while (userData.fetch()) {
                dataSet.append();
                dataSet.setValue("user_code_", userData.getString("Code_"));
                // diy_role_ is taken from the user list and travels with the row to
                // saveFolderProc.
                dataSet.setValue("diy_role_", userData.getBoolean("DiyRole_"));
                dataSet.setValue("Execute_", false);
                dataSet.setValue("Append_", false);
                dataSet.setValue("Modify_", false);
                dataSet.setValue("Delete_", false);
                dataSet.setValue("Final_", false);
                dataSet.setValue("Cancel_", false);
                dataSet.setValue("Recycle_", false);
                dataSet.setValue("Print_", false);
                dataSet.setValue("Output_", false);
            }
            // 合并数据
            insertData(newExecutes, "Execute_", dataSet);
            insertData(newAppends, "Append_", dataSet);
            insertData(newModifies, "Modify_", dataSet);
            insertData(newDeletes, "Delete_", dataSet);
            insertData(newFnls, "Final_", dataSet);
            insertData(newCancels, "Cancel_", dataSet);
            insertData(newRecycles, "Recycle_", dataSet);
            insertData(newPrints, "Print_", dataSet);
            insertData(newOutPuts, "Output_", dataSet);
            // 筛选出权限有变动的用户
            DataSet dataOut = new DataSet();
            dataOut.head().setValue("file_cabinet_name_", fileCabinetName);
            // Only users found in the stored permission data are compared. A code that insertData
            // appended but that is absent from data is never sent.
            dataSet.first();
            while (dataSet.fetch()) {
                if (data.locate("user_code_", dataSet.getString("user_code_"))) {
                    // Example: stored Execute_ true and Append_ false, and only the append box
                    // ticked, gives Execute_ false and Append_ true, so bool1 and bool2 are true
                    // and the row is copied.
                    boolean bool1 = data.getBoolean("Execute_") != dataSet.getBoolean("Execute_");
                    boolean bool2 = data.getBoolean("Append_") != dataSet.getBoolean("Append_");
                    boolean bool3 = data.getBoolean("Modify_") != dataSet.getBoolean("Modify_");
                    boolean bool4 = data.getBoolean("Delete_") != dataSet.getBoolean("Delete_");
                    boolean bool5 = data.getBoolean("Final_") != dataSet.getBoolean("Final_");
                    boolean bool6 = data.getBoolean("Cancel_") != dataSet.getBoolean("Cancel_");
                    boolean bool7 = data.getBoolean("Recycle_") != dataSet.getBoolean("Recycle_");
                    boolean bool8 = data.getBoolean("Print_") != dataSet.getBoolean("Print_");
                    boolean bool9 = data.getBoolean("Output_") != dataSet.getBoolean("Output_");

                    if (bool1 || bool2 || bool3 || bool4 || bool5 || bool6 || bool7 || bool8 || bool9) {
                        dataOut.append();
                        // The whole row is copied, including unchanged flags and diy_role_, so
                        // saveFolderProc receives the full flag set for each changed user.
                        dataOut.copyRecord(dataSet.current());
                    }
                }
            }
            // 保存数据
            var apiUserAccess = CspServer.target(ApiUserAccesss.class);
            // Called even when no user changed; dataOut then has only its head, with the cabinet
            // name.
            DataSet saveData = apiUserAccess.saveFolderProc(this, dataOut);
            if (saveData.isFail()) {
                buff.setValue("msg", saveData.message());
            } else {
                buff.setValue("msg", Lang.as("保存成功"));
            }
            // The result message is left in folderPermission's buffer, which that page shows once
            // after the redirect.
            return new RedirectPage(this, "FrmEnterpriseFileSettings.folderPermission");
        }
    }

    //    合并数据
    private void insertData(String[] arr, String field, DataSet dataSet) {
        // A null array leaves dataSet unchanged. A known code gets the field set true. An unknown
        // code gets a new row with only user_code_ and this field, so its other flags stay unset.
        // A repeated code just sets the same flag again.
        if (arr != null) {
            for (String userCode : arr) {
                if (dataSet.locate("user_code_", userCode)) {
                    dataSet.setValue(field, true);
                } else {
                    dataSet.append();
                    dataSet.setValue("user_code_", userCode);
                    dataSet.setValue(field, true);
                }
            }
        }
    }

    /**
     * Passes funcId straight to the base class's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
