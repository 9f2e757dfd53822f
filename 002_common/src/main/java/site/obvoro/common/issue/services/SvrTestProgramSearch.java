/*
 * Lists test programs that match optional filters, and adds a recent pass rate and the latest
 * result to each one. process finds TestProgramEntity rows, then runs its own
 * TestProgramExecEntity queries for every row. Executions that ended in the last three days give
 * the pass rate. The caller's own in-progress executions, if there are any, supply the
 * latest-result columns; otherwise the execution numbered by the program's last_it_ does. Each
 * output row merges the BodyOutEntity fields with the program's own fields.
 */
package site.obvoro.common.issue.services;

import static cn.cerc.db.core.Utils.roundTo;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Datetime.DateType;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere.LinkOptionEnum;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;

import jakarta.persistence.Column;

import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TestPlanExecEntity.TestPlanExecStatusEnum;
import site.obvoro.common.admin.entity.TestProgramEntity;
import site.obvoro.common.admin.entity.TestProgramExecEntity;
import site.obvoro.common.cache.UserList;

@Component
@Description("查询测试方案")
public class SvrTestProgramSearch extends
		CustomEntityService<SvrTestProgramSearch.HeadInEntity, EmptyEntity, EmptyEntity, SvrTestProgramSearch.BodyOutEntity> {
	/**
	 * Resolves execution creators' user codes to display names for test_name_.
	 */
	@Autowired
	private UserList userList;

	@Strict(false)
	public static class HeadInEntity extends CustomEntity {
		@Column(name = "测试编号")
		String test_no_;
		@Column(name = "测试计划")
		String title_;
		@Column(name = "分组")
		String group_;
		@Column(name = "查询条件")
		String SearchText_;
	}

	/**
	 * Extends the program entity, so each output row carries every program column plus these
	 * computed ones.
	 */
	public static class BodyOutEntity extends TestProgramEntity {
		@Column(name = "合格率")
		String pass_rate_;
		@Column(name = "最新测试结果")
		TestPlanExecStatusEnum new_status_;
		@Column(name = "测试版本")
		String test_version_;
		@Column(name = "备注")
		String remark_;
		@Column(name = "测试时间")
		Datetime test_time_;
		@Column(name = "测试人员")
		String test_name_;
	}

	@Override
	protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
		var list = EntityQuery.findMany(handle, TestProgramEntity.class, where -> {
			// With a null header no condition is added and every program is returned.
			if (headIn != null) {
				if (!Utils.isEmpty(headIn.test_no_))
					where.eq("test_no_", headIn.test_no_);
				if (!Utils.isEmpty(headIn.title_))
					where.like("title_", headIn.title_, LinkOptionEnum.All);
				if (!Utils.isEmpty(headIn.group_))
					where.like("group_", headIn.group_, LinkOptionEnum.All);
				// The trimmed search text becomes an AND-ed group of ORs across number, title and
				// group, so it narrows whatever the other filters already matched.
				if (!Utils.isEmpty(headIn.SearchText_)) {
					String SearchText_ = headIn.SearchText_.trim();
					where.AND().or().like("test_no_", SearchText_, LinkOptionEnum.All)
							.like("title_", SearchText_, LinkOptionEnum.All)
							.like("group_", SearchText_, LinkOptionEnum.All);
				}
			}
		});
		// Keyed lookup by test number and iteration, used when the caller has no in-progress run
		// of a program.
		var item_history = EntityQuery.findBatch(handle, TestProgramExecEntity.class);
		DataSet dataOut = new DataSet();
		for (var item : list) {
			var body = new BodyOutEntity();
			var historys = EntityQuery.findMany(handle, TestProgramExecEntity.class, where -> {
				where.eq("test_no_", item.getTest_no_())
						.gte("end_time_", new FastDate().inc(DateType.Day, -3));
			});
			if (historys.isEmpty()) {
				body.pass_rate_ = Lang.as("暂无");
			} else {
				long passCount = historys.stream()
						.map(TestProgramExecEntity::getStatus_)
						.filter(bo -> bo == TestPlanExecStatusEnum.通过)
						.count();
				// Passed runs over all runs in the three-day window, times 100; for example, 3
				// passes in 4 runs gives 75 before roundTo is applied.
				double rateValue = passCount * 1.0 / historys.size() * 100;
				body.pass_rate_ = Double.isNaN(rateValue) ? "0%" : String.format("%s%%", roundTo(rateValue, -2));
			}
			// Matches the caller's own runs of this program whose status_ equals the ordinal of
			// 测试中.
			var oldTesterItems = EntityQuery.findMany(handle, TestProgramExecEntity.class, where -> {
				where.eq("test_no_", item.getTest_no_())
				.eq("create_user_", handle.getUserCode())
				.eq("status_", TestPlanExecStatusEnum.测试中.ordinal());
			});
			if(Utils.isEmpty(oldTesterItems)) {
				// Only a positive last_it_ points at a previous execution; at zero the result
				// columns stay null.
				if (item.getLast_it_() > 0) {
					// The execution numbered last_it_ is skipped if it is still 待测试, leaving the
					// result columns empty.
					item_history.get(item.getTest_no_(), String.valueOf(item.getLast_it_())).filter(bo -> bo.getStatus_() != TestPlanExecStatusEnum.待测试)
							.ifPresent(bo -> {
								body.new_status_ = bo.getStatus_();
								body.test_version_ = bo.getTest_version_();
								body.remark_ = bo.getRemark_();
								body.test_time_ = bo.getEnd_time_();
								body.test_name_ = userList.getName(bo.getCreate_user_());
							});
				}
			} else {
				// Among several in-progress runs, the one with the highest it_ supplies the
				// result.
				oldTesterItems.stream().max(Comparator.comparingInt(TestProgramExecEntity::getIt_)).ifPresent(bo -> {
					body.new_status_ = bo.getStatus_();
					body.test_version_ = bo.getTest_version_();
					body.remark_ = bo.getRemark_();
					body.test_time_ = bo.getEnd_time_();
					body.test_name_ = userList.getName(bo.getCreate_user_());
				});
			}
			// body is loaded before item, so any column that both carry ends up with the stored
			// program's value.
			dataOut.append().current().loadFromEntity(body).loadFromEntity(item);
		}
		return dataOut.setOk();
	}
}
