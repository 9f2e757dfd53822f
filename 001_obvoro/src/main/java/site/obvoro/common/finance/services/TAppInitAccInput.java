/*
 * Manages opening balances for a period. save checks the period and loads the opening rows that
 * are not yet final, joined to their account types. It requires the asset side to equal the
 * liability and equity side, and only then marks the rows final and commits. GetInitByCode reads
 * one balance, and delete_AC_Init removes one row.
 */
package site.obvoro.common.finance.services;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.text.ParseException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminTools;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.entity.AcInitEntity;
import site.obvoro.common.make.form.CorpConfig;

@Component
@Scope("prototype")
public class TAppInitAccInput extends CustomService {

    public boolean save() throws ParseException, WorkingException, DataValidateException, ServiceExecuteException {
        try (Transaction tx = new Transaction(this)) {
            String ym = this.dataIn().head().getString("YM_");
            Datetime curDate = new Datetime(ym);
            // The period check runs only when the company config enables it.
            if (CorpConfig.validityDate(this)) {
                AdminTools.ValidityDate(this, curDate, true);
            }
            // 判断是否有不生效的词条需要被生效
            MysqlQuery cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select ai.Amount_,ac.Type_,ac.DrCr_");
            cdsTmp.add("from %s ai inner join %s ac", "AC_Init", "AccType2");
            cdsTmp.add("on ai.CorpNo_=ac.CorpNo_ and ai.AccCode_=ac.Code_");
            cdsTmp.addWhere().eq("ai.CorpNo_", this.getCorpNo()).eq("ai.YM_", ym).eq("ai.Final_", 0).build();
            cdsTmp.open();
            // An empty result throws before any update, so nothing is committed.
            if (cdsTmp.eof())
                throw new DataValidateException("没有需要生效的期初明细！");
            // 判断是否会计等式是否成立
            double totalAssets = Utils.roundTo(cdsTmp.records().stream().mapToDouble(row -> {
                if (row.getInt("Type_") == 0)
                    return !row.getBoolean("DrCr_") ? row.getDouble("Amount_") : -row.getDouble("Amount_");
                else
                    return 0;
            }).sum(), -2);
            double totalDept = Utils.roundTo(cdsTmp.records().stream().mapToDouble(row -> {
                if (row.getInt("Type_") > 0)
                    return row.getBoolean("DrCr_") ? row.getDouble("Amount_") : -row.getDouble("Amount_");
                else
                    return 0;
            }).sum(), -2);
            // Both sums are rounded the same way, so the exact comparison is made on rounded
            // values.
            if (totalAssets != totalDept)
                throw new DataValidateException(String.format("资产类期初余额汇总：%s，负债及权益汇总：%s，二者不一致，无法生效！",
                        Utils.formatFloat("#.##", totalAssets), Utils.formatFloat("#.##", totalDept)));

            // 更改所有需要生效项为已生效
            EntityMany.open(this, AcInitEntity.class, where -> where.eq("YM_", ym).eq("Final_", 0))
                    .updateAll(item -> {
                        item.setFinal_(true);
                    });

            tx.commit();
            return true;
        }
    }

    public static double GetInitByCode(IHandle handle, String accCode, String initYM) throws WorkingException {
        if (Utils.isEmpty(initYM))
            throw new WorkingException("期初年月未设置，请先到系统参数中设置好后再进行此作业！");
        // 取期初
        var entity = EntityQuery.findOne(handle, AcInitEntity.class, initYM, accCode).orElse(null);
        // A missing record yields 0, not an error.
        return entity == null ? 0 : entity.getAmount_();
    }

    public boolean delete_AC_Init() throws ParseException, WorkingException {
        try (Transaction tx = new Transaction(this)) {
            String ym = this.dataIn().head().getString("YM_");
            String accCode = this.dataIn().head().getString("AccCode_");
            //删除
            EntityOne.open(this, AcInitEntity.class, ym, accCode)
                    .isEmptyThrow(() -> new WorkingException(String.format("开账年月%s-会计科目%s不存在，无法执行删除动作！", ym, accCode)))
                    .delete();
            tx.commit();
        }
        return true;
    }
}
