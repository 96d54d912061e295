package com.galrero.mhdxh.model;

/**
 * A news category: its code and the name shown in the category strip.
 */
public class InstrumentInfo {
	public String code;
	public String name;
}
