/*
 * Shows an error message in a dialog built around a JOptionPane with an Ok button, a Send Report
 * button and, when detail text is given, a Details button. The constructor builds the pane, sizes
 * and places the dialog, and makes it visible before returning. Details toggles a scrolling,
 * read-only text area into the dialog's center. Send Report puts environment data and the details
 * into a mailto URI and opens the desktop mail client. Closing by Ok or by the window frame goes
 * through exitDialog, which ends the JVM when the dialog was created to close the application.
 */
package beldetia.marvin.space.gui;

import beldetia.marvin.space.GraphicScene;

import com.beldetia.version.VersionInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A simple error dialog with error details.
 */
@Deprecated
public class ErrorDialog extends JDialog {

    /**
     * Environment values read once when the dialog is created and written into the report body.
     */
    String jvendor = System.getProperty("java.vendor");
    String jver = System.getProperty("java.version");
    String osarch = System.getProperty("os.arch");
    String osname = System.getProperty("os.name");
    String osver = System.getProperty("os.version");

    JScrollPane scrollPane = new JScrollPane();
    JPanel detailsPanel = new JPanel();
     JTextArea textArea = new JTextArea();
    /**
     * Set by initGUI during construction; setErrorMessage writes through it.
     */
    JOptionPane optionPane = null;

    String title;
    String errorMessage;
    String detailedErrorMessage;

    boolean detailsAvailable = false;
    boolean detailsShown = false;

    Object[] options;

    JButton closeButton = new JButton("Ok");
    JButton detailsButton = new JButton("Details");
    JButton sendReportButton = new JButton("Send Report...");

    boolean exitonhide = false;     // -> exit when the dialog is closed

    Dimension normalSize;
    /**
     * Extra height reserved for the details area when centering: 200 pixels with details and 0
     * without. widthExtension gives the text area its initial width.
     */
    int heightExtension = 200;
    int widthExtension = 600;

    /**
     * A null detailedErrorMessage removes the Details button and the extra height. Example: a
     * packed size of 400x150 with details gives 400x350 for centering, with each side capped at
     * the screen size.
     */
    public ErrorDialog(Component parentComponent, String atitle, String errorMessage, String detailedErrorMessage, boolean closeApplication) {
        super(getFrame(parentComponent), atitle);
        this.detailedErrorMessage = detailedErrorMessage;
        exitonhide = closeApplication;
        title = atitle;
        this.errorMessage = errorMessage;
        if (this.detailedErrorMessage != null) {
            detailsAvailable = true;
        } else {
            heightExtension = 0;
        }

        initGUI();
        pack();
        normalSize = getSize();
        // center on the screen, limited to the screen size
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = new Dimension(getSize().width, getSize().height + heightExtension);
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        // The centered location is always overridden by setLocationRelativeTo, which centers on
        // the parent, or on the screen when there is no showing parent.
        setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

        setLocationRelativeTo(parentComponent);
        // The dialog becomes visible inside the constructor. It is non-modal, so construction
        // returns while it is still showing.
        setVisible(true);

        toFront();
    }

