// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.io;

import beldetia.common.util.MProgressMonitor;
import beldetia.formats.MolImporter;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;

/**
 * Reads the records of a structure input as documents; a Gaussian cube record keeps its grid
 * as the molecule's "VOLUMETRIC_DATA" property.
 */
public class MRecordImporter {
    private final MolImporter importer;
    private MProgressMonitor monitor = null;
    private int count = 0;

    /**
     * @param options not used; null
     */
    public MRecordImporter(beldetia.formats.MolInputStream in, Object options) {
        importer = new MolImporter(in, "V");
    }

    /**
     * @return the next record, null when none is left
     */
    public beldetia.struc.MDocument readDoc() {
        if (monitor != null && count == 0) {
            monitor.initProgressMonitor("Reading records", 0, 100);
        }
        Molecule m = importer.read();
        count++;
        if (monitor != null) {
            // the number of records is not known ahead; the bar is full once the end is reached
            monitor.setProgressValue(m == null ? 100 : Math.min(99, count));
        }
        return m == null ? null : new MDocument(m);
    }

    /**
     * @param monitor told the reading progress; may be null
     */
    public void setProgressMonitor(beldetia.marvin.space.gui.JMSpaceProgressMonitor monitor) {
        this.monitor = monitor;
    }
}
