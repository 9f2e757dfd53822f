package site.obvoro.common.utils.huawei;

import cn.cerc.mis.core.LastModified;

/**
 * description: 内容检测结果状态
 */
@LastModified(name = "李四", date = "2023-09-06")
public enum SuggestionEnum {
    // 不合规
    block,
    // 合规
    pass,
    // 待人工检测
    review
}
