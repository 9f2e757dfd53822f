/*
 * Builds an administrator page of system data checks and queues background recomputation jobs for
 * finance, stock and manufacturing data. execute renders a dashboard of cards whose links and form
 * actions point at TWebSysDataCheck.<method> addresses, which lead back into the other public
 * methods. Most recompute methods show a small form and build a job only when the request carries
 * a submit parameter; the job goes to a local queue, so the page returns at once. Actions that
 * redirect leave a one-time message in a per-user MemoryBuffer, which the target page shows and
 * then clears. Detail pages load rows from local services or remote CSP APIs into a DataGrid, and
 * plugins can add extra cards to the dashboard.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.MessageGroup;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.mis.plugins.PluginFactory;
import cn.cerc.mis.queue.AsyncServiceData;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIText;

import java.text.ParseException;
import java.util.Calendar;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.task.CallStockData;
import site.obvoro.common.admin.task.QueueCallMRPStock;
import site.obvoro.common.admin.task.QueueCallPartStock;
import site.obvoro.common.admin.task.QueueCallRequest;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.TBLinkField;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UserField;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.mvc.PageHelp;
import site.obvoro.common.my.forms.ui.parts.UIContent;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetCard;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.sign.ManufactureServices;
import site.obvoro.csp.api.ApiReport;
import site.obvoro.csp.api.ApiSysDataCheck;
import site.obvoro.csp.api.CspServer;

/**
 * Registers the page in the menu and requires the base.account.manage permission. Prototype scope
 * makes Spring create a new instance on each lookup, so request-specific state is not shared
 * between requests.
 */
@Webform(module = "it", name = "数据库管理", group = MenuGroupEnum.其它工具)
@Permission("base.account.manage")
@Component
@Scope("prototype")
@LastModified(name = "王明", date = "2024-01-04")
public class TWebSysDataCheck extends CustomForm {

