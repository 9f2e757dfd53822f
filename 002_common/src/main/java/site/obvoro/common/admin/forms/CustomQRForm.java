/*
 * Abstract CustomForm base whose subclasses must return an IPage from getQRCode.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.mis.core.IPage;

import site.obvoro.common.my.forms.ui.CustomForm;

public abstract class CustomQRForm extends CustomForm {

    public abstract IPage getQRCode();
}
