/*
 * Queue message payload identifying one object within one company by two strings, corpNo and
 * objectId, and reporting it as valid only when both are present.
 */
package site.obvoro.common.queue.data;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.CustomMessageData;

@LastModified(name = "张三", date = "2023-10-14")
public class ObjectEnclosureData extends CustomMessageData {
    //企业编号
    private String corpNo;
    //对象Id
    private String objectId;

    public ObjectEnclosureData(String corpNo, String objectId) {
        this.corpNo = corpNo;
        this.objectId = objectId;
    }

    @Override
    public boolean validate() {
        // True only when neither corpNo nor objectId is empty according to Utils.isEmpty; either
        // one missing makes the message invalid.
        return !Utils.isEmpty(corpNo) && !Utils.isEmpty(objectId);
    }

    public String getCorpNo() {
        return corpNo;
    }

    public void setCorpNo(String corpNo) {
        this.corpNo = corpNo;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

}
