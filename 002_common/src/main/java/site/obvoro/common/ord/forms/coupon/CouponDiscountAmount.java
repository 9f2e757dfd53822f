/*
 * Implements a coupon type that discounts chosen products once their combined amount on a document
 * reaches a threshold, with an optional cap on the discount. couponConfig shows and edits the
 * coupon's JSON config: its head row holds Amount_, Discount_ and MaxCouponAmount_, and its detail
 * rows list the qualifying PartCode_ values. pass checks that a coupon exists, is not expired and
 * that the qualifying lines reach Amount_. process then totals those lines, computes the discount
 * and writes it as a single negative "{09}" line on an OD or DE document. The queries in pass,
 * process and updateStatus take the corp number from the ISession set through setSession, so it
 * must be set before they are called.
 */
package site.obvoro.common.ord.forms.coupon;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LocalService;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.stock.bo.GetPartInfo;

/**
 * 优惠券的功能
 */
@Scope("prototype")
@Component
public class CouponDiscountAmount implements ICoupon {
    private static final Logger log = LoggerFactory.getLogger(CouponDiscountAmount.class);
    /**
     * Session supplying getCorpNo() for every query here; this bean is prototype-scoped, so each
     * instance holds its own session.
     */
    private ISession session;

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    @Override
    public IPage couponConfig(AbstractForm form, String code) {
        UICustomPage jspPage = new UICustomPage(form);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmCoupon", Lang.as("优惠券管理"));
        header.addLeftMenu("FrmCoupon.modify?code=" + code, Lang.as("修改"));
        header.setPageTitle(Lang.as("配置"));

        UIToolbar toolbar = jspPage.getToolBar(form);

        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("配置使用此优惠券的具体条件"));
        section.addLine(Lang.as("此优惠券可对商品进行统一折扣"));
        section.addLine(Lang.as("最多优惠金额，当优惠金额大于最多优惠金额时，按最多优惠金额进行优惠，默认-1，表示不管控"));

        // The buffer is keyed by user and form, so the "msg" saved before a redirect is still
        // there when the page loads again.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(), "FrmCoupon.config")) {
            // 获取配置信息
            ServiceSign svr = TradeServices.SvrCoupon.download.callLocal(this, DataRow.of("Code_", code));
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            // Status_ decides whether the coupon can be edited: only 0 gets the add, save and
            // delete controls, and any other value makes the fields read-only.
            DataRow record = svr.dataOut().head();
            int status = record.getInt("Status_");
            String config = record.getString("Config_");
            DataSet dataSet = new DataSet();
            dataSet.setJson(config);
            String partCode = form.getRequest().getParameter("partCode");

            // 明细显示补全品名规格信息参数，添加删除行功能
            GetPartInfo part = new GetPartInfo(form);
            // Each row is filled with name, spec and unit for display, and is also checked against
            // a partCode delete request; a part code that cannot be found raises
            // PartNotFindException, which the catch below turns into a page message.
            while (dataSet.fetch()) {
                PartinfoEntity partRecord = part.lookup(dataSet.getString("PartCode_"));
                dataSet.setValue("Desc_", partRecord.getDesc_());
                dataSet.setValue("Spec_", partRecord.getSpec_());
                dataSet.setValue("Unit_", partRecord.getUnit_());
                if (Utils.isEmpty(partCode)) {
                    continue;
                }
                // Only the row the loop is on is compared, so the cursor stays in step with fetch().
                if (partCode.equals(dataSet.getString("PartCode_"))) {
                    dataSet.delete();
                }
            }

            // A delete request is saved at once through saveConfig, without waiting for the save
            // button; if that fails the page returns with the service message.
            if (!Utils.isEmpty(partCode)) {
                LocalService svr2 = new LocalService(form, TradeServices.SvrCoupon.saveConfig);
                svr2.dataIn().head().setValue("Code_", code);
                svr2.dataIn().head().setValue("Config_", dataSet.json());
                if (!svr2.exec()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }
                jspPage.setMessage(Lang.as("删除成功！"));
            }

            // 设置相关规则
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmCoupon.config");
            search.setId("couponForm");
            search.setRecord(dataSet.head());
            if (status == 0) {
                UIFooter footer = jspPage.getFooter();
                footer.addButton(Lang.as("增加"), "FrmCoupon.selectProduct?code=" + code);
                footer.addButton(Lang.as("保存"), "javascript:submitForm('couponForm','modify')");
            }
            StringField fdCode = new StringField(search, "code", "code");
            fdCode.setHidden(true);
            search.current().setValue(fdCode.getField(), code);

