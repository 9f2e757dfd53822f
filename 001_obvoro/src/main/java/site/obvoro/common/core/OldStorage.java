/*
 * Storage backend whose name, which MyOss writes into location_, is its own simple class name.
 */
package site.obvoro.common.core;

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
