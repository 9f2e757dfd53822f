/*
 * Queue message payload holding a single document number string, ecn_no_, whose setter returns the
 * same instance so the message can be built in one chained expression.
 */
package site.obvoro.common.queue.data;

import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.CustomMessageData;

@LastModified(name = "张三", date = "2023-11-06")
public class ECNChangeMRPData extends CustomMessageData {

    //转档编号
    private String ecn_no_;

    public String getEcn_no_() {
        return ecn_no_;
    }

    public ECNChangeMRPData setEcn_no_(String ecn_no_) {
        this.ecn_no_ = ecn_no_;
        return this;
    }
}
