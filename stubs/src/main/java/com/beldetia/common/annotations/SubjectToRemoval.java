// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package com.beldetia.common.annotations;

/**
 * SubjectToRemoval.
 */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface SubjectToRemoval {
    RemovalDate date();
}
