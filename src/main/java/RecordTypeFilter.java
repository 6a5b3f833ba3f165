/*
 * Lets a record enumeration keep only the records whose first byte equals the type given when the
 * filter was built. A null or empty record never matches, so reading index 0 cannot go out of
 * range.
 */
import javax.microedition.rms.RecordFilter;

/**
 * 记录过滤器：只匹配首字节为给定类型的记录（RecordStorage 在每条记录前写入类型字节）
 */
public final class RecordTypeFilter implements RecordFilter {
    private byte type;

    public RecordTypeFilter(RecordStorage storage, byte type) {
        this.type = type;
    }

    public final boolean matches(byte[] candidate) {
        return candidate != null && candidate.length > 0 && candidate[0] == this.type;
    }
}
