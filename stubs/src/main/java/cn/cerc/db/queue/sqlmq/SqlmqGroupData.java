// Stand-in for the framework's cn.cerc.db.queue.sqlmq.SqlmqGroupData, written from this program's callers.
package cn.cerc.db.queue.sqlmq;

import java.util.ArrayList;
import java.util.List;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.queue.MessageData;

// A group of messages started together: its project, counts and times, and its stages in order.
public class SqlmqGroupData {
    private final String groupId;
    private final String project;
    private final String corpNo;
    private final String userCode;
    private final Datetime createTime = new Datetime();
    private Datetime startTime;
    private Datetime stopTime;
    private int totalNum;
    private int doneNum;
    private final List<List<MessageData>> stages = new ArrayList<>();
    int currentStage;

    public SqlmqGroupData(String groupId, String project, String corpNo, String userCode) {
        this.groupId = groupId;
        this.project = project;
        this.corpNo = corpNo;
        this.userCode = userCode;
    }

    // The group's messages, stage by stage.
    public List<List<MessageData>> stages() {
        return stages;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getProject() {
        return project;
    }

    public String getCorpNo() {
        return corpNo;
    }

    public String getUserCode() {
        return userCode;
    }

    public int getTotalNum() {
        return totalNum;
    }

    void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getDoneNum() {
        return doneNum;
    }

    void incDoneNum() {
        this.doneNum++;
    }

    public Datetime getCreateTime() {
        return createTime;
    }

    public Datetime getStartTime() {
        return startTime;
    }

    void setStartTime(Datetime startTime) {
        this.startTime = startTime;
    }

    public Datetime getStopTime() {
        return stopTime;
    }

    void setStopTime(Datetime stopTime) {
        this.stopTime = stopTime;
    }
}
