package com.galrero.mhdxh.data;

import java.util.ArrayList;

/**
 * A market category of the home grid and the market tabs (MbUserMarket.xml pbmarket).
 */
public class Category {
    public String id;
    public String name;
    public String normalImage;
    public String focusImage;
    public String url;
    public boolean fixed;
    public boolean isDefault;
    public boolean checked;
    public int flag;
    public int type;
    public int order;
    public ArrayList rules;
}
