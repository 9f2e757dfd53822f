/*
 * Imports product records from a downstream customer into this company, either every
 * not-yet-mapped product of the brands in the input rows or the specific customer product codes
 * listed. Both public entry points refuse to run while ERP sync is on, require a customer code,
 * and do all their work in one transaction that is committed only if every product succeeds. Each
 * product goes through appendFromCus. It fetches the customer's record remotely, then either
 * reuses a local part with the same brand, description and spec, or creates a PartInfo row priced
 * by the customer's price level. It also makes sure the brand and a PartStock row exist, and
 * records the mapping both locally and on the customer's side.
 */
package site.obvoro.common.link.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.services.cache.ErpServer;
import site.obvoro.common.admin.services.options.corp.AllowDiyPartCode;
import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.admin.services.options.corp.EnableSyncERP;
import site.obvoro.common.crm.entity.MySupCorpInfo;
import site.obvoro.common.link.utils.SyncPartTool;
import site.obvoro.common.pdm.other.BuildPartCode;
import site.obvoro.common.sign.PdmServices;
import site.obvoro.trade.api.ApiPartInfo;

@Component
@Scope("prototype")
public class TAppSyncCus extends CustomService {

    // 将下游客户之品号添加到系统
    public boolean appendFromCus() throws DataValidateException {
        // Every brand's writes share this transaction, and it is committed only while isPass stays
        // true, so a fail result or a thrown DataValidateException leaves it uncommitted when it
        // closes.
        try (Transaction tx = new Transaction(this)) {
            boolean enableErp = EnableSyncERP.isOn(this);
            // 调用方指定时不检查ERP同步
            if (dataIn().head().exists("SyncERPToVine")) {
                enableErp = false;
            }
            // 判断是否启用了ERP同步
            if (enableErp) {
                throw new DataValidateException(Lang.as("\u60a8\u5df2\u542f\u52a8\u4e0eERP\u8f6f\u4ef6\u540c\u6b65\uff0c\u4e0d\u80fd\u518d\u6267\u884c\u6b64\u64cd\u4f5c\uff01"));
            }

            // Becomes false as soon as one brand reports a failed product; the loop then stops and
            // nothing is committed.
            boolean isPass = true;
            DataRow headIn = this.dataIn().head();
            DataSet dataIn = dataIn();

            String cusCorpNo = headIn.getString("CusCorpNo_"); // 下游客户统编
            String cusCode = headIn.getString("CusCode_");

            // 判断下游客户代码不能为空
            DataValidateException.stopRun(Lang.as("\u4e0b\u6e38\u5ba2\u6237\u4ee3\u7801\u4e0d\u5141\u8bb8\u4e3a\u7a7a\uff01"), "".equals(cusCode));

            // Each input row names one brand, and every not-yet-mapped product of that brand is
            // imported before the next row is read.
            while (dataIn.fetch()) {
                String brand = dataIn.getString("Brand_"); // 品牌
                if (!appendUnDonwloadPartFromCus(cusCode, cusCorpNo, brand)) {
                    isPass = false;
                    break;
                }
            }
            if (isPass)
                tx.commit();
            return isPass;
        }
    }

