/*
 * Implements one coupon kind: a reduction applied once an order's spend reaches a threshold,
 * limited to a product class of up to three levels and optionally to a listed set of parts. The
 * configuration is a JSON DataSet whose head holds Class1_ to Class3_, Type_, Amount_ and
 * CouponAmount_, and whose rows hold PartCode_ entries. couponConfig edits that configuration
 * through a page. pass checks an order's detail rows against it, process writes a negative coupon
 * line into an OD or DE document, and updateStatus marks a coupon item used or unused. The SQL
 * reads the corp number from the stored session, so setSession must run before pass, process or
 * updateStatus.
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
 * The prototype scope gives every lookup a fresh instance, so the session set on one caller's
 * instance is not shared with other callers.
 */
@Component
@Scope("prototype")
public class CouponClass implements ICoupon {
    private static final Logger log = LoggerFactory.getLogger(CouponClass.class);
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
     * Builds the configuration page for coupon code. The same URL serves three roles: plain
     * display, deleting a part when partCode is present, and saving the head fields when the opera
     * parameter is present. Save redirects back here, and the buffered message then appears once.
     */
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
        section.addLine(Lang.as("此优惠券可设置某个类别下的全部商品或部分商品，在订单金额达到一定数额后进行满减"));

        // The buffer is keyed by the user and "FrmCoupon.config". It carries the save message
        // across the redirect at the end of the save branch.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(),
                "FrmCoupon.config")) {
            // 查询优惠券配置信息
            var svr = TradeServices.SvrCoupon.download.callLocal(this, DataRow.of("Code_", code));
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            var record = svr.dataOut().head();
            // Status_ 0 is the only state that shows the add, save and delete controls and leaves
            // the head fields writable.
            int status = record.getInt("Status_");
            var config = record.getString("Config_");
            var dataSet = new DataSet();
            dataSet.setJson(config);

            // A non-empty partCode means a delete link in the grid was followed. That row is
            // removed below and the configuration is saved at once.
            String partCode = form.getRequest().getParameter("partCode");
            GetPartInfo part = new GetPartInfo(form);
            // Each configured part is enriched with Desc_, Spec_ and Unit_ for display. A code
            // that cannot be looked up raises PartNotFindException, which the catch at the end
            // turns into a page message.
            while (dataSet.fetch()) {
                PartinfoEntity partRecord = part.lookup(dataSet.getString("PartCode_"));
                dataSet.setValue("Desc_", partRecord.getDesc_());
                dataSet.setValue("Spec_", partRecord.getSpec_());
                dataSet.setValue("Unit_", partRecord.getUnit_());
                if (!Utils.isEmpty(partCode) && partCode.equals(dataSet.getString("PartCode_"))) {
                    dataSet.delete();
                }
            }

            // 删除指定商品
            if (!Utils.isEmpty(partCode)) {
                // The reduced row set is saved before the page is drawn, so the grid below already
                // lacks the deleted part.
                var svr2 = new LocalService(form, TradeServices.SvrCoupon.saveConfig);
                svr2.dataIn().head().setValue("Code_", code);
                svr2.dataIn().head().setValue("Config_", dataSet.json());
                if (!svr2.exec()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                } else {
                    jspPage.setMessage(Lang.as("删除成功！"));
                }
            }

            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmCoupon.config");
            search.setId("couponForm");
            search.setRecord(dataSet.head());
            if (status == 0) {
                UIFooter footer = jspPage.getFooter();
                footer.addButton(Lang.as("增加"), "FrmCoupon.selectProduct?code=" + code);
                footer.addButton(Lang.as("保存"), "javascript:submitForm('couponForm','modify')");
            }

            // The hidden code field posts the coupon code back with the form, so a save reaches
            // the same coupon.
            StringField fdCode = new StringField(search, "code", "code");
            fdCode.setHidden(true);
            search.current().setValue(fdCode.getField(), code);

            StringField fdPartClass = new StringField(search, Lang.as("商品类别"), "partClass");
            fdPartClass.setPlaceholder(Lang.as("请点击选择大类"));
            fdPartClass.setReadonly(true);
            fdPartClass.setDialog("showProductClassDialog");

            // The class levels are joined with "->" for display. For example, Class1_ "A" with
            // Class2_ "B" and an empty Class3_ gives "A->B". The save branch splits on the same
            // separator.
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

            new DoubleField(search, Lang.as("下单金额"), "Amount_").setReadonly(status != 0);
            new DoubleField(search, Lang.as("优惠金额"), "CouponAmount_").setReadonly(status != 0);
            OptionField fdType = new OptionField(search, Lang.as("适用范围"), "Type_");
            fdType.put("0", Lang.as("所有商品"));
            fdType.put("1", Lang.as("部分商品"));
            fdType.setReadonly(status != 0);
            search.readAll();

            // The grid lists the configured parts. The delete column exists only while Status_ is
            // 0, and each of its links carries the coupon code and that row's PartCode_.
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataSet);
            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, Lang.as("商品编号"), "PartCode_", 5);
            DescSpecField col2 = new DescSpecField(grid, Lang.as("品名规格"), "PartCode_");
            col2.setShortName("");
            StringField col3 = new StringField(grid, Lang.as("单位"), "Unit_", 3);
            OperaField opera = null;
            if (status == 0) {
                opera = new OperaField(grid);
                opera.setShortName("").setValue(Lang.as("删除")).createUrl((ds, url) -> {
                    url.setSite("FrmCoupon.config");
                    url.putParam("code", code);
                    url.putParam("partCode", ds.getString("PartCode_"));
                });
            }
            // The two-line layout is applied only on phones. Other clients keep the grid's default
            // column layout.
            if (form.getClient().isPhone()) {
                grid.addLine().addItem(it, col2, opera);
                grid.addLine().addItem(col1, col3).setTable(true);
            }
            // The opera parameter is sent by the save button's submitForm('couponForm','modify')
            // call. Its presence means the head fields should be stored.
            String submit = form.getRequest().getParameter("opera");
            if (!Utils.isEmpty(submit)) {
                // For example, "A->B" splits into ["A","B"]. Because all three levels are cleared
                // first, Class3_ stays empty instead of keeping an old value.
                String[] partClasss = form.getRequest().getParameter("partClass").split("->");
                dataSet.head().setValue("Class1_", "").setValue("Class2_", "").setValue("Class3_", "");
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
                dataSet.head().setValue("Type_", type);
                dataSet.head().setValue("Amount_", amount);
                dataSet.head().setValue("CouponAmount_", couponAmount);

                var svr2 = new LocalService(form, TradeServices.SvrCoupon.saveConfig);
                svr2.dataIn().head().setValue("Code_", code);
                svr2.dataIn().head().setValue("Config_", dataSet.json());
                if (!svr2.exec()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }

                // The message is parked in the buffer because the redirect starts a new request.
                // The next display of the page reads it and then blanks it so it shows only once.
                buff.setValue("msg", Lang.as("保存成功"));
                return new RedirectPage(form, "FrmCoupon.config?code=" + code);
            }
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        } catch (PartNotFindException | DataValidateException e) {
            log.error(e.getMessage(), e);
            jspPage.setMessage(e.getMessage());
        }
        return jspPage;
    }

    // 转义 SQL 字符串字面量中的特殊字符
    private static String safeValue(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Returns true only when the coupon exists, has not expired, and the OriAmount_ of qualifying
     * detail rows reaches Amount_. A row qualifies when its part is in the configured class. When
     * Type_ is not 0, the part must also be listed in the configuration rows.
     */
    @Override
    public boolean pass(String code, DataSet cdsTranB) {
        // Codes may arrive as code + "`" + item, the form written by processOD. Only the part
        // before the first backquote names the coupon.
        if (code.contains("`")) {
            code = code.split("`")[0];
        }

        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select Config_,EndDate_ from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_h",
                session.getCorpNo(), safeValue(code));
        ds.openReadonly();
        if (ds.eof()) {
            return false;
        }
        // An EndDate_ earlier than today rejects the coupon. A coupon that ends today still
        // passes.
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
        // Collects every detail PartCode_ as a quoted, comma-separated list for the IN clause of
        // the part query.
        StringBuilder str = new StringBuilder();
        cdsTranB.first();
        while (cdsTranB.fetch()) {
            if (cdsTranB.recNo() > 1) {
                str.append(",");
            }
            str.append(String.format("'%s'", safeValue(cdsTranB.getString("PartCode_"))));
        }
        MysqlQuery dsPart = new MysqlQuery(this);
        // Selects which of the order's parts belong to the configured class. Class2_ and Class3_
        // narrow the match only when they are set.
        dsPart.add("select Code_ from %s", "PartInfo");
        dsPart.add("where CorpNo_='%s' and Code_ in(%s)", session.getCorpNo(), str);
        dsPart.add("and Class1_='%s'", safeValue(class1));
        if (!Utils.isEmpty(class2)) {
            dsPart.add("and Class2_='%s'", safeValue(class2));
        }
        if (!Utils.isEmpty(class3)) {
            dsPart.add("and Class3_='%s'", safeValue(class3));
        }
        dsPart.openReadonly();
        if (dsPart.eof()) {
            return false;
        }
        // For example, with Amount_ 125 and two qualifying rows of 80 and 50, tAmount is 130.
        // Since 130 is not below 125, the coupon passes.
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
     * The document type code is taken from tbNo with Utils.copy and compared with the TBType DE
     * and OD names. Any other document type is rejected with a DataValidateException.
     */
    @Override
    public void process(String code, int it, String subject, String config, String tbNo)
            throws DataValidateException {
        DataSet dataSet = new DataSet().setJson(config);
        DataRow record = dataSet.head();
        double couponAmount = record.getDouble("CouponAmount_");

        String tb = Utils.copy(tbNo, 1, 2);

        if (TBType.DE.name().equals(tb)) {
            processDE(code, it, subject, tbNo, couponAmount);
        } else if (TBType.OD.name().equals(tb)) {
            processOD(code, it, subject, tbNo, couponAmount);
        } else {
            throw new DataValidateException(Lang.as("当前单据暂不支持添加优惠券！"));
        }
    }

    /**
     * Writes the coupon into an OD detail as a single line under the reserved part code, then
     * recomputes the header totals. The item number is folded into CouponCode_ as code + "`" + it.
     */
    private void processOD(String code, int it, String subject, String tbNo, double couponAmount) {
        String couponCode = code + "`" + it;

        MysqlQuery cdsTranB = new MysqlQuery(this);
        cdsTranB.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "OrdB", session.getCorpNo(),
                safeValue(tbNo));
        cdsTranB.open();
        // An existing coupon line is reused, so repeated calls overwrite the amount instead of
        // adding a second coupon line.
        if (cdsTranB.locate("PartCode_", "{09}")) {
            cdsTranB.edit();
        } else {
            cdsTranB.append();
            cdsTranB.setValue("CorpNo_", session.getCorpNo());
            cdsTranB.setValue("TBNo_", tbNo);
            // After append, recNo is the new row's position, so It_ continues the document's
            // numbering.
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
            // The coupon line's OutDate_ is set three days after the current date.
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

        // The coupon is stored as a negative price and amount. For example, CouponAmount_ 12 gives
        // GoodUP_, OriUP_ and OriAmount_ of -12 with quantity 1.
        cdsTranB.setValue("GoodUP_", couponAmount * -1);

        cdsTranB.setValue("Discount_", 1);
        cdsTranB.setValue("OriUP_", couponAmount * -1);
        cdsTranB.setValue("OriAmount_", couponAmount * -1);
        cdsTranB.setValue("Remark_", subject);
        cdsTranB.setValue("CouponCode_", couponCode);
        cdsTranB.post();

        MysqlQuery cdsTranH = new MysqlQuery(this);
        cdsTranH.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "OrdH", session.getCorpNo(),
                safeValue(tbNo));
        cdsTranH.open();
        // Sums OriAmount_ over every detail row, including the coupon line just posted. For
        // example, rows totalling 130 plus the -12 line give 118 for both TOriAmount_ and Amount_
        // on the header.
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
     * Writes the same negative coupon line into a DE detail. Unlike processOD, it stores the code
     * and item in separate CouponCode_ and CouponIt_ columns and leaves the header totals
     * untouched.
     */
    private void processDE(String code, int it, String subject, String tbNo, double couponAmount) {
        MysqlQuery cdsTranB = new MysqlQuery(this);
        cdsTranB.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "TranDEB", session.getCorpNo(),
                safeValue(tbNo));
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
        cdsTranB.setValue("CouponCode_", code);
        cdsTranB.setValue("CouponIt_", it);
        cdsTranB.post();
    }

    /**
     * Sets Status_ on the coupon item identified by code and it. Nothing changes when the coupon
     * is missing or has expired, or when that item row does not exist.
     */
    @Override
    public void updateStatus(String code, int it, int status) {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select EndDate_ from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_h", session.getCorpNo(),
                safeValue(code));
        ds.openReadonly();
        if (ds.eof()) {
            return;
        }
        if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
            return;
        }

        // The same query object is cleared and reused to open the item row for editing.
        ds.clear();
        ds.add("select * from %s", "t_coupon_b");
        ds.add("where CorpNo_='%s' and Code_='%s' and It_=%s", session.getCorpNo(), safeValue(code), it);
        ds.open();
        if (ds.eof()) {
            return;
        }
        ds.edit();
        ds.setValue("Status_", status);
        // Status 1 stamps UseDate_ with the current time. Any other status clears UseDate_, so
        // returning a coupon to an earlier state removes its use time.
        if (status == 1) {
            ds.setValue("UseDate_", new Datetime());
        } else {
            ds.setValue("UseDate_", null);
        }
        ds.post();
    }

    @Override
    public String getSubject() {
        return Lang.as("指定大类商品满减券");
    }

    @Override
    public void splitCoupon(String couponCodes, double tAmount) {
    }

    @Override
    public void mergeCoupon(String couponCodes) {
    }

    /**
     * Builds a one-line summary of a configuration. The class levels are joined with "-" rather
     * than the page's "->", followed by the scope label and both amounts formatted with "#.##".
     * For example, 125.0 prints as "125" and 12.5 prints as "12.5".
     */
    @Override
    public String getCouponConfigInfo(String config) {
        DataSet data = new DataSet().setJson(config);
        String class1 = data.head().getString("Class1_");
        String class2 = data.head().getString("Class2_");
        if (!Utils.isEmpty(class2)) {
            class1 = class1 + "-" + class2;
        }
        String class3 = data.head().getString("Class3_");
        if (!Utils.isEmpty(class3)) {
            class1 = class1 + "-" + class3;
        }
        double amount = data.head().getDouble("Amount_");
        int type = data.head().getInt("Type_");
        double couponAmount = data.head().getDouble("CouponAmount_");

        // 商品大类满125减12
        String result = class1 + (type == 0 ? Lang.as("所有商品") : Lang.as("部分商品"))
                + Lang.as("满 ") + Utils.formatFloat("#.##", amount) + Lang.as(" 减 ")
                + Utils.formatFloat("#.##", couponAmount);
        return result;
    }

    /**
     * This coupon kind reports a selection limit of 1.
     */
    @Override
    public int maxSelect() {
        return 1;
    }

}
