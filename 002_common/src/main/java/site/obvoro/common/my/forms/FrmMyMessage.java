/*
 * Serves the messaging pages of the my module: the main chat page, a one-to-one chat detail page,
 * audio and image upload endpoints that post a message through the chat server, and two pages that
 * list and show the user's message reports. The page methods build a UICustomPage, fill its
 * toolbar with sections whose elements carry fixed ids, then mount a React component chosen from
 * AuiConfig, passing a DataRow of user, contact and corp fields. Calls to the chat server go
 * through CspServer.target(...). In execute and details, any failed result ends the method early
 * with that message on the page. The upload endpoints write their JSON answer straight to the
 * response and return null. myReport and content share one per-user MemoryBuffer, so an error
 * stored by content is shown once on the next myReport page.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DiskFileItem;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.MultipartFiles;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.core.RemoteHandle;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.other.AliyunOssProcess;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UITextarea;
import cn.cerc.ui.vcl.UIUrl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.commons.fileupload2.core.FileUploadException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.entity.UserMessageEntity;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UIMainFooter;
import site.obvoro.common.my.forms.ui.UIVersionReact;
import site.obvoro.common.core.AuiConfig;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetLine;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.services.ObvoroOss;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.csp.api.ApiFaq;
import site.obvoro.csp.api.ApiMessageReport;
import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.ApiQuickReply;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

@Webform(name = "消息管理", module = "my", group = MenuGroupEnum.日常操作)
@Scope("prototype")
@Component
@Permission
@LastModified(name = "李明", date = "2024-03-27")
public class FrmMyMessage extends CustomForm {

    /**
     * Turns the session's corp number into the display name passed to React as userCorp.
     */
    @Autowired
    private OurInfoList ourInfoList;
    /**
     * Its host() is the prefix of every file URL built in sendAudio and sendImg.
     */
    @Autowired
    private ObvoroOss obvoroOss;
    /**
     * Supplies the React component keys FrmMessage, used by execute, and FrmMessageDetails, used
     * by details.
     */
    @Autowired
    private AuiConfig auiConfig;

    /**
     * Builds the main message page. A toUser parameter makes the chat server connect to that user
     * first, and a failure there returns a page holding only the error. Phones lose the aside and
     * header, get a help and report toolbar, and get a footer with item 1 current. Other clients
     * get the contact sheet, the quick replies and the hint section.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.disableHelp();
        String toUser = getRequest().getParameter("toUser");
        if (!Utils.isEmpty(toUser)) {
            // 连接chat服务器
            DataSet svr = CspServer.target(ApiMessages.class).connectTo(this, DataRow.of("toUser", toUser));
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }
        }

        // The viewer script and CSS are added before the inline script because that script calls
        // the jQuery viewer plugin they provide.
        jspPage.addSummerScriptFile("js/viewer/viewer-jquery.min.js");
        jspPage.addSummerCssFile("css/viewer/viewer.min.css");
        jspPage.addScriptCode(html -> {
            // 左上角红色小点隐藏
            html.println("if((window.ApiCloud.isApiCloud() || window.AppMobile.isApp()) && !isPad()){");
            html.println("setAppliedTitleStatus(true);");
            html.println("}");
            // The viewer is bound again every 1000 ms, so images with class messageImage added
            // after page load also open in the zoom viewer; url 'data-original' makes it load the
            // image named in that attribute.
            html.println("setInterval(function(){");
            html.println("$('.messageImage').viewer({");
            // 设置获取高清图路由
            html.println("  url: 'data-original',");
            html.println("  rotatable: false,");
            html.println("  scalable: false,");
            html.println("  fullscreen: false,");
            html.println("  title: false,");
            html.println("  zoomRatio : 0.1,");
            html.println("  minZoomRatio : 0.3,");
            html.println("  maxZoomRatio : 2,");
            html.println("});");
            html.println("}, 1000);");
        });

        if (getClient().isPhone()) {
            jspPage.disableAside();
            jspPage.disableHeader();
        }

        // 可查看的举报功能
        UrlRecord reportUrl = new UrlRecord();
        // Only the literal corp number "000000" gets the review link to FrmManageReport. Every
        // other corp gets its own report list at FrmMyMessage.myReport. Both branches later add
        // the same UrlRecord to the toolbar.
        if ("000000".equals(getCorpNo())) {
            reportUrl.setName(Lang.as("审核举报记录"));
            reportUrl.setSite("FrmManageReport");
        } else {
            reportUrl.setName(Lang.as("查看举报记录"));
            reportUrl.setSite(FrmMyMessage.class.getSimpleName() + ".myReport");
        }

        // The client's isGPS flag is treated as the driver flag. Drivers get no quick-reply links,
        // and the flag is also handed to the React component.
        boolean isDriver = getClient().isGPS();

        // The desktop layout also loads the page CSS and shows the contact sheet. The spans use
        // the ids userName, belong, contact, remark and saveBtn, which are left empty here.
        if (!getClient().isPhone()) {
            jspPage.addCssFile("css/FrmMyMessage.css");
            UIToolbar toolBar = jspPage.getToolBar();

            // 当前对方信息 start
            UISheetLine section1 = new UISheetLine(toolBar);
            section1.setCaption(Lang.as("对方资料"));

            new UISpan(section1).setText(Lang.as("当前联系人")).setId("userName");
            new UISpan(section1).setText(Lang.as("所属角色：") + "<i id='belong'></i>");
            new UISpan(section1).setText(Lang.as("联系方式：") + "<i id='contact'></i>");
            UIDiv remarkBox = new UIDiv(section1).setCssClass("remarkBox");
            new UISpan(remarkBox).setText(Lang.as("备注："));
            new UIButton(remarkBox).setText(Lang.as("保存")).setId("saveBtn");
            new UITextarea(section1).setPlaceholder(Lang.as("请输入备注...")).setId("remark");
            // 当前对方信息 end

            UIToolbar toolbar = jspPage.getToolBar(this);
            // 相关操作 start
            UISheetUrl section2 = new UISheetUrl(toolbar);

            section2.addUrl(reportUrl);

            // Quick replies are fetched only for non-drivers. A failed fetch returns the page with
            // the server message, so the React content is never added in that case.
            if (!isDriver) {
                // 查询当前的快速回复数据
                DataSet ds = CspServer.target(ApiQuickReply.class).list(this, new DataRow());
                if (ds.isFail()) {
                    jspPage.setMessage(ds.message());
                    return jspPage;
                }
                UrlRecord quickReplyUrl = new UrlRecord().setSite("FrmQuickReplyManage");
                // An empty reply list (size 0) labels the management link as add; one or more
                // replies label it as edit. Both labels point to FrmQuickReplyManage.
                if (ds.size() <= 0) {
                    quickReplyUrl.setName(Lang.as("新增快速回复"));
                } else {
                    quickReplyUrl.setName(Lang.as("编辑快速回复"));
                }
                section2.addUrl(quickReplyUrl);
                // Each saved reply becomes one javascript:; link. Only the reply text is passed
                // through escapeHtml, because it is stored user text placed inside the quickReply
                // span markup.
                ds.first();
                while (ds.fetch()) {
                    section2.addUrl(new UrlRecord().setSite("javascript:;")
                            .setName(String.format("%s<span class='quickReply'>%s</span>", Lang.as("快速回复："),
                                    escapeHtml(ds.getString("reply_content_")))));
                }
            }
            // 相关操作 end

            UISheetLine section3 = new UISheetLine(toolBar);
            section3.setCaption(Lang.as("操作提示"));
            new UISpan(section3).setText(Lang.as("长按某条消息可对该消息进行举报"));
        } else {
            // The phone toolbar has just a help line and the report link, with no quick-reply
            // lookup.
            UIToolbar toolBar = jspPage.getToolBar(this);
            UISheetHelp section1 = new UISheetHelp(toolBar);
            section1.addLine(Lang.as("消息管理"));

            UISheetUrl section2 = new UISheetUrl(toolBar);
            section2.setCaption(Lang.as("相关操作"));
            section2.addUrl(reportUrl);
        }

        // The React component fills the fullContent area. toUser is sent as "" rather than null
        // when the parameter is absent, so the component always gets a string.
        UIVersionReact react = new UIVersionReact(jspPage.getContent(), "fullContent");
        react.addReact(auiConfig.FrmMessage, DataRow.of(
                "userCode", getUserCode(),
                "userName", getSession().getUserName(),
                "toUser", Utils.isEmpty(toUser) ? "" : toUser,
                "userCorp", ourInfoList.getName(getSession().getCorpNo()),
                "isDriver", isDriver));

        // Only phones get the bottom footer, with the first item marked current.
        if (getClient().isPhone()) {
            UIMainFooter footer = new UIMainFooter(this, jspPage.getPageFooter());
            footer.setCurrentNum(1);
        }

        return jspPage;
    }

    /**
     * Deletes this user's UserMessageEntity key from Redis, built by MemoryBuffer.buildObjectKey
     * from the user code and 10. Then it redirects to FrmMyMessage, so the page loads again
     * without the cached entry. try-with-resources closes the Jedis connection before the redirect
     * is built.
     */
    public IPage refresh() throws Exception {
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.del(MemoryBuffer.buildObjectKey(UserMessageEntity.class, getUserCode(), 10));
        }
        return new RedirectPage(this).setUrl("FrmMyMessage");
    }

    /**
     * Builds the full-page chat with one contact from the faq, fromUser, name, toUser and bgColor
     * parameters. With faq=1 it first sends fromUser the FAQ questions of that user's corp. Then
     * it connects to toUser, builds the toolbar and mounts the FrmMessageDetails component.
     */
    public IPage details() throws UserNotFindException {
        String faq = getRequest().getParameter("faq");
        String fromUser = getRequest().getParameter("fromUser");
        String name = getRequest().getParameter("name");
        String toUser = getRequest().getParameter("toUser");
        String bgColor = getRequest().getParameter("bgColor");

        UICustomPage jspPage = new UICustomPage(this);
        jspPage.disableHelp();

        jspPage.addSummerScriptFile("js/viewer/viewer-jquery.min.js");
        jspPage.addSummerCssFile("css/viewer/viewer.min.css");
        jspPage.addScriptCode(html -> {
            html.println("setInterval(function(){\n"//
                + "    $('.messageImage').viewer({\n"//
                + "     url: 'data-original',\n" //
                + "     rotatable: false,\n"//
                + "     scalable: false,\n"//
                + "     fullscreen: false,\n"//
                + "     title: false,\n"//
                + "     zoomRatio : 0.1,\n" //
                + "     minZoomRatio : 0.3,\n"//
                + "     maxZoomRatio : 2,\n" //
                + "     });\n"//
                + "}, 1000);");
        });

        // For faq "1", the corp of fromUser is looked up, then that corp's FAQ is searched through
        // a RemoteHandle bound to the corp number. All question_ values are joined with a
        // backtick, for example "A" and "B" become "A`B", and sent to fromUser as one message from
        // the current user. An empty FAQ list gives "" and sends nothing.
        if (!Utils.isEmpty(faq) && "1".equals(faq)) {
            DataSet svr = CspServer.target(ApiUserInfo.class)
                    .fromDetail(this, DataRow.of("FromUser_", fromUser).toDataSet());
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            var corpNo = svr.getString("CorpNo_");
            DataSet svr1 = CspServer.target(ApiFaq.class).search(new RemoteHandle(this, corpNo),
                    DataRow.of("corpNo", corpNo).toDataSet());
            if (svr1.isFail()) {
                return jspPage.setMessage(svr1.message());
            }
            var questions = svr1.records().stream().map(item -> item.getString("question_")).collect(Collectors.joining("`"));
            if (!Utils.isEmpty(questions)) {
                new MVDefaultSender(getUserCode(), Lang.as("<智能FAQ>"), questions).send(this, fromUser);
            }
        }

        // The connect call runs after any FAQ message is sent, so a failed connection still leaves
        // that message sent.
        if (!Utils.isEmpty(toUser)) {
            // 连接chat服务器
            DataSet svr = CspServer.target(ApiMessages.class).connectTo(this, DataRow.of("toUser", toUser));
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }
        }

        jspPage.addCssFile("css/full/fullContent.css");
        jspPage.addCssFile("css/FrmMyMessage.css");

        UIToolbar toolBar = jspPage.getToolBar();

        // 当前对方信息 start
        UISheetLine section1 = new UISheetLine(toolBar);
        section1.setCaption(Lang.as("对方资料"));

        new UISpan(section1).setText(Lang.as("当前联系人")).setId("userName");
        new UISpan(section1).setText(Lang.as("所属角色：") + "<i id='belong'></i>");
        new UISpan(section1).setText(Lang.as("联系方式：") + "<i id='contact'></i>");
        UIDiv remarkBox = new UIDiv(section1).setCssClass("remarkBox");
        new UISpan(remarkBox).setText(Lang.as("备注："));
        new UIButton(remarkBox).setText(Lang.as("保存")).setId("saveBtn");
        new UITextarea(section1).setPlaceholder(Lang.as("请输入备注")).setId("remark");
        // 当前对方信息 end

        boolean isDriver = getClient().isGPS();
        // Non-drivers get a quick-reply sheet whose opera link opens FrmQuickReplyManage; each
        // reply text becomes an escaped span with class quickReply.
        if (!isDriver) {
            // 相关操作 start
            UISheetLine section2 = new UISheetLine(toolBar);
            section2.setCaption(Lang.as("快速回复"));
            section2.getOperaUrl().setName(Lang.as("编辑")).setUrl("FrmQuickReplyManage");

            // 查询当前的快速回复数据
            DataSet ds = CspServer.target(ApiQuickReply.class).list(this, new DataRow());
            if (ds.isFail()) {
                jspPage.setMessage(ds.message());
                return jspPage;
            }
            ds.first();
            while (ds.fetch()) {
                new UISpan(section2).setText(escapeHtml(ds.getString("reply_content_"))).setCssClass("quickReply");
            }

            // With no saved replies, a second sheet with the same caption is added, holding an add
            // link to FrmQuickReplyManage; the first sheet with its edit link stays.
            if (ds.size() <= 0) {
                section2 = new UISheetLine(toolBar);
                section2.setCaption(Lang.as("快速回复"));
                new UIUrl(section2).setText(Lang.as("新增快速回复")).setHref("FrmQuickReplyManage");
            }
        }

        UISheetLine section3 = new UISheetLine(toolBar);
        section3.setCaption(Lang.as("操作提示"));
        new UISpan(section3).setText(Lang.as("长按某条消息可对该消息进行举报"));

        // The title is escaped for markup, while the row below passes the raw name to React.
        jspPage.getHeader().setPageTitle(escapeHtml(name));
        UIVersionReact react = new UIVersionReact(jspPage.getContent(), "fullPage");
        // Parameters go into the row as read, so an absent toUser, fromUser or bgColor stays null
        // here, unlike execute, which turns a missing toUser into "".
        DataRow row = DataRow.of("fromUser", fromUser, "name", name, "userCode", getUserCode(), "userName",
                getSession().getUserName(), "toUser", toUser, "bgColor", bgColor, "userCorp",
                ourInfoList.getName(getSession().getCorpNo()), "isDriver", isDriver);

        react.addReact(auiConfig.FrmMessageDetails, row);

        return jspPage;
    }

    /**
     * Takes a multipart upload with a .wav file and the fields Duration_ and ToUser_. The first
     * file item that is not a form field and not empty decides the reply. A name not ending in
     * .wav throws DataValidateException. Otherwise the bytes go to MongoOSS and an MVAudio message
     * is sent to ToUser_. The response body is the send result as JSON, state 0 if the send
     * failed, or state 1 if there was no file item.
     */
    public IPage sendAudio() throws FileUploadException, IOException, DataValidateException {
        String uploadPath = getRequest().getServletContext().getRealPath("uploads");
        String filePath = uploadPath + "\\";
        if (!new File(filePath).isDirectory()) {
            new File(filePath).mkdirs();
        }

        List<DiskFileItem> uploadFiles = MultipartFiles.get(this);
        for (int i = 0; i < uploadFiles.size(); i++) {
            DiskFileItem fileItem = uploadFiles.get(i);
            // Form fields such as Duration_ and ToUser_ are in the same list, so they and
            // zero-byte files are skipped here and read separately below.
            if (fileItem.isFormField() || fileItem.getSize() == 0) {
                continue;
            }
            String fileName = fileItem.getName().toLowerCase();
            if (!fileName.endsWith(".wav")) {
                throw new DataValidateException(Lang.as("上传失败!"));
            }
            // The OSS object name is the corp number, a slash and a fresh GUID with .wav, so two
            // uploads never share a name.
            String ossFile = String.format("%s/%s.wav", getCorpNo(), Utils.getGuid());

            // 存入oss
            MongoOSS.upload(ossFile, fileItem.getInputStream(), null);

            DataRow content = new DataRow();
            content.setValue("url", obvoroOss.host() + "/" + ossFile);
            // Content_ is the JSON of url and duration. A missing Duration_ or ToUser_ field makes
            // findFirst().get() throw NoSuchElementException.
            content.setValue("duration",
                    uploadFiles.stream().filter(item -> "Duration_".equals(item.getFieldName())).findFirst()
                            .get().getString());
            // sendtouser
            DataRow headIn = new DataRow();
            headIn.setValue("ToUser_",
                    uploadFiles.stream().filter(item -> "ToUser_".equals(item.getFieldName())).findFirst()
                            .get().getString()).setValue("Content_", content.json())
                    .setValue("MVClass_", "MVAudio");
            DataSet svr = CspServer.target(ApiMessages.class).sendTo(this, headIn);
            if (svr.isFail()) {
                // A failed send answers with a bare DataSet of state 0, so the server message does
                // not reach the client.
                getResponse().getWriter().print(new DataSet().setState(0).json());
                return null;
            }
            getResponse().getWriter().print(svr.json());
            return null;
        }
        getResponse().getWriter().print(new DataSet().setState(1).json());
        return null;
    }

    /**
     * Works like sendAudio for images: it accepts .jpg or .png names, stores the upload as a .png
     * object and sends an MVImage message. Content_ holds a display url, an originalUrl, and the
     * display width and height capped at 600 px wide.
     */
    public IPage sendImg() throws FileUploadException, IOException, DataValidateException {
        String uploadPath = getRequest().getServletContext().getRealPath("uploads");
        String filePath = uploadPath + "\\";
        if (!new File(filePath).isDirectory()) {
            new File(filePath).mkdirs();
        }

        List<DiskFileItem> uploadFiles = MultipartFiles.get(this);
        for (int i = 0; i < uploadFiles.size(); i++) {
            DiskFileItem fileItem = uploadFiles.get(i);

            if (fileItem.isFormField() || fileItem.getSize() == 0) {
                continue;
            }
            String fileName = fileItem.getName().toLowerCase();
            // The check is on the lower-cased file name; the bytes are checked below, when they are
            // decoded as an image before the upload.
            if (!fileName.endsWith(".jpg") && !fileName.endsWith(".png")) {
                throw new DataValidateException(Lang.as("上传失败,请确认上传的文件存在并且类型是图片!"));
            }
            // The stored name always ends in .png, even for a .jpg upload.
            String ossFile = String.format("%s/%s.png", getCorpNo(), Utils.getGuid());

            // The image is read from its own getInputStream call before the upload takes a second
            // one, so the dimensions depend on the item handing out a fresh stream each time.
            BufferedImage image;
            try (InputStream in = fileItem.getInputStream()) {
                image = ImageIO.read(in);
            }
            // ImageIO.read returns null when no installed reader can decode the bytes, so a
            // renamed non-image is rejected before anything is uploaded.
            if (image == null) {
                throw new DataValidateException(Lang.as("上传失败,请确认上传的文件存在并且类型是图片!"));
            }

            // 存入oss
            MongoOSS.upload(ossFile, fileItem.getInputStream(), null);

            // 生成缩略图路由
            AliyunOssProcess process = new AliyunOssProcess();

            // content
            DataRow content = new DataRow();
            // Images up to 600 px wide keep their size. url and originalUrl are then the same
            // processed URL, and width and height are the real ones.
            if (image.getWidth() <= 600) {
                process.setHeight(image.getHeight()).setWidth(image.getWidth()).setQuality(80);
                content.setValue("url", obvoroOss.host() + "/" + ossFile
                                + String.format("?x-oss-process=image%s", process.getCommand())).setValue("originalUrl",
                                obvoroOss.host() + "/" + ossFile + String.format("?x-oss-process=image%s", process.getCommand()))
                        .setValue("width", image.getWidth()).setValue("height", image.getHeight());
            } else {
                // Wider images are scaled to 600 px. For 1200x900, scale 0.5 gives height 450. For
                // 1000x333, scale 0.6 gives 199.8, and intValue truncates it to 199. Here
                // originalUrl is the plain object URL without processing.
                Double scale = 600.0 / image.getWidth();
                Double height = image.getHeight() * scale;
                process.setHeight(height.intValue()).setWidth(600).setQuality(80);
                content.setValue("url", obvoroOss.host() + "/" + ossFile
                                + String.format("?x-oss-process=image%s", process.getCommand())).setValue("originalUrl", obvoroOss.host() + "/" + ossFile).setValue("width", 600)
                        .setValue("height", height.intValue());
            }

            // sendtouser
            DataRow headIn = new DataRow();
            headIn.setValue("ToUser_",
                    uploadFiles.stream().filter(item -> "ToUser_".equals(item.getFieldName())).findFirst()
                            .get().getString()).setValue("Content_", content.json())
                    .setValue("MVClass_", "MVImage");
            DataSet svr = CspServer.target(ApiMessages.class).sendTo(this, headIn);
            if (svr.isFail()) {
                getResponse().getWriter().print(new DataSet().setState(0).json());
                return null;
            }
            getResponse().getWriter().print(svr.json());
            return null;
        }

        getResponse().getWriter().print(new DataSet().setState(1).json());
        return null;
    }

    /**
     * Lists the current user's message reports, filtered by report number and status (0 not
     * handled, 1 handled). Each row links to content with its msg_id_.
     */
    public IPage myReport() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("消息举报记录"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("查询消息举报记录"));

        // The buffer key is the user code plus "FrmMyMessage.myReport". content() opens the same
        // key, which is how its error message reaches this page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[] {getUserCode(), FrmMyMessage.class.getSimpleName() + ".myReport"})) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction(FrmMyMessage.class.getSimpleName() + ".myReport");

            StringField fdSearchText = new StringField(search, Lang.as("举报编号"), "report_no_");
            fdSearchText.setAutofocus(true);
            OptionField fdStatus = new OptionField(search, Lang.as("消息状态"), "status_");
            fdStatus.put("0", Lang.as("未处理"));
            fdStatus.put("1", Lang.as("已处理"));

            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");

            // readAll runs before current() is used, so the query sent to getReportMessages holds
            // the values just read into the search form.
            search.readAll();
            String submit = getRequest().getParameter("submit");
            // A non-empty submit parameter, sent by the search button, clears the action value
            // kept in the buffer.
            if (submit != null && !"".equals(submit)) {
                buff.setValue("action", "");
            }

            DataSet svr = CspServer.target(ApiMessageReport.class).getReportMessages(this, search.current());

            DataGrid grid = jspPage.createGrid(jspPage.getContent(), svr);
            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, Lang.as("举报消息编号"), "msg_id_", 15);
            StringField col2 = new StringField(grid, Lang.as("举报理由"), "desc_", 15);
            // The radio labels are listed in the same order as the option values 0 and 1 used by
            // the status filter.
            RadioField col3 = (RadioField) new RadioField(grid, Lang.as("消息状态"), "status_", 4)
                    .add(new String[] {Lang.as("未处理"), Lang.as("已处理")}).setAlign("center");
            StringField col4 = new StringField(grid, Lang.as("处理结果"), "detail_", 15);
            StringField col5 = (StringField) new StringField(grid, Lang.as("举报时间"), "create_time_", 8).setAlign("center");

            // 内容按钮
            OperaField opera = new OperaField(grid, Lang.as("操作"), 2);
            opera.setShortName("");
            opera.setValue(Lang.as("内容"));
            // Each row's content button opens FrmMyMessage.content with that row's msg_id_ as
            // msgId.
            opera.createUrl((record, url) -> {
                url.setSite(FrmMyMessage.class.getSimpleName() + ".content");
                url.putParam("msgId", record.getString("msg_id_"));
            });

            // Phones get a stacked layout of four lines. Other clients use the grid's default
            // column layout.
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, col1, opera);
                grid.addLine().addItem(col2, col3).setTable(true);
                grid.addLine().addItem(col4).setTable(true);
                grid.addLine().addItem(col5).setTable(true);
            }
            // A message stored in the buffer is shown once and then cleared, so it does not come
            // back on the next load.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * 查看举报内容
     */
    public IPage content() {
        // Shows the sender, receiver, time and subject of one reported message, chosen by the
        // msgId parameter. The left menu leads back to the report list.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu(FrmMyMessage.class.getSimpleName() + ".myReport", Lang.as("举报记录"));
        header.setPageTitle(Lang.as("消息举报详情"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("举报消息详情"));
        // Same buffer key as myReport, so a message stored here is shown there.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[] {getUserCode(), FrmMyMessage.class.getSimpleName() + ".myReport"})) {

            String msgId = getRequest().getParameter("msgId");
            DataSet svr = CspServer.target(ApiMessageReport.class)
                    .getDetailReport(this, DataRow.of("msgId", msgId));
            // A failed lookup is not shown on this page. The message is saved for the next
            // myReport page, and the grid is still built from the failed result.
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            }
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), svr);
            StringField col1 = new StringField(grid, Lang.as("发送人"), "sender", 6);
            StringField col2 = new StringField(grid, Lang.as("接收人"), "reciever", 6);
            StringField col3 = new StringField(grid, Lang.as("发送时间"), "AppDate_", 6);
            StringField col4 = new StringField(grid, Lang.as("摘要"), "Subject_", 10);
            if (getClient().isPhone()) {
                grid.addLine().addItem(col1);
                grid.addLine().addItem(col2).setTable(true);
                grid.addLine().addItem(col3).setTable(true);
                grid.addLine().addItem(col4).setTable(true);
            }
        }
        return jspPage;
    }

    /**
     * Passes the function id straight to the base class's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * Escapes the five HTML-special characters & < > " and ' for text placed in markup. Null input
     * returns null, and the empty string returns the empty string. For example, a<b becomes
     * a&lt;b.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // Capacity starts at the input length; each entity adds characters, so the builder grows
        // as needed.
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            // Arrow cases do not fall through. Each special character adds exactly its entity, and
            // any other character is copied unchanged.
            switch (ch) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(ch);
            }
        }
        return sb.toString();
    }
}
