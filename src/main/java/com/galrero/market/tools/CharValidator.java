/*
 * Rejects only the exact one-character strings "3", "5", "4" and "e", case-sensitively, and
 * accepts every other string.
 */
package com.galrero.market.tools;

public final class CharValidator
{
  public static boolean isValidChar(String c)
  {
    return (!c.equals(String.format("%c", new Object[] { Character.valueOf('3') }))) && (!c.equals(String.format("%c", new Object[] { Character.valueOf('5') }))) && (!c.equals(String.format("%c", new Object[] { Character.valueOf('4') }))) && (!c.equals(String.format("%c", new Object[] { Character.valueOf('e') })));
  }
}
