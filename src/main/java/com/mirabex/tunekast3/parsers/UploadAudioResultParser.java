/*
 * Reads an upload's JSON answer into the nested UploadAudioResult. doDeserialize writes its
 * private fields directly, which the outer class may do, so the result has no setters and other
 * code can only read it.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.BaseModel;

import org.json.JSONObject;

/**
 * Reads the answer to an upload (logs, audio): result_code 1 means success.
 */
public class UploadAudioResultParser extends SimpleJsonParserSerializer<UploadAudioResultParser.UploadAudioResult> {

	public static class UploadAudioResult extends BaseModel {
		private static final long serialVersionUID = 4151851245342398531L;

		private int resultCode;
		private String resultDescription;
		private String refNumber;

		/**
		 * Only result_code 1 counts; a missing code reads as 0 and so as failure.
		 */
		public boolean isSuccess() {
			return resultCode == 1;
		}

		public int getResultCode() {
			return resultCode;
		}

		public String getResultDescription() {
			return resultDescription;
		}

		public String getRefNumber() {
			return refNumber;
		}
	}

	@Override
	protected UploadAudioResult newModel() {
		return new UploadAudioResult();
	}

	@Override
	protected void doDeserialize(UploadAudioResult model, JSONObject json) {
		model.resultCode = json.optInt("result_code", 0);
		model.resultDescription = json.optString("result_description", "");
		model.refNumber = json.optString("ref_number", "");
	}
}
