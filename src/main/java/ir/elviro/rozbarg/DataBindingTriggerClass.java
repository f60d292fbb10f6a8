/*
 * Declares an empty public class with no members beyond the default constructor.
 */
package ir.elviro.rozbarg;

public class DataBindingTriggerClass {
}
