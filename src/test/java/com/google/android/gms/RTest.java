/*
 * Checks the generated R class by reflection. One test walks each nested class except R.styleable
 * and requires each id to start with byte 0x7f, to carry its class's majority type byte, to be
 * held by no other field, and to use a type byte no other class uses. The other test requires each
 * styleable int array to be strictly ascending. It also requires each styleable index field to be
 * unique within the array whose name is its longest prefix, to lie within that array, and to
 * select either a platform attribute or the matching R.attr id.
 */
package com.google.android.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RTest
{
    @Test
    public void everyResourceIdIsUniqueAndOfItsClassType() throws Exception {
        // Records the first class seen with each type byte, so a second class using that byte
        // fails the check below.
        final Map<Integer, String> classOfType = new HashMap<>();
        // A put for an id that is already present returns the earlier field's name, which reports
        // the duplicate.
        final Map<Integer, String> fieldOfId = new HashMap<>();
        for (final Class<?> type : R.class.getDeclaredClasses()) {
            // R.styleable holds int arrays and array indexes rather than ids, so the second test
            // checks it instead.
            if (type == R.styleable.class) {
                continue;
            }
            // A majority is used so that one stray id is reported as wrong against its class's
            // byte instead of defining that byte.
            final int typeByte = mostCommonTypeByte(type);
            for (final Field field : type.getDeclaredFields()) {
                final String name = "R." + type.getSimpleName() + "." + field.getName();
                final int id = field.getInt(null);
                assertEquals(name + " = 0x" + Integer.toHexString(id) + " is not of the form 0x7fTTEEEE", 0x7f, id >>> 24);
                // For example, 0x7f0b0012 >>> 16 gives 0x7f0b, and masking with 0xff leaves the
                // type byte 0x0b.
                assertEquals(name + " = 0x" + Integer.toHexString(id) + " has another type byte than its class", typeByte, (id >>> 16) & 0xff);
                final String other = fieldOfId.put(id, name);
                assertNull(name + " has the same id as " + other, other);
                final String owner = classOfType.putIfAbsent(typeByte, type.getSimpleName());
                assertTrue(name + " has the type byte of R." + owner, owner == null || owner.equals(type.getSimpleName()));
            }
        }
    }

    @Test
    public void everyStyleableIndexPointsAtItsAttribute() throws Exception {
        final Map<String, int[]> arrays = new HashMap<>();
        for (final Field field : R.styleable.class.getDeclaredFields()) {
            if (field.getType() == int[].class) {
                final int[] ids = (int[]) field.get(null);
                // Starting at 1 lets empty and one-element arrays pass; the strict comparison also
                // rejects equal neighbours.
                for (int i = 1; i < ids.length; ++i) {
                    assertTrue("R.styleable." + field.getName() + " is not in ascending order at " + i, ids[i - 1] < ids[i]);
                }
                arrays.put(field.getName(), ids);
            }
        }
        final Map<String, String> fieldOfIndex = new HashMap<>();
        for (final Field field : R.styleable.class.getDeclaredFields()) {
            if (field.getType() != int.class) {
                continue;
            }
            final String name = "R.styleable." + field.getName();
            String array = null;
            // The longest matching prefix wins: for arrays A and A_B, the field A_B_c belongs to
            // A_B, not A.
            for (final String candidate : arrays.keySet()) {
                if (field.getName().startsWith(candidate + "_") && (array == null || candidate.length() > array.length())) {
                    array = candidate;
                }
            }
            assertNotNull(name + " belongs to no array", array);
            final int[] ids = arrays.get(array);
            final int index = field.getInt(null);
            assertTrue(name + " = " + index + " is outside R.styleable." + array, index >= 0 && index < ids.length);
            // The key joins array name and index, so two fields are duplicates only if they select
            // the same slot of the same array.
            final String other = fieldOfIndex.put(array + "[" + index + "]", name);
            assertNull(name + " has the same index as " + other, other);
            // Strips the array name and its underscore, so CircleImageView_civ_border_width gives
            // civ_border_width.
            final String attribute = field.getName().substring(array.length() + 1);
            if (attribute.startsWith("android_")) {
                // Platform attribute ids are absent from R.attr, so only their upper 16 bits are
                // compared.
                assertEquals(name + " does not point at a platform attribute", 0x0101, ids[index] >>> 16);
            }
            else {
                // getField throws, failing the test, when R.attr has no field with the attribute's
                // name.
                assertEquals(name + " does not point at R.attr." + attribute, R.attr.class.getField(attribute).getInt(null), ids[index]);
            }
        }
    }

    /**
     * Counts how many fields of the class carry each type byte; a tie keeps the byte that reached
     * the count first, because the comparison is strict. A class with no fields gives -1, but then
     * no field is checked against it.
     */
    private static int mostCommonTypeByte(final Class<?> type) throws IllegalAccessException {
        final Map<Integer, Integer> counts = new HashMap<>();
        int best = -1;
        for (final Field field : type.getDeclaredFields()) {
            final int typeByte = (field.getInt(null) >>> 16) & 0xff;
            counts.merge(typeByte, 1, Integer::sum);
            if (best < 0 || counts.get(typeByte) > counts.get(best)) {
                best = typeByte;
            }
        }
        return best;
    }
}
