/*
 * Maintains brand-sharing links between the current account and its customers.
 * delBrandShareByCardNo and updateBrandBySup find CusShareBrand rows of the current CorpNo_ by
 * their LinkCard_, and either delete those rows or rewrite their CusCode_. checkBrand reads the
 * brand's ShareMode_ from SCMSupBrand; in mode 1 it also requires a CusShareBrand row for the
 * customer. Each method reads its parameters from the input head and rejects missing required
 * fields through DataValidateException. The result comes back through the boolean return and the
 * output head.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Deprecated
@Description("授权品牌")
@Component
@Scope("prototype")
public class ApiBrandShare extends CustomService {

    // 根据互联卡号删除品牌共享
    public boolean delBrandShareByCardNo() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("互联卡号不允许为空", !headIn.hasValue("LinkCard_"));
        String linkCard = Utils.safeString(headIn.getString("LinkCard_"));
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s where CorpNo_='%s' and LinkCard_='%s'", "CusShareBrand", this.getCorpNo(),
                linkCard);
        cdsTmp.open();
        // Every row of the current account that carries this link card is removed one at a time;
        // if none match, nothing changes and the call still returns true.
        while (cdsTmp.fetch()) {
            cdsTmp.delete();
        }
        return true;
    }

    public boolean updateBrandBySup() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("CusCorpNo_ 不允许为空", !headIn.hasValue("CusCorpNo_"));
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));
        DataValidateException.stopRun("CardNo_ 不允许为空", !headIn.hasValue("CardNo_"));
        String cardNo = Utils.safeString(headIn.getString("CardNo_"));
        // 更新授权品牌
        try (Transaction tx = new Transaction(this)) {
            MysqlQuery cdsTmp = new MysqlQuery(this);
            // The CardNo_ input is matched against LinkCard_, and CusCorpNo_ is the value written
            // into CusCode_ of each matched row; all edits commit together in the one transaction.
            cdsTmp.add("select * from %s where CorpNo_='%s' and LinkCard_='%s'", "CusShareBrand", this.getCorpNo(),
                    cardNo);
            cdsTmp.open();
            while (cdsTmp.fetch()) {
                cdsTmp.edit();
                cdsTmp.setValue("CusCode_", cusCorpNo);
                cdsTmp.post();
            }
            tx.commit();
        }
        return true;
    }

    public boolean checkBrand() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("CusCorpNo_ 不允许为空", !headIn.hasValue("CusCorpNo_"));
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));
        DataValidateException.stopRun("Brand_ 不允许为空", !headIn.hasValue("Brand_"));
        String brand = Utils.safeString(headIn.getString("Brand_"));
        String corpNo = this.getCorpNo();
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s where CorpNo_='%s' and Brand_='%s'", "SCMSupBrand", corpNo, brand);
        ds.open();
        if (ds.eof() || ds.getInt("ShareMode_") == 0) {
            // 品牌配置不存在或未共享，返回 false
            return false;
        } else {
            // Both values are copied now because ds is cleared and reopened on CusShareBrand
            // below, after which its fields no longer describe the brand.
            int shareMode = ds.getInt("ShareMode_");
            boolean stockShare = ds.getBoolean("StockShare_");
            // Only mode 1 needs an explicit grant. With mode 1 and no CusShareBrand row for this
            // customer and brand, the result is false. Any other nonzero mode, such as 2, skips
            // the lookup and returns true with StockShare_ set.
            if (shareMode == 1) {
                ds.clear();
                ds.add("select * from %s where CorpNo_='%s' and CusCode_='%s' and Brand_='%s'", "CusShareBrand", corpNo,
                        cusCorpNo, brand);
                ds.open();
                if (ds.eof()) {
                    // 当品牌为授权且未开通授权，则返回 false
                    return false;
                }
            }
            DataRow headOut = this.dataOut().head();
            headOut.setValue("StockShare_", stockShare);
        }
        return true;
    }
}
