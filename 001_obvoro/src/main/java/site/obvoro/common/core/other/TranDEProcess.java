/*
 * Moves an online purchase order through its statuses: updateTo0 reverts a confirmed order to 0,
 * updateTo1 confirms a draft as 1, and updateTo3 voids a draft as -1. Every method reads the
 * header from the store's query 0 and posts the new status. Each then writes a one-year history
 * entry under the customer corp. Each also appends to a Mongo document keyed by corpNo_ and tbNo_,
 * whose message_ child set builds up one entry per change. updateTo1 also checks prices, handles
 * coupon rows, reprices, rebuilds the body rows in sorted order from query 1, and sends notices to
 * sales staff.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.UrlRecord;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.services.options.corp.OEDefaultBusiness;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.utils.UserTool;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.sign.CsmServices;
import site.obvoro.common.message.queue.MessageQueue;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.services.price.GetCusProductPrice;
import site.obvoro.common.ord.forms.coupon.ICoupon;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.HistoryType;

@LastModified(name = "张三", date = "2023-10-14")
public class TranDEProcess implements TBStatusOperate {
    private static final Logger log = LoggerFactory.getLogger(TranDEProcess.class);
    /**
     * Shared by every method: query 0 holds the header row and query 1 the body rows, so the store
     * must already hold the loaded order before any update call.
     */
    private TBStore store;

    public TranDEProcess(TBStore store) {
        super();
        this.store = store;
    }

    @Override
    public void updateTo0() throws DataException {
        MysqlQuery cdsTranH = store.getQuery(0);
        DataValidateException.stopRun("不可以重复撤销单据！", cdsTranH.getInt("Status_") == 0);
        DataValidateException.stopRun("此在线采购单已被供应商接收，不允许撤销", cdsTranH.getInt("Process_") > 0);
        MysqlQuery cdsTranB = store.getQuery(1);
        while (cdsTranB.fetch()) {
            // Only rows whose PartCode_ is the literal {09} carry a coupon reference, so every
            // other row is passed over here.
            if (!"{09}".equals(cdsTranB.getString("PartCode_"))) {
                continue;
            }
            String couponCode = cdsTranB.getString("CouponCode_");
            int couponIt = cdsTranB.getInt("CouponIt_");
            String couponClass = getCouponClass(couponCode);
            // An empty class means no t_coupon_h row matched this code in the session corp, so the
            // row is skipped rather than failing the whole revert.
            if (Utils.isEmpty(couponClass)) {
                // 异常情况暂时可以不处理
                continue;
            }
            // The Class_ value is resolved as a bean name and cast, so it must name a bean that
            // implements ICoupon.
            ICoupon coupon = (ICoupon) Application.getBean(store, couponClass);
            coupon.updateStatus(couponCode, couponIt, 0);
        }
        cdsTranH.edit();
        cdsTranH.setValue("Status_", 0);
        cdsTranH.setValue("Final_", false);
        cdsTranH.post();
        // 记录撤销订单的日誌
        String cusCorpNo = cdsTranH.getString("CusCorpNo_");
        String tbNo = cdsTranH.getString("TBNo_");
        var message = String.format("%s 撤销了生效状态的在线采购单 %s", store.getSession().getUserName(), tbNo);
        HistoryLevel.Year1.append(store, cusCorpNo, HistoryType.系统日志, message);

        // Mongo keeps one document per corp and order number; the first status change creates it
        // and later ones edit it.
        MongoQuery mongo = new MongoQuery(store);
        mongo.add("select * from %s", MongoTable.getTranDEH());
        mongo.add("where corpNo_='%s' and tbNo_='%s' ", cdsTranH.getString("CorpNo_"),
                tbNo);
        mongo.open();
        DataSet dataLog = new DataSet();
        if (mongo.eof()) {
            mongo.append();
            mongo.setValue("corpNo_", cdsTranH.getString("CorpNo_"));
            mongo.setValue("tbNo_", tbNo);
        } else {
            mongo.edit();
            // Earlier entries are copied into a fresh DataSet so the new entry lands after them,
            // and the whole list is written back below.
            dataLog.appendDataSet(mongo.getChildDataSet("message_"));
        }
        dataLog.append();
        dataLog.setValue("time_", new Datetime());
        dataLog.setValue("userCode_", store.getUserCode());
        dataLog.setValue("userName_", store.getSession().getUserName());
        dataLog.setValue("content_", message);
        mongo.setChildDataSet("message_", dataLog);
        mongo.post();
    }

    @Override
    public void updateTo1()
            throws DataException, WorkingException, ServiceExecuteException {
        MysqlQuery cdsTranH = store.getQuery(0);
        DataValidateException.stopRun("不可以重复确认单据！", cdsTranH.getInt("Status_") == 1);
        MysqlQuery cdsTranB = store.getQuery(1);
        DataValidateException.stopRun("单身记录为空，不允许确认单据！", cdsTranB.eof());

        // A corp with no OurInfo record counts as OBM, so isCsm is true only when the record
        // exists and its Original_ is CSM.
        boolean isCsm = Original.CSM.equals(OurInfoList.get(cdsTranH.getString("CorpNo_"))
                .map(OurInfoEntity::getOriginal_).orElse(Original.OBM));
        String cusCode = cdsTranH.getString("CusCode_");
        // 获取价格
        GetCusProductPrice price = new GetCusProductPrice(store, cusCode);
        // Part codes of rows without SPNo_ are prepared in one pass, before the loop below calls
        // price.of for each of them.
        cdsTranB.forEach(item -> {
            if (Utils.isEmpty(item.getString("SPNo_"))) {
                price.prepare(item.getString("PartCode_"));
            }
        });
        // 检查价格
        cdsTranB.first();
        while (!cdsTranB.eof()) {
            int it = cdsTranB.getInt("It_");
            double goodUP = cdsTranB.getDouble("GoodUP_");
            double oriUP = cdsTranB.getDouble("OriUP_");
            double discount = cdsTranB.getDouble("Discount_");
            // A GoodUP_ of 0 skips the check. Otherwise GoodUP_*Discount_ may differ from OriUP_
            // by at most 10%: OriUP_ 100, GoodUP_ 100 and Discount_ 0.85 give |85-100|/100 = 0.15,
            // so confirming stops.
            if (goodUP != 0) {
                var diff = Math.abs((goodUP * discount - oriUP) / oriUP);
                String msg = String.format("序 %d 价格异常，不允许保存", it);
                DataValidateException.stopRun(msg, diff > 0.1);
            }
            // 存放当前记录指针
            int recNo = cdsTranB.recNo();
            if ("{09}".equals(cdsTranB.getString("PartCode_"))) {
                String couponCode = cdsTranB.getString("CouponCode_");
                int couponIt = cdsTranB.getInt("CouponIt_");
                String couponClass = getCouponClass(couponCode);
                if (Utils.isEmpty(couponClass)) {
                    // During confirm, a coupon row whose code has no class is removed from the
                    // order, whereas updateTo0 only skips such a row.
                    cdsTranB.delete();
                    // 异常情况暂时可以不处理
                    continue;
                }
                ICoupon coupon = (ICoupon) Application.getBean(store, couponClass);
                // A row whose coupon fails pass is removed; a passing coupon has its line
                // CouponIt_ set to status 1.
                if (!coupon.pass(couponCode, cdsTranB)) {
                    cdsTranB.setRecNo(recNo);
                    cdsTranB.delete();
                    continue;
                } else {
                    cdsTranB.setRecNo(recNo);
                }
                coupon.updateStatus(couponCode, couponIt, 1);
            } else if (Utils.isEmpty(cdsTranB.getString("SPNo_"))) {
                double newOriUP = 0;
                try {
                    // Tries orGetCCPrice with 0 first, then the last price, then the base price,
                    // and falls back to the current OriUP_. If the lookup throws, the error is
                    // logged and newOriUP stays 0, which leaves the row unchanged.
                    newOriUP = price.of(cdsTranB.getString("PartCode_")) //
                            .orGetCCPrice(0D) //
                            .orGetLastPrice() //
                            .orGetBasePrice() //
                            .orElse(oriUP);
                } catch (PartNotFindException | CusNotFindException | WorkingException e) {
                    log.error("{} -> error {}", cdsTranB.getString("PartCode_"), e.getMessage(), e);
                }
                // A repriced row loses its discount: GoodUP_ and OriUP_ take the new price and
                // Discount_ becomes 1. OriAmount_ leaves out spare units, so Num_ 10, SpareNum_ 2
                // and price 5 give 40.
                if (newOriUP != 0 && newOriUP != oriUP) {
                    cdsTranB.edit();
                    cdsTranB.setValue("GoodUP_", newOriUP);
                    cdsTranB.setValue("OriUP_", newOriUP);
                    cdsTranB.setValue("Discount_", 1);
                    cdsTranB.setValue("OriAmount_", (cdsTranB.getDouble("Num_") - cdsTranB.getDouble("SpareNum_")) * newOriUP);
                    cdsTranB.post();

                }
            }
            cdsTranB.next();
        }
        // 临时表
        DataSet mergedData = new DataSet();
        // 合并數據
        if (isCsm) {
            // getDataOutElseThrow raises when the service call fails, which stops the confirm
            // before any body row is moved into mergedData.
            var cusEntrust = CsmServices.SvrEntrustCus.getCusEntrust
                    .callLocal(store, DataRow.of("cusCode", cusCode))
                    .getDataOutElseThrow();
            if (!cusEntrust.eof()) {
                // Only the current row of the result goes into mergedData's head;
                // setPartClassDescSpec reads it later to choose entrust codes.
                mergedData.head().copyValues(cusEntrust.current());
            }
        }
        // 将数据加入临时表
        cdsTranB.first();
        // Each body row is copied into mergedData and given its PartInfo sort fields, then
        // deleted. This empties the body so it can be refilled below in sorted order.
        while (cdsTranB.fetch()) {
            mergedData.append();
            mergedData.copyRecord(cdsTranB.current());
            setPartClassDescSpec(mergedData, cdsTranB.getString("CorpNo_"), cdsTranB.getString("PartCode_"), isCsm);
            cdsTranB.delete();
        }
        // 排序合併數據
        mergedData.setSort("UPControl_ DESC", "Class1_", "Class2_", "Class3_", "Desc_", "Spec_");
        mergedData.first();
        // 将数据加入钉单并保存
        while (mergedData.fetch()) {
            cdsTranB.append();
            // Only the listed fields are copied back, so the sort-only PartInfo fields never reach
            // the body. It_ is copied unchanged, so rows keep their old line numbers while their
            // order follows the sort.
            cdsTranB.copyRecord(mergedData.current(),
                    "CorpNo_", "TBNo_", "It_", "PartCode_", "Num_", "SpareNum_", "GoodUP_", "Discount_",
                    "OriUP_", "OriAmount_", "Remark_", "Final_", "SPNo_", "BoxSales_", "CouponCode_", "CouponIt_");
            // EntrustCode_ is only present when setPartClassDescSpec ran in CSM mode and found a
            // PartInfo row.
            if (isCsm && mergedData.current().hasValue("EntrustCode_")) {
                cdsTranB.setValue("EntrustCode_", mergedData.getString("EntrustCode_"));
            }
            cdsTranB.post();
        }
        cdsTranH.edit();
        // When a customer entrust record was found (code_ is set in the head), its sales_code_
        // becomes both AppUser_ and UpdateUser_.
        if (isCsm && mergedData.head().hasValue("code_")) {
            cdsTranH.setValue("AppUser_", mergedData.head().getString("sales_code_"));
            cdsTranH.setValue("UpdateUser_", mergedData.head().getString("sales_code_"));
        }

        cdsTranH.setValue("Status_", 1);
        cdsTranH.setValue("Final_", true);
        cdsTranH.post();

        // 记录生效订单的日誌
        String corpNo = cdsTranH.getString("CorpNo_");
        String cusCorpNo = cdsTranH.getString("CusCorpNo_");
        String tbNo = cdsTranH.getString("TBNo_");
        String remark = cdsTranH.getString("Remark_");
        var message = String.format("%s 确认了草稿状态的在线采购单 %s", store.getSession().getUserName(), tbNo);
        HistoryLevel.Year1.append(store, cusCorpNo, HistoryType.系统日志, message);

        MongoQuery mongo = new MongoQuery(store);
        mongo.add("select * from %s", MongoTable.getTranDEH());
        mongo.add("where corpNo_='%s' and tbNo_='%s' ", cdsTranH.getString("CorpNo_"),
                tbNo);
        mongo.open();
        DataSet dataLog = new DataSet();
        if (mongo.eof()) {
            mongo.append();
            mongo.setValue("corpNo_", cdsTranH.getString("CorpNo_"));
            mongo.setValue("tbNo_", tbNo);
            // On the first Mongo entry for this order, the logged text becomes a submission note
            // naming the corp's short name. The history entry above keeps the original text.
            message = String.format("向供应商【%s】提交了订单 %s", //
                    OurInfoList.getShortName(corpNo), tbNo);
        } else {
            mongo.edit();
            dataLog.appendDataSet(mongo.getChildDataSet("message_"));
        }
        dataLog.append();
        dataLog.setValue("time_", new Datetime());
        dataLog.setValue("userCode_", store.getUserCode());
        dataLog.setValue("userName_", store.getSession().getUserName());
        dataLog.setValue("content_", message);
        mongo.setChildDataSet("message_", dataLog);
        mongo.post();

        // Loaded before the branch so both notice paths can show the customer's short name,
        // falling back to the customer code.
        BatchCache<CusInfoEntity> cusList = EntityQuery.findBatch(store, CusInfoEntity.class);
        if ("131001".equals(corpNo)) {
            // 对于 131001 帐套，启用业务员广播机制，所有业务员都能收到通知
            MysqlQuery cdsTmp = new MysqlQuery(store);
            // Rows come in Level_ order and empty SalesCode_ values are skipped, so a customer
            // with no usable sales code gets no message here.
            cdsTmp.add("select SalesCode_ from %s", "CusSales");
            cdsTmp.add("where CorpNo_='%s' and CusCode_='%s' ", corpNo, cusCode);
            cdsTmp.add("order by Level_");
            cdsTmp.open();
            cdsTmp.first();
            while (cdsTmp.fetch()) {
                String userCode = cdsTmp.getString("SalesCode_");
                if (Utils.isEmpty(userCode)) {
                    continue;
                }
                MessageQueue queue = new MessageQueue(userCode);
                queue.setCorpNo(corpNo);
                queue.append("单据日期：%s ", cdsTranH.getFastDate("TBDate_"));
                queue.append("<br />");
                queue.append("订货单号：%s ", tbNo);
                queue.append("<br />");
                // The remark is HTML-escaped because the message body is HTML with <br /> breaks
                // and a link; an empty remark is shown as (空).
                queue.append("订货说明：%s", "".equals(remark) ? "(空)" : escapeHtml(remark));
                queue.append("<br />");

                UrlRecord url = new UrlRecord();
                url.setName("点击查看");
                url.setSite("TFrmTranOE.modify");
                url.putParam("tbNo", tbNo);
                // The link opens TFrmTranOE.modify with this order's tbNo as a parameter.
                queue.append(String.format("订货明细：<a href=\"%s\">%s</a>", url.getUrl(), url.getName()));
                queue.setSubject("新的在线采购单，客户%s，单号%s", cusList.getOrDefault(CusInfoEntity::getShortName_, cusCode),
                        tbNo);
                queue.send(store);
            }
        } else {
            // 对于一般帐套，向主要负责业务员发送通知
            String salesCode = getCusSalesCode(store, corpNo, cusCorpNo);
            MessageQueue queue = new MessageQueue(salesCode);
            queue.setCorpNo(corpNo);
            queue.append("单据日期：%s ", cdsTranH.getFastDate("TBDate_"));
            queue.append("<br />");
            queue.append("订货单号：%s ", tbNo);
            queue.append("<br />");
            queue.append("订货说明：%s", "".equals(remark) ? "(空)" : escapeHtml(remark));
            queue.append("<br />");

            UrlRecord url = new UrlRecord();
            url.setName("点击查看");
            url.setSite("TFrmTranOE.modify");
            url.putParam("tbNo", tbNo);
            queue.append(String.format("订货明细：<a href=\"%s\">%s</a>", url.getUrl(), url.getName()));
            queue.setSubject("新的在线采购单，客户%s，单号%s", cusList.getOrDefault(CusInfoEntity::getShortName_, cusCode),
                    tbNo);
            queue.send(store);
        }
    }

    /**
     * Finds the coupon's implementing class in t_coupon_h within the session corp. It returns an
     * empty string when no row matches, which callers treat as an unknown coupon.
     */
    private String getCouponClass(String couponCode) {
        var ds = new MysqlQuery(store);
        ds.add("select Class_ from %s", "t_coupon_h");
        ds.add("where CorpNo_='%s' and Code_='%s'", store.getCorpNo(), couponCode);
        ds.openReadonly();
        return ds.eof() ? "" : ds.getString("Class_");
    }

    /**
     * & is replaced first so the entities added by the later replacements are not escaped twice;
     * for example a<b&c becomes a&lt;b&amp;c.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /**
     * Writes PartInfo class, description, spec and UPControl_ onto data1's current row; a part
     * with no PartInfo row leaves them unset. In CSM mode it also chooses the row's EntrustCode_.
     */
    private void setPartClassDescSpec(DataSet data1, String corpNo, String partCode, boolean isCsm) throws ServiceExecuteException {
        // 返回当前物料的品名及规格信息
        var ds = new MysqlQuery(store);
        // The EntrustCode_ column is selected only in CSM mode, and its trailing comma joins it to
        // the column list on the next line.
        ds.add("select %s", isCsm ? "EntrustCode_," : "");
        ds.add("Class1_,Class2_,Class3_,Desc_,Spec_,UPControl_ from %s ", "PartInfo");
        ds.add("where CorpNo_='%s' and Code_='%s' ", corpNo, partCode);
        ds.open();
        if (!ds.eof()) {
            data1.setValue("Class1_", ds.getString("Class1_"));
            data1.setValue("Class2_", ds.getString("Class2_"));
            data1.setValue("Class3_", ds.getString("Class3_"));
            data1.setValue("Desc_", ds.getString("Desc_"));
            data1.setValue("Spec_", ds.getString("Spec_"));
            data1.setValue("UPControl_", ds.getInt("UPControl_"));
            if (!isCsm) {
                return;
            }
            String entrustCode = ds.getString("EntrustCode_");
            // The part's own entrust code is looked up through the CSM service to learn its
            // group_code_ and net_corp_no_.
            var partEntrust = CsmServices.SvrEntrustCus.download
                    .callLocal(store, DataRow.of("code_", entrustCode))
                    .getDataOutElseThrow();
            String partGroup = partEntrust.getString("group_code_");

            // Holds the customer entrust record copied in updateTo1, and stays empty when none was
            // found.
            var cusEntrust = data1.head();
            String cusCorp = cusEntrust.getString("net_corp_no_");
            String cusGroup = cusEntrust.getString("group_code_");
            // 以客户自编委托码为主
            if (!cusEntrust.items().isEmpty() && !"131001".equals(cusCorp) && !"131001".equals(partEntrust.getString("net_corp_no_"))) {
                entrustCode = cusEntrust.getString("code_");
            }
            // The customer code stands only when both groups are set and equal. If both are empty
            // or they differ, the part's code is restored; for example, part group G1 with
            // customer group G2 keeps the part code.
            if ((Utils.isEmpty(partGroup) && Utils.isEmpty(cusGroup)) || !partGroup.equals(cusGroup)) {
                entrustCode = ds.getString("EntrustCode_");
            }
            data1.setValue("EntrustCode_", entrustCode);
        }
    }

    @Override
    public void updateTo3() throws DataValidateException {
        MysqlQuery cdsTranH = store.getQuery(0);
        DataValidateException.stopRun("您不可以直接作废已生效的单据！", cdsTranH.getBoolean("Final_"));
        cdsTranH.edit();
        cdsTranH.setValue("Status_", -1);
        cdsTranH.post();

        // 记录作废订单的日誌
        String cusCorpNo = cdsTranH.getString("CusCorpNo_");
        String tbNo = cdsTranH.getString("TBNo_");
        var message = String.format("%s 作废了草稿状态的在线采购单 %s", store.getSession().getUserName(), tbNo);
        HistoryLevel.Year1.append(store, cusCorpNo, HistoryType.系统日志, message);

        MongoQuery mongo = new MongoQuery(store);
        mongo.add("select * from %s", MongoTable.getTranDEH());
        mongo.add("where corpNo_='%s' and tbNo_='%s' ", cdsTranH.getString("CorpNo_"),
                tbNo);
        mongo.open();
        DataSet dataLog = new DataSet();
        if (mongo.eof()) {
            mongo.append();
            mongo.setValue("corpNo_", cdsTranH.getString("CorpNo_"));
            mongo.setValue("tbNo_", tbNo);
        } else {
            mongo.edit();
            dataLog.appendDataSet(mongo.getChildDataSet("message_"));
        }
        dataLog.append();
        dataLog.setValue("time_", new Datetime());
        dataLog.setValue("userCode_", store.getUserCode());
        dataLog.setValue("userName_", store.getSession().getUserName());
        dataLog.setValue("content_", message);
        mongo.setChildDataSet("message_", dataLog);
        mongo.post();
    }

    // 获取该客户主要负责的业务员
    private String getCusSalesCode(IHandle handle, String corpNo, String cusCorpNo) {
        // Returns the SalesCode_ of the cusinfo row whose VineCorp_ is the customer corp; when
        // several rows match, only the first returned one is checked.
        BuildQuery builder = new BuildQuery(handle);
        builder.byField("c.CorpNo_", corpNo);
        builder.byField("c.VineCorp_", cusCorpNo);
        builder.add("select c.* from %s c ", "cusinfo");
        MysqlQuery cdsTmp = builder.open();
        if (!cdsTmp.eof() && !"".equals(cdsTmp.getString("SalesCode_"))) {
            return cdsTmp.getString("SalesCode_");
        }
        // 查找默认业务员设置
        String salesCode = Application.getBean(OEDefaultBusiness.class).getValue(handle);
        if (!"".equals(salesCode)) {
            return salesCode;
        }
        return UserTool.getFirstUserCode(handle, corpNo);
    }
}
