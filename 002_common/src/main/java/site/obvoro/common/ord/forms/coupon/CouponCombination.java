/*
 * Implements one coupon kind: a configured list of parts, each marked as a normal or a free item
 * (IsFree_), with head limits Amount_ (minimum order amount), Num_ (free-item count) and
 * SpareAmount_ (free-item value). couponConfig shows and edits that JSON config through the
 * SvrCoupon download and saveConfig services. pass checks document lines against it. process
 * writes the selected free items into an OD or DE document, and processOD or processDE then adds a
 * negative "{09}" deduction line. updateStatus marks a coupon body row as used or released. The
 * session given to setSession supplies the corp number for every SQL query built here, so it must
 * be set before these calls.
 */
package site.obvoro.common.ord.forms.coupon;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LocalService;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.services.price.GetCusProductPrice;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.stock.bo.GetPartInfo;

@Component
@LastModified(name = "王明", date = "2023-10-14")
public class CouponCombination implements ICoupon {
    private static final Logger log = LoggerFactory.getLogger(CouponCombination.class);
    /**
     * Supplies getCorpNo for the WHERE clauses in pass, process, processOD, processDE and
     * updateStatus.
     */
    private ISession session;

    @Override
    public ISession getSession() {
        return this.session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    /**
     * Handles the whole config page in one request: load the stored config, apply a pending delete
     * named by the partCode and isFree parameters, render the head form and the item grid, and,
     * when the opera parameter is present, save the head fields and redirect back to this page.
     * Edit controls appear only while Status_ is 0.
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
        section.addLine(Lang.as("赠品个数栏确定可赠送的数量，默认1"));
        section.addLine(Lang.as("赠品个数与赠品最大金额同时维护，按赠品最大金额进行管控"));
        try {
            // The per-user buffer carries the "msg" text across the redirect after a save; further
            // down it is shown once and then blanked.
            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(), "FrmCoupon.config");) {
                ServiceSign svr = TradeServices.SvrCoupon.download.callLocal(this,
                        DataRow.of("Code_", code));
                // A failed download ends the page with the service message, before any config is
                // parsed.
                if (svr.isFail()) {
                    return jspPage.setMessage(svr.message());
                }
                DataRow record = svr.dataOut().head();
                int status = record.getInt("Status_");
                String config = record.getString("Config_");
                DataSet dataSet = new DataSet();
                // Config_ is parsed into a DataSet whose head holds the limits and whose rows hold
                // one part code each, with its IsFree_ flag.
                dataSet.setJson(config);
                // 删除
                String partCode = form.getRequest().getParameter("partCode");
                String isFree = form.getRequest().getParameter("isFree");
                GetPartInfo part = new GetPartInfo(form);
                // Each row is filled with Desc_, Spec_ and Unit_ from the part master; these extra
                // fields go back into Config_ whenever the set is saved. A missing part throws
                // PartNotFindException, which is caught at the end of the method.
                while (dataSet.fetch()) {
                    PartinfoEntity partRecord = part.lookup(dataSet.getString("PartCode_"));
                    dataSet.setValue("Desc_", partRecord.getDesc_());
                    dataSet.setValue("Spec_", partRecord.getSpec_());
                    dataSet.setValue("Unit_", partRecord.getUnit_());
                    // Matching on both part code and free flag removes only the row in the role
                    // that was clicked, so a part listed as both a normal and a free item keeps
                    // its other row.
                    if (!Utils.isEmpty(partCode)
                            && dataSet.locate("PartCode_;IsFree_", partCode, isFree)) {
                        dataSet.delete();
                    }
                    // Without an isFree parameter, the row is matched by part code alone.
                    if (Utils.isEmpty(isFree) && dataSet.locate("PartCode_", partCode)) {
                        dataSet.delete();
                    }
                }
                // A delete is saved at once. If that save fails, the page stops with the service
                // message.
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
                // 配置组别，输入满多少钱，可以赠多少
                UIFormHorizontal search = jspPage.createSearch(buff);
                search.setAction("FrmCoupon.config");
                search.setId("couponForm");
                // Binding the form to the config head makes its Amount_, Num_ and SpareAmount_
                // values fill the inputs.
                search.setRecord(dataSet.head());
                // Status_ 0 is the only state that gets the add and save buttons, editable head
                // fields and per-row delete links.
                if (status == 0) {
                    // 按钮:增加，增加购买商品可赠商品（多个）
                    UIFooter footer = jspPage.getFooter();
                    footer.addButton(Lang.as("增加"),
                            String.format("FrmCoupon.selectProduct?code=%s&showSpare=true",
                                    code));
                    footer.addButton(Lang.as("保存"), "javascript:submitForm('couponForm','modify')");
                }
                // 隐藏证code
                StringField fdCode = new StringField(search, "code", "code");
                fdCode.setHidden(true);
                search.current().setValue(fdCode.getField(), code);
                // 下单金额
                new DoubleField(search, Lang.as("下单金额"), "Amount_").setReadonly(status != 0);
                new DoubleField(search, Lang.as("赠品个数"), "Num_").setReadonly(status != 0)
                        .setPlaceholder(Lang.as("最多赠送个数，默认1"));
                // A stored Num_ of 0 is shown as 1, matching the default stated in the help lines.
                // Only the form record changes here, not the config.
                if (dataSet.head().getDouble("Num_") == 0) {
                    search.current().setValue("Num_", 1);
                }
                new DoubleField(search, Lang.as("赠品最大金额"), "SpareAmount_").setReadonly(status != 0)
                        .setPlaceholder(Lang.as("选择的赠品最大合计金额"));
                search.readAll();

                // 商品赠送
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataSet);
                ItField it = new ItField(grid);
                StringField col1 = new StringField(grid, Lang.as("商品编号"), "PartCode_", 5);
                DescSpecField col2 = new DescSpecField(grid, Lang.as("品名规格"), "PartCode_");
                col2.setShortName("");
                StringField col3 = new StringField(grid, Lang.as("单位"), "Unit_", 3);
                BooleanField col4 = new BooleanField(grid, Lang.as("赠品"), "IsFree_", 4);
                col4.setBooleanText(Lang.as("是"), Lang.as("否"));
                OperaField opera = null;
                // Each delete link points back to this page with the row's partCode and isFree,
                // which the delete branch above handles on the next request.
                if (status == 0) {
                    opera = new OperaField(grid);
                    opera.setShortName("").setValue(Lang.as("删除")).createUrl((ds, url) -> {
                        url.setSite("FrmCoupon.config");
                        url.putParam("code", code);
                        url.putParam("partCode", ds.getString("PartCode_"));
                        url.putParam("isFree", ds.getString("IsFree_"));
                    });
                }
                // On phones the columns are grouped into three lines: item number, description and
                // delete; then code and unit; then the free flag.
                if (form.getClient().isPhone()) {
                    grid.addLine().addItem(it, col2, opera);
                    grid.addLine().addItem(col1, col3).setTable(true);
                    grid.addLine().addItem(col4).setTable(true);
                }
                // 保存
                String submit = form.getRequest().getParameter("opera");
                // Any non-empty opera parameter means save. Unparsable or empty inputs fall back
                // to defaults: Amount_ "abc" becomes 0, Num_ "" becomes 1, SpareAmount_ "" becomes
                // 0.
                if (!Utils.isEmpty(submit)) {
                    double amount = Utils.strToDoubleDef(form.getRequest().getParameter("Amount_"), 0);
                    int num = Utils.strToIntDef(form.getRequest().getParameter("Num_"), 1);
                    double spareAmount = Utils.strToDoubleDef(form.getRequest().getParameter("SpareAmount_"),
                            0);
                    dataSet.head().setValue("Amount_", amount);
                    dataSet.head().setValue("Num_", num);
                    dataSet.head().setValue("SpareAmount_", spareAmount);

                    // Only the head values change on save; the part rows are written back as they
                    // stood after the lookup and delete steps above.
                    LocalService svr2 = new LocalService(form, TradeServices.SvrCoupon.saveConfig);
                    svr2.dataIn().head().setValue("Code_", code);
                    svr2.dataIn().head().setValue("Config_", dataSet.json());
                    if (!svr2.exec()) {
                        jspPage.setMessage(svr2.message());
                        return jspPage;
                    }
                    // Setting the message and then redirecting means a browser refresh repeats the
                    // GET, not the save.
                    buff.setValue("msg", Lang.as("保存成功"));
                    return new RedirectPage(form, "FrmCoupon.config?code=" + code);
                }
                // The message set before the redirect is shown once, then cleared in the buffer.
                String msgStr = jspPage.getValue(buff, "msg");
                if (!Utils.isEmpty(msgStr)) {
                    jspPage.setMessage(msgStr);
                    buff.setValue("msg", "");
                }
            }
            return jspPage;
        } catch (PartNotFindException | DataValidateException e) {
            // Both caught types are DataException subclasses; their message is logged and shown.
            log.error(e.getMessage(), e);
            jspPage.setMessage(e.getMessage());
        }
        return jspPage;
    }

    /**
     * Returns whether coupon code may apply to the document lines in cdsTranB. It is false when
     * the coupon head is missing or EndDate_ is before today. Otherwise OriAmount_ of lines whose
     * part is a normal config row is summed and compared with Amount_; Num_ of lines whose part is
     * a free config row is summed and compared with the head Num_, but only when a "{09}" line is
     * present. Example: Amount_ 100 with configured normal lines of 60 and 50 gives 110 and
     * passes; with a "{09}" line, free quantities of 3 against Num_ 2 fail.
     */
    @Override
    public boolean pass(String code, DataSet cdsTranB) {
        // processOD stores codes as code + "`" + it, so the part after the backtick is dropped
        // before the lookup.
        if (code.contains("`"))
            code = code.split("`")[0];
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select Config_,EndDate_ from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_h",
                session.getCorpNo(), escapeSql(code));
        ds.openReadonly();
        if (ds.eof())
            return false;
        // An EndDate_ equal to today still passes; only earlier dates fail.
        if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0)
            return false;
        String config = ds.getString("Config_");
        DataSet dataSet = new DataSet().setJson(config);
        // 赠送优惠券需要符合的条件
        double amount = dataSet.head().getDouble("Amount_");
        // 总订货金额是否满足要求
        boolean hasVirtural = false;
        double tAmount = 0;
        double tNum = 0;
        cdsTranB.first();
        while (cdsTranB.fetch()) {
            if ("{09}".equals(cdsTranB.getString("PartCode_")))
                hasVirtural = true;
            if (dataSet.locate("PartCode_", cdsTranB.getString("PartCode_"))) {
                // 如果是配置中有的普通品，则累加金额
                if (!dataSet.getBoolean("IsFree_"))
                    tAmount += cdsTranB.getDouble("OriAmount_");
                else
                    // 如果是可以赠送的品，需累加个数
                    tNum += cdsTranB.getDouble("Num_");
            }
        }
        // 累加的普通品总金额不足设置的最低金额，则不再红包
        if (tAmount < amount)
            return false;
        // 赠品超出可赠个数，不通过
        if (hasVirtural) {
            int avaiNum = dataSet.head().getInt("Num_");
            if (tNum > avaiNum)
                return false;
        }
        return true;
    }

    /**
     * Applies the coupon to document tbNo using the selection held in config, whose rows carry
     * IsSelect and Num_. Selected rows become lines tagged with subject in Remark_. Tagged free
     * rows that are not selected still count toward the limits. The totals are checked against
     * SpareAmount_, or against Num_ when SpareAmount_ is 0, and processDE or processOD then writes
     * the deduction line. Any document type other than DE or OD throws before a query runs.
     */
    @Override
    public void process(String code, int it, String subject, String config, String tbNo)
            throws PartNotFindException, CusNotFindException, WorkingException, DataValidateException {
        DataSet dataSet = new DataSet().setJson(config);
        // 下单金额
        DataRow record = dataSet.head();
        double amount = record.getDouble("Amount_");
        // 最多赠送个数
        int avaiNum = record.getInt("Num_");
        // 赠品金额
        double spareAmount = record.getDouble("SpareAmount_");
        // The two characters taken from tbNo choose the table pair: DE uses TranDEH/TranDEB, OD
        // uses OrdH/OrdB.
        String tb = Utils.copy(tbNo, 1, 2);
        String tableH = "";
        String tableB = "";
        if (TBType.DE.name().equals(tb)) {
            tableH = "TranDEH";
            tableB = "TranDEB";
        } else if (TBType.OD.name().equals(tb)) {
            tableH = "OrdH";
            tableB = "OrdB";
        } else {
            throw new DataValidateException(Lang.as("当前单据暂不支持添加优惠券！"));
        }
        MysqlQuery cdsTranH = new MysqlQuery(this);
        cdsTranH.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", tableH, session.getCorpNo(),
                escapeSql(tbNo));
        cdsTranH.open();
        String cusCode = cdsTranH.getString("CusCode_");
        // The customer's price level decides which part price getPartInfo returns as GoodUP_. A
        // missing customer throws CusNotFindException.
        CusInfoEntity.OutUPLevelEnum field = this.getField(cusCode);
        MysqlQuery cdsTranB = new MysqlQuery(this);
        cdsTranB.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", tableB, session.getCorpNo(),
                escapeSql(tbNo));
        cdsTranB.open();
        double tAmount = 0;
        cdsTranB.first();
        // This sum of configured normal-part amounts is used only when the config's Num_ is 0.
        while (cdsTranB.fetch()) {
            // 计算总可匹配的商品金额，方便对此进行对比，确认是否从累计是否满足要求
            if (dataSet.locate("PartCode_", cdsTranB.getString("PartCode_"))) {
                if (!dataSet.getBoolean("IsFree_"))
                    tAmount += cdsTranB.getDouble("OriAmount_");
            }
        }
        // 如果赠品个数为0，则按下单金额的倍数计算可赠个数
        if (avaiNum == 0) {
            // Example: tAmount 250 with Amount_ 100 gives 2 free items; the cast truncates 2.5 to
            // 2.
            avaiNum = (int) (tAmount / amount);
        }
        // 累计选中的总赠品数个数
        double tNum = 0;
        // 赠品金额
        double couponAmount = 0;
        // 添加优惠券
        GetCusProductPrice price = new GetCusProductPrice(this, cusCode);
        // Every selected part code is registered with the price helper before the loop below asks
        // it for prices.
        dataSet.forEach(item -> {
            if (item.getBoolean("IsSelect"))
                price.prepare(item.getString("PartCode_"));
        });
        while (dataSet.fetch()) {
            if (dataSet.getBoolean("IsSelect")) {
                double num = dataSet.getDouble("Num_");
                // 累计个数
                tNum += num;
                // A line is matched by part code plus Remark_ equal to subject, so running process
                // again edits the same coupon line instead of adding another. Lines of the same
                // part without this subject are left alone.
                if (!cdsTranB.locate("PartCode_;Remark_", dataSet.getString("PartCode_"), subject)) {
                    cdsTranB.append();
                    cdsTranB.setValue("CorpNo_", this.getCorpNo());
                    cdsTranB.setValue("PartCode_", dataSet.getString("PartCode_"));
                    cdsTranB.setValue("TBNo_", tbNo);
                    cdsTranB.setValue("It_", cdsTranB.recNo());
                    cdsTranB.setValue("SpareNum_", 0);
                    // 获取商品现在的信息
                    DataRow row = getPartInfo(dataSet.getString("PartCode_"), field);
                    // OD lines take both GoodUP_ and OriUP_ from OutUP2_ and set the order-only
                    // counters. DE lines take GoodUP_ from the customer's level and OriUP_ from
                    // the price chain.
                    if (TBType.OD.name().equals(tb)) {
                        cdsTranB.setValue("Desc_", row.getString("Desc_"));
                        cdsTranB.setValue("Spec_", row.getString("Spec_"));
                        cdsTranB.setValue("Unit_", row.getString("Unit_"));
                        cdsTranB.setValue("OutDate_", new Datetime().inc(Datetime.DateType.Day, 3).getDate());
                        cdsTranB.setValue("MakeNum_", 0);
                        cdsTranB.setValue("InNum_", 0);
                        cdsTranB.setValue("UPControl_", 0);
                        cdsTranB.setValue("OutNum_", 0);
                        cdsTranB.setValue("SpareOut_", 0);
                        cdsTranB.setValue("RetNum_", 0);
                        cdsTranB.setValue("CostUP_", 0);
                        cdsTranB.setValue("Finish_", 0);
                        cdsTranB.setValue("MKFinish_", 0);
                        cdsTranB.setValue("ToMK_", 0);
                        // A BoxNum_ of 0 is stored as Rate1_ 1, so the Num1_ division below never
                        // divides by zero.
                        cdsTranB.setValue("Rate1_", row.getDouble("BoxNum_") == 0 ? 1 : row.getDouble("BoxNum_"));
                        cdsTranB.setValue("UpdateKey_", Utils.newGuid());
                        cdsTranB.setValue("CWCode_", DefaultCWCode.getString(this));
                        cdsTranB.setValue("GoodUP_", row.getDouble("OutUP2_"));
                        cdsTranB.setValue("OriUP_", row.getDouble("OutUP2_"));
                        cdsTranB.setValue("Discount_", 1);
                    } else {
                        double goodUP = row.getDouble("GoodUP_");
                        cdsTranB.setValue("GoodUP_", goodUP);
                        double oriUP;
                        try {
                            // Each price source is tried in turn: orGetCCPrice, then the last
                            // price, then the base price. A missing part or customer falls back to
                            // goodUP and is logged instead of thrown.
                            oriUP = price
                                    .of(dataSet.getString("PartCode_"))
                                    .orGetCCPrice(0)
                                    .orGetLastPrice()
                                    .orGetBasePrice().get();
                        } catch (PartNotFindException | CusNotFindException e) {
                            oriUP = goodUP;
                            log.error((e).getMessage(), e);
                        }
                        cdsTranB.setValue("OriUP_", oriUP);
                        // Example: oriUP 8 and goodUP 10 give Discount_ 0.8. If either price is 0,
                        // Discount_ is 1.
                        if (oriUP != 0 && goodUP != 0) {
                            cdsTranB.setValue("Discount_", oriUP / goodUP);
                        } else {
                            cdsTranB.setValue("Discount_", 1);
                        }
                    }
                    cdsTranB.setValue("Remark_", subject);
                    cdsTranB.setValue("Final_", false);
                } else {
                    cdsTranB.edit();
                }
                // Num_ is overwritten on both new and existing lines, and OriAmount_ is Num_ ×
                // OriUP_. For example, 2 × 8 = 16 is posted and then added to couponAmount.
                cdsTranB.setValue("Num_", num);
                if (TBType.OD.name().equals(tb))
                    cdsTranB.setValue("Num1_", cdsTranB.getDouble("Num_") / cdsTranB.getDouble("Rate1_"));
                cdsTranB.setValue("OriAmount_", cdsTranB.getDouble("Num_") * cdsTranB.getDouble("OriUP_"));
                cdsTranB.post();
                couponAmount += cdsTranB.getDouble("OriAmount_");
            } else {
                // An unselected config part that already has a line tagged with subject keeps that
                // line. If it is a free item, its amount and quantity still count toward the
                // limits checked below.
                if (cdsTranB.locate("PartCode_;Remark_", dataSet.getString("PartCode_"), subject)) {
                    if (dataSet.getBoolean("IsFree_")) {
                        couponAmount += cdsTranB.getDouble("OriAmount_");
                        tNum += cdsTranB.getDouble("Num_");
                    }
                }
            }
        }
        // 校验赠品+金额/赠品个数
        // 赠品金额不得超过最大赠品金额
        if (spareAmount != 0) {
            if (couponAmount > spareAmount)
                throw new DataValidateException(Lang.as("赠品金额超过优惠券最大赠品金额，不允许执行"));
        } else { // 未设置赠品最大金额，则以赠品个数来校验
            // 赠品数量不得超过最大赠品数
            if (tNum > avaiNum)
                throw new DataValidateException(Lang.as("赠品超过最大允许数量，不允许执行！"));
        }
        // All item lines are already posted at this point; only the deduction line and, for OD,
        // the header remain.
        if (TBType.DE.name().equals(tb)) {
            processDE(code, it, subject, tbNo, cdsTranB, couponAmount);
        } else if (TBType.OD.name().equals(tb)) {
            processOD(code, it, subject, tbNo, cdsTranB, couponAmount, cdsTranH);
        }
    }

    /**
     * Keeps at most one "{09}" line per order, either editing the existing one or appending it
     * with order defaults. The line is priced at minus couponAmount and tagged with code`it in
     * CouponCode_. Every body line's OriAmount_, the deduction included, is then re-summed into
     * the header's TOriAmount_ and Amount_. Example: goods 300 plus free items 40 plus the -40
     * deduction give 300.
     */
    private void processOD(String code, int it, String subject, String tbNo, MysqlQuery cdsTranB, double couponAmount,
            MysqlQuery cdsTranH) {
        cdsTranB.first();
        // The backtick form is what pass splits apart again.
        String couponCode = code + "`" + it;
        if (cdsTranB.locate("PartCode_", "{09}")) {
            cdsTranB.edit();
        } else {
            cdsTranB.append();
            cdsTranB.setValue("CorpNo_", session.getCorpNo());
            cdsTranB.setValue("TBNo_", tbNo);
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
        // The negative amount cancels the value of the free items added by process.
        cdsTranB.setValue("GoodUP_", couponAmount * -1);
        cdsTranB.setValue("Discount_", 1);
        cdsTranB.setValue("OriUP_", couponAmount * -1);
        cdsTranB.setValue("OriAmount_", couponAmount * -1);
        cdsTranB.setValue("Remark_", subject);
        cdsTranB.setValue("CouponCode_", couponCode);
        cdsTranB.post();
        double tAmount = 0;
        cdsTranB.first();
        while (cdsTranB.fetch()) {
            tAmount += cdsTranB.getDouble("OriAmount_");
        }
        // The header is edited last, so its totals include lines appended in this call.
        cdsTranH.edit();
        cdsTranH.setValue("TOriAmount_", tAmount);
        cdsTranH.setValue("Amount_", tAmount);
        cdsTranH.post();
    }

    /**
     * Writes the same single "{09}" deduction line for a DE document. Code and item are stored in
     * separate fields, CouponCode_ and CouponIt_, and no header total is updated here.
     */
    private void processDE(String code, int it, String subject, String tbNo, MysqlQuery cdsTranB, double couponAmount) {
        // 虚拟品处理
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
     * Returns the customer's OutUPLevel_, or throws CusNotFindException when no customer entity
     * matches cusCode.
     */
    private CusInfoEntity.OutUPLevelEnum getField(String cusCode) throws CusNotFindException {
        return EntityQuery.findOne(this, CusInfoEntity.class, cusCode)
                .orElseThrow(() -> new CusNotFindException(cusCode)).getOutUPLevel_();
    }

    /**
     * Builds a row with the part's description fields, box data and OutUP2_, plus GoodUP_ chosen
     * by the customer's price level. Any level not listed in the switch falls back to ListUP_. A
     * missing part throws PartNotFindException.
     */
    private DataRow getPartInfo(String partCode, CusInfoEntity.OutUPLevelEnum outUPLevel) throws PartNotFindException {
        PartinfoEntity entity = EntityQuery.findOne(this, PartinfoEntity.class, partCode)
                .orElseThrow(() -> new PartNotFindException(partCode));
        DataRow row = new DataRow();
        row.setValue("Desc_", entity.getDesc_())
                .setValue("Spec_", entity.getSpec_())
                .setValue("Unit_", entity.getUnit_());
        row.setValue("BoxUnit_", entity.getBoxUnit_())
                .setValue("BoxNum_", entity.getBoxNum_());
        row.setValue("OutUP2_", entity.getOutUP2_());
        switch (outUPLevel) {
            case OutUP_ -> row.setValue("GoodUP_", entity.getOutUP_());
            case OutUP2_ -> row.setValue("GoodUP_", entity.getOutUP2_());
            case ListUP_ -> row.setValue("GoodUP_", entity.getListUP_());
            case InUP_ -> row.setValue("GoodUP_", entity.getInUP_());
            case VipUP_ -> row.setValue("GoodUP_", entity.getVipUP_());
            default -> row.setValue("GoodUP_", entity.getListUP_());
        }
        return row;
    }

    /**
     * @param code   优惠券编号
     * @param it     条件编号
     * @param status 1=使用，其它值为撤销使用
     */
    @Override
    public void updateStatus(String code, int it, int status) {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select EndDate_ from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_h",
                session.getCorpNo(), escapeSql(code));
        ds.openReadonly();
        if (ds.eof())
            return;
        if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0)
            return;

        // The same query object is cleared and reused to load the editable body row.
        ds.clear();
        ds.add("select * from %s", "t_coupon_b");
        ds.add("where CorpNo_='%s' and Code_='%s' and It_=%s", session.getCorpNo(), escapeSql(code), it);
        ds.open();
        if (ds.eof())
            return;
        ds.edit();
        ds.setValue("Status_", status);
        // Status 1 stamps UseDate_ with the current time; any other status clears UseDate_ to
        // null.
        if (status == 1) {
            ds.setValue("UseDate_", new Datetime());
        } else {
            ds.setValue("UseDate_", null);
        }
        ds.post();
    }

    @Override
    public String getSubject() {
        return Lang.as("商品买M送N券");
    }

    @Override
    public void splitCoupon(String couponCodes, double tAmount) {
        // 不支持拆分
    }

    @Override
    public void mergeCoupon(String couponCodes) {
        // 不支持合并
    }

    /**
     * Only the head Amount_ is used, formatted with "#.##"; for example 100.5 prints as 100.5 and
     * 80 as 80.
     */
    @Override
    public String getCouponConfigInfo(String config) {
        DataSet data = new DataSet().setJson(config);
        double amount = data.head().getDouble("Amount_");
        String result = Lang.as("指定商品下单满 ") + Utils.formatFloat("#.##", amount) + Lang.as(" 可选择赠品");
        return result;
    }

    @Override
    public int maxSelect() {
        return 1;
    }

    /**
     * Doubles backslashes and single quotes so the value can sit inside the quoted '%s' literals
     * of the queries above. For example, O'Neil becomes O''Neil. Null is returned unchanged.
     */
    private static String escapeSql(String value) {
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
