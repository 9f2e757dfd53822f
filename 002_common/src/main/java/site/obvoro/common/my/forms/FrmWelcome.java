/*
 * Builds a guest-facing set of welcome pages from the UI component tree: four desktop tabs for
 * product, versions, service and hardware, plus a separate phone page. Each desktop method creates
 * a UIPageWelcome, attaches the same stylesheet and scripts, and calls setHeader with its own tab
 * number so that tab is marked "checked". It then adds a titled content block through
 * setContentTitle and appends a UIFoot last. All image URLs come from the injected imageConfig,
 * the only state the methods share. The phone page instead shows link blocks and a login button,
 * and an upgrade notice that isShowInfo gates on the current time.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.other.UIFoot;
import site.obvoro.common.my.forms.ui.page.UIPageWelcome;

/**
 * The form is registered under module "my" with guest permission; prototype scope makes Spring
 * build a fresh instance for each lookup rather than sharing one across requests.
 */
@Description("CM.exe专用之导航页，可用于通知等")
@Webform(module = "my", name = "地藤管家", group = MenuGroupEnum.日常操作)
@Component
@Scope("prototype")
@Permission("guest")
public class FrmWelcome extends CustomForm {
    /**
     * Supplies every image URL on these pages; Spring injects it, so constructing the form with
     * new would leave it null and the first image call would throw.
     */
    @Autowired
    private ImageConfig imageConfig;
    /**
     * Built once when the class loads, so Lang.as runs only then and every later request reuses
     * that one string. The four %s slots take an opening font tag, a closing font tag, a
     * red-highlighted version label and a contact number, so the result carries HTML markup into
     * the span it is set on.
     */
    private static final String SYS_INFO_PHONE = String.format(Lang
            .as("系统将继续进行性能优化和易用性改进，请您于1月20日之前尽快将%s【电脑版】%s系统升级到最新版 %s，逾期将不能登录系统，若需帮助请联系客服 %s。"),
            "<font color='red'>", "</font>", "<font color='red'>3.8.1</font>", "000-00000000");

    /**
     * Default entry and the first tab: passes 1 to setHeader so the product tab is highlighted,
     * then adds one image and two translated paragraphs.
     */
    @Override
    public IPage execute() {
        // The stylesheet and scripts are attached before any content; versionIntroduction,
        // serverModel and supportHardware repeat the same three calls, so a renamed asset must be
        // changed in all four places.
        UIPageWelcome jspPage = new UIPageWelcome(this);
        jspPage.addCssFile("css/TFrmWelcome.css");
        jspPage.addSummerScriptFile("js/jquery.js");
        jspPage.addScriptFile("js/TFrmWelcome.js");

        setHeader(jspPage.getContent(), 1);
        setContentTitle(jspPage.getContent(), Lang.as("产品介绍"), "Introduction");
        UIDiv content = new UIDiv(jspPage.getContent());
        content.setCssClass("productContent");
        new UIImage(content).setSrc(imageConfig.WelCome_Product_Bg());
        // The two translated paragraphs are wrapped in one p element with a br between them, so
        // the text is emitted as raw HTML.
        new UIDiv(content)
                .setText(String.format("<p>%s<br>%s</p>",
                        Lang.as("地藤管家是【华软公司】结合在渔具行业多年推广ERP系统的经历和行业特性，经过十多年的软件研发与积累，充分利用云技术的优势和特性，将渔具行业的特性融入到系统中，推出的中国渔具行业第一套云平台管理系统，为渔具类型的企业提供匹配的信息化管理软件。为渔具行业上、下游企业所开发。后续迭代开发，现已覆盖支持家具行业、饰品行业、五金行业。针对工厂、品牌商、代理商（大盘商）、专卖店、零售店，分别开发了普及版、基础版、专业版、旗舰版这四大版本。"),
                        Lang.as("目前已经有okuma、狼王、太平洋、德岛、喜曼多、三禾、仁源、恒力户外、仓吉、黑金刚、德国黑马等国内一批知名渔具品牌企业和上千家渔具店在使用地藤管家做日常管理，各品牌企业自身内部管理效率明显提升，服务下游经销商更贴心、更轻松。")));
        // Added last because children render in the order they are attached, which keeps the
        // footer below the content.
        new UIFoot(this, jspPage.getContent());
        return jspPage;
    }

