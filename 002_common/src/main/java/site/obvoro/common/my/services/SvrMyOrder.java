/*
 * Lists the current user's sales orders and turns chosen order lines into a BC document. `search`
 * reads order heads and lines for the current company and user within a date range, filtered by a
 * status code. It then adds an image URL, a production stage and, for status 3, a waiting quantity
 * to each row. `makeBCOrder` builds a BC head from the customer record and saves it through
 * `TAppTranBC.append`. It then copies each requested order line, found by `seachOD`, into body
 * rows and saves them through `TAppTranBC.modify`, committing the transaction only after both
 * calls succeed.
 */
package site.obvoro.common.my.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.plugins.PluginFactory;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.admin.services.options.corp.EnableMultiUnitQuotePriceCC;
import site.obvoro.common.admin.services.options.user.LocalDefaultWHOut;
import site.obvoro.common.admin.services.options.user.SalesValueByCusInfo;
import site.obvoro.common.finance.entity.CurrencyHeadEntity;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.menus.utils.CusMenus;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.pdm.utils.PartInfoImage;
import site.obvoro.common.trade.TradeServices;

@Component
public class SvrMyOrder implements IService {

    @Description("查询我的订单服务")
    public DataSet search(IHandle handle, DataRow headIn) throws DataValidateException {
        if (!headIn.hasValue("TBDate_From"))
            return new DataSet().setMessage(Lang.as("起始日期不允许为空！"));
        if (!headIn.hasValue("TBDate_To"))
            return new DataSet().setMessage(Lang.as("截止日期不允许为空！"));
        BuildQuery ds = new BuildQuery(handle);
        ds.byField("h.CorpNo_", handle.getCorpNo());
        ds.byBetween("h.TBDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));
        ds.byField("h.TB_", TBType.OD.name());
        ds.byField("h.SalesCode_", handle.getUserCode());
        // 订单状态：1未排产、2已排产、3待交货、4已完成，其它值查询未生效的订单
        int status = headIn.getInt("Status_");
        if (headIn.hasValue("Status_")) {
            // Status 1 means not scheduled (ToMK_ 0). Status 2 means scheduled but production not
            // closed (MKFinish_ below 2). Status 3 means ready to deliver (ToMK_ 2 or MKFinish_
            // 2). Status 4 means any finished line. Statuses 1 to 4 require an effective head
            // (Status_ 1); any other given value selects heads with Status_ 0.
            switch (status) {
                case 1 -> {
                    ds.byField("h.Status_", 1);
                    ds.byField("b.ToMK_", 0);
                    ds.byField("b.Finish_", 0);
                }
                case 2 -> {
                    ds.byField("h.Status_", 1);
                    ds.byField("b.ToMK_", 1);
                    ds.byField("b.Finish_", 0);
                    ds.byParam("b.MKFinish_<2");
                }
                case 3 -> {
                    ds.byField("h.Status_", 1);
                    ds.byParam("b.ToMK_=2 or b.MKFinish_=2");
                    ds.byField("b.Finish_", 0);
                }
                case 4 -> {
                    ds.byField("h.Status_", 1);
                    ds.byParam("b.Finish_>0");
                }
                default -> ds.byField("h.Status_", 0);
            }
        }
        if (headIn.hasValue("CusCode_"))
            ds.byField("h.CusCode_", headIn.getString("CusCode_"));
        // NotFMakeNum is the quantity made but not yet stocked in, MakeNum_ minus InNum_.
        ds.add("select h.TBNo_,h.TOriAmount_,h.TBDate_,h.CusCode_,h.RDCode_,h.AddressCode_,c.ShortName_ as CusName_,");
        ds.add("b.PartCode_,b.Finish_,b.Desc_,b.Spec_,b.Num_,b.OriUP_,b.OutNum_,b.InNum_,");
        ds.add("(b.MakeNum_-b.InNum_) as NotFMakeNum,b.It_,b.ToMK_,b.MKFinish_,b.PlanNum_,b.It_,wh.Stock_");
        ds.add("from %s h ", "ordh");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ ", "OrdB");
        ds.add("inner join %s c on c.CorpNo_=h.CorpNo_ and c.Code_=h.CusCode_ ", "cusinfo");
        // Stock comes from this month's StockNum row for the line's part and warehouse. With a
        // left join, a line with no such row is still returned.
        ds.add("left join %s wh on wh.CorpNo_='%s' and wh.YM_=%s and wh.PartCode_=b.PartCode_ and wh.CWCode_=b.CWCode_",
                "StockNum", handle.getCorpNo(), new Datetime().getYearMonth());

        MysqlQuery cdsTmp = ds.openReadonly();
        // Collects the distinct part codes of all rows up front for PartInfoImage, which then
        // resolves each row's image by part code inside the loop.
        var partCodes = cdsTmp.records().stream().map(item -> item.getString("PartCode_")).distinct().toList();
        var partImage = new PartInfoImage(handle, partCodes);
        var imageConfig = SpringBean.get(ImageConfig.class);
        while (cdsTmp.fetch()) {
            cdsTmp.setValue("ImgUrl_", partImage.getPartImage(cdsTmp.getString("PartCode_")));
            // A part with no image gets the placeholder URL from ImageConfig, so ImgUrl_ is never
            // left empty.
            if (Utils.isEmpty(cdsTmp.getString("ImgUrl_"))) {
                cdsTmp.setValue("ImgUrl_", imageConfig.BLOCK301_LEFT());
            }
            // Schedule_ stores a ScheduleStatu ordinal, chosen in this order: MKFinish_ 2 gives 4,
            // MKFinish_ 1 gives 3, and PlanNum_ above 0 gives 2. Otherwise ToMK_ decides: 0 gives
            // 0, 1 gives 1, 2 gives 3, anything else gives 0. For example, MKFinish_ 0, PlanNum_ 5
            // and ToMK_ 1 gives 2, because PlanNum_ is tested before ToMK_.
            if (cdsTmp.getInt("MKFinish_") == 2) {
                cdsTmp.setValue("Schedule_", ScheduleStatu.已结案.ordinal());
            } else if (cdsTmp.getInt("MKFinish_") == 1) {
                cdsTmp.setValue("Schedule_", ScheduleStatu.已完成.ordinal());
            } else if (cdsTmp.getDouble("PlanNum_") > 0) {
                cdsTmp.setValue("Schedule_", ScheduleStatu.生产中.ordinal());
            } else {
                switch (cdsTmp.getInt("ToMK_")) {
                    case 0 -> cdsTmp.setValue("Schedule_", ScheduleStatu.未排产.ordinal());
                    case 1 -> cdsTmp.setValue("Schedule_", ScheduleStatu.已排产.ordinal());
                    case 2 -> cdsTmp.setValue("Schedule_", ScheduleStatu.已完成.ordinal());
                    default -> cdsTmp.setValue("Schedule_", ScheduleStatu.未排产.ordinal());
                }
            }
            // Only the ready-to-deliver filter adds WaitNum, which is the ordered quantity less
            // what has shipped and what sits on unconfirmed shipments. For example, Num_ 100,
            // OutNum_ 30 and 20 pending gives 70 − 20 = 50.
            if (status == 3) {
                double num = cdsTmp.getDouble("Num_");
                double outNum = cdsTmp.getDouble("OutNum_");
                double surPlus = this.getWaitNum(handle, cdsTmp.getString("TBNo_"), cdsTmp.getInt("It_"));
                double waitNum = num - outNum - surPlus;
                cdsTmp.setValue("WaitNum", waitNum);
            }
        }
        // The rows were filled in place on the read-only query, so storage is disabled on the
        // returned set.
        return cdsTmp.setState(1).disableStorage();
    }

    /**
     * Sums the quantities on TranB1B lines that point to this order number and line through
     * OrdNo_/OrdIt_, counting only those whose TranB1H head has Status_ 0 and Final_ 0. It returns
     * 0 when the query yields no row.
     */
    private double getWaitNum(IHandle handle, String tbNo, int it) {
        double result = 0;
        BuildQuery f = new BuildQuery(handle);
        f.byField("b.CorpNo_", handle.getCorpNo());
        f.byField("b.OrdNo_", tbNo);
        f.byField("b.OrdIt_", it);
        f.byParam("h.Status_=0 and h.Final_=0");
        f.add("select sum(b.Num_) as Num_ from %s b ", "TranB1B");
        f.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1H");
        MysqlQuery ds = f.open();
        if (!ds.eof())
            result = ds.getDouble("Num_");
        return result;
    }

    // 0：未排产，1：已排产、2：生产中、3：已完成、4：已结案
    public enum ScheduleStatu {未排产, 已排产, 生产中, 已完成, 已结案}

    /**
     * dataIn carries CusCode_ in its head and, per row, OrdNo_, OrdIt_ and WaitNum_, the quantity
     * to ship. On success the result head holds only the new BC number (TBNo_).
     */
    public DataSet makeBCOrder(IHandle handle, DataSet dataIn) {
        String cusCode = dataIn.head().getString("CusCode_");
        String localWHCode = Application.getBean(LocalDefaultWHOut.class).getValue(handle);
        // The user's own default outbound warehouse wins; if it is blank after trimming, the
        // company's default warehouse code is used.
        String whCode = localWHCode.trim().isEmpty() ? DefaultCWCode.getString(handle) : localWHCode;
        try (Transaction tx = new Transaction(handle)) {
            // 校验客户是否有效
            CusInfoEntity entityCus = EntityOne.open(handle, CusInfoEntity.class, cusCode)
                    .isEmptyThrow(() -> new CusNotFindException(cusCode))
                    .get();

            DataSet data = new DataSet();
            DataRow head = data.head();
            head.setValue("ID_", Utils.newGuid());
            head.setValue("TB_", TBType.BC.name());
            head.setValue("WHCode_", whCode);
            head.setValue("CusCode_", cusCode);
            head.setValue("RecCode_", cusCode);
            head.setValue("DeptCode_", "10050008");

            // With the SalesValueByCusInfo option on, the salesperson comes from the customer
            // record instead of the calling user.
            boolean salesValueByCusInfo = SalesValueByCusInfo.isOn(handle);
            if (salesValueByCusInfo) {
                head.setValue("SalesCode_", entityCus.getSalesCode_());
            } else {
                head.setValue("SalesCode_", handle.getUserCode());
            }

            head.setValue("SellsName_", handle.getSession().getUserName());
            head.setValue("PayType_", 1);

            CurrencyRate currencyRate = SpringBean.get(CurrencyRate.class);
            // A user who has the FrmCurrencyRate menu gets the customer's currency; other users
            // get the default currency. ExRate_ is that currency's latest rate, or 1.0 when no
            // currency record exists.
            if (CusMenus.isOrderMenu(handle, "FrmCurrencyRate"))
                head.setValue("Currency_", entityCus.getCurrency_());
            else {
                head.setValue("Currency_", currencyRate.getDefaultCurrency(handle));
            }
            head.setValue("ExRate_", EntityQuery.findOne(handle, CurrencyHeadEntity.class, head.getString("Currency_"))
                    .map(CurrencyHeadEntity::getNewRate_)
                    .orElse(1.0));

            head.setValue("Tax_", 0);
            head.setValue("Status_", 0);
            head.setValue("TBDate_", new FastDate());
            head.setValue("CashAmount_", 0);
            head.setValue("CorpNo_", handle.getCorpNo());
            head.setValue("Final_", false);

            head.setValue("TaxRate_", entityCus.getTaxRate_());
            head.setValue("Area1_", entityCus.getArea1_());
            head.setValue("Area2_", entityCus.getArea2_());
            head.setValue("Area3_", entityCus.getArea3_());
            head.setValue("Area4_", entityCus.getArea4_());
            head.setValue("Area5_", entityCus.getArea5_());
            head.setValue("Address_", entityCus.getAddress_());
            head.setValue("Contact_", entityCus.getContact_());
            head.setValue("Tel_", entityCus.getMobile_());

            // 保存表单
            ServiceSign svr = TradeServices.TAppTranBC.append.callLocal(handle, data);
            // The append call creates the head and assigns the BC number. A failure is rethrown
            // and caught at the end of the method, so the method returns a message without
            // committing.
            if (svr.isFail()) {
                throw new DataValidateException(svr.message());
            }
            String bcNo = svr.dataOut().head().getString("TBNo_");

            // The same menu check as for the currency; it picks how amounts are formatted further
            // down.
            boolean isOrdermenu = CusMenus.isOrderMenu(handle, "FrmCurrencyRate");
            boolean multiUnitQuote = EnableMultiUnitQuotePriceCC.isOn(handle);

            DataSet dataBC = new DataSet();
            // The body set starts from the saved head as returned by append, so the modify call
            // sees the assigned TBNo_.
            dataBC.head().copyValues(svr.dataOut().head());

            // 逐笔复制订单明细到单身
            while (dataIn.fetch()) {
                String ordNo = dataIn.getString("OrdNo_");
                int ordIt = dataIn.getInt("OrdIt_");
                double num = dataIn.getDouble("WaitNum_");
                // Each requested row is looked up again by order number and line, so prices, units
                // and stock come from the order line as it stands now.
                DataSet dataOD = this.seachOD(handle, ordNo, ordIt);
                dataBC.append();
                // Num_ and SpareNum_ copied here are the order's remaining quantities from
                // seachOD. Num_ is replaced just below by the requested quantity.
                dataBC.copyRecord(dataOD.current(), new String[]{"GoodUP_", "Desc_", "Spec_",
                        "OriUP_", "Unit_", "Unit1_", "Rate1_", "UPControl_", "Num_", "SpareNum_",
                        "CWCode_", "PartCode_", "SPNo_", "OriAmount_"});
                dataBC.setValue("SalesScale_", dataOD.getDouble("SalesScale_"));
                // 折扣 = 单价 / 标准价
                if (dataBC.getDouble("OriUP_") == 0 || dataBC.getDouble("GoodUP_") == 0)
                    dataBC.setValue("Discount_", 1);
                else
                    dataBC.setValue("Discount_", Utils.formatFloat("0.##", dataBC.getDouble("OriUP_") / dataBC.getDouble("GoodUP_")));
                dataBC.setValue("Num_", num);
                dataBC.setValue("ManageNo_", dataOD.getString("ManageNo_"));
                dataBC.setValue("OrdNo_", dataOD.getString("TBNo_"));
                dataBC.setValue("OrdIt_", dataOD.getInt("It_"));
                dataBC.setValue("MakeNum_", 0);
                dataBC.setValue("CorpNo_", dataBC.head().getString("CorpNo_"));
                // Line numbers follow the position of each appended row, so they run in the order
                // of dataIn's rows.
                dataBC.setValue("It_", dataBC.recNo());
                dataBC.setValue("TBNo_", bcNo);
                dataBC.setValue("Final_", false);
                // 赠品的处理
                if (dataOD.getBoolean("IsFree_")) {
                    dataBC.setValue("IsFree_", true);
                    dataBC.setValue("SpareNum_", dataBC.getDouble("Num_"));
                } else {
                    dataBC.setValue("IsFree_", false);
                }
                dataBC.setValue("CurStock_", dataOD.getDouble("Stock"));
                dataBC.setValue("OutDate_", new Datetime().inc(Datetime.DateType.Day, 3));
                // A zero ratio is forced to 1 before dividing. For example, Num_ 24 and Rate1_ 12
                // give Num1_ 2.
                if (dataBC.getDouble("Rate1_") == 0) {
                    dataBC.setValue("Rate1_", 1);
                }
                dataBC.setValue("Num1_", dataBC.getDouble("Num_") / dataBC.getDouble("Rate1_"));
                dataBC.setValue("BoxOriUP_", dataOD.getString("BoxOriUP_"));
                // 赠品金额设0
                if (dataOD.getDouble("SpareNum_") > 0) {
                    dataBC.setValue("OriAmount_", 0);
                    dataBC.setValue("BoxOriAmount_", 0);
                    continue;
                }

                boolean calcAmount;
                // 指定客户专属：出货数量等于订单数量时不计算金额
                if (PluginFactory.enabled(this, CustomerList.Customer_JiangShan.class) && dataOD.getDouble("OrdNum_") == num) {
                    calcAmount = false;
                } else {
                    calcAmount = true;
                }

                // With the currency menu, amounts are formatted for the head's currency. Otherwise
                // OriAmount_ is rounded to two decimals, and BoxOriAmount_ is left unrounded.
                // BoxOriAmount_ is computed only when multi-unit quoting is enabled.
                if (isOrdermenu) {
                    if (calcAmount)
                        dataBC.setValue("OriAmount_", currencyRate.formatAmount(handle, head.getString("Currency_"),
                                dataBC.getDouble("OriUP_") * dataBC.getDouble("Num_")));
                    if (multiUnitQuote)
                        dataBC.setValue("BoxOriAmount_", currencyRate.formatAmount(handle, head.getString("Currency_"),
                                dataBC.getDouble("Num1_") * dataBC.getDouble("BoxOriUP_")));
                } else {
                    if (calcAmount)
                        dataBC.setValue("OriAmount_", Utils.roundTo(dataBC.getDouble("Num_") * dataBC.getDouble("OriUP_"), -2));
                    if (multiUnitQuote)
                        dataBC.setValue("BoxOriAmount_", dataBC.getDouble("Num1_") * dataBC.getDouble("BoxOriUP_"));
                }
            }
            // Saves the body rows; a failure is thrown before the commit.
            ServiceSign svr2 = TradeServices.TAppTranBC.modify.callLocal(handle, dataBC);
            if (svr2.isFail()) {
                throw new DataValidateException(svr2.message());
            }
            // Commits only after both the head and the body have been saved.
            tx.commit();
            DataSet dataOut = new DataSet();
            dataOut.head().setValue("TBNo_", bcNo);
            return dataOut.setOk();
        } catch (CusNotFindException | DataValidateException e) {
            return new DataSet().setMessage(e.getMessage());
        }
    }

    /**
     * Reads a single order line. Num_ is the remaining quantity (Num_ − OutNum_ + RetNum_),
     * SpareNum_ is the unshipped spare quantity, and OrdNum_ keeps the original ordered quantity.
     */
    private DataSet seachOD(IHandle handle, String ordNo, int ordIt) {
        BuildQuery f = new BuildQuery(handle);
        f.byField("H.CorpNo_", handle.getCorpNo());
        f.byField("H.TBNo_", ordNo);
        f.byField("B.It_", ordIt);
        f.add("select H.TBDate_,H.TBNo_,H.WHCode_,H.CusOrdNo_,H.ManageNo_,H.SalesScale_,B.It_,B.PartCode_,B.Desc_,");
        f.add("B.Spec_,B.Unit_,H.Remark_ as HRemark,B.Remark_ as BRemark,b.CWCode_,b.Rate1_,B.BoxOriUP_,B.BoxOriAmount_,");
        f.add("B.Num_ as OrdNum_,B.SpareNum_ as OrdSpareNum_,B.GoodUP_,H.Currency_,B.CusPurNo_,B.CusPurIt_,B.Unit1_,");
        f.add("B.Discount_,B.OriUP_,B.OriAmount_,B.UPControl_,B.OutDate_,B.OutNum_,B.SpareOut_,B.SPNo_,B.Num1_,");
        f.add("(B.Num_-B.OutNum_+B.RetNum_) as Num_,(B.SpareNum_-B.SpareOut_) as SpareNum_,B.Remark_,H.RDCode_,");
        f.add("H.AddressCode_,pi.Class1_,pi.Class2_,pi.Class3_,wh.Stock_ as Stock");
        f.add("from %s H", "OrdH");
        f.add("inner join %s B On H.CorpNo_=B.CorpNo_ and H.TBNo_=B.TBNo_ ", "OrdB");
        f.add("inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_ ", "PartInfo");
        // The doubled percent signs produce a literal %Y%m once add formats the text, so MySQL
        // matches StockNum to the current year-month.
        f.add("left join %s wh on wh.CorpNo_=B.CorpNo_ and wh.YM_=date_format(now(),'%%Y%%m')", "StockNum");
        f.add("and wh.PartCode_=B.PartCode_ and wh.CWCode_=B.CWCode_ ");
        // 排序：单号、序号、日期
        f.setOrderText("order by B.TBNo_,B.It_,H.TBDate_");
        f.openReadonly();
        return f.dataSet();
    }

}
