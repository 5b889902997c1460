/*
 * Implements DouYinTicketApi by forwarding each call to the TicketManager singleton, so the
 * storage and retrieval of tickets happen there. Access-ticket calls are keyed on client key plus
 * open id, and client-ticket calls on client key alone. The WithRefresh methods return an
 * OpenResult wrapping header name/value pairs. The tryUpdate methods hand their callback to
 * TicketManager's async getters, and the remove methods clear the stored ticket for the given key.
 */
package com.bytedance.sdk.open.aweme.openticket

import android.util.Pair
import com.bytedance.sdk.open.aweme.core.OpenCallback
import com.bytedance.sdk.open.aweme.core.OpenResult
import com.bytedance.sdk.open.aweme.openticket.api.DouYinTicketApi
import com.bytedance.sdk.open.aweme.openticket.openmodel.AccessTicketData

class TicketApiImpl : DouYinTicketApi {

    override fun getAccessTicket(clientKey: String?, openId: String?): AccessTicketData? {
        return TicketManager.getInstance().getAccessTicket(clientKey, openId)
    }

    override fun getAccessTicketHeaderWithRefresh(
        clientKey: String?,
        openId: String?,
        path: String?
    ): OpenResult<List<Pair<String, String>>> {
        return TicketManager.getInstance().getActHeaderWithRefresh(clientKey, openId, path)
    }

    override fun getClientTicket(clientKey: String?): String? {
        return TicketManager.getInstance().getLocalClientTicket(clientKey)
    }

    override fun getClientTicketHeader(
        clientKey: String?,
        path: String?
    ): List<Pair<String, String>> {
        return TicketManager.getInstance().getConsumerHeadersForClient(clientKey, path)
    }

    override fun getClientTicketHeaderWithRefresh(
        clientKey: String?,
        path: String?
    ): OpenResult<List<Pair<String, String>>> {
        // The client refresh variant forwards to getClientHeaderAndReport, and its OpenResult is
        // returned unchanged.
        return TicketManager.getInstance().getClientHeaderAndReport(clientKey, path)
    }

    /**
     * Builds headers from a ticket the caller already holds, passing the fixed value 3 to
     * TicketManager along with the ticket and path.
     */
    override fun getHeadersWithTicket(ticket: String?, path: String?): List<Pair<String, String>> {
        return TicketManager.getInstance().requestConsumerHeaders(
            ticket,
            path,
            3
        )
    }

    override fun removeAccessTicket(clientKey: String?, openId: String?) {
        TicketManager.getInstance().removeAccessTicket(clientKey, openId)
    }

    override fun removeClientTicket(clientKey: String?) {
        TicketManager.getInstance().removeClientTicket(clientKey)
    }

    override fun tryUpdateAccessTicket(
        clientKey: String?,
        openId: String?,
        callback: OpenCallback<AccessTicketData>?
    ) {
        TicketManager.getInstance().getAccessTicketAsync(clientKey, openId, callback)
    }

    override fun tryUpdateClientTicket(clientKey: String?, callback: OpenCallback<String>?) {
        TicketManager.getInstance().getClientTicketAsync(clientKey, callback)
    }
}
