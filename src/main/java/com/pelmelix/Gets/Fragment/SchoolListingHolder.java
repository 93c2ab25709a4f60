/*
 * Empty placeholder class with no fields or methods.
 */
package com.pelmelix.Gets.Fragment;

public class SchoolListingHolder {
}
