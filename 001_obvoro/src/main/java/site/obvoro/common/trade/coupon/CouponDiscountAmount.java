/*
 * Implements a coupon type that takes a percentage off the combined original amount of a
 * configured product list, once that amount reaches a threshold. Its configuration is a JSON data
 * set: the head holds Amount_, Discount_ and MaxCouponAmount_, and the body rows hold PartCode_.
 * couponConfig loads it through SvrCoupon.download and writes it back through saveConfig. pass
 * checks the coupon header and the threshold. process recomputes the qualifying amount from the
 * stored order or delivery lines and writes one negative coupon line through processOD or
 * processDE. updateStatus marks one coupon detail row used or unused.
 */
package site.obvoro.common.trade.coupon;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.ISession;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.options.corp.DefaultCWCode;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.TBType;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.ui.DescSpecField;
import site.obvoro.common.stock.bo.GetPartInfo;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UISheetHelp;

/**
 * Prototype scope gives each lookup its own instance, so the session set on one instance is not
 * shared with others.
 */
@Component
@Scope("prototype")
public class CouponDiscountAmount implements ICoupon {
    private static final Logger log = LoggerFactory.getLogger(CouponDiscountAmount.class);
    /**
     * Must be set through setSession before pass, process or updateStatus run, since their queries
     * read the corp number from it.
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

    /**
     * One method serves three requests: a plain view, a delete when a partCode parameter is
     * present, and a save when an opera parameter is present. A save stores its message in the
     * user's memory buffer and redirects, and the next plain view shows that message and then
     * clears it.
     */
    @Override
    public IPage couponConfig(AbstractForm form, String code) {
        var jspPage = new UICustomPage(form);
        // 设置页面头
        var header = jspPage.getHeader();
        header.addLeftMenu("FrmCoupon", "优惠券管理");
        header.addLeftMenu("FrmCoupon.modify?code=" + code, "修改");
        header.setPageTitle("配置");
        // 工具栏
        var toolbar = jspPage.getToolBar(form);
        // 说明
        var section = new UISheetHelp(toolbar);
        section.addLine("配置使用此优惠券的具体条件");
        section.addLine("此优惠券可对商品进行统一折扣");
        section.addLine("最多优惠金额，当优惠金额大于最多优惠金额时，按最多优惠金额进行优惠，默认-1，表示不管控");

        // The buffer is keyed by user and form, and it carries the "msg" value across the redirect
        // that follows a save.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                form.getUserCode(), "FrmCoupon.config")) {
            ServiceSign svr = TradeServices.SvrCoupon.download.callLocal(this, DataRow.of("Code_", code));
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }

            // Only Status_ 0 lets the page edit the coupon. Any other value makes the fields
            // read-only and hides the add, save and delete controls.
            var record = svr.dataOut().head();
            var status = record.getInt("Status_");
            var config = record.getString("Config_");
            var dataSet = new DataSet();
            dataSet.setJson(config);
            // 删除产品
            String partCode = form.getRequest().getParameter("partCode");
            GetPartInfo part = new GetPartInfo(form);
            // Fills in description, spec and unit for each configured product so the grid can show
            // them. A PartNotFindException caught at the end replaces the page content with its
            // message.
            while (dataSet.fetch()) {
                PartinfoEntity partRecord = part.lookup(dataSet.getString("PartCode_"));
                dataSet.setValue("Desc_", partRecord.getDesc_());
                dataSet.setValue("Spec_", partRecord.getSpec_());
                dataSet.setValue("Unit_", partRecord.getUnit_());

                if (!Utils.isEmpty(partCode) && partCode.equals(dataSet.getString("PartCode_"))) {
                    dataSet.delete();
                }
            }
            // A delete is saved at once through saveConfig, and the page then renders the
            // shortened list in the same request.
            if (!Utils.isEmpty(partCode)) {
                var svr2 = new LocalService(form);
                svr2.setSign(TradeServices.SvrCoupon.saveConfig);
                svr2.dataIn().head().setValue("Code_", code);
                svr2.dataIn().head().setValue("Config_", dataSet.json());
                if (!svr2.exec()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }
                jspPage.setMessage("删除成功！");
            }

