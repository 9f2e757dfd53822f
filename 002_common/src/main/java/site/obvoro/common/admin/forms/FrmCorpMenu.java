/*
 * Serves the web pages that maintain an account set's custom menus and the fields attached to each
 * menu, working through the ApiSystemMenu and ApiCorpMenuField services reached with
 * CspServer.target. The flow runs from the list in execute to append or detail, from detail to
 * modify or fieldList, and from fieldList to appendField or modifyField. exportXml and importXml
 * move all custom menus with their fields out and in as one XML document. Pages share state
 * through per-user MemoryBuffer entries: a save writes a one-shot "msg" into the buffer its target
 * list page reads, and the detail and field pages read the menu "code" through named buffers, so
 * pages opening the same buffer name share what it holds.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DiskFileItem;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.MultipartFiles;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.security.menu.MenuStatusEnum;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock3201;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.VuiGrid;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.IndustryMenuTool;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.menus.entity.CorpMenuFieldEntity;
import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.menus.entity.MenuOrderType;
import site.obvoro.common.menus.utils.MenuCacheTool;
import site.obvoro.common.menus.xml.items.CorpMenuXml;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIDetail;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.csp.api.ApiCorpMenuField;
import site.obvoro.csp.api.ApiSystemMenu;
import site.obvoro.csp.api.CspServer;

/**
 * Registered as a web form in module "it" and gated by the base.account.manage permission; the
 * prototype scope gives a new instance on each bean lookup rather than one shared singleton.
 */
