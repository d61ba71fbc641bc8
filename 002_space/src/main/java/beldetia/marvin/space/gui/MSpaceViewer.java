package beldetia.marvin.space.gui;

import beldetia.marvin.space.MSpaceEasy;
import beldetia.marvin.util.ParentPanelIface;

import com.beldetia.version.VersionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The viewer as a program: a window with the menu bar, the toolbar, the scene and the selection
 * tree, showing the structure files given as arguments.
 * <p>
 * Usage: <code>java beldetia.marvin.space.gui.MSpaceViewer [file...]</code>
 */
public class MSpaceViewer extends JFrame implements ParentPanelIface {

    private static final String PROGRAM_NAME = "MSpace";

    private final MSpaceEasy mspace;

    /**
     * Builds the window; nothing is loaded until {@link #open(String[])}.
     */
    public MSpaceViewer() throws Exception {
        super(PROGRAM_NAME);
        // Closing the window ends the whole program, not just this frame.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        MSpaceEasy.setIconImage(this);
        mspace = new MSpaceEasy(1, 1);
        // The scene must be in the window before the menu bar is added: addMenuBar needs its
        // root pane.
        mspace.addSelectionPanel(this);
        mspace.addMenuBar(this);
        mspace.addToolBar(this);
        mspace.addPopupMenu();
        mspace.setSize(800, 600);
    }

    /**
     * Loads structure files into the scene.
     *
     * @param files file names, URLs or classpath resources
     */
    public void open(String[] files) throws Exception {
        // The names are copied into a growable list, because Arrays.asList gives one of fixed
        // size. An empty array passes an empty list.
        mspace.processArguments(1000, new ArrayList<>(Arrays.asList(files)), new ArrayList<>(),
                false, false, false, new Properties(), null);
    }

    /**
     * @return the viewer of this window
     */
    public MSpaceEasy getMSpace() {
        return mspace;
    }

    @Override
    public String getProgName() {
        // The same name is the window title given in the constructor.
        return PROGRAM_NAME;
    }

    @Override
    public String getVersion() {
        return VersionInfo.getVersion();
    }

    /**
     * Opens the window and loads the files given as arguments.
     *
     * @param args structure files
     */
    public static void main(final String[] args) {
        // The frame is built and shown on the Swing event thread.
        SwingUtilities.invokeLater(() -> {
            try {
                MSpaceViewer viewer = new MSpaceViewer();
                // The window is shown before any file is read, so it is already up when loading
                // fails.
                viewer.setVisible(true);
                viewer.open(args);
            } catch (Exception e) {
                // processArguments has shown its error dialog already; the window stays open.
                e.printStackTrace();
            }
        });
    }
}
