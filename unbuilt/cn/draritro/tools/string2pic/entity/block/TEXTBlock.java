/*
 * Splits a text chunk payload into a keyword, one separator byte and a text string, and keeps the
 * full payload as well.
 */
package cn.draritro.tools.string2pic.entity.block;

import cn.draritro.tools.bytex.ByteUtils;

public class TEXTBlock extends DataBlock {
    private byte[] keyword;
    private byte[] nullSeparator = new byte[1];
    private byte[] textString;

    public byte[] getKeyword() {
        return this.keyword;
    }

    public byte[] getNullSeparator() {
        return this.nullSeparator;
    }

    public byte[] getTextString() {
        return this.textString;
    }

    @Override
    public void setData(byte[] data) {
        int len = ByteUtils.highByteToInt(getLength());
        // The scan keeps the index of the last zero byte in data; with no zero byte it stays 0,
        // which gives an empty keyword.
        int endNulll = 0;
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 0) {
                endNulll = i;
            }
        }
        // the keyword ends right before the null separator
        this.keyword = ByteUtils.cutByte(data, 0, endNulll);
        int keywordLength = this.keyword.length + 0;
        this.nullSeparator = ByteUtils.cutByte(data, keywordLength, this.nullSeparator.length);
        int nullSeparatorLength = keywordLength + this.nullSeparator.length;
        // The text runs from just past the separator up to the declared length, so for the bytes
        // a, b, 0, c, d with length 5 the keyword is "ab" at 0 to 1, the separator sits at 2, and
        // the text "cd" starts at 3 for 2 bytes.
        this.textString = ByteUtils.cutByte(data, nullSeparatorLength, len - nullSeparatorLength);
        int TextStringLength = nullSeparatorLength + this.textString.length;
        this.data = data;
    }

    public void setKeyword(byte[] keyword) {
        this.keyword = keyword;
    }

    public void setNullSeparator(byte[] nullSeparator) {
        this.nullSeparator = nullSeparator;
    }

    public void setTextString(byte[] textString) {
        this.textString = textString;
    }
}
