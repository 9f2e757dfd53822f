/*
 * Interface with no members; implementing it adds no methods or behavior.
 */
package site.obvoro.common.my.config;

public interface IApiConfig {

}