            var search = jspPage.createSearch(buff);
            search.setAction("FrmCoupon.config");
            search.setId("couponForm");
            // Binding the head row pre-fills the threshold, discount and cap fields with the
            // stored values.
            search.setRecord(dataSet.head());
            if (status == 0) {
                var footer = jspPage.getFooter();
                footer.addButton("增加", "FrmCoupon.selectProduct?code=" + code);
                footer.addButton("保存", "javascript:submitForm('couponForm','modify')");
            }

            var fdCode = new StringField(search, "code", "code");
            fdCode.setHidden(true);
            search.current().setValue(fdCode.getField(), code);
            new DoubleField(search, "下单金额", "Amount_").setReadonly(status != 0);
            new StringField(search, "折扣", "Discount_").
                    setPlaceholder("请填写数字，0.9表示折9折").setReadonly(status != 0);
            new StringField(search, "最多优惠", "MaxCouponAmount_").
                    setPlaceholder("最多优惠金额，-1表示不管控").setReadonly(status != 0);
            // A stored cap of 0 is shown as -1, the no-limit marker; process applies a cap only
            // when it is above 0.
            if (dataSet.head().getDouble("MaxCouponAmount_") == 0) {
                search.current().setValue("MaxCouponAmount_", -1);
            }
            search.readAll();

            var grid = jspPage.createGrid(jspPage.getContent(), dataSet);
            var it = new ItField(grid);
            var col1 = new StringField(grid, "商品编号", "PartCode_", 5);
            var col2 = new DescSpecField(grid, "品名规格", "PartCode_");
            col2.setShortName("");
            var col3 = new StringField(grid, "单位", "Unit_", 3);
            OperaField opera = null;
            if (status == 0) {
                opera = new OperaField(grid);
                opera.setShortName("").setValue("删除").createUrl((ds, url) -> {
                    url.setSite("FrmCoupon.config");
                    url.putParam("code", code);
                    url.putParam("partCode", ds.getString("PartCode_"));
                });
            }

            // On phones each grid row is split into two lines: sequence, name/spec and the delete
            // link first, then code and unit as a table.
            if (form.getClient().isPhone()) {
                grid.addLine().addItem(it, col2, opera);
                grid.addLine().addItem(col1, col3).setTable(true);
            }

