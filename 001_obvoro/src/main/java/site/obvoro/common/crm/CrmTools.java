/*
 * Static helpers for customer and membership-card data of the caller's corporation. Two lookups
 * return a customer short name from the cusinfo table and a linked card number from a remote call,
 * and each returns an empty string when nothing matches. vipCardAppendRecord loads a card, adds
 * points earned from a bill and, for point-discount cards, deducts points spent as cash. It then
 * posts the card and rewrites the bill's VipCardD flow rows through UpdateVipCardD.
 * vipCardDeleteRecord removes those flow rows by bill number.
 */
package site.obvoro.common.crm;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.crm.entity.VipCardEntity;

public class CrmTools {

    // 根据VineCorp_ 取出对应的销售商名称
    public static String getCusNameByVineCorp(IHandle handle, String vineCorp) {
        // The query is scoped by the handle's corporation, and only the first matching row's
        // ShortName_ is read.
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select ShortName_ from %s where CorpNo_='%s' and VineCorp_='%s'", "cusinfo",
                handle.getCorpNo(), vineCorp);
        cdsTmp.open();
        return cdsTmp.eof() ? "" : cdsTmp.getString("ShortName_");
    }

    // 查找对应的名片交换卡号
    public static String getLinkCard(IHandle token, String supCorpNo, String cusCorpNo) {
        // The remote call is made with a CenterToken built from the caller's handle; the first
        // returned row supplies CardNo_, and an empty result gives "".
        DataSet cdsTmp = AdminServices.ApiLinkCard.getLinkCard.callRemote(new CenterToken(token), DataRow.of(
                "SupCorpNo_", supCorpNo,
                "CusCorpNo_", cusCorpNo
        )).dataOut();
        return cdsTmp.eof() ? "" : cdsTmp.getString("CardNo_");
    }

    // 通用方法：删除单据对应的会员消费积分记录
    public static void vipCardDeleteRecord(CustomService owner, String tbNo) {
        // 获取单据对应的积分流水
        MysqlQuery cdsVipCardD = new MysqlQuery(owner);
        // Every VipCardD row with this bill number in the owner's corporation is selected,
        // whichever card it belongs to.
        cdsVipCardD.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "VipCardD", owner.getCorpNo(), tbNo);
        cdsVipCardD.open();
        // Each delete removes the current row, so the loop ends once the set is empty; points
        // already added to the card record itself are left as they are.
        while (!cdsVipCardD.eof()) {
            cdsVipCardD.delete();
        }
    }

    // 通用方法：取会员卡资料，写入会员消费积分流水记录
    public static void vipCardAppendRecord(CustomService owner, String cardNo, String tbNo,
                                           String cusCode, String tb, String remark, double amount, double worthCash, int status)
            throws DataQueryException, VipCardNotFoundException {
        // 取会员卡号，并判断折扣类型
        EntityOne<VipCardEntity> entityOne = EntityOne.open(owner, VipCardEntity.class, cardNo)
                .isEmptyThrow(() -> new VipCardNotFoundException(cardNo)
                        .setCorpNo(owner.getCorpNo()));
        VipCardEntity entity = entityOne.get();
        // Only point-discount cards get flow rows; other card types just gain points and are
        // posted with no VipCardD entry.
        if (entity.getDisAcountType_() == VipCardEntity.DisAcountTypeEnum.积分优惠) {
            // Both rates are used as divisor and multiplier below, so a zero rate is rejected
            // before anything is changed.
            if (entity.getExchange_() == 0)
                throw new DataQueryException("积分兑换率不能为0，请检查！");
            if (entity.getIntegralRate_() == 0)
                throw new DataQueryException("积分率不能为0，请检查！");

            // Points earned are the amount divided by the integral rate, rounded: amount 250 at
            // rate 10 gives 25.
            int value = Utils.round(amount / entity.getIntegralRate_());
            if (worthCash != 0) {
                // Available points are total minus used: Values_ 800 and UseValues_ 300 give 500.
                // Cash 4 at exchange 100 needs 400 points and passes, while cash 6 needs 600 and
                // throws before the card is changed.
                int effectValues = entity.getValues_() - entity.getUseValues_();
                if (worthCash * entity.getExchange_() > effectValues) {
                    throw new DataQueryException("积分抵现大于可用积分，请检查！");
                }
                entity.setUseValues_(entity.getUseValues_() + Utils.round(worthCash * entity.getExchange_()));
            }

            // Earned points are added only after the spend check, so points from this bill cannot
            // pay cash on the same bill.
            entity.setValues_(entity.getValues_() + value);
            entity.setStatus_(1);
            // The card is saved first, and the flow rows are written afterwards as a separate
            // step.
            entity.post();
            // 更新积分流水
            CrmTools.UpdateVipCardD(owner, value, Utils.round(worthCash * entity.getExchange_()), tbNo, status,
                    cardNo, cusCode, tb, remark, worthCash);
            return;
        } else if (entity.getExchange_() != 0 && entity.getIntegralRate_() != 0) {
            entity.setValues_(entity.getValues_() + Utils.round(amount / entity.getIntegralRate_()));
        }
        entity.setStatus_(1);
        entity.post();
    }

    // 根据号码更新会员卡流水
    private static void UpdateVipCardD(CustomService owner, int aiAmount, int worthAmount, String TBNo_,
                                       int appendIntegral_, String vipCard, String cusCode, String tb, String remark, double worthCash) {
        // The bill's existing rows are cleared first, so a repeat call replaces the flow instead
        // of adding to it.
        MysqlQuery ds = new MysqlQuery(owner);
        ds.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "VipCardD", owner.getCorpNo(), TBNo_);
        ds.open();
        if (!ds.eof()) {
            while (!ds.eof()) {
                ds.delete();
            }
            // If old rows existed and the flag is 0, the bill ends with no flow rows. If none
            // existed, rows are appended whatever the flag is.
            if (appendIntegral_ == 0) {
                return;
            }
        }

        // 添加积分记录
        ds.append();
        ds.setValue("CorpNo_", owner.getCorpNo());
        ds.setValue("CardNo_", vipCard);
        ds.setValue("CusCode_", cusCode);
        ds.setValue("TBDate_", new FastDate());
        ds.setValue("TB_", tb);
        ds.setValue("TBNo_", TBNo_);
        ds.setValue("Final_", true);
        // Earned points are stored as a positive value with a cash amount of zero.
        ds.setValue("Value_", aiAmount);
        ds.setValue("Amount_", 0.00);
        ds.setValue("Remark_", remark);
        ds.setValue("AppUser_", owner.getUserCode());
        ds.setValue("AppDate_", new Datetime());
        ds.post();

        // A second row records the spend, with the points as a negative value and the cash in
        // Amount_: cash 4 at exchange 100 writes Value_ -400 and Amount_ 4.
        if (worthCash > 0) {
            ds.append();
            ds.setValue("CorpNo_", owner.getCorpNo());
            ds.setValue("CardNo_", vipCard);
            ds.setValue("CusCode_", cusCode);
            ds.setValue("TBDate_", new FastDate());
            ds.setValue("TB_", tb);
            ds.setValue("TBNo_", TBNo_);
            ds.setValue("Final_", true);
            ds.setValue("Value_", -worthAmount);
            ds.setValue("Amount_", worthCash);
            ds.setValue("Remark_", "积分抵现");
            ds.setValue("AppUser_", owner.getUserCode());
            ds.setValue("AppDate_", new Datetime());
            ds.post();
        }
    }
}
