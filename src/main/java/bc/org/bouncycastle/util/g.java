/*
 * Holds static text helpers: a decoder that turns UTF-8-style byte sequences into a char array,
 * ASCII-only upper and lower casing, and a widening that maps each byte to the char with the same
 * unsigned value. A static initializer sets the field a once, at class load, from a system
 * property read under AccessController.doPrivileged. If that throws, it falls back first to a
 * formatted constant and then to a plain constant. None of the shown methods reads that field or
 * shares state with another.
 */
package bc.org.bouncycastle.util;

import java.security.AccessController;
import java.security.PrivilegedAction;

import ofv.r;

public final class g
{
    private static String a;
    static
    {

        try
        {
        	// The property read runs in a privileged block, so a security manager checks this
        	// class's permissions rather than its callers'. Any exception here goes to the
        	// fallback chain below.
        	a = (String) AccessController.doPrivileged(new PrivilegedAction()
            {
                @Override
				public Object run()
                {
                    return a();
                }

				public String a()
				{
					return System.getProperty(r.a(4937));
				}

            });

        }
        catch (Exception e)
        {
            try
            {
                // If formatting this constant throws too, the inner catch assigns a plain
                // constant, so a is assigned on every path out of the initializer.
                a = String.format(r.a(1782));
            }
            catch (Exception ee)
            {
                a = r.a(1783);
            }
        }
    }

    /**
     * Two passes over the same lead bytes: the first sizes the output and the second fills it. A
     * lead byte with high nibble 0xF takes four bytes, 0xE three, 0xC or 0xD two, and any other
     * byte one. The input must end on a complete sequence, otherwise the second pass indexes past
     * the array and throws ArrayIndexOutOfBoundsException.
     */
    public static String a(byte[] bytes)
    {
        int len = 0;
        int j = 0;
        int length = 0;
        // first pass counts the chars; a 4-byte sequence needs a surrogate pair
        while (j < bytes.length)
        {
        	length++;
        	byte c = bytes[j];
        	if ((c & 0xf0) == 0xf0)
        	{
        		length++;
        		j += 4;
        	}
        	else if ((c & 0xe0) == 0xe0)
        	{
        		j += 3;
        	}
        	else if ((c & 0xc0) == 0xc0)
        	{
        		j += 2;
        	}
        	else
        	{
        		j += 1;
        	}
        }

        // length equals the number of UTF-16 units the second pass writes, so the array is filled
        // exactly. For example, a three-byte sequence followed by a four-byte one counts 1 + 2 =
        // 3.
        char[] chars = new char[length];
        int i = 0;
        while (len < bytes.length)
        {
        	byte c = bytes[len];
        	char ch;
        	if ((c & 0xf0) == 0xf0)
        	{
        		// For example, F0 9F 98 80 gives 0x1F000 | 0x600 | 0 = 0x1F600, minus 0x10000 =
        		// 0xF600. The high unit 0xF600 >> 10 | 0xD800 = 0xD83D is written here, and the
        		// low unit 0x200 | 0xDC00 = 0xDE00 is stored after the branch.
        		int codePoint = (((c & 0x03) << 18) | ((bytes[len + 1] & 0x3f) << 12) | ((bytes[len + 2] & 0x3f) << 6) | (bytes[len + 3] & 0x3f)) - 0x10000;
        		ch = (char) ((codePoint & 0x3ff) | 0xdc00);
        		chars[i++] = (char) ((codePoint >> 10) | 0xd800);
        		len = len + 4;

        	}else
        	if ((c & 0xe0) == 0xe0)
        	{
        		// Three-byte case, e.g. E2 82 AC: (2 << 12) | (2 << 6) | 0x2C = 0x20AC.
        		ch = (char) (((c & 0x0f) << 12) | ((bytes[len + 1] & 0x3f) << 6) | (bytes[len + 2] & 0x3f));
        		len += 3;
        	}
        	else
        	{
        		if ((c & 0xd0) == 0xd0)
        		{
        			ch = (char) (((c & 0x1f) << 6) | (bytes[len + 1] & 0x3f));
        			len += 2;
        		}
        		else if ((c & 0xc0) == 0xc0)
        		{
        			// Two-byte case, e.g. C3 A9: (3 << 6) | 0x29 = 0xE9.
        			ch = (char) (((c & 0x1f) << 6) | (bytes[len + 1] & 0x3f));
        			len += 2;
        		}else {
        			// Any other byte, including a lone continuation byte such as 0x80, becomes the
        			// char with its unsigned value.
        			ch = (char) (c & 0xff);
        			len +=1;

        		}
        	}

        	chars[i++] = ch;
        }

        return new String(chars);
    }

    /**
     * Changes only ASCII a–z, whatever the default locale, and returns the same instance when no
     * char changed. A null s throws NullPointerException.
     */
    public static String a(
    		String s)
    {
        char[] chars = s.toCharArray();

        boolean changed = false;

        for (int i = 0; i != chars.length; i++)
        {
            char ch = chars[i];
            if ('a' <= ch && 'z' >= ch)
            {
                changed = true;
                chars[i] = (char)(ch - 'a' + 'A');
            }

        }

        return changed ? new String(chars) : s;
    }

    /**
     * Mirror of the uppercase method: only ASCII A–Z are lowered, and an unchanged input is
     * returned as is.
     */
    public static String b(
    		String s)
    {
        char[] chars = s.toCharArray();

        boolean changed = false;

        for (int i = 0; i != chars.length; i++)
        {
            char ch = chars[i];
            if ('A' <= ch && 'Z' >= ch)
            {
                changed = true;
                chars[i] = (char)(ch - 'A' + 'a');
            }

        }

        return changed ? new String(chars) : s;
    }

    public static String b(byte[] bytes){
    	return new String(c(bytes));
    }

    /**
     * Each byte becomes the char of its unsigned value (0xE9 becomes U+00E9), which is what
     * ISO-8859-1 decoding gives. b(byte[]) wraps this array in a String.
     */
    public static char[] c(byte[] bytes){
    	int len = bytes.length;
    	char[] c = new char[len];
    	for(int i = 0; i != len; i++){
    		c[i] = (char)(bytes[i] & 0xFF);
    	}
    	return c;
    }
}
