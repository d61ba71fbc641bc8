package beldetia.marvin.space.gui;

import beldetia.marvin.util.CallbackIface;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * The help window: shows an HTML page and follows its links. It is driven through
 * {@link #callback(String, Object)}.
 */
@Deprecated
public class MarvinSpaceHelp extends JFrame implements CallbackIface {

    private final JEditorPane page = new JEditorPane();
    private Component parentPanel = null;

    /**
     * Creates the help window, not yet shown.
     */
    public MarvinSpaceHelp() {
        page.setEditable(false);
        page.setContentType("text/html");
        // Only clicks on a link follow it; entering or leaving a link does nothing.
        page.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                showURL(e.getURL());
            }
        });
        getContentPane().add(new JScrollPane(page));
        // Closing only disposes of the frame; a later "showURL" makes it visible again.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setPreferredSize(new Dimension(640, 600));
        // The window starts at its preferred size, 640 by 600 pixels.
        pack();
    }

    /**
     * Dispatches a call by name: "setTitle" with a String sets the window title, "setPPanel" with
     * a Component places the window over it, "showURL" with a URL shows that page.
     *
     * @param method the name of the call
     * @param arg its argument
     * @return null
     */
    @Override
    public Object callback(String method, Object arg) {
        // A null name throws, and unknown names are ignored. An argument of the wrong type fails
        // its cast.
        if (method.equals("setTitle")) {
            setTitle((String) arg);
        } else if (method.equals("setPPanel")) {
            parentPanel = (Component) arg;
        } else if (method.equals("showURL")) {
            // With no parent set, or a null one, the window is centred on the screen.
            setLocationRelativeTo(parentPanel);
            showURL((URL) arg);
            setVisible(true);
        }
        return null;
    }

    private void showURL(URL url) {
        try {
            page.setPage(url);
        } catch (IOException e) {
            // A page that cannot be loaded is replaced by an error message, so the window never
            // stays blank.
            page.setText("<html><body>The page " + url + " cannot be shown: " + e.getMessage() + "</body></html>");
        }
    }
}
