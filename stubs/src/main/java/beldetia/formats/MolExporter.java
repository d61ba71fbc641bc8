// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.formats;

import beldetia.marvin.io.MolExportException;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.MDLV2000Writer;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;

/**
 * Writes molecules in one of the formats "mol", "sdf", "smiles" (or "smi"), "xyz", "pdb" and
 * "mrv". Molfiles, SD files and SMILES are made by CDK; XYZ, PDB (HETATM and CONECT records,
 * one residue per molecule) and mrv (a small XML form that {@link MolImporter} reads back)
 * are written here.
 */
public class MolExporter {
    private final Writer out;
    private final String format;
    private int count = 0;
    /** the next PDB atom serial number */
    private int serial = 1;

    /**
     * @param format the format name
     * @throws MolExportException if the format is not one this exporter writes
     */
    public MolExporter(OutputStream os, String format) throws beldetia.marvin.io.MolExportException {
        this.format = format.toLowerCase(Locale.ROOT);
        if (!MFileFormatUtil.isWritable(this.format)) {
            throw new MolExportException("Cannot write format " + format);
        }
        out = new OutputStreamWriter(os, StandardCharsets.UTF_8);
    }

    /**
     * Writes the next molecule.
     */
    public void write(beldetia.struc.Molecule mol) throws beldetia.marvin.io.MolExportException {
        try {
            switch (format) {
                case "mol":
                case "sdf":
                    // more than one molecule in a molfile makes an SD file of it
                    if (format.equals("mol") && count > 0) {
                        out.write("$$$$\n");
                    }
                    out.write(molfile(mol));
                    if (format.equals("sdf")) {
                        out.write("$$$$\n");
                    }
                    break;
                case "smiles":
                case "smi":
                    out.write(new SmilesGenerator(SmiFlavor.Generic).create(container(mol)));
                    out.write(mol.getName() != null ? " " + mol.getName() + "\n" : "\n");
                    break;
                case "xyz":
                    writeXyz(mol);
                    break;
                case "pdb":
                    writePdb(mol);
                    break;
                default:
                    writeMrv(mol);
            }
            count++;
        } catch (IOException | CDKException e) {
            throw new MolExportException("Cannot write the molecule as " + format, e);
        }
    }

