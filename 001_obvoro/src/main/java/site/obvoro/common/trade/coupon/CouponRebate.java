/*
 * Implements a coupon type whose JSON config holds one rebate amount (Amount_) that is deducted
 * from an order. couponConfig shows and saves that amount, and pass checks coupon codes against an
 * order's coupon line. process writes or updates that single negative line in OrdB, tags it with
 * the comma list of "code`it" keys it covers, and recomputes the OrdH totals. updateStatus marks a
 * t_coupon_b row used or unused. splitCoupon and mergeCoupon cut a coupon down to the amount
 * actually used, issue the rest as a new coupon linked by SrcUID_, and fold it back when the use
 * is undone.
 */
package site.obvoro.common.trade.coupon;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.LocalService;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.StringField;

import java.util.Arrays;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.ord.forms.coupon.ICoupon;

@Component
@LastModified(name = "张三", date = "2023-10-14")
public class CouponRebate implements ICoupon {

    /**
     * Must be set through setSession before any other method runs, since every query reads the
     * corporation number and user code from it.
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
     * Builds the config page for one coupon and also handles its submit. When the opera parameter
     * is present, the same request saves the amount and redirects; otherwise it renders the form.
     */
    @Override
    public IPage couponConfig(AbstractForm form, String code) {
        // 打开默认页面
        UICustomPage jspPage = new UICustomPage(form);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmCoupon", "优惠券管理");
        header.addLeftMenu("FrmCoupon.modify?code=" + code, "修改");
        header.setPageTitle("配置");

        UIToolbar toolbar = jspPage.getToolBar(form);
        // 配置界面
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("配置使用此优惠券的具体条件");
        section.addLine("设置返点使用金额");

        // These are two per-user buffers. This page's buffer carries a message left for it, and
        // the modify page's buffer receives the success message before the redirect there.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(), "FrmCoupon.config")) {
            try (MemoryBuffer buffModify = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmCoupon.modify")) {
                // 下载配置
                ServiceSign svr = TradeServices.SvrCoupon.download.callLocal(this, DataRow.of("Code_", code));
                if (svr.isFail()) {
                    return jspPage.setMessage(svr.message());
                }
                // Config_ is a JSON data set whose head row is bound to the form, so the Amount_
                // field shows the stored value and the edited head is serialised back on save.
                DataRow record = svr.dataOut().head();
                int status = record.getInt("Status_");
                String config = record.getString("Config_");
                DataSet dataSet = new DataSet();
                dataSet.setJson(config);
                UIFormHorizontal search = jspPage.createSearch(buff);
                search.setAction("FrmCoupon.config");
                search.setId("couponForm");
                search.setRecord(dataSet.head());
                // Only a coupon with Status_ 0 gets a Save button and an editable amount field.
                if (status == 0) {
                    UIFooter footer = jspPage.getFooter();
                    footer.addButton("保存", "javascript:submitForm('couponForm','modify')");
                }
                StringField fdCode = new StringField(search, "code", "code");
                fdCode.setHidden(true);
                search.current().setValue(fdCode.getField(), code);
                new DoubleField(search, "返点金额", "Amount_").setReadonly(status != 0);

                search.readAll();
                String submit = form.getRequest().getParameter("opera");
                if (!Utils.isEmpty(submit)) {
                    // A blank or non-numeric amount is saved as 0.
                    double amount = Utils.strToDoubleDef(form.getRequest().getParameter("Amount_"), 0);
                    dataSet.head().setValue("Amount_", amount);
                    LocalService svr2 = new LocalService(form);
                    svr2.setSign(TradeServices.SvrCoupon.saveConfig);
                    svr2.dataIn().head().setValue("Code_", code);
                    svr2.dataIn().head().setValue("Config_", dataSet.json());
                    if (!svr2.exec()) {
                        jspPage.setMessage(svr2.message());
                        return jspPage;
                    }
                    // The message goes into the modify page's buffer because the redirect lands on
                    // that page.
                    buffModify.setValue("msg", "保存成功");
                    return new RedirectPage(form, "FrmCoupon.modify?code=" + code);
                } else {
                    // The buffered message is shown once and then cleared, so a reload does not
                    // repeat it.
                    String msg = jspPage.getValue(buff, "msg");
                    if (!Utils.isEmpty(msg)) {
                        jspPage.setMessage(msg);
                        buff.setValue("msg", "");
                    }
                }
            }
            return jspPage;
        }
    }

    /**
     * A backtick in couponCodes selects between two modes. With one, couponCodes is a comma list
     * of "code`it" keys checked against the order's coupon line; without one, it is a single
     * coupon code checked on its own.
     */
    @Override
    public boolean pass(String couponCodes, DataSet cdsTranB) throws DataValidateException {
        if (couponCodes.contains("`")) {
            // 多张优惠券
            double tAmount = 0;
            // The line with PartCode_ {09} is the coupon deduction line written by process, and
            // its absolute amount is what the listed coupons must cover. With no such line,
            // tAmount stays 0, the loop stops at once and CouponCode_ is set to an empty string.
            if (cdsTranB.locate("PartCode_", "{09}")) {
                tAmount = Math.abs(cdsTranB.getDouble("OriAmount_"));
            }
            String[] items = couponCodes.split(",");
            String str = "";
            for (String item : items) {
                // Coupons are consumed in list order only until the deduction is covered, and
                // later ones are left out of str. Example: a deduction of 70 with coupons worth 40
                // and 50 gives 70-40=30, then 30-50=-20, so both are kept.
                if (tAmount <= 0) {
                    break;
                }
                String code = item.split("`")[0];
                // str collects the consumed keys and skips any key whose text is already contained
                // in it.
                if ("".equals(str)) {
                    str = item;
                }
                if (!str.contains(item)) {
                    str = str + "," + item;
                }

                // 取出优惠券减免的额度
                MysqlQuery ds = new MysqlQuery(this);
                ds.add("select Config_,EndDate_ from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_h",
                        session.getCorpNo(), escapeSql(code));
                ds.openReadonly();

                // In this mode a missing or expired coupon throws, whereas the single-coupon path
                // below only returns false.
                if (ds.eof()) {
                    throw new DataValidateException("优惠券不存在，请删除重新选择添加！");
                }

                if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
                    throw new DataValidateException("优惠券已过期失效，请删除重新选择添加！");
                }

                String config = ds.getString("Config_");
                DataSet data = new DataSet().setJson(config);
                double amount = data.head().getDouble("Amount_");
                tAmount = tAmount - amount;
            }
            // A positive remainder means the deduction exceeds the total of the coupons walked;
            // e.g. a deduction of 100 against coupons of 40 and 50 leaves 10 and throws.
            if (tAmount > 0) {
                throw new DataValidateException("本次优惠使用金额不允许大于优惠券金额");
            }
            // The coupon line's CouponCode_ is replaced by the consumed keys.
            cdsTranB.edit();
            cdsTranB.setValue("CouponCode_", str);
            cdsTranB.post();
            return true;
        }

        // 单张优惠券
        // 取出优惠券减免的额度
        MysqlQuery ds = new MysqlQuery(this);
        // In single-code mode a missing or expired coupon yields false, and a found one passes
        // only if its configured amount is above zero.
        ds.add("select Config_,EndDate_ from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_h",
                session.getCorpNo(), escapeSql(couponCodes));
        ds.openReadonly();

        if (ds.eof()) {
            return false;
        }

        // 校验日期
        if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
            return false;
        }

        String config = ds.getString("Config_");
        DataSet dataSet = new DataSet().setJson(config);
        double amount = dataSet.head().getDouble("Amount_");
        return amount > 0;
    }

    /**
     * Applies one coupon detail (code, it) to order tbNo. Its amount is added to the order's
     * single coupon line together with what other coupons already put there, capped at the goods
     * total, and the header totals are then recomputed from all lines.
     */
    @Override
    public void process(String code, int it, String subject, String config, String tbNo) {
        // 取出优惠券使用的额度
        DataSet dataSet = new DataSet().setJson(config);
        DataRow record = dataSet.head();
        double couponAmount = record.getDouble("Amount_");

        MysqlQuery cdsTranB = new MysqlQuery(this);
        cdsTranB.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "OrdB", session.getCorpNo(),
                escapeSql(tbNo));
        cdsTranB.open();

        // This builds the detail's key within a CouponCode_ list; e.g. code C with it 2 gives
        // "C`2".
        String couponCode = code + "`" + it;

        double tAmount = 0;
        double tVirtualAmount = 0; // 非本次的虚拟金额
        // Goods lines add their signed amount to tAmount. The coupon line adds its absolute amount
        // to tVirtualAmount only when this key is not already in its list, so reapplying the same
        // coupon does not count it twice.
        while (cdsTranB.fetch()) {
            if ("{09}".equals(cdsTranB.getString("PartCode_"))) {
                if (!hasCouponCode(cdsTranB.getString("CouponCode_"), couponCode)) {
                    tVirtualAmount += Math.abs(cdsTranB.getDouble("OriAmount_"));
                }
            } else {
                tAmount += cdsTranB.getDouble("OriAmount_");
            }
        }
        // 非本次的优惠金额等于商品金额时不再处理
        if (tVirtualAmount == tAmount) {
            // Other coupons already deduct the full goods total, so nothing is changed.
            return;
        }
        // The coupon line holds one combined deduction, so the new amount is this coupon plus what
        // is already there. Example: goods of 100+50=150, an existing line of -30 from another key
        // and a coupon of 40 give a couponAmount of 70.
        couponAmount += tVirtualAmount;

        // 赋值到订单主单
        MysqlQuery cdsTranH = new MysqlQuery(this);
        cdsTranH.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "OrdH", session.getCorpNo(),
                escapeSql(tbNo));
        cdsTranH.open();

        // 按客户应收与未出货金额限制优惠金额
        if ("212017".equals(getCorpNo())) {
            // For this one corporation the deduction is also limited by the customer's AR
            // EndAmount_ for the current year-month plus the value of open, unshipped order lines.
            MysqlQuery cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select EndAmount_ from %s where CorpNo_='%s' and ObjCode_='%s' and YM_=%s and TB_='AR'",
                    "ARAPamount", getCorpNo(), escapeSql(cdsTranH.getString("CusCode_")),
                    new Datetime().getYearMonth());
            cdsTmp.open();
            double arAmount = 0d;
            if (!cdsTmp.eof()) {
                arAmount = cdsTmp.getDouble("EndAmount_");
            }
            MysqlQuery ds = new MysqlQuery(this);
            ds.add("select sum((b.Num_-b.OutNum_)*b.OriUP_) as OweAmount from %s h", "OrdH");
            ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdB");
            ds.add("where h.CorpNo_='%s' and h.CusCode_='%s' and b.Finish_=0 and b.Final_=1 and SpareNum_=0",
                    getCorpNo(), escapeSql(cdsTranH.getString("CusCode_")));
            ds.openReadonly();
            double oweAmount = ds.getDouble("OweAmount");
            double cashAmount = tAmount + arAmount + oweAmount;
            // The cap applies only when the combined figure is positive and below both the goods
            // total and the coupon amount. Example: goods of 150, AR of -120 and open lines of 0
            // give 30, so a deduction of 70 drops to 30.
            if (cashAmount > 0 && cashAmount < tAmount && cashAmount < couponAmount) {
                couponAmount = cashAmount;
            }
        }

        // 如果优惠券金额大于总金额，就把返点金额设置为总金额
        if (couponAmount > tAmount) {
            // Caps the deduction at the goods total; e.g. a coupon of 200 on 150 of goods deducts
            // 150.
            couponAmount = tAmount;
        }

        // Rewinds before locate so the search covers every line. An existing coupon line is edited
        // and gets this key appended to its list; otherwise a new line is appended.
        cdsTranB.first();
        if (cdsTranB.locate("PartCode_", "{09}")) {
            cdsTranB.edit();
            if (!hasCouponCode(cdsTranB.getString("CouponCode_"), couponCode)) {
                couponCode = cdsTranB.getString("CouponCode_") + "," + couponCode;
            }
        } else {
            // 生成订单明细
            cdsTranB.append();
            cdsTranB.setValue("CorpNo_", session.getCorpNo());
            cdsTranB.setValue("TBNo_", tbNo);
            // It_ takes the record number of the newly appended row.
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
            // Sets the out date three days from now. The quantity fields start at zero and Num_ at
            // 1, so the line's value comes only from the negative price set below.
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
        // The deduction is stored as a negative price and amount, e.g. 70 becomes -70.
        cdsTranB.setValue("GoodUP_", couponAmount * -1.0);
        cdsTranB.setValue("Discount_", 1);
        cdsTranB.setValue("OriUP_", couponAmount * -1.0);
        cdsTranB.setValue("OriAmount_", couponAmount * -1.0);
        cdsTranB.setValue("Remark_", subject);
        cdsTranB.setValue("CouponCode_", couponCode);
        cdsTranB.post();

        // Totals are rebuilt by summing every line after the post, coupon line included, so 150 of
        // goods with a -70 line gives 80 on OrdH.
        tAmount = 0;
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
     * Marks one coupon detail used (status 1, stamped with the current time) or sets another
     * status and clears UseDate_. A missing or expired coupon header, or a missing detail row,
     * makes it return without change.
     */
    @Override
    public void updateStatus(String code, int it, int status) throws DataValidateException {
        // 校验日期
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select EndDate_ from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_h", session.getCorpNo(),
                escapeSql(code));
        ds.openReadonly();

        if (ds.eof()) {
            return;
        }

        if (ds.getFastDate("EndDate_").compareTo(new FastDate()) < 0) {
            return;
        }

        ds.clear();
        ds.add("select * from %s", "t_coupon_b");
        ds.add("where CorpNo_='%s' and Code_='%s' and It_=%s", session.getCorpNo(), escapeSql(code), it);
        ds.open();
        if (ds.eof()) {
            return;
        }

        // Using an already-used detail throws, while setting any other status is allowed from any
        // state.
        if (status == 1 && ds.getInt("Status_") == 1) {
            throw new DataValidateException("此优惠券已使用，请删除已添加的优惠券重新添加！");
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
    public String getSubject() {
        return "充值抵现优惠券";
    }

    /**
     * Walks the comma list of "code`it" keys in order against the amount used. A coupon bigger
     * than what remains is cut to that remainder, and the difference is issued as a new coupon.
     * Example: 70 used with coupons of 40 and 50 keeps the 40 whole and leaves 30; the 50 is then
     * cut to 30 and a new coupon of 20 is created.
     */
    @Override
    public void splitCoupon(String couponCodes, double tAmount) throws DataValidateException {
        String[] items = couponCodes.split(",");
        for (String item : items) {
            if (tAmount <= 0) {
                break;
            }
            String couponCode = item.split("`")[0];
            // Each key must contain a backtick, otherwise index 1 is out of bounds.
            String couponIt = item.split("`")[1];
            // 取出优惠券信息
            MysqlQuery dsH = new MysqlQuery(this);
            dsH.add("select * from %s", "t_coupon_h");
            dsH.add("where CorpNo_='%s' and Code_='%s'", session.getCorpNo(), escapeSql(couponCode));
            dsH.open();

            MysqlQuery dsB = new MysqlQuery(this);
            dsB.add("select * from %s", "t_coupon_b");
            dsB.add("where CorpNo_='%s' and Code_='%s' and It_='%s'", session.getCorpNo(), escapeSql(couponCode),
                    escapeSql(couponIt));
            dsB.open();

            // 取出优惠券减免的额度
            String config = dsH.getString("Config_");
            DataSet data = new DataSet().setJson(config);
            double amount = data.head().getDouble("Amount_");

            // 若优惠券减免额度大于使用额度，就把优惠券拆分
            if (amount > tAmount) {
                // 把金额设置为本次使用金额
                data.head().setValue("Amount_", tAmount);
                // The cut is written to the header's Config_, which every detail row of that code
                // shares.
                dsH.edit();
                dsH.setValue("Config_", data.json());
                dsH.post();

                // 生成新的优惠券,金额为原优惠券金额-本次使用金额
                double couponAmount = amount - tAmount;
                createNew(dsH, dsB, couponAmount);
            }
            // Subtracts the full original amount, so the remainder goes negative once a cut
            // happens and the loop ends at the next key.
            tAmount -= amount;
        }
    }

    /**
     * Undoes one use of a "code`it" key. The detail row goes back to unused, then the newest
     * active coupon split from the same source is retired; if its matching detail is still unused,
     * its amount is first added back to this coupon.
     */
    @Override
    public void mergeCoupon(String couponCodes) {
        // 取出优惠券信息
        String couponCode = couponCodes.split("`")[0];
        String couponIt = couponCodes.split("`")[1];

        MysqlQuery dsH = new MysqlQuery(this);
        dsH.add("select * from %s", "t_coupon_h");
        dsH.add("where CorpNo_='%s' and Code_='%s'", session.getCorpNo(), escapeSql(couponCode));
        dsH.open();

        MysqlQuery dsB = new MysqlQuery(this);
        dsB.add("select * from %s", "t_coupon_b");
        dsB.add("where CorpNo_='%s' and Code_='%s' and It_='%s'", session.getCorpNo(), escapeSql(couponCode),
                escapeSql(couponIt));
        dsB.open();

        // 取出优惠券减免的额度
        String config = dsH.getString("Config_");
        DataSet data = new DataSet().setJson(config);

        // The source is the root UID_: SrcUID_ when this coupon is itself a split, otherwise its
        // own UID_, matching how createNew links splits.
        int uid = dsH.getInt("UID_");
        if (dsH.getInt("SrcUID_") != 0) {
            uid = dsH.getInt("SrcUID_");
        }

        // 更新优惠券为未使用
        dsB.edit();
        dsB.setValue("Status_", 0);
        dsB.setValue("UseDate_", null);
        dsB.post();

        // 取出由同一来源拆分出的最新优惠券
        MysqlQuery dsSrcH = new MysqlQuery(this);
        dsSrcH.add("select * from %s", "t_coupon_h");
        // Rows are sorted by UID_ descending, so the first row is the most recent split.
        dsSrcH.add("where CorpNo_='%s' and SrcUID_=%s and Status_=1 order by UID_ desc", session.getCorpNo(), uid);
        dsSrcH.open();

        if (dsSrcH.eof()) {
            return;
        }

        // 取出优惠券减免的额度
        String srcCouponCode = dsSrcH.getString("Code_");
        // When the newest split is this coupon itself, there is nothing to fold back.
        if (srcCouponCode.equals(couponCode)) {
            return;
        }
        DataSet dataSrc = new DataSet().setJson(dsSrcH.getString("Config_"));

        MysqlQuery dsSrcB = new MysqlQuery(this);
        dsSrcB.add("select * from %s", "t_coupon_b");
        dsSrcB.add("where CorpNo_='%s' and Code_='%s' and It_='%s'", session.getCorpNo(), escapeSql(srcCouponCode),
                escapeSql(couponIt));
        dsSrcB.open();

        // The amount is returned only if the split's detail with the same It_ is unused, but the
        // split header is retired (Status_ -1, Final_ false) either way.
        if (dsSrcB.getInt("Status_") == 0) {
            data.head().setValue("Amount_", data.head().getDouble("Amount_") + dataSrc.head().getDouble("Amount_"));
            dsH.edit();
            dsH.setValue("Config_", data.json());
            dsH.post();
        }
        dsSrcH.edit();
        dsSrcH.setValue("Status_", -1);
        dsSrcH.setValue("Final_", false);
        dsSrcH.setValue("UpdateDate_", new Datetime());
        dsSrcH.setValue("UpdateUser_", session.getUserCode());
        dsSrcH.post();
    }

    /**
     * Builds the display text from the prefix plus the amount with at most two decimals, e.g. 12.5
     * gives "抵现12.5".
     */
    @Override
    public String getCouponConfigInfo(String config) {
        DataSet data = new DataSet().setJson(config);
        double amount = data.head().getDouble("Amount_");
        return "抵现" + Utils.formatFloat("#.##", amount);
    }

    @Override
    public int maxSelect() {
        return 10;
    }

    /**
     * Doubles backslashes and backslash-escapes single quotes for values placed inside quoted
     * literals in the query text; null is returned unchanged.
     */
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Checks for an exact element in a comma list, so "A`1,B`2" holds "B`2" but not "B`". codes
     * must not be null.
     */
    private static boolean hasCouponCode(String codes, String couponCode) {
        return Arrays.asList(codes.split(",")).contains(couponCode);
    }

    /**
     * Writes the remainder coupon: a new code from getNewCouponNo, active status, several fields
     * copied from the source header, a config holding only Amount_, and a Status_ 0 copy of each
     * row of dsB.
     */
    private void createNew(MysqlQuery dsH, MysqlQuery dsB, double couponAmount) throws DataValidateException {
        String couponNo = getNewCouponNo();
        MysqlQuery dsNewH = new MysqlQuery(this);
        dsNewH.add("select * from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_h", session.getCorpNo(), couponNo);
        dsNewH.open();
        if (!dsNewH.eof()) {
            throw new DataValidateException("此优惠券编号已存在！");
        }
        dsNewH.append();
        dsNewH.setValue("CorpNo_", session.getCorpNo());
        dsNewH.setValue("Code_", couponNo);
        dsNewH.setValue("Final_", true);
        dsNewH.setValue("Status_", 1);
        dsNewH.copyRecord(dsH.current(), "Subject_,BeginDate_,EndDate_,Remark_,Num_,Class_".split(","));
        DataSet dataSet = new DataSet();
        dataSet.head().setValue("Amount_", Utils.roundTo(couponAmount, -2));
        dsNewH.setValue("Config_", dataSet.json());
        dsNewH.setValue("UpdateUser_", session.getUserCode());
        dsNewH.setValue("UpdateDate_", new Datetime());
        dsNewH.setValue("AppUser_", session.getUserCode());
        dsNewH.setValue("AppDate_", new Datetime());
        // Always points at the root coupon, so splits of splits share one SrcUID_ that mergeCoupon
        // can search by.
        dsNewH.setValue("SrcUID_", dsH.getInt("SrcUID_") != 0 ? dsH.getInt("SrcUID_") : dsH.getInt("UID_"));
        dsNewH.post();

        // 优惠券信息
        MysqlQuery dsNewB = new MysqlQuery(this);
        dsNewB.add("select * from %s where CorpNo_='%s' and Code_='%s'", "t_coupon_b", session.getCorpNo(), couponNo);
        dsNewB.open();
        while (dsB.fetch()) {
            dsNewB.append();
            dsNewB.setValue("CorpNo_", getCorpNo());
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
     * Takes the newest nine-character YHQ code, adds one to the digits after the prefix and
     * zero-pads the result to six digits. For example, YHQ000123 gives YHQ000124. When no such
     * code exists the result is YHQ000001, and an unparsable suffix counts as 0.
     */
    private String getNewCouponNo() throws DataValidateException {
        int i = 1;
        BuildQuery f = new BuildQuery(this);
        f.setMaximum(1);
        // 确定查询条件
        f.byField("CorpNo_", session.getCorpNo());
        f.byParam("Code_ like 'YHQ%%' and length(Code_)=9");

        f.add("select Code_ from %s", "t_coupon_h");
        f.setOrderText("order by UID_ desc");

        f.openReadonly();
        if (!f.dataSet().eof()) {
            String code = f.dataSet().getString("Code_");
            // 结尾编号加1
            i = Utils.strToIntDef(Utils.copy(code, 4, code.length()), 0) + 1;
        }
        // Six digits are the most the nine-character format can hold.
        if (i > 999999) {
            throw new DataValidateException("编码总数大于 999999，系统暂不支持！");
        }

        // 补零操作
        var val = "000000000" + Utils.intToStr(i);
        val = "YHQ" + Utils.copy(val, val.length() - 5, val.length());
        return val;
    }
}
