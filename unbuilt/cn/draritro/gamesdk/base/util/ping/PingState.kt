package cn.draritro.gamesdk.base.util.ping

/**
 * Moves from unPing to pinging in startPing and to pinged when a result arrives.
 */
enum class PingState {
    unPing,
    pinging,
    pinged;
}
