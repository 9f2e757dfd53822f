/*
 * Downloads a supplier's product records into the current corporation for each brand listed in the
 * input body, using the supplier code in the input head. For each brand it finds the supplier's
 * corporation number in the local supinfo table. It then asks the supplier which customer code it
 * holds for us and fetches the supplier parts not yet downloaded. Each part is either matched to
 * an existing local part with the same brand, description and spec, or created as a new PartInfo
 * row with a brand and stock row as needed. The mapping is then registered remotely and in
 * part_sup. All writes share the one Transaction opened in execute, which is committed only when
 * every brand finishes with true.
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
import site.obvoro.common.link.utils.SyncPartTool;
import site.obvoro.common.pdm.other.BuildPartCode;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.trade.api.ApiCusInfo;
import site.obvoro.trade.api.ApiPartInfo;

@Component
@Scope("prototype")
public class TAppSyncSupMarque extends CustomService {

    @Override
    public boolean execute() throws DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            boolean result = true;

            // The head carries SupCode_ for the whole request, while each body row carries one
            // Brand_, so the head is read once before the body is iterated.
            DataRow headIn = this.dataIn().head();
            DataSet dataIn = this.dataIn();
            // 上游供应商编码
            String supCode = headIn.getString("SupCode_");
            // stopRun aborts with the message when its condition is true, here when the head has
            // no supplier code.
            DataValidateException.stopRun(Lang.as("上游供应商代码不允许为空！"), "".equals(supCode));

            while (dataIn.fetch()) {
                // 品牌
                String brand = dataIn.getString("Brand_");
                // The first brand that reports false stops the remaining brands, and result stays
                // false so the commit below is skipped.
                if (!appendUnDownloadMarque(supCode, brand)) {
                    result = false;
                    break;
                }
            }
            // Without this commit the try-with-resources closes the transaction, so no brand's
            // inserts are committed when any brand failed or an exception escaped.
            if (result) {
                tx.commit();
            }
            return result;
        }
    }

    /**
     * 同步上游下载资料
     *
     * @param supCode  上游供应商代码
     * @param queryBrand 品牌领域代码
     */
    private boolean appendUnDownloadMarque(String supCode, String queryBrand) throws DataValidateException {
        // Supplier corporation and customer code are looked up again for every brand, so a request
        // with three brands makes three supinfo queries and three remote customer lookups.
        boolean result = true;
        // 查询供应商的编号
        String supCorpNo = getSupCorpNo(supCode);
        // 根据供应商编号获取我司编号
        String cusCode = getCusCode(supCorpNo);
        // 从上游供应商筛选出未下载商品
        DataSet cdsTmp = ErpServer.target(ApiPartInfo.class, supCorpNo).getUnDownloadParts(
                this,
                new DataRow().setValue("Brand_", queryBrand)
                        .setValue("CusCorpNo_", this.getCorpNo())
                        .setValue("NotExists", true));
        // A failed remote query becomes an exception rather than a false result, so it escapes
        // execute and the transaction is never committed.
        if (cdsTmp.isFail()) {
            throw new DataValidateException(cdsTmp.message());
        }

        while (cdsTmp.fetch()) {
            // 商品代码
            String partCode = cdsTmp.getString("Code_");
            // A false from one part stops the remaining parts of this brand and propagates up to
            // stop the whole request.
            if (!appendFromSupMarque(supCorpNo, partCode, cusCode, supCode)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 下载上游未下载商品
     *
     * @param supCorpNo  供应商编号
     * @param supPartCode 商品代码
     * @param cusCode    客户代码
     * @param supCode    供应商代码
     */
    private boolean appendFromSupMarque(String supCorpNo, String supPartCode, String cusCode, String supCode) throws DataValidateException {
        // 判断商品是否已开通下载权限
        ServiceSign svr = PdmServices.ApiCusPart.isExistPart.callRemote(new RemoteToken(this, supCorpNo), new DataRow()
                .setValue("CusCode_", cusCode)
                .setValue("PartCode_", supPartCode)
        );
        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }

        // Exist_ true means the supplier already links this part to our customer code, so
        // re-running the task skips parts handled earlier instead of duplicating them.
        boolean exist = svr.dataOut().head().getBoolean("Exist_");
        // 已存在，则不执行下载过程
        if (exist) {
            return true;
        }

        // 开始下载该商品
        // 获取上游供应商资料
        DataSet priorPart = ErpServer.target(ApiPartInfo.class, supCorpNo).openSinglePart(this, new DataRow().setValue("PartCode_", supPartCode));
        if (priorPart.isFail()) {
            throw new DataValidateException(priorPart.message());
        }

        // An empty result from the supplier is turned into this method's result through fail,
        // which ends the loops above when it is false.
        if (priorPart.eof()) {
            return fail(String.format(Lang.as("上游供应商 %s 没有找到商品代码为 %s 的资料！"), supCorpNo, supPartCode));
        }

        // 判断品牌、规格、名称是否都一致，是则允许开通且使用该商品编号
        MysqlQuery cdsPart = new MysqlQuery(this);
        // Brand, description and spec are taken from the supplier row, so a local part matches
        // only when all three are equal. Only rows with Used_ below 2 are considered.
        cdsPart.add("select pi.Code_ from %s pi ", "PartInfo");
        cdsPart.add("where pi.CorpNo_='%s' and pi.Brand_='%s'", this.getCorpNo(), priorPart.getString("Brand_"));
        cdsPart.add("and pi.Desc_='%s' and pi.Spec_='%s' ", priorPart.getString("Desc_"), priorPart.getString("Spec_"));
        cdsPart.add("and pi.Used_<2 ");
        cdsPart.open();

        // 若有此商品资料，那么直接用
        if (!cdsPart.eof()) {
            // The first matching local row's code is used for the mapping; no new PartInfo or
            // stock row is created in this branch.
            appendPartCus_Sup(supCorpNo, this.getCorpNo(), supPartCode, cusCode, cdsPart.getString("Code_"), supCode);
            return true;
        }

        // 开始下载上游资料：商品编号自定义则用上游，否则用我司编号规则
        String partCode = supPartCode;
        // With AllowDiyPartCode on, the supplier's code is kept, for example A100 stays A100; with
        // it off, a code is generated by BuildPartCode.
        boolean vAllowDiyPartCode = AllowDiyPartCode.isOn(this);
        if (!vAllowDiyPartCode) {
            partCode = BuildPartCode.build(this);
        }

        // 新增品牌领域
        appendBrand(priorPart.getString("Brand_"));

        // The chosen code is looked up again so an existing row is never inserted a second time.
        MysqlQuery cdsPartInfo = new MysqlQuery(this);
        cdsPartInfo.add("select * from %s ", "PartInfo");
        cdsPartInfo.add("where CorpNo_='%s' and Code_='%s'", this.getCorpNo(), partCode);
        cdsPartInfo.open();
        // 自定义商品代码已被其它商品占用时，改由系统生成商品代码
        if (vAllowDiyPartCode && !cdsPartInfo.eof()) {
            partCode = BuildPartCode.build(this);
            cdsPartInfo = new MysqlQuery(this);
            cdsPartInfo.add("select * from %s ", "PartInfo");
            cdsPartInfo.add("where CorpNo_='%s' and Code_='%s'", this.getCorpNo(), partCode);
            cdsPartInfo.open();
        }

        // 若找不到商品资料
        if (cdsPartInfo.eof()) {
            cdsPartInfo.append();
            cdsPartInfo.setValue("CorpNo_", this.getCorpNo());
            cdsPartInfo.setValue("Code_", partCode);
            // copyRecord copies only the listed descriptive fields from the supplier's current
            // row; prices and status are set below rather than copied.
            cdsPartInfo.copyRecord(priorPart.current(), new String[]{"Brand_", "Class1_", "Class2_", "Class3_", "Desc_", "Spec_",
                    "Unit_", "Barcode_", "OldBarcode_", "PushMonth_", "BoxUnit_", "BoxNum_", "PYCode_", "IDCode_",
                    "BoxCode_", "Option_", "Classify_", "OldCode_"});
            // 品牌商品代码使用自身商品代码
            cdsPartInfo.setValue("Marque_", partCode);
            cdsPartInfo.setValue("Remark_", Lang.as("(自动增加)"));
            // Barcode_ is registered only when non-empty, while IDCode_ and BoxCode_ are passed to
            // appendBarcodePrefix whatever their value.
            if (!"".equals(cdsPartInfo.getString("Barcode_"))) {
                SyncPartTool.appendBarcodePrefix(cdsPartInfo.getString("Barcode_"));
            }
            SyncPartTool.appendBarcodePrefix(cdsPartInfo.getString("IDCode_"));
            SyncPartTool.appendBarcodePrefix(cdsPartInfo.getString("BoxCode_"));
            // All price fields start at zero, so the supplier's prices never reach the local
            // record.
            cdsPartInfo.setValue("UPControl_", 0);
            cdsPartInfo.setValue("Status_", 1);
            cdsPartInfo.setValue("CWCode_", DefaultCWCode.getString(this));
            cdsPartInfo.setValue("ObjType_", "1003");
            cdsPartInfo.setValue("InUP_", 0);
            cdsPartInfo.setValue("CostUP_", 0);
            cdsPartInfo.setValue("OutUP_", 0);
            cdsPartInfo.setValue("OutUP2_", 0);
            cdsPartInfo.setValue("ListUP_", 0);
            cdsPartInfo.setValue("VipUP_", 0);
            cdsPartInfo.setValue("UpdateUser_", this.getUserCode());
            cdsPartInfo.setValue("UpdateDate_", new Datetime());
            cdsPartInfo.setValue("AppDate_", new Datetime());
            cdsPartInfo.setValue("AppUser_", this.getUserCode());
            cdsPartInfo.setValue("UpdateKey_", Utils.newGuid());

            // 以下字段设为默认值
            cdsPartInfo.setValue("PartViewTop_", 0);
            cdsPartInfo.setValue("BoxSales_", false);
            cdsPartInfo.setValue("BoxPurchase_", false);

            cdsPartInfo.post();
        }
        // The mapping uses the code of the row now current in cdsPartInfo, which is the newly
        // inserted or the already existing part.
        appendPartCus_Sup(supCorpNo, this.getCorpNo(), supPartCode, cusCode, cdsPartInfo.getString("Code_"), supCode);

        // 给库存表新增一条数据:
        MysqlQuery cdsStock = new MysqlQuery(this);
        cdsStock.add("select * from %s ", "PartStock");
        cdsStock.add("where CorpNo_='%s' and Code_='%s'", this.getCorpNo(), partCode);
        cdsStock.open();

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
     * 新增品牌
     *
     * @param brand 品牌领域代码
     */
    private void appendBrand(String brand) {
        // Adds the brand to SCMSupBrand for our corporation only when absent, with BrandCorpNo_
        // set to our own corporation number and PYCode_ derived from the brand name.
        MysqlQuery cdsBrand = new MysqlQuery(this);
        cdsBrand.add("select * from %s where CorpNo_='%s' and Brand_='%s'", "SCMSupBrand", this.getCorpNo(), brand);
        cdsBrand.open();

        if (cdsBrand.eof()) {
            cdsBrand.append();
            cdsBrand.setValue("CorpNo_", this.getCorpNo());
            cdsBrand.setValue("BrandCorpNo_", this.getCorpNo());
            cdsBrand.setValue("Brand_", brand);
            cdsBrand.setValue("Public_", 0);
            cdsBrand.setValue("ShareMode_", 1);
            cdsBrand.setValue("Disable_", false);
            cdsBrand.setValue("Remark_", Lang.as("(导上游商品时自动建立)"));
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
     * 获取供应商集团编号
     *
     * @param supCode 供应商代码
     * @return 供应商集团编号
     */
    private String getSupCorpNo(String supCode) throws DataValidateException {
        // Only an enabled supplier row counts. Its VineCorp_ is the supplier's corporation number
        // used to address every remote call.
        MysqlQuery cdsSup = new MysqlQuery(this);
        cdsSup.add("select VineCorp_ from %s where CorpNo_=N'%s' and Code_=N'%s' and Disable_=0", "supinfo", this.getCorpNo(), supCode);
        cdsSup.open();

        DataValidateException.stopRun(Lang.as("供应商代码不存在"), cdsSup.eof());
        String supCorpNo = cdsSup.getString("VineCorp_");
        // A supplier row with an empty VineCorp_ exists locally but is not linked for online
        // trading, so the download cannot proceed.
        DataValidateException.stopRun(Lang.as("您没有开通此供应商的在线交易权限"), "".equals(supCorpNo));
        return supCorpNo;
    }

    /**
     * 根据供应商的集团编号获取我司编号
     *
     * @param supCorpNo 供应商集团编号
     * @return 我司编号
     */
    private String getCusCode(String supCorpNo) throws DataValidateException {
        // Asks the supplier's own customer records which customer code belongs to our corporation;
        // that code identifies us in the supplier's part links.
        DataSet cdsCus = ErpServer.target(ApiCusInfo.class, supCorpNo).getCusCode(this, new DataRow().setValue("CusCorpNo_", this.getCorpNo()));
        if (cdsCus.isFail()) {
            throw new DataValidateException(cdsCus.message());
        }
        if (cdsCus.eof()) {
            throw new DataValidateException(String.format(Lang.as("上游供应商 %s 的客户资料中未登记您的资料，请确认！"), supCorpNo));
        }
        return cdsCus.getString("Code_");
    }

    /**
     * 建立商品档案对照
     *
     * @param supCorpNo   供应商集团编号
     * @param cusCorpNo   我司编号
     * @param supPart     商品代码
     * @param cusCode     客户代码
     * @param cusPartCode 客户商品代码
     * @param supCode     供应商代码
     */
    private void appendPartCus_Sup(String supCorpNo, String cusCorpNo, String supPart, String cusCode, String cusPartCode, String supCode) throws DataValidateException {
        // 将下载的商品增加为我司客户的商品
        DataRow headIn = new DataRow();
        headIn.setValue("CusCode_", cusCode);
        headIn.setValue("CusCorpNo_", cusCorpNo);
        headIn.setValue("PartCode_", supPart);
        headIn.setValue("CusPartCode_", cusPartCode);
        // Registers the part as one of our customer parts on the supplier side, sending the
        // supplier part code and our local code.
        ServiceSign svr = PdmServices.ApiCusPart.appendPart_CusBySync.callRemote(new RemoteToken(this, supCorpNo), headIn);
        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
        // The parameter is overwritten with CusPart_ from the remote reply, so part_sup stores the
        // code the supplier returned, not necessarily the one passed in.
        cusPartCode = svr.dataOut().head().getString("CusPart_");

        // 记录商品档案对照
        MysqlQuery dsSup = new MysqlQuery(this);
        dsSup.add("select * from %s ", "part_sup");
        dsSup.add("where CorpNo_='%s' and SupCode_='%s' and SupCorpNo_='%s'", cusCorpNo, supCode, supCorpNo);
        dsSup.add("and PartCode_='%s' and SupPart_='%s'", cusPartCode, supPart);
        dsSup.open();

        // The mapping is inserted only when no row with the same corporation, supplier code,
        // supplier corporation and both part codes exists, which keeps repeated runs from
        // duplicating it.
        if (dsSup.eof()) {
            dsSup.append();
            dsSup.setValue("CorpNo_", cusCorpNo);
            dsSup.setValue("SupCode_", supCode);
            dsSup.setValue("SupCorpNo_", supCorpNo);
            dsSup.setValue("PartCode_", cusPartCode);
            dsSup.setValue("SupPart_", supPart);
            dsSup.setValue("UpdateUser_", this.getUserCode());
            dsSup.setValue("UpdateDate_", new Datetime());
            dsSup.setValue("AppUser_", this.getUserCode());
            dsSup.setValue("AppDate_", new Datetime());
            dsSup.post();
        }
    }
}
