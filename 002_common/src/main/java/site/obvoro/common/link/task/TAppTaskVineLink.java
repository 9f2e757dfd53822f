/*
 * Compares this company's part prices for one brand against an upstream supplier's prices and
 * records the parts whose prices differ. It also copies the supplier's default storage locations
 * onto linked local parts, and re-pushes this company's tables to a self-operated mall shop.
 * generalizePart resolves the supplier through getSupCorpNo, reads the granted price level,
 * enriches each local row through appendSupPartList, filters out unchanged prices and rewrites
 * part_gre. syncCWCode uses the same supplier lookup, then runs getShareBrand and updateCWCode
 * inside one transaction. resetSync starts thirteen push threads and waits for all of them.
 */
package site.obvoro.common.link.task;

import static cn.cerc.mis.core.DataValidateException.stopRun;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.entity.LinkShopInfoEntity;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.other.mall.bo.IShopPlatform;
import site.obvoro.common.admin.other.mall.bo.ShopPlatformList;
import site.obvoro.common.mall.entity.PlatformType;
import site.obvoro.common.admin.services.cache.ErpServer;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.services.options.user.ShowInUP;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.sign.ScmServices;
import site.obvoro.csp.api.ApiLinkCard;
import site.obvoro.csp.api.CspServer;
import site.obvoro.trade.api.ApiCusInfo;
import site.obvoro.trade.api.ApiPartInfo;

/**
 * Prototype scope makes Spring build a new instance on each lookup, so per-call input read through
 * dataIn() is not shared between callers.
 */
@Component
@Scope("prototype")
public class TAppTaskVineLink extends CustomService {
    private static Logger log = LoggerFactory.getLogger(TAppTaskVineLink.class);
    /**
     * Used only by appendSupPartList, which checks that the current user code exists before it
     * applies the ShowInUP option.
     */
    @Autowired
    private UserList userList;

