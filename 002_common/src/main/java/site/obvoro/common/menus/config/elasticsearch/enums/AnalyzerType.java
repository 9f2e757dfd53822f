/*
 * Two analyzer names held as compile-time string constants, so annotation values can refer to
 * them.
 */
package site.obvoro.common.menus.config.elasticsearch.enums;

public class AnalyzerType {
    public static final String ik_max_word = "ik_max_word";
    public static final String ik_smart = "ik_smart";
}
