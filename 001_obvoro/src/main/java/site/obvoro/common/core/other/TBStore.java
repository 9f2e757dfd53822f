package site.obvoro.common.core.other;

import cn.cerc.db.core.Handle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.admin.other.exception.WorkingException;

/**
 * The store of one document type (bean tranXXStore, see TBFactory): opens a document by its number
 * into its queries (0 the head, 1 the body), saves them, and gives the operations that append,
 * modify and change the status of the document.
 */
public abstract class TBStore extends Handle {
    private String code;// 单别
    private String name;// 单别名称
    private final List<MysqlQuery> queries = new ArrayList<>();

    /** Opens the document; returns the number of head rows found. */
    public abstract int open(String tbNo);

    public abstract void save() throws WorkingException, DataValidateException;

    public abstract TBSaveOperate getSaveOperate(CustomService owner);

    public abstract TBStatusOperate getStatusOperate();

    /** The queries of the open document, in the order they were added: 0 the head, 1 the body. */
    public MysqlQuery getQuery(int index) {
        return queries.get(index);
    }

    protected TBStore addQuery(MysqlQuery query) {
        queries.add(query);
        return this;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