    /**
     * Returns true or throws. Input head needs Brand_ and SupCode_. The method needs a price-level
     * grant from the supplier and at least one local part of the brand that is mapped to a
     * supplier part. It then replaces every part_gre row for this company and supplier with the
     * parts whose compared prices differ.
     */
    public boolean generalizePart() throws DataValidateException, ServiceExecuteException, UserNotFindException {
        DataRow headIn = this.dataIn().head();
        String brand = headIn.getString("Brand_");
        // An empty brand and the literal "*" are both rejected, so the query below always filters
        // on one concrete brand.
        stopRun(Lang.as("品牌不允许为空,请确认！"), "".equals(brand) || "*".equals(brand));

        String supCode = headIn.getString("SupCode_");
        stopRun(Lang.as("供应商代码不允许为空！"), "".equals(supCode));

        // Throws if the supplier code is unknown or disabled, or if it has no linked corp number.
        String supCorpNo = this.getSupCorpNo(supCode);
        // 上游供应商授予本公司的取价方式
        DataSet cdsCusInfo = ErpServer.target(ApiCusInfo.class, supCorpNo)
                .getOutUpLevelByCorpNo(this, DataRow.of("CusCorpNo_", this.getCorpNo()));
        // A failed remote call becomes a DataValidateException carrying the remote message. An
        // empty result means the supplier granted this company no price level.
        if (cdsCusInfo.isFail()) {
            throw new DataValidateException(cdsCusInfo.message());
        }
        stopRun(String.format(Lang.as("找不到上游供应商 %s 授予您的取价方式，无法同步！"), supCorpNo), cdsCusInfo.eof());
        // Only the first returned row is read. The discount and level apply to every part of this
        // run.
        double discount = cdsCusInfo.getDouble("Discount_");
        int outUpLevel = cdsCusInfo.getInt("OutUPLevel_");

        // Collects this company's parts of the brand with Used_ below 2, joined to their supplier
        // part codes.
        BuildQuery buildQuery = new BuildQuery(this);
        buildQuery.byField("pi.CorpNo_", this.getCorpNo());
        buildQuery.byField("pi.Brand_", brand);
        buildQuery.byParam("pi.Used_<2");
        // The -1 maximum is meant to read every matching part rather than a capped page.
        buildQuery.setMaximum(-1);


        // Local columns are aliased with a Cus prefix so they stay apart from the supplier-side
        // InUP_, ListUP_ and similar fields that appendSupPartList writes into the same row.
        // PartCode_ here is the supplier's part code taken from part_sup.
        buildQuery.add("select pi.Brand_, pi.Class1_ as CusClass1_, pi.Class2_ as CusClass2_,");
        buildQuery.add("pi.Class3_ as CusClass3_,pi.Code_,pi.Desc_ as CusDesc_,pi.Spec_ as CusSpec_,pi.Unit_ as CusUnit_,");
        buildQuery.add("pi.InUP_ as CusInUP_, pi.OutUP_ as CusOutUP_,pi.OutUP2_ as CusOutUP2_,pi.ListUP_ as CusListUP_,");
        buildQuery.add("pi.VipUP_ as CusVipUP_,cp.SupPart_ as PartCode_ ");
        buildQuery.add("from %s pi", "PartInfo");
        // The inner join drops local parts that have no part_sup mapping to this supplier.
        buildQuery.add("inner join %s cp on ", "part_sup");
        buildQuery.add("cp.CorpNo_='%s' and cp.SupCorpNo_='%s' and cp.PartCode_=pi.Code_ ",
                this.getCorpNo(), supCorpNo);
        MysqlQuery cdsTmp = buildQuery.open();
        stopRun(String.format(Lang.as("品牌【%s】暂时没有价格差异的商品"), brand), cdsTmp.eof());
        DataSet dataSet = new DataSet();
        // Reset the cursor so fetch() walks every row from the start.
        cdsTmp.first();
        while (cdsTmp.fetch()) {
            dataSet.append();
            dataSet.current().copyValues(cdsTmp.current(),
                    "Brand_", "CusUnit_", "CusOutUP_", "CusInUP_", "CusOutUP2_", "CusListUP_",
                    "CusVipUP_", "PartCode_");
            // Code_ holds this company's own part code. It becomes part_gre.PartCode_ below.
            dataSet.setValue("Code_", cdsTmp.getString("Code_"));//客户简码

            String desc = cdsTmp.getString("CusDesc_");
            String spec = cdsTmp.getString("CusSpec_");
            // For example, desc "Bolt" with spec "M6" gives "Bolt，M6", and an empty spec gives
            // just "Bolt".
            dataSet.setValue("CusDescSpec", ("".equals(spec) ? desc : desc + "，" + spec));

            //拼接商品类别
            String partClass = cdsTmp.getString("CusClass1_");
            String class2 = cdsTmp.getString("CusClass2_");
            String class3 = cdsTmp.getString("CusClass3_");
            // Empty levels are skipped without leaving a dash, so classes "A", "" and "C" give
            // "A-C".
            if (!"".equals(class2)) {
                partClass += "-" + class2;
            }
            if (!"".equals(class3)) {
                partClass += "-" + class3;
            }
            dataSet.setValue("CusPartClass_", partClass);

            String supPartCode = cdsTmp.getString("PartCode_");
            // Fills the supplier-side fields into the row just appended. If the supplier returns
            // no such part, the row keeps only its local values.
            appendSupPartList(supCorpNo, supPartCode, outUpLevel, discount, dataSet);
        }

        //移除价格相同的记录
        DataSet dataView = new DataSet();
        // Keeps a row only when at least one price compared for its level differs. Prices are
        // compared with exact double equality. A continue inside the switch moves straight to the
        // next row, so matching rows never reach dataView.
        while (dataSet.fetch()) {
            switch (dataSet.getInt("OutUpLevel_")) {
                // Level 0 compares InUP_, OutUP2_ and ListUP_. For example, InUP_ 10 against
                // CusInUP_ 10, OutUP2_ 9 against 9 and ListUP_ 12 against 13 keeps the row.
                case 0:
                    if (dataSet.getDouble("InUP_") == dataSet.getDouble("CusInUP_")
                            && dataSet.getDouble("OutUP2_") == dataSet.getDouble("CusOutUP2_")
                            && dataSet.getDouble("ListUP_") == dataSet.getDouble("CusListUP_")) {
                        continue;
                    }
                    dataView.append();
                    dataView.copyRecord(dataSet.current());
                    dataView.post();
                    break;
                // Levels 1 and 2 compare only InUP_ and ListUP_, because appendSupPartList sets no
                // OutUP_ or OutUP2_ for them.
                case 1:
                case 2:
                    if (dataSet.getDouble("InUP_") == dataSet.getDouble("CusInUP_")
                            && dataSet.getDouble("ListUP_") == dataSet.getDouble("CusListUP_")) {
                        continue;
                    }
                    dataView.append();
                    dataView.copyRecord(dataSet.current());
                    dataView.post();
                    break;
                // Level 3 lands here and compares all four prices, matching the four values
                // appendSupPartList copies for it.
                default:
                    if (dataSet.getDouble("InUP_") == dataSet.getDouble("CusInUP_")
                            && dataSet.getDouble("OutUP_") == dataSet.getDouble("CusOutUP_")
                            && dataSet.getDouble("OutUP2_") == dataSet.getDouble("CusOutUP2_")
                            && dataSet.getDouble("ListUP_") == dataSet.getDouble("CusListUP_")) {
                        continue;
                    }
                    dataView.append();
                    dataView.copyRecord(dataSet.current());
                    dataView.post();
                    break;
            }
        }

        // Deletes first, so part_gre ends up holding only this run's differing parts. If no rows
        // differ, the table is left with no rows for this company and supplier.
        BatchScript delGre = new BatchScript(this);
        delGre.add("delete from %s where CorpNo_='%s' and SupCode_='%s' and SupCorpNo_='%s'",
                "part_gre", this.getCorpNo(), escapeSql(supCode), escapeSql(supCorpNo));
        delGre.exec();

        MysqlQuery cdsGre = new MysqlQuery(this);
        cdsGre.add("select * from %s where CorpNo_='%s' and SupCode_='%s' and SupCorpNo_='%s'",
                "part_gre", this.getCorpNo(), escapeSql(supCode), escapeSql(supCorpNo));
        // A maximum of 0 opens the table's structure with no rows, so the appended rows are posted
        // as new records.
        cdsGre.setMaximum(0);
        cdsGre.open();
        // Reset the cursor so every kept row is written.
        dataView.first();
        while (dataView.fetch()) {
            cdsGre.append();
            cdsGre.setValue("CorpNo_", this.getCorpNo());
            cdsGre.setValue("SupCode_", supCode);
            cdsGre.setValue("SupCorpNo_", supCorpNo);
            // PartCode_ stores the local part code and SupPart_ stores the supplier's code for the
            // same part.
            cdsGre.setValue("PartCode_", dataView.getString("Code_"));
            cdsGre.setValue("SupPart_", dataView.getString("PartCode_"));
            cdsGre.post();
        }
        return true;
    }