    /**
     * Phone layout built on UICustomPage rather than UIPageWelcome, so it has no tab header or
     * footer; it holds a title, four link blocks, a login button and the optional notice.
     */
    public IPage execute_phone() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/TFrmWelcome-phone.css");

        // The emitted condition compares the string form of a Java boolean with 'true'. For client
        // id "webclient" it prints if('true'=='true'), and the block runs; any other id prints
        // 'false' and leaves the button alone.
        jspPage.addScriptCode(html -> {
            html.println("setAppliedTitleStatus(false);");
            html.println("if('%s'=='true'){",
                    "webclient".equals(this.getClient().getId()));
            // For web clients the click on #btn shows the alert and sends the browser to install.
            // Removing the onclick attribute stops the FrmDefault navigation set below from also
            // firing, so the selector must stay in step with the id given to the login button.
            html.println("$('#btn').click(function () {");
            html.println("alert('%s');", Lang.as("系统已不在支持使用web浏览器登录，请使用地藤APP登录系统！"));
            html.println("location.href = 'install';");
            html.println("}).removeAttr('onclick');");
            html.println("}");
        });
        UIDiv title = new UIDiv(jspPage.getContent());
        new UISpan(title).setText(Lang.as("地藤管家"));
        new UISpan(title).setText(Lang.as("您忠诚、贴心、智慧的大管家!"));

        UIDiv content = new UIDiv(jspPage.getContent());
        // Each block is a relative page link wrapping an icon and a label; see setUrlBlock.
        setUrlBlock(content, "install", imageConfig.WelCome_Az(), Lang.as("系统安装"));
        setUrlBlock(content, "TFrmHardware", imageConfig.WelCome_Yj(), Lang.as("配置硬件"));
        setUrlBlock(content, "TFormAppStore", imageConfig.WelCome_Sd(), Lang.as("应用商店"));
        setUrlBlock(content, "TFrmContact", imageConfig.WelCome_Kf(), Lang.as("客服中心"));

        UIButton login = new UIButton(jspPage.getContent());
        // This id is the one the inline script selects with '#btn'.
        login.setId("btn");
        login.setText(Lang.as("登录系统"));
        login.setOnclick("window.location.href='FrmDefault'");

