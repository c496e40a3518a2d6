/*
 * Converts strings to and from a Base64-like text. Each character is taken as one ISO-8859-1 byte,
 * and the bytes are padded with zeros to a multiple of three. The bytes are then cut into 6-bit
 * groups that index a 64-letter alphabet, and '=' marks record the padding. getChar extracts one
 * group for encode, the static decoder table maps letters back to group values for decode, and
 * main checks round trips on fixed and random strings.
 */
package de.tordelio.informatik.tams.elearning.applets;

import java.util.Random;

/** quick'n dirty base64-style string encoder/decoder:
  * just for the 'string scrambling' thriller.
  */
class StringScrambler {

	private static final char zero = 0;

	private final static String alphabet =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

	private final static byte[] decoder = new byte[256];

	public static char getChar(byte[] buffer, int bitindex) {
		// Groups start only at bit offsets 0, 2, 4 or 6 within a byte, since encode steps by 6.
		// For example, bit 6 takes the low 2 bits of byte 0 and the high 4 bits of byte 1, while
		// bit 12 is offset 4 in byte 1.
		final int bx = bitindex / 8;
		final int offset = bitindex % 8;
		int cx = 0;
		switch(offset) {
		case 0: // just use the first 6 bits
			cx = ((buffer[bx] & 0xFC) >>> 2);
			break;
		case 2: // just use the last 6 bits
			cx = (buffer[bx] & 0x3F);
			break;
		case 4: // begin with the last 4 bits, then add 2 from the next byte
			cx = ((buffer[bx] & 0x0F) << 2) + ((buffer[bx+1] & 0xC0) >>> 6);
			break;
		case 6: // begin with the last 2 bits, then add 4 from the next byte
			cx = ((buffer[bx] & 0x03) << 4) + ((buffer[bx+1] & 0xF0) >>> 4);
			break;
		default: throw new IllegalArgumentException("wrong index: "+bitindex);
		}
		return alphabet.charAt(cx);
	}

