/*
 * Adds a bad-reason record under a newly generated code. process first asks getCode for the next
 * code, then opens that code and inserts the record as enabled, with name, category and type taken
 * from the request. If a record with that code already exists, an error is raised instead.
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

import site.obvoro.common.qcManage.entity.QCBadReasonEntity;

@Component
@Description("新增不良原因")
@LastModified(name = "陈明", date = "2023-11-07")
public class SvrQCBadReasonAppend
		extends CustomEntityService<SvrQCBadReasonAppend.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {

	@Override
	protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
			throws ServiceException, DataException {

		// 获取编码
		String code = getCode(handle);

		// The same generated code serves as the lookup key and as the stored code, so the
		// existence check and the insert refer to one record. The result is an empty data set.
		EntityOne.open(handle, QCBadReasonEntity.class, code)
				.isPresentThrow(() -> new DataQueryException("原因代码已存在"))
				.orElseInsert((entity) -> {
					entity.setCode_(code);
					entity.setName_(headIn.name_);
					entity.setCategory_code_(headIn.category_code_);
					entity.setType_code_(headIn.type_code_);
					entity.setEnable_(true);
				});
		return new DataSet().setOk();
	}

	/**
	 * Takes the highest code_ among the caller's corp rows and adds one, zero-padded to six
	 * digits. A max of 000041 gives 000042, and a max that reads as 0 gives 000001.
	 */
	public String getCode(IHandle handle) {
		MysqlQuery query = new MysqlQuery(handle);
		query.add("select max(code_) maxCode from %s", "qc_bad_reason");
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

		@Column(name = "不良原因", nullable = false)
		String name_;

		@Column(name = "检测方案编码", nullable = true)
		String category_code_;

		@Column(name = "不良原因类别代码", nullable = true)
		String type_code_;

	}

}
