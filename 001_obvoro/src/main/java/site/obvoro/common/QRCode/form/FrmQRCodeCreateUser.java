/*
 * Shows the signed-in user's personal QR code and handles the upload of its rendered image.
 * execute asks a local service for a code record for the given user, builds an in-app link from it
 * and renders the name, the QR image and an optional expiry. It then wires a download button, and
 * on phones a WeChat share action, to client-side functions. Both get the same argument string,
 * which names the capture selector, a picture name and this form's generateQRCode entry.
 * generateQRCode reads a multipart request, stores the "file" part under a path built from the
 * account, the user and the file name, and returns its address as JSON.
 */
package site.obvoro.common.QRCode.form;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;

import com.google.zxing.WriterException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.Original;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.ObvoroOss;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.qrcode.UIQrCode;

/**
 * 用户二维码
 */
@Webform(module = "my", name = "我的二维码", group = MenuGroupEnum.日常操作)
@Component
@Permission("users")
@Scope("prototype")
@Description("用户-二维码生成")
@LastModified(name = "王小明", date = "2023-10-23")
public class FrmQRCodeCreateUser extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQRCodeCreateUser");) {
            var page = new UICustomPage(this);
            page.addScriptFile("js/jui.vine/html2canvas.min.js");
            page.addCssFile("css/FrmCarQrCode.css");
            page.addScriptFile("js/FrmWebFreightShipping.js");

            String returnUrl = page.getValue(buff, "returnUrl");
            String returnName = page.getValue(buff, "returnName");
            String userCode = page.getValue(buff, "userCode");
            String userName = page.getValue(buff, "userName");

            var toolbar = page.getToolBar(this);
            var section = new UISheetHelp(toolbar);
            section.setCaption("操作说明");
            section.addLine("可以扫码添加好友或进行其他操作");

            var header = page.getHeader();
            header.addLeftMenu(Utils.isEmpty(returnUrl) ? "FrmMine" : returnUrl,
                    Utils.isEmpty(returnName) ? "个人中心" : returnName);
            header.setPageTitle("我的二维码");

            // The user code and name read above are passed straight to the service, which decides
            // which code record to return.
            ServiceSign svr = AdminServices.SvrCreateQRCode.buildUserQRCode.callLocal(this,
                    DataRow.of("user_code_", userCode, "user_name_", userName));
            if (svr.isFail()) {
                return page.setMessage(svr.message());
            }
            if (svr.dataOut().eof()) {
                return page.setMessage("获取二维码失败，请稍后重试或者联系客服反馈");
            }

            var current = svr.dataOut().current();

            String url = String.join("/", Original.external(), "i." + current.getString("code_"));
            // The link gets openType=inApp added to it, so the encoded URL differs from the
            // company page's link by that query parameter.
            String installUrl = UrlRecord.builder(url).put("openType", "inApp").build().getUrl();

            // 控件
            var freightShipBox = new UIDiv(page.getContent()).setCssClass("freightShipBox");
            var qrCodeBox = new UIDiv(freightShipBox).setCssClass("qrCodeBox");
            var qrBox = new UIDiv(qrCodeBox).setCssClass("qrBox");

            var qrName = new UISpan(qrBox).setText(current.getString("name_"));

            var qrCode = new UIQrCode(qrBox);
            qrCode.setCode(installUrl);

            if (current.hasValue("expiration_time_")) {
                var expirationTime = new UISpan(qrBox).setText("有效期：" + current.getString("expiration_time_"));
            }

            // The result is three quoted JavaScript arguments: the selector, a picture name and
            // the upload function. For example, user Li with code 1001 and code_ X9 gives
            // ".qrBox", "用户码_Li_1001_X9", "FrmQRCodeCreateUser.generateQRCode".
            String param = String.format("\".qrBox\", \"用户码_%s_%s_%s\", \"FrmQRCodeCreateUser.generateQRCode\"",
                    getSession().getUserName(), getSession().getUserCode(), current.getString("code_"));

            var download = new UIButton(new UIDiv(qrCodeBox).setCssClass("downloadBox"))
                    .setText("下载图片")
                    .setCssProperty("onclick", String.format("downloadDom(%s)", param));

            // The share icon and its label are added only on phone clients, and both call
            // shareWXDom with the same arguments as the download button.
            if (page.isPhone()) {
                // 微信分享
                String clickEvent = String.format("shareWXDom(%s)", param);

                new UIImage(freightShipBox).setSrc(ImageConfig.Share_Weixin())
                        .setOnclick(clickEvent);
                new UISpan(freightShipBox).setOnclick(clickEvent).setText("微信分享");
            }

            return page;
        }
    }

    /**
     * 上传二维码图片，返回访问地址
     */
    public IPage generateQRCode() throws WriterException, IOException, FileUploadException {
        // Uploaded parts of up to 5 × 1024 = 5120 bytes stay in memory, and larger ones are
        // written to temporary disk files.
        DiskFileItemFactory factory = new DiskFileItemFactory();
        factory.setSizeThreshold(5 * 1024);
        ServletFileUpload upload = new ServletFileUpload(factory);

        List<FileItem> uploadFiles = upload.parseRequest(getRequest());
        // Parts are keyed by form field name, and Collectors.toMap throws IllegalStateException if
        // two parts share a field name.
        Map<String, FileItem> parmasMap = uploadFiles.stream()
                .collect(Collectors.toMap(item -> item.getFieldName(), item -> item));

        FileItem fileField = parmasMap.get("file");

        // The storage path is account/user/qrcode/FrmQRCodeCreate/<name>.png. For example, account
        // A, user U and file name "x/y" give A/U/qrcode/FrmQRCodeCreate/x_y.png.
        String fileName = String.join("/", getCorpNo(), getUserCode(), "qrcode", "FrmQRCodeCreate",
                toFileSegment(fileField.getName()).concat(".png"));

        // A path that already exists is not uploaded again, and that response carries only url,
        // without ossFileName.
        if (MongoOSS.exist(fileName)) {
            return new JsonPage(this).put("url", String.join("/", ObvoroOss.host(), fileName));
        }

        MongoOSS.upload(fileName, fileField.getInputStream(), null);

        return new JsonPage(this).put("url", String.join("/", ObvoroOss.host(), fileName)).put("ossFileName",
                fileName);
    }

    /**
     * Turns both '/' and '\' into '_', so a client-supplied name cannot add directory levels to
     * the storage path.
     */
    private static String toFileSegment(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
