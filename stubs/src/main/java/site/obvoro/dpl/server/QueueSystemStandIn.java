// Stand-in for the dpl server's truck queue statistics: computed from the queue tickets it keeps (dpl_queue_ticket).
package site.obvoro.dpl.server;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.server.StandInDb;
import site.obvoro.csp.server.StandInHandler;
import site.obvoro.dpl.api.space.ApiQueueSystemTodayStatistical;
import site.obvoro.dpl.api.space.ApiQueueSystemTotalStatistical;
import site.obvoro.dpl.api.space.ApiQueueSystemWeekStatistical;

// A ticket is taken by a driver at a site (use_unit_) and called later; its wait is call_time_ - take_time_.
public final class QueueSystemStandIn {
    private static final String TABLE = "CREATE TABLE IF NOT EXISTS dpl_queue_ticket (uid_ BIGINT AUTO_INCREMENT PRIMARY KEY,"
            + " corp_no_ VARCHAR(30) NOT NULL, use_unit_ VARCHAR(60) NOT NULL, driver_code_ VARCHAR(30) NOT NULL,"
            + " car_num_ VARCHAR(30), take_time_ DATETIME NOT NULL, call_time_ DATETIME NULL,"
            + " KEY ix_corp_time (corp_no_, take_time_))";
    private static final String WAIT = "TIMESTAMPDIFF(MINUTE, take_time_, call_time_)";

    private QueueSystemStandIn() {
    }

    private static void ensure() {
        StandInDb.ensure("dpl_queue_ticket", TABLE);
    }

    @Component
    public static class Today extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiQueueSystemTodayStatistical.class;
        }

        // Per site today: use_unit_, bind_driver_num_, today_take_num_, min_wait_time_, max_wait_time_ (minutes).
        public DataSet execute(IHandle handle, DataSet dataIn) {
            ensure();
            return StandInDb.query("SELECT use_unit_, COUNT(DISTINCT driver_code_) AS bind_driver_num_, COUNT(*) AS today_take_num_,"
                    + " COALESCE(MIN(" + WAIT + "), 0) AS min_wait_time_, COALESCE(MAX(" + WAIT + "), 0) AS max_wait_time_"
                    + " FROM dpl_queue_ticket WHERE corp_no_=? AND take_time_>=CURDATE() GROUP BY use_unit_ ORDER BY use_unit_",
                    handle.getCorpNo());
        }
    }

    @Component
    public static class Total extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiQueueSystemTotalStatistical.class;
        }

        // Per site over all tickets: use_unit_, take_num_, min_wait_time_, max_wait_time_, shortest wait first.
        public DataSet execute(IHandle handle, DataSet dataIn) {
            ensure();
            return StandInDb.query("SELECT use_unit_, COUNT(*) AS take_num_, COALESCE(MIN(" + WAIT + "), 0) AS min_wait_time_,"
                    + " COALESCE(MAX(" + WAIT + "), 0) AS max_wait_time_ FROM dpl_queue_ticket WHERE corp_no_=?"
                    + " GROUP BY use_unit_ ORDER BY min_wait_time_", handle.getCorpNo());
        }
    }

    @Component
    public static class Week extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiQueueSystemWeekStatistical.class;
        }

        // Per day of the last 7 days: week_ (the date), min_wait_time_, max_wait_time_.
        public DataSet execute(IHandle handle, DataSet dataIn) {
            ensure();
            return StandInDb.query("SELECT DATE_FORMAT(take_time_, '%Y-%m-%d') AS week_, COALESCE(MIN(" + WAIT + "), 0) AS min_wait_time_,"
                    + " COALESCE(MAX(" + WAIT + "), 0) AS max_wait_time_ FROM dpl_queue_ticket"
                    + " WHERE corp_no_=? AND take_time_>=DATE_SUB(CURDATE(), INTERVAL 6 DAY) GROUP BY week_ ORDER BY week_",
                    handle.getCorpNo());
        }
    }
}
