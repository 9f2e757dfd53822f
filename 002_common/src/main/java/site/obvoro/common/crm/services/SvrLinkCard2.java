/*
 * Keeps the link cards in SCMNetAccredit, each row tying a supplier book (SupCode_) to a customer
 * book (CusCode_) under a card number, with two passwords, validity dates and upload/download
 * flags. Download lists the cards the current corp may see; Append and batchAppend create rows
 * numbered by GetNewCardNo; Modify, SetCusLink and SetSupLink edit them; Delete and delete remove
 * them through the CSP link service. Write paths open a local Transaction and commit only after
 * every local write and remote ErpServer or CspServer call has reported success. Failures come
 * back as a DataSet carrying a message, usually by catching DataValidateException near the end.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.ISystemTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.ErpServer;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.utils.TStringList;
import site.obvoro.common.crm.entity.VipCardEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.sign.ScmServices;
import site.obvoro.csp.api.ApiLinkCard;
import site.obvoro.csp.api.ApiLinkCard2;
import site.obvoro.csp.api.CspServer;
import site.obvoro.trade.api.ApiBrandInfo;
import site.obvoro.trade.api.ApiCusInfo;
import site.obvoro.trade.api.ApiSupInfo;
import site.obvoro.trade.api.ApiTranDA;

/**
 * Prototype scope gives each lookup its own instance; systemTable is the only injected state the
 * methods share.
 */
@Component
@Scope("prototype")
@LastModified(main = "王明", name = "王明", date = "2024-03-07")
public class SvrLinkCard2 implements ApiLinkCard2 {
    private static Logger log = LoggerFactory.getLogger(SvrLinkCard2.class);

    /**
     * Supplies the management book code, which switches Download between an unrestricted and a
     * per-corp view, and the book info table joined for corp short names.
     */
    @Autowired
    public ISystemTable systemTable;

    /**
     * Builds one filtered query from optional keys in headIn. For a corp other than the management
     * book it keeps only cards where that corp is supplier or customer and drops Type_ 4. For
     * every caller it drops cards with CusUPLevel_ of -1 or less. Each optional key adds a
     * condition only when it has a value.
     */
    @Override
    public DataSet Download(IHandle handle, DataRow headIn) {
        BuildQuery query = new BuildQuery(handle);
        if (!handle.getCorpNo().equals(systemTable.getManageBook())) {
            // OnlySup and OnlyCus are tested with exists, so a key sent with an empty value still
            // narrows the view. OnlySup wins if both are present.
            if (headIn.exists("OnlySup")) {
                query.byField("SupCode_", handle.getCorpNo());
            } else if (headIn.exists("OnlyCus")) {
                query.byField("CusCode_", handle.getCorpNo());
            } else {
                // With neither flag, the corp matches on either side of the card, so it sees both
                // its supplier and its customer cards.
                query.byParam(String.format("(SupCode_=N'%s') or (CusCode_=N'%s')", handle.getCorpNo(), handle.getCorpNo()));
            }
            query.byParam("na.Type_<>4");
        }
        query.byParam("na.CusUPLevel_ > -1");
        if (headIn.hasValue("CardNo_"))
            query.byField("na.CardNo_", headIn.getString("CardNo_"));
        if (headIn.hasValue("SupCode_"))
            query.byField("na.SupCode_", headIn.getString("SupCode_"));
        if (headIn.hasValue("CusCode_"))
            query.byField("na.CusCode_", headIn.getString("CusCode_"));
        if (headIn.hasValue("CusName"))
            query.byLink(new String[]{"ci.ShortName_", "ci.Name_", "ci.CorpNo_", "ci.Contact_", "ci.Tel_", "ci.Address_"}, headIn.getString("CusName"));
        // The lower bound switches the filter on, and ActiveDate_To is then read as the upper
        // bound.
        if (headIn.hasValue("ActiveDate_From"))
            query.byBetween("na.AccStartDate_", headIn.getFastDate("ActiveDate_From"), headIn.getFastDate("ActiveDate_To"));
        if (headIn.hasValue("AppDate_From"))
            // 处理结束日期为当前日期时结果中没有当日的数据
            query.byBetween("na.AppDate_", headIn.getFastDate("AppDate_From"), headIn.getFastDate("AppDate_To").inc(Datetime.DateType.Day, 1));
        if (headIn.hasValue("CusArea_"))
            query.byField("na.CusArea_", headIn.getString("CusArea_"));
        if (headIn.hasValue("MaxRecord_"))
            query.setMaximum(headIn.getInt("MaxRecord_"));
        // Final_ acts as a three-way filter: absent means no filter, true keeps effective cards
        // only and false keeps pending ones.
        if(headIn.hasValue("Final_")){
            if(headIn.getBoolean("Final_")){
                query.byParam("na.Final_=1");
            }else{
                query.byParam("na.Final_=0");
            }
        }

        // With OnlySup the caller is the supplier, so the text is matched against the customer
        // code and name. Otherwise it is matched against the supplier side.
        if (headIn.hasValue("SearchText_")) {
            if(headIn.exists("OnlySup")){
                query.byLink(new String[]{"na.CardNo_", "na.CusCode_", "ci.ShortName_"}, headIn.getString("SearchText_"));
            }else{
                query.byLink(new String[]{"na.CardNo_", "na.SupCode_", "si.ShortName_"}, headIn.getString("SearchText_"));
            }
        }

        // Type_ comes back as CardType_, the same key that Append and Modify read, and the two
        // short names come from the book info joins.
        query.add("select na.CardNo_,na.SupCode_,na.CusCode_,na.CusPassword_,na.SupPassword_,");
        query.add("na.CusUPLevel_,na.AccStartDate_,na.AccEndDate_,na.Final_,na.Remark_,na.AppUser_,");
        query.add("na.UpdateUser_,na.UpdateDate_,na.AppDate_,na.DownCusCode_,na.UpSupCode_,");
        query.add("na.CusArea_,na.CusDownload_,na.SupDownload_,na.CardDownload_,na.CusUpload_,na.PartUpload_,");
        query.add("na.SupUserCode_,na.SupUserToken_,na.CusUserCode_,na.CusUserToken_,");
        query.add("na.SupUpload_,na.CardUpload_,na.Type_ as CardType_,ci.ShortName_ as CusName,si.ShortName_ as SupName");
        query.add("from %s na", "SCMNetAccredit");
        // Left joins keep a card even when a corp code has no book info row; its name columns then
        // come back empty.
        query.add("left join %s ci on na.CusCode_=ci.CorpNo_", systemTable.getBookInfo());
        query.add("left join %s si on na.SupCode_=si.CorpNo_", systemTable.getBookInfo());
        // Per-corp callers get cards grouped by customer area and then customer; the management
        // book gets plain card order.
        if (!handle.getCorpNo().equals(systemTable.getManageBook())) {
            query.setOrderText("order by na.CusArea_,na.CusCode_");
        } else {
            query.setOrderText("order by na.CardNo_");
        }
        MysqlQuery cdsTmp = query.open();

        // The rows are copied into a fresh DataSet so an extra UpSupName_ column can be filled in
        // without touching the query.
        DataSet dataOut = new DataSet();
        dataOut.appendDataSet(cdsTmp);
        if (!handle.getCorpNo().equals(systemTable.getManageBook())) {
            BatchCache<SupInfoEntity> supList = EntityQuery.findBatch(handle, SupInfoEntity.class);
            dataOut.first();
            while (dataOut.fetch()) {
                // UpSupName_ is filled only on rows where the caller is the customer and has bound
                // an upstream supplier code. The short name is looked up by that code in a batch
                // cache of SupInfoEntity.
                if (!"".equals(dataOut.getString("UpSupCode_")) && dataOut.getString("CusCode_").equals(handle.getCorpNo())) {
                    dataOut.setValue("UpSupName_", supList.getOrDefault(SupInfoEntity::getShortName_, dataOut.getString("UpSupCode_")));
                }
            }
        }
        return dataOut.setOk();
    }

