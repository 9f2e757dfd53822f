/*
 * Holds a queued request to set one switch for one object: the switch code, the object code and
 * the new value. validate checks these values and then defers to the parent check.
 */
package site.obvoro.common.crm.queue.data;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.CustomMessageData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@LastModified(name = "孙三", date = "2023-10-31")
public class QueueObjOptionOwnerModifyData extends CustomMessageData {
    private static final Logger log = LoggerFactory.getLogger(QueueObjOptionOwnerModifyData.class);

    /**
     * 开关标识
     */
    private String code_;
    /**
     * 单体对象代码
     */
    private String obj_code_;
    /**
     * 参数值
     */
    private String value_;

    /**
     * 参数验证
     */
    @Override
    public boolean validate() {
        // Object code, switch code and value must be non-empty. Each failure is logged and
        // returns false before the parent check runs.
        if (Utils.isEmpty(obj_code_)) {
            log.error("参数：对象代码不允许为空！");
            return false;
        }
        if (Utils.isEmpty(code_)) {
            log.error("参数：代码不允许为空！");
            return false;
        }
        if (Utils.isEmpty(value_)) {
            log.error("参数：值不允许为空！");
            return false;
        }
        return super.validate();
    }

    public String getCode_() {
        return this.code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public String getObj_code_() {
        return this.obj_code_;
    }

    public void setObj_code_(String obj_code_) {
        this.obj_code_ = obj_code_;
    }

    public String getValue_() {
        return this.value_;
    }

    public void setValue_(String value_) {
        this.value_ = value_;
    }
}
