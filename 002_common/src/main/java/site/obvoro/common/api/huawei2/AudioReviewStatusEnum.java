/*
 * Job states from the audio review search; the consumer keeps polling while running.
 */
package site.obvoro.common.api.huawei2;

import cn.cerc.db.core.LastModified;

@LastModified(name = "李四", date = "2023-09-08")
public enum AudioReviewStatusEnum {
    running, //任务进行中，任务未完成
    succeeded, //任务成功，音频审核已完成
    failed //任务失败
}
