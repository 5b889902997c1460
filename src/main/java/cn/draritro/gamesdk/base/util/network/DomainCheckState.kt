/*
 * Declares the three progress states of a domain check.
 */
package cn.draritro.gamesdk.base.util.network

/**
 * Moves from unPing to pinging in startPing and to pinged when a result arrives.
 */
enum class DomainCheckState {
    unPing,
    pinging,
    pinged;
}
