/*
 * Scans src/main/res and checks that every declared resource resolves through
 * Resources.getIdentifier to the same int that the matching R field holds. Values files are
 * searched with a regex for named entries. Every other file is a resource of its directory's type,
 * and each @+id in it adds an id. The paths are relative, so the test must run with the module
 * directory as working directory.
 */
package com.renraro.seed.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every resource the project ships has the id that the committed R.java gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdTest {
    /**
     * Group 1 is the element kind, group 2 an item's type attribute, group 3 the name; dotted
     * names map to R fields with underscores.
     */
    private static final Pattern VALUE = Pattern.compile(
            "<(string|color|dimen|style|string-array|integer-array|attr|item type=\"(\\w+)\")\\s+name=\"([\\w.]+)\"");
    private static final Pattern ID = Pattern.compile("@\\+id/(\\w+)");

    @Test
    public void everyShippedResourceHasItsRJavaId() throws Exception {
        List<String[]> shipped = new ArrayList<>();
        for (File dir : new File("src/main/res").listFiles()) {
            // Qualifiers after the dash are dropped, so drawable-hdpi counts as drawable.
            String type = dir.getName().split("-")[0];
            for (File file : dir.listFiles()) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (type.equals("values")) {
                    if (file.getName().equals("public.xml")) continue;
                    Matcher m = VALUE.matcher(text);
                    while (m.find()) {
                        // string-array and integer-array both become array, as R has only R.array;
                        // an item keeps its own type, so item type="id" gives an id.
                        String kind = m.group(2) != null ? m.group(2) : m.group(1).replaceAll(".*-array", "array");
                        shipped.add(new String[]{kind, m.group(3).replace('.', '_')});
                    }
                } else {
                    shipped.add(new String[]{type, file.getName().replaceAll("\\..*", "")});
                    Matcher m = ID.matcher(text);
                    while (m.find()) shipped.add(new String[]{"id", m.group(1)});
                }
            }
        }
        // Guards against an empty scan, such as one from a wrong working directory, which would
        // let the loop below pass trivially.
        assertTrue(shipped.size() > 100);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (String[] r : shipped) {
            // Reads the nested class R$kind by reflection; a resource without such a field fails
            // with an exception instead of an assertion.
            int expected = Class.forName("com.renraro.seed.diary.R$" + r[0]).getField(r[1]).getInt(null);
            assertEquals(r[0] + "/" + r[1], expected, res.getIdentifier(r[1], r[0], "com.renraro.seed.diary"));
        }
    }
}
