/*
 * Queue message payload for QueueSyncSupPart, holding the local supplier code whose corp is
 * resolved remotely and the brand that filters the supplier parts to import.
 */
package site.obvoro.common.link.task;

import cn.cerc.mis.queue.CustomMessageData;

public class SyncSupPartData extends CustomMessageData {
    private String supCode;
    private String brand;

    public SyncSupPartData() {
        super();
    }

    public SyncSupPartData(String supCode, String brand) {
        this.supCode = supCode;
        this.brand = brand;
    }

    public String getSupCode() {
        return supCode;
    }

    public void setSupCode(String supCode) {
        this.supCode = supCode;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
