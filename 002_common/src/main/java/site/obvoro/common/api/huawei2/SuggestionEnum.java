/*
 * Review verdicts; their names are compared against remote result strings.
 */
package site.obvoro.common.api.huawei2;

import cn.cerc.db.core.LastModified;

@LastModified(name = "李四", date = "2023-09-06")
public enum SuggestionEnum {
    block, //存在违规
    pass, //正常
    review //可疑，需进一步人审。
}
