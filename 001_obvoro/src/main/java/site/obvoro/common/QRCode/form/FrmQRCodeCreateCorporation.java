/*
 * Builds the page that shows the current account's company QR code. The account number is checked
 * first, then passed to a local service that returns one record holding the display name, the code
 * and an optional expiry. The code is joined onto the external site address to form the link the
 * QR image encodes. A help box explains what the code is for, and a save control captures the QR
 * box as a picture named after the company.
 */
package site.obvoro.common.QRCode.form;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UISpan;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.Original;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.qrcode.UIQrCode;
import site.obvoro.common.ui.qrcode.UISavePicture;

@Webform(module = "it", name = "企业二维码", group = MenuGroupEnum.日常操作)
@Component
@Permission("users")
@Scope("prototype")
@Description("企业-二维码生成")
@LastModified(name = "王小明", date = "2023-10-30")
public class FrmQRCodeCreateCorporation extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmQRCodeCreateCorporation")) {
            UICustomPage page = new UICustomPage(this);
            page.addCssFile("css/FrmCarQrCode.css");

            var header = page.getHeader();
            header.addLeftMenu("it", "系统设置");
            header.setPageTitle("企业二维码");

            // 操作说明
            var toolbar = page.getToolBar(this);
            var section = new UISheetHelp(toolbar);
            section.setCaption("操作说明");
            section.addLine("1.可以发送给其他企业进行扫码互联");
            section.addLine("2.可以发送给司机进行扫码关联，关联后司机可以看到所发布的公开货源");

            // An empty account number stops here with a message, before any service call is made.
            String corp = this.getCorpNo();
            if (Utils.isEmpty(corp)) {
                return page.setMessage("帐套 不允许为空");
            }

            var svr = AdminServices.SvrCreateQRCode.buildCorporationQrCode.callLocal(this,
                    DataRow.of("corpNo", corp));
            // On failure, the service's own message from its output dataset is shown to the user
            // in place of the code.
            if (svr.isFail()) {
                return page.setMessage(svr.dataOut().message());
            }

            // A successful call that returns no rows is still treated as an error, because the
            // page needs a current row to read.
            if (svr.dataOut().eof()) {
                return page.setMessage("获取二维码失败，请稍后重试或者联系客服反馈");
            }

            DataRow record = svr.dataOut().current();

            var freightShipBox = new UIDiv(page.getContent()).setCssClass("freightShipBox");
            var qrCodeBox = new UIDiv(freightShipBox).setCssClass("qrCodeBox");
            var qrBox = new UIDiv(qrCodeBox).setCssClass("qrBox");

            new UISpan(qrBox).setText(record.getString("name_"));

            // The encoded link is the external site root plus "i." and the code. For example, code
            // "K7" gives root + "/i.K7".
            String installUrl = String.join("/", Original.external(), "i." + record.getString("code_"));

            var qrCode = new UIQrCode(qrBox);
            qrCode.setCode(installUrl);

            // The expiry line appears only when the record carries an expiration_time_ value.
            if (record.hasValue("expiration_time_")) {
                new UISpan(qrBox).setText(record.getString("expiration_time_"));
            }

            // 保存图片
            var saveButton = new UISavePicture(qrCodeBox);
            saveButton.setPictureName(record.getString("name_"));
            // The selector points the save control at the inner box, so the saved picture holds
            // the name, the QR image and the expiry, but not the save control itself.
            saveButton.setSelector(".qrBox");
            return page;
        }
    }

    /**
     * Dispatches funcId through the base form's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