    /**
     * Creates one card in a transaction. Any early return skips the commit, so nothing is kept
     * when a check fails. The result head carries the new CardNo_ so the caller can show or link
     * it.
     */
    @Override
    public DataSet Append(IHandle handle, DataRow headIn) {
        try (Transaction tx = new Transaction(handle)) {
            String cardNo = GetNewCardNo(handle);
            MysqlQuery cdsTmp = new MysqlQuery(handle);
            cdsTmp.add("select * from %s where CardNo_=N'%s'", "SCMNetAccredit", cardNo);
            cdsTmp.open();
            // A row with the generated number already present means the numbering collided. The
            // call then stops with a message instead of overwriting that card.
            if (!cdsTmp.eof()) {
                return new DataSet().setMessage(String.format(Lang.as("互联卡号 %s 生成错误！"), cardNo));
            }

            cdsTmp.append();
            cdsTmp.setValue("CardNo_", cardNo);
            if (headIn.hasValue("SupCode_"))
                cdsTmp.setValue("SupCode_", headIn.getString("SupCode_"));
            if (headIn.hasValue("CusCode_"))
                cdsTmp.setValue("CusCode_", headIn.getString("CusCode_"));
            // 上下游关系已存在，不允许再次建立连接
            if (headIn.hasValue("SupCode_") && headIn.hasValue("CusCode_")) {
                MysqlQuery cdsView = new MysqlQuery(handle);
                cdsView.add("select * from %s where SupCode_='%s' and CusCode_='%s'",
                        "SCMNetAccredit", Utils.safeString(headIn.getString("SupCode_")),
                        Utils.safeString(headIn.getString("CusCode_")));
                cdsView.open();
                if (!cdsView.eof()) {
                    return new DataSet().setMessage(Lang.as("已存在上下游连接关系，不允许再建立连接！"));
                }
            }

            // If random(n) yields 0..n-1, the customer password falls in 200000–899999 and the
            // supplier password in 300000–899999, so both are always six digits.
            cdsTmp.setValue("CusPassword_", Utils.intToStr(Utils.random(700000) + 200000));
            cdsTmp.setValue("SupPassword_", Utils.intToStr(Utils.random(600000) + 300000));
            cdsTmp.setValue("AccStartDate_", new FastDate());
            if (headIn.hasValue("AccEndDate_")) {
                cdsTmp.setValue("AccEndDate_", headIn.getFastDate("AccEndDate_"));
            } else {
                // With no end date the card is valid for twelve months from today, the same term
                // that batchAppend uses.
                cdsTmp.setValue("AccEndDate_", new FastDate().inc(Datetime.DateType.Month, 12));
            }

            // 注意上次输入的残留数据，必须明确的给定一个缺省值
            if (headIn.hasValue("CusUPLevel_")) {
                cdsTmp.setValue("CusUPLevel_", headIn.getInt("CusUPLevel_"));
            } else {
                // Level 2 is the default customer level. Any value of 3 or more is refused a few
                // lines below, so only levels under 3 are ever stored.
                cdsTmp.setValue("CusUPLevel_", 2);
            }

            if (headIn.hasValue("Final_")) {
                cdsTmp.setValue("Final_", headIn.getBoolean("Final_"));
            } else {
                cdsTmp.setValue("Final_", false);
            }

            if (headIn.hasValue("Remark_")) {
                cdsTmp.setValue("Remark_", headIn.getString("Remark_"));
            }

            if (headIn.hasValue("CardType_")) {
                cdsTmp.setValue("Type_", headIn.getInt("CardType_"));
            }

            // CusUPLevel_ >= 3 时,开启互联客户模式
            if (cdsTmp.getInt("CusUPLevel_") >= 3) {
                return new DataSet().setMessage(Lang.as("仅企业用户可以设置互联客户"));
            }
            // DownCusCode_ is written even when absent, so a missing key stores an empty string
            // and not a leftover value.
            cdsTmp.setValue("DownCusCode_", headIn.getString("DownCusCode_"));

            if (headIn.hasValue("UpSupCode_"))
                cdsTmp.setValue("UpSupCode_", headIn.getString("UpSupCode_"));

            // CardType_ 2 switches on all three upload flags. Any other type, including an absent
            // one, leaves them off.
            if (headIn.getInt("CardType_") == 2) {
                cdsTmp.setValue("CusUpload_", true);
                cdsTmp.setValue("SupUpload_", true);
                cdsTmp.setValue("CardUpload_", true);
            } else {
                cdsTmp.setValue("CusUpload_", false);
                cdsTmp.setValue("SupUpload_", false);
                cdsTmp.setValue("CardUpload_", false);
            }

            // A new card never starts with downloads enabled; Modify is the only place here that
            // can turn them on.
            cdsTmp.setValue("CusDownload_", false);
            cdsTmp.setValue("SupDownload_", false);
            cdsTmp.setValue("CardDownload_", false);
            cdsTmp.setValue("UpdateUser_", handle.getUserCode());
            cdsTmp.setValue("UpdateDate_", new Datetime());
            cdsTmp.setValue("AppUser_", handle.getUserCode());
            cdsTmp.setValue("AppDate_", new Datetime());
            // A fresh GUID is stored in UpdateKey_ on every new row.
            cdsTmp.setValue("UpdateKey_", Utils.newGuid());
            cdsTmp.post();

            DataSet dataOut = new DataSet();
            dataOut.head().setValue("CardNo_", cardNo);
            tx.commit();
            return dataOut.setOk();
        }
    }

