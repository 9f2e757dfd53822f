/*
 * Saves online purchase orders of type DE for a customer account buying from the current company.
 * append creates a draft head through TranDEStore.createHead, gets the customer's distribution
 * level from a remote link-card call, and stores either the upstream customer code or the
 * membership card number. modify reopens a draft under a Redis lock, rewrites the head, then syncs
 * the body lines with the incoming rows. Both paths write through the shared store, whose save
 * renumbers lines, totals amounts and persists them; because the store may only be opened once,
 * each operation needs a fresh store.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.core.entity.Trandeh;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.utils.EntityUtils;

/**
 * @Description ***** 在线采购单 *****
 *
 **/
@LastModified(name = "张明", date = "2023-10-13")
public class TranDESave extends CustomService implements TBSaveOperate {
    private static final Logger log = LoggerFactory.getLogger(TranDESave.class);
    /**
     * Store holding the head and body queries; modify reads them by index 0 and 1, the order in
     * which TranDEStore.open registers them.
     */
    private TranDEStore store;

    public TranDESave(TranDEStore store, CustomService owner) {
        this.init(owner, true);
        this.store = store;
    }

    @Override
    public boolean append() throws DataValidateException {
        // Creation runs in one transaction, so the generated number and the head row commit
        // together; an exception before commit leaves nothing committed.
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();

            // 客户帐套不允许为空
            String cusCorpNo = headIn.getString("CusCorpNo_");

            // Only an empty string is rejected here; the caller must supply the customer account.
            DataValidateException.stopRun("客户帐套不允许为空！", "".equals(cusCorpNo));

            MysqlQuery cdsTranH = this.store.createHead();
            cdsTranH.edit();

            cdsTranH.setValue("CusCorpNo_", cusCorpNo);

            // 获取分销等级
            int cusType = getCusType(getCorpNo(), cusCorpNo);
            cdsTranH.setValue("CusType_", cusType);

            // Level 0 customers must map to an upstream customer record; level 1 customers get a
            // card number, which may be empty when no card exists.
            if (cusType == 0) {
                cdsTranH.setValue("CusCode_", getCusCode(cusCorpNo));
            } else if (cusType == 1) {
                cdsTranH.setValue("CardNo_", getCardNo(cusCorpNo));
            }

            String operator = headIn.getString("operator_");
            // A missing operator falls back to the session user and is logged, so the head always
            // gets an update user.
            if (Utils.isEmpty(operator)) {
                operator = this.getUserCode();
                log.error("{} 创建DE单没有传递操作用户", cusCorpNo);
            }

            cdsTranH.setValue("AppUser_", operator);
            cdsTranH.setValue("UpdateUser_", operator);
            cdsTranH.post();
            this.store.save();
            // The number generated by createHead is returned so the caller can open the order
            // afterwards.
            this.dataOut().head().setValue("TBNo_", cdsTranH.getString("TBNo_"));
            tx.commit();
        }
        return true;
    }

    /**
     * 校验两个公司的“互联关系”
     * 检查公司的分销等级
     * @param supCorpNo 供应商（上游）
     * @param cusCorpNo 采购商（下游）
     * @return 分销等级小于 3 时返回 0，否则返回 1
     */
    private int getCusType(String supCorpNo, String cusCorpNo) throws DataValidateException {
        // Asks the admin service for the link record between supplier and customer; a failed call
        // or an empty result stops the run with its message. Example: CusUPLevel_ 2 gives 0, and 3
        // or higher gives 1.
        ServiceSign svr = AdminServices.ApiLinkCard.getLinkCard.callRemote(
                new CenterToken(this),
                DataRow.of("SupCorpNo_", supCorpNo, "CusCorpNo_", cusCorpNo)
        );
        DataValidateException.stopRun(svr.message(), svr.isFail());

        DataSet cdsTmp = svr.dataOut();
        DataValidateException.stopRun(String.format("您的帐套 %s 尚未与上游供应商 %s 建立互联关系，无法访问在线商城，请联系客服协助处理", cusCorpNo, supCorpNo), cdsTmp.eof());
        int cusType = cdsTmp.getInt("CusUPLevel_");
        return cusType < 3 ? 0 : 1;
    }

    private String getCusCode(String cusCorpNo) throws DataValidateException {
        // 根据客户帐套找到上游对应的客户编号
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("VineCorp_", cusCorpNo);
        f.add("select Code_ from %s", "cusinfo");

        // Reads the cusinfo row of the current company whose VineCorp_ is the customer account; no
        // row means the link is incomplete.
        MysqlQuery cdsTmp = f.open();
        DataValidateException.stopRun("您与上游供应商的互联关系没有建立完成，请联系上游进行确认", cdsTmp.eof());

        String cusCode = cdsTmp.getString("Code_");
        return cusCode;
    }

    private String getCardNo(String cusCorpNo) throws DataValidateException {
        // 根据客户帐套找到上游对应的会员卡号
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("VineCorp_", cusCorpNo);
        f.add("select Code_ from %s", "vipcard");

        // No vipcard row yields an empty card number without an error, but an existing row with an
        // empty Code_ is rejected.
        MysqlQuery cdsTmp = f.open();

        // 没有会员卡时返回空，不进行校验
        if (cdsTmp.eof())
            return "";

        String cardNo = cdsTmp.getString("Code_");
        DataValidateException.stopRun("您与上游供应商的互联关系没有建立完成，请联系上游进行确认", "".equals(cardNo));
        return cardNo;
    }

    @Override
    public boolean modify() throws DataValidateException, PartNotFindException {
        DataRow headIn = this.dataIn().head();
        String tbNo = headIn.getString("TBNo_");
        String remark = headIn.getString("Remark_");
        // Checks the remark against the entity's column length before any lock or query is taken.
        EntityUtils.validateEntityFieldLength(Trandeh.class, "Remark_", remark.length());

        // Locks on company plus order number, so two edits of the same order cannot interleave; if
        // the lock is not granted within the 3000 wait, the edit aborts with a retry message.
        String key = String.join(".", getCorpNo(), tbNo);
        try (Locker lock = new Locker(Trandeh.class.getSimpleName(), key)) {
            if (!lock.requestLock("advanceRollback", 3000)) {
                throw new DataValidateException("网络异常，请重新操作");
            }

            // open throws if this store was already opened.
            this.store.open(tbNo);
            MysqlQuery cdsTranH = store.getQuery(0);
            MysqlQuery cdsTranB = store.getQuery(1);

            // Only drafts (Status_ 0) that are not final may be edited.
            DataValidateException.stopRun("只有在草稿单据才可以进行修改保存！",
                    cdsTranH.getInt("Status_") != 0);
            DataValidateException.stopRun("调用错误，不能保存已生效的数据！",
                    cdsTranH.getBoolean("Final_"));

            cdsTranH.edit();
            if (headIn.hasValue("TBDate_")) {
                cdsTranH.setValue("TBDate_", headIn.getFastDate("TBDate_"));
            }
            cdsTranH.setValue("Remark_", remark);
            if (headIn.hasValue("ReceiveDate_")) {
                cdsTranH.setValue("ReceiveDate_", headIn.getFastDate("ReceiveDate_"));
            }
            // The customer code is looked up again for level 0 orders, so a changed upstream
            // mapping is picked up on every save.
            if (cdsTranH.getInt("CusType_") == 0) {
                cdsTranH.setValue("CusCode_", getCusCode(cdsTranH.getString("CusCorpNo_")));
            }
            cdsTranH.setValue("ManageNo_", headIn.getString("ManageNo_"));
            String operator = headIn.getString("operator_");
            if (Utils.isEmpty(operator)) {
                operator = this.getUserCode();
                log.error("{} 修改DE单没有传递操作用户", tbNo);
            }
            cdsTranH.setValue("UpdateUser_", operator);
            cdsTranH.setValue("UpdateDate_", new Datetime());
            cdsTranH.post();

            DataSet dataIn = this.dataIn();
            // The dataIn rows are the body lines; more than 500 stops the save.
            DataValidateException.stopRun("单身记录超过500笔，不允许保存，请您分多张单据保存！", dataIn.size() > 500);
            // Drops stored lines whose It_ is absent from the input; the cursor advances only when
            // a line is kept, relying on delete to move on to the next record.
            cdsTranB.first();
            while (!cdsTranB.eof()) {
                if (dataIn.locate("It_", cdsTranB.getInt("It_"))) {
                    cdsTranB.next();
                } else {
                    cdsTranB.delete();
                }
            }

            int maxIt = 0;
            cdsTranB.first();
            while (!cdsTranB.eof()) {
                maxIt = Math.max(maxIt, cdsTranB.getInt("It_"));
                cdsTranB.next();
            }

            dataIn.first();
            String msg = "";
            while (dataIn.fetch()) {
                // An input row whose It_ matches a stored line updates that line; other rows are
                // appended. Part, prices and discount are set only when a line is created.
                if (cdsTranB.locate("It_", dataIn.getInt("It_"))) {
                    cdsTranB.edit();
                } else {
                    cdsTranB.append();
                    cdsTranB.setValue("CorpNo_", getCorpNo());
                    cdsTranB.setValue("TBNo_", tbNo);
                    cdsTranB.setValue("PartCode_", dataIn.getString("PartCode_"));
                    cdsTranB.setValue("It_", ++maxIt);
                    cdsTranB.setValue("GoodUP_", dataIn.getDouble("GoodUP_"));
                    cdsTranB.setValue("Discount_", dataIn.getDouble("Discount_"));
                    cdsTranB.setValue("OriUP_", dataIn.getDouble("OriUP_"));
                }

                cdsTranB.setValue("Num_", dataIn.getDouble("Num_"));
                // A free line puts its whole quantity into SpareNum_, so its amount below is zero;
                // otherwise SpareNum_ is 0.
                if (dataIn.getBoolean("IsFree_")) {
                    cdsTranB.setValue("SpareNum_", cdsTranB.getDouble("Num_"));
                } else {
                    cdsTranB.setValue("SpareNum_", 0);
                }
                double oriUP = cdsTranB.getDouble("OriUP_");
                double num = cdsTranB.getDouble("Num_");
                double spareNum = cdsTranB.getDouble("SpareNum_");
                // The amount is (Num_ - SpareNum_) * OriUP_. For example, 10 at 2.5 gives 25 when
                // not free and 0 when free.
                cdsTranB.setValue("OriAmount_", Utils.roundTo((num - spareNum) * oriUP, -2));

                // 修改是否按单位商品销售
                cdsTranB.setValue("BoxSales_", dataIn.getBoolean("BoxSales_"));

                // 如果勾选了“按单位包装量倍数销售”，则要检查“销售数量”是否为“包装量*N（N=1,2,3,...）”，否则不允许修改单据
                if (cdsTranB.getBoolean("BoxSales_")) {
                    String partCode = cdsTranB.getString("PartCode_");
                    PartinfoEntity item = EntityQuery.findOne(this, PartinfoEntity.class, partCode)
                            .orElseThrow(() -> new PartNotFindException(partCode));
                    // For example, a quantity of 12 with a package quantity of 5 leaves 2, so a
                    // message is added. Messages from all lines are collected and thrown together
                    // after the loop, before anything is saved.
                    if (num % item.getBoxNum_().doubleValue() != 0.0) {
                        msg += String.format("序 %s 商品已开启按单位包装量倍数销售，数量修改有误，必须为包装量 %s 的倍数！<br/>", cdsTranB.getInt("It_"), item.getBoxNum_());
                    }
                }

                // Lines are posted as non-final; store.save then copies the head's Final_ onto
                // them.
                cdsTranB.setValue("Final_", false);
                cdsTranB.setValue("Remark_", dataIn.getString("Remark_"));
                cdsTranB.setValue("SPNo_", dataIn.getString("SPNo_"));
                // EntrustCode_ is overwritten only when the input row carries it.
                if (dataIn.current().hasValue("EntrustCode_")) {
                    cdsTranB.setValue("EntrustCode_", dataIn.getString("EntrustCode_"));
                }
                cdsTranB.post();
            }
            if (!"".equals(msg)) {
                throw new DataValidateException(msg);
            }
            // store.save totals the lines into the head and persists both inside its own
            // transaction.
            this.store.save();
        }
        return true;
    }
}
