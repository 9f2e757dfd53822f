/*
 * Looks up bad-reason categories through an entity query, adding each filter only when its request
 * field is set.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.entity.QCBadReasonTypeEntity;

@Component
@Description("查询不良原因分类")
public class SvrQCBadReasonTypeSearch
		extends CustomEntityService<SvrQCBadReasonTypeSearch.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {
	@Override
	protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
			throws ServiceException, DataException {

		// Each clause checks headIn for null separately. With no request, or no fields set, the
		// where block adds nothing and every category the query can see is returned.
		DataSet dataOut = EntityQuery.findDataSet(handle, QCBadReasonTypeEntity.class, where -> {
			if (headIn != null && Utils.isNotEmpty(headIn.code_))
				where.eq("code_", headIn.code_);
			// name_ uses like matching with LinkOptionEnum.All, whereas code_ must match exactly
			// and enable_ filters on the flag only when given.
			if (headIn != null && Utils.isNotEmpty(headIn.name_))
				where.like("name_", headIn.name_, SqlWhere.LinkOptionEnum.All);
			if (headIn != null && headIn.enable_ != null)
				where.eq("enable_", headIn.enable_);
		});
		return dataOut.setOk();
	}

	@Strict(value = false)
	public static class HeadInEntity extends CustomEntity {

		@Column(name = "分类代码", nullable = true)
		String code_;

		@Column(name = "分类名称", nullable = true)
		String name_;

		@Column(name = "使用状态", nullable = true)
		Boolean enable_;
	}
}
