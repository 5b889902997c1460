// Stand-in for the MSA device-id SDK: the ids it reports (older listener type).
package com.bun.miitmdid.supplier;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
