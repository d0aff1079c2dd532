package telritro;

/**
 * Scrambles the password table for "telritro.pfl", so the file does not show the passwords in
 * plain text. Each byte becomes one char, mixed with a repeating key and its position;
 * decode(encode(data)) gives back the same bytes.
 */
public class Encrypter
{
    private static final String KEY = "Telritro! frog, fly and eight neurons";

    static char[] encode(byte[] data)
    {
        char[] secureData = new char[data.length];
        for (int i = 0; i < data.length; i++)
            secureData[i] = (char)((data[i] & 0xFF) ^ key(i));
        return secureData;
    }

    static byte[] decode(char[] secureData)
    {
        byte[] data = new byte[secureData.length];
        for (int i = 0; i < secureData.length; i++)
            data[i] = (byte)(secureData[i] ^ key(i));
        return data;
    }

    // A 16-bit key char for position i, so equal bytes at different positions differ in the file.
    private static int key(int i)
    {
        return (KEY.charAt(i % KEY.length()) * 131 + i * 7) & 0xFFFF;
    }
}
