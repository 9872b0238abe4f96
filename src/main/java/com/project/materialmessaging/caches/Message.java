package com.project.materialmessaging.caches;

import android.text.SpannableString;

public class Message {
    public MessageType type = MessageType.SMS;
    public int id;
    public SpannableString simName;
    public boolean lock;
    public Long date, dateSent;

    @Override
    public boolean equals(Object o) {
        // Assumes the other object is a Message; a different type throws ClassCastException
        // instead of returning false.
        Message message = (Message)o;

        return id == message.id;
    }

    public String getSmsMessage() {
        // Only valid when this instance is an SmsMessage; otherwise the cast throws.
        return ((SmsMessage)this).body;
    }
}
