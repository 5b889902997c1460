// Stand-in for the MSA device-id SDK: the listener type of its 1.0.13 InitSdk.
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupported, IdSupplier supplier);
}
