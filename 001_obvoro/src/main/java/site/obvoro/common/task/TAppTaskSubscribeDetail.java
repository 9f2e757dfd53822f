/*
 * Recomputes material-take quantities for every unfinished order of the current corporation by
 * handing each order number to a single ResetMakeList.
 */
package site.obvoro.common.task;

import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class TAppTaskSubscribeDetail extends CustomService {

    /**
     * 重新计算所有未结案订单的领料数量
     */
    public boolean resetTakeNum() {
        // 开始处理
        ResetMakeList uml = new ResetMakeList(this);
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select distinct OrdNo_ from %s", "MakeListB");
        ds.add("where CorpNo_='%s' and Finish_=0", this.getCorpNo());
        ds.open();
        // One ResetMakeList is reused for every order, so setOrdNo must run before each reset; if
        // no unfinished orders are found, nothing is reset and the method still returns true.
        while (ds.fetch()) {
            uml.setOrdNo(ds.getString("OrdNo_"));
            uml.reset();
        }
        return true;
    }
}
