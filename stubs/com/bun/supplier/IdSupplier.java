// Stand-in for the MSA device-id SDK: the ids it reports (1.0.13 listener type).
package com.bun.supplier;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
