/*
 * Immutable analysis result: answer text plus an Integer weight that may be null.
 */
package site.obvoro.common.my.other;

public record DataElementTemplateRecord(String answer, Integer defaultWeight) {
}
