/*
 * Imports the parts an upstream supplier offers into the current corp, one brand per input row,
 * all inside one local transaction that commits only if every part succeeds. The supplier code is
 * resolved to the supplier's corp. Remote calls to that corp then supply the price level and
 * customer code the supplier gave this corp, and the parts not yet downloaded. For each such part,
 * an existing local part is reused when its description, spec and brand match. Otherwise a new
 * PartInfo row is created, along with its brand and stock rows. Every imported part is also mapped
 * back to the supplier and recorded in part_sup.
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
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.pdm.other.BuildPartCode;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.link.utils.SyncPartTool;

@Component
@Scope("prototype")
public class TAppSyncSup extends CustomService {

    /**
     * Reads SupCode_ from the input head and a Brand_ from each body row. It returns false as soon
     * as any brand fails, and in that case the transaction is not committed.
     */
    public boolean appendFromSup() throws DataValidateException {
        // The try-with-resources closes the transaction on every exit; commit is reached only on
        // the all-success path, so a thrown exception or a false result leaves the local writes
        // uncommitted.
        try (Transaction tx = new Transaction(this)) {
            boolean result = true;
            DataRow headIn = dataIn().head();
            DataSet dataIn = dataIn();
            String supCode = headIn.getString("SupCode_");
            DataValidateException.stopRun("上游供应商代码不允许为空！", "".equals(supCode));
            // Brands are handled in input order, and an empty body means no work and a true
            // result.
            while (dataIn.fetch()) {
                String brand = dataIn.getString("Brand_");
                if (!appendUnDownloadPart(supCode, brand)) {
                    result = false;
                    break;
                }
            }
            if (result) {
                tx.commit();
            }
            return result;
        }
    }

    // 下载用户可见但未导入资料的商品
    private boolean appendUnDownloadPart(String supCode, String brand) throws DataValidateException {
        boolean result = true;
        // Supplier corp, price level and customer code are resolved once per brand and reused for
        // every part of that brand; any missing value throws and aborts the whole run.
        String supCorpNo = getSupCorpNo(supCode);
        int upLevel = getCusUPLevel(supCorpNo, getCorpNo());
        String cusCode = getCusCode(supCorpNo);
        // NotExists asks the supplier only for parts this customer corp has not yet imported for
        // the brand.
        ServiceSign svr = PdmServices.ApiPartInfo.getUnDownloadParts.callRemote(new RemoteToken(this, supCorpNo),
                DataRow.of("Brand_", brand,"CusCorpNo_", getCorpNo(), "NotExists", true));
        if (svr.isFail())
            throw new DataValidateException(svr.message());
        DataSet cdsTmp = svr.dataOut();
        while (cdsTmp.fetch()) {
            String partCode = cdsTmp.getString("Code_");
            if (!appendFromSup(supCorpNo, partCode, upLevel, cusCode, supCode)) {
                result = false;
                break;
            }
        }
        return result;
    }
    
    /**
     * Handles one supplier part and returns true when it was already imported, matched, or
     * created. It returns fail's result when the part or the price level is invalid, and throws
     * when a remote call fails.
     */
    private boolean appendFromSup(String supCorpNo, String supPartCode, int upLevel, String cusCode, String supCode) throws DataValidateException {
        // 判断此客户是否已经下载过
        ServiceSign svr = PdmServices.ApiCusPart.isExistPart.callRemote(new RemoteToken(this, supCorpNo),
                DataRow.of("CusCode_", cusCode,"PartCode_", supPartCode));
        if (svr.isFail())
            throw new DataValidateException(svr.message());
        // An existing mapping for this customer and part counts as success, so re-running an
        // import skips parts already done.
        boolean exist = svr.dataOut().head().getBoolean("Exist_");
        if (exist)
            // 已经导入过，就什么也不Message
            return true;
        
        ServiceSign svrSupPart = PdmServices.ApiPartInfo.openSinglePart.callRemote(new RemoteToken(this, supCorpNo),
                DataRow.of("PartCode_", supPartCode));
        if (svrSupPart.isFail())
            throw new DataValidateException(svrSupPart.message());
        
        DataSet priorPart = svrSupPart.dataOut();
        if (priorPart.eof())
            // 上游供应商 %s 没有找到商品代码为 %s 的资料！
            return fail(String.format("上游供应商 %s 没有找到商品代码为 %s 的资料！", supCorpNo, supPartCode));

        // 若商品描述、规格、品牌一致，则认为是同一个商品
        MysqlQuery cdsPart1 = new MysqlQuery(this);
        // All three matched values go through quoteText, so quotes in product text cannot break
        // the SQL. Only rows with Used_ below 2 are considered, and the first matching code is
        // mapped instead of creating a new part.
        cdsPart1.add("select pi.Code_ from %s pi ", "PartInfo");
        cdsPart1.add("where pi.CorpNo_='%s' and pi.Desc_='%s'", getCorpNo(), quoteText(priorPart.getString("Desc_")));
        cdsPart1.add("and pi.Spec_='%s' and pi.Brand_='%s' ", quoteText(priorPart.getString("Spec_")),
                quoteText(priorPart.getString("Brand_")));
        cdsPart1.add("and pi.Used_<2 ");
        cdsPart1.open();
        if (!cdsPart1.eof()) {
            appendPartCus_Sup(supCorpNo, getCorpNo(), supPartCode, cusCode, cdsPart1.getString("Code_"), supCode);
            return true;
        }

        // 以上游商品代码作为本库存量商品，是否允许自定义代码
        String partCode = supPartCode;
        // When own codes are allowed and no local part holds it, the supplier's part code is kept as
        // the local code.
        // Otherwise a new code is generated.
        boolean vAllowDiyPartCode = AllowDiyPartCode.isOn(this);
        if (!vAllowDiyPartCode)
            partCode = BuildPartCode.build(this);
        
        // Ensures the supplier's brand exists locally before the part that refers to it is
        // written.
        appendBrand(priorPart.getString("Brand_"));

        // Only vipUP starts at 0. The other prices are assigned in every case, and the default
        // case returns, so each one is definitely set before use.
        double outUP, outUP2, listUP, inUP, vipUP = 0;
        // The supplier's price at this corp's level becomes the purchase price, and only the
        // higher tiers are kept as selling prices. For example, level 1 with OutUP2_=8 and
        // ListUP_=10 gives InUP_=8, OutUP_=0, OutUP2_=0 and ListUP_=10.
        switch (upLevel) {
        case 0:
            inUP = priorPart.getDouble("OutUP_");
            outUP = 0;
            outUP2 = priorPart.getDouble("OutUP2_");
            listUP = priorPart.getDouble("ListUP_");
            // The supplier's VipUP_ is carried over only for this one supplier corp; for any
            // other, VipUP_ is later set equal to ListUP_.
            if ("172006".equals(supCorpNo)) {
                vipUP = priorPart.getDouble("VipUP_");
            }
            break;
        case 1:
            inUP = priorPart.getDouble("OutUP2_");
            outUP = 0;
            outUP2 = 0;
            listUP = priorPart.getDouble("ListUP_");
            if ("172006".equals(supCorpNo)) {
                vipUP = priorPart.getDouble("VipUP_");
            }
            break;
        case 2:
            inUP = priorPart.getDouble("ListUP_");
            outUP = 0;
            outUP2 = 0;
            listUP = 0;
            if ("172006".equals(supCorpNo)) {
                vipUP = priorPart.getDouble("VipUP_");
            }
            break;
        case 3:
            inUP = priorPart.getDouble("InUP_");
            outUP = priorPart.getDouble("OutUP_");
            outUP2 = priorPart.getDouble("OutUP2_");
            listUP = priorPart.getDouble("ListUP_");
            if ("172006".equals(supCorpNo)) {
                vipUP = priorPart.getDouble("VipUP_");
            }
            break;
        default:
            // Levels outside 0 to 3 stop this part; a false return ends the brand loop and the
            // transaction is not committed.
            return fail("非法的销售取价类别: " + upLevel);
        }
        
        // 资料表
        MysqlQuery cdsPart2 = new MysqlQuery(this);
        cdsPart2.add("select * from %s ", "PartInfo");
        cdsPart2.add("where CorpNo_='%s' and Code_='%s'", getCorpNo(), quoteText(partCode));
        cdsPart2.open();
        // 自定义商品代码已被其它商品占用时，改由系统生成商品代码
        if (vAllowDiyPartCode && !cdsPart2.eof()) {
            // The regenerated code is checked again with a fresh query, so the append below only
            // happens if that code is free too.
            partCode = BuildPartCode.build(this);
            cdsPart2 = new MysqlQuery(this);
            cdsPart2.add("select * from %s ", "PartInfo");
            cdsPart2.add("where CorpNo_='%s' and Code_='%s'", getCorpNo(), quoteText(partCode));
            cdsPart2.open();
        }
        // A part is written only when the code is free.
        if (cdsPart2.eof()) {
            cdsPart2.append();
            cdsPart2.setValue("CorpNo_", getCorpNo());
            cdsPart2.setValue("Code_", partCode);
            // Descriptive fields, barcodes and classes are copied from the supplier's current row;
            // prices, status and audit fields are set explicitly below.
            cdsPart2.copyRecord(priorPart.current(),
                    new String[]{"Brand_", "Class1_", "Class2_", "Class3_", "Desc_",
                            "Spec_", "Unit_", "Barcode_", "OldBarcode_", "PushMonth_",
                            "BoxUnit_", "BoxNum_", "PYCode_", "IDCode_", "BoxCode_", "OldCode_"});
            cdsPart2.setValue("Remark_", "(自动增加)");
            // Barcode_ gets its prefix recorded only when it is non-empty; IDCode_ and BoxCode_
            // are passed on as they are.
            if (!"".equals(cdsPart2.getString("Barcode_")))
                SyncPartTool.appendBarcodePrefix(cdsPart2.getString("Barcode_"));
            SyncPartTool.appendBarcodePrefix(cdsPart2.getString("IDCode_"));
            SyncPartTool.appendBarcodePrefix(cdsPart2.getString("BoxCode_"));
            cdsPart2.setValue("UPControl_", 0);
            cdsPart2.setValue("Status_", 1);
            cdsPart2.setValue("CWCode_", DefaultCWCode.getString(this));
            cdsPart2.setValue("ObjType_", "1003");
            cdsPart2.setValue("InUP_", inUP);
            // Cost starts equal to the derived purchase price.
            cdsPart2.setValue("CostUP_", inUP);
            cdsPart2.setValue("OutUP_", outUP);
            cdsPart2.setValue("OutUP2_", outUP2);
            cdsPart2.setValue("ListUP_", listUP);
            if ("172006".equals(supCorpNo)) {
                cdsPart2.setValue("VipUP_", vipUP);
            } else {
                cdsPart2.setValue("VipUP_", listUP);
            }
            cdsPart2.setValue("UpdateUser_", getUserCode());
            cdsPart2.setValue("UpdateDate_", new Datetime());
            cdsPart2.setValue("AppDate_", new Datetime());
            cdsPart2.setValue("AppUser_", getUserCode());
            cdsPart2.setValue("UpdateKey_", Utils.newGuid());
            cdsPart2.setValue("PartViewTop_", 0);
            cdsPart2.setValue("BoxSales_", false);
            cdsPart2.setValue("BoxPurchase_", false);
            cdsPart2.post();
        }

        // 资料对应表
        appendPartCus_Sup(supCorpNo, getCorpNo(), supPartCode, cusCode,  cdsPart2.getString("Code_"), supCode);
        
        // 库存表，所有商品一律建立
        MysqlQuery cdsStock = new MysqlQuery(this);
        // A stock row with zero stock is created for every imported part, including one that
        // already existed under this code. A row that already exists is left unchanged.
        cdsStock.add("select * from %s ", "PartStock");
        cdsStock.add("where CorpNo_='%s' and Code_='%s'", getCorpNo(), quoteText(partCode));
        cdsStock.open();
        if (cdsStock.eof()) {
            cdsStock.append();
            cdsStock.setValue("CorpNo_", getCorpNo());
            cdsStock.setValue("Code_", partCode);
            cdsStock.setValue("InitStock_", 0);
            cdsStock.setValue("Stock_", 0);
            cdsStock.setValue("WarnNum_", 0);
            cdsStock.setValue("UPControl_", 0);
            cdsStock.setValue("AppUser_", getUserCode());
            cdsStock.setValue("AppDate_", new Datetime());
            cdsStock.setValue("UpdateUser_", getUserCode());
            cdsStock.setValue("UpdateDate_", new Datetime());
            cdsStock.setValue("UpdateKey_", Utils.newGuid());
            cdsStock.post();
        }
        return true;
    }

    /**
     * Creates the brand in SCMSupBrand with this corp as owner when it is missing, and leaves an
     * existing brand unchanged.
     */
    private void appendBrand(String brand) {
        MysqlQuery cdsBrand = new MysqlQuery(this);
        cdsBrand.add("select * from %s where CorpNo_='%s' and Brand_='%s'", "SCMSupBrand", getCorpNo(), quoteText(brand));
        cdsBrand.open();
        if (cdsBrand.eof()) {
            cdsBrand.append();
            cdsBrand.setValue("CorpNo_", getCorpNo());
            cdsBrand.setValue("BrandCorpNo_", getCorpNo());
            cdsBrand.setValue("Brand_", brand);
            cdsBrand.setValue("Public_", 0);
            cdsBrand.setValue("ShareMode_", 1);
            cdsBrand.setValue("Disable_", false);
            cdsBrand.setValue("Remark_", "(导上游商品时自动建立)");
            // PYCode_ is derived from the brand text by SyncPartTool.getShortCode.
            cdsBrand.setValue("PYCode_", SyncPartTool.getShortCode(brand));
            cdsBrand.setValue("UpdateUser_", getUserCode());
            cdsBrand.setValue("UpdateDate_", new Datetime());
            cdsBrand.setValue("AppUser_", getUserCode());
            cdsBrand.setValue("AppDate_", new Datetime());
            cdsBrand.setValue("UpdateKey_", Utils.newGuid());
            cdsBrand.post();
        }
    }

    /**
     * 新增供应商与自已的商品对应
     * 
     * @param supCorpNo
     * @param supPart
     * @param cusPartCode
     * @throws DataValidateException
     */
    private void appendPartCus_Sup(String supCorpNo, String cusCorpNo, String supPart, String cusCode, String cusPartCode, String supCode) throws DataValidateException {
        // 找到供应商向供应商发出的商品资料，问其要不要登记供应商的商品代码
        DataRow headIn = new DataRow();
        // The supplier side registers the mapping from its part to this customer's part code.
        headIn.setValue("CusCode_", cusCode);
        headIn.setValue("CusCorpNo_", cusCorpNo);
        headIn.setValue("PartCode_", supPart);
        headIn.setValue("CusPartCode_", cusPartCode);
        ServiceSign svr = PdmServices.ApiCusPart.appendPart_CusBySync.callRemote(new RemoteToken(this, supCorpNo), headIn);
        if (svr.isFail())
            throw new DataValidateException(svr.message());
        // The code returned as CusPart_ replaces the local code passed in, and is the code stored
        // in part_sup below.
        cusPartCode = svr.dataOut().head().getString("CusPart_");

        // 供应商产品对应表
        MysqlQuery dsSup = new MysqlQuery(this);
        // All five key columns are matched, so a mapping already present is not inserted twice.
        dsSup.add("select * from %s ", "part_sup");
        dsSup.add("where CorpNo_='%s' and SupCode_='%s' and SupCorpNo_='%s'", quoteText(cusCorpNo), quoteText(supCode),
                quoteText(supCorpNo));
        dsSup.add("and PartCode_='%s' and SupPart_='%s'", quoteText(cusPartCode), quoteText(supPart));
        dsSup.open();
        if (dsSup.eof()) {
            dsSup.append();
            dsSup.setValue("CorpNo_", cusCorpNo);
            dsSup.setValue("SupCode_",  supCode);
            dsSup.setValue("SupCorpNo_", supCorpNo);
            dsSup.setValue("PartCode_", cusPartCode);
            dsSup.setValue("SupPart_", supPart);
            dsSup.setValue("UpdateUser_", getUserCode());
            dsSup.setValue("UpdateDate_", new Datetime());
            dsSup.setValue("AppUser_", getUserCode());
            dsSup.setValue("AppDate_", new Datetime());
            dsSup.post();
        }
    }
    
    /**
     * 取得供应商给自已的价格级别
     * 
     * @param supCorpNo 供应商的帐套
     * @return 供应商给自已的价格级别
     * @throws DataValidateException 
     */
    private int getCusUPLevel(String supCorpNo, String cusCorpNo) throws DataValidateException {
        // The level returned here drives the price mapping in the switch of appendFromSup; valid
        // values there are 0 to 3.
        ServiceSign svr = CrmServices.ApiCusInfo.getOutUpLevelByCorpNo.callRemote(new RemoteToken(this, supCorpNo),
                DataRow.of("CusCorpNo_", cusCorpNo));
        if (svr.isFail())
            throw new DataValidateException(svr.message());
        DataSet cdsCus = svr.dataOut();
        // An empty reply means the supplier has not registered this corp as a customer, and the
        // whole import stops.
        if (cdsCus.eof())
            throw new DataValidateException(String.format("上游供应商 %s 的客户资料中未登记您的资料，请确认！", supCorpNo));
        return cdsCus.getInt("OutUPLevel_");
    }

    /**
     * 取供应商给自已赋的客户代码
     * 
     * @param supCorpNo
     * @return
     * @throws DataValidateException 
     */
    private String getCusCode(String supCorpNo) throws DataValidateException {
        // This is the code the supplier uses for this corp; it is used in the existence check and
        // in the mapping registration.
        ServiceSign svr = CrmServices.ApiCusInfo.getCusCode.callRemote(new RemoteToken(this, supCorpNo),
                DataRow.of("CusCorpNo_", getCorpNo()));
        if (svr.isFail())
            throw new DataValidateException(svr.message());
        DataSet cdsCus = svr.dataOut();
        if (cdsCus.eof())
            throw new DataValidateException(String.format("上游供应商 %s 的客户资料中未登记您的资料，请确认！", supCorpNo));
        return cdsCus.getString("Code_");
    }
    
    /**
     * 通过供应商代码，取得供应商的所在帐套
     * 
     * @param supCode
     * @return
     * @throws DataValidateException 
     */
    private String getSupCorpNo(String supCode) throws DataValidateException {
        MysqlQuery cdsSup = new MysqlQuery(this);
        // Only enabled suppliers (Disable_=0) of the current corp are matched.
        cdsSup.add("select VineCorp_ from %s where CorpNo_=N'%s' and Code_=N'%s' and Disable_=0", "supinfo", getCorpNo(),
                quoteText(supCode));
        cdsSup.open();
        DataValidateException.stopRun("供应商代码不存在", cdsSup.eof());

        String supCorpNo = cdsSup.getString("VineCorp_");
        // A supplier with an empty VineCorp_ has no corp to call, so the import is refused.
        DataValidateException.stopRun("您没有开通此供应商的在线交易权限", "".equals(supCorpNo));
        return supCorpNo;
    }

    /**
     * Doubles each backslash and each single quote for use inside quoted SQL; for example, O'Neil
     * becomes O''Neil. Null passes through as null.
     */
    private static String quoteText(String value) {
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