    /**
     * Creates Num_ blank cards for one supplier, with no customer and default level, dates and
     * passwords. A Num_ of zero or less creates nothing and still returns ok.
     */
    public DataSet batchAppend(IHandle handle, DataRow headIn) {
        try (Transaction tx = new Transaction(handle)) {
            int num = headIn.getInt("Num_");
            String supCode = headIn.getString("SupCode_");
            if ("".equals(supCode))
                return new DataSet().setMessage(Lang.as("上游代码不允许为空"));

            for (int i = 0; i < num; i++) {
                // Each pass reads the current highest number, which must include the card posted
                // on the previous pass inside this transaction. A collision returns before commit,
                // so no card from the batch is kept.
                String cardNo = GetNewCardNo(handle);
                MysqlQuery cdsTmp = new MysqlQuery(handle);
                cdsTmp.add("select * from %s where CardNo_=N'%s'", "SCMNetAccredit", cardNo);
                cdsTmp.open();
                if (!cdsTmp.eof()) {
                    return new DataSet().setMessage(String.format(Lang.as("互联卡号 %s 生成错误！"), cardNo));
                }
                cdsTmp.append();
                cdsTmp.setValue("Type_", headIn.getInt("CardType_"));
                cdsTmp.setValue("SupCode_", supCode);
                if (headIn.getInt("CardType_") == 2) {
                    cdsTmp.setValue("CusUpload_", true);
                    cdsTmp.setValue("SupUpload_", true);
                    cdsTmp.setValue("CardUpload_", true);
                } else {
                    cdsTmp.setValue("CusUpload_", false);
                    cdsTmp.setValue("SupUpload_", false);
                    cdsTmp.setValue("CardUpload_", false);
                }
                cdsTmp.setValue("CardNo_", cardNo);
                cdsTmp.setValue("CusUPLevel_", 2);
                cdsTmp.setValue("Final_", false);
                cdsTmp.setValue("CusDownload_", false);
                cdsTmp.setValue("SupDownload_", false);
                cdsTmp.setValue("CardDownload_", false);
                cdsTmp.setValue("UpdateUser_", handle.getUserCode());
                cdsTmp.setValue("UpdateDate_", new Datetime());
                cdsTmp.setValue("AppUser_", handle.getUserCode());
                cdsTmp.setValue("AppDate_", new Datetime());
                cdsTmp.setValue("UpdateKey_", Utils.newGuid());
                cdsTmp.setValue("AccStartDate_", new FastDate());
                cdsTmp.setValue("AccEndDate_", new FastDate().inc(Datetime.DateType.Month, 12));
                cdsTmp.setValue("CusPassword_", Utils.intToStr(Utils.random(700000) + 200000));
                cdsTmp.setValue("SupPassword_", Utils.intToStr(Utils.random(600000) + 300000));
                cdsTmp.post();
            }
            tx.commit();
        }

        return new DataSet().setOk();
    }

