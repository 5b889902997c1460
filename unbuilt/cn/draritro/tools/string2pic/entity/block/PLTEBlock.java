/*
 * Turns a palette chunk payload into rows of three bytes, one row per entry, and keeps the full
 * payload as well.
 */
package cn.draritro.tools.string2pic.entity.block;

import cn.draritro.tools.bytex.ByteUtils;

import java.lang.reflect.Array;

public class PLTEBlock extends DataBlock {
    private byte[][] palettes;

    public byte[][] getPalettes() {
        return this.palettes;
    }

    @Override
    public void setData(byte[] data) {
        int dataLen = ByteUtils.highByteToInt(getLength());
        // The entry count comes from the declared length, not from data.length, and a remainder is
        // dropped, so a length of 10 gives 3 rows.
        int sum = dataLen / 3;
        this.palettes = (byte[][]) Array.newInstance(byte.class, sum, 3);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < sum; j++) {
                this.palettes[j][i] = data[(j * 3) + i];
            }
        }
        this.data = data;
    }

    public void setPalettes(byte[][] palettes) {
        this.palettes = palettes;
    }
}
