/*
 * Builds the app download pages and the endpoints their links call. The desktop page (execute) and
 * the phone page (execute_phone) follow the same path. Each loads the client list from ApiInstall
 * and indexes its rows by AppCode_. If the request carries a QR code that resolves to a URL, it
 * redirects there first; otherwise it renders download blocks for the standard mobile app and,
 * when listed, the TV app. Those links call getDownloadUrl, which redirects to the listed
 * DownloadUrl_, while update and download serve version history by UID_. client answers the mobile
 * app's update check as JSON, and getDeviceQrCode hands devices a code derived from their hardware
 * number.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.MD5;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UITable;
import cn.cerc.ui.vcl.UITd;
import cn.cerc.ui.vcl.UITh;
import cn.cerc.ui.vcl.UITr;
import cn.cerc.ui.vcl.UIUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.entity.ClientType;
import site.obvoro.common.admin.qrcode.entity.QRCodeEntity;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.other.UIFoot;
import site.obvoro.common.my.forms.ui.page.UIPageWelcome;
import site.obvoro.csp.api.ApiInstall;
import site.obvoro.csp.api.ApiQRCode;
import site.obvoro.csp.api.CspServer;

/**
 * 系统移动端App下载列表
 */
@Webform(module = "my", group = MenuGroupEnum.其它工具, name = "应用下载")
@Component("install")
@Permission("guest")
public class FrmInstall extends CustomForm {
    /**
     * Used for the QR lookups on the desktop page and for failed downloads.
     */
    private static final Logger log = LoggerFactory.getLogger(FrmInstall.class);

    // 应用多端开关
    private static final boolean installWindows = MyConfig.product().client_enabled(ClientType.Window);
    /**
     * The three client switches are static finals, so they are read once when the class is
     * initialised and later config changes are not seen.
     */
    private static final boolean installAndroid = MyConfig.product().client_enabled(ClientType.Android);
    private static final boolean installIOS = MyConfig.product().client_enabled(ClientType.Ios);

    /**
     * Key of the standard mobile app's row in the client map and the type in its Android download
     * link; update and client declare a local of the same name, read from the request, which hides
     * this field.
     */
    private final String appCode = "vine-android-standard";

