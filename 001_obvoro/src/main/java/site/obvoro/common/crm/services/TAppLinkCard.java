/*
 * Maintains link cards: rows in SCMNetAccredit that pair a supplier account (SupCode_) with a
 * customer account (CusCode_). It also maintains the local customer and supplier records that
 * point at those accounts through VineCorp_. Local reads and writes go through MysqlQuery,
 * BuildQuery and BatchScript. Many operations also read or change the card held by a central admin
 * service (CenterToken), and ask the other account to update its own data (RemoteToken). Public
 * service methods take their parameters from dataIn(), mostly its head, and put any results in
 * dataOut(); a failed check returns false via fail() or throws DataValidateException. Methods that
 * open a Transaction commit it only as their last step, after every local write and remote call
 * inside it has succeeded.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.security.SecureRandom;
import java.util.Optional;
import java.util.function.Consumer;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.utils.TStringList;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.entity.VipCardEntity;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.sign.ScmServices;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.admin.entity.HistoryLevel;

/**
 * Prototype scope makes the container create a fresh instance each time this bean is requested, so
 * the dataIn/dataOut state inherited from CustomService is not shared between callers.
 */
@Component
@Scope("prototype")
@LastModified(main = "王明", name = "王明", date = "2024-03-07")
public class TAppLinkCard extends CustomService {

    /**
     * Lists link cards with customer and supplier short names joined from the book info table. The
     * manage book sees every card, ordered by card number. Any other account sees only cards where
     * it is supplier, customer or either, as chosen by OnlySup/OnlyCus, ordered by area and
     * customer code. Each optional head field adds one more condition.
     */
    public boolean Download() {
        DataRow headIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);

        //非总控帐套时，只显示与当前公司相关的互联卡
        if (!getCorpNo().equals(systemTable.getManageBook())) {
            if (headIn.exists("OnlySup")) {
                f.byField("SupCode_", getCorpNo());
            } else if (headIn.exists("OnlyCus")) {
                f.byField("CusCode_", getCorpNo());
            } else {
                f.byParam(String.format("(SupCode_=N'%s') or (CusCode_=N'%s')", getCorpNo(), getCorpNo()));
            }
            // Cards whose Type_ is 4 are hidden from ordinary accounts but still listed for the
            // manage book.
            f.byParam("na.Type_<>4");

        }

        // Applies to every caller; a card with level -1 or lower never appears in this list.
        f.byParam("na.CusUPLevel_ > -1");

        if (headIn.hasValue("CardNo_"))   //互联卡号
            f.byField("na.CardNo_", headIn.getString("CardNo_"));
        if (headIn.hasValue("SupCode_"))      //供应商代码
            f.byField("na.SupCode_", headIn.getString("SupCode_"));
        if (headIn.hasValue("CusCode_"))     //客户代码
            f.byField("na.CusCode_", headIn.getString("CusCode_"));
        if (headIn.hasValue("CusName"))   //客户名称、地址、联系人、电话
            f.byLink(new String[]{"ci.ShortName_", "ci.Name_", "ci.CorpNo_", "ci.Contact_", "ci.Tel_", "ci.Address_"}, headIn.getString("CusName"));
        // Both bounds are read as dates, so the To value is expected whenever the From value is
        // sent.
        if (headIn.hasValue("ActiveDate_From"))      //生效日期
            f.byBetween("na.AccStartDate_", headIn.getFastDate("ActiveDate_From")
                    , headIn.getFastDate("ActiveDate_To"));
        if (headIn.hasValue("AppDate_From"))      //创建日期
            f.byBetween("na.AppDate_", headIn.getFastDate("AppDate_From")
                    , headIn.getFastDate("AppDate_To").inc(Datetime.DateType.Day, 1));
        if (headIn.hasValue("CusArea_"))        //客户区域
            f.byField("na.CusArea_", headIn.getString("CusArea_"));
        // MaxRecord_ caps the number of rows the query returns.
        if (headIn.hasValue("MaxRecord_"))
            f.setMaximum(headIn.getInt("MaxRecord_"));
        // When Final_ is absent, both final and non-final cards are returned.
        if (headIn.hasValue("Final_")) {
            if (headIn.getBoolean("Final_"))
                f.byParam("na.Final_=1");
            else
                f.byParam("na.Final_=0");
        }
        if (headIn.hasValue("SearchText_")) {
            // With OnlySup the caller is the supplier, so the text is matched against the customer
            // side of the card; otherwise it is matched against the supplier side.
            if (headIn.exists("OnlySup")) {
                f.byLink(new String[]{"na.CardNo_", "na.CusCode_", "ci.ShortName_"}, headIn.getString("SearchText_"));
            } else {
                f.byLink(new String[]{"na.CardNo_", "na.SupCode_", "si.ShortName_",}, headIn.getString("SearchText_"));
            }
        }
        f.add("select na.CardNo_,na.SupCode_,na.CusCode_,na.CusPassword_,na.SupPassword_,");
        f.add("na.CusUPLevel_,na.AccStartDate_,na.AccEndDate_,na.Final_,na.Remark_,na.AppUser_,");
        f.add("na.UpdateUser_,na.UpdateDate_,na.AppDate_,na.DownCusCode_,na.UpSupCode_,");
        f.add("na.CusArea_,na.CusDownload_,na.SupDownload_,na.CardDownload_,na.CusUpload_,na.PartUpload_,");
        // Type_ is returned as CardType_, the same name that Append and Modify read from their
        // input.
        f.add("na.SupUpload_,na.CardUpload_,na.Type_ as CardType_,ci.ShortName_ as CusName,si.ShortName_ as SupName");
        f.add("from %s na", "SCMNetAccredit");
        // Both joins are left joins, so a card whose customer or supplier code has no book info
        // row is still listed, with an empty name.
        f.add("left join %s ci on na.CusCode_=ci.CorpNo_", systemTable.getBookInfo());
        f.add("left join %s si on na.SupCode_=si.CorpNo_", systemTable.getBookInfo());
        if (!getCorpNo().equals(systemTable.getManageBook()))
            f.setOrderText("order by na.CusArea_,na.CusCode_");
        else
            f.setOrderText("order by na.CardNo_");

        MysqlQuery cdsTmp = f.open();
        DataSet dataOut = dataOut();
        dataOut.appendDataSet(cdsTmp);

