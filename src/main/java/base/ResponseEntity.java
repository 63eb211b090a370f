package base;

import com.zalsabex.askdr.common.bean.PageBean;

/**
 * A reply of the command server: {"resultCode":0,"resultMessage":"..","data":..,"page":{..}}.
 * resultCode 0 is success; data is kept as its JSON text (a plain string as it is).
 */
public class ResponseEntity {

	/** resultCode of a success */
	public static final int SUCCESS = 0;

	private final int resultCode;
	private final String resultMessage;
	private final String data;
	private final PageBean page;

	public ResponseEntity(int resultCode, String resultMessage, String data, PageBean page) {
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
		this.data = data;
		this.page = page;
	}

	public boolean isSuccess() {
		return resultCode == SUCCESS;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public String getData() {
		return data;
	}

	public PageBean getPage() {
		return page;
	}
}
