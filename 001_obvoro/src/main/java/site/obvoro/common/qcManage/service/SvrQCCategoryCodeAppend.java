/*
 * Creates one quality-inspection category code record for the current corp from the request
 * header. process first asks getCode for the next six-digit code and then opens the entity by that
 * code. If a row with that code already exists it raises DataQueryException; otherwise it inserts
 * a new row filled from HeadInEntity with enable_ set to true. The result is an empty DataSet
 * marked OK, and the body list in the signature is never read.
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

import site.obvoro.common.qc.entity.QCCategoryCodeEntity;

@Component
@Description("新增品检类别编码")
@LastModified(name = "李明", date = "2023-09-28")
public class SvrQCCategoryCodeAppend
        extends CustomEntityService<SvrQCCategoryCodeAppend.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {

    /**
     * Request header for an insert. Name, standard, type and QC user are declared non-nullable,
     * while the five numeric limits are nullable Doubles that may arrive empty and are copied onto
     * the entity as they are.
     */
    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "名称", length = 20, nullable = false)
        String name_;
        @Column(name = "检验标准", length = 11, nullable = false)
        QCCategoryCodeEntity.QCCategoryCodeStandard standard_;
        @Column(name = "检验类型", length = 11, nullable = false)
        QCCategoryCodeEntity.QCCategoryCodeType type_;
        @Column(name = "品管人员", length = 10, nullable = false)
        String qc_user_;
        @Column(name = "AC", precision = 18, scale = 4, nullable = true)
        Double ac_;
        @Column(name = "RE", precision = 18, scale = 4, nullable = true)
        Double re_;
        @Column(name = "CRI", precision = 18, scale = 4, nullable = true)
        Double cri_;
        @Column(name = "MAJ", precision = 18, scale = 4, nullable = true)
        Double maj_;
        @Column(name = "MIN", precision = 18, scale = 4, nullable = true)
        Double min_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {
        // The code is generated before the existence check. If a row with that code is already
        // present, the call fails with an error and leaves the existing row alone.
        String code = getCode(handle);
        EntityOne.open(handle, QCCategoryCodeEntity.class, code)
                .isPresentThrow(() -> new DataQueryException("类别编码 %s 已存在", code))
                .orElseInsert(item -> {
                    item.setCode_(code);
                    item.setName_(headIn.name_);
                    item.setStandard_(headIn.standard_);
                    item.setType_(headIn.type_);
                    item.setQc_user_(headIn.qc_user_);
                    item.setAc_(headIn.ac_);
                    item.setRe_(headIn.re_);
                    item.setCri_(headIn.cri_);
                    item.setMaj_(headIn.maj_);
                    item.setMin_(headIn.min_);
                    // New categories always start enabled, since the request has no field for the
                    // flag.
                    item.setEnable_(true);
                });
        return new DataSet().setOk();
    }

    // next code = current max code of the corp + 1, zero-padded to 6 digits
    private String getCode(IHandle handle) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select max(code_) maxCode from %s", "qc_category_code");
        query.addWhere().eq("corp_no_", handle.getCorpNo()).build();
        query.open();

        // The starting value of 1 covers a query that returns no row.
        int code = 1;
        if (!query.eof()) {
            code = query.getInt("maxCode");
            // Example: a stored maximum of 41 becomes 42, which is formatted as 000042. A maximum
            // read as 0 gives 1, so the first code is 000001.
            code = code == 0 ? 1 : code + 1;
        }

        // %06d pads with leading zeros to at least six digits. Values above 999999 print with more
        // digits and are not truncated.
        return String.format("%06d", code);
    }
}
