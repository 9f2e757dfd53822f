/*
 * Converts the nonzero-quantity MakeListB rows of one order into purchase documents and production
 * (MK) documents, then marks those rows as processed. createDA reads the rows joined with
 * PartInfo, sorted so that rows sharing a supplier and lead-day value sit together. Rows at BOM
 * level 1 to 9 are summed per part into an in-memory set for production; every other row becomes a
 * purchase line in a DaStore, and a new store (new or reused purchase document) is opened whenever
 * the resolved supplier or lead days change. After the purchase stores are saved, the production
 * set is split by department and lead days, and each group goes through createMK, which appends an
 * MK document and then runs its status update. updateMakelistB then finalises the rows and sets
 * the order head's ToDA_. init must run before createDA because it supplies the handle, order
 * number, default supplier and currency helper.
 */
package site.obvoro.common.make.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.MysqlServer;
import cn.cerc.db.other.CountRecord;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.plugins.PluginFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import site.obvoro.common.accounting.services.book.UpdateManager;
import site.obvoro.common.admin.config.SystemTable;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.DADefaultSupCode;
import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.admin.services.options.corp.EnableMultiUnitQuotePrice;
import site.obvoro.common.admin.services.options.user.LocalDefaultWHIn;
import site.obvoro.common.admin.utils.BuildTBNo;
import site.obvoro.common.cash.entity.CurrencyHeadEntity;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.menus.utils.CusMenus;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pur.services.CreatePur;
import site.obvoro.common.pur.services.DaStore;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.scm.utils.GetSupProductPrice;
import site.obvoro.common.stock.bo.GetPartInfo;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.common.stock.bo.StockTotalBook;

/**
 * One instance works on the single order number given to init; createDA relies on the fields init
 * sets.
 */
@LastModified(name = "王明", date = "2023-12-13")
public class CreateDAByMakeList {
    /**
     * Fallback supplier read once in init; used only when a part has neither SupCode_ nor
     * LastSupCode_.
     */
    private String defaultSupCode;
    private IHandle handle;
    private String ordNo;
    /**
     * Supplies the default currency and the currency-aware amount formatting used when box prices
     * are filled in.
     */
    public CurrencyRate currencyRate;

    /**
     * Must be called before createDA; without it handle is null and every query in this class
     * fails.
     */
    public void init(IHandle handle, String ordNo) throws ServiceExecuteException {
        this.handle = handle;
        this.ordNo = ordNo;
        this.defaultSupCode = Application.getBean(DADefaultSupCode.class).getValue(handle);
        this.currencyRate = new CurrencyRate();
    }

