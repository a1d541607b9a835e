/*
 * Stages a send task can report, from start through progress to finish, cancel or error.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.model;

import java.io.Serializable;

public enum TransferState implements Serializable {

    SendingBegin,

    PercentChange,

    Finish,

    Cancel,

    AllFinish,

    Error;

}
