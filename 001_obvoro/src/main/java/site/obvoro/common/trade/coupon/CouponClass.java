/*
 * Implements a coupon that takes a fixed amount off an order once the order's goods in a chosen
 * product class reach a minimum amount. couponConfig shows and saves the rule. The rule is kept as
 * JSON in the coupon's Config_: class levels, threshold, discount and scope type in the head row,
 * and the selected part codes as body rows. pass reads that JSON back to decide whether a set of
 * order lines qualifies. process writes a negative coupon line into an OD order or a DE document,
 * and updateStatus marks an issued coupon row used or unused.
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
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.options.corp.DefaultCWCode;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.TBType;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.ui.DescSpecField;
import site.obvoro.common.stock.bo.GetPartInfo;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIFormHorizontal;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UIToolbar;

/**
 * Prototype scope gives each container lookup its own instance, so the session stored below is not
 * shared between callers.
 */
@Component
@Scope("prototype")
public class CouponClass implements ICoupon {
    /**
     * Used only to log the exceptions caught in couponConfig.
     */
    private static final Logger log = LoggerFactory.getLogger(CouponClass.class);
    /**
     * Supplies the corp number that scopes the queries in pass, processOD, processDE and
     * updateStatus, so setSession must be called before any of them run.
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
     * Builds the config page for one coupon and handles two kinds of request. A partCode parameter
     * removes that part from the saved list and saves at once. An opera parameter saves the edited
     * header fields and redirects back. Both saves go through SvrCoupon.saveConfig with the whole
     * dataset serialized as JSON, so the head fields and the part rows are written together.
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
        section.addLine("此优惠券可设置某个类别下的全部商品或部分商品，在订单金额达到一定数额后进行满减");
        try {
            // The per-user buffer for this form is handed to the search form and also carries the
            // one-shot message across the redirect after a save.
            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(), "FrmCoupon.config")) {
                ServiceSign svr = TradeServices.SvrCoupon.download.callLocal(this,
                        DataRow.of("Code_", code));
                if (svr.isFail())
                    return jspPage.setMessage(svr.message());

                // Status and the rule JSON come from the coupon header downloaded through
                // SvrCoupon.download; a failing download shows its message and stops building the
                // page.
                DataRow record = svr.dataOut().head();
                int status = record.getInt("Status_");
                String config = record.getString("Config_");
                DataSet dataSet = new DataSet();
                // Config_ holds the rule fields in the head row and one body row per selected
                // part.
                dataSet.setJson(config);

                // 删除商品
                String partCode = form.getRequest().getParameter("partCode");
                var part = new GetPartInfo(form);
                // Each part row is filled with its name, spec and unit for display; these columns
                // also go into the JSON on the next save. When partCode was sent, the row with
                // that code is located and deleted during this same pass.
                while (dataSet.fetch()) {
                    // 查询商品名称、规格、单位
                    var partRecord = part.lookup(dataSet.getString("PartCode_"));
                    dataSet.setValue("Desc_", partRecord.getDesc_());
                    dataSet.setValue("Spec_", partRecord.getSpec_());
                    dataSet.setValue("Unit_", partRecord.getUnit_());

                    if (Utils.isEmpty(partCode))
                        continue;

                    // 删除商品
                    if (!dataSet.locate("PartCode_", partCode))
                        continue;

                    dataSet.delete();
                }

                // A delete is saved immediately, so the grid built below already shows the shorter
                // list; if the save fails, only the service message is shown.
                if (!Utils.isEmpty(partCode)) {
                    // 保存
                    var svr2 = new LocalService(form);
                    svr2.setSign(TradeServices.SvrCoupon.saveConfig);
                    svr2.dataIn().head()
                            .setValue("Code_", code)
                            .setValue("Config_", dataSet.json());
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

                // Status 0 is the only state in which the rule can be edited. It gates the add and
                // save buttons here, the read-only flag of the three fields below and the delete
                // column in the grid.
                if (status == 0) {
                    UIFooter footer = jspPage.getFooter();
                    footer.addButton("增加", "FrmCoupon.selectProduct?code=" + code);
                    footer.addButton("保存", "javascript:submitForm('couponForm','modify')");
                }

                //  优惠券编号
                StringField fdCode = new StringField(search, "code", "code");
                fdCode.setHidden(true);
                search.current().setValue(fdCode.getField(), code);

                // 商品类别处理
                StringField fdPartClass = new StringField(search, "商品类别",
                        "partClass");
                fdPartClass.setPlaceholder("请点击选择大类");
                fdPartClass.setReadonly(true);
                fdPartClass.setDialog("showProductClassDialog");
                // The class path is shown as one read-only text such as A->B->C, built from
                // whichever levels are filled; the submit branch below splits it on -> again.
                String partClass = dataSet.head().getString("Class1_");
                if (!Utils.isEmpty(dataSet.head().getString("Class2_"))) {
                    partClass += "->" + dataSet.head().getString("Class2_");
                }
                if (!Utils.isEmpty(dataSet.head().getString("Class3_"))) {
                    partClass += "->" + dataSet.head().getString("Class3_");
                }
                if (!Utils.isEmpty(partClass)) {
                    search.current().setValue(fdPartClass.getField(), partClass);
                }

                // 下单金额
                new DoubleField(search, "下单金额", "Amount_").setReadonly(status != 0);
                // 优惠金额
                new DoubleField(search,"优惠金额", "CouponAmount_").setReadonly(status != 0);
                // 适用范围
                OptionField fdType = new OptionField(search, "适用范围", "Type_");
                fdType.put("0", "所有商品").put("1", "部分商品");
                fdType.setReadonly(status != 0);
                search.readAll();

                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataSet);
                ItField it = new ItField(grid);
                StringField col1 = new StringField(grid, "商品编号", "PartCode_", 5);
                DescSpecField col2 = new DescSpecField(grid, "品名规格", "PartCode_");
                col2.setShortName("");
                StringField col3 = new StringField(grid, "单位", "Unit_", 3);
                // 仅状态为 0 时才可操作（删除）
                OperaField opera = null;
                if (status == 0) {
                    opera = new OperaField(grid);
                    opera.setShortName("").setValue("删除").createUrl((ds, url) -> {
                        url.setSite("FrmCoupon.config");
                        url.putParam("code", code);
                        url.putParam("partCode", ds.getString("PartCode_"));
                    });
                }

                // 手机端布局
                if (form.getClient().isPhone()) {
                    grid.addLine().addItem(it, col2, opera);
                    grid.addLine().addItem(col1, col3).setTable(true);
                }

                // A non-empty opera parameter marks a save submission; without it the request only
                // displays the page and any pending message.
                String submit = form.getRequest().getParameter("opera");
                if (!Utils.isEmpty(submit)) {
                    // All three levels are cleared first so a shorter path drops stale deeper
                    // levels; for example A->B gives Class1_ A, Class2_ B and an empty Class3_.
                    String[] partClasss = form.getRequest().getParameter("partClass").split("->");
                    dataSet.head()
                            .setValue("Class1_", "")
                            .setValue("Class2_", "")
                            .setValue("Class3_", "");
                    if (partClasss.length > 0) {
                        dataSet.head().setValue("Class1_", partClasss[0]);
                    }
                    if (partClasss.length > 1) {
                        dataSet.head().setValue("Class2_", partClasss[1]);
                    }
                    if (partClasss.length > 2) {
                        dataSet.head().setValue("Class3_", partClasss[2]);
                    }
                    String type = form.getRequest().getParameter("Type_");
                    // Missing or non-numeric amounts fall back to 0.
                    double amount = Utils.strToDoubleDef(form.getRequest().getParameter("Amount_"), 0);
                    double couponAmount = Utils.strToDoubleDef(form.getRequest().getParameter("CouponAmount_"), 0);
                    dataSet.head()
                            .setValue("Type_", type)
                            .setValue("Amount_", amount)
                            .setValue("CouponAmount_", couponAmount);

                    // 保存
                    var svr2 = new LocalService(form);
                    svr2.setSign(TradeServices.SvrCoupon.saveConfig);
                    svr2.dataIn().head()
                            .setValue("Code_", code)
                            .setValue("Config_", dataSet.json());
                    if (!svr2.exec()) {
                        jspPage.setMessage(svr2.message());
                        return jspPage;
                    }
                    // The success message is parked in the buffer before redirecting; the else
                    // branch shows it once on the next view and then clears it.
                    buff.setValue("msg", "保存成功");
                    return new RedirectPage(form, "FrmCoupon.config?code=" + code);
                } else {
                    String msg = jspPage.getValue(buff, "msg");
                    if (!Utils.isEmpty(msg)) {
                        jspPage.setMessage(msg);
                        buff.setValue("msg", "");
                    }
                }
            }
        } catch (PartNotFindException | DataValidateException e) {
            log.error(e.getMessage(), e);
            jspPage.setMessage(e.getMessage());
        }
        return jspPage;
    }

    /**
     * A coupon passes only if three checks hold. It must exist for this corp and not be past
     * EndDate_. At least one order part must belong to the configured class. The qualifying lines'
     * OriAmount_ must add up to at least Amount_.
     */
    @Override
    public boolean pass(String code, DataSet cdsTranB) {
        // A code written by processOD carries a suffix after a backtick, e.g. C001`3; only C001 is
        // used to look up the header.
        if (code.contains("`")) {
            code = code.split("`")[0];
        }
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select Config_,EndDate_ from %s where CorpNo_='%s' and Code_='%s'",
                "t_coupon_h",
                session.getCorpNo(),
                code
        );
        ds.openReadonly();

