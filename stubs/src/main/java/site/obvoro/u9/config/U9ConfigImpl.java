// Stand-in for site.obvoro.u9.config.U9ConfigImpl of the client of the outside U9 ERP, written from this program's callers.
package site.obvoro.u9.config;

// Where one company's U9 answers (its address) and the U9 organisation it books into.
public class U9ConfigImpl {
    private String corpNo;
    private String host;
    private String orgCode;

    public String getCorpNo() {
        return corpNo;
    }

    public void setCorpNo(String corpNo) {
        this.corpNo = corpNo;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }
}