    /**
     * Supplies the image paths for the logo, banners and download icons on these pages.
     */
    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() throws Exception {
        UIPageWelcome jspPage = new UIPageWelcome(this);

        jspPage.addSummerScriptFile("js/jquery.js");
        jspPage.addSummerScriptFile("js/summer.js");
        jspPage.addScriptFile("js/myapp.js");
        jspPage.addScriptFile("js/client/FrmInstall.js");
        jspPage.addScriptFile("js/jquery.qrcode.min.js");
        jspPage.addCssFile("css/FrmInstall.css");

        jspPage.addScriptCode(html -> {
            html.println("initQrCode();");
        });

        // The client list is requested with Custom_ set to false; if the call fails, the whole
        // page aborts with WorkingException.
        DataSet dataOut = CspServer.target(ApiInstall.class).clients(this, DataRow.of("Custom_", false).toDataSet());
        if (dataOut.isFail()) {
            throw new WorkingException(dataOut.message());
        }
        dataOut.first();

        // The cursor was just moved to the first record, so this is the first row's LogoUrl_,
        // shown inside the QR code box.
        String logoUrl = dataOut.getString("LogoUrl_");

        Map<String, DataRow> map = new HashMap<>();
        // Rewinds the cursor so the fetch loop walks every record from the start; if two rows
        // share an AppCode_, the later row replaces the earlier one in the map.
        dataOut.first();
        while (dataOut.fetch()) {
            map.put(dataOut.getString("AppCode_"), dataOut.current());
        }

        // 如果访问移动应用扫描了二维码
        String qr = getRequest().getParameter("qr");
        // Without a qr parameter the code is taken from the request path, with the "/i/" form
        // checked first. For example, "/i/abc" gives index 0 and qr "abc", and "/app/i.abc" has no
        // "/i/", finds "i." at 5 and gives "abc"; only the first occurrence is used.
        if (qr == null) {
            String uri = getRequest().getRequestURI();
            int index = uri.indexOf("/i/");
            if (index > -1) {
                qr = uri.substring(index + 3, uri.length());
            } else {
                index = uri.indexOf("i.");
                if (index > -1)
                    qr = uri.substring(index + 2, uri.length());
            }
        }
        // A null or empty code skips the lookup, and so does a path with neither marker.
        if (!Utils.isEmpty(qr)) {
            DataSet qrSvr = CspServer.target(ApiQRCode.class).scanCodeNoJudgment(this, DataRow.of("code_", qr));
            // Redirects only when the lookup succeeds and returns a non-empty url_; an empty url
            // or a failed lookup is logged and the normal page is rendered instead.
            if (qrSvr.isOk()) {
                if (Utils.isEmpty(qrSvr.head().getString("url_"))) {
                    log.info("qrcode {} 对应的 url 为空", qr);
                } else {
                    return new RedirectPage(this, qrSvr.head().getString("url_"));
                }
            } else {
                log.warn("没有找到 qrcode: {}, message: {}", qr, qrSvr.message());
            }
        }

        // True only when the configured product equals this fixed value; on this page it only
        // picks which iOS store link is used.
        boolean isFpl = "4plc".equals(ConfigReader.instance().getAppProduct());

        UIDiv headerBox = new UIDiv(jspPage.getContent());
        headerBox.setCssClass("headerBox");

        UIDiv header = new UIDiv(headerBox);
        header.setCssClass("header");

        // The logo and the button both lead to FrmDefault.
        UIUrl logoHref = new UIUrl(header);
        logoHref.setHref("FrmDefault");

        new UIImage(logoHref).setSrc(imageConfig.NEW_LOGO());

        new UIButton(header).setText(Lang.as("进入系统")).setClickUrl("FrmDefault");

        UIDiv banner = new UIDiv(jspPage.getContent());
        banner.setCssClass("banner");
        new UIImage(banner).setSrc(imageConfig.Install_Bgtop());

        UIDiv code = new UIDiv(banner);
        code.setCssClass("qrCodeBox");
        new UISpan(code).setText("").setId("qrCodeIco");
        new UIImage(code).setSrc(logoUrl);

        UIDiv install = new UIDiv(jspPage.getContent());
        install.setCssClass("install");

        // 移动端 ======begin
        DataRow appData = map.get(appCode);

        UIDiv obvoroBox = new UIDiv(install);
        obvoroBox.setCssClass("install_box");

        UIDiv obvoroSite = new UIDiv(obvoroBox);
        obvoroSite.setCssClass("install_content");
        new UIImage(obvoroSite).setSrc(appData.getString("LogoUrl_"));

        UIDiv obvoroSiteText = new UIDiv(obvoroSite);
        obvoroSiteText.setCssClass("install_description");
        // The title is the product name from getName, not the row's Name_, followed by the row's
        // version; the text carries its own italic markup.
        new UIDiv(obvoroSiteText).setText("<i>" + getName() + "</i>" + appData.getString("Version_"));
        new UIDiv(obvoroSiteText).setText(Lang.as(appData.getString("Remark_")));

        UIDiv obvoroSiteVersion = new UIDiv(obvoroSite);
        obvoroSiteVersion.setCssClass("install_version");

        // Each enabled client adds one column with the same icon. The Windows link uses a fixed
        // type, vine-print-server, rather than appCode.
        String INSTALL_IMG = imageConfig.Install_Download();
        if (installWindows) {
            setVersionColumn(obvoroSiteVersion, Lang.as("Windows版"), "install.getDownloadUrl?type=vine-print-server", INSTALL_IMG);
        }
        if (installAndroid) {
            setVersionColumn(obvoroSiteVersion, Lang.as("Android版"), String.format("install.getDownloadUrl?type=%s", appCode), INSTALL_IMG);
        }
        // The iOS column links straight to a store page instead of going through getDownloadUrl,
        // and the second link is chosen when isFpl is true.
        if (installIOS) {
            String downloadUrl = "https://apps.apple.com/cn/app/idYOUR_APP_ID";
            if (isFpl) {
                downloadUrl = "https://apps.apple.com/cn/app/idYOUR_FPL_APP_ID";
            }
            setVersionColumn(obvoroSiteVersion, Lang.as("iOS版"), downloadUrl, INSTALL_IMG);
        }
        // ======end

        // TV App下载 ======begin
        String tvCode = "obvoro-tv";

        DataRow tvData = map.get(tvCode);

        // The TV block is only rendered when the client list has a row for tvCode.
        if (tvData != null) {
            UIDiv tvBox = new UIDiv(install);
            tvBox.setCssClass("install_box");

            UIDiv tvSite = new UIDiv(tvBox);
            tvSite.setCssClass("install_content");
            new UIImage(tvSite).setSrc(tvData.getString("LogoUrl_"));

            UIDiv tvSiteText = new UIDiv(tvSite);
            tvSiteText.setCssClass("install_description");
            new UIDiv(tvSiteText).setText("<i>" + tvData.getString("Name_") + "</i>" + tvData.getString("Version_"));
            new UIDiv(tvSiteText).setText(Lang.as(tvData.getString("Remark_")));

            UIDiv tvSiteVersion = new UIDiv(tvSite);
            tvSiteVersion.setCssClass("install_version");
            setVersionColumn(tvSiteVersion, Lang.as("Android版"), String.format("install.getDownloadUrl?type=%s", tvCode), INSTALL_IMG);
        }
        // ======end

        if (!getSession().logon()) {
            // The footer is only added for visitors who are not logged in.
            new UIFoot(this, jspPage.getContent());
        }
        // download redirects back to "install" with msg on failure. Because the text comes from
        // the request, it is escaped before it is shown.
        String msg = getRequest().getParameter("msg");
        if (!"".equals(msg)) {
            jspPage.setMessage(encodeHtml(msg));
        }
        return jspPage;
    }

