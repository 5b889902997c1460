/*
 * Wraps the purchase JSON the game sends and reads each field as a string through optString, so a
 * missing field never throws. A null object is swapped for an empty one, so every getter still
 * works without data. Values are handed on exactly as the game sent them.
 */
package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * One item the game buys, read from the purchase JSON the game sends (action 11). Absent fields
 * read as empty strings.
 */
public class StoreItem {
	private final JSONObject data;

	public StoreItem(JSONObject data) {
		// Swapping null for an empty object here means no getter needs its own null check; with no
		// data each getter returns its fallback.
		this.data = data == null ? new JSONObject() : data;
	}

	/** The store's product id. */
	public String getID() {
		// optString turns a non-string value into its text, so "id":42 reads as "42".
		return data.optString("id");
	}

	/** The item's index in the game's store; empty when the game sends none. */
	public String itemIndex() {
		return data.optString("itemindex");
	}

	public String getName() {
		return data.optString("name");
	}

	/** How many of the item are bought, 1 when the game sends none. */
	public String getCount() {
		return data.optString("count", "1");
	}

	/** The game currency the item gives. */
	public String getCoinNum() {
		return data.optString("coinnum");
	}

	/**
	 * The price stays as the text the game sent; nothing here parses it or checks it against count
	 * or currency.
	 */
	public String getTotalPrice() {
		return data.optString("totalprice");
	}

	public String getCurrency() {
		return data.optString("currency");
	}

	/** A payment type ("gate2play", ...) takes the purchase off the platform's pay. */
	public String getPaymentType() {
		return data.optString("paymenttype");
	}

	/** "1" when a third-party pay is used. */
	public String getThirdPay() {
		return data.optString("thirdpay");
	}

	/** The player's id in the game. */
	public String getGameID() {
		return data.optString("gameid");
	}

	public String getUserName() {
		return data.optString("username");
	}

	public String getZoneID() {
		return data.optString("zoneid");
	}

	public String getUserLv() {
		return data.optString("userlv");
	}

	public String getUserVIPLv() {
		return data.optString("userviplv");
	}

	public String getServerTimestamp() {
		return data.optString("servertimestamp");
	}

	/** The player's id on the platform. */
	public String getPlatformUID() {
		return data.optString("platformuid");
	}
}
