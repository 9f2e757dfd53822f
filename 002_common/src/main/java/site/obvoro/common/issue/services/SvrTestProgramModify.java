/*
 * Updates an existing test program's title, group, priority and used state from a request header.
 * process first checks the caller with IssueApplyProcVerify.hasApplyTotal. It then rejects titles
 * over 100 characters, loads the TestProgramEntity keyed by test_no_ and writes the four fields in
 * one update. It returns an empty data set marked OK, and test_no_ itself is never changed.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Strict;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.PassportCheckException;
import cn.cerc.mis.security.SecurityStopException;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TestProgramEntity;
import site.obvoro.common.issue.utils.IssueApplyProcVerify;

@Component
@Description("修改测试方案")
public class SvrTestProgramModify extends
		CustomEntityService<SvrTestProgramModify.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {

	@Strict(false)
	public static class HeadInEntity extends CustomEntity {
		@Column(name = "测试编号", length = 10, nullable = false)
		String test_no_;
		@Column(name = "测试方案", length = 100, nullable = false)
		String title_;
		@Column(name = "分组", length = 50, nullable = false)
		String group_;
		@Column(name = "优先级", length = 10, nullable = false)
		String level_;
		@Column(name = "使用状态", length = 11, nullable = false)
		UsedEnum used_;
	}

	@Override
	protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
		// 判断需要检查权限
		if (!IssueApplyProcVerify.hasApplyTotal(handle)) {
			// A caller without the apply permission is stopped here, before any input is checked
			// or any row is read.
			throw new PassportCheckException(SecurityStopException.getAccessDisabled());
		}
		// This runs before the entity is opened, so a 101-character title fails without touching
		// the stored row; the limit matches the column length of 100.
		DataValidateException.stopRun(Lang.as("测试方案过长，请控制在100个字符以内"), headIn.title_.length() > 100);
		// isEmptyThrow turns a missing test number into a DataValidateException naming that
		// number, so update only ever runs on a row that exists.
		EntityOne.open(handle, TestProgramEntity.class, headIn.test_no_).isEmptyThrow(
				() -> new DataValidateException(String.format(Lang.as("%s 测试编号不存在"), headIn.test_no_))).update(em -> {
					em.setTitle_(headIn.title_);
					em.setGroup_(headIn.group_);
					em.setUsed_(headIn.used_);
					em.setLevel_(headIn.level_);
				});
		return new DataSet().setOk();
	}
}
