/*
 * Plain holder for one message, with no persistence mapping. It exposes the numeric level, the
 * status and the confirmed flag both as raw values and as display labels. Each *_name getter maps
 * a known code to a label passed through Lang.as, and for any other code returns the number as
 * text.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;

public class MessageRecord {
    private int uid;
    private String userCode;
    private String userName;
    private int level;
    private String subject;
    private int process;
    private String content;
    private int status;
    private boolean fnl;
    /**
     * appDate has no default and no constructor sets it, so getAppDate returns null until
     * setAppDate is called.
     */
    private Datetime appDate;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Datetime getAppDate() {
        return appDate;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Codes 0 to 5 get a label; any other level returns its digits, so level 9 yields "9" and
     * level -1 yields "-1".
     */
    public String getLevel_name() {
    	String level_name;
        switch (level) {
        case 0:
        	level_name = Lang.as("一般消息");
            break;
        case 1:
        	level_name = Lang.as("重要消息");
            break;
        case 2:
        	level_name = Lang.as("系统消息");
            break;
        case 3:
        	level_name = Lang.as("操作日志");
            break;
        case 4:
        	level_name = Lang.as("预约服务");
            break;
        case 5:
        	level_name = Lang.as("打印服务");
            break;
        default:
        	level_name = "" + level;
            break;
        }
        return level_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The known codes are -1, 0 and 1. The int field defaults to 0, so a record whose status was
     * never set reads as the 未读 label.
     */
    public String getStatus_name() {
    	String status_name;
        switch (status) {
        case -1:
        	status_name = Lang.as("垃圾");
            break;
        case 0:
        	status_name = Lang.as("未读");
            break;
        case 1:
        	status_name = Lang.as("已读");
            break;
        default:
        	status_name = "" + status;
            break;
        }
        return status_name;
    }

    public boolean isFnl() {
        return fnl;
    }
    
    public void setFnl(boolean fnl) {
        this.fnl = fnl;
    }

    /**
     * Label chosen from the boolean; an fnl that was never set is false and gives the 未确认 label.
     */
    public String getFnl_name() {
        return this.fnl ? Lang.as("已确认") : Lang.as("未确认");
    }

    public void setAppDate(Datetime appDate) {
        this.appDate = appDate;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }
}
