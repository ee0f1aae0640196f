package com.example.classes;

/**
 * Pairs an ElementInfo with an optional BuildInfo in public, mutable fields.
 */
public class ElementBuildInfo {

    public ElementInfo Element;
    public BuildInfo Build;

    public ElementBuildInfo(ElementInfo element, BuildInfo build) {
        this.Element = element;
        this.Build = build;
    }

    /**
     * Build stays null when only an element is given.
     */
    public ElementBuildInfo(ElementInfo element) {
        this.Element = element;
    }
}
