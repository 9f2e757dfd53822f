/*
 * Shows the current corporation's QR code for other companies or drivers to scan, with a button
 * that saves the code as an image. execute checks the account set and asks SvrCreateQRCode for the
 * code record. It then renders the record's name, a QR code for an address built from the
 * configured external base and the record code, and an expiry date when the record has one.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UISpan;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.qrcode.UIQrCode;
import site.obvoro.common.my.forms.ui.qrcode.UISavePicture;
import site.obvoro.common.QRCode.service.SvrCreateQRCode;

@Webform(module = "it", name = "企业二维码", group = MenuGroupEnum.日常操作)
@Component
@Permission("users")
@Scope("prototype")
@LastModified(name = "张三", date = "2023-10-30")
public class FrmQRCodeCreateCorporation extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQRCodeCreateCorporation")) {
            UICustomPage page = new UICustomPage(this);
            page.addCssFile("css/FrmCarQrCode.css");

            UIToolbar buttons = page.getToolBar(this);
            UISheetHelp section = new UISheetHelp(buttons);
            section.setCaption(Lang.as("操作说明"));
            section.addLine(Lang.as("1.可以发送给其他企业进行扫码互联"));
            section.addLine(Lang.as("2.可以发送给司机进行扫码关联，关联后司机可以看到所发布的公开货源"));

            //账套
            String corp = getCorpNo();
            // Without an account set code, no QR request is made.
            if (Utils.isEmpty(corp)) {
                return page.setMessage(Lang.as("帐套 不允许为空"));
            }

            //后台服务
            var svr = SpringBean.get(SvrCreateQRCode.class);
            DataSet svr_ds = svr.buildCorporationQrCode(this, DataRow.of("corpNo", corp));
            if (svr_ds.isFail()) {
                return page.setMessage(svr_ds.message());
            }
            // A successful call that returns no record is reported apart from a service failure,
            // and only the current record is used after that.
            if (svr_ds.eof()) {
                return page.setMessage(Lang.as("获取二维码失败，请稍后重试或者联系客服反馈"));
            }
            DataRow qrDatas = svr_ds.current();

            UIDiv freightShipBox = new UIDiv(page.getContent());
            freightShipBox.setCssClass("freightShipBox");

            UIDiv qrCodeBox = new UIDiv(freightShipBox);
            qrCodeBox.setCssClass("qrCodeBox");

            UIDiv qrBox = new UIDiv(qrCodeBox);
            qrBox.setCssClass("qrBox");

            var title_span = new UISpan(qrBox);
            title_span.setText(qrDatas.getString("name_"));
            MyConfig myConfig = SpringBean.get(MyConfig.class);
            // The encoded address is the external base, a slash, then "i." and the code; a base B
            // with code 42 gives B/i.42.
            String installUrl = String.join("/", myConfig.external(), "i." + qrDatas.getString("code_"));
            var qrCode = new UIQrCode(qrBox);
            qrCode.setCode(installUrl);

            // The expiry line is added only when the record has a value for it.
            if (qrDatas.hasValue("expiration_time_")) {
                var date_span = new UISpan(qrBox);
                date_span.setText(qrDatas.getString("expiration_time_"));
            }

            var ui = new UISavePicture(qrCodeBox);
            ui.setPictureName(qrDatas.getString("name_"));
            // The saved picture is taken from the .qrBox element, which holds the title, the code
            // and any expiry date, and is named after the record name.
            ui.setSelector(".qrBox");
            return page;
        }
    }

    @Override
    public String _call(String procedure) throws Exception {
        return super.callDefault(procedure);
    }
}
