/*
 * Manages link cards between two corporations, one acting as supplier and one as customer, stored
 * as SCMNetAccredit rows keyed by CardNo_. A request can start from either side. The supplier
 * searches with searchLinkCus and creates a card with createApply or appendAppLy, putting its own
 * customer code in DownCusCode_. The customer does the mirror with searchLinkSup and
 * createApplyToSup, putting its supplier code in UpSupCode_. The other party lists pending cards
 * with getApplyList or getApplyNum and accepts with agreeApply or agreeApplySup, which fill in the
 * missing code and tie its local customer or supplier record to the partner corp; the cancel
 * methods and updateFinal withdraw or switch a card.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.ISystemTable;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.other.CorpNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.ErpServer;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.services.options.user.EasyDefault;
import site.obvoro.common.finance.entity.CurrencyHeadEntity;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.crm.services.SvrLinkCard2;
import site.obvoro.common.crm.services.TAppCusInfo;
import site.obvoro.common.menus.utils.CusMenus;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.csp.api.ApiApplyLink;
import site.obvoro.csp.api.ApiLinkCard;
import site.obvoro.csp.api.ApiUserOption;
import site.obvoro.csp.api.CspServer;
import site.obvoro.trade.api.ApiCusInfo;
import site.obvoro.trade.api.ApiSupInfo;

@LastModified(name = "李明", date = "2023-10-27")
@Component
@Scope("prototype")
public class SvrApplyLink implements ApiApplyLink {
    private static Logger log = LoggerFactory.getLogger(SvrApplyLink.class);
    @Autowired
    public ISystemTable systemTable;
    @Autowired
    private OurInfoList ourInfoList;

    /**
     * Supplier-side search for a customer corp to link: an existing pending card wins, otherwise
     * candidate corps are listed.
     */
    public DataSet searchLinkCus(IHandle handle, DataRow headIn) {
        if (!headIn.hasValue("CusCode_"))
            return new DataSet().setMessage(Lang.as("客户代码不能为空！")); 
        MysqlQuery cdsLink = new MysqlQuery(handle);
        cdsLink.add("select * from %s", "SCMNetAccredit");
        // Finds a non-final card where the caller is the supplier and DownCusCode_ is the caller's
        // own code for this customer.
        cdsLink.addWhere().eq("SupCode_", handle.getCorpNo()).eq("DownCusCode_", headIn.getString("CusCode_")).build();
        cdsLink.add("and Final_=false");
        cdsLink.open();
        DataSet dataOut = new DataSet();
        if (!cdsLink.eof()) {
            String corpNo = cdsLink.getString("CusCode_");
            // The partner corp is the card's CusCode_; copying it into CorpNo_ lets callers read
            // the same column in both result shapes.
            cdsLink.setValue("ShortName_", this.ourInfoList.getShortName(corpNo));
            cdsLink.setValue("CorpNo_", corpNo);
            dataOut.appendDataSet(cdsLink);
            return dataOut.setOk();
        } 
        // No pending card, so the book info table is searched, by corp number if given, otherwise
        // by phone.
        BuildQuery f = new BuildQuery(handle);
        if (headIn.hasValue("CorpNo_")) {
            f.byField("oi.CorpNo_", headIn.getString("CorpNo_"));
        } else {
            if (!headIn.hasValue("Mobile_"))
                return new DataSet().setMessage(Lang.as("手机号不能为空！")); 
            String mobile = headIn.getString("Mobile_");
            // The phone is matched against both ManagerPhone_ and Tel_, so a corp matches through
            // either number.
            f.byLink(new String[] { "oi.ManagerPhone_", "oi.Tel_" }, mobile);
        } 
        // Customers may be found in status 1 or 2, while searchLinkSup accepts only status 2.
        f.byParam("oi.Status_ in(1,2)");
        f.add("select oi.*,s.CardNo_,s.Final_ from %s oi", this.systemTable.getBookInfo());
        // The left join keeps every candidate corp; CardNo_ and Final_ are filled only where a
        // card already links the caller as supplier to that corp.
        f.add("left join %s s on s.SupCode_='%s' and s.CusCode_=oi.corpno_", "SCMNetAccredit", handle.getCorpNo());
        dataOut.appendDataSet(f.open());
        return dataOut.setOk();
    }


    @Override
    public DataSet searchLinkSup(IHandle handle, DataRow headIn) {
        DataSet dataOut = new DataSet();
        MysqlQuery cdsLink = new MysqlQuery(handle);
        cdsLink.add("select * from %s", "SCMNetAccredit");
        cdsLink.addWhere().eq("CusCode_", handle.getCorpNo()).eq("UpSupCode_", headIn.getString("SupCode_")).build();
        cdsLink.add("and Final_=false");
        cdsLink.open();
        if (!cdsLink.eof()) {
            // Here the partner corp is the card's SupCode_.
            String corpNo = cdsLink.getString("SupCode_");
            cdsLink.setValue("ShortName_", this.ourInfoList.getShortName(corpNo));
            cdsLink.setValue("CorpNo_", corpNo);
            dataOut.appendDataSet(cdsLink);
            return dataOut.setOk();
        }


        BuildQuery f = new BuildQuery(handle);

        f.byField("oi.Status_", 2);
        // Phone matching is used whenever CorpNo_ is absent; unlike searchLinkCus there is no
        // separate empty-phone check.
        if (headIn.hasValue("CorpNo_")) {
            f.byField("oi.CorpNo_", headIn.getString("CorpNo_"));
        } else {
            f.byLink(new String[] { "oi.ManagerPhone_", "oi.Tel_" }, headIn.getString("Mobile_"));
        }
        f.add("select oi.*,s.CardNo_,s.Final_ from %s oi", this.systemTable.getBookInfo());
        // Joins cards where the caller is the customer and each candidate is the supplier.
        f.add("left join %s s on s.CusCode_='%s' and s.SupCode_=oi.corpNo_", "SCMNetAccredit", handle.getCorpNo());
        dataOut.appendDataSet(f.open());
        return dataOut.setOk();
    }


    /**
     * Reports whether a card exists from the caller as supplier to the given customer code, final
     * or not.
     */
    public DataSet getLinkStatus(IHandle handle, DataRow headIn) {
        MysqlQuery cdsLink = new MysqlQuery(handle);
        cdsLink.add("select * from %s", "SCMNetAccredit");
        cdsLink.addWhere().eq("SupCode_", handle.getCorpNo()).eq("DownCusCode_", headIn.getString("CusCode_")).build();
        cdsLink.open();
        DataSet dataOut = new DataSet();
        if (!cdsLink.eof()) {
            dataOut.head().setValue("Final_", cdsLink.getBoolean("Final_"));
            dataOut.head().setValue("CardNo_", cdsLink.getString("CardNo_"));
            dataOut.head().setValue("UpSupCode_", cdsLink.getString("UpSupCode_"));
        } else {
            // With no card, Final_ is still set to false so callers can always read it; CardNo_
            // and UpSupCode_ stay unset.
            dataOut.head().setValue("Final_", false);
        }
        // Set after both branches from the same eof test, so ExistLink is true exactly when the
        // other head fields came from a card.
        dataOut.head().setValue("ExistLink", !cdsLink.eof());
        return dataOut.setOk();
    }


    @Override
    public DataSet getStatusFromCusToSup(IHandle handle, DataRow headIn) {
        MysqlQuery cdsLink = new MysqlQuery(handle);
        cdsLink.add("select * from %s", "SCMNetAccredit");
        cdsLink.addWhere().eq("CusCode_", handle.getCorpNo()).eq("UpSupCode_", headIn.getString("SupCode_")).build();
        cdsLink.open();
        DataSet dataOut = new DataSet();
        if (!cdsLink.eof()) {
            dataOut.head().setValue("Final_", cdsLink.getBoolean("Final_"));
            dataOut.head().setValue("CardNo_", cdsLink.getString("CardNo_"));
            dataOut.head().setValue("DownCusCode_", cdsLink.getString("DownCusCode_"));
        } else {
            dataOut.head().setValue("Final_", false);
        }
        dataOut.head().setValue("ExistLink", !cdsLink.eof());
        return dataOut.setOk();
    }



    /**
     * Supplier-side entry point: the card is written through the central server, then optionally
     * synced to the customer.
     */
    public DataSet createApply(IHandle handle, DataRow headIn) {
        try (Transaction tx = new Transaction(handle)) {
            // The remote appendAppLy result is unwrapped with elseThrow, so a failed append leaves
            // this method with an exception rather than a message.
            DataSet dataOut = CspServer.target(ApiApplyLink.class).appendAppLy(handle, headIn).elseThrow();
            String cardNo = dataOut.head().getString("CardNo_");
            String corpNo = headIn.getString("CorpNo_");
            // The industry code belongs to the target customer corp, not the caller.
            String industryCode = this.ourInfoList.getIndustryCode(corpNo);
            // Only customers with industry code YJ003 are linked immediately through connecteSyn;
            // all others wait for agreeApply.
            if ("YJ003".equals(industryCode)) {
                try {
                    connecteSyn(handle, headIn, cardNo);
                } catch (DataValidateException | WorkingException e) {
                    log.error(e.getMessage(), e);
                    // A sync failure returns its message before commit, so the commit below runs
                    // only when the sync passed or was skipped.
                    return new DataSet().setMessage(e.getMessage());
                } 
            } 
            tx.commit();

            return new DataSet().setOk();
        }
    }


    @Override
    public DataSet appendAppLy(IHandle handle, DataRow headIn) {
        MysqlQuery cdsLink = new MysqlQuery(handle);
        cdsLink.add("select * from %s", "SCMNetAccredit");
        cdsLink.add("where SupCode_='%s'", handle.getCorpNo());
        // A blank card (no customer, not final) left by cancelApply is reused instead of adding
        // another row.
        cdsLink.add("and DownCusCode_='' and CusCode_='' and Final_=false");
        cdsLink.open();
        SvrLinkCard2 appLink = SpringBean.get(SvrLinkCard2.class);
        DataRow appHeadIn = new DataRow();
        DataSet dataOut;
        try {
            // No blank card: a new one is appended through SvrLinkCard2.
            if (cdsLink.eof()) {
                appHeadIn.setValue("CusCode_", headIn.getString("CorpNo_"));
                appHeadIn.setValue("SupCode_", handle.getCorpNo());
                appHeadIn.setValue("CardType_", 0);
                appHeadIn.setValue("Final_", false);
                // The end date is 1188 months, or 99 years, after today.
                appHeadIn.setValue("AccEndDate_", (new FastDate())

                        .inc(Datetime.DateType.Month, 1188));
                appHeadIn.setValue("CusUPLevel_", 2);
                // CorpNo_ in the input is the customer corp and CusCode_ is the caller's own code
                // for that customer.
                appHeadIn.setValue("DownCusCode_", headIn.getString("CusCode_"));
                appHeadIn.setValue("Remark_", Lang.as("互联申请自动建立"));
                dataOut = appLink.Append(handle, appHeadIn);
                DataValidateException.stopRun(dataOut.message(), dataOut.isFail());
            } else {
                appHeadIn.setValue("CardNo_", cdsLink.getString("CardNo_"));
                appHeadIn.setValue("CusCode_", headIn.getString("CorpNo_"));
                appHeadIn.setValue("DownCusCode_", headIn.getString("CusCode_"));
                dataOut = appLink.Modify(handle, appHeadIn);
                DataValidateException.stopRun(dataOut.message(), dataOut.isFail());
            }
        } catch (DataValidateException e) {
            log.error(e.getMessage(), e);
            return new DataSet().setMessage(e.getMessage());
        }

        DataSet result = new DataSet();
        // Only the card number is returned; createApply reads it to drive connecteSyn.
        result.head().setValue("CardNo_", dataOut.head().getString("CardNo_"));
        return result.setOk();
    }


    @Override
    public DataSet createApplyToSup(IHandle handle, DataRow headIn) {
        DataSet result = new DataSet();
        MysqlQuery cdsLink = new MysqlQuery(handle);
        cdsLink.add("select * from %s", "SCMNetAccredit");
        cdsLink.add("where CusCode_='%s'", handle.getCorpNo());
        cdsLink.add("and UpSupCode_='' and SupCode_='' and Final_=false");
        cdsLink.open();
        SvrLinkCard2 appLink = SpringBean.get(SvrLinkCard2.class);
        DataRow appHeadIn = new DataRow();
        DataSet dataOut;
        try {
            if (cdsLink.eof()) {
                appHeadIn.setValue("CusCode_", handle.getCorpNo());
                // Here CorpNo_ is the supplier corp and SupCode_ is the caller's own code for that
                // supplier.
                appHeadIn.setValue("SupCode_", headIn.getString("CorpNo_"));
                appHeadIn.setValue("CardType_", 0);
                appHeadIn.setValue("Final_", false);
                appHeadIn.setValue("AccEndDate_", (new FastDate())

                        .inc(Datetime.DateType.Month, 1188));
                appHeadIn.setValue("CusUPLevel_", 2);
                appHeadIn.setValue("UpSupCode_", headIn.getString("SupCode_"));
                appHeadIn.setValue("Remark_", Lang.as("互联申请自动建立"));
                dataOut = appLink.Append(handle, appHeadIn);
                DataValidateException.stopRun(dataOut.message(), dataOut.isFail());
            } else {
                appHeadIn.setValue("CardNo_", cdsLink.getString("CardNo_"));
                appHeadIn.setValue("SupCode_", headIn.getString("CorpNo_"));
                appHeadIn.setValue("UpSupCode_", headIn.getString("SupCode_"));
                dataOut = appLink.Modify(handle, appHeadIn);
                DataValidateException.stopRun(dataOut.message(), dataOut.isFail());
            }
        } catch (DataValidateException e) {
            log.error(e.getMessage(), e);
            return new DataSet().setMessage(e.getMessage());
        }

        result.head().setValue("CardNo_", dataOut.head().getString("CardNo_"));
        return result.setOk();
    }


    /**
     * Withdraws a supplier-side request by blanking CusCode_ and DownCusCode_ on the card.
     */
    public DataSet cancelApply(IHandle handle, DataRow headIn) {
        if (!headIn.hasValue("CardNo_"))
            return new DataSet().setMessage(Lang.as("互联卡号不允许为空！"));
        SvrLinkCard2 appLink = SpringBean.get(SvrLinkCard2.class);
        DataRow appHeadIn = new DataRow();
        appHeadIn.setValue("CardNo_", headIn.getString("CardNo_"));
        // Blanking rather than deleting keeps SupCode_, so the card matches the reuse query in
        // appendAppLy on the next request.
        appHeadIn.setValue("CusCode_", "");
        appHeadIn.setValue("DownCusCode_", "");
        // The Modify result is passed back as is, including any failure message.
        return appLink.Modify(handle, appHeadIn);
    }


    @Override
    public DataSet cancelApplyToSup(IHandle handle, DataRow headIn) {
        DataSet dataOut = new DataSet();
        if (!headIn.hasValue("CardNo_"))
            return new DataSet().setMessage(Lang.as("互联卡号不允许为空！"));
        String cardNo = headIn.getString("CardNo_");
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s", "SCMNetAccredit");
        cdsTmp.addWhere().eq("CardNo_", cardNo).build();
        cdsTmp.open();
        // The card must exist and the caller must be its supplier or its customer; otherwise
        // nothing is deleted.
        if (cdsTmp.eof() || (!handle.getCorpNo().equals(cdsTmp.getString("SupCode_")) && !handle.getCorpNo().equals(cdsTmp.getString("CusCode_"))))
            return (new DataSet()).setMessage(String.format(Lang.as("没有找到此互联卡号 %s ，无法修改！"), cardNo)); 
        cdsTmp.delete();
        return dataOut.setOk();
    }


    @Override
    public DataSet updateFinal(IHandle handle, DataRow headIn) {
        if (!headIn.hasValue("CardNo_"))
            return new DataSet().setMessage(Lang.as("互联卡号不允许为空！"));
        if (!headIn.hasValue("Final_"))
            return new DataSet().setMessage(Lang.as("互联卡状态不允许为空！")); 
        String cardNo = headIn.getString("CardNo_");
        boolean fnl = headIn.getBoolean("Final_");
        MysqlQuery cdsLink = new MysqlQuery(handle);
        cdsLink.add("select * from %s", "SCMNetAccredit");
        cdsLink.addWhere().eq("CardNo_", cardNo).build();
        cdsLink.open();
        // Same party check as cancelApplyToSup: the caller must be SupCode_ or CusCode_ of the
        // card.
        if (cdsLink.eof() || (!handle.getCorpNo().equals(cdsLink.getString("SupCode_")) && !handle.getCorpNo().equals(cdsLink.getString("CusCode_"))))
            return (new DataSet()).setMessage(String.format(Lang.as("卡号【%s】不存在，无法停用互联卡！"), cardNo));
        cdsLink.edit();
        cdsLink.setValue("Final_", fnl);
        cdsLink.post();
        // The history text names the session user, the new state and the card number, and is kept
        // at HistoryLevel.Year1.
        String tempStr = String.format(Lang.as("%s %s了互联卡 %s"), handle.getSession().getUserName(), fnl ? Lang.as("启用") : Lang.as("停用"), cardNo);
        HistoryLevel.Year1.append(handle, tempStr);
        return (new DataSet()).setOk();
    }


    /**
     * Lists pending requests addressed to the caller from both directions in one data set, told
     * apart by IsSup.
     */
    public DataSet getApplyList(IHandle handle) {
        DataSet dataOut = new DataSet();
        MysqlQuery cdsLink = new MysqlQuery(handle);
        cdsLink.add("select lc.*,oi.ShortName_,oi.CorpNo_,oi.Type_ as CorpNoType,oi.Contact_,oi.Tel_ from %s lc", "SCMNetAccredit");
        cdsLink.add("inner join %s oi on oi.CorpNo_=lc.SupCode_", this.systemTable.getBookInfo());
        // First set: the caller is the customer, the supplier has filled DownCusCode_ and
        // UpSupCode_ is still empty, so the supplier asked and the caller has not yet agreed.
        cdsLink.add("where lc.CusCode_='%s' and lc.Final_=false and lc.DownCusCode_<>''", handle.getCorpNo());
        cdsLink.add("and (lc.UpSupCode_='' or lc.UpSupCode_ is null)");
        cdsLink.open();
        while (cdsLink.fetch()) {
            dataOut.append().copyRecord(cdsLink.current(), new String[0]);
            // The flag is set on the row just appended; false marks requests that agreeApply
            // handles.
            dataOut.setValue("IsSup", false);
        } 
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select lc.*,oi.ShortName_,oi.CorpNo_,oi.Type_ as CorpNoType,oi.Contact_,oi.Tel_ from %s lc", "SCMNetAccredit");
        // Joined on CusCode_ so each row shows the requesting customer's corp details.
        cdsTmp.add("inner join %s oi on oi.CorpNo_=lc.CusCode_", this.systemTable.getBookInfo());
        // Second set: the caller is the supplier and only the customer's UpSupCode_ is filled, so
        // these are customer requests for agreeApplySup.
        cdsTmp.add("where lc.SupCode_='%s' and lc.Final_=false and lc.UpSupCode_<>'' ", handle.getCorpNo());
        cdsTmp.add("and (lc.DownCusCode_='' or lc.DownCusCode_ is null)");
        cdsTmp.open();
        while (cdsTmp.fetch()) {
            dataOut.append().copyRecord(cdsTmp.current(), new String[0]);
            dataOut.setValue("IsSup", true);
        } 
        return dataOut.setOk();
    }


    /**
     * Counts the same two groups as getApplyList without loading rows; for example 2 supplier
     * requests and 3 customer requests give ApplyNum 5.
     */
    public DataSet getApplyNum(IHandle handle, DataRow headIn) {
        MysqlQuery cdsLink = new MysqlQuery(handle);
        cdsLink.add("select count(*) as CountSup from %s", "SCMNetAccredit");
        cdsLink.add("where CusCode_='%s' and Final_=false and DownCusCode_<>''", handle.getCorpNo());
        cdsLink.add("and (UpSupCode_='' or UpSupCode_ is null)");
        cdsLink.openReadonly();
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select count(*) as CountCus from %s", "SCMNetAccredit");
        cdsTmp.add("where SupCode_='%s' and Final_=false and UpSupCode_<>'' ", handle.getCorpNo());
        cdsTmp.add("and (DownCusCode_='' or DownCusCode_ is null)");
        cdsTmp.openReadonly();
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("ApplyNum", cdsLink.getInt("CountSup") + cdsTmp.getInt("CountCus"));
        // Returns state 1 instead of calling setOk.
        return dataOut.setState(1);
    }


    /**
     * Customer-side acceptance of a supplier's request; every failure, of any exception type, is
     * caught below and returned as a message.
     */
    public DataSet agreeApply(IHandle handle, DataRow headIn) {
        try {
            try (Transaction tx = new Transaction(handle)) {
                DataValidateException.stopRun(Lang.as("互联卡号不允许为空！"), !headIn.hasValue("CardNo_"));
                String cardNo = headIn.getString("CardNo_");

                // The card is read from the central server, not the local table.
                DataSet cdsLink = CspServer.target(ApiLinkCard.class).getLinkCardByCardNo(handle, DataRow.of("CardNo_", cardNo));
                DataValidateException.stopRun(cdsLink.message(), cdsLink.isFail());
                DataValidateException.stopRun(String.format(Lang.as("卡号【%s】不存在，无法同意互联！"), cardNo), cdsLink
                        .eof());

                String supCorpNo = cdsLink.getString("SupCode_");
                // Creates or finds this corp's supplier record for the card's supplier corp;
                // SupCode_ in the reply is that record's local code.
                DataSet dataOut = SpringBean.get(ApiSupInfo.class).cusAppendSup(handle, DataRow.of("SupCorpNo_", supCorpNo)).elseThrow();
                String supCode = dataOut.head().getString("SupCode_");
                // Writing the local supplier code into UpSupCode_ fills the customer side of the
                // card.
                DataSet svr2 = CspServer.target(ApiLinkCard.class).updateUpSupCode(handle, DataRow.of("CardNo_", cardNo, "UpSupCode_", supCode));


                DataValidateException.stopRun(svr2.message(), svr2.isFail());




                // The supplier record must now exist locally; if not, SupNotFindException is
                // thrown and caught as a message.
                EntityOne<SupInfoEntity> cdsSup = EntityOne.open(handle, SupInfoEntity.class, new String[] { supCode }).isEmptyThrow(() -> new SupNotFindException(supCode));
                // VineCorp_ ties the local supplier record to the supplier's corp number.
                cdsSup.update(item -> item.setVineCorp_(supCorpNo));

                DataRow headIn3 = new DataRow();
                headIn3.setValue("DownCusCode_", cdsLink.getString("DownCusCode_"));
                headIn3.setValue("CusCorpNo_", handle.getCorpNo());
                // Runs on the supplier corp's server to tie its customer record, named by
                // DownCusCode_, to this corp.
                DataSet svr3 = ErpServer.target(ApiCusInfo.class, supCorpNo).updateByCusCode(handle, headIn3);

                DataValidateException.stopRun(svr3.message(), !svr3.isOk());

                // Commit is reached only after the remote updates and the local supplier change
                // have all succeeded.
                tx.commit();
                DataSet dataSet = new DataSet();
                // The supplier's short name is returned for display.
                dataSet.append().setValue("ShortName_", cdsSup.get().getShortName_());
                return dataSet.setOk();
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return new DataSet().setMessage(e.getMessage());
        }
    }


    @Override
    public DataSet agreeApplySup(IHandle handle, DataRow headIn) {
        DataSet dataOut = new DataSet();
        try (Transaction tx = new Transaction(handle)) {
            String tmpStr;
            DataValidateException.stopRun(Lang.as("互联卡号不允许为空！"), !headIn.hasValue("CardNo_"));
            String cardNo = headIn.getString("CardNo_");
            DataSet cdsLink = CspServer.target(ApiLinkCard.class).getLinkCardByCardNo(handle, DataRow.of("CardNo_", cardNo));
            DataValidateException.stopRun(cdsLink.message(), cdsLink.isFail());
            // Fails when the card is missing or the caller is neither its supplier nor its
            // customer.
            DataValidateException.stopRun(String.format(Lang.as("卡号【%s】不存在，无法同意互联！"), cardNo), cdsLink
                    .eof() || (!handle.getCorpNo().equals(cdsLink.getString("SupCode_")) && !handle.getCorpNo().equals(cdsLink.getString("CusCode_"))));
            // UpSupCode_ is the customer's own code for this supplier, set when the customer
            // applied.
            String supCode = cdsLink.getString("UpSupCode_");
            String cusCorpNo = cdsLink.getString("CusCode_");

            // On the customer corp's server, that supplier record is tied to the caller's corp
            // through VineCorp_.
            DataSet svrSup = ErpServer.target(ApiSupInfo.class, cusCorpNo).updateVineCorp(handle, DataRow.of("SupCode_", supCode, "SupCorpNo_", handle
                    .getCorpNo()));
            DataValidateException.stopRun(svrSup.message(), svrSup.isFail());

            String downCusCode = headIn.getString("DownCusCode_");
            String cusName = "";
            // With DownCusCode_ given, an existing customer record is linked; otherwise a new
            // customer record is created from the requester's corp details.
            if (headIn.hasValue("DownCusCode_")) {
                MysqlQuery cdsCus = new MysqlQuery(handle);
                cdsCus.add("select * from %s", "cusinfo");
                cdsCus.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("Code_", downCusCode).build();
                cdsCus.open();
                tmpStr = String.format(Lang.as("【%s】的客户资料中不存在代码为【%s】的资料"), handle.getCorpNo(), downCusCode);
                // The given code must already exist among the caller's customers.
                DataValidateException.stopRun(tmpStr, cdsCus.eof());
                cdsCus.edit();
                cdsCus.setValue("VineCorp_", cusCorpNo);
                cdsCus.post();
                cusName = cdsCus.getString("ShortName_");
            } else {

                // Fails with CorpNotFindException when the requesting corp is not in the corp
                // list.
                OurInfoEntity bookInfo = this.ourInfoList.get(cusCorpNo).orElseThrow(() -> new CorpNotFindException(cusCorpNo));
                TAppCusInfo app = Application.getBean(handle, TAppCusInfo.class);
                DataRow headIn2 = app.dataIn().head();
                headIn2.setValue("ShortName_", bookInfo.getShortName_());
                headIn2.setValue("Name_", bookInfo.getName_());
                headIn2.setValue("Contact_", bookInfo.getContact_());
                headIn2.setValue("Mobile_", bookInfo.getManagerPhone_());
                headIn2.setValue("Tel1_", bookInfo.getTel_());
                headIn2.setValue("Fax_", bookInfo.getFax_());
                headIn2.setValue("Email_", bookInfo.getCorpMailbox_());
                headIn2.setValue("InitAmount_", 0);
                headIn2.setValue("Remark_", "");
                headIn2.setValue("OutUPLevel_", 2);
                headIn2.setValue("Discount_", 1);
                // The new customer record is created with Final_ true.
                headIn2.setValue("Final_", true);
                headIn2.setValue("Area1_", "");
                headIn2.setValue("Area2_", "");
                headIn2.setValue("Area3_", "");
                headIn2.setValue("Area4_", "");
                headIn2.setValue("Area5_", bookInfo.getAddress_());
                headIn2.setValue("SalesMode_", 0);
                headIn2.setValue("SalesArea_", "");
                headIn2.setValue("VineCorp_", cusCorpNo);

                // Without the currency rate menu, make sure a default currency exists
                if (!CusMenus.isOrderMenu(handle, "FrmCurrencyRate")) {
                    EntityMany<CurrencyHeadEntity> entity = EntityMany.open(handle, CurrencyHeadEntity.class, (Consumer<SqlWhere>) where -> {
                                where.eq("Disable_", 0);
                                where.eq("Default_", 1);
                            });
                    // Only when no enabled default currency is found is a CNY default inserted.
                    if (entity.isEmpty()) {
                        entity.insert(item -> {
                                    item.setCorpNo_(handle.getCorpNo());
                                    item.setCode_("CNY");
                                    item.setName_("CNY");
                                    item.setPoint_(2);
                                    item.setDisable_(false);
                                    item.setDefault_(true);
                                    item.setRemark_("");
                                    item.setNewRate_(0.0D);
                                });
                        CurrencyRate.del(handle);
                    }
                }

                // The customer's currency is taken from the requesting corp's details.
                headIn2.setValue("Currency_", bookInfo.getCurrency_());
                headIn2.setValue("GetLastUP_", false);
                // Append reports failure by returning false, and its message is then thrown.
                DataValidateException.stopRun(app.message(), !app.Append());
                // Either way, downCusCode and cusName end up naming the customer record linked to
                // this card.
                downCusCode = app.dataOut().head().getString("Code_");
                cusName = app.dataOut().head().getString("ShortName_");
            }
            // Writing DownCusCode_ with Final_ true completes both sides of the card.
            DataSet svrUpLink = CspServer.target(ApiLinkCard.class).updateDownCusCode(handle, DataRow.of("CardNo_", cardNo, "DownCusCode_", downCusCode, "Final_", true));

            DataValidateException.stopRun(svrUpLink.message(), svrUpLink.isFail());

            // The local transaction is committed only after the remote card update succeeds.
            tx.commit();
            dataOut.head().setValue("ShortName_", cusName);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return new DataSet().setMessage(e.getMessage());
        }
        return dataOut.setOk();
    }


    // Registers this corp as supplier at the customer, links the card and sets the customer's default supplier
    private void connecteSyn(IHandle handle, DataRow headIn, String cardNo) throws DataValidateException, WorkingException {
        // cardNo comes from the central append in createApply, so an empty value means that reply
        // had no card number.
        DataValidateException.stopRun(Lang.as("互联卡号不允许为空！"), Utils.isEmpty(cardNo));
        String cusCorpNo = headIn.getString("CorpNo_");
        String supCorpNo = handle.getCorpNo();
        // The card must exist on the central server before any partner data is touched.
        DataSet cdsLink = CspServer.target(ApiLinkCard.class).getLinkCardByCardNo(handle, DataRow.of("CardNo_", cardNo));
        DataValidateException.stopRun(cdsLink.message(), cdsLink.isFail());
        DataValidateException.stopRun(String.format(Lang.as("卡号【%s】不存在，无法同意互联！"), cardNo), cdsLink
                .eof());

        // Runs on the customer corp's server, so the supplier record is created in the customer's
        // data; elseThrow turns a failure into an exception.
        DataSet dataOut = ErpServer.target(ApiSupInfo.class, cusCorpNo).cusAppendSup(handle, DataRow.of("SupCorpNo_", supCorpNo)).elseThrow();
        String supCode = dataOut.head().getString("SupCode_");
        // The customer's new supplier code is written into UpSupCode_, as agreeApply would have
        // done.
        DataSet svr2 = CspServer.target(ApiLinkCard.class).updateUpSupCode(handle, DataRow.of("CardNo_", cardNo, "UpSupCode_", supCode));


        DataValidateException.stopRun(svr2.message(), svr2.isFail());

        // Runs locally, tying the caller's customer record (the card's DownCusCode_) to the
        // customer corp.
        DataSet svr3 = SpringBean.get(ApiCusInfo.class).updateByCusCode(handle, DataRow.of("DownCusCode_", cdsLink
                        .getString("DownCusCode_"), "CusCorpNo_",
                        cusCorpNo));

        DataValidateException.stopRun(svr3.message(), svr3.isFail());

        DataSet dataIn2 = new DataSet();


        // The option is saved for the user code made of the customer corp plus "01"; corp 123456
        // gives user 12345601.
        dataIn2.head().setValue("UserCode", cusCorpNo + "01");
        dataIn2.append();
        // The option key is the simple class name of EasyDefault, and its value is the supplier
        // code just created at the customer.
        dataIn2.setValue("Code_", EasyDefault.class.getSimpleName());
        dataIn2.setValue("Value_", supCode);

        DataSet svr4 = CspServer.target(ApiUserOption.class).SaveUserOptions(handle, dataIn2);
        // A failed save is thrown as WorkingException, which createApply catches and returns as a
        // message before committing.
        if (svr4.isFail())
            throw new WorkingException(svr4.message());
    }
}