    /**
     * Throws WorkingException when the order head is missing, when no supplier can be resolved for
     * a purchased part, or when a production group has no department.
     */
    public void createDA() throws DataException {
        // 按供应商及采购提前天数分组，得出要生成几张采购单
        BuildQuery f = new BuildQuery(handle);
        f.byField("mb.CorpNo_", handle.getCorpNo());
        f.byField("mb.OrdNo_", ordNo);
        f.byParam("mb.ReqNum_<>0");
        f.add("select mb.*,pi.SupCode_,pi.LastSupCode_,pi.PurFrontDay_,pi.BomLevel_,pi.CWCode_,pi.DeptCode_,pi.Class1_,pi.Class2_,pi.Brand_");
        f.add("from %s mb", "MakeListB");
        f.add("inner join %s pi on pi.CorpNo_=mb.CorpNo_ and pi.Code_=mb.PartCode_", "PartInfo");
        // This ordering keeps rows with the same supplier and lead days next to each other, so the
        // loop below opens one purchase document per run of such rows rather than one per row.
        f.setOrderText("order by pi.SupCode_,pi.LastSupCode_,pi.PurFrontDay_,pi.BomLevel_");

        MysqlQuery cdsList = f.open();

        BuildQuery qOrd = new BuildQuery(handle);
        qOrd.byField("CorpNo_", handle.getCorpNo());
        qOrd.byField("TBNo_", this.ordNo);
        qOrd.add("select ManageNo_,DeptCode_,CusCode_ from %s", "OrdH");
        MysqlQuery cdsOrd = qOrd.open();
        // Only the first matching OrdH row is read; with none, the whole run stops before anything
        // is written.
        if (cdsOrd.eof()) {
            throw new WorkingException(String.format(Lang.as("订单单号 %s 不存在"), this.ordNo));
        }
        // Example: an empty ManageNo_ on order OD001 gives manageNo OD001, which is then used to
        // find or create purchase heads and MK heads.
        String manageNo = "".equals(cdsOrd.getString("ManageNo_")) ? this.ordNo : cdsOrd.getString("ManageNo_");
        String cusCode = cdsOrd.getString("CusCode_");
        String deptCode = cdsOrd.getString("DeptCode_");

        // 获取订单备注信息
        MysqlQuery cdsOrdB = null;
        // Order-line remarks are loaded only when a Plugin_MakeList_toDA_execute plugin exists;
        // otherwise cdsOrdB stays null, and the getMKRemark flag keeps getMKRemark from being
        // called with it.
        Optional<Plugin_MakeList_toDA_execute> one = PluginFactory.getPlugin(handle, Plugin_MakeList_toDA_execute.class);
        boolean getMKRemark = one.isPresent();
        if (getMKRemark) {
            BuildQuery qOrdB = new BuildQuery(handle);
            qOrdB.byField("CorpNo_", handle.getCorpNo());
            qOrdB.byField("TBNo_", this.ordNo);
            qOrdB.add("select * from %s", "OrdB");
            cdsOrdB = qOrdB.open();
        }

        String whCode = Application.getBean(DefaultCWCode.class).getValue(handle);
        CreatePur pur = new CreatePur(handle);
        // 取当前用户自动生成的采购单指定仓库，默认仓库
        String userCWCode = getUserOptionCode();
        if (!"".equals(userCWCode)) {
            whCode = userCWCode;
        }

        // Both start empty, and curSupCode is never empty by the time it is compared, so the first
        // purchase row always opens a store.
        String lastSupCode = "";
        String lastPurFrontDay = "";
        DaStore store = null;
        // itemsMK holds one row per part code bound for production; itemsDA holds each purchase
        // document number touched, only to know whether any store needs a final save.
        DataSet itemsMK = new DataSet();
        DataSet itemsDA = new DataSet();
        // When this menu is enabled, the supplier's own currency is used; otherwise the company
        // default currency is used.
        boolean isOrderMenu = CusMenus.isOrderMenu(handle,
                "FrmCurrencyRate");
        boolean multiQuote = EnableMultiUnitQuotePrice.isOn(handle);
        cdsList.first();
        while (cdsList.fetch()) {
            String partCode = cdsList.getString("PartCode_");
            // Rows already processed (PurStatus_ other than 0) are skipped, so running this twice
            // on the same order does not create duplicate documents for them.
            if (cdsList.getInt("PurStatus_") != 0) {
                continue;
            }
            double reqNum = cdsList.getDouble("ReqNum_");
            // For company 204017 and the listed Class1_, Class2_ or Brand_ values, NeedNum_
            // replaces ReqNum_ as the quantity.
            if ("204017".equals(handle.getCorpNo()) && (("半成品类".equals(cdsList.getString("Class1_"))) || ("包材".equals(cdsList.getString("Class2_"))) || ("主料".equals(cdsList.getString("Brand_"))) || ("钜祥成品".equals(cdsList.getString("Class2_"))))) {
                reqNum = cdsList.getDouble("NeedNum_");
            }
            // Zero or negative quantities produce no purchase or production line.
            if (reqNum <= 0) {
                continue;
            }
            // BOM levels 1 to 9 go to production. A part seen twice, with quantities 2 and 3, ends
            // up as one row with 5, keeping the supplier, lead days and department from its first
            // occurrence.
            if (cdsList.getInt("BomLevel_") > 0 && cdsList.getInt("BomLevel_") < 10) {
                if (itemsMK.locate("PartCode_", partCode)) {
                    itemsMK.setValue("ReqNum_", itemsMK.getDouble("ReqNum_") + reqNum);
                } else {
                    itemsMK.append();
                    itemsMK.setValue("PartCode_", partCode);
                    itemsMK.setValue("ReqNum_", reqNum);
                    itemsMK.setValue("SupCode_", cdsList.getString("SupCode_"));
                    itemsMK.setValue("PurFrontDay_", cdsList.getString("PurFrontDay_"));
                    itemsMK.setValue("DeptCode_", cdsList.getString("DeptCode_"));
                }
            } else {
                String curSupCode;
                String cwCode = cdsList.getString("CWCode_");
                String purFrontDay = cdsList.getString("PurFrontDay_");
                // 取采购供应商，当主供应商没填时，取最后采购过的供应商，如果都没有，则取默认供应商
                if (!"".equals(cdsList.getString("SupCode_"))) {
                    curSupCode = cdsList.getString("SupCode_");
                } else {
                    if (!"".equals(cdsList.getString("LastSupCode_"))) {
                        curSupCode = cdsList.getString("LastSupCode_");
                    } else {
                        curSupCode = this.defaultSupCode;
                    }
                }
                // Reached only when SupCode_, LastSupCode_ and the default supplier are all empty.
                if ("".equals(curSupCode)) {
                    throw new WorkingException(String.format(Lang.as("商品编号 %s 没有找到可下单的供应商，作业停止！"), partCode));
                }
                if (notExists(curSupCode)) {
                    throw new WorkingException(String.format(Lang.as("供应商代码 %s 不存在！"), curSupCode));
                }
                // 最终币别由供应商自已设定
                String currency;
                if (isOrderMenu) {
                    SupInfoEntity supInfo = EntityQuery.findOne(handle, SupInfoEntity.class, curSupCode)
                            .orElseThrow(() -> new SupNotFindException(curSupCode));
                    currency = supInfo.getCurrency_();
                } else {
                    currency = this.currencyRate.getDefaultCurrency(handle);
                }
                // Falls back to the helper's built-in default when the supplier or company setting
                // gives no currency.
                if (Utils.isEmpty(currency)) {
                    currency = this.currencyRate.DefaultCurrency();
                }
                // A currency with no CurrencyHead row gets an exchange rate of 1.
                double exRate = EntityQuery
                        .findOne(handle, CurrencyHeadEntity.class, currency)
                        .map(CurrencyHeadEntity::getNewRate_).orElse(1D);
                // Looks for the newest draft purchase document of this supplier that still has
                // unapproved lines, so new lines can be added to it instead of starting a new one.
                String daNo = this.getExistsPurNo(curSupCode, manageNo);
                // For companies 204020 and 204017 an existing draft is never reused, so each group
                // gets a newly numbered document.
                if ("204020".equals(handle.getCorpNo())||"204017".equals(handle.getCorpNo())) {
                    daNo="";
                }
                //  当供应商或采购提前天数变化时，重新生成采购单
                if (!lastSupCode.equals(curSupCode) || !lastPurFrontDay.equals(purFrontDay)) {
                    // The store being replaced is saved here; the last store is saved after the
                    // loop.
                    if (store != null)
                        store.save();
                    store = (DaStore) SpringBean.get(DaStore.class);
                    store.setSession(handle.getSession());
                    if ("".equals(daNo)) {
                        String newTBNo = BuildTBNo.CreateOfTB(handle, TBType.DA);
                        store.open(newTBNo);
                        MysqlQuery cdsTranH = store.getQuery(0);
                        pur.appendPurH(cdsTranH, newTBNo, curSupCode, manageNo, whCode);
                        cdsTranH.edit();
                        // ReceiveDate_ is the document date plus the lead days, so a date plus "7"
                        // gives seven days later; purFrontDay must parse as an integer.
                        cdsTranH.setValue("ReceiveDate_", cdsTranH.getFastDate("TBDate_").inc(Datetime.DateType.Day, Integer.parseInt(purFrontDay)).getDate());
                        // For company 214007 the head warehouse is the part's own CWCode_ rather
                        // than the default.
                        if ("214007".equals(handle.getCorpNo())) {
                            cdsTranH.setValue("WHCode_", cwCode);
                        }
                        cdsTranH.setValue("Currency_", currency);
                        cdsTranH.setValue("ExRate_", exRate);
                        cdsTranH.setValue("MakeToDA_", true);
                        cdsTranH.setValue("MakeNo_", this.ordNo);
                        cdsTranH.post();
                    } else {
                        store.open(daNo);
                        MysqlQuery cdsTranH = store.getQuery(0);
                        // A reused document collects order numbers as comma-separated text, so
                        // "A1" becomes "A1,A2". The contains test is a plain substring match, and
                        // the text is cut to 65535 characters.
                        if (!cdsTranH.getString("MakeNo_").contains(this.ordNo)) {
                            cdsTranH.edit();
                            cdsTranH.setValue("MakeNo_",
                                            cdsTranH.getString("MakeNo_") + "," + this.ordNo);
                                if (cdsTranH.getString("MakeNo_").length() > 65535) {
                                    cdsTranH.setValue("MakeNo_",cdsTranH.getString("MakeNo_").substring(0, 65535));
                                    }
                            cdsTranH.post();
                            }
                    }
                }

                // Remembered so the next row can tell whether it still belongs to the same
                // purchase document.
                lastSupCode = curSupCode;
                lastPurFrontDay = purFrontDay;
                // 新增表身资料并更新箱装单位
                double inUP = 0.0D;
                // In a foreign currency the supplier price in that currency is used. In the
                // default currency the quantity-based contract price is tried first, then the base
                // price, then 0.
                GetSupProductPrice price = new GetSupProductPrice(handle, lastSupCode);
                price.prepare(partCode);
                if (!currency.equals(this.currencyRate.DefaultCurrency()))
                    inUP = price.of(partCode).orGetCDPrice(currency, reqNum).get();
                else {
                    inUP = price.of(partCode).orGetCDPrice(reqNum).orGetBasePrice().orElse(inUP);
                }
                // With no supplier price and the menu disabled, the part's own InUP_ is used, or 0
                // if the part is not found.
                if ((inUP == 0D) && (isOrderMenu == false)) {
                    PartinfoEntity part = new GetPartInfo(handle).lookup(partCode);
                    inUP = part != null ? part.getInUP_() : 0.0;
                }
                // Stock totals for the current month are updated through this manager; the
                // appended line registers with it, and execute below applies the change.
                UpdateManager um = new UpdateManager(handle);
                um.setBookMonth(new Datetime().getYearMonth());
                um.addBook(new StockTotalBook());

                // tbNo and receiveDate come from the head of the store opened for the current
                // group, whether it was new or reused.
                String tbNo = store.getQuery(0).getString("TBNo_");
                FastDate receiveDate = store.getQuery(0).getFastDate("ReceiveDate_");
                MysqlQuery cdsTranB = store.getQuery(1);
                // The line warehouse is the part's CWCode_ when it is set and exists in
                // stockcwlist; otherwise it is the head warehouse chosen above.
                if (("".equals(cwCode) == false) && (existsCWCode(cwCode))) {
                    pur.appendPurB(cdsTranB, um, tbNo, partCode, reqNum, inUP, false, receiveDate, "", cwCode, "", 0, true);
                } else {
                    pur.appendPurB(cdsTranB, um, tbNo, partCode, reqNum, inUP, false, receiveDate, "", whCode, "", 0, true);
                }

                // 从订单备注信息中取备注
                if (getMKRemark) {
                    cdsTranB.edit();
                    cdsTranB.setValue("Remark_", getMKRemark(cdsOrdB, partCode));
                    cdsTranB.post();
                }
                // When box-unit pricing is on, BoxOriUP_ is the box-unit price for Unit1_ if one
                // exists, or else inUP times Rate1_; for example, 2.5 times 12 gives 30.
                // BoxOriAmount_ is that price times Num1_.
                if (multiQuote) {
                    cdsTranB.edit();
                    if (!currency.equals(this.currencyRate.DefaultCurrency())) {
                        cdsTranB.setValue("BoxOriUP_", price.of(partCode).orGetCDPrice(currency, reqNum, cdsTranB.getString("Unit1_"))
                                .orElse(inUP * cdsTranB.getDouble("Rate1_")));
                        cdsTranB.setValue("BoxOriAmount_", this.currencyRate.formatAmount(handle, currency,
                                cdsTranB.getDouble("BoxOriUP_") * cdsTranB.getDouble("Num1_")));
                    } else {
                        cdsTranB.setValue("BoxOriUP_", price.of(partCode).orGetCDPrice(reqNum, cdsTranB.getString("Unit1_"))
                                .orElse(inUP * cdsTranB.getDouble("Rate1_")));
                        cdsTranB.setValue("BoxOriAmount_", Utils.roundTo(cdsTranB.getDouble("BoxOriUP_")
                                * cdsTranB.getDouble("Num1_"), -2));
                    }
                    cdsTranB.post();
                }
                // Applied once per line, right after the line and its price fields are posted.
                um.execute();
                if (!itemsDA.locate("TBNo_", tbNo)) {
                    itemsDA.append();
                    itemsDA.setValue("TBNo_", tbNo);
                }
            }
        }

        // With nothing purchased and nothing to produce, the method returns before
        // updateMakelistB, so the rows keep their PurStatus_.
        if ((itemsDA.size() == 0) && (itemsMK.size() == 0)) {
            return;
        }
        // A non-empty itemsDA means at least one store was opened, so store is set here.
        if (itemsDA.size() > 0)
            store.save();
        if (itemsMK.size() > 0) {
            // 转生成MK单, 需将物料按部门分类MK
            DataSet newData = new DataSet();
            String partCode;
            double num;
            String purFrontDay;
            String supCode;
            String partDept;
            String lastPurDay = "";
            String lastPartDept = "";
            // Company 184022 creates one MK document per part, always under the order's DeptCode_;
            // newData is cleared before each part is added.
            if ("184022".equals(handle.getCorpNo())) {
                itemsMK.first();
                while (itemsMK.fetch()) {
                    partCode = itemsMK.getString("PartCode_");
                    num = itemsMK.getDouble("ReqNum_");
                    purFrontDay = itemsMK.getString("PurFrontDay_");
                    if ("".equals(deptCode)) {
                        throw new WorkingException(String.format(Lang.as("商品编号 %s 没有找到可生成生产订单的部门，作业停止！"), partCode));
                    }
                    if (!newData.eof()) {
                        newData.clear();
                    }
                    newData.head().setValue("DeptCode_", deptCode);
                    newData.head().setValue("PurFrontDay_", purFrontDay);
                    newData.append();
                    newData.setValue("PartCode_", partCode);
                    newData.setValue("ReqNum_", num);
                    createMK(newData, manageNo, this.ordNo, cusCode);
                }
            } else {
                // Sorting is by the stored DeptCode_. The grouping below compares the resolved
                // department, which may come from the order or the supplier, so a department can
                // appear in more than one run.
                itemsMK.setSort(new String[]{"DeptCode_"});
                itemsMK.first();
                while (itemsMK.fetch()) {
                    supCode = itemsMK.getString("SupCode_");
                    partCode = itemsMK.getString("PartCode_");
                    num = itemsMK.getDouble("ReqNum_");
                    purFrontDay = itemsMK.getString("PurFrontDay_");
                    partDept = itemsMK.getString("DeptCode_");
                    if ("".equals(partDept)) {
                        partDept = deptCode;
                    }
                    // When the part's supplier has Depute_ set, the supplier code is used as the
                    // department. An unknown supplier code throws inside getSupDepute.
                    boolean depute = getSupDepute(supCode);
                    if (depute) {
                        partDept = supCode;
                    }
                    if ("".equals(partDept)) {
                        throw new WorkingException(String.format(Lang.as("商品编号 %s 没有找到可生成生产订单的部门，作业停止！"), partCode));
                    }
                    // A change of department or lead days sends the collected group to createMK
                    // and starts a new head with the new values.
                    if ((lastPartDept.equals(partDept) == false) || (lastPurDay.equals(purFrontDay) == false)) {
                        if (!newData.eof()) {
                            createMK(newData, manageNo, this.ordNo, cusCode);
                            newData.clear();
                        }
                        newData.head().setValue("PurFrontDay_", purFrontDay);
                        newData.head().setValue("DeptCode_", partDept);
                    }
                    lastPartDept = partDept;
                    lastPurDay = purFrontDay;
                    newData.append();
                    newData.setValue("PartCode_", partCode);
                    newData.setValue("ReqNum_", num);
                }
                // Sends the last collected group, which the loop itself never flushes.
                if (!newData.eof()) {
                    createMK(newData, manageNo, this.ordNo, cusCode);
                    newData.clear();
                }
            }
        }
        // Runs only after every purchase store is saved and every MK document is created; an
        // exception earlier leaves the rows unmarked.
        updateMakelistB(this.ordNo);
    }

