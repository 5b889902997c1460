/*
 * Turns a message-push JSON reply into MsgItem objects. parseJson stores the raw text and reads
 * the base fields through parseBaseJson. Only when ret is 0 does it fill msgList from the "data"
 * array and isPayEnable and payMsg from the "pay_data" object. Both sections go through
 * generateMsgItem, which supplies an empty string or 0 for any field that is missing. If ret is
 * nonzero, or a section is absent or malformed, the public fields keep their initial values: an
 * empty map, true and null.
 */
package com.tencent.ysdk.shell.module.msgbox.impl.request;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMsgListResponse extends HttpResponse {

	private final static String PARAM_MESSAGE_ID = "message_id";
	private final static String PARAM_MESSAGE_TYPE = "message_type";
	private final static String PARAM_SHOW_TYPE = "show_type";
	private final static String PARAM_TEXT = "text";
	private final static String PARAM_TITLE = "title";
	private final static String PARAM_BG_PIC_URL = "bg_pic_url";
	private final static String PARAM_H5_URL = "h5_url";
	private final static String PARAM_PUSH_BUTTON_TEXT = "push_button_text";
	private final static String PARAM_PUSH_BUTTON_URL = "push_button_url";
	private final static String PARAM_SHOW_DELAY_SEC = "show_delay_sec";
	private final static String PARAM_SHOW_AFTER_SEC = "show_after_sec";
	private final static String PARAM_SHOW_FREQUENCY = "show_frequency";
	private final static String PARAM_END_TIME = "end_time";
	private final static String PARAM_BUSSINESS_ID = "bussiness_id";
	private final static String PARAM_ACTION_AFTER_CLOSE = "action_after_close";
	private final static String PARAM_ACTION_TYPE = "type";
	private final static String PARAM_ACTION_TEXT = "text";

	private final static String PARAM_DATA = "data";

	/**
	 * Keyed by message id, so a later entry with the same id replaces an earlier one, and every
	 * entry without an id shares the key "".
	 */
	public HashMap<String, MsgItem> msgList = new HashMap<String, MsgItem>();

	/**
	 * Stays true unless pay_data parses; after that it is true only when pay_enable equals "1". A
	 * missing pay_enable or "0" gives false.
	 */
	public boolean isPayEnable = true;
	public MsgItem payMsg = null;
	private final static String PARAM_PAY_DATA = "pay_data";
	private final static String PARAM_PAY_ENABLE = "pay_enable";
	/**
	 * The raw reply text, which is empty until parseJson runs.
	 */
	private String mSourceData = "";

	@Override
	public void parseJson(SafeJSONObject json) {
		// Saved before ret is checked, so getSourceData returns the body even for error replies.
		mSourceData = json.toString();
		super.parseBaseJson(json);
		// ret is set by parseBaseJson on the line above; 00 is simply the integer 0.
		if (00 == ret) {
			parseGetMenuResponseJson(json);
		} else {
			Logger.w("YSDK MSGBOX", json.toString());
		}
	}

	private void parseGetMenuResponseJson(SafeJSONObject json) {
		// The two parsers run independently, so a malformed "data" does not stop "pay_data" from
		// being read. Their boolean results are ignored.
		parseDataFromJson(json);
		parsePayDataFromJson(json);
	}

	private boolean parseDataFromJson(SafeJSONObject json) {
		boolean ret = false;
		if (!json.has(PARAM_DATA)) {
			Logger.w("YSDK MSGBOX", json.toString());
		} else {
			try {
				// "data" is read as a string and parsed again. A value that is not array text
				// throws here, before the loop runs, and leaves msgList empty.
				JSONArray jsonArray = new JSONArray(json.optString(PARAM_DATA));
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject o = jsonArray.optJSONObject(i);
					// Entries that are not JSON objects are skipped instead of causing a failure.
					if (o != null) {
						MsgItem item = generateMsgItem(o);
						msgList.put(item.getMessageId(), item);
					}
				}
				ret = true;
			} catch (Exception e) {
				Logger.w("YSDK MSGBOX", "parseJsonArray false");
			}
		}
		return ret;
	}

	private boolean parsePayDataFromJson(SafeJSONObject json) {
		boolean ret = false;
		if (json.opt(PARAM_PAY_DATA) == null) {
			Logger.w("YSDK MSGBOX", json.toString());
		} else {
			try {
				// The same object supplies both the pay_enable flag and the MsgItem fields for
				// payMsg.
				JSONObject o = new JSONObject(json.optString(PARAM_PAY_DATA, ""));
				isPayEnable = o.optString(PARAM_PAY_ENABLE, "0").equals("1");
				payMsg = generateMsgItem(o);
				ret = true;
			} catch (Exception e) {
				Logger.w("YSDK MSGBOX", json.toString() + "Error:" + e.getMessage());
			}
		}
		return ret;
	}

	private MsgItem generateMsgItem(JSONObject o) {
		MsgItem item = new MsgItem();
		item.setBgPicUrl(o.optString(PARAM_BG_PIC_URL, ""));
		item.setH5Url(o.optString(PARAM_H5_URL, ""));
		item.setMessageId(o.optString(PARAM_MESSAGE_ID, ""));
		item.setMessageType(o.optInt(PARAM_MESSAGE_TYPE, 0));
		item.setPushButtonText(o.optString(PARAM_PUSH_BUTTON_TEXT, ""));
		item.setPushButtonUrl(o.optString(PARAM_PUSH_BUTTON_URL, ""));
		item.setShowDelaySec(o.optInt(PARAM_SHOW_DELAY_SEC, 0));
		item.setShowAfterSec(o.optLong(PARAM_SHOW_AFTER_SEC, 0));
		item.setShowFrequency(o.optInt(PARAM_SHOW_FREQUENCY, 0));
		item.setEndTime(o.optLong(PARAM_END_TIME, 0));
		item.setShowType(o.optInt(PARAM_SHOW_TYPE, 0));
		item.setText(o.optString(PARAM_TEXT, ""));
		item.setTitle(o.optString(PARAM_TITLE, ""));
		item.setBussinessId(o.optString(PARAM_BUSSINESS_ID, ""));
		// Read under the literal key "duration_time", which has no named constant.
		item.setDuration(o.optLong("duration_time", 0));
		// A MsgAction is attached only when action_after_close is a JSON object. Otherwise the
		// item's action is never set.
		if (o.has(PARAM_ACTION_AFTER_CLOSE)) {
			JSONObject actionAfterClossObj = o.optJSONObject(PARAM_ACTION_AFTER_CLOSE);
			if (actionAfterClossObj != null) {
				MsgItem.MsgAction msgAction = new MsgItem.MsgAction();

				// type and text are copied only when present, so absent keys leave MsgAction's own
				// defaults in place.
				if (actionAfterClossObj.has(PARAM_ACTION_TYPE)) {
					msgAction.setActionType(actionAfterClossObj.optInt(PARAM_ACTION_TYPE));
				}

				if (actionAfterClossObj.has(PARAM_ACTION_TEXT)) {
					msgAction.setText(actionAfterClossObj.optString(PARAM_ACTION_TEXT));
				}
				item.setMsgAction(msgAction);
			}

		}
		return item;
	}

	public String getSourceData() {
		return mSourceData;
	}

}
