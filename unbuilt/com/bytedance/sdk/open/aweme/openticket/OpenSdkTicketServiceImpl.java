/*
 * Implements OpenSdkTicketService by handing each call to the TicketManager singleton, except
 * enableDefaultTicketGuard, which only logs through TicketFlavorStub. The two header methods that
 * return OpenResult catch any exception and turn it into error code 40001 with the exception's
 * message. getHeaderForCTK instead lets JSONException reach the caller. getAccessTicket exposes
 * only the ticket string of a stored entry.
 */
package com.bytedance.sdk.open.aweme.openticket;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.sdk.open.aweme.core.OpenResult;
import com.bytedance.sdk.open.aweme.core.OpenSdkTicketService;
import com.bytedance.sdk.open.aweme.openticket.openmodel.AccessTicketData;
import com.bytedance.sdk.open.aweme.utils.LogUtils;

import java.util.List;

import org.json.JSONException;

public class OpenSdkTicketServiceImpl implements OpenSdkTicketService {

    private static final String TAG = "OpenSdkTicketServiceImp";

    @Override
    public void enableDefaultTicketGuard() {
        TicketFlavorStub.logNotImplemented();
    }

    @Override
    public String getAccessTicket(String clientKey, String openId) {
        AccessTicketData accessTicketData = TicketManager.getInstance().getAccessTicket(clientKey, openId);
        // Returns the ticket only when an entry is stored, its ticket is non-empty and isExpire()
        // is true, which this code treats as still usable; any other case gives null.
        if (accessTicketData != null && !TextUtils.isEmpty(accessTicketData.getTicket()) && accessTicketData.isExpire()) {
            return accessTicketData.getTicket();
        }
        return null;
    }

    @Override
    public String getClientTicket(String clientKey) {
        // Passes the cached value through: "" when nothing is stored for the key, and null when
        // the key is empty.
        return TicketManager.getInstance().getLocalClientTicket(clientKey);
    }

    @Override
    public OpenResult<List<Pair<String, String>>> getHeaderForAct(String clientKey, String openId, String path) {
        try {
            return TicketManager.getInstance().getActHeaders(clientKey, openId, path);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            // 40001 here covers any exception thrown while building the headers, and carries its
            // message.
            return new OpenResult<List<Pair<String, String>>>(40001, e.getMessage());
        }
    }

    @Override
    public List<Pair<String, String>> getHeaderForCTK(String clientKey, String path) throws JSONException {
        // Returns null for an empty clientKey; when no ticket is stored it still requests headers,
        // using "" as the target.
        return TicketManager.getInstance().getConsumerHeadersForClient(clientKey, path);
    }

    @Override
    public OpenResult<List<Pair<String, String>>> getHeaderForCTKWithRefresh(String clientKey, String path) {
        try {
            return TicketManager.getInstance().getClientHeaderAndReport(clientKey, path);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return new OpenResult<List<Pair<String, String>>>(40001, e.getMessage());
        }
    }

    @Override
    public void initTicketGuard(Context context) {
        // Sets up ticket storage, the ticket guard framework and the network interceptor through
        // TicketManager.init.
        TicketManager.getInstance().init(context);
    }

    @Override
    public void removeAccessTicket(String clientKey, String openId) {
        TicketManager.getInstance().removeAccessTicket(clientKey, openId);
    }

    @Override
    public void removeClientTicket(String clientKey) {
        TicketManager.getInstance().removeClientTicket(clientKey);
    }

}
