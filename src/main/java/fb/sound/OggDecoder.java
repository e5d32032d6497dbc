/*
 * Decodes an Ogg Vorbis stream with JOrbis into 16-bit signed little-endian PCM held in memory,
 * then writes it as a WAV file. The outer loop handles one logical stream at a time: it reads the
 * three header packets, sets up synthesis, and then pulls pages and packets, converting each block
 * of float samples into interleaved bytes. All state lives in fields that decode resets at its
 * start, so one instance must run only one decode at a time.
 */
package fb.sound;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Decode a OGG file to wave
 *
 */
public class OggDecoder {

    /**
     * Bytes requested from the input per read, 8192.
     */
    private static final int BUFF_SIZE = 4096 * 2;

    private SyncState syncState = null;

    private StreamState streamState = null;

    private Page page = null;

    private Packet packet = null;

    private Info info = null;

    private Comment comment = null;

    private DspState dspState = null;

    private Block block = null;

    /**
     * decode replaces this with BUFF_SIZE divided by the channel count, which keeps one write
     * within the 16384 bytes of pcmBuffer.
     */
    private int maxFramesPerWrite = 16384;

    private byte[] pcmBuffer = new byte[maxFramesPerWrite];

    private ByteArrayOutputStream outputStream = null;

    private AudioFormat format;

    /**
     * Alias of syncState.data, fetched again after every buffer call because buffer can replace
     * the array.
     */
    private byte[] syncData = null;

    private int nbBytesRead = 0;

