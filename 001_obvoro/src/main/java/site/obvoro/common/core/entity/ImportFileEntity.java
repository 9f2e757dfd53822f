/*
 * Registers an uploaded import file for a company and menu: its name, unique key, storage link,
 * row and column counts, chosen import schema and how far processing has got. ProcessEnum names
 * the stages and turns them into an ordinal-keyed label map, and onInsertPost stamps the company,
 * uploader, time and starting state onto a new record. The entity key combines company and menu
 * code, while UID_ is a generated surrogate key.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;

@EntityKey(corpNo = true, fields = { "corp_no_", "menu_code_" })
@Table(name = "t_import_file", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "idx_corp_menu", columnList = "corp_no_,menu_code_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("导入文件登记表")
public class ImportFileEntity extends CustomEntity {
	// Mirrors the name in @Table and has to change together with it.
	public static final String Table = "t_import_file";
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "帐套", length = 10)
	private String corp_no_;
	@Column(name = "菜单代码", length = 30)
	private String menu_code_;
	@Column(name = "文件名称", length = 255)
	private String file_name_;
	@Column(name = "文件唯一码", length = 50)
	private String file_key_;
	// Stage of the file, one of the ProcessEnum constants; the insert hook starts it at Import.
	@Column(name = "执行进度")
	private ProcessEnum process_;
	@Column(name = "导入方案", length = 50)
	private String schema_code_;
	// total_row_ and total_column_ count the valid rows and columns found in the file, while
	// import_total_row_ counts imported rows and starts at zero.
	@Column(name = "有效记录数")
	private Integer total_row_;
	@Column(name = "有效列数")
	private Integer total_column_;
	@Column(name = "导入记录数")
	private Integer import_total_row_;
	@Column(name = "oss链接", length = 255)
	private String url_;
	@Column(name = "上传用户", length = 50)
	private String create_user_;
	@Column(name = "上传时间", length = 50)
	private Datetime create_time_;

	// Stages of a file's lifecycle, each carrying a Chinese label returned by getDesc.
	public enum ProcessEnum {
		Import("文件已上传"), Config("文件已配置"), Writed("文件已写入"), Writing("正在执行写入操作"), WriteFail("文件写入失败");

		private String desc;

		private ProcessEnum(String desc) {
			this.desc = desc;
		}

		/**
		 * Builds a new map keyed by each constant's ordinal as a string, e.g. Import gives key "0"
		 * and WriteFail gives key "4"; reordering or inserting constants therefore changes which
		 * label a key returns.
		 */
		public static Map<String, String> getProcessMap() {
			HashMap<String, String> map = new HashMap<>();
			for (ProcessEnum item : ProcessEnum.values()) {
				map.put(String.valueOf(item.ordinal()), item.getDesc());
			}
			return map;
		}

		public String getDesc() {
			return desc;
		}
	}

	// Runs super first, then overwrites company, creator and creation time from the handle and the
	// clock, and resets the imported count to 0, the stage to Import and the schema code to an
	// empty string, so values a caller set on those fields before inserting are lost.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setCorp_no_(handle.getCorpNo());
		this.setCreate_time_(new Datetime());
		this.setCreate_user_(handle.getUserCode());
		this.setImport_total_row_(0);
		this.setProcess_(ProcessEnum.Import);
		this.setSchema_code_("");
	}

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer uID_) {
		UID_ = uID_;
	}

	public String getCorp_no_() {
		return corp_no_;
	}

	public void setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
	}

	public String getMenu_code_() {
		return menu_code_;
	}

	public void setMenu_code_(String menu_code_) {
		this.menu_code_ = menu_code_;
	}

	public String getFile_name_() {
		return file_name_;
	}

	public void setFile_name_(String file_name_) {
		this.file_name_ = file_name_;
	}

	public String getFile_key_() {
		return file_key_;
	}

	public void setFile_key_(String file_key_) {
		this.file_key_ = file_key_;
	}

	public ProcessEnum getProcess_() {
		return process_;
	}

	public void setProcess_(ProcessEnum process_) {
		this.process_ = process_;
	}

	public String getSchema_code_() {
		return schema_code_;
	}

	public void setSchema_code_(String schema_code_) {
		this.schema_code_ = schema_code_;
	}

	public Integer getTotal_row_() {
		return total_row_;
	}

	public void setTotal_row_(Integer total_row_) {
		this.total_row_ = total_row_;
	}

	public Integer getTotal_column_() {
		return total_column_;
	}

	public void setTotal_column_(Integer total_column_) {
		this.total_column_ = total_column_;
	}

	public Integer getImport_total_row_() {
		return import_total_row_;
	}

	public void setImport_total_row_(Integer import_total_row_) {
		this.import_total_row_ = import_total_row_;
	}

	public String getUrl_() {
		return url_;
	}

	public void setUrl_(String url_) {
		this.url_ = url_;
	}

	public String getCreate_user_() {
		return create_user_;
	}

	public void setCreate_user_(String create_user_) {
		this.create_user_ = create_user_;
	}

	public Datetime getCreate_time_() {
		return create_time_;
	}

	public void setCreate_time_(Datetime create_time_) {
		this.create_time_ = create_time_;
	}

}
