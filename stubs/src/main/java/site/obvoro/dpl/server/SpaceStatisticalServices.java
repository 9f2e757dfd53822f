// Stand-in for the dpl (driver) server's truck-queue statistics that the program calls by sign with callRemote(new DriverToken(handle)).
package site.obvoro.dpl.server;


import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.core.IService;
import site.obvoro.csp.server.CenterServices;
import site.obvoro.csp.server.StandInDb;

// Computed for the caller's corp from the truck-queue tables of this program's database: the site codes
// (p_manage_code, use_unit_), the drivers bound to them (p_manage_bind_car) and the queue tickets, waiting
// (p_manage_code_car) and done (p_manage_code_car_history); a ticket's wait is call_time_ - enter_time_ in minutes.
@Component
public class SpaceStatisticalServices implements BeanDefinitionRegistryPostProcessor {
    private static final String[] SERVICES = { "SvrQueueSystemTodayStatistical", "SvrQueueSystemTotalStatistical",
            "SvrQueueSystemWeekStatistical", "SvrQueueSystemHalfYearStatistical" };
    // every ticket of the corp: its site code, unit, enter, call and create times
    private static final String TICKETS = "(SELECT t.manage_code_, c.use_unit_, t.enter_time_, t.call_time_, t.create_time_"
            + " FROM (SELECT corp_no_, manage_code_, enter_time_, call_time_, create_time_ FROM p_manage_code_car WHERE corp_no_=?"
            + " UNION ALL SELECT corp_no_, manage_code_, enter_time_, call_time_, create_time_ FROM p_manage_code_car_history WHERE corp_no_=?) t"
            + " LEFT JOIN p_manage_code c ON c.corp_no_=t.corp_no_ AND c.code_=t.manage_code_) k";
    private static final String WAIT = "TIMESTAMPDIFF(MINUTE, k.enter_time_, k.call_time_)";

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        CenterServices.register(registry, SERVICES, Statistical.class, Statistical::new);
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    public static class Statistical implements IService {
        private final String service;

        public Statistical(String service) {
            this.service = service;
        }

        @Override
        public DataSet _call(IHandle handle, DataSet dataIn, Variant function) {
            String corpNo = handle.getCorpNo();
            DataSet dataOut;
            switch (service) {
            case "SvrQueueSystemTodayStatistical" -> {
                // per unit today: drivers bound, tickets taken, shortest and longest wait
                dataOut = StandInDb.query("SELECT COALESCE(k.use_unit_, k.manage_code_) AS use_unit_,"
                        + " (SELECT COUNT(DISTINCT b.user_code_) FROM p_manage_bind_car b JOIN p_manage_code c2"
                        + " ON c2.corp_no_=b.corp_no_ AND c2.code_=b.manage_code_ WHERE b.corp_no_=? AND c2.use_unit_=k.use_unit_) AS bind_driver_num_,"
                        + " COUNT(*) AS today_take_num_, COALESCE(MIN(" + WAIT + "), 0) AS min_wait_time_,"
                        + " COALESCE(MAX(" + WAIT + "), 0) AS max_wait_time_ FROM " + TICKETS
                        + " WHERE k.create_time_>=CURDATE() GROUP BY k.use_unit_, k.manage_code_ ORDER BY use_unit_",
                        corpNo, corpNo, corpNo);
                DataRow counts = StandInDb.one("SELECT SUM(k.create_time_>=DATE_SUB(CURDATE(), INTERVAL 1 DAY) AND k.create_time_<CURDATE()) AS last_day_used_count_,"
                        + " SUM(k.create_time_>=CURDATE()) AS today_used_count_, COUNT(*) AS total_used_count_ FROM " + TICKETS, corpNo, corpNo);
                head(dataOut, counts, "last_day_used_count_", "today_used_count_", "total_used_count_");
            }
            case "SvrQueueSystemTotalStatistical" -> {
                // per unit over every ticket called, shortest wait first; head: shortest, longest and mean wait
                dataOut = StandInDb.query("SELECT COALESCE(k.use_unit_, k.manage_code_) AS use_unit_, COUNT(*) AS take_num_,"
                        + " MIN(" + WAIT + ") AS min_wait_time_, MAX(" + WAIT + ") AS max_wait_time_ FROM " + TICKETS
                        + " WHERE k.call_time_ IS NOT NULL AND k.enter_time_ IS NOT NULL GROUP BY k.use_unit_, k.manage_code_"
                        + " ORDER BY min_wait_time_", corpNo, corpNo);
                DataRow waits = StandInDb.one("SELECT COALESCE(MIN(" + WAIT + "), 0) AS min_wait_time_, COALESCE(MAX(" + WAIT
                        + "), 0) AS max_wait_time_, COALESCE(ROUND(AVG(" + WAIT + ")), 0) AS avg_wait_time_ FROM " + TICKETS
                        + " WHERE k.call_time_ IS NOT NULL AND k.enter_time_ IS NOT NULL", corpNo, corpNo);
                head(dataOut, waits, "min_wait_time_", "max_wait_time_", "avg_wait_time_");
            }
            case "SvrQueueSystemWeekStatistical" -> {
                // per day of the last 7 days: shortest and longest wait
                dataOut = StandInDb.query("SELECT DATE_FORMAT(k.create_time_, '%Y-%m-%d') AS week_, COALESCE(MIN(" + WAIT
                        + "), 0) AS min_wait_time_, COALESCE(MAX(" + WAIT + "), 0) AS max_wait_time_ FROM " + TICKETS
                        + " WHERE k.create_time_>=DATE_SUB(CURDATE(), INTERVAL 6 DAY) GROUP BY week_ ORDER BY week_", corpNo, corpNo);
            }
            default -> {
                // per month of the last 6: site codes and drivers added; head: totals and drivers added today
                dataOut = StandInDb.query("SELECT m.month_, (SELECT COUNT(*) FROM p_manage_code c WHERE c.corp_no_=?"
                        + " AND DATE_FORMAT(c.create_time_, '%Y-%m')=m.month_) AS code_increase_,"
                        + " (SELECT COUNT(*) FROM p_manage_bind_car b WHERE b.corp_no_=? AND DATE_FORMAT(b.create_time_, '%Y-%m')=m.month_) AS driver_increase_"
                        + " FROM (SELECT DATE_FORMAT(DATE_SUB(CURDATE(), INTERVAL n MONTH), '%Y-%m') AS month_ FROM"
                        + " (SELECT 5 AS n UNION ALL SELECT 4 UNION ALL SELECT 3 UNION ALL SELECT 2 UNION ALL SELECT 1 UNION ALL SELECT 0) s) m"
                        + " ORDER BY m.month_", corpNo, corpNo);
                DataRow totals = StandInDb.one("SELECT (SELECT COUNT(*) FROM p_manage_code WHERE corp_no_=?) AS code_total_count_,"
                        + " (SELECT COUNT(*) FROM p_manage_bind_car WHERE corp_no_=?) AS driver_total_count_,"
                        + " (SELECT COUNT(*) FROM p_manage_bind_car WHERE corp_no_=? AND create_time_>=CURDATE()) AS driver_today_increase_",
                        corpNo, corpNo, corpNo);
                head(dataOut, totals, "code_total_count_", "driver_total_count_", "driver_today_increase_");
            }
            }
            dataOut.first();
            return dataOut.setOk();
        }

        private static void head(DataSet dataOut, DataRow row, String... fields) {
            for (String field : fields)
                dataOut.head().setValue(field, row == null || row.getValue(field) == null ? 0 : row.getValue(field));
        }
    }
}
