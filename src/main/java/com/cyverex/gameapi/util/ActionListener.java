/*
 * Callback through which an answer comes back to the caller as an int type plus an optional JSON
 * payload.
 */
package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * Receives an answer in place of the native game: the action type (or result code) and its
 * data, which may be null.
 */
public interface ActionListener {
	void callback(int type, JSONObject data);
}
