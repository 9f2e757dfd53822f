/*
 * Tracks a document's sign-off chain. The chain is stored as JSON in the header row's FlowList_
 * column and parsed into a DataSet whose rows carry user, time and proxy. process reads FlowUser_
 * from the same header and uses isPass to see whether signing is still open. It then uses
 * getNextUser to find the row the session may sign, stamps that row, and hands the user and
 * updated JSON to the caller's UpdateFlowList callback, which stores them. clearLogs resets every
 * row so the chain can start again. All methods share one DataSet cursor, so each loop first
 * repositions it with first().
 */
package site.obvoro.common.oa.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/*
 * 签核流程数据集管理
 */
public class FlowList implements AutoCloseable {
    /**
     * Rows parsed from FlowList_. They stay empty when that column is null or empty, and isPass
     * treats an empty list as complete.
     */
    private DataSet ds = new DataSet();
    private IHandle sess;
    private DataRow cdsTranH;
    /**
     * Marker kept in FlowUser_ for a chain that has not started. clearLogs writes it, and process
     * then routes to the first row's user.
     */
    public static final String FlowWait = "(wait)";

    public FlowList(IHandle handle, DataRow cdsTranH) {
        super();
        this.sess = handle;
        this.cdsTranH = cdsTranH;
        String flowList = cdsTranH.getString("FlowList_");
        if (flowList == null || "".equals(flowList))
            return;
        this.ds.setJson(flowList);
    }

    /*
     * 返回是否所有人都已处理完成
     */
    private boolean isPass(String flowUser) {
        // A header still waiting to be sent is never complete, even with an empty list.
        if (FlowWait.equals(flowUser))
            return false;
        if (this.ds.size() == 0)
            return true;
        this.ds.first();
        while (this.ds.fetch()) {
            if ("".equals(this.ds.getString("time")))
                return false;
        }
        return true;
    }

    /*
     * 获取有资格处理的下一个人的账号
     */
    private String getNextUser() throws DataValidateException {
        // FlowList 定义有误!
        if (this.ds.size() == 0) {
            throw new DataValidateException("未定义签核流程，无法执行送签！");
        }

        // The acting identity is the session's ProxyUsers text joined to the user's own code. A
        // row matches when its user equals one of the codes listed in this string.
        String flowUser = sess.getSession().getProperty("ProxyUsers") + "," + sess.getUserCode();
        String result = null;
        boolean find = false;
        this.ds.first();
        while (this.ds.fetch()) {
            String user = this.ds.getString("user");
            if (find) {
                result = user;
                break;
            }
            if (inList(flowUser, user)) {
                String time = this.ds.getString("time");
                if (time != null && !"".equals(time)) {
                    throw new DataValidateException("签核流程有误，不支持重复签核");
                }
                // A matched last row is the result even when its time is null rather than empty,
                // because no later row can supply one.
                if (this.ds.recNo() == this.ds.size())
                    result = user;
                find = true;
                // An empty time marks the row still to be signed. E.g. rows A(signed), B(empty),
                // C(empty) with user B: A does not match but is signed, so the scan goes on; B
                // matches with an empty time, so the result is B.
                if ("".equals(this.ds.getString("time"))) {
                    result = user;
                    break;
                }
            } else {
                // Every row before the first match must already be signed; an unsigned earlier row
                // aborts instead of being skipped.
                if ("".equals(this.ds.getString("time")))
                    throw new DataValidateException(String.format("签核流程有误，不支持跳过 %s 签核", user));
            }
        }
        if (result == null) {
            // FlowList 定义有误!
            throw new DataValidateException(String.format("签核流程定义有误，请联系软件开发商！"));
        }
        return result;
    }

    private static boolean inList(String list, String code) {
        if (list == null || code == null)
            return false;
        for (String item : list.split("[,;\\s]+")) {
            if (item.equals(code))
                return true;
        }
        return false;
    }

    @Override
    public void close() {
        this.ds.clear();
    }

    @FunctionalInterface
    public interface UpdateFlowList {
        /**
         * nextUser is the user whose row was handled, or the first user when the chain is only
         * being sent. flowList is the JSON to store, and it is null when the list did not change.
         */
        void execute(@Nonnull String nextUser, @Nullable String flowList);
    };

    /*
     * FlowList 处理方法, 返回是否送签
     */
    public boolean process(UpdateFlowList updateFlow) throws DataValidateException {
        String flowUser = cdsTranH.getString("FlowUser_");
        // Only an open chain does work; a finished chain returns false without calling the
        // callback.
        if (!isPass(flowUser)) {
            this.ds.first();
            if (FlowWait.equals(flowUser)) {
                if (this.ds.size() == 0)
                    throw new DataValidateException("未定义签核流程，无法执行送签！");
                // Starting the chain only hands over the first row's user. No row is stamped, and
                // true reports the document as sent.
                updateFlow.execute(this.ds.getString("user"), null);
                return true;
            }

            String nextUser = getNextUser();
            // getNextUser left the cursor past the found row, so the scan restarts to edit that
            // row.
            this.ds.first();
            while (this.ds.fetch()) {
                if (!this.ds.getString("user").equals(nextUser))
                    continue;
                this.ds.edit();
                // 若非当前操作者本人，则代人签核
                if (!nextUser.equals(sess.getUserCode())) {
                    // 判断别人有没有允许这账号帮签
                    var proxyUsers = (String) sess.getSession().getProperty("ProxyUsers");
                    // Signing another user's row requires that user's code in the session
                    // ProxyUsers. The acting user is then recorded in proxy.
                    if (!inList(proxyUsers, nextUser))
                        throw new DataValidateException("您不能签核其它人员的单据！");
                    this.ds.setValue("proxy", sess.getUserCode());
                }
                this.ds.setValue("time", new Datetime().toString()); // 获取服务端的当前时间
                this.ds.post();
                break;
            }
            updateFlow.execute(nextUser, this.ds.json());
            // True means rows remain after the one just signed. E.g. with A, B, C: signing B
            // returns true because the last row is C, and signing C returns false.
            this.ds.last();
            return !nextUser.equals(this.ds.getString("user"));
        } else
            return false;
    }

    // 将已签核的所有记录清除掉, 便可以重新走一循环签核
    public static void clearLogs(MysqlQuery cdsTranH, UpdateFlowList cdsTranHUpdate) {
        if (!"".equals(cdsTranH.getString("FlowUser_"))) {
            // 准备动态数据集
            DataSet ds = new DataSet();
            ds.setJson(cdsTranH.getString("FlowList_"));
            // 将动态数据集中的时间内容清除掉
            while (ds.fetch()) {
                ds.edit();
                // Clearing time and proxy on every row makes isPass see the chain as open again.
                // FlowWait in FlowUser_ then makes the next process call start from the first row.
                ds.setValue("time", null);
                if (!"".equals(ds.getString("proxy")))
                    ds.setValue("proxy", null);
                ds.post();
            }
            // 将动态数据集保存回数据库中
            cdsTranHUpdate.execute(FlowList.FlowWait, ds.json());
        }
    }
}
