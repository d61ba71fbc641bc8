/*
 * Holds shared color constants for rendering and maps several kinds of type codes to them. Byte
 * colors use channels from 0 to 127, with 127 as full intensity and an optional fourth alpha
 * entry; float colors use channels from 0 to 1. The lookups take atom numbers, chain numbers,
 * residue types, secondary-structure codes, Dreiding types and pharmacophore types, and each
 * returns one of the shared static arrays (pharmaTypeToColor can also return null), so changing a
 * returned array changes that color for every later caller. The static setorColors flag switches
 * the byte and String residue lookups to a second palette, and Dreiding lookups that match no
 * group fall back to the atom-number table.
 */
package beldetia.marvin.space;

import beldetia.marvin.alignment.AlignmentProperties;
import beldetia.marvin.alignment.NodeColor;

import java.awt.Color;

/**
* Contains useful colors and colormaps, color manipulation methods and
* methods to get the colors corresponding to the chemical constituents.
*/
@Deprecated
public class Colors {

    /**
     * Mode identifiers kept as plain int constants; none of the methods shown here reads them.
     */
    public static final int CPK_MODE = 1;
    public static final int CONSTANT_MODE = 2;
    public static final int RESIDUE_MODE = 3;
    public static final int CHAIN_MODE = 4;
    public static final int SS_MODE = 5;
    
    /**
     * Byte RGBA constants. Each channel lies in 0..127 because the brighter, darker and checkRange
     * methods clamp to that range. Most entries have four elements, but metalish has only three,
     * so code that reads index 3 of these arrays must allow for a length-3 color.
     */
    public static final byte[] white = {127, 127, 127, 127};
    public static final byte[] black = {0, 0, 0, 127};
    public static final byte[] blue = {0, 0, 127, 127};
    public static final byte[] green = {0, 127, 0, 127};
    public static final byte[] red = {127, 0, 0, 127};
    public static final byte[] yellow = {127, 127, 0, 127};
    public static final byte[] lightyellow = {127, 127, 100, 127};
    public static final byte[] orange = {127, 74, 13, 127};
    public static final byte[] gray = {38, 38, 38, 127};
    public static final byte[] brown = {102, 38, 38, 127};
    public static final byte[] pink = {127, 38, 102, 127};
    public static final byte[] silver = {95, 95, 95, 127};
    public static final byte[] lightgray = {89, 89, 89, 127};
    public static final byte[] pink2 = {110, 22, 77, 127};
    public static final byte[] darkgreen = {38, 63, 38, 127};
    public static final byte[] lightblue = {63, 97, 114, 127};
    public static final byte[] iron = {68, 45, 0, 127};
    public static final byte[] ochre = {111, 99, 28, 127};
    public static final byte[] darkpurple = {67, 15, 103, 127};
    public static final byte[] darkblue = {13, 26, 83, 127};
    public static final byte[] mauve = {80, 62, 89, 127};
    public static final byte[] cyan = {0, 109, 109, 127};
    public static final byte[] greenishblue = {38, 63, 79, 127};
    public static final byte[] metalish = {74, 76, 77};

    /**
     * Float RGBA constants with channels in 0..1. Several of them (pinkF, pink2F, cyanF, silverF
     * and others) have only three entries and no alpha. brighter(float[]) fills in an alpha of 1
     * for those, and any other consumer must accept either length.
     */
    public static final float[] whiteF = {1.0f, 1.0f, 1.0f, 1.0f};
    public static final float[] blackF = {0.0f, 0.0f, 0.0f, 1.0f};
    public static final float[] blueF = {0.0f, 0.0f, 1.0f, 1.0f};
    public static final float[] greenF = {0.0f, 1.0f, 0.0f, 1.0f};
    public static final float[] redF = {1.0f, 0.0f, 0.0f, 1.0f};
    public static final float[] yellowF = {1.0f, 1.0f, 0.0f, 1.0f};
    public static final float[] orangeF = {1.0f, 0.58f, 0.1f, 1.0f};
    public static final float[] lightorange = {1.0f, 0.9f, 0.0f, 1.0f};
    public static final float[] grayF = {0.3f, 0.3f, 0.3f, 1.0f};
    public static final float[] brownF = {0.8f, 0.3f, 0.3f, 1.0f};
    public static final float[] pinkF = {1.0f, 0.3f, 0.8f};
    public static final float[] pink2F = {0.867f, 0.176f, 0.604f};
    public static final float[] cyanF = {0.0f, 0.86f, 0.86f};
    public static final float[] darkgreenF = {0.3f, 0.5f, 0.3f, 1.0f};
    public static final float[] lightblueF = {0.561f, 0.62f, 0.733f, 1.0f};
    public static final float[] lightgrayF = {0.7f, 0.7f, 0.7f, 1.0f};
    public static final float[] silverF = {0.75f, 0.75f, 0.75f};
    public static final float[] ironF = {0.533f, 0.35f, 0.0f, 1.0f};
    public static final float[] ochreF = {0.874f, 0.78f, 0.22f};
    public static final float[] darkpurpleF = {0.528f, 0.118f, 0.811f};
    public static final float[] darkblueF = {0.102f, 0.205f, 0.6535f};

