/*
 * Builds the page for recharging account credit; the server returns markup only and reads no
 * request data here. It lays out a toolbar help line, a header with a link to the payment
 * registration page, and a form with a required number field for the amount. Two payment choices
 * follow, WeChat Pay and Alipay, each with an icon, a label and a hidden input. The confirm button
 * calls the page script's finish(), so any submit or payment step happens in js/FrmPayRequest.js,
 * not in this class.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.Permission;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UIP;
import cn.cerc.ui.vcl.UISpan;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;

@Permission("guest")
@Component
@Scope("prototype")
public class FrmPayRequest extends AbstractForm {

    /**
     * Supplies the icon image sources for the two payment options.
     */
    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/FrmPayRequest.css");
        jspPage.addScriptFile("js/FrmPayRequest.js");
        //---------------------toolbar------------------------
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp help = new UISheetHelp(toolbar);
        help.addLine(Lang.as("藤币充值"));
        //---------------------headerNav------------------------
        UIHeader header = jspPage.getHeader();
        // Left header link to the TFrmPayment form, labelled as payment registration.
        header.addLeftMenu("TFrmPayment", Lang.as("缴费登记"));
        header.setPageTitle(Lang.as("藤币充值"));
        setName(Lang.as("藤币充值"));
        //---------------------content------------------------
        UIForm form = new UIForm(jspPage.getContent());
        form.setId("form");
        UIDiv cardType = new UIDiv(form);
        cardType.setCssClass("Card-type mb_10");
        UIDiv itemText = new UIDiv(cardType);
        itemText.setCssClass("item-text");
        UIInput price = new UIInput(itemText);
        // A number input allows decimals, so the integer-only rule below is stated to the user as
        // text but not enforced by this markup.
        price.setInputType("number");
        price.setCssClass("inputCancelDefault").setId("price");
        price.setName("price").setRequired(true);
        price.setPlaceholder(Lang.as("请输入充值金额"));
        // These are set through setCssProperty in addition to setRequired above.
        price.setCssProperty("autofocus", "autofocus").setCssProperty("required", "required").setCssProperty("autocomplete", "off");
        new UISpan(itemText).setText(Lang.as("元")).setCssClass("yuan");

        UIP notice = new UIP(form);
        notice.setCssClass("notice");
        new UISpan(notice).setText(Lang.as("注意：充值金额只允许为整数"));


        new UIDiv(form).setText(Lang.as("请选择支付方式"))
                .setCssClass("title");
        UIDiv payContent = new UIDiv(form);
        payContent.setId("card_box").setCssClass("Card-type mt_10");


        UIDiv weixin = new UIDiv(payContent);
        // WeChat Pay is the only option built with the "on" class; data-val gives the page script
        // a text name for the choice.
        weixin.setCssClass("item on").setCssProperty("data-val", "weixin");
        new UIImage(weixin).setSrc(imageConfig.WeChatPay()).setCssClass("icon");
        new UISpan(weixin).setText(Lang.as("微信支付"));
        UIInput wxInput = new UIInput(weixin);
        // Both hidden inputs use the name payTppe as spelled here, with value 1 for WeChat Pay and
        // 2 for Alipay; any reader of this field must use that exact name.
        wxInput.setName("payTppe").setInputType("hidden");
        wxInput.setValue("1").setCssClass("inputCancelDefault").setCssProperty("autocomplete", "off");
        new UIP(weixin);
        
        UIDiv zhifubao = new UIDiv(payContent);
        zhifubao.setCssClass("item").setCssProperty("data-val", "alipay");
        new UIImage(zhifubao).setSrc(imageConfig.AliPay()).setCssClass("icon");
        new UISpan(zhifubao).setText(Lang.as("支付宝支付"));
        UIInput zfbInput = new UIInput(zhifubao);
        zfbInput.setName("payTppe").setInputType("hidden");
        zfbInput.setValue("2").setCssClass("inputCancelDefault").setCssProperty("autocomplete", "off");
        new UIP(zhifubao);
        
        // The button sits in the page content outside the form, and its type is "button", so
        // clicking it never submits the form by itself.
        UIDiv cardButton = new UIDiv(jspPage.getContent());
        cardButton.setCssClass("Card-button mt10");
        new UIButton(cardButton).setType("button").setOnclick("finish()").setText(Lang.as("确认")).setCssClass("new-btn-login");
        return jspPage;
    }

    /**
     * Routes a function id to the framework's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
