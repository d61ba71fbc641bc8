// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.calculations.clean;

import beldetia.common.util.MProgressMonitor;
import beldetia.struc.Molecule;
import javax.vecmath.Point3d;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.graph.ConnectivityChecker;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.layout.StructureDiagramGenerator;
import org.openscience.cdk.modeling.builder3d.ModelBuilder3D;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.tools.manipulator.AtomContainerManipulator;

/**
 * Gives a molecule new coordinates from its connections, through CDK.
 */
public class Cleaner {
    /** atom property that keeps the molecule's atom index through CDK's fragment handling */
    private static final String INDEX = "Cleaner.index";

    /**
     * Same as {@link #clean(Molecule, int, String, MProgressMonitor)} without a monitor.
     */
    public static void clean(Molecule mol, int dim, String options) {
        clean(mol, dim, options, null);
    }

    /**
     * Computes new coordinates for all atoms. For dim 3 each connected fragment is built by
     * CDK's ModelBuilder3D (MM2 templates); a fragment it cannot build (water, for example)
     * gets CDK's 2D layout in the z = 0 plane. Fragments are set side by side along x. For
     * dim 2 the molecule gets CDK's 2D layout. The molecule's dimension becomes dim.
     * @param options not used; ""
     * @param monitor told the progress per fragment; when it is cancelled the remaining
     * fragments keep their old coordinates. May be null.
     * @throws IllegalArgumentException when dim is neither 2 nor 3
     */
    public static void clean(Molecule mol, int dim, String options, MProgressMonitor monitor) {
        if (dim != 2 && dim != 3) {
            throw new IllegalArgumentException("Cannot clean in " + dim + " dimensions");
        }
        IAtomContainer ac = mol.toAtomContainer();
        for (int i = 0; i < ac.getAtomCount(); i++) {
            ac.getAtom(i).setProperty(INDEX, i);
        }
        org.openscience.cdk.interfaces.IAtomContainerSet frags = ConnectivityChecker.partitionIntoMolecules(ac);
        if (monitor != null) {
            monitor.setMaximum(frags.getAtomContainerCount());
        }
        double shift = 0;
        for (int f = 0; f < frags.getAtomContainerCount(); f++) {
            if (monitor != null && (monitor.isCanceled() || !monitor.setProgressValue(f))) {
                return;
            }
            IAtomContainer frag = frags.getAtomContainer(f);
            if (dim == 3) {
                build3D(frag);
            } else {
                layout2D(frag);
            }
            // put this fragment to the right of the ones before it
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (IAtom a : frag.atoms()) {
                min = Math.min(min, a.getPoint3d().x);
                max = Math.max(max, a.getPoint3d().x);
            }
            for (IAtom a : frag.atoms()) {
                Point3d p = a.getPoint3d();
                Point3d q = new Point3d(p.x - min + shift, p.y, p.z);
                ac.getAtom((Integer) a.getProperty(INDEX)).setPoint3d(q);
            }
            shift += max - min + 3;
        }
        mol.setCoordinates(ac);
        mol.setDim(dim);
    }

    private static void build3D(IAtomContainer frag) {
        try {
            AtomContainerManipulator.percieveAtomTypesAndConfigureAtoms(frag);
            ModelBuilder3D.getInstance(SilentChemObjectBuilder.getInstance()).generate3DCoordinates(frag, false);
            for (IAtom a : frag.atoms()) {
                if (a.getPoint3d() == null) {
                    throw new CDKException("atom left without coordinates");
                }
            }
        } catch (Exception e) {
            // ModelBuilder3D fails on some small fragments; they stay flat
            layout2D(frag);
        }
    }

    private static void layout2D(IAtomContainer frag) {
        try {
            new StructureDiagramGenerator().generateCoordinates(frag);
        } catch (CDKException e) {
            throw new IllegalStateException("Cannot compute coordinates", e);
        }
        for (IAtom a : frag.atoms()) {
            a.setPoint3d(new Point3d(a.getPoint2d().x, a.getPoint2d().y, 0));
        }
    }
}
