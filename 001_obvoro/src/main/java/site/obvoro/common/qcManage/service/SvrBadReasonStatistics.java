/*
 * Builds a bad-reason statistics list. It first collects the bad-reason codes, either every
 * configured code or only the requested one, and then loads the check-register heads whose
 * reason_code_ is in that set, optionally narrowed by part code, keyed by tb_no_. It then walks
 * the body rows of those heads, and each body row becomes one output row that joins head data
 * (reason, lot, part, quantities) with body data (item number, check code and name, standard
 * value, formatted inspected values). Reason and check names are looked up by code through batch
 * caches. An empty reason set raises an error, while finding no heads returns an empty successful
 * dataset.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.LastModified;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.qcManage.entity.QCBadReasonEntity;
import site.obvoro.common.qcManage.entity.QCCheckCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterBEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;

@Component
@Description("查询不良品统计")
@LastModified(name = "张三", date = "2023-11-09")
public class SvrBadReasonStatistics extends CustomEntityService<SvrBadReasonStatistics.HeadInEntity, EmptyEntity, EmptyEntity, SvrBadReasonStatistics.DataOutEntity> {

    /**
     * Both filters may be left empty: an empty code_ means every reason and an empty part_code_
     * means every part, as applied in process.
     */
    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "原因编码", nullable = true)
        String code_;
        @Column(name = "商品名称", nullable = true)
        String part_code_;
    }

    /**
     * Declared output columns; process also writes tb_no_, it_, check_code_ and part_code_ in
     * addition to these.
     */
    public static class DataOutEntity extends CustomEntity {
        @Column(name = "原因代码")
        String reason_code_;
        @Column(name = "不良原因")
        String reason_name_;

        @Column(name = "商品名称")
        String descSpec;
        @Column(name = "品名")
        String Desc_;
        @Column(name = "规格")
        String Spec_;
        @Column(name = "批号")
        String lot_no_;

        @Column(name = "检验项目")
        String check_name_;
        @Column(name = "检测数量")
        Double check_num_;
        @Column(name = "不合格数量")
        Double fail_num_;
        @Column(name = "合格数量")
        Double pass_num_;
        @Column(name = "标准值")
        String standard_value_;
        @Column(name = "检验值")
        String value_;
    }

    @Override
    protected DataSet process(IHandle aHandle, HeadInEntity inHead, List<EmptyEntity> body)
            throws ServiceException, DataException {
        DataSet dataOut = new DataSet();

        // The codes go into a Set, so duplicate codes collapse; with a code_ filter the set holds
        // at most that one code.
        Set<String> codes = EntityQuery.findMany(aHandle, QCBadReasonEntity.class, where -> {
                    if (inHead != null && !Utils.isEmpty(inHead.code_)) {
                        where.eq("code_", inHead.code_);
                    }
                }).stream()
                .map(item -> item.getCode_())
                .collect(Collectors.toSet());
        // An empty set means either no reasons are configured or the requested code does not
        // exist, so the call fails instead of returning nothing.
        if (Utils.isEmpty(codes)) {
            throw new DataQueryException("您没有设置不良品原因，请先设置不良品");
        }

        // Heads are keyed by tb_no_ so each body row can find its head directly; Collectors.toMap
        // throws IllegalStateException if two heads share a tb_no_.
        Map<String, QCCheckRegisterHEntity> headList = EntityQuery.findMany(aHandle, QCCheckRegisterHEntity.class, where -> {
                    where.in("reason_code_", codes);
                    if (!Utils.isEmpty(inHead.part_code_)) {
                        where.eq("part_code_", inHead.part_code_);
                    }
                }).stream()
                .collect(Collectors.toMap(QCCheckRegisterHEntity::getTb_no_, item -> item));

        // With no matching heads, an empty successful dataset is returned before any body query is
        // issued.
        if (Utils.isEmpty(headList)) {
            return dataOut.setOk();
        }

        DataSet query = EntityQuery.findDataSet(aHandle, QCCheckRegisterBEntity.class,
                where -> where.in("tb_no_", headList.keySet()));
        // Both caches are created once before the loop and reused for every body row's name
        // lookup.
        BatchCache<QCCheckCodeEntity> checkList = EntityQuery.findBatch(aHandle, QCCheckCodeEntity.class);
        BatchCache<QCBadReasonEntity> reasonList = EntityQuery.findBatch(aHandle, QCBadReasonEntity.class);
        // The body query was limited to the map's keys, so headList.get always finds a head here.
        while (query.fetch()) {
            String tbNo = query.getString("tb_no_");
            QCCheckRegisterHEntity head = headList.get(tbNo);
            // Each (reason_code_, tb_no_, it_) triple yields at most one output row; a second body
            // row with, for example, tb_no_ A and it_ 1 is skipped.
            if (!dataOut.locate("reason_code_;tb_no_;it_",
                    head.getReason_code_(), head.getTb_no_(), query.getString("it_"))) {
                dataOut.append();

                String reasonCode = head.getReason_code_();
                dataOut.setValue("reason_code_", reasonCode);
                dataOut.setValue("reason_name_", reasonList.getOrDefault(QCBadReasonEntity::getName_, reasonCode));

                dataOut.setValue("tb_no_", head.getTb_no_());
                dataOut.setValue("it_", query.getInt("it_"));
                dataOut.setValue("lot_no_", head.getLot_no_());

                String value = query.getString("value_");
                // value_ holds a JSON object; its fields are turned into strings as described
                // below and joined with commas, e.g. a value field "5.1" and a user field "U01"
                // become 5.1 followed by that user's name.
                DataRow row = new DataRow().setJson(value);
                // 以 value 开头的字段为检验值，其余字段存放用户代码，转为用户名称
                value = row.getFields().stream().map(item -> {
                            String val = row.getString(item.code());
                            if (item.code().startsWith("value")) return val;
                            return UserList.getName(val);
                        })
                        .collect(Collectors.joining(","));
                dataOut.setValue("value_", value);

                dataOut.setValue("standard_value_", query.getString("standard_value_"));
                // The check code is copied to the output and is also the key for the check name
                // lookup below.
                String checkCode = query.getString("check_code_");
                dataOut.setValue("check_code_", query.getString("check_code_"));

                dataOut.setValue("check_name_", checkList.getOrDefault(QCCheckCodeEntity::getName_, checkCode));

                String partCode = head.getPart_code_();
                dataOut.setValue("part_code_", partCode);
                dataOut.setValue("Desc_", head.getDesc_());
                dataOut.setValue("Spec_", head.getSpec_());

                // The quantities come from the head, so every output row of the same tb_no_
                // repeats the same pass, fail and check counts.
                dataOut.setValue("pass_num_", head.getPass_num_());
                dataOut.setValue("fail_num_", head.getFail_num_());
                dataOut.setValue("check_num_", head.getCheck_num_());
            }
        }

        return dataOut.setOk();
    }
}
