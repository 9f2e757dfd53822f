/*
 * Holds the data of an API call that ran longer than allowed: who made it (token, project,
 * company, user, host), which call it was and how long it took. Instances are built empty and
 * filled with chained setters, built directly from raw values, or copied from a Timeout. Every
 * setter returns the instance for chaining except setLastModifier, which returns nothing.
 */
package site.obvoro.common.core;

public class ApiTimeout {
    private String token;
    private String project;
    private Integer type;
    private String id;
    private String lastModifier;
    /**
     * The elapsed time as a long; when built from a Timeout it is that object's timer value.
     */
    private long duration;
    private String data;

    private String ip;
    private String hostname;
    private String corpNo;
    private String userCode;

    public ApiTimeout() {
    }

    /**
     * Leaves ip, hostname, corpNo and userCode null; only the copy constructor from Timeout fills
     * them.
     */
    public ApiTimeout(String token, String project, Integer type, String id, String lastModifer, long duration, String data) {
        this.token = token;
        this.project = project;
        this.type = type;
        this.id = id;
        this.lastModifier = lastModifer;
        this.duration = duration;
        this.data = data;
    }

    /**
     * Maps Timeout fields onto differently named ones: the name becomes id, the timer becomes
     * duration and the input data becomes data.
     */
    public ApiTimeout(String token, String project, Integer type, Timeout timeout) {
        this.token = token;
        this.project = project;
        this.type = type;
        this.id = timeout.getName();
        this.lastModifier = timeout.getLastModifier();
        this.duration = timeout.getTimer();
        this.data = timeout.getDataIn();
        this.ip = timeout.getIp();
        this.hostname = timeout.getHostname();
        this.corpNo = timeout.getCorpNo();
        this.userCode = timeout.getUserCode();
    }

    public String getToken() {
        return token;
    }

    public ApiTimeout setToken(String token) {
        this.token = token;
        return this;
    }

    public String getProject() {
        return project;
    }

    public ApiTimeout setProject(String project) {
        this.project = project;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public ApiTimeout setType(Integer type) {
        this.type = type;
        return this;
    }

    public String getId() {
        return id;
    }

    public ApiTimeout setId(String id) {
        this.id = id;
        return this;
    }

    public String getLastModifier() {
        return lastModifier;
    }

    /**
     * Returns void, so unlike the other setters it cannot be used in a chain.
     */
    public void setLastModifier(String lastModifier) {
        this.lastModifier = lastModifier;
    }

    public long getDuration() {
        return duration;
    }

    public ApiTimeout setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public String getData() {
        return data;
    }

    public ApiTimeout setData(String data) {
        this.data = data;
        return this;
    }

    public String getIp() {
        return ip;
    }

    public ApiTimeout setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public String getHostname() {
        return hostname;
    }

    public ApiTimeout setHostname(String hostname) {
        this.hostname = hostname;
        return this;
    }

    public String getCorpNo() {
        return corpNo;
    }

    public ApiTimeout setCorpNo(String corpNo) {
        this.corpNo = corpNo;
        return this;
    }

    public String getUserCode() {
        return userCode;
    }

    public ApiTimeout setUserCode(String userCode) {
        this.userCode = userCode;
        return this;
    }
}
