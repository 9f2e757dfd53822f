/*
 * Storage backend named "OldStorage"; its upload stores nothing and always returns null.
 */
package site.obvoro.common.my.config;

import java.io.InputStream;

public class OldStorage implements IStorageCloud {
    @Override
    public String getName() {
        return OldStorage.class.getSimpleName();
    }

    @Override
    public String upload(String fileName, InputStream inputStream) {
        return null;
    }
}
