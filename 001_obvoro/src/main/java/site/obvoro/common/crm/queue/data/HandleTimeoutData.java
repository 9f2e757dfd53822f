/*
 * Carries a customer-complaint header entity as the payload of a timeout-notice queue message. The
 * constructor only stores it for the consumer to read back.
 */
package site.obvoro.common.crm.queue.data;

import cn.cerc.mis.queue.CustomMessageData;

import site.obvoro.common.crm.entity.CustomerComplaintHEntity;

public class HandleTimeoutData extends CustomMessageData {

    private CustomerComplaintHEntity entity;

    public HandleTimeoutData(CustomerComplaintHEntity entity) {
        this.setEntity(entity);
    }

    public CustomerComplaintHEntity getEntity() {
        return entity;
    }

    public void setEntity(CustomerComplaintHEntity entity) {
        this.entity = entity;
    }
}
