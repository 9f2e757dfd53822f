/*
 * Message payload carrying a customer code and name. validate checks the code first, then the
 * name, logs the reason and returns false on the first one found empty. Only when both are present
 * does it defer to CustomMessageData's own validation.
 */
package site.obvoro.common.crm.queue.data;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.queue.CustomMessageData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueCusSyncCargoData extends CustomMessageData {
    private static final Logger log = LoggerFactory.getLogger(QueueCusSyncCargoData.class);

    private String cusCode;
    private String cusName;

    public QueueCusSyncCargoData() {
    }

    public QueueCusSyncCargoData(String cusCode, String cusName) {
        this.cusCode = cusCode;
        this.cusName = cusName;
    }

    public String getCusCode() {
        return cusCode;
    }

    public void setCusCode(String cusCode) {
        this.cusCode = cusCode;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    @Override
    public boolean validate() {
        if (Utils.isEmpty(cusCode)) {
            log.error("客户代码不能为空");
            return false;
        }
        if (Utils.isEmpty(cusName)) {
            log.error("客户名称不能为空");
            return false;
        }
        return super.validate();
    }
}
