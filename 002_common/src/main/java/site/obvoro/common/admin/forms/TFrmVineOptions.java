/*
 * Serves the per-corporation system option pages. execute lists every option the remote option
 * service returns, grouped and sorted by group key, and each row carries a link to modify. modify
 * dispatches on the request's code parameter to a handler. That handler renders an edit form and,
 * when the request marks a save, validates the posted values and writes them back. Option reads
 * and writes go through CspServer.target(ApiVineOptions.class) with the current CorpNo_, while the
 * sender and account-book handlers use ApiOurInfo and the safety-stock handler also calls stock
 * services. A message that must survive a redirect is passed from modify to execute through a
 * per-user MemoryBuffer entry named msg.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.phone.Block102;
import cn.cerc.ui.phone.Block201;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIText;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.LangGroupConfig;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.services.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.services.options.corp.AccountVersionSettings;
import site.obvoro.common.admin.services.options.corp.AllowArrangeCarRiskLevel;
import site.obvoro.common.admin.services.options.corp.AllowAutoWithdrawalThreshold;
import site.obvoro.common.admin.services.options.corp.AllowScanBCMode;
import site.obvoro.common.admin.services.options.corp.AllowWithdrawalThreshold;
import site.obvoro.common.admin.services.options.corp.ArrangeAreaRadius;
import site.obvoro.common.admin.services.options.corp.AutoARApplyDay;
import site.obvoro.common.admin.services.options.corp.AutoSchedulingDelayTime;
import site.obvoro.common.admin.services.options.corp.AvailableStockOption;
import site.obvoro.common.admin.services.options.corp.BEDefaultBankAccount;
import site.obvoro.common.admin.services.options.corp.BEDefaultCusCode;
import site.obvoro.common.admin.services.options.corp.BEDefaultVipCard;
import site.obvoro.common.admin.services.options.corp.BMDefaultDeptCode;
import site.obvoro.common.admin.services.options.corp.BlankQRcodeSite;
import site.obvoro.common.admin.services.options.corp.BookInfo_Set;
import site.obvoro.common.admin.services.options.corp.CarryForwardAccSettings;
import site.obvoro.common.admin.services.options.corp.CarryForwardDescSettings;
import site.obvoro.common.admin.services.options.corp.CarryForwardSettings;
import site.obvoro.common.admin.services.options.corp.CostCalMethod;
import site.obvoro.common.admin.services.options.corp.CostDefaultAcc;
import site.obvoro.common.admin.services.options.corp.CostDefaultMakeAcc;
import site.obvoro.common.admin.services.options.corp.CostDefaultWorkAcc;
import site.obvoro.common.admin.services.options.corp.CostInitYearMonth;
import site.obvoro.common.admin.services.options.corp.CreditLineApproveUser;
import site.obvoro.common.admin.services.options.corp.CusCreditLiit;
import site.obvoro.common.admin.services.options.corp.CusLastTradedLimitDate;
import site.obvoro.common.admin.services.options.corp.CustomCorpNoShowName;
import site.obvoro.common.admin.services.options.corp.DADefaultSupCode;
import site.obvoro.common.admin.services.options.corp.DefaultAcquisitionStatus;
import site.obvoro.common.admin.services.options.corp.DefaultAffiliatedType;
import site.obvoro.common.admin.services.options.corp.DefaultDriverSupCode;
import site.obvoro.common.admin.services.options.corp.DefaultDriverToken;
import site.obvoro.common.admin.services.options.corp.DefaultProcCode;
import site.obvoro.common.admin.services.options.corp.DefaultProfitMargin;
import site.obvoro.common.admin.services.options.corp.DeptStockDefCWCode;
import site.obvoro.common.admin.services.options.corp.DisableAccountSave;
import site.obvoro.common.admin.services.options.corp.DisablePasswordSave;
import site.obvoro.common.admin.services.options.corp.DriverSalaryValue;
import site.obvoro.common.admin.services.options.corp.ERPAccountPrefix;
import site.obvoro.common.admin.services.options.corp.EnableABQualityManage;
import site.obvoro.common.admin.services.options.corp.EnableObjBook;
import site.obvoro.common.admin.services.options.corp.EnablePaymentAccount;
import site.obvoro.common.admin.services.options.corp.EnableReceivableAccount;
import site.obvoro.common.admin.services.options.corp.EstimatedAPAccParameter;
import site.obvoro.common.admin.services.options.corp.EstimatedARAccParameter;
import site.obvoro.common.admin.services.options.corp.EstimatedAccParameter;
import site.obvoro.common.admin.services.options.corp.HideLoginInfo;
import site.obvoro.common.admin.services.options.corp.MeetAccSettings;
import site.obvoro.common.admin.services.options.corp.MyGroupCorpNo;
import site.obvoro.common.admin.services.options.corp.OEDefaultBusiness;
import site.obvoro.common.admin.services.options.corp.OnlineToOfflineMaxScale;
import site.obvoro.common.admin.services.options.corp.PayeeNonRefundableCredits;
import site.obvoro.common.admin.services.options.corp.ProduceModeSelect;
import site.obvoro.common.admin.services.options.corp.PurSafetyRateDefault;
import site.obvoro.common.admin.services.options.corp.ReceivableAccountSettings;
import site.obvoro.common.admin.services.options.corp.RecognitionExpenditure;
import site.obvoro.common.admin.services.options.corp.RecognitionIncome;
import site.obvoro.common.admin.services.options.corp.Report;
import site.obvoro.common.admin.services.options.corp.ReportBarcode;
import site.obvoro.common.admin.services.options.corp.ReportCheckARFoot;
import site.obvoro.common.admin.services.options.corp.ReportHead;
import site.obvoro.common.admin.services.options.corp.ReportTranBCFoot;
import site.obvoro.common.admin.services.options.corp.ReportTranBCHead;
import site.obvoro.common.admin.services.options.corp.ReportTranBETel;
import site.obvoro.common.admin.services.options.corp.ReportTranBETitle;
import site.obvoro.common.admin.services.options.corp.RouteDesignBeginDate;
import site.obvoro.common.admin.services.options.corp.SafetyStockSynPartStock;
import site.obvoro.common.admin.services.options.corp.SalaryWorkYM;
import site.obvoro.common.admin.services.options.corp.SalesCommissionYM;
import site.obvoro.common.admin.services.options.corp.ScanBCAdminAccount;
import site.obvoro.common.admin.services.options.corp.ScanBCAdminControl;
import site.obvoro.common.admin.services.options.corp.SenderInfo;
import site.obvoro.common.admin.services.options.corp.SetUpInvoiceMaintenanceId;
import site.obvoro.common.admin.services.options.corp.ShipMaxDeadMinutes;
import site.obvoro.common.admin.services.options.corp.StockCostYearMonth;
import site.obvoro.common.admin.services.options.corp.TCAPTaxRateSetup;
import site.obvoro.common.admin.services.options.corp.TradeMallAssignCorpNo;
import site.obvoro.common.admin.services.options.corp.TranABOverchargeFlowUser;
import site.obvoro.common.admin.services.options.corp.TranAGApproveUser;
import site.obvoro.common.admin.services.options.corp.TranARWorkFlowUser;
import site.obvoro.common.admin.services.options.corp.TranDefaultAcc;
import site.obvoro.common.admin.services.options.corp.TranFBWorkFlowUser;
import site.obvoro.common.admin.services.options.corp.WalletBalanceAlert;
import site.obvoro.common.admin.services.options.corp.WareClassDefaultCRAcc;
import site.obvoro.common.admin.services.options.corp.WareClassDefaultDRAcc;
import site.obvoro.common.admin.services.options.corp.WareClassDefaultFAAcc;
import site.obvoro.common.admin.services.options.corp.WareClassDefaultMRAcc;
import site.obvoro.common.crm.forms.BaseArea;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.issue.forms.DefaultIssueApplyStatus;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.stock.StockServices;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.ApiVineOptions;
import site.obvoro.csp.api.CspServer;

/**
 * Registered as a web form under the basic-settings menu group and guarded by the
 * base.account.manage permission. Prototype scope makes Spring build a new instance on each lookup
 * instead of sharing one.
 */
@Webform(module = "it", name = "系统参数设置", group = MenuGroupEnum.基本设置)
@Permission("base.account.manage")
@Component
@Scope("prototype")
@LastModified(main = "张三", name = "李四", date = "2024-03-14")
public class TFrmVineOptions extends CustomForm {

    /**
     * Supplies the options_group and options_title tables. Every page here passes one of them to
     * Lang.get to turn a group key or option code into display text.
     */
    @Autowired
    private LangGroupConfig langGroupConfig;

    /**
     * Builds the option list page. It fetches all options for the current corporation in one call
     * and groups the records by group_. Each group becomes a box, in ascending string order of the
     * group key, with one row per record showing code, title and value and a Set link to
     * modify?code=... A failed fetch returns the page with only the header, toolbar and the
     * service message. Last, it shows and clears any message that modify left in the user's
     * buffer.
     */
    @Override
    public IPage execute() throws WorkingException, UserNotFindException, ServiceExecuteException {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("系统参数设置"));
        page.addCssFile("css/user/sys/TFrmVineOptions.css");
        page.addScriptFile("js/TFrmVineOptions.js");

        // The help line and the authorization-token link are added to the toolbar before the data
        // is fetched, so they appear even when the fetch fails.
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp help = new UISheetHelp(toolbar);
        help.addLine(Lang.as("系统参数设置"));

        UISheetUrl section = new UISheetUrl(toolbar);
        section.addUrl().setSite("FrmAuthorizeToken").setName(Lang.as("远程接入授权管理"));

        // 通过CSP接口获取配置列表
        DataSet dataOut = CspServer.target(ApiVineOptions.class)
                .GetCorpOptions(this, DataRow.of("CorpNo_", getCorpNo(), "Code_", true));
        // On failure nothing below runs, so neither the group boxes nor a pending buffer message
        // is shown on this request.
        if (dataOut.isFail()) {
            page.setMessage(dataOut.message());
            return page;
        }

        // 按group_字段分组
        Map<String, List<DataRow>> map = dataOut.records().stream()
                .collect(Collectors.groupingBy(item -> item.getString("group_")));
        // 获取参数分组集合
        List<String> keys = map.keySet().stream().sorted((o1, o2) -> o1.compareTo(o2)).collect(Collectors.toList());
        // 遍历分组
        for (String key : keys) {
            /* 显示分组标题 */
            UIGroupBox box = new UIGroupBox(page.getContent());
            Block102 group = new Block102(box);
            // The heading is looked up in options_group by the raw group_ value, with that same
            // value as the default text. Sorting above uses the raw keys, so box order follows the
            // keys, not the translated headings.
            group.getTitle().setText(Lang.get(langGroupConfig.options_group, key, key));
            // 获取某分组的数据
            List<DataRow> dataRow = map.get(key);
            // 显示数据
            UIDiv list = new UIDiv(box).setCssClass("listBox");
            // Inside a group, records keep the order the service returned them in, because
            // groupingBy on a sequential stream appends to each list in encounter order.
            for (DataRow item : dataRow) {
                /* 显示标题 */
                Block201 block = new Block201(list);
                // The code is read once and used both in the markup and, through the record, as
                // the link parameter below.
                String code = item.getString("Code_");
                // addItems receives a literal HTML string, so code, title and value are each
                // escaped before formatting. For example, a stored value a<b is written as a&lt;b.
                // The first span holds the escaped code in its role attribute and the title as
                // text; the second holds the value. The title is looked up in options_title by
                // code, with the stored Title_ as the default.
                block.addItems(
                        "<div role='title'><span role='%s'>%s</span><span>%s</span></div>"
                                .formatted(escapeHtml(code),
                                        escapeHtml(Lang.get(langGroupConfig.options_title, code,
                                                item.getString("Title_"))),
                                        escapeHtml(item.getString("Value_"))));
                // 设置按钮
                UrlRecord url = new UrlRecord();
                url.setName(Lang.as("设置"));
                url.setSite("TFrmVineOptions.modify");
                // The link carries the unescaped code as the code parameter that modify dispatches
                // on; UrlRecord builds the query itself.
                url.putParam("code", item.getString("Code_"));
                block.setUrl(url);
            }
        }
        // The buffer is keyed by the user code and the name TFrmVineOptions, the same key modify
        // writes to before redirecting here. A warning set there, such as the empty-code message,
        // therefore appears on this list page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmVineOptions")) {
            String msg = page.getValue(buff, "msg");
            if (Utils.isNotEmpty(msg)) {
                page.setMessage(msg);
                // Blanking msg right after reading makes it a one-shot message: refreshing the
                // list does not show it again. try-with-resources closes the buffer after this
                // write.
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Entry point for every Set link and every form post back. It reads the code parameter and
     * tests the dedicated handlers in a fixed order, comparing code with each option bean's
     * getKey(). The first match wins. A code that matches none falls through to processCommon2,
     * which treats it as an on/off or enumerated option. The page built here, with its left menu
     * and title, is used only by the book-info and sender-info handlers; every other handler
     * builds its own page.
     */
    public IPage modify() throws DataException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        // The left menu depends on the isFinance request parameter, so a page opened from the
        // finance option list links back there.
        this.setLeftMenu(header);
        header.setPageTitle(Lang.as("系统参数修改"));
        String code = getRequest().getParameter("code");

        // An empty or missing code cannot be dispatched. The warning goes into the per-user buffer
        // and the user is redirected to the list, where execute shows it once. The value is
        // written before the buffer closes at the end of this block.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "TFrmVineOptions")) {
            if (Utils.isEmpty(code)) {
                buff.setValue("msg", Lang.as("需要设置的参数code为空，请重新选择"));
                return new RedirectPage(this, "TFrmVineOptions");
            }
        }

