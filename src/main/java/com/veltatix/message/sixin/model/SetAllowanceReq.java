/*
 * Request carrying the chosen allowance option; the constructor presets the
 * setMessageAllowanceOption command.
 */
package com.veltatix.message.sixin.model;

import com.veltatix.baselibrary.core.httpmodel.PublicReq;

public class SetAllowanceReq extends PublicReq {
    public int option;

    public SetAllowanceReq() {
        super();
        command = "setMessageAllowanceOption";
    }
}
