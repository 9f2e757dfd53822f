/*
 * Shows a company's platform fee payments and the pages for paying by QR code. execute builds a
 * search form whose dates default to the current month, reads the request into the form's row, and
 * sends those filters with the company number to ApiCharge.PaymentList. It shows the result as
 * stacked blocks on phones and as a grid on other clients. A per-user MemoryBuffer holds the
 * search state and a message shown once, and is closed in finally. collet_alipay and collet_wexin
 * redirect to collet with channel 1 or 2, and collet shows payment instructions and a QR image
 * picked by that parameter.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Submenu;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TypeSet;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.csp.api.ApiCharge;
import site.obvoro.csp.api.CspServer;

@Webform(module = "it", name = "平台缴费管理", group = MenuGroupEnum.日常操作)
@Permission("base.account.manage")
@Component
@Scope("prototype")
public class TFrmPayment extends CustomForm {

    /**
     * Injected by Spring; collet reads the two QR image sources from it.
     */
    @Autowired
    private ImageConfig imageConfig;

    @Override
    @Submenu(order = 2, parent = "", subname = "缴费历史")
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("查询缴费记录及缴费登记"));
        section.addLine(Lang.as("您可以直接使用系统App或者微信公众号进行使用费充值"));

        // Keyed by buffer type, user code and form name, so each user keeps their own search
        // values and pending message between requests; the finally block closes it on every path,
        // including the early return on service failure.
        MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmPayment");
        try {
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).action("TFrmPayment").dataRow(new DataRow()).strict(false);


            SsrFormStyleDefault style = search.defaultStyle();
            // The template id comes from the class name, here "TFrmPayment_execute_search".
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            // The empty key is the "请选择" placeholder; the selected key, empty or "0" to "3", is
            // passed to the service unchanged as payproject.
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                    style.getString(Lang.as("缴费项目"), "PayProject_")
                            .toMap("", Lang.as("请选择"))
                            .toMap("0", Lang.as("平台使用费"))
                            .toMap("1", Lang.as("客制报表费"))
                            .toMap("2", Lang.as("短信费"))
                            .toMap("3", Lang.as("其他"))
            ));

            search.addBlock(style.getDateRange(Lang.as("缴费日期"), "TBDate_From", "TBDate_To")
                    .placeholder("yyyy-MM-dd")
                    .pattern("\\d{4}-\\d{2}-\\d{2}")
            ).display(ViewDisplay.强制显示.ordinal());

            // Defaults are set before loadConfig and readAll so that values read from the request
            // can replace them; a visit on any day of a month searches from that month's first day
            // to its last.
            search.dataRow().setValue("TBDate_From", new FastDate().toMonthBof().getDate());
            search.dataRow().setValue("TBDate_To", new FastDate().toMonthEof().getDate());
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            // Form field names are mapped to the service's own keys (payproject, date, date2), and
            // the company comes from the session, not the request.
            DataRow headIn = new DataRow();
            headIn.setValue("payproject", search.dataRow().getString("PayProject_"));
            headIn.setValue("date", search.dataRow().getString("TBDate_From"));
            headIn.setValue("date2", search.dataRow().getString("TBDate_To"));
            headIn.setValue("CorpNo_", this.getCorpNo());
            DataSet dataOut = CspServer.target(ApiCharge.class).PaymentList(this, headIn);
            // On failure only the service message is shown and no list is built.
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            // On phones each record becomes a stack of labelled blocks instead of a grid row.
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();

                VuiBlock2101 block = new VuiBlock2101(chunk);
                block.slot0(chunkStyle.getIt());
                block.slot1(chunkStyle.getRowString(Lang.as("缴费日期"), "PayDate_"));
                block = new VuiBlock2101(chunk);
                block.slot0(chunkStyle.getRowNumber(Lang.as("充值金额"), "PayMoney_"));
                block.slot1(chunkStyle.getRowNumber(Lang.as("兑换藤币"), "PayTcoin_"));
                block = new VuiBlock2101(chunk);
                // The stored project and pay type values are shown as labels taken from TypeSet's
                // map values, in that map's value order.
                block.slot0(chunkStyle.getRowNumber(Lang.as("缴费项目"), "PayProject_").toList(TypeSet.getExpenseProject().values().toArray(new String[0])));
                block.slot1(chunkStyle.getRowNumber(Lang.as("支付方式"), "PayType_").toList(TypeSet.getPayType().values().toArray(new String[0])));
                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                // Status labels are listed in a fixed order: 待审核, 已生效, 已作废.
                block2.slot0(chunkStyle.getRowNumber(Lang.as("状态"), "Status_").toList(new String[]{Lang.as("待审核"), Lang.as("已生效"), Lang.as("已作废")}));
                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("备注"), "Remark_"));
            } else {
                // it
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                // Adds the row-number column ahead of the data columns.
                new ItField(grid);

                new DateField(grid, Lang.as("缴费日期"), "PayDate_").setShortName("");
                new DoubleField(grid, Lang.as("充值金额"), "PayMoney_", 4);
                new DoubleField(grid, Lang.as("兑换藤币"), "PayTcoin_", 4);

                RadioField field = new RadioField(grid, Lang.as("缴费项目"), "PayProject_", 4);
                field.add(TypeSet.getExpenseProject().values().toArray(new String[0]));

                field = new RadioField(grid, Lang.as("支付方式"), "PayType_", 6);
                field.add(TypeSet.getPayType().values().toArray(new String[0]));

                field = new RadioField(grid, Lang.as("状态"), "Status_", 4);
                field.add(new String[]{Lang.as("待审核"), Lang.as("已生效"), Lang.as("已作废")});

                new StringField(grid, Lang.as("备注"), "Remark_", 10);
            }
            // A message left in the buffer under "msg" is shown once and then cleared, so a reload
            // does not show it again.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        } finally {
            buff.close();
        }
        return jspPage;
    }


    /**
     * Menu entry that only redirects to collet with channel 1, which selects the Alipay image.
     */
    @Submenu(order = 0, parent = "", subname = "支付宝缴费")
    public IPage collet_alipay() {
        return new RedirectPage(this, "TFrmPayment.collet?channel=1");
    }

    /**
     * Menu entry that only redirects to collet with channel 2, which selects the WeChat image.
     */
    @Submenu(order = 1, parent = "", subname = "微信缴费")
    public IPage collet_wexin() {
        return new RedirectPage(this, "TFrmPayment.collet?channel=2");
    }

    /**
     * Builds a static page of instructions and one QR image, with no data access.
     */
    public IPage collet() {
        UICustomPage jspPage = new UICustomPage(this);

        jspPage.getHeader().addLeftMenu("TSys", Lang.as("系统设置"));
        jspPage.getHeader().addLeftMenu("TFrmPayment", Lang.as("缴费管理"));
        jspPage.getHeader().setPageTitle(Lang.as("扫码支付"));
        jspPage.addCssFile("css/charge/TFrmPayment_collet.css");

        // The extra script is loaded only for phone clients.
        if (this.getClient().isPhone())
            jspPage.addScriptFile("js/em.js");

        // tool
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("1、充值完成后联系客服进行确认"));
        section.addLine(Lang.as("2、请提供账单详情的截图给客服"));
        section.addLine(Lang.as("3、我们会尽快确认您的到账情况"));

        // content
        UIGroupBox groupBox = new UIGroupBox(jspPage.getContent());
        groupBox.setCssClass("pay-info");
        // info1
        UISpan span = new UISpan(groupBox);
        span.setText(Lang.as("1、为方便核对请您在付款备注填写您的帐套"));
        // info2
        span = new UISpan(groupBox);
        span.setText(Lang.as("2、若使用手机请您截图以后再使用扫码付款"));
        UIGroupBox groupImg = new UIGroupBox(jspPage.getContent());
        groupImg.setCssClass("groupBox");
        UIImage image = new UIImage(groupImg);

        // Only "1" selects the Alipay image; any other value, including a missing parameter, shows
        // the WeChat image.
        String channel = this.getRequest().getParameter("channel");
        if ("1".equals(channel))
            image.setSrc(imageConfig.AliPay_Collet());
        else
            image.setSrc(imageConfig.WeChat_Pay_Collet());


        return jspPage;
    }


    /**
     * All function dispatch goes to the base class default.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
