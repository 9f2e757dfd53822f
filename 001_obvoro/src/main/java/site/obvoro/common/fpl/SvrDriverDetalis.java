package site.obvoro.common.fpl;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.fpl.sync.entity.BaseDriverEntity;

/**
 * 司机资料 (p_driver_base): only the sign of FplServices.SvrDriverDetalis that built code calls (updateDriverPhone,
 * FrmUserLoginMobile.modifyDriverPhone after a user's login mobile changed).
 */
@Description("司机资料")
@Component
@Scope("prototype")
public class SvrDriverDetalis extends CustomService {

    /**
     * 更新司机手机号: head driver_user_code_, old_phone_num_, new_phone_num_. The firm's drivers are kept by their
     * identity card, not by user, so every driver of the firm on the old number takes the new one.
     */
    public boolean updateDriverPhone() {
        DataRow headIn = dataIn().head();
        String oldPhone = headIn.getString("old_phone_num_");
        String newPhone = headIn.getString("new_phone_num_");
        EntityMany.open(this, BaseDriverEntity.class, where -> where.eq("phone_num_", oldPhone))
                .updateAll(item -> item.setPhone_num_(newPhone));
        return true;
    }
}
