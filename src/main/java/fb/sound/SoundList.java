/*
 * Queues loaded clips by sound type so each one is handed out once: LineLoader threads add clips
 * at the tail and SoundPlayer takes them from the head.
 */
package fb.sound;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.sound.sampled.Clip;

/**
 * A Hashtable keyed by sound type, values are lists of Clip.
 *
 */
class SoundList extends Hashtable {

    /**
     * Counts every putClip call, reloads included; getClip never lowers it, and SoundPlayer reads
     * it for loading progress.
     */
    public int nbready;

    public SoundList() {
        super(32);
    }

    /**
     * Gets a clip of a specific type, or null if none is ready.
     *
     * @param type the sound type
     */

    public synchronized Clip getClip(String type) {

        // A type that was never loaded has no list and gives null; a list emptied by earlier calls
        // throws NoSuchElementException, which also becomes null.
        LinkedList soundList = (LinkedList) get(type);

        if (soundList == null) {
            return null;
        }

        Clip retour = null;

        try {
            retour = (Clip) soundList.removeFirst();
        } catch (NoSuchElementException ex) {
            retour = null;
        }

        return retour;
    }

    /**
     * Puts a clip of a specific type.
     *
     * @param line the Clip object
     * @param type the sound type
     */

    public synchronized void putClip(Clip line, String type) {
        LinkedList soundList = (LinkedList) get(type);
        if (soundList == null) {
            soundList = new LinkedList();
            put(type, soundList);
        }
        soundList.addLast(line);
        nbready++;
    }

}
