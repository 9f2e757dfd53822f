package site.obvoro.common.utils.huawei;

import cn.cerc.mis.core.LastModified;

/**
 * description: 语音审核状态
 */
@LastModified(name = "李四", date = "2023-09-08")
public enum AudioReviewStatusEnum {
    // 运行中
    running,
    // 成功
    succeeded,
    // 失败
    failed;
}