	static String encode(String s) {
		if (s == null) return null;
		if (s.equals("")) return "";

		byte[] buf = null;
		// N counts only the bits of the unpadded text. For "Hugo" that is 32 bits, giving groups
		// at bits 0 to 30, so six letters; the last of them reaches into the first zero byte.
		int N = s.length()*8;
		int pad = s.length() % 3;
		switch (pad) {
		case 0: break; // nothing to be padded
		case 1: // we need '=='
			s = s+zero+zero;
			break;
		case 2: // we need '='
			s = s+zero;
			break;
		}
		try {
			buf = s.getBytes("iso8859-1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer t = new StringBuffer();
		for (int i = 0; i < N; i += 6) {
			t.append(getChar(buf, i));
		}
		switch (pad) {
		case 0: break;
		// For "Hugo" the result has nine characters, and decode finds '=' at the second-to-last
		// position.
		case 1: t.append("== "); break;
		case 2: t.append("="); break;
		}
		return t.toString();
	}

	static String decode(String s) {
		if (s == null) return null;
		if (s.equals("")) return "";

		final int N = s.length();
		final byte[] buffer = new byte[N];
		for (int i = 0; i < N; ++i) {
			// A letter outside the alphabet, '=' included, maps to 0; a character code above 255
			// would index past the table and throw.
			buffer[i] = decoder[s.charAt(i)];
		}

		// Each letter carries 6 bits, so N letters give 3N/4 bytes, less the padding. Nine letters
		// for "Hugo" give 6, and minus 2 that leaves 4; twelve letters ending in a single '=' give
		// 9, minus 1.
		int M = 3*N/4;
		if (s.charAt(N-2) ==  '=') M -= 2;
		else if (s.charAt(N-1) == '=') M -= 1;

		StringBuffer t = new StringBuffer();
		for (int i = 0; i < M; ++i) {
			// Byte i starts at bit 8i, which falls at offset 0, 2 or 4 of a 6-bit letter. Byte 1
			// starts at bit 8, which is offset 2 in letter 1, so it takes that letter's low 4 bits
			// plus the top 4 bits of letter 2.
			int bit = 8*i;
			int bx = bit/6;
			int off = bit%6;
			int cx = 0;
			switch(off) {
			case 0:
				cx = (buffer[bx] & 0x3F) << 2;
				cx += (buffer[bx+1] & 0x30) >>> 4;
				break;
			case 2:
				cx = (buffer[bx] & 0x0F) << 4;
				cx += (buffer[bx+1] & 0x3C) >>> 2;
				break;
			case 4:
				cx = (buffer[bx] & 0x03) << 6;
				cx += buffer[bx+1] & 0x3F;
				break;
			default: throw new IllegalArgumentException("wrong index: "+bit);
			}
			t.append((char) cx);
		}
		return t.toString();
	}

	/** encode and decode the sample strings at a toplevel "main" call */
	private static String[] tests = {
		"Norman",
		"ABCDEFGabcdefg", // 14 *8 =112
		"0123456789",   //10
		"Tabaluga",     //8
		"",             //0
		"Hugo", // 4
		"StringScrambler.main( String[args] )",
		"äöüÄÖÜß",
		"f(x) = a&(b|c)^d",
		"g(x) = (a&b&~c) | (~a&~b&~c) | (~a&b)",
		"(x1 & x2 &x3) | (x1 & ~x2 & ~x3) | (~x1 & ~x2)",
	};

	static {
		int i;
		if (alphabet.length() != 65)
			System.out.println("-E- Internal: wrong alphabet length: "+alphabet.length());
		// Only the first 64 alphabet letters are entered, so '=' and every unlisted character
		// decode as 0.
		for (i = 0; i < 256; ++i) decoder[i] = 0;
		for (i = 0; i < 64; ++i) {
			decoder[alphabet.charAt(i)] = (byte) i;
		}
	}

	private static void runRandomTest() {
		String s, t, u;
		StringBuffer sb;

		Random generator = new Random();

		//--- generate a random string:
		int n = generator.nextInt(300); // fewer than 300 chars
		sb = new StringBuffer();
		for (int i = 0; i < n; ++i) {
		    // Codes 0 to 254 each fit in one ISO-8859-1 byte, so encode reads each character as
		    // exactly one byte.
		    char c = (char) (generator.nextInt (255) & 0xff);
			 sb.append(c);
		}
		s = sb.toString();
		t = encode(s);
		u = decode(t);
		if (!u.equals(s)) {
		    System.out.println("\nMismatch: s,u,t=");
			 System.out.println(s+"\n"+u+"\n"+t);
			 System.out.println(s.length()+" "+u.length()+" "+t.length());
			 for (int i = 0; i < s.length(); ++i) {
				  int cs = s.charAt(i);
				  int cu = u.charAt(i);
				  if (cs != cu) {
						System.out.println("index, cs,cu= "+i+" "+cs+" "+cu);
				  }
			 }
			 return;
		}
	}

	public static void main(String[] args) {
		String s, t, u;
		for (int i = 0; i < tests.length; ++i) {
			s = tests[i];
			t = encode(s);
			u = decode(t);
			System.out.println(s+"\n"+t+"\n"+u);
			System.out.println(u.equals(s));
			if (!u.equals(s)) {
				for (int j = 0; j < s.length(); ++j) {
					int cs = s.charAt(j);
					int cu = u.charAt(j);
					if (cs != cu)
						System.out.println("index, cs,cu= "+j+" "+cs+" "+cu);
				}
			}
			System.out.println();
		}

		//--- now we create some random tests
		final int N = 100000;
		System.out.println("Now running "+N+" random tests...");
		System.out.println("Only errors will be reported...");
		for (int i = 0; i < N; ++i)
			runRandomTest();
		System.out.println("OK.");
	}
}
