/*
 * Renders an "about the app" screen in three forms: execute lists client and server details,
 * execute_phone lists agreement links plus an environment entry and a version row, and config
 * shows an info card of device and configuration values. Each method builds its own UICustomPage,
 * attaches the FrmAbout stylesheet and a script file, sets the header title, and returns the page.
 * The methods share no state and can be called in any order. _call hands any function id to the
 * parent's default dispatch.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.other.OperaPanel;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UIInfoCard;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.other.UIFoot;
import site.obvoro.common.my.forms.ui.parts.UIHeader;

@Webform(module = "my", group = MenuGroupEnum.其它工具, name = "关于应用")
@Permission(value = "guest")
@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2024-02-28")
public class FrmAbout extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addScriptFile("js/FrmAbout-phone.js");
        jspPage.addCssFile("css/FrmAbout.css");

        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("关于应用"));

        // Both info sections below hang off this one container, so their order here is the order
        // they appear on the page.
        UIDiv infoContent = new UIDiv(jspPage.getContent());
        infoContent.setCssClass("infoContent");
        {
            // 客户端信息
            UIDiv client = new UIDiv(infoContent);
            client.setCssClass("info");
            new UIDiv(client).setText(Lang.as("1、客户端信息")).setCssClass("infoTitle");
            UIDiv clientInfo = new UIDiv(client);
            clientInfo.setCssClass("client");
            // The OS and browser spans carry only a label and a CSS class, with no value set here.
            // Only the hardware code on the next span is filled on the server.
            new UISpan(clientInfo).setText(Lang.as("系统版本号：")).setCssClass("operat");
            new UISpan(clientInfo).setText(Lang.as("客户端版本：")).setCssClass("browser");
            new UISpan(clientInfo).setText(Lang.as("硬件设备码：%s"), this.getClient().getId()).setCssClass("machine");
        }
        {
            // 服务器信息
            UIDiv server = new UIDiv(infoContent);
            server.setCssClass("info");
            new UIDiv(server).setText(Lang.as("2、服务器信息")).setCssClass("infoTitle");
            UIDiv serverInfo = new UIDiv(server);
            serverInfo.setCssClass("server");
            // When browser.cache.version is absent from the configuration, the literal fallback
            // text is shown instead, so the line is never blank.
            ConfigReader config = ConfigReader.instance();
            new UISpan(serverInfo).setText(Lang.as("静态资源缓存版本：%s"),
                    config.getProperty("browser.cache.version", "××××××"));
        }
        {
            // The footer is added for every device except the one reported as "ee".
            if (!this.getClient().getDevice().equals("ee")) {
                new UIFoot(this, jspPage.getContent());
            }
        }
        return jspPage;
    }

    public IPage execute_phone() {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmAbout.css");
        page.addScriptFile("js/FrmAbout.js");
        // This script line is queued before any content is built. initPage() is queued last, at
        // the end of the method.
        page.addScriptCode(html -> html.println("setAppliedTitleStatus(true);"));

        // 页眉
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("关于应用"));

        // An operation panel is attached to the page, with its readme text set to the page title.
        OperaPanel right = new OperaPanel(page);
        right.setReadme(Lang.as("关于应用"));
        // The image config is fetched once from Spring and reused for the arrow icon on every link
        // row.
        ImageConfig imageConfig = SpringBean.get(ImageConfig.class);

        // 列表div
        UIDiv list = new UIDiv(page.getContent());
        list.setCssClass("list");
        {
            // 用户协议
            UIUrl listUser = new UIUrl(list);
            // Each link carries back=FrmAbout in its query string, so the target page receives the
            // name of this form.
            listUser.setHref("user-agreement?back=FrmAbout");
            new UISpan(listUser).setText(Lang.as("用户协议"));
            new UIImage(listUser).setSrc(imageConfig.arrow());
        }
        {
            // 隐私协议
            UIUrl privacy = new UIUrl(list);
            privacy.setHref("privacy-right?back=FrmAbout");
            new UISpan(privacy).setText(Lang.as("隐私协议"));
            new UIImage(privacy).setSrc(imageConfig.arrow());
        }

        // The two extra agreement rows are added only when the corporation number equals this
        // exact code. All other corporations see just the user and privacy agreements.
        if ("220701".equals(getCorpNo())) {
            // 1.用户协议
            {
                // 平台服务协议
                UIUrl service = new UIUrl(list);
                service.setHref("driver-service-agreement?back=FrmAbout");
                new UISpan(service).setText(Lang.as("平台服务协议"));
                new UIImage(service).setSrc(imageConfig.arrow());
            }
            // 2.隐私协议
            {
                // 用户信息保护制度
                UIUrl userProtection = new UIUrl(list);
                userProtection.setHref("user-protection-right?back=FrmAbout");
                new UISpan(userProtection).setText(Lang.as("用户信息保护制度"));
                new UIImage(userProtection).setSrc(imageConfig.arrow());
            }
        }

        {
            // 环境说明
            UIUrl config = new UIUrl(list);
            config.setCssClass("config");
            // The href is this form's name followed by "config", the same name as the config
            // method below.
            config.setHref("FrmAbout.config");
            new UISpan(config).setText(Lang.as("环境说明"));
            new UIImage(config).setSrc(imageConfig.arrow());
        }
        {
            //版本号
            UIDiv version = new UIDiv(list);
            version.setCssClass("version_box");
            new UISpan(version).setText(Lang.as("版本号"));
            // The version span starts empty and is identified only by the id "version". No server
            // value is written into it.
            UISpan versionSpan = new UISpan(version);
            versionSpan.setId("version");
            versionSpan.setText("");
        }
        page.addScriptCode(html -> html.print("initPage()"));
        return page;
    }

    /**
     * setName replaces the form name with the environment title before the page is built, so the
     * page reflects that name.
     */
    public IPage config() {
        setName(Lang.as("环境说明"));
        UICustomPage page = new UICustomPage(this);
        page.addScriptFile("js/FrmAbout.js");
        page.addCssFile("css/FrmAbout.css");
        page.addScriptCode(html -> html.println("initConfig();"));
        UIInfoCard infoCard = new UIInfoCard(page.getContent());
        // The first three values are empty <i> elements marked only by class, holding no server
        // data. The hardware code and the two config values that follow are filled here.
        infoCard.addInfoLine(Lang.as("系统版本号"), "<i class='operat'></i>");
        infoCard.addInfoLine(Lang.as("系统语言"), "<i class='language'></i>");
        infoCard.addInfoLine(Lang.as("设备型号"), "<i class='deviceModel'></i>");
        infoCard.addInfoLine(Lang.as("硬件设备码"), this.getClient().getId());

        ConfigReader config = ConfigReader.instance();
        infoCard.addInfoLine(Lang.as("静态资源缓存版本"), config.getProperty("browser.cache.version", "××××××"));
        // Both version lines use the same fallback text when their property is missing.
        infoCard.addInfoLine(Lang.as("当前版本"), config.getProperty("version", "××××××"));
        return page;
    }

    /**
     * Every function id is passed unchanged to the parent's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
