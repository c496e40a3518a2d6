package de.mitavel.tams;

import java.util.Random;

public class StringScrambler
{

  private static final char zero = '\u0000';

  private static final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
  private static final byte[] decoder = new byte[256];

  static
  {
    if (alphabet.length() != 65)
    {
      System.out.println("-E- Internal: wrong alphabet length: " + alphabet.length());
    }
    for (int i = 0; i < 256; ++i)
    {
      decoder[i] = 0;
    }
    for (int i = 0; i < 64; ++i)
    {
      decoder[alphabet.charAt( i )] = (byte) i;
    }

  }

  public static char getChar(byte[] bytes, int index)
  {
    int byteIndex = index / 8; // index at which byte?
    int bitOffset = index % 8; // index within the byte
    int i = 0;
    switch (bitOffset)
    {
      case 0: // read 6 bits from first byte
        i = (bytes[byteIndex] & 0xfc) >>> 2; // 1111 1100
        break;
      case 2: // read 6 bits from first byte
        i = bytes[byteIndex] & 0x3f;
        break;
      case 4: // read last 4 bits from first byte, first 2 bits from second byte
        i = ( (bytes[byteIndex] & 0x0f) << 2 ) + ( (bytes[byteIndex + 1] & 0xc0) >>> 6 );
        break;
      case 6: // read last 2 bits from first byte, first 4 bits from second byte
        i = ( (bytes[byteIndex] & 0x03) << 4 ) + ( (bytes[byteIndex + 1] & 0xf0) >>> 4 );
        break;
      default:
        throw new IllegalArgumentException("wrong index: " + index);
    }
    return alphabet.charAt( i );
  }

  // encode String s
  public static String encode(String s)
  {
    if (s == null)
    {
      return null;
    } // handle null String to avoid NullPointerException
    if (s.equals( "" ))
    {
      return "";
    } // handle empty String to avoid IndexOutOfBoundsException
    byte[] buffer = null;
    int i = s.length() * 8;
    int mod3 = s.length() % 3;
    // extend unencoded input String by extra chars
    switch (mod3)
    {
      case 1:
        s += zero + "" + zero;
        break; // "=="
      case 2:
        s += zero + "";
        break; // "="
    }
    try
    {
      buffer = s.getBytes( "iso8859-1" );
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    StringBuffer u = new StringBuffer();
    for (int m = 0; m < i; m += 6)
    {
      u.append( getChar( buffer, m ) );
    }

    // add the required padding characters
    switch (mod3)
    {
      case 1:
        u.append( "== " );
        break;
      case 2:
        u.append( "=" );
        break;
    }
    return u.toString();
  } // public static String encode(String s)


  // decode String s
  public static String decode(String s)
  {
    if (s == null)
      return null; // handle null String to avoid NullPointerException
    if (s.equals( "" ))
      return "";    // handle empty String to avoid IndexOutOfBoundsException
    int len = s.length();
    byte[] bytes = new byte[len];
    for (int i = 0; i < len; ++i)
      bytes[i] = decoder[s.charAt( i )];

    int u = (3 * len) / 4;
    if (s.charAt( len - 2 ) == '=')
      u -= 2;
    else if (s.charAt( len - 1 ) == '=')
      u -= 1;

    StringBuffer v = new StringBuffer();
    for (int i = 0; i < u; i++)
    {
      char ch = zero;
      int m = 8 * i;
      int byteIndex = m / 6;
      int bitOffset = m % 6;
      switch (bitOffset)
      {
        case 0:
          ch = (char) ( ( (bytes[byteIndex] & 0x3f) << 2 ) + ( (bytes[byteIndex + 1] & 0x30) >>> 4 ) );
          // 6 bit von erstem + 2 bit von zweitem Byte
          break;
        case 2:
          ch = (char) ( ( (bytes[byteIndex] & 0x0f) << 4 ) + ( (bytes[byteIndex + 1] & 0x3c) >>> 2 ) );
          // 4 bit von erstem + 4 bit von zweitem Byte
          break;
        case 4:
          ch = (char) ( ( (bytes[byteIndex] & 0x03) << 6 ) + ( bytes[byteIndex + 1] & 0x3f ) );
          // 2 bit von erstem + 6 bit von zweitem Byte
          break;
        default:
          throw new IllegalArgumentException( "wrong index: " + m );
      }
      v.append( ch );
    }
    return v.toString();
  } // public static String decode(String s)

  // //////////////////////////////////////////////////////////////////////
  // tests for roundtripping (encode/decode)
  // //////////////////////////////////////////////////////////////////////

  private static String[] tests = { "Bertram", "ABCDEFGabcdefg", "0123456789", "Tabaluga", "", "Hugo",
      "StringScrambler.main( String[args] )", "äöüÄÖÜß", "f(x) = a&(b|c)^d", "g(x) = (a&b&~c) | (~a&~b&~c) | (~a&b)",
      "(x1 & x2 &x3) | (x1 & ~x2 & ~x3) | (~x1 & ~x2)" };

  private static void runRandomTest()
  {
    Random random = new Random();
    int length = random.nextInt(300);
    StringBuffer s0 = new StringBuffer();
    for (int i=0;i<length;i++) {
      int j = random.nextInt(255)&0xff; // nur die unteren 8 Bits sind relevant, d.h. nur vom Typ char(int)
      s0.append((char)j);
    }
    String s = s0.toString();
    String t = encode(s);
    String u = decode(t);
    if (!u.equals(s)) {
      System.out.println("\nMismatch: s,u,t=");
      System.out.println(s + "\n" + u + "\n" + t);
      System.out.println(s.length() + " " + u.length() + " " + t.length());
      char cs, cu;
      for (int i=0;i<s.length();i++) {
        cs = s.charAt(i);
        cu = u.charAt(i);
        if (cs!=cu) {
          System.out.println("index, cs,cu= " + i + " " + (int)cs + " "+ (int)cu);
        }
      }
    }
  }

  // test driver
  public static void main(String[] args)
  {
    String s, t, u;
    char cs, cu;
    for (int i = 0; i < tests.length; i++)
    {
      s = tests[i];
      t = encode( s );
      u = decode( t );
      System.out.println( s + "\n" + t + "\n" + u );
      System.out.println( u.equals( s ) );
      if (!u.equals( s ))
      {
        for (int j = 0; j < s.length(); j++)
        {
          cs = s.charAt( j );
          cu = u.charAt( j );
          if (cs != cu)
          {
            System.out.println( "index, cs,cu= " + j + " " + (int) cs + " " + (int) cu );
          }
        }
      }
      System.out.println();
    }
    int cycles = 100000;
    System.out.println("Now running " + cycles + " random tests...");
    System.out.println("Only errors will be reported...");
    for (int j=0;j<cycles;j++) {
      runRandomTest();
    }
    System.out.println("OK.");
  }

} // public class