    /**
     * Edits an existing card field by field; only keys that carry a value overwrite the stored
     * ones. CardNo_ is required and must match a row.
     */
    public DataSet Modify(IHandle handle, DataRow headIn) {
        try (Transaction tx = new Transaction(handle)) {
            String cardNo = headIn.getString("CardNo_");
            if ("".equals(cardNo)) {
                return new DataSet().setMessage(Lang.as("互联卡不允许为空！"));
            }
            // The duplicate-pair check runs only when both codes are sent and Final_ is false or
            // absent. Rows with the same card number are skipped, so saving a card with its own
            // pair unchanged is allowed.
            if (headIn.hasValue("SupCode_") && headIn.hasValue("CusCode_") && !headIn.getBoolean("Final_")) {
                MysqlQuery cdsTmp = new MysqlQuery(handle);
                cdsTmp.add("select * from %s where SupCode_=N'%s' and CusCode_='%s'",
                        "SCMNetAccredit", Utils.safeString(headIn.getString("SupCode_")),
                        Utils.safeString(headIn.getString("CusCode_")));
                cdsTmp.open();
                if (cdsTmp.records().stream().anyMatch(row -> !cardNo.equals(row.getString("CardNo_")))) {
                    return new DataSet().setMessage(Lang.as("已存在上下游连接关系，不允许再建立连接！"));
                }
            }
            MysqlQuery cdsTmp = new MysqlQuery(handle);
            cdsTmp.add("select * from %s where CardNo_=N'%s'", "SCMNetAccredit", Utils.safeString(cardNo));
            cdsTmp.open();
            if (cdsTmp.eof()) {
                return new DataSet().setMessage(String.format(Lang.as("没有找到此互联卡号 %s ，无法修改！"), cardNo));
            }
            cdsTmp.edit();
            if (headIn.hasValue("SupCode_"))
                cdsTmp.setValue("SupCode_", headIn.getString("SupCode_"));
            if (headIn.hasValue("CusCode_"))
                cdsTmp.setValue("CusCode_", headIn.getString("CusCode_"));
            if (headIn.hasValue("AccStartDate_"))
                cdsTmp.setValue("AccStartDate_", headIn.getFastDate("AccStartDate_"));
            if (headIn.hasValue("AccEndDate_"))
                cdsTmp.setValue("AccEndDate_", headIn.getFastDate("AccEndDate_"));
            if (headIn.hasValue("Remark_"))
                cdsTmp.setValue("Remark_", headIn.getString("Remark_"));
            if (headIn.hasValue("CardType_")) {
                cdsTmp.setValue("Type_", headIn.getInt("CardType_"));
            }

            if (headIn.hasValue("DownCusCode_")) {
                cdsTmp.setValue("DownCusCode_", headIn.getString("DownCusCode_"));
            }
            // Final_ is acted on only when it actually changes. When a card goes from effective to
            // pending, the supplier's ERP is first asked to clear the customer binding, and
            // DownCusCode_ is emptied only after that succeeds.
            if (headIn.hasValue("Final_") && cdsTmp.getBoolean("Final_") != headIn.getBoolean("Final_")) {
                // 当取消互联关系时，如果下游客户是确未使用的，那么是否应该取消对方帐期？
                if (!headIn.getBoolean("Final_")) {
                    try {
                        // clearVineCorp reads the row as edited above, so a DownCusCode_ sent in
                        // this same call is the code that gets cleared.
                        clearVineCorp(handle, cdsTmp.current());
                    } catch (DataValidateException e) {
                        log.error(e.getMessage(), e);
                        return new DataSet().setMessage(e.getMessage());
                    }
                    cdsTmp.setValue("DownCusCode_", "");
                }
                cdsTmp.setValue("Final_", headIn.getBoolean("Final_"));
            }
            // The download and upload flags, PartUpload_ included, are changed one by one and only
            // when present, so a partial request leaves the rest as stored.
            if (headIn.hasValue("CusDownload_"))
                cdsTmp.setValue("CusDownload_", headIn.getBoolean("CusDownload_"));
            if (headIn.hasValue("SupDownload_"))
                cdsTmp.setValue("SupDownload_", headIn.getBoolean("SupDownload_"));
            if (headIn.hasValue("CardDownload_"))
                cdsTmp.setValue("CardDownload_", headIn.getBoolean("CardDownload_"));

            if (headIn.hasValue("CusUpload_"))
                cdsTmp.setValue("CusUpload_", headIn.getBoolean("CusUpload_"));
            if (headIn.hasValue("SupUpload_"))
                cdsTmp.setValue("SupUpload_", headIn.getBoolean("SupUpload_"));
            if (headIn.hasValue("CardUpload_"))
                cdsTmp.setValue("CardUpload_", headIn.getBoolean("CardUpload_"));
            if (headIn.hasValue("PartUpload_"))
                cdsTmp.setValue("PartUpload_", headIn.getBoolean("PartUpload_"));
            cdsTmp.post();

            DataSet dataOut = new DataSet();
            dataOut.head().setValue("CardNo_", cardNo);
            tx.commit();
            return dataOut.setOk();
        }
    }

    /**
     * Asks the supplier corp's ERP service to drop the binding between the supplier and
     * DownCusCode_. A failed reply becomes a DataValidateException that carries the remote
     * message.
     */
    private void clearVineCorp(IHandle handle, DataRow row) throws DataValidateException {
        String supCorpNo = row.getString("SupCode_");
        String downCusCode = row.getString("DownCusCode_");
        DataSet svr = ErpServer.target(ApiCusInfo.class, supCorpNo)
                .clearVineCorp(handle, DataRow.of(
                        "SupCorpNo_", supCorpNo,
                        "DownCusCode_", downCusCode
                ));
        DataValidateException.stopRun(svr.message(), svr.isFail());
    }

