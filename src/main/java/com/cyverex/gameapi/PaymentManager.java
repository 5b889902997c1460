/*
 * Keeps one lazily created instance that sends purchases to the PlatformService assigned by
 * GameAPI.setup and remembers the last item, so purchase results can be reported or retried.
 */
package com.cyverex.gameapi;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentManager {
	static private PaymentManager _instance = null;
	public PlatformService platform = null;
	private StoreItem currentItem = null;
	static public PaymentManager instance()
	{
		if (_instance == null) {
			_instance = new PaymentManager();
		}
		return _instance;
	}
	
	public String purchase(StoreItem item, ActionListener listener)
	{
		currentItem = item;
		String func = "";
		// Items with a non-empty payment type skip platform.purchase and return an empty string;
		// for gate2play the listener is stored on platform.purchaseListener.
		if (item.getPaymentType() != null && !item.getPaymentType().isEmpty()) {
			if(item.getPaymentType().equals("gate2play"))
			{
				platform.purchaseListener = listener;
			}
			return func;
		}
		return platform.purchase(item, listener);
	}
	
	public boolean onExit(){
		return false;
	}
	
	public void onPurchaseResult(int errorCode, JSONObject data)
	{
		JSONObject loadingResponse = new JSONObject();
		try {
			loadingResponse.put("paymenttype", currentItem.getPaymentType());
        } catch (JSONException e) {
        }
		// Codes 0 and 1 forward a JSON with the current item's paymenttype; 103 repeats the
		// purchase of currentItem with the stored listener, and other codes are ignored.
		switch (errorCode) {
		case 0:
			platform.purchaseCallback(errorCode, loadingResponse);
			break;
		case 1:
			platform.purchaseCallback(errorCode, loadingResponse);
			break;
		case 103:
			// retry the purchase of the current item
			platform.purchase(currentItem, platform.purchaseListener);
			break;
		default:
			break;
		}
	}
}