    /**
     * Phone version of execute with the aside disabled. A QR code that cannot be resolved is
     * ignored without logging, and both Android and iOS links are shown whatever the client
     * switches say.
     */
    public IPage execute_phone() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.disableAside();
        jspPage.addScriptFile("js/client/FrmInstall.js");
        jspPage.addScriptFile("js/client/qrcode.js");
        boolean isFpl = "4plc".equals(ConfigReader.instance().getAppProduct());

        jspPage.addScriptCode(html -> {
            html.println("initPhoneInstall();");
        });

        jspPage.addCssFile("css/FrmInstall.css");

        DataSet dataOut = CspServer.target(ApiInstall.class).clients(this, DataRow.of("Custom_", false).toDataSet());
        if (dataOut.isFail()) {
            throw new WorkingException(dataOut.message());
        }

        Map<String, DataRow> map = new HashMap<>();
        dataOut.first();
        while (dataOut.fetch()) {
            map.put(dataOut.getString("AppCode_"), dataOut.current());
        }

        DataRow appData = map.get(appCode);

        // 如果访问移动应用扫描了二维码
        String qr = getRequest().getParameter("qr");
        if (qr == null) {
            String uri = getRequest().getRequestURI();
            int index = uri.indexOf("/i/");
            if (index > -1) {
                qr = uri.substring(index + 3, uri.length());
            } else {
                index = uri.indexOf("i.");
                if (index > -1)
                    qr = uri.substring(index + 2, uri.length());
            }
        }
        // Same code extraction as execute, but a failed lookup or empty url_ just falls through to
        // the page.
        if (!Utils.isEmpty(qr)) {
            DataSet qrSvr = CspServer.target(ApiQRCode.class).scanCodeNoJudgment(this, DataRow.of("code_", qr));
            if (qrSvr.isOk()) {
                if (!Utils.isEmpty(qrSvr.head().getString("url_"))) {
                    return new RedirectPage(this, qrSvr.head().getString("url_"));
                }
            }
        }

        new UIImage(jspPage.getContent()).setSrc(imageConfig.Install_Bgphone());

        UIDiv installList = new UIDiv(jspPage.getContent()).setCssClass("installList");

        // App下载 ======begin
        UIDiv appBox = new UIDiv(installList).setCssClass("installBox");
        UIDiv topBox = new UIDiv(appBox);
        // The logo URL is passed through Lang.as here, as the row's text fields are.
        new UIImage(topBox).setSrc(Lang.as(appData.getString("LogoUrl_")));

        UIDiv downloadBox = new UIDiv(topBox);
        new UILabel(downloadBox).setText(getName());

        UIDiv downloadLine = new UIDiv(downloadBox);
        // The main app's download line gets the green class only when isFpl is false, while the TV
        // line below always gets it.
        if (!isFpl) {
            downloadLine.setCssClass("green");
        }
        new UIUrl(downloadLine).setText(Lang.as("安卓下载")).setHref("install.getDownloadUrl?type=" + appCode);
        // Same choice of iOS store link as on the desktop page.
        String downloadUrl = "https://apps.apple.com/cn/app/idYOUR_APP_ID";
        if (isFpl) {
            downloadUrl = "https://apps.apple.com/cn/app/idYOUR_FPL_APP_ID";
        }
        new UIUrl(downloadLine).setText(Lang.as("iOS下载")).setHref(downloadUrl);

        new UIDiv(appBox).setText(Lang.as(appData.getString("Remark_")));
        // ======end