    /**
     * Removes a card that has not yet taken effect. The card is read from the CSP service, and a
     * missing or Final_ card stops the call. Brand sharing on the supplier's ERP is cleared before
     * the CSP link row is deleted, so a failure in the first step leaves the link in place.
     */
    @DataValidate(value = "LinkCard_")
    public DataSet Delete(IHandle handle, DataRow headIn) {
        try (Transaction tx = new Transaction(handle)) {
            String linkCard = headIn.getString("LinkCard_");
            if ("".equals(linkCard)) {
                return new DataSet().setMessage(Lang.as("调用错误，互联卡号不允许为空"));
            }
            DataSet cdsTmp = CspServer.target(ApiLinkCard.class).getLinkCardByCardNo(handle, DataRow.of("CardNo_", linkCard));
            DataValidateException.stopRun(cdsTmp.message(), cdsTmp.isFail());
            DataValidateException.stopRun(Lang.as("没有找到互联卡的信息"), cdsTmp.eof());
            DataValidateException.stopRun(Lang.as("互联卡已生效，无法删除"), cdsTmp.getBoolean("Final_"));

            String supCode = cdsTmp.getString("SupCode_");
            if (Utils.isNotEmpty(supCode)) {
                // 删除互联卡时，如果厂商品牌是对下游共享的则取消此品牌的共享状态
                DataSet svr2 = ErpServer.target(ApiBrandInfo.class, supCode)
                        .delBrandShareByCardNo(handle, DataRow.of(
                                "LinkCard_", linkCard));
                DataValidateException.stopRun(svr2.message(), svr2.isFail());
            }
            DataSet svr2 = CspServer.target(ApiLinkCard.class).delLinkByCardNo(handle, DataRow.of(
                    "CardNo_", linkCard));
            DataValidateException.stopRun(svr2.message(), svr2.isFail());
            tx.commit();
            return new DataSet().setOk();
        } catch (DataValidateException e) {
            log.error(e.getMessage(), e);
            return new DataSet().setMessage(e.getMessage());
        }
    }

    /**
     * Removes the supplier's link to a customer, whether or not the card is effective. It deletes
     * this corp's CusShareBrand rows for the card, unbinds the customer records, deletes the link
     * in CSP and writes a one-year history entry. A card with no customer corp is refused.
     */
    public DataSet delete(IHandle handle, DataRow headIn) {
        try (Transaction tx = new Transaction(handle)) {
            String linkCard = headIn.getString("LinkCard_");
            if ("".equals(linkCard)) {
                return new DataSet().setMessage(Lang.as("调用错误，互联卡号不允许为空"));
            }
            DataSet cdsLink = CspServer.target(ApiLinkCard.class).getLinkBySupCodeCardNo(handle, DataRow.of("CardNo_", linkCard));
            DataValidateException.stopRun(cdsLink.message(), cdsLink.isFail());
            DataValidateException.stopRun(Lang.as("没有找到互联卡的信息"), cdsLink.eof());

            String cusCorpNo = cdsLink.getString("CusCode_");
            DataValidateException.stopRun(Lang.as("下游帐套为空，不允许删除互联卡"), "".equals(cusCorpNo));

            // 删除、品牌共享数据
            MysqlQuery cdsShare = new MysqlQuery(handle);
            cdsShare.add("select * from %s where CorpNo_='%s' and LinkCard_='%s'",
                    "CusShareBrand", handle.getCorpNo(), Utils.safeString(linkCard));
            cdsShare.open();
            while (cdsShare.fetch()) {
                cdsShare.delete();
            }

            // Levels under 3 were linked through cusinfo rows and higher levels through VIP cards,
            // so the matching table is unbound.
            int cusType = cdsLink.getInt("CusUPLevel_");
            if (cusType < 3) {
                this.deleteCus(handle, cusCorpNo);
            } else {
                this.deleteVip(handle, cusCorpNo);
            }

            DataSet svr2 = CspServer.target(ApiLinkCard.class).delLinkBySupCardNo(handle, DataRow.of(
                    "CardNo_", linkCard));
            DataValidateException.stopRun(svr2.message(), svr2.isFail());
            String tempStr = String.format(Lang.as("%s 删除了互联卡 %s 的互联关系，上游 %s ，下游%s")
                    , handle.getSession().getUserName(), linkCard, handle.getCorpNo(), cusCorpNo);
            HistoryLevel.Year1.append(handle, tempStr);

            tx.commit();
            return new DataSet().setOk();
        } catch (DataValidateException e) {
            log.error(e.getMessage(), e);
            return new DataSet().setMessage(e.getMessage());
        }
    }

    /**
     * Sets VineCorp_ to null on each VipCardEntity linked to the given corp, posting each entity
     * one at a time.
     */
    private void deleteVip(IHandle handle, String vineCorp) {
        EntityMany<VipCardEntity> cdsTmp = EntityMany.open(handle, VipCardEntity.class, where -> {
            where.eq("VineCorp_", vineCorp);
        });
        for (VipCardEntity item : cdsTmp) {
            item.setVineCorp_(null);
            item.post();
        }
    }

    /**
     * Clears VineCorp_ on every cusinfo row of the current corp that points at the given corp.
     * Rows of other corps are left alone.
     */
    private void deleteCus(IHandle handle, String vineCorp) {
        MysqlQuery cdsCus = new MysqlQuery(handle);
        cdsCus.add("select * from %s where CorpNo_='%s' and VineCorp_='%s'",
                "cusinfo", handle.getCorpNo(), vineCorp);
        cdsCus.open();
        while (cdsCus.fetch()) {
            cdsCus.edit();
            cdsCus.setValue("VineCorp_", null);
            cdsCus.post();
        }
    }

