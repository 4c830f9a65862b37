/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.galnodor;

public class DataBindingTriggerClass {

}
