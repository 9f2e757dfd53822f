/*
 * Adds one whitelist entry for the caller's corp. EntityOne.open looks up the key made of corp
 * number, type and value, throws a WorkingException when such a row already exists, and otherwise
 * inserts a new row filled from the head fields. The reply is an empty DataSet marked ok, so
 * nothing about the new row is returned.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomEntityService;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.admin.whiteList.entity.WhiteListEntity;
import site.obvoro.common.admin.other.exception.WorkingException;

@Component
@Scope("prototype")
@Description("新增白名单信息")
public class SvrWhiteListAppend extends CustomEntityService<SvrWhiteListAppend.HeadInEntity, EmptyEntity, EmptyEntity, WhiteListEntity> {

    public static class HeadInEntity extends CustomEntity {
        @Column(name = "类型", length = 11)
        String type_;
        @Column(name = "值", length = 20)
        String value_;
        @Column(name = "状态", length = 11)
        String status_;
        @Column(name = "备注", length = 100)
        String remark_;
    }

    /**
     * The key array order is corp number, type, value; a repeated type and value pair within the
     * same corp is rejected before any insert happens.
     */
    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        //判断该类型与值是否已经存在(确认添加的是否为新增的entity)
        EntityOne.open(handle, WhiteListEntity.class, new String[]{handle.getCorpNo(), headIn.type_, headIn.value_})
                .isPresentThrow(() -> new WorkingException(Lang.as("该类型和值已存在这样的数据")))
                .orElseInsert((e) -> {
                    // Only these four fields are copied from the head; status_ and remark_ are
                    // stored as given, even when empty.
                    e.setType_(headIn.type_);
                    e.setValue_(headIn.value_);
                    e.setStatus_(headIn.status_);
                    e.setRemark_(headIn.remark_);
                });

        return new DataSet().setOk();
    }

}
