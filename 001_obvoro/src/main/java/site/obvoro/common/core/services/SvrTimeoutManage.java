/*
 * Serves reports over logged slow service calls, page-load monitoring, per-service call counts and
 * rejected URLs, all read from MySQL tables through the handle's connection. search and list give
 * a grouped view and a per-path view of the timeout log, and delete removes one path's entries.
 * summary and monitoring build one row per day for the last fourteen days plus today, bucketing
 * durations by the private getTimer and getMonitoringTimer helpers. The fourteen past days are
 * cached in Redis until the end of the current day, while today's row is always queried fresh and
 * appended last.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;

import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.DataService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.other.MemoryBuffer;

import java.time.format.TextStyle;
import java.util.Locale;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

@Component
public class SvrTimeoutManage extends DataService {

    /**
     * 【超时日志】查询概要
     *
     * @param headIn {
     *               Type_ 任务类型
     *               SearchText_ 支持公司代码、用户代码、执行路径、请求数据查询
     *               DateFrom_ 创建日期起
     *               DateTo_ 创建日期止
     *               }
     */
    @DataValidates({@DataValidate("DateFrom_"), @DataValidate("DateTo_"), @DataValidate("Type_")})
    public DataSet search(IHandle handle, DataRow headIn) {
        // getFastDate is followed by toDayStart and toDayEnd below, so the range spans whole days
        // even when both dates are the same day.
        Datetime dateFrom = headIn.getFastDate("DateFrom_");
        Datetime dateTo = headIn.getFastDate("DateTo_");

        BuildQuery builder = new BuildQuery(handle);
        builder.add("select Name_,Type_,");
        builder.add("max(Timer_) as MaxTimer_,");
        builder.add("min(Timer_) as MiniTimer_,");
        builder.add("avg(Timer_) as AvgTimer_,");
        builder.add("count(*) as Times_");
        builder.add("from %s", "s_timeout_service");
        builder.byBetween("CreateTime_", dateFrom.toDayStart(), dateTo.toDayEnd());
        // Type_ is required by the validation above, so the grouped figures always belong to a
        // single task type.
        builder.byField("Type_", headIn.getString("Type_"));
        if (headIn.hasValue("SearchText_")) {
            // One search text is matched against path, request data, company code and user code
            // together.
            builder.byLink(new String[]{"Name_", "DataIn_", "CorpNo_", "UserCode_"}, headIn.getString("SearchText_"));
        }
        // The grouping is placed in the order text because BuildQuery appends its where clause
        // first; busiest paths come first, with ties ordered by path name.
        builder.setOrderText("group by Name_ order by Times_ desc, Name_");

        MysqlQuery query = builder.openReadonly();
        return query.setState(1).disableStorage();
    }

    /**
     * 【超时日志】查询具体内容
     *
     * @param headIn { Name_ 执行路径 ，DateFrom_, DateTo_ }
     */
    @DataValidates(value = {@DataValidate(value = "Name_"), @DataValidate(value = "DateFrom_"),
            @DataValidate(value = "DateTo_")})
    public DataSet list(IHandle handle, DataRow headIn) {
        String service = headIn.getString("Name_");
        Datetime dateFrom = headIn.getFastDate("DateFrom_");
        Datetime dateTo = headIn.getFastDate("DateTo_");

        BuildQuery builder = new BuildQuery(handle);
        // Rows are restricted to one execution path, normally a Name_ taken from a search result
        // row.
        builder.add("select * from %s", "s_timeout_service");
        builder.byField("Name_", service);
        builder.byBetween("CreateTime_", dateFrom.toDayStart(), dateTo.toDayEnd());
        if (headIn.hasValue("SearchText_")) {
            builder.byLink(new String[]{"Name_", "DataIn_", "CorpNo_", "UserCode_"}, headIn.getString("SearchText_"));
        }
        // Slowest calls come first, so the worst entries for the path head the list.
        builder.setOrderText("order by Timer_ desc,CorpNo_,UserCode_");

        MysqlQuery query = builder.openReadonly();
        return query.setState(1).disableStorage();
    }

    /**
     * 【超时日志】删除某执行路径的超时记录
     *
     * @param headIn { Name_ 执行路径 }
     * @return 是否删除成功
     */
    @DataValidate(value = "Name_")
    public boolean delete(IHandle handle, DataRow headIn) {
        String service = headIn.getString("Name_");
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "s_timeout_service");
        query.addWhere().eq("Name_", service).build();
        query.open();
        // The loop never moves the cursor itself; it relies on each delete removing the current
        // row so that eof is finally reached.
        while (!query.eof()) {
            query.delete();
        }
        // Returns true whenever the loop finishes, including when the path had no entries.
        return true;
    }

    /**
     * 【超时分析】超时概要
     *
     * @param headIn {Type_:任务类型}
     * @return 超时概要信息
     */
    public DataSet summary(IHandle handle, DataRow headIn) {
        DataSet dataOut = new DataSet();
        int type = headIn.getInt("Type_");

        // The cache key varies with Type_, so each task type keeps its own cached days.
        String key = MemoryBuffer.buildObjectKey(SvrTimeoutManage.class, String.valueOf(type), 10);

        try (Jedis redis = JedisFactory.getJedis()) {
            String json = redis.get(key);
            if (!Utils.isEmpty(json)) {
                dataOut.setJson(json);
            }
        }

        // An empty set means the cache was missing or empty, so the fourteen past days are rebuilt
        // from the database.
        if (dataOut.eof()) {
            // i runs from 1, so the rebuilt rows run from yesterday back to fourteen days ago and
            // today is never part of the cached data.
            for (int i = 1; i <= 14; i++) {
                Datetime date = new Datetime().inc(Datetime.DateType.Day, -i);
                getTimer(handle, date, dataOut, type);
            }

            long now = System.currentTimeMillis();
            long end = new Datetime().toDayEnd().getTimestamp();

            // The entry lives until the end of the current day; computed at 23:00:00, expire is
            // about 3599 seconds, so the next day starts with a rebuild.
            int expire = (int) ((end - now) / (1000));

            try (Jedis redis = JedisFactory.getJedis()) {
                redis.setex(key, expire, dataOut.json());
            }
        }

        Datetime today = new Datetime();
        // Today is appended after the cache is written, so its counts stay current on every call
        // while the cached rows stay fixed.
        getTimer(handle, today, dataOut, type);
        return dataOut.setState(1).disableStorage();
    }

    /**
     * Appends one row for the given day and fills it with that day's duration bucket counts;
     * dataOut must already hold the earlier rows because append adds at the end.
     */
    private void getTimer(IHandle handle, Datetime date, DataSet dataOut, int type) {
        Datetime dateFrom = date.toDayStart();
        Datetime dateTo = date.toDayEnd();
        // The short weekday name uses the Chinese locale, to match the full-width parentheses used
        // for Week_ below.
        String week = date.asLocalDateTime().getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.CHINESE);

        dataOut.append();
        dataOut.setValue("Date_", date.getDate());
        dataOut.setValue("Week_", date.getDate() + "（" + week + "）");

        MysqlQuery query = new MysqlQuery(handle);
        query.add("select");
        // The buckets are half-open millisecond ranges: Timer_ 4500 falls in Timer3_ only, and
        // calls under 1000 fall in no bucket.
        query.add("sum( case when Timer_ >= 1000 and Timer_ < 3000 then 1 else 0 end ) as Timer1_,");
        query.add("sum( case when Timer_ >= 3000 and Timer_ < 6000 then 1 else 0 end ) as Timer3_,");
        query.add("sum( case when Timer_ >= 6000 and Timer_ < 9000 then 1 else 0 end ) as Timer6_,");
        query.add("sum( case when Timer_ >= 9000 then 1 else 0 end ) as Timer9_");
        query.add("from %s", "s_timeout_service");
        query.addWhere().between("CreateTime_", dateFrom, dateTo).eq("Type_", type).build();
        query.openReadonly();
        // The aggregate query returns one row, and copyRecord writes its bucket columns into the
        // row appended above.
        dataOut.copyRecord(query.current());
    }

    /**
     * 【页面超时】超时概要
     *
     * @return 超时概要信息
     */
    public DataSet monitoring(IHandle handle, DataRow headIn) {
        DataSet dataOut = new DataSet();
        // A key separate from summary's keeps the two cached tables apart.
        String key = MemoryBuffer.buildObjectKey(SvrTimeoutManage.class, "monitoring");

        try (Jedis redis = JedisFactory.getJedis()) {
            String json = redis.get(key);
            if (!Utils.isEmpty(json)) {
                dataOut.setJson(json);
            }
        }

        if (dataOut.eof()) {
            for (int i = 1; i <= 14; i++) {
                Datetime date = new Datetime().inc(Datetime.DateType.Day, -i);
                getMonitoringTimer(handle, date, dataOut);
            }

            long now = System.currentTimeMillis();
            long end = new Datetime().toDayEnd().getTimestamp();

            int expire = (int) ((end - now) / (1000));

            try (Jedis redis = JedisFactory.getJedis()) {
                redis.setex(key, expire, dataOut.json());
            }
        }

        Datetime today = new Datetime();
        // As in summary, only today's row is computed on every call.
        getMonitoringTimer(handle, today, dataOut);
        return dataOut.setState(1).disableStorage();
    }

    /**
     * Mirrors getTimer but reads page load times, and has no type filter, so all pages of the day
     * are counted.
     */
    private void getMonitoringTimer(IHandle handle, Datetime date, DataSet dataOut) {
        Datetime dateFrom = date.toDayStart();
        Datetime dateTo = date.toDayEnd();
        String week = date.asLocalDateTime().getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.CHINESE);

        dataOut.append();
        dataOut.setValue("Date_", date.getDate());
        dataOut.setValue("Week_", date.getDate() + "（" + week + "）");

        MysqlQuery query = new MysqlQuery(handle);
        query.add("select");
        // PageEnd_ is bucketed with the same bounds as Timer_ in getTimer, so both reports give
        // the same Timer1_ to Timer9_ columns.
        query.add("sum( case when PageEnd_ >= 1000 and PageEnd_ < 3000 then 1 else 0 end ) as Timer1_,");
        query.add("sum( case when PageEnd_ >= 3000 and PageEnd_ < 6000 then 1 else 0 end ) as Timer3_,");
        query.add("sum( case when PageEnd_ >= 6000 and PageEnd_ < 9000 then 1 else 0 end ) as Timer6_,");
        query.add("sum( case when PageEnd_ >= 9000 then 1 else 0 end ) as Timer9_");
        query.add("from %s", "t_page_monitoring");
        // AppDate_ takes the place of CreateTime_ as the day field in this table.
        query.addWhere().between("AppDate_", dateFrom, dateTo).build();
        query.openReadonly();
        dataOut.copyRecord(query.current());
    }

    /**
     * 服务执行次数汇总
     */
    @DataValidates(value = {@DataValidate(value = "date_from_", name = "起始日期", message = "%s 不允许为空"),
            @DataValidate(value = "date_to_", name = "截止日期", message = "%s 不允许为空")})
    public DataSet serviceCount(IHandle handle, DataRow headIn) {
        Datetime dateFrom = headIn.getFastDate("date_from_").toDayStart();
        Datetime dateTo = headIn.getFastDate("date_to_").toDayEnd();

        MysqlQuery query = new MysqlQuery(handle);
        // num_ is summed per service over the date range, so a service counted on several days
        // gives one row.
        query.add("select service_,sum(num_) as sum_ from %s", "s_exec_service_count");
        SqlWhere where = query.addWhere().between("date_", dateFrom, dateTo);
        // Without service_, every service in the range is listed.
        if (headIn.hasValue("service_")) {
            where.eq("service_", headIn.getString("service_"));
        }
        where.build();
        // The group by clause is added after where.build(), so the SQL reads select, where, group
        // by in that order.
        query.add("group by service_");
        query.openReadonly();
        // Sorting happens in memory after the query, putting the most called services first.
        query.setSort(new String[]{"sum_ desc"});
        return query.setOk();
    }

    @DataValidates(value = {@DataValidate(value = "date_from_", name = "起始日期", message = "%s 不允许为空"),
            @DataValidate(value = "date_to_", name = "截止日期", message = "%s 不允许为空"),
            @DataValidate(value = "service_", name = "服务", message = "%s 不允许为空")})
    public DataSet serviceCountDetail(IHandle handle, DataRow headIn) {
        Datetime dateFrom = headIn.getFastDate("date_from_").toDayStart();
        Datetime dateTo = headIn.getFastDate("date_to_").toDayEnd();
        String service = headIn.getString("service_");

        MysqlQuery query = new MysqlQuery(handle);
        // Breaks one service's total down by function_, adding the function level to
        // serviceCount's figures.
        query.add("select service_,function_,sum(num_) as sum_ from %s", "s_exec_service_count");
        query.addWhere().between("date_", dateFrom, dateTo).eq("service_", service).build();
        // Grouping by both columns gives one row per function of the requested service.
        query.add("group by service_,function_");
        query.openReadonly();
        query.setSort(new String[]{"sum_ desc"});
        return query.setOk();
    }

    /**
     * Lists logged URL errors in a date range, optionally narrowed by a text match on the URL.
     */
    @Description(value = "查询非法访问url")
    @DataValidates(value = {@DataValidate(value = "date_from_", name = "起始日期", message = "%s 不允许为空"),
            @DataValidate(value = "date_to_", name = "截止日期", message = "%s 不允许为空")})
    public DataSet searchUrlError(IHandle handle, DataRow headIn) {
        Datetime dateFrom = headIn.getFastDate("date_from_").toDayStart();
        Datetime dateTo = headIn.getFastDate("date_to_").toDayEnd();

        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "s_url_error");

        // The where builder is created first, so the optional URL match is added before the date
        // range.
        SqlWhere where = query.addWhere();
        if (headIn.hasValue("search_text_")) {
            where.like("url_", headIn.getString("search_text_"), SqlWhere.LinkOptionEnum.All);
        }
        where.between("create_time_", dateFrom, dateTo)
                .build();
        // URLs with the highest num_ come first; among equal counts the newest create_time_ comes
        // first.
        query.add("order by num_ desc,create_time_ desc");
        query.openReadonly();
        return query.setOk();
    }
}