            // Without opera this is a plain view. A pending "msg" is shown once and then blanked
            // so a later reload does not show it again.
            var submit = form.getRequest().getParameter("opera");
            if (Utils.isEmpty(submit)) {
                String msg = jspPage.getValue(buff, "msg");
                if (!Utils.isEmpty(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }
                return jspPage;
            }

            // An empty or unparseable discount falls back to 1, meaning no reduction. Values from
            // 0 to 1 inclusive are accepted, so 0.9 keeps 90% and takes 10% off.
            var discount = Utils.strToDoubleDef(form.getRequest().getParameter("Discount_"), 1);
            if (discount > 1 || discount < 0) {
                jspPage.setMessage("折扣填写有误，请填写0-1之前的小数");
                return jspPage;
            }
            var amount = Utils.strToDoubleDef(form.getRequest().getParameter("Amount_"), 0);
            // A missing cap defaults to -1, so no limit is applied.
            var maxCouponAmout = Utils.strToDoubleDef(form.getRequest().getParameter("MaxCouponAmount_"), -1);
            dataSet.head().setValue("Discount_", discount);
            dataSet.head().setValue("Amount_", amount);
            dataSet.head().setValue("MaxCouponAmount_", maxCouponAmout);
            // 保存优惠券配置
            var svr2 = new LocalService(form);
            svr2.setSign(TradeServices.SvrCoupon.saveConfig);
            svr2.dataIn().head().setValue("Code_", code);
            svr2.dataIn().head().setValue("Config_", dataSet.json());
            if (!svr2.exec()) {
                jspPage.setMessage(svr2.message());
                return jspPage;
            }
            // Because of the redirect, reloading the resulting page runs only the view path and
            // does not submit the save again.
            buff.setValue("msg", "保存成功");
            return new RedirectPage(form, "FrmCoupon.config?code=" + code);
        } catch (PartNotFindException | DataValidateException e) {
            log.error(e.getMessage(), e);
            jspPage.setMessage(e.getMessage());
        }
        return jspPage;
    }

    @Override
    public String getSubject() {
        return "指定商品满额折扣券";
    }

    /**
     * 判断此优惠券是否能使用
     */
    @Override
    public boolean pass(String code, DataSet cdsTranB) {
        if (code.contains("`")) {
            code = code.split("`")[0];
        }
        var ds = new MysqlQuery(this);
        // 优惠券配置
        ds.add("select Config_,EndDate_ from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_h", session.getCorpNo(), code);
        ds.openReadonly();
        if (ds.eof()) {
            return false;
        }

        // An end date equal to today still passes; only earlier dates reject.
        if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
            return false;
        }

        var config = ds.getString("Config_");
        var dataSet = new DataSet().setJson(config);
        var amount = dataSet.head().getDouble("Amount_");
        // 实现判断是否能满足下单金额可用优惠券
        double tAmount = 0;
        cdsTranB.first();
        // Only lines whose PartCode_ is in the configured list count. For example, with parts A
        // and B configured, Amount_ 100 and lines A 60, B 30, C 50, the total is 90, so pass
        // returns false.
        while (cdsTranB.fetch()) {
            if (dataSet.locate("PartCode_", cdsTranB.getString("PartCode_"))) {
                tAmount += cdsTranB.getDouble("OriAmount_");
            }
        }
        if (tAmount < amount) {
            return false;
        }
        return true;
    }

    /**
     * 使用优惠券后操作
     */
    @Override
    public void process(String code, int it, String subject, String config, String tbNo) throws DataValidateException {
        var dataSet = new DataSet().setJson(config);
        var record = dataSet.head();
        var discount = record.getDouble("Discount_");
        var maxCouponAmount = record.getDouble("MaxCouponAmount_");
        String tb = Utils.copy(tbNo, 1, 2);
        String table = "";
        if (TBType.DE.name().equals(tb)) {
            table = "TranDEB";
        } else if (TBType.OD.name().equals(tb)) {
            table = "OrdB";
        } else {
            throw new DataValidateException("当前单据暂不支持添加优惠券！");
        }
        var cdsTranB = new MysqlQuery(this);
        cdsTranB.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", table, session.getCorpNo(), tbNo);
        cdsTranB.open();

        // The qualifying amount is recomputed from the stored lines rather than taken from pass,
        // so it reflects what is saved for this document.
        double amount = 0;
        cdsTranB.first();
        while (cdsTranB.fetch()) {
            if (dataSet.locate("PartCode_", cdsTranB.getString("PartCode_"))) {
                amount += cdsTranB.getDouble("OriAmount_");
            }
        }
        // The coupon value is the share removed by the discount, rounded to two decimals. For
        // example, a qualifying total of 250 at discount 0.9 gives 250 × 0.1 = 25.00.
        var couponAmount = Utils.roundTo(amount * (1 - discount), -2);
        // 如果大于最多优惠金额，使用最多优惠金额
        if (maxCouponAmount > 0 && couponAmount > maxCouponAmount) {
            couponAmount = maxCouponAmount;
        }
        // 添加单据优惠
        if (TBType.DE.name().equals(tb)) {
            processDE(code, it, subject, tbNo, cdsTranB, couponAmount);
        } else if (TBType.OD.name().equals(tb)) {
            processOD(code, it, subject, tbNo, cdsTranB, couponAmount);
        }
    }

    /**
     * An existing "{09}" line is reused, so applying a coupon again overwrites the previous coupon
     * line instead of adding another. The coupon code and item number are joined with "`" into
     * CouponCode_. After the line is posted, the order header totals are rebuilt from all lines.
     */
    private void processOD(String code, int it, String subject, String tbNo, MysqlQuery cdsTranB, double couponAmount) {
        cdsTranB.first();
        String couponCode = code + "`" + it;
        if (cdsTranB.locate("PartCode_", "{09}")) {
            cdsTranB.edit();
        } else {
            cdsTranB.append();
            cdsTranB.setValue("CorpNo_", session.getCorpNo());
            cdsTranB.setValue("TBNo_", tbNo);
            // After append, recNo gives the new row's position among the loaded lines; for
            // example, it is 4 when three lines were read.
            cdsTranB.setValue("It_", cdsTranB.recNo());
            cdsTranB.setValue("PartCode_", "{09}");
            cdsTranB.setValue("Desc_", "减：优惠券");
            cdsTranB.setValue("Spec_", "");
            cdsTranB.setValue("Unit_", "张");
            cdsTranB.setValue("Num_", 1);
            cdsTranB.setValue("SpareNum_", 0);
            cdsTranB.setValue("Final_", false);
            cdsTranB.setValue("MakeNum_", 0);
            cdsTranB.setValue("InNum_", 0);
            cdsTranB.setValue("UPControl_", -9);
            cdsTranB.setValue("Rate1_", 1);
            cdsTranB.setValue("Num1_", 1);
            // The out date on a new coupon line is set to three days from now.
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
        // With Num_ 1, Discount_ 1 and negative prices, the line subtracts the coupon amount when
        // line amounts are summed.
        cdsTranB.setValue("GoodUP_", couponAmount * -1);
        cdsTranB.setValue("Discount_", 1);
        cdsTranB.setValue("OriUP_", couponAmount * -1);
        cdsTranB.setValue("OriAmount_", couponAmount * -1);
        cdsTranB.setValue("Remark_", subject);
        cdsTranB.setValue("CouponCode_", couponCode);
        cdsTranB.post();
        // 更新抬头数据
        var cdsTranH = new MysqlQuery(this);
        cdsTranH.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "OrdH", session.getCorpNo(), tbNo);
        cdsTranH.open();
        // The sum covers every line, qualifying or not, plus the negative coupon line. For
        // example, lines of 200 and 50 with a 25 coupon give 225 for both header totals.
        double tAmount = 0;
        cdsTranB.first();
        while (cdsTranB.fetch()) {
            tAmount += cdsTranB.getDouble("OriAmount_");
        }
        cdsTranH.edit();
        cdsTranH.setValue("TOriAmount_", tAmount);
        cdsTranH.setValue("Amount_", tAmount);
        cdsTranH.post();
    }


    /**
     * Uses the same replace-or-append rule as processOD, but stores the code and item number in
     * separate fields and leaves the header totals unchanged.
     */
    private void processDE(String code, int it, String subject, String tbNo, MysqlQuery cdsTranB, double couponAmount) {
        cdsTranB.first();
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

    /**
     * This coupon type does nothing on split or merge.
     */
    @Override
    public void splitCoupon(String couponCodes, double tAmount) {

    }

    @Override
    public void mergeCoupon(String couponCodes) {

    }

    /**
     * Returns without change when the header is missing, when it ended before today, or when the
     * detail row for code and it does not exist. Status 1 stamps UseDate_ with the current time,
     * and any other status clears it.
     */
    @Override
    public void updateStatus(String code, int it, int status) {
        var ds = new MysqlQuery(this);
        // 优惠券配置
        ds.add("select EndDate_ from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_h", session.getCorpNo(), code);
        ds.openReadonly();
        if (ds.eof()) {
            return;
        }

        if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
            return;
        }
        ds.clear();
        // 获取优惠列表详情
        ds.add("select * from %s", "t_coupon_b");
        ds.add("where CorpNo_='%s' and Code_='%s' and It_=%s", session.getCorpNo(), code, it);
        ds.open();
        if (ds.eof()) {
            return;
        }
        ds.edit();
        ds.setValue("Status_", status);
        if (status == 1) {
            ds.setValue("UseDate_", new Datetime());
        } else {
            ds.setValue("UseDate_", null);
        }
        ds.post();
    }

    @Override
    public String getCouponConfigInfo(String config) {
        var data = new DataSet().setJson(config);
        var amount = data.head().getDouble("Amount_");
        var discount = data.head().getDouble("Discount_");
        var maxCouponAmount = data.head().getDouble("MaxCouponAmount_");
        var result = "指定商品满 " + amount + " 打 " + (discount * 10) + " 折";
        if (maxCouponAmount > 0) {
            result += "，最多优惠" + Utils.formatFloat("#.##", maxCouponAmount);
        }
        return result;
    }

    @Override
    public int maxSelect() {
        return 1;
    }
}
