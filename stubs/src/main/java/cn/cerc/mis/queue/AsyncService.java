// Stand-in for the framework's cn.cerc.mis.queue.AsyncService, written from this program's callers.
package cn.cerc.mis.queue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.UserMessage;
import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;

/**
 * A background call of a service. exec stores it as a waiting service message of the user, where
 * the program's task runner reads it back (read), runs it and writes its state and output.
 */
public class AsyncService {
    private final IHandle handle;
    private String corpNo;
    private String userCode;
    private ServiceSign sign;
    private String subject;
    private String token;
    private MessageProcess process = MessageProcess.wait;
    private String processTime;
    private DataSet dataIn = new DataSet();
    private DataSet dataOut = new DataSet();

    public AsyncService(IHandle handle) {
        this.handle = handle;
        if (handle != null && handle.getSession() != null) {
            this.corpNo = handle.getCorpNo();
            this.userCode = handle.getUserCode();
            this.token = handle.getSession().getToken();
        }
    }

    public void setCorpNo(String corpNo) {
        this.corpNo = corpNo;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public ServiceSign getSign() {
        return sign;
    }

    public void setSign(ServiceSign sign) {
        this.sign = sign;
    }

    public void setService(ServiceSign sign) {
        this.sign = sign;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getToken() {
        return token;
    }

    public MessageProcess getProcess() {
        return process;
    }

    public void setProcess(MessageProcess process) {
        this.process = process;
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

    /**
     * Stores the call as a waiting task of the user and returns its message id; the arguments are
     * field and value pairs added to the head of dataIn.
     */
    public String exec(Object... args) {
        for (int i = 0; i + 1 < args.length; i += 2)
            dataIn.head().setValue(String.valueOf(args[i]), args[i + 1]);
        if (subject == null || subject.isEmpty())
            throw new IllegalArgumentException("subject of the background task is empty");
        if (sign == null)
            throw new IllegalArgumentException("service of the background task is not set");
        process = MessageProcess.wait;
        return SpringBean.get(UserMessage.class).send(handle, corpNo, userCode, MessageLevel.Service, subject,
                toString(), process, "MVTask");
    }

    public AsyncService read(String content) {
        JsonObject json = JsonParser.parseString(content).getAsJsonObject();
        corpNo = text(json, "corpNo");
        userCode = text(json, "userCode");
        String service = text(json, "service");
        sign = service == null ? null : new ServiceSign(service);
        subject = text(json, "subject");
        token = text(json, "token");
        processTime = text(json, "processTime");
        if (json.has("process") && !json.get("process").isJsonNull())
            process = MessageProcess.values()[json.get("process").getAsInt()];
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
        JsonObject json = new JsonObject();
        json.addProperty("corpNo", corpNo);
        json.addProperty("userCode", userCode);
        json.addProperty("service", sign == null ? null : sign.id());
        json.addProperty("subject", subject);
        json.addProperty("token", token);
        json.addProperty("process", process == null ? null : process.ordinal());
        json.addProperty("processTime", processTime);
        json.addProperty("dataIn", dataIn.json());
        json.addProperty("dataOut", dataOut.json());
        return json.toString();
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