        // UpSupName_ is filled only for ordinary accounts, and only on rows where this account is
        // the customer and the card names an upstream supplier code. That code is looked up in
        // this account's supplier records through a batch cache rather than one query per row.
        if (!getCorpNo().equals(systemTable.getManageBook())) {
            BatchCache<SupInfoEntity> supList = EntityQuery.findBatch(this, SupInfoEntity.class);
            // Rewinds so that the fetch loop starts at the first appended row.
            dataOut.first();
            while (dataOut.fetch()) {
                if (!"".equals(dataOut.getString("UpSupCode_")) &&
                        dataOut.getString("CusCode_").equals(getCorpNo())) {
                    dataOut.setValue("UpSupName_", supList.getOrDefault(SupInfoEntity::getShortName_, dataOut.getString("UpSupCode_")));
                }
            }
        }
        return true;

    }

    /**
     * Creates one card with a generated number and random passwords. The codes, end date, level,
     * final flag, remark, type and downstream/upstream codes come from the head. Defaults are a
     * one-year validity, level 2 and not final. The new card number is returned in the dataOut
     * head.
     */
    public boolean Append() throws DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            String CardNo, tmp;

            CardNo = GetNewCardNo();
            MysqlQuery cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select * from %s where CardNo_=N'%s'",
                    "SCMNetAccredit", CardNo);
            cdsTmp.open();
            // GetNewCardNo only reads the current maximum, so this lookup confirms the number is
            // still free before a row is appended for it.
            if (!cdsTmp.eof())
                return fail(String.format("互联卡号 %s 生成错误！", CardNo));

            cdsTmp.append();
            cdsTmp.setValue("CardNo_", CardNo);//卡号
            if (headIn.hasValue("SupCode_"))
                cdsTmp.setValue("SupCode_", headIn.getString("SupCode_"));//供应商代码
            if (headIn.hasValue("CusCode_"))
                cdsTmp.setValue("CusCode_", headIn.getString("CusCode_"));//客户代码

            // The duplicate-pair check runs only when both codes are given; a card with one side
            // left open can be created for any pair.
            if (headIn.hasValue("SupCode_") && headIn.hasValue("CusCode_")) {
                MysqlQuery cdsView = new MysqlQuery(this);
                cdsView.add("select * from %s where SupCode_='%s' and CusCode_='%s'",
                        "SCMNetAccredit", Utils.safeString(headIn.getString("SupCode_")),
                        Utils.safeString(headIn.getString("CusCode_")));
                cdsView.open();
                if (!cdsView.eof())
                    return fail("已存在上下游连接关系，不允许再建立连接！");
            }
            // nextInt(700000) yields 0 to 699999, so the customer password is a six-digit number
            // from 200000 to 899999.
            tmp = Utils.intToStr(new SecureRandom().nextInt(700000) + 200000);//客户密码
            cdsTmp.setValue("CusPassword_", tmp);
            // The supplier password is likewise six digits, from 300000 to 899999.
            tmp = Utils.intToStr(new SecureRandom().nextInt(600000) + 300000);//供应商密码
            cdsTmp.setValue("SupPassword_", tmp);
            cdsTmp.setValue("AccStartDate_", new FastDate()); //生效日期
            if (headIn.hasValue("AccEndDate_"))    //失效日期
                cdsTmp.setValue("AccEndDate_", headIn.getFastDate("AccEndDate_"));
            else
                cdsTmp.setValue("AccEndDate_", new FastDate().inc(Datetime.DateType.Month, 12));

            if (headIn.hasValue("CusUPLevel_"))    //客户权限
                cdsTmp.setValue("CusUPLevel_", headIn.getInt("CusUPLevel_"));
            else
                cdsTmp.setValue("CusUPLevel_", 2);
            if (headIn.hasValue("Final_"))     //是否生效
                cdsTmp.setValue("Final_", headIn.getBoolean("Final_"));
            else
                cdsTmp.setValue("Final_", false);
            if (headIn.hasValue("Remark_"))    //备忘录
                cdsTmp.setValue("Remark_", headIn.getString("Remark_"));
            if (headIn.hasValue("CardType_"))
                cdsTmp.setValue("Type_", headIn.getInt("CardType_"));
            // Checked after the level default is applied, so a head without CusUPLevel_ gets 2 and
            // passes. Any level of 3 or more stops the append.
            DataValidateException.stopRun("仅企业用户可以设置互联客户", cdsTmp.getInt("CusUPLevel_") >= 3);
            cdsTmp.setValue("DownCusCode_", headIn.getString("DownCusCode_"));

            if (headIn.hasValue("UpSupCode_"))
                cdsTmp.setValue("UpSupCode_", headIn.getString("UpSupCode_"));
            //当互联关系为跨cools账号时，上下游都选择上传；
            if (headIn.getInt("CardType_") == 2) {
                cdsTmp.setValue("CusUpload_", true);
                cdsTmp.setValue("SupUpload_", true);
                cdsTmp.setValue("CardUpload_", true);
            } else {
                cdsTmp.setValue("CusUpload_", false);
                cdsTmp.setValue("SupUpload_", false);
                cdsTmp.setValue("CardUpload_", false);
            }
            // The download flags always start as false, whatever the card type.
            cdsTmp.setValue("CusDownload_", false);
            cdsTmp.setValue("SupDownload_", false);
            cdsTmp.setValue("CardDownload_", false);
            cdsTmp.setValue("UpdateUser_", getUserCode()); //更新人
            cdsTmp.setValue("UpdateDate_", new Datetime()); //更新日期
            cdsTmp.setValue("AppUser_", getUserCode());    //创建人
            cdsTmp.setValue("AppDate_", new Datetime());   //创建日期
            // UpdateKey_ gets a fresh GUID each time a row is written here.
            cdsTmp.setValue("UpdateKey_", Utils.newGuid());//流水号
            cdsTmp.post();
            dataOut().head().setValue("CardNo_", CardNo);
            tx.commit();
            return true;
        }
    }

    //批量生成
    public boolean batchAppend() throws DataValidateException {
        // Creates Num_ cards for one supplier in a single transaction. Each card has no customer
        // yet, level 2, not final, a one-year validity and random passwords. A Num_ of zero or
        // less creates nothing but still returns true. A clash on any generated number throws out
        // of the loop before commit is reached.
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            String CardNo, tmp;
            int num = headIn.getInt("Num_");
            String supCode = headIn.getString("SupCode_");
            DataValidateException.stopRun("上游代码不允许为空", "".equals(supCode));
            for (int i = 0; i < num; i++) {
                // GetNewCardNo reads MAX(CardNo_) from the table, so each call sees the row posted
                // in the previous iteration and moves on to the next number.
                CardNo = GetNewCardNo();
                MysqlQuery cdsTmp = new MysqlQuery(this);
                cdsTmp.add("select * from %s where CardNo_=N'%s'",
                        "SCMNetAccredit", CardNo);
                cdsTmp.open();
                DataValidateException.stopRun(String.format("互联卡号 %s 生成错误！", CardNo), !cdsTmp.eof());
                cdsTmp.append();

                // Unlike Append, CardType_ is written unconditionally and only SupCode_ is set;
                // CusCode_, Remark_ and the downstream/upstream codes stay unset.
                cdsTmp.setValue("Type_", headIn.getInt("CardType_"));
                //供应商代码
                cdsTmp.setValue("SupCode_", supCode);
                //当互联关系为跨cools账号时，上下游都选择上传；
                if (headIn.getInt("CardType_") == 2) {
                    cdsTmp.setValue("CusUpload_", true);
                    cdsTmp.setValue("SupUpload_", true);
                    cdsTmp.setValue("CardUpload_", true);
                } else {
                    cdsTmp.setValue("CusUpload_", false);
                    cdsTmp.setValue("SupUpload_", false);
                    cdsTmp.setValue("CardUpload_", false);
                }

                cdsTmp.setValue("CardNo_", CardNo);//卡号

                cdsTmp.setValue("CusUPLevel_", 2);
                cdsTmp.setValue("Final_", false);
                cdsTmp.setValue("CusDownload_", false);
                cdsTmp.setValue("SupDownload_", false);
                cdsTmp.setValue("CardDownload_", false);
                cdsTmp.setValue("UpdateUser_", getUserCode()); //更新人
                cdsTmp.setValue("UpdateDate_", new Datetime()); //更新日期
                cdsTmp.setValue("AppUser_", getUserCode());    //创建人
                cdsTmp.setValue("AppDate_", new Datetime());   //创建日期
                cdsTmp.setValue("UpdateKey_", Utils.newGuid());//流水号

                cdsTmp.setValue("AccStartDate_", new FastDate()); //生效日期

                cdsTmp.setValue("AccEndDate_", new FastDate().inc(Datetime.DateType.Month, 12));
                tmp = Utils.intToStr(new SecureRandom().nextInt(700000) + 200000);//客户密码
                cdsTmp.setValue("CusPassword_", tmp);
                tmp = Utils.intToStr(new SecureRandom().nextInt(600000) + 300000);//供应商密码
                cdsTmp.setValue("SupPassword_", tmp);

                cdsTmp.post();
            }
            tx.commit();
        }
        return true;
    }


    /**
     * Updates one card by CardNo_, writing only the fields present in the head. Changing Final_
     * from true to false also clears the downstream link in the supplier's account and empties
     * DownCusCode_. The card number is echoed in the dataOut head.
     */
    public boolean Modify() throws DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            String CardNo = headIn.getString("CardNo_");
            if ("".equals(CardNo))
                return fail("互联卡不允许为空！");
            if (headIn.hasValue("SupCode_") && headIn.hasValue("CusCode_")) {
                // The pair check is skipped when the head marks the card final. Any other card
                // with the same supplier/customer pair fails the request; the card being modified
                // is excluded by comparing CardNo_.
                if (!headIn.getBoolean("Final_")) {
                    MysqlQuery cdsTmp = new MysqlQuery(this);
                    cdsTmp.add("select * from %s where SupCode_=N'%s' and CusCode_='%s'",
                            "SCMNetAccredit", Utils.safeString(headIn.getString("SupCode_")),
                            Utils.safeString(headIn.getString("CusCode_")));
                    cdsTmp.open();
                    if (cdsTmp.records().stream().anyMatch(row -> !CardNo.equals(row.getString("CardNo_"))))
                        return fail("已存在上下游连接关系，不允许再建立连接！");
                }
            }
            MysqlQuery cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select * from %s where CardNo_=N'%s'",
                    "SCMNetAccredit", Utils.safeString(CardNo));
            cdsTmp.open();
            if (cdsTmp.eof())
                return fail(String.format("没有找到此互联卡号 %s ，无法修改！", CardNo));

            cdsTmp.edit();
            if (headIn.hasValue("SupCode_"))
                cdsTmp.setValue("SupCode_", headIn.getString("SupCode_"));//供应商代码
            if (headIn.hasValue("CusCode_"))
                cdsTmp.setValue("CusCode_", headIn.getString("CusCode_"));//客户代码 

            if (headIn.hasValue("AccStartDate_"))      //生效日期
                cdsTmp.setValue("AccStartDate_", headIn.getFastDate("AccStartDate_"));
            if (headIn.hasValue("AccEndDate_"))        //失效日期
                cdsTmp.setValue("AccEndDate_", headIn.getFastDate("AccEndDate_"));
            if (headIn.hasValue("Remark_"))       //备注
                cdsTmp.setValue("Remark_", headIn.getString("Remark_"));
            if (headIn.hasValue("CardType_"))
                cdsTmp.setValue("Type_", headIn.getInt("CardType_"));
            if (headIn.hasValue("DownCusCode_"))
                cdsTmp.setValue("DownCusCode_", headIn.getString("DownCusCode_"));
            // Only a real change of Final_ triggers work; sending the stored value again does
            // nothing.
            if (headIn.hasValue("Final_")) {
                if (cdsTmp.getBoolean("Final_") != headIn.getBoolean("Final_")) {
                    if (!headIn.getBoolean("Final_")) {
                        //清除下游客户的关联
                        clearVineCorp(cdsTmp.current());
                        cdsTmp.setValue("DownCusCode_", "");
                    }
                    cdsTmp.setValue("Final_", headIn.getBoolean("Final_"));
                }
            }
            if (headIn.hasValue("CusDownload_"))      //客户是否下载
                cdsTmp.setValue("CusDownload_", headIn.getBoolean("CusDownload_"));
            if (headIn.hasValue("SupDownload_"))      //供应是否下载
                cdsTmp.setValue("SupDownload_", headIn.getBoolean("SupDownload_"));
            if (headIn.hasValue("CardDownload_"))     //状态是否下载
                cdsTmp.setValue("CardDownload_", headIn.getBoolean("CardDownload_"));

            if (headIn.hasValue("CusUpload_"))        //客户是否上传
                cdsTmp.setValue("CusUpload_", headIn.getBoolean("CusUpload_"));
            if (headIn.hasValue("SupUpload_"))        //供应是否上传
                cdsTmp.setValue("SupUpload_", headIn.getBoolean("SupUpload_"));
            if (headIn.hasValue("CardUpload_"))       //状态是否上传
                cdsTmp.setValue("CardUpload_", headIn.getBoolean("CardUpload_"));

            if (headIn.hasValue("PartUpload_"))    //同步类型
                cdsTmp.setValue("PartUpload_", headIn.getBoolean("PartUpload_"));

            cdsTmp.post();
            dataOut().head().setValue("CardNo_", CardNo);
            tx.commit();
            return true;
        }
    }

    /**
     * Asks the supplier's account, through a RemoteToken addressed to SupCode_, to clear its link
     * for the given downstream customer code. A failed call throws with the remote message, which
     * stops Modify before its post and commit.
     */
    private void clearVineCorp(DataRow row) throws DataValidateException {
        String supCorpNo = row.getString("SupCode_");
        String downCusCode = row.getString("DownCusCode_");
        ServiceSign svr = CrmServices.ApiCusInfo.clearVineCorp
                .callRemote(new RemoteToken(this, supCorpNo), DataRow.of(
                        "SupCorpNo_", supCorpNo,
                        "DownCusCode_", downCusCode
                ));
        DataValidateException.stopRun(svr.message(), svr.isFail());
    }

    /**
     * Deletes a card that is not yet final, keyed by LinkCard_ rather than CardNo_. The card is
     * read from the central service, and brand shares in the supplier's account are removed when a
     * supplier is set. Finally, the central card is deleted.
     */
    public boolean Delete() throws DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            String linkCard = headIn.getString("LinkCard_");
            if ("".equals(linkCard))
                return fail("调用错误，互联卡号不允许为空");
            ServiceSign svr1 = AdminServices.ApiLinkCard.getLinkCardByCardNo
                    .callRemote(new CenterToken(this), DataRow.of(
                            "CardNo_", linkCard //互联卡号
                    ));
            DataValidateException.stopRun(svr1.dataOut().message(), svr1.isFail());
            DataSet cdsTmp = svr1.dataOut();
            DataValidateException.stopRun("没有找到互联卡的信息", cdsTmp.eof());
            // A final card cannot be removed by this method.
            DataValidateException.stopRun("互联卡已生效，无法删除", cdsTmp.getBoolean("Final_"));
            String supCode = cdsTmp.getString("SupCode_");
            // Cards without a supplier account skip the remote brand-share clean-up.
            if (Utils.isNotEmpty(supCode)) {
                //删除上游供应商的品牌共享信息
                ServiceSign svr = PdmServices.ApiBrandShare.delBrandShareByCardNo
                        .callRemote(
                                new RemoteToken(this, supCode),
                                DataRow.of("LinkCard_", linkCard));
                DataValidateException.stopRun(svr.message(), svr.isFail());
            }
            ServiceSign svr2 = AdminServices.ApiLinkCard.delLinkByCardNo
                    .callRemote(new CenterToken(this), DataRow.of("CardNo_", linkCard));
            DataValidateException.stopRun(svr2.dataOut().message(), svr2.isFail());
            tx.commit();
        }

        return true;
    }

    //  删除与企业间的互联关系
    public boolean delete() throws DataValidateException {
        // Removes the link between this account, as supplier, and the card's customer account;
        // there is no Final_ check. It deletes this account's brand shares for the card, clears
        // VineCorp_ on the matching customer or member records, deletes the central link, and
        // records the action through HistoryLevel.Year1. It differs from Delete only by the case
        // of its name, so callers must use the exact name.
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            String linkCard = headIn.getString("LinkCard_");
            if ("".equals(linkCard))
                return fail("调用错误，互联卡号不允许为空");
            ServiceSign svr1 = AdminServices.ApiLinkCard.getLinkBySupCodeCardNo
                    .callRemote(new CenterToken(this), DataRow.of("CardNo_", linkCard));
            DataValidateException.stopRun(svr1.dataOut().message(), svr1.isFail());
            DataSet cdsLink = svr1.dataOut();
            DataValidateException.stopRun("没有找到互联卡的信息", cdsLink.eof());
            String cusCorpNo = cdsLink.getString("CusCode_");
            // The customer account is required because it is the VineCorp_ value cleared below.
            DataValidateException.stopRun("下游帐套为空，不允许删除互联卡",
                    "".equals(cusCorpNo));
            //删除上游的品牌共享信息
            MysqlQuery cdsShare = new MysqlQuery(this);
            cdsShare.add("select * from %s where CorpNo_='%s' and LinkCard_='%s'",
                    "CusShareBrand", getCorpNo(), Utils.safeString(linkCard));
            cdsShare.open();
            // Rows are deleted one by one while fetching, covering every share row of this account
            // for this card.
            while (cdsShare.fetch()) {
                cdsShare.delete();
            }
            int cusType = cdsLink.getInt("CusUPLevel_");
            // Below level 3 the customer account is cleared from cusinfo records; at level 3 or
            // more it is cleared from member cards (VipCardEntity).
            if (cusType < 3) {
                deleteCus(cusCorpNo);
            } else {
                deleteVip(cusCorpNo);
            }
            ServiceSign svr2 = AdminServices.ApiLinkCard.delLinkBySupCardNo
                    .callRemote(new CenterToken(this), DataRow.of("CardNo_", linkCard));
            DataValidateException.stopRun(svr2.dataOut().message(), svr2.isFail());
            //该操作记录到历史记录
            String tempStr = String.format("%s 删除了互联卡 %s 的互联关系，上游 %s ，下游%s",
                    this.getSession().getUserName(), linkCard, this.getCorpNo(), cusCorpNo);
            HistoryLevel.Year1.append(this, tempStr);
            tx.commit();
        }
        return true;
    }

    //删除会员的VinCorp_；
    private void deleteVip(String vineCorp) {
        // Sets VineCorp_ to null on every member card whose VineCorp_ equals the given account,
        // posting each one separately. The condition shown filters only on VineCorp_.
        EntityMany<VipCardEntity> cdsTmp = EntityMany.open(
                this, VipCardEntity.class, (Consumer<SqlWhere>) where -> where.eq("VineCorp_", vineCorp));
        for (VipCardEntity item : cdsTmp) {
            item.setVineCorp_(null);
            item.post();
        }
    }

    // 删除客户的VineCorp_
    private void deleteCus(String vineCorp) {
        // Clears VineCorp_ on every customer record of this account that points at the given
        // account; records of other accounts are left untouched.
        MysqlQuery cdsCus = new MysqlQuery(this);
        cdsCus.add("select * from %s where CorpNo_='%s' and VineCorp_='%s'",
                "cusinfo", this.getCorpNo(), Utils.safeString(vineCorp));
        cdsCus.open();
        while (cdsCus.fetch()) {
            cdsCus.edit();
            cdsCus.setValue("VineCorp_", null);
            cdsCus.post();
        }
    }

    // 是否允许企业或个人之间交易
    public static Boolean AllowLinkToCus(CustomService owner, String cusCode)
            throws CusNotFindException, DataValidateException, ServiceExecuteException {
        // Decides whether the owner account may trade with a customer code. Trading with oneself
        // throws before any lookup. The code is resolved to its linked account, and a stopped or
        // unknown account throws. The result is true only when the central service reports at
        // least one final card from the owner to that account.
        if (owner.getCorpNo().equals(cusCode))
            throw new DataValidateException("不允许自已与自己交易！");
        String cusCorp = TAppCusShareBrand.GetCusVineCorp(owner, cusCode);
        // An account missing from OurInfoList defaults to the stopped status, so it is rejected
        // the same way as a stopped account.
        int status = OurInfoList.get(cusCorp).map(OurInfoEntity::getStatus_)
                .orElse(OurInfoEntity.CorpStatus.停止使用.ordinal());
        if (status == OurInfoEntity.CorpStatus.停止使用.ordinal())
            throw new DataValidateException(String.format("帐套 %s 已停止使用！", cusCorp));

        ServiceSign svr = AdminServices.ApiLinkCard.getLinkCard
                .callRemote(new CenterToken(owner),
                        DataRow.of("SupCorpNo_", owner.getCorpNo(), "CusCorpNo_", cusCorp,
                                "Final_", true));
        if (svr.isFail())
            throw new DataValidateException(svr.dataOut().message());
        DataSet cdsTmp = svr.dataOut();
        return !cdsTmp.eof();
    }

    //供应商生效
    public boolean SupLinkActive() throws DataValidateException {
        // Supplier-side activation. It checks that the card number and supplier password are
        // present and, when DownCusCode_ is given, that it exists among this account's customers.
        // It then hands the whole head to the central cusLinkActive call. Nothing is written
        // locally, so no transaction is opened.
        DataRow headIn = this.dataIn().head();
        String linkCard = headIn.getString("CardNo_");
        DataValidateException.stopRun("互联卡号码不允许为空", "".equals(linkCard));
        String supPassword = headIn.getString("SupPassword_");
        DataValidateException.stopRun("互联卡密码不允许为空", "".equals(supPassword));
        String downCusCode = headIn.getString("DownCusCode_");
        if (!"".equals(downCusCode)) {
            MysqlQuery cusTmp = new MysqlQuery(this);
            cusTmp.add("select * from %s where CorpNo_='%s' and Code_='%s'",
                    "cusinfo", this.getCorpNo(), Utils.safeString(downCusCode));
            cusTmp.open();
            if (cusTmp.eof())
                return fail("下游客户代码不存在");

        }
        ServiceSign svr1 = AdminServices.ApiLinkCard.cusLinkActive
                .callRemote(new CenterToken(this), headIn);
        DataValidateException.stopRun(svr1.dataOut().message(), svr1.isFail());

        return true;
    }

    /**
     * Customer-side activation. The central service activates the card and returns its updated
     * row. Then, inside a local transaction, the supplier account updates its brand shares and,
     * when the card has a downstream code, its customer record. Finally, the supplier is added to
     * this account's supplier list.
     */
    public boolean CusLinkActive() throws DataValidateException, WorkingException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("互联卡号码不允许为空", !headIn.hasValue("CardNo_"));
        String cardNo = headIn.getString("CardNo_");
        DataValidateException.stopRun("互联卡密码不允许为空", !headIn.hasValue("CusPassword_"));
        //1、让ApiLinkCard将更新的信息返回；
        ServiceSign svr1 = AdminServices.ApiLinkCard.cusLinkActive
                .callRemote(new CenterToken(this), headIn);
        DataValidateException.stopRun(svr1.dataOut().message(), svr1.isFail());
        DataSet dataLink = svr1.dataOut();
        // The supplier account from the returned card addresses every RemoteToken below.
        String supCorpNo = dataLink.getString("SupCode_");
        try (Transaction tx = new Transaction(this)) {
            //2、让上游供应商，更新cusShareBrand中的CusCode;
            ServiceSign svr2 = PdmServices.ApiBrandShare.updateBrandBySup
                    .callRemote(new RemoteToken(this, supCorpNo), DataRow.of(
                            "CardNo_", cardNo, "CusCorpNo_", this.getCorpNo()));
            DataValidateException.stopRun(svr2.message(), svr2.isFail());
            //3、让上游供应商更新当前客户的代码
            String downCusCode = dataLink.getString("DownCusCode_");
            // The supplier's customer record is updated only when the card names a downstream
            // customer code.
            if (!"".equals(downCusCode)) {
                DataRow headIn3 = new DataRow();
                headIn3.setValue("CusCorpNo_", this.getCorpNo());// 客户帐套
                headIn3.setValue("DownCusCode_", downCusCode);
                ServiceSign svr3 = CrmServices.ApiCusInfo.updateByCusCode
                        .callRemote(new RemoteToken(this, supCorpNo), headIn3);
                DataValidateException.stopRun(svr3.message(), !svr3.isOk());

            }
            //将上游供应写入当前的供应商信息之中；
            appendSupInfo(supCorpNo);
            tx.commit();
            return true;
        }

    }

    /**
     * Wraps the supplier account in a one-row DataSet and calls the local
     * AppendSupInfoByCusVineCorp service. A result that is not OK becomes a WorkingException
     * carrying the service message, which ends CusLinkActive before commit.
     */
    private void appendSupInfo(String supVineCorp) throws DataValidateException, WorkingException {
        DataSet dataIn = new DataSet();
        dataIn.append();
        dataIn.setValue("SupCode_", supVineCorp);
        ServiceSign svr = ScmServices.TAppSupInfo.AppendSupInfoByCusVineCorp
                .callLocal(this, dataIn);
        if (!svr.isOk())
            throw new WorkingException(svr.dataOut().message());

    }

    /**
     * Sets CusArea_ to NewCusArea_ on every card listed in the body rows, restricted to cards
     * where this account is the supplier. Rows with an empty CardNo_ are skipped, and card numbers
     * owned by other suppliers update nothing.
     */
    public boolean UpdateCusArea() throws WorkingException {
        String CusArea = this.dataIn().head().getString("NewCusArea_");
        if ("".equals(CusArea))
            throw new WorkingException("客户区域不允许为空!");

        // Walks dataIn from its first body row with eof/next, running one update statement per
        // card.
        this.dataIn().first();
        String CardNo;
        while (!this.dataIn().eof()) {
            CardNo = Utils.safeString(this.dataIn().getString("CardNo_"));
            if (!"".equals(CardNo)) {
                String sql = String.format("update %s set CusArea_=N'%s' where CardNo_=N'%s' and SupCode_=N'%s'",
                        "SCMNetAccredit", Utils.safeString(CusArea), CardNo, getCorpNo());
                // Each update runs as its own BatchScript; this method opens no transaction.
                BatchScript bs = new BatchScript(this);
                bs.add(sql);
                bs.exec();
            }
            this.dataIn().next();

        }

        return true;
    }

    //返回国内行政地区名称
    public boolean GetAreaList() {
        // Returns a fixed list of 35 region names, one dataOut row per name in the Code_ field; no
        // input is read.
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
        for (String snap : sl) {
            this.dataOut().append().setValue("Code_", snap);
        }
        return true;
    }

    //生成新的互联卡号
    private String GetNewCardNo() {
        // Builds the next card number as "YG", the two-digit year and a six-digit sequence. The
        // highest existing number with the same four-character prefix is read, and the six
        // characters after that prefix are incremented. For example, a maximum of YGyy000041
        // yields YGyy000042, and a year with no card yet starts at YGyy000001.
        String tmp, ym = "YG";
        ym += new Datetime().format("yy");
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select Max(CardNo_) as CardNo_ from %s where SubString(CardNo_, 1, 4)=N'%s'",
                "SCMNetAccredit", ym);
        cdsTmp.open();
        if (!"".equals(cdsTmp.getString("CardNo_"))) {
            tmp = Utils.copy(cdsTmp.getString("CardNo_"), 5, 6);
            // Prepending six zeros and then keeping the last six characters pads the number: 42
            // becomes "00000042", and the final copy keeps "000042".
            tmp = "000000" + Utils.intToStr(Integer.parseInt(tmp) + 1);
        } else
            tmp = "000001";
        return ym + Utils.copy(tmp, tmp.length() - 5, 6);
    }

    //1.由供应商操作，已生效的互联关系，客户建立下游连接；
    public boolean SetCusLink() throws DataValidateException {
        // Supplier side: sets, replaces or clears the downstream customer code of a card. It
        // checks the card, the customer level, and that the new code is not used by another card
        // of this account. It then clears VineCorp_ on the old customer record, links the new
        // record to the card's customer account, and stores the new code on the central card. An
        // empty new code only unlinks.
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            DataValidateException.stopRun("互联卡号不允许为空", !headIn.hasValue("CardNo_"));
            DataSet cdsLink;
            String cardNo = headIn.getString("CardNo_");
            ServiceSign svr1 = AdminServices.ApiLinkCard.getLinkCardByCardNo
                    .callRemote(new CenterToken(this),
                            DataRow.of("CardNo_", cardNo));
            DataValidateException.stopRun(svr1.dataOut().message(), svr1.isFail());
            cdsLink = svr1.dataOut();
            DataValidateException.stopRun("互联卡号不存在", cdsLink.eof());
            // A level of 3 or more rejects the request, the same rule Append applies.
            DataValidateException.stopRun("仅企业用户可以设置互联客户",
                    cdsLink.getInt("CusUPLevel_") >= 3);

            String new_downCusCode = headIn.getString("DownCusCode_");
            //判断客户代码是否被其他互联卡占用；

            if (!"".equals(new_downCusCode)) {
                ServiceSign svr2 = AdminServices.ApiLinkCard.getLinkByDownCusCode
                        .callRemote(new CenterToken(this), DataRow.of(
                                "DownCusCode_", new_downCusCode,
                                "SupCorpNo_", this.getCorpNo(),
                                "CardNo_", cardNo));
                DataValidateException.stopRun(svr2.dataOut().message(), svr2.isFail());
                DataSet ds4 = svr2.dataOut();
                if (!ds4.eof())
                    return fail(String.format("当前客户已和其他互联卡连接，连接卡为 %s, 请确认!", ds4.getString("CardNo_")));
            }
            String old_downCusCode = cdsLink.getString("DownCusCode_");
            // Setting the same code again is rejected; this also stops a request where both the
            // old and the new code are empty.
            DataValidateException.stopRun("新旧客户代码一样，不需要重复设置客户", old_downCusCode.equals(new_downCusCode));

            //删除原来的客户对应的VineCorp_;
            if (!"".equals(old_downCusCode)) {
                BuildQuery f2 = new BuildQuery(this);
                f2.byField("CorpNo_", this.getCorpNo());
                // Reads the old code from the card, the same value as old_downCusCode.
                f2.byField("Code_", cdsLink.getString("DownCusCode_"));
                f2.add("select * from %s", "cusinfo");
                DataSet ds2 = f2.open();
                DataValidateException.stopRun("旧的客户代码不存在，请核查", ds2.eof());
                ds2.edit();
                ds2.setValue("VineCorp_", null);
                ds2.post();
            }
            if (!"".equals(new_downCusCode)) {
                BuildQuery f2 = new BuildQuery(this);
                f2.byField("CorpNo_", this.getCorpNo());
                f2.byField("Code_", new_downCusCode);
                f2.add("select * from %s", "cusinfo");
                DataSet ds2 = f2.open();
                DataValidateException.stopRun("找不到客户资料，无法更新", ds2.eof());
                // 更新客户对应的VineCorp_；
                String cusCorpNo = cdsLink.getString("CusCode_");
                // The card must already have a customer account, because that account becomes the
                // customer record's VineCorp_ and the target of the calls below.
                DataValidateException.stopRun("互联卡未设置下游帐套，无法设置客户信息",
                        "".equals(cusCorpNo));
                ds2.edit();
                ds2.setValue("VineCorp_", cusCorpNo);
                ds2.post();
                if (!"".equals(cusCorpNo)) {
                    //让下游客户，将此上游供应商添加到上游列表
                    cusAppendSup(cusCorpNo);
                    // 将在途订单的客户代码也更新上
                    updateTranDE(cusCorpNo, new_downCusCode);
                }
            }

            //更新互联卡对应的客户代码；
            ServiceSign svr3 = AdminServices.ApiLinkCard.updateDownCusCode
                    .callRemote(new CenterToken(this), DataRow.of(
                            "CardNo_", cardNo,
                            "DownCusCode_", new_downCusCode));
            DataValidateException.stopRun(svr3.dataOut().message(), svr3.isFail());
            tx.commit();
            return true;
        }

    }

    /**
     * Rewrites CusCode_ on every TranDEH row of this account that belongs to the customer account.
     * There is no status filter, so rows of every status are changed.
     */
    private void updateTranDE(String cusCorpNo, String downCusCode) {
        BatchScript script = new BatchScript(this);
        script.add("update %s set CusCode_='%s'", "TranDEH", Utils.safeString(downCusCode));
        script.add("where CorpNo_='%s' and CusCorpNo_='%s'", this.getCorpNo(), Utils.safeString(cusCorpNo));
        script.exec();
    }

    /**
     * Asks the customer account, via RemoteToken, to add this account to its supplier list; a
     * result that is not OK stops SetCusLink before commit.
     */
    private void cusAppendSup(String cusCorpNo) throws DataValidateException {
        ServiceSign svr = ScmServices.ApiSupInfo.cusAppendSup
                .callRemote(new RemoteToken(this, cusCorpNo),
                        DataRow.of("SupCorpNo_", this.getCorpNo()));
        DataValidateException.stopRun(svr.message(), !svr.isOk());
    }

    //2.由客户操作，设置上游供应商的连接；
    public boolean SetSupLink() throws DataValidateException, WorkingException {
        // Customer side: sets, replaces or clears the card's upstream supplier code, which must
        // not be used by another card of this account. When the code equals the card's current
        // value, the method returns true without any write. Otherwise the old supplier record
        // loses its VineCorp_, the new one gets the card's supplier account, and the central card
        // is updated. For a card that is not final, the supplier is also asked to update its
        // customer record.
        String cardNo = this.dataIn().head().getString("CardNo_");
        if ("".equals(cardNo))
            throw new WorkingException("互联卡号不允许为空！");
        String upSupCode = this.dataIn().head().getString("UpSupCode_");
        //判断输入的卡号是否有效；
        DataSet cdsLink;
        ServiceSign svr1 = AdminServices.ApiLinkCard.getLinkCardByCardNo
                .callRemote(new CenterToken(this),
                        DataRow.of("CardNo_", cardNo));
        DataValidateException.stopRun(svr1.dataOut().message(), svr1.isFail());
        cdsLink = svr1.dataOut();
        if (cdsLink.eof())
            return fail("输入的卡号不存在, 请确认!");
        //判断当前供应商是否已和其他的连接器连接
        if (!"".equals(upSupCode)) {
            ServiceSign svr2 = AdminServices.ApiLinkCard.getLinkByUpSupCode
                    .callRemote(new CenterToken(this), DataRow.of(
                            "UpSupCode_", upSupCode,
                            "CusCorpNo_", this.getCorpNo(),
                            "CardNo_", cardNo));
            DataValidateException.stopRun(svr2.dataOut().message(), svr2.isFail());
            DataSet ds4 = svr2.dataOut();
            if (!ds4.eof())
                return fail(String.format("当前供应商已和其他互联卡连接，连接卡为 %s, 请确认!",
                        ds4.getString("CardNo_")));
        }
        // 如果新的供应商和原来的供应商一样，就不要再执行后续操作；
        if (cdsLink.getString("UpSupCode_").equals(upSupCode))
            return true;
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn;
            //如果原来的UpSupCode_不为空，更新原来的SupInfo的VineCorp_为空
            if (!"".equals(cdsLink.getString("UpSupCode_"))) {
                String supCode = cdsLink.getString("UpSupCode_");
                // EntityOne.open is keyed by the supplier code; a missing record fails the request
                // and returns before commit.
                EntityOne<SupInfoEntity> cdsSup = EntityOne.open(this, SupInfoEntity.class, supCode);
                if (cdsSup.isEmpty())
                    return fail("供应商代码不存在请核查！");
                cdsSup.update(item -> item.setVineCorp_(null));
            }
            //更新上游供应商对应的帐套
            if (!"".equals(upSupCode)) {
                EntityOne<SupInfoEntity> cdsSup = EntityOne.open(this, SupInfoEntity.class, upSupCode);
                if (cdsSup.isEmpty())
                    return fail("上游供应商输入错误，请核查！");
                cdsSup.update(item -> item.setVineCorp_(cdsLink.getString("SupCode_")));
            }
            //修改卡对应的供应代码
            ServiceSign svr3 = AdminServices.ApiLinkCard.updateUpSupCode
                    .callRemote(new CenterToken(this), DataRow.of(
                            "CardNo_", cardNo,
                            "UpSupCode_", upSupCode));
            DataValidateException.stopRun(svr3.dataOut().message(), svr3.isFail());
            // The notice is sent only when Final_ is false on the card as read before this update.
            if (!cdsLink.getBoolean("Final_")) {
                //通知上游供应商更新客户信息
                String supCorpNo = cdsLink.getString("SupCode_");
                headIn = new DataRow();
                headIn.setValue("DownCusCode_", cdsLink.getString("DownCusCode_"));
                headIn.setValue("CusCorpNo_", this.getCorpNo());
                ServiceSign svr4 = CrmServices.ApiCusInfo.updateByCusCode
                        .callRemote(new RemoteToken(this, supCorpNo),
                                headIn);
                DataValidateException.stopRun(svr4.message(), !svr4.isOk());
            }
            tx.commit();
            return true;
        }
    }

    /**
     * Counts TranDEH rows between this account and the card's customer account, one result row per
     * year-month, with separate counts for status 1, 0 and -1. For example, three rows in one
     * month with statuses 1, 1 and -1 give Effect_ 2, Draft_ 0 and Cancel_ 1.
     */
    public boolean getdeInfo() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        String linkCard = headIn.getString("LinkCard_");
        DataValidateException.stopRun("互联卡号不允许为空", "".equals(linkCard));
        ServiceSign svr = AdminServices.ApiLinkCard.getLinkBySupCodeCardNo
                .callRemote(new CenterToken(this), DataRow.of("CardNo_", linkCard));
        DataValidateException.stopRun(svr.dataOut().message(), svr.isFail());
        DataSet cdsLink = svr.dataOut();
        DataValidateException.stopRun("找不到互联卡号", cdsLink.eof());
        String cusCorpNo = cdsLink.getString("CusCode_");
        DataSet dataOut = this.dataOut();

        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo()); //指定公司
        f.byField("CusCorpNo_", cusCorpNo);
        // extract(year_month) gives a yyyymm number, so YMFrom_ and YMTo_ are compared against
        // values in that form.
        f.byBetween("extract(year_month from TBDate_) ", headIn.getString("YMFrom_")
                , headIn.getString("YMTo_"));         //日期
        f.add("select extract(year_month from TBDate_) as YM_,");
        f.add("sum(case when Status_=1 then 1 else 0 end) as Effect_,");
        f.add("sum(case when Status_=0 then 1 else 0 end) as Draft_,");
        f.add("sum(case when Status_=-1 then 1 else 0 end) as Cancel_");
        f.add("from %s", "TranDEH");
        // The group clause is passed as order text so it lands after the where conditions; the
        // groups themselves are not explicitly sorted.
        f.setOrderText("group by YM_");

        MysqlQuery cdsTmp = f.open();
        dataOut.appendDataSet(cdsTmp);

        return true;
    }

    // 定制下载，连接未登录企业的客户列表
    public DataSet downloadCusNotLogin(IHandle handle, DataRow headIn) {
        // Lists this handle's active customer records that carry a linked account. Only records
        // whose account is in OurInfoList with status 1 are kept, and Status_, CorpNo_,
        // ShortName_, Contact_, Tel_, AppUser_ and AppDate_ are filled from that account. headIn
        // is not read.
        MysqlQuery query = new MysqlQuery(this);
        query.add("select Code_,VineCorp_ from %s", "cusinfo");
        query.addWhere()
                .eq("CorpNo_", handle.getCorpNo())
                .eq("Disable_", false)
                .neq("VineCorp_", "") //过滤下游代码为空的记录
                .isNull("VineCorp_", false).build();
        query.openReadonly().disableStorage();
        while (query.fetch()) {
            Optional<OurInfoEntity> optional = OurInfoList.get(query.getString("VineCorp_"));
            if (optional.isEmpty()) {
                query.delete();
                continue;
            }
            OurInfoEntity ourInfoEntity = optional.get();
            // Accounts with any status other than 1 are dropped, just like accounts missing from
            // the list.
            if (ourInfoEntity.getStatus_() != 1) {
                query.delete();
                continue;
            }
            query.setValue("Status_", 1)
                    .setValue("CorpNo_", query.getString("VineCorp_"));
            query.setValue("ShortName_", ourInfoEntity.getShortName_());
            query.setValue("Contact_", ourInfoEntity.getContact_())
                    .setValue("Tel_", ourInfoEntity.getTel_());
            query.setValue("AppUser_", ourInfoEntity.getAppUser_())
                    .setValue("AppDate_", ourInfoEntity.getAppDate_());
        }
        return query.setState(1).disableStorage();
    }

    // 下载已注册的互联客户，企业登录使用时间
    public DataSet downloadCusUseClient(IHandle handle, DataRow headIn) {
        // 从客户资料中取出互联的客户
        MysqlQuery query = new MysqlQuery(handle);
        // Lists this handle's active customer records that carry a linked account. Only records
        // whose account is in OurInfoList and matches the fixed industry code below are kept. Each
        // kept row gets CorpNo_, ShortName_ and the UseClient value from the central login data.
        // headIn is not read.
        query.add("select Code_,ShortName_ as CusName_,SalesCode_,VineCorp_");
        query.add("from %s", "cusinfo");
        query.addWhere()
                .eq("CorpNo_", handle.getCorpNo())
                .eq("Disable_", false)
                .neq("VineCorp_", "") //过滤下游代码为空的记录
                .isNull("VineCorp_", false).build();
        query.openReadonly().disableStorage();
        // 从admin服务中获取企业的登录信息
        ServiceSign svr = AdminServices.TAppOurInfo.getCorpLoginClient.callRemote(new CenterToken(handle));
        DataSet dataOut = svr.dataOut();
        // 过滤未注册及非指定行业的企业，同步登录信息
        while (query.fetch()) {
            Optional<OurInfoEntity> optional = OurInfoList.get(query.getString("VineCorp_"));
            if (optional.isEmpty()) {
                query.delete();
                continue;
            }
            // 非指定行业的企业删除
            if (!"YJ003".equals(optional.get().getIndustryCode_())) {
                query.delete();
                continue;
            }
            query.setValue("ShortName_", optional.get().getShortName_());
            query.setValue("CorpNo_", query.getString("VineCorp_"));
            // A customer whose account has no entry in the login data gets no UseClient value.
            if (dataOut.locate("CorpNo_", query.getString("VineCorp_")))
                query.setValue("UseClient", dataOut.getString("UseClient"));
        }
        return query.setState(1).disableStorage();
    }
}
