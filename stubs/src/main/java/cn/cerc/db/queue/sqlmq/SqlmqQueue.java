// Stand-in for the framework's cn.cerc.db.queue.sqlmq.SqlmqQueue, written from this program's callers.
package cn.cerc.db.queue.sqlmq;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.MysqlServerMaster;
import cn.cerc.db.queue.AbstractQueue;
import cn.cerc.db.queue.OnStringMessage;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.db.redis.Redis;

// The queue whose messages are rows of the s_sqlmq_info table.
public class SqlmqQueue extends AbstractQueue implements IHandle {
    private ISession session;

    public enum StatusEnum {
        Waiting, Working, Finish, Next, Error;
    }

    public SqlmqQueue() {
        setService(QueueServiceEnum.Sqlmq);
    }

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    /**
     * Hands the message of one s_sqlmq_info row (field message_) to the consumer, with a Redis lock
     * on the row so one machine handles it, and writes the outcome back to the row.
     */
    public void consumeMessage(MysqlQuery query, Redis redis, DataRow row, OnStringMessage onConsume) {
        String id = row.getString("id_");
        String lockKey = "sqlmq.lock." + id;
        if (!redis.setnx(lockKey, "1"))
            return;
        redis.expire(lockKey, 300);
        MysqlServerMaster server = new MysqlServerMaster();
        try {
            server.execute("update s_sqlmq_info set status_=?,consume_times_=consume_times_+1,update_time_=now() where id_=?",
                    StatusEnum.Working.ordinal(), id);
            boolean result;
            String remark = "";
            try {
                result = onConsume.consume(row.getString("message_"), true);
            } catch (Exception e) {
                result = false;
                remark = e.getMessage();
            }
            StatusEnum status = result ? StatusEnum.Finish : StatusEnum.Error;
            server.execute("update s_sqlmq_info set status_=?,remark_=?,update_time_=now() where id_=?",
                    status.ordinal(), remark, id);
        } finally {
            redis.del(lockKey);
        }
    }
}