@Webform(module = "it", name = "自制菜单管理", group = MenuGroupEnum.日常操作)
@Permission("base.account.manage")
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class FrmCorpMenu extends CustomForm {
    /**
     * Resolves module codes from IndustryMenuTool to module entries; append, detail and modify use
     * it to build the 所属模组 option list, dropping any code it cannot find.
     */
    @Autowired
    private MenuList menuList;

    /**
     * The search form is prefilled with this account set, the custom-menu order type and the
     * in-use status, then overlaid with request values, and the result is shown as cards on phones
     * or as a grid elsewhere. It also shows, once, any message that append, modify or importXml
     * left in the buffer named after this class.
     */
    @Override
    public IPage execute() throws DataException {
        var page = new UICustomPage(this);
        page.addScriptFile("js/FrmCorpMenu.js");

        // 建立快捷工具条
        var toolbar = page.getToolBar(this);
        var section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("对帐套专用的自制菜单进行维护"));

        var section2 = new UISheetUrl(toolbar);
        // The import link runs the client-side importXml() function rather than navigating to a
        // server action; the server-side importXml method reads the first uploaded file.
        section2.addUrl().setSite("javascript:importXml();").setName(Lang.as("导入菜单XML"));
        // Export is a plain link to exportXml, which writes the XML straight into the response as
        // a download.
        section2.addUrl().setSite("FrmCorpMenu.exportXml").setName(Lang.as("导出菜单XML"));

        // 读取缓存
        try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), FrmCorpMenu.class.getSimpleName())) {
            // 解析用户输入值
            var search = new VuiForm(page.getContent()).templateId(this.getClass().getSimpleName() + "_execute_search");
            // These are only starting values, which readAll below overlays with request values.
            // Status_ and OrderType_ are given as ordinals because the status filter declared
            // below is a numeric field.
            search.dataRow(DataRow.of(
                    "CorpNo_", getCorpNo(),
                    "OrderType_", MenuOrderType.自制菜单.ordinal(),
                    "Status_", MenuStatusEnum.使用中.ordinal()));
            // Ties the search values to this user's buffer for this form, the same buffer whose
            // "msg" is read at the end of the method.
            search.buffer(buff);
            search.strict(false);
            var searchForm = search.defaultStyle();
            search.addBlock(searchForm.getSearchTextButton().field("SearchText_").autofocus(true));
            // toList shows the numeric Status_ through the MenuStatusEnum labels, so the filter
            // offers one choice per enum constant.
            search.addBlock(searchForm.getNumber(Lang.as("菜单状态"), "Status_").toList(MenuStatusEnum.values()));

            search.loadConfig(this);
            // Called after loadConfig and every addBlock, so the values it reads land in the
            // fields declared above.
            search.readAll(getRequest(), "submit");

            // 查询数据
            DataSet dataOut = CspServer.target(ApiSystemMenu.class).search(this, search.dataRow().toDataSet());
            // The whole search row, turned into a one-row DataSet, is the request; a failed call
            // replaces the page with an error view.
            if (dataOut.isFail()) {
                return page.showError(dataOut.message());
            }

            // Phone and desktop views show mostly the same columns in different layouts, and both
            // build each row's detail link from Code_.
            if (isPhone()) {
                // 建立数据列表
                var chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataOut).strict(false);
                var list = chunk.defaultStyle();

                var block2 = new VuiBlock2101(chunk);
                block2.slot0(list.getRowString(Lang.as("名称"), "Name_").hideTitle(true));
                // The URL is built in a supplier, not now, so Code_ is read from whichever row of
                // dataOut is current when the block calls it, giving each row its own detail link.
                block2.slot1(list.getOpera(() -> UrlRecord.builder("FrmCorpMenu.detail").put("code", dataOut.getString("Code_")).build().getUrl()));

                var block1 = new VuiBlock2101(chunk);
                block1.slot0(list.getRowString(Lang.as("排序"), "It_"));
                block1.slot1(list.getString(Lang.as("模组"), "ModuleName_"));
                var block0 = new VuiBlock2101(chunk);
                block0.slot0(list.getString(Lang.as("分组"), "Group_"));
                block0.slot1(list.getString(Lang.as("编号"), "FormNo_"));
                var block3 = new VuiBlock1101(chunk);
                block3.slot0(list.getRowString(Lang.as("权限"), "ProcCode_"));
                var block4 = new VuiBlock1101(chunk);
                block4.slot0(list.getRowString(Lang.as("备注"), "Remark_"));
            } else {
                // 建立数据列表
                var grid = new VuiGrid(page.getContent()).dataSet(dataOut)
                        .templateId(this.getClass().getSimpleName() + "_grid");
                var gridForm = grid.defaultStyle();
                grid.addBlock(gridForm.getIt());
                grid.addBlock(gridForm.getString(Lang.as("名称"), "Name_", 6));
                grid.addBlock(gridForm.getString(Lang.as("排序"), "It_", 3));
                grid.addBlock(gridForm.getString(Lang.as("模组"), "ModuleName_", 5));
                grid.addBlock(gridForm.getString(Lang.as("分组"), "Group_", 4));
                grid.addBlock(gridForm.getString(Lang.as("权限"), "ProcCode_", 4));
                // Same per-row detail link as the phone branch; the url callback runs while rows
                // are rendered, not when the grid is built.
                grid.addBlock(gridForm.getOpera(4))
                        .onCallback("url", () -> UrlRecord.builder("FrmCorpMenu.detail").put("code", dataOut.getString("Code_")).build().getUrl())
                        .display(0);
                grid.loadConfig(this);
            }
            // 建立页脚快捷按钮
            var footer = page.getFooter();
            // The add button opens append, which on success redirects back here with a message.
            footer.addButton(Lang.as("增加"), "FrmCorpMenu.append");

            // The message is cleared right after it is shown, so it appears on one page load only;
            // an empty value shows nothing.
            var msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        }
    }

    /**
     * Builds the new-menu form. When the posted opera is "append", it validates, fills fixed
     * values, saves through ApiSystemMenu.append and redirects to the list. Without that
     * parameter, or when validation or the service fails, the form is shown again with the posted
     * values and any message.
     */
    public IPage append() throws Exception {
        // 创建视图
        var page = new UICustomPage(this);
        var header = page.getHeader();
        header.addLeftMenu("FrmCorpMenu", Lang.as("自制菜单管理"));
        header.setPageTitle(Lang.as("增加新菜单"));
        var footer = page.getFooter();

        // Uses its own buffer name, so only messages written under "FrmCorpMenu.append" show on
        // this page; the success message goes to the list page's buffer instead.
        try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmCorpMenu.append")) {
            // 菜单新增表单
            var form = page.createForm();
            form.setAction("FrmCorpMenu.append");
            new StringField(form, Lang.as("菜单名称"), "Name_")
                    .setRequired(true).setShowStar(true)
                    .setPlaceholder(Lang.as("请输入菜单名称"));

            // 查询行业模组
            var industryTool = SpringBean.get(IndustryMenuTool.class).init(this, getIndustry());
            // Module choices come from the current industry's module codes looked up in menuList;
            // the LinkedHashMap keeps the options in the order the stream delivers them, and codes
            // with no entry are skipped rather than shown blank.
            Map<String, String> moduleMap = new LinkedHashMap<>();
            industryTool.getModules().keySet().stream().map(menuList::get)
                    .filter(Optional::isPresent).map(Optional::get)
                    .forEach(module -> moduleMap.put(module.getCode_(), module.getName_()));
            new OptionField(form, Lang.as("所属模组"), "Module_")
                    .copyValues(moduleMap)
                    .setShowStar(true);

            // ProcCode_ is picked through the system procedure dialog, and it is the only value
            // this method checks before saving.
            new StringField(form, Lang.as("权限代码"), "ProcCode_")
                    .setShowStar(true).setPlaceholder(Lang.as("请选择权限代码"))
                    .setDialog(DialogConfig.showSysProcDialog());

            // Icon options come from MenuIconTypeEnum; the Security_ box that follows is preset to
            // true on the form's current row before readAll runs.
            new OptionField(form, Lang.as("图标分类"), "MenuIconType_").copyValues(MenuInfoEntity.MenuIconTypeEnum.values());
            (new BooleanField(form, "Security", "Security_"))
                    .current()
                    .setValue("Security_", true);
            new BooleanField(form, Lang.as("隐藏菜单"), "Hide_");
            new TextAreaField(form, Lang.as("备注"), "Remark_")
                    .setRows(4).setCols(30);
            // readAll fills the fields from the request after the defaults above, so a posted form
            // wins and a first visit keeps the defaults.
            form.readAll();

            // Save submits the form through page script with the action name "append", the same
            // name tested below.
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form.getId()));
            // 获取上传数据并保存
            String submit = getRequest().getParameter("opera");
            // Any other opera value, including none on a first visit, skips saving and just
            // renders the form.
            if ("append".equals(submit)) {
                DataRow headIn = form.current();
                // 校验
                if (!headIn.hasValue("ProcCode_")) {
                    // Returns before any fixed values are written, leaving the posted fields on
                    // the form for correction.
                    return page.setMessage(Lang.as("请选择权限代码"));
                }
                // The fixed values below make every new entry an in-use, second-level web
                // custom menu under its chosen module. Hide_ follows the 隐藏菜单 box on
                // this form.
                headIn.setValue("ShortName_", headIn.getString("Name_"));
                headIn.setValue("OrderType_", MenuOrderType.自制菜单);
                headIn.setValue("Level_", MenuInfoEntity.MenuLevelEnum.二级);
                headIn.setValue("Edition_", "web");
                headIn.setValue("Phone", true);
                headIn.setValue("Win", false);
                headIn.setValue("Hide_", headIn.getBoolean("Hide_"));
                headIn.setValue("Web_", false);
                headIn.setValue("Custom_", false);
                headIn.setValue("Status_", MenuStatusEnum.使用中);
                headIn.setValue("Element_", false);
                headIn.setValue("isVuiMenu", false);
                headIn.setValue("Parent_", headIn.getString("Module_"));
                // Group_ is the enum's ordinal and name joined by a dot: an ordinal of 4 would
                // give "4.自制菜单".
                headIn.setValue("Group_", MenuGroupEnum.自制菜单.ordinal() + "." + MenuGroupEnum.自制菜单.name());
                // 校验通过提交保存
                DataSet svr = CspServer.target(ApiSystemMenu.class).append(this, headIn.toDataSet());
                // On failure the service message is shown and nothing else happens: the cache is
                // not cleared and no list message is written.
                if (svr.isFail()) {
                    return page.setMessage(svr.message());
                }
                // 清除缓存
                MenuCacheTool.clearSystem();
                // 写入列表页的提示信息
                try (var msgBuff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), FrmCorpMenu.class.getSimpleName())) {
                    // The success note goes into the list page's buffer, not this one, because the
                    // redirect below lands on execute, which reads and clears it.
                    msgBuff.setValue("msg", Lang.as("菜单创建成功"));
                }
                // 返回列表页
                return new RedirectPage(this, FrmCorpMenu.class.getSimpleName());
            }

            // 展示提示信息
            var msg = page.getValue(buff, "msg");
            // Only messages left under this page's own buffer name show here.
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return page;
    }

    /**
     * Shows one menu read-only. The code comes through the "FrmCorpMenu.detail" buffer, the record
     * is downloaded and displayed, and the footer links to modify and fieldList with the code in
     * their URLs.
     */
    public IPage detail() throws DataException {
        var page = new UICustomPage(this);
        page.getHeader().setPageTitle(Lang.as("内容"));
        var toolbar = page.getToolBar(this);
        var section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("对帐套专用的自制菜单的栏位进行维护"));

        // 读取缓存
        try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmCorpMenu.detail")) {
            // An empty code ends the page with a message and no service call.
            var code = page.getValue(buff, "code");
            if (Utils.isEmpty(code)) {
                return page.setMessage(Lang.as("菜单代码不能为空"));
            }

            // download takes the bare code and returns the menu as the head row of the DataSet.
            var dataOut = CspServer.target(ApiSystemMenu.class).download(this, code);
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }

            var detail = new UIDetail(page.getContent());
            // Each field declared below shows its value from this head row.
            detail.setRecord(dataOut.head());
            new StringField(detail, Lang.as("菜单名称"), "Name_").setPlaceholder(Lang.as("请输入菜单名称"));

            // 查询行业模组
            var industryTool = SpringBean.get(IndustryMenuTool.class).init(this, getIndustry());
            Map<String, String> moduleMap = new LinkedHashMap<>();
            industryTool.getModules().keySet().stream().map(menuList::get)
                    .filter(Optional::isPresent).map(Optional::get)
                    .forEach(module -> moduleMap.put(module.getCode_(), module.getName_()));
            // Same module lookup as append, so the option labels match the ones offered when the
            // menu was added.
            new OptionField(detail, Lang.as("所属模组"), "Module_").copyValues(moduleMap);

            new StringField(detail, Lang.as("权限代码"), "ProcCode_").setPlaceholder(Lang.as("请选择权限代码"));
            new OptionField(detail, Lang.as("图标分类"), "MenuIconType_").copyValues(MenuInfoEntity.MenuIconTypeEnum.values());
            new BooleanField(detail, "Security", "Security_");
            new BooleanField(detail, Lang.as("隐藏菜单"), "Hide_");
            new TextAreaField(detail, Lang.as("备注"), "Remark_").setRows(4).setCols(30);

            var footer = page.getFooter();
            // Both links carry the code as a URL parameter for the page they open.
            footer.addButton(Lang.as("修改"), UrlRecord.builder("FrmCorpMenu.modify").put("code", code).build().getUrl());
            footer.addButton(Lang.as("栏位列表"), UrlRecord.builder("FrmCorpMenu.fieldList").put("code", code).build().getUrl());

            var msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }

            return page;
        }
    }

    /**
     * Edit page: it opens the same buffer name as detail to get the code, downloads the menu to
     * prefill the form, and on opera=modify sends the edited row to ApiSystemMenu.modify, then
     * redirects to the list with a success note. The left menu link back to detail carries no
     * code, and both pages open the buffer named "FrmCorpMenu.detail".
     */
    public IPage modify() throws DataQueryException {
        // 创建视图
        var page = new UICustomPage(this);
        page.getHeader().setPageTitle(Lang.as("修改"));
        page.getHeader().addLeftMenu("FrmCorpMenu.detail", Lang.as("内容"));
        var toolbar = page.getToolBar(this);
        var section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("对帐套专用的自制菜单的栏位进行维护"));

        // 从缓存中获取
        try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmCorpMenu.detail")) {
            // An empty code stops here with a message, as in detail.
            var code = page.getValue(buff, "code");
            if (Utils.isEmpty(code)) {
                return page.setMessage(Lang.as("菜单代码不能为空"));
            }

            var dataOut = CspServer.target(ApiSystemMenu.class).download(this, code);
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }

            var form = page.createForm();
            // Prefills from the downloaded head row; readAll below then overlays posted values, so
            // a submit carries the user's edits on top of the stored record.
            form.setRecord(dataOut.head());
            new StringField(form, Lang.as("菜单名称"), "Name_")
                    .setRequired(true).setShowStar(true)
                    .setPlaceholder(Lang.as("请输入菜单名称"));

            // 查询行业模组
            var industryTool = SpringBean.get(IndustryMenuTool.class).init(this, getIndustry());
            Map<String, String> moduleMap = new LinkedHashMap<>();
            industryTool.getModules().keySet().stream().map(menuList::get)
                    .filter(Optional::isPresent).map(Optional::get)
                    .forEach(module -> moduleMap.put(module.getCode_(), module.getName_()));
            new OptionField(form, Lang.as("所属模组"), "Module_")
                    .copyValues(moduleMap)
                    .setShowStar(true);

            new StringField(form, Lang.as("权限代码"), "ProcCode_")
                    .setShowStar(true).setPlaceholder(Lang.as("请选择权限代码"))
                    .setDialog(DialogConfig.showSysProcDialog());

            new OptionField(form, Lang.as("图标分类"), "MenuIconType_").copyValues(MenuInfoEntity.MenuIconTypeEnum.values());
            new BooleanField(form, "Security", "Security_");
            new BooleanField(form, Lang.as("隐藏菜单"), "Hide_");
            new TextAreaField(form, Lang.as("备注"), "Remark_")
                    .setRows(4).setCols(30);
            form.readAll();

            var footer = page.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));
            // 获取上传数据并保存
            String submit = getRequest().getParameter("opera");
            // Like append, a successful modify clears the menu cache.
            if ("modify".equals(submit)) {
                // The current row, downloaded values overlaid with the posted edits, goes to the
                // service as a one-row DataSet.
                DataRow headIn = form.current();
                var modifyOut = CspServer.target(ApiSystemMenu.class).modify(this, headIn.toDataSet());
                if (modifyOut.isFail()) {
                    return page.setMessage(modifyOut.message());
                }
                // 清除缓存
                MenuCacheTool.clearSystem();

                // 写入列表页的提示信息
                try (var msgBuff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), FrmCorpMenu.class.getSimpleName())) {
                    // The note is written to the list's buffer so execute shows it once after the
                    // redirect below.
                    msgBuff.setValue("msg", Lang.as("菜单修改成功"));
                }
                // 返回列表页
                return new RedirectPage(this, UrlRecord.builder("FrmCorpMenu").build().getUrl());
            }

            // 展示提示信息
            var msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    // 栏位列表
    public IPage fieldList() {
        // 创建视图
        var page = new UICustomPage(this);
        // Lists the fields of one menu. The code comes through the "FrmCorpMenu.fieldList" buffer,
        // which appendField also opens and modifyField writes its message into, so notes from both
        // show here once.
        page.getHeader().setPageTitle(Lang.as("栏位列表"));
        page.getHeader().addLeftMenu("FrmCorpMenu.detail", Lang.as("内容"));

        // 从缓存中获取
        try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmCorpMenu.fieldList")) {
            // Without a code no search runs, and the page shows only the message.
            var code = page.getValue(buff, "code");
            if (Utils.isEmpty(code)) {
                return page.setMessage(Lang.as("菜单代码不能为空"));
            }

            // 解析用户输入值
            var search = new VuiForm(page.getContent()).templateId(this.getClass().getSimpleName() + "_fieldList_search");
            // The menu code seeds the search row so the query is limited to this menu; only
            // SearchText_ is added as a visible field.
            search.dataRow(DataRow.of("MenuCode_", code));
            search.buffer(buff);
            search.strict(false);
            var searchForm = search.defaultStyle();
            search.addBlock(searchForm.getSearchTextButton().field("SearchText_").autofocus(true));
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            // 查询数据
            var dataOut = CspServer.target(ApiCorpMenuField.class).search(this, search.dataRow());
            // When the call fails, isFail passes the failure message to page.showError and the
            // page returns with the error shown.
            if (dataOut.isFail(page::showError)) {
                return page;
            }

            if (isPhone()) {
                // 建立数据列表
                var chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataOut).strict(false);
                var list = chunk.defaultStyle();

                var block2 = new VuiBlock2101(chunk);
                block2.slot0(list.getRowString(Lang.as("栏位名称"), "FieldName_").hideTitle(true));
                // Each row's edit link carries both MenuCode_ and FieldCode_ from the current row,
                // the pair modifyField uses to download one field.
                block2.slot1(list.getOpera(() -> UrlRecord.builder("FrmCorpMenu.modifyField")
                        .put("code", dataOut.getString("MenuCode_"))
                        .put("fieldCode", dataOut.getString("FieldCode_"))
                        .build().getUrl()));

                var block0 = new VuiBlock2101(chunk);
                // DataType_ is held as a number and shown through the DataTypeEnum labels, in both
                // the phone and grid views.
                block0.slot0(list.getRowNumber(Lang.as("数据类型"), "DataType_").toList(CorpMenuFieldEntity.DataTypeEnum.values()));
                block0.slot1(list.getRowString(Lang.as("数据最大长度"), "DataSize_"));
                block0.ratio(1, 2);

                var block3 = new VuiBlock1101(chunk);
                block3.slot0(list.getRowString(Lang.as("显示宽度"), "Width_"));

                var block9 = new VuiBlock3201(chunk);
                // On phones the six Show flags are shown with getString, while the grid uses
                // getBoolean columns for them.
                block9.slot0(list.getString(Lang.as("是否展示在头部查询"), "Show1_"));
                block9.slot1(list.getString(Lang.as("是否展示在列表"), "Show2_"));
                block9.slot2(list.getString(Lang.as("是否展示在新增页"), "Show3_"));
                var block8 = new VuiBlock3201(chunk);
                block8.slot0(list.getString(Lang.as("是否展示在修改页"), "Show4_"));
                block8.slot1(list.getString(Lang.as("是否展示在详情页"), "Show5_"));
                block8.slot2(list.getString(Lang.as("是否展示在删除页"), "Show6_"));
            } else {
                // 建立数据列表
                var grid = new VuiGrid(page.getContent()).dataSet(dataOut)
                        .templateId(this.getClass().getSimpleName() + "_detail_grid");
                var gridForm = grid.defaultStyle();
                grid.addBlock(gridForm.getIt());
                grid.addBlock(gridForm.getString(Lang.as("栏位名称"), "FieldName_", 6));
                grid.addBlock(gridForm.getNumber(Lang.as("数据类型"), "DataType_", 3).toList(CorpMenuFieldEntity.DataTypeEnum.values()));
                grid.addBlock(gridForm.getString(Lang.as("数据最大长度"), "DataSize_", 4));
                grid.addBlock(gridForm.getString(Lang.as("显示宽度"), "Width_", 5));
                grid.addBlock(gridForm.getBoolean(Lang.as("是否展示在头部查询"), "Show1_", 4));
                grid.addBlock(gridForm.getBoolean(Lang.as("是否展示在列表"), "Show2_", 4));
                grid.addBlock(gridForm.getBoolean(Lang.as("是否展示在新增页"), "Show3_", 4));
                grid.addBlock(gridForm.getBoolean(Lang.as("是否展示在修改页"), "Show4_", 4));
                grid.addBlock(gridForm.getBoolean(Lang.as("是否展示在详情页"), "Show5_", 4));
                grid.addBlock(gridForm.getBoolean(Lang.as("是否展示在删除页"), "Show6_", 4));
                // Same per-row edit link as the phone branch, evaluated by the url callback while
                // rows render.
                grid.addBlock(gridForm.getOpera(4))
                        .onCallback("url", () -> UrlRecord.builder("FrmCorpMenu.modifyField")
                                .put("code", dataOut.getString("MenuCode_"))
                                .put("fieldCode", dataOut.getString("FieldCode_"))
                                .build().getUrl())
                        .display(0);
                grid.loadConfig(this);
            }

            // 建立页脚快捷按钮
            var footer = page.getFooter();
            // The add link passes the code in its URL; appendField itself reads the code through
            // the fieldList buffer.
            footer.addButton(Lang.as("增加"), UrlRecord.builder("FrmCorpMenu.appendField").put("code", code).build().getUrl());

            var msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return page;
    }

    /**
     * Add-field page: it declares the field form with defaults, and when opera is "append" it
     * stamps the menu code, saves through ApiCorpMenuField.append and redirects to fieldList with
     * the code. It opens the fieldList buffer, so it reads the list page's code, and its success
     * note is the one fieldList shows next.
     */
    public IPage appendField() throws Exception {
        // 创建视图
        var page = new UICustomPage(this);
        var header = page.getHeader();
        header.addLeftMenu("FrmCorpMenu.fieldList", Lang.as("栏位列表"));
        header.setPageTitle(Lang.as("增加菜单栏位"));
        var footer = page.getFooter();

        try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmCorpMenu.fieldList")) {
            // The code is read from the list page's buffer and is never taken from a form field.
            var code = page.getValue(buff, "code");

            // 菜单栏位新增表单
            var form = page.createForm();
            form.setAction("FrmCorpMenu.appendField");
            new StringField(form, Lang.as("栏位名称"), "FieldName_").setShowStar(true).setPlaceholder(Lang.as("请输入栏位名称"));
            new OptionField(form, Lang.as("数据类型"), "DataType_").copyValues(CorpMenuFieldEntity.DataTypeEnum.values()).setShowStar(true);
            // DataSize_ and Width_ start at 10 for a new field, and readAll later replaces them
            // with any posted values.
            new DoubleField(form, Lang.as("数据最大长度"), "DataSize_").setShowStar(true).setPlaceholder(Lang.as("请输入数据最大长度")).setValue("10");
            new DoubleField(form, Lang.as("显示宽度"), "Width_").setShowStar(true).setPlaceholder(Lang.as("请输入显示宽度")).setValue("10");

            new BooleanField(form, Lang.as("是否展示在头部查询"), "Show1_");
            // Show1_ through Show4_ and Show6_ start ticked, while Show5_ is left without a preset
            // value.
            form.dataSet().setValue("Show1_", true);
            new BooleanField(form, Lang.as("是否展示在列表"), "Show2_");
            form.dataSet().setValue("Show2_", true);
            new BooleanField(form, Lang.as("是否展示在新增页"), "Show3_");
            form.dataSet().setValue("Show3_", true);
            new BooleanField(form, Lang.as("是否展示在修改页"), "Show4_");
            form.dataSet().setValue("Show4_", true);
            new BooleanField(form, Lang.as("是否展示在详情页"), "Show5_");
            new BooleanField(form, Lang.as("是否展示在删除页"), "Show6_");
            form.dataSet().setValue("Show6_", true);

            new TextAreaField(form, Lang.as("备注"), "Remark_").setRows(4).setCols(30);
            // Runs after the defaults are set, so posted values replace them.
            form.readAll();

            // 页脚按钮
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form.getId()));

            // 获取上传数据并保存
            String submit = getRequest().getParameter("opera");
            if ("append".equals(submit)) {
                DataRow headIn = form.current();
                // The menu code is set from the buffer after readAll, tying the new field to the
                // menu being listed.
                headIn.setValue("MenuCode_", code);

                // The row itself is sent rather than a DataSet, unlike the menu calls above.
                DataSet svr = CspServer.target(ApiCorpMenuField.class).append(this, headIn);
                // On failure the message shows on this form and the posted values stay in place.
                if (svr.isFail(page::setMessage)) {
                    return page;
                }

                // 写入列表页的提示信息
                buff.setValue("msg", Lang.as("增加完成"));
                // 返回列表页
                return new RedirectPage(this, "FrmCorpMenu.fieldList").put("code", code);
            }

            // A successful save redirects before reaching this point, so the note written above is
            // read by fieldList rather than shown here.
            var msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return page;
    }


    /**
     * Reads code and fieldCode through its own "FrmCorpMenu.modifyField" buffer and downloads that
     * one field to prefill the form. On opera=modify it sends the edited row, with both keys
     * restored, to ApiCorpMenuField.modify. Its success note goes to the fieldList buffer, where
     * the list page shows it after the redirect.
     */
    public IPage modifyField() throws Exception {
        // 创建视图
        var page = new UICustomPage(this);
        var header = page.getHeader();
        header.addLeftMenu("FrmCorpMenu.fieldList", Lang.as("栏位列表"));
        header.setPageTitle(Lang.as("增加菜单栏位"));
        var footer = page.getFooter();

        try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmCorpMenu.modifyField")) {
            var code = page.getValue(buff, "code");
            var fieldCode = page.getValue(buff, "fieldCode");

            // The MenuCode_ and FieldCode_ pair picks one field; a failed download ends the page
            // with the service message.
            var dataOut = CspServer.target(ApiCorpMenuField.class)
                    .download(this, DataRow.of("MenuCode_", code, "FieldCode_", fieldCode));
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }

            // 菜单栏位修改表单
            var form = page.createForm();
            form.setAction("FrmCorpMenu.modifyField");
            // The downloaded current row is the field record; readAll below overlays posted edits
            // on it.
            form.setRecord(dataOut.current());
            new StringField(form, Lang.as("栏位名称"), "FieldName_").setShowStar(true).setPlaceholder(Lang.as("请输入栏位名称"));
            new OptionField(form, Lang.as("数据类型"), "DataType_").copyValues(CorpMenuFieldEntity.DataTypeEnum.values()).setShowStar(true);
            new DoubleField(form, Lang.as("数据最大长度"), "DataSize_").setShowStar(true).setPlaceholder(Lang.as("请输入数据最大长度"));
            new DoubleField(form, Lang.as("显示宽度"), "Width_").setShowStar(true).setPlaceholder(Lang.as("请输入显示宽度"));

            new BooleanField(form, Lang.as("是否展示在头部查询"), "Show1_");
            new BooleanField(form, Lang.as("是否展示在列表"), "Show2_");
            new BooleanField(form, Lang.as("是否展示在新增页"), "Show3_");
            new BooleanField(form, Lang.as("是否展示在修改页"), "Show4_");
            new BooleanField(form, Lang.as("是否展示在详情页"), "Show5_");
            new BooleanField(form, Lang.as("是否展示在删除页"), "Show6_");

            new TextAreaField(form, Lang.as("备注"), "Remark_").setRows(4).setCols(30);
            form.readAll();

            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));
            // 获取上传数据并保存
            String submit = getRequest().getParameter("opera");
            if ("modify".equals(submit)) {
                DataRow headIn = form.current();
                // Both keys are rewritten from the buffer after readAll, so the row always targets
                // the field that was downloaded, whatever the posted data holds.
                headIn.setValue("MenuCode_", code);
                headIn.setValue("FieldCode_", fieldCode);

                DataSet svr = CspServer.target(ApiCorpMenuField.class).modify(this, headIn);
                if (svr.isFail(page::setMessage)) {
                    return page;
                }

                // A separate buffer under the list's name carries the note, since this page's own
                // buffer is not the one fieldList reads.
                try (var modifyBuff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmCorpMenu.fieldList")) {
                    modifyBuff.setValue("msg", Lang.as("修改完成"));
                }

                // 返回列表页
                return new RedirectPage(this, "FrmCorpMenu.fieldList").put("code", code);
            }
        }
        return page;
    }

    /**
     * Streams an XML download of this account set's custom menus with their fields. The XML
     * declaration and root element are written by hand, and Jackson serializes each menu between
     * them. The method returns null, since the response body is filled here.
     */
    public IPage exportXml() throws IOException, ServiceExecuteException {
        HttpServletResponse response = this.getResponse();
        // The file name carries the current date, giving names of the form menus_<date>.xml.
        response.setHeader("Content-Disposition", String.format("attachment;filename=menus_%s.xml", new Datetime().getDate()));
        response.setContentType("text/xml");
        response.setCharacterEncoding("UTF-8");
        PrintWriter writer = response.getWriter();
        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // The root's project attribute is the application product from ConfigReader; the closing
        // </menus> tag is written after the loop.
        writer.println(String.format("<menus xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" project=\"%s\" version=\"1.0\">", ConfigReader.instance().getAppProduct()));

        // This search sets only CorpNo_ and OrderType_, so unlike the list page's default it has
        // no status filter.
        DataSet dataOut = CspServer.target(ApiSystemMenu.class)
                .search(this, DataRow.of("CorpNo_", getCorpNo(), "OrderType_", MenuOrderType.自制菜单).toDataSet());
        // The three name columns are removed before rows become entities, so they are not part of
        // the exported menus.
        dataOut.fields().remove("IndustryName_");
        dataOut.fields().remove("ModuleName_");
        dataOut.fields().remove("ParentName_");
        // Fetches fields in one call with an empty filter and throws on failure; they are matched
        // to menus below.
        DataSet fieldDataOut = CspServer.target(ApiCorpMenuField.class).search(this, DataRow.of()).elseThrow();

        List<CorpMenuXml.ExportXmlCorpMenuItem> menus = new ArrayList<>();
        while (dataOut.fetch()) {
            var menu = dataOut.current().asEntity(MenuInfoEntity.class);
            // Each menu scans the full field list and keeps fields whose MenuCode_ equals its
            // Code_, so 3 menus and 40 fields make 120 comparisons; a menu with no fields gets an
            // empty list.
            List<CorpMenuFieldEntity> list = fieldDataOut.records().stream()
                    .map(i -> i.asEntity(CorpMenuFieldEntity.class))
                    .filter(i -> menu.getCode_().equals(i.getMenuCode_()))
                    .toList();
            menus.add(new CorpMenuXml.ExportXmlCorpMenuItem(menu, list));
        }

        // defaultUseWrapper(false) writes lists as repeated tags with no enclosing wrapper,
        // NON_NULL drops null properties, and USE_STD_BEAN_NAMING applies standard JavaBeans
        // property naming; importXml builds its mapper with the same three settings.
        final XmlMapper mapper = XmlMapper.builder()
                .defaultUseWrapper(false)
                .serializationInclusion(JsonInclude.Include.NON_NULL)
                .enable(MapperFeature.USE_STD_BEAN_NAMING)
                .build();

        // Each menu is written as its own pretty-printed fragment inside the hand-written root; a
        // serialization error becomes a RuntimeException after earlier menus are already in the
        // response.
        for (var item : menus) {
            try {
                var text = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(item);
                writer.print(text);
            } catch (JsonProcessingException e) {
                throw new RuntimeException(e);
            }
        }
        writer.println("</menus>");
        return null;
    }

    /**
     * Reads the first uploaded XML file, turns each menu element and its fields into rows, and
     * sends them all to ApiCorpMenuField.importXml in one call. The outcome (success, service
     * error or exception text) is left as "msg" in the list page's buffer, and the method returns
     * null. When no file was uploaded, nothing is written.
     */
    public IPage importXml() {
        try {
            List<DiskFileItem> uploadFiles = MultipartFiles.get(this);
            // Only the first file is used; any further files in the same upload are ignored.
            Optional<DiskFileItem> fileItem = uploadFiles.stream().findFirst();
            if (fileItem.isPresent()) {
                DiskFileItem item = fileItem.get();
                try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), FrmCorpMenu.class.getSimpleName())) {
                    try (InputStream inputStream = item.getInputStream()) {
                        // The bytes are decoded as UTF-8 whatever the XML declaration says; an
                        // empty result stops with a message and a redirect to the list.
                        var xml = new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
                        if (Utils.isEmpty(xml)) {
                            buff.setValue("msg", Lang.as("未读取到xml数据"));
                            return new RedirectPage(this, FrmCorpMenu.class.getSimpleName());
                        }

                        // Same settings as the export mapper, plus lenient reading: unknown
                        // properties are ignored, and a single element is accepted where a list is
                        // expected, so a menu with one field still binds to its field list.
                        final XmlMapper mapper = XmlMapper.builder()
                                .defaultUseWrapper(false)
                                .serializationInclusion(JsonInclude.Include.NON_NULL)
                                .enable(MapperFeature.USE_STD_BEAN_NAMING)
                                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                                .enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
                                .build();
                        // Jackson reads the XML root as an object whose children are its elements,
                        // and the "menu" children are the menus; with no such element the import
                        // ends with the no-data message.
                        final JsonNode tree = mapper.readTree(xml);
                        final JsonNode moduleNode = tree.get("menu");
                        if (moduleNode == null) {
                            buff.setValue("msg", Lang.as("未读取到xml数据"));
                            return new RedirectPage(this, FrmCorpMenu.class.getSimpleName());
                        }

                        DataSet dataIn = new DataSet();
                        // Repeated menu elements come back as an array and a lone one as a single
                        // node; wrapping the lone node in List.of lets one loop handle both.
                        for (JsonNode node : moduleNode.isArray() ? (Iterable<? extends JsonNode>) moduleNode : List.of(moduleNode)) {
                            var menu = mapper.convertValue(node, CorpMenuXml.ExportXmlCorpMenuItem.class);
                            DataSet fieldDataSet = new DataSet();
                            for (var field : menu.getField()) {
                                // Each field becomes one row by way of its JSON form, so the row
                                // columns follow the field's JSON property names.
                                fieldDataSet.createDataRow().setJson(JsonTool.toJson(field));
                            }

                            // Level_ and OrderType_ are forced to a second-level custom menu and
                            // Element_ to false, ShortName_ and Parent_ copy the name and module,
                            // and the rest come from the XML. The field rows travel as one JSON
                            // string in Fields.
                            dataIn.createDataRow()
                                    .setValue("FormNo_", menu.getId())
                                    .setValue("Level_", MenuInfoEntity.MenuLevelEnum.二级)
                                    .setValue("OrderType_", MenuOrderType.自制菜单)
                                    .setValue("Code_", menu.getCode())
                                    .setValue("Name_", menu.getName())
                                    .setValue("ShortName_", menu.getName())
                                    .setValue("Group_", menu.getGroup())
                                    .setValue("Edition_", menu.getEdition())
                                    .setValue("Module_", menu.getModule())
                                    .setValue("Parent_", menu.getModule())
                                    .setValue("ProcCode_", menu.getProcCode())
                                    .setValue("It_", menu.getIt())
                                    .setValue("MenuIconType_", menu.getIcon())
                                    .setValue("Element_", false)
                                    .setValue("Hide_", menu.getHide())
                                    .setValue("Status_", menu.getStatus())
                                    .setValue("Remark_", menu.getRemark())
                                    .setValue("Fields", fieldDataSet.json());
                        }
                        // All menus go in a single request; the message saved below is shown by
                        // execute on the next list load.
                        DataSet importXml = CspServer.target(ApiCorpMenuField.class).importXml(this, dataIn);
                        if (importXml.isFail()) {
                            buff.setValue("msg", importXml.message());
                        } else {
                            buff.setValue("msg", Lang.as("导入成功"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, from reading, parsing or the service call, is reported as "导入失败："
            // plus its message in the same list buffer.
            try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), FrmCorpMenu.class.getSimpleName())) {
                buff.setValue("msg", String.format(Lang.as("导入失败：%s"), e.getMessage()));
            }
        }
        return null;
    }

    /**
     * Hands funcId straight to the inherited callDefault and returns its result unchanged.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
