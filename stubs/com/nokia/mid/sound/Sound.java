package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound, which no registry serves. A tune player is a device, so
 * this one makes no sound: it writes one line to standard output for each tune played, so a run
 * shows which sounds the game asked for, and counts as playing (state 0) for 20 ms a byte of tune
 * and loop, or until stopped.
 */
public class Sound {
    private byte[] data;
    private long playingUntil = 0;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        this.data = data;
        playingUntil = 0;
    }

    /**
     * The gain is ignored here, while the Nokia Sound sets the playback volume.
     */
    public void setGain(int gain) {
    }

    /**
     * In the Nokia Sound a loop of 0 plays without end, while here it counts as 0 ms of playing.
     */
    public void play(int loop) {
        System.out.println("Sound: tune of " + data.length + " bytes, played " + loop + " time(s)");
        playingUntil = System.currentTimeMillis() + 20L * data.length * loop;
    }

    public void stop() {
        playingUntil = 0;
    }

    /** 0 while playing, 1 once stopped. */
    public int getState() {
        return System.currentTimeMillis() < playingUntil ? 0 : 1;
    }
}
