package fb.util;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * List model holding the names of the files of a directory.
 * <p>
 * This class allows several graphical components to share the same data.
 * @see javax.swing.AbstractListModel
 * @see javax.swing.DefaultListModel
 */
public class FileArrayListModel extends ArrayListModel {

    /**
     * Directory whose files are listed.
     */
    private File directory;
    /**
     * Collection of all {@code FileArrayListModel} currently existing and
     * identified by their directory name used as a key.
     */
    private static Hashtable instances = new Hashtable();

    /**
     * Creates a new instance of {@code FileArrayListModel}.
     * @param directory Name of the directory whose files are listed.
     */
    private FileArrayListModel(String directory) {
        this.directory = new File(directory);
        refresh();
    }

    /**
     * Refreshes this model.
     * <p>
     * This method should be called when a file is added in this model
     * {@code directory}.
     */
    private void refresh() {
        String[] list = directory.list();
        clear();
        // A directory that is missing or not a directory lists no file.
        if (list != null) addAll(Arrays.asList(list));
    }

    /**
     * Refreshes a model matching the specified directory name.
     * <p>
     * This method should be called when a file is added in the specified
     * {@code directory}.
     * @param directory The name of the directory whose files are listed.
     */
    public static synchronized void refresh(String directory) {
        FileArrayListModel model = (FileArrayListModel) instances.get(directory);
        if (model != null) {
            model.refresh();
        }
    }

    /**
     * Gets an instance of {@code FileArrayListModel} matching the specified
     * {@code directory}.
     * <p>
     * If an instance is already instantiated, it is returned. If not, it is
     * created before being returned.
     * @param directory The name of the directory whose files are listed.
     * @return Instance matching the directory.
     */
    public static synchronized FileArrayListModel getInstance(String directory) {
        FileArrayListModel model = (FileArrayListModel) instances.get(directory);
        if (model == null) {
            model = new FileArrayListModel(directory);
            instances.put(directory, model);
        }
        return model;
    }
}
