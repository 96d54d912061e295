/*
 * Tests IniFile against text written to the app's private files. Each test writes a file through
 * write(), loads it, then reads or changes values by section and key. The cases cover a byte-order
 * mark before the first header, CRLF line ends, blank lines, keys that share a prefix or repeat
 * across sections, and a missing section. They also cover setValue replacing a key and adding a
 * section or key that is not there yet.
 */
package com.galrero.market.tools;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IniFileTest {

    /**
     * MODE_PRIVATE replaces t.ini on each call, so one test never reads another test's text.
     */
    private IniFile write(String text) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = context.openFileOutput("t.ini", Context.MODE_PRIVATE)) {
            out.write(text.getBytes("UTF-8"));
        }
        IniFile ini = new IniFile();
        ini.load(context, "t.ini");
        return ini;
    }

    @Test
    public void readsSectionsKeysAndIntsFromCrLfText() throws Exception {
        IniFile ini = write("\uFEFF[addr]\r\nip1=127.0.0.1:7001\r\nip10=x\r\n\r\n[files]\r\ncount=3\r\nip1=other\r\n");
        assertEquals("127.0.0.1:7001", ini.getValue("addr", "ip1", "none"));
        assertEquals("x", ini.getValue("addr", "ip10", "none"));
        assertEquals("none", ini.getValue("addr", "count", "none"));
        assertEquals(3, ini.getInt("files", "count"));
        assertEquals("other", ini.getValue("files", "ip1", ""));
        assertEquals("dflt", ini.getValue("nosuch", "ip1", "dflt"));
    }

    @Test
    public void setValueReplacesAndAppends() throws Exception {
        IniFile ini = write("[a]\r\nk=1\r\n[b]\r\nk=2\r\n");
        ini.setValue("a", "k", "55");
        ini.setValue("c", "n", "7");
        assertEquals("55", ini.getValue("a", "k", ""));
        assertEquals("2", ini.getValue("b", "k", ""));
        assertEquals(7, ini.getInt("c", "n"));
    }

    @Test
    public void setValueFillsASectionWhoseHeaderIsTheLastLine() throws Exception {
        // The header is the last line, so both new keys have to be placed after it with nothing
        // following.
        IniFile ini = write("[a]\r\nk=1\r\n[files]\r\n");
        ini.setValue("files", "file1", "yhzl.ini");
        ini.setValue("files", "version1", "2");
        assertEquals("yhzl.ini", ini.getValue("files", "file1", ""));
        assertEquals("2", ini.getValue("files", "version1", ""));
    }
}
