// Stand-in for the MSA device-id SDK: the listener type of its 1.0.10 InitSdk.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupported, IdSupplier supplier);
}
