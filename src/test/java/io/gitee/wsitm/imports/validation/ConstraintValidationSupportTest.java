/*
 * Tests ConstraintValidationSupport.validateByAnnotation, which takes a reflected field and a
 * candidate value and returns null when the value satisfies the field's constraint, or a message
 * otherwise. Bean carries one constrained field per case, and check looks the field up by name so
 * each assertion reads as field plus value. The expected message is the annotation's own message
 * when one is given; otherwise it is the field name followed by a fixed English text.
 */
package io.gitee.wsitm.imports.validation;

import io.gitee.wsitm.exception.ClutterException;

import org.junit.jupiter.api.Test;

import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Digits;
import javax.validation.constraints.Email;
import javax.validation.constraints.Future;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Past;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;
import java.math.BigDecimal;
import java.time.LocalDate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ConstraintValidationSupportTest {

    static class Bean {
        @NotBlank
        String plain;
        @NotBlank(message = "名字必填")
        String custom;
        @Size(min = 2, max = 3)
        Object size;
        @DecimalMin(value = "0", inclusive = false)
        BigDecimal positive;
        @Digits(integer = 3, fraction = 2)
        BigDecimal digits;
        @Pattern(regexp = "[a-z]+", flags = Pattern.Flag.CASE_INSENSITIVE)
        String letters;
        @Pattern(regexp = "[")
        String broken;
        @Email
        String email;
        @Past
        LocalDate past;
        @Future
        LocalDate future;
    }

    private static String check(String field, Object value) throws Exception {
        return ConstraintValidationSupport.validateByAnnotation(Bean.class.getDeclaredField(field), value);
    }

    @Test
    void messageIsCustomOrFieldNameWithDefaultText() throws Exception {
        // A value of only whitespace counts as blank.
        assertEquals("plain must not be blank", check("plain", " "));
        // The custom message replaces the default, and null fails @NotBlank.
        assertEquals("名字必填", check("custom", null));
        assertNull(check("custom", "张三"));
    }

    @Test
    void sizeAndNumberRules() throws Exception {
        // Null passes @Size.
        assertNull(check("size", null));
        assertNull(check("size", "ab"));
        assertEquals("size size out of range", check("size", "abcd"));
        // The Integer 12 is rejected although its text "12" has two characters, so @Size is not
        // applied to the number's string form.
        assertEquals("size size out of range", check("size", 12));
        // inclusive = false makes zero fail.
        assertEquals("positive must be greater than or equal to decimal min", check("positive", BigDecimal.ZERO));
        // A numeric string such as "0.01" is accepted as a number.
        assertNull(check("positive", "0.01"));
        // The sign is ignored when counting digits: 3 integer digits and 2 fraction digits fit
        // exactly.
        assertNull(check("digits", new BigDecimal("-123.45")));
        assertEquals("digits numeric value out of bounds", check("digits", 1234));
        // "1.234" has three fraction digits, one more than allowed.
        assertEquals("digits numeric value out of bounds", check("digits", "1.234"));
        // "1.500" passes, so trailing zeros are not counted as fraction digits.
        assertNull(check("digits", "1.500"));
    }

    @Test
    void textRules() throws Exception {
        // The CASE_INSENSITIVE flag lets "AbC" match [a-z]+.
        assertNull(check("letters", "AbC"));
        assertEquals("letters must match regular expression", check("letters", "ab1"));
        // A regexp that does not compile throws ClutterException instead of returning a message.
        assertThrows(ClutterException.class, () -> check("broken", "x"));
        assertNull(check("email", "a.b@example.com"));
        // The empty string passes @Email.
        assertNull(check("email", ""));
        assertEquals("email must be a well-formed email address", check("email", "a@b@c"));
    }

    @Test
    void timeRules() throws Exception {
        // The dates are computed from today so the tests stay valid over time; today itself is not
        // checked.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        assertNull(check("past", yesterday));
        assertEquals("past must be a past date", check("past", tomorrow));
        assertNull(check("future", tomorrow));
        assertEquals("future must be a future date", check("future", yesterday));
    }
}
