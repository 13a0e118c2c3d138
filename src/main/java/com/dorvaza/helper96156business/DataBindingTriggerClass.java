/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorvaza.helper96156business;

public class DataBindingTriggerClass {
}
