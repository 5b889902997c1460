package cn.draritro.gamesdk.base.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YsdkUtils {

	/**
	 * Scaling comes before the division: balance 25 at rate 10 gives 250. A rate of 0 throws
	 * ArithmeticException.
	 */
	public static int balance2Amount(int balance, int ysdkBalanceRate) {
		return balance * 100 / ysdkBalanceRate;// 将元宝折合人民币的余额转成分为单位
	}

	/**
	 * Scaling by rate comes before the division: amount 250 at rate 10 gives 25.
	 */
	public static int amount2Balance(int amount, int ysdkBalanceRate) {
		return amount * ysdkBalanceRate / 100;// 将以分为单位的金额折合成元宝余额
	}

	/**
	 * Empty input or a missing "balance" key returns 0. Malformed JSON throws instead.
	 */
	public static int parseBalance(String payResponse, int ysdkBalanceRate) throws JSONException {

		if (TextUtils.isEmpty(payResponse)) {
			return 0;
		}

		if (!new JSONObject(payResponse).has("balance")) {
			return 0;
		}

		return balance2Amount(new JSONObject(payResponse).getInt("balance"), ysdkBalanceRate);
	}

	/** 虚拟币支付方式 */
	public static final int PAY_TYPE_BALANCE = 0x0b;

	/** 现金支付 方式 */
	public static final int PAY_TYPE_CHANNEL_PAY = 0x0c;

	/** 组合支付 */
	public static final int PAY_TYPE_BALANCE_AND_CHANNEL_PAY = 0x0d;
}
