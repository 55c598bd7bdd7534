package app.ui;

import android.text.TextUtils;

import excel.FileUtils2;
import excel.WorkbookSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import excel.format.Align;
import excel.format.BorderSide;
import excel.format.Colour;
import excel.format.LineStyle;

import excel.write.CellContent;
import excel.write.CellFont;
import excel.write.CellFormat;
import excel.write.SheetWriter;
import excel.write.WorkbookWriter;
import excel.write.WriteException;

/**
 * Writes spreadsheets through the excel writer. Cell formats are shared static fields built by
 * initStyles.
 */
public class ExcelExporter {
    public static CellFont headerFont = null;
    public static CellFormat headerFormat = null;
    public static CellFont bodyFont = null;
    public static CellFormat bodyFormat = null;
    public static CellFont plainFont = null;
    public static CellFormat plainFormat = null;

    /**
     * Rebuilt on every writeSheet call. On WriteException, fields not yet reached keep their
     * earlier values, or null on the first call.
     */
    public static void initStyles() {
        try {
            headerFont = new CellFont(CellFont.DEFAULT_FACE, 14, CellFont.BOLD_WEIGHT);
            headerFont.setColour(Colour.HEADER_TEXT);
            headerFormat = new CellFormat(headerFont);
            headerFormat.setAlignment(Align.CENTER);
            headerFormat.setBorder(BorderSide.ALL, LineStyle.THIN);
            headerFormat.setBackground(Colour.HEADER_FILL);

            bodyFont = new CellFont(CellFont.DEFAULT_FACE, 10, CellFont.BOLD_WEIGHT);
            bodyFormat = new CellFormat(bodyFont);
            bodyFormat.setAlignment(Align.CENTER);
            bodyFormat.setBorder(BorderSide.ALL, LineStyle.THIN);
            bodyFormat.setBackground(Colour.BODY_FILL);

            plainFont = new CellFont(CellFont.DEFAULT_FACE, 10);
            plainFormat = new CellFormat(plainFont);
            plainFormat.setAlignment(Align.CENTER);
            plainFormat.setBorder(BorderSide.ALL, LineStyle.THIN);
        }catch (WriteException ex){
            ex.printStackTrace();
        }
    }

    /**
     * 构建Sheet页的列头
     */
    public static void writeSheet(String filePath, String sheetName,String[] H){
        // The formats must exist before any CellContent uses them.
        initStyles();
        WorkbookWriter mWorkbook = null;
        try {
            File file = new File(filePath);
            if(!file.exists()){
                // Creates an empty file when missing so the workbook has a target.
                file.createNewFile();
            }
            mWorkbook = FileUtils2.createWorkbook(file);
            // 创建指定名字的工作表
            SheetWriter sheet = mWorkbook.createSheet(sheetName, 0);
            CellContent cCont = new CellContent(0,0,filePath,headerFormat);
            sheet.addCell(cCont);
            int k=0;
            while (k<H.length) {
                cCont = new CellContent(k,0,H[k], bodyFormat);
                sheet.addCell(cCont);
                k++;
            }
            // Header row 0 gets height 340 in the writer's units.
            sheet.setRowHeight(0, 340);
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

        // A null or empty list writes nothing and leaves the file untouched.
        if (list != null && list.size() > 0) {
            WorkbookWriter mWorkbook = null;
            InputStream is = null;
            try {
                WorkbookSettings wbs = new WorkbookSettings();
                wbs.setEncoding("UTF-8");
                File file = new File(filepath);
                is = new FileInputStream(file);
                // The existing file, as written by writeSheet, is read and copied into a writable
                // workbook. Rows go into sheet 0.
                mWorkbook = FileUtils2.copyWorkbook(file, FileUtils2.readWorkbook(is));
                SheetWriter sheet = mWorkbook.getSheet(0);

                int k=0;
                while(k<list.size()){
                    // Each element must be an ArrayList of String, or the cast throws and is only
                    // printed.
                    ArrayList<String> values = (ArrayList<String>) list.get(k);
                    int i=0;
                    while (i < values.size()) {
                        // Data starts at row 1, below the header row.
                        CellContent content = new CellContent(i,(k+1),values.get(i), plainFormat);
                        sheet.addCell(content);
                        if(!TextUtils.isEmpty(values.get(i))){
                            // Width comes from text length: "abc" gives 11 and "abcdefgh" gives
                            // 13. Each row resets the width, so the last non-empty value in a
                            // column decides it.
                            if (values.get(i).length() <= 5) {
                                sheet.setColumnWidth(i,values.get(i).length() + 8);
                            }else{
                                sheet.setColumnWidth(i,values.get(i).length() + 5);
                            }
                        }
                        i++;
                    }
                    sheet.setRowHeight(k+1, 350);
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
