package ru.rensavio.player;

/**
 * Empty by design; removing it can stop Data Binding classes from being generated.
 */
public class DataBindingTriggerClass {
    // This class exists to trigger Data Binding class generation
}
