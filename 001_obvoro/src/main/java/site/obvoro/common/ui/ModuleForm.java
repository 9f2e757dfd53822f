/*
 * Base page for a module's home screen in PC, kanban and phone layouts. execute resolves the
 * module code and fills the toolbar with the module's menus, fetched from a remote service. It
 * then builds one data card per template record; on kanban devices the static packing helpers
 * place chart components on a six-column grid and stop adding cards once the grid is full.
 * execute_phone shows the same remote menu list as grouped tiles. information shows the module's
 * console record or, when there is none, a form that registers the module as a menu entry.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.custom.ModuleFormImpl;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Webform;
import cn.cerc.security.menu.MenuStatusEnum;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.grid.lines.AbstractGridLine;
import cn.cerc.ui.ssr.chart.VuiAbstractChart;
import cn.cerc.ui.ssr.core.VuiComponent;
import cn.cerc.ui.ssr.other.VuiDataCardRuntime;
import cn.cerc.ui.vcl.UIA;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UILi;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIText;
import cn.cerc.ui.vcl.UIUl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import site.obvoro.admin.menus.entity.MenuInfoEntity;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.options.corp.CustomCorpNoShowName;
import site.obvoro.common.admin.options.user.MenuAutoNewWindow;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.core.VenderJSConfig;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.ui.page.UIPage;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIFormVertical;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UISheetNumberMenu;
import site.obvoro.common.ui.parts.UISheetUrl;
import site.obvoro.common.ui.parts.UIToolbar;
import site.obvoro.common.utils.MenuUtils;
import site.obvoro.config.template.utils.DataCardTemplateBuilder;

public abstract class ModuleForm extends CustomForm implements ModuleFormImpl {

    /**
     * Status choices for the read-only status option in information; copyValues receives them in
     * declaration order.
     */
    public enum ModuleStatusEnum {
        隐藏, 显示, 停用;
    }

    @Override
    public IPage execute() throws ServiceExecuteException, WorkingException, UserNotFindException {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addScriptFile(VenderJSConfig.getEchartsOnline());
        String backUrl = getRequest().getParameter("backUrl");
        // Module code: the class's simple name, unless a Webform annotation gives a non-empty
        // module, which then wins. This code keys the toolbar menus, the card template, the cards
        // and the kanban title.
        String mcBean = getClass().getSimpleName();
        Webform webform = getClass().getAnnotation(Webform.class);
        if (webform != null && !Utils.isEmpty(webform.module())) {
            mcBean = webform.module();
        }

        // 加上模块说明
        var sheetHelp = jspPage.getToolBar().getSheetHelp();
        sheetHelp.addLine(getModuleReadme());
        // 切换至看板样式
        UISheetUrl sheetUrl = new UISheetUrl(jspPage.getToolBar());
        // The kanban link reuses the current request URI and only adds device=kanban, so the same
        // form renders again in kanban layout.
        UrlRecord kanbanUrl = new UrlRecord().setSite(getRequest().getRequestURI()).putParam("device", "kanban");
        sheetUrl.addUrl().setName("切换到看板模式").setSite(kanbanUrl.getUrl());
        // 功能菜单栏
        initToolBar(jspPage, mcBean);

        // Template id derived from the module code and shared by every card runtime created in the
        // loop below.
        String templateId = DataCardTemplateBuilder.buildTemplateId(mcBean);

        jspPage.addScriptFile("js/Sortable.js");
        // Card drag sorting is wired only outside kanban and is keyed by class name and user code,
        // so the order is kept per form and per user. initAiSaveObj runs in every layout, and the
        // key listener is added only on kanban.
        jspPage.addScriptCode(outHTML -> {
            if (!this.getClient().isKanban())
                outHTML.print("    initDataCardDrag(\"#dataCardList\", \"%s\", \"%s\");\n", this.getClass().getSimpleName(),
                        this.getUserCode());

            outHTML.print("initAiSaveObj();");
            if (getClient().isKanban())
                outHTML.print("initCardKeyDownEventListener();");
        });

        if (this.getClient().isKanban()) {
            jspPage.addScriptCode(outHTML -> {
                outHTML.print("initKanbanFontSize();");
                outHTML.print("initKanbanTime();");
            });
            // Kanban header: a full-page background, then the company short name, the module short
            // name (falling back to its full name), a clock span that initKanbanTime fills, the
            // device id and a link back to PC mode.
            new UIImage(jspPage.getContent()).setSrc(ImageConfig.Kanban_Bg())
                    .setCssClass("kanbanBg");
            // 获取企业缩写或名称
            String corpName = CustomCorpNoShowName.getShortName(this);
            UIDiv kanbanHeader = new UIDiv(jspPage.getContent()).setCssClass("kanbanHeader");
            UIDiv kanbanHeaderBottom = new UIDiv(kanbanHeader);
            new UIDiv(kanbanHeaderBottom);
            new UIImage(kanbanHeaderBottom).setSrc(ImageConfig.Kanban_Header_Bg());
            new UIDiv(kanbanHeaderBottom);
            UIDiv kanbanHeaderLeft = new UIDiv(kanbanHeader);
            new UIDiv(kanbanHeaderLeft).setText(corpName);
            UIDiv kanbanTitle = new UIDiv(kanbanHeaderLeft);
            String headTitle = MenuList.getShortName(mcBean);
            if (Utils.isEmpty(headTitle)) {
                headTitle = MenuList.getName(mcBean);
            }
            new UISpan(kanbanTitle).setText(headTitle);
            UIDiv kanbanHeaderRight = new UIDiv(kanbanHeaderLeft);
            new UISpan(kanbanHeaderRight).setText("").setCssClass("currentTime");
            // A device id longer than six characters is cut to its last six, upper-cased; shorter
            // or empty ids are shown unchanged.
            String deviceId = this.getClient().getId();
            if (!Utils.isEmpty(deviceId) && deviceId.length() > 6) {
                deviceId = deviceId.substring(deviceId.length() - 6).toUpperCase();
            }
            new UISpan(kanbanHeaderRight).setText(deviceId);
            UIA kanbanSwitchPc = new UIA(kanbanHeaderRight);
            UrlRecord pcUrl = new UrlRecord();
            pcUrl.setSite(Utils.isEmpty(backUrl) || !isRelativeUrl(backUrl) ? mcBean : backUrl);
            pcUrl.putParam("code", mcBean);
            pcUrl.putParam("device", "pc");
            kanbanSwitchPc.setHref(pcUrl.getUrl());
            new UIImage(kanbanSwitchPc).setSrc(ImageConfig.Kanban_Icon_Pc());
            new UIImage(kanbanSwitchPc).setSrc(ImageConfig.Kanban_Icon_Pc_Hover());
        }

        if (!getClient().isKanban()) {
            UIFooter footer = jspPage.getFooter();
            // The reset button passes the module code and user code to resetSortCard to restore
            // the default card order.
            footer.addButton("恢复默认排序",
                    String.format("javascript:resetSortCard('%s','%s');", mcBean, getUserCode()));
        }
        // 数据卡片
        UIDiv dataCardList = new UIDiv(jspPage.getContent());
        dataCardList.setId("dataCardList");

        // Cards are processed in the builder's order; defaultElement lets subclasses supply
        // default elements for the template.
        List<DataCardTemplateBuilder.DataCardRecord> cards = new DataCardTemplateBuilder(this).setDefaultElement(defaultElement())
                .setModuleCode(mcBean).build();
        // 看板占位数组，共6列，每列记录已占用的高度
        int[] array = {0, 0, 0, 0, 0, 0};
        // In kanban mode each card's chart components are packed into array before the card is
        // attached. Outside kanban, cards are attached with no layout check.
        for (DataCardTemplateBuilder.DataCardRecord record : cards) {
            VuiDataCardRuntime tempData = new VuiDataCardRuntime(this, jspPage);
            tempData.templateId(templateId).setPageCode(String.format("%s.execute", record.code()));
            if (this.getClient().isKanban()) {
                for (VuiComponent vuiComponent : tempData.getCanvas().getMembers().values()) {
                    // 只处理图表组件
                    if (vuiComponent instanceof VuiAbstractChart chart) {
                        // 统计当前组件应该加入看板的位置
                        int i = findCardStartIndex(array);
                        // 根据当前组件加入后，把当前位置前面那些卡片补成相同高度
                        fixedArray(array, i);
                        // 如果当前组件加入后超过边界，则先补上边界前的空白，剩下的重新排序
                        while (i + chart.width() > array.length) {
                            // Fills the columns from i to the right edge with the height just left
                            // of i (column 0's height when i is 0), so the row ends level and
                            // findCardStartIndex starts again. For example, {2,2,2,2,0,0} with a
                            // width-3 chart at i=4 becomes all 2s, and the chart starts at column
                            // 0.
                            int lastValue = array[i - 1 < 0 ? 0 : i - 1];
                            for (; i < array.length; i++) {
                                array[i] = lastValue;
                            }
                            i = findCardStartIndex(array);
                        }
                        // Adds the chart's height to each of the width columns starting at i. For
                        // example, width 2 and height 3 at i=0 turn {0,0,0,0,0,0} into
                        // {3,3,0,0,0,0}.
                        for (int column = chart.width(); column > 0; column--) {
                            array[i] = array[i] + chart.height();
                            i++;
                        }
                    }
                }
                // 如果看板卡片占位高度已超过6则不再显示后面的卡片了
                if (findMaxValue(array) > 6) {
                    // Breaking here skips setOwner, so neither the card whose charts pushed a
                    // column past 6 nor any later card is shown.
                    break;
                }
            }
            // Attaching the canvas to dataCardList is what places the card on the page.
            tempData.getCanvas().setOwner(dataCardList);
        }

        return jspPage;
    }

    public IPage execute_phone() throws ServiceExecuteException, WorkingException {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.disableAside();

        String mcBean = getClass().getSimpleName();
        Webform webform = getClass().getAnnotation(Webform.class);
        if (webform != null && !Utils.isEmpty(webform.module())) {
            mcBean = webform.module();
        }

        // 加上模块说明
        var sheetHelp = jspPage.getToolBar().getSheetHelp();
        sheetHelp.addLine(getModuleReadme());

        List<String> menuList = new ArrayList<>();
        // 读取已记录的顺序到 menuList
        loadMenuOrder(menuList);

        loadPhone(jspPage, mcBean, menuList);

        return jspPage;
    }

    /**
     * Renders the module's menus as grouped tiles. It calls getModuleMenus with the module code
     * and shows a no-data block when the result is empty. Otherwise it writes one title and one
     * list per menu_group_, in the order each group first appears.
     */
    public void loadPhone(UIPage jspPage, String module, List<String> menuList) throws WorkingException, ServiceExecuteException {
        jspPage.addCssFile("css/FrmRoleMenus.css");
        UIDiv contentItemDiv = new UIDiv(jspPage.getContent()).setCssClass("contentItemDiv");
        // 取出模块数据
        ServiceSign svr = AdminServices.TAppUserMenu.getModuleMenus.callRemote(new CenterToken(jspPage.getForm()), DataRow.of("module_code_", module));
        // A failed remote call stops rendering with a WorkingException that carries the service's
        // message.
        if (svr.isFail())
            throw new WorkingException(svr.message());

        DataSet dataSet = svr.dataOut();
        if (dataSet.eof()) {
            new UINoData(contentItemDiv);
        } else {
            // LinkedHashMap keeps the groups in the order their first row appears in the service
            // result.
            var dataMap = dataSet.records().stream()//
                    .collect(Collectors.groupingBy(dataRow -> dataRow.getString("menu_group_"), LinkedHashMap::new, Collectors.toList()));
            dataMap.forEach((group, rowList) -> {
                String groupText = group;
                if (group != null) {
                    // Only the segment after the first dot becomes the title, so a group A.B.C is
                    // shown as B; a group with no dot is shown whole.
                    String[] parts = group.split("\\.");
                    if (parts.length > 1) {
                        groupText = parts[1];
                    }
                }
                new UIDiv(contentItemDiv).setText(groupText).setCssClass("groupTitle");
                UIUl contentItemUl = new UIUl(contentItemDiv);
                contentItemUl.setCssClass("commonMenuList");
                rowList.forEach(onemenu -> {
                    if (!onemenu.getString("menu_group_").equals(group))
                        return;
                    boolean isCollect = onemenu.getBoolean("is_collect_");
                    UILi li = contentItemUl.addItem();
                    // Each row becomes a tile holding its lock flag, name, remark, favourite flag
                    // and menu number, with menu_code_ as its URL.
                    UICommonMenu uiCommonMenu = new UICommonMenu(li, onemenu);
                    uiCommonMenu.setLock(onemenu.getBoolean("menu_lock_"));
                    uiCommonMenu.setName(onemenu.getString("menu_name_"));
                    uiCommonMenu.setDescription(onemenu.getString("remark_"));
                    uiCommonMenu.setCollect(isCollect);
                    uiCommonMenu.setCode(onemenu.getString("menu_no_"));
                    uiCommonMenu.setUrl(onemenu.getString("menu_code_"));
                });
            });
        }
    }

    /**
     * Levels the columns left of index up to array[index] while walking left with a running
     * height. A lower column is raised to that height; a higher one becomes the new running
     * height. For example, {1,0,2} with index 2 becomes {2,2,2}, while {3,0,2} becomes {3,2,2}.
     * The array is changed in place.
     */
    public static void fixedArray(int[] array, int index) {
        int value = array[index];
        for (int i = index - 1; i >= 0; i--) {
            if (array[i] < value) {
                array[i] = value;
            } else {
                value = array[i];
            }
        }
    }

    /**
     * Picks the column where the next chart starts. If the last column is below the maximum, it
     * moves left over the run of columns equal to the last one and takes the leftmost of that run;
     * the loop stops at column 1. If the chosen column already holds the maximum, the row is level
     * and 0 is returned. For example, {2,2,1,1,1,1} gives 2, {3,1,1,1,1,1} gives 1 and all zeros
     * give 0.
     */
    public static int findCardStartIndex(int[] array) {
        int max = findMaxValue(array);
        int index = array.length - 1;
        int lastValue = array[array.length - 1];
        if (lastValue < max) {
            for (int j = array.length - 2; j > 0; j--) {
                if (array[j] != lastValue) {
                    break;
                }
                index = j;
            }
        }

        if (array[index] == max) {
            index = 0;
        }
        return index;
    }

    private static boolean isRelativeUrl(String url) {
        String value = url.trim();
        if (value.isEmpty())
            return false;
        char first = value.charAt(0);
        if ((first == '/' || first == '\\') && value.length() > 1) {
            char second = value.charAt(1);
            if (second == '/' || second == '\\')
                return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == ':')
                return false;
            if (ch == '/' || ch == '\\' || ch == '?' || ch == '#')
                break;
        }
        return true;
    }

    /**
     * Returns the largest entry, starting from array[0], so the array must hold at least one
     * element.
     */
    public static int findMaxValue(int[] array) {
        int max = array[0];
        for (int i = 1; i < array.length; i++) {
            if (array[i] > max) {
                max = array[i];
            }
        }
        return max;
    }

    /**
     * Fetches the module's menus from the remote service and adds one numbered toolbar menu per
     * menu_group_, in first-seen order. Each caption uses the segment after the first dot, as the
     * phone titles do. Every entry gets the user's open-in-new-window setting and its group's
     * icon.
     */
    public void initToolBar(UICustomPage jspPage, String module) throws WorkingException, ServiceExecuteException {
        List<String> menuList = new ArrayList<>();
        // 读取已记录的顺序到 menuList
        loadMenuOrder(menuList);
        // 取出模块数据
        IForm form = jspPage.getForm();
        ServiceSign svr = AdminServices.TAppUserMenu.getModuleMenus.callRemote(new CenterToken(jspPage.getForm()), DataRow.of("module_code_", module));
        if (svr.isFail())
            throw new WorkingException(svr.message());

        UIToolbar toolBar = jspPage.getToolBar(form);
        boolean openNewWindow = MenuAutoNewWindow.isOn(form);

        var dataSet = svr.dataOut();
        var dataMap = dataSet.records().stream()//
                .collect(Collectors.groupingBy(dataRow -> dataRow.getString("menu_group_"), LinkedHashMap::new, Collectors.toList()));
        dataMap.forEach((group, rowList) -> {
            UISheetNumberMenu sheetNumberMenu = new UISheetNumberMenu(toolBar);
            sheetNumberMenu.setCssClass("menuList");
            sheetNumberMenu.setCaption(group.split("\\.").length > 1 ? group.split("\\.")[1] : group);
            rowList.forEach(data -> {
                sheetNumberMenu.addMenu()//
                        .setHref(data.getString("menu_code_")) //
                        .setMenuNo(data.getString("menu_no_")) //
                        .setName(data.getString("menu_name_")) //
                        .setOpenNewWindow(openNewWindow)//
                        .setIcon(MenuUtils.getGroupIcon(data.getString("menu_group_"))) //
                        .setLock(data.getBoolean("menu_lock_"));
            });
        });
    }

    /**
     * Default elements for the card template builder; this returns an empty list, and subclasses
     * can return their own.
     */
    public List<String> defaultElement() {
        return List.of();
    }

    /**
     * The console record is looked up by the class's simple name, not by the Webform module. A
     * result whose state is not 1 means the module has no menu record yet, so a registration form
     * is shown instead of the read-only details.
     */
    @Override
    public IPage information() {
        UICustomPage jspPage = new UICustomPage(this);
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp sheetHelp = new UISheetHelp(toolbar);
        sheetHelp.addLine("控制台信息");
        // 对方没建档，提示是否新增建档
        ServiceSign infoSvr = AdminServices.SvrManageConsole.information.callRemote(new CenterToken(this),
                DataRow.of("ModuleCode_", this.getClass().getSimpleName()));
        DataSet dataOut = infoSvr.dataOut();
        if (dataOut.state() != 1) {
            // 新增建档
            UIFormVertical form = jspPage.createForm();
            // Code and name are fixed to this class, so the registered entry points at this form.
            new StringField(form, "代码", "Code_").setRequired(true).setReadonly(true).setShowStar(true).setValue(getClass().getSimpleName());
            new StringField(form, "名称", "Name_").setRequired(true).setReadonly(true).setShowStar(true).setValue(getName());
            new StringField(form, "分组", "Group_").setRequired(true).setShowStar(true);
            new StringField(form, "排序", "It_");
            new OptionField(form, "状态", "Status_").copyValues(MenuStatusEnum.values());
            form.current().setValue("Status_", MenuStatusEnum.使用中.ordinal());
            new StringField(form, "备注", "Remark_");
            new StringField(form, "权限代码", "ProcCode_");
            form.current().setValue("ProcCode_", "users");
            // Status_ and ProcCode_ are seeded before readAll. The hidden defaults below are set
            // after it, so they end up in the record as written.
            form.readAll();
            form.current().setValue("OrderType_", 0);// 以下是默认输入值，点击保存后随表单一起提交新增
            form.current().setValue("Element_", false);
            form.current().setValue("Security_", true);
            form.current().setValue("Hide_", false);
            form.current().setValue("Win_", false);
            form.current().setValue("Web_", true);
            form.current().setValue("Phone_", true);
            form.current().setValue("MenuIconType_", MenuInfoEntity.MenuIconTypeEnum.使用分组图标);
            form.current().setValue("Level_", MenuInfoEntity.MenuLevelEnum.一级.ordinal());
            form.current().setValue("Edition_", "web");
            form.current().setValue("Parent_", "WebDefault");
            UIFooter footer = jspPage.getFooter();
            footer.addButton("保存", String.format("javascript:submitForm('%s','append')", form.getId()));
            String opera = getRequest().getParameter("opera");
            // The save button posts back with opera=append, and only then is the current record
            // sent to the append service. Success redirects to this form's information page;
            // failure shows the service message on the redisplayed form.
            if ("append".equals(opera)) {
                ServiceSign append = AdminServices.SvrSystemMenu.append.callRemote(new CenterToken(this), form.current());
                if (append.isOk()) {
                    return new RedirectPage(this, this.getClass().getSimpleName() + ".information");
                }
                jspPage.setMessage(append.dataOut().message());
            }
            return jspPage;
        } else {
            UIFormVertical form = jspPage.createForm();
            // Read-only view: the head holds the module details and the rows of dataOut fill the
            // menu grid.
            form.setRecord(dataOut.head());
            new StringField(form, "代码", "Code_").setReadonly(true);
            new StringField(form, "名称", "Name_").setReadonly(true);
            new StringField(form, "分组", "Group_").setReadonly(true);
            new StringField(form, "排序", "Index_").setReadonly(true);
            new StringField(form, "备注", "Remark_").setReadonly(true);
            new StringField(form, "模组描述", "Description_").setMark(new UIText().setText("侧边栏的操作提示")).setReadonly(true);
            new StringField(form, "模组编号", "ModuleNo_").setReadonly(true);
            new StringField(form, "图标", "Image_").setReadonly(true);

            new OptionField(form, "状态", "Status_").copyValues(ModuleStatusEnum.values()).setReadonly(true);
            new BooleanField(form, "常用否", "IsOftenUse_").setReadonly(true);
            // 表格区
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            new ItField(grid);
            new StringField(grid, "排序", "It_", 2);

            new RadioField(grid, "分组", "MenuIconType_", 3).add(MenuGroupEnum.getNames());

            new StringField(grid, "菜单代码", "Code_", 6);
            new StringField(grid, "名称", "Name_", 6);
            new DoubleField(grid, "编号", "FormNo_", 2);

            new BooleanField(grid, "是否隐藏", "Hide_", 3);
            new StringField(grid, "类型", "OrderTypeName_", 3);

            new RadioField(grid, "状态", "Status_", 2).add(MenuStatusEnum.values());

            new DateField(grid, "停用时间", "DeadLine_");

            // The grid's second line holds an empty first cell followed by the remark.
            AbstractGridLine line = grid.getLine(1);
            new StringField(line, "", "blank");
            new StringField(line, "备注", "Remark_");

            // 合并列
            if (!getClient().isPhone()) {
                // Outside phones, the hook makes output visible only when the current row's
                // Remark_ is non-empty. The remark cell spans every master column but one, which
                // leaves the blank cell under the first column.
                grid.setBeforeOutput(self -> self.setVisible(!"".equals(self.dataSet().getString("Remark_"))));
                line.getCell(1).setColSpan(grid.getMasterLine().getFields().size() - 1);
            }

            return jspPage;
        }
    }

}
