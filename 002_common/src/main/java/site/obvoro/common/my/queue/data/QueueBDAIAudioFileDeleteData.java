package site.obvoro.common.my.queue.data;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.queue.CustomMessageData;

/**
 * Carries the name of one audio file (in the file storage) to delete later.
 */
public class QueueBDAIAudioFileDeleteData extends CustomMessageData {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public boolean validate() {
        if (Utils.isEmpty(fileName))
            return false;
        return super.validate();
    }
}
