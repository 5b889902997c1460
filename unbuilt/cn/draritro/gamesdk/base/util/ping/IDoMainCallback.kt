package cn.draritro.gamesdk.base.util.ping

interface IDoMainCallback {
    /**
     * Receives the shared list itself, so changes made by the callee affect DoMainsUtils.
     */
    fun onFinish(pings: MutableList<MyPing>)
}
