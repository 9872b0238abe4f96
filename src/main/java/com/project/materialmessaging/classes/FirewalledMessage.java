/*
 * Sugar ORM record holding a single message string, persisted through SugarRecord.
 */
package com.project.materialmessaging.classes;

import com.orm.SugarRecord;

public class FirewalledMessage extends SugarRecord{
    public String mFirewalledMessage;

    public FirewalledMessage(){}
}
