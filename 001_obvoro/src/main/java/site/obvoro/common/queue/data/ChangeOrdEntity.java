/*
 * Queue message payload carrying a single numeric value, Num, whose setter returns the same object
 * so calls can be chained.
 */
package site.obvoro.common.queue.data;

import cn.cerc.mis.queue.CustomMessageData;

public class ChangeOrdEntity extends CustomMessageData {

    private double Num;

    public double getNum() {
        return Num;
    }

    public ChangeOrdEntity setNum(double num_) {
        Num = num_;
        return this;
    }
}
