// Stand-in for the MSA device-id SDK: the listener InitSdk reports the ids to.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupported, IdSupplier supplier);

    /** What the SDK calls; a listener that implements only OnSupport gets the ids there. */
    default void onSupport(IdSupplier supplier) {
        OnSupport(supplier != null && supplier.isSupported(), supplier);
    }
}
