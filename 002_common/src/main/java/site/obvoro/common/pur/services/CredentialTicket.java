/*
 * Describes one document to copy from. Its type code and title come from a TBType; the number and
 * the view form are set afterwards. The title and paste link embed the number and view URL, so
 * both should be set before either is built.
 */
package site.obvoro.common.pur.services;

import cn.cerc.db.core.Lang;

import java.util.Objects;

import site.obvoro.common.admin.other.TBType;

public class CredentialTicket {
    /**
     * Version string passed with the user code whenever the ticket buffer is opened.
     */
    public static final String bufferVersion = "1";
    private final String TB;
    private final String name;
    private String TBNo;
    private String viewUrl;

    public CredentialTicket(TBType tb) {
        this.TB = tb.name();
        this.name = tb.title();
    }

    public String getTB() {
        return TB;
    }

    public String getTBNo() {
        return TBNo;
    }

    public void setTBNo(String copyTBNo) {
        this.TBNo = copyTBNo;
    }

    public String getName() {
        return name;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public String getTitle() {
        return String.format(Lang.as("从%s(%s)复制其全部内容到当前单据"), name, TBNo);
    }

    /**
     * Returns a javascript: link that calls paste with the action, the target number and an HTML
     * message. The quotes inside the anchor are backslash-escaped so they survive inside the
     * single-quoted script argument.
     */
    public String getPasteUrl(String action, String tbNo) {
        String content = String.format(Lang.as("从%s(%s)复制其全部内容到当前单据"), getName(),
                String.format(
                        "<a href=\\'%s?tbNo=%s\\' style=\\'color: blue; background: white;\\'>%s</a>",
                        getViewUrl(), getTBNo(), getTBNo()));
        return String.format("javascript:paste('%s','%s','%s')", action, tbNo, content);
    }

    /**
     * Compares TB and TBNo; a null TBNo on the other ticket throws. hashCode is built from the
     * same two.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof CredentialTicket))
            return false;
        CredentialTicket target = (CredentialTicket) obj;
        return target.getTB().equals(this.getTB()) && target.getTBNo().equals(this.getTBNo());
    }

    @Override
    public int hashCode() {
        return Objects.hash(TB, TBNo);
    }
}
