/*
 * Drives a sequential sign-off over a document header row. The constructor parses the JSON array
 * in FlowList_ into a row set with user, time and proxy columns. process then either hands a newly
 * submitted document to the first signer, or stamps the current signer's row and reports the next
 * signer. Every scan shares that row set's single cursor, so each one rewinds it first. Results
 * reach the caller only through the UpdateFlowList callback, and clearLogs wipes all stamps and
 * resets the header to the waiting marker.
 */
package site.obvoro.common.my.other.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FlowList implements AutoCloseable {
    private DataSet ds = new DataSet();
    private IHandle sess;
    private DataRow cdsTranH;
    /**
     * Marker held in FlowUser_ while a document has not yet been handed to its first signer;
     * clearLogs writes it back.
     */
    public final static String FlowWait = "(wait)";

    public FlowList(IHandle handle, DataRow cdsTranH) {
        sess = handle;
        this.cdsTranH = cdsTranH;

        // 加载数据流程
        String flowList = cdsTranH.getString("FlowList_");
        // With no stored list the row set stays empty, which isPass treats as already passed and
        // getNextUser rejects.
        if (flowList == null || "".equals(flowList))
            return;

        ds.setJson(flowList);
    }

    // 判断流程是否通过
    private boolean isPass(String flowUser) {
        // Passed only when not waiting and no row has an empty time string; an empty list counts
        // as passed.
        if (FlowWait.equals(flowUser)) {
            return false;
        } else if (ds.size() == 0) {
            return true;
        }

        ds.first();
        while (ds.fetch()) {
            if ("".equals(ds.getString("time")))
                return false;
        }
        return true;
    }

    private String getNextUser() throws DataValidateException {
        if (ds.size() == 0) {
            throw new DataValidateException(Lang.as("未定义签核流程，无法执行送签！"));
        }

        // 读取代签名单
        String flowUser = String.valueOf(sess.getSession().getProperty("ProxyUsers")) + "," + sess.getUserCode();

        String result = null;
        boolean find = false;
        ds.first();
        while (ds.fetch()) {
            String user = ds.getString("user");
            // Set on the previous iteration when a matching row had a null time, so the row after
            // it becomes the result.
            if (find) {
                result = user;
                break;
            }

            // A row matches only when its user equals one of the codes listed in this string.
            if (inList(flowUser, user)) {
                // 第一种情况，代审用户 ，检查是否签核过
                String time = ds.getString("time");
                // Example: row A signed, row B with time "" and session user B returns B; a null
                // time instead sets find and picks the following row, or this row when it is the
                // last.
                if (time == null || "".equals(time)) {
                    // 未签核
                    if (ds.recNo() == ds.size())
                        result = user;
                    find = true;
                    if ("".equals(ds.getString("time"))) {
                        result = user;
                        break;
                    }
                    continue;
                }

                throw new DataValidateException(Lang.as("签核流程有误，不支持重复签核"));
            }

            // An unsigned non-matching row ahead of the user's own row means a step would be
            // skipped; e.g. A signed, B unsigned, session user C throws naming B.
            if ("".equals(ds.getString("time"))) {
                throw new DataValidateException(String.format(Lang.as("签核流程有误，不支持跳过 %s 签核"), user));
            }
        }

        // Reached only when no row's user is among the session user's codes.
        if (result == null) {
            throw new DataValidateException(String.format(Lang.as("签核流程定义有误，请联系软件开发商！")));
        }

        return result;
    }

    private static boolean inList(String list, String code) {
        if (list == null || code == null)
            return false;
        // Splits on any run of commas, semicolons or whitespace and compares exactly, so "u1,
        // u2;u3" yields u1, u2 and u3.
        for (String item : list.split("[,;\\s]+")) {
            if (item.equals(code))
                return true;
        }
        return false;
    }

    @Override
    public void close() {
        ds.clear();
    }

    // 签核过单
    public boolean process(UpdateFlowList updateFlow) throws DataValidateException {
        String flowUser = cdsTranH.getString("FlowUser_");
        // A document that has already passed falls through, returns false and never calls the
        // callback.
        if (!isPass(flowUser)) {
            ds.first();

            if (FlowWait.equals(flowUser)) {
                // 首次送签，交由第一位签核人
                if (ds.size() == 0)
                    throw new DataValidateException(Lang.as("未定义签核流程，无法执行送签！"));
                // After first() this reads the first row's user; the list is passed as null
                // because nothing has been stamped.
                updateFlow.execute(ds.getString("user"), null);
                return true;
            } else {
                String nextUser = getNextUser();

                // 修改当前签核人内容
                ds.first();
                while (ds.fetch()) {
                    if (!ds.getString("user").equals(nextUser))
                        continue;

                    ds.edit();
                    // Signing for someone else requires that user in ProxyUsers, and the signer's
                    // own code is then stored in proxy.
                    if (nextUser.equals(sess.getUserCode())) {    // 本人签核，无需记录代签
                    } else {
                        String proxyUsers = (String) sess.getSession().getProperty("ProxyUsers");
                        if (!inList(proxyUsers, nextUser))
                            throw new DataValidateException(Lang.as("您不能签核其它人员的单据！"));
                        ds.setValue("proxy", sess.getUserCode());
                    }
                    ds.setValue("time", new Datetime().toString());
                    ds.post();
                    break;
                }

                // 更新签核流程
                updateFlow.execute(nextUser, ds.json());

                // 当前签核人不是最后一位时返回 true
                ds.last();
                // Returns false only when the last row's user has just signed, telling the caller
                // the flow is complete.
                return !nextUser.equals(ds.getString("user"));
            }
        }
        return false;
    }

    // 清除所有签核记录
    public static void clearLogs(MysqlQuery cdsTranH, UpdateFlowList updateFlowList) {
        String flowUser = cdsTranH.getString("FlowUser_");
        // A null FlowUser_ also passes this check, since only the exact empty string is skipped.
        if (!"".equals(flowUser)) {
            DataSet ds = new DataSet();
            ds.setJson(cdsTranH.getString("FlowList_"));
            // time is nulled on every row, and proxy only where it is non-empty.
            while (ds.fetch()) {
                ds.edit();
                ds.setValue("time", null);
                if (!"".equals(ds.getString("proxy")))
                    ds.setValue("proxy", null);
                ds.post();
            }
            // Resets the holder to the waiting marker so the next process call starts again at the
            // first signer.
            updateFlowList.execute(FlowWait, ds.json());
        }
    }

    /**
     * Callback through which process and clearLogs hand back the next holder's code and the list
     * JSON, which is null on first submission.
     */
    public interface UpdateFlowList {
        void execute(@Nonnull String userCode, @Nullable String flowList);
    }
}
