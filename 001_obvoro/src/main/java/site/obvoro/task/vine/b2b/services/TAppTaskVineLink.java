/*
 * Compares a company's parts with the prices its upstream supplier grants it, copies default
 * warehouses from one linked supplier, and re-pushes a company's data to a self-run B2C shop.
 * generalizePart resolves the supplier's corp number through getSupCorpNo and fetches the price
 * level the supplier grants this company. It then calls appendSupPartList once per linked part to
 * add the upstream prices, keeps only rows whose prices differ, and replaces that supplier's
 * part_gre rows with them. syncCWCode works inside one transaction, checking the link card before
 * getShareBrand and updateCWCode write DefaultCW_ on local parts. resetSync starts one thread per
 * table, each reading every row of its table for the current corp and handing it to PushMallB2C.
 */
package site.obvoro.task.vine.b2b.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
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

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.admin.options.user.ShowInUP;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.entity.LinkShopInfoEntity;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.mall.bo.IShopPlatform;
import site.obvoro.common.mall.bo.ShopPlatformList;
import site.obvoro.common.mall.entity.PlatformType;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.ScmServices;

/**
 * 任务互联相关服务
 */
@Component
@Scope("prototype")
public class TAppTaskVineLink extends CustomService {

    // 对比上游供应商商品价格，记录存在价格差异的商品
    public boolean generalizePart() throws DataValidateException, ServiceExecuteException, UserNotFindException {
        // The input head must carry Brand_ and SupCode_; both are checked before any remote call
        // is made.
        DataRow headIn = this.dataIn().head();

        // 检查 品牌
        String brand = headIn.getString("Brand_");
        // "*" is rejected along with an empty value, so the comparison always runs for one
        // concrete brand.
        DataValidateException.stopRun("品牌不允许为空,请确认！", "".equals(brand) || "*".equals(brand));

        // 检查 供应商
        String supCode = headIn.getString("SupCode_");
        DataValidateException.stopRun("供应商代码不允许为空！", "".equals(supCode));
        // Throws when the supplier code is unknown, disabled or has no linked corp, so all later
        // steps can rely on a non-empty supCorpNo.
        String supCorpNo = this.getSupCorpNo(supCode);

        // 该供应商被授予的取价方式
        ServiceSign svr = CrmServices.ApiCusInfo.getOutUpLevelByCorpNo.callRemote(
                new RemoteToken(this, supCorpNo),
                DataRow.of("CusCorpNo_", this.getCorpNo())
        );
        // The call runs under a RemoteToken for the supplier's corp and asks which sale price
        // level that corp grants this company as a customer; a failed call becomes a validation
        // error carrying the remote message.
        if (svr.isFail())
            throw new DataValidateException(svr.message());
        DataSet cdsCusInfo = svr.dataOut();
        // Only the first row of cdsCusInfo is read below; no row means the supplier has granted
        // this customer no level, and the run stops.
        DataValidateException.stopRun(
                String.format("找不到上游供应商 %s 授予您的取价方式，无法同步！", supCorpNo),
                cdsCusInfo.eof());


        // 折价比例
        double discount = cdsCusInfo.getDouble("Discount_");

        // outUpLevel decides which upstream price becomes InUP_ in appendSupPartList: 0 takes
        // OutUP_, 1 takes OutUP2_, 2 takes ListUP_ and 3 takes InUP_. It also decides which fields
        // are compared further down, and discount scales that InUP_ into OriUP_.
        int outUpLevel = cdsCusInfo.getInt("OutUPLevel_");

        // 获取对比后价格差异记录
        // 首先根据品牌和 corpNo 获取清单
        BuildQuery buildQuery = new BuildQuery(this);
        // Local parts of this corp and brand with Used_ below 2 are joined to part_sup. Only parts
        // that have a supplier part code under supCorpNo come back; PartCode_ in the result is the
        // supplier's code, while Code_ stays the local code.
        buildQuery.byField("pi.CorpNo_", this.getCorpNo());
        buildQuery.byField("pi.Brand_", brand);
        buildQuery.byParam("pi.Used_<2");
        buildQuery.setMaximum(-1);
        buildQuery.add("select pi.Brand_, pi.Class1_ as CusClass1_, pi.Class2_ as CusClass2_,");
        buildQuery.add("pi.Class3_ as CusClass3_,pi.Code_,pi.Desc_ as CusDesc_,pi.Spec_ as CusSpec_,pi.Unit_ as CusUnit_,");
        buildQuery.add("pi.InUP_ as CusInUP_, pi.OutUP_ as CusOutUP_,pi.OutUP2_ as CusOutUP2_,pi.ListUP_ as CusListUP_,");
        buildQuery.add("pi.VipUP_ as CusVipUP_,cp.SupPart_ as PartCode_ ");
        buildQuery.add("from %s pi", "PartInfo");
        buildQuery.add("inner join %s cp on ", "part_sup");
        buildQuery.add("cp.CorpNo_='%s' and cp.SupCorpNo_='%s' and cp.PartCode_=pi.Code_ ", this.getCorpNo(), supCorpNo);

        MysqlQuery cdsTmp = buildQuery.open();
        // The query returns linked parts, not differences, so an empty result means the brand has
        // no part linked to this supplier.
        DataValidateException.stopRun(String.format("品牌【%s】暂时没有价格差异的商品", brand), cdsTmp.eof());

        // dataSet holds one row per linked part, with the local prices under Cus* names and the
        // supplier's values added by appendSupPartList.
        DataSet dataSet = new DataSet();  // 取出来的差异 DataSet
        cdsTmp.first();
        while (cdsTmp.fetch()) {
            dataSet.append();
            dataSet.current().copyValues(cdsTmp.current(), new String[]{"Brand_", "CusUnit_", "CusOutUP_", "CusInUP_", "CusOutUP2_", "CusListUP_", "CusVipUP_", "PartCode_"});
            dataSet.setValue("Code_", cdsTmp.getString("Code_"));
            String desc = cdsTmp.getString("CusDesc_");
            String spec = cdsTmp.getString("CusSpec_");
            // Description and spec are joined with a full-width comma, so desc "Bolt" and spec
            // "M6" give "Bolt，M6"; an empty spec leaves just the description.
            dataSet.setValue("CusDescSpec", "".equals(spec) ? desc : desc + "，" + spec);
            String partClass = cdsTmp.getString("CusClass1_");
            String class2 = cdsTmp.getString("CusClass2_");
            String class3 = cdsTmp.getString("CusClass3_");
            // Class levels are joined with "-" and empty ones are skipped, so "A", "" and "C" give
            // "A-C".
            if (!"".equals(class2))
                partClass = partClass + "-" + class2;
            if (!"".equals(class3))
                partClass = partClass + "-" + class3;
            dataSet.setValue("CusPartClass_", partClass);
            String supPartCode = cdsTmp.getString("PartCode_");
            // One remote call per part. appendSupPartList writes onto the row just appended, so it
            // must run while that row is still current.
            this.appendSupPartList(supCorpNo, supPartCode, outUpLevel, discount, dataSet);
        }

        // Each branch compares only the upstream fields that appendSupPartList fills for that
        // level, since the other price fields are left unset.
        DataSet dataView = new DataSet();  // 只存差价的商品
        // Each row's own OutUpLevel_ picks the branch. For supplier corp "172006", VipUP_ is
        // compared as well in every branch.
        while (dataSet.fetch()) {
            switch (dataSet.getInt("OutUpLevel_")) {
                // At level 0, the upstream OutUP_ became InUP_, so InUP_, OutUP2_ and ListUP_ are
                // compared. For example, an upstream OutUP_ of 20 against a local CusInUP_ of 18
                // records the part.
                case 0:
                    if ("172006".equals(supCorpNo)) {
                        if
                        (
                                dataSet.getDouble("InUP_") != dataSet.getDouble("CusInUP_")
                                        || dataSet.getDouble("OutUP2_") != dataSet.getDouble("CusOutUP2_")
                                        || dataSet.getDouble("ListUP_") != dataSet.getDouble("CusListUP_")
                                        || dataSet.getDouble("VipUP_") != dataSet.getDouble("CusVipUP_")
                        ) {
                            dataView.append();
                            // The empty field array copies the whole row, which keeps Code_
                            // (local) and PartCode_ (supplier), both needed when part_gre is
                            // written.
                            dataView.copyRecord(dataSet.current(), new String[]{});
                            dataView.post();
                        }
                    } else {
                        if
                        (
                                dataSet.getDouble("InUP_") != dataSet.getDouble("CusInUP_")
                                        || dataSet.getDouble("OutUP2_") != dataSet.getDouble("CusOutUP2_")
                                        || dataSet.getDouble("ListUP_") != dataSet.getDouble("CusListUP_")
                        ) {
                            dataView.append();
                            dataView.copyRecord(dataSet.current(), new String[]{});
                            dataView.post();
                        }
                    }
                    break;
                // Levels 1 and 2 fill only InUP_, ListUP_ and VipUP_, so OutUP2_ is not compared
                // here.
                case 1:
                case 2:
                    if ("172006".equals(supCorpNo)) {
                        if
                        (
                                dataSet.getDouble("InUP_") != dataSet.getDouble("CusInUP_")
                                        || dataSet.getDouble("ListUP_") != dataSet.getDouble("CusListUP_")
                                        || dataSet.getDouble("VipUP_") != dataSet.getDouble("CusVipUP_")
                        ) {
                            dataView.append();
                            dataView.copyRecord(dataSet.current(), new String[]{});
                            dataView.post();
                        }
                    } else {
                        if
                        (
                                dataSet.getDouble("InUP_") != dataSet.getDouble("CusInUP_")
                                        || dataSet.getDouble("ListUP_") != dataSet.getDouble("CusListUP_")
                        ) {
                            dataView.append();
                            dataView.copyRecord(dataSet.current(), new String[]{});
                            dataView.post();
                        }
                    }
                    break;
                // Level 3 lands here, because appendSupPartList throws for any level outside 0 to
                // 3. That level copies InUP_, OutUP_ and OutUP2_ directly, so all of them are
                // compared.
                default:
                    if ("172006".equals(supCorpNo)) {
                        if
                        (
                                dataSet.getDouble("InUP_") != dataSet.getDouble("CusInUP_")
                                        || dataSet.getDouble("OutUP_") != dataSet.getDouble("CusOutUP_")
                                        || dataSet.getDouble("OutUP2_") != dataSet.getDouble("CusOutUP2_")
                                        || dataSet.getDouble("ListUP_") != dataSet.getDouble("CusListUP_")
                                        || dataSet.getDouble("VipUP_") != dataSet.getDouble("CusVipUP_")
                        ) {
                            dataView.append();
                            dataView.copyRecord(dataSet.current(), new String[]{});
                            dataView.post();
                        }
                    } else {
                        if
                        (
                                dataSet.getDouble("InUP_") != dataSet.getDouble("CusInUP_")
                                        || dataSet.getDouble("OutUP_") != dataSet.getDouble("CusOutUP_")
                                        || dataSet.getDouble("OutUP2_") != dataSet.getDouble("CusOutUP2_")
                                        || dataSet.getDouble("ListUP_") != dataSet.getDouble("CusListUP_")
                        ) {
                            dataView.append();
                            dataView.copyRecord(dataSet.current(), new String[]{});
                            dataView.post();
                        }
                    }
                    break;
            }
        }

        // 递交至 part_gre 表中
        BatchScript delGre = new BatchScript(this);
        // Existing part_gre rows for this corp, supplier code and supplier corp are deleted first,
        // so after the run the table holds only the differences found now; an empty dataView
        // leaves no rows.
        delGre.add("delete from %s where CorpNo_='%s' and SupCode_='%s' and SupCorpNo_='%s'",
                "part_gre", this.getCorpNo(), Utils.safeString(supCode), Utils.safeString(supCorpNo));
        delGre.exec();

        MysqlQuery cdsGre = new MysqlQuery(this);
        // The select uses the same keys as the delete, and a maximum of 0 opens it with no rows
        // loaded, only as a target for appends.
        cdsGre.add("select * from %s where CorpNo_='%s' and SupCode_='%s' and SupCorpNo_='%s'",
                "part_gre", this.getCorpNo(), Utils.safeString(supCode), Utils.safeString(supCorpNo));
        cdsGre.setMaximum(0);
        cdsGre.open();
        dataView.first();
        // Each differing part becomes one part_gre row, with PartCode_ set to the local code and
        // SupPart_ to the supplier's part code.
        while (dataView.fetch()) {
            cdsGre.append();
            cdsGre.setValue("CorpNo_", this.getCorpNo());
            cdsGre.setValue("SupCode_", supCode);
            cdsGre.setValue("SupCorpNo_", supCorpNo);
            cdsGre.setValue("PartCode_", dataView.getString("Code_"));
            cdsGre.setValue("SupPart_", dataView.getString("PartCode_"));
            cdsGre.post();
        }

        // true is returned even when no difference was found and nothing was inserted.
        return true;
    }

