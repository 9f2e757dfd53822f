/*
 * Imports product records from a downstream customer company into the current company, with one
 * transaction per public call. appendFromCus walks brands from the input rows and imports each of
 * the customer's parts of that brand that part_cus does not yet map, while appendFromCusByCode
 * imports the listed part codes. For each part, it skips existing mappings, fetches the part
 * remotely, and then either reuses a local part with the same description, spec and brand or
 * creates a PartInfo row priced from the customer's price level. It then writes the part_cus
 * mapping, registers the supplier mapping remotely, and adds a zero PartStock row. The transaction
 * is committed only when every item succeeds.
 */
package site.obvoro.task.vine.b2b.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.services.options.corp.AllowDiyPartCode;
import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.admin.services.options.corp.EnableSyncERP;
import site.obvoro.common.crm.entity.MySupCorpInfo;
import site.obvoro.common.pdm.other.BuildPartCode;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.link.utils.SyncPartTool;

@Component
@Scope("prototype")
public class TAppSyncCus extends CustomService {

    // 按品牌从下游客户导入未下载的商品资料
    public boolean appendFromCus() throws DataValidateException {
        // Only the commit below makes the writes final, so a false result or a thrown exception
        // leaves without committing.
        try (Transaction tx = new Transaction(this)) {
            boolean result = true;
            // 启用 erp 同步时，不允许回写 vine
            boolean syncERP = EnableSyncERP.isOn(this);
            // The mere presence of the SyncERPToVine head field, whatever its value, overrides the
            // ERP sync option.
            if (dataIn().head().exists("SyncERPToVine")) {
                syncERP = false;
            }
            if (syncERP) {
                throw new DataValidateException("您已启动与ERP软件同步，不能再执行此操作！");
            }
            DataRow headIn = dataIn().head();
            DataSet dataIn = dataIn();
            String cusCorpNo = headIn.getString("CusCorpNo_");
            String cusCode = headIn.getString("CusCode_");
            DataValidateException.stopRun("下游客户代码不允许为空！", "".equals(cusCode));
            // Processing stops at the first brand whose import returns false.
            while (dataIn.fetch()) {
                String brand = dataIn.getString("Brand_");
                if (!appendUnDonwloadPartFromCus(cusCode, cusCorpNo, brand)) {
                    result = false;
                    break;
                }
            }
            if (result)
                tx.commit();
            return result;
        }
    }

    private boolean appendUnDonwloadPartFromCus(String cusCode, String cusCorpNo, String brand)
            throws DataValidateException {
        boolean result = true;
        // Throws when this company has no cusinfo row for the customer, which aborts before any
        // write for this brand.
        int upLevel = getCusUPLevel(this.getCorpNo(), cusCorpNo);
        String supCode = MySupCorpInfo.getSupCode(this, cusCorpNo, this.getCorpNo());

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.setMaximum(-1);
        cdsTmp.add("select pi.Code_ from %s pi ", "PartInfo");
        cdsTmp.add("where pi.CorpNo_='%s' and pi.Brand_='%s' and pi.Used_<2 and pi.UPControl_>=0 and pi.Classify_<>1",
                escapeSql(cusCorpNo), escapeSql(brand));
        // Skips customer parts already mapped for this customer company; the per-part check in
        // appendFromCus matches on CusCode_ instead.
        cdsTmp.add("and not exists(select PartCode_ from %s ", "part_cus");
        cdsTmp.add("where CorpNo_='%s' and CusCorpNo_='%s' and CusPart_=pi.Code_)", this.getCorpNo(),
                escapeSql(cusCorpNo));
        cdsTmp.open();
        while (cdsTmp.fetch()) {
            String cusPart = cdsTmp.getString("Code_");
            if (!appendFromCus(cusCorpNo, cusPart, upLevel, cusCode, supCode)) {
                result = false;
                break;
            }
        }
        return result;
    }

