/*
 * Plays MIDI files from the music directory one after another in random order through a single
 * shared sequencer. setTracks must be called before any play call, because play indexes the tracks
 * array. A meta-event listener waits for the end of each track and then starts another random one.
 */
package fb.sound;

import fb.main.FB;
import fb.util.DX;

import java.io.File;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

public class MusicHandler {

    private static Sequencer sequencer;

    private static File[] tracks;

    private static MetaEventListener stopListener = new MetaEventListener() {
        public void meta(MetaMessage message) {

            // Meta type 47 is the MIDI end-of-track event.
            if (message.getType() == 47) {
                MusicHandler.playRandomTrack();
            }

        }
    };

    public static void setTracks(String[] tab) {
        tracks = new File[tab.length];
        for (int i = 0; i < tab.length; i++) {
            MusicHandler.tracks[i] = new File("music/" + tab[i]);
        }
    }

    /**
     * The sequencer is created and opened on first use, and the method is synchronized so
     * concurrent first calls open only one.
     */
    private static synchronized Sequencer getSequencerInstance() throws MidiUnavailableException {
        if (null == sequencer) {
            sequencer = MidiSystem.getSequencer();
            sequencer.open();
        }
        return sequencer;
    }

    public static void playRandomTrack() {
        // Converts the one-based result of DX.roll to an array index.
        play(DX.roll(tracks.length) - 1);
    }

    public static void play(int i) {
        try {
            // The listener is detached while the new sequence is loaded and rewound, and attached
            // again only after start.
            getSequencerInstance().removeMetaEventListener(stopListener);
            loadTrack(i);
            getSequencerInstance().setTickPosition(0);
            getSequencerInstance().start();
            getSequencerInstance().addMetaEventListener(stopListener);
        } catch (Exception e) {
            FB.exception(e);
        }
    }

    private static void loadTrack(int i) throws Exception {
        Sequence sq = MidiSystem.getSequence(tracks[i]);
        getSequencerInstance().setSequence(sq);
    }

    public static void stop() {
        try {
            getSequencerInstance().stop();
        } catch (MidiUnavailableException e) {
            FB.exception(e);
        }
    }

}