    /**
     * Returns true only when CSP reports an effective card with the owner as supplier and the
     * customer's linked corp as customer. It throws when the owner names itself, when the linked
     * corp is stopped or absent from OurInfoList (absent counts as stopped), or when the CSP call
     * fails.
     */
    public static Boolean AllowLinkToCus(CustomService owner, String cusCode) throws CusNotFindException, DataValidateException, ServiceExecuteException {
        if (owner.getCorpNo().equals(cusCode)) {
            throw new DataValidateException(Lang.as("不允许自已与自己交易！"));
        }

        OurInfoList ourInfoList = SpringBean.get(OurInfoList.class);
        String cusCorp = TAppCusShareBrand.GetCusVineCorp(owner, cusCode);

        // A corp missing from the cache gets the stopped status as its default, so it is rejected
        // by the next check.
        int status = ourInfoList.get(cusCorp)
                .map(item -> item.getStatus_())
                .orElse(OurInfoEntity.CorpStatus.停止使用.ordinal());

        if (status == OurInfoEntity.CorpStatus.停止使用.ordinal()) {
            throw new DataValidateException(String.format(Lang.as("帐套 %s 已停止使用！"), cusCorp));
        }
        DataSet cdsTmp = CspServer.target(ApiLinkCard.class).getLinkCard(owner, DataRow.of(
                "SupCorpNo_", owner.getCorpNo(),
                "CusCorpNo_", cusCorp,
                "Final_", true
        ));
        if (cdsTmp.isFail()) {
            throw new DataValidateException(cdsTmp.message());
        }

        return !cdsTmp.eof();
    }

    // 供应商提交互联信息
    @DataValidates({@DataValidate(value = "CardNo_"), @DataValidate(value = "SupPassword_")})
    public DataSet SupLinkActive(IHandle handle, DataRow headIn) {
        // DownCusCode_ is optional, but when given it must exist in the current corp's cusinfo.
        // The whole request is then forwarded to the same CSP cusLinkActive call that
        // CusLinkActive uses, with no local follow-up.
        String downCusCode = headIn.getString("DownCusCode_");
        if(!"".equals(downCusCode)){
            MysqlQuery cusTmp = new MysqlQuery(handle);
            cusTmp.add("select * from %s where CorpNo_='%s' and Code_='%s'", "cusinfo", handle.getCorpNo() ,Utils.safeString(downCusCode));
            cusTmp.open();
            if(cusTmp.eof()){
                return new DataSet().setMessage(Lang.as("下游客户代码不存在"));
            }
        }
        return CspServer.target(ApiLinkCard.class).cusLinkActive(handle, headIn);
    }

    // 生效供应商提供的互联信息
    @DataValidates({@DataValidate(value = "CardNo_"), @DataValidate(value = "CusPassword_")})
    public DataSet CusLinkActive(IHandle handle, DataRow headIn) {
        // Activation at CSP runs first and outside the local transaction. Its returned row
        // supplies the supplier corp and DownCusCode_ for the steps below, and a failed activation
        // is passed straight back to the caller.
        String cardNo = headIn.getString("CardNo_");
        // 生效上下游关系
        DataSet dataLink = CspServer.target(ApiLinkCard.class).cusLinkActive(handle, headIn);
        if (dataLink.isFail()) {
            return dataLink;
        }

        String supCorpNo = dataLink.getString("SupCode_");
        // Inside the transaction the supplier's ERP records this corp as brand owner for the card,
        // then binds DownCusCode_ when one was set, then the supplier is registered locally. Any
        // failure returns its message without commit.
        try (Transaction tx = new Transaction(handle)) {
            /*
            公共互联卡、品牌互联卡生效时，传递CardNo_给对应的厂商去更新品牌所有人，公共互联卡由产品云自行处理
             */
            DataSet svr2 = ErpServer.target(ApiBrandInfo.class, supCorpNo)
                    .updateBrandBySup(handle, DataRow.of("CardNo_", cardNo, "CusCorpNo_", handle.getCorpNo()));
            DataValidateException.stopRun(svr2.message(), svr2.isFail());

            // 更新互联客户
            String downCusCode = dataLink.getString("DownCusCode_");
            if (!"".equals(downCusCode)) {
                DataRow headIn3 = new DataRow();
                headIn3.setValue("CusCorpNo_", handle.getCorpNo());
                headIn3.setValue("DownCusCode_", downCusCode);
                DataSet svr3 = ErpServer.target(ApiCusInfo.class, supCorpNo).updateByCusCode(handle, headIn3);
                DataValidateException.stopRun(svr3.message(), !svr3.isOk());
            }

            /*
            追加向供应商的上游登记
             */
            appendSupInfo(handle, supCorpNo);
            tx.commit();
            return new DataSet().setOk();
        } catch (DataValidateException | WorkingException e) {
            log.error(e.getMessage(), e);
            return new DataSet().setMessage(e.getMessage());
        }
    }

    // 向供应商登记上游资料
    private void appendSupInfo(IHandle handle, String supVineCorp) throws DataValidateException, WorkingException {
        // Sends a one-row DataSet with SupCode_ to the local AppendSupInfoByCusVineCorp service. A
        // reply that is not ok becomes a WorkingException, which CusLinkActive catches and returns
        // as a message.
        DataSet dataIn = new DataSet();
        dataIn.append();
        dataIn.setValue("SupCode_", supVineCorp);
        ServiceSign svr = ScmServices.TAppSupInfo.AppendSupInfoByCusVineCorp.callLocal(handle, dataIn);
        if (!svr.isOk()) {
            throw new WorkingException(svr.dataOut().message());
        }
    }

    /**
     * Moves the listed cards to the area in the head's NewCusArea_. The update also matches the
     * current corp as supplier, so cards it does not own are left as they are. Rows with an empty
     * card number are skipped, and each update runs as its own batch with no shared transaction.
     */
    public DataSet UpdateCusArea(IHandle handle, DataSet dataIn) {
        dataIn.first();
        String CusArea = dataIn.head().getString("NewCusArea_");
        if ("".equals(CusArea)) {
            return new DataSet().setMessage(Lang.as("客户区域不允许为空!"));
        }

        dataIn.first();
        while (!dataIn.eof()) {
            String CardNo = Utils.safeString(dataIn.getString("CardNo_"));
            if (!"".equals(CardNo)) {
                String sql = String.format("update %s set CusArea_=N'%s' where CardNo_=N'%s' and SupCode_=N'%s'",
                        "SCMNetAccredit", Utils.safeString(CusArea), CardNo, handle.getCorpNo());
                BatchScript bs = new BatchScript(handle);
                bs.add(sql);
                bs.exec();
            }
            dataIn.next();
        }
        return new DataSet().setOk();
    }

