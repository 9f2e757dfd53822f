/*
 * Imports the goods of an upstream supplier, filtered by brand, into the current company as queued
 * background work. For each part not yet downloaded, execute calls appendFromSup. That method
 * either links the part to an existing local part with the same description, spec and brand, or
 * creates one. It creates the brand, part and stock rows as needed, then calls appendPartCus_Sup
 * to record the pairing on both sides. The supplier's corp number, the company's price level and
 * its customer code at that supplier are each read once per message, before the loop, and passed
 * down to every part.
 */
package site.obvoro.common.link.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.queue.AbstractObjectQueue;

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

/**
 * Queue consumer whose messages are SyncSupPartData entities; each message names one local
 * supplier code and a brand to pull from that supplier.
 */
@Component
public class QueueSyncSupPart extends AbstractObjectQueue<SyncSupPartData> {

    @Override
    public Class<SyncSupPartData> getClazz() {
        return SyncSupPartData.class;
    }

    @Override
    public boolean execute(IHandle handle, SyncSupPartData entity, MessageProps props) {
        // All local inserts for one message share this transaction, so a DataValidateException
        // from any part skips the commit and discards the rows written for earlier parts.
        try (Transaction tx = new Transaction(handle)) {
            // 本地供应商代码
            String supCode = entity.getSupCode();
            // Only the empty string is rejected here; getSupCorpNo then fails if the code matches
            // no enabled supplier row.
            DataValidateException.stopRun(Lang.as("上游供应商代码不允许为空！"), "".equals(supCode));

            // 品牌名称
            String brand = entity.getBrand();

            // 获取上游供应商编号
            String supCorpNo = getSupCorpNo(handle, supCode);
            // 获取本公司属于上游企业哪一级销售价
            int upLevel = getCusUPLevel(handle, supCorpNo);
            // 获取上游供应商存入您的客户代码
            String cusCode = getCusCode(handle, supCorpNo);
            // 获取所有未下载的商品清单
            DataSet cdsTmp = ErpServer.target(ApiPartInfo.class, supCorpNo).getUnDownloadParts(handle,
                    DataRow.of("Brand_", brand, "CusCorpNo_", handle.getCorpNo(), "NotExists", true));
            if (cdsTmp.isFail()) {
                throw new DataValidateException(cdsTmp.message());
            }
            // Parts are processed one at a time in the order returned; the first failing part
            // throws, which ends the loop for the remaining parts.
            while (cdsTmp.fetch()) {
                // 所有未下载的商品逐条创建
                String partCode = cdsTmp.getString("Code_");
                appendFromSup(handle, supCorpNo, partCode, upLevel, cusCode, supCode);
            }
            tx.commit();
        } catch (DataValidateException e) {
            // Validation failures are only printed, and the method still returns true, so the
            // queue treats the message as handled either way.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Imports one supplier part: it returns early if the supplier already maps it to this
     * customer, and reuses a matching local part if there is one. Otherwise it builds a new local
     * part, brand and stock row. supPartCode is the supplier's code; the local code may differ.
     */
    private void appendFromSup(IHandle handle, String supCorpNo, String supPartCode, int upLevel, String cusCode,
                               String supCode) throws DataValidateException {
        // 查找上游客户是否已存在此商品，若已存在，则不新增
        ServiceSign svr = PdmServices.ApiCusPart.isExistPart.callRemote(new RemoteToken(handle, supCorpNo),
                DataRow.of("CusCode_", cusCode, "PartCode_", supPartCode));
        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
        // Exist_ true means the supplier already holds a customer-part mapping for this customer
        // code and part, so nothing is created locally.
        if (svr.dataOut().head().getBoolean("Exist_")) {
            return;
        }

        // 读取上游供应商的商品资料
        DataSet priorPart = ErpServer.target(ApiPartInfo.class, supCorpNo)
                .openSinglePart(handle, DataRow.of("PartCode_", supPartCode));
        if (priorPart.isFail()) {
            throw new DataValidateException(priorPart.message());
        }
        // 上游供应商没有此商品资料
        if (priorPart.eof()) {
            throw new DataValidateException(String.format(Lang.as("上游供应商 %s 没有找到商品代码为 %s 的资料！"), supCorpNo, supPartCode));
        }

        // 查找本地是否已存在此商品，若已存在，则不新增
        MysqlQuery cdsPart1 = new MysqlQuery(handle);
        // Local duplicates are found by description, spec and brand, not by code, because the
        // local code is usually different from the supplier's. Rows with Used_ of 2 or more are
        // ignored.
        cdsPart1.add("select pi.Code_ from %s pi ", "PartInfo");
        cdsPart1.add("where pi.CorpNo_='%s' and pi.Desc_='%s'", handle.getCorpNo(), priorPart.getString("Desc_"));
        cdsPart1.add("and pi.Spec_='%s' and pi.Brand_='%s' ", priorPart.getString("Spec_"), priorPart.getString("Brand_"));
        cdsPart1.add("and pi.Used_<2 ");
        cdsPart1.open();
        // 如果本地已存在相同的商品资料，则直接挂接上游供应商就退出
        if (!cdsPart1.eof()) {
            // 挂接到本公司的供应商列表里去
            appendPartCus_Sup(handle, supCorpNo, supPartCode, cusCode, cdsPart1.getString("Code_"), supCode);
            return;
        }

        // 商品代码不存在时，新增本地商品
        String partCode = supPartCode;
        // 是否允许自定义商品代码
        boolean vAllowDiyPartCode = AllowDiyPartCode.isOn(handle);
        // With custom codes disabled, a code is always generated. With them enabled, the
        // supplier's code is kept unless it is already taken locally.
        if (!vAllowDiyPartCode) {
            // 系统自动生成商品代码
            partCode = BuildPartCode.build(handle);
        }

        // 1.寻找品牌，不存在则自动增加
        appendBrand(handle, priorPart.getString("Brand_"));

        // 2.自动增加新的商品
        // 按本企业在上游的取价等级，决定本地商品的各级单价
        double inUP = 0, outUP = 0, outUP2 = 0, listUP = 0;
        // The price level maps the supplier's sale prices onto local columns; unset prices stay 0.
        // Example: level 1 gives InUP = supplier OutUP2_ and ListUP = ListUP_, with OutUP and
        // OutUP2 left at 0. Level 3 copies all four prices one to one, and levels outside 0..3
        // throw.
        switch (upLevel) {
            case 0:
                inUP = priorPart.getDouble("OutUP_");
                outUP2 = priorPart.getDouble("OutUP2_");
                listUP = priorPart.getDouble("ListUP_");
                break;
            case 1:
                inUP = priorPart.getDouble("OutUP2_");
                listUP = priorPart.getDouble("ListUP_");
                break;
            case 2:
                inUP = priorPart.getDouble("ListUP_");
                break;
            case 3:
                inUP = priorPart.getDouble("InUP_");
                outUP = priorPart.getDouble("OutUP_");
                outUP2 = priorPart.getDouble("OutUP2_");
                listUP = priorPart.getDouble("ListUP_");
                break;
            default:
                throw new DataValidateException(Lang.as("非法的销售取价类别: ") + upLevel);
        }
        // 开始新增商品资料
        MysqlQuery cdsPart2 = new MysqlQuery(handle);
        cdsPart2.add("select * from %s ", "PartInfo");
        cdsPart2.add("where CorpNo_='%s' and Code_='%s'", handle.getCorpNo(), partCode);
        cdsPart2.open();
        // 自定义商品代码已被其它商品占用时，改由系统生成商品代码
        if (vAllowDiyPartCode && !cdsPart2.eof()) {
            partCode = BuildPartCode.build(handle);
            cdsPart2 = new MysqlQuery(handle);
            cdsPart2.add("select * from %s ", "PartInfo");
            cdsPart2.add("where CorpNo_='%s' and Code_='%s'", handle.getCorpNo(), partCode);
            cdsPart2.open();
        }
        // 如果本地不存在相同的商品资料，则新增
        if (cdsPart2.eof()) {
            cdsPart2.append();
            cdsPart2.setValue("CorpNo_", handle.getCorpNo());
            cdsPart2.setValue("Code_", partCode);
            // Copies the descriptive fields from the supplier part's current row; prices, stock
            // settings and system fields are set locally below.
            cdsPart2.copyRecord(priorPart.current(), "Brand_", "Class1_", "Class2_",
                    "Class3_", "Desc_", "Spec_", "Unit_", "Barcode_", "OldBarcode_",
                    "PushMonth_", "BoxUnit_", "BoxNum_", "PYCode_", "IDCode_",
                    "BoxCode_", "OldCode_"); // 其它资料各企业一般不同，所以都是独立维护
            // 备注说明
            cdsPart2.setValue("Remark_", Lang.as("(自动增加)"));
            // 登记条码前缀
            if (!"".equals(cdsPart2.getString("Barcode_"))) {
                // Registers the code prefixes with SyncPartTool; Barcode_ is skipped when empty.
                SyncPartTool.appendBarcodePrefix(cdsPart2.getString("Barcode_"));
            }
            SyncPartTool.appendBarcodePrefix(cdsPart2.getString("IDCode_"));
            SyncPartTool.appendBarcodePrefix(cdsPart2.getString("BoxCode_"));
            // Status 1 and ObjType 1003 mark the new part; the warehouse comes from the company's
            // DefaultCWCode option.
            cdsPart2.setValue("UPControl_", 0);
            cdsPart2.setValue("Status_", 1);
            cdsPart2.setValue("CWCode_", DefaultCWCode.getString(handle));
            cdsPart2.setValue("ObjType_", "1003");
            cdsPart2.setValue("InUP_", inUP);
            // Cost starts equal to the derived purchase price, and the VIP price equals the list
            // price.
            cdsPart2.setValue("CostUP_", inUP);
            cdsPart2.setValue("OutUP_", outUP);
            cdsPart2.setValue("OutUP2_", outUP2);
            cdsPart2.setValue("ListUP_", listUP);
            cdsPart2.setValue("VipUP_", listUP);
            // 系统字段
            cdsPart2.setValue("UpdateUser_", handle.getUserCode());
            cdsPart2.setValue("UpdateDate_", new Datetime());
            cdsPart2.setValue("AppDate_", new Datetime());
            cdsPart2.setValue("AppUser_", handle.getUserCode());
            cdsPart2.setValue("UpdateKey_", Utils.newGuid());
            cdsPart2.setValue("PartViewTop_", 0);
            cdsPart2.setValue("BoxSales_", false);
            cdsPart2.setValue("BoxPurchase_", false);
            cdsPart2.post();
        }
        // 挂接到本公司的供应商列表里去
        appendPartCus_Sup(handle, supCorpNo, supPartCode, cusCode, cdsPart2.getString("Code_"), supCode);
        // The stock row is keyed on partCode. It starts at zero stock and is inserted only when no
        // row for that code exists yet.
        MysqlQuery cdsStock = new MysqlQuery(handle);
        cdsStock.add("select * from %s ", "PartStock");
        cdsStock.add("where CorpNo_='%s' and Code_='%s'", handle.getCorpNo(), partCode);
        cdsStock.open();
        // 如果本地不存在此商品的库存记录，则新增一条库存记录
        if (cdsStock.eof()) {
            cdsStock.append();
            cdsStock.setValue("CorpNo_", handle.getCorpNo());
            cdsStock.setValue("Code_", partCode);
            cdsStock.setValue("InitStock_", 0);
            cdsStock.setValue("Stock_", 0);
            cdsStock.setValue("WarnNum_", 0);
            cdsStock.setValue("UPControl_", 0);
            // 系统字段
            cdsStock.setValue("AppUser_", handle.getUserCode());
            cdsStock.setValue("AppDate_", new Datetime());
            cdsStock.setValue("UpdateUser_", handle.getUserCode());
            cdsStock.setValue("UpdateDate_", new Datetime());
            cdsStock.setValue("UpdateKey_", Utils.newGuid());
            cdsStock.post();
        }
    }

    /**
     * Inserts a local SCMSupBrand row owned by this company when the brand is not yet registered,
     * with a PY short code derived from the brand name. An existing brand row is left unchanged.
     */
    private void appendBrand(IHandle handle, String brand) {
        // 新增品牌
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s where CorpNo_='%s' and Brand_='%s'",
                "SCMSupBrand", handle.getCorpNo(), brand);
        query.open();
        if (query.eof()) {
            query.append();
            query.setValue("CorpNo_", handle.getCorpNo());
            query.setValue("BrandCorpNo_", handle.getCorpNo());
            query.setValue("Brand_", brand);
            query.setValue("Public_", 0);
            query.setValue("ShareMode_", 1);
            query.setValue("Disable_", false);
            query.setValue("Remark_", Lang.as("(导上游商品时自动建立)"));
            query.setValue("PYCode_", SyncPartTool.getShortCode(brand));
            query.setValue("UpdateUser_", handle.getUserCode());
            query.setValue("UpdateDate_", new Datetime());
            query.setValue("AppUser_", handle.getUserCode());
            query.setValue("AppDate_", new Datetime());
            query.setValue("UpdateKey_", Utils.newGuid());
            query.post();
        }
    }

    // 添加到本企业的上游供应商整理里
    private void appendPartCus_Sup(IHandle handle, String supCorpNo, String supPart, String cusCode,
                                   String cusPartCode, String supCode) throws DataValidateException {
        // 为上游供应商添加 Part_Cus 资料
        DataRow headIn = new DataRow();
        headIn.setValue("CusCode_", cusCode);
        headIn.setValue("CusCorpNo_", handle.getCorpNo());
        headIn.setValue("PartCode_", supPart);
        headIn.setValue("CusPartCode_", cusPartCode);
        // Registers the customer-part mapping on the supplier's side through a remote call signed
        // with a token for the supplier's corp.
        ServiceSign svr = PdmServices.ApiCusPart.appendPart_CusBySync.callRemote(new RemoteToken(handle, supCorpNo),
                headIn);
        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
        // The supplier's reply decides the local part code stored in part_sup. This value replaces
        // the cusPartCode passed in.
        cusPartCode = svr.dataOut().head().getString("CusPart_");

        // 在本企业的系统里为供应商的商品加入 Part_Sup 资料
        MysqlQuery dsSup = new MysqlQuery(handle);
        dsSup.add("select * from %s ", "part_sup");
        dsSup.add("where CorpNo_='%s' and SupCode_='%s' and SupCorpNo_='%s'", handle.getCorpNo(), supCode,
                supCorpNo);
        dsSup.add("and PartCode_='%s' and SupPart_='%s'", cusPartCode, supPart);
        dsSup.open();
        // The match uses all five key fields, so calling this again for the same pairing adds no
        // duplicate part_sup row.
        if (dsSup.eof()) { // 如果不存在此商品的供货记录，则添加
            dsSup.append();
            dsSup.setValue("CorpNo_", handle.getCorpNo());
            dsSup.setValue("SupCode_", supCode);
            dsSup.setValue("SupCorpNo_", supCorpNo);
            dsSup.setValue("PartCode_", cusPartCode);
            dsSup.setValue("SupPart_", supPart);
            // 系统字段
            dsSup.setValue("UpdateUser_", handle.getUserCode());
            dsSup.setValue("UpdateDate_", new Datetime());
            dsSup.setValue("AppUser_", handle.getUserCode());
            dsSup.setValue("AppDate_", new Datetime());
            dsSup.post();
        }
    }

    // 获取本企业属于上游企业哪一级销售价格
    private int getCusUPLevel(IHandle handle, String supCorpNo) throws DataValidateException {
        // Reads from the supplier which sale price level this company gets as its customer.
        // appendFromSup accepts only 0 to 3 and throws for any other value.
        DataSet cdsCus = ErpServer.target(ApiCusInfo.class, supCorpNo)
                .getOutUpLevelByCorpNo(handle, DataRow.of("CusCorpNo_", handle.getCorpNo()));
        if (cdsCus.isFail()) {
            throw new DataValidateException(cdsCus.message());
        }
        if (cdsCus.eof()) {
            throw new DataValidateException(String.format(Lang.as("上游供应商 %s 的客户资料中未登记您的资料，请确认！"), supCorpNo));
        }
        return cdsCus.getInt("OutUPLevel_");
    }

    // 获取上游供应商客户代码
    private String getCusCode(IHandle handle, String supCorpNo) throws DataValidateException {
        // Returns the code under which the supplier files this company as a customer; it is used
        // in every remote customer-part call.
        DataSet cdsCus = ErpServer.target(ApiCusInfo.class, supCorpNo).getCusCode(handle,
                DataRow.of("CusCorpNo_", handle.getCorpNo()));
        if (cdsCus.isFail()) {
            throw new DataValidateException(cdsCus.message());
        }
        if (cdsCus.eof()) {
            throw new DataValidateException(String.format(Lang.as("上游供应商 %s 的客户资料中未登记您的资料，请确认！"), supCorpNo));
        }
        return cdsCus.getString("Code_");
    }

    /**
     * Resolves a local supplier code to the supplier's corp number through its VineCorp_ column,
     * using enabled supplier rows only.
     */
    private String getSupCorpNo(IHandle handle, String supCode) throws DataValidateException {

        MysqlQuery cdsSup = new MysqlQuery(handle);
        cdsSup.add("select VineCorp_ from %s where CorpNo_=N'%s' and Code_=N'%s' and Disable_=0",
                "supinfo", handle.getCorpNo(), supCode);
        cdsSup.open();
        // No enabled supplier with this code exists for the current company.
        DataValidateException.stopRun(Lang.as("供应商代码不存在"), cdsSup.eof());

        String supCorpNo = cdsSup.getString("VineCorp_");
        // An empty VineCorp_ means the supplier has no linked corp, so no remote calls can be
        // made.
        DataValidateException.stopRun(Lang.as("您没有开通此供应商的在线交易权限"), "".equals(supCorpNo));
        return supCorpNo;
    }
}
