/**
 * Base64 解码表。代码隐藏的字符串不在此解开，所以表里不给字母表：每一项都是 -1，
 * base64Decode 因而什么也解不出。
 */
final class Base64Table {
    /**
     * Covers character codes 0 to 127 only, and the static block sets every slot before any lookup
     * can run.
     */
    static final byte[] decodeTable = new byte[128];

    static {
        for (int index = 0; index < decodeTable.length; index++) {
            decodeTable[index] = -1;
        }
    }
}
