/*
 * Splits a header chunk payload into seven fixed-size byte fields and keeps the whole payload as
 * well. Each field starts as an array of its expected size, and setData uses those sizes both to
 * cut the slices and to step the offset, so the layout follows whatever arrays are in place when
 * it runs. The getters and setters hand out and store the arrays themselves.
 */
package cn.draritro.tools.string2pic.entity.block;

import cn.draritro.tools.bytex.ByteUtils;

public class IHDRBlock extends DataBlock {
    /**
     * Width and height are four bytes each, and the five fields after them are one byte each, 13
     * bytes in all.
     */
    private byte[] width = new byte[4];
    private byte[] height = new byte[4];
    private byte[] bitDepth = new byte[1];
    private byte[] colourType = new byte[1];
    private byte[] compressionMethod = new byte[1];
    private byte[] filterMethod = new byte[1];
    private byte[] interlaceMethod = new byte[1];

    public byte[] getBitDepth() {
        return this.bitDepth;
    }

    public byte[] getColourType() {
        return this.colourType;
    }

    public byte[] getCompressionMethod() {
        return this.compressionMethod;
    }

    public byte[] getFilterMethod() {
        return this.filterMethod;
    }

    public byte[] getHeight() {
        return this.height;
    }

    public byte[] getInterlaceMethod() {
        return this.interlaceMethod;
    }

    public byte[] getWidth() {
        return this.width;
    }

    public void setBitDepth(byte[] bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setColourType(byte[] colourType) {
        this.colourType = colourType;
    }

    public void setCompressionMethod(byte[] compressionMethod) {
        this.compressionMethod = compressionMethod;
    }

    @Override
    public void setData(byte[] data) {
        this.width = ByteUtils.cutByte(data, 0, this.width.length);
        int offset = 0 + this.width.length;
        this.height = ByteUtils.cutByte(data, offset, this.height.length);
        int offset2 = offset + this.height.length;
        this.bitDepth = ByteUtils.cutByte(data, offset2, this.bitDepth.length);
        int offset3 = offset2 + this.bitDepth.length;
        this.colourType = ByteUtils.cutByte(data, offset3, this.colourType.length);
        int offset4 = offset3 + this.colourType.length;
        this.compressionMethod = ByteUtils.cutByte(data, offset4, this.compressionMethod.length);
        int offset5 = offset4 + this.compressionMethod.length;
        this.filterMethod = ByteUtils.cutByte(data, offset5, this.filterMethod.length);
        int offset6 = offset5 + this.filterMethod.length;
        this.interlaceMethod = ByteUtils.cutByte(data, offset6, this.interlaceMethod.length);
        int offset7 = offset6 + this.interlaceMethod.length;
        this.data = data;
    }

    public void setFilterMethod(byte[] filterMethod) {
        this.filterMethod = filterMethod;
    }

    public void setHeight(byte[] height) {
        this.height = height;
    }

    public void setInterlaceMethod(byte[] interlaceMethod) {
        this.interlaceMethod = interlaceMethod;
    }

    public void setWidth(byte[] width) {
        this.width = width;
    }
}
