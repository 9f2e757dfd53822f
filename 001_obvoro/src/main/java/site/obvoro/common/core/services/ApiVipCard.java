/*
 * Returns CusCode_, Code_ and Discount_ from the vipcard rows that the current corporation holds
 * for the given customer corporation number, matched against VineCorp_.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/*
 * 获取相关供应商的产品折扣
 * */
@Description("会员资料服务")
@Component
@Scope("prototype")
public class ApiVipCard extends CustomService {

    public boolean getDiscount() throws DataValidateException {
        DataRow head = this.dataIn().head();
        // The call stops when the head row has no CusCorpNo_; a corporation with no cards gets an
        // empty data set, not a failure.
        DataValidateException.stopRun("CusCorpNo_ 不允许为空", !head.hasValue("CusCorpNo_"));
        String CusCorpNo_ = Utils.safeString(head.getString("CusCorpNo_"));

        BuildQuery f = new BuildQuery(this);
        f.add("select CusCode_,Code_,Discount_ from %s", "vipcard");
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("VineCorp_", CusCorpNo_);

        this.dataOut().appendDataSet(f.open());
        return true;
    }
}
