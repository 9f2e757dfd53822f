/*
 * Base for forms that must supply a QR code page through getQRCode.
 */
package site.obvoro.common.admin.qrcode;

import cn.cerc.mis.core.IPage;

import site.obvoro.common.ui.CustomForm;

public abstract class CustomQRForm extends CustomForm {

    public abstract IPage getQRCode();
}