    // 查找供应商的上级帐套
    private String getSupCorpNo(String supCode) throws DataValidateException {
        // Only enabled supplier records (Disable_=0) of the current corp match, and the code is
        // escaped with Utils.safeString before it goes into the SQL.
        MysqlQuery cdsSup = new MysqlQuery(this);
        cdsSup.add("select VineCorp_ from %s where CorpNo_=N'%s' and Code_=N'%s' and Disable_=0",
                "supinfo", this.getCorpNo(), Utils.safeString(supCode));
        cdsSup.open();
        DataValidateException.stopRun("供应商代码不存在", cdsSup.eof());
        // VineCorp_ is the supplier's linked corp number; remote calls for this supplier are made
        // under this corp.
        String supCorpNo = cdsSup.getString("VineCorp_");
        DataValidateException.stopRun("您没有开通此供应商的在线交易权限", "".equals(supCorpNo));
        return supCorpNo;
    }


    // 附上取价代码和价格信息到·将要修改的表中
    private void appendSupPartList(String supCorpNo, String supPartCode, int outUpLevel, double discount, DataSet dataSet) throws UserNotFindException, ServiceExecuteException, DataValidateException {
        // Fetches one part from the supplier's corp under a RemoteToken for supCorpNo. When the
        // part is missing the method returns early, leaving that row without upstream fields or
        // OutUpLevel_.
        ServiceSign svr = PdmServices.ApiPartInfo.openSinglePart.callRemote(
                new RemoteToken(this, supCorpNo),
                DataRow.of("PartCode_", supPartCode)
        );
        if (svr.isFail())
            throw new DataValidateException(svr.message());
        DataSet cdsPart = svr.dataOut();
        if (cdsPart.eof()) {
            return;
        }
        // Unit_, DescSpec and PartClass are built the same way as the local Cus* fields in
        // generalizePart, so the two sides line up field by field.
        dataSet.setValue("Unit_", cdsPart.getString("Unit_"));
        String desc = cdsPart.getString("Desc_");
        String spec = cdsPart.getString("Spec_");
        dataSet.setValue("DescSpec", "".equals(spec) ? desc : desc + "，" + spec);
        String partClass = cdsPart.getString("Class1_");
        String class2 = cdsPart.getString("Class2_");
        String class3 = cdsPart.getString("Class3_");
        if (!"".equals(class2))
            partClass = partClass + "-" + class2;
        if (!"".equals(class3))
            partClass = partClass + "-" + class3;
        dataSet.setValue("PartClass", partClass);
        // The level is stored on the row because generalizePart's comparison switches on each
        // row's OutUpLevel_, not on the method argument.
        dataSet.setValue("OutUpLevel_", outUpLevel);
        switch (outUpLevel) {
            case 0:
                dataSet.setValue("InUP_", cdsPart.getDouble("OutUP_"));
                dataSet.setValue("OutUP2_", cdsPart.getDouble("OutUP2_"));
                dataSet.setValue("ListUP_", cdsPart.getDouble("ListUP_"));
                dataSet.setValue("VipUP_", cdsPart.getDouble("VipUP_"));
                // OriUP_ is InUP_ times discount, rounded by Utils.roundTo with -4; for example,
                // InUP_ 12.5 and discount 0.8 give 10.0.
                dataSet.setValue("OriUP_", Utils.roundTo(dataSet.getDouble("InUP_") * discount, -4));
                break;
            case 1:
                // At level 1, the upstream OutUP2_ is taken as this customer's purchase price;
                // OutUP_ and OutUP2_ stay unset on the row.
                dataSet.setValue("InUP_", cdsPart.getDouble("OutUP2_"));
                dataSet.setValue("ListUP_", cdsPart.getDouble("ListUP_"));
                dataSet.setValue("VipUP_", cdsPart.getDouble("VipUP_"));
                dataSet.setValue("OriUP_", Utils.roundTo(dataSet.getDouble("InUP_") * discount, -4));
                break;
            case 2:
                // At level 2, the upstream ListUP_ fills both InUP_ and ListUP_, so those two
                // always match each other.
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
                // Any other level stops the whole generalizePart run, because the exception is not
                // caught there.
                throw new DataValidateException("非法的销售取价类别: " + outUpLevel);
        }

        // 检查用户是否有进价权限
        UserList.build().get(getUserCode()).orElseThrow(() -> new UserNotFindException(getUserCode()));
        // ShowInUP is read for this service's context, and any non-zero value keeps the prices.
        boolean showInUP = ShowInUP.val(this) != 0;
        // This runs before generalizePart compares the rows, so a zeroed ListUP_ is what gets
        // compared with the local CusListUP_.
        if (!showInUP) {
            dataSet.setValue("OriUP_", 0);// 虚拟进货价
            dataSet.setValue("ListUP_", 0);// 行业价(零售建议价)
        }
    }

