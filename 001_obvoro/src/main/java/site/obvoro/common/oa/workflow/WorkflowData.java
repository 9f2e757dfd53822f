/*
 * Carries what a send-for-signing needs: the source row, document type and number, subject,
 * remark, a finished flag and named string options.
 */
package site.obvoro.common.oa.workflow;

import cn.cerc.db.core.DataRow;

import java.util.HashMap;
import java.util.Map;

public class WorkflowData {
    private boolean finish; // 流程是否结束
    private String tb;      // 单据类别
    private String tbNo;    // 单号
    private String subject; // 主题
    private String remark;  // 备注
    /**
     * Filled through setOption. option fails for any key not present, so required keys must be set
     * before they are read.
     */
    private Map<String, String> options = new HashMap<>();
    private DataRow source; // 源数据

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
        // Both a missing key and a key stored with a null value raise a RuntimeException naming
        // the key.
        if (value == null)
            throw new RuntimeException(String.format("送签关键栏位(%s)为空", key));
        return value;
    }

    public String setOption(String key, String value) {
        // Returns the value previously stored under the key, or null for a new key, as HashMap.put
        // does.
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
