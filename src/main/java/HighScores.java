import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The high score table, best first and at most ten entries, kept in the first record of the
 * record store as the count followed by each entry's name and score, and read from it once, since
 * only this class writes it. Ranks start at 1.
 */
class HighScores {
    private static final String STORE_NAME = "HighScores";
    private static final int MAX_ENTRIES = 10;
    /**
     * Static, so there is one table for the whole MIDlet and every caller shares it.
     */
    private static final String[] names = new String[MAX_ENTRIES];
    private static final int[] scores = new int[MAX_ENTRIES];
    private static int count = 0;
    private static boolean loaded = false;

    static int getTopScore() throws RecordStoreException, IOException {
        load();
        // An empty table reports a top score of 0.
        return count == 0 ? 0 : scores[0];
    }

    static int getCount() {
        try {
            load();
        } catch (Exception e) {
            // A load failure is reported as an empty table. loaded stays false, so the next call
            // reads the store again.
            count = 0;
        }
        return count;
    }

    static String getName(int rank) throws RecordStoreException, IOException {
        load();
        // Rank 1 is index 0, so rank must be from 1 to getCount().
        return names[rank - 1];
    }

    static int getScore(int rank) throws RecordStoreException, IOException {
        load();
        return scores[rank - 1];
    }

    /**
     * Puts the entry below those with the same or a better score; the entry pushed past ten drops
     * off, and a score below a full table is not kept.
     */
    static void insertNewHighScore(int score, String name) throws RecordStoreException, IOException {
        load();
        int rank = 0;
        // With >=, an equal score goes after those already stored. For example, a second 6000
        // ranks below the first.
        while (rank < count && scores[rank] >= score) {
            rank++;
        }
        // Rank 10 means the table is full and all ten entries are at least this score, so nothing
        // changes.
        if (rank == MAX_ENTRIES) {
            return;
        }
        // count stops at ten. In a full table, the shift below overwrites the last entry.
        if (count < MAX_ENTRIES) {
            count++;
        }
        // Copies from the end down so each entry moves before its slot is overwritten.
        for (int i = count - 1; i > rank; i--) {
            names[i] = names[i - 1];
            scores[i] = scores[i - 1];
        }
        names[rank] = name;
        scores[rank] = score;
        // Until the record is written, the table is read again from the store.
        loaded = false;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The record format is the count, then a UTF name and an int score for each entry, in the
        // same order load reads them.
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            out.writeUTF(names[i]);
            out.writeInt(scores[i]);
        }
        byte[] record = bytes.toByteArray();
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        try {
            if (store.getNumRecords() > 0) {
                // In this store, the first record added has id 1, so setRecord replaces it in
                // place.
                store.setRecord(1, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
            loaded = true;
        } finally {
            // The store is closed even when the write throws.
            store.closeRecordStore();
        }
    }

    private static void load() throws RecordStoreException, IOException {
        if (loaded) {
            return;
        }
        // count is reset first, so an empty store gives an empty table.
        count = 0;
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        try {
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                count = in.readInt();
                for (int i = 0; i < count; i++) {
                    names[i] = in.readUTF();
                    scores[i] = in.readInt();
                }
            }
            loaded = true;
        } finally {
            store.closeRecordStore();
        }
    }
}