        // 根据code值再调用不同的设置方法
        if (code.equals(Application.getBean(TranDefaultAcc.class).getKey())) {
            return processDefaultAcc(code);
        }
        // The two cost accounts share one page, so either cost key leads to processDefaultCostAcc.
        if (code.equals(Application.getBean(CostDefaultAcc.class).getKey())) {
            return processDefaultCostAcc(code);
        }
        // HideLoginInfo opens a page that edits two other options, DisablePasswordSave and
        // DisableAccountSave, rather than HideLoginInfo itself.
        if (code.equals(Application.getBean(HideLoginInfo.class).getKey())) {
            return processHideLoginInfo();
        }
        // The book-info and sender-info handlers receive the page already carrying the header,
        // left menu and title set above. They add only their form, footer button and help line.
        if (code.equals(Application.getBean(BookInfo_Set.class).getKey())) {
            return processBookInfoSet(jspPage);
        }
        if (code.equals(Application.getBean(AllowScanBCMode.class).getKey())) {
            return processAllowERPSynchro(code);
        }
        if (code.equals(Application.getBean(SenderInfo.class).getKey())) {
            return processSenderInfo(jspPage);
        }
        // The Report code opens a page that edits seven printed-document texts, each saved under
        // its own key.
        if (code.equals(Application.getBean(Report.class).getKey())) {
            return processReport(code);
        }
        // code为这些简单时，循环并返回给JSP
        if (code.equals(Application.getBean(BEDefaultCusCode.class).getKey()) // 客户资料默认编号
                || code.equals(Application.getBean(BEDefaultVipCard.class).getKey()) // 客户会员卡默认编号
                || code.equals(Application.getBean(OEDefaultBusiness.class).getKey()) // 销售默认业务员
                || code.equals(Application.getBean(AccInitYearMonth.class).getKey()) // 账套初始会计年月
                || code.equals(Application.getBean(WalletBalanceAlert.class).getKey()) // 钱包余额报警
                || code.equals(Application.getBean(StockCostYearMonth.class).getKey()) // 库存初始年月
                || code.equals(Application.getBean(CusLastTradedLimitDate.class).getKey()) // 客户最后交易允许锁定天数
                || code.equals(Application.getBean(DADefaultSupCode.class).getKey()) // 费用单默认服务商
                || code.equals(Application.getBean(TCAPTaxRateSetup.class).getKey()) // 成本模拟单默认
                                                                                     // 进项税率
                || code.equals(Application.getBean(DefaultProcCode.class).getKey()) // 工序委外单从工序出的默认工序
                || code.equals(Application.getBean(PurSafetyRateDefault.class).getKey()) // 安全库存采购线默认值
                || code.equals(Application.getBean(CreditLineApproveUser.class).getKey()) // 客户授信额度审批人
                || code.equals(Application.getBean(TranAGApproveUser.class).getKey()) // 库存类调整单审核人
                || code.equals(Application.getBean(TranABOverchargeFlowUser.class).getKey()) // 超领审批流审批人
                || code.equals(Application.getBean(AvailableStockOption.class).getKey()) // 可用库存计算方式
                || code.equals(Application.getBean(BEDefaultBankAccount.class).getKey()) // 客户会员银行账号默认编号
                || code.equals(Application.getBean(DefaultProfitMargin.class).getKey()) // 发货费用预估利润下限比例
                || code.equals(Application.getBean(OnlineToOfflineMaxScale.class).getKey()) // O2O录单金额超发货费用最大比例
                || code.equals(Application.getBean(ShipMaxDeadMinutes.class).getKey()) // 发货超时新单时间
                || code.equals(Application.getBean(BMDefaultDeptCode.class).getKey()) // 默认部门编号
                || code.equals(Application.getBean(EnableABQualityManage.class).getKey()) // 启用进销单品质管理
                || code.equals(Application.getBean(TranARWorkFlowUser.class).getKey()) // 应收流程管理默认审核人员代号
                || code.equals(Application.getBean(TranFBWorkFlowUser.class).getKey()) // 费用流程管理默认审核人员代号
                || code.equals(Application.getBean(DeptStockDefCWCode.class).getKey()) // 部门库存默认领用仓库
                || code.equals(Application.getBean(TradeMallAssignCorpNo.class).getKey()) // 贸易插单自动分货帐套
                || code.equals(Application.getBean(ProduceModeSelect.class).getKey()) // 生产模式选择
                || code.equals(Application.getBean(ERPAccountPrefix.class).getKey()) // ERP帐套前缀
                || code.equals(Application.getBean(CustomCorpNoShowName.class).getKey()) // 自定义帐套显示名称
                || code.equals(Application.getBean(MyGroupCorpNo.class).getKey()) // 配置我方商城客户帐套
                || code.equals(Application.getBean(SetUpInvoiceMaintenanceId.class).getKey()) // 发票维护编号设置
                || code.equals(Application.getBean(RouteDesignBeginDate.class).getKey()) // 运单执行线路规划的开始日期
                || code.equals(Application.getBean(SalaryWorkYM.class).getKey()) // 已结工资开始年月
                || code.equals(Application.getBean(AllowWithdrawalThreshold.class).getKey()) // 允许提现
                || code.equals(Application.getBean(AllowAutoWithdrawalThreshold.class).getKey()) // 自动提现阀值
                || code.equals(Application.getBean(ArrangeAreaRadius.class).getKey()) // 智能调度位置偏差
                || code.equals(Application.getBean(AccGeneralInitYearMonth.class).getKey()) // 账套初始年月
                || code.equals(Application.getBean(AutoARApplyDay.class).getKey()) // 应收账单自动申请日
                || code.equals(Application.getBean(SalesCommissionYM.class).getKey()) // 销售提成年月
                || code.equals(Application.getBean(DefaultDriverSupCode.class).getKey()) // 默认司机档案供应商代号
                || code.equals(Application.getBean(DefaultDriverToken.class).getKey()) // 默认司机接口令牌
                || code.equals(Application.getBean(PayeeNonRefundableCredits.class).getKey()) // 收款人近期是否有不可退积分资金流水
                || code.equals(Application.getBean(BlankQRcodeSite.class).getKey()) // 不显示品牌二维码的网站
                || code.equals(Application.getBean(CostInitYearMonth.class).getKey()) // 生产初始年月
                || code.equals(Application.getBean(AutoSchedulingDelayTime.class).getKey()) // 自动调度延时时间
        ) {
            // Every code in the long list above shares one free-text editor. processCommon1
            // renders only the item whose key equals code and applies per-code checks on save.
            return processCommon1(code);
        }

