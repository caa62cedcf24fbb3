import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The player's settings, one byte each in the first record of the record store, so they last
 * across runs; a setting never stored is on.
 */
class Settings {
    private static final String STORE_NAME = "Settings";
    private static final int SOUND = 0;
    private static final int VIBRATE = 1;
    private static final int MUSIC = 2;
    private static final int AUTOFIRE = 3;

    static boolean isSoundEnabled() {
        return load()[SOUND] != 0;
    }

    static boolean isVibrateEnabled() {
        return load()[VIBRATE] != 0;
    }

    static boolean isMusicEnabled() {
        return load()[MUSIC] != 0;
    }

    static boolean isAutofireEnabled() {
        return load()[AUTOFIRE] != 0;
    }

    static void setSoundEnabled(boolean enabled) {
        save(SOUND, enabled);
    }

    static void setAutofireEnabled(boolean enabled) {
        save(AUTOFIRE, enabled);
    }

    private static byte[] load() {
        // Four settings, all on, indexed by the constants above.
        byte[] values = {1, 1, 1, 1};
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                // A stored record replaces all the defaults.
                values = store.getRecord(1);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            // An unreadable store leaves every setting on.
        }
        return values;
    }

    private static void save(int setting, boolean enabled) {
        // Reads the current record first, so the other settings are kept when the whole record is
        // rewritten.
        byte[] values = load();
        // Stored as 1 or 0; on reading, any nonzero byte counts as on.
        values[setting] = (byte) (enabled ? 1 : 0);
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, values, 0, values.length);
            } else {
                store.addRecord(values, 0, values.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            // A full or broken store keeps the setting for this change only.
        }
    }
}
