/*
 * Works out a product's selling price for a VIP card holder. get loads the card, derives a
 * discount factor from the card and the part's AllowDiscount_ flag, and loads the card's customer.
 * It then prefers that customer's latest regular order price, and otherwise uses the list or VIP
 * price chosen by the customer's price level, multiplied by the discount. discount and goodUP are
 * overwritten on each call, so the getters report the values from the most recent get.
 */
package site.obvoro.common.pdm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.entity.VipCardEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.stock.bo.GetPartInfo;

@LastModified(name = "张三", date = "2023-10-10")
public class GetVipProductPrice {
    private final IHandle handle;
    private double discount = 1;
    private double goodUP = 0;

    public GetVipProductPrice(IHandle handle) {
        super();
        this.handle = handle;
    }

    /**
     * Empty card or part codes return def at once and leave discount and goodUP as the previous
     * call set them. Null arguments throw at the length check.
     */
    public double get(String cardNo, String partCode, double def) throws PartNotFindException, CusNotFindException, WorkingException, DataValidateException {

        if (cardNo.length() == 0 || partCode.length() == 0) {
            return def;
        }

        ServiceSign vipCardsvr = CrmServices.TAppVipCard.DownloadSingle.callLocal(handle,
                DataRow.of("CardNo_", cardNo));
        if (vipCardsvr.isFail())
            throw new WorkingException(Lang.as("没有找到会员卡号：") + cardNo);
        VipCardEntity vipcard = vipCardsvr.dataOut().head().asEntity(VipCardEntity.class);

        GetPartInfo partInfo = new GetPartInfo(handle);
        int allowDiscount = partInfo.lookup(partCode).getAllowDiscount_();
        // The card discount applies only when the part allows discounts (flag 1) and the card
        // discount is nonzero. For example, a card discount of 0.9 gives a factor of 0.9; any
        // other case gives 1.
        if (allowDiscount == 1 && vipcard.getDiscount_() != 0)
            discount = vipcard.getDiscount_();
        else
            discount = 1;

        String cusCode = vipcard.getCusCode_();
        ServiceSign svr = CrmServices.TAppCusInfo.DownloadSingle.callLocal(handle,
                DataRow.of("Code_", cusCode));
        if (svr.isFail())
            throw new CusNotFindException(cusCode);
        CusInfoEntity entity = svr.dataOut().head().asEntity(CusInfoEntity.class);

        // A regular order price is returned as it stands, without the discount factor. A zero
        // result means no such price, so the level-based price is used instead.
        goodUP = getCCPrice(cusCode, partCode);
        if (goodUP != 0)
            return goodUP;

        CusInfoEntity.OutUPLevelEnum upLevel = entity.getOutUPLevel_();
        // A null level throws a NullPointerException at the switch, and any level other than list
        // or VIP throws the RuntimeException below.
        switch (upLevel) {
            case ListUP_: // 挂牌价
                goodUP = getListPrice(partCode);
                break;
            case VipUP_: // 会员价
                goodUP = getVipPrice(partCode);
                break;
            default:
                throw new RuntimeException(Lang.as("非法的销售取价类别: ") + upLevel);
        }
        // goodUP keeps the undiscounted price. For example, a list price of 100 with factor 0.9
        // returns 90 while getGoodUP reports 100.
        return goodUP * discount;
    }

    // 取指定客户编号的常销价格
    public double getCCPrice(String cusCode, String partCode) {
        // Reads final order lines for this customer and part, dated up to today, newest date
        // first, then newest update. The first row's OriUP_ is the result, and 0 is returned when
        // there is none. A stored price of 0 therefore looks the same as no price.
        BuildQuery f = new BuildQuery(handle);
        f.add("select pb.OriUP_ from %s ph ", "OrdSupplyH");
        f.add("inner join %s pb on ph.CorpNo_=pb.CorpNo_ and ph.TBNo_=pb.TBNo_", "OrdSupplyB");
        f.byField("ph.CorpNo_", handle.getCorpNo());
        f.byParam(String.format("ph.TBDate_<='%s'", new Datetime().getDate()));
        f.byField("ph.CusCode_", cusCode);
        f.byField("pb.CorpNo_", handle.getCorpNo());
        f.byField("pb.PartCode_", partCode);
        f.byField("pb.Final_", true);
        f.setOrderText("order by ph.TBDate_ desc,ph.UpdateDate_ desc");
        DataSet cdsTmp = f.open();
        if (cdsTmp.eof())
            return 0;
        return cdsTmp.getDouble("OriUP_");
    }

    private double getListPrice(String partCode) throws PartNotFindException, DataValidateException {
        GetPartInfo gst = new GetPartInfo(handle);
        return gst.lookup(partCode).getListUP_();
    }

    private double getVipPrice(String partCode) throws PartNotFindException, DataValidateException {
        GetPartInfo gst = new GetPartInfo(handle);
        return gst.lookup(partCode).getVipUP_();
    }

    public double getDiscount() {
        return this.discount;
    }

    public double getGoodUP() {
        return this.goodUP;
    }

}
