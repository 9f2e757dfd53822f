/*
 * Holds an HTML text, an expiration value and an object string, built either through the
 * constructor or through the fluent Builder. There are no setters, so the values stay fixed once
 * the object is created.
 */
package site.obvoro.common.core.excel;

public class ExcelFielEntity {

    private String htmltext;
    private long expiration;// 有效期限
    private String object;

    public ExcelFielEntity(String htmltext, long expiration, String object) {
        this.htmltext = htmltext;
        this.expiration = expiration;
        this.object = object;
    }

    public String getHtmltext() {
        return htmltext;
    }

    public long getExpiration() {
        return expiration;
    }

    public String getObject() {
        return object;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Any Builder field left unset reaches build() as a null string or an expiration of 0, and
     * build() does no checking.
     */
    public static final class Builder {

        private String htmltext;
        private long expiration;
        private String object;

        public Builder htmltext(String htmltext) {
            this.htmltext = htmltext;
            return this;
        }

        public Builder expiration(long expiration) {
            this.expiration = expiration;
            return this;
        }

        public Builder object(String object) {
            this.object = object;
            return this;
        }

        public ExcelFielEntity build() {
            return new ExcelFielEntity(htmltext, expiration, object);
        }
    }
}