        // 仓储库存类
        if (code.equals(Application.getBean(SafetyStockSynPartStock.class).getKey())) { // 安全库存是否同步到分仓库
            // Safety-stock synchronisation has its own handler because switching it also changes
            // stock data through stock services, not just the stored option.
            return processSetSafeStock(code);
        }
        // 会计账户参数
        if (code.equals(Application.getBean(EnableObjBook.class).getKey()) // 是否启用往来明细账
                || code.equals(Application.getBean(AccountVersionSettings.class).getKey()) // 账户版本设置
        ) {
            // Both codes go to a handler that refuses further edits once the stored Value_ is
            // non-zero.
            return processObjBook(code);
        }
        // 结转设置
        if (code.equals(Application.getBean(CarryForwardSettings.class).getKey())) {
            // The carry-forward page edits the description and account options rather than the
            // CarryForwardSettings option itself.
            return processCarryForward();
        }
        // 应收/应付科目设置
        if (code.equals(Application.getBean(EnablePaymentAccount.class).getKey())
                || code.equals(Application.getBean(EnableReceivableAccount.class).getKey())) {
            // processAccSettings uses code only to choose between the receivable and payable
            // account options. The receivable branch is taken only when code is the literal
            // EnableReceivableAccount.
            return processAccSettings(code);
        }
        // 暂估账
        if (code.equals(Application.getBean(EstimatedAccParameter.class).getKey())) {
            return processEstimatedAcc(code);
        }
        // 默认任务状态
        if (code.equals(Application.getBean(DefaultIssueApplyStatus.class).getKey())) {
            // The task-status option keeps three names in one value, so it needs its own
            // three-field editor.
            return processDefaultIssueApplyStatus(code);
        }
        // 其余为选项类参数
        return processCommon2(code);
    }

    /**
     * Replaces the five HTML-significant characters &, <, >, double quote and single quote with
     * entities in a single pass into a new buffer. An & produced by one replacement is never
     * escaped again. Example: Tom's "A&B" becomes Tom&#39;s &quot;A&amp;B&quot;. A null input
     * returns null, and String.formatted in execute then prints it as the text null.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            switch (ch) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Chooses the back link in the header. When the request has isFinance=true, compared
     * case-insensitively by Boolean.parseBoolean, it points to FrmFinanceVineOptions. A missing,
     * empty or any other value points to this form's list.
     */
    private void setLeftMenu(UIHeader header) {
        var str = getRequest().getParameter("isFinance");
        boolean isFinance = Objects.nonNull(str) && Boolean.parseBoolean(str);
        if (isFinance)
            header.addLeftMenu("FrmFinanceVineOptions", Lang.as("财务参数设置"));
        else
            header.addLeftMenu("TFrmVineOptions", Lang.as("系统参数设置"));
    }

    /**
     * Edits one of two account-level choices whose allowed values come from the option class's
     * static getOptions(). code must equal one of the two class simple names, otherwise a
     * RuntimeException is thrown before any service call. If the loaded Value_ is non-zero, the
     * page returns a locked message before the Save button is added. On a save request, an empty
     * choice is refused; otherwise the value is saved under the stored Name_.
     */
    private IPage processObjBook(String code) {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UIFooter footer = jspPage.getFooter();
        this.setLeftMenu(header);
        header.setPageTitle(Lang.as("系统参数修改"));
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("系统参数修改"));
        jspPage.addCssFile("css/TFrmVineOptions.css");

        UIFormVertical form = jspPage.createForm();
        // Keeping code in the action's query string makes the post come back through modify to
        // this same handler.
        form.setAction(String.format("TFrmVineOptions.modify?code=%s", code));
        OptionField fdCommon = null;
        // Here code is compared with class simple names, not with the bean keys modify tested. A
        // code that passed modify's test but equals neither name reaches the exception below.
        if (code.equals(AccountVersionSettings.class.getSimpleName())) {
            AccountVersionSettings option = Application.getBean(AccountVersionSettings.class);
            fdCommon = new OptionField(form, Lang.get(langGroupConfig.options_title, code, option.getTitle()),
                    "Value_");
            fdCommon.copyValues(AccountVersionSettings.getOptions());
        } else if (code.equals(EnableObjBook.class.getSimpleName())) {
            EnableObjBook option = Application.getBean(EnableObjBook.class);
            fdCommon = new OptionField(form, Lang.get(langGroupConfig.options_title, code, option.getTitle()),
                    "Value_");
            fdCommon.copyValues(EnableObjBook.getOptions());
        } else {
            throw new RuntimeException(String.format(Lang.as("不支持的客户代码: %s"), code));
        }
        DataSet dataOut = CspServer.target(ApiVineOptions.class).getOptionValue(this,
                DataRow.of("CorpNo_", getCorpNo(), "Code_", code));
        if (dataOut.isFail()) {
            jspPage.setMessage(dataOut.message());
            return jspPage;
        }
        // Binding the loaded row makes the OptionField bound to Value_ start at the stored choice.
        // Name_ is kept for the save call.
        form.setRecord(dataOut.current());
        String name = dataOut.getString("Name_");

        // 会计科目参数 初始化后不允许更改
        if (dataOut.current().getInt("Value_") != 0) {
            jspPage.setMessage(Lang.as("会计科目参数已被初始化，不允许再次设置或变更"));
            return jspPage;
        }

        form.readAll();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));

        // A non-empty opera request parameter is what marks a save request. Without it, the
        // handler only renders the form with the current values.
        String submit = getRequest().getParameter("opera");
        if ((submit != null) && !"".equals(submit)) {
            String value = fdCommon.getString();
            if (Utils.isEmpty(value)) {
                jspPage.setMessage(Lang.as("请输入要变更的值"));
                return jspPage;
            }
            // The save reuses the Name_ loaded from the stored row, not the localized label shown
            // on the form.
            var svr2 = CspServer.target(ApiVineOptions.class).saveOption(this,
                    DataRow.of("CorpNo_", getCorpNo(), "Code_", code, "Name_", name, "Value_", value));
            if (svr2.isFail()) {
                jspPage.setMessage(svr2.message());
                return jspPage;
            } else {
                jspPage.setMessage(Lang.as("设置该参数成功！"));
                return jspPage;
            }
        }
        return jspPage;
    }

    /**
     * Edits the four default ware-class account codes on one form. Each item is built from its
     * option bean's key and localized title and pre-filled with the current code from that class's
     * static getAccCode(this). Each field is named by the option key and opens the
     * showAccountWindowDialog picker. On a save request every item is written separately in list
     * order. The first failure stops the loop and shows its message, and items before it stay
     * saved.
     */
    private IPage processDefaultAcc(String code) {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UIFooter footer = jspPage.getFooter();

        this.setLeftMenu(header);
        header.setPageTitle(Lang.as("系统参数修改"));
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("系统参数修改"));
        jspPage.addCssFile("css/TFrmVineOptions.css");

        List<TFrmVineOptionCommonRecord> items = new ArrayList<>(); // 参数列表集合

        String lang1 = Lang.as("请选择默认会计科目");
        // 成品类会计科目
        WareClassDefaultFAAcc crAcc = Application.getBean(WareClassDefaultFAAcc.class);
        items.add(new TFrmVineOptionCommonRecord(
                crAcc.getKey(),
                Lang.get(langGroupConfig.options_title, crAcc.getClass().getSimpleName(), crAcc.getTitle()),
                lang1, "")
                .setValue(WareClassDefaultFAAcc.getAccCode(this)));

        // 半成品类会计科目
        WareClassDefaultCRAcc drAcc = Application.getBean(WareClassDefaultCRAcc.class);
        items.add(new TFrmVineOptionCommonRecord(
                drAcc.getKey(),
                Lang.get(langGroupConfig.options_title, drAcc.getClass().getSimpleName(), drAcc.getTitle()),
                lang1, "")
                .setValue(WareClassDefaultCRAcc.getAccCode(this)));

        // 原材料类会计科目
        WareClassDefaultDRAcc erAcc = Application.getBean(WareClassDefaultDRAcc.class);
        items.add(new TFrmVineOptionCommonRecord(
                erAcc.getKey(),
                Lang.get(langGroupConfig.options_title, erAcc.getClass().getSimpleName(), erAcc.getTitle()),
                lang1, "")
                .setValue(WareClassDefaultDRAcc.getAccCode(this)));

        // 低耗品类会计科目
        WareClassDefaultMRAcc mrAcc = Application.getBean(WareClassDefaultMRAcc.class);
        items.add(new TFrmVineOptionCommonRecord(
                mrAcc.getKey(),
                Lang.get(langGroupConfig.options_title, mrAcc.getClass().getSimpleName(), mrAcc.getTitle()),
                lang1, "")
                .setValue(WareClassDefaultMRAcc.getAccCode(this)));

        // 组合行
        UIFormVertical form = jspPage.createForm();
        form.setAction(String.format("TFrmVineOptions.modify?code=%s", code));
        for (TFrmVineOptionCommonRecord record : items) {
            // 字段
            StringField fdDrAccCode = new StringField(form, record.getName(), record.getCode(), 1);
            fdDrAccCode.setDialog("showAccountWindowDialog").setReadonly_2(true);
            // Values are set on the form's current row before readAll, so the stored account shows
            // when the page is first opened.
            form.current().setValue(fdDrAccCode.getField(), record.getValue());
        }

        form.readAll();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));

        String submit = getRequest().getParameter("opera");
        if ((submit != null) && !"".equals(submit)) {
            for (TFrmVineOptionCommonRecord item : items) {
                // Values are read straight from the request, not from the fields. A key absent
                // from the post gives null from getParameter, and that null is what gets sent.
                String value = getRequest().getParameter(item.getCode());
                var svr2 = CspServer.target(ApiVineOptions.class).saveOption(this,
                        DataRow.of("CorpNo_", getCorpNo(), "Code_", item.getCode(), "Name_", item.getName(), "Value_",
                                value));
                if (svr2.isFail()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }
            }
            // The success message is set only after every item has saved.
            jspPage.setMessage(Lang.as("设置成功"));
        }
        return jspPage;
    }

    /**
     * Same pattern as processDefaultAcc for the two cost accounts, direct labour and direct
     * expense, but using the showAccountEditDialog picker. Values are pre-filled from each class's
     * getAccCode(this). On a save request they are written one option at a time, stopping at the
     * first failure.
     */
    private IPage processDefaultCostAcc(String code) {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UIFooter footer = jspPage.getFooter();

        this.setLeftMenu(header);
        header.setPageTitle(Lang.as("系统参数修改"));
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("系统参数修改"));
        jspPage.addCssFile("css/TFrmVineOptions.css");

        List<TFrmVineOptionCommonRecord> items = new ArrayList<>(); // 参数列表集合

        // 直接人工会计科目
        CostDefaultWorkAcc workAcc = Application.getBean(CostDefaultWorkAcc.class);
        items.add(new TFrmVineOptionCommonRecord(
                workAcc.getKey(),
                Lang.get(langGroupConfig.options_title, workAcc.getClass().getSimpleName(), workAcc.getTitle()),
                Lang.as("请选择直接人工会计科目"), "")
                        .setValue(CostDefaultWorkAcc.getAccCode(this)));

        // 直接费用会计科目
        CostDefaultMakeAcc makeAcc = Application.getBean(CostDefaultMakeAcc.class);
        items.add(new TFrmVineOptionCommonRecord(
                makeAcc.getKey(),
                Lang.get(langGroupConfig.options_title, makeAcc.getClass().getSimpleName(), makeAcc.getTitle()),
                Lang.as("请选择直接费用会计科目"), "")
                        .setValue(CostDefaultMakeAcc.getAccCode(this)));

        // 组合行
        UIFormVertical form = jspPage.createForm();
        form.setAction(String.format("TFrmVineOptions.modify?code=%s", code));
        for (TFrmVineOptionCommonRecord record : items) {
            // 字段
            StringField fdDrAccCode = new StringField(form, record.getName(), record.getCode(), 1);
            fdDrAccCode.setDialog("showAccountEditDialog").setReadonly_2(true);
            form.current().setValue(fdDrAccCode.getField(), record.getValue());
        }

        form.readAll();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));

        String submit = getRequest().getParameter("opera");
        if ((submit != null) && !"".equals(submit)) {
            for (TFrmVineOptionCommonRecord item : items) {
                String value = getRequest().getParameter(item.getCode());
                var svr2 = CspServer.target(ApiVineOptions.class).saveOption(this,
                        DataRow.of("CorpNo_", getCorpNo(), "Code_", item.getCode(), "Name_", item.getName(), "Value_",
                                value));
                if (svr2.isFail()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }
            }
            jspPage.setMessage(Lang.as("设置成功"));
        }

        return jspPage;
    }

    /**
     * Shows a single account field: the receivable account option when code is
     * EnableReceivableAccount, and the payable one for any other code that reaches here, including
     * EnablePaymentAccount. The option saved is the account setting's own key, while the form
     * action keeps the Enable... code so the post returns to this handler.
     */
    private IPage processAccSettings(String code) {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UIFooter footer = jspPage.getFooter();

        this.setLeftMenu(header);
        header.setPageTitle(Lang.as("系统参数修改"));
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("系统参数修改"));
        jspPage.addCssFile("css/TFrmVineOptions.css");

        List<TFrmVineOptionCommonRecord> items = new ArrayList<>(); // 参数列表集合

        // 应收/应付科目
        if ("EnableReceivableAccount".equals(code)) {
            ReceivableAccountSettings crAcc = Application.getBean(ReceivableAccountSettings.class);
            items.add(new TFrmVineOptionCommonRecord(
                    crAcc.getKey(),
                    Lang.get(langGroupConfig.options_title, crAcc.getClass().getSimpleName(), crAcc.getTitle()),
                    Lang.as("应收科目"), "")
                    .setValue(ReceivableAccountSettings.getAccCode(this)));
        } else {
            MeetAccSettings crAcc = Application.getBean(MeetAccSettings.class);
            items.add(new TFrmVineOptionCommonRecord(
                    crAcc.getKey(),
                    Lang.get(langGroupConfig.options_title, crAcc.getClass().getSimpleName(), crAcc.getTitle()),
                    Lang.as("应付科目"), "")
                    .setValue(MeetAccSettings.getAccCode(this)));
        }

        // 组合行
        UIFormVertical form = jspPage.createForm();
        form.setAction(String.format("TFrmVineOptions.modify?code=%s", code));
        for (TFrmVineOptionCommonRecord record : items) {
            // 字段
            StringField fdDrAccCode = new StringField(form, record.getName(), record.getCode(), 1);
            fdDrAccCode.setDialog("showAccountEditDialog").setReadonly_2(true);
            form.current().setValue(fdDrAccCode.getField(), record.getValue());
        }

        form.readAll();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));

        String submit = getRequest().getParameter("opera");
        if ((submit != null) && !"".equals(submit)) {
            for (TFrmVineOptionCommonRecord item : items) {
                String value = getRequest().getParameter(item.getCode());
                var svr2 = CspServer.target(ApiVineOptions.class).saveOption(this,
                        DataRow.of("CorpNo_", getCorpNo(), "Code_", item.getCode(), "Name_", item.getName(), "Value_",
                                value));
                if (svr2.isFail()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }
            }
            jspPage.setMessage(Lang.as("设置成功"));
        }
        return jspPage;
    }

    /**
     * Edits the on/off switch for copying safety stock to branch warehouses, plus the warehouse
     * code stored as AttachedValue_. The stored row supplies value, warehouse and name. Without a
     * row, the name comes from the option bean's title and value and warehouse start empty. On a
     * save the option is written first. A stock service is called only if the new value differs
     * from the loaded one: turning on moves the difference into the chosen warehouse, as the help
     * text says, and turning off clears all branch figures. Each successful switch is appended to
     * permanent history.
     */
    private IPage processSetSafeStock(String code) {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UIFooter footer = jspPage.getFooter();

        this.setLeftMenu(header);
        header.setPageTitle(Lang.as("系统参数修改"));
        jspPage.addCssFile("css/TFrmVineOptions.css");

        UISheetHelp section = new UISheetHelp(toolbar);
        // The help lines tell the user, before they save, about the side effect each switch
        // direction triggers.
        section.addLine(Lang.as("注意："));
        section.addLine(Lang.as(
                "将参数值由 “关” 改成 “开” 时，需选择仓别，总仓安全库存与分仓的总安全库存的差值，系统会自动写入到用户指定的仓别中。"));
        section.addLine(Lang.as("将参数值由 “开” 改成 “关” 时，请注意，系统将会把所有的分仓安全库存全部被清零。"));

        String name = "";
        String oldValue = ""; // 原始值
        String value = ""; // 最新值
        String whCode = "";

        var ds = CspServer.target(ApiVineOptions.class).getOptionValue(this,
                DataRow.of("CorpNo_", getCorpNo(), "Code_", code));
        if (ds.isFail()) {
            jspPage.setMessage(ds.message());
            return jspPage;
        }
        // eof() means no stored row yet, so a first-time setting starts from blank value and
        // warehouse.
        if (!ds.eof()) {
            name = Lang.get(langGroupConfig.options_title, code, ds.getString("Name_"));
            value = ds.getString("Value_");
            whCode = ds.getString("AttachedValue_");
            // oldValue is captured before any posted value is read, so the later comparison sees a
            // real change between the stored and the submitted value.
            oldValue = ds.getString("Value_");
        } else {
            SafetyStockSynPartStock optionBean = Application.getBean(SafetyStockSynPartStock.class);
            name = Lang.get(langGroupConfig.options_title, code, optionBean.getTitle());
        }

        // 显示表单
        UIFormVertical form = jspPage.createForm();
        form.setAction(String.format("TFrmVineOptions.modify?code=%s", code));
        // The switch field is named common and the warehouse field whCode. Both are read back
        // through their field objects on save, not by request parameter.
        OptionField fdCommon = new OptionField(form, name, "common");
        fdCommon.put("off", Lang.as("关"));
        fdCommon.put("on", Lang.as("开"));
        form.current().setValue(fdCommon.getField(), value);

        StringField fdWhCode = new StringField(form, Lang.as("仓别"), "whCode"); // 仓别
        fdWhCode.setReadonly_2(true);
        form.current().setValue(fdWhCode.getField(), whCode);
        // The warehouse is filled from the part-stock dialog that DialogConfig supplies.
        fdWhCode.setDialog(DialogConfig.showPartStockDialog());
        form.readAll();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));

        String submit = getRequest().getParameter("opera");
        if ((submit != null) && !"".equals(submit)) {
            String value1 = fdCommon.getString();
            String whCode2 = fdWhCode.getString();
            // Turning the switch on without a warehouse is refused before anything is saved.
            // Example: value on with an empty warehouse shows the warehouse prompt, while value
            // off with an empty warehouse passes.
            if (("".equals(whCode2)) && ("on".equals(value1))) {
                jspPage.setMessage(Lang.as("请输入仓别！"));
                return jspPage;
            }
            // The warehouse is kept only while the switch is on, so switching off stores an empty
            // AttachedValue_.
            whCode2 = "on".equals(value1) ? whCode2 : "";
            var svr2 = CspServer.target(ApiVineOptions.class).saveOption(this,
                    DataRow.of("CorpNo_", getCorpNo(), "Code_",
                            code, "Name_", name, "Value_", value1, "AttachedValue_", whCode2));
            if (svr2.isFail()) {
                jspPage.setMessage(svr2.message());
                return jspPage;
            } else {
                // Saving on again when it was already on writes the option but skips the stock
                // call and the history entry. If the stock call fails, the option is already saved
                // with its new value and only the error is shown.
                if (!value1.equals(oldValue)) {
                    if ("on".equals(value1)) {
                        // callLocal runs the stock service in this process with the chosen
                        // warehouse as WHCode_.
                        var svr3 = StockServices.TAppStockCW.updateTotalToChild.callLocal(this,
                                DataRow.of("WHCode_", whCode2));
                        if (svr3.isFail()) {
                            jspPage.setMessage(svr3.dataOut().message());
                            return jspPage;
                        } else {
                            HistoryLevel.Forever.append(this,
                                    String.format(Lang.as("%s 此参数由关变成开，仓别选择是 %s"), code, whCode2));
                        }
                    } else {
                        // Clearing needs no warehouse, so an empty DataSet is passed.
                        var svr3 = StockServices.TAppStockCW.cleanAllChildCWCode.callLocal(this, new DataSet());
                        if (svr3.isFail()) {
                            jspPage.setMessage(svr3.dataOut().message());
                            return jspPage;
                        } else {
                            HistoryLevel.Forever.append(this, String.format(Lang.as("%s 此参数由开变成关"), code));
                        }
                    }
                }
                jspPage.setMessage(Lang.as("设置该参数成功！"));
            }
        }
        return jspPage;
    }

    /**
     * Edits the carry-forward description and the carry-forward account on one form, labelled 1.
     * and 2. The description is free text; the account uses the showAccountEditDialog picker.
     * Current values come from CarryForwardDescSettings.getDesc(this) and
     * CarryForwardAccSettings.getAccCode(this). The form posts back under the CarryForwardSettings
     * key, the code modify matched, so the save returns here and writes both items, stopping at
     * the first failure.
     */
    private IPage processCarryForward() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UIFooter footer = jspPage.getFooter();
        this.setLeftMenu(header);
        header.setPageTitle(Lang.as("系统参数修改"));
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("系统参数修改"));
        jspPage.addScriptFile("js/option/TFrmVineOptions_processHideLoginInfo.js");
        jspPage.addCssFile("css/TFrmVineOptions.css");
        jspPage.addScriptCode(html -> {
            html.println("page_main();");
        });

        List<TFrmVineOptionCommonRecord> items = new ArrayList<>(); // 参数列表集合

        // 结转说明
        CarryForwardDescSettings descSave = Application.getBean(CarryForwardDescSettings.class);
        items.add(new TFrmVineOptionCommonRecord(
                descSave.getKey(),
                Lang.get(langGroupConfig.options_title, descSave.getClass().getSimpleName(), descSave.getTitle()))
                        .setValue(CarryForwardDescSettings.getDesc(this)));

        // 结转科目
        CarryForwardAccSettings accSave = Application.getBean(CarryForwardAccSettings.class);
        items.add(new TFrmVineOptionCommonRecord(
                accSave.getKey(),
                Lang.get(langGroupConfig.options_title, accSave.getClass().getSimpleName(), accSave.getTitle()))
                        .setValue(CarryForwardAccSettings.getAccCode(this)));

        // 循环显示
        UIFormVertical form = jspPage.createForm();
        // The action uses the CarryForwardSettings bean key rather than a parameter, since this
        // handler takes none.
        form.setAction(
                String.format("TFrmVineOptions.modify?code=%s",
                        Application.getBean(CarryForwardSettings.class).getKey()));
        for (TFrmVineOptionCommonRecord record : items) {
            // Fields are picked by comparing each record's code with the bean keys. A record added
            // to items without a branch here gets no field, yet the save loop below still writes
            // it, from a parameter that is absent.
            if (Application.getBean(CarryForwardDescSettings.class).getKey().equals(record.getCode())) {
                StringField fdBCMode = new StringField(form, "1." + record.getName(), record.getCode());
                form.current().setValue(fdBCMode.getField(), record.getValue());
            }
            if (Application.getBean(CarryForwardAccSettings.class).getKey().equals(record.getCode())) {
                StringField fdDrAccCode = new StringField(form, "2." + record.getName(), record.getCode(), 1);
                fdDrAccCode.setDialog("showAccountEditDialog").setReadonly_2(true);
                form.current().setValue(fdDrAccCode.getField(), record.getValue());
            }
        }

        form.readAll();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));

        String submit = getRequest().getParameter("opera");
        if ((submit != null) && !"".equals(submit)) {
            for (TFrmVineOptionCommonRecord item : items) {
                String value = getRequest().getParameter(item.getCode());
                var svr2 = CspServer.target(ApiVineOptions.class).saveOption(this,
                        DataRow.of("CorpNo_", getCorpNo(), "Code_", item.getCode(), "Name_", item.getName(), "Value_",
                                value));
                if (svr2.isFail()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }
            }
            jspPage.setMessage(Lang.as("设置成功"));
        }
        return jspPage;
    }

    /**
     * Edits two login switches, DisablePasswordSave and DisableAccountSave, each an on/off choice
     * pre-filled from the class's static value(this). The second carries a note that it applies
     * only to computer logins and that, once on, the home page stops showing account-book
     * information. The form posts back under the HideLoginInfo key, and the save writes both
     * switches in order, stopping at the first failure.
     */
    private IPage processHideLoginInfo() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UIFooter footer = jspPage.getFooter();

        this.setLeftMenu(header);
        header.setPageTitle(Lang.as("系统参数修改"));

        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("系统参数修改"));

        jspPage.addScriptFile("js/option/TFrmVineOptions_processHideLoginInfo.js");
        jspPage.addCssFile("css/TFrmVineOptions.css");
        jspPage.addScriptCode(html -> {
            html.println("page_main();");
        });

        List<TFrmVineOptionCommonRecord> items = new ArrayList<>(); // 参数列表集合
        // 禁止密码保存
        DisablePasswordSave passSave = Application.getBean(DisablePasswordSave.class);
        items.add(new TFrmVineOptionCommonRecord(
                passSave.getKey(),
                Lang.get(langGroupConfig.options_title, passSave.getClass().getSimpleName(), passSave.getTitle()))
                        .setValue(DisablePasswordSave.value(this)));

        // 禁止账套保存
        DisableAccountSave accountSave = Application.getBean(DisableAccountSave.class);
        items.add(new TFrmVineOptionCommonRecord(
                accountSave.getKey(),
                Lang.get(langGroupConfig.options_title, accountSave.getClass().getSimpleName(), accountSave.getTitle()))
                        .setValue(DisableAccountSave.value(this)));
        // 循环显示
        UIFormVertical form = jspPage.createForm();
        // Posting back under the HideLoginInfo key is what routes the save through modify to this
        // handler again.
        form.setAction(
                String.format("TFrmVineOptions.modify?code=%s", Application.getBean(HideLoginInfo.class).getKey()));
        for (TFrmVineOptionCommonRecord record : items) {
            if (Application.getBean(DisablePasswordSave.class).getKey().equals(record.getCode())) {
                // Field names are the option keys, so each switch posts as its own request
                // parameter for the save loop.
                OptionField fdCommon = new OptionField(form, "1." + record.getName(), record.getCode());
                fdCommon.put("on", Lang.as("开"));
                fdCommon.put("off", Lang.as("关"));
                form.current().setValue(fdCommon.getField(), record.getValue());
            }
            if (Application.getBean(DisableAccountSave.class).getKey().equals(record.getCode())) {
                OptionField fdCommon = new OptionField(form, "2." + record.getName(), record.getCode());
                fdCommon.put("on", Lang.as("开"));
                fdCommon.put("off", Lang.as("关"));
                form.current().setValue(fdCommon.getField(), record.getValue());
                fdCommon.setMark(new UIText().setText(
                        Lang.as("提示：选项2只在用电脑登录时有效，开启后系统首页将不显示帐套信息")));
            }
        }

        form.readAll();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));

        String submit = getRequest().getParameter("opera");
        if ((submit != null) && !"".equals(submit)) {
            for (TFrmVineOptionCommonRecord item : items) {
                String value = getRequest().getParameter(item.getCode());
                var svr2 = CspServer.target(ApiVineOptions.class).saveOption(this,
                        DataRow.of("CorpNo_", getCorpNo(), "Code_", item.getCode(), "Name_", item.getName(), "Value_",
                                value));
                if (svr2.isFail()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }
            }
            jspPage.setMessage(Lang.as("设置成功"));
        }
        return jspPage;
    }

    /**
     * Single free-text editor for a long list of simple options. It builds a record for each
     * option (key plus localized title, some with a remark), loads the stored row for code, and
     * renders only the record whose key equals code. A hidden Name field carries that record's
     * title into the post. On save it checks the safety purchase rate, area radius, route start
     * date and receivable apply day before writing Value_ and AttachedValue_.
     */
    private IPage processCommon1(String code) throws DataException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UIFooter footer = jspPage.getFooter();
        this.setLeftMenu(header);
        header.setPageTitle(Lang.as("系统参数修改"));
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("系统参数修改"));
        jspPage.addCssFile("css/TFrmVineOptions.css");

        List<TFrmVineOptionCommonRecord> items = new ArrayList<>(); // 参数列表集合
        // 账套初始年月
        AccInitYearMonth init = Application.getBean(AccInitYearMonth.class);
        items.add(new TFrmVineOptionCommonRecord(
                init.getKey(),
                Lang.get(langGroupConfig.options_title, init.getClass().getSimpleName(), init.getTitle())));
        // 生产初始年月
        CostInitYearMonth costInit = Application.getBean(CostInitYearMonth.class);
        items.add(new TFrmVineOptionCommonRecord(
                costInit.getKey(),
                Lang.get(langGroupConfig.options_title, costInit.getClass().getSimpleName(), costInit.getTitle())));
        // 钱包余额报警
        WalletBalanceAlert walletBalanceInit = Application.getBean(WalletBalanceAlert.class);
        items.add(new TFrmVineOptionCommonRecord(
                walletBalanceInit.getKey(),
                Lang.get(langGroupConfig.options_title, walletBalanceInit.getClass().getSimpleName(),
                        walletBalanceInit.getTitle())));
        // 库存初始年月
        StockCostYearMonth stockInit = Application.getBean(StockCostYearMonth.class);
        items.add(new TFrmVineOptionCommonRecord(
                stockInit.getKey(),
                Lang.get(langGroupConfig.options_title, stockInit.getClass().getSimpleName(), stockInit.getTitle())));
        // 总账初始年月
        AccGeneralInitYearMonth acGeneralinit = Application.getBean(AccGeneralInitYearMonth.class);
        items.add(new TFrmVineOptionCommonRecord(
                acGeneralinit.getKey(),
                Lang.get(langGroupConfig.options_title, acGeneralinit.getClass().getSimpleName(),
                        acGeneralinit.getTitle())));
        // 客户最后交易允许日期锁定天数
        CusLastTradedLimitDate lastDate = Application.getBean(CusLastTradedLimitDate.class);
        items.add(new TFrmVineOptionCommonRecord(
                lastDate.getKey(),
                Lang.get(langGroupConfig.options_title, lastDate.getClass().getSimpleName(), lastDate.getTitle())));
        // 客户资料默认编号
        BEDefaultCusCode deCus = Application.getBean(BEDefaultCusCode.class);
        items.add(new TFrmVineOptionCommonRecord(
                deCus.getKey(),
                Lang.get(langGroupConfig.options_title, deCus.getClass().getSimpleName(), deCus.getTitle())));
        // 客户会员卡默认编号
        BEDefaultVipCard deVip = Application.getBean(BEDefaultVipCard.class);
        items.add(new TFrmVineOptionCommonRecord(
                deVip.getKey(),
                Lang.get(langGroupConfig.options_title, deVip.getClass().getSimpleName(), deVip.getTitle())));
        // 销售默认业务员
        OEDefaultBusiness oeDef = Application.getBean(OEDefaultBusiness.class);
        items.add(new TFrmVineOptionCommonRecord(
                oeDef.getKey(),
                Lang.get(langGroupConfig.options_title, oeDef.getClass().getSimpleName(), oeDef.getTitle())));
        // 成本模拟单默认进项税率
        TCAPTaxRateSetup setup = Application.getBean(TCAPTaxRateSetup.class);
        items.add(new TFrmVineOptionCommonRecord(
                setup.getKey(),
                Lang.get(langGroupConfig.options_title, setup.getClass().getSimpleName(), setup.getTitle())));
        // 费用单传入默认服务商
        DADefaultSupCode daSup = Application.getBean(DADefaultSupCode.class);
        items.add(new TFrmVineOptionCommonRecord(
                daSup.getKey(),
                Lang.get(langGroupConfig.options_title, daSup.getClass().getSimpleName(), daSup.getTitle())));
        // 默认工序出的工序
        DefaultProcCode defProc = Application.getBean(DefaultProcCode.class);
        items.add(new TFrmVineOptionCommonRecord(
                defProc.getKey(),
                Lang.get(langGroupConfig.options_title, defProc.getClass().getSimpleName(), defProc.getTitle())));
        // 安全库存采购线默认值
        PurSafetyRateDefault purSafety = Application.getBean(PurSafetyRateDefault.class);
        items.add(new TFrmVineOptionCommonRecord(
                purSafety.getKey(),
                Lang.get(langGroupConfig.options_title, purSafety.getClass().getSimpleName(), purSafety.getTitle())));
        // 客户授信额度审批人
        CreditLineApproveUser credUser = Application.getBean(CreditLineApproveUser.class);
        items.add(new TFrmVineOptionCommonRecord(
                credUser.getKey(),
                Lang.get(langGroupConfig.options_title, credUser.getClass().getSimpleName(), credUser.getTitle())));
        // 库存类调整单审核人
        TranAGApproveUser agUser = Application.getBean(TranAGApproveUser.class);
        items.add(new TFrmVineOptionCommonRecord(
                agUser.getKey(),
                Lang.get(langGroupConfig.options_title, agUser.getClass().getSimpleName(), agUser.getTitle())));
        // 客户会员银行账号默认编号
        BEDefaultBankAccount beBank = Application.getBean(BEDefaultBankAccount.class);
        items.add(new TFrmVineOptionCommonRecord(
                beBank.getKey(),
                Lang.get(langGroupConfig.options_title, beBank.getClass().getSimpleName(), beBank.getTitle())));
        // 超领审批流审批人
        TranABOverchargeFlowUser oRatio = Application.getBean(TranABOverchargeFlowUser.class);
        items.add(new TFrmVineOptionCommonRecord(
                oRatio.getKey(),
                Lang.get(langGroupConfig.options_title, oRatio.getClass().getSimpleName(), oRatio.getTitle())));
        // 默认部门编号
        BMDefaultDeptCode bmDept = Application.getBean(BMDefaultDeptCode.class);
        items.add(new TFrmVineOptionCommonRecord(
                bmDept.getKey(),
                Lang.get(langGroupConfig.options_title, bmDept.getClass().getSimpleName(), bmDept.getTitle())));
        // 发货费用预估利润下限比例
        DefaultProfitMargin defMargin = Application.getBean(DefaultProfitMargin.class);
        items.add(new TFrmVineOptionCommonRecord(
                defMargin.getKey(),
                Lang.get(langGroupConfig.options_title, defMargin.getClass().getSimpleName(), defMargin.getTitle())));
        // O2O录单金额超发货费用最大比例
        OnlineToOfflineMaxScale maxScale = Application.getBean(OnlineToOfflineMaxScale.class);
        items.add(new TFrmVineOptionCommonRecord(
                maxScale.getKey(),
                Lang.get(langGroupConfig.options_title, maxScale.getClass().getSimpleName(), maxScale.getTitle())));
        // 发货超时新单时间
        ShipMaxDeadMinutes shipMax = Application.getBean(ShipMaxDeadMinutes.class);
        items.add(new TFrmVineOptionCommonRecord(
                shipMax.getKey(),
                Lang.get(langGroupConfig.options_title, shipMax.getClass().getSimpleName(), shipMax.getTitle())));
        // 应收流程管理默认审核人员代号
        TranARWorkFlowUser arUser = Application.getBean(TranARWorkFlowUser.class);
        items.add(new TFrmVineOptionCommonRecord(
                arUser.getKey(),
                Lang.get(langGroupConfig.options_title, arUser.getClass().getSimpleName(), arUser.getTitle())));
        // 费用流程管理默认审核人员代号
        TranFBWorkFlowUser fbUser = Application.getBean(TranFBWorkFlowUser.class);
        items.add(new TFrmVineOptionCommonRecord(
                fbUser.getKey(),
                Lang.get(langGroupConfig.options_title, fbUser.getClass().getSimpleName(), fbUser.getTitle())));
        // 部门库存默认领用仓库
        DeptStockDefCWCode defCWCode = Application.getBean(DeptStockDefCWCode.class);
        items.add(new TFrmVineOptionCommonRecord(
                defCWCode.getKey(),
                Lang.get(langGroupConfig.options_title, defCWCode.getClass().getSimpleName(), defCWCode.getTitle())));
        // 生产模式选择
        ProduceModeSelect modeSelect = Application.getBean(ProduceModeSelect.class);
        items.add(new TFrmVineOptionCommonRecord(
                modeSelect.getKey(),
                Lang.get(langGroupConfig.options_title, modeSelect.getClass().getSimpleName(),
                        modeSelect.getTitle())));
        // ERP帐套前缀
        ERPAccountPrefix erpAccountPrefix = Application.getBean(ERPAccountPrefix.class);
        items.add(new TFrmVineOptionCommonRecord(
                erpAccountPrefix.getKey(),
                Lang.get(langGroupConfig.options_title, erpAccountPrefix.getClass().getSimpleName(),
                        erpAccountPrefix.getTitle())));
        // 自定义帐套显示名称
        CustomCorpNoShowName customCorpNoShowName = Application.getBean(CustomCorpNoShowName.class);
        items.add(new TFrmVineOptionCommonRecord(
                customCorpNoShowName.getKey(),
                Lang.get(langGroupConfig.options_title, customCorpNoShowName.getClass().getSimpleName(),
                        customCorpNoShowName.getTitle())));
        // 配置我方商城客户帐套
        MyGroupCorpNo myGroupCorpNo = Application.getBean(MyGroupCorpNo.class);
        items.add(new TFrmVineOptionCommonRecord(
                myGroupCorpNo.getKey(),
                Lang.get(langGroupConfig.options_title, myGroupCorpNo.getClass().getSimpleName(),
                        myGroupCorpNo.getTitle())));
        // 发票维护编号设置
        SetUpInvoiceMaintenanceId invoice = Application.getBean(SetUpInvoiceMaintenanceId.class);
        items.add(new TFrmVineOptionCommonRecord(
                invoice.getKey(),
                Lang.get(langGroupConfig.options_title, invoice.getClass().getSimpleName(), invoice.getTitle())));
        // 运单执行线路规划的开始日期
        RouteDesignBeginDate routeDesignBeginDate = Application.getBean(RouteDesignBeginDate.class);
        items.add(new TFrmVineOptionCommonRecord(
                routeDesignBeginDate.getKey(),
                Lang.get(langGroupConfig.options_title, routeDesignBeginDate.getClass().getSimpleName(),
                        routeDesignBeginDate.getTitle())));
        // 已结工资开始年月
        SalaryWorkYM salaryWorkYm = Application.getBean(SalaryWorkYM.class);
        items.add(new TFrmVineOptionCommonRecord(
                salaryWorkYm.getKey(),
                Lang.get(langGroupConfig.options_title, salaryWorkYm.getClass().getSimpleName(),
                        salaryWorkYm.getTitle())));
        // 允许提现
        AllowWithdrawalThreshold allowWithdrawal = Application.getBean(AllowWithdrawalThreshold.class);
        items.add(new TFrmVineOptionCommonRecord(
                allowWithdrawal.getKey(),
                Lang.get(langGroupConfig.options_title, allowWithdrawal.getClass().getSimpleName(),
                        allowWithdrawal.getTitle())));
        // 自动提现
        AllowAutoWithdrawalThreshold allowAutoWithdrawal = Application.getBean(AllowAutoWithdrawalThreshold.class);
        items.add(new TFrmVineOptionCommonRecord(
                allowAutoWithdrawal.getKey(),
                Lang.get(langGroupConfig.options_title, allowAutoWithdrawal.getClass().getSimpleName(),
                        allowAutoWithdrawal.getTitle())));
        // 不显示品牌二维码的网站
        BlankQRcodeSite blankQRcodeSite = Application.getBean(BlankQRcodeSite.class);
        items.add(new TFrmVineOptionCommonRecord(
                blankQRcodeSite.getKey(),
                Lang.get(langGroupConfig.options_title, blankQRcodeSite.getClass().getSimpleName(),
                        blankQRcodeSite.getTitle())));
        // 是否有不可退积分资金流水
        PayeeNonRefundableCredits payeeNonRefundableCredits = Application.getBean(PayeeNonRefundableCredits.class);
        items.add(new TFrmVineOptionCommonRecord(
                payeeNonRefundableCredits.getKey(),
                Lang.get(langGroupConfig.options_title, payeeNonRefundableCredits.getClass().getSimpleName(),
                        payeeNonRefundableCredits.getTitle())));
        // 默认司机接口令牌
        DefaultDriverToken driverToken = Application.getBean(DefaultDriverToken.class);
        items.add(new TFrmVineOptionCommonRecord(
                driverToken.getKey(),
                Lang.get(langGroupConfig.options_title, driverToken.getClass().getSimpleName(),
                        driverToken.getTitle())));
        // 可用库存计算方式
        AvailableStockOption avai = Application.getBean(AvailableStockOption.class);
        // A remark set on a record is shown as a mark under the field when that record is the one
        // being edited.
        var remarkOfStock = new TFrmVineOptionCommonRecord(
                avai.getKey(),
                Lang.get(langGroupConfig.options_title, avai.getClass().getSimpleName(), avai.getTitle()));
        remarkOfStock
                .setRemark(Lang.as("设置为1表示有销售单草稿即减库存，其它值表示可用量等于当前库存，"));
        items.add(remarkOfStock);
        // 贸易插单自动分货帐套
        TradeMallAssignCorpNo assignCorpNo = Application.getBean(TradeMallAssignCorpNo.class);
        var remarkOfAssignCorpNo = new TFrmVineOptionCommonRecord(
                assignCorpNo.getKey(),
                Lang.get(langGroupConfig.options_title, assignCorpNo.getClass().getSimpleName(),
                        assignCorpNo.getTitle()));
        remarkOfAssignCorpNo
                .setRemark(Lang.as("请填写互联客户的帐套"));
        items.add(remarkOfAssignCorpNo);

        ArrangeAreaRadius areaRadius = Application.getBean(ArrangeAreaRadius.class);
        items.add(new TFrmVineOptionCommonRecord(
                areaRadius.getKey(),
                Lang.get(langGroupConfig.options_title, areaRadius.getClass().getSimpleName(), areaRadius.getTitle())));
        // 启用进销单品质管理
        EnableABQualityManage abManage = Application.getBean(EnableABQualityManage.class);
        var remarkOfQuality = new TFrmVineOptionCommonRecord(
                abManage.getKey(),
                Lang.get(langGroupConfig.options_title, abManage.getClass().getSimpleName(), abManage.getTitle()));
        // The remark joins three translated lines with <br /> markup. They explain comma-separated
        // entries, that empty means quality tracking is off, and that the first entry is the
        // default.
        var builder2 = Lang.as("1、设置示例（英文逗号）待检,允收,全检 等") + "<br />" +
                Lang.as("2、不输入则表示不开启进货单品质状况管理") + "<br />" +
                Lang.as("3、第一项将为默认值在单据品质状况栏显示");
        remarkOfQuality.setRemark(builder2);
        items.add(remarkOfQuality);
        // 应收账单自动申请日
        AutoARApplyDay arApplyDay = Application.getBean(AutoARApplyDay.class);
        items.add(new TFrmVineOptionCommonRecord(
                arApplyDay.getKey(),
                Lang.get(langGroupConfig.options_title, arApplyDay.getClass().getSimpleName(),
                        arApplyDay.getTitle())));
        // 销售提成年月
        SalesCommissionYM salesYM = Application.getBean(SalesCommissionYM.class);
        items.add(new TFrmVineOptionCommonRecord(
                salesYM.getKey(),
                Lang.get(langGroupConfig.options_title, salesYM.getClass().getSimpleName(), salesYM.getTitle())));
        // 默认司机档案供应商代号
        DefaultDriverSupCode defaultDriverSupCode = Application.getBean(DefaultDriverSupCode.class);
        items.add(new TFrmVineOptionCommonRecord(
                defaultDriverSupCode.getKey(),
                Lang.get(langGroupConfig.options_title, defaultDriverSupCode.getClass().getSimpleName(),
                        defaultDriverSupCode.getTitle())));
        // 自动调度延时时间
        AutoSchedulingDelayTime autoSchedulingDelayTime = Application.getBean(AutoSchedulingDelayTime.class);
        items.add(new TFrmVineOptionCommonRecord(
                autoSchedulingDelayTime.getKey(),
                Lang.get(langGroupConfig.options_title, autoSchedulingDelayTime.getClass().getSimpleName(),
                        autoSchedulingDelayTime.getTitle())));
        
        // 读取数据表参数表中对应code的数据
        var ds = CspServer.target(ApiVineOptions.class).getOptionValue(this,
                DataRow.of("CorpNo_", getCorpNo(), "Code_", code));
        // A failed load returns before the form is created, so no Save button is shown.
        if (ds.isFail()) {
            jspPage.setMessage(ds.message());
            return jspPage;
        }
        // 显示表单
        UIFormVertical form = jspPage.createForm();
        form.setAction(String.format("TFrmVineOptions.modify?code=%s", code));
        StringField fdAttachValue = null;
        for (TFrmVineOptionCommonRecord record : items) {
            // Only the record whose key equals code is rendered. If code is not in items, the form
            // has just the Save button.
            if (code.equals(record.getCode())) {
                StringField fdValue = new StringField(form, record.getName(), record.getCode(), 1);
                // Department and driver-supplier codes get lookup dialogs; every other option here
                // is typed in.
                if (code.equals(Application.getBean(BMDefaultDeptCode.class).getKey())) { // 默认部门编号
                    fdValue.setDialog("showDepartmentDialog");
                }
                if (code.equals(Application.getBean(DefaultDriverSupCode.class).getKey())) { // 默认司机档案供应商代号
                    fdValue.setDialog(DialogConfig.showSupDialog());
                }

                // With no stored row, the field stays empty.
                if (!ds.eof()) {
                    form.current().setValue(fdValue.getField(), ds.getString("Value_"));
                }
                // The apply day also shows an optional send day in field common2, loaded from
                // AttachedValue_. fdAttachValue stays null for every other code, and the save
                // checks below rely on that. This test compares code with the class simple name,
                // not the bean key.
                if (AutoARApplyDay.class.getSimpleName().equals(code)) {
                    fdAttachValue = new StringField(form, Lang.as("账单自动寄送日(不填默认为创建日自动寄送)"), "common2");
                    if (!ds.eof()) {
                        form.current().setValue(fdAttachValue.getField(), ds.getString("AttachedValue_"));
                    }
                }
                // The hidden Name field round-trips the localized title, and the save reads it
                // back from the request as Name_.
                StringField fdName = new StringField(form, "", "Name");
                fdName.setHidden(true);
                form.current().setValue(fdName.getField(), record.getName());
                // 如果有备注就显示出来
                if (!"".equals(record.getRemark()) && record.getRemark() != null) {
                    fdValue.setMark(new UIText().setText(record.getRemark()));
                }
            }
        }
        form.readAll();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));
        String submit = getRequest().getParameter("opera");
        if ((submit != null) && !"".equals(submit)) {
            // The value is read by code straight from the request, because the rendered field is
            // named after the key.
            String value = getRequest().getParameter(code);
            String name = getRequest().getParameter("Name");
            // 安全库存采购线默认值不能大于100
            if (code.equals(Application.getBean(PurSafetyRateDefault.class).getKey())) {
                int rate;
                try {
                    rate = Integer.parseInt(!"".equals(value) ? value : "0");
                } catch (NumberFormatException e) {
                    return jspPage.setMessage(Lang.as("安全库存采购线默认值必须为整数！"));
                }
                if (rate > 100) {
                    jspPage.setMessage(Lang.as("您设置安全库存采购线默认值，此值不能大于100！"));
                    return jspPage;
                }
            }
            // The radius must satisfy Utils.isNumeric before it is saved.
            if (code.equals(Application.getBean(ArrangeAreaRadius.class).getKey())) {
                if (!Utils.isNumeric(value)) {
                    return jspPage.setMessage(Lang.as("您设置的距离不是正数！"));
                }
            }
            // RouteDesignBeginDate.isTrueValue decides whether the date text is accepted; a
            // refused value is not saved.
            if (code.equals(Application.getBean(RouteDesignBeginDate.class).getKey())) {
                if (!RouteDesignBeginDate.isTrueValue(value)) {
                    return jspPage.setMessage(Lang.as("您设置的运单执行线路规划的开始日期格式不正确"));
                }
            }
            // attachedValue stays empty for every option except the apply day. Saving any other
            // option here therefore writes an empty AttachedValue_.
            String attachedValue = "";
            // 应收账单自动申请日
            if (code.equals(arApplyDay.getKey())) {
                if (!Utils.isNumeric(value)) {
                    return jspPage.setMessage(Lang.as("请输入正确的创建日"));
                }
                if ((Integer.valueOf(value) > 31) || (Integer.valueOf(value) < 1)) {
                    return jspPage.setMessage(Lang.as("创建日只能为1-31号"));
                }
                if (fdAttachValue != null) {
                    attachedValue = fdAttachValue.getString();
                    if (!Utils.isEmpty(attachedValue)) {
                        if (!Utils.isNumeric(attachedValue)) {
                            return jspPage.setMessage(Lang.as("请输入正确的寄送日"));
                        }
                        if ((Integer.valueOf(attachedValue) > 31) || (Integer.valueOf(attachedValue) < 1)) {
                            return jspPage.setMessage(Lang.as("寄送日只能为1-31号"));
                        }
                        if (Integer.valueOf(attachedValue) < Integer.valueOf(value)) {
                            return jspPage.setMessage(Lang.as("寄送日不允许小于创建日"));
                        }
                    }
                }
            }
            // 保存参数
            var svr2 = CspServer.target(ApiVineOptions.class).saveOption(this,
                    DataRow.of("CorpNo_", getCorpNo(), "Code_", code, "Name_", name, "Value_", value, "AttachedValue_",
                            attachedValue));
            // The success message is set only when the single save succeeds; a failure shows the
            // service message instead.
            if (svr2.isFail()) {
                jspPage.setMessage(svr2.message());
                return jspPage;
            }
            jspPage.setMessage(Lang.as("设置成功"));
        }
        return jspPage;
    }

    /**
     * Fallback editor for every code no earlier test claims. It shows a choice field named common
     * and, for two codes, a second input stored as AttachedValue_. The stored row gives name,
     * value and attached value; without one, the name comes from the option bean found by Spring
     * bean name. Choices are the option class's getOptions(), an enum's constants keyed by
     * ordinal, or plain off/on. On save, the chosen value and attached value are written under the
     * name resolved here.
     */
    private IPage processCommon2(String code) {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UIFooter footer = jspPage.getFooter();
        this.setLeftMenu(header);
        header.setPageTitle(Lang.as("系统参数修改"));

        jspPage.addCssFile("css/TFrmVineOptions.css");
        String name = "";
        String value1 = ""; // 最新值
        String attachValue = ""; // 附加值

        var ds = CspServer.target(ApiVineOptions.class).getOptionValue(this,
                DataRow.of("CorpNo_", getCorpNo(), "Code_", code));
        if (ds.isFail()) {
            jspPage.setMessage(ds.message());
            return jspPage;
        }
        // With a stored row, the title is looked up by code with the stored Name_ as the default
        // text.
        if (!ds.eof()) {
            name = Lang.get(langGroupConfig.options_title, code, ds.getString("Name_"));
            value1 = ds.getString("Value_");
            attachValue = ds.getString("AttachedValue_");
        } else {
            // 按bean命名规则转换首字母后查找参数定义
            String target = code;
            // Derives the Spring bean name from the code. If the first two characters are not both
            // upper case, only the first letter is lowered, following Spring's default bean
            // naming. Example: CusCreditLiit becomes cusCreditLiit, while BEDefaultCusCode keeps
            // its name because BE is all capitals. substring(0, 2) needs a code of at least two
            // characters.
            if (!target.substring(0, 2).toUpperCase().equals(target.substring(0, 2))) {
                target = target.substring(0, 1).toLowerCase() + target.substring(1);
            }
            IBookOption optionBean = SpringBean.get(target, IBookOption.class);
            // In this branch the title lookup uses the derived bean name as key, unlike the
            // stored-row branch, which uses the code.
            name = Lang.get(langGroupConfig.options_title, target, optionBean.getTitle());
        }

        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("系统参数修改"));

        UIFormVertical form = jspPage.createForm();
        form.setAction(String.format("TFrmVineOptions.modify?code=%s", code));
        OptionField fdCommon = new OptionField(form, name, "common");
        // The stored value is set before the choices are added; it shows as selected only if it
        // matches one of the keys added below.
        form.current().setValue(fdCommon.getField(), value1);
        if (code.equals(AllowArrangeCarRiskLevel.class.getSimpleName())) {
            fdCommon.copyValues(AllowArrangeCarRiskLevel.getOptions());
        } else if (code.equals(AccountVersionSettings.class.getSimpleName())) {
            fdCommon.copyValues(AccountVersionSettings.getOptions());
        } else if (code.equals(DefaultAcquisitionStatus.class.getSimpleName())) {
            fdCommon.copyValues(DefaultAcquisitionStatus.getOptions());
        } else if (code.equals(DefaultAffiliatedType.class.getSimpleName())) {
            fdCommon.copyValues(DefaultAffiliatedType.getOptions());
        } else if (code.equals(RecognitionIncome.class.getSimpleName())) { // 财务会计确认收入
            // Enum options are keyed by ordinal as a string, so what is stored is the constant's
            // position, not its name. Example: the first constant is stored as 0 and the third as
            // 2, so reordering the constants changes what saved values mean. Lang.get with the
            // enum class turns the ordinal-to-name map into the choice labels.
            Map<String, String> incomeEnumMap = new LinkedHashMap<>();
            for (RecognitionIncome.IncomeEnum item : RecognitionIncome.IncomeEnum.values())
                incomeEnumMap.put(String.valueOf(item.ordinal()), item.name());
            fdCommon.copyValues(Lang.get(RecognitionIncome.IncomeEnum.class, incomeEnumMap));
        } else if (code.equals(RecognitionExpenditure.class.getSimpleName())) { // 财务会计确认支出
            Map<String, String> expenditureEnum = new LinkedHashMap<>();
            for (RecognitionExpenditure.ExpenditureEnum item : RecognitionExpenditure.ExpenditureEnum.values())
                expenditureEnum.put(String.valueOf(item.ordinal()), item.name());
            fdCommon.copyValues(Lang.get(RecognitionExpenditure.ExpenditureEnum.class, expenditureEnum));
        } else if (code.equals(DriverSalaryValue.class.getSimpleName())) {// 司机工资值
            Map<String, String> salaryValueMap = new LinkedHashMap<>();
            for (DriverSalaryValue.SalaryValue item : DriverSalaryValue.SalaryValue.values())
                salaryValueMap.put(String.valueOf(item.ordinal()), item.name());
            fdCommon.copyValues(Lang.get(DriverSalaryValue.SalaryValue.class, salaryValueMap));
        }  else if (code.equals(CostCalMethod.class.getSimpleName())){
            Map<String, String> costCalMethodEnumMap = new LinkedHashMap<>();
            for (CostCalMethod.CostCalMethodEnum item : CostCalMethod.CostCalMethodEnum.values())
                costCalMethodEnumMap.put(String.valueOf(item.ordinal()), item.name());
            fdCommon.copyValues(Lang.get(CostCalMethod.CostCalMethodEnum.class, costCalMethodEnumMap));
        }
      else {
            // Any code without a dedicated choice list is treated as a switch with off and on.
            fdCommon.put("off", Lang.as("关"));
            fdCommon.put("on", Lang.as("开"));
        }
        // 保证金是否计算客户可用额度(保证金开启且不冲抵账款需额外增加该项）
        OptionField fdCommon2 = null;
        // The credit-limit option adds a second switch bound to common2. It holds whether the
        // deposit counts toward the customer's available credit, pre-filled from AttachedValue_.
        if (code.equals(CusCreditLiit.class.getSimpleName())) {
            fdCommon2 = new OptionField(form,
                    Lang.as("保证金是否计算客户可用额度（关闭后，收款单不冲抵账款，则客户可用额度也不计算）"), "common2");
            fdCommon2.put("off", Lang.as("关"));
            fdCommon2.put("on", Lang.as("开"));
            form.current().setValue(fdCommon2.getField(), attachValue);
        }
        // 保留位数
        StringField fdCommon3 = null;
        // CostCalMethod also binds common2, as a text field for decimal places. The two common2
        // fields never appear together, because each belongs to a different code.
        if (code.equals(CostCalMethod.class.getSimpleName())) {
            fdCommon3 = new StringField(form,
                    Lang.as("成本计算单价保留小数位"), "common2");
            fdCommon3.setPlaceholder(Lang.as("默认4位，最大4位"));
            form.current().setValue(fdCommon3.getField(), attachValue);
        }
        form.readAll();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));
        String submit = getRequest().getParameter("opera");
        if ((submit != null) && !"".equals(submit)) {
            String value = fdCommon.getString();
            // For every code other than the two with a second input, attachValue becomes empty
            // here. The save therefore clears any AttachedValue_ loaded earlier.
            attachValue = fdCommon2 != null ? fdCommon2.getString() : "";
            if (code.equals(CostCalMethod.class.getSimpleName())) {
               attachValue = fdCommon3 != null ? fdCommon3.getString() : "";
               // Only digits are accepted for the decimal places, and an empty entry passes and is
               // stored empty. Example: 2 is saved, while 2.5 or -1 is refused.
               if(!Utils.isEmpty(attachValue) && !attachValue.matches("[0-9]*")){
                   jspPage.setMessage(Lang.as("成本计算单价保留小数位必须为整数!"));
                   return jspPage;
               }
            }
            // Name_ is the name resolved before the form was built, either the localized stored
            // name or the bean's title.
            var svr2 = CspServer.target(ApiVineOptions.class).saveOption(this,
                    DataRow.of("CorpNo_", getCorpNo(), "Code_", code, "Name_", name, "Value_", value,
                            "AttachedValue_", attachValue));
            if (svr2.isFail()) {
                jspPage.setMessage(svr2.message());
                return jspPage;
            } else {
                jspPage.setMessage(Lang.as("设置成功"));
            }
        }
        return jspPage;
    }

    /**
     * Edits seven printed-document texts on one form: document head, waybill head and foot, the
     * advert after the waybill QR code, mall title and phone, and the receivable statement foot.
     * Records whose format is textarea become multi-line fields; the rest are single-line. Each
     * label is the title followed by the remark, which for several records states the allowed
     * lines and length. All seven are saved from the request in order, stopping at the first
     * failure.
     */
    private IPage processReport(String code) {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UIFooter footer = jspPage.getFooter();
        this.setLeftMenu(header);
        header.setPageTitle(Lang.as("系统参数修改"));
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("系统参数修改"));
        jspPage.addCssFile("css/TFrmVineOptions.css");

        List<TFrmVineOptionCommonRecord> items = new ArrayList<>(); // 参数列表集合

        // 单据页眉
        ReportHead head = Application.getBean(ReportHead.class);
        // The constructor arguments after the title are the remark and the format, which
        // getRemark() and getFormat() return in the loop below.
        items.add(new TFrmVineOptionCommonRecord(
                head.getKey(),
                Lang.get(langGroupConfig.options_title, head.getClass().getSimpleName(), head.getTitle()), "",
                "textarea")
                        .setValue(ReportHead.getString(this)));
        // 单据运单页头
        ReportTranBCHead bcHead = Application.getBean(ReportTranBCHead.class);
        items.add(new TFrmVineOptionCommonRecord(
                bcHead.getKey(),
                Lang.get(langGroupConfig.options_title, bcHead.getClass().getSimpleName(), bcHead.getTitle()),
                Lang.as("（只允许一行，共80个字）"), "")
                        .setValue(ReportTranBCHead.value(this)));
        // 单据运单页脚
        ReportTranBCFoot bcFoot = Application.getBean(ReportTranBCFoot.class);
        items.add(new TFrmVineOptionCommonRecord(
                bcFoot.getKey(),
                Lang.get(langGroupConfig.options_title, bcFoot.getClass().getSimpleName(), bcFoot.getTitle()),
                Lang.as("（最多允许4行，共255个字）"), "textarea")
                        .setValue(ReportTranBCFoot.value(this)));
        // 单据运单二维码后面广告
        ReportBarcode barcode = Application.getBean(ReportBarcode.class);
        items.add(new TFrmVineOptionCommonRecord(
                barcode.getKey(),
                Lang.get(langGroupConfig.options_title, barcode.getClass().getSimpleName(), barcode.getTitle()),
                Lang.as("（只允许1行，共10个字）"), "")
                        .setValue(ReportBarcode.getAd(this)));
        // 商城单据抬头
        ReportTranBETitle beTitle = Application.getBean(ReportTranBETitle.class);
        items.add(new TFrmVineOptionCommonRecord(
                beTitle.getKey(),
                Lang.get(langGroupConfig.options_title, beTitle.getClass().getSimpleName(), beTitle.getTitle()),
                "", "")
                        .setValue(ReportTranBETitle.value(this)));
        // 商城单据电话
        ReportTranBETel beTel = Application.getBean(ReportTranBETel.class);
        items.add(new TFrmVineOptionCommonRecord(
                beTel.getKey(),
                Lang.get(langGroupConfig.options_title, beTel.getClass().getSimpleName(), beTel.getTitle()),
                "", "")
                        .setValue(ReportTranBETel.value(this)));
        // 应收对帐单页脚
        ReportCheckARFoot arFoot = Application.getBean(ReportCheckARFoot.class);
        items.add(new TFrmVineOptionCommonRecord(
                arFoot.getKey(),
                Lang.get(langGroupConfig.options_title, arFoot.getClass().getSimpleName(), arFoot.getTitle()),
                Lang.as("（最多允许4行，共255个字）"), "textarea")
                        .setValue(ReportCheckARFoot.value(this)));
        // 组合显示
        UIFormVertical form = jspPage.createForm();
        form.setAction(String.format("TFrmVineOptions.modify?code=%s", code));
        for (TFrmVineOptionCommonRecord record : items) {
            // The format value alone picks the field type; any value other than textarea gives a
            // single-line field.
            if ("textarea".equals(record.getFormat())) {
                TextAreaField fdTextArea = new TextAreaField(form,
                        String.format("%s%s", record.getName(), record.getRemark()),
                        record.getCode());
                form.current().setValue(fdTextArea.getField(), record.getValue());
            } else {
                StringField fdText = new StringField(form,
                        String.format("%s%s", record.getName(), record.getRemark()),
                        record.getCode());
                form.current().setValue(fdText.getField(), record.getValue());
            }
        }
        form.readAll();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));
        String submit = getRequest().getParameter("opera");
        if ((submit != null) && !"".equals(submit)) {
            for (TFrmVineOptionCommonRecord item : items) {
                String value = getRequest().getParameter(item.getCode());
                var svr2 = CspServer.target(ApiVineOptions.class).saveOption(this,
                        DataRow.of("CorpNo_", getCorpNo(), "Code_", item.getCode(), "Name_", item.getName(), "Value_",
                                value));
                if (svr2.isFail()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }
            }
            jspPage.setMessage(Lang.as("设置成功"));
        }
        return jspPage;
    }

    /**
     * Edits the scan-code administrator pair, ScanBCAdminControl and ScanBCAdminAccount, for the
     * AllowScanBCMode code. In the loop each record is matched against fixed code strings, and a
     * field is added only when both its format test and its code test hold. The save loop writes
     * every item in the list from the request under its own key, stopping at the first failure.
     */
    private IPage processAllowERPSynchro(String code) {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UIFooter footer = jspPage.getFooter();
        this.setLeftMenu(header);
        header.setPageTitle(Lang.as("系统参数修改"));
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("系统参数修改"));

        List<TFrmVineOptionCommonRecord> items = new ArrayList<>(); // 参数列表集合

        // 管理员扫码控制
        ScanBCAdminControl bcControl = Application.getBean(ScanBCAdminControl.class);
        items.add(new TFrmVineOptionCommonRecord(
                bcControl.getKey(),
                Lang.get(langGroupConfig.options_title, bcControl.getClass().getSimpleName(), bcControl.getTitle()),
                "", "select"));

        // 管理员扫码账号
        ScanBCAdminAccount bcAccount = Application.getBean(ScanBCAdminAccount.class);
        // The third argument, off, is the remark. The AllowERPSynchro branch below shows it as the
        // value when the record's value is empty.
        items.add(new TFrmVineOptionCommonRecord(
                bcAccount.getKey(),
                Lang.get(langGroupConfig.options_title, bcAccount.getClass().getSimpleName(), bcAccount.getTitle()),
                "off", ""));

        // The script file and the page_main() call are added before the form, so the page script
        // is in place for the fields built below.
        jspPage.addScriptFile("js/option/TFrmVineOptions_processAllowERPSynchro.js");
        jspPage.addCssFile("css/TFrmVineOptions.css");
        jspPage.addScriptCode(html -> {
            html.println("page_main();");
        });

        // 组合显示
        UIFormVertical form = jspPage.createForm();
        form.setAction(String.format("TFrmVineOptions.modify?code=%s", code));
        for (TFrmVineOptionCommonRecord record : items) {
            // 允许ERP同步
            if (!"select".equals(record.getFormat()) && "AllowERPSynchro".equals(code)) {
                StringField fdAllow = new StringField(form, record.getName(), record.getCode());
                if ("".equals(record.getValue())) {
                    form.current().setValue(fdAllow.getField(), record.getRemark());
                } else {
                    form.current().setValue(fdAllow.getField(), record.getValue());
                }
            }
            // ERP版本
            if ("select".equals(record.getFormat()) && "ERPVersion".equals(record.getCode())) {
                OptionField fdERP = new OptionField(form, record.getName(), record.getCode());
                fdERP.put(Lang.as("华软ERP V8"), Lang.as("华软ERP V8"));
                fdERP.put(Lang.as("华软ERP V6"), Lang.as("华软ERP V6"));
                fdERP.put(Lang.as("华软ERP V7"), Lang.as("华软ERP V7"));
                fdERP.put(Lang.as("用友ERP U8"), Lang.as("用友ERP U8"));
                fdERP.put(Lang.as("金蝶ERP K3"), Lang.as("金蝶ERP K3"));
                form.current().setValue(fdERP.getField(), record.getValue());
            }
            // 管理员扫码控制
            if ("select".equals(record.getFormat()) && "ScanBCAdminControl".equals(record.getCode())) {
                OptionField fdScan = new OptionField(form, record.getName(), record.getCode());
                fdScan.put("off", Lang.as("不允许"));
                fdScan.put("on", Lang.as("允许"));
                form.current().setValue(fdScan.getField(), record.getValue());
            }
            // 扫码模式
            if (!"select".equals(record.getFormat()) && "AllowScanBCMode".equals(code)) {
                StringField fdBCMode = new StringField(form, record.getName(), record.getCode());
                form.current().setValue(fdBCMode.getField(), record.getValue());
            }
        }

        form.readAll();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));
        String submit = getRequest().getParameter("opera");
        if ((submit != null) && !"".equals(submit)) {
            for (TFrmVineOptionCommonRecord item : items) {
                String value = getRequest().getParameter(item.getCode());
                var svr2 = CspServer.target(ApiVineOptions.class).saveOption(this,
                        DataRow.of("CorpNo_", getCorpNo(), "Code_", item.getCode(), "Name_", item.getName(), "Value_",
                                value));
                if (svr2.isFail()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }
            }
            jspPage.setMessage(Lang.as("设置成功"));
        }
        return jspPage;
    }

    // 寄件人资料
    private IPage processSenderInfo(UICustomPage jspPage) throws DataQueryException {
        // Maintains the contact name, phone and address for mail sent to the company, on the page
        // modify already set up. Corporation number, short name and full name are shown read-only
        // from ApiOurInfo.DownloadSingle. The form posts to modify without a query string, so code
        // travels in the hidden code field, which is how modify routes the save back here. On
        // save, only the three contact fields are sent to modifyOurInfo.
        UIFormVertical form1 = jspPage.createForm();
        UIFooter footer = jspPage.getFooter();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form1.getId()));
        form1.setAction("TFrmVineOptions.modify");

        new StringField(form1, Lang.as("企业编号"), "CorpNo_").setReadonly_2(true);
        new StringField(form1, Lang.as("企业简称"), "ShortName_").setReadonly_2(true);
        new StringField(form1, Lang.as("企业全称"), "Name_").setReadonly_2(true);
        StringField col1 = new StringField(form1, Lang.as("收件人姓名"), "FastContact_");
        StringField col2 = new StringField(form1, Lang.as("收件人电话"), "FastTel_");
        StringField col3 = new StringField(form1, Lang.as("收件人地址"), "FastAddress_");
        AbstractField col4 = new StringField(form1, Lang.as("标记"), "code").setHidden(true);
        // Filling the hidden field from the current request keeps code across every round trip.
        form1.current().setValue(col4.getField(), getRequest().getParameter("code"));
        DataSet svr = CspServer.target(ApiOurInfo.class).DownloadSingle(this, new DataSet());
        if (svr.isFail()) {
            jspPage.setMessage(svr.message());
            return jspPage;
        }
        DataRow row1 = svr.head();
        form1.setRecord(row1);
        form1.readAll();

        String submit = getRequest().getParameter("opera");
        if ((submit != null) && !"".equals(submit)) {
            DataRow head = new DataRow();
            head.setValue("FastContact_", col1.getString());
            head.setValue("FastTel_", col2.getString());
            head.setValue("FastAddress_", col3.getString());
            // The three values travel as a one-row DataSet; the corporation fields on the page are
            // not sent.
            var svr1 = CspServer.target(ApiOurInfo.class).modifyOurInfo(this, head.toDataSet());
            if (svr1.isFail()) {
                jspPage.setMessage(svr1.message());
                return jspPage;
            } else {
                jspPage.setMessage(Lang.as("设置寄件人信息成功！"));
            }
        }
        // The toolbar help is added after any save, so it appears whether or not a save ran.
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("寄往本公司的收件人姓名、电话、地址维护。"));
        return jspPage;
    }

    // 帐套资料设置
    private IPage processBookInfoSet(UICustomPage jspPage) throws DataValidateException, DataQueryException {
        // Maintains the account book's basic data: names, mailbox, phone, contact, the four-level
        // area and the address. The current record comes from ApiOurInfo.DownloadSingle and fills
        // the form. BaseArea supplies the province list, and downloadArea prepares the city,
        // district and street fields for the stored area. Like the sender page, the form posts to
        // modify with code in a hidden field. On save, the province is required, and the city too
        // unless the province is BaseArea.SpecialArea.
        UIFormVertical form1 = jspPage.createForm();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("帐套基本资料维护。"));
        UIFooter footer = jspPage.getFooter();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form1.getId()));

        DataSet svr4 = CspServer.target(ApiOurInfo.class).DownloadSingle(this, new DataSet());
        if (svr4.isFail()) {
            jspPage.setMessage(svr4.message());
            return jspPage;
        }
        // 显示该企业编号的记录
        var record = svr4.head();

        form1.setAction("TFrmVineOptions.modify");

        StringField col1 = new StringField(form1, Lang.as("企业简称"), "ShortName_");
        StringField col2 = new StringField(form1, Lang.as("企业全称"), "Name_");
        StringField col3 = new StringField(form1, Lang.as("企业邮箱"), "CorpMailbox_");
        StringField col4 = new StringField(form1, Lang.as("联系电话"), "Tel_");
        StringField col5 = new StringField(form1, Lang.as("企业负责人"), "Contact_");

        // 省份、城市、县区、街道
        OptionField fdArea1 = new OptionField(form1, Lang.as("省份"), "Area1_");
        BaseArea base = Application.getBean(this, BaseArea.class);
        List<String> area1 = base.getBaseArea("Area1_");
        // The province matching the stored Area1_ becomes the selection while the choices are
        // filled.
        for (String area : area1) {
            fdArea1.put(area, area);
            if (area.equals(record.getString("Area1_"))) {
                form1.current().setValue(fdArea1.getField(), area);
            }
        }
        OptionField fdArea2 = new OptionField(form1, Lang.as("城市"), "Area2_");
        OptionField fdArea3 = new OptionField(form1, Lang.as("县区"), "Area3_");
        OptionField fdArea4 = new OptionField(form1, Lang.as("街道"), "Area4_");
        // 控制Area的显隐(包含省市区)
        base.downloadArea(form1, record, base, fdArea1, fdArea2, fdArea3, fdArea4);

        StringField col8 = new StringField(form1, Lang.as("联系地址"), "Address_");
        StringField col9 = new StringField(form1, Lang.as("标记"), "code");
        col9.setHidden(true);
        form1.current().setValue(col9.getField(), getRequest().getParameter("code"));
        form1.current().copyValues(record);
        form1.readAll();
        jspPage.addScriptFile("js/area/BaseArea.js");
        jspPage.addScriptCode(html -> {
            html.println("page_main();");
        });

        String submit = getRequest().getParameter("opera");
        // Unlike the other handlers, any opera parameter counts as a save here, even an empty one.
        if (submit != null) {
            var ds = CspServer.target(ApiOurInfo.class).download(this, getCorpNo()); // 取得原帐套资料
            // The province must be a real choice: an empty value or either translated placeholder
            // text is refused before any write.
            if ("".equals(fdArea1.getString()) || Lang.as("(无)").equals(fdArea1.getString())
                    || Lang.as("请选择").equals(fdArea1.getString())) {
                jspPage.setMessage(Lang.as("省份不允许为空！"));
                return jspPage;
            }
            // SpecialArea is the only province allowed without a city.
            if (!(BaseArea.SpecialArea.equals(fdArea1.getString()))) {
                if ("".equals(fdArea2.getString()) || Lang.as("(无)").equals(fdArea2.getString())
                        || Lang.as("请选择").equals(fdArea2.getString())) {
                    jspPage.setMessage(Lang.as("城市不允许为空！"));
                    return jspPage;
                }
            }
            DataRow headIn = new DataRow();
            // Starting from the full original record sends columns not on this form back
            // unchanged. The edited fields and CorpNo_ then overwrite their copies.
            headIn.copyValues(ds.current());
            headIn.setValue("CorpNo_", this.getCorpNo());

            headIn.setValue("ShortName_", col1.getString());
            headIn.setValue("Name_", col2.getString());
            headIn.setValue("CorpMailbox_", col3.getString());
            headIn.setValue("Tel_", col4.getString());
            headIn.setValue("Contact_", col5.getString());
            headIn.setValue("Area1_", fdArea1.getString());
            headIn.setValue("Area2_", fdArea2.getString());
            headIn.setValue("Area3_", fdArea3.getString());
            headIn.setValue("Area4_", fdArea4.getString());
            headIn.setValue("Address_", col8.getString());
            // 保存帐套资料
            var svr1 = CspServer.target(ApiOurInfo.class).Modify(this, headIn.toDataSet());
            if (svr1.isFail()) {
                jspPage.setMessage(String.format(Lang.as("帐套资料修改失败，失败原因：%s"), svr1.message()));
            } else {
                jspPage.setMessage(Lang.as("帐套资料修改成功！"));
                // After a successful save, the area fields are rebuilt from the saved values so
                // the dependent lists match the new province and city.
                base.downloadArea(form1, headIn, base, fdArea1, fdArea2, fdArea3, fdArea4);
            }
        }
        return jspPage;
    }

    // 暂估账设置
    private IPage processEstimatedAcc(String code) {
        // Edits the receivable and payable estimated accounts the same way as
        // processDefaultCostAcc. The fields use the showAccountEditDialog picker and are
        // pre-filled from each class's getAccCode(this). On a save request they are written one by
        // one until the first failure.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UIFooter footer = jspPage.getFooter();

        this.setLeftMenu(header);
        header.setPageTitle(Lang.as("系统参数修改"));
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("系统参数修改"));
        jspPage.addCssFile("css/TFrmVineOptions.css");

        List<TFrmVineOptionCommonRecord> items = new ArrayList<>(); // 参数列表集合
        // 应收暂估会计科目
        EstimatedARAccParameter arAcc = Application.getBean(EstimatedARAccParameter.class);
        items.add(new TFrmVineOptionCommonRecord(
                arAcc.getKey(),
                Lang.get(langGroupConfig.options_title, arAcc.getClass().getSimpleName(), arAcc.getTitle()),
                Lang.as("请选择应收暂估会计科目"), "")
                        .setValue(EstimatedARAccParameter.getAccCode(this)));
        // 应付暂估会计科目
        EstimatedAPAccParameter apAcc = Application.getBean(EstimatedAPAccParameter.class);
        items.add(new TFrmVineOptionCommonRecord(
                apAcc.getKey(),
                Lang.get(langGroupConfig.options_title, apAcc.getClass().getSimpleName(), apAcc.getTitle()),
                Lang.as("请选择应付暂估会计科目"), "")
                        .setValue(EstimatedAPAccParameter.getAccCode(this)));

        // 组合行
        UIFormVertical form = jspPage.createForm();
        form.setAction(String.format("TFrmVineOptions.modify?code=%s", code));
        for (TFrmVineOptionCommonRecord record : items) {
            // 字段
            StringField fdDrAccCode = new StringField(form, record.getName(), record.getCode(), 1);
            fdDrAccCode.setDialog("showAccountEditDialog").setReadonly_2(true);
            form.current().setValue(fdDrAccCode.getField(), record.getValue());
        }

        form.readAll();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));

        String submit = getRequest().getParameter("opera");
        if ((submit != null) && !"".equals(submit)) {
            for (TFrmVineOptionCommonRecord item : items) {
                String value = getRequest().getParameter(item.getCode());
                var svr2 = CspServer.target(ApiVineOptions.class).saveOption(this,
                        DataRow.of("CorpNo_", getCorpNo(), "Code_", item.getCode(), "Name_", item.getName(), "Value_",
                                value));
                if (svr2.isFail()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }
            }
            jspPage.setMessage(Lang.as("设置成功"));
        }
        return jspPage;
    }

    /**
     * Edits three task status names stored together as one comma-joined Value_. The fields start
     * with the names of three ApplyStatusEnum constants. They are replaced by the stored parts
     * only when the stored value splits into exactly three. Example: stored A,B,C fills A, B and
     * C, while stored A,B leaves the enum defaults. On save all three must be non-empty and are
     * joined with commas, so a name containing a comma reloads as more than three parts and the
     * defaults return.
     */
    private IPage processDefaultIssueApplyStatus(String code) {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UIFooter footer = jspPage.getFooter();
        this.setLeftMenu(header);
        header.setPageTitle(Lang.as("任务状态设置"));
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("系统参数设置"));

        var ds = CspServer.target(ApiVineOptions.class).getOptionValue(this,
                DataRow.of("CorpNo_", getCorpNo(), "Code_", code));
        if (ds.isFail()) {
            jspPage.setMessage(ds.message());
            return jspPage;
        }

        // 显示表单
        UIFormVertical form = jspPage.createForm();
        form.setAction(String.format("TFrmVineOptions.modify?code=%s", code));

        StringField fdValue1 = new StringField(form, Lang.as("任务状态1"), "status1_");
        form.current().setValue(fdValue1.getField(), IssueApplyTotalEntity.ApplyStatusEnum.已处理.name());
        fdValue1.setPlaceholder(Lang.as("请输入任务状态1"));
        fdValue1.setShowStar(true);

        StringField fdValue2 = new StringField(form, Lang.as("任务状态2"), "status2_");
        form.current().setValue(fdValue2.getField(), IssueApplyTotalEntity.ApplyStatusEnum.已测试.name());
        fdValue2.setPlaceholder(Lang.as("请输入任务状态2"));
        fdValue2.setShowStar(true);

        StringField fdValue3 = new StringField(form, Lang.as("任务状态3"), "status3_");
        form.current().setValue(fdValue3.getField(), IssueApplyTotalEntity.ApplyStatusEnum.已上线.name());
        fdValue3.setPlaceholder(Lang.as("请输入任务状态3"));
        fdValue3.setShowStar(true);

        if (!ds.eof()) {
            String[] statusArr = ds.getString("Value_").split(",");
            // Any stored value that does not split into exactly three parts leaves the enum
            // defaults in place.
            if (statusArr.length == 3) {
                form.current().setValue(fdValue1.getField(), statusArr[0]);
                form.current().setValue(fdValue2.getField(), statusArr[1]);
                form.current().setValue(fdValue3.getField(), statusArr[2]);
            }
        }

        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));
        // Here the save marker is the value form.readAll() returns, not the opera parameter the
        // other handlers read.
        String submit = form.readAll();
        if ((submit != null) && !"".equals(submit)) {
            String status1 = getRequest().getParameter("status1_");
            String status2 = getRequest().getParameter("status2_");
            String status3 = getRequest().getParameter("status3_");
            if (Utils.isEmpty(status1))
                return jspPage.setMessage(Lang.as("任务状态1不能为空"));
            if (Utils.isEmpty(status2))
                return jspPage.setMessage(Lang.as("任务状态2不能为空"));
            if (Utils.isEmpty(status3))
                return jspPage.setMessage(Lang.as("任务状态3不能为空"));

            String value = String.format("%s,%s,%s", status1, status2, status3);
            // The saved Name_ is the bean's getTitle() as is, without the options_title lookup the
            // other handlers apply.
            DefaultIssueApplyStatus defalutIssueApplyStatus = Application.getBean(DefaultIssueApplyStatus.class);
            // 保存参数
            var svr2 = CspServer.target(ApiVineOptions.class).saveOption(this,
                    DataRow.of(
                            "CorpNo_", getCorpNo(),
                            "Code_", code,
                            "Name_", defalutIssueApplyStatus.getTitle(),
                            "Value_", value));
            if (svr2.isFail()) {
                jspPage.setMessage(svr2.message());
                return jspPage;
            }
            jspPage.setMessage(Lang.as("设置成功"));
        }
        return jspPage;
    }

    /**
     * Hands a function id to the base class's callDefault and returns its result unchanged.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
