/*
 * An empty class with no fields or methods.
 */
package com.draviria.HealthyChildrenOrganisation;

public class CustomClass {
}