    /**
     * Returns a fixed list of 35 region names as Code_ rows, in the order they are added, without
     * touching the database.
     */
    public DataSet GetAreaList(IHandle handle) {
        TStringList sl = new TStringList();
        sl.add("北京市");
        sl.add("上海市");
        sl.add("天津市");
        sl.add("重庆市");
        sl.add("广东省");
        sl.add("广西省");
        sl.add("湖南省");
        sl.add("湖北省");
        sl.add("山东省");
        sl.add("山西省");
        sl.add("河南省");
        sl.add("河北省");
        sl.add("江西省");
        sl.add("江苏省");
        sl.add("浙江省");
        sl.add("安徽省");
        sl.add("福建省");
        sl.add("海南省");
        sl.add("四川省");
        sl.add("贵州省");
        sl.add("云南省");
        sl.add("陕西省");
        sl.add("甘肃省");
        sl.add("青海省");
        sl.add("辽宁省");
        sl.add("吉林省");
        sl.add("黑龙江");
        sl.add("内蒙古");
        sl.add("宁夏");
        sl.add("新疆");
        sl.add("西藏");
        sl.add("香港");
        sl.add("澳门");
        sl.add("台湾");
        sl.add("其它");

        DataSet dataOut = new DataSet();
        for (String str : sl) {
            dataOut.append().setValue("Code_", str);
        }
        return dataOut.setOk();
    }

