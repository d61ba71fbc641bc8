// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.modules.datatransfer;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.formats.pdb.PDBReader;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

/**
 * Moves molecules through the system clipboard and drag and drop as text. A molecule goes out
 * as a molfile (or in the format the properties name); text or a dropped file comes back
 * through the structure importers: PDB input as a MacroMolecule, any other as its first
 * Molecule.
 */
public class ClipboardHandler {

    /**
     * @param options unused, may be null
     * @return what the system clipboard holds, as {@link #getObjectFromTransferable} reads it
     */
    public static Object getObjectFromClipboard(Object options) throws IOException {
        return getObjectFromTransferable(Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null), options);
    }

    /**
     * Puts the molecule on the system clipboard as text.
     * @param props "format" names the format, such as "smiles"; a molfile when not given
     */
    public static void putMoleculeToClipboard(beldetia.struc.Molecule mol, Properties props) {
        StringSelection s = new StringSelection(MolExporter.toFormat(mol, props.getProperty("format", "mol")));
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(s, s);
    }

    /**
     * Reads the first file of a file list, or else the text, of the transferable.
     * @param options unused, may be null
     * @return a MacroMolecule for PDB input, else the first Molecule; null when there is no file
     * or text, or it holds no structure
     * @throws IOException when the data or the file cannot be read
     */
    public static Object getObjectFromTransferable(Transferable t, Object options) throws IOException {
        MolInputStream in;
        try {
            if (t != null && t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                List<?> files = (List<?>) t.getTransferData(DataFlavor.javaFileListFlavor);
                if (files.isEmpty()) {
                    return null;
                }
                in = new MolInputStream(new FileInputStream((File) files.get(0)));
            } else if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                String s = (String) t.getTransferData(DataFlavor.stringFlavor);
                in = new MolInputStream(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8)));
            } else {
                return null;
            }
        } catch (UnsupportedFlavorException e) {
            throw new IOException(e);
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
        try {
            if (in.getContentFormat().equals("pdb")) {
                PDBReader pr = new PDBReader();
                pr.setInput(in);
                pr.setFixBondTypes(true);
                return pr.read();
            }
            return new MolImporter(in).read();
        } catch (IllegalArgumentException e) {
            // text that is no structure (anything unrecognised is tried as SMILES, and PDB
            // text needs an ATOM or HETATM record)
            return null;
        }
    }
}
