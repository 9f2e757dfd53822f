/*
 * Counts today's detail check records for the current corporation, grouped by reject_, and turns
 * them into pie-chart rows keyed by the reject enum's names. A value whose ordinal matches a query
 * group adds that group's count to its row. 合格 and 让步接收 share one row keyed 合格, so the output has
 * one row fewer than the enum has values.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.Permission;

import java.util.List;

import javax.persistence.Column;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.other.CardGroup;
import site.obvoro.common.my.forms.ui.IVuiReportPie;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;

@CardGroup("FrmQCManage")
@Component
@Description("品检数据统计（今日）")
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Permission("users")
@LastModified(name = "张三", date = "2023-11-06")
public class SvrCardQCDaily extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, EmptyEntity> implements IVuiReportPie {

    public static class DataOutEntity extends CustomEntity {
        @Column(name = "键")
        String key_;
        @Column(name = "值")
        Double value_;
    }

    @Override
    protected DataSet process(IHandle aHandle, EmptyEntity inHead, List<EmptyEntity> body)
            throws ServiceException, DataException {
        DataSet dataOut = new DataSet();

        MysqlQuery ds = new MysqlQuery(aHandle);
        ds.add("select reject_,count(*) as count from %s", "qc_check_detail");
        ds.addWhere()
                .eq("corp_no_", aHandle.getCorpNo())
                .eq("date_", new FastDate())
                .build();
        ds.add("group by reject_");
        ds.openReadonly();
        // Rows follow enum declaration order, and the merged 合格 row sits where the first of the
        // two values occurs.
        List.of(QCCheckRegisterHEntity.QCCheckRegisterReject.values())
                .forEach(item -> {
                    // 合格与让步接收合并计入同一行
                    if (
                            item != QCCheckRegisterHEntity.QCCheckRegisterReject.合格
                                    && item != QCCheckRegisterHEntity.QCCheckRegisterReject.让步接收
                    ) {
                        dataOut.append().setValue("key_", item.name());
                    } else if (!dataOut.locate("key_", "合格")) {
                        dataOut.append().setValue("key_", "合格");
                    }

                    // reject_ stores the enum ordinal; a matching group adds its count to the
                    // current row, so the merged row ends with the sum of both, e.g. 8 合格 plus 2
                    // 让步接收 gives 10.
                    if (ds.locate("reject_", item.ordinal())) {
                        dataOut.setValue("value_", dataOut.getDouble("value_") + ds.getDouble("count"));
                    } else {
                        // With no matching group, the current value is written back, so the row
                        // still carries a value_ field.
                        dataOut.setValue("value_", dataOut.getDouble("value_"));
                    }
                });


        return dataOut.setOk();
    }
}
