/*
 * Serves the kanban player pages: a device entry point, a content list, preview and play views, a
 * notice for when there is no content, and the scheme dashboard. execute looks up the requesting
 * device's play list through SvrAdvertDevice.getPlayList. Depending on the CLIENTID request
 * parameter and on whether rows came back, it then shows kanbanList, shows noAdsYet, or dispatches
 * on the head's type_. execute, preview, kanbanPlay and the list's play links all dispatch the
 * same way. 广告 embeds the AdPlayerMC React player with the service result as JSON, 配置方案 goes to
 * scheme with advertNo, and 看板 goes to the page held in summary_. scheme downloads the content
 * rows and builds one data card per row, adding a kanban-mode header when the client is a kanban
 * device.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.other.VuiDataCardRuntime;
import cn.cerc.ui.vcl.UIA;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.AdvertContentHEntity;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.services.options.corp.CustomCorpNoShowName;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UIVersionReact;
import site.obvoro.common.core.AuiConfig;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.config.VenderJSConfig;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.sign.AdminServices;

/**
 * Prototype scope makes Spring create a new instance each time the bean is requested, so the
 * injected configs are the only fields and nothing per-request is held across requests.
 */
@Component
@Scope("prototype")
@Webform(module = "it", name = "看板播放器", group = MenuGroupEnum.基本设置)
@Permission("users")
public class FrmKanbanPlayer extends CustomForm {

    /**
     * Supplies the image paths for the no-content picture in noAdsYet and for the background,
     * header and toggle icons in scheme.
     */
    @Autowired
    private ImageConfig imageConfig;
    /**
     * Supplies AdPlayerMC, the React player that execute, preview and kanbanPlay embed for 广告
     * content.
     */
    @Autowired
    private AuiConfig auiConfig;

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/full/fullContent-2.css");
        jspPage.addCssFile("css/advert/FrmKanbanPlayer.css");

