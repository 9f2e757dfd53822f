/*
 * Static helpers for customer and membership-card data, all scoped to the caller's company code.
 * Two lookups each return one string, or an empty string when nothing matches. vipCardAppendRecord
 * updates a card's points on its entity and, for points-discount cards, then calls UpdateVipCardD
 * to rewrite that document's VipCardD ledger rows. vipCardDeleteRecord removes those ledger rows
 * on their own.
 */
package site.obvoro.common.crm.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;

import site.obvoro.common.crm.entity.VipCardEntity;
import site.obvoro.common.retail.other.VipCardNotFoundException;
import site.obvoro.csp.api.ApiLinkCard;
import site.obvoro.csp.api.CspServer;

public class CrmTools {
    /**
     * Matches on both the caller's company and the given VineCorp_ value; when several rows match,
     * the first row read supplies the name.
     */
    public static String getCusNameByVineCorp(IHandle handle, String vineCorp) {
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select ShortName_ from %s", "cusinfo");
        cdsTmp.addWhere()
                .eq("CorpNo_", handle.getCorpNo())
                .eq("VineCorp_", vineCorp)
                .build();
        cdsTmp.open();
        return cdsTmp.eof() ? "" : cdsTmp.getString("ShortName_");
    }

    public static String getLinkCard(IHandle handle, String supCorpNo, String cusCorpNo) {
        // Sends the supplier and customer company codes to the remote service in one row; only the
        // first returned row's CardNo_ is used.
        DataSet cdsTmp = CspServer.target(ApiLinkCard.class).getLinkCard(handle, DataRow.of("SupCorpNo_", supCorpNo, "CusCorpNo_", cusCorpNo));
        return cdsTmp.eof() ? "" : cdsTmp.getString("CardNo_");
    }

    /**
     * Deletes every ledger row of the current company that carries the given document number; the
     * card entity's point totals are not changed here.
     */
    public static void vipCardDeleteRecord(CustomService owner, String tbNo) {
        MysqlQuery cdsVipCardD = new MysqlQuery(owner);
        cdsVipCardD.add("select * from %s", "VipCardD");
        cdsVipCardD.addWhere()
                .eq("CorpNo_", owner.getCorpNo())
                .eq("TBNo_", tbNo)
                .build();
        cdsVipCardD.open();
        while (!cdsVipCardD.eof())
            cdsVipCardD.delete();
    }

    /**
     * Throws VipCardNotFoundException, tagged with the company code, when no card matches cardNo.
     * The entity is posted before any ledger rows are written.
     */
    public static void vipCardAppendRecord(CustomService owner, String cardNo, String tbNo, String cusCode, String tb, String remark, double amount, double worthCash, int status) throws DataQueryException, VipCardNotFoundException {
        EntityOne<VipCardEntity> entityOne = EntityOne.open(owner, VipCardEntity.class, cardNo)
                .isEmptyThrow(() -> new VipCardNotFoundException(cardNo).setCorpNo(owner.getCorpNo()));
        VipCardEntity entity = entityOne.get();
        // Points-discount cards need a nonzero exchange rate and a nonzero points rate. Earned
        // points are amount divided by the points rate, rounded: amount 250 at rate 10 gives 25.
        if (entity.getDisAcountType_() == VipCardEntity.DisAcountTypeEnum.积分优惠) {
            if (entity.getExchange_() == 0)
                throw new DataQueryException(Lang.as("积分兑换率不能为0，请检查！"));
            else if (entity.getIntegralRate_() == 0)
                throw new DataQueryException(Lang.as("积分率不能为0，请检查！"));
            int value = Utils.round(amount / entity.getIntegralRate_());
            //有积分抵现时才更新已用积分
            if (worthCash != 0) {
                int effectValues = entity.getValues_() - entity.getUseValues_();
                // The cash offset is converted to points at the exchange rate and must fit the
                // unused balance. For example, worthCash 5 at exchange 100 needs 500 points, but
                // Values_ 800 with UseValues_ 400 leaves only 400, so it fails.
                if (worthCash * entity.getExchange_() > effectValues)
                    throw new DataQueryException(Lang.as("积分抵现大于可用积分，请检查！"));
                entity.setUseValues_(entity.getUseValues_() + Utils.round(worthCash * entity.getExchange_()));
            }
            entity.setValues_(entity.getValues_() + value);
            entity.setStatus_(1);
            entity.post();
            // Passes the rounded number of points spent, the same amount just added to UseValues_.
            CrmTools.UpdateVipCardD(owner, value, Utils.round(worthCash * entity.getExchange_()), tbNo, status, cardNo, cusCode, tb, remark, worthCash);
        } else {
            // Other card types earn points only when both rates are nonzero, and they write no
            // ledger rows.
            if (entity.getExchange_() != 0 && entity.getIntegralRate_() != 0)
                entity.setValues_(entity.getValues_() + Utils.round(amount / entity.getIntegralRate_()));
            entity.setStatus_(1);
            entity.post();
        }
    }

    /**
     * Rewrites a document's ledger: existing rows for tbNo are deleted first, so repeating the
     * call does not duplicate them.
     */
    private static void UpdateVipCardD(CustomService owner, int aiAmount, int worthAmount, String tbNo, int status, String cardNo, String cusCode, String tb, String remark, double worthCash) {
        MysqlQuery ds = new MysqlQuery(owner);
        ds.add("select * from %s", "VipCardD");
        ds.addWhere()
                .eq("CorpNo_", owner.getCorpNo())
                .eq("TBNo_", tbNo)
                .build();
        ds.open();

        if (!ds.eof()) {
            while (!ds.eof())
                ds.delete();
            // Status 0 with prior rows leaves the document with no ledger rows; when no rows
            // existed, new rows are written whatever the status.
            if (status == 0) return;
        }

        ds.append();
        ds.setValue("CorpNo_", owner.getCorpNo());
        ds.setValue("CardNo_", cardNo);
        ds.setValue("CusCode_", cusCode);
        ds.setValue("TBDate_", new FastDate());
        ds.setValue("TB_", tb);
        ds.setValue("TBNo_", tbNo);
        ds.setValue("Final_", true);
        ds.setValue("Value_", aiAmount);
        ds.setValue("Amount_", 0.0);
        ds.setValue("Remark_", remark);
        ds.setValue("AppUser_", owner.getUserCode());
        ds.setValue("AppDate_", new Datetime());
        ds.post();

        // A second row records the points spent as a negative value next to the cash they covered;
        // a zero or negative worthCash writes no second row.
        if (worthCash > 0) {
            ds.append();
            ds.setValue("CorpNo_", owner.getCorpNo());
            ds.setValue("CardNo_", cardNo);
            ds.setValue("CusCode_", cusCode);
            ds.setValue("TBDate_", new FastDate());
            ds.setValue("TB_", tb);
            ds.setValue("TBNo_", tbNo);
            ds.setValue("Final_", true);
            ds.setValue("Value_", -worthAmount);
            ds.setValue("Amount_", worthCash);
            ds.setValue("Remark_", Lang.as("积分抵现"));
            ds.setValue("AppUser_", owner.getUserCode());
            ds.setValue("AppDate_", new Datetime());
            ds.post();
        }
    }
}
