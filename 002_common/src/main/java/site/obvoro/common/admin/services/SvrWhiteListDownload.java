/*
 * Fetches a single whitelist entry by UID within the caller's corp and returns it as a DataSet
 * marked ok. validateHeadIn rejects an empty UID_ with a DataValidateException, and process throws
 * a WorkingException when no row matches. Callers therefore get either the matching row or an
 * error.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;

import jakarta.persistence.Column;

import java.util.List;
import java.util.function.Consumer;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.admin.whiteList.entity.WhiteListEntity;
import site.obvoro.common.admin.other.exception.WorkingException;

@Component
@Scope("prototype")
@Description("查询单个白名单信息")
public class SvrWhiteListDownload extends CustomEntityService<SvrWhiteListDownload.HeadInEntity, EmptyEntity, EmptyEntity, WhiteListEntity> {

    public static class HeadInEntity extends CustomEntity {
        @Column(name = "UID", length = 11)
        String UID_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // Both corp number and UID must match, so a UID that belongs to another corp reads as
        // missing.
        return EntityOne.open(handle, WhiteListEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("corp_no_", handle.getCorpNo());
            where.eq("UID_", headIn.UID_);
        }).isEmptyThrow(() -> new WorkingException(Lang.as("该数据不存在")))
                .dataSet()
                .setOk();
    }

    @Override
    protected void validateHeadIn(HeadInEntity head) throws DataValidateException {
        // Stops the run with this message when UID_ is empty, so the lookup always has a UID to
        // match.
        DataValidateException.stopRun(Lang.as("UID不能为空"), Utils.isEmpty(head.UID_));
    }

}
