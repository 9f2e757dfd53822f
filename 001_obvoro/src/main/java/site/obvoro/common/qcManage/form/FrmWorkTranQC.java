/*
 * Dispatch-inspection register page: it inherits all behaviour from FrmTranQC and only overrides
 * getType to return 派工检验. Its _call forwards function ids to the base class default dispatch. Rows
 * of type 派工检验 in the unchecked-detail list link to this form's modify page.
 */
package site.obvoro.common.qcManage.form;

import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;

/**
 * 派工检验登记表
 */
@Webform(module = "FrmQCManage", name = "派工检验登记表", group = MenuGroupEnum.日常操作)
@Component
@Scope("prototype")
@Permission("qc.base.manage")
@LastModified(name = "李明", date = "2023-10-27")
public class FrmWorkTranQC extends FrmTranQC {

    @Override
    public QCCheckRegisterHEntity.QCCheckRegisterType getType() {
        return QCCheckRegisterHEntity.QCCheckRegisterType.派工检验;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
