/*
 * Queue message that carries one DataRow as a JSON string, so the payload holds text rather than
 * the row object.
 */
package site.obvoro.common.ar.queue.data;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.queue.CustomMessageData;

public class QueueCRData extends CustomMessageData {
    private String dataRow;

    public QueueCRData() {

    }

    /**
     * The row is serialised right away with json(); later changes to that row are not carried by
     * this message.
     */
    public QueueCRData(DataRow dataRow) {
        setDataRow(dataRow.json());
    }

    public String getDataRow() {
        return dataRow;
    }

    public void setDataRow(String dataRow) {
        this.dataRow = dataRow;
    }

}
