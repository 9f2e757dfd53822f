/*
 * Holds a reference to a source document and turns it into the title and JavaScript paste link
 * used to copy that document's contents into the current one. The reference is the document's
 * table code, display name, number and view page. Two tickets are equal when both table code and
 * document number match.
 */
package site.obvoro.common.core.other;

import java.util.Objects;

import site.obvoro.common.core.TBType;

public class CredentialTicket {
    public static final String bufferVersion = "1";

    private final String TB;
    private final String name;
    private String TBNo;
    private String viewUrl;

    public CredentialTicket(TBType tb) {
        this.TB = tb.name();
        this.name = tb.title();
    }

    // 表代码，如：TBWaDrawOver
    public String getTB() {
        return TB;
    }

    // 单据编号
    public String getTBNo() {
        return TBNo;
    }

    /**
     * Stores the document number that getTitle, getPasteUrl and equals read; it stays null until
     * set.
     */
    public void setTBNo(String copyTBNo) {
        this.TBNo = copyTBNo;
    }

    // 单据名称
    public String getName() {
        return name;
    }

    // 页面地址
    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public String getTitle() {
        return String.format("从%s(%s)复制其全部内容到当前单据", name, TBNo);
    }

    public String getPasteUrl(String action, String tbNo) {
        // Single quotes inside the link are escaped with backslashes because the whole text is
        // placed inside a single-quoted JavaScript string argument.
        String content = String.format("从%s(<a href=\\'%s?tbNo=%s\\' style=\\'color: blue; background: white;\\'>%s</a>)复制"
                + "其全部内容到当前单据", getName(), getViewUrl(), getTBNo(), getTBNo());
        // For example, action A and tbNo B produce javascript:paste('A','B','…') with the linked
        // message as the third argument.
        return String.format("javascript:paste('%s','%s','%s')", action, tbNo, content);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof CredentialTicket))
            return false;
        CredentialTicket target = (CredentialTicket) obj;
        // Document numbers go through Objects.equals so a null number is allowed on either side.
        // The table code is never null, since the constructor sets it from an enum name.
        return target.getTB().equals(this.getTB()) && Objects.equals(target.getTBNo(), this.getTBNo());
    }

    @Override
    public int hashCode() {
        return Objects.hash(TB, TBNo);
    }
}