    // 从下游客户导入指定商品资料，并建立客户商品对应
    private boolean appendFromCus(String cusCorpNo, String cusPart, int upLevel, String cusCode, String supCode)
            throws DataValidateException {
        // This dataset stays open and is passed to appendToCusPart, so the new mapping row is
        // appended into it.
        MysqlQuery cdsCusPart = new MysqlQuery(this);
        // 客戶資料查找是否已有此對應品号記錄
        cdsCusPart.add("select * from %s where CorpNo_='%s' and CusCode_='%s' and CusPart_='%s'", "part_cus",
                this.getCorpNo(), escapeSql(cusCode), escapeSql(cusPart));
        cdsCusPart.open();
        if (!cdsCusPart.eof())
            // 已有對應商品資料則不需要重復導入了
            return true;

        // 到下游客户取得商品资料
        ServiceSign svrPart = PdmServices.ApiPartInfo.openSinglePart.callRemote(new RemoteToken(this, cusCorpNo), //
                DataRow.of("PartCode_", cusPart));
        // A failed remote call throws and aborts the whole run, whereas a part the customer lacks
        // ends through fail(...), whose result is returned.
        if (svrPart.isFail()) {
            throw new DataValidateException(svrPart.message());
        }
        DataSet priorPart = svrPart.dataOut();
        if (priorPart.eof())
            // 下游未找到的直接返回失败
            return fail(String.format("下游客户 %s 没有找到商品代码为 %s 的资料！", cusCorpNo, cusPart));

        MysqlQuery cdsPart = new MysqlQuery(this);
        // 拿品名、規格和品牌來配對本地已有的商品
        cdsPart.add("select pi.Code_ from %s pi ", "PartInfo");
        cdsPart.add("where pi.CorpNo_='%s' and pi.Desc_='%s'", //
                this.getCorpNo(), escapeSql(priorPart.getString("Desc_")));
        cdsPart.add("and pi.Spec_='%s' and pi.Brand_='%s' ", //
                escapeSql(priorPart.getString("Spec_")), escapeSql(priorPart.getString("Brand_")));
        cdsPart.add("and pi.Used_<2 ");
        cdsPart.open();
        // When a matching local part exists, only the mappings are written; no PartInfo, brand or
        // PartStock row is added.
        if (!cdsPart.eof()) {
            appendToCusPart(this.getCorpNo(), cusCorpNo, cdsPart.getString("Code_"), cusCode, cdsCusPart, cusPart,
                    supCode);
            return true;
        }

        // With AllowDiyPartCode on, the customer's code is kept as the local code, and otherwise a
        // code is generated.
        String partCode = cusPart;
        boolean allowDiyPartCode = AllowDiyPartCode.isOn(this);
        if (!allowDiyPartCode)
            partCode = BuildPartCode.build(this);

        // 增加品牌
        appendBrand(priorPart.getString("Brand_"));
        double vipUP = 0;
        double inUP;
        double outUP;
        double outUP2;
        double listUP;
        // 按客户的取价类别换算各级价格
        switch (upLevel) {
            case 0:
                inUP = 0;
                outUP = priorPart.getDouble("InUP_");
                outUP2 = priorPart.getDouble("OutUP2_");
                listUP = priorPart.getDouble("ListUP_");
                if ("172006".equals(this.getCorpNo()))
                    vipUP = priorPart.getDouble("VipUP_");
                break;
            case 1:
                inUP = 0;
                outUP = 0;
                outUP2 = priorPart.getDouble("InUP_");
                listUP = priorPart.getDouble("ListUP_");
                if ("172006".equals(this.getCorpNo()))
                    vipUP = priorPart.getDouble("VipUP_");
                break;
            case 2:
                inUP = 0;
                outUP = 0;
                outUP2 = 0;
                listUP = priorPart.getDouble("InUP_");
                if ("172006".equals(this.getCorpNo()))
                    vipUP = priorPart.getDouble("VipUP_");
                break;
            case 3:
                inUP = priorPart.getDouble("InUP_");
                outUP = priorPart.getDouble("OutUP_");
                outUP2 = priorPart.getDouble("OutUP2_");
                listUP = priorPart.getDouble("ListUP_");
                if ("172006".equals(this.getCorpNo()))
                    vipUP = priorPart.getDouble("VipUP_");
                break;
            default:
                return fail("非法的销售取价类别: " + upLevel);
        }
        // 保存商品信息
        MysqlQuery cdsPart1 = new MysqlQuery(this);
        cdsPart1.add("select * from %s ", "PartInfo");
        cdsPart1.add("where CorpNo_='%s' and Code_='%s'", this.getCorpNo(), escapeSql(partCode));
        cdsPart1.open();
        // 自定义商品代码已被其它商品占用时，改由系统生成商品代码
        if (allowDiyPartCode && !cdsPart1.eof()) {
            partCode = BuildPartCode.build(this);
            cdsPart1 = new MysqlQuery(this);
            cdsPart1.add("select * from %s ", "PartInfo");
            cdsPart1.add("where CorpNo_='%s' and Code_='%s'", this.getCorpNo(), escapeSql(partCode));
            cdsPart1.open();
        }
        // If the code already exists, no new row is posted and the existing part is the one that
        // gets mapped.
        if (cdsPart1.eof()) {
            cdsPart1.append();
            cdsPart1.setValue("CorpNo_", this.getCorpNo());
            cdsPart1.setValue("Code_", partCode);
            // 读取指定字段
            cdsPart1.copyRecord(priorPart.current(), "Brand_", "Class1_", "Class2_", "Class3_", "Desc_", "Spec_",
                    "Unit_", "Barcode_", "OldBarcode_", "PushMonth_", "BoxUnit_", "BoxNum_", "PYCode_", "IDCode_",
                    "BoxCode_");
            cdsPart1.setValue("Remark_", "(自动增加)");
            // 若國標條碼不為空，則增加庫別前綴码
            if (!"".equals(cdsPart1.getString("Barcode_")))
                SyncPartTool.appendBarcodePrefix(cdsPart1.getString("Barcode_"));
            SyncPartTool.appendBarcodePrefix(cdsPart1.getString("IDCode_"));
            SyncPartTool.appendBarcodePrefix(cdsPart1.getString("BoxCode_"));
            cdsPart1.setValue("UPControl_", 0);
            cdsPart1.setValue("Status_", 1);
            cdsPart1.setValue("CWCode_", DefaultCWCode.getString(this));
            cdsPart1.setValue("ObjType_", "1003");

            cdsPart1.setValue("InUP_", inUP);
            // The cost price starts equal to the derived purchase price.
            cdsPart1.setValue("CostUP_", inUP);
            cdsPart1.setValue("OutUP_", outUP);
            cdsPart1.setValue("OutUP2_", outUP2);
            cdsPart1.setValue("ListUP_", listUP);
            if ("172006".equals(this.getCorpNo())) {
                // 为某些客户单独操作VipUP资料
                cdsPart1.setValue("VipUP_", vipUP);
            } else {
                // For other companies, the VIP price defaults to the list price.
                cdsPart1.setValue("VipUP_", listUP);
            }
            cdsPart1.setValue("UpdateUser_", getUserCode());
            cdsPart1.setValue("UpdateDate_", new Datetime());
            cdsPart1.setValue("AppDate_", new Datetime());
            cdsPart1.setValue("AppUser_", this.getUserCode());
            cdsPart1.setValue("UpdateKey_", Utils.newGuid());
            cdsPart1.setValue("PartViewTop_", 0);
            cdsPart1.setValue("BoxSales_", false);
            cdsPart1.setValue("BoxPurchase_", false);
            cdsPart1.post();
        }

        // cdsPart1's Code_ equals partCode in both branches, whether the row was just appended or
        // already existed.
        appendToCusPart(this.getCorpNo(), cusCorpNo, cdsPart1.getString("Code_"), cusCode, cdsCusPart, cusPart,
                supCode);

        // 插入库存表
        MysqlQuery cdsStock = new MysqlQuery(this);
        cdsStock.add("select * from %s ", "PartStock");
        cdsStock.add("where CorpNo_='%s' and Code_='%s'", this.getCorpNo(), escapeSql(partCode));
        cdsStock.open();
        // A stock row with zero quantities is created only when none exists for this code.
        if (cdsStock.eof()) {
            cdsStock.append();
            cdsStock.setValue("CorpNo_", this.getCorpNo());
            cdsStock.setValue("Code_", partCode);
            cdsStock.setValue("InitStock_", 0);
            cdsStock.setValue("Stock_", 0);
            cdsStock.setValue("WarnNum_", 0);
            cdsStock.setValue("UPControl_", 0);
            cdsStock.setValue("AppUser_", this.getUserCode());
            cdsStock.setValue("AppDate_", new Datetime());
            cdsStock.setValue("UpdateUser_", this.getUserCode());
            cdsStock.setValue("UpdateDate_", new Datetime());
            cdsStock.setValue("UpdateKey_", Utils.newGuid());
            cdsStock.post();
        }
        return true;
    }

