package com.mirabex.tunekast3.models;

/**
 * The answer of the station to a text message sent to it; code "1" means sent.
 */
public class TextStation extends BaseModel {
	private static final long serialVersionUID = -4946113735734218215L;

	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "TextStation{code='" + code + "', message='" + message + "'}";
	}
}
