/*
 * Exercises ImportKit.importData end to end, from an xlsx file and from CSV streams into annotated
 * classes, covering header matching, value conversion, Bean Validation, per-row callbacks and
 * failures. Staff declares two header rows, with grouped columns under 基本 and a single-level 备注
 * column. Person combines headers with @NotBlank and @Min(18). NoHeader has no Header annotation.
 * PEOPLE holds four data rows, of which the second has no name and the third is under age, so each
 * validation mode and callback sees known failures.
 */
package io.gitee.wsitm;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import io.gitee.wsitm.anno.Header;
import io.gitee.wsitm.exception.ClutterException;
import io.gitee.wsitm.imports.ImportError;
import io.gitee.wsitm.imports.ImportOption;
import io.gitee.wsitm.imports.ImportResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ImportKitTest {

    public static class Staff {
        @Header({"基本", "姓名"})
        private String name;
        /**
         * The label 女 in the cell is expected to import as the key 1.
         */
        @Header(value = {"基本", "性别"}, converterExp = "0=男,1=女")
        private Integer gender;
        /**
         * With percent = 2, the cell text "12.5%" is expected to become 0.125.
         */
        @Header(value = {"基本", "比例"}, percent = 2)
        private Double ratio;
        /**
         * The prefix and suffix are stripped so that "No.7号" yields 7.
         */
        @Header(value = {"基本", "编号"}, prefix = "No.", suffix = "号")
        private Integer code;
        @Header(value = {"基本", "生日"}, dateFormat = "yyyy/MM/dd")
        private LocalDate birthday;
        @Header(value = {"基本", "入职"})
        private Date joined;
        @Header("备注")
        private String remark;
    }

    public static class Person {
        @NotBlank
        @Header("姓名")
        private String name;
        @Min(18)
        @Header("年龄")
        private int age;
    }

    public static class NoHeader {
        private String name;
    }

    /**
     * Encodes the text with the given charset, so a test can check that the import decodes it with
     * a matching charset option.
     */
    private static InputStream csv(String text, Charset charset) {
        return new ByteArrayInputStream(text.getBytes(charset));
    }

    private static final String PEOPLE = "姓名,年龄\n张三,20\n,30\n李四,10\n王五,40\n";

    @Test
    void importsXlsxWithTwoHeaderRowsAndConversions(@TempDir File dir) {
        File file = new File(dir, "staff.xlsx");
        Date joined = DateUtil.parseDate("2021-03-04");
        // Closing the writer in try-with-resources writes the workbook to disk before importData
        // reads it.
        try (ExcelWriter writer = ExcelUtil.getWriter(file)) {
            // Six columns repeat 基本 on the top row and 备注 appears on both rows, matching the
            // two-level headers Staff declares.
            writer.writeRow(Arrays.asList("基本", "基本", "基本", "基本", "基本", "基本", "备注"));
            writer.writeRow(Arrays.asList("姓名", "性别", "比例", "编号", "生日", "入职", "备注"));
            writer.writeRow(Arrays.asList("张三", "女", "12.5%", "No.7号", "2020/01/02", joined, "你好"));
        }
        ImportResult<Staff> result = ImportKit.importData(file, Staff.class);
        assertTrue(result.isPass());
        Staff staff = result.getValidData().get(0);
        assertEquals("张三", staff.name);
        assertEquals(1, staff.gender);
        assertEquals(0.125, staff.ratio);
        assertEquals(7, staff.code);
        assertEquals(LocalDate.of(2020, 1, 2), staff.birthday);
        // The joined value is written as a real date cell, not as text, and must read back equal.
        assertEquals(joined, staff.joined);
        assertEquals("你好", staff.remark);
    }

    @Test
    void importsCsvStreamWithOtherDelimiterAndCharset() {
        // The semicolon delimiter and GBK charset match how the stream below is built; the type is
        // given as upper-case "CSV".
        ImportOption<Person> option = ImportOption.<Person>builder()
                .delimiter(';').charset(CharsetUtil.CHARSET_GBK).build();
        ImportResult<Person> result = ImportKit.importData(csv("姓名;年龄\n张三;20\n", CharsetUtil.CHARSET_GBK),
                "CSV", Person.class, option);
        assertEquals(1, result.getValidData().size());
        assertEquals("张三", result.getValidData().get(0).name);
        assertEquals(20, result.getValidData().get(0).age);
    }

    @Test
    void validationCollectsEveryInvalidRowOrStopsAtTheFirst() {
        // With the default option, every invalid row is collected.
        ImportResult<Person> all = ImportKit.importData(csv(PEOPLE, StandardCharsets.UTF_8), "csv", Person.class);
        assertFalse(all.isPass());
        // All four rows stay in the original data, while only 张三 and 王五 are valid. The header is
        // row 1, so the nameless line is row 3 and 李四 is row 4.
        assertEquals(4, all.getOriginalData().size());
        assertEquals(2, all.getValidData().size());
        List<ImportError<Person>> errors = all.getErrors();
        assertEquals(2, errors.size());
        assertEquals(3, errors.get(0).getRowNumber());
        assertEquals("row 3, field name: name must not be blank", errors.get(0).getMessage());
        // The failed row's object is still kept in the error, with its missing name left null.
        assertNull(errors.get(0).getData().name);
        assertEquals(4, errors.get(1).getRowNumber());
        assertEquals("row 4, field age: age must be greater than or equal to min", errors.get(1).getMessage());

        // allValidate(false) stops at the first invalid row: only 张三 and the nameless row are
        // read, giving 1 valid row and 1 error at row 3.
        ImportResult<Person> first = ImportKit.importData(csv(PEOPLE, StandardCharsets.UTF_8), "csv", Person.class,
                ImportOption.<Person>builder().allValidate(false).build());
        assertEquals(2, first.getOriginalData().size());
        assertEquals(1, first.getValidData().size());
        assertEquals(1, first.getErrors().size());
        assertEquals(3, first.getErrors().get(0).getRowNumber());
    }

    @Test
    void callbacksRunAroundValidation() {
        List<Integer> seen = new ArrayList<>();
        AtomicReference<ImportResult<Person>> finished = new AtomicReference<>();
        // onEach receives (row, object) and validator receives (object, row), in opposite order.
        ImportOption<Person> option = new ImportOption<Person>()
                .setOnEach((row, p) -> {
                    seen.add(row);
                    // onEach runs before validation, so filling the name here lets row 3 pass
                    // @NotBlank.
                    if (p.name == null) {
                        p.name = "无名";
                    }
                })
                .setValidator((p, row) -> {
                    if ("李四".equals(p.name)) {
                        throw new IllegalStateException("李四已存在");
                    }
                })
                .setOnFinish(finished::set);
        ImportResult<Person> result = ImportKit.importData(csv(PEOPLE, StandardCharsets.UTF_8), "csv",
                Person.class, option);
        // onEach sees every data row, the failing ones included.
        assertEquals(Arrays.asList(2, 3, 4, 5), seen);
        assertSame(result, finished.get());
        // The valid rows are 张三, 无名 and 王五, so index 1 is the renamed row.
        assertEquals(3, result.getValidData().size());
        assertEquals("无名", result.getValidData().get(1).name);
        // For the same row, the annotation message and the validator's exception message are
        // joined with "; ", and the latter is prefixed "row 4: ".
        assertEquals("row 4, field age: age must be greater than or equal to min; row 4: 李四已存在",
                result.getErrors().get(0).getMessage());
    }

    @Test
    void failuresAreClutterExceptions() {
        // A null stream is rejected with ClutterException.
        assertThrows(ClutterException.class, () -> ImportKit.importData((InputStream) null, Person.class));
        // An empty CSV has no rows to map, so a class without headers still passes.
        assertTrue(ImportKit.importData(csv("", StandardCharsets.UTF_8), "csv", NoHeader.class).isPass());
        // Once a data row exists, a class with no Header fields fails.
        assertThrows(ClutterException.class,
                () -> ImportKit.importData(csv("name\na\n", StandardCharsets.UTF_8), "csv", NoHeader.class));
        // "老" cannot become the int age, which aborts the whole import with this exception rather
        // than being recorded as a row error.
        ClutterException e = assertThrows(ClutterException.class,
                () -> ImportKit.importData(csv("姓名,年龄\n张三,老\n", StandardCharsets.UTF_8), "csv", Person.class));
        assertEquals("值转换错误: 老", e.getMessage());
    }
}