    /**
     * Adds the brand to SCMSupBrand under the current company when it is missing, with a pinyin
     * short code derived from the brand name.
     */
    private void appendBrand(String brand) {
        MysqlQuery cdsBrand = new MysqlQuery(this);
        cdsBrand.add("select * from %s where CorpNo_='%s' and Brand_='%s'", "SCMSupBrand", this.getCorpNo(),
                escapeSql(brand));
        cdsBrand.open();
        if (cdsBrand.eof()) {
            cdsBrand.append();
            cdsBrand.setValue("CorpNo_", this.getCorpNo());
            cdsBrand.setValue("BrandCorpNo_", this.getCorpNo());
            cdsBrand.setValue("Brand_", brand);
            cdsBrand.setValue("Public_", 0);
            cdsBrand.setValue("ShareMode_", 1);
            cdsBrand.setValue("Disable_", false);
            cdsBrand.setValue("Remark_", "(导上游商品时自动建立)");
            cdsBrand.setValue("PYCode_", SyncPartTool.getShortCode(brand));
            cdsBrand.setValue("UpdateUser_", this.getUserCode());
            cdsBrand.setValue("UpdateDate_", new Datetime());
            cdsBrand.setValue("AppUser_", this.getUserCode());
            cdsBrand.setValue("AppDate_", new Datetime());
            cdsBrand.setValue("UpdateKey_", Utils.newGuid());
            cdsBrand.post();
        }
    }

