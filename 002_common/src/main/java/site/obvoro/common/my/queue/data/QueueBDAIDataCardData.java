/*
 * Carries the corp number of one data-card build job on the queue. It is empty unless given in the
 * constructor or through the setter.
 */
package site.obvoro.common.my.queue.data;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.queue.CustomMessageData;

import org.springframework.context.annotation.Description;

@Description("将数据元素数据，计算后，存入es")
public class QueueBDAIDataCardData extends CustomMessageData {
    private String corpNo;

    public QueueBDAIDataCardData() {
    }

    public QueueBDAIDataCardData(String corpNo) {
        this.corpNo = corpNo;
    }

    public String getCorpNo() {
        return corpNo;
    }

    public void setCorpNo(String corpNo) {
        this.corpNo = corpNo;
    }

    @Override
    public boolean validate() {
        // 验证
        if (Utils.isEmpty(corpNo)) {
            return false;
        }

        return super.validate();
    }
}
