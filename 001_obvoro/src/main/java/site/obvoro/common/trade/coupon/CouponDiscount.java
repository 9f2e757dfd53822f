/*
 * Implements a coupon type that takes a percentage off chosen parts. Its config is one JSON
 * DataSet: the head holds Discount_ and MaxCouponAmount_, and each row holds a PartCode_.
 * couponConfig edits that config through a page. pass tells whether a document's body has any
 * listed part before the coupon's end date. process sums the matching lines, works out the
 * discount, and writes it as one negative line with part code {09` into an order (OrdB) or
 * delivery (TranDEB) body. updateStatus marks one coupon item used or unused, and every database
 * method reads the corp number from the session set through setSession.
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
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.stock.bo.GetPartInfo;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.ord.forms.coupon.ICoupon;

/**
 * 指定商品折扣 内容为指定商品，折扣比例，最多优惠
 */

@Component
@Scope("prototype")
public class CouponDiscount implements ICoupon {
    private static final Logger log = LoggerFactory.getLogger(CouponDiscount.class);
    /**
     * Set through setSession; pass, process, updateStatus and both process helpers call
     * session.getCorpNo(), so it must be set before any of them runs.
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
     * One request does one of three things: a partCode parameter deletes that part and saves; an
     * opera parameter checks and saves the discount and cap, then redirects; otherwise the page
     * shows any message left in the buffer. Editing is offered only while the coupon status is 0.
     */
    @Override
    public IPage couponConfig(AbstractForm form, String code) {
        UICustomPage jspPage = new UICustomPage(form);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmCoupon", "优惠券管理");
        header.addLeftMenu("FrmCoupon.modify?code=" + code, "修改");
        header.setPageTitle("配置");

        UIToolbar toolbar = jspPage.getToolBar(form);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("配置使用此优惠券的具体条件");
        section.addLine("此优惠券可对商品进行统一折扣");
        section.addLine("最多优惠金额，当优惠金额大于最多优惠金额时，按最多优惠金额进行优惠，默认-1，表示不管控");

        // The buffer is keyed by user and form, which lets the "保存成功" message outlive the redirect
        // below; try-with-resources closes it on every return.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(), "FrmCoupon.config")) {

            ServiceSign svr = TradeServices.SvrCoupon.download.callLocal(this,
                DataRow.of("Code_", code));
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            DataRow record = svr.dataOut().head();
            int status = record.getInt("Status_");
            String config = record.getString("Config_");
            // The head of this DataSet carries the discount and cap, and its rows are the chosen
            // parts.
            DataSet dataSet = new DataSet();
            dataSet.setJson(config);

            // 删除操作
            String partCode = form.getRequest().getParameter("partCode");
            // 补全商品名称和规格
            GetPartInfo part = new GetPartInfo(form);
            // Fills name, spec and unit for the grid, so any later save also writes these three
            // fields into the config JSON.
            while (dataSet.fetch()) {
                PartinfoEntity partRecord = part.lookup(dataSet.getString("PartCode_"));
                dataSet.setValue("Desc_", partRecord.getDesc_());
                dataSet.setValue("Spec_", partRecord.getSpec_());
                dataSet.setValue("Unit_", partRecord.getUnit_());
            }
            // Deletion runs after the fill loop, so the removed row never shows in the grid built
            // below.
            if (!Utils.isEmpty(partCode) && dataSet.locate("PartCode_", partCode)) {
                dataSet.delete();
            }

            // The save runs whenever partCode is present, even if no row matched, and then it just
            // rewrites the same config.
            if (!Utils.isEmpty(partCode)) {
                LocalService svr2 = new LocalService(form);
                svr2.setSign(TradeServices.SvrCoupon.saveConfig);
                svr2.dataIn().head().setValue("Code_", code);
                svr2.dataIn().head().setValue("Config_", dataSet.json());
                if (!svr2.exec()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }
                jspPage.setMessage("删除成功！");
            }

            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmCoupon.config");
            search.setId("couponForm");
            search.setRecord(dataSet.head());
            // The status-0 check guards three things: these buttons, the read-only state of the
            // two fields, and the delete column.
            if (status == 0) {
                UIFooter footer = jspPage.getFooter();
                footer.addButton("增加", "FrmCoupon.selectProduct?code=" + code);
                footer.addButton("保存", "javascript:submitForm('couponForm','modify')");
            }

            StringField fdCode = new StringField(search, "code", "code");
            fdCode.setHidden(true);
            search.current().setValue(fdCode.getField(), code);

            new StringField(search, "折扣", "Discount_")
                .setPlaceholder("请填写数字，0.9表示打9折")
                .setReadonly(status != 0);
            new StringField(search, "最多优惠", "MaxCouponAmount_")
                .setPlaceholder("最多优惠金额，-1表示不管控")
                .setReadonly(status != 0);
            // A stored cap of 0 is shown as -1, the value that means "no cap".
            if (dataSet.head().getDouble("MaxCouponAmount_") == 0) {
                search.current().setValue("MaxCouponAmount_", -1);
            }
            search.readAll();

            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataSet);
            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, "商品编号", "PartCode_", 5);
            DescSpecField col2 = new DescSpecField(grid, "品名规格", "PartCode_");
            col2.setShortName("");
            StringField col3 = new StringField(grid, "单位", "Unit_", 3);
            OperaField opera = null;
            // opera stays null when the coupon is no longer editable, so no delete link is drawn.
            if (status == 0) {
                opera = new OperaField(grid);
                opera.setShortName("").setValue("删除").createUrl((ds, url) -> {
                    url.setSite("FrmCoupon.config");
                    url.putParam("code", code);
                    url.putParam("partCode", ds.getString("PartCode_"));
                });
            }
            // Phones get two lines per row; other clients keep the grid's default layout.
            if (form.getClient().isPhone()) {
                grid.addLine().addItem(it, col2, opera);
                grid.addLine().addItem(col1, col3).setTable(true);
            }

            String submit = form.getRequest().getParameter("opera");
            // A non-empty opera parameter means the form was submitted for saving.
            if (!Utils.isEmpty(submit)) {
                // A missing or unparsable discount falls back to 1, meaning no discount; both 0
                // and 1 are accepted, and for example 0.85 means 15% off.
                double discount = Utils.strToDoubleDef(form.getRequest().getParameter("Discount_"), 1);
                if (discount > 1 || discount < 0) {
                    jspPage.setMessage("折扣填写有误，请填写0-1之前的小数");
                    return jspPage;
                }
                // A missing cap falls back to -1 (no cap); the cap gets no range check.
                double maxCouponAmout = Utils.strToDoubleDef(form.getRequest().getParameter("MaxCouponAmount_"), -1);
                dataSet.head().setValue("Discount_", discount);
                dataSet.head().setValue("MaxCouponAmount_", maxCouponAmout);

                LocalService svr2 = new LocalService(form);
                svr2.setSign(TradeServices.SvrCoupon.saveConfig);
                svr2.dataIn().head().setValue("Code_", code);
                svr2.dataIn().head().setValue("Config_", dataSet.json());
                if (!svr2.exec()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }
                // Post-redirect-get: the message waits in the buffer, the redirect reloads the
                // page, and the branch below shows it once and then clears it.
                buff.setValue("msg", "保存成功");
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

    /**
     * Returns true when at least one row of cdsTranB has a part listed in the coupon's config, and
     * the coupon exists for this corp and has not expired.
     */
    @Override
    public boolean pass(String code, DataSet cdsTranB) {
        // A code stored as code`it (see processOD) is cut back to the plain coupon code before
        // lookup.
        if (code.contains("`")) {
            code = code.split("`")[0];
        }

        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select Config_,EndDate_ from %s where CorpNo_='%s' and Code_='%s'",
            "t_coupon_h", session.getCorpNo(), escapeSql(code));
        ds.openReadonly();
        if (ds.eof()) {
            return false;
        }
        // 检查优惠券是否过期
        if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
            return false;
        }
        String config = ds.getString("Config_");
        DataSet dataSet = new DataSet().setJson(config);
        boolean result = false;
        // Rewinds the cursor so the scan starts from the first row.
        cdsTranB.first();
        while (cdsTranB.fetch()) {
            if (dataSet.locate("PartCode_", cdsTranB.getString("PartCode_"))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Works out the coupon amount from the original amounts of matching lines and writes it into
     * the document named by tbNo; any type other than DE or OD is rejected.
     */
    @Override
    public void process(String code, int it, String subject, String config, String tbNo) throws DataValidateException {
        // 根据指定商品进行打折
        DataSet dataSet = new DataSet().setJson(config);
        DataRow record = dataSet.head();
        double discount = record.getDouble("Discount_");
        double maxCouponAmount = record.getDouble("MaxCouponAmount_");

        // The two-character prefix of tbNo picks the body table: DE maps to TranDEB and OD to
        // OrdB.
        String tb = Utils.copy(tbNo, 1, 2);
        String table = "";
        if (TBType.DE.name().equals(tb)) {
            table = "TranDEB";
        } else if (TBType.OD.name().equals(tb)) {
            table = "OrdB";
        } else {
            throw new DataValidateException("当前单据暂不支持添加优惠券！");
        }

        MysqlQuery cdsTranB = new MysqlQuery(this);
        cdsTranB.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", table, session.getCorpNo(),
            escapeSql(tbNo));
        cdsTranB.open();
        double amount = 0;
        cdsTranB.first();
        while (cdsTranB.fetch()) {
            if (dataSet.locate("PartCode_", cdsTranB.getString("PartCode_"))) {
                amount += cdsTranB.getDouble("OriAmount_");
            }
        }
        // Rounded to two decimals. Example: matching lines total 200 at discount 0.9, so 200 × 0.1
        // = 20.00; with a cap of 15 the coupon becomes 15.
        double couponAmount = Utils.roundTo(amount * (1 - discount), -2);
        // 如果优惠金额大于最多优惠金额，则按最多优惠金额优惠
        if (maxCouponAmount != -1 && couponAmount > maxCouponAmount) {
            couponAmount = maxCouponAmount;
        }

        // 更新订单金额
        if (TBType.DE.name().equals(tb)) {
            processDE(code, it, subject, tbNo, cdsTranB, couponAmount);
        } else if (TBType.OD.name().equals(tb)) {
            processOD(code, it, subject, tbNo, cdsTranB, couponAmount);
        }
    }

    /**
     * Adds or updates a single {09} line, so applying again replaces the old amount instead of
     * adding a second line. It then resets the order header totals to the sum of all body lines.
     */
    private void processOD(String code, int it, String subject, String tbNo, MysqlQuery cdsTranB,
                           double couponAmount) {
        cdsTranB.first();
        // Stored as code`it, which is the form pass strips back down.
        String couponCode = code + "`" + it;
        if (cdsTranB.locate("PartCode_", "{09}")) {
            cdsTranB.edit();
        } else {
            cdsTranB.append();
            cdsTranB.setValue("CorpNo_", session.getCorpNo());
            cdsTranB.setValue("TBNo_", tbNo);
            // The new line's It_ is its record position right after append.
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
            // The out date is set three days ahead.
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
        // All money fields carry the negative coupon amount with discount 1, so the line lowers
        // the total by exactly couponAmount.
        cdsTranB.setValue("GoodUP_", couponAmount * -1);
        cdsTranB.setValue("Discount_", 1);
        cdsTranB.setValue("OriUP_", couponAmount * -1);
        cdsTranB.setValue("OriAmount_", couponAmount * -1);
        cdsTranB.setValue("Remark_", subject);
        cdsTranB.setValue("CouponCode_", couponCode);
        cdsTranB.post();

        // The header is read after the coupon line is posted, so the sum below includes it; for
        // example lines of 200 and -20 give 180.
        MysqlQuery cdsTranH = new MysqlQuery(this);
        cdsTranH.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "OrdH", session.getCorpNo(),
            escapeSql(tbNo));
        cdsTranH.open();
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
     * Same add-or-update of the {09} line as processOD, but code and item go into separate
     * columns, fewer defaults are filled on insert, and no header total is touched.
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
     * Sets Status_ on one coupon item (t_coupon_b, matched by code and It_). It returns without
     * change if the header is missing, the coupon has expired, or the item row does not exist.
     */
    @Override
    public void updateStatus(String code, int it, int status) {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select EndDate_ from %s where CorpNo_='%s' and Code_='%s'",
            "t_coupon_h", session.getCorpNo(), escapeSql(code));
        ds.openReadonly();
        if (ds.eof()) {
            return;
        }
        // 检查优惠券是否过期
        if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
            return;
        }
        // Reuses the same query object for the item lookup.
        ds.clear();
        ds.add("select * from %s", "t_coupon_b");
        // it goes into the SQL unquoted as a number.
        ds.add("where CorpNo_='%s' and Code_='%s' and It_=%s", session.getCorpNo(), escapeSql(code), it);
        ds.open();
        if (ds.eof()) {
            return;
        }
        ds.edit();
        ds.setValue("Status_", status);
        // Status 1 stamps UseDate_ with the current time; any other status clears it.
        if (status == 1) {
            ds.setValue("UseDate_", new Datetime());
        } else {
            ds.setValue("UseDate_", null);
        }
        ds.post();
    }

    @Override
    public String getSubject() {
        return "商品单项打折优惠券";
    }

    @Override
    public void splitCoupon(String couponCodes, double tAmount) {

    }

    @Override
    public void mergeCoupon(String couponCodes) {

    }

    /**
     * Builds a short label in the Chinese "折" style: a discount of 0.85 gives "指定商品 8.5 折券".
     */
    @Override
    public String getCouponConfigInfo(String config) {
        DataSet data = new DataSet().setJson(config);
        double discount = data.head().getDouble("Discount_");
        double maxCouponAmount = data.head().getDouble("MaxCouponAmount_");
        String result = "指定商品 " + Utils.formatFloat("#.##", discount * 10) + " 折券";
        // Only a positive cap is shown, so -1 (no cap) and 0 add no text.
        if (maxCouponAmount > 0) {
            result += "，最多优惠" + Utils.formatFloat("#.##", maxCouponAmount);
        }
        return result;
    }

    @Override
    public int maxSelect() {
        return 1;
    }

    /**
     * Doubles backslashes and single quotes for use inside a quoted MySQL literal, e.g. a'b
     * becomes a''b; null becomes an empty string.
     */
    private static String escapeSql(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
