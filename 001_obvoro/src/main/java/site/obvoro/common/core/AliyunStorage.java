/*
 * Gives an IStorageCloud named after its simple class name; its upload returns null.
 */
package site.obvoro.common.core;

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
