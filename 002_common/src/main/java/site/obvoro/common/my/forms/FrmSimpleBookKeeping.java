/*
 * Edits and saves one simple bill on a single form. With bookNo, the bill is first loaded through
 * SvrSimpleBookKeeping.download into the form; the fields are built next, and the posted values
 * are then read over them. On a save or final post, a bill with no number gets one from
 * getDraftNo. The FIELDS columns, the number and a status (0 draft, 1 effective) then go to
 * modify, and on success the user is redirected to the shop's daily count for the bill's date and
 * that status. A failed load shows only the message; a failed save redraws the form with what was
 * entered and the message.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;

/**
 * 简易记账, where FrmSimpleShopManage sends the user (a draft's 编号 on 每日营业统计, with bookNo): one
 * customer's bill is entered, or a draft changed, and kept as a draft or made effective (生效), which the
 * shop's daily and 7-day counts show. Without bookNo the bill is new and gets its number when first saved.
 */
@Webform(module = "my", name = "简易记账", group = MenuGroupEnum.日常操作)
@Permission("users")
@Component
@Scope("prototype")
public class FrmSimpleBookKeeping extends CustomForm {
    /**
     * The columns sent to modify, by their form names. BookNo_ and Status_ are added separately,
     * and TBDate_ and any other loaded column are not sent.
     */
    private static final String[] FIELDS = { "Mobile_", "Name_", "Content_", "Amount_", "PayType_", "GiveAmount_",
            "Integral_", "Remark_" };

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmSimpleShopManage", Lang.as("店铺设置"));
        header.setPageTitle(Lang.as("简易记账"));

        // Absent or empty for a new bill.
        String bookNo = getRequest().getParameter("bookNo");
        UIFormVertical form = jspPage.createForm();
        form.setAction("FrmSimpleBookKeeping");
        // For a new bill, today's date in FastDate's text form is the date the redirect uses.
        String tbDate = new FastDate().toString();
        if (!Utils.isEmpty(bookNo)) {
            ServiceSign svr = FinanceServices.SvrSimpleBookKeeping.download.callLocal(this, DataRow.of("BookNo_", bookNo));
            if (svr.isFail())
                return jspPage.setMessage(svr.dataOut().message());
            // Copies every column of the loaded head into the form's row, including TBDate_, which
            // is read just below.
            form.current().copyValues(svr.dataOut().head());
            // Keeping bookNo in the post URL makes the save update this bill instead of drawing a
            // new number.
            form.setAction(UrlRecord.builder("FrmSimpleBookKeeping").put("bookNo", bookNo).build().getUrl());
            // An existing bill returns to the daily count of its own date, not today's.
            tbDate = form.current().getFastDate("TBDate_").toString();
            new UISheetHelp(jspPage.getToolBar(this)).addLine(Lang.as("编号：%s"), bookNo);
        }

        new StringField(form, Lang.as("手机号"), "Mobile_");
        new StringField(form, Lang.as("姓名"), "Name_");
        new StringField(form, Lang.as("计算内容"), "Content_");
        new DoubleField(form, Lang.as("金额"), "Amount_");
        // PayType_ is held as the code "0" to "3"; the labels are only what the option list shows.
        new OptionField(form, Lang.as("支付方式"), "PayType_").put("0", Lang.as("微信")).put("1", Lang.as("支付宝"))
                .put("2", Lang.as("刷卡")).put("3", Lang.as("现金"));
        new DoubleField(form, Lang.as("找零"), "GiveAmount_");
        new DoubleField(form, Lang.as("积分抵扣"), "Integral_");
        new StringField(form, Lang.as("备注"), "Remark_");

        // readAll reads the posted values into the form's row over any loaded ones and returns the
        // operation the button sent; a plain visit sends neither save nor final.
        String opera = form.readAll();
        if ("save".equals(opera) || "final".equals(opera)) {
            // A new bill draws its number only at its first save, so opening the page and leaving
            // it uses no number.
            if (Utils.isEmpty(bookNo)) {
                ServiceSign draft = FinanceServices.SvrSimpleBookKeeping.getDraftNo.callLocal(this, new DataRow());
                if (draft.isFail())
                    return jspPage.setMessage(draft.dataOut().message());
                bookNo = draft.dataOut().head().getString("BookNo_");
            }
            // 生效 sends final, giving status 1; 保存草稿 sends save, giving 0.
            int status = "final".equals(opera) ? 1 : 0;
            DataRow headIn = new DataRow().copyValues(form.current(), FIELDS);
            headIn.setValue("BookNo_", bookNo).setValue("Status_", status);
            ServiceSign svr = FinanceServices.SvrSimpleBookKeeping.modify.callLocal(this, headIn);
            // On success the user lands on the daily count for this bill's date, filtered to the
            // status just saved, where the bill now appears.
            if (svr.isOk())
                return new RedirectPage(this, UrlRecord.builder("FrmSimpleShopManage.dailyCount")
                        .put("tbDate", tbDate).put("status", status).build().getUrl());
            // On failure the method falls through and redraws the form with the posted values and
            // the service message.
            jspPage.setMessage(svr.dataOut().message());
        }

        UIFooter footer = jspPage.getFooter();
        // Both buttons submit the same form; the second argument is the operation that readAll
        // returns above.
        footer.addButton(Lang.as("保存草稿"), String.format("javascript:submitForm('%s','save')", form.getId()));
        footer.addButton(Lang.as("生效"), String.format("javascript:submitForm('%s','final')", form.getId()));
        return jspPage;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
