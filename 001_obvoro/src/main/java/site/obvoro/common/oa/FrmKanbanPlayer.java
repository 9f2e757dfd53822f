/*
 * Serves the kanban player pages: it decides what a device plays, lists playable contents,
 * previews or plays one content by advertNo, explains why a device has nothing to play, and
 * renders configured schemes as data cards. Every entry point first calls a local admin service.
 * If that call fails, it puts the service message on the page and returns early. The head's type_
 * picks the route: 广告 mounts the AdPlayerMC React component with the whole result as JSON, 配置方案
 * redirects to scheme, and other types go to the address in summary_. The pages pass control to
 * each other only through URLs and redirects.
 */
package site.obvoro.common.oa;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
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

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.entity.AdvertContentHEntity;
import site.obvoro.common.admin.options.corp.CustomCorpNoShowName;
import site.obvoro.common.core.AuiConfig;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.core.VenderJSConfig;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.UIVersionReact;
import site.obvoro.common.ui.parts.UIFormHorizontal;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UISheetUrl;
import site.obvoro.common.ui.parts.UIToolbar;

/**
 * Spring's prototype scope gives every lookup of this bean a new instance.
 */
@Webform(module = "McKanban", name = "看板播放器", group = MenuGroupEnum.基本设置)
@Permission("users")
@Component
@Scope("prototype")
public class FrmKanbanPlayer extends CustomForm {

    /**
     * The play list is fetched by the client's own id. The CLIENTID request parameter only decides
     * between showing the content list (absent) and playing (present).
     */
    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/full/fullContent-2.css");
        jspPage.addCssFile("css/advert/FrmKanbanPlayer.css");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("在此进行看板播放，请全屏运行");
        // 导航按钮快速转向
        UISheetUrl section1 = new UISheetUrl(toolbar);
        section1.addUrl().setName("看板设备维护").setSite("FrmAdvertDevice");
        section1.addUrl().setName("看板内容维护").setSite("FrmAdvertContent");

        String clientId = getRequest().getParameter("CLIENTID");
        // 获取要播放的内容
        ServiceSign svr = AdminServices.SvrAdvertDevice.getPlayList.callLocal(this,
                DataRow.of("device_no_", getClient().getId()));
        // The play list is fetched before the CLIENTID check. A failed call therefore ends here
        // with the service message, even for a request that would otherwise go to the list.
        if (svr.isFail()) {
            jspPage.setMessage(svr.dataOut().message());
            return jspPage;
        }

