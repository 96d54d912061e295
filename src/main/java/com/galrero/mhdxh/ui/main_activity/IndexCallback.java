/*
 * Callback interface whose single method receives a new index as an int.
 */
package com.galrero.mhdxh.ui.main_activity;

public abstract interface IndexCallback
{
  public abstract void onIndexChanged(int paramInt);
}
