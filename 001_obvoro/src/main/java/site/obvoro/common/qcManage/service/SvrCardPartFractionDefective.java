/*
 * Produces a top-ten bar chart of parts, ranked by the share of their inspections over the last
 * six months whose result counts as defective. If the menu list supplies sample data for this
 * card, that data is returned and no query runs. Otherwise a single grouped SQL query over the
 * check-register heads computes, for each part, the defective count, the total count and their
 * ratio. Each row with at least one defective result becomes a key (description plus spec) and a
 * formatted percentage value.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.ServiceCache;
import cn.cerc.mis.security.Permission;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.persistence.Column;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.SysMenuList;
import site.obvoro.common.my.other.CardGroup;
import site.obvoro.common.my.forms.ui.IVuiReportBar;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;

@CardGroup("FrmQCManage")
@Component
@Description("近半年料品不合格率TOP10(%)")
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Permission("qc.base.manage")
@LastModified(main = "李四", name = "李四", date = "2024-04-24")
@ServiceCache(expire = 5 * 60)
public class SvrCardPartFractionDefective extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardPartFractionDefective.DataOutEntity> implements IVuiReportBar {

    public static class DataOutEntity extends CustomEntity {
        @Column(name = "键")
        String key_;
        @Column(name = "值")
        Double value_;
    }

    @Override
    protected DataSet process(IHandle aHandle, EmptyEntity inHead, List<EmptyEntity> body) throws ServiceException, DataException {
        // Sample data, when present, replaces the live query entirely.
        Optional<DataSet> sampleData = new SysMenuList().getSampleData(aHandle, "CardPartFractionDefective");
        if (sampleData.isPresent()) {
            DataSet dataOut = sampleData.get();
            return dataOut.setOk();
        }

        DataSet dataOut = new DataSet();
        // The enum ordinals are joined into a comma list for the SQL in-clause, e.g. ordinals 1, 2
        // and 5 give "1,2,5", so result_ must store these ordinals and reordering the enum changes
        // which rows count.
        String results = List.of(
                        QCCheckRegisterHEntity.QCResult.挑选,
                        QCCheckRegisterHEntity.QCResult.降级,
                        QCCheckRegisterHEntity.QCResult.返工,
                        QCCheckRegisterHEntity.QCResult.不合格,
                        QCCheckRegisterHEntity.QCResult.报废,
                        QCCheckRegisterHEntity.QCResult.退货
                )
                .stream()
                .map(item -> "" + item.ordinal())
                .collect(Collectors.joining(","));

        Datetime datetime = new Datetime();
        MysqlQuery ds = new MysqlQuery(aHandle);
        // percentage is the part's defective rows divided by all of its rows, e.g. 3 defective out
        // of 12 gives 0.25.
        ds.add("select part_code_,sum(if(result_ in (%s),1,0)) as questionNum,count(1) as totalNum,", results);
        ds.add("sum(if(result_ in (%s),1,0))/count(1) as percentage,desc_,spec_", results);
        ds.add("from %s", "qc_check_registerh");
        // Only heads of the current corporation with status_ 1, dated from six months ago up to
        // now, are counted.
        ds.addWhere()
                .eq("corp_no_", aHandle.getCorpNo())
                .eq("status_", 1)
                .between("tb_date_", datetime.inc(Datetime.DateType.Month, -6), datetime)
                .build();
        // Ordering by percentage and then by part code gives a stable order for ties, and
        // setMaximum(10) limits the result to ten rows.
        ds.add("group by part_code_ order by percentage desc,part_code_");
        ds.setMaximum(10);
        ds.openReadonly();
        if (!ds.eof()) {
            ds.forEach(item -> {
                String descSpec = item.getString("desc_");
                // The spec is appended after a full-width comma only when it has a value.
                if (item.hasValue("spec_")) {
                    descSpec += "，" + item.getString("spec_");
                }
                // The # and % pattern multiplies by 100 and keeps at most two decimals, so 0.25
                // becomes "25%" and 0.1234 becomes "12.34%".
                String percentage = new DecimalFormat("#.##%").format(item.getDouble("percentage"));
                // Parts with no defective result are dropped, so the card can show fewer than ten
                // bars even when the query returned ten rows.
                if (item.getInt("questionNum") > 0) {
                    dataOut.append()
                            .setValue("key_", descSpec)
                            .setValue("value_", percentage);
                }

            });
        }

        return dataOut.setOk();
    }
}
