/*
 * Implements one coupon kind: ordering chosen goods up to a set amount earns gift goods. Its
 * config is a JSON DataSet whose head holds Amount_, Num_ and SpareAmount_, and whose rows hold a
 * PartCode_ with an IsFree_ flag that marks gift goods. couponConfig shows and edits that config
 * through the SvrCoupon download and saveConfig services. pass checks an order body against the
 * config. process writes the chosen gifts into a DE or OD document body and then adds a negative
 * {09} deduction line through processDE or processOD. updateStatus stamps a t_coupon_b row as used
 * or unused.
 */
package site.obvoro.common.trade.coupon;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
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

import site.obvoro.common.admin.options.corp.DefaultCWCode;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.crm.bo.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.price.GetCusProductPrice;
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
 * A Spring component whose session, set through setSession, supplies the corp number for every
 * query and entity lookup built with this object as context.
 */
@Component
@LastModified(name = "张三", date = "2023-10-14")
public class CouponCombination implements ICoupon {

    private static final Logger log = LoggerFactory.getLogger(CouponCombination.class);
    /**
     * Null until setSession is called; pass, process, processOD, processDE and updateStatus all
     * read its corp number to filter rows.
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
     * One request handles three cases in order: deleting a row (a partCode parameter), viewing,
     * and saving (an opera parameter). A delete persists the pruned config before the page is
     * built. A save persists the head values and then redirects back to this same page.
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
        section.addLine("赠品个数栏确定可赠送的数量，默认1");
        section.addLine("赠品个数与赠品最大金额同时维护，按赠品最大金额进行管控");

        // The buffer is keyed by user and page, and it carries a one-shot "msg" across the
        // redirect that follows a save; try-with-resources closes it on every return path.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                form.getUserCode(), "FrmCoupon.config")) {
            ServiceSign svr = TradeServices.SvrCoupon.download.callLocal(this,
                    DataRow.of("Code_", code));
            // A failed download returns a page that holds only the service message, with no form
            // and no grid.
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            } else {
                var record = svr.dataOut().head();
                // A Status_ of 0 makes the config editable; any other value makes the head fields
                // read-only and hides the add, save and delete controls below.
                int status = record.getInt("Status_");
                String config = record.getString("Config_");

                DataSet dataSet = new DataSet();
                // The grid rows are the config's part rows, and the search form binds to the
                // config's head row.
                dataSet.setJson(config);

                String partCode = form.getRequest().getParameter("partCode");
                String isFree = form.getRequest().getParameter("isFree");

                GetPartInfo part = new GetPartInfo(form);

                // 将 Desc_、Spec_、Unit_ 写入 dataSet，并删除指定的商品
                while (dataSet.fetch()) {
                    // 获取商品信息
                    PartinfoEntity partRecord = part.lookup(dataSet.getString("PartCode_"));
                    // Desc_, Spec_ and Unit_ are filled only for display, but they also end up in
                    // the JSON whenever the config is saved from this request.
                    dataSet.setValue("Desc_", partRecord.getDesc_());
                    dataSet.setValue("Spec_", partRecord.getSpec_());
                    dataSet.setValue("Unit_", partRecord.getUnit_());

                    // 删除数据
                    if (!Utils.isEmpty(partCode) && dataSet.locate("PartCode_;IsFree_", partCode, isFree)) {
                        dataSet.delete();
                    }

                    // With no isFree parameter, a row is matched by part code alone, so a delete
                    // link whose IsFree_ was blank still removes its row.
                    if (Utils.isEmpty(isFree) && dataSet.locate("PartCode_", partCode)) {
                        dataSet.delete();
                    }
                }

                // 删除成功后，需要将 dataSet 中的数据存储到数据库
                if (!Utils.isEmpty(partCode)) {
                    LocalService svr2 = new LocalService(form);
                    svr2.setSign(TradeServices.SvrCoupon.saveConfig);
                    svr2.dataIn().head().setValue("Code_", code);
                    svr2.dataIn().head().setValue("Config_", dataSet.json());
                    // On success the grid below shows the config without the deleted row.
                    if (!svr2.exec()) {
                        jspPage.setMessage(svr2.message());
                        return jspPage;
                    } else {
                        jspPage.setMessage("删除成功！");
                    }
                }

                UIFormHorizontal search = jspPage.createSearch(buff);
                search.setAction("FrmCoupon.config");
                search.setId("couponForm");
                search.setRecord(dataSet.head());
                // The add button opens product selection with showSpare=true; the save button
                // submits couponForm back to this page.
                if (status == 0) {
                    UIFooter footer = jspPage.getFooter();
                    footer.addButton("增加", String.format("FrmCoupon.selectProduct?code=%s&showSpare=true", code));
                    footer.addButton("保存", "javascript:submitForm('couponForm','modify')");
                }

                // A hidden field, so the submitted form carries the coupon code back to this page.
                StringField fdCode = new StringField(search, "code", "code");
                fdCode.setHidden(true);
                search.current().setValue(fdCode.getField(), code);
                // 下单金额
                new DoubleField(search, "下单金额", "Amount_").setReadonly(status != 0);
                // 赠品个数
                new DoubleField(search, "赠品个数", "Num_").setReadonly(status != 0)
                        .setPlaceholder("最多赠送个数，默认1");
                // 赠品个数为空时，默认带上1
                if (dataSet.head().getDouble("Num_") == 0) {
                    search.current().setValue("Num_", 1);
                }
                // 赠品最大金额
                new DoubleField(search, "赠品最大金额", "SpareAmount_").setReadonly(status != 0)
                        .setPlaceholder("选择的赠品最大合计金额");
                search.readAll();

                // The grid reads the same dataSet, so it shows the part names written in the loop
                // above.
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataSet);
                ItField it = new ItField(grid);
                // 商品编码
                StringField col1 = new StringField(grid, "商品编号", "PartCode_", 5);
                // 品名规格
                DescSpecField col2 = new DescSpecField(grid, "品名规格", "PartCode_");
                col2.setShortName("");
                // 单位
                StringField col3 = new StringField(grid, "单位", "Unit_", 3);
                // 赠品
                BooleanField col4 = new BooleanField(grid, "赠品", "IsFree_", 4);
                col4.setBooleanText("是", "否");
                OperaField opera = null;
                // Each delete link passes the row's part code and gift flag, which the next
                // request consumes in the loop above.
                if (status == 0) {
                    // 操作
                    opera = new OperaField(grid);
                    opera.setShortName("").setValue("删除").createUrl((ds, url) -> {
                        url.setSite("FrmCoupon.config");
                        url.putParam("code", code);
                        url.putParam("partCode", ds.getString("PartCode_"));
                        url.putParam("isFree", ds.getString("IsFree_"));
                    });
                }
                // Phones get a stacked three-line layout; other clients keep the grid's default
                // columns.
                if (form.getClient().isPhone()) {
                    grid.addLine().addItem(it, col2, opera);
                    grid.addLine().addItem(col1, col3).setTable(true);
                    grid.addLine().addItem(col4).setTable(true);
                }

                // 保存
                String submit = form.getRequest().getParameter("opera");
                // Unparsable or empty inputs fall back to defaults: Amount_ 0, Num_ 1,
                // SpareAmount_ 0. For example, a Num_ of "abc" is saved as 1.
                if (!Utils.isEmpty(submit)) {
                    double amount = Utils.strToDoubleDef(form.getRequest().getParameter("Amount_"), 0);
                    int num = Utils.strToIntDef(form.getRequest().getParameter("Num_"), 1);
                    double spareAmount = Utils.strToDoubleDef(form.getRequest().getParameter("SpareAmount_"), 0);

                    // Only the head is overwritten; the part rows, including any deleted earlier
                    // in this request, are saved as they are now.
                    dataSet.head().setValue("Amount_", amount);
                    dataSet.head().setValue("Num_", num);
                    dataSet.head().setValue("SpareAmount_", spareAmount);

                    LocalService svr2 = new LocalService(form);
                    svr2.setSign(TradeServices.SvrCoupon.saveConfig);
                    svr2.dataIn().head().setValue("Code_", code);
                    svr2.dataIn().head().setValue("Config_", dataSet.json());
                    if (!svr2.exec()) {
                        jspPage.setMessage(svr2.message());
                        return jspPage;
                    } else {
                        // The message is parked in the buffer and the page redirects, so a browser
                        // reload repeats the GET instead of the save.
                        buff.setValue("msg", "保存成功");
                        return new RedirectPage(form, "FrmCoupon.config?code=" + code);
                    }
                }
                // Shows the message left by a previous save once, then blanks it so it does not
                // appear again.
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
     * Returns false when the coupon header is missing or expired, or when the configured goods in
     * the order total less than Amount_. After a {09} line exists, it also returns false when the
     * gift quantity exceeds Num_.
     */
    @Override
    public boolean pass(String code, DataSet cdsTranB) {
        // 支持 编号`序号 格式的优惠券编码
        if (code.contains("`")) {
            // Keeps the part before the first backtick, so "A001`3" is looked up as "A001";
            // processOD builds codes in that form.
            code = code.split("`")[0];
        }

        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select Config_,EndDate_ from %s where CorpNo_='%s' and Code_='%s'",
                "t_coupon_h", session.getCorpNo(), escapeSql(code));
        ds.openReadonly();
        // 不存在优惠卷
        if (ds.eof()) {
            return false;
        }
        // 过期
        if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
            return false;
        }
        // 读取配置
        String config = ds.getString("Config_");
        DataSet dataSet = new DataSet().setJson(config);
        // 下单金额
        double amount = dataSet.head().getDouble("Amount_");
        // tAmount 表示当前订单中购买金额，tNum表示有赠品中选择赠品的数量
        boolean hasVirtural = false;
        double tAmount = 0;
        double tNum = 0;
        cdsTranB.first();
        while (cdsTranB.fetch()) {
            // {09} is the part code that processOD and processDE give to the coupon deduction
            // line, so its presence shows that a coupon has already been applied.
            if ("{09}".equals(cdsTranB.getString("PartCode_"))) {
                hasVirtural = true;
            }

            // 能组成赠品组合的商品
            if (dataSet.locate("PartCode_", cdsTranB.getString("PartCode_"))) {
                // 购买商品
                if (!dataSet.getBoolean("IsFree_")) {
                    tAmount += cdsTranB.getDouble("OriAmount_");
                } else {
                    // 赠送商品
                    tNum += cdsTranB.getDouble("Num_");
                }
            }
        }
        // 判断购买金额
        if (tAmount < amount) {
            return false;
        }

        // The gift count is checked only once the deduction line exists. For example, with Num_ 2
        // and gift rows totalling 3, pass returns false; with Num_ 0, any gift quantity above 0
        // fails.
        if (hasVirtural) {
            // 含有‘{09}’时，赠品数量不能超过可赠送个数
            // 可赠送个数
            int avaiNum = dataSet.head().getInt("Num_");

            if (tNum > avaiNum) {
                return false;
            }

        }

        // 通过部分为此优惠券可以正常使用
        return true;

    }

    /**
     * Expects a config whose rows carry IsSelect and Num_ for the chosen gifts. It adds or updates
     * those rows in the document body, checks the gift value or count limit, and then writes the
     * deduction line. Only DE and OD documents are accepted; any other prefix throws.
     */
    @Override
    public void process(String code, int it, String subject, String config, String tbNo)
            throws PartNotFindException, CusNotFindException, WorkingException, DataValidateException {

        DataSet dataSet = new DataSet().setJson(config);
        // 读取配置
        DataRow record = dataSet.head();
        // 下单金额
        double amount = record.getDouble("Amount_");
        int avaiNum = record.getInt("Num_");
        double spareAmount = record.getDouble("SpareAmount_");

        // 获取原单据信息
        String tb = Utils.copy(tbNo, 1, 2);
        String tableH = "", tableB = "";
        if (TBType.DE.name().equals(tb)) {
            tableH = "TranDEH";
            tableB = "TranDEB";
        } else if (TBType.OD.name().equals(tb)) {
            tableH = "OrdH";
            tableB = "OrdB";
        } else {
            throw new DataValidateException("当前单据暂不支持添加优惠券！");
        }
        // 获取原单据表头信息
        MysqlQuery cdsTranH = new MysqlQuery(this);
        cdsTranH.add("select * from %s where CorpNo_='%s' and TBNo_='%s'",
                tableH, session.getCorpNo(), escapeSql(tbNo));
        // Opened writable because processOD later edits this header's totals.
        cdsTranH.open();
        String cusCode = cdsTranH.getString("CusCode_");
        // The customer's price level decides which part price becomes GoodUP_ in getPartInfo; a
        // missing customer throws CusNotFindException.
        CusInfoEntity.OutUPLevelEnum field = getField(cusCode);

        // 获取原单据表体信息
        MysqlQuery cdsTranB = new MysqlQuery(this);
        cdsTranB.add("select * from %s where CorpNo_='%s' and TBNo_='%s'",
                tableB, session.getCorpNo(), escapeSql(tbNo));
        cdsTranB.open();

        // 累加下单金额
        double tAmount = 0;
        cdsTranB.first();
        // Sums the OriAmount_ of configured non-gift goods already in the body, the same rule pass
        // uses for buying.
        while (cdsTranB.fetch()) {
            // 能组成赠品组合的商品
            if (dataSet.locate("PartCode_", cdsTranB.getString("PartCode_"))) {
                // 购买商品
                if (!dataSet.getBoolean("IsFree_")) {
                    tAmount += cdsTranB.getDouble("OriAmount_");
                }
            }
        }

        // 如果avaiNum无值，则应通过除法计算出赠送的数量
        if (avaiNum == 0) {
            // When Num_ is 0, the allowance is whole multiples of the threshold: tAmount 250 with
            // Amount_ 100 gives 2. If Amount_ is also 0, the double division yields infinity or
            // NaN, which the cast turns into Integer.MAX_VALUE or 0.
            avaiNum = (int) (tAmount / amount);
        }

        // 累计赠品数量
        double tNum = 0;
        // 累计赠送金额
        double couponAmount = 0;

        // 对各商品使用的原单价，做一下处理，批量查询对应商品进行赋值给 oriUP
        GetCusProductPrice price = new GetCusProductPrice(this, cusCode);
        // Queues every selected part so the price lookups inside the loop below can be served
        // together.
        dataSet.forEach(item -> {
            if (item.getBoolean("IsSelect")) {
                price.prepare(item.getString("PartCode_"));
            }
        });
        // Selected rows are written into the body. An unselected gift row that is already in the
        // body still counts toward the totals checked afterwards.
        while (dataSet.fetch()) {
            // 赠品
            if (dataSet.getBoolean("IsSelect")) {
                double num = dataSet.getDouble("Num_");
                tNum += num;
                // 新增商品
                if (!cdsTranB.locate("PartCode_", dataSet.getString("PartCode_"))) {
                    cdsTranB.append();

                    cdsTranB.setValue("CorpNo_", getCorpNo());
                    cdsTranB.setValue("PartCode_", dataSet.getString("PartCode_"));
                    cdsTranB.setValue("TBNo_", tbNo);
                    // After append, recNo is the new row's position, which becomes its line
                    // number.
                    cdsTranB.setValue("It_", cdsTranB.recNo());
                    // 处理各字段
                    cdsTranB.setValue("SpareNum_", 0);

                    // 相关商品信息
                    DataRow row = getPartInfo(dataSet.getString("PartCode_"), field);
                    // 订单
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
                        cdsTranB.setValue("Rate1_", row.getDouble("BoxNum_") == 0 ? 1 : row.getDouble("BoxNum_"));
                        cdsTranB.setValue("UpdateKey_", Utils.newGuid());
                        cdsTranB.setValue("CWCode_", DefaultCWCode.getString(this));
                        cdsTranB.setValue("GoodUP_", row.getDouble("OutUP2_"));
                        cdsTranB.setValue("OriUP_", row.getDouble("OutUP2_"));
                        cdsTranB.setValue("Discount_", 1);
                    } else {
                        // 出单价
                        double goodUP = row.getDouble("GoodUP_");
                        cdsTranB.setValue("GoodUP_", goodUP);
                        double oriUP;
                        try {
                            oriUP = price.of(dataSet.getString("PartCode_"))
                                    .orGetCCPrice(0.0)
                                    .orGetLastPrice()
                                    .orGetBasePrice()
                                    .get();
                        } catch (PartNotFindException | CusNotFindException e) {
                            oriUP = goodUP;
                            log.error(e.getMessage(), e);
                        }

                        cdsTranB.setValue("OriUP_", oriUP);
                        // Discount_ is OriUP_ divided by GoodUP_, for example 8 / 10 = 0.8. It is
                        // 1 when either price is 0, so there is no division by zero.
                        if (oriUP == 0.0 || goodUP == 0.0) {
                            cdsTranB.setValue("Discount_", 1);
                        } else {
                            cdsTranB.setValue("Discount_", oriUP / goodUP);
                        }
                    }
                    cdsTranB.setValue("Remark_", subject);
                    cdsTranB.setValue("Final_", false);
                } else {
                    cdsTranB.edit();
                }
                cdsTranB.setValue("Num_", num);

                // 订单需要按包装量换算数量
                if (TBType.OD.name().equals(tb)) {
                    // Converts units to boxes: 24 units at Rate1_ 12 gives a Num1_ of 2.
                    cdsTranB.setValue("Num1_", cdsTranB.getDouble("Num_") / cdsTranB.getDouble("Rate1_"));
                }

                // Each gift's full value, quantity times OriUP_, is added to couponAmount, which
                // becomes the size of the deduction line.
                cdsTranB.setValue("OriAmount_", cdsTranB.getDouble("Num_") * cdsTranB.getDouble("OriUP_"));
                cdsTranB.post();

                couponAmount += cdsTranB.getDouble("OriAmount_");
            } else {// 购买商品
                // A config row that is not selected matters only when it is a gift already in the
                // body; its value and quantity still count toward the limits.
                if (cdsTranB.locate("PartCode_", dataSet.getString("PartCode_"))) {
                    // 赠品
                    if (dataSet.getBoolean("IsFree_")) {
                        couponAmount += cdsTranB.getDouble("OriAmount_");
                        tNum += cdsTranB.getDouble("Num_");
                    }
                }
            }

        }

        // 判断赠品金额是否超出最大赠品金额
        if (spareAmount != 0) {
            // couponAmount：累计赠送金额
            if (couponAmount > spareAmount) {
                throw new DataValidateException("赠品金额超过优惠券最大赠品金额，不允许执行");
            }
        } else {
            if (tNum > avaiNum) {
                throw new DataValidateException("赠品超过最大允许数量，不允许执行！");
            }
        }

        // 按单据类型写入优惠券抵扣
        if (TBType.DE.name().equals(tb)) {
            processDE(code, it, subject, tbNo, cdsTranB, couponAmount);
        } else if (TBType.OD.name().equals(tb)) {
            processOD(code, it, subject, tbNo, cdsTranB, couponAmount, cdsTranH);
        }
    }

    /**
     * Adds or updates one {09} line worth minus the gift value, tags it with "code`it", and resets
     * the header totals to the new body sum.
     */
    private void processOD(String code, int it, String subject, String tbNo, MysqlQuery cdsTranB, double couponAmount,
                           MysqlQuery cdsTranH) {
        // 优惠券编码格式为 编号`序号
        String couponCode;
        cdsTranB.first();
        couponCode = code + "`" + it;

        // An existing {09} line is reused, so applying a coupon again overwrites the single
        // deduction instead of adding a second one.
        if (cdsTranB.locate("PartCode_", "{09}")) {
            cdsTranB.edit();
        } else {

            cdsTranB.append();
            cdsTranB.setValue("CorpNo_", session.getCorpNo());
            cdsTranB.setValue("TBNo_", tbNo);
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

        // The gift value goes in as a negative price on a quantity of 1: a couponAmount of 35
        // gives GoodUP_, OriUP_ and OriAmount_ of -35.
        cdsTranB.setValue("GoodUP_", couponAmount * -1);
        cdsTranB.setValue("Discount_", 1);
        cdsTranB.setValue("OriUP_", couponAmount * -1);
        cdsTranB.setValue("OriAmount_", couponAmount * -1);
        cdsTranB.setValue("Remark_", subject);
        cdsTranB.setValue("CouponCode_", couponCode);
        cdsTranB.post();

        // Sums every body line, the deduction included. For example, goods 200 plus gifts 35 minus
        // 35 gives 200, which becomes both TOriAmount_ and Amount_.
        double tAmount = 0;
        cdsTranB.first();
        while (cdsTranB.fetch()) {
            tAmount += cdsTranB.getDouble("OriAmount_");
        }

        cdsTranH.edit();
        // 使用企业原金额之和，然后再减掉优惠券的总后的金额
        cdsTranH.setValue("TOriAmount_", tAmount);
        cdsTranH.setValue("Amount_", tAmount);
        cdsTranH.post();
    }

    /**
     * Same add-or-update of the {09} deduction line as for orders, but with fewer default fields.
     * The coupon code and sequence go in separate CouponCode_ and CouponIt_ columns, and the
     * header totals are not recalculated here.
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
     * Returns the customer's OutUPLevel_, or throws CusNotFindException when no customer has that
     * code.
     */
    private CusInfoEntity.OutUPLevelEnum getField(String cusCode)
            throws CusNotFindException {
        return EntityQuery
                .findOne(this, CusInfoEntity.class, cusCode)
                .orElseThrow(() -> new CusNotFindException(cusCode))
                .getOutUPLevel_();
    }

    /**
     * Builds a row with the part's text, box data and OutUP2_, plus GoodUP_ chosen by the
     * customer's price level. It throws PartNotFindException for an unknown part.
     */
    private DataRow getPartInfo(String partCode, CusInfoEntity.OutUPLevelEnum outUPLevel)
            throws PartNotFindException {
        PartinfoEntity entity = EntityQuery
                .findOne(this, PartinfoEntity.class, partCode)
                .orElseThrow(() -> new PartNotFindException(partCode));
        var row = new DataRow();
        row.setValue("Desc_", entity.getDesc_())
                .setValue("Spec_", entity.getSpec_())
                .setValue("Unit_", entity.getUnit_());
        row.setValue("BoxUnit_", entity.getBoxUnit_())
                .setValue("BoxNum_", entity.getBoxNum_());
        row.setValue("OutUP2_", entity.getOutUP2_());
        switch (outUPLevel) {
            case OutUP_:
                row.setValue("GoodUP_", entity.getOutUP_());
                break;
            case OutUP2_:
                row.setValue("GoodUP_", entity.getOutUP2_());
                break;
            case ListUP_:
                row.setValue("GoodUP_", entity.getListUP_());
                break;
            case InUP_:
                row.setValue("GoodUP_", entity.getInUP_());
                break;
            case VipUP_:
                row.setValue("GoodUP_", entity.getVipUP_());
                break;
            // Any level not listed above prices the part at ListUP_.
            default:
                row.setValue("GoodUP_", entity.getListUP_());
                break;
        }
        return row;
    }

    /**
     * 优惠券促销活动，拦截其状态
     *
     * @param code   优惠券编码
     * @param it     优惠券序号
     * @param status 状态
     */
    @Override
    public void updateStatus(String code, int it, int status) {
        // Returns without changes when the coupon header is missing or expired, or when no detail
        // row matches code and it.
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select EndDate_ from %s where CorpNo_='%s' and Code_='%s'",
                "t_coupon_h", session.getCorpNo(), escapeSql(code));
        ds.openReadonly();
        // 不存在优惠卷
        if (ds.eof()) {
            return;
        }
        // 过期
        if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
            return;
        }

        // Reuses the same query object, now opened writable, to load the t_coupon_b detail row.
        ds.clear();
        ds.add("select * from %s", "t_coupon_b");
        ds.add("where CorpNo_='%s' and Code_='%s' and It_=%s",
                session.getCorpNo(), escapeSql(code), it);
        ds.open();

        // 不存在优惠券
        if (ds.eof()) {
            return;
        }
        ds.edit();
        ds.setValue("Status_", status);
        // Status 1 stamps UseDate_ with the current time; every other status clears it.
        if (status == 1) {
            ds.setValue("UseDate_", new Datetime());
        } else {
            ds.setValue("UseDate_", null);
        }
        ds.post();

    }

    /**
     * The display name for this coupon kind.
     */
    @Override
    public String getSubject() {
        return "商品买M送N券";
    }

    /**
     * 拆分优惠券的方法
     *
     * @param couponCodes 优惠券编码
     */
    @Override
    public void splitCoupon(String couponCodes, double tAmount) {
    }

    /**
     * 合并优惠券的方法
     *
     * @param couponCodes 优惠券编码
     */
    @Override
    public void mergeCoupon(String couponCodes) {
    }

    /**
     * Builds a one-line summary from Amount_ formatted as "#.##", so a threshold of 150.5 reads
     * "150.5" and 200 reads "200".
     */
    @Override
    public String getCouponConfigInfo(String config) {
        DataSet data = new DataSet().setJson(config);
        // 下单金额
        double amount = data.head().getDouble("Amount_");

        String result = "指定商品下单满 " + Utils.formatFloat("#.##", amount) + " 可选择赠品";

        return result;
    }

    // 最多支持选择的赠品数量
    @Override
    public int maxSelect() {
        return 1;
    }

    /**
     * Doubles backslashes and single quotes so the value can sit inside a quoted SQL literal, for
     * example O'B becomes O''B; null comes back as null.
     */
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
