// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.formats;

import beldetia.marvin.io.formats.pdb.PDBReader;
import beldetia.marvin.modules.mprop.VolumetricData;
import beldetia.struc.MacroMolecule;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.PeriodicSystem;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.openscience.cdk.exception.InvalidSmilesException;
import org.openscience.cdk.io.iterator.IteratingSDFReader;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the molecules of a structure input one record after another. MDL molfiles and SD files
 * and SMILES go through CDK; XYZ, PDB (through {@link PDBReader}), Gaussian cube and the XML
 * format "mrv" (as {@link MolExporter} writes it) are read here.
 */
public class MolImporter {
    /** Bohr radius in Ångström: cube files give lengths in Bohr */
    private static final double BOHR = 0.529177210903;

    private final MolInputStream in;
    private final String format;
    private final boolean volumetric;
    private IteratingSDFReader sdf = null;
    private long unreadRecords = 0;
    private String[] lines = null;
    private int line = 0;
    private List<Molecule> records = null;

    /**
     * @param options import options; "V" keeps the grid of a cube file as the molecule's
     * "VOLUMETRIC_DATA" property
     */
    public MolImporter(MolInputStream in, String options) {
        this.in = in;
        this.format = in.getContentFormat();
        this.volumetric = options != null && options.contains("V");
    }

    public MolImporter(MolInputStream in) {
        this(in, null);
    }

    /**
     * @return the next molecule, null when there is none left
     * @throws IllegalArgumentException when the input is not in a readable form
     */
    public beldetia.struc.Molecule read() {
        switch (format) {
            case "mol":
            case "sdf":
                if (sdf == null) {
                    sdf = new IteratingSDFReader(new StringReader(in.getText()), SilentChemObjectBuilder.getInstance());
                    unreadRecords = in.getText().lines().filter(l -> l.startsWith("M  END")).count();
                }
                if (sdf.hasNext()) {
                    unreadRecords--;
                    return Molecule.fromAtomContainer(sdf.next());
                }
                if (unreadRecords > 0) {
                    // CDK ends the iteration at a record it cannot read; every record ends with "M  END".
                    throw new IllegalArgumentException("Not a structure: an unreadable mol record");
                }
                return null;
            case "smiles":
                return readSmiles();
            case "xyz":
                return readXyz();
            default:
                if (records == null) {
                    records = readAll();
                }
                return records.isEmpty() ? null : records.remove(0);
        }
    }

    private List<Molecule> readAll() {
        List<Molecule> list = new ArrayList<>();
        if (format.equals("pdb")) {
            PDBReader pr = new PDBReader();
            pr.setInput(in);
            // a molecule keeps the hydrogens and the CONECT bond orders of the file
            pr.setHydrogenize(1);
            pr.setFixBondTypes(true);
            MacroMolecule mm = pr.read();
            Molecule mol = new Molecule();
            MacroMolecule.ComponentIterator it = mm.getIterator();
            while (it.hasNext()) {
                it.next().addToMolecule(mol);
            }
            mol.setName(mm.getName());
            mol.setDim(3);
            list.add(mol);
        } else if (format.equals("cube")) {
            list.add(readCube());
        } else if (format.equals("mrv")) {
            readMrv(list);
        }
        return list;
    }

    private Molecule readSmiles() {
        if (lines == null) {
            lines = in.getText().split("\r?\n");
        }
        while (line < lines.length) {
            String[] t = lines[line++].trim().split("\\s+", 2);
            if (t[0].isEmpty()) {
                continue;
            }
            try {
                Molecule m = Molecule.fromAtomContainer(
                        new SmilesParser(SilentChemObjectBuilder.getInstance()).parseSmiles(t[0]));
                m.setName(t.length > 1 ? t[1] : null);
                return m;
            } catch (InvalidSmilesException e) {
                throw new IllegalArgumentException("Not a structure: " + t[0], e);
            }
        }
        return null;
    }

    private Molecule readXyz() {
        if (lines == null) {
            lines = in.getText().split("\r?\n");
        }
        while (line < lines.length && lines[line].trim().isEmpty()) {
            line++;
        }
        if (line >= lines.length) {
            return null;
        }
        int n = Integer.parseInt(lines[line++].trim());
        Molecule m = new Molecule();
        String name = line < lines.length ? lines[line++].trim() : "";
        m.setName(name.isEmpty() ? null : name);
        for (int i = 0; i < n; i++) {
            String[] t = lines[line++].trim().split("\\s+");
            int atno = t[0].matches("\\d+") ? Integer.parseInt(t[0]) : PeriodicSystem.findAtomicNumber(t[0]);
            MolAtom a = new MolAtom(atno, Double.parseDouble(t[1]), Double.parseDouble(t[2]), Double.parseDouble(t[3]));
            // every atom of an XYZ file is written out, hydrogens too
            a.setImplicitHcount(0);
            m.add(a);
        }
        m.setDim(3);
        bondByDistance(m);
        return m;
    }

    /**
     * Connects the atoms that lie within bonding distance (XYZ and cube files give no bonds).
     */
    private static void bondByDistance(Molecule m) {
        for (int i = 0; i < m.getAtomCount(); i++) {
            MolAtom a = m.getAtom(i);
            for (int j = i + 1; j < m.getAtomCount(); j++) {
                MolAtom b = m.getAtom(j);
                double d = Math.sqrt(sq(a.getX() - b.getX()) + sq(a.getY() - b.getY()) + sq(a.getZ() - b.getZ()));
                if (PeriodicSystem.isBondDistance(a.getAtno(), b.getAtno(), d)) {
                    m.addBond(i, j, 1);
                }
            }
        }
    }

