/*
 * Renders a module's console page, either as a desktop dashboard of draggable cards or as a
 * full-screen kanban board. The kanban board stacks chart cards into six columns and stops once
 * any column passes height 6. execute and execute_phone resolve the module code from the Webform
 * annotation, falling back to the class's simple name. They then fetch the module's menus from the
 * user-menu service and group them by menu_group_ in first-seen order. The static helpers
 * fixedArray, findCardStartIndex and findMaxValue all work on the column-height array that execute
 * owns. information shows either an add form that appends a system menu record or a read-only view
 * of the existing one.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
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
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIText;
import cn.cerc.ui.vcl.UIUl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.admin.services.options.corp.CustomCorpNoShowName;
import site.obvoro.common.admin.services.options.user.MenuAutoNewWindow;
import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.menus.utils.MenuUtils;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.config.VenderJSConfig;
import site.obvoro.common.my.forms.ui.page.UIPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetNumberMenu;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.utils.DataCardTemplateBuilder;
import site.obvoro.csp.api.ApiManageConsole;
import site.obvoro.csp.api.ApiSystemMenu;
import site.obvoro.csp.api.ApiUserMenu;
import site.obvoro.csp.api.CspServer;

/**
 * Subclasses can override defaultElement to seed the card builder; the page methods here build
 * everything else from the module code.
 */
public abstract class ModuleForm extends CustomForm implements ModuleFormImpl {

    /**
     * Its three values fill the option list of the read-only Status_ field in the edit view of
     * information.
     */
    public enum ModuleStatusEnum {
        隐藏, 显示, 停用
    }

