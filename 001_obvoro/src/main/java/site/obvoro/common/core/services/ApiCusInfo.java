/*
 * Reads and updates the customer table cusinfo of the current account, mostly around VineCorp_,
 * the field that ties a customer record to a downstream account. Lookups by customer code or by
 * downstream account append their query rows to the output, so an unmatched key gives an empty
 * result rather than an error. updateByCusCode sets VineCorp_ on one customer, while clearVineCorp
 * and clearVineCorpByCorpNo empty it. getMobile follows CusSales to a salesperson and reads the
 * mobile number from the UserList cache. Required inputs are checked first and rejected through
 * DataValidateException.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.other.exception.UserNotFindException;

@Deprecated
@Description("客户资料服务")
@Component
@Scope("prototype")
public class ApiCusInfo extends CustomService {

    // 根据客户代码获取出货价格等级及折扣
    public boolean getOutUpLevelByCusCode() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("客户代码不允许为空", !headIn.hasValue("CusCode_"));
        String cusCode = Utils.safeString(headIn.getString("CusCode_"));
        MysqlQuery cdsCus = new MysqlQuery(this);
        cdsCus.add("select Code_,OutUPLevel_,Discount_ from %s ", "cusinfo");
        // Disabled customers are excluded, and a code that matches nothing gives an empty dataset
        // with a true return.
        cdsCus.add("where CorpNo_='%s' and Code_='%s' and Disable_=0", this.getCorpNo(), cusCode);
        cdsCus.open();
        this.dataOut().appendDataSet(cdsCus);
        return true;
    }

    // 根据下游帐套号获取出货价格等级及折扣
    public boolean getOutUpLevelByCorpNo() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("下游帐套不允许为空", !headIn.hasValue("CusCorpNo_"));
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));
        MysqlQuery cdsCus = new MysqlQuery(this);
        cdsCus.add("select Code_,OutUPLevel_,Discount_ from %s ", "cusinfo");
        // Matching on VineCorp_ can return several customers when more than one is linked to the
        // same downstream account.
        cdsCus.add("where CorpNo_='%s' and VineCorp_='%s' and Disable_=0", this.getCorpNo(), cusCorpNo);
        cdsCus.open();
        this.dataOut().appendDataSet(cdsCus);
        return true;
    }

    // 根据【下游帐套】获取客户代码
    public boolean getCusCode() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("下游帐套不允许为空", !headIn.hasValue("CusCorpNo_"));
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));
        // 获取下游帐套对应的客户信息
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select Code_ from %s", "cusinfo");
        cdsTmp.add("where CorpNo_='%s' and VineCorp_='%s' and Disable_=0", this.getCorpNo(), cusCorpNo);
        cdsTmp.open();
        this.dataOut().appendDataSet(cdsTmp);
        return true;
    }

    // 根据客户代码更改客户的下游帐套
    public boolean updateByCusCode() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("客户代码不允许为空", !headIn.hasValue("DownCusCode_"));
        String downCusCode = Utils.safeString(headIn.getString("DownCusCode_"));
        DataValidateException.stopRun("下游帐套不允许为空", !headIn.hasValue("CusCorpNo_"));
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));
        try (Transaction tx = new Transaction(this)) {
            MysqlQuery cdsCus = new MysqlQuery(this);
            cdsCus.add("select * from %s", "cusinfo");
            cdsCus.add("where CorpNo_='%s'", this.getCorpNo());
            cdsCus.add("and Code_='%s'", downCusCode);
            cdsCus.open();
            // A missing customer stops the call before any edit, so the transaction closes without
            // commit and nothing is written.
            DataValidateException.stopRun(String.format("客户代码【%s】不存在，无法修改！", downCusCode), cdsCus.eof());
            cdsCus.edit();
            cdsCus.setValue("VineCorp_", cusCorpNo);
            cdsCus.setValue("UpdateDate_", new Datetime());
            cdsCus.post();
            tx.commit();
        }
        return true;
    }

    public boolean getCusInfoByCusCorpNo() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("下游帐套不允许为空", !headIn.hasValue("CusCorpNo_"));
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // Unlike the lookups above, no Disable_ filter is applied, so disabled customers linked to
        // the account are returned too.
        cdsTmp.add("select * from %s where CorpNo_='%s' and VineCorp_='%s'", "cusinfo", this.getCorpNo(),
                cusCorpNo);
        cdsTmp.open();
        this.dataOut().appendDataSet(cdsTmp);
        return true;
    }

    public boolean getCusSalesCode() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("下游帐套不允许为空", !headIn.hasValue("CusCorpNo_"));
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));
        // 获取客户业务员
        BuildQuery f1 = new BuildQuery(this);
        f1.byField("c.CorpNo_", this.getCorpNo());
        f1.byField("c.VineCorp_", cusCorpNo);

        f1.add("select c.* from %s c", "cusinfo");
        // The inner join drops customers whose SalesCode_ has no user row in the same account, so
        // only customers with a known salesperson come back.
        f1.add("inner join %s a on a.CorpNo_=c.CorpNo_ and c.SalesCode_=a.Code_", systemTable.getUserInfo());
        MysqlQuery cdsTmp1 = f1.open();
        this.dataOut().appendDataSet(cdsTmp1);
        return true;
    }

    // 通过上游帐套、客户代码清除客户的下游帐套
    public boolean clearVineCorp() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("SupCorpNo_ 不允许为空", !headIn.hasValue("SupCorpNo_"));
        String supCorpNo = Utils.safeString(headIn.getString("SupCorpNo_"));

        String downCusCode = Utils.safeString(headIn.getString("DownCusCode_"));
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // The account filter is the caller's SupCorpNo_, not the current account, and DownCusCode_
        // is not checked for presence; when no row matches, nothing changes and true is still
        // returned.
        cdsTmp.add("select * from %s where CorpNo_='%s' and Code_='%s'", "cusinfo", supCorpNo, downCusCode);
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            cdsTmp.edit();
            // This path writes null, whereas clearVineCorpByCorpNo writes an empty string.
            cdsTmp.setValue("VineCorp_", null);
            cdsTmp.post();
        }
        return true;
    }

    // 取业务员手机号码
    public boolean getMobile() throws DataValidateException, UserNotFindException, ServiceExecuteException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("客户代码不允许为空！", !headIn.hasValue("CusCode_"));
        String cusCode = Utils.safeString(headIn.getString("CusCode_"));
        String supCorpNo = this.getCorpNo();
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s", "CusSales");
        cdsTmp.add("where CorpNo_='%s' and CusCode_='%s'", supCorpNo, cusCode);
        // Sorting by Level_ and keeping one row picks the salesperson with the lowest level; with
        // levels 1 and 2 on file, the level 1 salesperson's number is returned.
        cdsTmp.add("order by Level_");
        cdsTmp.setMaximum(1);
        cdsTmp.open();
        if (cdsTmp.eof()) {
            // A customer with no CusSales row is not an error; this placeholder text is returned
            // in place of a number.
            this.dataOut().head().setValue("Mobile_", "(无)");
            return true;
        }
        String userCode = cdsTmp.getString("SalesCode_");
        // A salesperson code missing from the UserList cache raises UserNotFindException instead
        // of returning a placeholder.
        UserInfoEntity userinfo = UserList.build().get(userCode).orElseThrow(() -> new UserNotFindException(userCode));
        this.dataOut().head().setValue("Mobile_", userinfo.getMobile_());
        return true;
    }

    // 根据VineCorp_清空本帐套客户的VineCorp_字段
    public boolean clearVineCorpByCorpNo() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        String corpNo = this.getCorpNo();
        DataValidateException.stopRun("VineCorp_ 不允许为空", !headIn.hasValue("VineCorp_"));
        String vineCorp = Utils.safeString(headIn.getString("VineCorp_"));
        BatchScript bs = new BatchScript(this);
        // One set-based update clears every customer of this account linked to the given
        // VineCorp_, without reading rows first and without touching UpdateDate_.
        bs.add("update %s set VineCorp_='' where CorpNo_='%s' and VineCorp_='%s'", "cusinfo", corpNo, vineCorp);
        bs.exec();
        return true;
    }
}
