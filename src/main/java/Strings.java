/*
 * Holds the English text of every message the user sees, in an array indexed by short ids. The
 * static fields take consecutive ids from nextIndex in declaration order, so COUNT ends as the
 * number of messages and sets the size of the table. The constructor fills the table once through
 * createStrings, and getString returns an entry after checking that the id is in range.
 */
import javax.microedition.lcdui.Canvas;

class Strings {
    /**
     * Must stay declared before the ids, because static initialisers run in textual order: ABOUT
     * gets 0 and EMPTY 25, which leaves COUNT at 26.
     */
    private static short nextIndex = 0;
    static final short ABOUT = nextIndex++;
    static final short BACK = nextIndex++;
    static final short CONTINUE = nextIndex++;
    static final short EDIT = nextIndex++;
    static final short EXIT = nextIndex++;
    static final short SAVE = nextIndex++;
    static final short INSTRUCTIONS = nextIndex++;
    static final short NEW_GAME = nextIndex++;
    static final short HIGH_SCORES = nextIndex++;
    static final short MODIFY = nextIndex++;
    static final short OFF = nextIndex++;
    static final short ON = nextIndex++;
    static final short SETTINGS = nextIndex++;
    static final short SOUND = nextIndex++;
    static final short VERSION = nextIndex++;
    static final short VIBRATION = nextIndex++;
    static final short AUTOFIRE = nextIndex++;
    static final short BASE_DESTROYED = nextIndex++;
    static final short BLOCKS = nextIndex++;
    static final short USE_SOFTKEY_TO_QUIT = nextIndex++;
    static final short PRESS_KEY_TO_RESUME = nextIndex++;
    static final short LIVES = nextIndex++;
    static final short YOU = nextIndex++;
    static final short YOU_WON = nextIndex++;
    static final short YOU_LOST = nextIndex++;
    static final short EMPTY = nextIndex++;
    /**
     * New ids belong before COUNT and need an entry in createStrings, or getString returns null
     * for them.
     */
    static final short COUNT = nextIndex;
    private static Strings instance = null;
    private String[] strings;

    Strings(String locale, String encoding) {
        this.strings = this.createStrings();
    }

    private String[] createStrings() {
        // Entries are assigned by id, so their order here need not match the order of the
        // declarations.
        String[] result = new String[COUNT];
        result[ABOUT] = "About";
        result[BACK] = "Back";
        result[CONTINUE] = "Continue";
        result[EDIT] = "Edit";
        result[EXIT] = "Exit";
        result[SAVE] = "Save";
        result[INSTRUCTIONS] = "Instructions";
        result[MODIFY] = "Modify";
        result[NEW_GAME] = "New game";
        result[HIGH_SCORES] = "High Scores";
        result[OFF] = "off";
        result[ON] = "on";
        result[SETTINGS] = "Settings";
        result[SOUND] = "Sound";
        result[VERSION] = "Version";
        result[VIBRATION] = "Vibration";
        result[AUTOFIRE] = "AutoFire";
        result[BASE_DESTROYED] = "Base destroyed!";
        result[BLOCKS] = "Blocks";
        result[LIVES] = "lives";
        result[PRESS_KEY_TO_RESUME] = "Press a key to resume";
        result[USE_SOFTKEY_TO_QUIT] = "Use softkey to quit";
        result[YOU] = "You";
        result[YOU_WON] = "You won!";
        result[YOU_LOST] = "You lost";
        Canvas canvas = new CommandCanvas("");
        canvas.getKeyName(canvas.getKeyCode(Canvas.UP));
        canvas.getKeyName(canvas.getKeyCode(Canvas.DOWN));
        canvas.getKeyName(canvas.getKeyCode(Canvas.LEFT));
        canvas.getKeyName(canvas.getKeyCode(Canvas.RIGHT));
        canvas.getKeyName(canvas.getKeyCode(Canvas.FIRE));
        result[EMPTY] = "";
        return result;
    }

    /**
     * Rejects ids outside 0 to length - 1; for example, id 26 fails with the message "id=26 is out
     * of bounds. max=26".
     */
    String getString(int id) {
        if (id >= 0 && id < this.strings.length) {
            return this.strings[id];
        } else {
            throw new IllegalArgumentException("id=" + id + " is out of bounds. max=" + this.strings.length);
        }
    }
}
