/*
 * Reads the file named by the first program argument into Person objects through
 * ImportKit.importData, then prints whether the import passed, every valid row and every error
 * with its row number and message. Person maps the 姓名, 性别 and 生日 columns, where gender labels are
 * converted through 0=男,1=女 and birthdays are read with the yyyy/MM/dd pattern.
 */
import io.gitee.wsitm.ImportKit;
import io.gitee.wsitm.anno.Header;
import io.gitee.wsitm.imports.ImportError;
import io.gitee.wsitm.imports.ImportResult;

import javax.validation.constraints.NotBlank;
import java.io.File;
import java.time.LocalDate;

/**
 * 导入示例：读取第一个参数给出的文件（.csv、.xlsx 或 .xls），打印有效行与错误
 */
public class ImportExample {

    /** 人员 */
    public static class Person {

        /** 姓名 */
        @NotBlank
        @Header("姓名")
        private String name;

        /** 性别 */
        @Header(value = "性别", converterExp = "0=男,1=女")
        private Integer gender;

        /** 生日 */
        @Header(value = "生日", dateFormat = "yyyy/MM/dd")
        private LocalDate birthday;

        @Override
        public String toString() {
            // Used by the println of each valid row below.
            return name + ", gender=" + gender + ", birthday=" + birthday;
        }
    }

    public static void main(String[] args) {
        // Only the File and the target class are passed, so no option or file type is given here;
        // with no argument, args[0] throws before any import starts.
        ImportResult<Person> result = ImportKit.importData(new File(args[0]), Person.class);
        System.out.println("pass: " + result.isPass());
        for (Person person : result.getValidData()) {
            System.out.println("valid: " + person);
        }
        for (ImportError<Person> error : result.getErrors()) {
            System.out.println("error at row " + error.getRowNumber() + ": " + error.getMessage());
        }
    }
}
