/*
 * Carries what a workflow submission needs about one document: table prefix, number, subject,
 * remark, a finish flag, the source row and a map of named options.
 */
package site.obvoro.common.my.other.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;

import java.util.HashMap;
import java.util.Map;

public class WorkflowData {
    private boolean finish;
    private String tb; // 表前缀
    private String tbNo; // 表单号
    private String subject; // 标题
    private String remark; // 备注
    /**
     * Any key absent here makes option throw, so every option a consumer reads must be set first.
     */
    private Map<String, String> options = new HashMap<>();
    private DataRow source;

    public WorkflowData(DataRow source) {
        this.source = source;
    }

    public String tbNo() {
        return tbNo;
    }

    public void setTbNo(String tbNo) {
        this.tbNo = tbNo;
    }

    public String subject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String remark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean finish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public String option(String key) {
        String value = options.get(key);
        // A key mapped to null is treated the same as a missing one and raises a RuntimeException
        // naming the key.
        if (value == null)
            throw new RuntimeException(String.format(Lang.as("送签关键栏位(%s)为空"), key));
        return value;
    }

    public String setOption(String key, String value) {
        // Returns the value previously stored under the key, or null if there was none.
        return options.put(key, value);
    }

    public DataRow source() {
        return source;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }

    public String tb() {
        return tb;
    }
}
