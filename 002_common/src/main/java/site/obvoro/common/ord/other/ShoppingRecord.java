package site.obvoro.common.ord.other;

/**
 * The document a user is shopping into (a cart of Shopping): its type and number, the count of
 * lines in it, and when it was written, so the newest is the current one.
 */
public class ShoppingRecord {
    private long timestamp;// 写入时间
    private String tb;// 单别
    private String tbNo;// 单号
    private int count;// 笔数

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTb() {
        return tb;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }

    public String getTbNo() {
        return tbNo;
    }

    public void setTbNo(String tbNo) {
        this.tbNo = tbNo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
