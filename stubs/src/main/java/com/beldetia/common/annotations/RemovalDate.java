// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package com.beldetia.common.annotations;

/**
 * RemovalDate.
 */
public enum RemovalDate {
    JUL_01_2025;
}
