/*
 * Inbound inspection register page under the qc.base.manage permission. Its only added behaviour
 * is fixing getType to QCCheckRegisterType.入库检验; everything else is inherited from FrmTranQC.
 */
package site.obvoro.common.qcManage.form;

import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;

@Component
@Scope("prototype")
@Permission("qc.base.manage")
@Webform(module = "FrmQCManage", name = "入库检验登记表", group = MenuGroupEnum.日常操作)
@LastModified(name = "李明", date = "2023-10-27")
public class FrmInStockTranQC extends FrmTranQC {

    /**
     * This returns a constant, so this page always reports the inbound register type.
     */
    @Override
    public QCCheckRegisterHEntity.QCCheckRegisterType getType() {
        return QCCheckRegisterHEntity.QCCheckRegisterType.入库检验;
    }

    /**
     * The function id is passed to the parent's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
