/*
 * Checks the string and colour helpers of McControl. Char buffers are filled with truncation and
 * end with a zero, bytes are decoded as GBK up to the first zero, and red, green and blue are
 * packed into one int.
 */
import org.junit.Test;

import java.nio.charset.Charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class McControlTest {
    @Test
    public void putStringTruncatesAndEndsWithZero() {
        char[] buf = new char[40];
        McControl.putString(buf, "x".repeat(50));
        assertEquals("x".repeat(39), new String(buf, 0, 39));
        assertEquals(0, buf[39]);
        McControl.putString(buf, null);
        assertEquals(0, buf[0]);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> McControl.putString(new char[0], "a"));
    }

    @Test
    public void getStringOfBytesStopsAtZeroAndDecodesGbk() {
        byte[] gbk = "中文\0junk".getBytes(Charset.forName("GBK"));
        assertEquals("中文", McControl.getString(gbk));
        assertEquals("", McControl.getString((byte[]) null));
    }

    @Test
    public void getStringOfCharsWithoutZeroIsTheWholeArray() {
        assertEquals("abc", McControl.getString(new char[]{'a', 'b', 'c'}));
        assertEquals("ab", McControl.getString(new char[]{'a', 'b', 0, 'c'}));
    }

    @Test
    public void getColorPacksBgrAndSpills() {
        // Red sits in the low byte and blue in the third, so 255,0,0 is 255 and 0,0,255 is
        // 0xFF0000. A red of 256 carries into the green byte, which gives 0x0100.
        assertEquals(255, McControl.getColor(255, 0, 0));
        assertEquals(16711680, McControl.getColor(0, 0, 255));
        assertEquals(0x0100, McControl.getColor(256, 0, 0));
    }
}
