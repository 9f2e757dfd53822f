/*
 * Reuses IssueInfoEntity's columns under a key of company, apply number, line and requirement, and
 * adds a requirement constant and task-type enum.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.EntityKey;

import org.springframework.context.annotation.Description;

@EntityKey(fields= {"corp_no_","apply_no_","it_","requirement_"}, corpNo = true)
@Description("任务登记明细表")
public class IssueApplyDetailEntity extends IssueInfoEntity {
	public static final String requirement = "1";

	public enum ApplyTaskTypeEnum {
		美化, 改进, 需求, 异常, 其他;
	}
}
