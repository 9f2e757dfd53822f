/*
 * Updates one user's mark on one work order, and sends that user a reminder when someone else
 * newly sets the star flag. The request names the target user and the work order, plus optional
 * flags and remarks. process loads the mark by that pair, merges only the supplied fields and
 * removes the record once no flag is set. It then compares the star flag before and after to
 * decide on the reminder.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomEntityService;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.IssueInfoEntity;
import site.obvoro.common.admin.entity.IssueMarkEntity;
import site.obvoro.common.my.utils.sender.MVDefaultSender;

@Component
public class SvrIssueMarkModify extends CustomEntityService<SvrIssueMarkModify.HeadEntity, CustomEntity, CustomEntity, CustomEntity> {

    /**
     * Request header where every flag and remark is optional; an absent value keeps what is
     * stored.
     */
    @Strict(value = false)
    public static class HeadEntity extends CustomEntity {
        @Column(name = "关注者", length = 20, nullable = false)
        String user_code_;
        @Column(name = "工单编号", length = 20, nullable = false)
        String apply_no_;
        @Column(name = "关注类型1-五角星", length = 1)
        Boolean type1_;
        @Column(name = "关注类型2-三角形", length = 1)
        Boolean type2_;
        @Column(name = "关注类型3-圆形", length = 1)
        Boolean type3_;
        @Column(name = "备注1", length = 100)
        String remark1_;
        @Column(name = "备注2", length = 100)
        String remark2_;
        @Column(name = "备注3", length = 100)
        String remark3_;

    }

    @Override
    protected DataSet process(IHandle handle, HeadEntity headIn, List<CustomEntity> bodyIn) throws DataException {
        EntityOne<IssueMarkEntity> entityOne = EntityOne.open(handle, IssueMarkEntity.class, headIn.user_code_, headIn.apply_no_);
        // Read before the update so the reminder fires only on a false-to-true change; a missing
        // record counts as not starred.
        boolean oldType1 = entityOne.get() != null && Boolean.TRUE.equals(entityOne.get().getType1_());
        entityOne.update(entity -> {
            if (headIn.type1_ != null) {
                entity.setType1_(headIn.type1_);
            }
            if (headIn.type2_ != null) {
                entity.setType2_(headIn.type2_);
            }
            if (headIn.type3_ != null) {
                entity.setType3_(headIn.type3_);
            }
            // Empty remarks are skipped just like null flags, so this service can set a remark but
            // never clear one.
            if (!Utils.isEmpty(headIn.remark1_)) {
                entity.setRemark1_(headIn.remark1_);
            }
            if (!Utils.isEmpty(headIn.remark2_)) {
                entity.setRemark2_(headIn.remark2_);
            }
            if (!Utils.isEmpty(headIn.remark3_)) {
                entity.setRemark3_(headIn.remark3_);
            }
        });
        // A mark with no flag left set is removed rather than kept as an empty row.
        entityOne.deleteIf(markEnity -> !markEnity.getType1_() && !markEnity.getType2_() && !markEnity.getType3_());
        // For example, the caller sets type1_ true on user A's unstarred mark: the record
        // survives, oldType1 is false and A is not the caller, so A is messaged. Starring your own
        // mark sends nothing.
        if (entityOne != null && entityOne.get() != null
                && !oldType1
                && Boolean.TRUE.equals(headIn.type1_)
                && !headIn.user_code_.equals(handle.getUserCode())) {
            EntityOne<IssueInfoEntity> issueOne = EntityOne.open(handle, IssueInfoEntity.class, headIn.apply_no_);
            // A missing work order skips the reminder but still reports success.
            if (issueOne.isEmpty()) {
                return new DataSet().setOk();
            }
            // The HTML body puts the title after a line break and wraps the link text in an anchor
            // pointing to the work order's edit page.
            String content = String.format("您有一条待办事项待查看 : %s 标题 : %s 。请前往 %s任务管理%s 中查看", "<br>", issueOne.get().getTitle_(), String.format("<a href='%s'>", "FrmIssueApply.modify?applyNo=" + headIn.apply_no_), "</a>");
            new MVDefaultSender(headIn.user_code_, Lang.as("待办事项提醒"), content).send(handle);
        }
        return new DataSet().setOk();
    }
}
