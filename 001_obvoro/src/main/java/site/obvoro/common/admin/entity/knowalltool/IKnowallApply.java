/*
 * Adds a post() method to IKnowall for logs that send themselves.
 */
package site.obvoro.common.admin.entity.knowalltool;

import cn.cerc.mis.exception.IKnowall;

public interface IKnowallApply extends IKnowall {
    public void post();
}
