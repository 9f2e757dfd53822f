/*
 * Queue message carrying four values for one document serial number: the corp, the document type,
 * an int date and the key. The four-argument constructor fills them all, while the empty one
 * leaves the strings null and the date 0 until the setters run. The getters and setters do no
 * checks, so null or empty values pass through unchanged.
 */
package site.obvoro.common.queue;

import cn.cerc.mis.queue.CustomMessageData;

/**
 * 单据流水号同步数据：帐套、单别、日期及其在 Redis 中的流水号 key
 */
public class BuildTBNoData extends CustomMessageData {
    private String corpNo;
    private String tb;
    private int currentDate;
    private String key;

    public BuildTBNoData() {
        super();
    }

    public BuildTBNoData(String corpNo, String tb, int currentDate, String key) {
        super();
        this.corpNo = corpNo;
        this.tb = tb;
        this.currentDate = currentDate;
        this.key = key;
    }

    public String getCorpNo() {
        return corpNo;
    }

    public void setCorpNo(String corpNo) {
        this.corpNo = corpNo;
    }

    public String getTb() {
        return tb;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }

    public int getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(int currentDate) {
        this.currentDate = currentDate;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
