/*
 * Counts check-register heads whose status_ is 0 for the current corporation, grouped by type_,
 * and returns four rows, one for each of the listed inspection types, in a fixed order. If the
 * menu list supplies sample data for this card, that data is returned and no query runs. Types are
 * stored as enum ordinals, so the counts are collected into a map from ordinal to count. Each
 * output row then looks up its type's ordinal in that map, with 0 as the default.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.ServiceCache;
import cn.cerc.mis.security.Permission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.persistence.Column;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.SysMenuList;
import site.obvoro.common.my.other.CardGroup;
import site.obvoro.common.my.forms.ui.IVuiReportGroup;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;

@CardGroup("FrmQCManage")
@Component
@Description("品检数据摘要")
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Permission("qc.base.manage")
@LastModified(main = "李四", name = "李四", date = "2024-04-24")
@ServiceCache(expire = 5 * 60)
public class SvrCardQCTopData extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity,
        SvrCardQCTopData.DataOutEntity> implements IVuiReportGroup {

    public static class DataOutEntity extends CustomEntity {
        @Column(name = "键")
        String key_;
        @Column(name = "值")
        Double value_;
    }

    @Override
    protected DataSet process(IHandle aHandle, EmptyEntity inHead, List<EmptyEntity> body)
            throws ServiceException, DataException {
        // Sample data, when present, is returned without running the query.
        Optional<DataSet> sampleData = new SysMenuList().getSampleData(aHandle, "CardQCTopData");
        if (sampleData.isPresent()) {
            DataSet dataOut = sampleData.get();
            return dataOut.setOk();
        }

        DataSet dataOut = new DataSet();

        MysqlQuery ds = new MysqlQuery(aHandle);
        ds.add("select type_,count(1) as total");
        ds.add("from %s", "qc_check_registerh");
        ds.addWhere()
                .eq("corp_no_", aHandle.getCorpNo())
                .eq("status_", 0)
                .build();
        ds.add("group by type_");
        ds.openReadonly();
        // Maps each type_ ordinal to its head count; a type with no heads is absent from the map
        // and reads as 0 below.
        Map<Integer, Integer> map = new HashMap<>();
        if (!ds.eof()) {
            // Each grouped row contributes one entry; since type_ is the group key, no ordinal is
            // written twice.
            ds.forEach(item -> map.put(item.getInt("type_"), item.getInt("total")));
        }

        // Rows are appended in this fixed order whatever order the query returns; e.g. a map {1=3}
        // gives 3 to the type whose ordinal is 1 and 0 to the others, and a type_ value outside
        // these four is not output.
        dataOut.append()
                .setValue("key_", QCCheckRegisterHEntity.QCCheckRegisterType.派工检验.name())
                .setValue("value_", map.getOrDefault(QCCheckRegisterHEntity.QCCheckRegisterType.派工检验.ordinal(), 0));
        dataOut.append()
                .setValue("key_", QCCheckRegisterHEntity.QCCheckRegisterType.入库检验.name())
                .setValue("value_", map.getOrDefault(QCCheckRegisterHEntity.QCCheckRegisterType.入库检验.ordinal(), 0));
        dataOut.append()
                .setValue("key_", QCCheckRegisterHEntity.QCCheckRegisterType.出库检验.name())
                .setValue("value_", map.getOrDefault(QCCheckRegisterHEntity.QCCheckRegisterType.出库检验.ordinal(), 0));
        dataOut.append()
                .setValue("key_", QCCheckRegisterHEntity.QCCheckRegisterType.库存检验.name())
                .setValue("value_", map.getOrDefault(QCCheckRegisterHEntity.QCCheckRegisterType.库存检验.ordinal(), 0));

        return dataOut.setOk();
    }
}