        // 安卓TV版 ======begin
        String tvCode = "obvoro-tv";

        DataRow tvData = map.get(tvCode);

        if (tvData != null) {
            UIDiv tvBox = new UIDiv(installList).setCssClass("installBox");
            UIDiv top2Box = new UIDiv(tvBox);
            new UIImage(top2Box).setSrc(Lang.as(tvData.getString("LogoUrl_")));

            UIDiv download2Box = new UIDiv(top2Box);
            new UILabel(download2Box).setText(tvData.getString("Name_"));

            UIDiv download2Line = new UIDiv(download2Box);
            download2Line.setCssClass("green");
            new UIUrl(download2Line).setText(Lang.as("安卓下载")).setHref("install.getDownloadUrl?type=" + tvCode);

            new UIDiv(tvBox).setText(Lang.as(tvData.getString("Remark_")));
        }
        // ======end

        String msg = getRequest().getParameter("msg");
        if (!"".equals(msg)) {
            jspPage.setMessage(encodeHtml(msg));
        }
        return jspPage;
    }

    /**
     * This escapes the five HTML-significant characters, with "&" handled first so that entities
     * produced by the later replacements are not escaped twice. For example, <a> becomes
     * &lt;a&gt;.
     */
    private static String encodeHtml(String text) {
        // null passes through unchanged, so an absent request parameter needs no separate check.
        if (text == null)
            return null;
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /**
     * Appends one column to the given version box, holding the edition label, the icon image and a
     * "下载" link to url, in that order.
     */
    private void setVersionColumn(UIDiv version, String edition, String url, String img) {
        UIDiv column = new UIDiv(version);
        new UISpan(column).setText(edition);
        new UIImage(column).setSrc(img);
        new UIUrl(column).setText(Lang.as("下载")).setHref(url);
    }

    /**
     * Version page for one app. findAPP gets AppCode_ and CurVersion_ from the request; its head
     * supplies the current version, size, logo and notes, and its records supply the history list.
     */
    public IPage update() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/FrmInstall-update.css");

        String curVersion = getRequest().getParameter("curVersion");
        String appCode = getRequest().getParameter("appCode");

        DataRow dataIn = new DataRow();
        dataIn.setValue("AppCode_", appCode);
        dataIn.setValue("CurVersion_", curVersion);
        DataSet dataOut = CspServer.target(ApiInstall.class).findAPP(this, DataRow.of("AppCode_", appCode, "CurVersion_", curVersion).toDataSet());
        // A failed lookup returns the page with only the service message rather than throwing.
        if (dataOut.isFail()) {
            jspPage.setMessage(dataOut.message());
            return jspPage;
        }
        DataRow headOut = dataOut.head();

        UIDiv titleBox = new UIDiv(jspPage.getContent());

        UIDiv title = new UIDiv(titleBox);

        UIDiv titleText = new UIDiv(title);
        titleText.setCssClass("titleText");
        new UISpan(titleText)
                .setText(String.format(Lang.as("版本：%s"), headOut.getString("Version_")));
        new UISpan(titleText).setText("/");
        new UISpan(titleText).setText(String.format(Lang.as("大小：%s"), headOut.getString("Size_")));

        UIDiv content = new UIDiv(jspPage.getContent());
        content.setCssClass("install_box");

        UIDiv logo = new UIDiv(content);
        new UIImage(logo).setSrc(headOut.getString("LogoUrl_"));

        UIDiv install = new UIDiv(content);
        // The install button downloads the head's UID_ through download().
        UIUrl url = new UIUrl(install).setHref(String.format("install.download?uid=%s", headOut.getString("UID_")));
        String LOADIOCN_IMG = imageConfig.Install_LoadIocn();
        new UIImage(url).setSrc(LOADIOCN_IMG);
        new UISpan(url).setText(Lang.as("点击安装"));

        UIDiv instructions = new UIDiv(content);
        new UISpan(instructions).setText(Lang.as("更新说明"));
        new UISpan(instructions).setText(headOut.getString("Remark_"));

        UIDiv tableDiv = new UIDiv(content);
        tableDiv.setCssClass("tableBox");
        new UISpan(tableDiv).setText(Lang.as("历史版本下载"));
        UITable table = new UITable(tableDiv);
        table.setCssClass("table");
        UITr thTr = new UITr(table);
        new UITh(thTr).setText(Lang.as("更新日期"));
        new UITh(thTr).setText(Lang.as("版本"));
        new UITh(thTr).setText(Lang.as("更新说明"));
        new UITh(thTr).setText(Lang.as("操作"));

        // One history table: a header row and then one row per record, each with a download link
        // by UID_.
        while (dataOut.fetch()) {
            UITr tr = new UITr(table);
            new UITd(tr).setText(dataOut.getString("CreateDate"));
            new UITd(tr).setText(dataOut.getString("Version_"));
            new UITd(tr).setText(dataOut.getString("Remark_"));
            UITd urlTd = new UITd(tr);
            new UIUrl(urlTd).setText(Lang.as("下载"))
                    .setHref(String.format("install.download?uid=%s", dataOut.getString("UID_")));
        }
        // The same records again, each stacked as four label/value rows in a second table.
        UITable table2 = new UITable(tableDiv);
        table2.setCssClass("table2");
        // Rewinds the cursor that the first loop left at the end, so the second loop walks every
        // record again.
        dataOut.first();
        while (dataOut.fetch()) {
            UITr tr1 = new UITr(table2);
            new UITh(tr1).setText(Lang.as("更新日期"));
            new UITd(tr1).setText(dataOut.getString("CreateDate"));
            UITr tr2 = new UITr(table2);
            new UITh(tr2).setText(Lang.as("版本"));
            new UITd(tr2).setText(dataOut.getString("Version_"));
            UITr tr3 = new UITr(table2);
            new UITh(tr3).setText(Lang.as("更新说明"));
            new UITd(tr3).setText(dataOut.getString("Remark_"));
            UITr tr4 = new UITr(table2);
            new UITh(tr4).setText(Lang.as("操作"));
            UITd urlTd = new UITd(tr4);
            new UIUrl(urlTd).setText(Lang.as("下载"))
                    .setHref(String.format("install.download?uid=%s", dataOut.getString("UID_")));
        }

        UIDiv foot = new UIDiv(content);
        foot.setCssClass("about");
        new UISpan(foot).setText(Lang.as("应用介绍"));
        // PRemark_ from the head is shown as the app introduction.
        new UISpan(foot).setText(headOut.getString("PRemark_"));

        return jspPage;
    }

    /**
     * Resolves a file UID to its download address. On failure it logs and redirects to "install"
     * with the service message as msg; with no record it redirects with a fixed message; an empty
     * DownloadUrl_ also lands on "install", but without a message.
     */
    public IPage download() {
        String uid = getRequest().getParameter("uid");
        String url = "install";

        DataSet dataSet = CspServer.target(ApiInstall.class).download(this, DataRow.of("UID_", uid).toDataSet());
        if (dataSet.isFail()) {
            log.error("{} 系统应用下载失败 {}", uid, dataSet.message());
            return new RedirectPage(this).setUrl(url).put("msg", dataSet.message());
        }
        if (dataSet.eof()) {
            return new RedirectPage(this).setUrl(url).put("msg", Lang.as("无效的文件下载地址"));
        }
        String download = dataSet.getString("DownloadUrl_");
        if (Utils.isNotEmpty(download)) {
            url = download;
        }
        return new RedirectPage(this).setUrl(url);
    }

    /**
     * Looks up the client row whose AppCode_ equals type and redirects to its DownloadUrl_; for
     * example, type=obvoro-tv goes to the TV row's address. An unknown type redirects to
     * "install", and a failed list call throws WorkingException.
     */
    public IPage getDownloadUrl() throws WorkingException {
        String type = getRequest().getParameter("type");
        String url = "install";
        DataSet dataOut = CspServer.target(ApiInstall.class).clients(this, DataRow.of("Custom_", false).toDataSet());
        if (dataOut.isFail()) {
            throw new WorkingException(dataOut.message());
        }
        if (dataOut.locate("AppCode_", type)) {
            url = dataOut.getString("DownloadUrl_");
        }
        return new RedirectPage(this).setUrl(url);
    }

    // 移动端
    public IPage client() {
        // Update check for the mobile app, answered as JSON built from a map.
        String curVersion = getRequest().getParameter("curVersion");
        String appCode = getRequest().getParameter("appCode");
        ArrayList<String> list = new ArrayList<>();
        DataSet svr = CspServer.target(ApiInstall.class).client(this, DataRow.of("AppCode_", appCode, "CurVersion_", curVersion).toDataSet());
        Boolean result = svr.isOk();
        Map<String, Object> items = new HashMap<>();
        items.put("result", result);
        // message is empty on success and carries the service message on failure; startupImage is
        // always sent.
        items.put("message", result ? "" : svr.message());
        // 开机启动页【是否加载启动页;启动页图片路径】
        items.put("startupImage", "1;http://oss.app.example/000000/app/startImager/startupImage.png");
        // Only the first record is read; appUpdateReadme is a one-item list holding its Remark_,
        // and the update fields are only added when the call succeeds.
        if (result) {
            list.add(svr.records().get(0).getString("Remark_"));
            items.put("appVersion", svr.records().get(0).getString("Version_"));
            items.put("appUpdateReadme", list);
            items.put("appUpdateReset", svr.records().get(0).getBoolean("Update_"));
            // 是否支持增量更新
            items.put("appIncUpdate", svr.records().get(0).getBoolean("IncUpdate_"));
            items.put("updateUID", svr.records().get(0).getInt("updateUID"));
        }
        return new JsonPage(this).setData(items);
    }

    public String _call(String funcId) throws Exception {
        // Hands the function id to the base class's default dispatcher.
        return super.callDefault(funcId);
    }

    @Override
    public String getName() {
        // The product name from MyConfig, used as the mobile app's title on both download pages.
        return MyConfig.product().name();
    }

    /**
     * Gives a display device a stable QR code. deviceNo and deviceType are required, and a missing
     * one returns result_status_ false with a message naming the field; deviceName defaults to a
     * fixed label. The code is looked up and, if needed, created, and the same code string is
     * returned on success.
     */
    @Description("看板设备根据硬件码请求二维码")
    public IPage getDeviceQrCode() {
        String deviceNo = getRequest().getParameter("deviceNo");
        String deviceName = getRequest().getParameter("deviceName");
        String deviceType = getRequest().getParameter("deviceType");
        if (Utils.isEmpty(deviceNo)) {
            return new JsonPage(this).setData(DataRow.of("result_status_", false, "msg", "deviceNo" + Lang.as(" 不能为空")).json());
        }
        if (Utils.isEmpty(deviceType)) {
            return new JsonPage(this).setData(DataRow.of("result_status_", false, "msg", "deviceType" + Lang.as(" 不能为空")).json());
        }
        if (Utils.isEmpty(deviceName)) {
            deviceName = Lang.as("未知设备");
        }

        // Characters 10 to 19 of the MD5 of deviceNo form a 10-character code, so the same
        // deviceNo always maps to the same code.
        String code = MD5.get(deviceNo).substring(10, 20);
        DataSet qrDataSet = CspServer.target(ApiQRCode.class)
                .download(this, DataRow.of("code_", code));
        // An existing record is reused as is, and the code is returned without any change.
        if (qrDataSet.isOk()) {
            return new JsonPage(this).setData(DataRow.of("result_status_", true, "msg", Lang.as("获取成功"), "code", code).json());
        }
        // Creation runs when the lookup failed with no row, or returned a row whose
        // expiration_time_ is earlier than now.
        if (qrDataSet.eof() || new Datetime().compareTo(qrDataSet.getDatetime("expiration_time_")) > 0) {
            // The device fields are stored as JSON in the record's Data_.
            DataRow qrData = new DataRow();
            qrData.setValue("device_no_", deviceNo);
            qrData.setValue("device_name_", deviceName);
            qrData.setValue("device_type_", deviceType);
            
            QRCodeEntity qrEntity = new QRCodeEntity();
            qrEntity.setCorpNo_("222016");
            qrEntity.setData_(qrData.json());
            qrEntity.setCode_(code);
            qrEntity.setName_(Lang.as("看板设备二维码"));
            // The new record expires 99 years from now and is flagged as long-lived.
            qrEntity.setExpirationTime_(new Datetime().inc(Datetime.DateType.Year, 99));
            qrEntity.setClass_("kanban");
            qrEntity.setRemark_(Lang.as("看板设备请求生成二维码记录"));
            qrEntity.setIsLong_(true);

            DataRow qrHeadIn = new DataRow();
            // Copies the entity's fields into the row that the create call takes.
            qrHeadIn.loadFromEntity(qrEntity);

            DataSet createQrSvr = CspServer.target(ApiQRCode.class)
                    .create(this, qrHeadIn);
            // Only a failed create returns an error. After a successful create, the code falls
            // through to the same success reply as the lookup path.
            if (createQrSvr.isFail()) {
                return new JsonPage(this).setData(DataRow.of("result_status_", false, "msg", createQrSvr.message()).json());
            }

        }
        return new JsonPage(this).setData(DataRow.of("result_status_", true, "msg", Lang.as("获取成功"), "code", code).json());
    }
}
