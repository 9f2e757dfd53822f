/*
 * Holds a document's numeric status plus its signing-flow details, and turns them into a display
 * name and a status image. getName and getImage branch the same way on value. For 0 they refine
 * the draft state from description, reply and flowUser; the image also reads the first record of
 * the flowList JSON.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.DataSet;

import site.obvoro.common.core.ImageConfig;

public class TBStatus {
	private int value;
	private String flowUser;
	private String flowList;
	private String description;// 退件原因
	private String reply;// 会签意见

	public TBStatus() {
	}

	public TBStatus(int value) {
		setValue(value);
	}

	public int getValue() {
		return value;
	}

	/**
	 * Setting the current value again returns early. Anything below -1 throws, while values above
	 * 4 are accepted but make getName and getImage return null.
	 */
	public void setValue(int value) {
		if (this.value == value) {
			return;
		}
		if (value < -1)
			throw new RuntimeException("status is error: " + value);
		this.value = value;
	}

	public String getFlowUser() {
		return flowUser;
	}

	public void setFlowUser(String flowUser) {
		this.flowUser = flowUser;
	}

	public String getName() {
		switch (this.value) {
		case -1:
			return "作废";
		case 0:
			// Example: value 0, description "x" and an empty reply give 草稿-退件 even if flowUser is
			// set, because this check runs first.
			if (this.description != null && !"".equals(this.description)
					&& (this.reply == null || "".equals(this.reply)))
				return "草稿-退件";
			if (this.flowUser != null && !"".equals(this.flowUser)) {
				if ("(wait)".equals(this.flowUser))
					return "草稿-待送签";
				else
					return "草稿-签核中";
			}

			return "草稿";
		case 1:
			return "生效";
		case 2:
			return "草稿-签核中";
		case 3:
		case 4:
			return "待出/入库中";
		default:
			return null;
		}

	}

	public String getImage() {
		switch (this.value) {
		case -1:
			return ImageConfig.CANCLE_STATUS();
		case 0:
			if (this.description != null && !"".equals(this.description)
					&& (this.reply == null || "".equals(this.reply)))
				return ImageConfig.CHECK_ING_2();
			if (this.flowUser != null && !"".equals(this.flowUser)) {
				if ("(wait)".equals(this.flowUser))
					return ImageConfig.WAIT_CHECK();

				// 查看是否应有不同颜色表现
				if (this.flowList != null && !"".equals(this.flowList)) {
					// Only the first record's time field decides the image: an empty time gives
					// CHECK_ING_1, while a present time or no records at all gives CHECK_ING.
					DataSet ds = new DataSet();
					ds.setJson(this.flowList);
					ds.first();
					if (ds.eof())
						return ImageConfig.CHECK_ING();
					else {
						String time = ds.getString("time");
						if ("".equals(time))
							return ImageConfig.CHECK_ING_1();
						else
							return ImageConfig.CHECK_ING();
					}
				} else
					return ImageConfig.CHECK_ING();
			}

			return ImageConfig.DRAFT_STATUS();
		case 1:
			return ImageConfig.SURE_STATUS();
		case 2:
			return ImageConfig.CHECK_ING();
		case 3:
		case 4:
			return ImageConfig.CHECK_ING();
		default:
			return null;
		}

	}

	@Override
	public String toString() {
		// Returns only the numeric value, so -1 prints as "-1", not as its name.
		return "" + this.value;
	}

	public String getFlowList() {
		return flowList;
	}

	public void setFlowList(String flowList) {
		this.flowList = flowList;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

}
