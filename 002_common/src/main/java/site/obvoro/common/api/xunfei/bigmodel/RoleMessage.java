/*
 * Pairs a chat text with its speaker role, AI or USER, as built by the two factory methods.
 */
package site.obvoro.common.api.xunfei.bigmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;

public record RoleMessage(String role, String message) {
    private static final String AI = "AI";
    private static final String USER = "USER";

    /**
     * JsonIgnore keeps these checks out of Jackson output, leaving only role and message. A role
     * other than the two constants matches neither check.
     */
    @JsonIgnore
    public boolean isAi() {
        return AI.equals(role);
    }

    @JsonIgnore
    public boolean isUser() {
        return USER.equals(role);
    }

    public static RoleMessage aiMessage(String message) {
        return new RoleMessage(AI, message);
    }

    public static RoleMessage userMessage(String message) {
        return new RoleMessage(USER, message);
    }
}
