/*
 * Shows the signed-in user's QR code page and stores an uploaded picture of that code. execute
 * reads the return link and user fields through a per-user memory buffer and asks SvrCreateQRCode
 * for a record. It then encodes the external site address joined with "i." and the record's code_
 * into a QR widget, and adds a save button. On phones it also adds a share action. generateQRCode
 * is the upload target named in the script argument that execute builds. It stores the "file1"
 * part in MongoOSS under a path scoped by corporation and user, and returns its URL.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.mis.core.DiskFileItem;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.MultipartFiles;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;

import com.google.zxing.WriterException;

import java.io.IOException;
import java.util.List;

import org.apache.commons.fileupload2.core.FileUploadException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.qrcode.UIQrCode;
import site.obvoro.common.my.forms.ui.qrcode.UISavePicture;
import site.obvoro.common.my.services.ObvoroOss;
import site.obvoro.common.QRCode.service.SvrCreateQRCode;

@Webform(module = "my", name = "我的二维码", group = MenuGroupEnum.日常操作)
@Component
@Permission("users")
@Scope("prototype")
@Description("用户-二维码生成")
@LastModified(name = "王五", date = "2023-10-23")
public class FrmQRCodeCreateUser extends CustomForm {

    @Autowired
    private ObvoroOss obvoroOss;
    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() throws Exception {
        // Request values below are read through this buffer, which is keyed by user code and form
        // name and closed when execute returns, including on the early message returns.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQRCodeCreateUser")) {
            UICustomPage customPage = new UICustomPage(this);

            customPage.addScriptFile("js/jui.vine/html2canvas.min.js");
            customPage.addCssFile("css/FrmCarQrCode.css");
            customPage.addScriptFile("js/FrmWebFreightShipping.js");

            // 接收参数
            String returnUrl = customPage.getValue(buff, "returnUrl");
            String returnName = customPage.getValue(buff, "returnName");
            String userCode = customPage.getValue(buff, "userCode");
            String userName = customPage.getValue(buff, "userName");

            UIToolbar toolbar = customPage.getToolBar(this);
            // 添加 操作说明模块
            UISheetHelp section = new UISheetHelp(toolbar);
            section.setCaption(Lang.as("操作说明"));
            section.addLine(Lang.as("可以扫码添加好友或进行其他操作"));

            UIHeader header = customPage.getHeader();
            // An empty returnUrl or returnName falls back to FrmMine with the label 个人中心, so the
            // back link always has a target and a caption.
            header.addLeftMenu(Utils.isEmpty(returnUrl) ? "FrmMine" : returnUrl,
                    Utils.isEmpty(returnName) ? Lang.as("个人中心") : returnName);
            header.setPageTitle(Lang.as("我的二维码"));

            DataSet svr = SpringBean.get(SvrCreateQRCode.class).buildUserQRCode(this,
                    DataRow.of("user_code_", userCode, "user_name_", userName));
            // A failed call shows the service's own message; a successful call with no rows shows
            // a generic retry message instead of reading an empty record.
            if (svr.isFail()) {
                return customPage.setMessage(svr.message());
            }
            if (svr.eof()) {
                return customPage.setMessage(Lang.as("获取二维码失败，请稍后重试或者联系客服反馈"));
            }
            MyConfig myConfig = SpringBean.get(MyConfig.class);
            DataRow current = svr.current();
            String website = myConfig.external();
            // Example: if external() gives S and code_ is ab12, the encoded address is S/i.ab12.
            String url = String.join("/", website, "i." + current.getString("code_"));
            String installUrl = UrlRecord.builder(url).build().getUrl();

            UIDiv freightShipBox = new UIDiv(customPage.getContent()).setCssClass("freightShipBox");
            UIDiv qrCodeBox = new UIDiv(freightShipBox).setCssClass("qrCodeBox");
            UIDiv qrBox = new UIDiv(qrCodeBox).setCssClass("qrBox");
            // The name and the QR code both sit inside .qrBox, the element the save button and the
            // share script both select, so the captured image shows both.
            new UISpan(qrBox).setText(current.getString("name_"));
            UIQrCode qrCode = new UIQrCode(qrBox);
            qrCode.setCode(installUrl);

            // The argument is the literal text of three JS string arguments: the element selector,
            // a file name built as label_userName_userCode_code, and the form method that receives the
            // uploaded image.
            String param = String.format("\".qrBox\", \"%s_%s_%s_%s\", \"FrmQRCodeCreateUser.generateQRCode\"", Lang.as("用户码"),
                    getSession().getUserName(), getSession().getUserCode(), current.getString("code_"));
            // save 按钮
            UISavePicture saveButton = new UISavePicture(qrCodeBox);
            saveButton.setSelector(".qrBox");
            saveButton.setPictureName(current.getString("name_"));
            // Only phone clients get the share icon and caption, and both run shareWXDom with the
            // same three-argument string.
            if (customPage.isPhone()) {
                String click = String.format("shareWXDom(%s)", param);
                new UIImage(freightShipBox).setSrc(imageConfig.Share_Weixin()).setOnclick(click);
                new UISpan(freightShipBox).setOnclick(click).setText(Lang.as("微信分享"));
            }
            return customPage;
        }
    }

    public IPage generateQRCode() throws WriterException, IOException, FileUploadException {
        List<DiskFileItem> uploadFiles = MultipartFiles.get(this);
        // Only parts whose field name is exactly "file1" are used; when none is present,
        // list.get(0) throws IndexOutOfBoundsException.
        List<DiskFileItem> list = uploadFiles.stream().filter(item -> "file1".equals(item.getFieldName())).toList();
        DiskFileItem fileField = list.get(0);
        // Example: corp C1, user U1 and upload name dir/pic give
        // C1/U1/qrcode/FrmQRCodeCreate/pic.png; ".png" is always appended, so pic.png becomes
        // pic.png.png.
        String fileName = String.join("/", getCorpNo(), getUserCode(), "qrcode", "FrmQRCodeCreate",
                baseName(fileField.getName()).concat(".png"));
        // An existing object is not uploaded again, and that reply carries only url, without the
        // ossFileName key that a fresh upload adds.
        if (MongoOSS.exist(fileName)) {
            return new JsonPage(this).put("url", String.join("/", obvoroOss.host(), fileName));
        }

        MongoOSS.upload(fileName, fileField.getInputStream(), null);
        return new JsonPage(this).put("url", String.join("/", obvoroOss.host(), fileName)).put("ossFileName",
                fileName);
    }

    /**
     * Keeps the text after the last '/' or '\\', whichever comes later; with neither present, pos
     * is -1 and the whole name is returned, e.g. a\\b/c.png gives c.png.
     */
    private static String baseName(String name) {
        int pos = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(pos + 1);
    }

    /**
     * Dispatches the named function through the base class's default handler.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
