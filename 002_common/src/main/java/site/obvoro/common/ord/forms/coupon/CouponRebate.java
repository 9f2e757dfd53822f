/*
 * Implements a rebate coupon whose JSON Config_ holds one Amount_, which is subtracted from an
 * order as a negative body line with PartCode_ "{09}". couponConfig edits that amount on a web
 * page through the coupon services. pass checks the selected coupons against an order before use,
 * process writes the discount line and re-totals the order header, and updateStatus marks a coupon
 * body row used or unused. When only part of a coupon is needed, splitCoupon shrinks it and
 * createNew issues the rest as a new coupon whose SrcUID_ points to the chain's first coupon,
 * which mergeCoupon later follows to add an unused remainder back.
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
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LocalService;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.StringField;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.sign.TradeServices;

/**
 * Spring component that keeps the session it is given; coupon lists passed to its methods are
 * "code`it" items joined by commas.
 */
@Component
@LastModified(name = "陈华", date = "2023-10-14")
public class CouponRebate implements ICoupon {
    /**
     * Must be set through setSession before any query method runs, because the SQL in pass,
     * process and the split and merge methods reads the corp number and user code from it.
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

    @Override
    public IPage couponConfig(AbstractForm form, String code) {
        // Builds the configuration page: it loads the coupon through SvrCoupon.download and binds
        // its Config_ JSON to the form. When the request carries an opera parameter, it saves the
        // edited Amount_ back through saveConfig and redirects to the modify page.
        UICustomPage jspPage = new UICustomPage(form);
        {
            UIHeader header = jspPage.getHeader();
            header.addLeftMenu("FrmCoupon", Lang.as("优惠券管理"));
            header.addLeftMenu("FrmCoupon.modify?code=" + code, Lang.as("修改"));
            header.setPageTitle(Lang.as("配置"));
        }
        UIToolbar toolbar = jspPage.getToolBar(form);
        {
            UISheetHelp section = new UISheetHelp(toolbar);
            section.addLine(Lang.as("配置使用此优惠券的具体条件"));
            section.addLine(Lang.as("设置返点使用金额"));
        }
        // Two per-user buffers: the config buffer holds a message shown once on this page, and the
        // modify buffer carries the save-success message to the page the redirect opens.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(), "FrmCoupon.config")) {
            try (MemoryBuffer buffModify = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                    "FrmCoupon.modify")) {
                ServiceSign svr = TradeServices.SvrCoupon.download.callLocal(this, DataRow.of("Code_", code));
                if (svr.isFail()) {
                    return jspPage.setMessage(svr.message());
                }
                DataRow record = svr.dataOut().head();
                int status = record.getInt("Status_");
                String config = record.getString("Config_");
                DataSet dataSet = new DataSet();
                dataSet.setJson(config);
                UIFormHorizontal search = jspPage.createSearch(buff);
                search.setAction("FrmCoupon.config");
                search.setId("couponForm");
                search.setRecord(dataSet.head());
                // Only a coupon with Status_ 0 gets a Save button and an editable amount; any
                // other status shows the amount read-only.
                if (status == 0) {
                    UIFooter footer = jspPage.getFooter();
                    footer.addButton(Lang.as("保存"), "javascript:submitForm('couponForm','modify')");
                }
                StringField fdCode = new StringField(search, "code", "code");
                fdCode.setHidden(true);
                search.current().setValue(fdCode.getField(), code);
                new DoubleField(search, Lang.as("返点金额"), "Amount_").setReadonly_2(status != 0);
                search.readAll();
                String submit = form.getRequest().getParameter("opera");
                if (!Utils.isEmpty(submit)) {
                    // A missing or non-numeric Amount_ parameter is saved as 0; only Amount_ is
                    // replaced, so other keys already in the stored config JSON are written back
                    // unchanged.
                    double amount = Utils.strToDoubleDef(form.getRequest().getParameter("Amount_"), 0);
                    dataSet.head().setValue("Amount_", amount);
                    // 保存数据
                    LocalService svr2 = new LocalService(form, TradeServices.SvrCoupon.saveConfig);
                    svr2.dataIn().head().setValue("Code_", code);
                    svr2.dataIn().head().setValue("Config_", dataSet.json());
                    if (!svr2.exec()) {
                        jspPage.setMessage(svr2.message());
                        return jspPage;
                    }
                    buffModify.setValue("msg", Lang.as("保存成功"));
                    return new RedirectPage(form, "FrmCoupon.modify?code=" + code);
                }
                // 显示保存提示
                String msg = jspPage.getValue(buff, "msg");
                // The message is cleared once shown, so it appears on a single page load only.
                if (!Utils.isEmpty(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
        }
        return jspPage;
    }

    @Override
    public boolean pass(String couponCodes, DataSet cdsTranB) throws DataValidateException {
        // A backtick marks split-coupon items, which are checked together against the discount
        // already on the order; a plain code is only checked for existence, expiry and a positive
        // Amount_.
        if (couponCodes.contains("`")) {
            // 拆零优惠
            double tAmount = 0;
            // tAmount starts as the absolute amount of the existing {09} discount line; with no
            // such line it stays 0, and the loop exits at the first item.
            if (cdsTranB.locate("PartCode_", "{09}")) {
                // 计算本次优惠使用的金额
                tAmount = Math.abs(cdsTranB.getDouble("OriAmount_"));
            }
            String[] items = couponCodes.split(",");
            String strs = "";
            for (var item : items) {
                if (tAmount <= 0) {
                    break;
                }
                var code = item.split("`")[0];
                // strs gathers each consumed item once: the first item seeds it, and a later one
                // is appended only if its text is not already inside strs.
                if ("".equals(strs)) {
                    strs = item;
                }
                if (!strs.contains(item)) {
                    strs = strs + "," + item;
                }
                var ds = new MysqlQuery(this);
                ds.add("select Config_,EndDate_ from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_h",
                        session.getCorpNo(), code);
                ds.openReadonly();
                if (ds.eof()) {
                    throw new DataValidateException(Lang.as("优惠券不存在，请删除重新选择添加！"));
                }

                if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
                    throw new DataValidateException(Lang.as("优惠券已过期失效，请删除重新选择添加！"));
                }

                // 获取配置信息
                var config = ds.getString("Config_");
                var data = new DataSet().setJson(config);
                var amount = data.head().getDouble("Amount_");
                // Example: a discount line of -150 with items A`1 and B`2 worth 100 each leaves
                // 150, then 50, then -50, so both are used and strs becomes A`1,B`2. With only
                // A`1, the 50 left makes the check below throw.
                tAmount = tAmount - amount;

            }
            if (tAmount > 0) {
                throw new DataValidateException(Lang.as("本次优惠使用金额不允许大于优惠券金额"));
            }
            // The coupon list is written onto the current row, which is the {09} row when the
            // locate above found one.
            cdsTranB.edit();
            cdsTranB.setValue("CouponCode_", strs);
            cdsTranB.post();
            return true;
        } else {
            var ds = new MysqlQuery(this);
            ds.add("select Config_,EndDate_ from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_h",
                    session.getCorpNo(), couponCodes);
            ds.openReadonly();
            if (ds.eof()) {
                // A missing or expired coupon fails quietly with false here, while the split
                // branch throws instead.
                return false;
            }
            if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
                return false;
            }
            // 获取配置信息
            var config = ds.getString("Config_");
            var dataSet = new DataSet().setJson(config);
            double amount = dataSet.head().getDouble("Amount_");
            return amount > 0;
        }
    }

    @Override
    public void process(String code, int it, String subject, String config, String tbNo) {
        // Applies one coupon (code plus body item it) to order tbNo. It sums the goods lines, adds
        // this coupon's amount to the discounts other coupons already put on the {09} line, caps
        // the result at the goods total and writes it as the negative {09} line.
        DataSet dataSet = new DataSet().setJson(config);
        DataRow record = dataSet.head();
        // 本次优惠金额
        double couponAmount = record.getDouble("Amount_");
        MysqlQuery cdsTranB = new MysqlQuery(this);
        cdsTranB.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "OrdB", session.getCorpNo(), tbNo);
        cdsTranB.open();
        var couponCode = code + "`" + it;
        double tAmount = 0, tVirtualAmount = 0;
        // tAmount sums OriAmount_ of the goods lines. tVirtualAmount sums only {09} lines whose
        // CouponCode_ does not yet name this coupon, so a line that already names it adds nothing
        // and its amount is rebuilt from this coupon alone.
        while (cdsTranB.fetch()) {
            if ("{09}".equals(cdsTranB.getString("PartCode_"))) {
                if (!cdsTranB.getString("CouponCode_").contains(couponCode)) {
                    tVirtualAmount += Math.abs(cdsTranB.getDouble("OriAmount_"));
                }
                continue;
            }
            tAmount = tAmount + cdsTranB.getDouble("OriAmount_");
        }
        // When existing discounts exactly equal the goods total, the order is left unchanged.
        if (tVirtualAmount == tAmount) {
            return;
        }
        // Example: goods of 300, a {09} line of -50 from another coupon and a coupon amount of 100
        // give a new discount of 150.
        couponAmount = couponAmount + tVirtualAmount;
        MysqlQuery cdsTranH = new MysqlQuery(this);
        cdsTranH.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "OrdH", session.getCorpNo(), tbNo);
        cdsTranH.open();
        // This extra limit applies to this one corp number only: the discount may shrink to a cash
        // figure built from the customer's AR ending balance for the current month and the value
        // still open on its final, unfinished order lines.
        if ("212017".equals(this.getCorpNo())) {

            var cdsTmp = new MysqlQuery(this);
            cdsTmp.add(
                    "select EndAmount_ from %s where CorpNo_='%s' and ObjCode_='%s' and YM_=%s and TB_='AR'",
                    "ARAPamount",
                    this.getCorpNo(), cdsTranH.getString("CusCode_"),
                    new Datetime().getYearMonth());
            cdsTmp.open();
            double arAmount = 0;
            if (!cdsTmp.eof()) {
                arAmount = cdsTmp.getDouble("EndAmount_");
            }

            var ds = new MysqlQuery(this);
            ds.add("select sum((b.Num_-b.OutNum_)*b.OriUP_) as OweAmount from %s h", "OrdH");
            ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdB");
            ds.add("where h.CorpNo_='%s' and h.CusCode_='%s' and b.Finish_=0 and b.Final_=1 and SpareNum_=0",
                    this.getCorpNo(),
                    cdsTranH.getString("CusCode_"));
            ds.openReadonly();

            double oweAmount = ds.getDouble("OweAmount");
            double cashAmount = tAmount + arAmount + oweAmount;

            // 未付金额低于单据实时总额时，按未付金额使用返现
            if (cashAmount > 0 && cashAmount < tAmount && cashAmount < couponAmount) {
                couponAmount = cashAmount;
            }
        }

        // Example: a discount of 500 on goods of 300 is cut to 300, so the discount cannot exceed
        // the goods total.
        if (couponAmount > tAmount)
            couponAmount = tAmount;

        // Reuses an existing {09} line and extends its CouponCode_ list with this coupon.
        // Otherwise it appends a new line with default quantities, with It_ taken from the new
        // row's position.
        cdsTranB.first();
        if (cdsTranB.locate("PartCode_", "{09}")) {
            cdsTranB.edit();
            if (!cdsTranB.getString("CouponCode_").contains(couponCode)) {
                couponCode = cdsTranB.getString("CouponCode_") + "," + couponCode;
            }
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
        // Price and amount are stored negative, so the line subtracts from the order sum.
        cdsTranB.setValue("GoodUP_", couponAmount * -1);
        cdsTranB.setValue("Discount_", 1);
        cdsTranB.setValue("OriUP_", couponAmount * -1);
        cdsTranB.setValue("OriAmount_", couponAmount * -1);
        cdsTranB.setValue("Remark_", subject);
        cdsTranB.setValue("CouponCode_", couponCode);
        cdsTranB.post();

        // Re-sums OriAmount_ over the body rows, now including the updated discount line, and
        // writes the total to the header's TOriAmount_ and Amount_.
        tAmount = 0;
        cdsTranB.first();
        while (cdsTranB.fetch()) {
            tAmount = tAmount + cdsTranB.getDouble("OriAmount_");
        }

        cdsTranH.edit();
        cdsTranH.setValue("TOriAmount_", tAmount);
        cdsTranH.setValue("Amount_", tAmount);
        cdsTranH.post();
    }

    @Override
    public void updateStatus(String code, int it, int status) throws DataValidateException {
        var ds = new MysqlQuery(this);
        ds.add("select EndDate_ from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_h", session.getCorpNo(), code);
        ds.openReadonly();
        if (ds.eof()) {
            return;
        }
        if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
            return;
        }
        ds.clear();
        ds.add("select * from %s", "t_coupon_b");
        ds.add("where CorpNo_='%s' and Code_='%s' and It_=%s", session.getCorpNo(), code, it);
        ds.open();
        if (ds.eof()) {
            return;
        }
        if (status == 1 && ds.getInt("Status_") == 1) {
            throw new DataValidateException(Lang.as("此优惠券已使用，请删除已添加的优惠券重新添加！"));
        }
        ds.edit();
        ds.setValue("Status_", status);
        if (status == 1)
            ds.setValue("UseDate_", new Datetime());
        else
            ds.setValue("UseDate_", null);
        ds.post();

    }

    @Override
    public String getSubject() {
        return Lang.as("充值抵现优惠券");
    }

    @Override
    public void splitCoupon(String couponCodes, double tAmount) throws DataValidateException {
        var items = couponCodes.split(",");
        for (var item : items) {
            if (tAmount <= 0) {
                break;
            }
            var couponCode = item.split("`")[0];
            // Each item needs a backtick followed by a numeric item number; otherwise the split or
            // parseInt throws.
            var couponIt = item.split("`")[1];
            var dsH = new MysqlQuery(this);
            dsH.add("select * from %s", "t_coupon_h");
            dsH.add("where CorpNo_='%s' and Code_='%s'", session.getCorpNo(), couponCode);
            dsH.open();

            var dsB = new MysqlQuery(this);
            dsB.add("select * from %s", "t_coupon_b");
            dsB.add("where CorpNo_='%s' and Code_='%s' and It_=%s", session.getCorpNo(), couponCode,
                    Integer.parseInt(couponIt.trim()));
            dsB.open();

            // 获取配置信息
            var config = dsH.getString("Config_");
            var data = new DataSet().setJson(config);
            var amount = data.head().getDouble("Amount_");
            if (amount > tAmount) {
                data.head().setValue("Amount_", tAmount);
                dsH.edit();
                dsH.setValue("Config_", data.json());
                dsH.post();
                var couponAmount = amount - tAmount;
                createNew(dsH, dsB, couponAmount);
            }
            tAmount = tAmount - amount;
        }
    }

    @Override
    public void mergeCoupon(String couponCodes) {
        var couponCode = couponCodes.split("`")[0];
        var couponIt = couponCodes.split("`")[1];
        var dsH = new MysqlQuery(this);
        dsH.add("select * from %s", "t_coupon_h");
        dsH.add("where CorpNo_='%s' and Code_='%s'", session.getCorpNo(), couponCode);
        dsH.open();

        var dsB = new MysqlQuery(this);
        dsB.add("select * from %s", "t_coupon_b");
        dsB.add("where CorpNo_='%s' and Code_='%s' and It_=%s", session.getCorpNo(), couponCode,
                Integer.parseInt(couponIt.trim()));
        dsB.open();

        // 获取配置信息
        var config = dsH.getString("Config_");

        var data = new DataSet().setJson(config);
        // The chain's root is the coupon's own UID_, or its SrcUID_ if it was itself split off;
        // createNew stores the same value, so both sides agree.
        int uid = dsH.getInt("UID_");
        if (dsH.getInt("SrcUID_") != 0) {
            uid = dsH.getInt("SrcUID_");
        }
        dsB.edit();
        dsB.setValue("Status_", 0);
        dsB.setValue("UseDate_", null);
        dsB.post();

        var dsSrcH = new MysqlQuery(this);
        dsSrcH.add("select * from %s", "t_coupon_h");
        dsSrcH.add("where CorpNo_='%s' and SrcUID_=%s and Status_=1 order by UID_ desc", session.getCorpNo(), uid);
        dsSrcH.open();
        if (dsSrcH.eof()) {
            return;
        }

        var srcCouponCode = dsSrcH.getString("Code_");

        // If the newest split-off is the coupon being released, there is nothing to merge into it.
        if (srcCouponCode.equals(couponCode)) {
            return;
        }

        var dataSrc = new DataSet().setJson(dsSrcH.getString("Config_"));

        var dsSrcB = new MysqlQuery(this);
        dsSrcB.add("select * from %s", "t_coupon_b");
        // The split-off's body row is looked up with the same It_, which createNew copies from the
        // source rows.
        dsSrcB.add("where CorpNo_='%s' and Code_='%s' and It_=%s", session.getCorpNo(), srcCouponCode,
                Integer.parseInt(couponIt.trim()));
        dsSrcB.open();

        // 拆出的优惠券未使用时，将其金额并回当前优惠券
        if (dsSrcB.getInt("Status_") == 0) {
            data.head().setValue("Amount_", data.head().getDouble("Amount_") + dataSrc.head().getDouble("Amount_"));
            dsH.edit();
            dsH.setValue("Config_", data.json());
            dsH.post();
        }

        // The split-off is retired even when its body row was already used and its amount was not
        // merged back.
        dsSrcH.edit();
        dsSrcH.setValue("Status_", -1);
        dsSrcH.setValue("Final_", false);
        dsSrcH.setValue("UpdateDate_", new Datetime());
        dsSrcH.setValue("UpdateUser_", session.getUserCode());
        dsSrcH.post();
    }

    @Override
    public String getCouponConfigInfo(String config) {
        var data = new DataSet().setJson(config);
        var amount = data.head().getDouble("Amount_");
        return Lang.as("抵现") + Utils.formatFloat("#.##", amount);
    }

    /**
     * Issues the rest of a split as a new active coupon (Status_ 1, Final_ true) with a fresh
     * number, the source's subject, dates and class, and Amount_ set to the rounded couponAmount.
     * Its body rows copy the item numbers, customers and remarks of the rows still unread in dsB,
     * each as unused (Status_ 0).
     */
    private void createNew(MysqlQuery dsH, MysqlQuery dsB, double couponAmount) throws DataValidateException {
        var couponNo = this.getNewCouponNo();
        var dsNewH = new MysqlQuery(this);
        dsNewH.add("select * from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_h", session.getCorpNo(), couponNo);
        dsNewH.open();
        // Throws when the generated number is already taken, instead of writing a second header
        // with the same code.
        if (!dsNewH.eof()) {
            throw new DataValidateException(Lang.as("此优惠券编号已存在！"));
        }
        dsNewH.append();
        dsNewH.setValue("CorpNo_", session.getCorpNo());
        dsNewH.setValue("Code_", couponNo);
        dsNewH.setValue("Final_", true);
        dsNewH.setValue("Status_", 1);
        dsNewH.copyRecord(dsH.current(), "Subject_", "BeginDate_", "EndDate_", "Remark_", "Num_", "Class_");
        DataSet dataSet = new DataSet();
        dataSet.head().setValue("Amount_", Utils.roundTo(couponAmount, -2));
        dsNewH.setValue("Config_", dataSet.json());
        dsNewH.setValue("UpdateUser_", session.getUserCode());
        dsNewH.setValue("UpdateDate_", new Datetime());
        dsNewH.setValue("AppUser_", session.getUserCode());
        dsNewH.setValue("AppDate_", new Datetime());
        // Points to the chain's root, so mergeCoupon can find every split-off of the same original
        // coupon.
        dsNewH.setValue("SrcUID_", dsH.getInt("SrcUID_") != 0 ? dsH.getInt("SrcUID_") : dsH.getInt("UID_"));
        dsNewH.post();
        var dsNewB = new MysqlQuery(this);
        dsNewB.add("select * from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_b", session.getCorpNo(), couponNo);
        dsNewB.open();
        while (dsB.fetch()) {
            dsNewB.append();
            dsNewB.setValue("CorpNo_", this.getCorpNo());
            dsNewB.setValue("Code_", couponNo);
            dsNewB.setValue("It_", dsB.getInt("It_"));
            dsNewB.setValue("Status_", 0);
            dsNewB.setValue("CusCode_", dsB.getString("CusCode_"));
            dsNewB.setValue("VineCorp_", dsB.getString("VineCorp_"));
            dsNewB.setValue("Remark_", dsB.getString("Remark_"));
            dsNewB.post();
        }

    }