    @Override
    public IPage execute() throws DataException {
        UICustomPage page = new UICustomPage(this);
        page.addScriptFile(VenderJSConfig.getEchartsOnline());
        // backUrl is used only as the target of the kanban-to-desktop link, and only when it
        // passes isLocalUrl.
        String backUrl = this.getRequest().getParameter("backUrl");
        // The module code is the Webform annotation's module when that is non-empty, otherwise the
        // class's simple name; this code keys the menus, the title, the template id and the card
        // builder.
        String mcBean = this.getClass().getSimpleName();
        var webform = this.getClass().getAnnotation(Webform.class);
        if (webform != null && !Utils.isEmpty(webform.module())) {
            mcBean = webform.module();
        }
        page.getToolBar().getSheetHelp().addLine(this.getModuleReadme());
        UISheetUrl urlSection = new UISheetUrl(page.getToolBar());
        // 点击后切换到看板模式
        UrlRecord kanbanUrl = new UrlRecord().setSite(this.getRequest().getRequestURI()).putParam("device", "kanban");
        urlSection.addUrl()
                .setName(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.1", "切换到看板模式"))
                .setSite(kanbanUrl.getUrl());
        // 准备快捷按钮
        initToolBar(page, mcBean);
        var templateId = DataCardTemplateBuilder.buildTemplateId(mcBean);
        page.addScriptFile("js/Sortable.js");
        // Drag sorting is wired only on desktop, keyed by class name and user code, the same pair
        // the resetSortCard footer button receives; kanban instead gets keyboard handling for
        // cards.
        page.addScriptCode(html -> {
            if (!this.getClient().isKanban()) {
                html.print("    initDataCardDrag(\"#dataCardList\", \"%s\", \"%s\");\n",
                        this.getClass().getSimpleName(), this.getUserCode());
            }
            html.print("initAiSaveObj();");
            if (this.getClient().isKanban()) {
                html.print("initCardKeyDownEventListener();");
            }
        });
        MenuList menuList = SpringBean.get(MenuList.class);
        if (this.getClient().isKanban()) {
            page.addScriptCode(html -> {
                // 初始化看板字体大小
                html.print("initKanbanFontSize();");
                html.print("initKanbanTime();");
            });
            var imageConfig = SpringBean.get(ImageConfig.class);
            new UIImage(page.getContent()).setSrc(imageConfig.Kanban_Bg()).setCssClass("kanbanBg");

            var corpName = CustomCorpNoShowName.getShortName(this);

            var header = new UIDiv(page.getContent()).setCssClass("kanbanHeader");
            // 图片设置背景色
            var headerBg = new UIDiv(header);
            new UIDiv(headerBg);
            new UIImage(headerBg).setSrc(imageConfig.Kanban_Header_Bg());
            new UIDiv(headerBg);
            // 上部信息层
            var headerTop = new UIDiv(header);
            // 公司名称
            new UIDiv(headerTop).setText(corpName);
            // 标题
            var headerTitle = new UIDiv(headerTop);
            // The title prefers the menu's short name and falls back to the full name when that is
            // empty.
            var headTitle = menuList.getShortName(mcBean);
            if (Utils.isEmpty(headTitle)) {
                headTitle = menuList.getName(mcBean);
            }
            new UISpan(headerTitle).setText(headTitle);
            // 图标
            var headerIcon = new UIDiv(headerTop);
            // 时间
            new UISpan(headerIcon).setText("").setCssClass("currentTime");
            // 设备号
            var deviceId = this.getClient().getId();
            // deviceId 6位提取号
            if(!Utils.isEmpty(deviceId) && deviceId.length() > 6) {
                // Only the last six characters are shown, upper-cased; an empty id or one of six
                // characters or fewer is shown as is.
                deviceId = deviceId.substring(deviceId.length() - 6).toUpperCase();
            }
            new UISpan(headerIcon).setText(deviceId);

            var deviceToggle = new UIA(headerIcon);
            var urlRecord = new UrlRecord();
            // The way back goes to backUrl only when it is non-empty and local, otherwise to the
            // module code as a relative address; the short-circuit keeps an empty value from
            // reaching isLocalUrl.
            urlRecord.setSite(Utils.isEmpty(backUrl) || !isLocalUrl(backUrl) ? mcBean : backUrl);
            urlRecord.putParam("code", mcBean);
            urlRecord.putParam("device", "pc");

            deviceToggle.setHref(urlRecord.getUrl());
            new UIImage(deviceToggle).setSrc(imageConfig.Kanban_Icon_Pc());
            new UIImage(deviceToggle).setSrc(imageConfig.Kanban_Icon_Pc_Hover());
        } else {
            var footer = page.getFooter();
            // On desktop the footer offers a reset of the user's card order, keyed like the drag
            // script.
            footer.addButton(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".execute.2", "恢复默认排序"),
                    String.format("javascript:resetSortCard('%s','%s');", this.getClass().getSimpleName(), this.getUserCode()));
        }
        // Cards are attached under this div, whose id is also the drag script's target.
        var dataCardList = new UIDiv(page.getContent());
        dataCardList.setId("dataCardList");
        // 获取需要显示的模块的数据卡片
        var cards = new DataCardTemplateBuilder(this).setDefaultElement(defaultElement()).setModuleCode(mcBean).build();
        // 看板模式看板是否已经填充满，填充满就不再填充
        var array = new int[]{0, 0, 0, 0, 0, 0};
        
        // array holds the filled height of each of the six kanban columns, starting at zero; it is
        // read and changed only in kanban mode.
        for (DataCardTemplateBuilder.DataCardRecord record : cards) {
            // Each card gets its own runtime, built on the shared template id with a page code of
            // the card's code plus ".execute".
            var cardEnv = new VuiDataCardRuntime(this, page);
            cardEnv.templateId(templateId).setPageCode(String.format("%s.execute", record.code()));
            // 看板模式
            // 卡片填充逻辑：将卡片的位置信息填充到数组中，填满6列再换行
            if (this.getClient().isKanban()) {
                // 根据卡片大小填充数组
                for (VuiComponent component : cardEnv.getCanvas().getMembers().values()) {
                    // Only chart components take board space: width is a column count, and height
                    // is added to each of those columns.
                    if (component instanceof VuiAbstractChart chart) {
                        // The start column comes from the current heights, and fixedArray then
                        // levels every column left of it up to the start's height.
                        var index = findCardStartIndex(array);
                        fixedArray(array, index);
                        // When the chart does not fit right of index, the columns from index on
                        // are raised to the height of the column left of index (column 0 when
                        // index is 0), and a new start is sought; e.g. [3,2,2,2,2,2] with width 2
                        // at index 5 fills column 5 with 2, then findCardStartIndex returns 1.
                        while (index + chart.width() > array.length) {
                            // 复制左侧最后一个元素到右侧
                            var lastValue = array[(index - 1 < 0) ? 0 : index - 1];
                            while (index < array.length) {
                                array[index] = lastValue;
                                index++;
                            }
                            index = findCardStartIndex(array);
                        }
                        var width2 = chart.width();
                        var value = chart.height();
                        // E.g. width 2 and height 3 at index 1 on [3,2,2,2,2,2] give
                        // [3,5,5,2,2,2].
                        while (width2 > 0) {
                            array[index] += value;
                            index++;
                            width2--;
                        }
                    }
                }
                // 数组最大值大于6时，则不再填充
                if (findMaxValue(array) > 6) {
                    // The first card that pushes any column above 6 ends the loop before it is
                    // attached, so that card and every later one stay off the board.
                    return page;
                }
            }
            // Attaching the canvas to dataCardList is what puts the card on the page; on desktop
            // every card reaches this line.
            cardEnv.getCanvas().setOwner(dataCardList);

        }
        return page;
    }

