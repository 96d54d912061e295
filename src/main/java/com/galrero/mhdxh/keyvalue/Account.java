package com.galrero.mhdxh.keyvalue;

import java.util.ArrayList;

/**
 * A broker (券商) from trade_addr.ini: its name, id, account types and gateway addresses.
 */
public final class Account
{
    public String name = "";
    public String id = "";
    public ArrayList accountTypes = new ArrayList();
    public ArrayList serverAddrs = new ArrayList();
}