    /**
     * Takes the most recently inserted nine-character YHQ code (highest UID_, not highest number),
     * adds one to its numeric tail and left-pads it with zeros, so YHQ000041 gives YHQ000042. With
     * no such code, or a tail that cannot be parsed, numbering restarts at YHQ000001.
     */
    private String getNewCouponNo() throws DataValidateException {
        int i = 1;
        var f = new BuildQuery(this);
        f.setMaximum(1);
        f.byField("CorpNo_", session.getCorpNo());
        f.byParam("Code_ like 'YHQ%%' and length(Code_)=9");
        f.add("select Code_ from %s", "t_coupon_h");
        f.setOrderText("order by UID_ desc");
        f.openReadonly();
        if (!f.dataSet().eof()) {
            var code = f.dataSet().getString("Code_");
            i = Utils.strToIntDef(Utils.copy(code, 4, code.length()), 0) + 1;
        }
        // Six digits is the limit the nine-character format allows.
        if (i > 999999) {
            throw new DataValidateException(Lang.as("编码总数大于 999999，系统暂不支持！"));
        }
        var str = "000000000" + Utils.intToStr(i);
        return "YHQ" + Utils.copy(str, str.length() - 5, str.length());
    }

    @Override
    public int maxSelect() {
        return 10;
    }

}