        DataSet dataOut = svr.dataOut();
        // kanbanList and noAdsYet each build their own page, so the toolbar, help line and links
        // set up above are dropped on these two paths.
        if (Utils.isEmpty(clientId)) {
            return kanbanList();
        } else if (dataOut.eof()) {
            return noAdsYet();
        } else {

            // Only the head's type_ decides the route. For 广告 the whole result, head and body
            // rows, goes to the player as JSON.
            AdvertContentHEntity.AdvertContentType kanbanType = (AdvertContentHEntity.AdvertContentType) dataOut.head()
                    .getEnum("type_", AdvertContentHEntity.AdvertContentType.class);
            switch (kanbanType) {
                case 广告:
                    UIVersionReact script = new UIVersionReact(jspPage.getContent(), "fullContent");
                    script.addReact(AuiConfig.AdPlayerMC, DataRow.of("json", svr.dataOut().json()));
                    break;
                case 配置方案:
                    // Unlike the redirects in preview and kanbanPlay, this one carries the session
                    // token as sid next to advertNo.
                    String url = UrlRecord.builder("FrmKanbanPlayer.scheme").put("sid", getSession().getToken())
                            .put("advertNo", dataOut.head().getString("advert_no_"))
                            .build().getUrl();
                    return new RedirectPage(this, url);
                default: // 跳转到摘要中的地址
                    // For any type other than 广告 and 配置方案, summary_ holds the target address and
                    // sid is appended to it.
                    url = UrlRecord.builder(dataOut.head().getString("summary_"))
                            .put("sid", getSession().getToken())
                            .build().getUrl();
                    return new RedirectPage(this, url);
            }
        }
        return jspPage;
    }

    /**
     * Shows one content named by the advertNo request parameter, loading head and body through
     * getAdvertContentBodyAll. The header links lead back to content management and to editing
     * this content.
     */
    public IPage preview() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/full/fullContent-2.css");
        String advertNo = getRequest().getParameter("advertNo");
        if (Utils.isEmpty(advertNo)) {
            jspPage.setMessage("看板编号 不允许为空");
            return jspPage;
        }

        UIToolbar toolbar = jspPage.getToolBar(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmAdvertContent", "看板内容管理");
        header.addLeftMenu(String.format("FrmAdvertContent.modify?advertNo=%s", advertNo), "修改看板内容");
        header.setPageTitle("效果预览");

        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("效果预览");

        ServiceSign svr = AdminServices.SvrAdvertContent.getAdvertContentBodyAll
                .callLocal(this, DataRow.of("advert_no_", advertNo));
        if (svr.isFail()) {
            jspPage.setMessage(svr.dataOut().message());
            return jspPage;
        }

        DataRow head = svr.dataOut().head();
        AdvertContentHEntity.AdvertContentType kanbanType = (AdvertContentHEntity.AdvertContentType) head
                .getEnum("type_", AdvertContentHEntity.AdvertContentType.class);
        switch (kanbanType) {
            case 广告:
                UIVersionReact script = new UIVersionReact(jspPage.getContent(), "fullContent");
                script.addReact(AuiConfig.AdPlayerMC, DataRow.of("json", svr.dataOut().json()));
                break;
            case 配置方案:
                // Here the scheme redirect carries only advertNo and no sid.
                UrlRecord url = new UrlRecord();
                url.setSite("FrmKanbanPlayer.scheme");
                url.putParam("advertNo", head.getString("advert_no_"));
                return new RedirectPage(this, url.getUrl());
            case 看板: // 跳转到看板进行播放
                // summary_ is used as the redirect target exactly as stored, without sid.
                return new RedirectPage(this, head.getString("summary_"));
            // Any other type stays on this page with an error message and no player.
            default:
                jspPage.setMessage("不支持的内容类型");
        }
        return jspPage;
    }

    /**
     * Follows the same flow as preview, with the same type routing. Only the header differs: it
     * links back to kanbanList instead of the content pages.
     */
    public IPage kanbanPlay() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/full/fullContent-2.css");
        String advertNo = getRequest().getParameter("advertNo");
        if (Utils.isEmpty(advertNo)) {
            jspPage.setMessage("看板编号 不允许为空");
            return jspPage;
        }

        UIToolbar toolbar = jspPage.getToolBar(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmKanbanPlayer.kanbanList", "看板列表");
        header.setPageTitle("看板播放");

        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("看板播放");

        ServiceSign svr = AdminServices.SvrAdvertContent.getAdvertContentBodyAll
                .callLocal(this, DataRow.of("advert_no_", advertNo));
        if (svr.isFail()) {
            jspPage.setMessage(svr.dataOut().message());
            return jspPage;
        }

        DataRow head = svr.dataOut().head();
        AdvertContentHEntity.AdvertContentType kanbanType = (AdvertContentHEntity.AdvertContentType) head
                .getEnum("type_", AdvertContentHEntity.AdvertContentType.class);
        switch (kanbanType) {
            case 广告:
                UIVersionReact script = new UIVersionReact(jspPage.getContent(), "fullContent");
                script.addReact(AuiConfig.AdPlayerMC, DataRow.of("json", svr.dataOut().json()));
                break;
            case 配置方案:
                UrlRecord url = new UrlRecord();
                url.setSite("FrmKanbanPlayer.scheme");
                url.putParam("advertNo", head.getString("advert_no_"));
                return new RedirectPage(this, url.getUrl());
            case 看板: // 跳转到看板进行播放
                return new RedirectPage(this, head.getString("summary_"));
            default:
                jspPage.setMessage("不支持的内容类型");
        }
        return jspPage;
    }

    /**
     * Lists the contents available to this device. The search values plus the client id go to the
     * kanbanList service, and each row gets a play link chosen by its type.
     */
    public IPage kanbanList() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/advert/FrmKanbanPlayer.css");

        UIHeader header = jspPage.getHeader();
        header.setPageTitle("看板列表");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("看板列表");
        
        // The buffer is keyed by user code and this page name. Try-with-resources closes it on
        // every return, including the early one on service failure.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmKanbanPlayer.kanbanList")) {
            UIFormHorizontal search = jspPage.createSearch();
            search.setAction("FrmKanbanPlayer.kanbanList");
            {
                new StringField(search, "看板名称", "advert_name_");
                new ButtonField(search.getButtons(), "查询", "submit", "search");
            }

            search.readAll();
            // The search form's current row is reused as the service input head, with device_no_
            // set from the client id rather than from CLIENTID.
            DataRow headIn = search.current();
            headIn.setValue("device_no_", getClient().getId());
            ServiceSign svr = AdminServices.SvrAdvertContent.kanbanList.callLocal(this, headIn);
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            DataGrid grid = jspPage.createGrid(jspPage.getContent(), svr.dataOut());
            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, "看板名称", "advert_name_", 6);
            col1.setShortName("");
            StringField col3 = new StringField(grid, "摘要内容", "summary_", 6);
            RadioField col4 = new RadioField(grid, "内容类型", "type_", 4);
            col4.add(AdvertContentHEntity.AdvertContentType.values());
            col4.setAlign("center");

            OperaField opera1 = new OperaField(grid, "操作", 2);
            opera1.setShortName("");
            opera1.setValue("播放");
            // The callback reads type_, advert_no_ and summary_ from ds's current record. 广告 links
            // to kanbanPlay, 配置方案 links to scheme, and any other type uses summary_
            // as the whole site without sid.
            opera1.createUrl((DataSet ds, UrlRecord url) -> {
                AdvertContentHEntity.AdvertContentType kanbanType = (AdvertContentHEntity.AdvertContentType) ds
                        .getEnum("type_", AdvertContentHEntity.AdvertContentType.class);
                switch (kanbanType) {
                    case 广告:
                        url.setSite("FrmKanbanPlayer.kanbanPlay");
                        url.putParam("advertNo", ds.getString("advert_no_"));
                        break;
                    case 配置方案:
                        url.setSite("FrmKanbanPlayer.scheme");
                        url.putParam("advertNo", ds.getString("advert_no_"));
                        break;
                    default:
                        url.setSite(ds.getString("summary_"));
                        break;
                }
            });

            // On phones the grid is laid out in three lines: sequence, name and play link, then
            // type, then summary.
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, col1, opera1);
                grid.addLine().addItem(col4).setTable(true);
                grid.addLine().addItem(col3).setTable(true);
            }

            // A message left in the buffer under msg is shown once and then set to an empty
            // string, so it does not show again on the next visit.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            return jspPage;
        }
    }

    /**
     * Explains why the device in CLIENTID has nothing to play. It uses the head returned by
     * getIsDevice and links to the form where the cause can be changed.
     */
    public IPage noAdsYet() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/advert/FrmKanbanPlayer.css");

        UIHeader header = jspPage.getHeader();
        header.setPageTitle("暂无看板内容");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("暂无看板内容");

        // Here the device is looked up by the CLIENTID parameter, while execute fetched the play
        // list by the client's own id.
        String clientId = getRequest().getParameter("CLIENTID");
        DataRow headIn = new DataRow();
        headIn.setValue("device_no_", clientId);
        ServiceSign svr = AdminServices.SvrAdvertDevice.getIsDevice.callLocal(this, headIn);
        if (svr.isFail()) {
            jspPage.setMessage(svr.dataOut().message());
            return jspPage;
        }

        // An outer box with class advertStyle holds an image box and a text box. The reason span
        // and the link both go into the text box.
        UIGroupBox uiGroupBox1 = new UIGroupBox(jspPage.getContent());
        UIGroupBox uiGroupBox2 = new UIGroupBox(uiGroupBox1);
        new UIImage(uiGroupBox2).setSrc(ImageConfig.Advert());
        UIGroupBox uiGroupBox3 = new UIGroupBox(uiGroupBox1);
        UISpan uiSpan = new UISpan(uiGroupBox3);
        uiGroupBox1.setCssClass("advertStyle");
        
        DataSet dataOut = svr.dataOut();
        DataRow head = svr.dataOut().head();
        // Checks run in order and only the first match is shown: device status, then binding, then
        // content status, then an empty body. If none match, the span stays empty and no link is
        // added. Example: a device in 已停用 with no bound content reports only the stopped device.
        if (UsedEnum.未使用 == head.getEnum("device_status_", UsedEnum.class)) {
            uiSpan.setText("设备 %s 未生效，", clientId);
            // Device problems link to the device form by deviceNo=CLIENTID. The later content
            // problems link to the content form by advert_no_.
            new UIA(uiGroupBox3).setText("去生效").setHref(String.format("FrmAdvertDevice.modify?deviceNo=%s", clientId));
        } else if (UsedEnum.已停用 == head.getEnum("device_status_", UsedEnum.class)) {
            uiSpan.setText("设备 %s 已停用，", clientId);
            new UIA(uiGroupBox3).setText("去启用").setHref(String.format("FrmAdvertDevice.modify?deviceNo=%s", clientId));
        } else if (Utils.isEmpty(head.getString("advert_no_"))) {
            uiSpan.setText("设备 %s 未绑定看板内容，", clientId);
            new UIA(uiGroupBox3).setText("去绑定看板内容").setHref(String.format("FrmAdvertDevice.modify?deviceNo=%s", clientId));
        } else if (AdvertContentHEntity.AdvertContentStatus.未生效 == head.getEnum("status_", AdvertContentHEntity.AdvertContentStatus.class)) {
            uiSpan.setText("设备 %s 绑定的看板内容未生效，", clientId);
            new UIA(uiGroupBox3).setText("去生效").setHref(String.format("FrmAdvertContent.modify?advertNo=%s", head.getString("advert_no_")));
        } else if (AdvertContentHEntity.AdvertContentStatus.已停用 == head.getEnum("status_", AdvertContentHEntity.AdvertContentStatus.class)) {
            uiSpan.setText("设备 %s 绑定的看板内容已停用，", clientId);
            new UIA(uiGroupBox3).setText("去启用").setHref(String.format("FrmAdvertContent.modify?advertNo=%s", head.getString("advert_no_")));
        } else if (dataOut.eof()) {
            uiSpan.setText("设备 %s 绑定的看板身为空，", clientId);
            new UIA(uiGroupBox3).setText("去添加").setHref(String.format("FrmAdvertContent.modify?advertNo=%s", head.getString("advert_no_")));
        }
        
        return jspPage;
    }

    /**
     * Renders a configured scheme. The download service returns the scheme name in its head and
     * one body row per card, and each row's content_ names the page that fills that card.
     */
    public IPage scheme() throws ServiceExecuteException {
        UICustomPage page = new UICustomPage(this);
        String advertNo = getRequest().getParameter("advertNo");
        if (Utils.isEmpty(advertNo)) {
            page.setMessage("看板编号 不允许为空");
            return page;
        }

        ServiceSign svr = AdminServices.SvrAdvertContent.download
                .callLocal(this, DataRow.of("advert_no_", advertNo));
        if (svr.isFail()) {
            page.setMessage(svr.dataOut().message());
            return page;
        }
        // 引入echarts外部库
        page.addScriptFile(VenderJSConfig.getEchartsOnline());

        DataSet dataOut = svr.dataOut();
        String advertName = dataOut.head().getString("advert_name_");
        page.getHeader().setPageTitle(advertName);

        // 切换显示模式的地址
        UrlRecord urlRecord = new UrlRecord();
        urlRecord.setSite("FrmKanbanPlayer.scheme");
        urlRecord.putParam("advertNo", advertNo);
        
        // The toggle link asks for the other mode: device=pc on a kanban client, device=kanban
        // otherwise.
        urlRecord.putParam("device", getClient().isKanban() ? "pc" : "kanban");

        if (getClient().isKanban()) {
            page.addScriptCode((html) -> {
                html.print("initKanbanFontSize();");
                html.print("initKanbanTime();");
            });
            // 背景
            new UIImage(page.getContent()).setSrc(ImageConfig.Kanban_Bg()).setCssClass("kanbanBg");
            // 看板头
            String corpName = CustomCorpNoShowName.getShortName(this);
            UIDiv header = new UIDiv(page.getContent()).setCssClass("kanbanHeader");
            UIDiv headerBg = new UIDiv(header);
            new UIDiv(headerBg);
            new UIImage(headerBg).setSrc(ImageConfig.Kanban_Header_Bg());
            new UIDiv(headerBg);

            UIDiv headerContent = new UIDiv(header);
            // 左边展示公司名
            new UIDiv(headerContent).setText(corpName);
            UIDiv headerTitle = new UIDiv(headerContent);
            new UISpan(headerTitle).setText(advertName);

            // 右边展示时间和图标
            UIDiv headerIcon = new UIDiv(headerContent);
            new UISpan(headerIcon).setText("").setCssClass("currentTime");
            // 设备ID，超过6位时只显示最后6位并转为大写
            String deviceId = getClient().getId();
            // Ids longer than six characters keep their last six, upper-cased. For example,
            // "abcd123xyz" (10 characters) becomes substring(4) = "123xyz", shown as "123XYZ".
            // Shorter or empty ids are shown unchanged and are not upper-cased.
            if (!Utils.isEmpty(deviceId) && deviceId.length() > 6) deviceId = deviceId.substring(deviceId.length() - 6).toUpperCase();
            // 设备id显示
            new UISpan(headerIcon).setText(deviceId);
            // The toggle link wraps both PC icon images, the plain one and its hover variant, and
            // points at the mode-switch URL.
            UIA deviceToggle = new UIA(headerIcon);
            deviceToggle.setHref(urlRecord.getUrl());

            new UIImage(deviceToggle).setSrc(ImageConfig.Kanban_Icon_Pc());
            new UIImage(deviceToggle).setSrc(ImageConfig.Kanban_Icon_Pc_Hover());

        } else {
            // Outside kanban mode no background or header is built, and a footer button offers the
            // switch instead.
            page.getFooter().addButton("切换至看板模式", urlRecord.getUrl());

        }
        var dataCardList = new UIDiv(page.getContent());
        dataCardList.setId("dataCardList");
        // Each body row adds one card, in row order. For example, content_ "FrmA" gives page code
        // "FrmA.execute", and the card's canvas is attached to the dataCardList div.
        while (dataOut.fetch()) {
            VuiDataCardRuntime cardEnv = new VuiDataCardRuntime(this, page);
            cardEnv.setPageCode(String.format("%s.execute", dataOut.getString("content_")));
            cardEnv.getCanvas().setOwner(dataCardList);
        }

        return page;
    }

    /**
     * Passes the function id to the inherited callDefault and returns its result unchanged.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
