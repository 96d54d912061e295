/* Stand-in for the native SSLEncrypt library, which cannot be had: empty, so that
   System.loadLibrary("SSLEncrypt") succeeds. The work is done by stubs/java/.../data/SSLEncrypt.java. */