    public IPage execute_phone() throws DataException {
        var page = new UICustomPage(this);
        // The phone layout drops the aside and lists the module's menus as icons instead of data
        // cards.
        page.disableAside();

        var mcBean = this.getClass().getSimpleName();
        var webform = this.getClass().getAnnotation(Webform.class);
        if (webform != null && !Utils.isEmpty(webform.module())) {
            mcBean = webform.module();
        }
        page.getToolBar().getSheetHelp().addLine(this.getModuleReadme());

        List<String> menuList = new ArrayList<>();
        this.loadMenuOrder(menuList);
        this.loadPhone(page, mcBean, menuList);
        return page;
    }

    public void loadPhone(UIPage page, String module, List<String> menuList) throws DataException {
        page.addCssFile("css/FrmRoleMenus.css");

        var contentItemDiv = new UIDiv(page.getContent()).setCssClass("contentItemDiv");

        var dataSet = CspServer.target(ApiUserMenu.class).getModuleMenus(page.getForm(),
            DataRow.of("module_code_", module));

        // A failed menu call aborts the page with the service message instead of showing an empty
        // list.
        if (dataSet.isFail()) {
            throw new WorkingException(dataSet.message());
        }

        // An empty result shows the no-data placeholder instead of group headings.
        if (dataSet.eof()) {
            new UINoData(contentItemDiv);
        } else {

            // LinkedHashMap keeps the groups in the order in which their first row arrives from
            // the service.
            Map<String, List<DataRow>> map = dataSet.records().stream()
                .collect(Collectors.groupingBy(row -> row.getString("menu_group_"), LinkedHashMap::new, Collectors.toList()));

            // The user's auto-new-window option is read once and applied to every menu item.
            boolean openWindow = MenuAutoNewWindow.isOn(this);

            map.forEach((group, rowList) -> {
                String groupText = group;
                if (group != null) {
                    // A group such as "A.B" is titled with its second dot-separated part, "B"; a
                    // name without a dot, or a null group, is shown as is.
                    String[] parts = group.split("\\.");
                    if (parts.length > 1) {
                        groupText = parts[1];
                    }
                }
                new UIDiv(contentItemDiv).setText(groupText).setCssClass("groupTitle");
                // 快捷方式图标
                UIUl list = new UIUl(contentItemDiv);
                list.setCssClass("commonMenuList");
                for (DataRow rs : rowList) {

                    // 只展示当前分组下的模块
                    if (!rs.getString("menu_group_").equals(group)) {
                        continue;
                    }

                    boolean collect = rs.getBoolean("is_collect_");

                    var item = list.addItem();
                    // Each row becomes one list item; menu_code_ serves as the link, and menu_no_
                    // as the displayed code.
                    var menu = new UICommonMenu(item, rs);
                    menu.setLock(rs.getBoolean("menu_lock_"));
                    String name = rs.getString("menu_name_");
                    menu.setName(name);
                    menu.setDescription(rs.getString("remark_"));
                    menu.setCollect(collect);
                    menu.setOpenNewWindow(openWindow);
                    menu.setCode(rs.getString("menu_no_"));
                    menu.setUrl(rs.getString("menu_code_"));
                }
            });
        }
    }