    /**
     * Shared by generalizePart and syncCWCode. It reads VineCorp_ from the enabled supinfo record
     * for the code. It stops when no record matches or when VineCorp_ is empty, so a returned
     * value is never empty.
     */
    private String getSupCorpNo(String supCode) throws DataValidateException {
        MysqlQuery cdsSup = new MysqlQuery(this);
        cdsSup.add("select VineCorp_ from %s where CorpNo_=N'%s' and Code_=N'%s' and Disable_=0",
                "supinfo", this.getCorpNo(), escapeSql(supCode));
        cdsSup.open();
        stopRun(Lang.as("供应商代码不存在"), cdsSup.eof());
        String supCorpNo = cdsSup.getString("VineCorp_");
        stopRun(Lang.as("您没有开通此供应商的在线交易权限"), "".equals(supCorpNo));
        return supCorpNo;
    }

    /**
     * Null becomes an empty string. Backslashes are doubled and single quotes are doubled, so
     * O'Neil becomes O''Neil inside the quoted literal.
     */
    private static String escapeSql(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Opens one supplier part remotely and writes its unit, description, class and level-dependent
     * prices into the current row of dataSet. It returns without writing anything when the
     * supplier has no such part, and throws on a failed call.
     */
    private void appendSupPartList(String supCorpNo, String supPartCode, int outUpLevel, double discount, DataSet dataSet) throws UserNotFindException, ServiceExecuteException, DataValidateException {
        //查询供应商商品资料
        DataSet cdsPart = ErpServer.target(ApiPartInfo.class, supCorpNo)
                .openSinglePart(this, DataRow.of("PartCode_", supPartCode));
        if (cdsPart.isFail()) {
            throw new DataValidateException(cdsPart.message());
        }
        if (cdsPart.eof()) {
            return;
        }
        dataSet.setValue("Unit_", cdsPart.getString("Unit_"));

        String desc = cdsPart.getString("Desc_");
        String spec = cdsPart.getString("Spec_");
        dataSet.setValue("DescSpec", ("".equals(spec) ? desc : desc + "，" + spec));

        //拼接商品类别
        String partClass = cdsPart.getString("Class1_");
        String class2 = cdsPart.getString("Class2_");
        String class3 = cdsPart.getString("Class3_");
        if (!"".equals(class2)) {
            partClass += "-" + class2;
        }
        if (!"".equals(class3)) {
            partClass += "-" + class3;
        }
        dataSet.setValue("PartClass", partClass);
        // Stored per row so the filtering switch in generalizePart can choose which prices to
        // compare.
        dataSet.setValue("OutUpLevel_", outUpLevel);

        // The level decides which supplier price becomes this company's InUP_. Level 0 uses
        // OutUP_, 1 uses OutUP2_, 2 uses ListUP_ and 3 uses InUP_ plus OutUP_ and OutUP2_. In
        // every case OriUP_ is InUP_ times the discount, rounded to four decimals. For example,
        // 12.5 times 0.85 gives 10.625.
        switch (outUpLevel) {
            case 0:
                dataSet.setValue("InUP_", cdsPart.getDouble("OutUP_"));
                dataSet.setValue("OutUP2_", cdsPart.getDouble("OutUP2_"));
                dataSet.setValue("ListUP_", cdsPart.getDouble("ListUP_"));
                dataSet.setValue("VipUP_", cdsPart.getDouble("VipUP_"));
                dataSet.setValue("OriUP_", Utils.roundTo(dataSet.getDouble("InUP_") * discount, -4));
                break;
            case 1:
                dataSet.setValue("InUP_", cdsPart.getDouble("OutUP2_"));
                dataSet.setValue("ListUP_", cdsPart.getDouble("ListUP_"));
                dataSet.setValue("VipUP_", cdsPart.getDouble("VipUP_"));
                dataSet.setValue("OriUP_", Utils.roundTo(dataSet.getDouble("InUP_") * discount, -4));
                break;
            case 2:
                dataSet.setValue("InUP_", cdsPart.getDouble("ListUP_"));
                dataSet.setValue("ListUP_", cdsPart.getDouble("ListUP_"));
                dataSet.setValue("VipUP_", cdsPart.getDouble("VipUP_"));
                dataSet.setValue("OriUP_", Utils.roundTo(dataSet.getDouble("InUP_") * discount, -4));
                break;
            case 3:
                dataSet.setValue("InUP_", cdsPart.getDouble("InUP_"));
                dataSet.setValue("OutUP_", cdsPart.getDouble("OutUP_"));
                dataSet.setValue("OutUP2_", cdsPart.getDouble("OutUP2_"));
                dataSet.setValue("ListUP_", cdsPart.getDouble("ListUP_"));
                dataSet.setValue("VipUP_", cdsPart.getDouble("VipUP_"));
                dataSet.setValue("OriUP_", Utils.roundTo(dataSet.getDouble("InUP_") * discount, -4));
                break;
            default:
                // outUpLevel is the same for every row, so a level outside 0 to 3 stops the whole
                // run at the first part found.
                throw new DataValidateException(Lang.as("非法的销售取价类别: ") + outUpLevel);
        }

        // 检查当前营销员是否存在
        userList.get(getUserCode()).orElseThrow(() -> new UserNotFindException(getUserCode()));

        // 检查营销员是否要显示进价与原价
        boolean showInUP = ShowInUP.val(this) != 0;
        // Before this point the current user code must exist in userList, or UserNotFindException
        // is thrown. When the ShowInUP option is 0, OriUP_ and ListUP_ are zeroed for the row.
        if (!showInUP) {
            dataSet.setValue("OriUP_", 0);
            dataSet.setValue("ListUP_", 0);
        }
    }

    /**
     * 同步货位
     */
    public boolean syncCWCode() throws DataValidateException, WorkingException {
        // Every update runs inside this transaction. commit is reached only after all brands
        // succeed. A thrown exception or an early fail return closes the transaction without
        // commit.
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = dataIn().head();
            String supCode = headIn.getString("SupCode_");
            stopRun(Lang.as("上游供应商代码不允许为空"), "".equals(supCode));
            String supCorpNo = getSupCorpNo(supCode);

            // Only one fixed supplier corp number may use this. Any other supplier gets a fail
            // result rather than an exception.
            if (!"171003".equals(supCorpNo)) {
                return fail(Lang.as("该功能仅开放给指定的上游供应商"));
            }


            //检查上下游关系是不是已经是关联状态
            DataSet cdsTmp = CspServer.target(ApiLinkCard.class)
                    .getLinkCard(this, DataRow.of(
                            "SupCorpNo_", supCorpNo,
                            "CusCorpNo_", getCorpNo()));
            // A failed link-card lookup becomes a WorkingException. An empty result means the two
            // companies are not linked.
            if (cdsTmp.isFail()) {
                throw new WorkingException(cdsTmp.message());
            }
            stopRun(Lang.as("上下游没有建立互联关系"), cdsTmp.eof());

            // 只有红卡才允许同步货位
            int type = cdsTmp.getInt("Type_");
            // Only a link card of Type_ 2 may proceed.
            stopRun(Lang.as("不是红卡互联不允许同步"), type != 2);

            // When the supplier shares no brands, nothing is updated and the method still commits
            // and returns true.
            Set<String> brands = this.getShareBrand(supCorpNo);
            for (String brand : brands) {
                this.updateCWCode(supCorpNo, brand);
            }

            tx.commit();
        }

        return true;
    }