    /**
     * Ends the output (PDB END record, closing mrv tag) and flushes it. The underlying stream
     * stays open.
     */
    public void close() {
        try {
            if (format.equals("pdb")) {
                out.write("END\n");
            } else if (format.equals("mrv")) {
                out.write(count == 0 ? "<cml>\n</cml>\n" : "</cml>\n");
            }
            out.flush();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * @return the molecule written in the format
     * @throws IllegalArgumentException if the molecule cannot be written in it
     */
    public static String toFormat(beldetia.struc.Molecule mol, String format) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            MolExporter me = new MolExporter(bo, format);
            me.write(mol);
            me.close();
        } catch (MolExportException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return bo.toString(StandardCharsets.UTF_8);
    }

    /**
     * CDK needs a hydrogen count on every atom; an unknown count is taken as none.
     */
    private static IAtomContainer container(Molecule mol) {
        IAtomContainer ac = mol.toAtomContainer();
        for (IAtom a : ac.atoms()) {
            if (a.getImplicitHydrogenCount() == null) {
                a.setImplicitHydrogenCount(0);
            }
        }
        ac.setTitle(mol.getName());
        return ac;
    }

    private static String molfile(Molecule mol) throws CDKException, IOException {
        StringWriter sw = new StringWriter();
        try (MDLV2000Writer w = new MDLV2000Writer(sw)) {
            w.write(container(mol));
        }
        return sw.toString();
    }

    private void writeXyz(Molecule mol) throws IOException {
        out.write(mol.getAtomCount() + "\n" + (mol.getName() == null ? "" : mol.getName()) + "\n");
        for (int i = 0; i < mol.getAtomCount(); i++) {
            MolAtom a = mol.getAtom(i);
            out.write(String.format(Locale.ROOT, "%-2s %12.5f %12.5f %12.5f%n", a.getSymbol(), a.getX(), a.getY(), a.getZ()));
        }
    }

    /**
     * One HETATM residue "LIG" per molecule, numbered in writing order; bonds as CONECT records,
     * a bond of order n listed n times (aromatic bonds once).
     */
    private void writePdb(Molecule mol) throws IOException {
        if (count == 0 && mol.getName() != null) {
            out.write(String.format(Locale.ROOT, "COMPND    %s%n", mol.getName()));
        }
        int first = serial;
        for (int i = 0; i < mol.getAtomCount(); i++) {
            MolAtom a = mol.getAtom(i);
            String sym = a.getSymbol().toUpperCase(Locale.ROOT);
            String name = sym + (i + 1);
            // atom names of one-letter elements start in column 14
            String field = name.length() < 4 && sym.length() == 1 ? " " + name : name;
            int q = (int) a.getCharge();
            out.write(String.format(Locale.ROOT, "HETATM%5d %-4.4s LIG A%4d    %8.3f%8.3f%8.3f  1.00  0.00          %2s%2s%n",
                    serial++, field, count + 1, a.getX(), a.getY(), a.getZ(), sym,
                    q == 0 ? "" : Math.abs(q) + (q > 0 ? "+" : "-")));
        }
        for (int i = 0; i < mol.getAtomCount(); i++) {
            StringBuilder sb = new StringBuilder();
            for (int b = 0; b < mol.getBondCount(); b++) {
                int other = mol.getBondAtom1(b) == i ? mol.getBondAtom2(b) : mol.getBondAtom2(b) == i ? mol.getBondAtom1(b) : -1;
                int order = mol.getBondOrder(b) == Molecule.AROMATIC ? 1 : mol.getBondOrder(b);
                for (int k = 0; other >= 0 && k < order; k++) {
                    sb.append(String.format(Locale.ROOT, "%5d", first + other));
                }
            }
            // a CONECT record holds at most four partners
            for (int p = 0; p < sb.length(); p += 20) {
                out.write(String.format(Locale.ROOT, "CONECT%5d%s%n", first + i, sb.substring(p, Math.min(sb.length(), p + 20))));
            }
        }
    }


    private void writeMrv(Molecule mol) throws IOException {
        if (count == 0) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cml>\n");
        }
        out.write("<MDocument><MChemicalStruct>\n<molecule" + (mol.getName() != null ? " title=\"" + xml(mol.getName()) + "\"" : "") + ">\n<atomArray>\n");
        for (int i = 0; i < mol.getAtomCount(); i++) {
            MolAtom a = mol.getAtom(i);
            out.write("<atom id=\"a" + (i + 1) + "\" elementType=\"" + a.getSymbol() + "\"");
            if (mol.getDim() == 3) {
                out.write(String.format(Locale.ROOT, " x3=\"%.4f\" y3=\"%.4f\" z3=\"%.4f\"", a.getX(), a.getY(), a.getZ()));
            } else if (mol.getDim() == 2) {
                out.write(String.format(Locale.ROOT, " x2=\"%.4f\" y2=\"%.4f\"", a.getX(), a.getY()));
            }
            if (a.getCharge() != 0) {
                out.write(" formalCharge=\"" + (int) a.getCharge() + "\"");
            }
            if (a.getAliasstr() != null) {
                out.write(" mrvAlias=\"" + xml(a.getAliasstr()) + "\"");
            }
            if (a.getExtraLabel() != null) {
                out.write(" mrvExtraLabel=\"" + xml(a.getExtraLabel()) + "\"");
            }
            out.write("/>\n");
        }
        out.write("</atomArray>\n<bondArray>\n");
        for (int b = 0; b < mol.getBondCount(); b++) {
            int o = mol.getBondOrder(b);
            out.write("<bond atomRefs2=\"a" + (mol.getBondAtom1(b) + 1) + " a" + (mol.getBondAtom2(b) + 1)
                    + "\" order=\"" + (o == Molecule.AROMATIC ? "A" : String.valueOf(o)) + "\"/>\n");
        }
        out.write("</bondArray>\n</molecule>\n</MChemicalStruct></MDocument>\n");
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
