/*
 * Ensures the ACLockedSet table has a row for the corp and the current month.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class TAppTaskACLockedSet extends CustomService {

    //当月没有记录时自动添加一条
    public boolean autoAppendYMRecord() {
        // Creates the row only when none exists, so repeated runs within a month leave the
        // existing flags alone. A new row starts with every lock and warning flag false, and with
        // update and approval users set to the corp number followed by 01.
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s ", "ACLockedSet");
        ds.add("where CorpNo_='%s' and YM_=%s ", this.getCorpNo(), new Datetime().getYearMonth());
        ds.open();
        if (ds.eof()) {
            ds.append();
            ds.setValue("CorpNo_", this.getCorpNo());
            ds.setValue("YM_", new Datetime().getYearMonth());
            ds.setValue("Locked_", false);
            ds.setValue("AcLocked_", false);
            ds.setValue("GaccLocked_", false);
            ds.setValue("CostWarning_", false);
            ds.setValue("UpdateUser_", this.getCorpNo() + "01");
            ds.setValue("UpdateDate_", new Datetime());
            ds.setValue("AppUser_", this.getCorpNo() + "01");
            ds.setValue("AppDate_", new Datetime());
            ds.post();
        }
        return true;
    }

}
