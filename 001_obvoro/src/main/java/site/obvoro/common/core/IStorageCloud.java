/*
 * Pluggable file storage: a named backend stores a stream and returns a string.
 */
package site.obvoro.common.core;

import java.io.InputStream;

public interface IStorageCloud {

    String getName();

    String upload(String fileName, InputStream inputStream);

}
