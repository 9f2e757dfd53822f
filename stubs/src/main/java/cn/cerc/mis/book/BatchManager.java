// Stand-in for the framework's cn.cerc.mis.book.BatchManager, written from this program's callers.
package cn.cerc.mis.book;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.csp.api.ApiVineOptions;
import site.obvoro.csp.api.CspServer;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;

/**
 * Drives a book run: the books get the records that the caller adds and that the sources put out,
 * month by month. Without a date range (an update) the records go into the book month and, for
 * books kept by month, into each later month up to now as virtual records; with a date range (a
 * rebuild, batch mode) every month of the range is rebuilt from the sources in order.
 */
public class BatchManager implements IBookManage {
    private static final Logger log = LoggerFactory.getLogger(BatchManager.class);
    private ISession session;
    private String bookMonth;
    private String initMonth;
    private Datetime dateFrom;
    private Datetime dateTo;
    private String partCode;
    private boolean batchMode;
    private boolean previewUpdate;
    private boolean carryForward = true;
    private final List<UpdateBook> updateBooks = new ArrayList<>();
    private final List<IResetBook> resetBooks = new ArrayList<>();
    private final List<IBookSource> sources = new ArrayList<>();
    private final BookDataList items = new BookDataList();

    public BatchManager(IHandle handle) {
        if (handle != null) {
            this.session = handle.getSession();
            // the firm's ledger opening month (option AccInitYearMonth): the books take their opening balances in it
            this.initMonth = CspServer.target(ApiVineOptions.class)
                    .getOptionValue(handle, DataRow.of("Code_", "AccInitYearMonth"))
                    .getString("Value_");
        }
    }

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    @Override
    public String getBookMonth() {
        return bookMonth;
    }

    public void setBookMonth(String bookMonth) {
        this.bookMonth = bookMonth;
        Datetime first = monthStart(bookMonth);
        this.dateFrom = first;
        this.dateTo = first.toMonthEof();
    }

    @Override
    public String getInitMonth() {
        return initMonth;
    }

    public void setInitMonth(String initMonth) {
        this.initMonth = initMonth;
    }

    @Override
    public Datetime getDateFrom() {
        return dateFrom;
    }

    @Override
    public Datetime getDateTo() {
        return dateTo;
    }

    /**
     * Switches to batch mode: every month from the month of dateFrom to the month of dateTo is
     * rebuilt, and with carryForward on through the current month.
     */
    public void setDateRange(Datetime dateFrom, Datetime dateTo, boolean carryForward) {
        this.dateFrom = dateFrom.toMonthBof();
        this.dateTo = dateTo;
        this.bookMonth = dateFrom.getYearMonth();
        this.carryForward = carryForward;
        this.batchMode = true;
    }

    @Override
    public String getPartCode() {
        return partCode;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    @Override
    public boolean isBatchMode() {
        return batchMode;
    }

    @Override
    public boolean isPreviewUpdate() {
        return previewUpdate;
    }

    /** Computes the books without writing them. */
    public void setPreviewUpdate(boolean previewUpdate) {
        this.previewUpdate = previewUpdate;
    }

    public <T extends UpdateBook> T addBook(T book) {
        updateBooks.add(book);
        return book;
    }

    public <T extends IResetBook> T addBook(T book) {
        resetBooks.add(book);
        return book;
    }

    public <T extends IBookSource> T addSource(T source) {
        sources.add(source);
        return source;
    }

    /** Adds one record to the run; it is enrolled when the run executes. */
    public <T extends IBookData> T add(T item) {
        return items.add(item);
    }

    /** Runs the books; a failure of a book or source other than a DataException comes wrapped in one. */
    public void execute() throws DataException {
        try {
            run();
        } catch (DataException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new DataException(e.getMessage(), e);
        }
    }

    private void run() throws Exception {
        if (bookMonth == null)
            setBookMonth(new Datetime().getYearMonth());
        for (UpdateBook book : updateBooks)
            book.init(this);
        for (IResetBook book : resetBooks)
            book.init(this);
        if (batchMode)
            executeRange();
        else
            executeUpdate();
    }

    // Rebuild: each month of the range, in order, from the sources and the added records.
    private void executeRange() throws Exception {
        Datetime lastDay = dateTo;
        Datetime month = dateFrom.toMonthBof();
        String lastMonth = carryForward ? new Datetime().getYearMonth() : lastDay.getYearMonth();
        if (lastMonth.compareTo(lastDay.getYearMonth()) < 0)
            lastMonth = lastDay.getYearMonth();
        try {
            while (month.getYearMonth().compareTo(lastMonth) <= 0) {
                this.bookMonth = month.getYearMonth();
                this.dateFrom = month;
                this.dateTo = month.toMonthEof();
                log.debug("book run month {}", bookMonth);
                runMonth(collect());
                month = month.inc(Datetime.DateType.Month, 1);
            }
        } finally {
            this.dateTo = lastDay;
        }
    }

    // Update: the added records go into their month, then as virtual records into later months.
    private void executeUpdate() throws Exception {
        List<IBookData> list = collect();
        runMonth(list);
        String current = new Datetime().getYearMonth();
        Datetime month = dateFrom.toMonthBof().inc(Datetime.DateType.Month, 1);
        String firstMonth = bookMonth;
        while (month.getYearMonth().compareTo(current) <= 0) {
            this.bookMonth = month.getYearMonth();
            this.dateFrom = month;
            this.dateTo = month.toMonthEof();
            for (UpdateBook book : updateBooks) {
                if (!book.isKnowMonth())
                    continue;
                book.ready();
                for (IBookData item : list)
                    book.enroll(item, true);
                book.update();
                book.save();
            }
            month = month.inc(Datetime.DateType.Month, 1);
        }
        setBookMonth(firstMonth);
    }

    private List<IBookData> collect() throws Exception {
        BookDataList list = new BookDataList();
        for (IBookSource source : sources) {
            source.open(this);
            source.output(list);
        }
        List<IBookData> result = new ArrayList<>();
        for (IBookData item : items) {
            if (!batchMode || bookMonth.equals(item.getDate().getYearMonth()))
                result.add(item);
        }
        for (IBookData item : list)
            result.add(item);
        result.removeIf(item -> {
            if (item.check())
                return false;
            log.warn("book record skipped, check failed: {}", item.getClass().getSimpleName());
            return true;
        });
        return result;
    }

    private void runMonth(List<IBookData> list) throws Exception {
        for (UpdateBook book : updateBooks)
            book.ready();
        for (IResetBook book : resetBooks)
            book.ready();
        for (IBookData item : list) {
            for (UpdateBook book : updateBooks)
                book.enroll(item, false);
            for (IResetBook book : resetBooks)
                book.enroll(item, false);
        }
        for (UpdateBook book : updateBooks) {
            book.update();
            book.save();
        }
        for (IResetBook book : resetBooks) {
            book.reset();
            book.save();
        }
    }

    private static Datetime monthStart(String yearMonth) {
        int year = Integer.parseInt(yearMonth.substring(0, 4));
        int month = Integer.parseInt(yearMonth.substring(4, 6));
        return new Datetime(String.format("%04d-%02d-01", year, month)).toMonthBof();
    }
}
