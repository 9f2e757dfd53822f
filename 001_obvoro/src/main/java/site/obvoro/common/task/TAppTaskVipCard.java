/*
 * Carries membership-card balances into the current month. For each card that has a vipamount row
 * last month and none this month, it inserts a new row that opens at last month's ending balance.
 * Both months are taken from the current clock.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.mis.core.CustomService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class TAppTaskVipCard extends CustomService {

    private static final Logger log = LoggerFactory.getLogger(TAppTaskVipCard.class);


    /**
     * 对上月数据检索本月是否存在，不存在则向本月录入初始数据
     * 会员卡余额结转
     */
    public boolean carryForwardVip(){
        log.debug("正在处理corpNo: {}", getCorpNo());
        String proirMonth = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
        String yearMonth = new Datetime().getYearMonth();
        BatchScript bs = new BatchScript(this);
        bs.add("insert into %s(CorpNo_,YM_,CardNo_,", "vipamount");
        bs.add("InitAmount_,AddAmount_,ActualAmount_,AdjAmount_,EndAmount_)");
        // EndAmount_ fills both InitAmount_ and EndAmount_, while AddAmount_, ActualAmount_ and
        // AdjAmount_ start at zero; there is no TB column, so rows are keyed only by corporation,
        // month and card.
        bs.add("select CorpNo_,%s,CardNo_,EndAmount_,0,0,0,EndAmount_", yearMonth);
        bs.add("from %s t ", "vipamount");
        bs.add("where t.CorpNo_='%s' and t.YM_=%s ", this.getCorpNo(), proirMonth);
        // Cards that already have a current-month row are left untouched, so repeated runs insert
        // nothing new.
        bs.add("and not exists(select * from %s ", "vipamount");
        bs.add("where CorpNo_='%s' and CardNo_=t.CardNo_ and YM_=%s)", this.getCorpNo(), yearMonth);
        bs.exec();
        return true;
    }
}
