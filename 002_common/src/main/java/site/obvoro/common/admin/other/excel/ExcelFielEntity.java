/*
 * Immutable holder of an HTML text, an expiration value and an object string, built either through
 * the three-argument constructor or the fluent Builder. There are getters only, so values are
 * fixed once constructed; the no-argument constructor leaves both strings null and expiration 0.
 */
package site.obvoro.common.admin.other.excel;

public class ExcelFielEntity {

    private String htmltext;

    private long expiration;

    private String object;

    public ExcelFielEntity() {
    }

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
     * Each setter returns the same builder for chaining; fields never set reach build() as null or
     * 0, and every build() call returns a new entity.
     */
    public final static class Builder {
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
