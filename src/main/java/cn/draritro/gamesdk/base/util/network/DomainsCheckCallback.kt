/*
 * Declares the callback that receives the ping list once a domain check finishes.
 */
package cn.draritro.gamesdk.base.util.network

interface DomainsCheckCallback {
    /**
     * Receives the shared list itself, so changes made by the callee affect DomainsCheckUtils.
     */
    fun onFinish(pings: MutableList<DomainCheckPing>)
}