        UIToolbar toolbar = jspPage.getToolBar(this);

        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("在此进行看板播放，请全屏运行"));

        UISheetUrl urlSection = new UISheetUrl(toolbar);
        urlSection.addUrl()
                .setName(Lang.as("看板设备维护"))
                .setSite("FrmAdvertDevice");
        urlSection.addUrl()
                .setName(Lang.as("看板内容维护"))
                .setSite("FrmAdvertContent");

        // 1、从设备码，获取可用的看板内容

        // 获取CLIENTID
        String clientId = getRequest().getParameter("CLIENTID");

        // 调用服务，获取 DataSet集合
        ServiceSign svr = AdminServices.SvrAdvertDevice.getPlayList
                .callLocal(this, DataRow.of("device_no_", getClient().getId()));
        if (svr.isFail()) {
            jspPage.setMessage(svr.dataOut().message());
            return jspPage;
        }
        DataSet dataOut = svr.dataOut();

        // An empty CLIENTID wins over the play list, so the list page is shown even when the
        // device has rows to play; noAdsYet is reached only with a non-empty CLIENTID and no rows.
        if (Utils.isEmpty(clientId)) {
            // 获取看板列表
            return kanbanList();
        } else if (dataOut.eof()) {
            // 获取结果为空，暂无看板内容
            return noAdsYet();
        }

        // 根据内容的类型进行跳转
        AdvertContentHEntity.AdvertContentType kanbanType = dataOut.head().getEnum("type_",
                AdvertContentHEntity.AdvertContentType.class);

        switch (kanbanType) {
            case 广告: {
                // 获取webReact js文件
                UIVersionReact script = new UIVersionReact(jspPage.getContent(), "fullContent");

                // The whole service result, head and rows, is serialized to JSON and handed to the
                // React player under the key json.
                script.addReact(auiConfig.AdPlayerMC, DataRow.of("json", svr.dataOut().json()));
                break;
            }
            case 配置方案: {
                // The redirect carries the session token as sid and the head's advert_no_. For
                // example, advert_no_ A001 leads to FrmKanbanPlayer.scheme with sid and
                // advertNo=A001, where scheme downloads that content.
                String url = UrlRecord.builder("FrmKanbanPlayer.scheme")
                        .put("sid", getSession().getToken())
                        .put("advertNo", dataOut.head().getString("advert_no_"))
                        .build().getUrl();
                return new RedirectPage(this, url);
            }
            default: {
                // For remaining types summary_ holds the target page, and the session token is
                // appended as sid.
                String url = UrlRecord.builder(dataOut.head().getString("summary_"))
                        .put("sid", getSession().getToken())
                        .build().getUrl();
                return new RedirectPage(this, url);
            }
        }
        // Reached only for 广告; both redirect branches return earlier.
        return jspPage;
    }

    /**
     * 进行内容效果预览，看板跳转 前端显示内容，也可以显示看板
     * 系统列表内容设计：
     * 1、广告：JSON格式
     * 2、看板：看板的跳转Url
     *
     * @return page 页面
     */
    public IPage preview() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/full/fullContent-2.css");

        // 获取广告号
        String advertNo = getRequest().getParameter("advertNo");
        // 校验广告号不为空
        if (Utils.isEmpty(advertNo)) {
            jspPage.setMessage(Lang.as("看板编号 不允许为空"));
            return jspPage;
        }

        // The toolbar is created only after advertNo passes the check, so an empty number yields a
        // bare page with just the message.
        UIToolbar toolbar = jspPage.getToolBar(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmAdvertContent", Lang.as("看板内容管理"));
        // The second menu links back to the edit form of the same advertNo, so a preview can
        // return straight to editing.
        header.addLeftMenu(String.format("FrmAdvertContent.modify?advertNo=%s", advertNo), Lang.as("修改看板内容"));
        header.setPageTitle(Lang.as("效果预览"));

        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("效果预览"));

        // 根据 advertNo获取数据
        ServiceSign svr = AdminServices.SvrAdvertContent.getAdvertContentBodyAll
                .callLocal(this, DataRow.of("advert_no_", advertNo));
        // A failed lookup, such as an unknown advertNo, stops here with the service's message
        // instead of reaching the type switch.
        if (svr.isFail()) {
            jspPage.setMessage(svr.dataOut().message());
            return jspPage;
        }

        DataRow head = svr.dataOut().head();
        AdvertContentHEntity.AdvertContentType kanbanType = head.getEnum("type_",
                AdvertContentHEntity.AdvertContentType.class);

        switch (kanbanType) {
            case 广告: {
                // 获取webReact js文件
                UIVersionReact script = new UIVersionReact(jspPage.getContent(), "fullContent");
                script.addReact(auiConfig.AdPlayerMC, DataRow.of("json", svr.dataOut().json()));
                break;
            }
            case 配置方案: {
                // Unlike execute, this redirect carries only advertNo and no sid.
                UrlRecord url = new UrlRecord();
                url.setSite("FrmKanbanPlayer.scheme");
                url.putParam("advertNo", head.getString("advert_no_"));
                return new RedirectPage(this, url.getUrl());
            }
            case 看板:
                // summary_ is used unchanged as the redirect target for 看板 content.
                return new RedirectPage(this, head.getString("summary_"));
            default: {
                // Types not listed here render the page with this message instead of redirecting.
                jspPage.setMessage(Lang.as("不支持的内容类型"));
                break;
            }
        }

        return jspPage;
    }

    /**
     * 进行看板播放
     *
     * @return IPage
     */
    public IPage kanbanPlay() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/full/fullContent-2.css");

        // 获取广告号
        String advertNo = getRequest().getParameter("advertNo");
        // 校验广告号不为空
        if (Utils.isEmpty(advertNo)) {
            jspPage.setMessage(Lang.as("看板编号 不允许为空"));
            return jspPage;
        }

        UIToolbar toolbar = jspPage.getToolBar(this);
        UIHeader header = jspPage.getHeader();
        // Play mode links back to the kanban list, whereas preview links to content maintenance;
        // otherwise the checks and dispatch match preview.
        header.addLeftMenu("FrmKanbanPlayer.kanbanList", Lang.as("看板列表"));
        header.setPageTitle(Lang.as("看板播放"));

        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("看板播放"));

        // 根据广告号advertNo 获取数据
        ServiceSign svr = AdminServices.SvrAdvertContent.getAdvertContentBodyAll
                .callLocal(this, DataRow.of("advert_no_", advertNo));
        if (svr.isFail()) {
            jspPage.setMessage(svr.dataOut().message());
            return jspPage;
        }
        DataRow head = svr.dataOut().head();
        AdvertContentHEntity.AdvertContentType kanbanType = head.getEnum("type_",
                AdvertContentHEntity.AdvertContentType.class);

        // Same dispatch as preview: 广告 plays inline, 配置方案 and 看板 redirect, and any other type
        // shows the unsupported message.
        switch (kanbanType) {
            case 广告: {
                // 获取webReact js文件
                UIVersionReact script = new UIVersionReact(jspPage.getContent(), "fullContent");
                script.addReact(auiConfig.AdPlayerMC, DataRow.of("json", svr.dataOut().json()));
                break;
            }
            case 配置方案: {
                UrlRecord url = new UrlRecord();
                url.setSite("FrmKanbanPlayer.scheme");
                url.putParam("advertNo", head.getString("advert_no_"));
                return new RedirectPage(this, url.getUrl());
            }
            case 看板:
                return new RedirectPage(this, head.getString("summary_"));
            default: {
                jspPage.setMessage(Lang.as("不支持的内容类型"));
                break;
            }
        }
        return jspPage;
    }

    /**
     * 显示看板列表
     *
     * @return page
     */
    public IPage kanbanList() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/advert/FrmKanbanPlayer.css");

        // 设置标签上的显示
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("看板列表"));

        // 工具区
        UIToolbar toolbar = jspPage.getToolBar(this);

        // 帮助区
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("看板列表"));

        // The buffer is keyed by user code and this form path, so it holds values per user for
        // this list page; it is closed in the finally block on every exit, including the early
        // return on service failure.
        MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmKanbanPlayer.kanbanList");
        try {
            // 搜索条件
            UIFormHorizontal search = jspPage.createSearch();
            search.setAction("FrmKanbanPlayer.kanbanList");
            new StringField(search, Lang.as("看板名称"), "advert_name_");
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            // readAll fills the search row from the request, so the advert_name_ condition typed
            // by the user reaches the service in headIn.
            search.readAll();

            DataRow headIn = search.current();
            // The device number is forced onto the search row, so the list is filtered to the
            // current client's device whatever the form submitted.
            headIn.setValue("device_no_",getClient().getId());

            ServiceSign svr = AdminServices.SvrAdvertContent.kanbanList
                    .callLocal(this, headIn);
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            // The grid is bound to the service result; each column below reads its field from the
            // current row of that result.
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), svr.dataOut());
            {
                // 设置表格主体
                // 序号
                ItField it = new ItField(grid);
                // 看板名称
                StringField col1 = new StringField(grid, Lang.as("看板名称"), "advert_name_", 6);
                col1.setShortName("");

                // 摘要内容
                StringField col3 = new StringField(grid, Lang.as("摘要内容"), "summary_", 6);

                // 内容类型
                RadioField col4 = new RadioField(grid, Lang.as("内容类型"), "type_", 4);
                // The radio column maps the stored type_ value to the enum's display names.
                col4.add(AdvertContentHEntity.AdvertContentType.values());
                col4.setAlign("center");

                // 操作
                OperaField opera1 = new OperaField(grid, Lang.as("操作"), 2);
                opera1.setShortName("");
                opera1.setValue(Lang.as("播放"));
                // Builds the play link for each row: 广告 goes to kanbanPlay, 配置方案 goes to scheme, and
                // every other type uses summary_ as the target page.
                opera1.createUrl((ds, url) -> {
                    AdvertContentHEntity.AdvertContentType kanbanType = ds.getEnum("type_",
                            AdvertContentHEntity.AdvertContentType.class);
                    switch (kanbanType) {
                        case 广告:
                            url.setSite("FrmKanbanPlayer.kanbanPlay");
                            url.putParam("advertNo", ds.getString("advert_no_"));
                            break;
                        case 配置方案: {
                            // 配置方案跳转
                            url.setSite("FrmKanbanPlayer.scheme");
                            url.putParam("advertNo", ds.getString("advert_no_"));
                            break;
                        }
                        default:
                            // 直接跳转到看板内容所在位置
                            url.setSite(ds.getString("summary_"));
                            break;
                    }
                });

                // On other clients no lines are added, so the columns keep the single-row layout
                // they were created with.
                if (this.getClient().isPhone()) {
                    // 手机上分行显示
                    grid.addLine().addItem(it, col1, opera1);
                    grid.addLine().addItem(col4).setTable(true);
                    grid.addLine().addItem(col3).setTable(true);
                }
            }

            // 统一处理消息
            String msg = jspPage.getValue(buff, "msg");
            // A message left in the buffer is shown once and then blanked, so a reload does not
            // show it again.
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        } finally {
            buff.close();
        }
        return jspPage;
    }

    /**
     * 显示“暂无看板内容”页面，并提示设备或看板内容的状态
     */
    public IPage noAdsYet() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/advert/FrmKanbanPlayer.css");
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("暂无看板内容"));

        // 工具区
        UIToolbar toolbar = jspPage.getToolBar(this);

        // 帮助区
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("暂无看板内容"));

        // 获取CLIENTID
        String clientId = getRequest().getParameter("CLIENTID");
        // 调用广告设备服务 显示内容
        DataRow headIn = new DataRow();
        // The device is taken from the CLIENTID parameter; when called from execute this is
        // non-empty, because execute shows the list for an empty one.
        headIn.setValue("device_no_", clientId);
        ServiceSign svr = AdminServices.SvrAdvertDevice.getIsDevice
                .callLocal(this, headIn);

        // A failed device lookup returns only the help text and message, without the image box.
        if (svr.isFail()) {
            jspPage.setMessage(svr.dataOut().message());
            return jspPage;
        }
        UIGroupBox outerBox = new UIGroupBox(jspPage.getContent());
        UIGroupBox imageBox = new UIGroupBox(outerBox);
        new UIImage(imageBox).setSrc(imageConfig.Advert());
        UIGroupBox textBox = new UIGroupBox(outerBox);
        UISpan uiSpan = new UISpan(textBox);
        outerBox.setCssClass("advertStyle");
        DataSet dataOut = svr.dataOut();
        DataRow head = svr.dataOut().head();
        // 未使用的情况
        if (UsedEnum.未使用 == head.getEnum("device_status_", UsedEnum.class)) {
            uiSpan.setText(Lang.as("设备 %s 未生效，"), clientId);
            new UIA(textBox).setText(Lang.as("去生效")).setHref(String.format("FrmAdvertDevice.modify?deviceNo=%s", clientId));
            // 已停用的情况
        } else if (UsedEnum.已停用 == head.getEnum("device_status_", UsedEnum.class)) {
            uiSpan.setText(Lang.as("设备 %s 已停用，"), clientId);
            new UIA(textBox).setText(Lang.as("去启用")).setHref(String.format("FrmAdvertDevice.modify?deviceNo=%s", clientId));
            // 未绑定看板内容
        } else if (Utils.isEmpty(head.getString("advert_no_"))) {
            uiSpan.setText(Lang.as("设备 %s 未绑定看板内容，"), clientId);
            new UIA(textBox).setText(Lang.as("去绑定看板内容")).setHref(String.format("FrmAdvertDevice.modify?deviceNo=%s", clientId));
        } else if (AdvertContentHEntity.AdvertContentStatus.未生效 == head.getEnum("status_", AdvertContentHEntity.AdvertContentStatus.class)) {
            uiSpan.setText(Lang.as("设备 %s 绑定的看板内容未生效，"), clientId);
            new UIA(textBox).setText(Lang.as("去生效")).setHref(String.format("FrmAdvertContent.modify?advertNo=%s", head.getString("advert_no_")));
        } else if (AdvertContentHEntity.AdvertContentStatus.已停用 == head.getEnum("status_", AdvertContentHEntity.AdvertContentStatus.class)) {
            uiSpan.setText(Lang.as("设备 %s 绑定的看板内容已停用，"), clientId);
            new UIA(textBox).setText(Lang.as("去启用")).setHref(String.format("FrmAdvertContent.modify?advertNo=%s", head.getString("advert_no_")));
        } else if (dataOut.eof()) {
            uiSpan.setText(Lang.as("设备 %s 绑定的看板身为空，"), clientId);
            new UIA(textBox).setText(Lang.as("去添加")).setHref(String.format("FrmAdvertContent.modify?advertNo=%s", head.getString("advert_no_")));
        }
        return jspPage;
    }

    public IPage scheme() throws ServiceExecuteException {

        // No CSS file or toolbar is added here, unlike the other pages; the layout comes from the
        // header, footer and data cards built below.
        UICustomPage page = new UICustomPage(this);

        String advertNo = getRequest().getParameter("advertNo");
        if (Utils.isEmpty(advertNo)) {
            page.setMessage(Lang.as("看板编号 不允许为空"));
            return page;
        }

        ServiceSign downloadSvr = AdminServices.SvrAdvertContent.download
                .callLocal(this, DataRow.of("advert_no_", advertNo));
        // A download failure returns the bare page with the message, before the chart script or
        // any cards are added.
        if (downloadSvr.isFail()) {
            page.setMessage(downloadSvr.dataOut().message());
            return page;
        }

        // The ECharts script is loaded in both modes, since the data cards may draw charts either
        // way.
        page.addScriptFile(VenderJSConfig.getEchartsOnline());

        DataSet dataOut = downloadSvr.dataOut();

        String advertName = dataOut.head().getString("advert_name_");
        page.getHeader().setPageTitle(advertName);

        UrlRecord urlRecord = new UrlRecord();
        urlRecord.setSite("FrmKanbanPlayer.scheme");
        urlRecord.putParam("advertNo", advertNo);
        // The toggle always points to the opposite mode: a kanban client gets device=pc and any
        // other client gets device=kanban.
        urlRecord.putParam("device", getClient().isKanban() ? "pc" : "kanban");

        if (getClient().isKanban()) {
            // 初始化看板模式下的字体大小与时间
            page.addScriptCode(html -> {
                html.print("initKanbanFontSize();");
                html.print("initKanbanTime();");
            });

            // 看板背景
            new UIImage(page.getContent())
                    .setSrc(imageConfig.Kanban_Bg())
                    .setCssClass("kanbanBg");

            // 获取公司名称 短名称
            String corpName = CustomCorpNoShowName.getShortName(this);
            // The header stacks a background layer with an image between two empty divs, then a
            // content row with company name, advert name, clock and device badge.
            UIDiv header = new UIDiv(page.getContent()).setCssClass("kanbanHeader");
            {
                // 看板头部背景
                UIDiv headerBg = new UIDiv(header);
                new UIDiv(headerBg);
                new UIImage(headerBg)
                        .setSrc(imageConfig.Kanban_Header_Bg());
                new UIDiv(headerBg);
                UIDiv headerContent = new UIDiv(header);
                {
                    // 公司名称
                    new UIDiv(headerContent).setText(corpName);

                    UIDiv headerTitle = new UIDiv(headerContent);
                    new UISpan(headerTitle).setText(advertName); // 看板名称

                    UIDiv headerIcon = new UIDiv(headerContent);
                    {

                        new UISpan(headerIcon).setText("").setCssClass("currentTime"); // 当前时间

                        String deviceId = this.getClient().getId();
                        // Shortens long ids to their last six characters in upper case; for
                        // example ab12cd34ef becomes CD34EF. Null or short ids are shown as they
                        // are.
                        if (!Utils.isEmpty(deviceId) && deviceId.length() > 6) {
                            deviceId = deviceId.substring(deviceId.length() - 6).toUpperCase();
                        }
                        new UISpan(headerIcon)
                                .setText(deviceId); // 设备编号（末6位）

                        // 切换pc模式
                        UIA deviceToggle = new UIA(headerIcon);
                        deviceToggle.setHref(urlRecord.getUrl());
                        // Two icons share the link, a normal one and a hover one; the stylesheet
                        // is left to decide which one shows.
                        new UIImage(deviceToggle).setSrc(imageConfig.Kanban_Icon_Pc());
                        new UIImage(deviceToggle).setSrc(imageConfig.Kanban_Icon_Pc_Hover());
                    }
                }
            }
        } else {
            // Outside kanban mode the switch is a footer button using the same URL, which here
            // carries device=kanban.
            page.getFooter().addButton(Lang.as("切换至看板模式"), urlRecord.getUrl());
        }


        UIDiv dataCardList = new UIDiv(page.getContent());
        dataCardList.setId("dataCardList");

        // fetch moves through every downloaded row in order, so cards appear in the order the
        // service returns them.
        while (dataOut.fetch()) {
            VuiDataCardRuntime cardEnv = new VuiDataCardRuntime(this, page);
            // Each row's content_ names a page whose execute builds the card; for example content_
            // FrmSales gives the page code FrmSales.execute.
            cardEnv.setPageCode(String.format("%s.execute", dataOut.getString("content_")));

            // Reparents the card's canvas into the shared dataCardList div instead of leaving it
            // where the runtime placed it.
            cardEnv.getCanvas().setOwner(dataCardList);
        }

        return page;
    }

    @Override
    public String _call(String funcCode) throws Exception {
        // Routes the named function code through the base class's default dispatch, which is how
        // entries such as scheme or kanbanList are reached.
        return super.callDefault(funcCode);
    }

}
