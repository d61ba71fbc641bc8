// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.license;

/**
 * Marks a class that uses licensed features and checks the licence itself.
 */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface HasSpecialLicenseRule {
}