            new DoubleField(search, Lang.as("下单金额"), "Amount_").setReadonly_2(status != 0);
            new StringField(search, Lang.as("折扣"), "Discount_").setPlaceholder(Lang.as("请填写数字，0.9表示打9折")).setReadonly_2(status != 0);
            new StringField(search, Lang.as("最多优惠"), "MaxCouponAmount_").setPlaceholder(Lang.as("最多优惠金额，-1表示不管控")).setReadonly_2(status != 0);
            // A stored cap of 0 is shown as -1, so an unset cap appears as "not controlled";
            // process treats both 0 and -1 as no cap.
            if (dataSet.head().getDouble("MaxCouponAmount_") == 0) {
                search.current().setValue("MaxCouponAmount_", -1);
            }
            search.readAll();

            // 明细
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataSet);
            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, Lang.as("商品编号"), "PartCode_", 5);
            DescSpecField col2 = new DescSpecField(grid, Lang.as("品名规格"), "PartCode_");
            col2.setShortName("");
            StringField col3 = new StringField(grid, Lang.as("单位"), "Unit_", 3);
            // 添加删除操作
            OperaField opera = null;
            if (status == 0) {
                opera = new OperaField(grid);
                opera.setShortName("").setValue(Lang.as("删除")).createUrl((ds, url) -> {
                    url.setSite("FrmCoupon.config");
                    url.putParam("code", code);
                    url.putParam("partCode", ds.getString("PartCode_"));
                });
            }

            // On phones each record is split over two lines, with the delete link next to the name
            // and spec.
            if (form.getClient().isPhone()) {
                grid.addLine().addItem(it, col2, opera);
                grid.addLine().addItem(col1, col3).setTable(true);
            }

            // The "opera" parameter is present only when the form is submitted, so its absence
            // means a plain page view.
            String submit = form.getRequest().getParameter("opera");
            if (!Utils.isEmpty(submit)) {
                // 数据检查
                double discount = Utils.strToDoubleDef(form.getRequest().getParameter("Discount_"), 1);
                if (discount > 1 || discount < 0) {
                    jspPage.setMessage(Lang.as("折扣填写有误，请填写0-1之前的小数"));
                    return jspPage;
                }

                double amount = Utils.strToDoubleDef(form.getRequest().getParameter("Amount_"), 0);
                // An empty or unparseable cap becomes -1, meaning no cap.
                double maxCouponAmout = Utils.strToDoubleDef(form.getRequest().getParameter("MaxCouponAmount_"), -1);

                dataSet.head().setValue("Discount_", discount);
                dataSet.head().setValue("Amount_", amount);
                dataSet.head().setValue("MaxCouponAmount_", maxCouponAmout);

                // 保存优惠券配置
                LocalService svr2 = new LocalService(form, TradeServices.SvrCoupon.saveConfig);
                svr2.dataIn().head().setValue("Code_", code);
                svr2.dataIn().head().setValue("Config_", dataSet.json());
                if (!svr2.exec()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }
                // The message is kept in the buffer and the browser is redirected, so a page
                // refresh does not submit the form again; the else branch shows the message once
                // and then clears it.
                buff.setValue("msg", Lang.as("保存成功"));
                return new RedirectPage(form, "FrmCoupon.config?code=" + code);
            } else {
                String msg = jspPage.getValue(buff, "msg");
                if (!Utils.isEmpty(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
        } catch (PartNotFindException | DataValidateException e) {
            log.error(e.getMessage(), e);
            jspPage.setMessage(e.getMessage());
        }
        return jspPage;
    }

    @Override
    public boolean pass(String code, DataSet cdsTranB) {
        // Only the part before the first backtick is the coupon code; "C001`3" becomes "C001",
        // which matches the code`item form that processOD writes into CouponCode_.
        if (code.contains("`")) {
            code = code.split("`")[0];
        }

        // 获取配置信息
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select Config_,EndDate_ from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_h",
                session.getCorpNo(), escapeText(code));
        ds.openReadonly();
        if (ds.eof()) {
            return false;
        }

        // 判断到期时间
        if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
            return false;
        }

        String config = ds.getString("Config_");
        DataSet dataSet = new DataSet().setJson(config);
        double amount = dataSet.head().getDouble("Amount_");

        double tAmount = 0;
        // The cursor is reset first because the caller may have left it anywhere in cdsTranB.
        cdsTranB.first();
        // Only lines whose PartCode_ appears in the config rows count. Example: Amount_ 500 and
        // qualifying lines of 300 and 250 give 550, which passes; unlisted products add nothing.
        while (cdsTranB.fetch()) {
            if (dataSet.locate("PartCode_", cdsTranB.getString("PartCode_"))) {
                tAmount += cdsTranB.getDouble("OriAmount_");
            }
        }

        if (tAmount < amount) {
            // 不满足优惠条件
            return false;
        }

        return true;
    }

    @Override
    public void process(String code, int it, String subject, String config, String tbNo) throws DataValidateException {
        DataSet dataSet = new DataSet().setJson(config);
        DataRow record = dataSet.head();
        double discount = record.getDouble("Discount_");
        double maxCouponAmount = record.getDouble("MaxCouponAmount_");

        // The document type comes from the leading characters of tbNo and is compared with the DE
        // and OD enum names; any other type is refused before the detail table is opened.
        String tb = Utils.copy(tbNo, 1, 2);
        String table = "";
        if (TBType.DE.name().equals(tb)) {
            table = "TranDEB";
        } else if (TBType.OD.name().equals(tb)) {
            table = "OrdB";
        } else {
            throw new DataValidateException(Lang.as("当前单据暂不支持添加优惠券！"));
        }

        MysqlQuery cdsTranB = new MysqlQuery(this);
        cdsTranB.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", table, session.getCorpNo(),
                escapeText(tbNo));
        cdsTranB.open();

        // 合计指定商品金额
        double amount = 0;
        cdsTranB.first();
        while (cdsTranB.fetch()) {
            if (dataSet.locate("PartCode_", cdsTranB.getString("PartCode_"))) {
                amount += cdsTranB.getDouble("OriAmount_");
            }
        }

        // 计算优惠金额
        double couponAmount = Utils.roundTo(amount * (1 - discount), -2);

        // 最多优惠金额管控
        if (maxCouponAmount > 0 && couponAmount > maxCouponAmount) {
            couponAmount = maxCouponAmount;
        }

        if (TBType.DE.name().equals(tb)) {
            processDE(code, it, subject, tbNo, cdsTranB, couponAmount);
        } else if (TBType.OD.name().equals(tb)) {
            processOD(code, it, subject, tbNo, cdsTranB, couponAmount);
        }
    }

    // OD单据优惠处理
    private void processOD(String code, int it, String subject, String tbNo, MysqlQuery cdsTranB,
            double couponAmount) {
        // 产生优惠券行
        cdsTranB.first();
        String couponCode = code + "`" + it;
        // An existing "{09}" line is edited rather than a second one added, so applying a coupon
        // again replaces the earlier discount instead of adding to it.
        if (cdsTranB.locate("PartCode_", "{09}")) {
            cdsTranB.edit();
        } else {
            cdsTranB.append();
            cdsTranB.setValue("CorpNo_", session.getCorpNo());
            cdsTranB.setValue("TBNo_", tbNo);
            // After append the new row is the last one, so its record number becomes the line
            // number It_.
            cdsTranB.setValue("It_", cdsTranB.recNo());
            cdsTranB.setValue("PartCode_", "{09}");
            cdsTranB.setValue("Desc_", Lang.as("减：优惠券"));
            cdsTranB.setValue("Spec_", "");
            cdsTranB.setValue("Unit_", Lang.as("张"));
            cdsTranB.setValue("Num_", 1);
            cdsTranB.setValue("SpareNum_", 0);
            cdsTranB.setValue("Final_", false);
            cdsTranB.setValue("MakeNum_", 0);
            cdsTranB.setValue("InNum_", 0);
            cdsTranB.setValue("UPControl_", -9);
            cdsTranB.setValue("Rate1_", 1);
            cdsTranB.setValue("Num1_", 1);
            cdsTranB.setValue("OutDate_", new Datetime().inc(Datetime.DateType.Day, 3).getDate());
            cdsTranB.setValue("OutNum_", 0);
            cdsTranB.setValue("SpareOut_", 0);
            cdsTranB.setValue("RetNum_", 0);
            cdsTranB.setValue("CostUP_", 0);
            cdsTranB.setValue("Finish_", 0);
            cdsTranB.setValue("MKFinish_", 0);
            cdsTranB.setValue("ToMK_", 0);
            cdsTranB.setValue("UpdateKey_", Utils.newGuid());
            cdsTranB.setValue("CWCode_", DefaultCWCode.getString(this));
        }
        // The coupon line carries the discount as a negative price and amount with quantity 1, so
        // summing OriAmount_ lowers the document total.
        cdsTranB.setValue("GoodUP_", couponAmount * -1);
        cdsTranB.setValue("Discount_", 1);
        cdsTranB.setValue("OriUP_", couponAmount * -1);
        cdsTranB.setValue("OriAmount_", couponAmount * -1);
        cdsTranB.setValue("Remark_", subject);
        // OD lines keep code and item together as code`item, while processDE stores them in
        // CouponCode_ and CouponIt_.
        cdsTranB.setValue("CouponCode_", couponCode);
        cdsTranB.post();

        // 更新主表金额信息
        MysqlQuery cdsTranH = new MysqlQuery(this);
        cdsTranH.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "OrdH", session.getCorpNo(),
                escapeText(tbNo));
        cdsTranH.open();
        double tAmount = 0;
        // The total is summed again over all lines, including the coupon line just posted.
        // Example: 500 of goods and a coupon of -50 give 450, written to both TOriAmount_ and
        // Amount_ in OrdH.
        cdsTranB.first();
        while (cdsTranB.fetch()) {
            tAmount += cdsTranB.getDouble("OriAmount_");
        }
        cdsTranH.edit();
        cdsTranH.setValue("TOriAmount_", tAmount);
        cdsTranH.setValue("Amount_", tAmount);
        cdsTranH.post();
    }

    // DE单据优惠处理
    private void processDE(String code, int it, String subject, String tbNo, MysqlQuery cdsTranB, double couponAmount) {
        // 产生优惠券行
        cdsTranB.first();
        // As in processOD, one "{09}" line per document is reused, but this path writes no header
        // totals.
        if (cdsTranB.locate("PartCode_", "{09}")) {
            cdsTranB.edit();
        } else {
            cdsTranB.append();
            cdsTranB.setValue("CorpNo_", session.getCorpNo());
            cdsTranB.setValue("TBNo_", tbNo);
            cdsTranB.setValue("It_", cdsTranB.recNo());
            cdsTranB.setValue("PartCode_", "{09}");
            cdsTranB.setValue("Num_", 1);
            cdsTranB.setValue("SpareNum_", 0);
            cdsTranB.setValue("Final_", false);
        }
        cdsTranB.setValue("GoodUP_", couponAmount * -1);
        cdsTranB.setValue("Discount_", 1);
        cdsTranB.setValue("OriUP_", couponAmount * -1);
        cdsTranB.setValue("OriAmount_", couponAmount * -1);
        cdsTranB.setValue("Remark_", subject);
        cdsTranB.setValue("CouponCode_", code);
        cdsTranB.setValue("CouponIt_", it);
        cdsTranB.post();
    }

    @Override
    public void updateStatus(String code, int it, int status) {
        // 获取优惠券到期日
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select EndDate_ from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_h",
                session.getCorpNo(), escapeText(code));
        ds.openReadonly();
        // Missing or expired coupons are left unchanged, so a coupon whose end date has passed
        // keeps its last status.
        if (ds.eof()) {
            return;
        }

        // 判断到期时间
        if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
            return;
        }

        ds.clear();
        ds.add("select * from %s", "t_coupon_b");
        // It_ selects the single coupon entry under the code header whose status is set.
        ds.add("where CorpNo_='%s' and Code_='%s' and It_=%s", session.getCorpNo(), escapeText(code), it);
        ds.open();
        if (ds.eof()) {
            return;
        }
        ds.edit();
        ds.setValue("Status_", status);
        // Status 1 stamps the current time as UseDate_; any other status clears it.
        if (status == 1) {
            ds.setValue("UseDate_", new Datetime());
        } else {
            ds.setValue("UseDate_", null);
        }

        ds.post();
    }

    /**
     * 返回此优惠券的主题
     */
    @Override
    public String getSubject() {
        return Lang.as("指定商品满额折扣券");
    }

    @Override
    public void splitCoupon(String couponCodes, double tAmount) {
    }

    @Override
    public void mergeCoupon(String couponCodes) {
    }

    @Override
    public String getCouponConfigInfo(String config) {
        DataSet data = new DataSet().setJson(config);
        double amount = data.head().getDouble("Amount_");
        double discount = data.head().getDouble("Discount_");
        double maxCouponAmount = data.head().getDouble("MaxCouponAmount_");
        // The discount is shown multiplied by ten, so 0.9 becomes 9.0; amount and discount are
        // joined as plain doubles, such as 500.0.
        String result = Lang.as("指定商品满 ") + amount + Lang.as(" 打 ") + discount * 10 + Lang.as(" 折");
        // A cap is shown only when positive, formatted with "#.##", so 30.5 shows as 30.5 and 30
        // shows as 30.
        if (maxCouponAmount > 0) {
            result += Lang.as("，最多优惠") + Utils.formatFloat("#.##", maxCouponAmount);
        }
        return result;
    }

    @Override
    public int maxSelect() {
        return 1;
    }

    /**
     * Backslashes are doubled and single quotes are doubled so the value can be placed inside the
     * quoted SQL strings built above; null passes through unchanged.
     */
    private static String escapeText(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