    private static double sq(double x) {
        return x * x;
    }

    /**
     * Reads a Gaussian cube file: two comment lines; the atom count and the grid origin; for
     * each axis the point count and the step vector; the atoms (number, charge, x, y, z); then
     * the values, z fastest. A positive point count means lengths in Bohr, which are turned
     * into Ångström here; a negative atom count means one more line (orbital numbers) follows
     * the atoms.
     */
    private Molecule readCube() {
        String[] l = in.getText().split("\r?\n");
        String[] t = l[2].trim().split("\\s+");
        int natoms = Integer.parseInt(t[0]);
        double[] origin = {Double.parseDouble(t[1]), Double.parseDouble(t[2]), Double.parseDouble(t[3])};
        int[] n = new int[3];
        double[] step = new double[3];
        double unit = BOHR;
        for (int k = 0; k < 3; k++) {
            t = l[3 + k].trim().split("\\s+");
            n[k] = Integer.parseInt(t[0]);
            if (n[k] < 0) {
                unit = 1;
                n[k] = -n[k];
            }
            // the axes of a cube file run along x, y and z; the step is the vector's length
            step[k] = Math.sqrt(sq(Double.parseDouble(t[1])) + sq(Double.parseDouble(t[2])) + sq(Double.parseDouble(t[3])));
        }
        Molecule m = new Molecule();
        String name = l[0].trim();
        m.setName(name.isEmpty() ? null : name);
        for (int i = 0; i < Math.abs(natoms); i++) {
            t = l[6 + i].trim().split("\\s+");
            MolAtom a = new MolAtom(Integer.parseInt(t[0]), Double.parseDouble(t[2]) * unit,
                    Double.parseDouble(t[3]) * unit, Double.parseDouble(t[4]) * unit);
            a.setImplicitHcount(0);
            m.add(a);
        }
        m.setDim(3);
        bondByDistance(m);
        if (volumetric) {
            VolumetricData vd = new VolumetricData();
            vd.grid = new double[n[0]][n[1]][n[2]];
            vd.origin = new double[] {origin[0] * unit, origin[1] * unit, origin[2] * unit};
            vd.spacing = new double[] {step[0] * unit, step[1] * unit, step[2] * unit};
            int first = 6 + Math.abs(natoms) + (natoms < 0 ? 1 : 0);
            int x = 0;
            int y = 0;
            int z = 0;
            for (int i = first; i < l.length && x < n[0]; i++) {
                for (String v : l[i].trim().split("\\s+")) {
                    if (v.isEmpty() || x >= n[0]) {
                        continue;
                    }
                    vd.grid[x][y][z] = Double.parseDouble(v);
                    if (++z == n[2]) {
                        z = 0;
                        if (++y == n[1]) {
                            y = 0;
                            x++;
                        }
                    }
                }
            }
            m.properties().set("VOLUMETRIC_DATA", vd);
        }
        return m;
    }

    /**
     * Reads the molecules of an mrv document: cml/MDocument/MChemicalStruct/molecule elements
     * with atomArray/atom (elementType, x3 y3 z3 or x2 y2, formalCharge, mrvAlias,
     * mrvExtraLabel) and bondArray/bond (atomRefs2, order 1, 2, 3 or A).
     */
    private void readMrv(List<Molecule> list) {
        org.w3c.dom.Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(in.getText())));
        } catch (Exception e) {
            throw new IllegalArgumentException("Not an mrv document", e);
        }
        NodeList mols = doc.getElementsByTagName("molecule");
        for (int i = 0; i < mols.getLength(); i++) {
            Element e = (Element) mols.item(i);
            Molecule m = new Molecule();
            m.setName(e.hasAttribute("title") ? e.getAttribute("title") : null);
            NodeList atoms = e.getElementsByTagName("atom");
            List<String> ids = new ArrayList<>();
            int dim = 0;
            for (int j = 0; j < atoms.getLength(); j++) {
                Element ae = (Element) atoms.item(j);
                MolAtom a = new MolAtom(PeriodicSystem.findAtomicNumber(ae.getAttribute("elementType")));
                if (ae.hasAttribute("x3")) {
                    dim = 3;
                    a.setX(Double.parseDouble(ae.getAttribute("x3")));
                    a.setY(Double.parseDouble(ae.getAttribute("y3")));
                    a.setZ(Double.parseDouble(ae.getAttribute("z3")));
                } else if (ae.hasAttribute("x2")) {
                    dim = 2;
                    a.setX(Double.parseDouble(ae.getAttribute("x2")));
                    a.setY(Double.parseDouble(ae.getAttribute("y2")));
                }
                if (ae.hasAttribute("formalCharge")) {
                    a.setCharge(Integer.parseInt(ae.getAttribute("formalCharge")));
                }
                if (ae.hasAttribute("mrvAlias")) {
                    a.setAliasstr(ae.getAttribute("mrvAlias"));
                }
                if (ae.hasAttribute("mrvExtraLabel")) {
                    a.setExtraLabel(ae.getAttribute("mrvExtraLabel"));
                }
                ids.add(ae.getAttribute("id"));
                m.add(a);
            }
            m.setDim(dim);
            NodeList bonds = e.getElementsByTagName("bond");
            for (int j = 0; j < bonds.getLength(); j++) {
                Element be = (Element) bonds.item(j);
                String[] refs = be.getAttribute("atomRefs2").trim().split("\\s+");
                String o = be.getAttribute("order");
                m.addBond(ids.indexOf(refs[0]), ids.indexOf(refs[1]),
                        o.equals("A") ? Molecule.AROMATIC : Integer.parseInt(o));
            }
            list.add(m);
        }
    }
}
