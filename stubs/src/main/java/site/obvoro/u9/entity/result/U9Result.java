// Stand-in for site.obvoro.u9.entity.result.U9Result of the client of the outside U9 ERP, written from this program's callers.
package site.obvoro.u9.entity.result;

import java.util.List;
import java.util.Map;

// U9's answer to one call: whether it succeeded, its message and the documents it touched.
public class U9Result {
    private boolean success;
    private String message;
    private List<Map<String, Object>> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }
}
