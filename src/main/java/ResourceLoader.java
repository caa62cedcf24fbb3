/**
 * The plain sound loader, used where the phone has no Nokia sound API: with no sound device it is
 * not available and plays nothing. NokiaSoundManager extends it with the Nokia tunes.
 */
class ResourceLoader {
    /**
     * Always false here; only an override reports a sound device.
     */
    boolean isAvailable() {
        return false;
    }

    void stopAll() {
    }

    void unmute() {
    }

    void playStartSound() {
    }

    void playShootSound(int loops) {
    }

    void playHitSound() {
    }

    void playExplosionSound(boolean flag) {
    }

    void playDamageSound() {
    }

    void vibrate() {
    }
}
