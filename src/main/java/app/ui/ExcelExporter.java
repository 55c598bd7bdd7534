/*
 * Writes tabular data into an Excel sheet with the jxl library in two steps. writeSheet creates
 * the workbook at a path with one sheet whose first row holds column headers, styled by formats
 * that initStyles stores in shared static fields. exportList then reopens that same file, copies
 * it into a writable workbook and appends one row per list element beneath the header. Calls must
 * run in that order, because exportList reads sheet 0 from the existing file and uses plainFormat
 * without building it.
 */
package app.ui;

import android.text.TextUtils;

import jxl.Workbook;
import jxl.WorkbookSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.Colour;
import jxl.format.BorderLineStyle;

import jxl.write.Label;
import jxl.write.WritableFont;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelExporter {
    /**
     * Shared formats stay null until initStyles runs, and each call to initStyles replaces them
     * with new objects.
     */
    public static WritableFont headerFont = null;
    public static WritableCellFormat headerFormat = null;
    public static WritableFont bodyFont = null;
    public static WritableCellFormat bodyFormat = null;
    public static WritableFont plainFont = null;
    public static WritableCellFormat plainFormat = null;

    public static void initStyles() {
        // A WriteException from any setter is only printed, so formats after the failing step can
        // stay null or keep the objects from an earlier call.
        try {
            headerFont = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
            headerFont.setColour(Colour.LIGHT_BLUE);
            headerFormat = new WritableCellFormat(headerFont);
            headerFormat.setAlignment(Alignment.CENTRE);
            headerFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            headerFormat.setBackground(Colour.VERY_LIGHT_YELLOW);

            bodyFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
            bodyFormat = new WritableCellFormat(bodyFont);
            bodyFormat.setAlignment(Alignment.CENTRE);
            bodyFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            bodyFormat.setBackground(Colour.GRAY_25);

            plainFont = new WritableFont(WritableFont.ARIAL, 10);
            plainFormat = new WritableCellFormat(plainFont);
            plainFormat.setAlignment(Alignment.CENTRE);
            plainFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        }catch (WriteException ex){
            ex.printStackTrace();
        }
    }

    /**
     * 构建Sheet页的列头
     */
    public static void writeSheet(String filePath, String sheetName,String[] H){
        // The formats must exist before any Label uses them.
        initStyles();
        // Declared outside the try so the finally block can close it even when writing fails part
        // way.
        WritableWorkbook mWorkbook = null;
        try {
            File file = new File(filePath);
            if(!file.exists()){
                file.createNewFile();
            }
            // Creates a fresh workbook for the path, so any earlier content of that file is
            // replaced once write runs.
            mWorkbook = Workbook.createWorkbook(file);
            // 创建指定名字的工作表
            WritableSheet sheet = mWorkbook.createSheet(sheetName, 0);
            // The path goes into cell (0,0), but when H has entries the loop below writes column 0
            // of row 0 again with H[0].
            Label cCont = new Label(0,0,filePath,headerFormat);
            sheet.addCell(cCont);
            int k=0;
            while (k<H.length) {
                cCont = new Label(k,0,H[k], bodyFormat);
                sheet.addCell(cCont);
                k++;
            }
            // jxl row heights are in twentieths of a point, so 340 makes the header row 17 points
            // high.
            sheet.setRowView(0, 340);
            // Nothing reaches the file until write; close in the finally block then finishes and
            // releases it.
            mWorkbook.write();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mWorkbook != null) {
                try {
                    mWorkbook.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * 列表导出
     */
    public static <T> void exportList(List<T> list, String filepath) {

        // A null or empty list returns without touching the file.
        if (list != null && list.size() > 0) {
            WritableWorkbook mWorkbook = null;
            InputStream is = null;
            Workbook source = null;
            try {
                WorkbookSettings wbs = new WorkbookSettings();
                wbs.setEncoding("UTF-8");
                File file = new File(filepath);
                is = new FileInputStream(file);
                // Reads the existing file, whose sheet 0 is expected to come from writeSheet; a
                // missing file throws, and the exception is only printed.
                source = Workbook.getWorkbook(is);
                // Builds a writable copy of the read workbook aimed at the same file, so the
                // header row is kept and new rows are added beneath it.
                mWorkbook = Workbook.createWorkbook(file, source);
                WritableSheet sheet = mWorkbook.getSheet(0);

                int k=0;
                while(k<list.size()){
                    // Each element must be an ArrayList of strings, one per column; any other type
                    // throws ClassCastException, the outer catch prints it, and write is skipped.
                    ArrayList<String> values = (ArrayList<String>) list.get(k);
                    int i=0;
                    while (i < values.size()) {
                        // List element k lands on sheet row k+1 because row 0 holds the header.
                        Label content = new Label(i,(k+1),values.get(i), plainFormat);
                        sheet.addCell(content);
                        if(!TextUtils.isEmpty(values.get(i))){
                            // Width follows text length: "abc" (3 chars) gives width 11 and "hello
                            // world" (11 chars) gives 16. Every non-empty cell resets its column
                            // width, so the last non-empty value in a column decides it.
                            if (values.get(i).length() <= 5) {
                                sheet.setColumnView(i,values.get(i).length() + 8);
                            }else{
                                sheet.setColumnView(i,values.get(i).length() + 5);
                            }
                        }
                        i++;
                    }
                    // 350 twentieths of a point gives each data row a height of 17.5 points.
                    sheet.setRowView(k+1, 350);
                    k++;
                }
                mWorkbook.write();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (mWorkbook != null) {
                    try {
                        mWorkbook.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Closes the writable copy first, then the read workbook, and finally the stream
                // it was read from.
                if (source != null) {
                    source.close();
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
