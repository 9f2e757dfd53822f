package site.obvoro.common.card;

/**
 * @param answer        回复内容
 * @param defaultWeight 默认权重
 */
public record DataElementTemplateRecord(String answer, Integer defaultWeight) {
}