    /**
     * 会员同步下游认证仓库
     *
     * @throws DataValidateException 数据验证异常
     */
    public boolean syncCWCode() throws DataValidateException, WorkingException {
        // Every write made by updateCWCode happens inside this transaction, and commit is reached
        // only after all brands are processed without an exception.
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            String supCode = headIn.getString("SupCode_");
            DataValidateException.stopRun("上游供应商代码不允许为空", "".equals(supCode));
            // 检查 上游供应商
            String supCorpNo = this.getSupCorpNo(supCode);
            // The operation is limited to the single supplier corp "171003"; any other supplier
            // gets a fail result and nothing is written.
            if (!"171003".equals(supCorpNo)) {
                return this.fail("该功能仅开放给指定的上游供应商");
            }
            // The link card is looked up with a CenterToken rather than a RemoteToken and is keyed
            // by the supplier and customer corp numbers.
            ServiceSign svr = AdminServices.ApiLinkCard.getLinkCard.callRemote(new CenterToken(this),
                    DataRow.of("SupCorpNo_", supCorpNo, "CusCorpNo_", this.getCorpNo()));
            if (svr.isFail()) {
                throw new WorkingException(svr.message());
            }

            DataSet cdsTmp = svr.dataOut();
            DataValidateException.stopRun("上下游没有建立互联关系", cdsTmp.eof());

            //检查客户与供应商之间是否为红卡互联
            int type = cdsTmp.getInt("Type_");
            // Only Type_ 2, the red card link named in the message, may sync; every other link
            // type stops the run.
            DataValidateException.stopRun("不是红卡互联不允许同步", type != 2);

            // 打包品牌为Set，若有多个品牌，则排除重复项
            Set<String> brands = this.getShareBrand(supCorpNo);
            // An empty brand set skips all updates, and the method still commits and returns true.
            for (String brand : brands) {
                this.updateCWCode(supCorpNo, brand);
            }
            tx.commit();
        }

