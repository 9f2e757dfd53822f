// Stand-in for the framework's cn.cerc.ui.page.ExportFile, written from this program's callers.
package cn.cerc.ui.page;

/** Names an export: the service that builds it and the key its data is kept under. */
public class ExportFile {
    private final String service;
    private final String key;

    public ExportFile(String service, String key) {
        this.service = service;
        this.key = key;
    }

    public String getService() {
        return service;
    }

    public String getKey() {
        return key;
    }
}
