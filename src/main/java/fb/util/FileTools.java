package fb.util;

import fb.main.FB;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;

/**
 * FileTools provides several services to help input operations.
 * <p>
 * These services are limited to writing, reading into streams or
 * {@code String}, and getting file name extension.
 */
public class FileTools {

    /**
     * Writes the specified {@code content} into the file {@code fileName}.
     * <p>Note: No file encoding is performed.
     * @param fileName The name of the file.
     * @param content The new content of the file.
     */
    public static void writeFile(String fileName, String content) {
        writeFile(fileName, content, false);
    }

    /**
     * Writes the specified {@code content} into the file {@code file}.
     * <p>Note: No file encoding is performed.
     * @param file The file.
     * @param content The new content of the file.
     */
    public static void writeFile(File file, String content) {
        writeFile(file, content, false);
    }

    /**
     * Writes the specified {@code content} into the {@code stream}.
     * <p>Note: No file encoding is performed.
     * @param stream The stream.
     * @param content The new content of the string.
     * @throws Exception If an I/O error occurred.
     */
    public static void writeFile(OutputStream stream, String content) throws Exception {
        writeFile(stream, content, false);
    }

    /**
     * Writes the specified {@code content} into the file {@code fileName}.
     * <p>Note: if the {@code encode} flag is present, the file encoding is
     * performed so that
     * the {@link #readFile(String, boolean) file can later be read by the game}.
     * @param fileName The name of the file.
     * @param content The new content of the file.
     * @param encode Whether the content is ciphered.
     */
    public static void writeFile(String fileName, String content, boolean encode) {
        try {
            if (encode) {
                fileName = getEncodedPath(fileName);
            }
            writeFile(new FileOutputStream(fileName), content, encode);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the specified {@code content} into the file {@code file}.
     * <p>Note: if the {@code encode} flag is present, the file encoding is
     * performed so that
     * the {@link #readFile(InputStream, boolean) file can later be read by the game}.
     * @param file The file.
     * @param content The new content of the file.
     * @param encode Whether the content is ciphered.
     */
    public static void writeFile(File file, String content, boolean encode) {
        try {
            writeFile(new FileOutputStream(file), content, encode);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the specified {@code content} into the {@code stream}.
     * <p>Note: if the {@code encode} flag is present, the file encoding is
     * performed so that
     * the {@link #readFile(InputStream, boolean) file can later be read by the game}. 
     * @param stream The stream.
     * @param content The new content of the string.
     * @param encode Whether the content is ciphered.
     */
    public static void writeFile(OutputStream stream, String content, boolean encode) throws Exception {

        if (encode) {
            ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes());
            Crypto.getInstance().encrypt(in, stream);
            in.close();
        } else {
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            BufferedWriter out = new BufferedWriter(writer);
            out.write(content);
            out.close();
            writer.close();
            stream.close();
        }
    }

    /**
     * Reads the content of the file {@code fileName} into a {@code String}.
     * <p>Note: No file decoding is performed.
     * @param fileName The name of the file.
     * @return The content of the file, null is file not found.
     */
    public static String readFile(String fileName) {
        return readFile(fileName, false);
    }

    /**
     * Reads the content of the specified {@code stream} into a {@code String}.
     * <p>Note: No file decoding is performed.
     * @param stream The stream.
     * @return The content of the stream.
     */
    public static String readFile(InputStream stream) throws Exception {
        return readFile(stream, false);
    }

    /**
     * Reads the content of the file {@code fileName} into a {@code String}.
     * <p>Note: if the {@code decode} flag is present, it is assumed the file
     * encoding when it has been witten by the game. Otherwise the file content
     * would be corrupted.
     * @param fileName The name of the file.
     * @param decode Whether contents is ciphered.
     * @return The content of the file, null is file not found.
     */
    public static String readFile(String fileName, boolean decode) {
        InputStream stream = null;
        if (decode) {
            fileName = getEncodedPath(fileName);
        }
        try {
            stream = getRessourceStream(fileName);

            return readFile(stream, decode);
        } catch (Exception e) {
            FB.exception(e);
            return null;
        }

    }

    /**
     * Reads the content of the specified {@code stream} into a {@code String}.
     * <p>Note: if the {@code decode} flag is present, it is assumed the file
     * encoding when it has been witten by the game. Otherwise the file content
     * would be corrupted.
     * @param stream The stream.
     * @param decode Whether contents is ciphered.
     * @return The content of the stream.
     */
    public static String readFile(InputStream stream, boolean decode) throws Exception {
        String data;

        if (decode) {
            ByteArrayOutputStream decodedStream = new ByteArrayOutputStream();
            Crypto.getInstance().decrypt(stream, decodedStream);
            data = new String(decodedStream.toByteArray());
        } else {
            // available() and one read may give only part of a resource, so read to the end.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = stream.read(buf)) >= 0) {
                bytes.write(buf, 0, len);
            }
            data = new String(bytes.toByteArray());
        }
        stream.close();
        return data;
    }

    /**
     * Gets a reader of the specified file.
     * <p>Note: No file decoding is performed.
     * @param file The file.
     * @return The reader of the file, null is file not found.
     */
    public static Reader getReader(String file) {
        return getReader(file, false);
    }

    /**
     * Gets a reader of the specified file.
     * @param file The file.
     * @param decode Whether contents is ciphered.
     * @return The reader of the file, null is file not found.
     */
    public static Reader getReader(String file, boolean decode) {
        InputStream stream;


        try {
            if (decode) {
                file = getEncodedPath(file);
            }

            stream = getRessourceStream(file);

            return getReader(stream, decode);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gets a reader of the specified stream.
     * <p>Note: No file decoding is performed.
     * @param stream The stream.
     * @return The reader of the stream.
     */
    public static Reader getReader(InputStream stream) throws Exception {
        return getReader(stream, false);
    }

    /**
     * Gets a reader of the specified stream.
     * @param stream The stream.
     * @param decode Whether contents is ciphered.
     * @return The reader of the stream.
     */
    public static Reader getReader(InputStream stream, boolean decode) throws Exception {
        Reader isr = null;
        InputStream decodedStream = null;
        ByteArrayOutputStream decodedArrayStream;


        if (decode) {
            decodedArrayStream = new ByteArrayOutputStream();
            Crypto.getInstance().decrypt(stream, decodedArrayStream);
            decodedStream = new ByteArrayInputStream(decodedArrayStream.toByteArray());
            isr = new InputStreamReader(decodedStream);
        } else {
            isr = new InputStreamReader(stream);
        }
        return isr;

    }

    /**
     * Gets an {@code ImageIcon} matching the image file fileName.
     * <p>Note: No file decoding is performed.
     * @param fileName The name of the file.
     * @return The icon of the file, an empty icon is the file is not found.
     */
    public static ImageIcon getIcon(String fileName) {
        return getIcon(fileName, false);
    }

    /**
     * Gets an {@code ImageIcon} matching the image file fileName.
     * @param fileName The name of the file.
     * @param decode Whether contents is ciphered.
     * @return The icon of the file, an empty icon is the file is not found.
     */
    public static ImageIcon getIcon(String fileName, boolean decode) {
        InputStream istream = null;
        Image image = null;

        try {
            if (decode) {
                fileName = getEncodedPath(fileName);
            }
            istream = getRessourceStream(fileName);

            if (istream == null) {
                FB.debug("image not found " + fileName);
                return new ImageIcon();
            }
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
           
            if (decode) {
                Crypto.getInstance().decrypt(istream, outstream);
                return  new ImageIcon(outstream.toByteArray());
            } else {
                byte[] buf = new byte[1024];
                int len;
                while ((len = istream.read(buf)) >= 0) {
                    outstream.write(buf, 0, len);
                }
                image = Toolkit.getDefaultToolkit().createImage(outstream.toByteArray());
                istream.close();
                outstream.close();
                return  new  ImageIcon(image);
            }

        } catch (Exception e) {
            FB.exception(e);
            return new ImageIcon();
        }
    }

    /**
     * Gets the fileName without its extension.
     * @param s The fileName.
     * @return The fileName.
     */
    public static String getEncodedPath(String s) {
        int dot = s.lastIndexOf('.');
        if (dot == -1) {
            return s;
        } else {
            return s.substring(0, dot);
        }
    }

    /**
     * Checks if a files exists in classpath.
     * <p>
     * Uses ClassLoader.
     * @param file File to be checked.
     * @return Exists flag true if exist.
     */
    public static boolean exists(String file) {
        return exists(file, false);
    }

    /**
     * Checks if a files exists.
     * <p>
     * Uses ClassLoader.
     * @param file File to be checked.
     * @param decode Whether contents is ciphered.
     * @return Exists flag true if exist.
     */
    public static boolean exists(String file, boolean decode) {
        InputStream is;
        if (decode) {
            file = getEncodedPath(file);
        }
        // Resource names use '/' as separator.
        is = ClassLoader.getSystemResourceAsStream(file.replace(File.separatorChar, '/'));
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            FB.exception(e);
        }
        return is != null;
    }

    /**
     * Gets the list of files present in a directory, even if located in a jar.
     * @param directory Directory to be listed.
     * @return List of files, null if the directory is not found or an exception occurred.
     */
    public static List list(String directory) {
        try {

            // Get an URL of directory name.
            URL dirURL = ClassLoader.getSystemResource(directory);
            if (dirURL == null) {
                return null;
            }

            // Directory URL as a string.
            String dirURLString = dirURL.getPath();

            // Try to open the URL as a folder.
            File dir = new File(URLDecoder.decode(dirURLString, "UTF-8"));
            if (dir.exists()) {
                // Directory wan't indeed in a jar file.
                return Arrays.asList(dir.list());
            }

            // Protocol is not null as URL.dir was not null.
            if (!dirURL.getProtocol().equals("jar")) {
                // Unable to handle other protocol than jar.
                // Note: file protocol are handled by above code
                // "dir.exists()"
                return null;
            }

            // By construction URL is : jar:file:/path_to_my/file.jar!/resource_file

            // Remove leading "file:" from URL to get file path.
            String filePath = dirURLString.substring(5, dirURLString.lastIndexOf('!'));

            // File path might be URL encoded. So decode it.
            filePath = URLDecoder.decode(filePath, "UTF-8");

            // Open the corresponding jar file.
            JarFile jar = new JarFile(filePath);

            // list all entries of the jar file.
            List<String> result = new ArrayList<String>();
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();

                if (!entry.isDirectory() && entry.getName().startsWith(directory)) {
                    result.add(entry.getName().substring(directory.length() + 1));
                }
            }
            jar.close();

            return result;
        } catch (IOException ex) {
            FB.exception(ex);
            return null;
        }
    }

    /**
     * Gets whether given resource is a directory of a file, even in a jar.
     * @param path Path of the resource.
     * @return {@code true} if resource is a directory, {@code false} if it is a file or not found.
     */
    public static boolean isDirectory(String path) {

        try {

            // Get an URL of directory name.
            URL dirURL = ClassLoader.getSystemResource(path);
            if (dirURL == null) {
                return false;
            }

            // Directory URL as a string.
            String dirURLString = dirURL.getPath();

            // Try to open the URL as a folder.
            File dir = new File(URLDecoder.decode(dirURLString, "UTF-8"));
            if (dir.exists()) {
                // Directory wan't indeed in a jar file.
                return dir.isDirectory();
            }

            // Protocol is not null as URL.dir was not null.
            if (!dirURL.getProtocol().equals("jar")) {
                // Unable to handle other protocol than jar.
                // Note: file protocol are handled by above code
                // "dir.exists()"
                return false;
            }

            // By construction URL is : jar:file:/path_to_my/file.jar!/resource_file

            // Remove leading "file:" from URL to get file path.
            String filePath = dirURLString.substring(5, dirURLString.lastIndexOf('!'));

            // File path might be URL encoded. So decode it.
            filePath = URLDecoder.decode(filePath, "UTF-8");

            // Open the corresponding jar file.
            JarFile jar = new JarFile(filePath);
            boolean result = jar.getEntry(path + '/') != null;
            jar.close();
            return result;
        } catch (IOException ex) {
            FB.exception(ex);
            return false;
        }
    }

    public static InputStream getRessourceStream(String fileName) throws Exception {


        InputStream stream;
        String filename = fileName.replace(File.separatorChar, '/');
        stream = ClassLoader.getSystemResourceAsStream(filename);
        if (stream == null) {
            FB.debug("resource not found " + filename);
        }
        return stream;
    }
}
