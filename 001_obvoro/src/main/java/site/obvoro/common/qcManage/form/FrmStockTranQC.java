/*
 * Stock-inspection register page: it inherits all behaviour from FrmTranQC and only overrides
 * getType to return 库存检验. Its _call forwards function ids to the base class default dispatch.
 * Documents of any type not handled by the other register forms link here from the
 * unchecked-detail list.
 */
package site.obvoro.common.qcManage.form;

import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;

@Webform(module = "FrmQCManage", name = "库存检验登记表", group = MenuGroupEnum.日常操作)
@Component
@Scope("prototype")
@Permission("qc.base.manage")
@LastModified(name = "李明", date = "2023-09-28")
public class FrmStockTranQC extends FrmTranQC {

    @Override
    public QCCheckRegisterHEntity.QCCheckRegisterType getType() {
        return QCCheckRegisterHEntity.QCCheckRegisterType.库存检验;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