        return true;
    }

    // 获取分享给自己的品牌
    private Set<String> getShareBrand(String supCorpNo) throws WorkingException {
        // Asks the supplier's corp which brands it shares with this customer. The HashSet drops
        // duplicate brand names, so each brand triggers updateCWCode only once.
        ServiceSign svr = ScmServices.TAppSCMBrand.getShareBrand.callRemote(new RemoteToken(this, supCorpNo),
                DataRow.of("CusCorpNo_", this.getCorpNo()));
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

    // 上游供应商被分享的认证商品
    private void updateCWCode(String supCorpNo, String brand) throws DataValidateException {
        // Asks the supplier's corp for this brand's parts that are linked to this customer,
        // together with their default warehouse; CusPart_ is this corp's own part code.
        ServiceSign svr = PdmServices.ApiPartInfo.getCusPartAndDefaultCW.callRemote(
                new RemoteToken(this, supCorpNo),
                DataRow.of("Brand_", brand, "CusCorpNo_", getCorpNo())
        );
        if (svr.isFail())
            throw new DataValidateException(svr.message());

        // 获取会员商品对应本地商品的关联列表，然后更新本地商品的默认仓库（认证仓库）
        DataSet cdsLink = svr.dataOut();
        cdsLink.first();
        // Each link row updates one local part, so a part listed twice ends with the DefaultCW_ of
        // its last row.
        while (cdsLink.fetch()) {
            String defaultCW = cdsLink.getString("DefaultCW_");
            // 商品编号
            String partCode = cdsLink.getString("CusPart_");
            // A link that points to a local part code PartinfoEntity cannot find throws here,
            // which aborts syncCWCode before its commit.
            EntityOne.open(this, PartinfoEntity.class, partCode)
                    .isEmptyThrow(() -> new DataValidateException(
                            String.format("互联商品编号 %s 不存在于商品基本资料", partCode)))
                    .update(item -> {
                        // Only DefaultCW_ changes, and the supplier's value is written as it is,
                        // including an empty one.
                        item.setDefaultCW_(defaultCW);
                    });
        }
    }

    /**
     * 重新同步B2C平台的数据
     */
    public boolean resetSync() throws DataValidateException {
        DataRow headIn = dataIn().head();

        String shopCode = headIn.getString("ShopCode_");
        // An empty shop code stops the call, and the shop must exist as a LinkShopInfoEntity keyed
        // by that code.
        DataValidateException.stopRun("店铺代码不允许为空", Utils.isEmpty(shopCode));
        LinkShopInfoEntity entity = EntityQuery
                .findOne(this, LinkShopInfoEntity.class, shopCode)
                .orElseThrow(() -> new DataValidateException(String.format("店铺 %s 不存在", shopCode)));

        IShopPlatform item = ShopPlatformList.getShopPlatform(entity.getPlatform_());
        // Only shops whose platform type is 自营平台 are resynced; other types stop the call before
        // any thread starts.
        if (!item.getPlatformType().equals(PlatformType.自营平台)) {
            throw new DataValidateException(String.format("店铺 %s 不是自营平台", shopCode));
        }
        // Thirteen threads, one per table. Each reads every row of its table for the current corp
        // read-only and passes each row, with this service's session, to the matching PushMallB2C
        // reset method. All of them share this service instance and its session.
        List<Thread> list = new ArrayList<>();
        list.add(new Thread(() -> {
            MysqlQuery cdsBrand = new MysqlQuery(this);
            // SCMSupBrand rows go to reseteBrandInfo; the tables below follow the same pattern,
            // differing only in table name and reset method.
            cdsBrand.add("select * from %s where CorpNo_='%s'", "SCMSupBrand", this.getCorpNo());
            cdsBrand.setMaximum(-1);
            cdsBrand.openReadonly();
            while (cdsBrand.fetch()) {
                PushMallB2C.reseteBrandInfo(this.getSession(), cdsBrand.current());
            }
        }));
        list.add(new Thread(() -> {
            MysqlQuery cdsPart = new MysqlQuery(this);
            cdsPart.add("select * from %s where CorpNo_='%s'", "PartInfo", this.getCorpNo());
            cdsPart.setMaximum(-1);
            cdsPart.openReadonly();
            while (cdsPart.fetch()) {
                PushMallB2C.resetPartInfo(this.getSession(), cdsPart.current());
            }
        }));
        list.add(new Thread(() -> {
            MysqlQuery cdsAttr = new MysqlQuery(this);
            cdsAttr.add("select * from %s where CorpNo_='%s'", "part_attr", this.getCorpNo());
            cdsAttr.setMaximum(-1);
            cdsAttr.openReadonly();
            while (cdsAttr.fetch()) {
                PushMallB2C.resetPartAttr(this.getSession(), cdsAttr.current());
            }
        }));
        list.add(new Thread(() -> {
            MysqlQuery cdsBind = new MysqlQuery(this);
            cdsBind.add("select * from %s where CorpNo_='%s'", "partbind", this.getCorpNo());
            cdsBind.setMaximum(-1);
            cdsBind.openReadonly();
            while (cdsBind.fetch()) {
                PushMallB2C.resetPartBind(this.getSession(), cdsBind.current());
            }
        }));
        list.add(new Thread(() -> {
            MysqlQuery cdsStock = new MysqlQuery(this);
            // PartStock rows are pushed through resetStockTotal, one call per stock row.
            cdsStock.add("select * from %s where CorpNo_='%s'", "PartStock", this.getCorpNo());
            cdsStock.setMaximum(-1);
            cdsStock.openReadonly();
            while (cdsStock.fetch()) {
                PushMallB2C.resetStockTotal(this.getSession(), cdsStock.current());
            }
        }));
        list.add(new Thread(() -> {
            MysqlQuery cdsB2H = new MysqlQuery(this);
            cdsB2H.add("select * from %s where CorpNo_='%s'", "TranB2H", this.getCorpNo());
            cdsB2H.setMaximum(-1);
            cdsB2H.openReadonly();
            while (cdsB2H.fetch()) {
                PushMallB2C.resetTranB2H(this.getSession(), cdsB2H.current());
            }
        }));
        list.add(new Thread(() -> {
            MysqlQuery cdsLogisT = new MysqlQuery(this);
            // The logistics template header and detail tables get separate threads, so their
            // pushes may reach the platform in either order.
            cdsLogisT.add("select * from %s where CorpNo_='%s'", "logisticstemplatet", this.getCorpNo());
            cdsLogisT.setMaximum(-1);
            cdsLogisT.openReadonly();
            while (cdsLogisT.fetch()) {
                PushMallB2C.resetLogisticsT(this.getSession(), cdsLogisT.current());
            }
        }));
        list.add(new Thread(() -> {
            MysqlQuery cdsLogisD = new MysqlQuery(this);
            cdsLogisD.add("select * from %s where CorpNo_='%s'", "logisticstemplated", this.getCorpNo());
            cdsLogisD.setMaximum(-1);
            cdsLogisD.openReadonly();
            while (cdsLogisD.fetch()) {
                PushMallB2C.resetLogisticsD(this.getSession(), cdsLogisD.current());
            }
        }));
        list.add(new Thread(() -> {
            MysqlQuery cdsSPH = new MysqlQuery(this);
            // SalesPromotionH and SalesPromotionB are likewise pushed by separate threads with no
            // ordering between header and detail rows.
            cdsSPH.add("select * from %s where CorpNo_='%s'", "SalesPromotionH", this.getCorpNo());
            cdsSPH.setMaximum(-1);
            cdsSPH.openReadonly();
            while (cdsSPH.fetch()) {
                PushMallB2C.resetSalesPromotionH(this.getSession(), cdsSPH.current());
            }
        }));
        list.add(new Thread(() -> {
            MysqlQuery cdsSPB = new MysqlQuery(this);
            cdsSPB.add("select * from %s where CorpNo_='%s'", "SalesPromotionB", this.getCorpNo());
            cdsSPB.setMaximum(-1);
            cdsSPB.openReadonly();
            while (cdsSPB.fetch()) {
                PushMallB2C.resetSalesPromotionB(this.getSession(), cdsSPB.current());
            }
        }));
        list.add(new Thread(() -> {
            MysqlQuery cdsCus = new MysqlQuery(this);
            cdsCus.add("select * from %s where CorpNo_='%s'", "cusinfo", this.getCorpNo());
            cdsCus.setMaximum(-1);
            cdsCus.openReadonly();
            while (cdsCus.fetch()) {
                PushMallB2C.resetCusInfo(this.getSession(), cdsCus.current());
            }
        }));
        list.add(new Thread(() -> {
            MysqlQuery cdsBulletin = new MysqlQuery(this);
            cdsBulletin.add("select * from %s where CorpNo_='%s'", "t_announcement", this.getCorpNo());
            cdsBulletin.setMaximum(-1);
            cdsBulletin.openReadonly();
            while (cdsBulletin.fetch()) {
                PushMallB2C.resetAnnouncement(this.getSession(), cdsBulletin.current());
            }
        }));
        list.add(new Thread(() -> {
            MysqlQuery cdsPartPoint = new MysqlQuery(this);
            cdsPartPoint.add("select * from %s where CorpNo_='%s'", "t_part_point", this.getCorpNo());
            cdsPartPoint.setMaximum(-1);
            cdsPartPoint.openReadonly();
            while (cdsPartPoint.fetch()) {
                PushMallB2C.resetTPartPoint(this.getSession(), cdsPartPoint.current());
            }
        }));
        // All threads are started before any is joined, so the pushes overlap. Unless the wait is
        // interrupted, the method returns only after every thread has ended.
        List<Throwable> errors = Collections.synchronizedList(new ArrayList<>());
        // The handler logs each failure and stores it in a synchronized list, since several
        // threads may report at the same time. A failing thread stops only its own table, and the
        // others keep going.
        list.forEach(t -> t.setUncaughtExceptionHandler((th, e) -> {
            log.error(e.getMessage(), e);
            errors.add(e);
        }));
        list.forEach(Thread::start);
        for (Thread t : list) {
            try {
                t.join();
            } catch (InterruptedException e) {
                log.error(e.getMessage(), e);
                // The interrupt flag is restored before returning fail, and the threads not yet
                // joined are left running.
                Thread.currentThread().interrupt();
                return this.fail("重新同步被中断，数据未完整同步");
            }
        }
        // Any collected error turns the result into fail, even though the other tables may have
        // been pushed completely.
        if (!errors.isEmpty())
            return this.fail("重新同步失败，数据未完整同步");
        return true;
    }
}