    /**
     * 固定数组中的值，左侧最小值不单独存在
     *
     * @param array 数组
     */
    public static void fixedArray(int[] array, int index) {
        // Each cell left of index becomes the largest value between it and index, so no column
        // left of the start sits lower than one to its right; e.g. [1,3,0,2] with index 3 becomes
        // [3,3,2,2]. Cells from index rightwards are left as they are.
        int minValue = array[index];
        for (int i = index - 1; i >= 0; i--) {
            if (array[i] < minValue) {
                array[i] = minValue;
            } else {
                minValue = array[i];
            }
        }
    }

    /**
     * 从数组的何处获取到卡片坐标的开始索引
     *
     * @param array 数组
     * @return 索引
     */
    public static int findCardStartIndex(int[] array) {
        // 获取数组最大值
        int maxValue = findMaxValue(array);
        // 最后一个数是否是数组的最大值，如果是最大值，则需要向前滚
        int startIndex = array.length - 1;
        // The search starts at the last column.
        int startValue = array[array.length - 1];
        // When the last column is below the maximum, the start moves left across the run of
        // columns of equal height, stopping at column 1 at the latest; e.g. [2,2,1,1,1,1] returns
        // 2.
        if (startValue < maxValue) {
            // 从右向左找最小值的索引
            for (int i = array.length - 2; i > 0; i--) {
                if (array[i] == startValue) {
                    startIndex = i;
                } else {
                    break;
                }
            }
        }
        // A start already at maximum height, as on an all-equal board such as all zeros, resets to
        // column 0.
        if (array[startIndex] == maxValue) {
            startIndex = 0;
        }
        return startIndex;
    }

