/*
 * Lets a user upload a QR code image and then opens the web address it holds. execute builds a
 * scan input and a multipart form that posts the "file1" image to FrmQRDedecode.decode. decode
 * decodes the image and redirects to the address when it begins with "http". In every other case
 * it writes a message into a buffer keyed by form name and user code, then redirects back here.
 * execute then shows that message once and clears it.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.DiskFileItem;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.MultipartFiles;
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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.QRCodeUtil;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UIPhone;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UIFooter;

@Webform(module = "my", name = "扫码", group = MenuGroupEnum.日常操作)
@Permission
@Component
@Scope("prototype")
public class FrmQRDedecode extends CustomForm {

    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() {
        UICustomPage page = new UICustomPage(this);
        page.addScriptFile("js/cropper.min.js");
        page.addCssFile("css/cropper.min.css");
        page.addCssFile("css/FrmQRDedecode.css");
        page.addScriptFile("js/FrmQRDedecode.js");
        // Start-up scripts hide both toolbars and start the heartbeat with argument 0.
        page.addScriptCode((html) -> {
            html.println("hidePhoneToolBar();");
            html.println("hideToolBar();");
            html.print("initHeartbeat(0);");
        });
        UIPhone phone = new UIPhone(page.getContent());
        UIForm form2 = new UIForm(phone);
        form2.setId("scanForm");
        new UIInput(form2).setName("scanInput");
        page.addScriptCode(html -> {
            html.println("initScanEvent();initPadScanInput('scanInput');");
        });
        UIForm form = new UIForm(phone);
        form.setId("form1");
        // The form must be multipart so decode can read the chosen file through MultipartFiles.
        form.setAction("FrmQRDedecode.decode");
        form.setEnctype("multipart/form-data");
        new UISpan(form).setText(Lang.as("二维码"));
        UIDiv imageDiv = new UIDiv(form).setCssClass("image-editor");
        UIInput inp = new UIInput(imageDiv).setName("file1");
        inp.setInputType("file");

        UIDiv imageContent = new UIDiv(imageDiv).setCssClass("imageContent");
        UIDiv uploadBox = new UIDiv(imageContent).setCssClass("uploadBox");

        new UIImage(uploadBox).setId("cropperImg"); // 图片内容
        UIDiv defaultImageDiv = new UIDiv(uploadBox).setCssClass("defaultImageDiv");
        // Clicking the placeholder image calls uploadQRCode(), the same function the footer's 重新选择
        // button uses.
        defaultImageDiv.setCssProperty("onclick", "uploadQRCode()");
        new UIImage(defaultImageDiv).setSrc(imageConfig.FrmQRDedecode_upload());
        new UIDiv(defaultImageDiv).setText(Lang.as("请上传需要识别的二维码"));

        new UISpan(imageContent).setId("nameSpan");

        UIFooter footer = phone.getFooter();
        footer.addButton(Lang.as("重新选择"), "javascript:uploadQRCode();").setCssClass("reSelect");
        footer.addButton(Lang.as("识别二维码"), "javascript:submitImage();");

        // 内存数据读取
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, "FrmQRDedecode", getUserCode())) {
            String errMsg = buff.getString("msg");
            // The message is cleared right after it is shown, so reloading the page does not show
            // it again.
            if (!Utils.isEmpty(errMsg)) {
                page.setMessage(errMsg);
                buff.setValue("msg", "");
            }
            boolean warn = buff.getBoolean("warn");
            // The warning sound plays once and the flag is reset, in the same way as the message.
            if (warn) {
                page.addScriptCode((html) -> {
                    html.print("playWarnVoice();");
                });
                buff.setValue("warn", "");
            }
        }
        return page;
    }

    public IPage decode() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, "FrmQRDedecode", getUserCode())) {
            try {
                List<DiskFileItem> uploadFiles = MultipartFiles.get(this);
                // The first part may be a plain form field; if so, the first non-empty file part
                // is used instead, and the original part is kept when there is no file part.
                DiskFileItem fileItem = uploadFiles.get(0);
                if (fileItem.isFormField()) {
                    fileItem = uploadFiles.stream().filter(item -> !item.isFormField() && item.getSize() != 0).findFirst()
                            .orElse(fileItem);
                }
                // 只识别字段名为 file1 的非空上传文件
                if ((!fileItem.isFormField()) && fileItem.getSize() != 0
                        && MultipartFiles.MultipartFileEnum.file1.name().equals(fileItem.getFieldName())) {
                    InputStream is = fileItem.getInputStream();
                    String url = QRCodeUtil.decode(is);
                    // Three outcomes: an empty result is an invalid code, text not starting with
                    // "http" (https passes) is reported with its content, and anything else is
                    // opened directly.
                    if (Utils.isEmpty(url)) {
                        buff.setValue("msg", Lang.as("不是一个有效的二维码."));
                    } else if (!url.startsWith("http")) {
                        buff.setValue("msg", String.format(Lang.as("不是一个有效的网址：%s"), url));
                    } else {
                        return new RedirectPage(this, url);
                    }
                }
            } catch (NotFoundException e) {
                buff.setValue("msg", Lang.as("不是一个有效的二维码"));
                return new RedirectPage(this, "FrmQRDedecode");
            } catch (Exception e) {
                buff.setValue("msg", e.getMessage());
                return new RedirectPage(this, "FrmQRDedecode");
            }
        }
        // Reached whenever decoding did not produce an address to open, after any message has been
        // stored in the buffer.
        return new RedirectPage(this, "FrmQRDedecode");
    }

    /**
     * Dispatches the named function through the base class's default handler.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
