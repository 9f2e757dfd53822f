/*
 * Records a user's mark on a work order and, when the marked user is not the caller, sends that
 * user a reminder message linking to the work order. process first opens the mark row keyed by
 * user code and apply number and inserts it with the header's types and remarks when none exists,
 * then loads the work order to build an HTML message whose title and link parameter pass through
 * escapeHtml. Both paths, message sent or work order missing, return an OK empty DataSet.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Strict;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomEntityService;

import jakarta.persistence.Column;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.IssueInfoEntity;
import site.obvoro.common.admin.entity.IssueMarkEntity;
import site.obvoro.common.my.utils.sender.MVDefaultSender;

@Component
public class SvrIssueMarkAppend
        extends CustomEntityService<SvrIssueMarkAppend.HeadEntity, CustomEntity, CustomEntity, CustomEntity> {

    @Override
    protected DataSet process(IHandle handle, HeadEntity headIn, List<CustomEntity> bodyIn) throws DataException {
        // 维护标记表
        EntityOne.open(handle, IssueMarkEntity.class, new String[]{headIn.user_code_, headIn.apply_no_})
                .orElseInsert(item -> {
                    item.setUser_code_(headIn.user_code_);
                    item.setApply_no_(headIn.apply_no_);
                    item.setType1_(headIn.type1_);
                    item.setType2_(headIn.type2_);
                    item.setType3_(headIn.type3_);
                    item.setRemark1_(headIn.remark1_);
                    item.setRemark2_(headIn.remark2_);
                    item.setRemark3_(headIn.remark3_);
                });
        // 如果不是本人，则发送消息
        if (!handle.getUserCode().equals(headIn.user_code_)) {
            EntityOne<IssueInfoEntity> entityOne = EntityOne.open(handle, IssueInfoEntity.class, headIn.apply_no_);
            // A missing work order still keeps the mark row written above; only the message is
            // skipped.
            if (entityOne.isEmpty()) {
                return new DataSet().setOk();
            }
            // 推消息
            String content = String.format(Lang.as("您有一条待办事项待查看 : %s 标题 : %s 。请前往 %s任务管理%s 中查看"),
                    "<br>", escapeHtml(entityOne.get().getTitle_()),
                    String.format("<a href='%s'>", "FrmIssueApply.modify" + "?applyNo="
                            + escapeHtml(URLEncoder.encode(headIn.apply_no_, StandardCharsets.UTF_8))),
                    "</a>");
            // The message goes to the marked user, not to the caller.
            new MVDefaultSender(headIn.user_code_, Lang.as("待办事项提醒"), content).send(handle);
        }
        return new DataSet().setOk();
    }

    /**
     * Returns an empty string for null and replaces the five characters & < > " ' with entities,
     * e.g. Tom's "x" becomes Tom&#39;s &quot;x&quot;; & is handled in the same pass, so existing
     * entities are escaped again.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&' -> sb.append("&amp;");
                case '<' -> sb.append("&lt;");
                case '>' -> sb.append("&gt;");
                case '"' -> sb.append("&quot;");
                case '\'' -> sb.append("&#39;");
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }

    @Strict(false)
    public static class HeadEntity extends CustomEntity {

        /**
         * With apply_no_, forms the key of the mark row and names the user who receives the
         * message.
         */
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
}
