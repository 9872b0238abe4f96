/*
 * Sugar ORM record linking a thread id and a message id to a SIM index; init sets all three and
 * returns this for chaining.
 */
package com.project.materialmessaging.classes;

import com.orm.SugarRecord;

public class SimMessageMap extends SugarRecord {
    public long mThreadId;
    public long mMessageId;
    public int mSimIndex;

    public SimMessageMap init(long threadId, long id, int simIndex) {
        mThreadId = threadId;
        mMessageId = id;
        mSimIndex = simIndex;
        return this;
    }
}
