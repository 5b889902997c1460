/*
 * Comparison, equality and hashing helpers for primitives, arrays and comparable values, plus a
 * hex dump of byte buffers. Primitive compares return -1, 0 or 1, and array and list compares go
 * element by element, treating a shorter prefix as smaller. Hashes start from seed 17 and
 * multiplier 37. Single values add 629 (17 * 37), so a one-element array hashes the same as its
 * element alone. hashObject picks the matching hash by runtime type. The hex dump reads two
 * precomputed lookup tables.
 */
package com.tencent.bugly.proguard;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("ALL")
public final class JceUtils {

  /**
   * Indexed by an unsigned byte value 0..255, gives the hex digit of its upper four bits.
   */
  public final static byte[] HEX_HIGH;
  /**
   * Indexed the same way, gives the hex digit of its lower four bits.
   */
  public final static byte[] HEX_LOW;
  static {
    byte[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    byte[] high = new byte[256];
    byte[] low = new byte[256];
    for (int i = 0; i < 256; i++) {
      // For example, i = 0xA7 (167) yields 'A' here and '7' in the low table.
      high[i] = digits[i >>> 4];
      low[i] = digits[i & 0x0F];
    }
    HEX_HIGH = high;
    HEX_LOW = low;
  }

  public static int compareBytes(byte i1, byte i2) {
    // Bytes compare as signed, so (byte) 0x80, which is -128, sorts before 0.
    return i1 < i2 ? -1 : (i1 > i2 ? 1 : 0);
  }

  public static boolean equalsBytes(byte a, byte b) {
    return a == b;
  }

  public static int compareChars(char i1, char i2) {
    return i1 < i2 ? -1 : (i1 > i2 ? 1 : 0);
  }

  public static boolean equalsChars(char a, char b) {
    return a == b;
  }

  public static int compareDoubles(double i1, double i2) {
    // A NaN operand fails both tests, so it compares as 0 against any value.
    return i1 < i2 ? -1 : (i1 > i2 ? 1 : 0);
  }

  public static boolean equalsDoubles(double a, double b) {
    return a == b;
  }

  public static int compareFloats(float i1, float i2) {
    return i1 < i2 ? -1 : (i1 > i2 ? 1 : 0);
  }

  public static boolean equalsFloats(float a, float b) {
    return a == b;
  }

  public static int compareInts(int i1, int i2) {
    return i1 < i2 ? -1 : (i1 > i2 ? 1 : 0);
  }

  public static boolean equalsInts(int a, int b) {
    return a == b;
  }

  public static int compareLongs(long i1, long i2) {
    return i1 < i2 ? -1 : (i1 > i2 ? 1 : 0);
  }

  public static boolean equalsLongs(long a, long b) {
    return a == b;
  }

  public static int compareShorts(short i1, short i2) {
    return i1 < i2 ? -1 : (i1 > i2 ? 1 : 0);
  }

  public static boolean equalsShorts(short a, short b) {
    return a == b;
  }

  public static int compareBooleans(boolean i1, boolean i2) {
    // Orders false before true, giving -1, 0 or 1.
    return (i1 ? 1 : 0) - (i2 ? 1 : 0);
  }

  public static boolean equalsBooleans(boolean a, boolean b) {
    return a == b;
  }

  public static boolean equalsObjects(Object a, Object b) {
    // The first argument must be non-null or a NullPointerException is thrown; the second may be
    // null.
    return a.equals(b);
  }

  public static <T extends Comparable<T>> int compareValues(T a, T b) {
    return a.compareTo(b);
  }

  /**
   * Lexicographic: the first unequal pair decides, otherwise the longer list is greater.
   */
  public static <T extends Comparable<T>> int compareLists(List<T> a, List<T> b) {
    Iterator<T> i1 = a.iterator();
    Iterator<T> i2 = b.iterator();
    while (i1.hasNext() && i2.hasNext()) {
      int r = i1.next().compareTo(i2.next());
      if (r != 0) {
        return r;
      }
    }
    // For example, [1,2] against [1,2,3] leaves only the second iterator with elements, giving 0 -
    // 1 = -1.
    return (i1.hasNext() ? 1 : 0) - (i2.hasNext() ? 1 : 0);
  }

  /**
   * Both counters advance together, so elements at the same index are compared; null elements in a
   * throw.
   */
  public static <T extends Comparable<T>> int compareArrays(T[] a, T[] b) {
    int i1 = 0;
    for (int i2 = 0; i2 < a.length && i1 < b.length; i2++, i1++) {
      int r = a[i2].compareTo(b[i1]);
      if (r != 0) {
        return r;
      }
    }
    // All shared elements are equal, so the shorter array sorts first.
    return compareInts(a.length, b.length);
  }

  public static int compareBooleanArrays(boolean[] a, boolean[] b) {
    int i1 = 0;
    for (int i2 = 0; i2 < a.length && i1 < b.length; i2++, i1++) {
      // false sorts before true, as in compareBooleans.
      int r = (a[i2] ? 1 : 0) - (b[i1] ? 1 : 0);
      if (r != 0) {
        return r;
      }
    }
    return compareInts(a.length, b.length);
  }

  public static int compareByteArrays(byte[] a, byte[] b) {
    int i1 = 0;
    for (int i2 = 0; i2 < a.length && i1 < b.length; i2++, i1++) {
      int r = compareBytes(a[i2], b[i1]);
      if (r != 0) {
        return r;
      }
    }
    return compareInts(a.length, b.length);
  }

  public static int compareCharArrays(char[] a, char[] b) {
    int i1 = 0;
    for (int i2 = 0; i2 < a.length && i1 < b.length; i2++, i1++) {
      int r = compareChars(a[i2], b[i1]);
      if (r != 0) {
        return r;
      }
    }
    return compareInts(a.length, b.length);
  }

  public static int compareShortArrays(short[] a, short[] b) {
    int i1 = 0;
    for (int i2 = 0; i2 < a.length && i1 < b.length; i2++, i1++) {
      int r = compareShorts(a[i2], b[i1]);
      if (r != 0) {
        return r;
      }
    }
    return compareInts(a.length, b.length);
  }

  public static int compareIntArrays(int[] a, int[] b) {
    int i1 = 0;
    for (int i2 = 0; i2 < a.length && i1 < b.length; i2++, i1++) {
      int r = compareInts(a[i2], b[i1]);
      if (r != 0) {
        return r;
      }
    }
    return compareInts(a.length, b.length);
  }

  public static int compareLongArrays(long[] a, long[] b) {
    int i1 = 0;
    for (int i2 = 0; i2 < a.length && i1 < b.length; i2++, i1++) {
      int r = compareLongs(a[i2], b[i1]);
      if (r != 0) {
        return r;
      }
    }
    return compareInts(a.length, b.length);
  }

  public static int compareFloatArrays(float[] a, float[] b) {
    int i1 = 0;
    for (int i2 = 0; i2 < a.length && i1 < b.length; i2++, i1++) {
      int r = compareFloats(a[i2], b[i1]);
      if (r != 0) {
        return r;
      }
    }
    return compareInts(a.length, b.length);
  }

  public static int compareDoubleArrays(double[] a, double[] b) {
    int i1 = 0;
    for (int i2 = 0; i2 < a.length && i1 < b.length; i2++, i1++) {
      int r = compareDoubles(a[i2], b[i1]);
      if (r != 0) {
        return r;
      }
    }
    return compareInts(a.length, b.length);
  }

  /**
   * Starting value for every array hash; an empty array hashes to 17.
   */
  public final static int HASH_SEED = 17;

  /**
   * Factor applied to the running hash before each element is added; int overflow wraps silently.
   */
  public final static int HASH_MULTIPLIER = 37;

  public static int hashBoolean(boolean i) {
    // true hashes to 629 and false to 630; the array hash uses the same 0/1 mapping.
    return 629 + (i ? 0 : 1);
  }

  public static int hashLong(long i) {
    // XORs the high 32 bits into the low 32 before narrowing; for example, 1L << 32 gives
    // 0x100000001, which narrows to 1 and hashes to 630.
    return 629 + (int) (i ^ (i >> 32));
  }

  public static int hashByte(byte i) {
    return 629 + i;
  }

  public static int hashChar(char i) {
    return 629 + i;
  }

  public static int hashShort(short i) {
    return 629 + i;
  }

  /**
   * Equals one step of hashIntArray from the seed, so hashInt(5) and hashIntArray({5}) are both
   * 634.
   */
  public static int hashInt(int i) {
    return 629 + i;
  }

  public static int hashDouble(double d) {
    // Hashes the raw IEEE bit pattern via the same fold as hashLong.
    return hashLong(Double.doubleToLongBits(d));
  }

  public static int hashFloat(float f) {
    return 629 + Float.floatToIntBits(f);
  }

  /**
   * JceStruct[] must be tested before the Object[] fallback, because it is itself an Object[];
   * nested arrays recurse through hashObjectArray.
   */
  public static int hashObject(Object o) {
    // Null hashes to 629. Primitive and JceStruct arrays are routed to the matching array hash, and
    // other object arrays are hashed element by element. A single JceStruct uses its own hashCode
    // with no 629 offset, while other objects get 629 added.
    return o == null
        ? (629)
        : (o.getClass().isArray()
        ? (o instanceof long[]
        ? hashLongArray((long[]) o)
        : (o instanceof int[]
            ? hashIntArray((int[]) o)
            : (o instanceof short[]
                ? hashShortArray((short[]) o)
                : (o instanceof char[]
                    ? hashCharArray((char[]) o)
                    : (o instanceof byte[]
                        ? hashBytes((byte[]) o)
                        : (o instanceof double[]
                            ? hashDoubleArray((double[]) o)
                            : (o instanceof float[]
                                ? hashFloatArray((float[]) o)
                                : (o instanceof boolean[]
                                    ? hashBooleanArray((boolean[]) o)
                                    : (o instanceof JceStruct[]
                                        ? hashStructArray((JceStruct[]) o)
                                        : hashObjectArray((Object[]) o))))))))))
        : (o instanceof JceStruct ? o.hashCode() : (629 + o.hashCode())));
  }

  /**
   * A null array hashes to 629, unlike an empty one (17); for example, {1, 2} gives 17*37+1 = 630,
   * then 630*37+2 = 23312.
   */
  public static int hashBytes(byte[] v) {
    if (v == null) {
      return 629;
    }
    int r = HASH_SEED;
    for (int i = 0; i < v.length; i++) {
      r = HASH_MULTIPLIER * r + v[i];
    }
    return r;
  }

  public static int hashBooleanArray(boolean[] v) {
    if (v == null) {
      return 629;
    }
    int r = HASH_SEED;
    for (int i = 0; i < v.length; i++) {
      // true contributes 0 and false 1, matching hashBoolean.
      r = HASH_MULTIPLIER * r + (v[i] ? 0 : 1);
    }
    return r;
  }

  public static int hashCharArray(char[] v) {
    if (v == null) {
      return 629;
    }
    int r = HASH_SEED;
    for (int i = 0; i < v.length; i++) {
      r = HASH_MULTIPLIER * r + v[i];
    }
    return r;
  }

  public static int hashDoubleArray(double[] v) {
    if (v == null) {
      return 629;
    }
    int r = HASH_SEED;
    for (int i = 0; i < v.length; i++) {
      // Each element is folded to an int the same way hashDouble does it.
      r = HASH_MULTIPLIER * r + (int) ((Double.doubleToLongBits(v[i])) ^ (Double.doubleToLongBits(v[i]) >> 32));
    }
    return r;
  }

  public static int hashFloatArray(float[] v) {
    if (v == null) {
      return 629;
    }
    int r = HASH_SEED;
    for (int i = 0; i < v.length; i++) {
      r = HASH_MULTIPLIER * r + Float.floatToIntBits(v[i]);
    }
    return r;
  }

  public static int hashShortArray(short[] v) {
    if (v == null) {
      return 629;
    }
    int r = HASH_SEED;
    for (int i = 0; i < v.length; i++) {
      r = HASH_MULTIPLIER * r + v[i];
    }
    return r;
  }

  public static int hashIntArray(int[] v) {
    if (v == null) {
      return 629;
    }
    int r = HASH_SEED;
    for (int i = 0; i < v.length; i++) {
      r = HASH_MULTIPLIER * r + v[i];
    }
    return r;
  }

  public static int hashLongArray(long[] v) {
    if (v == null) {
      return 629;
    }
    int r = HASH_SEED;
    for (int i = 0; i < v.length; i++) {
      r = HASH_MULTIPLIER * r + (int) ((v[i]) ^ ((v[i]) >> 32));
    }
    return r;
  }

  public static int hashStructArray(JceStruct[] v) {
    if (v == null) {
      return 629;
    }
    int r = HASH_SEED;
    for (int i = 0; i < v.length; i++) {
      // Each element must be non-null, or hashCode throws.
      r = HASH_MULTIPLIER * r + (v[i]).hashCode();
    }
    return r;
  }

  /**
   * Has no null check; its only caller, hashObject, passes non-null arrays.
   */
  private static int hashObjectArray(Object[] v) {
    int r = HASH_SEED;
    for (int i = 0; i < v.length; i++) {
      // Null elements contribute 629 through hashObject.
      r = HASH_MULTIPLIER * r + hashObject(v[i]);
    }
    return r;
  }

  /**
   * Copies the bytes from the start of the backing array up to the current position, for example
   * three bytes after three puts; bb.array() throws for buffers without an accessible array.
   */
  public static byte[] toByteArray(ByteBuffer bb) {
    byte[] ret = new byte[bb.position()];
    System.arraycopy(bb.array(), 0, ret, 0, ret.length);
    return ret;
  }

  public static String toHexString(byte[] bytes) {
    return toHexString(ByteBuffer.wrap(bytes));
  }

  public static String toHexString(ByteBuffer bb) {
    // A buffer with nothing remaining gives the literal "empty" rather than an empty string.
    if (bb.remaining() == 0) {
      return "empty";
    }

    // n bytes need 2n hex digits plus n - 1 separating spaces, which is 3n - 1 characters.
    StringBuffer sb = new StringBuffer(bb.remaining() * 3 - 1);
    // Saved so the buffer's position can be restored after reading, leaving the caller's buffer
    // where it was.
    int position = bb.position();

    // The first byte is written before the loop so spaces only go between bytes; masking with 0xFF
    // gives an index from 0 to 255.
    int b = bb.get() & 0xFF;
    sb.append((char) HEX_HIGH[b]);
    sb.append((char) HEX_LOW[b]);

    // Counts the bytes left after the first; for example, {0x0A, 0xFF} produces "0A FF".
    for (int i = bb.remaining(); i > 0; --i) {
      sb.append(' ');
      b = bb.get() & 0xFF;
      sb.append((char) HEX_HIGH[b]);
      sb.append((char) HEX_LOW[b]);
    }
    ((Buffer) bb).position(position);

    return sb.toString();
  }
}
