/*
 * Builds a seven-day table of detail check counts for the current corporation. There is one row
 * per day from six days ago through today, and one column per reject enum value holding that day's
 * count or 0. A single grouped query fetches every count in the window, and each cell is then
 * filled by locating its date and reject ordinal in that result. A main method prints the same
 * window of dates.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.Permission;

import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.other.CardGroup;
import site.obvoro.common.my.forms.ui.IVuiReportPie;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;

@CardGroup("FrmQCManage")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Description("品检数据统计（每周）")
@Permission("users")
@LastModified(name = "张三", date = "2023-11-06")
public class SvrCardQCWeek extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, EmptyEntity> implements IVuiReportPie {
    /**
     * Window length in days, today included; the start is day - 1 days back, so 7 gives six days
     * ago through today.
     */
    private static int day = 7;

    @Override
    protected DataSet process(IHandle aHandle, EmptyEntity inHead, List<EmptyEntity> body)
            throws ServiceException, DataException {
        DataSet dataOut = new DataSet();

        FastDate date = new FastDate();
        // The window start also serves as the cursor that the loop below advances one day per
        // pass.
        FastDate before7days = date.inc(Datetime.DateType.Day, -(day - 1)).toFastDate();

        MysqlQuery ds = new MysqlQuery(aHandle);
        ds.add("select date_,reject_,count(*) count from %s", "qc_check_detail");
        ds.addWhere()
                .eq("corp_no_", aHandle.getCorpNo())
                .between("date_", before7days, date)
                .build();
        ds.add("group by date_,reject_");
        ds.openReadonly();

        // The loop runs while the cursor is before or equal to today, so both window ends get a
        // row: seven rows for a window of 7.
        while (date.after(before7days) || date.getTimestamp() == before7days.getTimestamp()) {

            // key holds the day, and each reject value then adds a column named after the enum.
            dataOut.append().setValue("key", before7days);
            for (QCCheckRegisterHEntity.QCCheckRegisterReject item : List.of(QCCheckRegisterHEntity.QCCheckRegisterReject.values())) {
                // The query is rewound before each lookup.
                ds.first();
                // date_ plus the reject ordinal identify one grouped row; a missing pair means no
                // records that day and is written as 0.
                if (ds.locate("date_;reject_", before7days, item.ordinal())) {
                    dataOut.setValue(item.name(), ds.getDouble("count"));
                } else {
                    dataOut.setValue(item.name(), 0);
                }
            }
            before7days = before7days.inc(Datetime.DateType.Day, 1).toFastDate();
        }

        return dataOut.setOk();
    }

    /**
     * Prints each date of the same window, using a Datetime cursor instead of a FastDate.
     */
    public static void main(String[] args) {
        FastDate date = new FastDate();
        Datetime before7days = date.inc(Datetime.DateType.Day, -(day - 1));
        while (date.after(before7days) || date.getTimestamp() == before7days.getTimestamp()) {
            System.out.println(before7days);
            before7days = before7days.inc(Datetime.DateType.Day, 1);
        }
    }
}
