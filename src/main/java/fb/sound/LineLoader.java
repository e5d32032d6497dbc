/*
 * Prepares sound clips on a background thread: each loader picks a random file from wav/<type>,
 * opens it as a Clip and adds it to a shared SoundList under that type. A listener on the clip
 * replaces it once it stops, so each loader keeps feeding one fresh clip at a time into the list.
 * Failures are reported through FB.exception or FB.debug rather than thrown.
 */
package fb.sound;

import fb.main.FB;
import fb.util.DX;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

/**
 * This class loads a wav file randomly chosen in the wav/&lt;soundType&gt; directory
 * and creates a DataLine clip registered in a SoundList.
 * <br>
 * If the directory does not exist, the error is reported through FB.exception.
 * <br>
 * This class will also register a LineListener to reload a Clip when the
 * previously loaded one is over.
 *
 */

class LineLoader extends Thread {

    private Clip clip;

    private SoundList soundList;

    private File[] pathList;

    private String soundType;

    /**
     * Constructor for a dataline loader.
     *
     * @param soundType  the name of the sub-directory to look for.
     * @param soundList  the list in which registers the clip
     */

    public LineLoader(SoundList soundList, String soundType) {
        try {

            // The path is relative, so it resolves against the working directory.
            File dirfile = new File("wav" + File.separator + soundType);

            if (!dirfile.exists()) {
                // Thrown only to reach the catch below, which leaves the fields unset.
                throw new IllegalArgumentException("directory not found wav/" + soundType);
            }

            // This is a snapshot of the directory listing, so files added later are never picked.
            this.pathList = dirfile.listFiles();
            this.soundList = soundList;
            this.soundType = soundType;

        } catch (Exception e) {
            FB.exception(e);
        }
    }

    public void run() {
        // A missing directory was already reported by the constructor.
        if (pathList != null) {
            loadclip();
        }
    }

    /**
     * Load a clip randomly chosen in the wave sub directory. If no line is
     * available a debug message is printed.
     * Each time a Clip is over, loadclip is called again to put a new clip in place.
     */
    public void loadclip() {
        File pathFile;

        if (pathList.length > 0) {

            int randstring = DX.roll(pathList.length);

            // The result of DX.roll is treated as one-based, so subtracting one gives an index
            // from 0 to length minus 1.
            pathFile = pathList[randstring - 1];

            AudioInputStream ais = null;

            try {

                ais = AudioSystem.getAudioInputStream(pathFile);
                AudioFormat f = ais.getFormat();

                // Any other encoding is converted to 16-bit signed little-endian PCM with two
                // bytes per sample per channel; for example, stereo at 44100 Hz gives 4-byte
                // frames at 44100 frames per second.
                if (f.getEncoding() != AudioFormat.Encoding.PCM_SIGNED) {
                    f = new AudioFormat(
                        AudioFormat.Encoding.PCM_SIGNED,
                        f.getSampleRate(),
                        16,
                        f.getChannels(),
                        f.getChannels() * 2,
                        f.getSampleRate(),
                        false);
                    ais = AudioSystem.getAudioInputStream(f, ais);

                }

                // The line is requested for exactly the format the stream now has.
                clip = (Clip) AudioSystem.getLine(
                    new DataLine.Info(Clip.class,
                                      f));

                try {
                    clip.open(ais);
                } catch (LineUnavailableException e) {
                    // Running out of lines is logged, not reported as an error, and the clip
                    // that could not open is not queued.
                    FB.debug("no more free chanel");
                    return;
                } finally {
                    // The clip holds the data once open, so the file is closed in any case.
                    ais.close();
                }

                clip.addLineListener(
                    new LineListener() {
                        public void update(LineEvent le) {
                            // STOP is sent when playback ends or the clip is stopped. Closing
                            // frees the line before a new random clip is loaded and queued in its
                            // place, on the thread that delivers line events.
                            if (le.getType().equals(LineEvent.Type.STOP)) {
                                clip.close();
                                loadclip();
                            }
                        }
                    });

                this.soundList.putClip(clip, this.soundType);

            } catch (Exception e) {

                FB.exception(e);

            }

        } else {

            FB.debug("no sound files for " + soundType);

        }
    }

}