    /**
     * 判断地址是否为站内相对地址（不含协议且不以双斜杠开头）
     *
     * @param url 地址
     * @return 是否为站内地址
     */
    private static boolean isLocalUrl(String url) {
        // Tabs and line breaks are removed anywhere, and leading space or control characters are
        // trimmed, so neither can hide a scheme or a leading double slash.
        String s = url.replaceAll("[\\t\\n\\r]", "");
        int start = 0;
        while (start < s.length() && s.charAt(start) <= ' ') {
            start++;
        }
        s = s.substring(start);
        // A leading pair of slashes or backslashes, as in "//host" or "\\host", is not local.
        if (s.length() > 1 && (s.charAt(0) == '/' || s.charAt(0) == '\\')
                && (s.charAt(1) == '/' || s.charAt(1) == '\\')) {
            return false;
        }
        for (char c : s.toCharArray()) {
            if (c == '/' || c == '?' || c == '#') {
                return true;
            }
            if (c == ':') {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取数组的最大值
     *
     * @param array 数组
     * @return 最大值
     */
    public static int findMaxValue(int[] array) {
        // array must not be empty, since array[0] is read unconditionally; in this class it is
        // always the six-column array.
        var mv = array[0];
        for (int i = 1; i < array.length; i++) {
            if (array[i] > mv) {
                mv = array[i];
            }
        }
        return mv;
    }

    /**
     * Builds one numbered menu section per menu group on the toolbar, captioned like loadPhone's
     * groups, with one entry per menu whose icon comes from its group.
     */
    public void initToolBar(UICustomPage page, String module) throws DataException {
        List<String> menuList = new ArrayList<>();
        loadMenuOrder(menuList);

        var form = page.getForm();
        var dataSet = CspServer.target(ApiUserMenu.class).getModuleMenus(page.getForm(),
                DataRow.of("module_code_", module));

        if (dataSet.isFail()) {
            throw new WorkingException(dataSet.message());
        }
        var toolbar = page.getToolBar(form);
        // The new-window option is read once and applied to every toolbar entry.
        boolean bool = MenuAutoNewWindow.isOn(form);
        Map<String, List<DataRow>> map = dataSet.records().stream()
                .collect(Collectors.groupingBy(row -> row.getString("menu_group_"), LinkedHashMap::new, Collectors.toList()));
        map.forEach((group, rowList) -> {
            UISheetNumberMenu section = new UISheetNumberMenu(toolbar);
            section.setCssClass("menuList");
            section.setCaption(group.split("\\.").length > 1 ? group.split("\\.")[1] : group);
            for (DataRow row : rowList) {
                section.addMenu().setHref(row.getString("menu_code_")).setMenuNo(row.getString("menu_no_"))
                        .setName(row.getString("menu_name_")).setOpenNewWindow(bool)
                        .setIcon(MenuUtils.getGroupIcon(row.getString("menu_group_"))).setLock(row.getBoolean("menu_lock_"));
            }
        });
    }

    /**
     * Default card elements handed to DataCardTemplateBuilder in execute; empty here, so
     * subclasses supply their own.
     */
    public List<String> defaultElement() {
        return List.of();
    }

    @Override
    public IPage information() {
        UICustomPage jspPage = new UICustomPage(this);
        UIToolbar toolbar = jspPage.getToolBar(this);
        // 侧边帮助栏，显示模组的描述
        UISheetHelp helpSection = new UISheetHelp(toolbar);
        helpSection.addLine(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.1", "控制台信息"));
        // 获取模块的信息，确定是修改还是添加
        DataSet dataOut = CspServer.target(ApiManageConsole.class).information(this,
                DataRow.of("ModuleCode_", this.getClass().getSimpleName()));
        // The lookup always uses the class's simple name, not the Webform module; any state other
        // than 1 is treated as "no record" and shows the add form.
        if (dataOut.state() != 1) {
            // 添加
            UIFormVertical form = jspPage.createForm();
            // 模型代码
            new StringField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.2", "代码"), "Code_").setRequired(true)
                    .setReadonly_2(true).setShowStar(true).setValue(this.getClass().getSimpleName());
            // 模型名称
            new StringField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.3", "名称"), "Name_").setRequired(true)
                    .setReadonly_2(true).setShowStar(true).setValue(getName());
            // 模型分组
            new StringField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.4", "分组"), "Group_").setRequired(true)
                    .setShowStar(true);
            // 模型排序
            new StringField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.5", "排序"), "It_");
            // 模型状态
            new OptionField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.6", "状态"), "Status_")
                    .copyValues(MenuStatusEnum.values());
            // The status defaults to the ordinal of the in-use menu status.
            form.current().setValue("Status_", MenuStatusEnum.使用中.ordinal());
            // 备注
            new StringField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.7", "备注"), "Remark_");
            // 设置默认的权限代码为users，再读取用户几个默认的选项
            new StringField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.8", "权限代码"), "ProcCode_");
            // 添加权限类型
            form.current().setValue("ProcCode_", "users");
            // The settings below are written after readAll, so they override whatever readAll
            // loaded into the current row and go into every appended record.
            form.readAll();

            int orderType = 0;
            // 模块排序类型
            form.current().setValue("OrderType_", orderType);
            // 模块是否是模块
            form.current().setValue("Element_", false);
            // 模块安全级别
            form.current().setValue("Security_", true);
            // 模块是否隐藏
            form.current().setValue("Hide_", false);
            // 模块是否在菜单显示
            form.current().setValue("Win_", false);
            // web环境下是否启用
            form.current().setValue("Web_", true);
            // phone环境下是否启用
            form.current().setValue("Phone_", true);
            // 模块图标类型
            form.current().setValue("MenuIconType_", MenuInfoEntity.MenuIconTypeEnum.使用分组图标);
            // 模块等级为1级
            form.current().setValue("Level_", MenuInfoEntity.MenuLevelEnum.一级.ordinal());
            // 默认为web版本
            form.current().setValue("Edition_", "web");
            // 父窗体
            form.current().setValue("Parent_", "FrmDefault");
            // 保存按钮
            UIFooter footer = jspPage.getFooter();
            // Saving is detected by the request parameter opera equal to "append"; on success the
            // page redirects to information, otherwise the service message is shown over the
            // filled form.
            footer.addButton(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.9", "保存"), String.format("javascript:submitForm('%s','append')", form.getId()));
            String submit = this.getRequest().getParameter("opera");
            if ("append".equals(submit)) {
                DataSet appendResult = CspServer.target(ApiSystemMenu.class)
                        .append(this, form.current().toDataSet());
                if (appendResult.isOk()) {
                    return new RedirectPage(this, this.getClass().getSimpleName() + ".information");
                } else {
                    jspPage.setMessage(appendResult.message());
                }
            }
        } else {
            // 修改
            UIFormVertical form = jspPage.createForm();
            // The read-only form shows the head of the returned data set, while the grid below
            // lists its rows as the module's functions.
            form.setRecord(dataOut.head());
            // 模型代码
            new StringField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.2", "代码"), "Code_").setReadonly_2(true);
            // 模型名称
            new StringField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.3", "名称"), "Name_").setReadonly_2(true);
            // 模型分组
            new StringField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.4", "分组"), "Group_").setReadonly_2(true);
            // 模型排序
            new StringField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.5", "排序"), "Index_").setReadonly_2(true);
            // 备注
            new StringField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.7", "备注"), "Remark_").setReadonly_2(true);
            // 模组描述
            new StringField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.10", "模组描述"), "Description_")
                    .setMark(new UIText().setText(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.11", "侧边栏的操作提示"))).setReadonly_2(true);
            // 模组编号
            new StringField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.12", "模组编号"), "ModuleNo_").setReadonly_2(true);
            // 图标
            new StringField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.13", "图标"), "Image_").setReadonly_2(true);
            // 模型状态
            new OptionField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.6", "状态"), "Status_")
                    .copyValues(ModuleStatusEnum.values()).setReadonly_2(true);
            // 是否常用
            new BooleanField(form, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.14", "常用否"), "IsOftenUse_").setReadonly_2(true);
            // 模型功能
            int line = 1;
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            new ItField(grid);
            new StringField(grid, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.5", "排序"), "It_", 2);
            new RadioField(grid, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.4", "分组"), "MenuIconType_", 3).add(MenuGroupEnum.getNames());
            new StringField(grid, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.15", "菜单代码"), "Code_", 6);
            new StringField(grid, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.3", "名称"), "Name_", 6);
            new DoubleField(grid, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.16", "编号"), "FormNo_", 2);
            new BooleanField(grid, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.17", "是否隐藏"), "Hide_", 3);
            new StringField(grid, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.18", "类型"), "OrderTypeName_", 3);
            new RadioField(grid, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.6", "状态"), "Status_", 2).add(MenuStatusEnum.values());
            new DateField(grid, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.19", "停用时间"), "DeadLine_");
            // 备注
            AbstractGridLine firstLine = grid.getLine(line++);
            new StringField(firstLine, "", "blank");
            new StringField(firstLine, Lang.get("obvoro.info", this.getClass().getSimpleName() + ".information.7", "备注"), "Remark_");
            if (!this.getClient().isPhone()) {
                // Off phone, a row's remark line is hidden when Remark_ is empty, and the remark
                // cell spans all master-line fields but one, the one taken by the blank cell.
                grid.setBeforeOutput(currentLine -> {
                    currentLine.setVisible(!"".equals(currentLine.dataSet().getString("Remark_")));
                });
                firstLine.getCell(1).setColSpan(grid.getMasterLine().getFields().size() - 1);
            }
        }

        return jspPage;
    }

}
