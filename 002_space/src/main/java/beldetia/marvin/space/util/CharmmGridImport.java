package beldetia.marvin.space.util;

import beldetia.marvin.modules.mprop.VolumetricData;
import beldetia.marvin.space.gui.JMSpaceProgressBar;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a potential grid that CHARMM's PBEQ module wrote (.phi80): Fortran unformatted records,
 * each framed by its byte length before and after. The first record holds the grid point counts
 * along x, y and z (integers), the spacing and the grid centre x, y, z (reals); one record holds
 * the potential values, z running fastest. Records between them (the dielectric settings) are
 * skipped. Byte order and real size are read from the record lengths.
 */
public class CharmmGridImport {

    private final DataInputStream in;
    private JMSpaceProgressBar progressBar;
    private ByteOrder order;

    /**
     * @param is the .phi80 file
     */
    public CharmmGridImport(InputStream is) {
        in = new DataInputStream(is);
    }

    /**
     * @param pb the bar that shows how far reading has got, or null
     */
    public void setProgressBar(JMSpaceProgressBar pb) {
        progressBar = pb;
    }

    /**
     * Fills vd with the grid of the file: values, origin (the first grid point) and spacing in
     * Ångström.
     *
     * @throws IOException if the file ends early or holds no record of the potential values
     */
    public void readVolumetricData(VolumetricData vd) throws IOException {
        ByteBuffer head = readRecord();
        // The counts are 4-byte integers in the byte order fixed by the first record mark.
        int[] n = {head.getInt(), head.getInt(), head.getInt()};
        // The reals are 8 bytes in a 44 byte header, 4 bytes in a 28 byte one.
        boolean doubles = head.limit() >= 44;
        // The header is three 4-byte counts (12 bytes) plus four reals: 12 + 32 = 44 bytes with
        // doubles, 12 + 16 = 28 with floats.
        double[] r = new double[4];
        for (int i = 0; i < 4; i++) {
            r[i] = doubles ? head.getDouble() : head.getFloat();
        }
        int count = n[0] * n[1] * n[2];
        ByteBuffer values;
        // Records are read until one holds exactly count 4-byte or 8-byte values; a 65x65x65 grid
        // needs 1098500 or 2197000 bytes. If the file ends first, readRecord throws.
        do {
            values = readRecord();
        } while (values.limit() != 4 * count && values.limit() != 8 * count);
        vd.grid = new double[n[0]][n[1]][n[2]];
        // One spacing serves all three axes.
        vd.spacing = new double[] {r[0], r[0], r[0]};
        // For example, 65 points with spacing 0.5 and centre 10 give an origin of 10 - 0.5 * 64 *
        // 0.5 = -6.
        for (int a = 0; a < 3; a++) {
            // the centre lies midway between the first and the last grid point
            vd.origin[a] = r[a + 1] - 0.5 * (n[a] - 1) * r[0];
        }
        // The value size is judged apart from the header's, so 4-byte values may follow an 8-byte
        // header.
        boolean doubleValues = values.limit() == 8 * count;
        for (int i = 0; i < n[0]; i++) {
            for (int j = 0; j < n[1]; j++) {
                for (int k = 0; k < n[2]; k++) {
                    // The k loop is innermost because z runs fastest in the file.
                    vd.grid[i][j][k] = doubleValues ? values.getDouble() : values.getFloat();
                }
            }
            if (progressBar != null) {
                // The percentage is updated after each x plane, and the last plane gives 100.
                progressBar.setProgress(100 * (i + 1) / n[0]);
            }
        }
    }

    /**
     * Reads one record, leaving out its length marks. The first mark tells the byte order: a
     * record is never longer than 16 MB, so the order that gives a smaller length is the right one.
     */
    private ByteBuffer readRecord() throws IOException {
        byte[] mark = new byte[4];
        try {
            in.readFully(mark);
        } catch (EOFException e) {
            // Only an end of file before a record starts gets this message; an end inside a record
            // comes out of readFully as an EOFException.
            throw new IOException("No potential values found in the CHARMM grid file");
        }
        if (order == null) {
            // This is decided once, from the first mark. A big-endian length under 16 MB has a
            // zero top byte; a 44-byte little-endian mark, read big-endian, gives 0x2C000000,
            // whose top byte is not zero.
            order = ByteBuffer.wrap(mark).getInt() >>> 24 == 0 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
        }
        byte[] data = new byte[ByteBuffer.wrap(mark).order(order).getInt()];
        in.readFully(data);
        // The trailing mark repeats the length; it is read only to step past it and is not
        // checked.
        in.readFully(mark);
        return ByteBuffer.wrap(data).order(order);
    }
}
