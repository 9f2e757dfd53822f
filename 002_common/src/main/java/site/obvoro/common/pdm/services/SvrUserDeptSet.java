package site.obvoro.common.pdm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.CustomService;

import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.pdm.entity.DeptUserPermissionEntity;

/**
 * Written from its callers (PdmServices.SvrUserDeptSet: FrmUserDeptSet, TFrmYGTMyAccount): the departments a
 * user account is linked to (table s_deptuser_permission, one row a user and department).
 */
@Scope("prototype")
@Component
public class SvrUserDeptSet extends CustomService {

    // The firm's departments, each with Status_ true when the user in the head is linked to it.
    public boolean downloadPermission() {
        String userCode = dataIn().head().getString("UserCode_");
        Set<String> linked = EntityMany.open(this, DeptUserPermissionEntity.class, userCode).stream()
                .map(DeptUserPermissionEntity::getLinkDeptCode_).collect(Collectors.toSet());
        DataSet dataOut = dataOut();
        EntityMany.open(this, DeptEntity.class).stream().forEach(dept -> {
            dataOut.append();
            dataOut.setValue("LinkDeptCode_", dept.getCode_());
            dataOut.setValue("DeptName_", dept.getName_());
            dataOut.setValue("Remark_", dept.getRemark_());
            dataOut.setValue("Status_", linked.contains(dept.getCode_()));
        });
        return true;
    }

    // The departments the user in the head is linked to.
    public boolean downloadDeptPermission() {
        String userCode = dataIn().head().getString("UserCode_");
        DataSet dataOut = dataOut();
        EntityMany.open(this, DeptUserPermissionEntity.class, userCode).stream().forEach(item -> {
            dataOut.append();
            dataOut.setValue("LinkDeptCode_", item.getLinkDeptCode_());
        });
        return true;
    }

    // Replaces the departments of the user in the head by the LinkDeptCode_ of the rows given.
    public boolean saveSelect() {
        DataSet dataIn = dataIn();
        String userCode = dataIn.head().getString("UserCode_");
        try (Transaction tx = new Transaction(this)) {
            EntityMany<DeptUserPermissionEntity> many = EntityMany.open(this, DeptUserPermissionEntity.class, userCode);
            many.deleteAll();
            for (DataRow row : dataIn) {
                many.insert(item -> {
                    item.setUserCode_(userCode);
                    item.setLinkDeptCode_(row.getString("LinkDeptCode_"));
                });
            }
            tx.commit();
        }
        return true;
    }
}
