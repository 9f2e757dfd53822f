/*
 * Computes the unit price that a member card holder pays for a product. get loads the card,
 * chooses a discount from the card and the product's AllowDiscount_ flag, then loads the card's
 * customer. A nonzero getCCPrice result is returned as the price without any discount; otherwise
 * the customer's quote level picks the list or VIP price from product info, and the discount is
 * applied to it. The discount and price from the latest get call stay in instance fields for
 * getDiscount and getGoodUP, so one instance keeps the state of its last lookup.
 */
package site.obvoro.common.pdm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.core.WorkingException;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.crm.bo.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.entity.VipCardEntity;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.stock.bo.GetPartInfo;

@LastModified(name = "王一", date = "2023-10-10")
// 商品价格的获得
public class GetVipProductPrice {
    private final IHandle handle;
    /**
     * Multiplier for the level price, where 1.0 means no discount; it is rewritten by each get
     * call that gets past the empty-input check.
     */
    private double discount = 1.0; // 折扣
    /**
     * Price chosen by the latest get, before the discount is applied.
     */
    private double goodUP = 0; // 会员价

    public GetVipProductPrice(IHandle handle) {
        this.handle = handle;
    }

    public double get(String cardNo, String partCode, double def) throws PartNotFindException,
            CusNotFindException, WorkingException, DataValidateException {
        // Empty codes return def without touching discount or goodUP, so the getters still report
        // the previous call.
        if (cardNo.length() == 0 || partCode.length() == 0) {
            return def;
        }

        ServiceSign vipCardsvr = CrmServices.TAppVipCard.DownloadSingle.callLocal(handle,
                DataRow.of("CardNo_", cardNo));
        if (vipCardsvr.isFail()) {
            throw new WorkingException("没有找到会员卡号：" + cardNo);
        }
        VipCardEntity vipcard = vipCardsvr.dataOut().head().asEntity(VipCardEntity.class);

        // 根据产品料号获取商品折扣
        var partInfo = new GetPartInfo(handle);
        int allowDiscount = partInfo.lookup(partCode).getAllowDiscount_();

        // A card discount of 0 counts as not set, and only AllowDiscount_ equal to 1 allows a
        // discount. Example: a card at 0.9 with AllowDiscount_ 1 gives 0.9; with AllowDiscount_ 0
        // it gives 1.
        if (allowDiscount == 1 && vipcard.getDiscount_() != 0) { // 如果商品允许折扣的话
            this.discount = vipcard.getDiscount_();
        } else {
            this.discount = 1;
        }

        // 判断该客户是否有指定的跟城采购价格
        String cusCode = vipcard.getCusCode_();
        ServiceSign svr = CrmServices.TAppCusInfo.DownloadSingle.callLocal(handle,
                DataRow.of("Code_", cusCode));
        if (svr.isFail()) {
            throw new CusNotFindException(cusCode);
        }

        CusInfoEntity entity = svr.dataOut().head().asEntity(CusInfoEntity.class);

        this.goodUP = getCCPrice(cusCode, partCode);// 获取跟城采购价格
        // The getCCPrice value is returned undiscounted, although discount still holds the value
        // computed above.
        if (goodUP != 0) {
            return goodUP;
        }

        // 获取销售价格等级
        CusInfoEntity.OutUPLevelEnum upLevel = entity.getOutUPLevel_();
        // Card pricing supports only ListUP_ and VipUP_; any other level throws an unchecked
        // RuntimeException rather than a declared exception.
        switch (upLevel) {
            case ListUP_: // 挂牌价
                this.goodUP = getListPrice(partCode);
                break;
            case VipUP_: // 会员价
                this.goodUP = getVipPrice(partCode);
                break;
            default: // 其余情况都属于非法报价
                throw new RuntimeException("非法的销售取价类别: " + upLevel);
        }
        // Example: a VIP price of 50 with discount 0.9 returns 45, while goodUP keeps 50.
        return this.goodUP * this.discount;
    }

    // 取跟城采购价格
    public double getCCPrice(String cusCode, String partCode) {
        // Reads OriUP_ from final supply-order lines for this corp, customer and product dated up
        // to today, newest date and then newest update first, so the first row is the latest. It
        // returns 0 when there is no row, which get treats as no such price.
        BuildQuery f = new BuildQuery(handle);
        f.add("select pb.OriUP_ from %s ph ", "OrdSupplyH");
        f.add("inner join %s pb on ph.CorpNo_=pb.CorpNo_ and ph.TBNo_=pb.TBNo_", "OrdSupplyB");
        f.byField("ph.CorpNo_", this.handle.getCorpNo());
        f.byParam(String.format("ph.TBDate_<='%s'", new Datetime().getDate()));
        f.byField("ph.CusCode_", cusCode);
        f.byField("pb.CorpNo_", this.handle.getCorpNo());
        f.byField("pb.PartCode_", partCode);
        f.byField("pb.Final_", true);
        f.setOrderText("order by ph.TBDate_ desc,ph.UpdateDate_ desc");
        DataSet cdsTmp = f.open();
        if (cdsTmp.eof()) {
            return 0;
        }
        return cdsTmp.getDouble("OriUP_");
    }

    private double getListPrice(String partCode) throws PartNotFindException, DataValidateException {
        // 挂牌价
        GetPartInfo gst = new GetPartInfo(this.handle);
        // Each lookup builds a new GetPartInfo; get has already looked this part up once for
        // AllowDiscount_.
        return gst.lookup(partCode).getListUP_();
    }

    private double getVipPrice(String partCode) throws PartNotFindException, DataValidateException {
        // 会员价
        GetPartInfo gst = new GetPartInfo(this.handle);
        return gst.lookup(partCode).getVipUP_();
    }

    public double getDiscount() {
        return discount;
    }

    public double getGoodUP() {
        return goodUP;
    }

}