        // 查不到优惠券的情况
        if (ds.eof()) {
            return false;
        }

        // 优惠券有效期已过
        if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
            return false;
        }

        String config = ds.getString("Config_");
        DataSet dataSet = new DataSet().setJson(config);
        DataRow record = dataSet.head();
        double amount = record.getDouble("Amount_");
        String class1 = record.getString("Class1_");
        String class2 = record.getString("Class2_");
        String class3 = record.getString("Class3_");
        int type = record.getInt("Type_");

        // 查询订单中的商品是否与优惠券相对应
        StringBuilder str = new StringBuilder();
        cdsTranB.first();
        while (cdsTranB.fetch()) {
            if (cdsTranB.recNo() > 1) {
                str.append(",");
            }
            str.append(quoteValue(cdsTranB.getString("PartCode_")));
        }
        MysqlQuery dsPart = new MysqlQuery(this);
        dsPart.add("select Code_ from %s", "PartInfo");
        dsPart.add("where CorpNo_='%s' and Code_ in(%s)", session.getCorpNo(), str);
        // Class1_ is always matched, even when empty, while Class2_ and Class3_ narrow the match
        // only when the config sets them.
        dsPart.add("and Class1_=%s", quoteValue(class1));
        if (!Utils.isEmpty(class2)) {
            dsPart.add("and Class2_=%s", quoteValue(class2));
        }
        if (!Utils.isEmpty(class3)) {
            dsPart.add("and Class3_=%s", quoteValue(class3));
        }
        dsPart.openReadonly();
        if (dsPart.eof()) {
            return false;
        }

        // 下单金额不符合
        double tAmount = 0;
        cdsTranB.first();
        while (cdsTranB.fetch()) {
            if (dsPart.locate("Code_", cdsTranB.getString("PartCode_"))) {
                if (type == 0) {
                    tAmount += cdsTranB.getDouble("OriAmount_");
                } else {
                    if (dataSet.locate("PartCode_", cdsTranB.getString("PartCode_"))) {
                        tAmount += cdsTranB.getDouble("OriAmount_");
                    }
                }
            }
        }
        if (tAmount < amount) {
            return false;
        }
        return true;
    }

    /**
     * Reads the discount from the config JSON and dispatches on the document number: DE documents
     * and OD orders each get a coupon line, and any other kind raises DataValidateException.
     */
    @Override
    public void process(String code, int it, String subject, String config, String tbNo) throws DataValidateException {
        DataSet dataSet = new DataSet().setJson(config);
        DataRow record = dataSet.head();
        double couponAmount = record.getDouble("CouponAmount_");

        // 插入满减行
        String tb = Utils.copy(tbNo, 1, 2);
        if (TBType.DE.name().equals(tb)) {
            processDE(code, it, subject, tbNo, couponAmount);
        } else if (TBType.OD.name().equals(tb)) {
            processOD(code, it, subject, tbNo, couponAmount);
        } else {
            throw new DataValidateException("当前单据暂不支持添加优惠券！");
        }
    }

    /**
     * Inserts or updates the order's single coupon line, identified by part code {09}, then
     * recomputes the order header totals from all lines.
     */
    private void processOD(String code, int it, String subject, String tbNo, double couponAmount) {
        // The order line stores the coupon code and the issued row number joined by a backtick,
        // e.g. C001 and 3 give C001`3, which pass later strips back to C001.
        String couponCode = code + "`" + it;
        MysqlQuery cdsTranB = new MysqlQuery(this);
        cdsTranB.add("select * from %s where CorpNo_='%s' and TBNo_='%s'",
                "OrdB",
                session.getCorpNo(),
                tbNo);
        cdsTranB.open();
        // An existing {09} line is edited in place, so applying a coupon again overwrites its
        // amount rather than adding a second discount line.
        if (cdsTranB.locate("PartCode_", "{09}")) {
            cdsTranB.edit();
        } else {
            cdsTranB.append();
            cdsTranB.setValue("CorpNo_", session.getCorpNo());
            cdsTranB.setValue("TBNo_", tbNo);
            // It_ is taken from the record number of the appended row.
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
            // OutDate_ defaults to three days after the current time.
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
        // The discount is stored as a negative price and amount, e.g. CouponAmount_ 20 becomes
        // -20, so summing OriAmount_ subtracts it.
        cdsTranB.setValue("GoodUP_", couponAmount * -1);
        cdsTranB.setValue("Discount_", 1);
        cdsTranB.setValue("OriUP_", couponAmount * -1);
        cdsTranB.setValue("OriAmount_", couponAmount * -1);
        cdsTranB.setValue("Remark_", subject);
        // 优惠券特有字段
        cdsTranB.setValue("CouponCode_", couponCode);
        cdsTranB.post();

        // 更新总头数据
        MysqlQuery cdsTranH = new MysqlQuery(this);
        cdsTranH.add("select * from %s where CorpNo_='%s' and TBNo_='%s'",
                "OrdH",
                session.getCorpNo(),
                tbNo);
        cdsTranH.open();
        // Header totals are the plain sum of every line's OriAmount_, coupon line included. For
        // example, lines of 100 and 50 with a 20 coupon give 130 for both TOriAmount_ and Amount_.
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
     * Inserts or updates the {09} line for a DE document in the same way, with three differences.
     * Fewer default columns are filled. The code and row number go into separate CouponCode_ and
     * CouponIt_ columns. The header totals are not updated.
     */
    private void processDE(String code, int it, String subject, String tbNo, double couponAmount) {
        MysqlQuery cdsTranB = new MysqlQuery(this);
        cdsTranB.add("select * from %s where CorpNo_='%s' and TBNo_='%s'",
                "TranDEB",
                session.getCorpNo(),
                tbNo);
        cdsTranB.open();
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
        // 优惠券特有字段
        cdsTranB.setValue("CouponCode_", code);
        cdsTranB.setValue("CouponIt_", it);
        cdsTranB.post();
    }

    /**
     * 更新优惠券状态
     *
     * @param code   代号
     * @param it     行号
     * @param status 状态，1 为已用
     */
    @Override
    public void updateStatus(String code, int it, int status) {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select EndDate_ from %s where CorpNo_='%s' and Code_='%s'",
                "t_coupon_h",
                session.getCorpNo(),
                code
        );
        ds.openReadonly();

        // 查不到优惠券的情况（视为未生效）
        if (ds.eof()) {
            return;
        }

        // 优惠券有效期已过（视为未生效）
        if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
            return;
        }

        // The same query object is cleared and reused to open the issued row in t_coupon_b for
        // this code and It_.
        ds.clear();
        ds.add("select * from %s", "t_coupon_b");
        ds.add("where CorpNo_='%s' and Code_='%s' and It_=%s",
                session.getCorpNo(),
                code,
                it
        );
        ds.open();

        // 没有查询到优惠券的情况
        if (ds.eof()) {
            return;
        }
        ds.edit();
        ds.setValue("Status_", status);
        // Marking a coupon used stamps the current time; any other status clears UseDate_.
        if (status == 1) {
            ds.setValue("UseDate_", new Datetime());
        } else {
            ds.setValue("UseDate_", null);
        }
        ds.post();
    }

    /**
     * 获取优惠券的名称
     *
     * @return 名称
     */
    @Override
    public String getSubject() {
        return "指定大类商品满减券";
    }

    /**
     * 设置策略的优惠券拆分方法
     */
    @Override
    public void splitCoupon(String couponCodes, double tAmount) {
    }

    /**
     * 设置策略的优惠券合并方法
     */
    @Override
    public void mergeCoupon(String couponCodes) {
    }

    // 通过config配置，获取此优惠券的相关使用规则说明
    @Override
    public String getCouponConfigInfo(String config) {
        // Class levels are joined with - here, unlike the -> used on the config page. For example,
        // classes A and B, type 0, amount 100 and discount 10 give A-B所有商品满 100 减 10, and #.##
        // prints 99.50 as 99.5.
        DataSet data = new DataSet().setJson(config);
        String class1 = data.head().getString("Class1_");
        String class2 = data.head().getString("Class2_");
        if (!Utils.isEmpty(class2)) class1 = class1 + "-" + class2;
        String class3 = data.head().getString("Class3_");
        if (!Utils.isEmpty(class3)) class1 = class1 + "-" + class3;
        double amount = data.head().getDouble("Amount_");
        int type = data.head().getInt("Type_");
        double couponAmount = data.head().getDouble("CouponAmount_");

        String result = class1 + (type == 0 ? "所有商品" : "部分商品") + "满 " + Utils.formatFloat("#.##", amount) + " 减 " + Utils.formatFloat("#.##", couponAmount);
        return result;
    }

    /**
     * Wraps a value in single quotes so it can be placed inside SQL text, doubling backslashes and
     * single quotes; null becomes ''. For example, ab'c becomes 'ab''c'.
     */
    private static String quoteValue(String value) {
        String text = value == null ? "" : value;
        return "'" + text.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * @return 同一订单中只能选择一张此优惠券
     */
    @Override
    public int maxSelect() {
        return 1;
    }

}
