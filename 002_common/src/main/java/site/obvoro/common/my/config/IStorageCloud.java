/*
 * Storage backends implement this: getName gives an identifier, and upload stores a stream and
 * returns a string result.
 */
package site.obvoro.common.my.config;

import java.io.InputStream;

public interface IStorageCloud {

    String getName();

    String upload(String fileName, InputStream inputStream);
}
