package com.tencent.bugly.proguard;

import android.os.IBinder;

/**
 * Object pool that can reactivate an idle WakeLockInfo entry by its binder token.
 */
public class BinderTrackingPool extends ObjectPool {
    public BinderTrackingPool(long idleTimeout, long maxIdleTime, long maxActiveTime) {
        super(idleTimeout, maxIdleTime, maxActiveTime);
    }

    // Moves the first idle item owned by the given binder to the active list and stamps the time on it and its slots.
    public BaseBean activateByBinder(IBinder token) {
        BaseBean idle = null;
        for (BaseBean item : this.idleItems) {
            // Tokens are compared by reference, not by equals. Items that are not WakeLockInfo are
            // skipped.
            if ((item instanceof WakeLockInfo) && ((WakeLockInfo) item).token == token) {
                idle = item;
                break;
            }
        }
        // Returns null when no idle wake lock holds this token, and the pool is left unchanged.
        if (idle == null) {
            return null;
        }
        idle.updateTime = System.currentTimeMillis();
        // Every slot sharing the item's id gets the same timestamp.
        for (ObjectPool.PoolSlot slot : this.slots) {
            if (slot.id == idle.id) {
                slot.updateTime = idle.updateTime;
            }
        }
        this.idleItems.remove(idle);
        this.activeItems.add(idle);
        return idle;
    }
}
