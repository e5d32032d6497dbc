/*
 * Asks the user whether to convert bundled Ogg files to WAV, then walks the ogg tree and decodes
 * each file with OggDecoder into the matching wav path, advancing a progress bar per file.
 * Conversion runs inside the constructor, so the frame stays up until every file is done.
 */
package fb.sound;

import fb.util.FileTools;
import fb.util.Resources;
import fb.util.StringTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.io.InputStream;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class OggToWavGenerator {

    private JProgressBar pb;

    public OggToWavGenerator() {
        int r = JOptionPane.showConfirmDialog(null, Resources.getString("mp3towavquestion"),
                                              Resources.getString("mp3towavtitle"), JOptionPane.OK_CANCEL_OPTION);

        // Cancel ends the whole program; closing the dialog matches neither branch, so nothing is
        // converted.
        if (r == JOptionPane.CANCEL_OPTION) {
            System.exit(0);
        }

        else if (r == JOptionPane.OK_OPTION) {

            String directory = "ogg";

            // The bar starts at its minimum of 2 and gains one per converted file, so after three
            // files it shows "5%".
            pb = new JProgressBar(2, 100);
            pb.setStringPainted(true);

            JFrame jf = new JFrame(Resources.getString("mp3towavtitle"));

            jf.setBackground(Color.white);
            jf.getContentPane().setLayout(new BorderLayout());
            jf.getContentPane().add(pb, BorderLayout.CENTER);
            jf.pack();
            jf.setSize(350, 70);
            jf.setLocation((jf.getToolkit().getScreenSize().width - jf.getSize().width) / 2,
                           (jf.getToolkit().getScreenSize().height - jf.getSize().height) / 2);
            jf.show();

            convert(directory);

            jf.dispose();

        }

    }

    public void convert(String directory) {

        try {

            // The output path is the input path passed through StringTools.replaceAll from "ogg"
            // to "wav", and it is used as a directory or a file depending on the branch.
            File toDir = new File(StringTools.replaceAll(directory, "ogg", "wav"));

            if (FileTools.isDirectory(directory)) {

                if (!toDir.exists()) {
                    // mkdir creates one level only; the recursion reaches a directory after its
                    // parent, so the parent already exists.
                    toDir.mkdir();
                }

                List l = FileTools.list(directory);

                for (int i = 0; i < l.size(); i++) {
                    String file = (String) l.get(i);
                    // Recursion handles subdirectories and files alike, and each call has its own
                    // try, so one failing file does not stop the rest.
                    convert(directory + "/" + file);

                }

            } else {
                // Only names containing ".ogg" anywhere are decoded; other files are skipped
                // without moving the bar.
                if (directory.indexOf(".ogg") != -1) {

                    // The file is read from the classpath, not the file system, with separators
                    // turned into '/' as resource names need.
                    InputStream is = ClassLoader.getSystemResourceAsStream(directory.replace(File.separatorChar, '/'));

                    toDir.getParentFile().mkdirs();

                    OggDecoder decoder = new OggDecoder();

                    decoder.decode(is, toDir);

                    // pb is set only by the OK branch of the constructor, so convert needs that
                    // branch to have run.
                    pb.setValue(pb.getValue() + 1);
                    pb.setString(Integer.toString(pb.getValue()) + "%");

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
