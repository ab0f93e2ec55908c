/*
 * Captures what DminActivity.main prints by swapping System.out for an in-memory stream, restored
 * in finally even if main throws, and checks the printed resources block line by line.
 */
package com.zalbezo.xuanyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DminActivityTest {
    @Test
    public void printsTheDimensBlock() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            DminActivity.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // \R splits on any line break, so the check holds for both \n and \r\n.
        List<String> lines = Arrays.asList(out.toString().split("\\R"));
        assertEquals("<resources>", lines.get(0));
        assertEquals("</resources>", lines.get(lines.size() - 1));
        // Two tag lines, plus one line per name from txt5 to txt250 (250-5+1 = 246) and from dim0
        // to dim1280 (1281). The sampled lines show each size is half its number, e.g. txt5 is
        // 2.5sp and dim1280 is 640.0dp.
        assertEquals(2 + 246 + 1281, lines.size());
        assertTrue(lines.contains("<dimen name=\"txt5\">2.5sp</dimen>"));
        assertTrue(lines.contains("<dimen name=\"txt250\">125.0sp</dimen>"));
        assertTrue(lines.contains("<dimen name=\"dim0\">0.0dp</dimen>"));
        assertTrue(lines.contains("<dimen name=\"dim4\">2.0dp</dimen>"));
        assertTrue(lines.contains("<dimen name=\"dim1280\">640.0dp</dimen>"));
    }
}