    /**
     * Float residue palette used by getResidueColor and the residueColors table. Some entries
     * carry alpha and some do not, so a residue lookup can return three or four floats.
     */
    public static final float[] mauveF = {0.63f, 0.488f, 0.7f};
    public static final float[] resred = {0.9f, 0.04f, 0.04f, 1.0f};
    public static final float[] resredbrown = {0.45f, 0.0f, 0.0f, 1.0f};
    public static final float[] resyellow = {0.9f, 0.9f, 0.3f, 1.0f};
    public static final float[] resdarkyellow = {0.72f, 0.63f, 0.26f, 1.0f};
    public static final float[] resorange = {1.0f, 0.58f, 0.1f, 1.0f};
    public static final float[] resdarkorange = {0.72f, 0.55f, 0.04f, 1.0f};
    public static final float[] reslightblue = {0.5f, 0.76f, 0.9f, 1.0f};
    public static final float[] resmidblue = {0.16f, 0.57f, 0.79f, 1.0f};
    public static final float[] resdarkblue = {0.1f, 0.06f, 0.55f, 1.0f};
    public static final float[] rescyan = {0.0f, 0.86f, 0.86f};
    public static final float[] resdarkcyan = {0.0f, 0.65f, 0.63f};
    public static final float[] respink = {0.7f, 0.35f, 0.7f};
    public static final float[] respaleblue = {0.5f, 0.5f, 0.82f, 1.0f};
    public static final float[] resflesh = {0.86f, 0.58f, 0.51f, 1.0f};
    public static final float[] resgreen = {0.06f, 0.51f, 0.2f, 1.0f};
    public static final float[] reslightgreen = {0.35f, 0.77f, 0.47f, 1.0f};
    public static final float[] resgraygreen = {0.25f, 0.44f, 0.22f, 1.0f};
    public static final float[] magentaF = {1.0f, 0.0f, 1.0f, 1.0f};
    public static final float[] setorcyanF = {0.0f, 1.0f, 1.0f, 1.0f};
    public static final float[] setorblueF = {0.23f, 0.23f, 1.0f, 1.0f};
    public static final float[] setorfleshF = {1.0f, 0.47f, 0.415f, 1.0f};
    public static final float[] setormagentaF = {1.0f, 0.16f, 1.0f, 1.0f};
    /**
     * Nucleotide float colors. Both getResidueColor(String) and residueColors entries 22..27
     * return these same array instances.
     */
    public static final float[] adenosine = {0.67f, 0.84f, 0.957f};
    public static final float[] cytosine = {0.24f, 0.588f, 0.835f};
    public static final float[] guanosine = {0.035f, 0.302f, 0.486f};
    public static final float[] thymidine = {0.455f, 0.427f, 0.55f};
    public static final float[] uridine = {0.086f, 0.478f, 0.663f};
    /**
     * Byte counterparts of the res* float colors, placed in residueColorsB at the same indices as
     * their float twins in residueColors.
     */
    public static final byte[] resredB = {114, 5, 5, 127};
    public static final byte[] resredbrownB = {57, 0, 0, 127};
    public static final byte[] resyellowB = {114, 114, 38, 127};
    public static final byte[] resdarkyellowB = {91, 80, 33, 127};
    public static final byte[] resorangeB = {127, 74, 13, 127};
    public static final byte[] resdarkorangeB = {91, 70, 5, 127};
    public static final byte[] reslightblueB = {63, 97, 114, 127};
    public static final byte[] resmidblueB = {20, 72, 100, 127};
    public static final byte[] resdarkblueB = {13, 7, 70, 127};
    public static final byte[] rescyanB = {0, 109, 109, 127};
    public static final byte[] resdarkcyanB = {0, 83, 80, 127};
    public static final byte[] respinkB = {89, 44, 89, 127};
    public static final byte[] respaleblueB = {63, 63, 104, 127};
    public static final byte[] resfleshB = {109, 74, 65, 127};
    public static final byte[] resgreenB = {8, 65, 25, 127};
    public static final byte[] reslightgreenB = {44, 98, 60, 127};
    public static final byte[] resgraygreenB = {32, 56, 28, 127};
    public static final byte[] magenta = {127, 0, 127, 127};
    public static final byte[] setorcyan = {0, 127, 127, 127};
    public static final byte[] setorblue = {30, 30, 127, 127};
    public static final byte[] setorflesh = {127, 60, 53, 127};
    public static final byte[] setormagenta = {127, 20, 127, 127};
    public static final byte[] adenosineB = {85, 107, 122, 127};
    public static final byte[] cytosineB = {30, 75, 106, 127};
    public static final byte[] guanosineB = {4, 38, 62, 127};
    public static final byte[] thymidineB = {58, 54, 70, 127};
    public static final byte[] uridineB = {11, 61, 84, 127};
    /**
     * Byte and float fallbacks returned when a residue index is outside 0..27 or a residue name is
     * not recognised in the default palette.
     */
    public static final byte[] unknownB = {1, 40, 63, 127};
    public static final float[] unknown = {0.008f, 0.314f, 0.494f};
    /**
     * Material defaults returned directly by the getOpenGLDefault* getters. Writing into them
     * changes the defaults for every later caller.
     */
    public static final float[] ambient = {0.2F, 0.2F, 0.2F, 1.0F};
    public static final float[] diffuse = {0.8F, 0.8F, 0.8F, 1.0F};
    public static final float[] specular = {0.0F, 0.0F, 0.0F, 1.0F};
    public static final float[] emission = {0.0F, 0.0F, 0.0F, 1.0F};