    /**
     * Returns null when parentComponent is null or has no Frame ancestor; the dialog then has no
     * owner.
     */
    public static Frame getFrame(Component parentComponent) {
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parentComponent);
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        optionPane.setMessage(this.errorMessage);

    }

    /**
     * Changes the shown text and the report body but not the buttons. The options were fixed in
     * initGUI, so a Details button absent at construction does not appear.
     */
    public void setDetailedErrorMessage(String detailedErrorMessage) {
        this.detailedErrorMessage = detailedErrorMessage;
        textArea.setText(detailedErrorMessage);
    }

    private void initGUI() {
        // The frame's close button also goes through exitDialog, so it can end the application
        // too.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exitDialog();
            }
        });
        detailsButton.addActionListener(this::detailsButtonActionPerformed);
        // Any exception from building or opening the report mail is shown in a separate message
        // box and leaves this dialog open.
        sendReportButton.addActionListener(e -> {
            try {
                sendReportAction();
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null, "Error sending report");
                ex.printStackTrace();
            }
        });
        closeButton.addActionListener(e -> exitDialog());

        if (detailsAvailable) {
            // The options are the button objects themselves; each handles its own clicks through
            // the listeners above, so the pane's selected value is never read.
            options = new Object[]{closeButton, detailsButton, sendReportButton};
        } else {
            options = new Object[]{closeButton, sendReportButton};
        }
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(false);
        textArea.setText(detailedErrorMessage);
        textArea.setSize(widthExtension, heightExtension);
        scrollPane = new JScrollPane(textArea);
        detailsPanel.setLayout(new BorderLayout());
        detailsPanel.add(scrollPane, "Center");
        // Uses an error icon when closing the dialog ends the application, and a warning icon
        // otherwise.
        int messagetype = exitonhide ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE;
        optionPane = new JOptionPane(errorMessage, messagetype, JOptionPane.YES_NO_OPTION, null, options);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(optionPane, "North");
    }

    /**
     * The dialog is hidden and disposed before System.exit, which ends the JVM with status 0 when
     * exitonhide is set.
     */
    private void exitDialog() {
        setVisible(false);
        dispose();
        if (exitonhide) {
            System.exit(0);
        }
    }

    /**
     * Adds or removes the details panel in the center, then packs again so the dialog grows or
     * shrinks to fit.
     */
    public void setShowDetails(boolean b) {
        if (b) {
            getContentPane().add(detailsPanel, "Center");
            detailsShown = true;
        } else {
            getContentPane().remove(detailsPanel);
            detailsShown = false;
        }
        pack();
    }

    void detailsButtonActionPerformed(ActionEvent e) {
        setShowDetails(!detailsShown);
    }

    private void sendReportAction() throws IOException {
        try{
            // A URISyntaxException raised by the assembled text is turned into an IOException,
            // which the Send Report listener reports.
            Desktop.getDesktop().mail( new URI("mailto:error-reports@product.example?Subject=MarvinSpace%20Error%20Report&Body=" + getBodyString()));
        } catch(URISyntaxException e){
            throw new IOException(e);
        }
    }

    /**
     * The text is cut to 1024 characters before encoding to keep the mail URI short; encoding can
     * lengthen it further. URLEncoder turns spaces into '+', which a mail client keeps, so they
     * become %20.
     */
    private String getBodyString() {
        // The header lists the version, JVM, browser, OS and the scene's GL info, followed by the
        // details. If encoding throws, the returned body is the header alone, escaped by
        // formatURL.
        String body = "";
        body += "MarvinSpace " + VersionInfo.getVersion();
        body += "\nJVM: " + jvendor + " Java " + jver;
        body += "\nBrowser: " + getBrowserInfo();
        body += "\nOS: " + osarch + " " + osname + " " + osver + "\n";
        body += "\n" + GraphicScene.GLInfo + "\n";
        String dbody = body + detailedErrorMessage;

        // ensure URI compatible length
        if (dbody.length() > 1024) {
            dbody = dbody.substring(0, 1024);
        }
        try {
            // The charset name comes from the JVM's file.encoding property; an unsupported name
            // throws and leads to the fallback below.
            dbody = URLEncoder.encode(dbody, System.getProperty("file.encoding")).replace("+", "%20");
            return dbody;
        } catch (Exception e) {
            // fall back to the manually escaped body without details
        }

        body = formatURL(body);
        return body;
        
    }

    /**
     * Unset properties print as null through string concatenation, giving "null null" when both
     * are missing; a SecurityException gives n/a instead.
     */
    private String getBrowserInfo() {
        String browser = "";
        try {
            browser = System.getProperty("browser");
            browser += " " + System.getProperty("browser.version");
        } catch (SecurityException e) {
            browser = "n/a";
        }
        return browser;
    }

    /**
     * '%' is escaped first so that the percent signs added by later replacements are not escaped
     * again: "a b%" becomes "a b%25" and then "a%20b%25". Newlines become CRLF escapes.
     */
    private String formatURL(String s) {
        String ss = s;
        ss = ss.replaceAll("%", "%25");
        ss = ss.replaceAll(" ", "%20");
        ss = ss.replaceAll(",", "%2C");
        ss = ss.replaceAll(";", "%3B");
        ss = ss.replaceAll("<", "%3C");
        ss = ss.replaceAll(">", "%3E");
        ss = ss.replaceAll("\n", "%0D%0A");
        return ss;
    }
    
}
