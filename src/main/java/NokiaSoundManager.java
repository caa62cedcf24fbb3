/*
 * Plays the game's sound effects and vibration through the Nokia sound and device-control APIs.
 * The constructor builds five Sound objects from fixed byte arrays, and each play method sends its
 * sound through playPrioritized with a fixed priority, so a sound that is still playing is
 * replaced only by one of higher priority. Playback starts muted, so nothing plays until unmute is
 * called, and stopAll mutes again, stops the current sound and stops vibration. Vibration runs
 * whether or not sound is muted.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

class NokiaSoundManager extends ResourceLoader {
    /**
     * stopAll sets it and unmute clears it; playback happens only while it is false.
     */
    private volatile boolean muted = true;
    /**
     * The sound most recently started, which playPrioritized and stopAll check and stop.
     */
    private Sound currentSound = null;
    private Sound startSound = null;
    private Sound hitSound = null;
    private Sound shootSound = null;
    private Sound damageSound = null;
    private Sound explosionSound = null;
    /**
     * Priority of currentSound: 1 for start, 2 for shoot, 3 for hit, and 4 for explosion and
     * damage; it is reset to 0 when playback throws.
     */
    private volatile int currentPriority = 0;
    private static final byte[] STARTUP_TUNE = new byte[]{2, (byte)74, (byte)58, (byte)-128, (byte)64, (byte)0, (byte)-110, (byte)-88, (byte)35, (byte)66, (byte)52, (byte)0};
    private static final byte[] HIT_TUNE = new byte[]{2, (byte)74, (byte)58, (byte)-128, (byte)64, (byte)1, (byte)82, (byte)72, (byte)45, (byte)2, (byte)113, (byte)73, (byte)24, (byte)32, (byte)-44, (byte)18, (byte)114, (byte)0, (byte)0};
    private static final byte[] SHOOT_TUNE = new byte[]{2, (byte)74, (byte)58, (byte)-128, (byte)64, (byte)0, (byte)-46, (byte)-56, (byte)49, (byte)3, (byte)-112, (byte)35, (byte)18, (byte)-80, (byte)0};
    private static final byte[] EXPLOSION_TUNE = new byte[]{2, (byte)74, (byte)58, (byte)-128, (byte)64, (byte)4, (byte)17, (byte)-24, (byte)44, (byte)-45, (byte)16, (byte)44, (byte)-62, (byte)108, (byte)44, (byte)-61, (byte)12, (byte)52, (byte)-62, (byte)-52, (byte)42, (byte)-46, (byte)-48, (byte)42, (byte)-62, (byte)108, (byte)34, (byte)-46, (byte)112, (byte)42, (byte)-62, (byte)12, (byte)44, (byte)-45, (byte)16, (byte)44, (byte)-62, (byte)108, (byte)44, (byte)-61, (byte)12, (byte)52, (byte)-62, (byte)-52, (byte)42, (byte)-61, (byte)76, (byte)48, (byte)-61, (byte)-116, (byte)52, (byte)-125, (byte)76, (byte)0};
    private static final byte[] LOSE_TUNE = new byte[]{2, (byte)74, (byte)58, (byte)-128, (byte)64, (byte)1, (byte)-46, (byte)-124, (byte)96, (byte)78, (byte)5, (byte)96, (byte)70, (byte)4, (byte)-32, (byte)86, (byte)4, (byte)96, (byte)78, (byte)5, (byte)96, (byte)90, (byte)6, (byte)32, (byte)106, (byte)7, (byte)32, (byte)0};

    /**
     * Every sound gets the same gain, and all but startSound are initialised a second time with
     * their own data.
     */
    private void initSounds() {
        this.startSound = new Sound(STARTUP_TUNE, 1);
        this.startSound.setGain(128);
        this.hitSound = new Sound(HIT_TUNE, 1);
        this.hitSound.init(HIT_TUNE, 1);
        this.hitSound.setGain(128);
        this.shootSound = new Sound(SHOOT_TUNE, 1);
        this.shootSound.init(SHOOT_TUNE, 1);
        this.shootSound.setGain(128);
        this.damageSound = new Sound(LOSE_TUNE, 1);
        this.damageSound.init(LOSE_TUNE, 1);
        this.damageSound.setGain(128);
        this.explosionSound = new Sound(EXPLOSION_TUNE, 1);
        this.explosionSound.init(EXPLOSION_TUNE, 1);
        this.explosionSound.setGain(128);
    }

    NokiaSoundManager() {
        this.initSounds();
    }

    boolean isAvailable() {
        return true;
    }

    private synchronized void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Muting before stopping makes any later play request return early instead of starting a new
     * sound.
     */
    void stopAll() {
        this.setMuted(true);
        if (this.currentSound != null) {
            this.currentSound.stop();
        }

        DeviceControl.stopVibra();
    }

    void unmute() {
        this.setMuted(false);
    }

    // A sound that is still playing is only interrupted by one of higher priority
    private void playPrioritized(Sound sound, int priority, int loops) {
        // Equal priority never interrupts, so a second shoot sound is dropped while one plays, and
        // explosion and damage cannot cut each other off. Example: while a shoot sound (2) plays,
        // a hit (3) stops it and starts, and a shoot requested after that is ignored.
        if (!this.muted && this.isAvailable()) {
            try {
                if (this.currentSound != null && this.currentSound.getState() == 0) {
                    if (priority <= this.currentPriority) {
                        return;
                    }

                    this.currentSound.stop();
                    this.currentSound = sound;
                    this.currentSound.play(loops);
                    this.currentPriority = priority;
                } else {
                    this.currentSound = sound;
                    this.currentSound.play(loops);
                    this.currentPriority = priority;
                }
            } catch (Exception e) {
                this.currentPriority = 0;
            }
        }

    }

    void playStartSound() {
        this.playPrioritized(this.startSound, 1, 1);
    }

    void playShootSound(int loops) {
        this.playPrioritized(this.shootSound, 2, loops);
    }

    void playHitSound() {
        this.playPrioritized(this.hitSound, 3, 1);
    }

    void playExplosionSound(boolean flag) {
        this.playPrioritized(this.explosionSound, 4, 1);
    }

    void playDamageSound() {
        this.playPrioritized(this.damageSound, 4, 1);
    }

    /**
     * Starts vibration with frequency 100 for 300 ms, ignoring the mute flag; exceptions are
     * swallowed, so callers never see a failure.
     */
    void vibrate() {
        try {
            DeviceControl.startVibra(100, 300L);
        } catch (Exception ignored) {
        }

    }
}