    /**
     * Calls the supplier's shared-brand service with a token for that supplier corp. The HashSet
     * drops repeated brands, so each brand is synced at most once.
     */
    private Set<String> getShareBrand(String supCorpNo) throws WorkingException {
        //获取品牌
        ServiceSign svr = ScmServices.TAppSCMBrand.getShareBrand.callRemote(new RemoteToken(this, supCorpNo), DataRow.of("CusCorpNo_", this.getCorpNo()));
        if (svr.isFail()) {
            throw new WorkingException(svr.message());
        }
        DataSet dataSet = svr.dataOut();

        Set<String> brands = new HashSet<>();
        while (dataSet.fetch()) {
            String brand = dataSet.getString("Brand_");
            brands.add(brand);
        }
        return brands;
    }

    /**
     * For each row the supplier returns, sets DefaultCW_ on the local part named by CusPart_. A
     * CusPart_ missing from local part records throws, which aborts the whole sync before commit.
     */
    private void updateCWCode(String supCorpNo, String brand) throws DataValidateException {
        DataSet cdsLink = ErpServer.target(ApiPartInfo.class, supCorpNo)
                .getCusPartAndDefaultCW(this,
                        DataRow.of("Brand_", brand, "CusCorpNo_", this.getCorpNo()));
        if (cdsLink.isFail()) {
            throw new DataValidateException(cdsLink.message());
        }
        // Reset the cursor before iterating the returned rows.
        cdsLink.first();
        while (cdsLink.fetch()) {
            String defaultCW = cdsLink.getString("DefaultCW_");
            String partCode = cdsLink.getString("CusPart_");
            EntityOne.open(this, PartinfoEntity.class, partCode)
                    .isEmptyThrow(() -> new DataValidateException(String.format(Lang.as("互联商品编号 %s 不存在于商品基本资料"), partCode)))
                    .update(item -> item.setDefaultCW_(defaultCW));
        }
    }

