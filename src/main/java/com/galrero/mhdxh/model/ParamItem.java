package com.galrero.mhdxh.model;

/**
 * One editable indicator parameter: its label, value and unit.
 */
public class ParamItem {
	public String label;
	public String value;
	public String unit;
}
