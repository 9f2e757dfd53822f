/*
 * Stores one page-load timing sample per row in t_page_monitoring: a page path and integer
 * durations for each loading phase, tagged by company, project and version. @EntityKey keys rows
 * by company and UID_ and marks them for Redis caching. The only behaviour is the insert hook,
 * which stamps the creating user and date from the handle after the base class has done its own
 * insert handling. Every timing column is non-null and nothing here fills one, so callers must set
 * all of them before inserting.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 页面加载监测功能表
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "UID_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "t_page_monitoring", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "href_corpno_", columnList = "CorpNo_,Href_"),
		@Index(name = "href", columnList = "Href_"),
		@Index(name = "corpNo_AppDate", columnList = "CorpNo_,AppDate_"),
		@Index(name = "PageEnd_", columnList = "PageEnd_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("页面加载监测功能")
public class PageMonitoringEntity extends CustomEntity {

    // The key is generated on insert, so a new sample leaves UID_ unset.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    // Project_ and Version_ are the only optional descriptive columns; a sample may omit both.
    @Column(name = "项目", length = 30)
    private String Project_;

    @Column(name = "版本", length = 30)
    private String Version_;

    // Href_ holds up to 255 characters. It appears in two indexes, alone and after CorpNo_, so
    // path lookups can use an index with or without a company filter.
    @Column(name = "页面路径", length = 255, nullable = false)
    private String Href_;

    // Each timing column is a non-null Integer with no declared default. A sample with any phase
    // left unset therefore cannot satisfy the schema.
    @Column(name = "重定向时间", length = 11, nullable = false)
    private Integer Redirect_;

    @Column(name = "DNS解析时间", length = 11, nullable = false)
    private Integer DNS_;

    @Column(name = "TCP完成握手时间", length = 11, nullable = false)
    private Integer TCP_;

    @Column(name = "HTTP请求响应完成时间", length = 11, nullable = false)
    private Integer HTTP_;

    @Column(name = "DOM开始加载前所花费时间", length = 11, nullable = false)
    private Integer DOMStart_;

    @Column(name = "DOM加载完成时间", length = 11, nullable = false)
    private Integer DOMEnd_;

    // The field name DOMAanalysis_ is spelled this way in the accessors too. Any caller or query
    // must use it exactly as written.
    @Column(name = "DOM结构解析完成时间", length = 11, nullable = false)
    private Integer DOMAanalysis_;

    @Column(name = "脚本加载时间", length = 11, nullable = false)
    private Integer Script_;

    // PageEnd_ has its own index, which supports filtering or ordering by total load time without
    // a company prefix.
    @Column(name = "页面完全加载时间", length = 11, nullable = false)
    private Integer PageEnd_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    // AppDate_ is indexed after CorpNo_, so per-company date-range queries over samples can use
    // that index.
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // The base hook runs first, and then the creating user comes from the handle and the date from
    // a new Datetime, overwriting anything the caller set. There is no update hook, so AppUser_
    // and AppDate_ keep the values written at insert.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getProject_() {
        return Project_;
    }

    public void setProject_(String project_) {
        Project_ = project_;
    }

    public String getVersion_() {
        return Version_;
    }

    public void setVersion_(String version_) {
        Version_ = version_;
    }

    public String getHref_() {
        return Href_;
    }

    public void setHref_(String href_) {
        Href_ = href_;
    }

    public Integer getRedirect_() {
        return Redirect_;
    }

    public void setRedirect_(Integer redirect_) {
        Redirect_ = redirect_;
    }

    public Integer getDNS_() {
        return DNS_;
    }

    public void setDNS_(Integer dNS_) {
        DNS_ = dNS_;
    }

    public Integer getTCP_() {
        return TCP_;
    }

    public void setTCP_(Integer tCP_) {
        TCP_ = tCP_;
    }

    public Integer getHTTP_() {
        return HTTP_;
    }

    public void setHTTP_(Integer hTTP_) {
        HTTP_ = hTTP_;
    }

    public Integer getDOMStart_() {
        return DOMStart_;
    }

    public void setDOMStart_(Integer dOMStart_) {
        DOMStart_ = dOMStart_;
    }

    public Integer getDOMEnd_() {
        return DOMEnd_;
    }

    public void setDOMEnd_(Integer dOMEnd_) {
        DOMEnd_ = dOMEnd_;
    }

    public Integer getDOMAanalysis_() {
        return DOMAanalysis_;
    }

    public void setDOMAanalysis_(Integer dOMAanalysis_) {
        DOMAanalysis_ = dOMAanalysis_;
    }

    public Integer getScript_() {
        return Script_;
    }

    public void setScript_(Integer script_) {
        Script_ = script_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Integer getPageEnd_() {
        return PageEnd_;
    }

    public void setPageEnd_(Integer pageEnd_) {
        PageEnd_ = pageEnd_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

}
