/*
 * Adds the application status and level enums to the shared issue record and derives an
 * application's level from its detail lines.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.EntityKey;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Stream;

import org.springframework.context.annotation.Description;

@EntityKey(corpNo = true, fields = { "corp_no_", "apply_no_" })
@Description("工单信息表")
public class IssueApplyTotalEntity extends IssueInfoEntity {

    public static final String apply = "1";

    public enum ApplyStatusEnum {
        /**
         * Other entities turn stored integers back into these constants by position, so reordering
         * them would change the meaning of existing rows.
         */
        待处理, 已审核, 已复核, 已处理, 已测试, 已上线, 已关闭, 已作废;
        /**
         * A fixed subset of five statuses; List.of makes it immutable.
         */
        public static List<IssueApplyTotalEntity.ApplyStatusEnum> applyStatusList = List.of(已审核, 已复核, 已上线, 已关闭, 已作废);
    }

    public enum ApplyTaskLevel {
        A, B, C;

        /**
         * Maps each level name to itself, in declaration order A, B, C.
         */
        public static LinkedHashMap<String, String> getMap() {
            LinkedHashMap<String, String> items = new LinkedHashMap<>();
            for (ApplyTaskLevel item : ApplyTaskLevel.values())
                items.put(item.name(), item.name());
            return items;
        }
    }

    // 取明细中最高的等级（字母最小）作为本单等级，无明细时为 C
    public void updateLevel(Stream<IssueApplyDetailEntity> many) {
        // This consumes the stream. Details with levels B, A and B give A, because "A" sorts
        // first.
        String maxLevel = many.map(IssueInfoEntity::getLevel_).min(Comparator.naturalOrder())
                .orElse(IssueApplyTotalEntity.ApplyTaskLevel.C.name());
        setLevel_(maxLevel);
    }

}
