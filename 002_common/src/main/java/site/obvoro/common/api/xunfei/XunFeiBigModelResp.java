/*
 * Typed form of one streamed answer frame from the chat model: a header with code, message,
 * session id and a numeric status, and a payload whose choices carry a list of text pieces, each
 * with content and role. The nested static classes follow the JSON nesting so a JSON mapper can
 * fill them through their setters. No getter guards a missing section, so a frame without payload
 * or choices gives null at that step and the next call on it throws.
 */
package site.obvoro.common.api.xunfei;

import java.util.List;

/**
 * 星火大模型对话的一帧返回：header.status 为 0 首个结果、1 中间结果、2 最后结果，payload.choices.text 为本帧文本
 */
class XunFeiBigModelResp {
    private Header header;
    private Payload payload;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    /**
     * Constants are declared in status order, so ordinal() matches header.status: 首个结果 0, 中间结果 1,
     * 最后结果 2.
     */
    public enum Status {
        首个结果, 中间结果, 最后结果;
    }

    public static class Header {
        private int code;
        private String message;
        private String sid;
        /**
         * Kept as a plain int rather than Status, so an unexpected number still parses; compare it
         * with Status ordinals.
         */
        private int status;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    public static class Payload {
        private Choices choices;

        public Choices getChoices() {
            return choices;
        }

        public void setChoices(Choices choices) {
            this.choices = choices;
        }
    }

    public static class Choices {
        private List<Text> text;

        public List<Text> getText() {
            return text;
        }

        public void setText(List<Text> text) {
            this.text = text;
        }
    }

    public static class Text {
        private String content;
        private String role;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }
    }
}
