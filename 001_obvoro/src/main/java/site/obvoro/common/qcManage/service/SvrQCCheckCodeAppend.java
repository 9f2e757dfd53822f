/*
 * Creates one inspection check code record from the request header, following the same steps as
 * the category append but on the check-code table. process validates the name length against the
 * entity's column definition and asks getCode for the next six-digit code. It then inserts a row
 * with enable_ true, or raises DataQueryException if a row with that code already exists. It
 * returns an empty DataSet marked OK.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Strict;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.entity.QCCheckCodeEntity;
import site.obvoro.common.pdm.utils.EntityUtils;

@Component
@Description("新增检验代码")
@LastModified(name = "李明", date = "2023-10-08")
public class SvrQCCheckCodeAppend
        extends CustomEntityService<SvrQCCheckCodeAppend.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "名称", length = 20, nullable = false)
        String name_;
        @Column(name = "单位", length = 4, nullable = false)
        String unit_;
        /**
         * value_ is carried as a String and copied onto the entity unchanged.
         */
        @Column(name = "标准值", precision = 18, scale = 4)
        String value_;
        @Column(name = "检验标准", length =6)
        String standard_;
        @Column(name = "实验设备", length =6)
        String device_;
        @Column(name = "判定方式", length =5)
        QCCheckCodeEntity.JudgeTypeEnum judge_type_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {
        // The length check runs before any database work, so an overlong name fails early.
        // headIn.name_ is dereferenced directly, so a request without a name throws a
        // NullPointerException here.
        EntityUtils.validateEntityFieldLength(QCCheckCodeEntity.class, "name_", headIn.name_.length());

        String code = getCode(handle);
        EntityOne.open(handle, QCCheckCodeEntity.class, code)
                .isPresentThrow(() -> new DataQueryException("检验代码 %s 已存在", code))
                .orElseInsert(item -> {
                    item.setCode_(code);
                    item.setName_(headIn.name_);
                    item.setUnit_(headIn.unit_);
                    item.setValue_(headIn.value_);
                    item.setDevice_(headIn.device_);
                    item.setStandard_(headIn.standard_);
                    item.setJudge_type_(headIn.judge_type_);
                    // New check codes always start enabled.
                    item.setEnable_(true);
                });
        return new DataSet().setOk();
    }

    // next code = current max code of the corp + 1, zero-padded to 6 digits
    private String getCode(IHandle handle) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select max(code_) maxCode from %s", "qc_check_code");
        // The filter restricts the query to the caller's corp, so each corp numbers its own codes
        // from 000001.
        query.addWhere().eq("corp_no_", handle.getCorpNo()).build();
        query.open();

        int code = 1;
        if (!query.eof()) {
            code = query.getInt("maxCode");
            // Example: a maximum of 7 gives 8, formatted as 000008. A maximum read as 0, like an
            // empty result, gives 1.
            code = code == 0 ? 1 : code + 1;
        }

        return String.format("%06d", code);
    }
}
