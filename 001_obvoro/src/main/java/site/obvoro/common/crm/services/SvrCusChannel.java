/*
 * Manages a customer's channel-supplier profit-sharing rows in t_cus_channel. search lists the
 * customer's rows with supplier and account-type names. searchChannel lists channel-type suppliers
 * that can still be added. appendCusChannel, modify and cancelCusChannel each change rows inside a
 * Transaction, append a history entry, and call updateCusChannelCostRate before commit. That
 * method re-sums the customer's percentage rates, rejects totals over 100%, and writes the
 * combined rate onto the customer record, so a failing check stops the commit.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.crm.entity.CusChannelEntity;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.HistoryType;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SvrCusChannel implements IService {

    @Description(value = "查询")
    @DataValidate(value = "cus_code_", name = "客户代码")
    public DataSet search(IHandle handle, DataRow headIn) {
        MysqlQuery sql = new MysqlQuery(handle);
        // The inner join keeps only suppliers that have a channel row, while the left join to
        // acctype2 keeps rows whose acc_code_ has no match, leaving acc_name null.
        sql.add("select sup.code_,sup.shortname_,sup.name_,contact_,mobile_,address_,channel.*,acc.Name_ as acc_name from %s sup", "supinfo");
        sql.add("inner join %s channel on  sup.CorpNo_=channel.corp_no_ and channel.channel_code_ = sup.code_", "t_cus_channel");
        sql.add("left join acctype2 acc on acc.CorpNo_=channel.corp_no_ and acc.Code_=channel.acc_code_ ");
        // Results are limited to the current corp and the requested customer, ordered so that each
        // supplier's rows sit together by allocation type.
        sql.addWhere().eq("channel.corp_no_", handle.getCorpNo())
                .eq("channel.cus_code_", headIn.getString("cus_code_")).build();
        sql.add("order by channel.channel_code_,channel.profit_allocation_type_");
        return sql.openReadonly().setState(1);
    }

    @Description(value = "查询客户可添加的渠道供应商")
    @DataValidate(value = "cus_code_", name = "客户代码")
    public DataSet searchChannel(IHandle handle, DataRow headIn) {
        MysqlQuery sql = new MysqlQuery(handle);
        sql.add("select * from %s", "supinfo");
        // Only suppliers of the current corp whose SupType_ is the channel-supplier ordinal are
        // offered.
        SqlWhere where = sql.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("SupType_", SupInfoEntity.SupType.渠道供应商.ordinal());
        if (headIn.hasValue("Code_")) {
            where.like("Code_", headIn.getString("Code_"));
        }
        // A name filter matches either ShortName_ or Name_.
        if (headIn.hasValue("Name_")) {
            where.AND().like("ShortName_", headIn.getString("Name_")).or().like("Name_", headIn.getString("Name_"));
        }
        where.build();
        // The subquery text is built separately and added after the main where clause, so it reads
        // as an extra "and code_ not in (...)" condition.
        SqlText append = new SqlText(SqlServerType.Mysql);
        append.add("and code_ not in (select channel_code_ from %s", "t_cus_channel");
        SqlWhere appendWhere = append.addWhere();
        appendWhere.eq("corp_no_", handle.getCorpNo()).eq("cus_code_", headIn.getString("cus_code_"));
        appendWhere.build();
        // A supplier is excluded only once it has at least as many rows for this customer as there
        // are AllocationType values. For example, with three types, a supplier holding two rows is
        // still listed and one holding three is not.
        append.add("group by channel_code_ having count(*)>=%d", CusChannelEntity.AllocationType.values().length);
        append.add(")");
        sql.add(append.text());
        return sql.openReadonly().setState(1);
    }

    @Description(value = "批量添加供应商渠道")
    public boolean appendCusChannel(IHandle handle, DataSet dataIn) throws WorkingException {
        // Inserts, history and the rate check share one transaction, and commit is reached only if
        // nothing throws.
        try (Transaction tx = new Transaction(handle)) {
            String cusCode = dataIn.getString("cus_code_");
            // The customer must exist. Its name is used in the history text and its account code
            // is copied to every new row.
            EntityOne<CusInfoEntity> cusinfo = EntityOne.open(handle, CusInfoEntity.class, cusCode)
                    .isEmptyThrow(() -> new WorkingException(cusCode + "客户不存在"));

            // Channel codes are collected only to look up supplier names for the history message.
            List<Object> supCodes = dataIn.records().stream()
                    .filter(row -> row.hasValue("channel_code_"))
                    .map(row -> row.getValue("channel_code_")).toList();
            // Collectors.toMap throws IllegalStateException if two supplier rows share the same
            // Code_.
            Map<String, String> map = EntityMany.open(handle, SupInfoEntity.class, (SqlWhere where) -> {
                where.in("Code_", supCodes);
            }).stream().collect(Collectors.toMap(SupInfoEntity::getCode_, SupInfoEntity::getName_));

            //供渠道供应商相关分润设置，根据已有的设置，过滤出没有设置过的分润类型，组装成一行数据添加到对应的供渠道供应商相关分润设置列表中
            int size = EntityMany.open(handle, CusChannelEntity.class, cusCode).size();
            // New it_ values continue from the customer's current row count. For example, 3
            // existing rows give the next inserts it_ 4, 5 and so on.
            AtomicInteger it = new AtomicInteger(size);
            StringBuffer msg = new StringBuffer(String.format("%s 添加了：", cusinfo.get().getName_()));
            while (dataIn.fetch()) {
                String channelCode = dataIn.getString("channel_code_");
                // For each input supplier, the existing rows are read and the first AllocationType
                // not yet used is chosen, so each input row adds exactly one row.
                EntityMany<CusChannelEntity> many = EntityMany.open(handle, CusChannelEntity.class,
                        where -> where.eq("cus_code_", cusCode).eq("channel_code_", channelCode));
                Set<CusChannelEntity.AllocationType> set = many.stream()
                        .map(CusChannelEntity::getProfit_allocation_type_).collect(Collectors.toSet());
                CusChannelEntity.AllocationType type = Stream.of(CusChannelEntity.AllocationType.values())
                        .filter(item -> !set.contains(item)).findFirst().orElse(null);
                // If a supplier already uses every type, the whole batch fails and nothing is
                // committed.
                if (type == null) {
                    throw new WorkingException("添加失败，原因：所有分润类别已经存在");
                }
                many.insert(item -> {
                    item.setIt_(it.addAndGet(1));
                    item.setCusCode_(cusCode);
                    item.setChannelCode_(channelCode);
                    // Fixed-amount rows start at 1.0. Percentage types start at 0.01, which is 1%
                    // stored as a fraction, matching modify's division by 100.
                    if (type == CusChannelEntity.AllocationType.固定金额)
                        item.setCostRate_(1.0);
                    else
                        item.setCostRate_(0.01);
                    item.setProfit_allocation_type_(type);
                    item.setAcc_code_(cusinfo.get().getAccCode_());
                });
                msg.append(String.format("渠道供应商：%s,分润类别：%s ", map.get(channelCode), type.name()));
            }
            HistoryLevel.Year1.append(handle, HistoryType.客户管理, msg.toString());
            // The total check runs after the inserts, so the new 0.01 defaults count toward the
            // 100% limits.
            updateCusChannelCostRate(handle, cusCode);
            tx.commit();
        }
        return true;
    }

    @Description(value = "修改供应商渠道")
    @DataValidates(value = {@DataValidate(value = "cus_code_", name = "客户代码", message = "%s 不能为空"),
            @DataValidate(value = "it_", name = "渠道供应商代码", message = "%s 不能为空"),
            @DataValidate(value = "profit_allocation_type_", name = "分润类别", message = "%s 不能为空"),
            @DataValidate(value = "cost_rate_", name = "费用比率", message = "%s 不能为空")})
    public boolean modify(IHandle handle, DataRow headIn) throws DataValidateException, WorkingException {
        // For percentage types cost_rate_ arrives as a percent and is converted below; for fixed
        // amount it is stored as given.
        double costRate = headIn.getDouble("cost_rate_");
        CusChannelEntity.AllocationType profitAllocationType = headIn.getEnum("profit_allocation_type_", CusChannelEntity.AllocationType.class);
        String cusCode = headIn.getString("cus_code_");
        String it = headIn.getString("it_");

        // A negative rate is rejected before any transaction or lookup.
        DataValidateException.stopRun("费用比率不能为负数", costRate < 0);
        try (Transaction tx = new Transaction(handle)) {
            // The row is addressed by customer code plus it_.
            EntityOne<CusChannelEntity> one = EntityOne.open(handle, CusChannelEntity.class, cusCode, it)
                    .isEmptyThrow(() -> new WorkingException("数据已被删除或未进行设置"));

            //判断分润类别是否已存在
            EntityOne.open(handle, CusChannelEntity.class, (SqlWhere where) -> {
                        where.eq("cus_code_", cusCode).eq("channel_code_", one.get().getChannelCode_())
                                .eq("profit_allocation_type_", profitAllocationType.ordinal())
                                .neq("it_", it);
                    }).isPresentThrow(() -> new WorkingException(String.format("保存失败，原因：%s分润类别为%s已经存在",
                            one.get().getChannelCode_(), profitAllocationType.name())));

            //利润分配类型改变:利润分配类型：%s->%s ；分润数值改变：分润数值：%s->%s
            StringBuffer msg = new StringBuffer("修改了：");
            // The history text records only the fields that changed.
            if (profitAllocationType != one.get().getProfit_allocation_type_()) {
                msg.append(String.format("利润分配类型：%s->%s ", one.get().getProfit_allocation_type_().name(), profitAllocationType.name()));
            }
            if (costRate != one.get().getCostRate_().doubleValue()) {
                msg.append(String.format("分润数值：%s->%s ", one.get().getCostRate_(), costRate));
            }
            one.update(item -> {
                // Percentage types are stored as a fraction rounded to 4 decimals, so an input of
                // 12.5 becomes 0.125.
                if (profitAllocationType != CusChannelEntity.AllocationType.固定金额) {
                    item.setCostRate_(Utils.roundTo(costRate / 100, -4));
                } else {
                    item.setCostRate_(costRate);
                }
                item.setProfit_allocation_type_(profitAllocationType);
                // acc_code_ is always overwritten with the incoming value.
                item.setAcc_code_(headIn.getString("acc_code_"));
            });

            HistoryLevel.Year1.append(handle, HistoryType.客户管理, msg.toString());
            // The totals are re-validated with the new rate. A sum over 100% throws here, before
            // commit.
            updateCusChannelCostRate(handle, cusCode);
            tx.commit();
        }
        return true;
    }

    @Description(value = "批量删除供应商渠道")
    @DataValidate(value = "cus_code_", name = "客户代码", message = "%s 不能为空")
    public boolean cancelCusChannel(IHandle handle, DataSet dataIn) throws WorkingException {
        try (Transaction tx = new Transaction(handle)) {
            String cusCode = dataIn.head().getString("cus_code_");
            StringBuffer msg = new StringBuffer("删除了：");
            while (dataIn.fetch()) {
                String it = dataIn.getString("it_");
                // delete() returns the removed entity, whose channel code and type feed the
                // history text.
                CusChannelEntity delete = EntityOne.open(handle, CusChannelEntity.class, cusCode, it).delete();
                String supName = EntityOne.open(handle, SupInfoEntity.class, delete.getChannelCode_()).get().getShortName_();
                msg.append(String.format("渠道供应商：%s,分润类别：%s ", supName, delete.getProfit_allocation_type_().name()));
            }

            // Totals are recomputed from the remaining rows. The rows are then reopened and each
            // it_ is set to its record number, so gaps left by deletions are closed before the
            // history is written.
            updateCusChannelCostRate(handle, cusCode);

            //it_重置
            EntityMany.open(handle, CusChannelEntity.class, cusCode).updateAll(item -> item.setIt_(item.findRecNo()));
            HistoryLevel.Year1.append(handle, HistoryType.客户管理, msg.toString());
            tx.commit();
        }
        return true;
    }

    @Description("更新客户渠道总费率")
    private void updateCusChannelCostRate(IHandle handle, String cusCode) throws WorkingException {
        EntityMany<CusChannelEntity> many = EntityMany.open(handle, CusChannelEntity.class, cusCode);
        double rate = many.stream().filter(row -> row.getProfit_allocation_type_() == CusChannelEntity.AllocationType.成交额百分比)
                .mapToDouble(CusChannelEntity::getCostRate_).sum();
        double rate2 = many.stream().filter(row -> row.getProfit_allocation_type_() == CusChannelEntity.AllocationType.利差百分比)
                .mapToDouble(CusChannelEntity::getCostRate_).sum();
        if (rate * 100 > 100) {
            throw new WorkingException("总成交额不能大于百分比");
        }
        if (rate2 * 100 > 100) {
            throw new WorkingException("总利差不能大于百分比");
        }
        // The customer must exist, or the write path calling this method fails.
        EntityOne.open(handle, CusInfoEntity.class, cusCode)
                .isEmptyThrow(() -> new WorkingException(String.format("不存在 %s 客户", cusCode)))
                .update(item -> item.setChannelCostRate_(Utils.roundTo(rate + rate2, -4)));
    }

    public static void main(String[] args) {
        // Passes this class to ServiceSign.buildSourceCode. None of the service methods call it.
        ServiceSign.buildSourceCode(SvrCusChannel.class);
    }
}