    //店铺重置数据
    public boolean resetSync() throws DataValidateException {
        // Needs ShopCode_ to name an existing shop on a self-operated platform. Returns true only
        // when every push thread finished without an uncaught exception.
        DataRow headIn = this.dataIn().head();
        String shopCode = headIn.getString("ShopCode_");
        stopRun(Lang.as("店铺代码不允许为空"), Utils.isEmpty(shopCode));

        LinkShopInfoEntity entity = EntityQuery.findOne(this, LinkShopInfoEntity.class, shopCode)
                .orElseThrow(() -> new DataValidateException(String.format(Lang.as("店铺 %s 不存在"), shopCode)));
        IShopPlatform item = ShopPlatformList.getShopPlatform(entity.getPlatform_());
        // Shops on other platform types are rejected before any thread starts.
        if (!item.getPlatformType().equals(PlatformType.自营平台)) {
            throw new DataValidateException(String.format(Lang.as("店铺 %s 不是自营平台"), shopCode));
        }
        // One thread per table. Each reads every row of that table for this company and pushes
        // each row through PushMallB2C. The threads run concurrently, so tables are pushed in no
        // fixed order relative to each other.
        List<Thread> list = new ArrayList<>();
        //同步品牌
        list.add(new Thread(() -> {
            MysqlQuery cdsBrand = new MysqlQuery(this);
            cdsBrand.add("select * from %s where CorpNo_='%s'", "SCMSupBrand", this.getCorpNo());
            cdsBrand.setMaximum(-1);
            cdsBrand.openReadonly();
            while (cdsBrand.fetch()) {
                PushMallB2C.reseteBrandInfo(this.getSession(), cdsBrand.current());
            }
        }));
        //同步商品
        list.add(new Thread(() -> {
            MysqlQuery cdsPart = new MysqlQuery(this);
            cdsPart.add("select * from %s where CorpNo_='%s'", "PartInfo", this.getCorpNo());
            cdsPart.setMaximum(-1);
            cdsPart.openReadonly();
            while (cdsPart.fetch()) {
                PushMallB2C.resetPartInfo(this.getSession(), cdsPart.current());
            }
        }));
        //同步商品属性
        list.add(new Thread(() -> {
            MysqlQuery cdsAttr = new MysqlQuery(this);
            cdsAttr.add("select * from %s where CorpNo_='%s'", "part_attr", this.getCorpNo());
            cdsAttr.setMaximum(-1);
            cdsAttr.openReadonly();
            while (cdsAttr.fetch()) {
                PushMallB2C.resetPartAttr(this.getSession(), cdsAttr.current());
            }
        }));
        //同步商品绑定
        list.add(new Thread(() -> {
            MysqlQuery cdsBind = new MysqlQuery(this);
            cdsBind.add("select * from %s where CorpNo_='%s'", "partbind", this.getCorpNo());
            cdsBind.setMaximum(-1);
            cdsBind.openReadonly();
            while (cdsBind.fetch()) {
                PushMallB2C.resetPartBind(this.getSession(), cdsBind.current());
            }
        }));
        //同步商品库存
        list.add(new Thread(() -> {
            MysqlQuery cdsStock = new MysqlQuery(this);
            cdsStock.add("select * from %s where CorpNo_='%s'", "PartStock", this.getCorpNo());
            cdsStock.setMaximum(-1);
            cdsStock.openReadonly();
            while (cdsStock.fetch()) {
                PushMallB2C.resetStockTotal(this.getSession(), cdsStock.current());
            }
        }));
        //同步TranB2H单据
        list.add(new Thread(() -> {
            MysqlQuery cdsB2H = new MysqlQuery(this);
            cdsB2H.add("select * from %s where CorpNo_='%s'", "TranB2H", this.getCorpNo());
            cdsB2H.setMaximum(-1);
            cdsB2H.openReadonly();
            while (cdsB2H.fetch()) {
                PushMallB2C.resetTranB2H(this.getSession(), cdsB2H.current());
            }
        }));
        //同步运费模板
        list.add(new Thread(() -> {
            MysqlQuery cdsLogisT = new MysqlQuery(this);
            cdsLogisT.add("select * from %s where CorpNo_='%s'", "logisticstemplatet", this.getCorpNo());
            cdsLogisT.setMaximum(-1);
            cdsLogisT.openReadonly();
            while (cdsLogisT.fetch()) {
                PushMallB2C.resetLogisticsT(this.getSession(), cdsLogisT.current());
            }
        }));
        //同步运费模板明细
        list.add(new Thread(() -> {
            MysqlQuery cdsLogisD = new MysqlQuery(this);
            cdsLogisD.add("select * from %s where CorpNo_='%s'", "logisticstemplated", this.getCorpNo());
            cdsLogisD.setMaximum(-1);
            cdsLogisD.openReadonly();
            while (cdsLogisD.fetch()) {
                PushMallB2C.resetLogisticsD(this.getSession(), cdsLogisD.current());
            }
        }));
        //同步促销单头
        list.add(new Thread(() -> {
            MysqlQuery cdsSPH = new MysqlQuery(this);
            cdsSPH.add("select * from %s where CorpNo_='%s'", "SalesPromotionH", this.getCorpNo());
            cdsSPH.setMaximum(-1);
            cdsSPH.openReadonly();
            while (cdsSPH.fetch()) {
                PushMallB2C.resetSalesPromotionH(this.getSession(), cdsSPH.current());
            }
        }));
        //同步促销单身
        list.add(new Thread(() -> {
            MysqlQuery cdsSPB = new MysqlQuery(this);
            cdsSPB.add("select * from %s where CorpNo_='%s'", "SalesPromotionB", this.getCorpNo());
            cdsSPB.setMaximum(-1);
            cdsSPB.openReadonly();
            while (cdsSPB.fetch()) {
                PushMallB2C.resetSalesPromotionB(this.getSession(), cdsSPB.current());
            }
        }));
        //同步客户
        list.add(new Thread(() -> {
            MysqlQuery cdsCus = new MysqlQuery(this);
            cdsCus.add("select * from %s where CorpNo_='%s'", "cusinfo", this.getCorpNo());
            cdsCus.setMaximum(-1);
            cdsCus.openReadonly();
            while (cdsCus.fetch()) {
                PushMallB2C.resetCusInfo(this.getSession(), cdsCus.current());
            }
        }));
        // 商城店铺公告
        list.add(new Thread(() -> {
            MysqlQuery cdsBulletin = new MysqlQuery(this);
            cdsBulletin.add("select * from %s where CorpNo_='%s'", "t_announcement", this.getCorpNo());
            cdsBulletin.setMaximum(-1);
            cdsBulletin.openReadonly();
            while (cdsBulletin.fetch()) {
                PushMallB2C.resetAnnouncement(this.getSession(), cdsBulletin.current());
            }
        }));
        // 商品积分
        list.add(new Thread(() -> {
            MysqlQuery cdsPartPoint = new MysqlQuery(this);
            cdsPartPoint.add("select * from %s where CorpNo_='%s'", "t_part_point", this.getCorpNo());
            cdsPartPoint.setMaximum(-1);
            cdsPartPoint.openReadonly();
            while (cdsPartPoint.fetch()) {
                PushMallB2C.resetTPartPoint(this.getSession(), cdsPartPoint.current());
            }
        }));
        // Uncaught-exception handlers run on the worker threads, so the shared error list must be
        // synchronized.
        List<Throwable> errors = Collections.synchronizedList(new ArrayList<>());
        // Handlers are attached before start so that an exception thrown early in a thread is
        // still logged and recorded.
        list.forEach(t -> t.setUncaughtExceptionHandler((th, e) -> {
            log.error(e.getMessage(), e);
            errors.add(e);
        }));
        // All threads start before any join, so the tables are pushed in parallel.
        list.forEach(t -> t.start());
        // The method waits for every thread. An interrupt while waiting, or an exception inside a
        // push thread, makes the method fail, as not every table was pushed.
        for (Thread t : list) {
            try {
                t.join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller. Threads not yet joined keep
                // running after this return.
                log.error(e.getMessage(), e);
                Thread.currentThread().interrupt();
                return this.fail(Lang.as("重新同步被中断，数据未完整同步"));
            }
        }
        // Checked only after every join returns, so an error in any thread is counted, including
        // one that finished late.
        if (!errors.isEmpty())
            return this.fail(Lang.as("重新同步失败，数据未完整同步"));
        return true;
    }

}