    // 从指定品牌未导入的商品中读取资料，导入到本地
    private boolean appendUnDonwloadPartFromCus(String cusCode, String cusCorpNo, String brand)
            throws DataValidateException {
        // The price level and supplier code are looked up again for each brand; getCusUPLevel
        // throws if the customer has no cusinfo row under this company, which aborts the whole
        // import.
        boolean result = true;
        // 定义此供应商的销售报价等位第 n 位
        int upLevel = this.getCusUPLevel(getCorpNo(), cusCorpNo);

        // 定义己方于对方使用的供应商代码
        String supCode = MySupCorpInfo.getSupCode(this, cusCorpNo, getCorpNo());

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.setMaximum(-1);
        cdsTmp.add("select pi.Code_ from %s pi ", "PartInfo");
        // Selects the customer's own PartInfo rows for this brand with Used_ below 2, UPControl_
        // not negative and Classify_ other than 1.
        cdsTmp.add("where pi.CorpNo_='%s' and pi.Brand_='%s' and pi.Used_<2 and pi.UPControl_>=0 and pi.Classify_<>1",
                cusCorpNo, brand);
        // Leaves out customer codes this company has already mapped in part_cus for the same
        // customer company, so re-running the import only picks up new products.
        cdsTmp.add("and not exists(select PartCode_ from %s ", "part_cus");
        cdsTmp.add("where CorpNo_='%s' and CusCorpNo_='%s' and CusPart_=pi.Code_)", getCorpNo(), cusCorpNo);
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

    // 根据下游客户统编及商品编号，导入一个商品，并存入本地
    private boolean appendFromCus(String cusCorpNo, String cusPart, int upLevel, String cusCode, String supCode)
            throws DataValidateException {
        // 已存在对照关系则直接返回
        MysqlQuery cdsCusPart = new MysqlQuery(this);
        // This check matches on customer code rather than customer company. The open, empty query
        // is kept because appendToCusPart later appends the new mapping row to it.
        cdsCusPart.add("select * from %s where CorpNo_='%s' and CusCode_='%s' and CusPart_='%s'", "part_cus",
                getCorpNo(), cusCode, cusPart);
        cdsCusPart.open();
        if (!cdsCusPart.eof())
            return true;

        // 从下游客户读取商品资料
        DataSet priorPart = ErpServer.target(ApiPartInfo.class, cusCorpNo).openSinglePart(this,
                DataRow.of("PartCode_", cusPart));
        // A failed remote call aborts the whole run with the remote message, whereas a missing
        // product below returns a fail result that stops the loop and skips the commit.
        if (priorPart.isFail()) {
            throw new DataValidateException(priorPart.message());
        }

        if (priorPart.eof()) {
            return fail(String.format(Lang.as("\u4e0b\u6e38\u5ba2\u6237 %s \u6ca1\u6709\u627e\u5230\u5546\u54c1\u4ee3\u7801\u4e3a %s \u7684\u8d44\u6599\uff01"), cusCorpNo, cusPart));
        }

        // 品牌+品名+规格 是否已存在，存在则直接使用，避免重复导入
        MysqlQuery cdsPart = new MysqlQuery(this);
        // Matches brand, description and spec exactly. When a live local part (Used_ below 2)
        // exists, only a mapping to it is added, and no PartInfo, brand or stock rows are created.
        cdsPart.add("select pi.Code_ from %s pi ", "PartInfo");
        cdsPart.add("where pi.CorpNo_='%s' and pi.Brand_='%s'", getCorpNo(), priorPart.getString("Brand_"));
        cdsPart.add("and pi.Desc_='%s' and pi.Spec_='%s' ", priorPart.getString("Desc_"), priorPart.getString("Spec_"));
        cdsPart.add("and pi.Used_<2 ");
        cdsPart.open();
        if (!cdsPart.eof()) {
            appendToCusPart(getCorpNo(), cusCorpNo, cdsPart.getString("Code_"), cusCode, cdsCusPart, cusPart, supCode);
            return true;
        }

        // With custom part codes allowed, the customer's own code becomes the local code and can
        // equal an existing local part's code; that case keeps the existing row below.
        String partCode = cusPart;
        // 是否允许自定义品号
        boolean allow = AllowDiyPartCode.isOn(this);
        if (!allow) {
            // 不允许自定义品号，产生新品号
            partCode = BuildPartCode.build(this);
        }

        // 定义应导入的品牌
        String brand = priorPart.getString("Brand_");
        appendBrand(brand);

        double inUP = 0, outUP = 0, outUP2 = 0, listUP = 0;
        // Maps the customer's prices onto local ones by price level. At level 0 the customer's
        // InUP becomes OutUP, at 1 it becomes OutUP2, at 2 it becomes ListUP, and at 3 all four
        // prices are copied as they are. For example, level 1 with InUP 8.5 and ListUP 12 gives
        // InUP 0, OutUP 0, OutUP2 8.5 and ListUP 12. Any other level returns a fail result.
        switch (upLevel) {
            case 0:
                inUP = 0;
                outUP = priorPart.getDouble("InUP_");
                outUP2 = priorPart.getDouble("OutUP2_");
                listUP = priorPart.getDouble("ListUP_");
                break;
            case 1:
                inUP = 0;
                outUP = 0;
                outUP2 = priorPart.getDouble("InUP_");
                listUP = priorPart.getDouble("ListUP_");
                break;
            case 2:
                inUP = 0;
                outUP = 0;
                outUP2 = 0;
                listUP = priorPart.getDouble("InUP_");
                break;
            case 3:
                inUP = priorPart.getDouble("InUP_");
                outUP = priorPart.getDouble("OutUP_");
                outUP2 = priorPart.getDouble("OutUP2_");
                listUP = priorPart.getDouble("ListUP_");
                break;
            default:
                return fail(Lang.as("\u975e\u6cd5\u7684\u9500\u552e\u53d6\u4ef7\u7c7b\u522b: ") + upLevel);
        }

        MysqlQuery cdsPartInfo = new MysqlQuery(this);
        cdsPartInfo.add("select * from %s ", "PartInfo");
        cdsPartInfo.add("where CorpNo_='%s' and Code_='%s'", getCorpNo(), partCode);
        cdsPartInfo.open();
        // A new PartInfo row is written only when the code is free; an existing row with that code
        // is left as it is but still gets the mapping below.
        if (cdsPartInfo.eof()) {
            cdsPartInfo.append();
            cdsPartInfo.setValue("CorpNo_", getCorpNo());
            cdsPartInfo.setValue("Code_", partCode);

            // 复制过来后进行二次处理
            cdsPartInfo.copyRecord(priorPart.current(), "Brand_", "Class1_", "Class2_", "Class3_", "Desc_", "Spec_",
                    "Unit_", "Barcode_", "OldBarcode_", "PushMonth_", "BoxUnit_", "BoxNum_", "PYCode_", "IDCode_",
                    "BoxCode_");
            cdsPartInfo.setValue("Remark_", Lang.as("(\u81ea\u52a8\u589e\u52a0)"));

            // 商品 商超条码解析
            if (!"".equals(cdsPartInfo.getString("Barcode_"))) {
                SyncPartTool.appendBarcodePrefix(cdsPartInfo.getString("Barcode_"));
            }

            // UPC 商超条码解析
            SyncPartTool.appendBarcodePrefix(cdsPartInfo.getString("IDCode_"));

            // 原厂编号 商超条码解析
            SyncPartTool.appendBarcodePrefix(cdsPartInfo.getString("BoxCode_"));

            cdsPartInfo.setValue("UPControl_", 0);
            cdsPartInfo.setValue("Status_", 1);
            cdsPartInfo.setValue("CWCode_", DefaultCWCode.getString(this));
            cdsPartInfo.setValue("ObjType_", "1003");

            // CostUP_ follows InUP_ and VipUP_ follows ListUP_, so at levels 0 to 2 the new part
            // has zero cost and purchase price.
            cdsPartInfo.setValue("InUP_", inUP);
            cdsPartInfo.setValue("CostUP_", inUP);
            cdsPartInfo.setValue("OutUP_", outUP);
            cdsPartInfo.setValue("OutUP2_", outUP2);
            cdsPartInfo.setValue("ListUP_", listUP);
            cdsPartInfo.setValue("VipUP_", listUP);

            cdsPartInfo.setValue("UpdateUser_", getUserCode());
            cdsPartInfo.setValue("UpdateDate_", new Datetime());
            cdsPartInfo.setValue("AppDate_", new Datetime());
            cdsPartInfo.setValue("AppUser_", getUserCode());

            cdsPartInfo.setValue("UpdateKey_", Utils.newGuid());
            cdsPartInfo.setValue("PartViewTop_", 0);
            cdsPartInfo.setValue("BoxSales_", false);
            cdsPartInfo.setValue("BoxPurchase_", false);
            cdsPartInfo.post();
        }
        // cdsCusPart was opened empty above, so this appends the mapping to it; the local code
        // comes from cdsPartInfo and equals partCode whether the row was new or already there.
        appendToCusPart(getCorpNo(), cusCorpNo, cdsPartInfo.getString("Code_"), cusCode, cdsCusPart, cusPart, supCode);

        MysqlQuery cdsStock = new MysqlQuery(this);
        cdsStock.add("select * from %s ", "PartStock");
        cdsStock.add("where CorpNo_='%s' and Code_='%s'", getCorpNo(), partCode);
        cdsStock.open();
        // A zero-stock PartStock row is created only when missing, so an existing code keeps its
        // stock figures.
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
     * Adds the brand under this company's own CorpNo_ and BrandCorpNo_ with Public_ 0 and
     * ShareMode_ 1 when no row exists, and does nothing otherwise; PYCode_ is derived from the
     * brand name by SyncPartTool.
     */
    private void appendBrand(String brand) {
        MysqlQuery cdsBrand = new MysqlQuery(this);
        cdsBrand.add("select * from %s where CorpNo_='%s' and Brand_='%s'", "SCMSupBrand", getCorpNo(), brand);
        cdsBrand.open();
        if (cdsBrand.eof()) {
            cdsBrand.append();
            cdsBrand.setValue("CorpNo_", getCorpNo());
            cdsBrand.setValue("BrandCorpNo_", getCorpNo());
            cdsBrand.setValue("Brand_", brand);
            cdsBrand.setValue("Public_", 0);
            cdsBrand.setValue("ShareMode_", 1);
            cdsBrand.setValue("Disable_", false);
            cdsBrand.setValue("Remark_", Lang.as("(\u5bfc\u4e0a\u6e38\u5546\u54c1\u65f6\u81ea\u52a8\u5efa\u7acb)"));
            cdsBrand.setValue("PYCode_", SyncPartTool.getShortCode(brand));
            cdsBrand.setValue("UpdateUser_", getUserCode());
            cdsBrand.setValue("UpdateDate_", new Datetime());
            cdsBrand.setValue("AppUser_", getUserCode());
            cdsBrand.setValue("AppDate_", new Datetime());
            cdsBrand.setValue("UpdateKey_", Utils.newGuid());
            cdsBrand.post();
        }
    }

    // 增加料品对照关系
    private void appendToCusPart(String supVineCorp, String cusCorpNo, String supPart, String cusCode,
            MysqlQuery cdsCusPart, String cusPartCode, String supCode) throws DataValidateException {
        // Posts the local mapping first and then registers the pair with the customer; if the
        // remote call fails, the exception escapes the caller's transaction, so the local mapping
        // is not committed either.
        cdsCusPart.append();
        cdsCusPart.setValue("CorpNo_", supVineCorp); // 上游供应商统编
        cdsCusPart.setValue("CusCorpNo_", cusCorpNo); // 下游客户统编
        cdsCusPart.setValue("PartCode_", supPart); // 上游商品代码
        cdsCusPart.setValue("CusCode_", cusCode); // 下游客户代码
        cdsCusPart.setValue("CusPart_", cusPartCode); // 下游商品代码
        cdsCusPart.setValue("UpdateUser_", getUserCode());
        cdsCusPart.setValue("UpdateDate_", new Datetime());
        cdsCusPart.setValue("AppDate_", new Datetime());
        cdsCusPart.setValue("AppUser_", getUserCode());
        cdsCusPart.post();

        // 添加到下游客户的同步名单中
        DataRow headIn = new DataRow();
        // On the customer's side this company is the supplier: its supplier code and corp number
        // are sent with the customer's own code as PartCode_ and the local code as SupPart_.
        headIn.setValue("SupCode_", supCode);
        headIn.setValue("SupCorpNo_", supVineCorp);
        headIn.setValue("PartCode_", cusPartCode);
        headIn.setValue("SupPart_", supPart);
        ServiceSign svr = PdmServices.ApiCusPart.appendPart_Sup.callRemote(new RemoteToken(this, cusCorpNo), headIn);
        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
    }

    // 获取指定客户在本公司的销售价格级别
    private int getCusUPLevel(String supCorpNo, String cusCorpNo) throws DataValidateException {
        // Reads OutUPLevel_ from this company's cusinfo row whose VineCorp_ is the customer
        // company; a missing row is a hard error rather than a default level.
        MysqlQuery cdsCus = new MysqlQuery(this);
        cdsCus.add("select OutUPLevel_ from %s where CorpNo_=N'%s' and VineCorp_=N'%s'", "cusinfo", supCorpNo,
                cusCorpNo);
        cdsCus.open();
        if (cdsCus.eof()) {
            throw new DataValidateException(
                    String.format(Lang.as("\u4e0a\u6e38\u4f9b\u5e94\u5546 %s \u7684\u5ba2\u6237\u8d44\u6599\u4e2d\u672a\u767b\u8bb0\u60a8\u7684\u8d44\u6599\uff0c\u8bf7\u786e\u8ba4\uff01"), supCorpNo));
        }
        return cdsCus.getInt("OutUPLevel_");
    }

    // 按下游客户的商品编号，将指定商品导入到本公司
    public boolean appendFromCusByCode() throws DataValidateException {
        // Uses the same transaction and ERP guard as appendFromCus, but the price level and
        // supplier code are fetched once before the loop rather than once per brand.
        try (Transaction tx = new Transaction(this)) {
            boolean enableErp = EnableSyncERP.isOn(this);
            // 调用方指定时不检查ERP同步
            if (dataIn().head().exists("SyncERPToVine")) {
                enableErp = false;
            }
            // 判断是否启用了ERP同步
            if (enableErp) {
                throw new DataValidateException(Lang.as("\u60a8\u5df2\u542f\u52a8\u4e0eERP\u8f6f\u4ef6\u540c\u6b65\uff0c\u4e0d\u80fd\u518d\u6267\u884c\u6b64\u64cd\u4f5c\uff01"));
            }
            boolean isPass = true;
            DataRow headIn = this.dataIn().head();
            DataSet dataIn = dataIn();

            String cusCorpNo = headIn.getString("CusCorpNo_"); // 下游客户统编
            String cusCode = headIn.getString("CusCode_");

            // 判断下游客户代码不能为空
            DataValidateException.stopRun(Lang.as("\u4e0b\u6e38\u5ba2\u6237\u4ee3\u7801\u4e0d\u5141\u8bb8\u4e3a\u7a7a\uff01"), "".equals(cusCode));

            // 定义此供应商的销售报价等位第 n 位
            int upLevel = getCusUPLevel(getCorpNo(), cusCorpNo);

            // 定义己方于对方使用的供应商代码
            String supCode = MySupCorpInfo.getSupCode(this, cusCorpNo, getCorpNo());

            while (dataIn.fetch()) {
                // Each input row carries one customer product code in the lowercase cusPart field;
                // an empty code throws and aborts the run, including rows already processed.
                String cusPart = dataIn.getString("cusPart");

                // 判断下游商品编号不能为空
                DataValidateException.stopRun(Lang.as("\u4e0b\u6e38\u5546\u54c1\u7f16\u53f7\u4e0d\u5141\u8bb8\u4e3a\u7a7a\uff01"), "".equals(cusPart));

                if (!appendFromCus(cusCorpNo, cusPart, upLevel, cusCode, supCode)) {
                    isPass = false;
                    break;
                }
            }
            if (isPass)
                tx.commit();
            return isPass;
        }
    }

}
