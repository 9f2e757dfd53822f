/*
 * Storage backend whose name is its simple class name, "AliyunStorage"; its upload stores nothing
 * and always returns null.
 */
package site.obvoro.common.my.config;

import java.io.InputStream;

public class AliyunStorage implements IStorageCloud {
    @Override
    public String getName() {
        return AliyunStorage.class.getSimpleName();
    }

    @Override
    public String upload(String fileName, InputStream inputStream) {
        return null;
    }
}
