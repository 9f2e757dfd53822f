/*
 * Adds a bad-reason category under the next code, following the same pattern as the bad-reason
 * append. getCode computes the code, then the record is inserted as enabled with the requested
 * name and remark. If that code already exists, an error is raised instead.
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

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.entity.QCBadReasonTypeEntity;

@Component
@Description("新增不良原因分类")
public class SvrQCBadReasonTypeAppend
		extends CustomEntityService<SvrQCBadReasonTypeAppend.HeadInEntity, CustomEntity, EmptyEntity, EmptyEntity> {

	@Override
	protected DataSet process(IHandle handle, HeadInEntity headIn, List<CustomEntity> bodyIn)
			throws ServiceException, DataException {
		//  获取编码
		String code = getCode(handle);
		EntityOne.open(handle, QCBadReasonTypeEntity.class, code)
				.isPresentThrow(() -> new DataQueryException("类别代码重复"))
				.orElseInsert((entity) -> {
					entity.setCode_(code);
					entity.setName_(headIn.name_);
					entity.setEnable_(true);
					entity.setRemark_(headIn.remark_);
				});
		// Returns an empty data set, so the caller receives no copy of the new code.
		return new DataSet().setOk();
	}


	/**
	 * Reads the highest code_ for the caller's corp in qc_bad_reason_type and adds one, formatted
	 * to six digits. For example, 000007 becomes 000008, and a max read as 0 becomes 000001.
	 */
	public String getCode(IHandle handle) {
		MysqlQuery query = new MysqlQuery(handle);
		query.add("select max(code_) maxCode from %s", "qc_bad_reason_type");
		query.addWhere().eq("corp_no_", handle.getCorpNo()).build();
		query.open();

		int code = 1;
		if (!query.eof()) {
			code = query.getInt("maxCode");
			code = code == 0 ? 1 : code + 1;
		}
		return String.format("%06d", code);
	}

	@Strict(value = false)
	public static class HeadInEntity extends CustomEntity {

		@Column(name = "分类名称", nullable = false)
		String name_;

		@Column(name = "备注", nullable = true)
		String remark_;

	}

}