    /**
     * Parallel palettes: entry i of carbonColorsF and entry i of carbonColors name the same color
     * in float and byte form, so a change to one needs the matching change in the other.
     */
    public static final float[][] carbonColorsF = {lightgrayF, grayF, greenF, cyanF};
    public static final byte[][] carbonColors = {lightgray, gray, green, cyan};

    /**
     * Secondary-structure colors returned by getSecondaryTypeColor. The float variants below are
     * only paired with them by name; no method shown here returns them.
     */
    public static final byte[] helixColor = {127, 0, 0, 127};
    public static final float[] helixColorF = {1.0f, 0.0f, 0.0f, 1.0f};
    public static final byte[] sheetColor = {0, 127, 0, 127};
    public static final float[] sheetColorF = {0.0f, 1.0f, 0.0f, 1.0f};
    public static final byte[] turnColor = {0, 109, 109, 127};
    public static final float[] turnColorF = {0.0f, 0.858f, 0.858f, 1.0f};
    public static final byte[] coilColor = {127, 127, 127, 127};
    public static final float[] coilColorF = {1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * Per-element colors for the CPK lookups. The byte and float versions of each element are kept
     * side by side, and the byte value is roughly 127 times the float channel (for example 0.7f
     * pairs with 89).
     */
    public static final byte[] hColor = {127, 127, 127, 127};
    public static final float[] hColorF = {1.0f, 1.0f, 1.0f, 1.0f};
    public static final byte[] cColor = {89, 89, 89, 127};
    public static final float[] cColorF = {0.7f, 0.7f, 0.7f, 1.0f};
    public static final byte[] nColor = {0, 0, 127, 127};
    public static final float[] nColorF = {0.0f, 0.0f, 1.0f, 1.0f};
    public static final byte[] oColor = {127, 0, 0, 127};
    public static final float[] oColorF = {1.0f, 0.0f, 0.0f, 1.0f};
    public static final byte[] sColor = {127, 127, 0, 127};
    public static final float[] sColorF = {1.0f, 1.0f, 0.0f, 1.0f};
    public static final byte[] pColor = {127, 74, 13, 127};
    public static final float[] pColorF = {1.0f, 0.58f, 0.1f, 1.0f};
    public static final byte[] unknownAtom = {110, 22, 77, 127};
    public static final float[] unknownAtomF = {0.867f, 0.176f, 0.604f};
    public static final byte[] selected = {127, 38, 102, 127};
    public static final float[] selectedF = {1.0f, 0.3f, 0.8f};

    /**
     * Global mutable switch, read on every call of getResidueByteColor and getResidueColor(String)
     * but not of getResidueColor(int). Setting it reroutes those two lookups to the SETOR palettes
     * for all callers, and nothing here synchronises access to it.
     */
    public static boolean setorColors = false;

    /**
     * Builds "#rrggbb" from the red, green and blue channels and ignores alpha. Each channel is
     * zero-padded to two lowercase hex digits, so a color of (10, 255, 0) becomes "#0aff00".
     */
    public static String toHexString(Color c) {
        String ret = "#";
        // Integer.toHexString drops leading zeros, so any value below 16 needs an explicit "0" to
        // keep every channel two characters wide.
        if (c.getRed() < 16) {
            ret += "0";
        }
        ret += Integer.toHexString(c.getRed());
        if (c.getGreen() < 16) {
            ret += "0";
        }
        ret += Integer.toHexString(c.getGreen());
        if (c.getBlue() < 16) {
            ret += "0";
        }
        ret += Integer.toHexString(c.getBlue());
        return ret;
    }

    /**
     * Uses a fixed step of 0.4. For example, orangeF {1.0, 0.58, 0.1, 1.0} becomes {1.0, 0.98,
     * 0.5, 1.0}.
     */
    public static float[] brighter(float[] c) {
        return brighter(c, 0.4f);
    }
    
    /**
     * @param c float RGB[A] color, must be of length 3 or 4
     * @return a brighter color
     */
    public static float[] brighter(float[] c, float bf) {
        // Always returns a new four-element array and never changes c. Each RGB channel is raised
        // by bf and capped at 1.0, with no lower bound applied. Alpha is copied when c has four
        // entries and set to 1 otherwise.
        float nc[] = new float[4];
        nc[0] = (c[0] + bf > 1.0f) ? 1.0f : c[0] + bf;
        nc[1] = (c[1] + bf > 1.0f) ? 1.0f : c[1] + bf;
        nc[2] = (c[2] + bf > 1.0f) ? 1.0f : c[2] + bf;
        nc[3] = (c.length == 4) ? c[3] : 1f;
        return nc;
    }

    /**
     * @param c byte RGB[A] color, must be of length 3 or 4
     * @return a brighter color
     */
    public static byte[] brighter(byte[] c) {
        // Adds 50 to each RGB channel and caps it at 127. Because c[0] + 50 is computed as an int,
        // the sum cannot wrap before the comparison. For example, lightblue {63, 97, 114} gives
        // {113, 127, 127, 127}.
        byte nc[] = new byte[4];
        nc[0] = (c[0] + 50 > 127) ? (byte) 127 : (byte) (c[0] + 50);
        nc[1] = (c[1] + 50 > 127) ? (byte) 127 : (byte) (c[1] + 50);
        nc[2] = (c[2] + 50 > 127) ? (byte) 127 : (byte) (c[2] + 50);
        nc[3] = (c.length == 4) ? c[3] : 127;
        return nc;
    }

    /**
     * In-place variant that writes the brightened c2 into c1, which needs room for four entries.
     * Each channel of c2 is read before the same channel of c1 is written, so passing the same
     * array twice brightens it in place.
     */
    public static void brighter(byte[] c1, byte[] c2) {
        c1[0] = (c2[0] + 50 > 127) ? (byte) 127 : (byte) (c2[0] + 50);
        c1[1] = (c2[1] + 50 > 127) ? (byte) 127 : (byte) (c2[1] + 50);
        c1[2] = (c2[2] + 50 > 127) ? (byte) 127 : (byte) (c2[2] + 50);
        c1[3] = (c2.length == 4) ? c2[3] : 127;
    }

    /**
     * @param c byte RGB[A] color, must be of length 3 or 4
     * @return a brighter color
     */
    public static byte[] brighter(byte[] c, byte bf) {
        // Same capping as the fixed-step version, but the step is bf. The byte sum is widened to
        // int, so even 127 + 127 is capped to 127 instead of wrapping negative.
        byte nc[] = new byte[4];
        nc[0] = (c[0] + bf > 127) ? (byte) 127 : (byte) (c[0] + bf);
        nc[1] = (c[1] + bf > 127) ? (byte) 127 : (byte) (c[1] + bf);
        nc[2] = (c[2] + bf > 127) ? (byte) 127 : (byte) (c[2] + bf);
        nc[3] = (c.length == 4) ? c[3] : 127;
        return nc;
    }

    /**
     * Returns a new four-element array with each RGB channel lowered by 50 and floored at 0. For
     * example, orange {127, 74, 13} becomes {77, 24, 0, 127}. Alpha is copied, or set to 127 when
     * c has three entries.
     */
    public static byte[] darker(byte[] c) {
        byte nc[] = new byte[4];
        nc[0] = (c[0] - 50 < 0) ? (byte) 0 : (byte) (c[0] - 50);
        nc[1] = (c[1] - 50 < 0) ? (byte) 0 : (byte) (c[1] - 50);
        nc[2] = (c[2] - 50 < 0) ? (byte) 0 : (byte) (c[2] - 50);
        nc[3] = (c.length == 4) ? c[3] : 127;
        return nc;
    }

    /**
     * In-place counterpart of darker(byte[]): c1 receives the darkened c2 and must hold four
     * entries. Passing one array as both arguments works because each channel is read before it is
     * written.
     */
    public static void darker(byte[] c1, byte[] c2) {
        c1[0] = (c2[0] - 50 < 0) ? (byte) 0 : (byte) (c2[0] - 50);
        c1[1] = (c2[1] - 50 < 0) ? (byte) 0 : (byte) (c2[1] - 50);
        c1[2] = (c2[2] - 50 < 0) ? (byte) 0 : (byte) (c2[2] - 50);
        c1[3] = (c2.length == 4) ? c2[3] : 127;
    }

    /**
     * Compares only the three RGB channels, so two colors that differ only in alpha count as
     * equal. Both arrays need at least three entries.
     */
    public static boolean equals(byte[] c1, byte[] c2) {
        return c1[0] == c2[0] && c1[1] == c2[1] && c1[2] == c2[2];
    }

    /**
     * Check if a byte color is in the allowed range and if not change them.
     */
    public static void checkRange(byte[] c) {
        // Clamps each RGB entry in place, so negative channels become 0. Any alpha entry is left
        // untouched.
        c[0] = (c[0] < 0) ? 0 : (c[0] > 127) ? 127 : c[0];
        c[1] = (c[1] < 0) ? 0 : (c[1] > 127) ? 127 : c[1];
        c[2] = (c[2] < 0) ? 0 : (c[2] > 127) ? 127 : c[2];
    }

    /**
     * Check if a float color is in the allowed range and if not change them.
     */
    public static void checkRange(float[] c) {
        // Clamps each RGB channel into 0..1 in place. For example, {1.2, -0.1, 0.5} becomes {1.0,
        // 0.0, 0.5}. Alpha, if present, is not checked.
        c[0] = (c[0] < 0.0f) ? 0.0f : (c[0] > 1.0f) ? 1.0f : c[0];
        c[1] = (c[1] < 0.0f) ? 0.0f : (c[1] > 1.0f) ? 1.0f : c[1];
        c[2] = (c[2] < 0.0f) ? 0.0f : (c[2] > 1.0f) ? 1.0f : c[2];
    }

    //------------------------------------------OPENGL---------------------------
    public static float[] getOpenGLDefaultAmbient() {
        // This getter and the three below return the shared constant arrays themselves, so callers
        // must copy them before changing any value.
        return ambient;
    }

    public static float[] getOpenGLDefaultDiffuse() {
        return diffuse;
    }

    public static float[] getOpenGLDefaultEmission() {
        return emission;
    }

    public static float[] getOpenGLDefaultSpecular() {
        return specular;
    }

    public static float getOpenGLDefaultShininess() {
        return 0.0f;
    }
    //------------GETDEFAULTAMBIENT-----------------------
    //gray default ambient color

    public static float[] getDefaultAmbient() {
        // Returns the shared grayF array, which is the same instance used for alanine and several
        // CPK entries, so it must not be changed in place.
        return grayF;
    }
    //-----------GETDEFAULTSPECULAR-----------------------
    public static float[] getDefaultSpecular() {
        return whiteF;
    }

    //----------GETDEFAULTSHININESS--------------------------
    public static float getDefaultShininess() {
        return 100.0f;
    }
    //---------------------------------------------------------------------

    //-------------------------CPK COLORS---------------------------------
    //returns the cpk byte[4] color of an atom
    public static byte[] getCPKByteColor(int atomtype) {
        // Keyed by atomic number, as the element notes on the cases show. Any number not listed,
        // including 0 and negatives, falls to unknownAtom. Case 30 returns metalish, which has no
        // alpha entry.
        switch (atomtype) {
            case 1:
                return hColor;
            case 6:
                return cColor;
            case 7:
                return nColor;
            case 8:
                return oColor;
            case 15:
                return pColor;
            case 9:
                return lightblue;
            case 16:
                return sColor;
            case 11:
                return ochre; //NA
            case 12:
                return darkgreen; //MG
            case 53:
                return mauve; //I
            case 35:
                return brown; //Br
            case 17:
                return green; //CL
            case 19:
                return darkpurple; //K
            case 29:
                return darkblue; //Cu
            case 20:
                return greenishblue; //Ca
            case 26:
                return iron; //Fe
            case 30:
                return metalish; //Zn
            default:
                return unknownAtom;
        }
    }

    //returns the cpk float color of an atom
    public static float[] getCPKColor(int atomtype) {
        // Float version of the CPK lookup, keyed by the same atomic numbers. It does not mirror
        // the byte table in every case: fluorine maps to reslightblue, and calcium and zinc both
        // map to grayF. Unlisted numbers get unknownAtomF.
        switch (atomtype) {
            case 1:
                return hColorF;
            case 6:
                return cColorF;
            case 7:
                return nColorF;
            case 8:
                return oColorF;
            case 15:
                return pColorF;
            case 9:
                return reslightblue;
            case 16:
                return sColorF;
            case 11:
                return ochreF; //NA
            case 12:
                return darkgreenF; //MG
            case 53:
                return mauveF; //I
            case 35:
                return brownF; //Br
            case 17:
                return greenF; //CL
            case 19:
                return darkpurpleF; //K
            case 29:
                return darkblueF; //Cu
            case 20:
                return grayF; //Ca
            case 26:
                return ironF; //Fe
            case 30:
                return grayF; //Zn
            default:
                return unknownAtomF;
        }
    }

    //-------------------------------Structural Interface--------------------
    /*
     * returns the chain color byte[4] by chain number
     */
    
    public static byte[] getChainColor(int chainNo) {
    	// Chain numbers 0..20 each select a fixed byte color, and any other value, including
    	// negative numbers, gets pink. Both 4 and 11 return mauve, so those two chains share a
    	// color.
    	switch(chainNo) {
    		case 0: return white;
			case 1: return orange;
			case 2: return green;
			case 3: return lightblue;
			case 4: return mauve;
			case 5: return brown;
			case 6: return darkblue;
			case 7: return yellow;
			case 8: return gray;
			case 9: return ochre;
			case 10: return greenishblue;
			case 11: return mauve;
			case 12: return resredB;
			case 13: return darkpurple;
			case 14: return lightgray;
			case 15: return darkgreen;
			case 16: return resfleshB;
			case 17: return blue;
			case 18: return resgraygreenB;
			case 19: return resredbrownB;
			case 20: return resdarkorangeB;
			default: return pink;
    	}
    }
    
    /**
     * Index order must match the integer residue types used by getResidueColor. Entries 0..21
     * follow the same order as the amino-acid checks in getResidueColor(String), entries 22..27
     * are the bases A, C, G, I, T and U, and the unknown color follows at 28. Inserting or
     * reordering an entry shifts every later residue, and the same change has to be made in
     * residueColorsB and SETORResidueColors.
     */
    public static final float[][] residueColors = {
        grayF, resmidblue, rescyan, resred, resred,
        resyellow, resdarkcyan, resredbrown, resredbrown,
        lightgrayF,
        respaleblue, resgraygreen, reslightgreen,
        reslightblue, resdarkyellow, resdarkblue, resflesh,
        resorange, resdarkorange, respink, resgreen,
        whiteF, adenosine, cytosine, guanosine, blueF,
        thymidine, uridine, unknown};
    /**
     * Byte twin of residueColors. Index i here must describe the same residue as index i there,
     * because getResidueByteColor and getResidueColor(int) share the integer residue types.
     */
    public static final byte[][] residueColorsB = {
        gray, resmidblueB, rescyanB, resredB, resredB,
        resyellowB, resdarkcyanB, resredbrownB, resredbrownB,
        lightgray,
        respaleblueB, resgraygreenB, reslightgreenB,
        reslightblueB, resdarkyellowB, resdarkblueB, resfleshB,
        resorangeB, resdarkorangeB, respinkB, resgreenB,
        white, adenosineB, cytosineB, guanosineB, blue,
        thymidineB, uridineB, unknownB};

    /**
     * Alternative byte palette chosen by getResidueByteColor when setorColors is set. It is
     * indexed by the same integer residue types as residueColorsB and also holds 29 entries.
     */
    public static final byte[][] SETORResidueColors = {
        setorflesh, blue, setorcyan, red,
        white, yellow, setorcyan, red,
        white, white, setorblue, setorflesh,
        setorflesh, blue, yellow,
        setormagenta, setorflesh, setorcyan, setorcyan,
        setormagenta, setormagenta, setorflesh, red,
        blue, green, white, yellow, magenta, white};
    

    /**
     * Returns a float[3] or float[4] color by residue type.
     * <b>For single chars DNA - RNA</b>
     *
     * @param residue integer residue type.
     * The integer residueColors array is ordered according to the common name
     * series.
     * <b>For single chars DNA - RNA, the array is ordered ACGITU</b>
     *
     */
    
    public static float[] getResidueColor(int residue) {
        // Indices 0..27 are served from the table, and anything else returns unknown. The
        // setorColors flag is not consulted here, so this lookup always uses the default palette.
        if (residue >= 0 && residue <= 27) 
            return residueColors[residue];
        return unknown;
    }

    
    public static byte[] getResidueByteColor(int residue) {
        // When the flag is on, the SETOR table is used for every residue, and an out-of-range
        // index then yields white instead of unknownB.
        if (setorColors) 
            return getSETORResidueColor(residue);
        if (residue >= 0 && residue <= 27) 
            return residueColorsB[residue];
        return unknownB;
    }

    
    public static byte[] getSETORResidueColor(int residue) {
        // Indices outside 0..27 give white, which is the same color the table already uses for
        // several residues, so an out-of-range value cannot be told apart from those residues by
        // color.
        if (residue >= 0 && residue <= 27) 
            return SETORResidueColors[residue];
        return white;
    }

    /**
     * Returns a float[3] or float[4] color by residue type.
     * <b>For single chars DNA - RNA
     */
    
    public static float[] getResidueColor(String res) {
        // The SETOR branch returns float colors from getSETORResidueColor(String), whose fallback
        // for unknown names is whiteF instead of unknown.
        if (setorColors) 
            return getSETORResidueColor(res);
        // Matching is case-insensitive and tried in order, and a leading "+" gives the same color
        // as the plain base letter (for example "+g" returns guanosine). A null res throws
        // NullPointerException on the first equalsIgnoreCase call.
        if (res.equalsIgnoreCase("A")) 
            return adenosine;
        if (res.equalsIgnoreCase("+A")) 
            return adenosine;
        if (res.equalsIgnoreCase("C")) 
            return cytosine;
        if (res.equalsIgnoreCase("+C")) 
            return cytosine;
        if (res.equalsIgnoreCase("G")) 
            return guanosine;
        if (res.equalsIgnoreCase("+G")) 
            return guanosine;
        if (res.equalsIgnoreCase("T")) 
            return thymidine;
        if (res.equalsIgnoreCase("+T")) 
            return thymidine;
        if (res.equalsIgnoreCase("I")) 
            return blueF;
        if (res.equalsIgnoreCase("+I")) 
            return blueF;
        if (res.equalsIgnoreCase("U")) 
            return uridine;
        if (res.equalsIgnoreCase("+U")) 
            return uridine;
        //---------------------aminoacids-------------
        if (res.equalsIgnoreCase("ALA")) 
            return grayF;
        if (res.equalsIgnoreCase("ARG")) 
            return resmidblue;
        if (res.equalsIgnoreCase("ASN")) 
            return rescyan;
        if (res.equalsIgnoreCase("ASP")) 
            return resred;
        if (res.equalsIgnoreCase("ASX")) 
            return resred;
        //ASPARTATE or ASPARAGINE
        if (res.equalsIgnoreCase("CYS")) 
            return resyellow;
        if (res.equalsIgnoreCase("GLN")) 
            return resdarkcyan;
        if (res.equalsIgnoreCase("GLU")) 
            return resredbrown;
        if (res.equalsIgnoreCase("GLX")) 
            return resredbrown;
        //GLUTAMATE or GLUTAMINE
        if (res.equalsIgnoreCase("GLY")) 
            return lightgrayF;
        if (res.equalsIgnoreCase("HIS")) 
            return respaleblue;
        if (res.equalsIgnoreCase("ILE")) 
            return resgraygreen;
        if (res.equalsIgnoreCase("LEU")) 
            return reslightgreen;
        if (res.equalsIgnoreCase("LYS")) 
            return reslightblue;
        if (res.equalsIgnoreCase("MET")) 
            return resdarkyellow;
        if (res.equalsIgnoreCase("PHE")) 
            return resdarkblue;
        if (res.equalsIgnoreCase("PRO")) 
            return resflesh;
        if (res.equalsIgnoreCase("SER")) 
            return resorange;
        if (res.equalsIgnoreCase("THR")) 
            return resdarkorange;
        if (res.equalsIgnoreCase("TRP")) 
            return respink;
        if (res.equalsIgnoreCase("TYR")) 
            return resgreen;
        if (res.equalsIgnoreCase("VAL")) 
            return whiteF;
        // A name that matches nothing is reported on standard output unless it is "UNK", which is
        // expected and silently mapped to unknown. An input such as "xyz" prints a line and still
        // returns unknown.
        if (!res.equalsIgnoreCase("UNK")) {
            System.out.println("no color for residue: " + res);
        }
        return unknown;
    }

    
    /**
     * Same ordered, case-insensitive matching as getResidueColor(String), using the SETOR float
     * colors. This method does not check setorColors itself, so calling it directly always applies
     * this palette.
     */
    public static float[] getSETORResidueColor(String res) {
        //---------------------single char nucleic acids-------------
        if (res.equalsIgnoreCase("A")) 
            return redF;
        if (res.equalsIgnoreCase("+A")) 
            return redF;
        if (res.equalsIgnoreCase("C")) 
            return blueF;
        if (res.equalsIgnoreCase("+C")) 
            return blueF;
        if (res.equalsIgnoreCase("G")) 
            return greenF;
        if (res.equalsIgnoreCase("+G")) 
            return greenF;
        if (res.equalsIgnoreCase("T")) 
            return yellowF;
        if (res.equalsIgnoreCase("+T")) 
            return yellowF;
        if (res.equalsIgnoreCase("I")) 
            return whiteF;
        if (res.equalsIgnoreCase("+I")) 
            return whiteF; //inosine
        if (res.equalsIgnoreCase("U")) 
            return magentaF;
        if (res.equalsIgnoreCase("+U")) 
            return magentaF;
        //---------------------aminoacids-------------
        if (res.equalsIgnoreCase("ALA")) 
            return setorfleshF;
        if (res.equalsIgnoreCase("ARG")) 
            return blueF;
        if (res.equalsIgnoreCase("ASN")) 
            return setorcyanF;
        if (res.equalsIgnoreCase("ASP")) 
            return redF;
        if (res.equalsIgnoreCase("ASX")) 
            return whiteF;
        //ASPARTATE or ASPARAGINE
        if (res.equalsIgnoreCase("CYS")) 
            return yellowF;
        if (res.equalsIgnoreCase("GLN")) 
            return setorcyanF;
        if (res.equalsIgnoreCase("GLU")) 
            return redF;
        if (res.equalsIgnoreCase("GLX")) 
            return whiteF;
        //GLUTAMATE or GLUTAMINE
        if (res.equalsIgnoreCase("GLY")) 
            return whiteF;
        if (res.equalsIgnoreCase("HIS")) 
            return setorblueF;
        if (res.equalsIgnoreCase("ILE")) 
            return setorfleshF;
        if (res.equalsIgnoreCase("LEU")) 
            return setorfleshF;
        if (res.equalsIgnoreCase("LYS")) 
            return blueF;
        if (res.equalsIgnoreCase("MET")) 
            return yellowF;
        if (res.equalsIgnoreCase("PHE")) 
            return setormagentaF;
        if (res.equalsIgnoreCase("PRO")) 
            return setorfleshF;
        if (res.equalsIgnoreCase("SER")) 
            return setorcyanF;
        if (res.equalsIgnoreCase("THR")) 
            return setorcyanF;
        if (res.equalsIgnoreCase("TRP")) 
            return setormagentaF;
        if (res.equalsIgnoreCase("TYR")) 
            return setormagentaF;
        if (res.equalsIgnoreCase("VAL")) 
            return setorfleshF;
        // As in the default lookup, only unrecognised names other than "UNK" are printed; every
        // unmatched name returns whiteF.
        if (!res.equalsIgnoreCase("UNK")) {
            System.out.println("no color for residue: " + res);
        }
        return whiteF;
    }

    /*
     * returns the secondary structure color byte[4] by secondary type
     */
    public static byte[] getSecondaryTypeColor(int sstype) {
        // Codes 3 and 4 both give the sheet color, 2 gives helix and 1 gives turn. Every other
        // value, including 0 and negatives, is drawn with the coil color.
        switch (sstype) {
            case 2:
                return helixColor; //ALPHA
            case 3:
                return sheetColor; //EXTENDED
            case 1:
                return turnColor; //TURN
            case 4:
                return sheetColor; //EXTENDED
            default:
                return coilColor; //NONE
        }
    }

    /**
     * Returns the color for a Dreiding type
     * @param dreidingType the Dreiding atom type
     * @return float color
     */
    public static float[] dreidingTypeToColor(int dreidingType) {
        // The parameter is decremented once inside the first comparison, so every group test below
        // compares against the type minus one. If no group matches, the later increment restores
        // the original value before the 1024/512 checks and the final atom-number lookup.
        try {
            // Because || short-circuits only after its first operand, the decrement always runs
            // exactly once. For example, an input of 9 becomes 8 here, matches the C_R test and
            // returns the carbon CPK color.
            if (--dreidingType == 8 || //C_R
                    dreidingType == 7 || //C_3
                    dreidingType == 57 || //LI
                    dreidingType == 5 || //C_2
                    dreidingType == 41 || //C_AR
                    dreidingType == 40 || //C_B
                    dreidingType == 39) {
                return getCPKColor(6);
            }            //Nitrogens
            else if (dreidingType == 6 || dreidingType == 37) {
                return pinkF;
            } else if (dreidingType == 12 || //N_2
                    dreidingType == 11 || //N_R
                    dreidingType == 9 || //N_AR
                    dreidingType == 10) {//N_B
                return getCPKColor(7);
            } else if (dreidingType == 16 || //O_3
                    dreidingType == 15 || //O_3Z
                    dreidingType == 13 || //O_2
                    dreidingType == 14 || //O_2Z
                    dreidingType == 59) {//O_OH
                return getCPKColor(8);
            } else if (dreidingType == 21 || //S_3
                    dreidingType == 43) {//S_AR
                return getCPKColor(16);
            } else if (dreidingType == 22) {//CL
                return getCPKColor(17);
            } else if (dreidingType == 27) {//PI
                // These branches look up by atomic number: 35 yields the bromine color.
                return getCPKColor(35);
            } else if (dreidingType == 32) {//BR
                return getCPKColor(35);
            } else if (dreidingType == 17) {//F
                return getCPKColor(9);
            }
            // This increment is reached only when no group matched, and it undoes the earlier
            // decrement. An input of 1024 is first compared as 1023, matches nothing, and is back
            // to 1024 here, so it returns magentaF.
            if (++dreidingType == 1024) {
                return magentaF;
            } else if (dreidingType == 512) {
                return greenF;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback treats the restored value as an atomic number. For example, an input of 1
        // is tested as 0, matches no group, returns to 1 and yields hColorF.
        return getCPKColor(dreidingType);
    }

    /**
     * Returns pharmacophore color for the given pharmacophore type.
     */
    
    public static float[] pharmaTypeToColor(int pharmaType) {
        // Writes a trace line to standard error on every call, so calling this in a loop floods
        // stderr.
        System.err.println("pharmaTypeToColor");
        // A new NodeColor is created on every call, and its isSameType decides each of the tests
        // below.
        NodeColor nc = NodeColor.create(AlignmentProperties.ColoringScheme.PHARMACOPHORE);

        // The tests run in a fixed order and the first one that reports a match decides the color.
        // A type that matches several tests is therefore colored by the earliest.
        if (nc.isSameType(pharmaType, 4)) {
            return redF;
        } else if (nc.isSameType(pharmaType, 8)) {
            return pinkF;
        } else if (nc.isSameType(pharmaType, 1)) {
            return blueF;
        } else if (nc.isSameType(pharmaType, 256)) {
            return whiteF;
        } else if (nc.isSameType(pharmaType, 128)) {
            return greenF;
        } else if (nc.isSameType(pharmaType, 64)) {
            return cyanF;
        } else if (nc.isSameType(pharmaType, 32)) {
            return orangeF;
        } else if (nc.isSameType(pharmaType, 16)) {
            return grayF;
        } else if (pharmaType == 1024) {
            return magentaF;
        } else if (pharmaType == 512) {
            return greenF;
        }
        // No test matched, so callers receive null and must check for it before using the result.
        return null;
    }

    /**
     * Picks one of seven colors, wrapping indices past the end of the palette. For example, 9
     * becomes 2 and gives orangeF, and 14 becomes 0 and gives blueF. The index must be
     * non-negative.
     */
    public static float[] fallbackColoring(int i) {
        // This local array is rebuilt on every call, but its elements are the shared constants, so
        // the returned color is a shared array.
        final float[][] colors = {blueF, cyanF, orangeF, pinkF, redF,
            magentaF, greenF};
        // wrap the index around the palette
        while (i >= colors.length) {
            // Repeated subtraction acts as i modulo 7 for non-negative i and stops once i fits
            // inside the palette.
            i -= colors.length;
        }
        // Returns the shared constant array directly, so callers must not change it in place.
        return colors[i];
    }
}