        // The notice div is added only while isShowInfo returns true; otherwise the page ends at
        // the login button.
        if (isShowInfo()) {
            UIDiv info = new UIDiv(jspPage.getContent());
             new UIImage(info).setSrc(imageConfig.WelCome_Suona());
            new UISpan(info).setText(SYS_INFO_PHONE);
        }
        return jspPage;
    }

    /**
     * Second tab: passes 2 to setHeader, then adds four version cards, each made of an image, a
     * title, a detail block and a "更多" row with an arrow image.
     */
    public IPage versionIntroduction() {
        UIPageWelcome jspPage = new UIPageWelcome(this);
        jspPage.addCssFile("css/TFrmWelcome.css");
        jspPage.addSummerScriptFile("js/jquery.js");
        jspPage.addScriptFile("js/TFrmWelcome.js");
        setHeader(jspPage.getContent(), 2);

        setContentTitle(jspPage.getContent(), Lang.as("版本介绍"), "Version");
        UIDiv versionContent = new UIDiv(jspPage.getContent());
        versionContent.setCssClass("versionContent");
        UIDiv version1 = new UIDiv(versionContent);
        new UIImage(version1).setSrc(imageConfig.WelCome_Version_Universal());
        new UIDiv(version1).setText(Lang.as("普及版")).setCssClass("version_title");
        // The first card's detail block carries "noMark" while the other three use "mark";
        // stylesheet or script rules written for one class do not reach the other.
        UIDiv noMark = new UIDiv(version1);
        // Each detail block starts with the "hidden" class next to its own class; the attached
        // stylesheet and script decide when it is shown.
        noMark.setCssClass("noMark hidden");
        new UISpan(noMark).setText(
                Lang.as("仅适用于向上游订货使用，主要面向品牌商、工厂下游的零售店使用，可做简单记账的店铺。"));
        UIDiv versionMore1 = new UIDiv(version1);
        versionMore1.setCssClass("version_more");
        new UISpan(versionMore1).setText(Lang.as("更多"));
        new UIImage(versionMore1).setSrc(imageConfig.WelCome_Version_More());

        UIDiv version2 = new UIDiv(versionContent);
        new UIImage(version2).setSrc(imageConfig.WelCome_Version_Basis());
        new UIDiv(version2).setText(Lang.as("基础版")).setCssClass("version_title");
        UIDiv mark = new UIDiv(version2);
        mark.setCssClass("mark hidden");
        new UISpan(mark).setText(Lang.as("主要适用于规范管理的门店；"));
        new UISpan(mark).setText(Lang.as("可直接将上游供应商或代理商所授权的商品资料下载到系统；"));
        new UISpan(mark).setText(Lang.as("超市化的销售模式，所有销售历史都有记录；"));
        new UISpan(mark).setText(Lang.as(
                "完整的预警和提醒机制，减少缺货情况的出现； 完善的会员管理机制； 便捷的财务记账管理机制，与上游供货商对账简单又准确； 支持开微店，轻松做网销。"));
        UIDiv versionMore2 = new UIDiv(version2);
        versionMore2.setCssClass("version_more");
        new UISpan(versionMore2).setText(Lang.as("更多"));
        new UIImage(versionMore2).setSrc(imageConfig.WelCome_Version_More());

        UIDiv version3 = new UIDiv(versionContent);
        new UIImage(version3).setSrc(imageConfig.WelCome_Version_Profession());
        new UIDiv(version3).setText(Lang.as("专业版")).setCssClass("version_title");
        UIDiv mark2 = new UIDiv(version3);
        mark2.setCssClass("mark hidden");
        new UISpan(mark2).setText(Lang.as("主要适用于品牌企业销售渠道管理；"));
        new UISpan(mark2).setText(Lang.as("经销商可便捷查询商品； "));
        new UISpan(mark2).setText(Lang.as("24小时受理经销商的自助订货"));
        new UISpan(mark2).setText(Lang.as("准确分析各类销售数据；"));
        new UISpan(mark2).setText(Lang.as("简化与经销商的各类对账工作。"));
        UIDiv versionMore3 = new UIDiv(version3);
        versionMore3.setCssClass("version_more");
        new UISpan(versionMore3).setText(Lang.as("更多"));
        new UIImage(versionMore3).setSrc(imageConfig.WelCome_Version_More());

        UIDiv version4 = new UIDiv(versionContent);
        new UIImage(version4).setSrc(imageConfig.WelCome_Version_Universal());
        new UIDiv(version4).setText(Lang.as("旗舰版")).setCssClass("version_title");
        UIDiv mark3 = new UIDiv(version4);
        mark3.setCssClass("mark hidden");
        new UISpan(mark3).setText(Lang.as("主要适用于品牌商企业生产管理；"));
        new UISpan(mark3).setText(Lang.as("各类数据准确清晰，随时可全面了解企业经营情况；"));
        new UISpan(mark3).setText(Lang.as("销售动态随时可查；"));
        new UISpan(mark3).setText(Lang.as("完整的预警和提醒机制，减少缺货情况的出现；"));
        new UISpan(mark3).setText(Lang.as("各生产工序动态清晰，各工序生产计划达成情况、产品流向一目了然。"));
        UIDiv versionMore4 = new UIDiv(version4);
        versionMore4.setCssClass("version_more");
        new UISpan(versionMore4).setText(Lang.as("更多"));
        new UIImage(versionMore4).setSrc(imageConfig.WelCome_Version_More());
        // Footer appended after all four cards so it renders beneath them.
        new UIFoot(this, jspPage.getContent());
        return jspPage;
    }

    /**
     * Third tab: passes 3 to setHeader and lists five service roles, each as an icon, a role name
     * and a short description.
     */
    public IPage serverModel() {
        UIPageWelcome jspPage = new UIPageWelcome(this);
        jspPage.addCssFile("css/TFrmWelcome.css");
        jspPage.addSummerScriptFile("js/jquery.js");
        jspPage.addScriptFile("js/TFrmWelcome.js");
        setHeader(jspPage.getContent(), 3);

        setContentTitle(jspPage.getContent(), Lang.as("服务模式"), "Service model");
        UIDiv modelContent = new UIDiv(jspPage.getContent());
        modelContent.setCssClass("modelContent");

        UIDiv model1 = new UIDiv(modelContent);
        new UIImage(model1).setSrc(imageConfig.WelCome_Model_Kf());
        new UISpan(model1).setText(Lang.as("专属客服"));
        new UIDiv(model1).setText(Lang.as("实时响应"));

        UIDiv model2 = new UIDiv(modelContent);
        new UIImage(model2).setSrc(imageConfig.WelCome_Model_Gw());
        new UISpan(model2).setText(Lang.as("实施顾问"));
        // %s is replaced by a br tag, so the line break sits inside the translated sentence and
        // any translation must keep the %s placeholder.
        new UIDiv(model2).setText(String.format(Lang.as("对准客户个性化%s需求提供解决方案"), "<br>"));

        UIDiv model3 = new UIDiv(modelContent);
        new UIImage(model3).setSrc(imageConfig.WelCome_Model_Js());
        new UISpan(model3).setText(Lang.as("培训讲师"));
        new UIDiv(model3).setText(Lang.as("实时产品培训"));

        UIDiv model4 = new UIDiv(modelContent);
        new UIImage(model4).setSrc(imageConfig.WelCome_Model_Sh());
        new UISpan(model4).setText(Lang.as("售后工程师"));
        new UIDiv(model4).setText(String.format(Lang.as("一对一面对面%s交流培训"), "<br>"));

        UIDiv model5 = new UIDiv(modelContent);
        new UIImage(model5).setSrc(imageConfig.WelCome_Model_Technology());
        new UISpan(model5).setText(Lang.as("技术工程师"));
        new UIDiv(model5).setText(Lang.as("深度需求扩展"));
        new UIFoot(this, jspPage.getContent());
        return jspPage;
    }

    /**
     * Fourth tab: passes 4 to setHeader and builds four hardware groups. Each group has a tab box
     * holding an icon and label, then a list box holding a repeated title and item links.
     */
    public IPage supportHardware() {
        UIPageWelcome jspPage = new UIPageWelcome(this);
        jspPage.addCssFile("css/TFrmWelcome.css");
        jspPage.addSummerScriptFile("js/jquery.js");
        jspPage.addScriptFile("js/TFrmWelcome.js");
        setHeader(jspPage.getContent(), 4);

        setContentTitle(jspPage.getContent(), Lang.as("配套硬件"), "Supporting");
        UIDiv supportContent = new UIDiv(jspPage.getContent());
        supportContent.setCssClass("supportContent");

        UIDiv support1 = new UIDiv(supportContent);
        UIDiv support1ImageBox = new UIDiv(support1);
        support1ImageBox.setCssClass("support_tab");
        new UIImage(support1ImageBox).setSrc(imageConfig.WelCome_Support_Computer());
        new UISpan(support1ImageBox).setText(Lang.as("电脑配置"));
        UIDiv support1ListBox = new UIDiv(support1);
        support1ListBox.setCssClass("supportListBox");
        UIDiv support1List = new UIDiv(support1ListBox);
        support1List.setCssClass("support_list");
        new UISpan(support1List).setText(Lang.as("电脑配置")).setCssClass("support_title");
        // Every item link in the four groups points to the same TFrmHardware page; the item text
        // does not change the target.
        new UIUrl(support1List).setText(Lang.as("台式机")).setHref("TFrmHardware");

        UIDiv support2 = new UIDiv(supportContent);
        UIDiv support2ImageBox = new UIDiv(support2);
        support2ImageBox.setCssClass("support_tab");
        new UIImage(support2ImageBox).setSrc(imageConfig.WelCome_Support_Printer());
        new UISpan(support2ImageBox).setText(Lang.as("打印机配置"));
        UIDiv support2ListBox = new UIDiv(support2);
        support2ListBox.setCssClass("supportListBox");
        UIDiv support2List = new UIDiv(support2ListBox);
        support2List.setCssClass("support_list");
        new UISpan(support2List).setText(Lang.as("打印机配置")).setCssClass("support_title");
        new UIUrl(support2List).setText(Lang.as("喷墨打印机")).setHref("TFrmHardware");
        new UIUrl(support2List).setText(Lang.as("针式打印机")).setHref("TFrmHardware");
        new UIUrl(support2List).setText(Lang.as("小票打印机")).setHref("TFrmHardware");
        new UIUrl(support2List).setText(Lang.as("条码打印机")).setHref("TFrmHardware");

        UIDiv support3 = new UIDiv(supportContent);
        UIDiv support3ImageBox = new UIDiv(support3);
        support3ImageBox.setCssClass("support_tab");
        new UIImage(support3ImageBox).setSrc(imageConfig.WelCome_Support_Printer());
        new UISpan(support3ImageBox).setText(Lang.as("扫描枪配置"));
        UIDiv support3ListBox = new UIDiv(support3);
        support3ListBox.setCssClass("supportListBox");
        UIDiv support3List = new UIDiv(support3ListBox);
        support3List.setCssClass("support_list");
        new UISpan(support3List).setText(Lang.as("扫描枪配置")).setCssClass("support_title");
        new UIUrl(support3List).setText(Lang.as("无线条码扫描枪")).setHref("TFrmHardware");

        UIDiv support4 = new UIDiv(supportContent);
        UIDiv support4ImageBox = new UIDiv(support4);
        support4ImageBox.setCssClass("support_tab");
        new UIImage(support4ImageBox).setSrc(imageConfig.WelCome_Support_Printer());
        new UISpan(support4ImageBox).setText(Lang.as("其他配置"));
        UIDiv support4ListBox = new UIDiv(support4);
        support4ListBox.setCssClass("supportListBox");
        UIDiv support4List = new UIDiv(support4ListBox);
        support4List.setCssClass("support_list");
        new UISpan(support4List).setText(Lang.as("其他配置")).setCssClass("support_title");
        new UIUrl(support4List).setText(Lang.as("USB扫描枪")).setHref("TFrmHardware");
        new UIUrl(support4List).setText(Lang.as("收银机")).setHref("TFrmHardware");
        new UIUrl(support4List).setText(Lang.as("三代采集器")).setHref("TFrmHardware");
        new UIUrl(support4List).setText(Lang.as("无线路由器")).setHref("TFrmHardware");
        new UIUrl(support4List).setText(Lang.as("路由器")).setHref("TFrmHardware");
        new UIUrl(support4List).setText(Lang.as("顾客显示屏")).setHref("TFrmHardware");
        // This label is the only item not passed through Lang.as, so it shows the same in every
        // language.
        new UIUrl(support4List).setText("USB HUB").setHref("TFrmHardware");
        new UIFoot(this, jspPage.getContent());
        return jspPage;
    }

    /**
     * The image and label are nested inside the link, so the whole block is clickable and not just
     * the text.
     */
    private void setUrlBlock(UIDiv content, String url, String img, String details) {
        UIUrl uiUrl = new UIUrl(content);
        uiUrl.setHref(url);
        new UIImage(uiUrl).setSrc(img);
        new UISpan(uiUrl).setText(details);
    }

    /**
     * num selects which tab gets the "checked" class: 1 to 4 match the four desktop page methods
     * and 5 matches the external site tab. Any other value leaves no tab marked. For example,
     * serverModel passes 3, so only the "服务模式" tab is checked.
     */
    private void setHeader(UIComponent uiComponent, int num) {
        // 总集合
        UIDiv welcomeHeader = new UIDiv(uiComponent);
        welcomeHeader.setCssClass("welcomeHeader");
        // header集合
        UIDiv headerContent = new UIDiv(welcomeHeader);
        headerContent.setCssClass("headerContent");
        // logo图片
        UIUrl logoHref = new UIUrl(headerContent);
        new UIImage(logoHref).setSrc(imageConfig.NEW_LOGO());
        // 导航栏
        UIDiv headerTabs = new UIDiv(headerContent);
        headerTabs.setCssClass("headerTabs");
        // Tab targets use the "FrmWelcome.method" form to reach the other page methods of this
        // form, while the bare "FrmWelcome" reaches execute.
        new UIUrl(headerTabs).setHref("FrmWelcome").setText(Lang.as("产品介绍"))
                .setCssClass(num == 1 ? "checked" : "");
        new UIUrl(headerTabs).setHref("FrmWelcome.versionIntroduction").setText(Lang.as("版本介绍"))
                .setCssClass(num == 2 ? "checked" : "");
        new UIUrl(headerTabs).setHref("FrmWelcome.serverModel").setText(Lang.as("服务模式"))
                .setCssClass(num == 3 ? "checked" : "");
        new UIUrl(headerTabs).setHref("FrmWelcome.supportHardware").setText(Lang.as("配套硬件"))
                .setCssClass(num == 4 ? "checked" : "");
        // The external site tab is marked only for num 5, and the page methods here pass 1 to 4.
        new UIUrl(headerTabs).setHref("https://www.vendor.example/").setText(Lang.as("公司官网")).setCssClass(num == 5 ?
                "checked" : "");
        // 进入系统按钮
        new UIButton(headerContent).setText(Lang.as("进入系统")).setOnclick("javascript:location.href='FrmDefault'");

        // 横幅
        UIDiv banner = new UIDiv(uiComponent);
        // The banner is attached to uiComponent, not to welcomeHeader, so it sits as a sibling
        // after the header block.
        banner.setCssClass("banner");
        UIDiv bannerContent = new UIDiv(banner);
        new UISpan(bannerContent).setText(Lang.as("地藤管家"));
        new UISpan(bannerContent).setText(Lang.as("您随身携带的大管家"));
        // The download button goes to the same install page as the phone page's first link block.
        new UIButton(bannerContent).setText(Lang.as("下载应用")).setOnclick("javascript:location.href='install'");

    }

    /**
     * Adds a heading pair: the caller's translated text in a titleText div, then the English
     * subtitle passed as given, with no translation, in a titleEnglish div.
     */
    private void setContentTitle(UIComponent uiComponent, String text, String englishText) {
        UIDiv title = new UIDiv(uiComponent);
        title.setCssClass("title");
        new UIDiv(title).setText(text).setCssClass("titleText");
        new UIDiv(title).setText(englishText).setCssClass("titleEnglish");
    }

    // 当前时间早于指定时间时才显示升级提示
    private boolean isShowInfo() {
        // The current time and a fixed literal are compared as plain strings. This orders them
        // correctly only when Datetime.toString uses the same zero-padded year-to-second layout as
        // the literal.
        String currentTime = new Datetime().toString();
        String specifiedTime = "2018-01-20 00:00:00";
        int result = currentTime.compareTo(specifiedTime);
        // A negative compareTo means the current string sorts first, that is, the current time is
        // earlier, so the notice is shown.
        return result < 0;
    }

    /**
     * Passes the function id unchanged to the inherited callDefault and returns its result, adding
     * no logic of its own.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