    /**
     * Builds the dashboard. It makes two remote calls while rendering, so a failure in either one
     * throws WorkingException and no page is produced.
     */
    @Override
    public IPage execute() throws WorkingException {
        UICustomPage jspPage = new UICustomPage(this);
        // The sheet card styling used by every UISheetCard below comes from this stylesheet.
        jspPage.addCssFile("css/sheetCard.css");

        UIToolbar toolbar = jspPage.getToolBar(this);

        // The help text lives in the toolbar rather than in the content area.
        var help = new UISheetHelp(toolbar);
        help.addLine(Lang.as("系统数据检查，可以执行账款、库存等回算操作"));


        // Cards appear in the order they are created. The plugin cards added at the end therefore
        // always follow the built-in ones.
        UISheetCard section1 = new UISheetCard(jspPage.getDocument().getContent());
        section1.setCaption(Lang.as("财务数据回算"));
        // Each entry is a raw HTML anchor whose href is a relative action address; only the
        // caption goes through Lang.as. Renaming a target method breaks its link silently, because
        // nothing checks these strings.
        new UIText(section1).setText(String.format("<a href='TWebSysDataCheck.calLimit'>%s</a>", Lang.as("信用额度回算")));

        new UIText(section1).setText(String.format("<a href='TWebSysDataCheck.calBank'>%s</a>", Lang.as("银行存款回算")));
        new UIText(section1).setText(String.format("<a href='TWebSysDataCheck.calAR'>%s</a>", Lang.as("应收账款回算")));
        new UIText(section1).setText(String.format("<a href='TWebSysDataCheck.calAP'>%s</a>", Lang.as("应付账款回算")));
        new UIText(section1).setText(String.format("<a href='TWebSysDataCheck.calAcc'>%s</a>", Lang.as("科目余额回算")));
        new UIText(section1).setText(String.format("<a href='TWebSysDataCheck.calItemAcc'>%s</a>", Lang.as("项目科目余额回算")));
        new UIText(section1).setText(String.format("<a href='TWebSysDataCheck.calObjAcc'>%s</a>", Lang.as("对象科目余额回算")));
        new UIText(section1).setText(String.format("<a href='TWebSysDataCheck.calCashAcc'>%s</a>", Lang.as("现金流量科目余额回算")));

        new UIText(section1).setText(String.format("<a href='TWebSysDataCheck.calCPIV'>%s</a>", Lang.as("进项发票汇总回算")));
        new UIText(section1).setText(String.format("<a href='TWebSysDataCheck.calCRIV'>%s</a>", Lang.as("销项发票汇总回算")));


        // The stock card holds the same kind of anchors, pointing at the stock and manufacturing
        // recompute actions.
        UISheetCard section2 = new UISheetCard(jspPage.getDocument().getContent());
        section2.setCaption(Lang.as("库存数据回算"));
        new UIText(section2).setText(String.format("<a href='TWebSysDataCheck.calStock'>%s</a>", Lang.as("库存数量回算")));
        new UIText(section2).setText(String.format("<a href='TWebSysDataCheck.calCostUP'>%s</a>", Lang.as("回算成本单价")));
        new UIText(section2).setText(String.format("<a href='TWebSysDataCheck.calTakeNum'>%s</a>", Lang.as("回算已领数量")));
        new UIText(section2).setText(String.format("<a href='TWebSysDataCheck.callDeptStock'>%s</a>", Lang.as("在制库存回算")));
        new UIText(section2).setText(String.format("<a href='TWebSysDataCheck.calAvaiStock'>%s</a>", Lang.as("MRP量及可用库存回算")));

        UISheetCard section3 = new UISheetCard(jspPage.getDocument().getContent());
        section3.setCaption(Lang.as("硬件设备码检查"));
        // The card's detail link opens verifyDetail, which lists the rows behind the count shown
        // here.
        section3.getUrl().setName(Lang.as("详细")).setUrl("TWebSysDataCheck.verifyDetail");
        // Runs the remote device-code count during rendering, so every dashboard load costs one
        // API call.
        int overNum = getVerifyInfo();
        new UIText(section3).setText(String.format(Lang.as("您目前有 %s 个超过一个月未使用的硬件设备码！"), overNum));


        UISheetCard section4 = new UISheetCard(jspPage.getDocument().getContent());
        section4.setCaption(Lang.as("草稿单据检查"));
        // Only static text is shown here. The draft counts themselves are loaded when the user
        // opens showTBNum.
        section4.getUrl().setName(Lang.as("详细")).setUrl("TWebSysDataCheck.showTBNum");
        new UIText(section4).setText(Lang.as("此项是检查最近半年各单据的草稿单，您可以点击详细查看各单据草稿明细！"));

        // The password card appears only when the remote check reports its flag as true; otherwise
        // nothing is rendered for it.
        boolean showCheckPassWord = checkPassword();
        if (showCheckPassWord) {
            UISheetCard section5 = new UISheetCard(jspPage.getDocument().getContent());
            section5.setCaption(Lang.as("密码安全检查"));
            new UIText(section5).setText(Lang.as("您当前的登录密码仍为原始默认密码，存在安全隐患，请您及时修改您的登录密码！"));
        }

        UISheetCard section6 = new UISheetCard(jspPage.getDocument().getContent());
        section6.setCaption(Lang.as("取消报表快印"));
        section6.getUrl().setName(Lang.as("详细")).setUrl("TWebSysDataCheck.cancelFastPrint");
        new UIText(section6).setText(Lang.as("此项是查看系统已设置快印的报表，您可以点击详细取消快印设置"));

        // Each plugin that PluginFactory finds for this form gets the content container and can
        // append its own cards. This runs after all built-in cards are in place.
        PluginFactory.getPlugins(this, Plugin_TWebSysDataCheck_execute.class)
                .forEach(item -> item.addUISheetCard(jspPage.getDocument().getContent()));

        // This buffer name is shared with calLimit, calTakeNum and calAvaiStock. Their success
        // text, written just before they redirect here, is read at this point. Resetting the value
        // to an empty string after showing it means a reload does not repeat the message; an empty
        // value means there is nothing to show.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck")) {
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    /**
     * Queues the credit line recompute with no form input. The confirmation goes into the
     * dashboard's buffer, and the user is redirected there so the message appears on the next
     * load.
     */
    public IPage calLimit() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck")) {
            var app = new AsyncServiceData(this);
            app.setService(AdminServices.TAppCreditLine.calCusCreditLimit);
            // The head of dataIn carries the service parameters; here the only one is the
            // requesting user's code.
            var headIn = app.dataIn().head();
            headIn.setValue("UserCode_", getUserCode());
            app.setSubject(Lang.as("信用额度回算"));

            // Hands the job to the queue instead of calling the service directly, so the long
            // recompute runs outside this request.
            SpringBean.get(QueueCallRequest.class).appendToLocal(app);
            buff.setValue("msg", Lang.as("信用额度回算 申请已发送成功，服务器正在处理中，处理完成后，系统会自动发消息给您，谢谢！"));
            // The return happens inside the try block, so the buffer is closed, with the message
            // already written, before the redirect page reaches the caller.
            return new RedirectPage(this, "TWebSysDataCheck");
        }
    }

    /**
     * Shows a start-month form for the bank balance recompute and queues the job when it is
     * submitted. calAR, calAP, calCashAcc, calCPIV and callDeptStock follow the same steps with a
     * different service.
     */
    public IPage calBank() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        header.setPageTitle(Lang.as("银行余额回算"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("回算起始年月到当前月的数据"));

        // The buffer name is specific to this action, so each recompute page keeps its own
        // remembered form values apart from the dashboard message.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck.calBank")) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("TWebSysDataCheck.calBank");
            StringField fdYM = new StringField(search, Lang.as("起始年月"), "YM_");
            fdYM.setPlaceholder("yyyyMM");
            // The pattern checks only that the entry is six digits, year followed by month,
            // matching the yyyyMM placeholder.
            fdYM.setPattern("\\d{4}\\d{2}");
            // The current year-month is written first and readAll runs after it, so any value
            // readAll picks up replaces this default.
            search.current().setValue(fdYM.getField(), new Datetime().getYearMonth());

            new ButtonField(search.getButtons(), Lang.as("回算"), "submit", "search");
            search.readAll();

            // The parameter exists only when the 回算 button was pressed, since the ButtonField is
            // named submit. A plain visit therefore renders the form and queues nothing.
            String submit = getRequest().getParameter("submit");
            if (submit != null) {
                var app = new AsyncServiceData(this);
                app.setService(FinanceServices.TAppTaskBankInfo.calBankYM);
                var headIn = app.dataIn().head();
                // fdYM.getString returns the value after readAll, which is either the submitted
                // month or the default.
                headIn.setValue("YM", fdYM.getString());
                headIn.setValue("UserCode_", getUserCode());
                app.setSubject(Lang.as("银行余额回算"));

                SpringBean.get(QueueCallRequest.class).appendToLocal(app);
                // Unlike the redirecting actions, the confirmation is set directly on the page
                // being returned, so no buffer round trip is needed.
                jspPage.setMessage(Lang.as("银行余额回算 申请已发送成功，服务器正在处理中，处理完成后，系统会自动发消息给您，谢谢！"));
            }
        }
        return jspPage;
    }

    /**
     * Same flow as calBank; the start month goes as YM to the accounts receivable recompute
     * service.
     */
    public IPage calAR() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        header.setPageTitle(Lang.as("应收账款回算"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("回算起始年月到当前月的数据"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck.calAR")) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("TWebSysDataCheck.calAR");
            StringField fdYM = new StringField(search, Lang.as("起始年月"), "YM_");
            fdYM.setPlaceholder("yyyyMM");
            fdYM.setPattern("\\d{4}\\d{2}");
            search.current().setValue(fdYM.getField(), new Datetime().getYearMonth());

            new ButtonField(search.getButtons(), Lang.as("回算"), "submit", "search");
            search.readAll();

            String submit = getRequest().getParameter("submit");
            if (submit != null) {
                var app = new AsyncServiceData(this);
                app.setService(AdminServices.TAppTaskTranAR.calARYM);
                var headIn = app.dataIn().head();
                // The head keys YM and UserCode_ are the same ones calBank sends.
                headIn.setValue("YM",fdYM.getString());
                headIn.setValue("UserCode_", getUserCode());
                app.setSubject(Lang.as("应收账款回算"));

                SpringBean.get(QueueCallRequest.class).appendToLocal(app);
                jspPage.setMessage(Lang.as("应收账款回算 申请已发送成功，服务器正在处理中，处理完成后，系统会自动发消息给您，谢谢！"));
            }
        }
        return jspPage;
    }

    /**
     * Same flow as calBank, queuing the accounts payable recompute from the chosen start month.
     */
    public IPage calAP() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        header.setPageTitle(Lang.as("应付账款回算"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("回算起始年月到当前月的数据"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck.calAP")) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("TWebSysDataCheck.calAP");
            StringField fdYM = new StringField(search, Lang.as("起始年月"), "YM_");
            fdYM.setPlaceholder("yyyyMM");
            fdYM.setPattern("\\d{4}\\d{2}");
            search.current().setValue(fdYM.getField(), new Datetime().getYearMonth());

            new ButtonField(search.getButtons(), Lang.as("回算"), "submit", "search");
            search.readAll();

            String submit = getRequest().getParameter("submit");
            if (submit != null) {
                var app = new AsyncServiceData(this);
                app.setService(AdminServices.TAppTaskTranAP.calAPYM);
                var headIn = app.dataIn().head();
                headIn.setValue("YM", fdYM.getString());
                headIn.setValue("UserCode_", getUserCode());
                app.setSubject(Lang.as("应付账款回算"));

                SpringBean.get(QueueCallRequest.class).appendToLocal(app);
                jspPage.setMessage(Lang.as("应付账款回算 申请已发送成功，服务器正在处理中，处理完成后，系统会自动发消息给您，谢谢！"));
            }
        }
        return jspPage;
    }

    /**
     * Same flow as calBank, except that the default start month comes from the accounting
     * locked-month service rather than from today's date.
     */
    public IPage calAcc() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        header.setPageTitle(Lang.as("科目余额回算"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("回算起始年月到当前月的数据"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck.calAcc")) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("TWebSysDataCheck.calAcc");
            // This service is called synchronously on every visit, including the submit request,
            // before the form is built.
            var svrYm = FinanceServices.TAppACLockedSet.getAcLockedYM.callLocal(this);
            String ym = svrYm.dataOut().getString("YM_");

            StringField fdYM = new StringField(search, Lang.as("起始年月"), "YM_");
            fdYM.setPlaceholder("yyyyMM");
            fdYM.setPattern("\\d{4}\\d{2}");
            search.current().setValue(fdYM.getField(), ym);
            // The locked month is also written into the form's buffer before readAll. A month
            // remembered from an earlier visit is therefore replaced on each load, and only a
            // value in the current request can override it.
            search.getBuffer().setValue(fdYM.getField(), ym);

            new ButtonField(search.getButtons(), Lang.as("回算"), "submit", "search");
            search.readAll();

            String submit = getRequest().getParameter("submit");
            if (submit != null) {
                var app = new AsyncServiceData(this);
                app.setService(AdminServices.TAppAccAmount.calAccYM);
                var headIn = app.dataIn().head();
                headIn.setValue("YM", fdYM.getString());
                headIn.setValue("UserCode_", getUserCode());
                app.setSubject(Lang.as("科目余额回算"));

                SpringBean.get(QueueCallRequest.class).appendToLocal(app);
                jspPage.setMessage(Lang.as("科目余额回算 申请已发送成功，服务器正在处理中，处理完成后，系统会自动发消息给您，谢谢！"));
            }
        }
        return jspPage;
    }

    /**
     * Same flow as calAcc, with the locked month as default, but it sets no page title and queues
     * the item-level account balance recompute.
     */
    public IPage calItemAcc() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("回算起始年月到当前月的数据"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck.calItemAcc")) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("TWebSysDataCheck.calItemAcc");
            var svrYm = FinanceServices.TAppACLockedSet.getAcLockedYM.callLocal(this);
            String ym = svrYm.dataOut().getString("YM_");

            StringField fdYM = new StringField(search, Lang.as("起始年月"), "YM_");
            fdYM.setPlaceholder("yyyyMM");
            fdYM.setPattern("\\d{4}\\d{2}");
            search.current().setValue(fdYM.getField(), ym);
            search.getBuffer().setValue(fdYM.getField(), ym);

            new ButtonField(search.getButtons(), Lang.as("回算"), "submit", "search");
            search.readAll();

            String submit = getRequest().getParameter("submit");
            if (submit != null) {
                var app = new AsyncServiceData(this);
                app.setService(AdminServices.SvrItemAccAmount.calItemAccYM);
                var headIn = app.dataIn().head();
                headIn.setValue("YM", fdYM.getString());
                headIn.setValue("UserCode_", getUserCode());
                app.setSubject(Lang.as("项目科目余额回算"));

                SpringBean.get(QueueCallRequest.class).appendToLocal(app);
                jspPage.setMessage(Lang.as("科目余额回算 申请已发送成功，服务器正在处理中，处理完成后，系统会自动发消息给您，谢谢！"));
            }
        }
        return jspPage;
    }

    /**
     * Same flow as calAcc, with the locked month as default; it sets no page title and queues the
     * object-level account balance recompute.
     */
    public IPage calObjAcc() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("回算起始年月到当前月的数据"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck.calObjAcc")) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("TWebSysDataCheck.calObjAcc");
            var svrYm = FinanceServices.TAppACLockedSet.getAcLockedYM.callLocal(this);
            String ym = svrYm.dataOut().getString("YM_");

            StringField fdYM = new StringField(search, Lang.as("起始年月"), "YM_");
            fdYM.setPlaceholder("yyyyMM");
            fdYM.setPattern("\\d{4}\\d{2}");
            search.current().setValue(fdYM.getField(), ym);
            search.getBuffer().setValue(fdYM.getField(), ym);

            new ButtonField(search.getButtons(), Lang.as("回算"), "submit", "search");
            search.readAll();

            String submit = getRequest().getParameter("submit");
            if (submit != null) {
                var app = new AsyncServiceData(this);
                app.setService(AdminServices.SvrObjAccAmount.calObjAccYM);
                var headIn = app.dataIn().head();
                headIn.setValue("YM", fdYM.getString());
                headIn.setValue("UserCode_", getUserCode());
                app.setSubject(Lang.as("对象科目余额回算"));

                SpringBean.get(QueueCallRequest.class).appendToLocal(app);
                jspPage.setMessage(Lang.as("对象余额回算 申请已发送成功，服务器正在处理中，处理完成后，系统会自动发消息给您，谢谢！"));
            }
        }
        return jspPage;
    }

    /**
     * Same flow as calBank, defaulting to the current month, and queues the cash-flow account
     * balance recompute; it sets no page title.
     */
    public IPage calCashAcc() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("回算起始年月到当前月的数据"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck.calCashAcc")) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("TWebSysDataCheck.calCashAcc");
            StringField fdYM = new StringField(search, Lang.as("起始年月"), "YM_");
            fdYM.setPlaceholder("yyyyMM");
            fdYM.setPattern("\\d{4}\\d{2}");
            search.current().setValue(fdYM.getField(), new Datetime().getYearMonth());

            new ButtonField(search.getButtons(), Lang.as("回算"), "submit", "search");
            search.readAll();

            String submit = getRequest().getParameter("submit");
            if (submit != null) {
                var app = new AsyncServiceData(this);
                app.setService(AdminServices.SvrCashAccAmount.calCashAccYM);
                var headIn = app.dataIn().head();
                headIn.setValue("YM", fdYM.getString());
                headIn.setValue("UserCode_", getUserCode());
                app.setSubject(Lang.as("现金流量科目余额回算"));

                SpringBean.get(QueueCallRequest.class).appendToLocal(app);
                jspPage.setMessage(Lang.as("现金流量余额回算 申请已发送成功，服务器正在处理中，处理完成后，系统会自动发消息给您，谢谢！"));
            }
        }
        return jspPage;
    }

    /**
     * Queues a stock quantity recompute from a start month, optionally for a single part code. A
     * submit without a part code is refused during office hours when the start month reaches too
     * far back.
     */
    public IPage calStock() throws ParseException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        header.setPageTitle(Lang.as("库存数量回算"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("回算起始年月到当前月的数据"));
        // This help line tells the user about the time-window rule that is enforced further down.
        section1.addLine(Lang.as("在工作高峰期间(08:00-18:00)，为保障其它用户可用性，不指定料号回算只允许回算最近2个月的数据！"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck.calStock")) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("TWebSysDataCheck.calStock");
            StringField fdYM = new StringField(search, Lang.as("起始年月"), "YM_");
            fdYM.setPlaceholder("yyyyMM");
            fdYM.setPattern("\\d{4}\\d{2}");
            search.current().setValue(fdYM.getField(), new Datetime().getYearMonth());

            // The part code is optional; an empty value means all parts are recomputed.
            StringField fdPartCode = new StringField(search, Lang.as("商品编号"), "PartCode_");

            new ButtonField(search.getButtons(), Lang.as("回算"), "submit", "search");
            search.readAll();

            String submit = getRequest().getParameter("submit");
            // Returning early keeps the remaining code free of nesting and leaves the form shown
            // without any message.
            if (submit == null) {
                return jspPage;
            }
            String ym = fdYM.getString();
            // The hour comes from the server's default time zone and locale, not from the user's
            // client.
            Calendar cal = Calendar.getInstance();
            // during working hours, a recompute without part code may only go back a short range
            if (cal.get(Calendar.HOUR_OF_DAY) >= 8 && cal.get(Calendar.HOUR_OF_DAY) < 18
                    && new Datetime().subtract(Datetime.DateType.Month, new Datetime(ym)) > 1 && "".equals(fdPartCode.getString())) {
                // Worked example: at 10:00, with a start month two months before the current one,
                // the month difference is 2, which is greater than 1, so the request is refused.
                // The previous or the current month passes. At 18:00 or later the hour test fails
                // and any month is accepted. A non-empty part code skips the rule at any hour.
                jspPage.setMessage(Lang.as("在工作高峰期间(08:00-18:00)，为保障其它用户可用性，只允许回算最近2个月的数据！"));
                return jspPage;
            }

            CallStockData data;
            String subject;

            // With a part code, the job carries it and the subject gets the code appended, so the
            // completion notice names the part.
            if(!"".equals(fdPartCode.getString())){
                data = new CallStockData(getCorpNo(), getUserCode(), ym, fdPartCode.getString());
                subject = Lang.as("库存数量回算") + fdPartCode.getString();
            }else{
                data = new CallStockData(getCorpNo(), getUserCode(), ym);
                subject = Lang.as("库存数量回算");
            }

            // Unlike the other recompute actions, stock uses a MessageGroup holding one queue item
            // built by QueueCallPartStock, rather than an AsyncServiceData.
            MessageGroup group = new MessageGroup(this, subject);
            QueueCallPartStock queue = SpringBean.get(QueueCallPartStock.class);
            group.addItem(queue.getToLocal(this, data));

            // The group gets a fresh GUID as its serial number before start is called.
            group.setSerialNumber(Utils.getGuid());
            group.start();

            jspPage.setMessage(Lang.as("库存数量回算 申请已发送成功，服务器正在处理中，处理完成后，系统会自动发消息给您，谢谢！"));
        }
        return jspPage;
    }

    /**
     * Queues a cost unit price recompute over a date range, defaulting to the first and last day
     * of the current month.
     */
    public IPage calCostUP() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        header.setPageTitle(Lang.as("回算成本单价"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("回算指定时间范围内的成本单价"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck.calCostUP")) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("TWebSysDataCheck.calCostUP");

            StringField fdDateFrom = new StringField(search, Lang.as("起始时间"), "DateFrom");
            // Both dates are required and must have the yyyy-MM-dd shape; the form neither
            // compares them nor checks their order.
            fdDateFrom.setPlaceholder("yyyy-MM-dd").setRequired(true);
            fdDateFrom.setPattern("\\d{4}-\\d{2}-\\d{2}");
            search.current().setValue(fdDateFrom.getField(), new Datetime().toMonthBof().getDate());
            StringField fdDateTo = new StringField(search, Lang.as("截止时间"), "DateTo");
            fdDateTo.setPlaceholder("yyyy-MM-dd").setRequired(true);
            fdDateTo.setPattern("\\d{4}-\\d{2}-\\d{2}");
            search.current().setValue(fdDateTo.getField(), new Datetime().toMonthEof().getDate());

            StringField fdPartCode = new StringField(search, Lang.as("商品编号"), "PartCode_");

            new ButtonField(search.getButtons(), Lang.as("回算"), "submit", "search");
            search.readAll();

            String submit = getRequest().getParameter("submit");
            if (submit != null) {
                var app = new AsyncServiceData(this);
                app.setService(AdminServices.TAppResetCostUP.RestoreTranInUPToCostUP);

                // The head carries DateFrom and DateTo, plus PartCode_ only when one was entered;
                // no user code is sent for this job.
                app.dataIn().head().setValue("DateFrom", fdDateFrom.getString());
                app.dataIn().head().setValue("DateTo", fdDateTo.getString());
                if (!"".equals(fdPartCode.getString())) {
                    app.dataIn().head().setValue("PartCode_", fdPartCode.getString());
                    // The subject names the part when one is given, the same way calStock does.
                    app.setSubject(Lang.as("回算商品成本(按进货价回算成本价)") + fdPartCode.getString());
                } else {
                    app.setSubject(Lang.as("回算商品成本(按进货价回算成本价)"));
                }

                SpringBean.get(QueueCallRequest.class).appendToLocal(app);
                jspPage.setMessage(Lang.as("回算商品成本价 申请已发送成功，服务器正在处理中，处理完成后，系统会自动发消息给您，谢谢！"));
            }
        }
        return jspPage;
    }

    /**
     * Queues the taken-quantity recompute with no parameters in the head and redirects to the
     * dashboard, which shows the buffered message once.
     */
    public IPage calTakeNum() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck")) {
            var app = new AsyncServiceData(this);
            app.setService(ManufactureServices.TAppTaskSubscribeDetail.resetTakeNum);
            app.setSubject(Lang.as("回算已领数量"));
            SpringBean.get(QueueCallRequest.class).appendToLocal(app);
            buff.setValue("msg", Lang.as("回算已领数量 申请已发送成功，服务器正在处理中，处理完成后，系统会自动发消息给您，谢谢！"));
            return new RedirectPage(this, "TWebSysDataCheck");
        }
    }

    /**
     * Same flow as calBank, but the head carries only YM; the job goes to the manufacturing
     * work-in-process stock service.
     */
    public IPage callDeptStock() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        header.setPageTitle(Lang.as("在制库存回算"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("回算起始年月到当前月的数据"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck.callDeptStock")) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("TWebSysDataCheck.callDeptStock");
            StringField fdYM = new StringField(search, Lang.as("起始年月"), "YM_");
            fdYM.setPlaceholder("yyyyMM");
            fdYM.setPattern("\\d{4}\\d{2}");
            search.current().setValue(fdYM.getField(), new Datetime().getYearMonth());

            new ButtonField(search.getButtons(), Lang.as("回算"), "submit", "search");
            search.readAll();

            String submit = getRequest().getParameter("submit");
            if (submit != null) {
                var app = new AsyncServiceData(this);
                app.setService(ManufactureServices.SvrDeptStock.callDeptStock);
                var headIn = app.dataIn().head();
                headIn.setValue("YM", fdYM.getString());
                app.setSubject(Lang.as("在制库存回算"));

                SpringBean.get(QueueCallRequest.class).appendToLocal(app);
                jspPage.setMessage(Lang.as("在制库存回算 申请已发送成功，服务器正在处理中，处理完成后，系统会自动发消息给您，谢谢！"));
            }
        }
        return jspPage;
    }

    /**
     * Queues the MRP and available stock recompute with an empty DataRow as payload and redirects
     * to the dashboard. Its group is started without an explicit serial number.
     */
    public IPage calAvaiStock() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck")) {
            QueueCallMRPStock queue = SpringBean.get(QueueCallMRPStock.class);
            MessageGroup group = new MessageGroup(this, Lang.as("MRP量及可用库存回算"));
            group.addItem(queue.getToLocal(this, DataRow.of()));
            group.start();

            buff.setValue("msg", Lang.as("可用库存回算 申请已发送成功，服务器正在处理中，处理完成后，系统会自动发消息给您，谢谢！"));
            return new RedirectPage(this, "TWebSysDataCheck");
        }
    }

    /**
     * Same flow as calBank, queuing the input invoice summary recompute from the chosen start
     * month.
     */
    public IPage calCPIV() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        header.setPageTitle(Lang.as("进项发票汇总回算"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("回算起始年月到当前月的数据"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck.calCPIV")) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("TWebSysDataCheck.calCPIV");
            StringField fdYM = new StringField(search, Lang.as("起始年月"), "YM_");
            fdYM.setPlaceholder("yyyyMM");
            fdYM.setPattern("\\d{4}\\d{2}");
            search.current().setValue(fdYM.getField(), new Datetime().getYearMonth());

            new ButtonField(search.getButtons(), Lang.as("回算"), "submit", "search");
            search.readAll();

            String submit = getRequest().getParameter("submit");
            if (submit != null) {
                var app = new AsyncServiceData(this);
                app.setService(FinanceServices.TAppTaskTranCPIV.calHistoryCPIV);
                var headIn = app.dataIn().head();
                headIn.setValue("YM", fdYM.getString());
                headIn.setValue("UserCode_", getUserCode());
                app.setSubject(Lang.as("进项发票汇总回算"));

                SpringBean.get(QueueCallRequest.class).appendToLocal(app);
                jspPage.setMessage(Lang.as("进项发票汇总回算 申请已发送成功，服务器正在处理中，处理完成后，系统会自动发消息给您，谢谢！"));
            }
        }
        return jspPage;
    }

    /**
     * Same flow as calBank, queuing the output invoice summary recompute. Its form field and head
     * keys are in lower case (ym_, user_code_), unlike the YM and UserCode_ used by the other
     * finance pages.
     */
    public IPage calCRIV() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        header.setPageTitle(Lang.as("销项发票汇总回算"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("回算起始年月到当前月的数据"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck.calCRIV")) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("TWebSysDataCheck.calCRIV");
            // Because the field name is ym_, its remembered value is stored under a different key
            // from the YM_ fields used on the other pages.
            StringField fdYM = new StringField(search, Lang.as("起始年月"), "ym_");
            fdYM.setPlaceholder("yyyyMM");
            fdYM.setPattern("\\d{4}\\d{2}");
            search.current().setValue(fdYM.getField(), new Datetime().getYearMonth());

            new ButtonField(search.getButtons(), Lang.as("回算"), "submit", "search");
            search.readAll();

            String submit = getRequest().getParameter("submit");
            if (submit != null) {
                var app = new AsyncServiceData(this);
                app.setService(FinanceServices.TAppTaskTranCRIV.calHistoryCRIV);
                var headIn = app.dataIn().head();
                headIn.setValue("ym_", fdYM.getString());
                headIn.setValue("user_code_", getUserCode());
                app.setSubject(Lang.as("销项发票汇总回算"));

                SpringBean.get(QueueCallRequest.class).appendToLocal(app);
                jspPage.setMessage(Lang.as("销项发票汇总回算 申请已发送成功，服务器正在处理中，处理完成后，系统会自动发消息给您，谢谢！"));
            }
        }
        return jspPage;
    }

    /**
     * Lists each user's hardware device codes that have gone unused for a long time, using the
     * same remote API whose count the dashboard shows.
     */
    public IPage verifyDetail() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        header.setPageTitle(Lang.as("硬件设备码检查"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("检查所有用户超过30天未使用的设备码"));

        // The API is called with a null argument. A failed result shows its message on an
        // otherwise empty page instead of a grid.
        DataSet dataOut = CspServer.target(ApiSysDataCheck.class).getVerifyInfo_detail(this, null);
        if (dataOut.isFail()) {
            jspPage.setMessage(dataOut.message());
            return jspPage;
        }
        DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
        ItField it = new ItField(grid);
        var col1 = new UserField(grid, Lang.as("用户简称"), "UserCode_", "UserName_");
        col1.setShortName("");
        // Each device code links to the security level page of the account on that row, passing
        // its UserCode_ as code.
        var col2 = new StringField(grid, Lang.as("设备认证"), "VerifyCode_", 4);
        col2.createUrl((dataRow, url) -> {
            url.setSite("TFrmSCMAccount.setSecurityLevel");
            url.putParam("code", dataRow.getString("UserCode_"));
        });
        var col3 = new DoubleField(grid,Lang.as("未使用天数"), "DiffDay_", 4);

        // The per-row line layout is built only for phone clients; other clients get the grid's
        // columns as declared.
        if(getClient().isPhone()) {
            grid.addLine().addItem(it, col1);
            grid.addLine().addItem(col2).setTable(true);
            grid.addLine().addItem(col3).setTable(true);
        }

        return jspPage;
    }

    /**
     * Shows the draft document counts returned by the local draft-check service, one row per
     * document type.
     */
    public IPage showTBNum() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        header.setPageTitle(Lang.as("草稿单据检查"));

        // The search is given an empty DataSet, so it runs without any filter.
        ServiceSign svr = AdminServices.SvrCheckDraftTB.search.callLocal(this, new DataSet());
        if (svr.isFail()) {
            jspPage.setMessage(svr.dataOut().message());
            return jspPage;
        }

        DataSet dataOut = svr.dataOut();
        DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
        ItField it = new ItField(grid);
        var col1 = new StringField(grid, Lang.as("单据类别"), "TB_", 3);
        var col2 = new StringField(grid, Lang.as("单据名称"), "TBName_", 6);
        col2.setShortName("");
        // The document name and the count both link to showTBNumDetail, carrying that row's TB_
        // value as the tb parameter.
        col2.createUrl((record, url) -> {
            url.setSite("TWebSysDataCheck.showTBNumDetail");
            url.putParam("tb", record.getString("TB_"));
        });
        var col3 = new DoubleField(grid, Lang.as("数量"), "Num_");
        col3.createUrl((record, url) -> {
            url.setSite("TWebSysDataCheck.showTBNumDetail");
            url.putParam("tb", record.getString("TB_"));
        });
        var col4 = new StringField(grid, Lang.as("备注"), "Remark_", 6);

        if(getClient().isPhone()) {
            grid.addLine().addItem(it, col2).setTable(true);
            grid.addLine().addItem(col1, col3).setTable(true);
            grid.addLine().addItem(col4);
        }

        // The toolbar and page help are added after the grid. They are skipped when the service
        // fails, because that path returns early.
        UIToolbar toolbar = jspPage.getToolBar(this);
        PageHelp.get(toolbar, "TWebSysDataCheck.showTBNum");


        return jspPage;
    }

    /**
     * Lists the draft documents of one type, identified by the tb value from the link in
     * showTBNum.
     */
    public IPage showTBNumDetail() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        header.addLeftMenu("TWebSysDataCheck.showTBNum", Lang.as("草稿单据检查"));
        header.setPageTitle(Lang.as("草稿单据明细"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck.showTBNumDetail")) {
            // The type is read through the page's buffer under the name tb and passed to the
            // detail service as TB_.
            String tb = jspPage.getValue(buff, "tb");
            ServiceSign svr = AdminServices.SvrCheckDraftTB.detail.callLocal(this, DataRow.of("TB_", tb));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            DataSet dataOut = svr.dataOut();
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            new ItField(grid);
            // TBLinkField renders each document number as a link built from TBNo_.
            var col1 = new TBLinkField(grid, Lang.as("单据编号"), "TBNo_");
            col1.setAlign("center");
            var col2 = new DateField(grid, Lang.as("单据日期"), "TBDate_");
            var col3 = new UserField(grid, Lang.as("更新人员"), "UpdateUser_", "UpdateName_");
            col3.setAlign("center");
            var col4 = new DateTimeField(grid, Lang.as("更新日期"), "UpdateDate_");
            col4.setAlign("center");
            var col5 = new UserField(grid, Lang.as("建档人员"), "AppUser_", "AppName_");
            var col6 = new DateTimeField(grid, Lang.as("建档日期"), "AppDate_");
            var col7 = new StringField(grid, Lang.as("备注"), "Remark_", 15);
            if(getClient().isPhone()) {
                grid.addLine().addItem(col1, col2).setTable(true);
                grid.addLine().addItem(col3, col4).setTable(true);
                grid.addLine().addItem(col5, col6).setTable(true);
                grid.addLine().addItem(col7);
            }

            UIToolbar toolbar = jspPage.getToolBar(this);
            PageHelp.get(toolbar, "TWebSysDataCheck.showTBNumDetail");
        }


        return jspPage;
    }

    /**
     * Lists the reports set for fast printing and lets the user tick some of them and submit them
     * to cancel.
     */
    public IPage cancelFastPrint() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        header.setPageTitle(Lang.as("取消报表快印"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("取消已设置快印的报表，取消后需在打印处重新设置。"));

        UIFooter footer = jspPage.getFooter();
        // The footer's check-all control targets the checkboxes named report that the select
        // column renders below. Its button submits form3, which posts to the cancel action.
        footer.setCheckAllTargetId("report");
        footer.addButton(Lang.as("取消"), "javascript:submitForm('form3')");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck.cancelFastPrint")) {
            jspPage.addScriptCode(html -> {
                // Adds a blockCheck() call to the page's script output.
                html.println("blockCheck();");
            });

            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("TWebSysDataCheck.cancelFastPrint");
            new StringField(search, Lang.as("报表查询"), "SearchText_").setAutofocus(true);

            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");

            search.readAll();
            // The request to the report API is the search form's values, including SearchText_,
            // plus MachineNo_ set to the client's id.
            var dataIn = new DataRow();
            dataIn.copyValues(search.current());
            dataIn.setValue("MachineNo_", getClient().getId());
            // A failed result shows its message on a page with no grid.
            DataSet dataOut = CspServer.target(ApiReport.class).searchFastPrint(this, dataIn.toDataSet());
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            UIForm acform = new UIForm(jspPage.getContent());
            acform.setAction("TWebSysDataCheck.cancel");
            acform.setId("form3");

            DataGrid grid = jspPage.createGrid(acform, dataOut);
            var select = new StringField(grid, Lang.as("选择"), "sel", 2);
            select.setShortName("");
            select.setAlign("center").createText((rs, html) -> {
                // Each checkbox value is Class_ and Code_ joined by a comma. cancel splits on that
                // comma, so neither part may contain one.
                html.print("<input type=\"checkBox\" name=\"report\" value=\"%s,%s\" />", rs.getString("Class_"),
                        rs.getString("Code_"));
            });
            ItField it = new ItField(grid);
            var col1 = new StringField(grid, Lang.as("报表名称"), "ReportName_", 10);
            col1.setShortName("");
            var col2 = new StringField(grid, Lang.as("报表编号"), "Code_", 4);
            var col5 = new StringField(grid, Lang.as("纸张名称"), "PageName_", 4);
            var col3 = new StringField(grid, Lang.as("打印机"), "PrintName_", 6);
            var col4 = new BooleanField(grid, Lang.as("快印"), "Default_", 3);
            // BooleanField shows YES for a true Default_ and nothing for false.
            col4.setBooleanText("YES", "");

            if(getClient().isPhone()) {
                grid.addLine().addItem(select, it, col1);
                grid.addLine().addItem(col2, col5).setTable(true);
                grid.addLine().addItem(col3, col4).setTable(true);
            }

            // Shows, once, the message that cancel left in this page's buffer, then resets it so a
            // reload does not repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    /**
     * Handles the form3 post. It writes its result into cancelFastPrint's buffer and redirects
     * back to that page, which displays it.
     */
    public IPage cancel() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck.cancelFastPrint")) {
            String[] items = getRequest().getParameterValues("report");
            // The servlet API returns null when no checkbox named report was ticked, so the user
            // is sent back with a prompt and no API call is made.
            if (items == null) {
                buff.setValue("msg", Lang.as("请先勾选需要取消的报表！"));
                return new RedirectPage(this, "TWebSysDataCheck.cancelFastPrint");
            }

            for (String item : items) {
                String[] arr = item.split(",");
                DataRow dataIn = new DataRow();
                // arr[0] is the report class and arr[1] the report code, in the order
                // cancelFastPrint wrote them into the checkbox value.
                dataIn.setValue("ClassName_", arr[0]);
                dataIn.setValue("RptCode_", arr[1]);
                // Setting Default_ to false through Set_DefaultReport turns off fast print for
                // that report.
                dataIn.setValue("Default_", false);
                DataSet svr = CspServer.target(ApiReport.class).Set_DefaultReport(this, dataIn.toDataSet());
                // Processing stops at the first failure. Reports earlier in the list stay
                // cancelled, and the message left for the user is that failure's message.
                if (svr.isFail()) {
                    buff.setValue("msg", svr.message());
                    return new RedirectPage(this, "TWebSysDataCheck.cancelFastPrint");
                }
                // This is rewritten on every successful item; after the loop it holds the single
                // success message.
                buff.setValue("msg", Lang.as("勾选报表已取消快印"));
            }
            return new RedirectPage(this, "TWebSysDataCheck.cancelFastPrint");
        }
    }

    /**
     * Sends a fixed password value as Password_ to the remote check and returns its
     * ShowCheckPassWord flag. A failed call becomes a WorkingException, which also aborts execute.
     */
    private boolean checkPassword() throws WorkingException {
        DataSet dataOut = CspServer.target(ApiSysDataCheck.class).checkPassWord(this, DataRow.of("Password_", "123456"));
        if (dataOut.isFail()) {
            throw new WorkingException(dataOut.message());
        }
        return dataOut.head().getBoolean("ShowCheckPassWord");
    }

    /**
     * Returns OverNum_, the number of device codes the remote API reports as over the limit. A
     * failed call throws WorkingException.
     */
    private int getVerifyInfo() throws WorkingException {
        DataSet dataOut = CspServer.target(ApiSysDataCheck.class).getVerifyInfo(this, null);
        if (dataOut.isFail()) {
            throw new WorkingException(dataOut.message());
        }
        return dataOut.head().getInt("OverNum_");
    }

    /**
     * Routes the call to the base form's default handling for the given function id.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }


    /**
     * Queues the platform fee summary recompute for a start month and an account set. Both are
     * chosen through dialogs, and the month is required.
     */
    public IPage calIntegral() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TWebSysDataCheck", Lang.as("系统数据检查"));
        header.setPageTitle(Lang.as("平台费用汇总回算"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("回算起始年月到当前月的数据"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSysDataCheck.calIntegral")) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("TWebSysDataCheck.calIntegral");
            StringField fdYM = new StringField(search, Lang.as("起始年月"), "ym_");
            fdYM.setPlaceholder("yyyyMM");
            fdYM.setPattern("\\d{4}\\d{2}");
            fdYM.setDialog(DialogConfig.showYMDialog());
            fdYM.setRequired(true);
            search.current().setValue(fdYM.getField(), new Datetime().getYearMonth());

            var fdCorp = new CodeNameField(search, Lang.as("帐套"), "obj_code_");
            // The account set field is read-only, so its value can only come from the dialog's
            // selection.
            fdCorp.setReadonly(true);
            fdCorp.setDialog(DialogConfig.showsaOurInfoDialog());

            new ButtonField(search.getButtons(), Lang.as("回算"), "submit", "search");
            search.readAll();

            String submit = getRequest().getParameter("submit");
            if (submit != null) {
                var app = new AsyncServiceData(this);
                app.setService(AdminServices.TAppTaskTranIntegral.calHistoryIntegral);
                var headIn = app.dataIn().head();
                headIn.setValue("ym_", fdYM.getString());
                headIn.setValue("user_code_", getUserCode());
                app.setSubject(Lang.as("平台费用汇总回算"));
                // The chosen account set goes as obj_code_, next to the lower-case ym_ and
                // user_code_ keys.
                headIn.setValue("obj_code_", fdCorp.getString());
                SpringBean.get(QueueCallRequest.class).appendToLocal(app);
                jspPage.setMessage(Lang.as("平台积分汇总回算 申请已发送成功，服务器正在处理中，处理完成后，系统会自动发消息给您，谢谢！"));
            }
        }
        return jspPage;
    }

    /**
     * Contract for plugins that add cards to the dashboard. execute calls addUISheetCard once on
     * each found plugin, passing the content container after all built-in cards have been added.
     */
    public interface Plugin_TWebSysDataCheck_execute extends Plugin {
        void addUISheetCard(UIContent content);
    }
}
