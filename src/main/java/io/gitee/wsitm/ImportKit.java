/*
 * Reads an Excel workbook or a CSV stream into rows of cell values, turns each row below the
 * header into a new instance of a class whose fields carry @Header, and validates each instance.
 * The field metadata sets the header path, prefix and suffix stripping, label-to-key conversion,
 * percent handling and date format. doImport maps header names to column indexes, converts each
 * cell through parseFieldValue, calls onEach, then runs annotation and custom validation. Rows
 * that fail validation become ImportError entries, and the first one stops the loop unless
 * allValidate is set.
 */
package io.gitee.wsitm;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.text.csv.CsvData;
import cn.hutool.core.text.csv.CsvReadConfig;
import cn.hutool.core.text.csv.CsvReader;
import cn.hutool.core.text.csv.CsvRow;
import cn.hutool.core.text.csv.CsvUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;

import io.gitee.wsitm.anno.Header;
import io.gitee.wsitm.exception.ClutterException;
import io.gitee.wsitm.imports.ImportError;
import io.gitee.wsitm.imports.ImportFieldMeta;
import io.gitee.wsitm.imports.ImportMeta;
import io.gitee.wsitm.imports.ImportOption;
import io.gitee.wsitm.imports.ImportResult;
import io.gitee.wsitm.imports.validation.ConstraintValidationSupport;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class ImportKit {

    public static <T> ImportResult<T> importData(File file, Class<T> clazz) {
        return importData(file, clazz, new ImportOption<>());
    }

    /**
     * The stream opened here is not closed locally; the four-argument overload closes it in its
     * finally block.
     */
    public static <T> ImportResult<T> importData(File file, Class<T> clazz, ImportOption<T> option) {
        InputStream inputStream = FileUtil.getInputStream(file);
        String extName = FileUtil.extName(file.getName()).toLowerCase(Locale.ROOT);
        return importData(inputStream, extName, clazz, option);
    }

    /**
     * With no extension given, the stream is read as a workbook.
     */
    public static <T> ImportResult<T> importData(InputStream inputStream, Class<T> clazz) {
        return importData(inputStream, "xlsx", clazz, new ImportOption<>());
    }

    public static <T> ImportResult<T> importData(InputStream inputStream, Class<T> clazz, ImportOption<T> option) {
        return importData(inputStream, "xlsx", clazz, option);
    }

    public static <T> ImportResult<T> importData(InputStream inputStream, String extName, Class<T> clazz) {
        return importData(inputStream, extName, clazz, new ImportOption<>());
    }

    /**
     * The input stream is closed whether the import succeeds or fails, but only after both null
     * checks pass.
     */
    public static <T> ImportResult<T> importData(InputStream inputStream, String extName, Class<T> clazz, ImportOption<T> option) {
        if (inputStream == null) {
            throw new ClutterException("inputStream 不能为空");
        }
        if (clazz == null) {
            throw new ClutterException("clazz 不能为空");
        }
        if (StrUtil.isNotEmpty(extName)) {
            extName = extName.toLowerCase();
        }
        // A null option is replaced by a default ImportOption, so later calls never have to
        // null-check it.
        ImportOption<T> importOption = ObjectUtil.defaultIfNull(option, new ImportOption<T>());
        try {
            // Only the exact value "csv" selects the CSV reader. Any other value, including null
            // or empty, goes to the Excel reader.
            List<List<Object>> rows = "csv".equals(extName)
                    ? readCsvRows(inputStream, importOption)
                    : readExcelRows(inputStream);
            ImportResult<T> result = doImport(rows, clazz, importOption);
            // onFinish runs before return and inside the try, so an exception it throws also goes
            // through the wrapping below.
            if (importOption.getOnFinish() != null) {
                importOption.getOnFinish().accept(result);
            }
            return result;
        } catch (Exception e) {
            // A ClutterException is rethrown unchanged so its message, such as a conversion or CSV
            // error, reaches the caller; any other exception is wrapped.
            throw e instanceof ClutterException ? (ClutterException) e : new ClutterException("import error", e);
        } finally {
            IoUtil.close(inputStream);
        }
    }

    private static List<List<Object>> readExcelRows(InputStream inputStream) {
        try (ExcelReader reader = ExcelUtil.getReader(inputStream)) {
            // This must be set before read(). Because empty rows are dropped, the row numbers
            // reported later count only the rows that were kept.
            reader.setIgnoreEmptyRow(true);
            return reader.read();
        }
    }

    private static List<List<Object>> readCsvRows(InputStream inputStream, ImportOption<?> option) {
        CsvReadConfig config = CsvReadConfig.defaultConfig()
                .setContainsHeader(false) // 自己处理表头
                .setSkipEmptyRows(true) // 跳过空行
                .setTrimField(true); // 去除字段两端空格
        config.setFieldSeparator(option.getDelimiter());
        List<List<Object>> rows = new ArrayList<>();
        try (InputStreamReader streamReader = new InputStreamReader(inputStream, option.getCharset())) {
            CsvReader csvReader = CsvUtil.getReader(config);
            CsvData csvData = csvReader.read(streamReader);
            if (csvData != null && CollUtil.isNotEmpty(csvData.getRows())) {
                for (CsvRow csvRow : csvData.getRows()) {
                    // Each row is copied into a List<Object> so CSV and Excel input give doImport
                    // the same shape.
                    rows.add(new ArrayList<>(csvRow.getRawList()));
                }
            }
            return rows;
        } catch (Exception e) {
            throw new ClutterException("读取CSV错误", e);
        }
    }

    private static <T> ImportResult<T> doImport(List<List<Object>> rows, Class<T> clazz, ImportOption<T> option) {
        List<T> originalData = new ArrayList<>();
        List<T> validData = new ArrayList<>();
        List<ImportError<T>> errors = new ArrayList<>();
        // Empty input counts as a successful import with empty lists.
        if (CollUtil.isEmpty(rows)) {
            return new ImportResult<>(originalData, validData, true, errors);
        }
        ImportMeta importMeta = parseImportMeta(clazz);
        if (CollUtil.isEmpty(importMeta.getFields())) {
            throw new ClutterException("解析字段为空，请检查@Header注释");
        }
        // headerRow is 1-based. For example, a header depth of 2 with only one row read gives an
        // empty successful result.
        if (rows.size() < importMeta.getHeaderRow()) {
            return new ImportResult<>(originalData, validData, true, errors);
        }
        // Only the last header row is matched against field names. With depth 2, this is
        // rows.get(1).
        List<Object> headerValues = rows.get(importMeta.getHeaderRow() - 1);
        Map<String, Integer> headerIndexMap = buildHeaderIndexMap(headerValues);
        // Data starts right after the header. i is a 0-based list index, so rowNumber = i + 1.
        for (int i = importMeta.getHeaderRow(); i < rows.size(); i++) {
            List<Object> row = rows.get(i);
            if (isEmptyRow(row)) {
                continue;
            }
            T data = ReflectUtil.newInstanceIfPossible(clazz);
            for (ImportFieldMeta meta : importMeta.getFields()) {
                String headerName = meta.getHeaderName(importMeta.getHeaderRow());
                Integer columnIndex = headerIndexMap.get(headerName);
                // A missing or out-of-range column is skipped, so the field keeps the value the
                // new instance was created with. A short row therefore leaves its trailing fields
                // unset.
                if (columnIndex == null || columnIndex < 0 || columnIndex >= row.size()) {
                    continue;
                }
                Object value = parseFieldValue(row.get(columnIndex), meta);
                ReflectUtil.setFieldValue(data, meta.getField(), value);
            }
            // originalData also gets rows that fail validation. validData holds only the rows that
            // passed.
            originalData.add(data);
            int rowNumber = i + 1;
            if (option.getOnEach() != null) {
                option.getOnEach().accept(rowNumber, data);
            }
            // Validation runs after onEach, so the callback can change the instance before it is
            // checked.
            List<String> rowErrors = validateData(data, rowNumber, clazz, option);
            if (CollUtil.isEmpty(rowErrors)) {
                validData.add(data);
                continue;
            }
            errors.add(new ImportError<>(rowNumber, data, StrUtil.join("; ", rowErrors)));
            // Without allValidate, the first failing row ends the import. Later rows are neither
            // converted nor reported.
            if (!option.isAllValidate()) {
                break;
            }
        }
        return new ImportResult<>(originalData, validData, CollUtil.isEmpty(errors), errors);
    }

    private static ImportMeta parseImportMeta(Class<?> clazz) {
        Field[] fields = ReflectUtil.getFields(clazz, f -> f.getAnnotation(Header.class) != null);
        if (ArrayUtil.isEmpty(fields)) {
            // An empty field list makes doImport throw, because it requires at least one annotated
            // field.
            return new ImportMeta(1, new ArrayList<>());
        }
        int headerRow = 1;
        List<ImportFieldMeta> metaList = new ArrayList<>();
        for (Field field : fields) {
            Header header = field.getAnnotation(Header.class);
            String[] headers = header.value();
            if (ArrayUtil.isEmpty(headers)) {
                // A @Header with no value falls back to the Java field name as its single header.
                headers = new String[]{field.getName()};
            }
            // The header depth is the longest header array among all fields, and never less than
            // 1.
            headerRow = Math.max(headerRow, headers.length);
            ImportFieldMeta meta = new ImportFieldMeta();
            meta.setField(field);
            meta.setSort(header.sort());
            meta.setHeaders(headers);
            meta.setPrefix(header.prefix());
            meta.setSuffix(header.suffix());
            meta.setPercent(header.percent());
            meta.setDateFormat(header.dateFormat());
            meta.setConverterMap(parseConverterMap(header.converterExp()));
            field.setAccessible(true);
            metaList.add(meta);
        }
        // Shorter header arrays are padded by repeating their last entry. For example, {"Name"}
        // with depth 2 becomes {"Name", "Name"}.
        for (ImportFieldMeta meta : metaList) {
            String[] headers = meta.getHeaders();
            if (headers.length == headerRow) {
                meta.setFullHeaders(headers);
                continue;
            }
            String[] fullHeaders = new String[headerRow];
            System.arraycopy(headers, 0, fullHeaders, 0, headers.length);
            for (int i = headers.length; i < headerRow; i++) {
                fullHeaders[i] = headers[headers.length - 1];
            }
            meta.setFullHeaders(fullHeaders);
        }
        // List.sort is stable, so fields with equal sort values keep the order returned by
        // getFields.
        metaList.sort(new Comparator<ImportFieldMeta>() {
            @Override
            public int compare(ImportFieldMeta o1, ImportFieldMeta o2) {
                return Integer.compare(o1.getSort(), o2.getSort());
            }
        });
        return new ImportMeta(headerRow, metaList);
    }

    /**
     * Parses "key=label,key=label" into an ordered map. For example, "1=Yes,0=No" gives {1:Yes,
     * 0:No}. Items without '=' or with a blank key are dropped, a repeated key keeps its last
     * label, and in "a=b=c" only b is used.
     */
    private static Map<String, String> parseConverterMap(String converterExp) {
        Map<String, String> converterMap = new LinkedHashMap<>();
        if (StrUtil.isBlank(converterExp)) {
            return converterMap;
        }
        List<String> itemList = StrUtil.split(converterExp, ',');
        if (CollUtil.isEmpty(itemList)) {
            return converterMap;
        }
        for (String item : itemList) {
            List<String> keyVal = StrUtil.split(item, '=');
            if (CollUtil.isEmpty(keyVal) || keyVal.size() < 2) {
                continue;
            }
            String key = StrUtil.trim(keyVal.get(0));
            String value = StrUtil.trim(keyVal.get(1));
            if (StrUtil.isNotBlank(key)) {
                converterMap.put(key, value);
            }
        }
        return converterMap;
    }

    /**
     * Header cells are cleaned the same way as data cells. Blank headers are skipped, and for a
     * repeated header the first column wins.
     */
    private static Map<String, Integer> buildHeaderIndexMap(List<Object> headers) {
        Map<String, Integer> map = new LinkedHashMap<>();
        if (CollUtil.isEmpty(headers)) {
            return map;
        }
        for (int i = 0; i < headers.size(); i++) {
            String key = normalizeCell(headers.get(i));
            if (StrUtil.isBlank(key)) {
                continue;
            }
            if (!map.containsKey(key)) {
                map.put(key, i);
            }
        }
        return map;
    }

    /**
     * A row counts as empty when every cell is null or an empty string. A cell holding only spaces
     * is not empty at this point.
     */
    private static boolean isEmptyRow(List<Object> row) {
        if (CollUtil.isEmpty(row)) {
            return true;
        }
        for (Object item : row) {
            if (ObjectUtil.isNotEmpty(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Steps run in a fixed order: null check, same-type shortcut, Date cell, text cleaning,
     * prefix, suffix, label lookup, percent, then the String return or typed conversion.
     */
    private static Object parseFieldValue(Object rawValue, ImportFieldMeta meta) {
        Class<?> fieldType = meta.getField().getType();
        // 空值
        if (rawValue == null) {
            return defaultPrimitiveValue(fieldType);
        }
        // 本身就已经是目标类型（非 String 场景直接返回）
        if (fieldType.isInstance(rawValue) && fieldType != String.class) {
            return rawValue;
        }
        // Excel 日期单元格优先做日期转换
        if (rawValue instanceof Date) {
            DateTime dateTime = DateUtil.date((Date) rawValue);
            if (fieldType == Date.class) {
                return dateTime;
            }
            if (fieldType == LocalDateTime.class) {
                return dateTime.toLocalDateTime();
            }
            if (fieldType == LocalDate.class) {
                return dateTime.toLocalDateTime().toLocalDate();
            }
        }
        String text = normalizeCell(rawValue);
        if (StrUtil.isEmpty(text)) {
            return defaultPrimitiveValue(fieldType);
        }
        // 基础清洗
        if (StrUtil.isNotEmpty(meta.getPrefix()) && StrUtil.startWith(text, meta.getPrefix())) {
            text = StrUtil.removePrefix(text, meta.getPrefix());
        }
        if (StrUtil.isNotEmpty(meta.getSuffix()) && StrUtil.endWith(text, meta.getSuffix())) {
            text = StrUtil.removeSuffix(text, meta.getSuffix());
        }
        // 枚举转换（支持中文label -> key）
        if (CollUtil.isNotEmpty(meta.getConverterMap())) {
            for (Map.Entry<String, String> entry : meta.getConverterMap().entrySet()) {
                if (Objects.equals(StrUtil.trim(entry.getValue()), text)) {
                    text = entry.getKey();
                    break;
                }
            }
        }
        // 百分比转换
        if (meta.getPercent() > -1 && StrUtil.endWith(text, "%")) {
            String val = StrUtil.removeSuffix(text, "%");
            Double d = Convert.toDouble(val);
            if (d != null) {
                text = String.valueOf(d / 100D);
            }
        }
        // String fields return here, so dateFormat and type conversion never apply to them.
        if (fieldType == String.class) {
            return text;
        }
        // 文本日期转换
        try {
            // dateFormat only changes Date, LocalDateTime and LocalDate fields. For other types
            // the parse still runs, then generic conversion follows.
            if (StrUtil.isNotEmpty(meta.getDateFormat())) {
                DateTime dateTime = DateUtil.parse(text, meta.getDateFormat());
                if (fieldType == Date.class) {
                    return dateTime;
                }
                if (fieldType == LocalDateTime.class) {
                    return dateTime.toLocalDateTime();
                }
                if (fieldType == LocalDate.class) {
                    return dateTime.toLocalDateTime().toLocalDate();
                }
            }
            // Any parse or conversion failure is wrapped with the offending text. Through the
            // handler in importData, this aborts the whole import instead of becoming a row error.
            return Convert.convert(fieldType, text);
        } catch (Exception e) {
            throw new ClutterException("值转换错误: " + text, e);
        }
    }

    /**
     * Primitive fields get zero or false instead of null, because reflection cannot store null
     * into a primitive. Boxed and object types get null.
     */
    private static Object defaultPrimitiveValue(Class<?> fieldType) {
        if (!fieldType.isPrimitive()) {
            return null;
        }
        if (fieldType == boolean.class) {
            return false;
        }
        if (fieldType == char.class) {
            return (char) 0;
        }
        if (fieldType == byte.class) {
            return (byte) 0;
        }
        if (fieldType == short.class) {
            return (short) 0;
        }
        if (fieldType == int.class) {
            return 0;
        }
        if (fieldType == long.class) {
            return 0L;
        }
        if (fieldType == float.class) {
            return 0F;
        }
        if (fieldType == double.class) {
            return 0D;
        }
        return null;
    }

    private static <T> List<String> validateData(T data, int rowNumber, Class<T> clazz, ImportOption<T> option) {
        List<String> errors = new ArrayList<>();
        // 注解校验
        Field[] fields = ReflectUtil.getFields(clazz);
        if (ArrayUtil.isNotEmpty(fields)) {
            for (Field field : fields) {
                field.setAccessible(true);
                Object val = ReflectUtil.getFieldValue(data, field);
                String message = ConstraintValidationSupport.validateByAnnotation(field, val);
                if (StrUtil.isNotBlank(message)) {
                    errors.add(String.format("row %d, field %s: %s", rowNumber, field.getName(), message));
                    if (!option.isAllValidate()) {
                        // Without allValidate, the first annotation failure returns at once and
                        // the custom validator is skipped.
                        return errors;
                    }
                }
            }
        }
        // 自定义校验
        if (option.getValidator() != null) {
            try {
                option.getValidator().validate(data, rowNumber);
            } catch (Exception e) {
                String msg = StrUtil.blankToDefault(e.getMessage(), "自定义验证错误");
                errors.add(String.format("row %d: %s", rowNumber, msg));
            }
        }
        return errors;
    }

    /**
     * Cleans a cell into comparable text: trims it, removes every tab, strips one pair of
     * surrounding double quotes, and turns text made only of quotes into "". For example,
     * "\"abc\"" becomes abc.
     */
    private static String normalizeCell(Object value) {
        if (value == null) {
            return "";
        }
        String text = StrUtil.trim(Convert.toStr(value));
        text = text.replace("\t", "");
        // The length check keeps a single quote character from being treated as both the opening
        // and the closing quote.
        if (text.length() >= 2 && StrUtil.startWith(text, "\"") && StrUtil.endWith(text, "\"")) {
            text = StrUtil.removePrefix(StrUtil.removeSuffix(text, "\""), "\"");
        }
        if (StrUtil.isNotEmpty(text) && StrUtil.isEmpty(text.replace("\"", ""))) {
            return "";
        }
        return StrUtil.trim(text);
    }
}
