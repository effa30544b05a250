package com.galledex.kegeler.network.control;

/**
 * One controller request, named by its action.
 */
public class Command {
    public Action action;

    public Command(Action action) {
        this.action = action;
    }
}
