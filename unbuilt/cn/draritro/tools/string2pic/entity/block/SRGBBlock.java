/*
 * Reads the single rendering-intent byte from the front of the payload and keeps the full payload
 * alongside it.
 */
package cn.draritro.tools.string2pic.entity.block;

import cn.draritro.tools.bytex.ByteUtils;

public class SRGBBlock extends DataBlock {
    private byte[] renderingIntent = new byte[1];

    public byte[] getRenderingIntent() {
        return this.renderingIntent;
    }

    @Override
    public void setData(byte[] data) {
        // The slice length follows the current array, which is one byte unless a setter replaced
        // it.
        this.renderingIntent = ByteUtils.cutByte(data, 0, this.renderingIntent.length);
        int offset = 0 + this.renderingIntent.length;
        this.data = data;
    }

    public void setRenderingIntent(byte[] renderingIntent) {
        this.renderingIntent = renderingIntent;
    }
}
