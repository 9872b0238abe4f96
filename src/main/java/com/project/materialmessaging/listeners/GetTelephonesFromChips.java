package com.project.materialmessaging.listeners;

/**
 * Called on the main thread by ChipsManager.getTelephonesFromChips with the
 * recipients' numbers.
 */
public interface GetTelephonesFromChips {
    void onRecipientsReady(String[] telephones);
}
