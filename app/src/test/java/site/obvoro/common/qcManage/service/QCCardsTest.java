package site.obvoro.common.qcManage.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The home page cards of quality control: the month's totals and the last seven days by result, for a firm of its own. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class QCCardsTest {

    @Autowired
    private JdbcTemplate db;

    @Test
    void theMonthCardSumsThePartsAndTheWeekCardCountsTheLastSevenDays() throws Exception {
        String corp = "T" + SignedIn.digits(9), ym = new FastDate().getYearMonth(), today = new FastDate().toString();
        IHandle handle = SignedIn.handle(corp);
        db.update("insert into qc_check_total (corp_no_, ym_, part_code_, good_num_, defect_num_, reject_num_) values (?,?,'P1',8,2,1),(?,?,'P2',2,0,0),(?,'202001','P1',50,50,50)",
                corp, ym, corp, ym, corp);
        DataSet month = new ServiceSign("SvrCardQCMonth").callLocal(handle, new DataSet()).dataOut();
        assertTrue(month.locate("key", "良品率"), month.json());
        assertEquals(10.0, month.getDouble("value"));
        assertTrue(month.locate("key", "废品率"));
        assertEquals(1.0, month.getDouble("value"));

        // the week card: a row for each of the last seven days, today last, with a column per result, counted
        db.update("insert into qc_check_detail (corp_no_, date_, reject_) values (?,?,3),(?,?,3),(?,?,0)", corp, today, corp,
                today, corp, today);
        DataSet week = new ServiceSign("SvrCardQCWeek").callLocal(handle, new DataSet()).dataOut();
        assertEquals(7, week.size(), week.json());
        week.last();
        assertEquals(today, week.getString("key"));
        assertEquals(2.0, week.getDouble("废品"), week.json());
        assertEquals(1.0, week.getDouble("合格"));
    }
}
