/*
 * Holds an e-mail address and its display name, both set once by the constructor and only read
 * afterwards.
 */
package com.motorola.blur.util.mime;

/**
 * An e-mail address with its display name.
 */
public class Address {

    private final String mName;

    private final String mAddress;

    public Address(String name, String address) {
        mName = name;
        mAddress = address;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }
}
