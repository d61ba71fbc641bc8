/*
 * Builds a non-modal dialog with four radio buttons that choose an alignment preset, a panel of
 * fixed text about flexibility, and Align and Cancel buttons. Align maps the selected button to
 * its AlignmentProperties preset. It then hands that preset, with SELECTED_FLEX, to a new
 * AlignmentForMSpace bound to the dialog's scene, and closes the dialog. Cancel only closes it.
 * The molecule selection made in the scene decides which molecules stay flexible, so the dialog
 * itself holds no alignment state between clicks.
 */
package beldetia.marvin.space.gui;

import beldetia.marvin.alignment.AlignmentProperties;
import beldetia.marvin.space.GraphicScene;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * An almost empty dialog that allows choosing an algorithm for alignment.
 */
@Deprecated
public class AlignmentDialog extends JDialog {
    /**
     * Scene handed to every AlignmentForMSpace the Align button creates; also the component used
     * to find the owner frame.
     */
    private final GraphicScene graphicScene;
    /**
     * Replaced by a new instance on each Align click, so only the latest run is referenced.
     */
    private AlignmentForMSpace align;

    /**
     * Creates new dialog.
     *
     * @param graphicScene the scene whose molecules are aligned
     */
    public AlignmentDialog(final GraphicScene graphicScene) {
        // The owner is the nearest Frame containing the scene, or null when there is none. The
        // last argument false makes the dialog non-modal, so the scene and its selection stay
        // usable while it is open.
        super((Frame)SwingUtilities.getAncestorOfClass(Frame.class, graphicScene), "Detailed alignment settings", false);
        this.graphicScene = graphicScene;
        initComponents();
    }

    private void initComponents() {
        JPanel mainPanel = new JPanel();
        BoxLayout boxLayout = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
        mainPanel.setLayout(boxLayout);

        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        // BoxLayout positions children by their X alignment, so giving all three panels the same
        // value 0 keeps them lined up on the left instead of offset against each other.
        jPanel1.setAlignmentX(0f);
        jPanel2.setAlignmentX(0f);
        jPanel3.setAlignmentX(0f);

        buttonGroup1 = new ButtonGroup();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jRadioButton3 = new JRadioButton();
        jRadioButton4 = new JRadioButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        jPanel1.setBorder(BorderFactory.createTitledBorder("Alignment options"));
        jPanel1.setLayout(new BoxLayout(jPanel1,BoxLayout.Y_AXIS));
        jPanel1.add(new JLabel("Aligment by:"));
        buttonGroup1.add(jRadioButton1);
        // Starting with this button selected means clicks within the group can never leave it
        // empty, which jButton1ActionPerformed relies on to pick a preset.
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("Extended atom types");
        jRadioButton1.setToolTipText("Align only the same atomtypes onto each other.");
        jPanel1.add(jRadioButton1);

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText("2D Maximum Common Substructure ");
        jRadioButton2.setToolTipText("Assign atompairs by MCS. Non-MCS atoms are aligned with Extended atomtypes.");
        jPanel1.add(jRadioButton2);

        buttonGroup1.add(jRadioButton3);
        jRadioButton3.setText("Pharmacophore types");
        jRadioButton3.setToolTipText("H-bond donor, acceptor, aromatic, hydrophobic features are aligned ");
        jPanel1.add(jRadioButton3);

        buttonGroup1.add(jRadioButton4);
        jRadioButton4.setText("Shape only");
        jRadioButton4.setToolTipText("Shape only. ");
        jPanel1.add(jRadioButton4);

        mainPanel.add(jPanel1);

        getContentPane().add(mainPanel);

        jPanel2.setBorder( BorderFactory.createTitledBorder("Rigid/Flexible alignment hint"));
        jPanel2.setLayout( new BoxLayout( jPanel2, BoxLayout.Y_AXIS));
        jLabel1.setText("Selected molecules are kept conformationally flexible.");
        jPanel2.add(jLabel1);
        jLabel2.setText("Input conformation is preserved for unselected molecules.");
        jPanel2.add(jLabel2);

        jLabel3.setText("Use tree view to select molecules.");
        jPanel2.add(jLabel3);
        mainPanel.add(jPanel2);

        // Centered row with 20-pixel horizontal and 5-pixel vertical gaps around the two buttons.
        jPanel3.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 5));
        jButton1.setText("Align");
        jButton1.addActionListener(this::jButton1ActionPerformed);
        jPanel3.add(jButton1);

        jButton2.setText("Cancel");
        jButton2.addActionListener(this::jButton2ActionPerformed);
        jPanel3.add(jButton2);
        mainPanel.add(jPanel3);

        // Sizes the dialog to its contents only after all three panels are added; with resizing
        // turned off this size stays fixed.
        pack();
    }

    /**
     * The four checks are independent and the last match would win, but the group allows one
     * selection at a time and starts with button 1 selected, so at ends up as exactly one of the
     * four presets.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        AlignmentProperties at = null;
        if (jRadioButton1.isSelected()) {
            at = AlignmentProperties.GAUSS_FAST_EXTENDED_ATOMTYPE;
        }

        if (jRadioButton2.isSelected()) {
            at = AlignmentProperties.GAUSS_FAST_EXTENDED_ATOMTYPE_MCS;
        }

        if (jRadioButton3.isSelected()) {
            at = AlignmentProperties.GAUSS_FAST_PHARMACOPHORE;
        }

        if (jRadioButton4.isSelected()) {
            at = AlignmentProperties.GAUSS_FAST_SHAPE_ONLY;
        }

        // align catches its own exceptions and reports them through the scene's error handler, so
        // the dialog is disposed whether the alignment succeeded or failed.
        align = new AlignmentForMSpace(graphicScene);
        align.align(at, AlignmentForMSpace.AlignmentFlexMode.SELECTED_FLEX);
        dispose();
    }

    /**
     * Closes without touching the scene, the same as the window close button under
     * DISPOSE_ON_CLOSE.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        dispose();
    }

    private ButtonGroup buttonGroup1;
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JRadioButton jRadioButton4;
}
