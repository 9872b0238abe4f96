/*
 * Contract for implementers that may take over back handling: shouldOverrideBack decides,
 * handleBackOverride acts.
 */
package com.project.materialmessaging.classes;

public interface BackOverride {
    boolean shouldOverrideBack();

    void handleBackOverride();
}
