/*
 * Encodes a JceField tree into the inherited output buffer. writeField dispatches on the field's
 * runtime subclass: scalar fields go to the base write overloads with the field's tag. Lists, maps
 * and structs write a container head and then recurse into their children, so nesting depth
 * follows the tree.
 */
package com.tencent.bugly.proguard;

import java.nio.ByteBuffer;

public final class JceBufferWriter extends JceOutputBase {
    public JceBufferWriter() {
    }

    public JceBufferWriter(int capacity) {
        super(capacity);
    }

    public JceBufferWriter(ByteBuffer byteBuffer) {
        super(byteBuffer);
    }

    /**
     * The instanceof checks run top to bottom and the first match wins. A field matching none of
     * them throws JceEncodeException.
     */
    public void writeField(JceField field) {
        int id = field.getTag();
        if (field instanceof JceZeroField) {
            // The literal 0 is an int, so a zero field is written through the int overload under
            // its own tag.
            write(0, id);
        } else if (field instanceof JceIntField) {
            write(((JceIntField) field).getValue(), id);
        } else if (field instanceof JceLongField) {
            write(((JceLongField) field).value, id);
        } else if (field instanceof JceDoubleField) {
            write(((JceDoubleField) field).value, id);
        } else if (field instanceof JceStringField) {
            write(((JceStringField) field).getValue(), id);
        } else if (field instanceof JceBooleanField) {
            write(((JceBooleanField) field).getValue(), id);
        } else if (field instanceof JceListField) {
            JceListField arrayField = (JceListField) field;
            // list head (type 9) followed by the element count
            reserve(8);
            writeHead((byte) 9, id);
            // The count always carries tag 0, while each element keeps its own tag. For example, a
            // list tagged 3 holding two ints writes head (9, 3), then count 2 with tag 0, then
            // both ints.
            write(arrayField.elements.length, 0);
            JceField[] fields = arrayField.elements;
            for (JceField element : fields) {
                writeField(element);
            }
        } else if (field instanceof JceMapField) {
            JceMapField mapField = (JceMapField) field;
            // map head (type 8) followed by the entry count, then key/value pairs
            reserve(8);
            writeHead((byte) 8, id);
            int mapSize = mapField.keys.length;
            write(mapSize, 0);
            for (int i = 0; i < mapSize; i++) {
                // Keys and values are paired by index. A values array shorter than keys throws
                // ArrayIndexOutOfBoundsException partway through, after earlier pairs are already
                // written.
                writeField(mapField.keys[i]);
                writeField(mapField.values[i]);
            }
        } else if (field instanceof JceStructField) {
            JceStructField structField = (JceStructField) field;
            // struct begin (type 10), the members, then struct end (type 11)
            reserve(2);
            writeHead((byte) 10, id);
            JceField[] members = structField.getFields();
            for (JceField member : members) {
                writeField(member);
            }
            reserve(2);
            // The struct end marker uses tag 0 regardless of the struct's own tag.
            writeHead((byte) 11, 0);
        } else if (field instanceof JceByteField) {
            write(((JceByteField) field).getValue(), id);
        } else if (field instanceof JceShortField) {
            write(((JceShortField) field).getValue(), id);
        } else if (field instanceof JceCharField) {
            write(((JceCharField) field).getValue(), id);
        } else {
            throw new JceEncodeException("unknow JceField type: " + field.getClass().getName());
        }
    }
}
