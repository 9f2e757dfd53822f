/*
 * Names the steps an order can go through, such as create, modify, ship and callback. Each
 * constant can write a row to t_order_history with its own name as the action. The shorter
 * overloads fill the user code and then the company number from the handle. All of them end in the
 * five-argument form, which checks the inputs and inserts the row.
 */
package site.obvoro.common.api.taobao.qimen;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

public enum QimenOrderAction {
    //@formatter:off
    订单创建,
    订单修改,
    订单生效,
    订单撤销,
    订单作废,
    订单发货,
    发货单打回,
    发货回调,
    发货同步,
    商品异常;
    //@formatter:on

    public void appendHistory(IHandle handle, String manageNo, String content) {
        appendHistory(handle, manageNo, content, handle.getUserCode());
    }

    public void appendHistory(IHandle handle, String manageNo, String content, String userCode) {
        // Defaults the company to the handle's company.
        appendHistory(handle, handle.getCorpNo(), manageNo, content, userCode);
    }

    public void appendHistory(IHandle handle, String corpNo, String manageNo, String content, String userCode) {
        // Order number, user and content must be non-empty, checked in that order. The company
        // number is not checked.
        if (Utils.isEmpty(manageNo)) {
            throw new RuntimeException("manageNo 不允许为空！");
        }
        if (Utils.isEmpty(userCode)) {
            throw new RuntimeException("user 不允许为空！");
        }
        if (Utils.isEmpty(content)) {
            throw new RuntimeException("content 不允许为空！");
        }
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "t_order_history");
        // A maximum of zero makes the open fetch no existing history rows, so the query only
        // prepares the table for the append that follows.
        query.setMaximum(0);
        query.open();
        query.append();
        query.setValue("CorpNo_", corpNo);
        query.setValue("ManageNo_", manageNo);
        query.setValue("UserCode_", userCode);
        // The time is always the moment of writing; callers cannot supply their own.
        query.setValue("Time_", new Datetime());
        // The constant's Chinese name, for example 订单发货, is stored as the action.
        query.setValue("Action_", this.name());
        query.setValue("Content_", content);
        // The row is written on post; nothing is inserted if any check above throws first.
        query.post();
    }
}
