/*
 * Keeps one tagged record per RecordStore name. Every write stores a leading byte 10 before the
 * payload, and reads strip it again. Each call opens the store (creating it if missing),
 * enumerates records through a RecordTypeFilter built with 10, then destroys the enumeration and
 * closes the store. The methods are synchronized because the store and the enumeration live in
 * shared fields.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * RecordStore 管理工具：读取、写入、删除单条记录
 */
public final class RecordStorage {
    private String storeName;
    private RecordStore recordStore;
    private RecordEnumeration recordEnum;
    private RecordTypeFilter enumFilter;

    public RecordStorage(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Returns true once the record is updated or added; any failure, including null data, returns
     * false. Example: data {1,2} is stored as {10,1,2}.
     */
    public final synchronized boolean writeRecord(byte type, byte[] data) {
        boolean result = false;
        try {
            byte[] record = new byte[data.length + 1];
            record[0] = 10;
            System.arraycopy(data, 0, record, 1, data.length);

            this.recordStore = RecordStore.openRecordStore(this.storeName, true);
            this.enumFilter = new RecordTypeFilter(this, (byte)10);
            this.recordEnum = this.recordStore.enumerateRecords(this.enumFilter, null, false);

            try {
                // nextRecordId throws InvalidRecordIDException when the filter matches nothing,
                // which turns the update into an add; otherwise the first match is overwritten.
                int recordId = this.recordEnum.nextRecordId();
                this.recordStore.setRecord(recordId, record, 0, record.length);
            } catch (InvalidRecordIDException exception) {
                this.recordStore.addRecord(record, 0, record.length);
            }

            result = true;
        } catch (Exception exception) {
        } finally {
            // Cleanup runs on success and failure alike, and errors while closing are swallowed so
            // the computed result stands.
            try {
                if (this.recordEnum != null) this.recordEnum.destroy();
                if (this.recordStore != null) this.recordStore.closeRecordStore();
            } catch (Exception exception) {
            }
        }
        return result;
    }

    /**
     * Returns the payload without its tag byte. It returns null when nothing matches, when the
     * store fails to open, or when the stored record holds only the tag byte.
     */
    public final synchronized byte[] readRecord(byte type) {
        byte[] result = null;
        try {
            this.recordStore = RecordStore.openRecordStore(this.storeName, true);
            this.enumFilter = new RecordTypeFilter(this, (byte)10);
            this.recordEnum = this.recordStore.enumerateRecords(this.enumFilter, null, false);
            byte[] rawData = this.recordEnum.nextRecord();
            if (rawData.length > 1) {
                result = new byte[rawData.length - 1];
                System.arraycopy(rawData, 1, result, 0, rawData.length - 1);
            }
        } catch (Exception exception) {
        } finally {
            try {
                if (this.recordEnum != null) this.recordEnum.destroy();
                if (this.recordStore != null) this.recordStore.closeRecordStore();
            } catch (Exception exception) {
            }
        }
        return result;
    }

    /**
     * Removes only the first matching record. An empty match deletes nothing, and failures are
     * swallowed.
     */
    public final synchronized void deleteFirstRecord(byte type) {
        try {
            this.recordStore = RecordStore.openRecordStore(this.storeName, true);
            this.enumFilter = new RecordTypeFilter(this, (byte)10);
            this.recordEnum = this.recordStore.enumerateRecords(this.enumFilter, null, false);
            if (this.recordEnum.hasNextElement()) {
                int recordId = this.recordEnum.nextRecordId();
                this.recordStore.deleteRecord(recordId);
            }
        } catch (Exception exception) {
        } finally {
            try {
                if (this.recordEnum != null) this.recordEnum.destroy();
                if (this.recordStore != null) this.recordStore.closeRecordStore();
            } catch (Exception exception) {
            }
        }
    }
}
