/*
 * Modeless dialog showing a read-only text summary of a macromolecule: a bold name label, a
 * scrollable styled text pane and a Close button. The constructor stores the molecule and calls
 * createGUI, which fills the pane by appending plain and bold runs through insert and insertBold.
 * It then walks the molecule's components and writes one block per component, with counts that
 * depend on the component's kind. Packing before positioning lets the dialog be placed using its
 * final size.
 */
package beldetia.marvin.space.gui;

import beldetia.struc.MacroMolecule;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Displays a summary about a macromolecule
 *
 * @deprecated
 */
@Deprecated
public class PDBInfo extends MSpaceDialog {
	/**
	 * Platform line separator, used to end each line of the summary.
	 */
	private static final String NL = System.getProperty("line.separator");
	
	JButton close;
	MacroMolecule mm = null;
	
	/**
	 * Set by createGUI before any text is appended; attrs[0] is plain text, attrs[1] the same plus
	 * bold.
	 */
	Document doc = null;
	SimpleAttributeSet[] attrs = null;
	
	/**
	 * Creates a dialog summarizing a macromolecule
	 * @param parent component the dialog is placed relative to
	 * @param mm macromolecule to be described
	 */
	public PDBInfo(Component parent, MacroMolecule mm) throws Exception {
		// The owner is the Frame containing parent, so MSpaceDialog's JPanel centring is not used;
		// the position is set below instead.
		super((Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent), "Macromolecule Information");
		this.mm = mm;
		createGUI();
        // pack must come first because setLocationRelativeTo centres using the dialog's current
        // size.
        pack();
		this.setLocationRelativeTo(parent);
	}
	
	private void insert(String s) throws Exception {
		// Appends at the end of the document, so text appears in call order.
		doc.insertString(doc.getLength(), s, attrs[0]);
	}
	
	private void insertBold(String s) throws Exception {
		doc.insertString(doc.getLength(), s, attrs[1]);
	}
	
	private void createGUI() throws Exception {
		JLabel name = new JLabel(mm.getName());
		name.setFont(name.getFont().deriveFont(Font.BOLD));
		name.setHorizontalAlignment(SwingConstants.CENTER);
		
		JTextPane textPane = new JTextPane();
		StyledDocument styledDoc = textPane.getStyledDocument();
		// Bold runs need a styled document; if the pane's document is not an AbstractDocument,
		// construction fails with an exception instead of writing unstyled text.
		if (styledDoc instanceof AbstractDocument) {
			doc = (AbstractDocument) styledDoc;
			attrs = new SimpleAttributeSet[2];
			attrs[0] = new SimpleAttributeSet();
			// Built from attrs[0], so the bold set carries the plain attributes plus bold.
			attrs[1] = new SimpleAttributeSet(attrs[0]);
			StyleConstants.setBold(attrs[1], true);
		}
		else {
			throw new Exception("Error creating abstract document");
		}
		
		insertBold("Header: ");
		// Each header field takes one line of bold label, value and separator; a null value is
		// appended as the text null by string concatenation.
		insert(mm.getHeader()+NL);
		
		insertBold("Title: ");
		insert(mm.getTitle()+NL);
		
		insertBold("Source: ");
		insert(mm.getSource()+NL);
		
		insertBold("Keywords: ");
		insert(mm.getKeywords()+NL);
		
		insertBold("Exp. data: ");
		insert(mm.getExpData()+NL);
		
		insertBold("Author: ");
		insert(mm.getAuthor()+NL);
		
		// Each component gets a bold name and then details by kind; anything that is neither a
		// polymer nor a ligand or water shows only its name.
		MacroMolecule.ComponentIterator i = mm.getIterator();
		while (i.hasNext()) {
			MacroMolecule.Component c = i.next();
			insertBold(c.getName());
			if (c instanceof MacroMolecule.Polymer) {
				// A polymer with 1200 atoms, 1220 bonds and no hydrogens gets ": 1200 atom(s),
				// 1220 bond(s)"; zero bond and hydrogen counts are left out.
				insert(": "+c.getAtomCount()+" atom(s)");
				if (c.getBondIterator(true).getCount() > 0) {
					insert(", "+c.getBondIterator(true).getCount()+" bond(s)");
				}
				if (c.getHydrogenCount() > 0) {
					insert(", "+c.getHydrogenCount()+" hydrogens");
				}
					
				
				MacroMolecule.Polymer poly = (MacroMolecule.Polymer) c;
				// Residue counts go on an indented second line.
				insert(NL+"   "+poly.getResidueCount()+" residues, ");
				insert(poly.getSequenceResidueCount()+" sequence residues");
				
				if (c instanceof MacroMolecule.Protein) {
					MacroMolecule.Protein p = (MacroMolecule.Protein) c;
					
					// helices
					MacroMolecule.Protein.HelixIterator hi = p.getHelixIterator();
					// Helices, sheets and turns are counted by stepping through each iterator,
					// giving a third line such as "   12 helices, 8 sheets, 5 turns".
					int helixCount = 0;
					while (hi.hasNext()) {
						hi.next();
						helixCount++;
					}
					insert(NL+"   "+helixCount+" helices, ");
					
					// sheets
					MacroMolecule.Protein.SheetIterator si = p.getSheetIterator();
					int sheetCount = 0;
					while (si.hasNext()) {
						si.next();
						sheetCount++;
					}
					insert(sheetCount+" sheets, ");
					
					// turns
					MacroMolecule.Protein.TurnIterator ti = p.getTurnIterator();
					int turnCount = 0;
					while (ti.hasNext()) {
						ti.next();
						turnCount++;
					}
					insert(turnCount+" turns");
				}
			}
			else if (c instanceof MacroMolecule.HeteroComponent) {
				MacroMolecule.HeteroComponent hc = (MacroMolecule.HeteroComponent) c;
				
				// ligand
				if (hc.isLigand()) {
					insert(": "+c.getAtomCount()+" atom(s)");
					if (c.getBondIterator(true).getCount() > 0) {
						insert(", "+c.getBondIterator(true).getCount()+" bond(s)");
					}
					if (c.getHydrogenCount() > 0) {
						insert(", "+c.getHydrogenCount()+" hydrogens");
					}
				}
				
				// water
				else if (hc instanceof MacroMolecule.Water) {
					// For water the atom count is written with the word molecule(s).
					insert(": "+c.getAtomCount()+" molecule(s)");
				}
			}
			// Ends the component's block so the next name starts on a new line.
			insert(NL);
		}
		// Puts the caret at the start so the pane opens showing the top of the text.
		textPane.setCaretPosition(0);
		textPane.setEditable(false);
		
		JScrollPane scrollPane = new JScrollPane(textPane);
		scrollPane.setPreferredSize(new Dimension(500,400));
		
        close = new JButton("Close");
        // Close hides and then disposes the dialog, releasing its window, whereas Escape from
        // MSpaceDialog only hides it.
        close.addActionListener((event) ->  {
			setVisible(false);
			dispose();
		});

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(name);
		mainPanel.add(scrollPane);
		mainPanel.add(close);

		setContentPane(mainPanel);
	}
	
}
