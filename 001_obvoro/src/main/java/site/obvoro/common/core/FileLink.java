/*
 * Holds the keys and extra data that tie a stored file to a record. Each optional field has a
 * getter and a fluent setter that returns the same object, so values can be chained after one of
 * the two constructors. An instance can also be filled from a BSON Document, and isEmpty reports
 * whether any optional key has been set.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.Datetime;

import org.bson.Document;

public class FileLink {
	private String fielId;
	private String bookNo;
	private String key0;
	private String key1;
	private String key2;
	private String process; // 单据抬头的操作名称
	private String data0; // 第一个从表的从表ID
	private String data1;
	private String data2;
	private String data3;
	private String url;
	/**
	 * Set only through its setter; readFromDocument does not touch it, so it keeps whatever value
	 * it had before.
	 */
	private Datetime expiredTime;
	private Boolean downloadTime; // 下载次数加一的标记

	public FileLink() {
	}

	/**
	 * Sets only the three identifying fields; the optional fields stay null, so isEmpty returns
	 * true until a setter gives one of them a value.
	 */
	public FileLink(String fileId, String bookNo, String key0) {
		this.fielId = fileId;
		this.bookNo = bookNo;
		this.key0 = key0;
	}

	public String key1() {
		return key1;
	}

	/**
	 * Setter returns this so calls chain, for example new FileLink(id, book, k).key1(a).data0(b).
	 */
	public FileLink key1(String value) {
		key1 = value;
		return this;
	}

	public String key2() {
		return key2;
	}

	public FileLink key2(String value) {
		key2 = value;
		return this;
	}

	public String process() {
		return process;
	}

	public FileLink process(String value) {
		process = value;
		return this;
	}

	public String data0() {
		return data0;
	}

	public FileLink data0(String value) {
		data0 = value;
		return this;
	}

	public String data1() {
		return data1;
	}

	public FileLink data1(String value) {
		data1 = value;
		return this;
	}

	public String data2() {
		return data2;
	}

	public FileLink data2(String value) {
		data2 = value;
		return this;
	}

	public String data3() {
		return data3;
	}

	public FileLink data3(String value) {
		data3 = value;
		return this;
	}

	public String url() {
		return url;
	}

	public FileLink url(String value) {
		url = value;
		return this;
	}

	public Datetime expiredTime() {
		return expiredTime;
	}

	public FileLink expiredTime(Datetime expiredTime) {
		this.expiredTime = expiredTime;
		return this;
	}

	public Boolean downloadTime() {
		return downloadTime;
	}

	public FileLink downloadTime(Boolean value) {
		downloadTime = value;
		return this;
	}

	public String fielId() {
		return fielId;
	}

	public String key0() {
		return key0;
	}

	/**
	 * 账套帐号，可以是当前账套或固定资产账套，约定BookNo% 表示当前账套
	 * 
	 * @return 账套代码
	 */
	public String bookNo() {
		return bookNo;
	}

	/**
	 * Ignores the identifying fields, process, url and expiredTime; a link with only those set
	 * still counts as empty.
	 */
	public boolean isEmpty() {
		return key1 == null && key2 == null && data0 == null && data1 == null && data2 == null && data3 == null
				&& downloadTime == null;
	}

	/**
	 * Document.getString returns null for an absent key, so missing columns clear the matching
	 * field; expiredTime and downloadTime are not read and keep their prior values.
	 */
	public void readFromDocument(Document doc) {
		fielId = doc.getString("file_id_");
		bookNo = doc.getString("book_no_");
		key0 = doc.getString("key0_");
		key1 = doc.getString("key1_");
		key2 = doc.getString("key2_");
		process = doc.getString("process_");
		data0 = doc.getString("data0_");
		data1 = doc.getString("data1_");
		data2 = doc.getString("data2_");
		data3 = doc.getString("data3_");
		url = doc.getString("url_");
	}

}