    public void decode(InputStream inputStream, File dest) throws Exception {
        int bout = 0;
        boolean retry = false;

        syncState = new SyncState();
        streamState = new StreamState();
        page = new Page();
        packet = new Packet();

        info = new Info();
        comment = new Comment();
        dspState = new DspState();
        block = new Block(dspState);

        syncData = null;
        nbBytesRead = 0;
        outputStream = null;

        syncState.init();

        boolean eos = false;

        outerloop: while (true) {

            eos = false;

            int index = syncState.buffer(BUFF_SIZE);
            syncData = syncState.data;
            nbBytesRead = inputStream.read(syncData, index, BUFF_SIZE);
            // wrote tells the sync layer how many bytes were added at index.
            syncState.wrote(nbBytesRead);

            // A retry means the decode loop already pulled the first page of the next logical
            // stream, so that page is used without another pageout.
            if (retry == true) {
                retry = false;
            } else {
                if (syncState.pageout(page) != 1) {
                    // No complete page together with a short read means the input is exhausted.
                    if (nbBytesRead < BUFF_SIZE) {
                        break outerloop;
                    }

                }
            }

            streamState.init(page.serialno());
            streamState.reset();

            info.init();
            comment.init();

            streamState.pagein(page);

            streamState.packetout(packet);

            // The first packet is the identification header; the loop below gathers the two that
            // follow, the comment and setup headers.
            info.synthesis_headerin(comment, packet);

            int i = 0;

            while (i < 2) {
                while (i < 2) {

                    int result = syncState.pageout(page);

                    // Zero means the sync layer needs more bytes, which the read after this loop
                    // supplies.
                    if (result == 0) {
                        break;
                    }

                    if (result == 1) {
                        streamState.pagein(page);

                        while (i < 2) {
                            result = streamState.packetout(packet);
                            if (result == 0)
                                break;
                            // A hole inside the header packets cannot be skipped, so the whole
                            // decode leaves the outer loop.
                            if (result == -1) {
                                System.err.println("Corrupt secondary header.  Exiting.");
                                break outerloop;
                            }

                            info.synthesis_headerin(comment, packet);
                            i++;
                        }

                    }
                }

                index = syncState.buffer(BUFF_SIZE);
                syncData = syncState.data;
                nbBytesRead = inputStream.read(syncData, index, BUFF_SIZE);

                // Input ending before the three header packets cannot be decoded.
                if (nbBytesRead <= 0 && i < 2) {
                    System.err.println("End of file before finding all Vorbis headers.");
                    break outerloop;
                }
                if (nbBytesRead > 0) syncState.wrote(nbBytesRead);
            }

            // For example, stereo gives 8192 / 2 = 4096 frames, and 4096 frames times 2 channels
            // times 2 bytes is exactly the 16384-byte pcmBuffer; mono gives 8192 frames of 2
            // bytes, the same size.
            this.maxFramesPerWrite = BUFF_SIZE / info.channels;

            dspState.synthesis_init(info);
            block.init(dspState);

            float[][][] _pcm = new float[1][][];
            int[] _index = new int[info.channels];

            // Signed 16-bit little-endian samples at the stream's rate and channel count, matching
            // the bytes built below.
            format = new AudioFormat(info.rate, 16, info.channels, true, false);

            outputStream = new ByteArrayOutputStream();

            while (!eos) {
                while (!eos) {

                    int result = syncState.pageout(page);
                    if (result == 0) {
                        break;
                    }

                    if (result == -1) {
                        // -1 marks a gap in the page sequence, so it is skipped and the next page
                        // is tried.
                        continue;
                    }

                    streamState.pagein(page);

                    // A granule position of zero marks a header page, the start of another logical
                    // stream, so this stream ends and the outer loop starts over with that page.
                    if (page.granulepos() == 0) {
                        retry = true;
                        eos = true;
                        break;
                    }

                    while (true) {
                        result = streamState.packetout(packet);

                        if (result == 0) {
                            // A nonzero page.eos marks the last page of the logical stream.
                            if (page.eos() != 0) {
                                eos = true;
                            }
                            break;
                        }

                        if (result == -1) {
                            continue;
                        }

                        // Zero means the packet decoded into a block, which is then fed to the DSP
                        // state.
                        if (block.synthesis(packet) == 0) {
                            dspState.synthesis_blockin(block);
                        }

                        int samples;

                        while ((samples = dspState.synthesis_pcmout(_pcm, _index)) > 0) {
                            bout += samples;
                            float[][] pcm = _pcm[0];
                            // Caps the frames taken this round so their bytes fit pcmBuffer; the
                            // rest stay in the DSP state for the next pcmout call.
                            int bout_temp = samples < maxFramesPerWrite ? samples : maxFramesPerWrite;

                            for (i = 0; i < info.channels; i++) {
                                // Samples are interleaved: each channel starts at its own two-byte
                                // slot and steps one whole frame, so in stereo channel 0 fills
                                // bytes 0, 4, 8 and channel 1 fills bytes 2, 6, 10.
                                int ptr = i * 2;
                                int mono = _index[i];

                                for (int j = 0; j < bout_temp; j++) {

                                    // Scales to 16 bits and clamps to -32768..32767; for example,
                                    // 0.5 gives 16383, stored low byte first as 0xFF and then
                                    // 0x3F.
                                    int val = (int) (pcm[i][mono + j] * 32767.);
                                    if (val > 32767) {
                                        val = 32767;
                                    }

                                    if (val < -32768) {
                                        val = -32768;
                                    }

                                    if (val < 0) {
                                        val = val | 0x8000;
                                    }

                                    pcmBuffer[ptr] = (byte) (val);
                                    pcmBuffer[ptr + 1] = (byte) (val >>> 8);

                                    ptr += 2 * (info.channels);
                                }

                            }

                            outputStream.write(pcmBuffer, 0, 2 * info.channels * bout_temp);

                            // Tells JOrbis how many frames were consumed, so the next pcmout
                            // returns the remainder.
                            dspState.synthesis_read(bout_temp);
                        }
                    }

                }

                if (!eos) {
                    index = syncState.buffer(BUFF_SIZE);
                    syncData = syncState.data;

                    try {
                        nbBytesRead = inputStream.read(syncData, index, BUFF_SIZE);
                    } catch (Exception e) {
                        System.err.println(e);
                        // A failing read ends decode without writing the file.
                        return;
                    }

                    // End of input leaves the decode loop, and the next read in the outer loop
                    // then finds no page and stops.
                    if (nbBytesRead == -1) {
                        break;
                    }

                    syncState.wrote(nbBytesRead);
                    // A zero-byte read is treated as the end of this stream.
                    if (nbBytesRead == 0) {
                        eos = true;
                    }
                }

            }
            // Per-stream state is released before the outer loop looks for another logical stream.
            streamState.clear();
            block.clear();
            dspState.clear();
            info.clear();

        }

        syncState.clear();

        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
        }

        // No stream got past its headers, so there is nothing to write.
        if (outputStream == null) {
            throw new IOException("no Vorbis stream");
        }

        byte[] buffer = outputStream.toByteArray();
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        // The frame length is bout, the running count of samples reported by synthesis_pcmout.
        AudioInputStream audioInputStream = new AudioInputStream(bais, format, bout);

        // AudioSystem builds the WAV header from format and that length.
        AudioSystem.write(audioInputStream, AudioFileFormat.Type.WAVE, dest);

    }

}
