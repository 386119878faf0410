/*
 * Parses the R.java that aapt wrote under target/aapt-r and checks it field by field against the
 * compiled R class through reflection. A missing field or a differing value adds a problem line,
 * and the test fails with all problems joined.
 */
package com.jd.mutao;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Every resource aapt made from res/ has the id the committed R.java gives it (tools/gen_public_xml.py pins them). */
public class RConsistencyTest {
    @Test
    public void aaptIdsAreTheCommittedIds() throws Exception {
        // Block comments are stripped first, so declarations inside them are not parsed.
        String src = new String(Files.readAllBytes(Paths.get("target/aapt-r/R.java")), StandardCharsets.UTF_8)
                .replaceAll("(?s)/\\*.*?\\*/", "");
        // A class body runs up to the first newline followed by four spaces and '}', so the file
        // must close its inner classes at that indent.
        Matcher cls = Pattern.compile("public static final class (\\w+) \\{(.*?)\n    \\}", Pattern.DOTALL).matcher(src);
        List<String> problems = new ArrayList<>();
        int seen = 0;
        while (cls.find()) {
            Class<?> inner = Class.forName(R.class.getName() + "$" + cls.group(1));
            Matcher f = Pattern.compile("public static final int(\\[\\])? (\\w+)\\s*=\\s*\\{?([^;}]*)\\}?;").matcher(cls.group(2));
            while (f.find()) {
                seen++;
                Field field;
                try {
                    field = inner.getField(f.group(2));
                } catch (NoSuchFieldException e) {
                    problems.add("not in R.java: " + cls.group(1) + "." + f.group(2));
                    continue;
                }
                Object v = field.get(null);
                String committed = v instanceof int[] ? Arrays.toString((int[]) v) : String.valueOf(v);
                List<Integer> values = new ArrayList<>();
                // Integer.decode accepts hex as well as decimal; for example, 0x7f010000 decodes
                // to 2130771968.
                for (String p : f.group(3).trim().split("\\s*,\\s*")) values.add(Integer.decode(p.trim()));
                // Arrays are compared by their printed form, since List.toString and
                // Arrays.toString both give "[1, 2]"; a scalar uses its single value.
                String aapt = f.group(1) != null ? values.toString() : String.valueOf(values.get(0));
                if (!aapt.equals(committed)) problems.add(cls.group(1) + "." + f.group(2) + " aapt=" + aapt + " R.java=" + committed);
            }
        }
        // This stops a parse that finds nothing from passing with an empty problem list.
        assertTrue("nothing read from aapt's R.java", seen > 0);
        assertTrue(String.join("\n", problems), problems.isEmpty());
    }
}