    /**
     * Numbers have four prefix characters, "YG" plus a two-digit year, then six digits. For
     * example, a highest number of YGyy000041 gives "000041", then 42, then "00000042", and its
     * last six characters make YGyy000042. With no card for the year the result is YGyy000001.
     */
    private String GetNewCardNo(IHandle handle) {
        String ym = "YG" + new Datetime().format("yy");
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select Max(CardNo_) as CardNo_ from %s where SubString(CardNo_, 1, 4)=N'%s'",
                "SCMNetAccredit", ym);
        cdsTmp.open();
        String str;
        if (!"".equals(cdsTmp.getString("CardNo_"))) {
            str = Utils.copy(cdsTmp.getString("CardNo_"), 5, 6);
            str = "000000" + Utils.intToStr(Integer.parseInt(str) + 1);
        } else {
            str = "000001";
        }
        return ym + Utils.copy(str, str.length() - 5, 6);
    }

    // 实现客户与互联卡的关联关系
    public DataSet SetCusLink(IHandle handle, DataRow headIn) {
        // Binds or unbinds the customer record that this supplier corp uses for the card's
        // customer book. Changing the code unbinds the old record, binds the new one, registers
        // the supplier in the customer's ERP, retags earlier trade documents, and finally stores
        // the new DownCusCode_. Sending an empty code only unbinds.
        try (Transaction tx = new Transaction(handle)) {
            DataValidateException.stopRun(Lang.as("互联卡号不允许为空"), !headIn.hasValue("CardNo_"));
            String cardNo = headIn.getString("CardNo_");
            MysqlQuery cdsLink = new MysqlQuery(handle);
            cdsLink.add("select * from %s", "SCMNetAccredit");
            cdsLink.addWhere().eq("CardNo_", cardNo).build();
            cdsLink.open();
            DataValidateException.stopRun(Lang.as("互联卡号不存在"), cdsLink.eof());
            DataValidateException.stopRun(Lang.as("仅企业用户可以设置互联客户"), cdsLink.getInt("CusUPLevel_") >= 3);
            String new_downCusCode = headIn.getString("DownCusCode_");
            // A customer code may back only one card of this supplier. The conflict check runs
            // before the unchanged-code check, so a clash is reported first.
            if(!"".equals(new_downCusCode)){
                MysqlQuery ds4 = new MysqlQuery(handle);
                ds4.add("select * from %s", "SCMNetAccredit");
                ds4.add("where DownCusCode_='%s' and SupCode_='%s' and CardNo_<>'%s'", Utils.safeString(new_downCusCode), handle.getCorpNo(),Utils.safeString(cardNo));
                ds4.open();
                if (!ds4.eof()) {
                    return new DataSet().setMessage(String.format(Lang.as("当前客户已和其他互联卡连接，连接卡为 %s, 请确认!"),ds4.getString("CardNo_")));
                }
            }
            String old_downCusCode = cdsLink.getString("DownCusCode_");
            // Sending the same code again is refused, and this also covers clearing a card that
            // has no customer bound.
            DataValidateException.stopRun(Lang.as("新旧客户代码一样，不需要重复设置客户"), old_downCusCode.equals(new_downCusCode));
            String cusCorpNo = cdsLink.getString("CusCode_");
            DataValidateException.stopRun(Lang.as("互联卡未设置下游帐套，无法设置客户信息"), "".equals(cusCorpNo));

            if (!"".equals(old_downCusCode)) {
                DataSet oldUpdate = ErpServer.target(ApiCusInfo.class, handle.getCorpNo())
                        .updateByCusCode(handle, DataRow.of("DownCusCode_", old_downCusCode, "CusCorpNo_", ""));
                if (oldUpdate.isFail()) {
                    return oldUpdate;
                }
            }
            if (!"".equals(new_downCusCode)) {
                DataSet newUpdate = ErpServer.target(ApiCusInfo.class, handle.getCorpNo())
                        .updateByCusCode(handle, DataRow.of("DownCusCode_", new_downCusCode, "CusCorpNo_", cusCorpNo));
                if (newUpdate.isFail()) {
                    return newUpdate;
                }

                DataSet svr = ErpServer.target(ApiSupInfo.class, cusCorpNo)
                        .cusAppendSup(handle, DataRow.of("SupCorpNo_", handle.getCorpNo()));
                DataValidateException.stopRun(svr.message(), !svr.isOk());

                // 设置旧交易单据的客户代号
                DataSet svrTran = ErpServer.target(ApiTranDA.class, handle.getCorpNo()).updateTranDE(handle, DataRow.of("downCusCode", new_downCusCode,"cusCorpNo", cusCorpNo));
                DataValidateException.stopRun(svrTran.message(), svrTran.isFail());
            }
            cdsLink.edit();
            cdsLink.setValue("DownCusCode_",new_downCusCode);
            cdsLink.post();
            tx.commit();
            return new DataSet().setOk();
        } catch (DataValidateException e) {
            log.error(e.getMessage(), e);
            return new DataSet().setMessage(e.getMessage());
        }
    }

    /**
     * Customer-side counterpart of SetCusLink that binds the card to one of this corp's supplier
     * records through UpSupCode_. The existence and conflict checks run before the transaction. An
     * unchanged code returns ok without writing, and any real change also sets Final_ true, even
     * when the code is cleared.
     */
    @DataValidate(value = "CardNo_")
    public DataSet SetSupLink(IHandle handle, DataRow headIn) {
        String cardNo = headIn.getString("CardNo_");
        String upSupCode = headIn.getString("UpSupCode_");

        MysqlQuery cdsView = new MysqlQuery(handle);
        cdsView.add("select * from %s", "SCMNetAccredit");
        cdsView.addWhere().eq("CardNo_", cardNo).build();
        cdsView.open();
        if (cdsView.eof()) {
            return new DataSet().setMessage(Lang.as("输入的卡号不存在, 请确认!"));
        }
        if (!"".equals(upSupCode)) {
            MysqlQuery ds4 = new MysqlQuery(handle);
            ds4.add("select * from %s", "SCMNetAccredit");
            // An upstream supplier code may back only one of the cards where this corp is the
            // customer.
            ds4.add("where UpSupCode_='%s' and CusCode_='%s' and CardNo_<>'%s'", Utils.safeString(upSupCode), handle.getCorpNo(),Utils.safeString(cardNo));
            ds4.open();
            if (!ds4.eof()) {
                return new DataSet().setMessage(String.format(Lang.as("当前供应商已和其他互联卡连接，连接卡为 %s, 请确认!"),ds4.getString("CardNo_")));
            }
        }
        if (cdsView.getString("UpSupCode_").equals(upSupCode)) {
            return new DataSet().setOk();
        }

        try (Transaction tx = new Transaction(handle)) {
            // 取消互联卡对旧供应商的上游登记
            if (!"".equals(cdsView.getString("UpSupCode_"))) {
                String supCode = cdsView.getString("UpSupCode_");
                DataSet oldUpdate = ErpServer.target(ApiSupInfo.class, handle.getCorpNo())
                        .updateBySupCode(handle, DataRow.of("UpSupCode_", supCode, "SupCorpNo_", ""));
                if (oldUpdate.isFail()) {
                    return oldUpdate;

                }
            }
            // 设置互联卡对新供应商的上游登记
            if (!"".equals(upSupCode)) {
                // The new supplier record is pointed at the card's supplier corp, taken from the
                // stored row and not from the request.
                DataSet newUpdate = ErpServer.target(ApiSupInfo.class, handle.getCorpNo())
                        .updateBySupCode(handle, DataRow.of("UpSupCode_", upSupCode, "SupCorpNo_", cdsView.getString("SupCode_")));
                if (newUpdate.isFail()) {
                    return newUpdate;

                }
            }
            cdsView.edit();
            cdsView.setValue("UpSupCode_", upSupCode);
            cdsView.setValue("Final_", true);
            cdsView.post();
            tx.commit();
            return new DataSet().setOk();
        }
    }

    /**
     * Reports, per year-month, how many TranDEH documents this corp has for the card's customer
     * corp, split by Status_ 1, 0 and -1 into Effect_, Draft_ and Cancel_.
     */
    @DataValidate(value = "LinkCard_")
    public DataSet getdeInfo(IHandle handle, DataRow headIn){
        String linkCard = headIn.getString("LinkCard_");
        DataSet cdsLink = CspServer.target(ApiLinkCard.class).getLinkBySupCodeCardNo(handle, DataRow.of("CardNo_", linkCard));
        if (cdsLink.isFail()) {
            return cdsLink;
        }
        if (cdsLink.eof()) {
            return new DataSet().setMessage(Lang.as("找不到互联卡号"));
        }
        String cusCorpNo = cdsLink.getString("CusCode_");

        BuildQuery query = new BuildQuery(handle);
        query.byField("CorpNo_", handle.getCorpNo());
        query.byField("CusCorpNo_", cusCorpNo);
        // extract(year_month) yields a yyyymm number, so YMFrom_ and YMTo_ are expected in that
        // same six-digit form.
        query.byBetween("extract(year_month from TBDate_) ", headIn.getString("YMFrom_"), headIn.getString("YMTo_"));
        query.add("select extract(year_month from TBDate_) as YM_,");
        query.add("sum(case when Status_=1 then 1 else 0 end) as Effect_,");
        query.add("sum(case when Status_=0 then 1 else 0 end) as Draft_,");
        query.add("sum(case when Status_=-1 then 1 else 0 end) as Cancel_");
        query.add("from %s", "TranDEH");
        // The grouping clause is passed as the order text so that it lands after the generated
        // where conditions.
        query.setOrderText("group by YM_");
        return query.open().disableStorage().setOk();
    }
}
