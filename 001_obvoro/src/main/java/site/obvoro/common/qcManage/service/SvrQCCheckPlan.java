/*
 * Deletes one check plan entity row keyed by a category code and a check code. deleteBody reads
 * both keys from the given row, opens the entity by that pair, deletes it and returns true. main
 * only runs ServiceSign.buildSourceCode for this class.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IService;

import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.entity.QCCheckPlanEntity;

@Component
public class SvrQCCheckPlan implements IService {

    public boolean deleteBody(IHandle handle, DataRow headIn) {
        String categoryCode = headIn.getString("category_code_");
        String checkCode = headIn.getString("check_code_");

        EntityOne.open(handle, QCCheckPlanEntity.class, categoryCode, checkCode).delete();
        return true;
    }

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrQCCheckPlan.class);
    }
}
