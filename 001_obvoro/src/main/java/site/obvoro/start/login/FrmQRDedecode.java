/*
 * Lets a signed-in user upload a QR code image and follows the URL it encodes. execute renders an
 * upload form that posts multipart data to the decode function. decode parses the upload, decodes
 * the first file and redirects either to the decoded http URL or back to this form. Errors travel
 * across that redirect as a msg entry in a per-user memory buffer, which execute shows once and
 * then clears.
 */
package site.obvoro.start.login;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UISpan;

import com.google.zxing.NotFoundException;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.admin.images.QRCodeUtil;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.UIPhone;
import site.obvoro.common.ui.parts.UIFooter;

@Webform(module = "my", name = "扫码", group = MenuGroupEnum.日常操作)
@Permission
@Component
@Scope("prototype")
public class FrmQRDedecode extends CustomForm {

    @Override
    public IPage execute() {
        UICustomPage page = new UICustomPage(this);
        page.addScriptFile("js/cropper.min.js");
        page.addCssFile("css/cropper.min.css");
        page.addCssFile("css/FrmQRDedecode.css");
        page.addScriptFile("js/FrmQRDedecode.js");

        page.addScriptCode((html) -> html.println("hidePhoneToolBar();"));

        UIPhone phone = new UIPhone(page.getContent());
        UIForm form = new UIForm(phone);
        form.setId("form1");
        // Posting to FrmQRDedecode.decode routes the upload to the decode method; multipart
        // encoding is needed for the file to be sent.
        form.setAction("FrmQRDedecode.decode");
        form.setEnctype("multipart/form-data");
        new UISpan(form).setText("二维码");
        UIDiv imageDiv = new UIDiv(form).setCssClass("image-editor");
        // The field name scanPC must match the check in decode, or the upload is ignored.
        UIInput inp = new UIInput(imageDiv).setName("scanPC");
        inp.setInputType("file");
        UIDiv imageContent = new UIDiv(imageDiv).setCssClass("imageContent");
        UIDiv uploadBox = new UIDiv(imageContent).setCssClass("uploadBox");
        new UIImage(uploadBox).setId("cropperImg");
        UIDiv defaultImageDiv = new UIDiv(uploadBox).setCssClass("defaultImageDiv");
        defaultImageDiv.setCssProperty("onclick", "uploadQRCode()");
        new UIImage(defaultImageDiv).setSrc(ImageConfig.FrmQRDedecode_upload());
        new UIDiv(defaultImageDiv).setText("请上传需要识别的二维码");
        new UISpan(imageContent).setId("nameSpan");

        UIFooter footer = phone.getFooter();
        footer.addButton("重新选择", "javascript:uploadQRCode();").setCssClass("reSelect");
        footer.addButton("识别二维码", "javascript:submitImage();");

        // Uses the same buffer key as decode, so a message written there before the redirect is
        // read here; resetting it to empty keeps it from showing again on reload.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, "FrmQRDedecode", this.getUserCode())) {
            String msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return page;
    }

    public IPage decode() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, "FrmQRDedecode", this.getUserCode())) {
            try {
                // 创建一个工厂类
                DiskFileItemFactory factory = new DiskFileItemFactory();
                // 设置内存缓存阈值为 5K，超过则写入临时文件
                factory.setSizeThreshold(5 * 1024);
                // 利用工厂创建一个Handler
                ServletFileUpload upload = new ServletFileUpload(factory);
                // 接下来执行解析，这会返回一个集合
                List<FileItem> uploadFiles = upload.parseRequest(this.getRequest());

                // 只处理第一个上传项，且须为 scanPC 文件字段
                FileItem fileItem = uploadFiles.get(0);
                // Any other first item, such as an empty file or a plain form field, falls through
                // to the redirect with no message. An empty upload list makes get(0) throw, and
                // the exception text becomes the message.
                if (!fileItem.isFormField() && fileItem.getSize() != 0 && "scanPC".equals(fileItem.getFieldName())) {
                    return decodeFile(buff, fileItem);
                }
            } catch (NotFoundException e) {
                buff.setValue("msg", "不是一个有效的二维码");
            } catch (Exception e) {
                buff.setValue("msg", e.getMessage());
            }
        }
        return new RedirectPage(this, "FrmQRDedecode");
    }

    private IPage decodeFile(MemoryBuffer buff, FileItem item) throws Exception {
        InputStream is = item.getInputStream();
        String url = QRCodeUtil.decode(is);
        // Only text starting with http, which includes https, is followed; plain text or a tel:
        // link, for example, is rejected with the invalid-QR message.
        if (Utils.isEmpty(url) || !url.startsWith("http")) {
            buff.setValue("msg", "不是一个有效的二维码");
        } else {
            return new RedirectPage(this, url);
        }
        return new RedirectPage(this, "FrmQRDedecode");
    }

    @Override
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
