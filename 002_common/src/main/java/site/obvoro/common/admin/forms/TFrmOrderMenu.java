/*
 * Builds a menu store in which users browse menus grouped by module and open or cancel them
 * through a remote order-menu API. The main view fetches modules and menus, adds a detail link and
 * an icon to each menu row, then lays out module tabs and menu grids. Phones show one module,
 * picked by a module_ parameter, while PCs show every module in sections that the tabs scroll to.
 * The batch, order and cancel actions call the API, store a result message in a per-user buffer
 * and redirect to a page that shows it once.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.menus.utils.MenuUtils;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UINoData;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.services.ObvoroOss;
import site.obvoro.csp.api.ApiOrderMenu;
import site.obvoro.csp.api.CspServer;

@LastModified(name = "王明", date = "2024-04-17")
@Webform(module = "it", name = "菜单应用商店", group = MenuGroupEnum.日常操作)
@Permission("users")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class TFrmOrderMenu extends CustomForm {
    /**
     * Used only to warn when the module list cannot be fetched.
     */
    private static final Logger log = LoggerFactory.getLogger(TFrmOrderMenu.class);

    /**
     * Turns stored icon values into image sources for modules and dedicated menu icons.
     */
    @Autowired
    private ObvoroOss obvoroOss;

    /**
     * Supplies fallback icons: the menu default for groups and modules without one, and the star
     * default for dedicated-icon menus with no file.
     */
    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() throws DataException {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/TFrmOrderMenu.css");
        page.addScriptFile("js/TFrmOrderMenu.js");
        if (!getClient().isPhone()) {
            page.addCssFile("css/TFrmOrderMenu_pc.css");
        }
        page.addScriptCode((out) -> out.print("initScrollExecute();"));

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("应用开通"));

        // The buffer key TFrmOrderMenu is the one batchOperaMenu writes to, so a batch result
        // appears here after its redirect.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "TFrmOrderMenu")) {
            UIDiv content = new UIDiv(page.getContent());
            content.setId("menuExecute");

            // 标头
            Map<String, ModuleRecord> usedModules = getUsedModules();
            // Phones pass the module_ request parameter, or an empty string when it is absent; PCs
            // always pass an empty module.
            String module = getClient().isPhone() ? Optional.ofNullable(page.getRequest().getParameter("module_")).orElse("") : "";
            DataSet dataOut = CspServer.target(ApiOrderMenu.class).getMenuList(this, DataRow.of("module_", module));
            if (dataOut.isFail()) {
                page.setMessage(dataOut.message());
                return page;
            }
            // Each row gets optionUrl, a link to menuDetails carrying the menu code and current
            // module, plus ossIcon. Rows are then grouped by module_ into one DataSet per module,
            // which only the PC layout reads.
            Map<String, DataSet> map =
                    dataOut.records().stream().peek((row) -> {
                                UrlRecord url = new UrlRecord();
                                url.setSite("TFrmOrderMenu.menuDetails");
                                url.putParam("code_", row.getString("menu_code_")).putParam("module_", module);
                                row.setValue("optionUrl", url.getUrl());

                                // Icon precedence: the group icon is used first, or the menu
                                // default if the group has none. A menu marked to use a dedicated
                                // icon overrides both with its own file, or with the star default
                                // when menu_icon_ is empty. menuDetails applies the same rule.
                                String icon = MenuUtils.getGroupIcon(row.getString("menu_group_"));
                                if (Utils.isEmpty(icon)) {
                                    icon = imageConfig.icon_MenuDefault();
                                }
                                if (row.getEnum("menu_icon_type_", MenuInfoEntity.MenuIconTypeEnum.class) == MenuInfoEntity.MenuIconTypeEnum.使用专用图标) {
                                    String menuIcon = row.getString("menu_icon_");
                                    icon = Utils.isEmpty(menuIcon) ? imageConfig.star_menu_default() : obvoroOss.getCommonFile(menuIcon);
                                }
                                row.setValue("ossIcon", icon);
                            })
                            .collect(Collectors.groupingBy(row -> row.getString("module_"),
                                    DataSet.toDataSet(DataRow::copyValues)));

            // 左侧标签模块
            UIDiv tabBar = new UIDiv(content).setCssClass("menuExecute tabBar");
            new UIDiv(tabBar).setText(Lang.as("模组列表")).setCssClass("tabBarTitle");
            // Modules with zero menus get no tab. The all-modules entry has total 1, so it passes
            // that check. On a phone it becomes a link with an empty module_ and is marked checked
            // when no module is selected; on a PC the empty-code check skips it.
            for (String code : usedModules.keySet()) {
                ModuleRecord record = usedModules.get(code);
                String name = record.moduleName();
                String icon = record.icon();
                int total = record.total();
                if (total == 0) {
                    continue;
                }
                // 判断icon是否为空，如果为空则给默认值
                if (Utils.isEmpty(icon)) {
                    icon = imageConfig.icon_MenuDefault();
                }
                if (getClient().isPhone()) {
                    UIUrl tab = new UIUrl(tabBar).setHref(String.format("TFrmOrderMenu?module_=%s", code));
                    new UIImage(tab).setSrc(icon);
                    new UISpan(tab).setText(name);
                    tab.setCssClass(code.equals(module) ? "checked" : "");
                } else {
                    if (Utils.isNotEmpty(code)) {
                        // 底部简单菜单(pc使用)
                        tabBar.setOwner(page.getToolBar()).setRootLabel("section");// 更改为sheet root，在底部目录中
                        UIUrl moduleDiv = new UIUrl(tabBar).setHref(String.format("javascript:scrollModule(\"%s\");", code));
                        new UIImage(moduleDiv).setSrc(icon);
                        new UISpan(moduleDiv).setText(name);
                    }
                }
            }

            // 右侧详细列表
            UIForm actionForm = new UIForm(content);
            actionForm.setId("form2");
            actionForm.setAction("TFrmOrderMenu.batchOperaMenu");

            // An empty menu list adds a no-data placeholder, but the layout below still runs.
            if (dataOut.eof()) {
                new UINoData(actionForm);
            }

            // String.format fills only the two %s slots, with localized texts for the
            // missing-description fallback and the price label. The ${...} placeholders are left
            // for SsrBlock to fill from each row, and isOrder marks menus already opened.
            SsrBlock template = new SsrBlock(String.format(
                    """
                            <div class="storeList">
                                ${dataset.begin}
                                <div class="storeItem ${if menu_is_order_}isOrder${endif}" data-code="${menu_code_}">
                                    <div class="itemLeft">
                                        <img src="${ossIcon}" />
                                    </div>
                                    <div class="itemContent">
                                        <label>${menu_name_}</label>
                                        <span>${if menu_remark_ is empty}%s${else}${menu_remark_}${endif}</span>
                                        <span>%s：${menu_price_}</span>
                                    </div>
                                    ${if optionUrl is not empty}
                                    <a href="${optionUrl}" class="itemRight"></a>
                                    ${endif}
                                </div>
                                ${dataset.end}
                            </div>
                            """, Lang.as("暂无菜单描述"), Lang.as("价格(藤币/月)")));
            template.strict(false);

            // The phone grid shows dataOut, already limited to one module by the request. The PC
            // loop builds a titled grid per module in usedModules order, skipping the empty
            // all-modules key and any module with no rows in the grouped map.
            if (getClient().isPhone()) { // 手机版
                DataGrid grid = page.createGrid(actionForm, dataOut);
                grid.setBlock(template);
            } else {
                for (String key : usedModules.keySet()) {
                    ModuleRecord record = usedModules.get(key);
                    String name = record.moduleName();
                    if (Utils.isNotEmpty(key)) {
                        DataSet menuDataOut = map.get(key);
                        if (menuDataOut == null || menuDataOut.eof()) {
                            continue;
                        }
                        UIDiv moduleTitle = new UIDiv(actionForm).setText(name).setCssClass("moduleTitle");
                        moduleTitle.setId(key);
                        DataGrid grid = page.createGrid(actionForm, menuDataOut);
                        grid.setBlock(template);
                    }
                }
            }


            // 显示头部提示消息
            String msg = page.getValue(buff, "msg");
            // The buffered message is shown once and then reset to empty, so a reload does not
            // repeat it.
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Applies one action to every checked menu code taken from the checkBoxName values. With
     * nothing checked, it stores a prompt and redirects without calling the API.
     */
    public IPage batchOperaMenu() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "TFrmOrderMenu")) {
            String[] items = getRequest().getParameterValues("checkBoxName");
            if (items == null) {
                buff.setValue("msg", Lang.as("请先勾选再执行此操作！"));
                return new RedirectPage(this, "TFrmOrderMenu");
            }
            String opera = getRequest().getParameter("opera");
            boolean failed = false;
            for (String code : items) {
                DataRow headIn = new DataRow();
                headIn.setValue("Code_", code);
                DataSet dataOut = null;
                // An opera value of "1" opens the menu, sending the corp and user codes; any other
                // value, including a missing one, cancels it.
                if ("1".equals(opera)) {// 批量开通
                    headIn.setValue("CorpNo_", getCorpNo());
                    headIn.setValue("UserCode_", getUserCode());
                    dataOut = CspServer.target(ApiOrderMenu.class).order(this, headIn);
                } else {// 取消开通
                    dataOut = CspServer.target(ApiOrderMenu.class).unorder(this, headIn);
                }
                // A failure sets failed, and later successes no longer overwrite the message. The
                // stored text is therefore the last failure's message if any item failed,
                // otherwise the success text. Example: if A succeeds, B fails and C succeeds, B's
                // message remains.
                if (dataOut.isFail()) {
                    failed = true;
                    buff.setValue("msg", dataOut.message());
                } else if (!failed) {
                    buff.setValue("msg", ("1".equals(opera) ? Lang.as("开通成功") : Lang.as("取消成功！")));
                }
            }
        }
        return new RedirectPage(this, "TFrmOrderMenu");
    }

    /**
     * 开通菜单
     *
     * @return redirectPage
     */
    public IPage orderMenu() {
        // Uses the menuDetails buffer key, so the result message appears on the details page this
        // method redirects to.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "TFrmOrderMenu.menuDetails")) {
            String code = getRequest().getParameter("code_");
            String module = getRequest().getParameter("module_");
            DataRow headIn = new DataRow();
            headIn.setValue("CorpNo_", getCorpNo());
            headIn.setValue("UserCode_", getUserCode());
            headIn.setValue("Code_", code);
            DataSet svr = CspServer.target(ApiOrderMenu.class).order(this, headIn);
            buff.setValue("msg", svr.isOk() ? Lang.as("开通成功") : svr.message());

            // Redirects back to the same menu's details, adding module_ only when it is non-empty
            // so the back link keeps the phone module filter.
            UrlRecord redirectUrl = new UrlRecord().setSite("TFrmOrderMenu.menuDetails").putParam("code_", code);
            if (!Utils.isEmpty(module)) {
                redirectUrl.putParam("module_", module);
            }
            return new RedirectPage(this, redirectUrl.getUrl());
        }
    }

    /**
     * 取消开通
     *
     * @return 重定向页面
     */
    public IPage unOrderMenu() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "TFrmOrderMenu.menuDetails")) {
            String code = getRequest().getParameter("code_");
            String module = getRequest().getParameter("module_");
            // Cancelling sends only the menu code, without corp or user codes.
            DataSet svr = CspServer.target(ApiOrderMenu.class).unorder(this, DataRow.of("Code_", code));
            buff.setValue("msg", svr.isOk() ? Lang.as("关闭成功") : svr.message());

            UrlRecord redirectUrl = new UrlRecord().setSite("TFrmOrderMenu.menuDetails").putParam("code_", code);
            if (!Utils.isEmpty(module)) {
                redirectUrl.putParam("module_", module);
            }
            return new RedirectPage(this, redirectUrl.getUrl());
        }
    }

    // 获取订阅模块信息
    private Map<String, ModuleRecord> getUsedModules() throws DataException {
        // LinkedHashMap keeps the all-modules entry first, followed by the modules in the order
        // the API returns them. Its total of 1 keeps it from being hidden as empty.
        Map<String, ModuleRecord> items = new LinkedHashMap<>();
        items.put("", new ModuleRecord(Lang.as("全部"), 1, ""));

        DataSet dataSet = CspServer.target(ApiOrderMenu.class).getModules(this);
        // On failure the warning is logged and only the all-modules entry is returned, so the
        // store page still renders.
        if (dataSet.isFail()) {
            log.warn(dataSet.message());
            return items;
        }
        while (dataSet.fetch()) {
            String name = dataSet.getString("module_name_");
            String code = dataSet.getString("module_code_");
            String icon = obvoroOss.getCommonFile(dataSet.getString("module_icon_"));
            // The icon falls back to the menu default when module_icon_ is empty.
            if (Utils.isEmpty((dataSet.getString("module_icon_")))) {
                icon = imageConfig.icon_MenuDefault();
            }
            int total = dataSet.getInt("menu_total_");
            int orderTotal = dataSet.getInt("order_menu_total_");
            // 模块名称(已开通数量)
            if (orderTotal > 0) {
                name = String.format("%s(%s)", name, orderTotal);
            }
            items.put(code, new ModuleRecord(name, total, icon));
        }
        return items;
    }

    /**
     * total holds menu_total_ from the API and is read only to hide modules that have no menus.
     */
    private record ModuleRecord(String moduleName, int total, String icon) {

    }

    // 菜单详情
    public IPage menuDetails() throws DataException {
        // Shows one menu's icon, name, price, open status and description, all read from the
        // current row of a getMenuList call filtered by code_.
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/TFrmOrderMenu.css");
        page.addScriptFile("js/TFrmOrderMenu.js");
        if (!getClient().isPhone()) {
            page.addCssFile("css/TFrmOrderMenu_pc.css");
        }
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "TFrmOrderMenu.menuDetails")) {
            UIHeader header = page.getHeader();
            // 头部
            String code = getRequest().getParameter("code_");
            String module = getRequest().getParameter("module_");
            // The back link to the store carries code_, plus module_ when one is set.
            UrlRecord backUrl = new UrlRecord().setSite("TFrmOrderMenu").putParam("code_", code);
            if (!Utils.isEmpty(module))
                backUrl.putParam("module_", module);
            header.addLeftMenu(backUrl.getUrl(), Lang.as("应用商店"));

            // The back link is added before this check, and an empty code_ stops rendering with a
            // WorkingException.
            if (Utils.isEmpty(code)) {
                throw new WorkingException(Lang.as("菜单 code 不允许为空"));
            }

            DataSet dataOut = CspServer.target(ApiOrderMenu.class).getMenuList(this, DataRow.of("code_", code));
            if (dataOut.isFail()) {
                page.setMessage(dataOut.message());
                return page;
            }

            UIDiv detailsContent = new UIDiv(page.getContent());
            detailsContent.setId("menuDetails");

            UIDiv menuHead = new UIDiv(detailsContent).setCssClass("menuHead");
            UIDiv imgDiv = new UIDiv(menuHead);
            //  获取组别图标
            String icon = MenuUtils.getGroupIcon(dataOut.getString("menu_group_"));
            if (Utils.isEmpty(icon)) {
                icon = imageConfig.icon_MenuDefault();
            }
            // 获取是否专用图标
            if (dataOut.getEnum("menu_icon_type_", MenuInfoEntity.MenuIconTypeEnum.class) == MenuInfoEntity.MenuIconTypeEnum.使用专用图标) {
                String menuIcon = dataOut.getString("menu_icon_");
                icon = Utils.isEmpty(menuIcon) ? imageConfig.star_menu_default() : obvoroOss.getCommonFile(menuIcon);
            }
            new UIImage(imgDiv).setSrc(icon);

            UIDiv menuText = new UIDiv(menuHead);
            new UISpan(menuText).setText(dataOut.getString("menu_name_"));
            new UISpan(menuText).setText(String.format(Lang.as("价格(藤币/月)：%s"), dataOut.getString("menu_price_")))
                    .setCssClass("price");

            UIDiv menuOrder = new UIDiv(detailsContent).setCssClass("menuIntroduce orderStatus");
            new UIDiv(menuOrder).setText(Lang.as("开通状态")).setCssClass("introTitle");
            String orderText = dataOut.getBoolean("menu_is_order_") ? Lang.as("已开通") : Lang.as("未开通");
            new UIDiv(menuOrder).setText(orderText).setCssClass(dataOut.getBoolean("menu_is_order_") ? "isOrder" : "");

            // 中部介绍
            UIDiv menuIntroduce = new UIDiv(detailsContent).setCssClass("menuIntroduce introduce");
            new UIDiv(menuIntroduce).setText(Lang.as("菜单介绍")).setCssClass("introTitle");
            new UIDiv(menuIntroduce).setText(Utils.isEmpty(dataOut.getString("menu_remark_")) ? Lang.as("暂无菜单描述") : dataOut.getString("menu_remark_"));

            // Only super users get the footer button. It targets orderMenu for an unopened menu,
            // and unOrderMenu with the close label for an opened one. Its handleConfirm call
            // receives the label, the current open state, the target URL and the menu name.
            if (isSuperUser()) {
                // 底部footer
                String footerName = Lang.as("开通");
                UrlRecord url = new UrlRecord();
                url.setSite("TFrmOrderMenu.orderMenu");
                url.putParam("code_", code).putParam("module_", module);
                if (dataOut.getBoolean("menu_is_order_")) {
                    footerName = Lang.as("关闭");
                    url.setSite("TFrmOrderMenu.unOrderMenu");
                }
                String event = String.format("handleConfirm('%s', %s, '%s', '%s')", footerName,
                        dataOut.getBoolean("menu_is_order_"), url.getUrl(), dataOut.getString("menu_name_"));
                UIDiv footerBox = new UIDiv(detailsContent).setCssClass("footerBox");
                new UIButton(footerBox).setText(footerName).setOnclick(event);
            }

            // 显示头部提示消息
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Passes function ids straight to the base form's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
