package com.pelmelix.Gets.Entity;

/**
 * Element type of the (unused) school lists of the centre screens. It holds nothing yet.
 */
public class School {

}
