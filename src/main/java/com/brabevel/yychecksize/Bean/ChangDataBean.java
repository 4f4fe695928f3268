package com.brabevel.yychecksize.Bean;

/**
 * Event posted when records change; SizeFragment reloads its list.
 */
public class ChangDataBean {
    /**
     * Fixed at construction, so the event cannot change after it is posted.
     */
    private final boolean change;

    public ChangDataBean(boolean change) {
        this.change = change;
    }
}