    // 取出相同供应商下已存在且含未审核单身的采购单号
    private String getExistsPurNo(String supCode, String manageNo) {
        String result = "";
        BuildQuery f = new BuildQuery(handle);
        f.byField("h.CorpNo_", handle.getCorpNo());
        f.byField("h.SupCode_", supCode);
        f.byField("h.Status_", 0);
        f.byField("h.Final_", false);
        if ("214021".equals(handle.getCorpNo())) {
            f.byField("h.AppUser_", handle.getUserCode());
        } else {
            f.byField("h.ManageNo_", manageNo);
        }
        f.byParam(String.format("exists(select TBNo_ from %s where CorpNo_=N'%s' and h.TBNo_=TBNo_ and Approval_=0)", "PurB", handle.getCorpNo()));
        // Only the single newest head by TBDate_ is taken.
        f.setMaximum(1);
        f.add("select h.TBNo_ from %s h", "PurH");
        f.setOrderText("order by h.TBDate_ desc ");
        f.open();
        if (!f.dataSet().eof()) {
            result = f.dataSet().getString("TBNo_");
        }
        return result;
    }

    // 判断供应商是否不存在
    private boolean notExists(String curSupCode) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s", "supinfo");
        ds.add("where CorpNo_='%s' and Code_='%s'", handle.getCorpNo(), curSupCode);
        ds.open();
        return ds.eof();
    }

    /**
     * Each call produces one MK document from one department and lead-day group. The head values
     * are read from items.head(), so callers set DeptCode_ and PurFrontDay_ there before calling.
     */
    private void createMK(DataSet items, String manageNo, String ordNo, String cusCode) throws DataException {
        // 生成一张MK单，成功后立刻审核
        DataSet dataIn = new DataSet();
        createMKH(dataIn, manageNo, items.head().getString("DeptCode_"), items.head().getInt("PurFrontDay_"),
                ordNo, cusCode);
        createMKB(dataIn, items);
        TAppTranMK_append mk1 = new TAppTranMK_append();
        mk1.setSession(handle.getSession());
        // The document number returned by the append service is passed to the status update,
        // together with a DelayTime of 25.
        DataSet dataOut = mk1.execute(handle, dataIn);
        String mkNo = dataOut.head().getString("TBNo_");
        DataSet dataSet1 = new DataSet();
        dataSet1.head().setValue("TBNo_", mkNo);
        dataSet1.head().setValue("DelayTime", 25);
        TAppTranMK_updateStatus1 mk2 = new TAppTranMK_updateStatus1();
        mk2.setSession(handle.getSession());
        mk2.execute(handle, dataSet1);
    }

    /**
     * OutDate_ is today plus the lead days, for example today plus 5. Currency is fixed at CNY
     * with exchange rate 1 and tax 0.
     */
    private void createMKH(DataSet dataIn, String manageNo, String deptCode, int purFrontDay, String ordNo, String cusCode) throws WorkingException, DataValidateException {
        // 取默认仓库
        String whCode = Application.getBean(DefaultCWCode.class).getValue(handle);

        DataRow head = dataIn.head();
        head.setValue("CusCode_", cusCode);
        head.setValue("RecCode_", cusCode);
        head.setValue("OutDate_", new Datetime().inc(Datetime.DateType.Day, purFrontDay).getDate());
        head.setValue("DeptCode_", deptCode);
        head.setValue("SalesCode_", handle.getUserCode());
        head.setValue("SellsName_", handle.getSession().getUserName());
        head.setValue("ID_", Utils.newGuid());
        head.setValue("TB_", TBType.MK.name());
        head.setValue("WHCode_", whCode);
        head.setValue("PayType_", 1);
        head.setValue("ExRate_", 1);
        head.setValue("Tax_", 0);
        head.setValue("Status_", 0);
        head.setValue("TBDate_", new FastDate());
        head.setValue("Currency_", "CNY");
        head.setValue("Final_", false);
        head.setValue("ManageNo_", manageNo);
        head.setValue("MakeToMK_", true);
        head.setValue("MakeNo_", ordNo);
    }

    // 根据MKList将商品资料倒进MKB單的，根据MkList的请购数写入我要生产数
    private void createMKB(DataSet dataIn, DataSet items) {
        // Maps part code to quantity; if a part code appeared twice in items, the later quantity
        // would replace the earlier one.
        Map<String, Double> partCodes = new HashMap<>();
        while (items.fetch())
            partCodes.put(items.getString("PartCode_"), items.getDouble("ReqNum_"));

        BuildQuery f = new BuildQuery(handle);
        f.byField("pi.CorpNo_", handle.getCorpNo());
        // Parts with Used_ of 2 or more are left out of the query, so they get no MK line even
        // though they were requested.
        f.byParam("pi.Used_<2");
        f.byRange("pi.Code_", partCodes.keySet().toArray(new String[0]));
        f.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,");
        f.add("pi.Desc_,pi.Spec_,pi.Unit_,pi.BoxUnit_ as Unit1_,pi.BoxNum_ as Rate1_,");
        f.add("pi.ListUP_,pi.SupCode_,pi.CWCode_,");
        f.add("pi.UPControl_,pi.Used_,pi.BoxCode_,pi.BoxNum_,pi.AllowDiscount_ ");
        f.add("from %s pi", "PartInfo");
        // Lines follow PartInfo classification, description and spec order using gbk conversion,
        // not the order in which items were collected.
        f.setOrderText("order by convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),convert(pi.Desc_ using gbk),convert(pi.Spec_ using gbk)");
        DataSet ds = f.open();

        String[] sourceFields = {"Code_", "Desc_", "Spec_", "Unit_", "Unit1_", "UPControl_", "Rate1_"};
        String[] targetFields = {"PartCode_", "Desc_", "Spec_", "Unit_", "Unit1_", "UPControl_", "Rate1_"};
        String tbNo = dataIn.head().getString("TBNo_");
        ds.first();
        while (ds.fetch()) {
            dataIn.append();
            dataIn.copyRecord(ds.current(), sourceFields, targetFields);
            dataIn.setValue("MakeNum_", partCodes.get(ds.getString("Code_")));
            dataIn.setValue("SpareNum_", 0);
            dataIn.setValue("Discount_", 1);
            dataIn.setValue("OriAmount_", 0);
            dataIn.setValue("InNum_", 0);
            // It_ numbers the lines by their record position in dataIn.
            dataIn.setValue("It_", dataIn.recNo());
            dataIn.setValue("TBNo_", tbNo);
            dataIn.setValue("Final_", false);
            dataIn.setValue("IsFree_", false);
            // Every line's OutDate_ is three days after the head's TBDate_, regardless of the
            // head's lead days.
            dataIn.setValue("OutDate_", dataIn.head().getFastDate("TBDate_").inc(Datetime.DateType.Day, 3));
            dataIn.setValue("CurStock_",
                    GetStockTotal.getStockNum(handle, handle.getCorpNo(), ds.getString("Code_")));
            dataIn.setValue("OriUP_", 0);
            dataIn.setValue("GoodUP_", 0);
            String cwCode = ds.getString("CWCode_");
            // Uses the part's warehouse only when it is set and exists in stockcwlist; otherwise
            // it uses the head WHCode_ from the company default.
            if (("".equals(cwCode) == false) && (existsCWCode(cwCode))) {
                dataIn.setValue("CWCode_", cwCode);
            } else {
                dataIn.setValue("CWCode_", dataIn.head().getString("WHCode_"));
            }
        }
    }

    /**
     * An empty supplier code returns false without a query; a non-empty code that is missing from
     * supinfo throws.
     */
    private boolean getSupDepute(String supCode) throws WorkingException {
        if ("".equals(supCode)) {
            return false;
        }
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s ", "supinfo");
        ds.add("where CorpNo_='%s' and Code_='%s' ", handle.getCorpNo(), supCode);
        ds.open();

        if (ds.eof())
            throw new WorkingException(String.format(Lang.as("供应商代码 %s 不存在！"), supCode));
        return ds.getBoolean("Depute_");
    }

    private void updateMakelistB(String ordNo) throws DataValidateException, WorkingException {
        BuildQuery qOrdH = new BuildQuery(handle);
        qOrdH.byField("CorpNo_", handle.getCorpNo());
        qOrdH.byField("TBNo_", ordNo);
        qOrdH.add("select * from %s", "OrdH");
        MysqlQuery cdsOrdH = qOrdH.open();
        // Stops with DataValidateException when the order head cannot be found.
        DataValidateException.stopRun(String.format(Lang.as("没有找到生产订单：%s"), ordNo), cdsOrdH.eof());

        BuildQuery f = new BuildQuery(handle);
        f.byField("CorpNo_", handle.getCorpNo());
        f.byField("OrdNo_", ordNo);
        f.byParam("ReqNum_<>0");
        f.add("select * from %s", "MakeListB");
        MysqlQuery cdsList = f.open();
        // With no nonzero-quantity rows, this throws WorkingException instead of updating the
        // head.
        if (f.dataSet().eof())
            throw new WorkingException(Lang.as("请先保存在进行审核/取消"));

        MysqlServer conn = (MysqlServer) handle.getSession().getProperty("sqlSession", MysqlServer.class);
        cdsList.first();
        while (cdsList.fetch()) {
            cdsList.edit();
            // Applies the net dull-stock change to PartStock; for example, DullAdd_ 5 and DullDel_
            // 2 add 3 to DullStock_.
            if (cdsList.getDouble("DullAdd_") - cdsList.getDouble("DullDel_") != 0) {
                conn.execute(String.format("update %s set DullStock_=DullStock_+(%f) where CorpNo_='%s' and Code_='%s'", "PartStock", cdsList.getDouble("DullAdd_") - cdsList.getDouble("DullDel_"), handle.getCorpNo(), cdsList.getString("PartCode_")));
            }
            // Every nonzero-quantity row is marked, including rows that createDA skipped for a
            // non-positive quantity or an earlier PurStatus_.
            cdsList.setValue("Final_", true);
            cdsList.setValue("PurStatus_", 1);
            cdsList.post();
        }
        // Counts rows by their PurStatus_ text. With every row just set to 1, the head ends up
        // with ToDA_ 1.
        CountRecord count = new CountRecord(cdsList).run(rs -> rs.getString("PurStatus_"));

        cdsOrdH.edit();
        if (count.getCount("0") > 0) {
            cdsOrdH.setValue("ToDA_", 0);
        } else if (count.getCount("1") > 0) {
            cdsOrdH.setValue("ToDA_", 1);
        } else {
            cdsOrdH.setValue("ToDA_", 2);
        }
        cdsOrdH.post();
    }

    // 取当前用户自动生成的仓库，默认仓库
    private String getUserOptionCode() {
        SystemTable systemTable = Application.getBean(handle, SystemTable.class);
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s", systemTable.getUserOptions());
        ds.add("where UserCode_='%s' and Code_='%s'", handle.getUserCode(), Application.getBean(LocalDefaultWHIn.class).getKey());
        ds.open();
        return ds.eof() ? "" : ds.getString("Value_");
    }

    // 判断仓库代号是否存在
    private boolean existsCWCode(String cwCode) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select CWCode_ from %s", "stockcwlist");
        ds.add("where CorpNo_='%s' and CWCode_='%s'", handle.getCorpNo(), cwCode);
        ds.open();
        return !ds.eof();
    }

    // 从订单备注信息中取该商品BOM子件所对应的备注
    private String getMKRemark(MysqlQuery cdsOrdB, String partCode) {
        StringBuilder result = new StringBuilder();
        MysqlQuery dsBOM = new MysqlQuery(handle);
        dsBOM.add("select b.PartCode_ from %s b", "BOMB");
        dsBOM.add("inner join %s l1 on b.CorpNo_=l1.CorpNo_ and b.TBNo_=l1.TBNo_", "BOML1");
        dsBOM.add("where b.CorpNo_='%s' and l1.PartCode_='%s' and b.Final_=1", handle.getCorpNo(), partCode);
        dsBOM.add("and (l1.BomType_='' or l1.BomType_='%s')", "MBOM");
        dsBOM.open();
        while (dsBOM.fetch()) {
            if (cdsOrdB.locate("PartCode_", dsBOM.getString("PartCode_"))) {
                result.append(cdsOrdB.getString("Remark_")).append("；");
            }
        }
        return result.toString();
    }
}