    /**
     * Posts the local mapping first and then registers the reverse mapping in the customer's
     * company; a remote failure throws after the local post, so the surrounding transaction is not
     * committed.
     */
    private void appendToCusPart(String supVineCorp, String cusCorpNo, String supPart, String cusCode,
            MysqlQuery cdsCusPart, String cusPartCode, String supCode) throws DataValidateException {
        // 保存至"客户商品对应表"
        cdsCusPart.append();
        cdsCusPart.setValue("CorpNo_", supVineCorp);
        cdsCusPart.setValue("CusCorpNo_", cusCorpNo);
        cdsCusPart.setValue("PartCode_", supPart);
        cdsCusPart.setValue("CusCode_", cusCode);
        cdsCusPart.setValue("CusPart_", cusPartCode);
        cdsCusPart.setValue("UpdateUser_", this.getUserCode());
        cdsCusPart.setValue("UpdateDate_", new Datetime());
        cdsCusPart.setValue("AppDate_", new Datetime());
        cdsCusPart.setValue("AppUser_", this.getUserCode());
        cdsCusPart.post();

        // 更新供应商品对应表
        DataRow headIn = new DataRow();
        headIn.setValue("SupCode_", supCode);
        headIn.setValue("SupCorpNo_", supVineCorp);
        headIn.setValue("PartCode_", cusPartCode);
        headIn.setValue("SupPart_", supPart);
        ServiceSign svr = PdmServices.ApiCusPart.appendPart_Sup.callRemote(new RemoteToken(this, cusCorpNo), headIn);
        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
    }

    /**
     * Reads the price level from cusinfo, where this company is CorpNo_ and the customer company
     * is VineCorp_; a missing row throws.
     */
    private int getCusUPLevel(String supCorpNo, String cusCorpNo) throws DataValidateException {
        MysqlQuery cdsCus = new MysqlQuery(this);
        cdsCus.add("select OutUPLevel_ from %s where CorpNo_=N'%s' and VineCorp_=N'%s'", "cusinfo",
                escapeSql(supCorpNo), escapeSql(cusCorpNo));
        cdsCus.open();
        if (cdsCus.eof())
            throw new DataValidateException(String.format("上游供应商 %s 的客户资料中未登记您的资料，请确认！", supCorpNo));
        else
            return cdsCus.getInt("OutUPLevel_");
    }

    private static String escapeSql(String value) {
        if (value == null)
            return null;
        // Doubles backslashes and single quotes, so O'B\x becomes O''B\\x; a null stays null.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    // 根据指定的下游客户的商品品号导入商品资料
    public boolean appendFromCusByCode() throws DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            boolean result = true;
            // 启用 erp 同步时，不允许回写 vine
            boolean syncERP = EnableSyncERP.isOn(this);
            if (dataIn().head().exists("SyncERPToVine")) {
                syncERP = false;
            }
            if (syncERP) {
                throw new DataValidateException("您已启动与ERP软件同步，不能再执行此操作！");
            }
            DataRow headIn = dataIn().head();
            DataSet dataIn = dataIn();
            String cusCorpNo = headIn.getString("CusCorpNo_");
            String cusCode = headIn.getString("CusCode_");
            DataValidateException.stopRun("下游客户代码不允许为空！", "".equals(cusCode));
            // Unlike the brand path, the price level and supplier code are looked up once for all
            // parts.
            int upLevel = getCusUPLevel(this.getCorpNo(), cusCorpNo);
            String supCode = MySupCorpInfo.getSupCode(this, cusCorpNo, this.getCorpNo());
            while (dataIn.fetch()) {
                String cusPart = dataIn.getString("cusPart");
                // An empty part code throws partway through the loop, so earlier imports in this
                // call are not committed.
                DataValidateException.stopRun("下游商品编号不允许为空！", "".equals(cusPart));
                if (!appendFromCus(cusCorpNo, cusPart, upLevel, cusCode, supCode)) {
                    result = false;
                    break;
                }
            }
            if (result)
                tx.commit();
            return result;
        }
    }
}
