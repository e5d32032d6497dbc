/*
 * Singleton over one SoundList: load starts a LineLoader thread per request, and play takes a
 * ready clip of the type and starts it. A played clip leaves the list, and its loader puts a fresh
 * one back after it stops.
 */
package fb.sound;

import javax.sound.sampled.Clip;

/**
 *
 * SoundPlayer is the entry point for the sound module. It allows to load
 * and play WAV files.
 * <br>
 * A sound is only played if a clip of its type has been loaded.
 * <p>
 * Files and directory must be in wav/* directory in order to be loaded.
 *
 */
public class SoundPlayer {

    private int nblaunched = 0;

    private SoundList soundList;

    private SoundPlayer() {
        soundList = new SoundList();
    }

    /**
     * Play a sound if a clip of this type is ready.
     *
     * @param type the sound type to be played
     */
    public void play(String type) {
        // If no clip is ready, for example when all clips of a type are playing, the call is
        // silently dropped.
        Clip clip = soundList.getClip(type);

        if (clip != null) {
            clip.start();
        }
    }

    public void load(String type) {
        LineLoader loader = new LineLoader(soundList, type);
        loader.start();
        // Counts started loaders, which is the denominator of progress.
        nblaunched++;
    }

    public void loadall() {

        load("intro");
        load("attack");
        load("hold");
        load("oppose");
        load("threat");
        load("shaken");
        load("bloodlust");
        load("rout");
        load("fight");
        // A type loaded more than once gets one loader each time, so that many clips of the type
        // can be ready and play at once; three "arrow" loaders allow three overlapping arrow
        // sounds.
        load("magie");
        load("magie");
        load("magiecast");
        load("magiecast");
        load("right");
        load("left");
        load("walk");
        load("indvdwalk");
        load("position");
        load("arrow");
        load("arrow");
        load("arrow");
        load("death");
        load("death");
        load("death");

    }

    public int progress() {
        if (soundList == null || nblaunched == 0) {
            return 0;
        }

        // Integer percentage of ready clips over started loaders; for example, 12 ready of 24
        // launched gives 50.
        return (100 * soundList.nbready / nblaunched);
    }

    private static SoundPlayer instance;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }

        return instance;
    }

}
