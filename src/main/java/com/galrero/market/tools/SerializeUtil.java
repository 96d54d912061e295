/*
 * Converts objects to and from bytes with standard Java serialization, so obj and everything it
 * references must be Serializable or writeObject throws NotSerializableException.
 */
package com.galrero.market.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class SerializeUtil
{
  public static Object deserialize(byte[] bytes)
    throws IOException, ClassNotFoundException
  {
    ByteArrayInputStream in = null;
    ObjectInputStream sin = null;
    try
    {
       in = new ByteArrayInputStream(bytes);
      // The constructor reads the stream header at once, so bytes without a valid serialization
      // header fail here with an IOException.
      sin = new ObjectInputStream(in);
      return sin.readObject();
    } finally {
      if (in != null)
        in.close();
      if (sin != null)
        sin.close();
    }
  }

  public static byte[] serialize(Object obj) throws IOException {
    ByteArrayOutputStream out = null;
    ObjectOutputStream sout = null;
    try {
      out = new ByteArrayOutputStream();
      sout = new ObjectOutputStream(out);
      sout.writeObject(obj);
      // Flush moves buffered data into out before toByteArray copies it.
      sout.flush();
      return out.toByteArray();
    } finally {
      if (sout != null)
        sout.close();
      if (out != null)
        out.close();
    }
  }
}
