package site.obvoro.common.core;

/**
 * A call that ran too long, as ApiTimeout reports it: the form or service name, who last changed it,
 * how long it ran (ms), what it was given, and where and for whom it ran. Written from its caller
 * ApiTimeout (nothing else in the tree holds it).
 */
public class Timeout {
    private final String name;
    private final String lastModifier;
    private final long timer;
    private final String dataIn;
    private final String ip;
    private final String hostname;
    private final String corpNo;
    private final String userCode;

    public Timeout(String name, String lastModifier, long timer, String dataIn, String ip, String hostname,
            String corpNo, String userCode) {
        this.name = name;
        this.lastModifier = lastModifier;
        this.timer = timer;
        this.dataIn = dataIn;
        this.ip = ip;
        this.hostname = hostname;
        this.corpNo = corpNo;
        this.userCode = userCode;
    }

    public String getName() {
        return name;
    }

    public String getLastModifier() {
        return lastModifier;
    }

    public long getTimer() {
        return timer;
    }

    public String getDataIn() {
        return dataIn;
    }

    public String getIp() {
        return ip;
    }

    public String getHostname() {
        return hostname;
    }

    public String getCorpNo() {
        return corpNo;
    }

    public String getUserCode() {
        return userCode;
    }
}
