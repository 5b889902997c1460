/*
 * Pairs a URL with a byte array payload in two public, mutable fields.
 */
package cn.ralnevan.datasdk;

public class DataPacket {
    public String url;
    public byte[] data;

    public DataPacket(String url, byte[] data) {
        this.url = url;
        this.data = data;
    }

}
