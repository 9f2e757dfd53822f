// Stand-in for the framework's cn.cerc.mis.queue.AsyncServiceData, written from this program's callers.
package cn.cerc.mis.queue;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.message.MessageProcess;

/**
 * A background call of a service: who it runs for, the service, its input and, once run, its
 * output and state. toString gives the json that read takes back.
 */
public class AsyncServiceData {
    private static final ObjectMapper mapper = new ObjectMapper();
    private final IHandle handle;
    private String corpNo;
    private String userCode;
    private String service;
    private String subject;
    private String token;
    private String timer;
    private MessageProcess process = MessageProcess.wait;
    private String processTime;
    private DataSet dataIn = new DataSet();
    private DataSet dataOut = new DataSet();

    public AsyncServiceData(IHandle handle) {
        this.handle = handle;
        if (handle != null && handle.getSession() != null) {
            this.corpNo = handle.getCorpNo();
            this.userCode = handle.getUserCode();
        }
    }

    /** Title of a task state given by its ordinal. */
    public static String getProcessTitle(int process) {
        MessageProcess[] items = MessageProcess.values();
        return process >= 0 && process < items.length ? items[process].getTitle() : String.valueOf(process);
    }

    public IHandle getHandle() {
        return handle;
    }

    public String getCorpNo() {
        return corpNo;
    }

    public void setCorpNo(String corpNo) {
        this.corpNo = corpNo;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setService(ServiceSign sign) {
        this.service = sign.id();
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** When the task is due; "null" when it runs at once. */
    public String getTimer() {
        return String.valueOf(timer);
    }

    public MessageProcess getProcess() {
        return process;
    }

    public void setProcess(MessageProcess process) {
        this.process = process;
    }

    public String getProcessTime() {
        return String.valueOf(processTime);
    }

    public void setProcessTime(String processTime) {
        this.processTime = processTime;
    }

    public DataSet dataIn() {
        return dataIn;
    }

    public DataSet dataOut() {
        return dataOut;
    }

    /** Takes back what toString wrote. */
    public AsyncServiceData read(String content) throws JsonProcessingException {
        JsonNode json = mapper.readTree(content);
        corpNo = text(json, "corpNo");
        userCode = text(json, "userCode");
        service = text(json, "service");
        subject = text(json, "subject");
        token = text(json, "token");
        timer = text(json, "timer");
        processTime = text(json, "processTime");
        JsonNode value = json.get("process");
        if (value != null && !value.isNull())
            process = MessageProcess.values()[value.asInt()];
        dataIn = new DataSet();
        if (text(json, "dataIn") != null)
            dataIn.setJson(text(json, "dataIn"));
        dataOut = new DataSet();
        if (text(json, "dataOut") != null)
            dataOut.setJson(text(json, "dataOut"));
        return this;
    }

    @Override
    public String toString() {
        ObjectNode json = mapper.createObjectNode();
        json.put("corpNo", corpNo);
        json.put("userCode", userCode);
        json.put("service", service);
        json.put("subject", subject);
        json.put("token", token);
        json.put("timer", timer);
        json.put("process", process == null ? null : process.ordinal());
        json.put("processTime", processTime);
        json.put("dataIn", dataIn.json());
        json.put("dataOut", dataOut.json());
        return json.toString();
    }

    private static String text(JsonNode json, String name) {
        JsonNode value = json.get(name);
        return value == null || value.isNull() ? null : value.asText();
    }
}
